/*
 * Shows a grid of device categories and, below it, the appliances stored in the local database for
 * the chosen category. Tapping an appliance either opens a control screen for its type, with the
 * row's fields passed as extras, or, for types 6 and 14, flips its on/off status through
 * NetSingleton on a background task. Replies come back on m_handler, which writes the packet into
 * the database and swaps a fresh cursor into the list. m_nType is the shared state: grid clicks
 * set it, and both UpdataDeviceAdapter and the handler query by it. onCreate must open m_db before
 * UpdataDeviceAdapter runs.
 */
package com.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.adapter.AdapterArea;
import com.adapter.AdapterCenter;
import com.adapter.AdapterCenterDevice;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.torvania.R;
import com.network.AreaInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.NetSingleton;
import com.network.VideoInfo;

public class MaCenterActivity extends MaBaseActivity
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private final int DIALOG_ADD_AREA = 0;
	private final int DIALOG_ADD_DEVICE = 1;
	private final int DIALOG_ADD_VIDEO = 2;

	private final int DIALOG_SHOW_MUSIC = 3;

	/**
	 * Command codes for SendToServer.
	 */
	private final int CMD_GET_STATUS = 2;
	private final int CMD_SET_STATUS = 3;

	private final int CMD_ADD_AREA = 4;
	private final int CMD_DEL_AREA = 5;
	private final int CMD_ADD_DEVICE = 6;
	private final int CMD_DEL_DEVICE = 7;
	private final int CMD_CTRL_DEVICE = 8;
	private final int CMD_ADD_VIDEO = 9;

	private final int AREA_ITEM_WIDTH = 80;

	private LinearLayout m_layoutArea;
	private PopupWindow m_popupAddZone;
	private PopupWindow m_popupAddDevice;
	private PopupWindow m_popupCtrl;

	private Button m_btnCtrl;

	private ListView m_lvMenu;

	private ListView m_lvDevice;

	private long m_id;
	private MaDataBase m_db;

	/**
	 * Index of the selected grid cell, used as the category filter for fetchDeviceWithCenter. It
	 * starts at 0, so the first category's devices show on launch.
	 */
	private int m_nType = 0;
	/**
	 * A new adapter is built on every UpdataDeviceAdapter call. onCreate sets it up before any
	 * list row can be tapped, and m_handler later swaps cursors on it.
	 */
	private AdapterCenterDevice m_adapterCenterDevice;

	private int m_nAreaType = 0;
	private AdapterArea m_adapterArea;


	private GridView m_gvCenter;
	private AdapterCenter m_adapterCenter;

	private String m_strAreaName = null;
	private String m_strCurrentAreaName = null;
	private int m_nAreaNum = -1;

	private boolean m_bIsDelArea = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ma_center);
		Log.d(TAG, "onCreate()");

		m_gvCenter = (GridView) findViewById(R.id.gv_center);
		// A transparent selector removes the default press highlight. The chosen cell is marked
		// through AdapterCenter.setSelect instead.
		m_gvCenter.setSelector(new ColorDrawable(0));
		m_gvCenter.setOnItemClickListener(m_itemListener);
		m_adapterCenter = new AdapterCenter(this);
		m_gvCenter.setAdapter(m_adapterCenter);

		m_lvDevice = (ListView) findViewById(R.id.lv_device);
		m_lvDevice.setSelector(new ColorDrawable(0));
		m_lvDevice.setOnItemClickListener(m_itemListenerDevice);

		ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, listener);

		// The database is opened here because UpdataDeviceAdapter queries it on the next line.
		m_db = new MaDataBase(this);
		UpdataDeviceAdapter();
	}

	/**
	 * Routes clicks by the parent's id. For gv_center the tapped position becomes the new
	 * category, the grid redraws its highlight, and the device list is rebuilt from the database.
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (parent.getId())
			{
				case R.id.gv_center:
				{
                    m_nType = position;

					m_adapterCenter.setSelect(position);
                    m_adapterCenter.notifyDataSetChanged();
                    // For example, tapping the third cell sets m_nType to 2 and lists the rows
                    // fetched for category 2.
                    UpdataDeviceAdapter();
				}
				break;
			}
		}
	};

	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_back:
				{
					MaCenterActivity.this.finish();
                    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				}
				break;

			}
		}
	};

	/**
	 * The list is fed by a cursor adapter, so getItemAtPosition returns the adapter's cursor moved
	 * to the tapped row, and the columns are read from it directly.
	 */
	AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ListView listView = (ListView) parent;
			Cursor deviceInfo = (Cursor) listView.getItemAtPosition(position);
			final String strDeviceName = deviceInfo.getString(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
			final String strSwitchID = deviceInfo.getString(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
			final int nIsEnable = deviceInfo.getInt(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
			final int nType = deviceInfo.getInt(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
			final int nReserved = deviceInfo.getInt(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
			final int nStatus = deviceInfo.getInt(deviceInfo.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));

			// The extras are attached before the type switch, so every control screen gets the
			// same set of values.
			Intent intent = new Intent();// 创建Intent对象
			intent.putExtra("DEVICE_SWITCH_ID", strSwitchID);
			intent.putExtra("DEVICE_IS_ENABLE", nIsEnable);
			intent.putExtra("DEVICE_TYPE", nType);
			intent.putExtra("DEVICE_RESERVED", nReserved);
			intent.putExtra("DEVICE_STATUS", nStatus);

			// Each device type code picks a screen. Codes 5 and 13 share the hot-water screen, 6
			// and 14 are toggled in place without leaving, and any other code does nothing.
			switch (nType)
			{
				case 1:
				{

					intent.setClass(MaCenterActivity.this, MaDevAirActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 4:
				{

					intent.setClass(MaCenterActivity.this, MaDevDoorActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 7:
				{
					intent.setClass(MaCenterActivity.this, MaDevLedActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 3:
				{
					intent.setClass(MaCenterActivity.this, MaDevCurtainActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 15:
				{
					intent.setClass(MaCenterActivity.this, MaDevTvActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 9:
				{
					intent.setClass(MaCenterActivity.this, MaDevProjectorActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 5:
				case 13:
				{
					intent.setClass(MaCenterActivity.this, MaDevHotwaterActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 16:
				{
					intent.setClass(MaCenterActivity.this, MaDevWarmActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 11:
				{
					intent.setClass(MaCenterActivity.this, MaDevRackActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 2:
				{
					intent.setClass(MaCenterActivity.this, MaDevColorLightActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 12:
				{
					intent.setClass(MaCenterActivity.this, MaDevRibbonActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 10:
				{
					intent.setClass(MaCenterActivity.this, MaDevPwindowActivity.class);// 指定要启动的Activity
					startActivity(intent);
				}
				break;
				case 6:
				case 14:
				{
					DevicePacket devicePacket = new DevicePacket();
					devicePacket.setSwitchID(strSwitchID);
					devicePacket.setIsEnable(1);
					devicePacket.setElecType(nType);

					// Status flips to 1 only when the stored value is 0; any other stored value
					// sends 0. For example, status 0 sends 1, and status 1 or 2 sends 0.
					int nC = 0;
					if(nStatus == 0)
					{
						nC = 1;
					}
					devicePacket.setReserved(nReserved);
					devicePacket.setStatus(nC);
					// The database is not touched here; m_handler updates it once the reply
					// arrives, so the list keeps the old state until then.
					SendToServer(CMD_CTRL_DEVICE, null, null, null, devicePacket, 0);
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Makes sure the appliance table exists, fetches the rows for m_nType and builds a new
	 * adapter. The old adapter's cursor is dropped only after the new adapter is set, so the list
	 * never binds a closed cursor.
	 */
	private void UpdataDeviceAdapter()
	{
		Log.d(TAG, "UpdataDeviceAdapter()");
		m_db.selectDeviceTable(MaDataBase.TABLE_APPLIANCE);
		if (!m_db.tabIsExist(MaDataBase.TABLE_APPLIANCE))
		{
			Log.d(TAG, "createTable()");
			m_db.createTable();
		}
		Log.d(TAG, "fetchDeviceWithCenter()");
		Cursor deviceCursor = m_db.fetchDeviceWithCenter(m_nType);
		Log.d(TAG, "Device count = " + deviceCursor.getCount());
		if (deviceCursor != null && deviceCursor.getCount() >= 0)
		{
			String[] from = new String[]{MaDataBase.KEY_DEVICE_TYPE, MaDataBase.KEY_DEVICE_AREA_NAME, MaDataBase.KEY_DEVICE_NAME, MaDataBase.KEY_DEVICE_STATUS};
			int[] to = new int[]{R.id.tv_area, R.id.tv_device, R.id.iv_icon};
			AdapterCenterDevice oldAdapter = m_adapterCenterDevice;
			m_adapterCenterDevice = new AdapterCenterDevice(this, R.layout.item_center_device, deviceCursor, from, to);
			m_lvDevice.setAdapter(m_adapterCenterDevice);
			if (oldAdapter != null)
			{
				// changeCursor(null) closes the cursor of the replaced adapter.
				oldAdapter.changeCursor(null);
			}
		}

	}

	/**
	 * Runs one NetSingleton call on an AsyncTask worker so network I/O stays off the UI thread.
	 * The type picks the call and only its matching argument is used; the others may be null.
	 * Results are not returned by the task but delivered to m_handler, and an unknown type does
	 * nothing.
	 */
	private void SendToServer(int type, AreaInfo area, DeviceInfo device, VideoInfo video, DevicePacket devicePacket, int nStatus)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

			}

			@Override
			protected Object doInBackground(Object... params)
			{
				// The anonymous task reads the enclosing method's parameters. Java allows this
				// because none of them is reassigned.
				switch (type)
				{
					case CMD_GET_STATUS:
					{
						NetSingleton.getSingleton().getAlarmStatus(m_handler);
					}
					break;
					case CMD_SET_STATUS:
					{
						NetSingleton.getSingleton().setAlarmStatus(m_handler, nStatus);
					}
					break;
					case CMD_ADD_AREA:
					{
						NetSingleton.getSingleton().addArea(m_handler, area);
					}
					break;
					case CMD_DEL_AREA:
					{
						NetSingleton.getSingleton().delArea(m_handler, area);
					}
					break;
					case CMD_ADD_DEVICE:
					{
						NetSingleton.getSingleton().addDevice(m_handler, device);
					}
					break;
					case CMD_DEL_DEVICE:
					{
						NetSingleton.getSingleton().delDevice(m_handler, device);
					}
					break;
					case CMD_ADD_VIDEO:
					{
						NetSingleton.getSingleton().addVideo(m_handler, video);
					}
					break;
					case CMD_CTRL_DEVICE:
					{
						NetSingleton.getSingleton().ctrlDevice(m_handler, devicePacket);
					}
					break;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * Handles replies on the UI thread. After a successful control reply (32816), the packet is
	 * written to the database and a fresh cursor is swapped in, so the list shows the new status.
	 */
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Other message codes, and control replies with a nonzero arg1, fall through with no
			// effect, leaving the list as it was.
			if (msg.what == 32816 && msg.arg1 == 0)
			{
				DevicePacket devicePacket = (DevicePacket)msg.obj;
				m_db.updateDeviceData(devicePacket);

				Cursor deviceCursor = m_db.fetchDeviceWithCenter(m_nType);
				m_adapterCenterDevice.changeCursor(deviceCursor);
				m_adapterCenterDevice.notifyDataSetChanged();
			}
		}
	};
}
