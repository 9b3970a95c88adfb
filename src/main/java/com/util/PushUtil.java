package com.util;

import android.content.Context;
import android.content.Intent;

import com.torvania.PushService;

/**
 * Starts and stops the push service for the logged-in user.
 */
public class PushUtil
{
	/** Starts PushService with the server and user saved at login. */
	public static void setupPushService(Context context)
	{
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("IP", SharedPreferencesUtil.getRegAddress());
		intent.putExtra("PORT", SharedPreferencesUtil.getRegPort());
		intent.putExtra("TYPE", (int) SharedPreferencesUtil.getUserType());
		intent.putExtra("ID", SharedPreferencesUtil.getUserId());
		context.startService(intent);
	}

	public static void destroyPushService(Context context)
	{
		context.stopService(new Intent(context, PushService.class));
	}

	/** No vendor notification push is built in, so there is none to switch off. */
	public static void setNotifyOffPush()
	{
	}
}
