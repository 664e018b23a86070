/*
 * Thin wrappers over android.util.Log that log each message under one fixed tag at the matching
 * priority.
 */
package com.torvenex.util;

import android.util.Log;

public class Logger
{
	private static final String LOG_TAG = "Singer";

	public static void v(String msg)
	{
		Log.v(LOG_TAG, msg);
	}

	public static void d(String msg)
	{
		Log.d(LOG_TAG, msg);
	}

	public static void i(String msg)
	{
		Log.i(LOG_TAG, msg);
	}

	public static void w(String msg)
	{
		Log.w(LOG_TAG, msg);
	}

	public static void e(String msg)
	{
		Log.e(LOG_TAG, msg);
	}
}
