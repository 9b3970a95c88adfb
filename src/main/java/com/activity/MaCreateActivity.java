/*
 * Creates or edits a stored account for the connection type given in ACCOUNT_TYPE; ACCOUNT_EDIT
 * gives the database row to edit, and 0 or less means a new account. onCreate opens the account
 * table, shows or hides fields for the type, fills them from the row or with type defaults, and
 * builds a drop-down of server addresses from a string array. Saving builds a MaAccount from the
 * fields and either updates or inserts it. For type 1 it also stores the server address in shared
 * preferences, where getCmsIp reads it back as the next default. A QR scan result fills the id and
 * password fields.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.MaApplication;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.torvania.R;
import com.network.MaAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaCreateActivity extends Activity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	// 本地
	private EditText m_etIp;
	private EditText m_etPort;
	// 网络
	private EditText m_tvIp;
	private EditText m_edtAccount;
	private EditText m_edtId;
	private EditText m_edtPsw;

	private EditText m_etUid;

	private ListView m_lvServIp;
	private LinearLayout m_layoutServList;
	/**
	 * Connection type, 0 when no extra is given. It decides which fields are visible, the
	 * defaults, which IP field is saved, and whether the address is kept in preferences.
	 */
	private int m_s32Type = 0;

	/**
	 * Row id of the account being edited. Only values above 0 load and update a row; anything else
	 * inserts a new one.
	 */
	private int m_s32Id;
	private MaDataBase m_dataBase;

	/**
	 * Server address choices from the ServIps resource. When the array is empty, the select button
	 * only hides the list.
	 */
	private String[] mServIp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ma_create);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.d(TAG, "onCreate()");

		m_dataBase = new MaDataBase(this);
		// The account table is selected, and created if missing, before fetchAccountData or an
		// insert can use it.
		m_dataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!m_dataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT)) {
			m_dataBase.createTable();
		}

		Intent intent = getIntent();
		m_s32Type = intent.getIntExtra("ACCOUNT_TYPE", 0);
		m_s32Id = intent.getIntExtra("ACCOUNT_EDIT", 0);

		mServIp = getResources().getStringArray(R.array.ServIps);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		LinearLayout layoutAccount = (LinearLayout) findViewById(R.id.layout_account);
		LinearLayout layoutId = (LinearLayout) findViewById(R.id.layout_id);
		LinearLayout layoutPsw = (LinearLayout) findViewById(R.id.layout_psw);
		ImageButton imgBtnSelect = (ImageButton) findViewById(R.id.ibtn_select);
		LinearLayout layoutPort = (LinearLayout) findViewById(R.id.layout_port);
		LinearLayout layoutUid = (LinearLayout) findViewById(R.id.layout_uid);
		m_layoutServList = (LinearLayout) findViewById(R.id.layout_servlist);

		m_etIp = (EditText) findViewById(R.id.edit_ip);
		m_lvServIp = (ListView) findViewById(R.id.lv_list);
		m_edtAccount = (EditText) findViewById(R.id.edt_account);
		m_edtId = (EditText) findViewById(R.id.edt_id);
		m_edtPsw = (EditText) findViewById(R.id.edt_psw);
		m_tvIp = (EditText) findViewById(R.id.edt_ip);
		m_etPort = (EditText) findViewById(R.id.edt_port);
		m_etUid = (EditText) findViewById(R.id.edt_uid);

		imgBtnSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edtPsw.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				if(mServIp == null || mServIp.length <= 0){
					m_layoutServList.setVisibility(View.GONE);
					return;
				}

				// The button toggles the list: visible becomes gone, and gone becomes visible.
				if (m_layoutServList.isShown()) {
					m_layoutServList.setVisibility(View.GONE);
				} else {
					m_layoutServList.setVisibility(View.VISIBLE);
				}
			}
		});

		// 初始化所有父item的layout
		layoutAccount.setVisibility(View.VISIBLE);
		layoutPsw.setVisibility(View.VISIBLE);
		// Type 1 uses the m_tvIp field and every other type uses m_etIp. Type 2 keeps the layout's
		// default visibility here, and only case 1 wires the QR and Wi-Fi buttons.
		switch (m_s32Type) {
		case 0:
			tvTitle.setText(getString(R.string.title_local));
			layoutUid.setVisibility(View.GONE);
			m_etIp.setVisibility(View.VISIBLE);
			m_tvIp.setVisibility(View.GONE);
			break;
		case 1:
			ButtonUtil.setButtonListener(this, R.id.btn_qr_code, m_clickListener)
				.setVisibility(View.VISIBLE);
			ButtonUtil.setButtonListener(this, R.id.btn_wifi, m_clickListener)
				.setVisibility(View.VISIBLE);
			tvTitle.setText(getString(R.string.title_platform));
			layoutPort.setVisibility(View.GONE);
			layoutUid.setVisibility(View.GONE);
			m_etIp.setVisibility(View.GONE);
			m_tvIp.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvTitle.setText(getString(R.string.title_p2p));
			break;
		case 3:
			tvTitle.setText(getString(R.string.title_multi));
			layoutId.setVisibility(View.GONE);
			imgBtnSelect.setVisibility(View.GONE);
			layoutPort.setVisibility(View.GONE);
			layoutUid.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_save, m_clickListener);

		// 如果是编辑状态，将值填充
		if (m_s32Id > 0) {
			Cursor userInfo = m_dataBase.fetchAccountData(m_s32Id);
			m_edtAccount.setText(userInfo.getString(userInfo
					.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			m_edtId.setText(userInfo.getString(userInfo
					.getColumnIndex(MaDataBase.KEY_USER_ID)));
			m_edtPsw.setText(userInfo.getString(userInfo
					.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
			m_tvIp.setText(userInfo.getString(userInfo
					.getColumnIndex(MaDataBase.KEY_USER_IP)));
			// The stored IP goes into both fields because the type decides which one is visible
			// and which one is saved.
			m_etIp.setText(userInfo.getString(userInfo
			.getColumnIndex(MaDataBase.KEY_USER_IP)));
			// The port is an int column; joining it with "" turns it into text, so 8000 becomes
			// "8000".
			m_etPort.setText(""
					+ userInfo.getInt(userInfo
							.getColumnIndex(MaDataBase.KEY_USER_PORT)));
			m_etUid.setText(userInfo.getString(userInfo
					.getColumnIndex(MaDataBase.KEY_USER_UID)));
			userInfo.close();
		} else {// 否则填充默认值
			// Type 1 takes its address from getCmsIp, so the last platform address the user saved
			// reappears as the default.
			switch (m_s32Type) {
			case 0:
				m_edtAccount.setText(getString(R.string.create_local));
				m_etIp.setText("192.168.1.232");
				m_etPort.setText("8000");
				break;
			case 1:
				m_edtAccount.setText(getString(R.string.create_cms));
				m_edtId.setText("");
				m_tvIp.setText(getCmsIp());
				m_etPort.setText("7978");
				layoutPort.setVisibility(View.GONE);
				layoutUid.setVisibility(View.GONE);
				break;
			case 2:
				m_edtAccount.setText(getString(R.string.create_p2p));
				m_etIp.setText("203.0.113.10");
				m_etPort.setText("8800");

				// Type 2 fills a default port but hides the port field, so that value is saved
				// unless the user changes it.
				imgBtnSelect.setVisibility(View.GONE);
				layoutPort.setVisibility(View.GONE);

				m_etUid.setText("Dl100123C013B4B");
				tvTitle.setText(getString(R.string.title_p2p));
				break;
			case 3:
				tvTitle.setText(getString(R.string.title_multi));
				layoutId.setVisibility(View.GONE);
				imgBtnSelect.setVisibility(View.GONE);
				layoutPort.setVisibility(View.GONE);
				layoutUid.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		// Each address becomes one map under "ssid", which SimpleAdapter binds to tv_title. A
		// three-entry array therefore gives three rows.
		if(mServIp != null && mServIp.length > 0){
			for (String ip : mServIp) {
				HashMap<String, String> settings = new HashMap<String, String>();
				settings.put("ssid", ip);
				data.add(settings);
			}

			SimpleAdapter adapter = new SimpleAdapter(MaCreateActivity.this, data, R.layout.item_wifi_ssid_name, new String[] {
				"ssid"
			}, new int[] {
				R.id.tv_title
			});
			m_lvServIp.setAdapter(adapter);
			m_lvServIp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					m_layoutServList.setVisibility(View.GONE);

					// The chosen address goes into whichever IP field the current type saves from.
					if (position < mServIp.length) {
						if (m_s32Type == 1) {
							m_tvIp.setText(mServIp[position]);
						} else {
							m_etIp.setText(mServIp[position]);
						}
					}
				}
			});
		}
	}

	View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
			{
				MaCreateActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
				break;
			case R.id.btn_save:
			{
				MaAccount account = new MaAccount();
				account.setAccount(m_edtAccount.getText().toString());
				account.setId(m_edtId.getText().toString());
				account.setPsw(m_edtPsw.getText().toString());
				// Every account saved from this screen is stored with the remember flag set to 1.
				account.setRemember(1);
				account.setType(m_s32Type);
				// Spaces are stripped only for the platform address, so "a b" becomes "ab". The
				// local IP field is saved exactly as typed.
				String strIp = m_tvIp.getText().toString().replace(" ", "");
				if (m_s32Type == 1) {
					account.setIp(strIp);
				} else {
					account.setIp(m_etIp.getText().toString());
				}
				// An empty port is stored as 0. Text that is not a number is refused with a tip, and
				// the screen stays open with nothing saved.
				if (m_etPort.getText().toString().equals("")) {
					account.setPort(0);
				} else {
					try {
						account.setPort(Integer.valueOf(m_etPort.getText().toString()));
					} catch (NumberFormatException e) {
						MaApplication.showToastTips(R.string.all_set_format_err, "");
						break;
					}
				}
				account.setUid(m_etUid.getText().toString());
				// A positive edit id overwrites that row; otherwise a new row is inserted, so
				// saving twice from a fresh screen would add two accounts.
				if (m_s32Id > 0) {
					m_dataBase.updateAccountData(m_s32Id, account);
				} else {
					m_dataBase.insertAccountData(account);
				}

				if (m_s32Type == 1) {
					// The stripped address is stored, so getCmsIp later returns it without spaces.
					SaveCmsIp(strIp);
				}

				MaCreateActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
					break;
			case R.id.btn_qr_code:
			{
				Intent intent = new Intent(MaCreateActivity.this, MaMipcaCaptureActivity.class);
				intent.putExtra("ACTIVITY_CLASS", 2);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
					break;
			case R.id.btn_wifi:
			{
				startActivity(new Intent(MaCreateActivity.this, MaIpcAcousticCommunicationExActivity.class));
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
					break;
			}
		}
	};

	/**
	 * Stores the platform address under MA_CMS_IP in private preferences. commit writes
	 * synchronously, so the value is already saved when the screen finishes.
	 */
	public void SaveCmsIp(String ip) {
		SharedPreferences preference = getSharedPreferences(
				"com.torvania", MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();

		editor.putString("MA_CMS_IP", ip);

		editor.commit();
	}

	/**
	 * Returns the address last passed to SaveCmsIp, or the built-in default if none has been
	 * saved.
	 */
	public String getCmsIp() {
		SharedPreferences preferences = getSharedPreferences(
				"com.torvania", MODE_PRIVATE);
		String defaultIp = "cms.example";
		String strCmsIp = preferences.getString("MA_CMS_IP", defaultIp);
		return strCmsIp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result from a launched activity is treated as
		// a scan result.
		if (resultCode == Activity.RESULT_OK) {
			// 处理扫描结果（在界面上显示）
			String scanResult = data.getStringExtra("RESULT");
			// The scanned text fills both the id and password fields. An empty or missing result
			// leaves them unchanged.
			if (!TextUtils.isEmpty(scanResult)) {
				m_edtId.setText(scanResult);
				m_edtPsw.setText(scanResult);
			}
		}
	}


}
