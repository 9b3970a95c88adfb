package com.tech.util;

import com.MaApplication;

import java.io.File;

/**
 * The media folders (the ones MaApplication makes, each ending with "/") and file removal.
 */
public class FileUtil
{
	public static String getPicPath()
	{
		return MaApplication.getPicPath();
	}

	public static String getLocalVideoPath()
	{
		return MaApplication.getLocalVideoPath();
	}

	public static String getLocalTempPath()
	{
		return MaApplication.getLocalTempPath();
	}

	public static boolean deleteFile(File file)
	{
		return file.exists() && file.delete();
	}

	/** Deletes a folder with everything in it (or a single file). */
	public static boolean deleteFoder(File file)
	{
		if (!file.exists())
		{
			return false;
		}
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					deleteFoder(child);
				}
			}
		}
		return file.delete();
	}
}
