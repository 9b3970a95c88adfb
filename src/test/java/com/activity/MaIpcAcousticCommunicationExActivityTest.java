/*
 * One Robolectric test opens the Wi-Fi sound screen from the account form and sends a Wi-Fi name
 * and password. After a send, FunSDK's record for the camera "xm-cam-new" must hold both values,
 * and the status line must name that camera. A second send finds no waiting camera: the status
 * shows the sending text at once and the timeout text after 61 seconds of main-looper time. One
 * method carries both @Before and @After, so TestSupport.reset runs on each side of the test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.torvania.R;
import com.torvania.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The account form's Wi-Fi button: the Wi-Fi name and password go to a waiting camera by sound. */
@RunWith(RobolectricTestRunner.class)
public class MaIpcAcousticCommunicationExActivityTest {

    @Before
    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void waitingCameraJoinsTheNetwork() {
        // The account form is opened with ACCOUNT_TYPE 1, as the screen under test is reached from
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCreateActivity.class).putExtra("ACCOUNT_TYPE", 1);
        MaCreateActivity create = Robolectric.buildActivity(MaCreateActivity.class, intent).setup().get();
        create.findViewById(R.id.btn_wifi).performClick();
        // The sound screen is built from the intent the Wi-Fi button started, not from a new one.
        MaIpcAcousticCommunicationExActivity a = Robolectric.buildActivity(MaIpcAcousticCommunicationExActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        TextView status = (TextView) a.findViewById(R.id.tv_status);

        ((EditText) a.findViewById(R.id.edt_ssid)).setText("HomeNet");
        ((EditText) a.findViewById(R.id.edt_psw)).setText("secret99");
        a.findViewById(R.id.btn_send).performClick();
        // Idling the main looper lets the camera's answer reach the status line before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.acoustic_found, "xm-cam-new"), status.getText().toString());
        assertEquals("HomeNet", FunSDK.getCamera("xm-cam-new").wifiSsid);
        assertEquals("secret99", FunSDK.getCamera("xm-cam-new").wifiPwd);

        // no camera is waiting any more: nobody answers
        a.findViewById(R.id.btn_send).performClick();
        // Checked before any idle: the sending text is shown as soon as the button is clicked.
        assertEquals(a.getString(R.string.acoustic_sending), status.getText().toString());
        // 61 seconds of main-looper time runs the delayed timeout task without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.acoustic_timeout), status.getText().toString());
    }
}
