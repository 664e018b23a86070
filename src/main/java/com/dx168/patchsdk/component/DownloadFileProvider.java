/*
 * An empty FileProvider subclass; all of its behaviour comes from the androidx FileProvider.
 */
package com.dx168.patchsdk.component;

import androidx.core.content.FileProvider;

public class DownloadFileProvider extends FileProvider {
}
