package com.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.android.MaCustomDialog;
import com.torvania.R;

/**
 * The dialogs that explain the user agreement and the permissions the app asks for.
 */
public class PermissionUtil
{
	/** Shows the user service agreement and privacy policy. */
	public static void showUserDialog(Activity activity)
	{
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_agreement, null);
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(activity);
		builder.setTitle(R.string.user_agreement_title);
		builder.setContentView(view);
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** Tells the user which permissions the app uses and why. */
	public static void showPermissionDialog(Activity activity)
	{
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(activity);
		builder.setTitle(R.string.permission_title);
		builder.setMessage(R.string.permission_explain);
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
