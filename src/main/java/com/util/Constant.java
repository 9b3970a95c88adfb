package com.util;

import android.graphics.drawable.Drawable;

/**
 * Shared data holders.
 */
public class Constant
{
	/** One picture in the captured-pictures grid. */
	public static class GridItemEntity
	{
		public Drawable image;
		public String path;
		public int index;
	}
}
