/*
 * Writes error and debug lines under one fixed tag; a null message is logged as the text "null".
 */
package com.util;

import android.util.Log;

public class LogUtil
{
	private static final String TAG = "torvania";

	public static void e(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg)
	{
		Log.d(TAG, String.valueOf(msg));
	}
}
