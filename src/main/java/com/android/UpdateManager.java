package com.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.torvania.R;

/**
 * Version check from the About screen. No update server is configured for this build, so the
 * installed version is the newest one known and the user is told so.
 */
public class UpdateManager
{
	private Context m_context;

	public UpdateManager(Context context)
	{
		m_context = context;
	}

	public void checkUpdate()
	{
		String strVersion = "";
		try
		{
			strVersion = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		Toast.makeText(m_context, m_context.getString(R.string.update_is_latest, strVersion), Toast.LENGTH_SHORT).show();
	}
}
