/*
 * Hands a tip, given as a string resource or as plain text, to MaApplication to show.
 */
package com.util;

import com.MaApplication;

public class ToastUtil
{
	public static void showTips(int resId)
	{
		MaApplication.showToastTips(resId);
	}

	public static void showTips(String text)
	{
		MaApplication.showToastTips(text);
	}
}
