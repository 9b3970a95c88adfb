/*
 * Shows the current device account with its alarm and online status and lets the user switch to
 * another row of the local online table. A tap copies the row into the shared info object from
 * MaSingleton and moves the database select flag from m_select to the tapped row. It then hands
 * the account to NetManage and reloads the list. Leaving through the back button switches the P2P
 * registration from the ID held when the screen opened to the current one, then finishes.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSelectDevice;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;

@SuppressLint("InflateParams")
public class MaSelectDeviceActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private ListView m_list;
	private TextView m_tvName;
	private TextView m_tvChannel;
	private TextView m_tvArea;
	private TextView m_tvOnline;
	private TextView m_tvAlarm;

	CmsDevOnlineInfo m_CmsDevOnlineInfo;
	/**
	 * Set only in onCreate, so processThread removes the ID that was current when this screen
	 * opened.
	 */
	String m_strUserId;

	private MaDataBase m_db;
	AdapterSelectDevice m_AdapterSelectDevice;

	private ProgressDialog m_dialogWait;
	private AsyncTask m_task;

	private int m_select = 0;
	private boolean m_isStop = false;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_select_dev);

		Log.d(TAG, "OnCreate()");

		m_list = (ListView) findViewById(R.id.lv_list);

		m_tvName = (TextView) findViewById(R.id.tv_name);
		m_tvChannel = (TextView) findViewById(R.id.tv_ch);
		m_tvArea = (TextView) findViewById(R.id.tv_area);
		m_tvAlarm = (TextView) findViewById(R.id.tv_alarm);
		m_tvOnline = (TextView) findViewById(R.id.tv_online);

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);

		m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
		m_strUserId = m_CmsDevOnlineInfo.getUserId();

		m_db = new MaDataBase(this);

		m_tvName.setText(m_CmsDevOnlineInfo.getUserName() + "("
				+ m_CmsDevOnlineInfo.getUserId() + ")");
		m_tvChannel.setText(String.valueOf(m_CmsDevOnlineInfo.getDevType()
				& 0xFF));
		m_tvArea.setText(m_CmsDevOnlineInfo.getAreaName());

		int iStatus = m_CmsDevOnlineInfo.getDevStatus();
		// Status -1 shows unknown, 0 disarmed and 1 stay. Any other value shows armed, e.g. 2.
		if (iStatus == -1)
			m_tvAlarm.setText(getString(R.string.all_system_unknow));
		else if (iStatus == 0)
			m_tvAlarm.setText(getString(R.string.all_system_disarm));
		else if (iStatus == 1)
			m_tvAlarm.setText(getString(R.string.all_system_stay));
		else
			m_tvAlarm.setText(getString(R.string.all_system_arm));

		// Only exactly 1 counts as online. Any other value shows offline.
		if (m_CmsDevOnlineInfo.getIsOnline() == 1)
			m_tvOnline.setText(getString(R.string.all_online));
		else
			m_tvOnline.setText(getString(R.string.all_offline));

		m_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG, "position = " + position);

				// The item is the adapter's cursor at the tapped row. All fields, including KEY_ID
				// below, are read before changeCursor replaces it.
				Cursor c = (Cursor) ((ListView) parent)
						.getItemAtPosition(position);

				m_CmsDevOnlineInfo.setUserId(c.getString(c
						.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
				m_CmsDevOnlineInfo.setPassword(c.getString(c
						.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
				m_CmsDevOnlineInfo.setUserName(c.getString(c
						.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
				m_CmsDevOnlineInfo.setDevType(c.getInt(c
						.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE)));
				m_CmsDevOnlineInfo.setIsOnline(c.getInt(c
						.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
				m_CmsDevOnlineInfo.setDevStatus(c.getInt(c
						.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
				m_CmsDevOnlineInfo.setAreaName(c.getString(c
						.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
				m_CmsDevOnlineInfo
						.setAreaIndex(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));

				m_tvName.setText(m_CmsDevOnlineInfo.getUserName() + "("
						+ m_CmsDevOnlineInfo.getUserId() + ")");
				m_tvChannel.setText(String.valueOf(m_CmsDevOnlineInfo
						.getDevType() & 0xFF));
				m_tvArea.setText(m_CmsDevOnlineInfo.getAreaName());

				int iStatus = m_CmsDevOnlineInfo.getDevStatus();
				if (iStatus == -1)
					m_tvAlarm.setText(getString(R.string.all_system_unknow));
				else if (iStatus == 0)
					m_tvAlarm.setText(getString(R.string.all_system_disarm));
				else if (iStatus == 1)
					m_tvAlarm.setText(getString(R.string.all_system_stay));
				else
					m_tvAlarm.setText(getString(R.string.all_system_arm));

				if (m_CmsDevOnlineInfo.getIsOnline() == 1)
					m_tvOnline.setText(getString(R.string.all_online));
				else
					m_tvOnline.setText(getString(R.string.all_offline));

				Log.d(TAG, "now m_select = " + m_select);
				// Clears the old flag before m_select is overwritten. Reversing the order would
				// lose the previous ID.
				m_db.updateOnliveData(m_select, 0);
				m_select = c.getInt(c.getColumnIndex(MaDataBase.KEY_ID));
				Log.d(TAG, "after m_select = " + m_select);
				m_db.updateOnliveData(m_select, 1);

				NetManage.getSingleton().setDeviceInfo(
						m_CmsDevOnlineInfo.getUserId());
				MaSingleton.getSingleton().setCmsDevOnlineInfo(
						m_CmsDevOnlineInfo);
				NetManage.getSingleton().setStuctSingleDevList(
						m_CmsDevOnlineInfo);

				// Always reloads the full table, since this screen has no online-only view.
				c = m_db.fetchDeviceAllData();
				m_AdapterSelectDevice.changeCursor(c);
				m_AdapterSelectDevice.notifyDataSetChanged();
			}
		});

		UpdataAdapter();
	}

	/**
	 * Leaves the KEY_ID of the row flagged 1 in m_select. If no row is flagged, it holds the last
	 * row's ID. The cursor then becomes the list's data.
	 */
	public void UpdataAdapter() {
		m_db.selectTable(MaDataBase.TABLE_ONLINE);

		Cursor c = m_db.fetchDeviceAllData();
		while (c.moveToNext()) {
			m_select = c.getInt(c.getColumnIndex(MaDataBase.KEY_ID));

			if (1 == c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_SELECT))) {
				Log.d(TAG, "UpdataAdapter m_select = " + m_select);
				break;
			}
		}

		if (c != null && c.getCount() >= 0) {

			String[] from = new String[] { MaDataBase.KEY_DEV_USER_NAME,
					MaDataBase.KEY_DEV_IS_ONLINE, MaDataBase.KEY_DEV_SELECT ,MaDataBase.KEY_DEV_DEV_STATUS
					,MaDataBase.KEY_DEV_USER_ID};

			int[] to = new int[] { R.id.iv_user, R.id.tv_name, R.id.iv_select , R.id.tv_id};

			m_AdapterSelectDevice = new AdapterSelectDevice(this,
					R.layout.item_select_device, c, from, to);
			m_list.setAdapter(m_AdapterSelectDevice);
		}

	}

	public void processThread() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				// Reads the field when the task runs on the background thread, not when it is
				// scheduled.
				NetManageAll.getSingleton().delDevice(m_strUserId);
				return null;
			}
		}.execute();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		m_AdapterSelectDevice.changeCursor(null);
		super.onDestroy();
	}

	View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// With P2P active and a P2P device ID that differs from the current account, the
				// opening ID is removed in the background. The current account is added unless the
				// top byte of the device type is 0x60. The activity finishes in every case.
				if (NetManage.getSingleton().isHadP2p()) {
					if (!NetManageAll.getSingleton().getDid()
							.equals(m_CmsDevOnlineInfo.getUserId())) {
						processThread();

						if (((MaSingleton.getSingleton().getDevType() >> 24) & 0xFF) != 0x60)
							NetManageAll.getSingleton().addDevice(
									m_CmsDevOnlineInfo.getUserId());
					}
				}

				finish();

				MaSelectDeviceActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}
	};

}
