package com.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a screen names and reports the outcome to it.
 */
public class PermissionHelper
{
	private Activity m_activity;
	private PermissionInterface m_permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface)
	{
		m_activity = activity;
		m_permissionInterface = permissionInterface;
	}

	public void requestPermissions()
	{
		String[] denied = getDeniedPermissions(m_permissionInterface.getPermissions());
		if (denied.length == 0)
		{
			m_permissionInterface.requestPermissionsSuccess();
		}
		else
		{
			ActivityCompat.requestPermissions(m_activity, denied, m_permissionInterface.getPermissionsRequestCode());
		}
	}

	/**
	 * Returns true when the result belongs to this helper's request (and has been reported).
	 */
	public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode != m_permissionInterface.getPermissionsRequestCode())
		{
			return false;
		}
		boolean granted = grantResults.length > 0;
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				granted = false;
			}
		}
		if (granted)
		{
			m_permissionInterface.requestPermissionsSuccess();
		}
		else
		{
			m_permissionInterface.requestPermissionsFail();
		}
		return true;
	}

	/**
	 * From Android 13 the shared-storage permissions are never granted; the app's media folders
	 * are its own and need none, so those two are not asked for there.
	 */
	private String[] getDeniedPermissions(String[] permissions)
	{
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions)
		{
			if (Build.VERSION.SDK_INT >= 33
					&& (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
					|| Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)))
			{
				continue;
			}
			if (ContextCompat.checkSelfPermission(m_activity, permission) != PackageManager.PERMISSION_GRANTED)
			{
				denied.add(permission);
			}
		}
		return denied.toArray(new String[denied.size()]);
	}
}
