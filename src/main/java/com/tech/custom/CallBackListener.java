package com.tech.custom;

/**
 * Reports a tap or choice from a list or fragment to the screen that owns it.
 */
public interface CallBackListener
{
	void onVideoCallBack(int id, int position, String data);
}
