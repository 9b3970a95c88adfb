/*
 * Shows the alarm detail screen by inflating the item_alarm_info_ex layout, with no further
 * behaviour.
 */
package com.activity;

import android.os.Bundle;

import com.torvania.R;

/**
 *
 * 报警信息详细页面.
 *
 */

public class MaAlarmInfoDetailActivity extends MaBaseActivity
        {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_alarm_info_ex);
    }
        }
