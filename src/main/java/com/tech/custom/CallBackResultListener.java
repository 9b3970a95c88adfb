package com.tech.custom;

/**
 * Reports a result from a video fragment to the screen that owns it.
 */
public interface CallBackResultListener
{
	int onResultCallBack(int type, int result, String value);
}
