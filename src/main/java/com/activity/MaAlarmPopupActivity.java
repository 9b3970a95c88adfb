/*
 * Wakes the device for an alarm: it sets window flags that turn the screen on, keep it on and
 * dismiss the keyguard. After each resume, it finishes itself 300 ms later and sends a broadcast
 * with a fixed custom action.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

/**
 * 点亮屏幕后立即关闭，并发送弹出报警广播.
 */

public class MaAlarmPopupActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    @Override
    protected void onResume()
    {

        super.onResume();
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);



        // Each resume posts a new delayed task on the main thread; after 300 ms it finishes this
        // activity and then sends the broadcast.
        new Handler().postDelayed(new Runnable()

        {

            @Override
            public void run()
            {

                finish();



                // 实现弹出功能

                Intent intent = new Intent("com.torvania.intent.action.PopUpAlarmActivity");

                sendBroadcast(intent);

            }

        }, 300);

    }

    @Override
    protected void onStop()
    {

        // Only forwards to super; nothing is released here.
        super.onStop();

    }
}
