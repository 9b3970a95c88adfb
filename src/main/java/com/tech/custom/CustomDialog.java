package com.tech.custom;

import android.content.Context;

import com.android.MaCustomDialog;

/**
 * The same dialog as MaCustomDialog, under the name some screens use.
 */
public class CustomDialog extends MaCustomDialog
{
	public CustomDialog(Context context)
	{
		super(context);
	}

	public static class Builder extends MaCustomDialog.Builder
	{
		public Builder(Context context)
		{
			super(context);
		}
	}
}
