/*
 * Lets the user pick which stored device account is current, from a list backed by the online
 * table of the local database. The current account is a shared info object taken from MaSingleton.
 * List taps, the ID search dialog and the online/all popup all lead into setCurrentItemInfo. It
 * copies a cursor row into that object, moves the database select flag from the old row to the new
 * one, hands the account to NetManage and requeries the list. On pause, the P2P device
 * registration is switched from the ID captured at resume to the new current ID.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.AdapterSelectDevice;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;

@SuppressLint("InflateParams")
public class MaSelectAccountActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private ListView m_list;
	private TextView m_tvName;
	private TextView m_tvChannel;
	private TextView m_tvArea;

	CmsDevOnlineInfo m_CmsDevOnlineInfo;
	private String m_strUserId;

	private MaDataBase m_db;
	AdapterSelectDevice m_AdapterSelectDevice;
	
	private PopupWindow m_popupOnline;
	private Button m_btnCtrl;
	/**
	 * True while the list shows only online rows. setCurrentItemInfo checks it to choose which
	 * query to reload, and the search dialog and the "all" popup entry set it back to false.
	 */
	private boolean  m_isSearchOnline;
	
	/**
	 * KEY_ID of the row whose select flag is set. setCurrentItemInfo clears the flag on this ID
	 * before it flags the new row.
	 */
	private int m_select = 0;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_select_account);
		
		Log.d(TAG, "OnCreate()");
		
		m_list = (ListView) findViewById(R.id.lv_list);
		
		m_tvName = (TextView) findViewById(R.id.tv_name);
		m_tvChannel = (TextView) findViewById(R.id.tv_ch);
		m_tvArea = (TextView) findViewById(R.id.tv_area);

		m_isSearchOnline = false;

		m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
		m_strUserId = m_CmsDevOnlineInfo.getUserId();
		m_db = new MaDataBase(this);
				
		m_tvName.setText(m_CmsDevOnlineInfo.getUserName() + "("
				+ m_CmsDevOnlineInfo.getUserId() + ")");
		// Only the low byte of the device type is shown as the channel, e.g. a type of 0x0108
		// displays "8".
		m_tvChannel.setText(String.valueOf(m_CmsDevOnlineInfo.getDevType()
				& 0xFF));
		m_tvArea.setText(m_CmsDevOnlineInfo.getAreaName());

		m_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the adapter's own cursor moved to the tapped row. Passing false
				// selects the row without scrolling the list.
				Cursor c = (Cursor) ((ListView) parent)
						.getItemAtPosition(position);
				setCurrentItemInfo(c, false);
			}
		});

		UpdataAdapter();

		// 用户ID查找
		View m_btnSearchId = findViewById(R.id.btn_searchId);
		m_btnSearchId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CreatSearchIdDialog();
			}
		});
		
		// 设备在线与否
		m_btnCtrl = (Button) findViewById(R.id.btn_ctrl);
		m_btnCtrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_popupOnline.showAsDropDown(m_btnCtrl, 0, 0);
			}

		});		
		InitPopupCtrlWindow();
		
		Button m_BtnAlarm = (Button) findViewById(R.id.btn_alarm);
		m_BtnAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MaSelectAccountActivity.this,
						MaAlarmListActivity.class);
				startActivity(intent);
				MaSelectAccountActivity.this.overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}
	
	/**
	 * Scans every row of the online table for the one whose select flag is 1 and leaves that row's
	 * KEY_ID in m_select. If no row is flagged, m_select ends as the last row's ID. An empty table
	 * leaves m_select unchanged. The same cursor then becomes the data of a new adapter.
	 */
	public void UpdataAdapter() {
		m_db.selectTable(MaDataBase.TABLE_ONLINE);

		Cursor c = m_db.fetchDeviceAllData();
		while (c.moveToNext()) {
			m_select = c.getInt(c.getColumnIndex(MaDataBase.KEY_ID));

			if (1 == c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_SELECT))) {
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

	/**
	 * The field is copied into a final local, so the background task removes the ID held when this
	 * method was called, even if the field changes before the task runs.
	 */
	public void processThread() {
		final String strUserId = m_strUserId;
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				NetManageAll.getSingleton().delDevice(strUserId);
				return null;
			}
		}.execute();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Gives the adapter a null cursor so it lets go of the current query result while the
		// activity is torn down.
		m_AdapterSelectDevice.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single Back press sends the whole task to the background instead of finishing, so this
		// activity survives and onPause still runs. Repeat events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Makes the row that c is positioned on the current account, so c must sit on a valid row.
	 * Every read from c, including KEY_ID, happens before the adapter's cursor is replaced. That
	 * matters when c is the adapter's own cursor from a list tap. With bISdecise true the list
	 * also scrolls to the row.
	 */
	@SuppressLint("InflateParams")
	private void setCurrentItemInfo(Cursor c , boolean bISdecise) {
		m_CmsDevOnlineInfo.setUserId(c.getString(c
				.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
		m_CmsDevOnlineInfo.setPassword(c.getString(c.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
		m_CmsDevOnlineInfo.setUserName(c.getString(c.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
		m_CmsDevOnlineInfo.setDevType(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE)));
		m_CmsDevOnlineInfo.setIsOnline(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
		m_CmsDevOnlineInfo.setDevStatus(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
		m_CmsDevOnlineInfo.setAreaName(c.getString(c
				.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
		m_CmsDevOnlineInfo
				.setAreaIndex(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));

		m_tvName.setText(m_CmsDevOnlineInfo.getUserName() + "("
				+ m_CmsDevOnlineInfo.getUserId() + ")");
		m_tvChannel.setText(String.valueOf(m_CmsDevOnlineInfo.getDevType()
				& 0xFF));
		m_tvArea.setText(m_CmsDevOnlineInfo.getAreaName());

		// The old flag has to be cleared while m_select still holds the previous ID. Swapping
		// these two steps would lose that ID and leave its flag set.
		m_db.updateOnliveData(m_select, 0);
		m_select = c.getInt(c.getColumnIndex(MaDataBase.KEY_ID));
		m_db.updateOnliveData(m_select, 1);


		NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
		MaSingleton.getSingleton().setCmsDevOnlineInfo(m_CmsDevOnlineInfo);
		NetManage.getSingleton().setStuctSingleDevList(m_CmsDevOnlineInfo);
	
		// Reloads with the same filter the list already shows, so an online-only view stays
		// online-only after a selection.
		if (m_isSearchOnline) {
			c = m_db.fetchDeviceOnlineAllData();
			m_AdapterSelectDevice.changeCursor(c);
			m_AdapterSelectDevice.notifyDataSetChanged();	
		} else {
			c = m_db.fetchDeviceAllData();
			m_AdapterSelectDevice.changeCursor(c);
			m_AdapterSelectDevice.notifyDataSetChanged();
		}
				
		// The scroll takes list position to be KEY_ID minus one, e.g. ID 5 scrolls to position 4.
		// This matches only when IDs run consecutively from 1 in list order. The guard keeps an ID
		// of 0 from giving position -1.
		if(bISdecise && m_select > 0) {
			m_list.requestFocus();
			m_list.setSelection(m_select - 1);
		}				
	}
	
	@SuppressLint("InflateParams")
	public void CreatSearchIdDialog() {
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_ma_search, null);
		
		EditText m_edtSearch = (EditText) layout.findViewById(R.id.edt_userID);
		m_edtSearch.setText(m_CmsDevOnlineInfo.getUserId());
		
		builder.setTitle(R.string.all_input);
		builder.setView(layout);

		// The negative button carries the confirm label and runs the search, while the positive
		// button carries the cancel label.
		builder.setNegativeButton(R.string.all_decided,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean bData = false;
						String strId = ((EditText) layout
								.findViewById(R.id.edt_userID)).getText().toString().trim();
						
						if(strId == null || strId.equals("")){
							Toast.makeText(MaSelectAccountActivity.this,
									getString(R.string.select_account_search_unknow),
									Toast.LENGTH_SHORT).show();					
						}else{
							MaSelectAccountActivity.this.m_isSearchOnline = false;
							
							Cursor c = m_db.fetchDeviceAllData();
							while (c.moveToNext()) {
								String strTmp = c.getString(c.getColumnIndex(MaDataBase.KEY_DEV_USER_ID));
								if(strTmp != null && strTmp.equals(strId)){
									setCurrentItemInfo(c, true);
									
									bData = true;
									break;
								}								
							}
							
							// This cursor is used only for the scan. setCurrentItemInfo has
							// already given the adapter a fresh cursor of its own.
							c.close();
							if(!bData){
								Toast.makeText(MaSelectAccountActivity.this,
										getString(R.string.select_account_search_unknow),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						dialog.cancel();
					}
				});
		builder.setPositiveButton(R.string.all_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Builds the online/all popup. Each entry dismisses the popup, sets m_isSearchOnline to match,
	 * and selects the first row its query returns. An empty result shows a toast. Only the "all"
	 * entry scrolls the list.
	 */
	@SuppressLint("InflateParams")
	private void InitPopupCtrlWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.popup_select_account_online, null);

		LinearLayout Layout_Online = (LinearLayout) view.findViewById(R.id.ll_online);
		Layout_Online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_popupOnline.dismiss();
				
				Cursor c = m_db.fetchDeviceOnlineAllData();
				if (c.moveToNext()) {
					MaSelectAccountActivity.this.m_isSearchOnline = true;
					setCurrentItemInfo(c, false);
				} else {
					Toast.makeText(MaSelectAccountActivity.this,
							getString(R.string.select_account_search_unknow),
							Toast.LENGTH_SHORT).show();
				}
				c.close();
			}
		});
		
		LinearLayout Layout_All = (LinearLayout) view.findViewById(R.id.ll_all);
		Layout_All.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_popupOnline.dismiss();
				
				Cursor c = m_db.fetchDeviceAllData();
				if (c.moveToNext()) {
					MaSelectAccountActivity.this.m_isSearchOnline = false;
					setCurrentItemInfo(c, true);
				} else {
					Toast.makeText(MaSelectAccountActivity.this,
							getString(R.string.select_account_search_unknow),
							Toast.LENGTH_SHORT).show();
				}
				c.close();
			}
		});
		
		m_popupOnline = new PopupWindow(view);
		m_popupOnline.setFocusable(true);
		// The content is measured with no constraints so that the menu layout has a measured width
		// to size the popup from. Before measuring, that width would be 0.
		m_popupOnline.getContentView().measure(
				MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		LinearLayout menu = (LinearLayout) view.findViewById(R.id.layout_menu);
		m_popupOnline.setWidth(menu.getMeasuredWidth());
		m_popupOnline.setHeight(LayoutParams.WRAP_CONTENT);
		m_popupOnline.setOutsideTouchable(true);
		// 空白按钮消失窗口
		m_popupOnline.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	protected void onResume() {
		// This snapshot is the ID that processThread removes at the next pause. That is the
		// account that was current before any selection made on this visit.
		m_strUserId = m_CmsDevOnlineInfo.getUserId();
		m_db.selectTable(MaDataBase.TABLE_ONLINE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs only while P2P is active and the P2P device ID differs from the current account.
		// The captured ID is removed in the background and the current account is added, unless
		// the top byte of the device type is 0x60. For example, (0x60000001 >> 24) & 0xFF = 0x60,
		// so that type skips the add.
		if (NetManage.getSingleton().isHadP2p()) {
			if (!NetManageAll.getSingleton().getDid()
					.equals(m_CmsDevOnlineInfo.getUserId())) {
				processThread();
				if (((MaSingleton.getSingleton().getDevType() >> 24) & 0xFF) != 0x60)
					NetManageAll.getSingleton().addDevice(
							m_CmsDevOnlineInfo.getUserId());
			}
		}
	}
}
