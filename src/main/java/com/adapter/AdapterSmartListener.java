package com.adapter;

/**
 * Row callback of AdapterSmartDevice: the device's row, the button pressed (0 open, 1 close, 2 ctrl1, 3 ctrl2)
 * and 1 for a long press.
 */
public interface AdapterSmartListener {
	void onAdapterCallBack(int position, int action, int flag);
}
