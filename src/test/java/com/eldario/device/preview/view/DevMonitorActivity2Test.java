package com.eldario.device.preview.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DevMonitorActivity2Test {
    @Before
    public void setUp() {
        FunSDK.reset();
        CmsDevOnlineInfo info = new CmsDevOnlineInfo();
        info.setUserId("10001");
        info.setIsOnline(1);
        MaSingleton.getSingleton().setCmsDevOnlineInfo(info);
    }

    @Test
    public void smoke() {
        SharedPreferencesUtil.saveP2pPwd("xm-cam-01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevMonitorActivity2.class);
        intent.putExtra("devId", "xm-cam-01");
        intent.putExtra("devChs", 1);
        DevMonitorActivity2 a = Robolectric.buildActivity(DevMonitorActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FunSDK.getCamera("xm-cam-01").playing);
        System.out.println("dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
