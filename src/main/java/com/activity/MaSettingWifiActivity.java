/*
 * Shows and edits the remote device's Wi-Fi settings: SSID, key, on/off switch and a mode picked
 * from the SettingWifiMode array. onCreate sends a get request through NetManage with m_Handler as
 * the reply target and shows a wait dialog. The reply fills the widgets, keeps the returned struct
 * and only then reveals the save button. Saving writes the edited values back into that same
 * struct and sends it with the same handler. The mode is chosen in SimpleListActivity under
 * request code 1.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.settings.SimpleListActivity;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructWifiNetworkPara;

public class MaSettingWifiActivity extends MaBaseActivity {

	private final String TAG = "Activity_" + this.getClass().getSimpleName();

	private SlipButton m_slipBtn;
	private EditText m_ssid;
	private EditText m_pwd;

	private TextView m_mode;

	private StructWifiNetworkPara m_stWifiNetworkPara;

	private String[] m_wifiModes;
	private int m_modePos;

	private Button m_btnSure;

	/**
	 * Change flags from the last reply, kept so the save can OR its own bits into them.
	 */
	private int m_changeInfo;

	private LoadingDialog m_dialogWait = null;

	/**
	 * Handles replies to both the get and the set request; every known reply first closes the wait
	 * dialog.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 37121:
				if (null != m_dialogWait) {
					m_dialogWait.dismiss();
				}
				m_stWifiNetworkPara = (StructWifiNetworkPara) msg.obj;

				m_ssid.setText(m_stWifiNetworkPara.getSsid());
				m_pwd.setText(m_stWifiNetworkPara.getKey());
				m_slipBtn.setCheck(m_stWifiNetworkPara.getWifiSw() == 1);

				// A mode index outside the array is ignored, so with 3 modes a reply of 5 leaves
				// the label and m_modePos at their current values (0 after onCreate).
				if (m_stWifiNetworkPara.getWfecmd() < m_wifiModes.length) {
					m_modePos = m_stWifiNetworkPara.getWfecmd();
					m_mode.setText(m_wifiModes[m_modePos]);
				}

				m_changeInfo = m_stWifiNetworkPara.getChangeInfo();
				// Revealed only here because the save click writes into m_stWifiNetworkPara, which
				// stays null until this reply arrives.
				m_btnSure.setVisibility(View.VISIBLE);
				break;
			case 41217:
				if (null != m_dialogWait) {
					m_dialogWait.dismiss();
				}
				Toast.makeText(MaSettingWifiActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT)
						.show();
				break;
			case 12287:
				if (null != m_dialogWait) {
					m_dialogWait.dismiss();
				}
				Toast.makeText(MaSettingWifiActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_wifi);

		m_slipBtn = (SlipButton) super.findViewById(R.id.sbtn_enable_wifi);
		m_ssid = (EditText) findViewById(R.id.et_SSID);
		m_pwd = (EditText) findViewById(R.id.et_pwd);
		m_mode = (TextView) findViewById(R.id.tv_wifi_mode);

		m_wifiModes = getResources().getStringArray(R.array.SettingWifiMode);
		// Mode 0 is shown until the reply supplies the real one.
		m_mode.setText(m_wifiModes[0]);
		m_modePos = 0;

		NetManage.getSingleton().GetWifiNetworkPara(m_Handler);

		findViewById(R.id.ll_wifi_mode).setOnClickListener(smartPhoneClick);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		m_btnSure = (Button) findViewById(R.id.btn_sure);
		// Hidden until the first reply, so nothing can be saved before the struct exists.
		m_btnSure.setVisibility(View.INVISIBLE);

		m_btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_stWifiNetworkPara.setSsid(m_ssid.getText().toString());
				m_stWifiNetworkPara.setKey(m_pwd.getText().toString());
				m_stWifiNetworkPara.setWifiSw(m_slipBtn.isSelect() ? 1 : 0);
				m_stWifiNetworkPara.setWfecmd(m_modePos);

				// Sets bits 0–8 and keeps any higher bits the device reported, e.g. 0x0200 becomes
				// 0x03ff.
				m_stWifiNetworkPara.setChangeInfo(m_changeInfo | 0x01ff);
				NetManage.getSingleton().setWifiNetworkPara(m_Handler, m_stWifiNetworkPara);

				m_dialogWait.show();
			}
		});

		// The dialog is shown at once to cover the get request already sent above.
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(this.getString(R.string.all_please_wait));
		m_dialogWait.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; auto-repeat events are ignored, and false is
		// returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			data.getIntExtra("POSITION", -1);
			String content = data.getStringExtra("CONTENT");

			m_mode.setText(content);
			// The label always takes CONTENT, but the stored index changes only when EDIT_TYPE is
			// 3.
			if (3 == data.getIntExtra("EDIT_TYPE", 0)) {
				m_modePos = data.getIntExtra("SEL_ITEM_POS", 0);
			}
		}
	}

	// 选择WiFi模式
	View.OnClickListener smartPhoneClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Passes the mode names and the current index to the list screen; onActivityResult
			// acts only on request code 1.
			Intent it = new Intent();

			it.putExtra("POSITION", 0);
			it.putExtra("TITLE", getString(R.string.setting_wifi_mode));
			it.putExtra("STRING_LIST", m_wifiModes);
			it.putExtra("SEL_ITEM_POS", m_modePos);

			it.setClass(MaSettingWifiActivity.this, SimpleListActivity.class);
			startActivityForResult(it, 1);
		}
	};
}
