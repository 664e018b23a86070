/*
 * Hard-codes the version code and version name as fixed return values.
 */
package com.torvenex.util;

public class AppUtil
{
	public static int versionCode()
	{
		return 650;
	}

	public static String versionName()
	{
		return "6.5.174";
	}
}
