/*
 * Registers with FunSDK in onCreate to receive results through OnFunSDKResult, and releases the
 * same user id in onDestroy. Send checks that the trimmed network name is not empty, then starts
 * voice Wi-Fi configuration with the untrimmed password and the timeout; the status changes to
 * sending only when that start call returns 0. The result message for that operation then shows
 * either the timeout text or the found text built from the message object.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.lib.FunSDK;
import com.torvania.R;

/**
 * Sends a Wi-Fi name and password to a camera by sound: the camera SDK plays them, a camera waiting
 * for its network hears them, joins and answers.
 */
public class MaIpcAcousticCommunicationExActivity extends Activity implements FunSDK.IFunSDKResult {
    /**
     * Timeout passed to the SDK in milliseconds: 60 * 1000 = 60000.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    private EditText m_edtSsid;
    private EditText m_edtPsw;
    private TextView m_tvStatus;
    private int m_s32UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_acoustic_communication);
        m_edtSsid = (EditText) findViewById(R.id.edt_ssid);
        m_edtPsw = (EditText) findViewById(R.id.edt_psw);
        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        // The returned id ties SDK calls and OnFunSDKResult callbacks to this screen; it must be
        // released in onDestroy.
        m_s32UserId = FunSDK.RegUser(this);

        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_send, m_clickListener);
    }

    View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_send: {
                    String ssid = m_edtSsid.getText().toString().trim();
                    if (ssid.length() == 0) {
                        m_tvStatus.setText(R.string.acoustic_ssid_empty);
                    } else if (FunSDK.DevStartVoiceWifiConfig(m_s32UserId, ssid, m_edtPsw.getText().toString(), TIMEOUT_MS, 0) == 0) {
                        m_tvStatus.setText(R.string.acoustic_sending);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public int OnFunSDKResult(Message msg) {
        if (msg.what == FunSDK.EUIMSG_DEV_VOICE_WIFI_CONFIG) {
            // A negative arg1 is shown as the timeout; otherwise msg.obj is the string put into
            // acoustic_found.
            if (msg.arg1 < 0) {
                m_tvStatus.setText(R.string.acoustic_timeout);
            } else {
                m_tvStatus.setText(getString(R.string.acoustic_found, (String) msg.obj));
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        FunSDK.UnRegUser(m_s32UserId);
        super.onDestroy();
    }
}
