package com.adapter;

/**
 * Row callback of the cursor adapters: AdapterDeviceEavs reports (0 off / 1 on / 2 refresh, switch number).
 */
public interface AdapterListener {
    void onAdapterCallBack(int type, int index);
}
