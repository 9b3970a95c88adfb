package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Position bar of a playing clip (sb_time in the video tiles); the tiles set its progress from the
 * player's position callbacks.
 */
public class PlaySeekBar extends SeekBar
{
	public PlaySeekBar(Context context)
	{
		super(context);
	}

	public PlaySeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PlaySeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
