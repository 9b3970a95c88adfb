/*
 * Opens a screen that only shows the multi-login layout.
 */
package com.activity;

import android.os.Bundle;

import com.torvania.R;

/** 
 * 描述: 多人同时登录
 */
public class MaMultiLoginActivity extends MaBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_multi_login);

	}

}
