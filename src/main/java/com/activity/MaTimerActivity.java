/*
 * Lists device timers from the local appliance table and lets the user edit a timer's on and off
 * times. Each row is bound through AdapterTimer over a cursor from fetchTimer. A row tap opens a
 * dialog of two time pickers, and an adapter callback handles the enable control. Both paths fill
 * the shared m_DeviceInfo with a SwitchInfo and a SwitchTimer before calling SendToServer. A
 * handler message then writes m_DeviceInfo to the database and swaps a fresh cursor into the
 * adapter.
 */
package com.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.adapter.AdapterListener;
import com.adapter.AdapterTimer;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.torvania.R;
import com.network.DeviceInfo;
import com.network.SwitchInfo;
import com.network.SwitchTimer;

public class MaTimerActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	ListView m_lvTimer;
	AdapterTimer m_AdapterTimer;
	MaDataBase m_DataBase;
	/**
	 * Shared by the dialog, the adapter callback and the handler; it holds whichever device was
	 * built last.
	 */
	DeviceInfo m_DeviceInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_timer);

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);

		m_lvTimer = (ListView) findViewById(R.id.lv_timer);
		m_lvTimer.setOnItemClickListener(m_itemListenerDevice);

		m_DataBase = new MaDataBase(this);
		// The adapter is built before m_DeviceInfo exists, which works only because its callbacks
		// run on later user actions.
		UpdataDeviceAdapter();
		m_DeviceInfo = new DeviceInfo();
	}

	@Override
	protected void onDestroy() {
		// Drops queued handler messages so none touch the database or adapter after the activity
		// is gone; the adapter's cursor is then detached.
		m_handler.removeCallbacksAndMessages(null);
		if (m_AdapterTimer != null) {
			m_AdapterTimer.changeCursor(null);
		}
		super.onDestroy();
	}

	View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}
	};

	AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			// The item is the adapter's cursor positioned at the tapped row.
			final Cursor cursor = (Cursor) listView.getItemAtPosition(position);
			CreatDialog(cursor);
		}
	};

	/**
	 * 
	 * 方法说明：根据数据库更新设备列表
	 */
	private void UpdataDeviceAdapter() {
		Log.d(TAG, "UpdataDeviceAdapter()");

		// The appliance table is created when tabIsExist reports it missing, before fetchTimer
		// queries it.
		m_DataBase.selectDeviceTable(MaDataBase.TABLE_APPLIANCE);
		if (!m_DataBase.tabIsExist(MaDataBase.TABLE_APPLIANCE)) {
			Log.d(TAG, "createTable()");
			m_DataBase.createTable();
		}
		Cursor cursor = m_DataBase.fetchTimer();
		Log.d(TAG, "Device count = " + cursor.getCount());
		if (cursor != null && cursor.getCount() >= 0) {
			// Cursor columns and row view ids handed to AdapterTimer for binding each timer row.
			String[] from = { MaDataBase.KEY_DEVICE_TYPE, MaDataBase.KEY_DEVICE_AREA_NAME,
					MaDataBase.KEY_DEVICE_NAME, MaDataBase.KEY_DEVICE_TIME_ENABLE, MaDataBase.KEY_ID };
			int[] to = { R.id.tv_area, R.id.tv_device, R.id.iv_icon, R.id.sbtn_enable };

			m_AdapterTimer = new AdapterTimer(this, R.layout.item_timer, cursor, from, to);

			m_AdapterTimer.setListener(new AdapterListener() {

				@Override
				public void onAdapterCallBack(int index, int id) {
					// Loads the full record for the row id the adapter reports, so stored times
					// and device fields come from the database rather than the list cursor.
					Cursor cursor = m_DataBase.fetchTimerData(id);

					int AreaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
					String name = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
					String ID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
					int enable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
					int elec = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
					int reserved = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
					int status = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
					int hstart = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_S));
					int mstart = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_S));
					int hstop = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_E));
					int mstop = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_E));
					// All values are copied out before the cursor is closed.
					cursor.close();
					SwitchInfo oSwitch = new SwitchInfo();
					oSwitch.setElecType(elec);
					oSwitch.setIsEnable(enable);
					oSwitch.setStatus(status);
					oSwitch.setSwitchID(ID);
					oSwitch.setReserved(reserved);

					SwitchTimer oSwitchTimer = new SwitchTimer();
					// The callback's index becomes the timer-enable value, while the on and off
					// times stay as stored.
					oSwitchTimer.setTimerEnable(index);
					oSwitchTimer.setSwitchOnHour(hstart);
					oSwitchTimer.setSwitchOnMinute(mstart);
					oSwitchTimer.setSwitchOffHour(hstop);
					oSwitchTimer.setSwitchOffMinute(mstop);

					m_DeviceInfo.setSwitchInfo(oSwitch);
					m_DeviceInfo.setSwitchTimer(oSwitchTimer);
					m_DeviceInfo.setDeviceName(name);
					m_DeviceInfo.setAreaNum(AreaNum);
					SendToServer();
				}
			});

			m_lvTimer.setAdapter(m_AdapterTimer);
		}
	}

	/**
	 * Fills the pickers from the tapped row; confirming sends the picked times with the row's
	 * other stored fields.
	 */
	public void CreatDialog(final Cursor cursor) {
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layoutDialog = inflater.inflate(R.layout.dialog_dev_timer, null);
		final TimePicker tp_start = (TimePicker) layoutDialog.findViewById(R.id.tp_start);
		final TimePicker tp_end = (TimePicker) layoutDialog.findViewById(R.id.tp_end);
		// 24-hour mode keeps hours in 0–23, so they match the stored hour columns directly.
		tp_start.setIs24HourView(true);
		tp_end.setIs24HourView(true);

		int Hstart = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_S));
		int Mstart = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_S));
		int Hstop = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_E));
		int Mstop = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_E));

		// For example, a row storing start 18 and 30 opens with the start picker at 18:30.
		tp_start.setCurrentHour(Hstart);
		tp_start.setCurrentMinute(Mstart);
		tp_end.setCurrentHour(Hstop);
		tp_end.setCurrentMinute(Mstop);

		builder.setTitle(R.string.all_input);
		builder.setView(layoutDialog);
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// These fields are read from the captured cursor when the button is pressed, not
				// when the dialog opens.
				int AreaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
				String name = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
				String ID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
				int enable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
				int elec = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
				int reserved = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
				int status = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
				// The stored timer-enable flag is carried over, so this dialog changes only times.
				int m_enable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_ENABLE));

				// If the user sets the end picker to 7:05, then hstop is 7 and mstop is 5.
				int hstart = tp_start.getCurrentHour();
				int mstart = tp_start.getCurrentMinute();
				int hstop = tp_end.getCurrentHour();
				int mstop = tp_end.getCurrentMinute();

				SwitchInfo oSwitch = new SwitchInfo();
				oSwitch.setElecType(elec);
				oSwitch.setIsEnable(enable);
				oSwitch.setStatus(status);
				oSwitch.setSwitchID(ID);
				oSwitch.setReserved(reserved);

				SwitchTimer oSwitchTimer = new SwitchTimer();
				oSwitchTimer.setTimerEnable(m_enable);
				oSwitchTimer.setSwitchOnHour(hstart);
				oSwitchTimer.setSwitchOnMinute(mstart);
				oSwitchTimer.setSwitchOffHour(hstop);
				oSwitchTimer.setSwitchOffMinute(mstop);

				m_DeviceInfo.setSwitchInfo(oSwitch);
				m_DeviceInfo.setSwitchTimer(oSwitchTimer);
				m_DeviceInfo.setDeviceName(name);
				m_DeviceInfo.setAreaNum(AreaNum);
				SendToServer();
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private void SendToServer() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}.execute();
	}

	/**
	 * Created on the thread that builds the activity, so messages are handled there, alongside the
	 * adapter's views.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 0x8091:
				// On message 0x8091, the last built m_DeviceInfo is saved, and a requeried cursor
				// replaces the adapter's one so the list shows the saved values.
				m_DataBase.updateDeviceData(m_DeviceInfo);
				Cursor cursor = m_DataBase.fetchTimer();
				m_AdapterTimer.changeCursor(cursor);
				m_AdapterTimer.notifyDataSetChanged();
				break;
			}
		}
	};
}
