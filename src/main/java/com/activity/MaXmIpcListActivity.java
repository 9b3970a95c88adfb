/*
 * Shows the devices stored in a per-user database table as a list. Tapping a row opens
 * DevMonitorActivity2 with that device's id and channel count. A long press records the row in
 * m_devSelect and opens an edit/delete/cancel dialog. Adding and editing both go through
 * MaAddXmDevActivity, distinguished by CTRL_ID, and any RESULT_OK reply reloads m_devList from the
 * database and refreshes the adapter. m_clickListener serves both the toolbar buttons and the
 * views inside the dialog.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.database.MaDataBase;
import com.torvania.R;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.eldario.device.preview.view.DevMonitorActivity2;

import java.util.ArrayList;
import java.util.List;

public class MaXmIpcListActivity extends MaBaseActivity {
	private MaDataBase m_dataBase;
	private List<DevInfo> m_devList;
	private MyAdapter m_adapter;
	private AlertDialog m_editAreaDialog;
	/**
	 * Set only by a long press; the edit and delete handlers read it, so they assume a long press
	 * happened first.
	 */
	private DevInfo m_devSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_xm_ipc_list);

		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.iv_right, m_clickListener);
		
		ListView lvAddr = (ListView) findViewById(R.id.lv_ipc);
		lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes m_devList directly because the adapter shows that list in
				// the same order.
				DevInfo devInfo = m_devList.get(position);
				Intent intent = new Intent(MaXmIpcListActivity.this, DevMonitorActivity2.class);
				intent.putExtra("devId", devInfo.did);
				intent.putExtra("devChs", devInfo.chs);
				startActivity(intent);
			}
		});
		lvAddr.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_devSelect = m_devList.get(position);
				showEditAreaDialog();
				return true;
			}
		});
		
		m_devList = new ArrayList<MaXmIpcListActivity.DevInfo>();
		m_adapter = new MyAdapter(this);
		m_dataBase = new MaDataBase(MaXmIpcListActivity.this);
		// The table name is the user id with each '-' turned into 'x', e.g. "ab-cd" becomes
		// "abxcd". The table must be selected before fetching rows.
		String strTableName = SharedPreferencesUtil.getUserId().replace("-", "x");
		m_dataBase.selectDevXmTable(strTableName);
		Cursor devCursor = m_dataBase.fetchDevXmAllData();
		// A null cursor simply leaves the list empty.
		while (devCursor != null && devCursor.moveToNext()) {
			DevInfo info = new DevInfo();
			info.id = devCursor.getInt(devCursor.getColumnIndex(MaDataBase.KEY_ID));
			info.name = devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_NAME));
			info.did = devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_ID));
			// The channel count is stored as text and converted to an int for the monitor screen's
			// "devChs" extra.
			info.chs = XmlDevice.changeStrToS32(devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_CHS)));
			m_devList.add(info);
		}
		if (devCursor != null) {
			devCursor.close();
		}
		lvAddr.setAdapter(m_adapter);
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.iv_right: {
				Intent intent = new Intent(MaXmIpcListActivity.this, MaAddXmDevActivity.class);
				// CTRL_ID 0 asks for a new device; the edit case below passes the selected row's
				// database id instead.
				intent.putExtra("CTRL_ID", 0);
				startActivityForResult(intent, 1);
			}
				break;
			case R.id.tv_edit_area: {
				// The edit dialog is closed before moving on, so it does not remain when this
				// screen returns.
				m_editAreaDialog.dismiss();
				Intent intent = new Intent(MaXmIpcListActivity.this, MaAddXmDevActivity.class);
				intent.putExtra("CTRL_ID", m_devSelect.id);
				startActivityForResult(intent, 2);
			}
				break;
			case R.id.tv_delete_area:
				m_editAreaDialog.dismiss();
				showSureDeleteAreaDialog();
				break;
			case R.id.tv_cancel:
				m_editAreaDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each long press builds a new dialog and replaces m_editAreaDialog, so the click handlers
	 * always dismiss the latest one.
	 */
	private void showEditAreaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_arm_max_area_edit, null);
		
		ViewUtil.setViewListener(view, R.id.tv_edit_area, m_clickListener);
		ViewUtil.setViewListener(view, R.id.tv_delete_area, m_clickListener);
		ViewUtil.setViewListener(view, R.id.tv_cancel, m_clickListener);
		
		m_editAreaDialog = builder.create();
		m_editAreaDialog.setView(view, 0, 0, 0, 0);
		m_editAreaDialog.setCanceledOnTouchOutside(false);//设置是否可按AlertDialog外部无效
		
		m_editAreaDialog.show();
	}
	
	private void showSureDeleteAreaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage("确定删除设备：" + m_devSelect.name);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes by database row id, then rebuilds the whole list from the table rather
				// than removing a single entry.
				m_dataBase.deleteDevXmData(m_devSelect.id);
				updateListView();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);//设置是否可按AlertDialog外部无效
		dlg.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes (add and edit) are treated the same way, and a cancelled result
		// leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			// 更新设备列表
			updateListView();
		}
	}

	private void updateListView() {
		// Clearing before refilling keeps entries from being duplicated across reloads.
		m_devList.clear();
		Cursor devCursor = m_dataBase.fetchDevXmAllData();
		while (devCursor != null && devCursor.moveToNext()) {
			DevInfo info = new DevInfo();
			info.id = devCursor.getInt(devCursor.getColumnIndex(MaDataBase.KEY_ID));
			info.name = devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_NAME));
			info.did = devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_ID));
			info.chs = XmlDevice.changeStrToS32(devCursor.getString(devCursor.getColumnIndex(MaDataBase.KEY_DEVICE_XM_CHS)));
			m_devList.add(info);
		}
		if (devCursor != null) {
			devCursor.close();
		}
		m_adapter.notifyDataSetChanged();
	}
	
	// ListView Adapter
	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return m_devList.size();
		}

		@Override
		public DevInfo getItem(int position) {
			return m_devList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; the database id lives in DevInfo.id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Inflated rows are reused with their ViewHolder in the tag, so only the name text is
			// set on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_dev_xm, null, true);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(getItem(position).name);

			return convertView;
		}

		class ViewHolder {
			private TextView tvName;
		}
	}
	
	/**
	 * Holds one database row: id is the table key, did and chs go to the monitor screen, and name
	 * is shown in the list and in the delete prompt.
	 */
	class DevInfo {
		int id;
		String name;
		String did;
		int chs;
	}
}
