package com.util;

/**
 * Implemented by a screen that needs runtime permissions; PermissionHelper asks for them.
 */
public interface PermissionInterface
{
	int getPermissionsRequestCode();

	String[] getPermissions();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
