/*
 * Shows the settings screen built from the preferences XML and keeps its values in a named shared
 * preferences file instead of the default one.
 */
package com.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.torvania.R;

//功    能：参数设置界面
@SuppressWarnings("deprecation")
public class MaPreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		getPreferenceManager().setSharedPreferencesName("com.torvania");
		addPreferencesFromResource(R.xml.preferences);
	}
}
