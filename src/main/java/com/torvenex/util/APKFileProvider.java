/*
 * Subclasses the AndroidX FileProvider without overriding anything, so it behaves exactly like it.
 */
package com.torvenex.util;

import androidx.core.content.FileProvider;

public class APKFileProvider extends FileProvider
{
}
