/*
 * Shows a per-account smart-home screen: rooms (areas) and their appliances are stored in local
 * database tables, switched on and off through NetManage, and can be watched in a RealView video
 * pane tuned to the area's channel. onCreate builds the views, loads the first area and its
 * devices, and asks NetManage for all switch parameters. Replies and command results arrive on
 * m_handler, which writes them into the device table and rebinds the device list. The area grid,
 * the control menu and the type grids share listeners that select areas, open add, list and video
 * actions, or call CreatDialog, and long presses open delete dialogs. The main shared state is
 * m_nAreaNum (the selected area's row id, or -1), m_nIndex and m_nStatus for the last switch
 * request, and device_nums, the device numbers already taken across all areas.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adapter.AdapterArea;
import com.adapter.AdapterAreaType;
import com.adapter.AdapterDeviceEavs;
import com.adapter.AdapterDeviceMenu;
import com.adapter.AdapterEavsDeviceType;
import com.adapter.AdapterListener;
import com.adapter.AdapterMenuText;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.AreaInfo;
import com.network.DeviceInfo;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructAutoSwch;
import com.tech.struct.StructNetInfo;
import com.util.DensityUtil;
import com.view.RealView;

import java.util.ArrayList;

/**
 * 智能家居电器控制界面 
 */
public class MaHallEavsActivity extends MaBaseActivity {

	private final String TAG = "smart_" + getClass().getSimpleName();
	/** 房间区域选择(横向列表) */
	private GridView m_gvArea;
	
	/** 房间区域选择(横向列表)-数据 */
	private AdapterArea m_adapterArea;
	
	/** 设备信息列表(纵向列表) */
	private ListView m_lvDevice;
	
	/** 设备信息列表(纵向列表)-数据 */
	private AdapterDeviceEavs m_adapterDeviceEavs;
	
	/** 图像显示区域 */
	private RealView m_RealView;
	
	/** 菜单-布局 */
	private PopupWindow m_popupCtrl;
	/** 菜单-列表 */
	private ListView m_lvMenu;
	
	/** 添加对话框 */
	private PopupWindow m_popupAddZone;
	/**
	 * Bottom popup that lists appliance types. Picking a type opens DIALOG_ADD_DEVICE2, where the
	 * device number is chosen.
	 */
	private PopupWindow m_popupAddDevice;
	
	/** 添加框中的类型列表 */
	private GridView m_gvAddList;
	
	/** control btn */
	private Button m_btnCtrl;
	
	/** 区域选择，视频区  */
	private LinearLayout m_layoutArea, m_layoutVideo;
	
	/** 是否显示视频界面 */
	private boolean m_bIsShowVideo;
	
	/**
	 * One database helper serves both tables. Every access first calls selectAreaTable or
	 * selectDeviceTable, so the table picked last decides which table later calls such as
	 * deleteData or fetchDeviceWithArea work on.
	 */
	private MaDataBase m_db;
	
	/**
	 * Device numbers already in use, stored zero-based as strings (a device shown as "5" is stored
	 * as "4"). It stays null until UpdataDeviceAdapter first runs with an area selected.
	 */
	private ArrayList<String> device_nums = null;
	
	/**
	 * Switch parameter set from the last all-switches reply, kept after the device table has been
	 * synced from it.
	 */
	private StructAutoSwch structAutoSwch;
	
	private long m_id;
	
	/**
	 * Dialog kinds for CreatDialog's switch; each value picks which dialog the shared builder is
	 * filled with.
	 */
	private final int DIALOG_ADD_AREA = 0;
	private final int DIALOG_DEL_AREA = 1;
	private final int DIALOG_ADD_DEVICE = 2;
	private final int DIALOG_DEL_DEVICE = 3;
	private final int DIALOG_ADD_VIDEO = 4;
	private final int DIALOG_DEL_VIDEO = 5;
	private final int DIALOG_SHOW_MUSIC = 6;
	private final int DIALOG_LIST_DEVICE = 7;
	private final int DIALOG_ADD_DEVICE2 = 8;
	
	/**
	 * SendToServer only tests for CMD_GET_DEVICE; any other command value, such as
	 * CMD_CTRL_DEVICE, ends up as a setSwitchStatus request.
	 */
	private final int CMD_GET_STATUS = 2;
	private final int CMD_SET_STATUS = 3;
	
	private final int CMD_ADD_AREA = 4;	
	private final int CMD_DEL_AREA = 5;	
	private final int CMD_ADD_DEVICE = 6;	
	private final int CMD_DEL_DEVICE = 7;		
	private final int CMD_CTRL_DEVICE = 8;	
	
	private final int CMD_ADD_VIDEO = 9;	
	private final int CMD_DEL_VIDEO = 10;	
	
	private final int CMD_GET_DEVICE = 11;	
	
	private final int NET_AREA_ERROR = -35;
	
	/**
	 * Width of one area cell in dp; SetAreaWidth converts it to pixels and multiplies it by the
	 * area count.
	 */
	private final int AREA_ITEM_WIDTH = 80;	// dp
			
	/**
	 * Appliance type picked in the add-device grid, stored as grid position + 1 (first cell gives
	 * 1) and written into each new DeviceInfo.
	 */
	private int m_nType = 0;
	
	private int m_nAreaType = 0;			// 区域类型 
	private int m_nAreaCh = 0;				// 区域通道 add area need save channel.
	private String m_strAreaName = null;	// 区域名称
	private String m_strCurrentAreaName = null;	// 区域名称
	
	/**
	 * This is the KEY_ID row id of the area, not its channel. Device actions, the menu and the
	 * video toggle all check it against -1 first.
	 */
	private int m_nAreaNum = -1;			// 所在的区域ID
	
	private boolean m_bIsDelArea = false;	// 区域是否删除
	
	private int m_nDelAreaNum = 0;			// 删除设备的区域ID		
	private String m_strDelDeviceID = ""; 	// 删除设备ID
	
	private int m_nDelVideoNum = 0;			// 删除视频的区域ID
	
	private String m_strTableArea = "";
	private String m_strTableDevice = "";
	
	/**
	 * Only one index/status pair is kept, so the handler matches each reply to the most recent
	 * request; sending a second request before the first reply arrives overwrites them.
	 */
	private int m_nIndex = 0;
	private int m_nStatus = 0;
	
	/**
	 * Makes UpdataDeviceAdapter rebuild device_nums from every area only once per activity
	 * instance.
	 */
	private boolean flag_is_first_update_devices_list = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the layout is set. m_handler is a field initializer, so it already
		// exists when it is passed here; the reply is handled in case 37121.
		NetManage.getSingleton().GetAutoSwchPara(m_handler);
		// 设置布局文件
		setContentView(R.layout.activity_ma_hall_eavs);
		Log.d(TAG, "onCreate()");
		
		// Area and device tables are named after the account id, so each account keeps its own
		// rooms and appliances.
		m_strTableArea = "Table_Area_" + MaSingleton.getSingleton().getAccount().getId();
		m_strTableDevice = "Table_Device_" + MaSingleton.getSingleton().getAccount().getId();

		// 区域选择横向列表 
		m_gvArea = (GridView) findViewById(R.id.gv_area);
		// 去除按下反映
		m_gvArea.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 添加列表监听 
		m_gvArea.setOnItemClickListener(m_itemListener);
		// 添加长按住监听
		m_gvArea.setOnItemLongClickListener(m_itemLongListener);
		
		// 事件
		m_lvDevice = (ListView)findViewById(R.id.lv_device);
		// Device taps toggle a switch, while long presses share m_itemLongListener with the area
		// grid and are told apart by view id.
		m_lvDevice.setOnItemClickListener(m_itemListenerDevice);
		m_lvDevice.setOnItemLongClickListener(m_itemLongListener);

		// 布局
		m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);
		
		// 返回按钮响应
		ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
		// 控制按钮响应
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, listener);
		
		// Built with channel 0 before UpdataAreaAdapter runs, because that method (and later area
		// switches) replaces the net info with the selected area's channel.
		m_RealView = new RealView(this, 0);
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
		structNetInfo.setId(MaSingleton.getSingleton().getAccount().getId());
		structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
		structNetInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
		structNetInfo.setCh(m_nAreaCh);
		m_RealView.setNetInfo(structNetInfo);
		m_RealView.setShowBorder(false);
		/** 点击事件接口（停止播放） */
		m_RealView.setOnClick(new RealView.ICallBack() {
			
			@Override
			public void onClickView(int type, int user) {
				// Tapping the video toggles playback: it stops a running stream, otherwise it
				// starts one.
				if (m_RealView.isPlay()) 
					m_RealView.stopPlayReal();
				else 
					m_RealView.startRealPlay();
			}});
		
		// 实例化数据库操作
		m_db = new MaDataBase(this);
		
		//区域数据绑定，选择gridview的第一个区域
		UpdataAreaAdapter();
		//设备数据绑定，默认绑定gridview第一个区域的设备信息
		UpdataDeviceAdapter();
		
		// 实例化菜单框 ok
		InitPopupCtrlWindow();
		// 实例化添加项框 ok
		InitPopupAddAreaWindow();
		// 实例化添加设备框
		InitPopupAddDeviceWindow();
		
		// 视频显示区域
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		// The video pane starts hidden in state; control menu item 3 flips m_bIsShowVideo and the
		// layout's visibility.
		m_layoutVideo.addView(m_RealView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_bIsShowVideo = false;
		
		// The permission check only runs when the account is online, so at most one of the two
		// closing dialogs appears.
		if(!MaSingleton.getSingleton().isOnline())
			ShowOffLineDialog();
		
		else if(!NetManage.getSingleton().isPermiss(24))
			ShowNoPermissDialog();
		
		Log.e("NetManage.getSingleton().GetAutoSwchPara(m_handler)", "NetManage.getSingleton().GetAutoSwchPara(m_handler)");
	}
	
	/**
	 *  初始化弹出的控制列表。
	 */
	private void InitPopupCtrlWindow() {
		// 实例化菜单框
		View view = getLayoutInflater().inflate(R.layout.popup_area_menu, null);
		
		// 找到菜单列表 
		m_lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		// 初始化菜单数据
		AdapterDeviceMenu adapter = new AdapterDeviceMenu(this);
		// Menu row positions 0 to 3 drive the lv_menu branch of m_itemListener: add area, add
		// device, list devices, toggle video.
		m_lvMenu.setAdapter(adapter);
		// 绑定菜单事件
		m_lvMenu.setOnItemClickListener(m_itemListener);
		
		// 实例化控制框
		m_popupCtrl = new PopupWindow(view);
		m_popupCtrl.setFocusable(true);
		// Measuring with unspecified specs gives the menu layout its natural width before the
		// popup is shown, so the popup can be sized to fit.
		m_popupCtrl.getContentView().measure(0, 0); 
		LinearLayout layoutMenu = (LinearLayout) view.findViewById(R.id.layout_menu);
		int nWidth = layoutMenu.getMeasuredWidth(); 
		m_popupCtrl.setWidth(nWidth);
		m_popupCtrl.setHeight(LayoutParams.WRAP_CONTENT);
		m_popupCtrl.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		m_popupCtrl.setBackgroundDrawable(new BitmapDrawable());
	}	
	
	/** 
	 *  初始化设备添加的对话框
	 */
	private void InitPopupAddDeviceWindow() {
		// 添加设备框
		View viewArea = getLayoutInflater().inflate(R.layout.popup_add_device, null);
		
		// 找到菜单列表 
		m_gvAddList = (GridView) viewArea.findViewById(R.id.gv_addDeviceTable);
		// 去除按下反映
		m_gvAddList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Each cell's position becomes m_nType (position + 1) and also indexes the DeviceName
		// array for the default name.
		AdapterEavsDeviceType adapterZone = new AdapterEavsDeviceType(this);
		m_gvAddList.setAdapter(adapterZone);
		// 绑定菜单事件
		m_gvAddList.setOnItemClickListener(m_itemListener);
		// 实例化控制框
		m_popupAddDevice = new PopupWindow(viewArea, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置弹出动画
		m_popupAddDevice.setAnimationStyle(android.R.style.Animation_InputMethod);
		// Same background setup as the menu popup, so the sheet can be dismissed by touching
		// outside it.
		m_popupAddDevice.setBackgroundDrawable(new BitmapDrawable());
		
		// 设置添加框高度
		Display display = getWindowManager().getDefaultDisplay();
		// Half the display height, cut to int; for example a 1920 px display gives a 960 px sheet.
		double dHeigh = display.getHeight() * 0.5;
		int nHeigh = (int) dHeigh;
		m_popupAddDevice.setHeight(nHeigh);
	}
	
	/**
	 *  初始化区域添加的对话框
	 */
	private void InitPopupAddAreaWindow() {
		// 添加区域框
		View viewArea = getLayoutInflater().inflate(R.layout.popup_add_area, null);
		
		// 找到菜单列表 
		m_gvAddList = (GridView) viewArea.findViewById(R.id.gv_addAreaTable);
		// 去除按下反映
		m_gvAddList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// m_gvAddList is assigned by both popup initialisers; onCreate calls this one first, so
		// after onCreate the field holds the device-type grid.
		AdapterAreaType addListAdapter = new AdapterAreaType(this);
		m_gvAddList.setAdapter(addListAdapter);
		// 绑定菜单事件
		m_gvAddList.setOnItemClickListener(m_itemListener);
		// 实例化控制框
		m_popupAddZone = new PopupWindow(viewArea, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置弹出动画
		m_popupAddZone.setAnimationStyle(android.R.style.Animation_InputMethod);
		m_popupAddZone.setBackgroundDrawable(new BitmapDrawable());
		
		// 设置添加框高度
		Display display = getWindowManager().getDefaultDisplay();
		double dHeigh = display.getHeight() * 0.5;
		int nHeigh = (int) dHeigh;
		// Same half-height rule as the device sheet, e.g. 1280 px tall gives 640 px.
		m_popupAddZone.setHeight(nHeigh);
	}
	
	/** 
	 * 更新区域信息列表
	 */
	private void UpdataAreaAdapter() {
			
		// Table is selected and created on first use, so a new account starts with an empty area
		// table.
		m_db.selectAreaTable(m_strTableArea);
		if(!m_db.tabIsExist(m_strTableArea)){
			m_db.createTable();
		}
		Cursor cur = m_db.fetchAreaAllData();
		// 默认选择第一个区域
		if(cur.moveToNext()) {
			// The first area row becomes the selection, and its channel is pushed to the video
			// view right away.
			m_nAreaNum = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_ID));
			m_nAreaCh = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_AREA_NUM));
			m_strAreaName = cur.getString(cur.getColumnIndex(MaDataBase.KEY_AREA_NAME));
			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
			structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
			structNetInfo.setId(MaSingleton.getSingleton().getAccount().getId());
			structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
			structNetInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
			structNetInfo.setCh(m_nAreaCh);
			m_RealView.setNetInfo(structNetInfo);
		}
		// After reading the first row the cursor is stepped back before the first row, so the
		// adapter sees it from the start; on an empty cursor this also moves from after-last back
		// to before-first.
		cur.moveToPrevious();
		
		Log.d(TAG, "m_nAreaId = " + m_nAreaNum); 
		Log.d(TAG, "count = " + cur.getCount()); 
		// With no areas there is nothing to select, so device actions are blocked by the -1 checks
		// elsewhere.
		if(cur.getCount() == 0) {
			//如果当前没有区域为空，将m_nAreaNum设为-1
			m_nAreaNum = -1;
		} 
		// The adapter is rebuilt even for zero rows, so an empty grid replaces the old one;
		// changeCursor(null) first detaches the old adapter's cursor.
		if(cur != null && cur.getCount() >= 0) {
			String[] from = new String[] {MaDataBase.KEY_ID, MaDataBase.KEY_AREA_NAME, MaDataBase.KEY_AREA_TYPE};
			int[] to = new int[] {R.id.item_icon, R.id.item_name};
			if(m_adapterArea != null)
				m_adapterArea.changeCursor(null);
			m_adapterArea = new AdapterArea(this, R.layout.item_area, cur, from, to);
			m_gvArea.setAdapter(m_adapterArea);
			// Grid width has to follow the new row count, otherwise the cells would not match the
			// number of areas.
			SetAreaWidth();
		}		
	}

	/**
	 * 更新设备信息列表
	 */
	private void UpdataDeviceAdapter() {
		Log.d(TAG, "UpdataAdapter()"); 
		
		// Device table is selected before tabIsExist/createTable so that createTable acts on the
		// device table.
		m_db.selectDeviceTable(m_strTableDevice);
		if(!m_db.tabIsExist(m_strTableDevice)){
			m_db.createTable();
		}
		
		Log.d(TAG, "m_nAreaId = " + m_nAreaNum); 
		// With no area selected the adapter is left as it was; callers that delete the last area
		// clear it themselves.
		if(m_nAreaNum != -1) {			
			Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);		
			
			
			Log.d(TAG, "cur != null" + (cur != null));
			
			if(cur != null) {	
				
				Log.d(TAG, "cur != null1" + cur.getCount());
				
				// device_nums is read from the database, for all areas, only on the first call with
				// an area selected.
				// After that, only the add and delete dialogs change it, and the add dialog relies
				// on it to hide numbers already in use.
				if(this.flag_is_first_update_devices_list){
					// Walks every area row and gathers each device number into device_nums, so
					// numbers are unique across rooms, not just within the current one.
					device_nums = new  ArrayList<String>();
					Log.d(TAG, "cur != null2" + (cur != null));
					m_db.selectAreaTable(m_strTableArea);
					Cursor curArea = m_db.fetchAreaAllData();
					m_db.selectDeviceTable(m_strTableDevice);
					while (curArea.moveToNext()) {
					// Query runs against the device table selected just before the loop, even
					// though the outer cursor came from the area table.
					Cursor curAll = m_db.fetchDeviceWithArea(curArea.getInt(curArea.getColumnIndex(MaDataBase.KEY_ID)));
					while (curAll.moveToNext()) {
						int int_device_num  = curAll.getInt(curAll.getColumnIndex(MaDataBase.KEY_DEVICE_NUM));
						device_nums.add(""+int_device_num);
		                Log.d(TAG, "设备号码已存在："+int_device_num);

					}
						curAll.close();
					}
					curArea.close();
					// The cursor is rewound before the adapter is built from it.
					cur.moveToFirst();
					this.flag_is_first_update_devices_list = false;
					for (int i = 0; i < device_nums.size(); i++) {
						System.out.print("device_nums" + device_nums.get(i));			
					}
				}
				
				if(device_nums!= null ){
					Log.d(TAG, "device_nums.size()"+device_nums.size());
				}
		
				// Four columns are bound but only three views are listed; AdapterDeviceEavs
				// receives both arrays and decides how they are used.
				String[] from = new String[] {MaDataBase.KEY_DEVICE_TYPE , MaDataBase.KEY_DEVICE_NAME ,
											  MaDataBase.KEY_DEVICE_NUM , MaDataBase.KEY_DEVICE_STATUS };
				int[] to = new int[] {R.id.tv_name, R.id.btn_ctrl, R.id.btn_refresh};
				if(m_adapterDeviceEavs != null)
					m_adapterDeviceEavs.changeCursor(null);
				m_adapterDeviceEavs = new AdapterDeviceEavs(this, R.layout.item_device_eavs, cur, from, to);
				//设备信息列表(纵向列表)按钮监听
				m_adapterDeviceEavs.setListener(new AdapterListener() {

					@Override
					public void onAdapterCallBack(int type, int index) {
						// Row callbacks: type 0 turns device index off, type 1 turns it on, type 2
						// asks for its current status. Each one records m_nIndex first so the
						// reply can be written to the right row.
						if(type == 0) {
							// 发送关信息
							m_nIndex = index;
							m_nStatus = 0;
							SendToServer(CMD_CTRL_DEVICE, index, 0);
						} else if(type == 1) {
							// 发送开信息
							m_nIndex = index;
							m_nStatus = 1;
							SendToServer(CMD_CTRL_DEVICE, index, 1);
						} else if(type == 2) {
							// 发送刷新信息
							m_nIndex = index;
							Log.d(TAG,"CMD_GET_DEVICE index = "+index);
							SendToServer(CMD_GET_DEVICE, index, 0);
						}

					}});
				m_lvDevice.setAdapter(m_adapterDeviceEavs);
	    	}
		} else {
			Log.d(TAG, "No this Area"); 
		}		
	}

	/**
	 * 发送数据至服务器
	 */
	private void SendToServer(final int commond, final int num, final int status) {
		// Runs the NetManage call off the UI thread. Its return value is not used; results come
		// back as messages to m_handler.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Object doInBackground( Object... params) {
				// A refresh sends only the device number; the reported status arrives later in
				// case 39681 as msg.arg1.
				if(commond == CMD_GET_DEVICE)
					return NetManage.getSingleton().getSwitchStatus(m_handler, num);
				else
					Log.e("setSwitchStatus", num+":"+status);
					return NetManage.getSingleton().setSwitchStatus(m_handler, num, status);
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 设置各按钮响应时间 
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One click listener serves all top-bar buttons and branches on view id.
			switch(v.getId()) {
				case R.id.btn_ctrl: 
					// Menu drops down just below the control button.
					m_popupCtrl.showAsDropDown(m_btnCtrl, 0, 0);				
					break;
					
				case R.id.btn_refresh:
					// Asks NetSingleton to refresh all areas, passing the same m_handler.
					NetSingleton.getSingleton().refreshAllArea(m_handler);
					break;
					
				case R.id.btn_back: 
					// Closing plays the slide-back transition right after finish.
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
					
			}
		}
	};
	
	/**
	 * 设备列表点击事件，切换开关状态
	 */
	AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			// 发送开关状态给服务器。
			Cursor cursor = (Cursor)parent.getItemAtPosition(position);
			// The row under the tap gives the device number and its stored status; the request
			// asks for the opposite status, e.g. a stored 0 sends 1 and any non-zero value sends
			// 0.
			String strUserNum = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
			int num = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NUM));
			int status = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
			Intent intent = new Intent();
			if(status == 0)
				status = 1;
			else
				status = 0;
			// Stored so that case 43264 knows which row and which new status to write when the
			// server confirms.
			m_nIndex = num;
			m_nStatus = status;
			SendToServer(CMD_CTRL_DEVICE, num, status);
		 }			
	};

	/**
	 * GridView setOnItemClickListener
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			// This listener is shared by the area grid, the control menu and both add-type grids,
			// so the parent's id picks the branch.
			switch (parent.getId()) {
			case R.id.gv_area:
				// 切换选中的房间区域
				Cursor cursorArea = (Cursor)parent.getItemAtPosition(position);
				// Both the row id and the channel are read: the id keys device queries, the
				// channel tunes the video view.
				m_nAreaNum = cursorArea.getInt(cursorArea.getColumnIndex(MaDataBase.KEY_ID));
				m_nAreaCh = cursorArea.getInt(cursorArea.getColumnIndex(MaDataBase.KEY_AREA_NUM));
				m_strAreaName = cursorArea.getString(cursorArea.getColumnIndex(MaDataBase.KEY_AREA_NAME));
				// The stream is stopped before the channel changes, so the old channel's video
				// does not keep playing under the new area.
				m_RealView.stopPlayReal();
				
				StructNetInfo structNetInfo = new StructNetInfo();
				structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
				structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
				structNetInfo.setId(MaSingleton.getSingleton().getAccount().getId());
				structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
				structNetInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
				structNetInfo.setCh(m_nAreaCh);
				m_RealView.setNetInfo(structNetInfo);
				// Highlight and device list both follow the new area id.
				m_adapterArea.setSelect(m_nAreaNum);
				m_adapterArea.notifyDataSetChanged();
				// 更新列表
				UpdataDeviceAdapter();							
				break;

			case R.id.lv_menu:
				// 添加 
				if(position == 0) {
					// Sheet is anchored to the bottom of the area layout and slides up with the
					// input-method animation set in InitPopupAddAreaWindow.
					m_popupAddZone.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
				}
				// Devices need an area to belong to, so with m_nAreaNum at -1 the user is asked to
				// add an area first.
				if(position == 1) {
					if(m_nAreaNum != -1)
						m_popupAddDevice.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
					else
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();
				}
				//查找设备
				if(position == 2) {
					// Lists only the selected area's devices, using the same -1 guard as adding.
					if(m_nAreaNum != -1)
						CreatDialog(DIALOG_LIST_DEVICE, 0, null);
					else
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();
				}
				// 视频
				if (position == 3) {
					// Toggles the pane; hiding it also stops any running stream so no video plays
					// out of sight.
					if(m_nAreaNum != -1){
						if(m_bIsShowVideo){
							m_layoutVideo.setVisibility(View.GONE);
							if (m_RealView.isPlay())
								m_RealView.stopPlayReal();
							m_bIsShowVideo = false;
						} else {
							m_layoutVideo.setVisibility(View.VISIBLE);
							m_bIsShowVideo = true;
						}
					}
					else
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();
				}
				// 隐藏菜单
				m_popupCtrl.dismiss();				
				break;
				
			case R.id.gv_addAreaTable:
				// 添加区域
				m_nAreaType = position + 1;
				// Position is stored as m_nAreaType (position + 1) and also indexes the AreaName
				// array for the default name in DIALOG_ADD_AREA.
				CreatDialog(DIALOG_ADD_AREA, position, null);
				break;
				
			// Picking an appliance type stores position + 1 in m_nType and opens the
			// number-picking dialog, where the device is actually added.
			case R.id.gv_addDeviceTable:
				// 添加设备信息
				m_nType = position + 1;	
				// 弹出选择设备号码的对话框
				CreatDialog(DIALOG_ADD_DEVICE2, position, null);	
				break;
			}
		}
	 }; 
	
	 /**
	  * 长按删除区域或设备
	  */
	 AdapterView.OnItemLongClickListener m_itemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			// Long presses on areas and on devices open confirmation dialogs built from the
			// pressed row's cursor.
			switch (parent.getId()) {
			case R.id.gv_area:
				// 删除区域
				Cursor cursorArea = (Cursor)m_gvArea.getItemAtPosition(position);
				CreatDialog(DIALOG_DEL_AREA, 0, cursorArea);					
				break;
			case R.id.lv_device:
				Cursor cursorDevice = (Cursor)m_lvDevice.getItemAtPosition(position);
				// Type is read from the row but not passed on; the dialog itself reads id, number
				// and name.
				int nType = cursorDevice.getInt(cursorDevice.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
				CreatDialog(DIALOG_DEL_DEVICE, 0, cursorDevice);
				break;
			}
			// Returning true consumes the long press, so the normal item click does not fire as
			// well.
			return true;
		}
		 
	 };

	/**
	 * creat Dialog
	 */
	public void CreatDialog(int nType, int nPosition, final Cursor cursor) {
		// One builder per call. Each case fills it in, and all cases share the show at the end,
		// apart from the early return when no device numbers are left.
		final MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		switch(nType) {
			case DIALOG_ADD_AREA:
				final View dialogArea = inflater.inflate(R.layout.dialog_area_eavs, null);
				builder.setTitle(R.string.all_input);				
				final EditText editArea = (EditText) dialogArea.findViewById(R.id.edt_areaName);
				// nPosition must be within the AreaName array, because it comes straight from the
				// area-type grid position.
				editArea.setText(getResources().getStringArray(R.array.AreaName)[nPosition]);
				final EditText editCh =  (EditText) dialogArea.findViewById(R.id.edt_areaCh);
				builder.setView(dialogArea);
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 获取用户输入的内容
						String strArea = editArea.getText().toString().trim();
						// The channel is typed one-based and stored zero-based: blank becomes "1"
						// and is stored as 0, "3" is stored as 2. Non-numeric text makes parseInt
						// throw NumberFormatException.
						String channel = editCh.getText().toString().trim();
						if(channel.equals("")){
							channel = "1";
						}
						// An empty name closes the dialog without inserting anything; the reason
						// only goes to the log.
						if(!strArea.equals("")){
							AreaInfo areaInfo = new AreaInfo();
							areaInfo.setAreaNum(Integer.parseInt(channel) - 1);
							areaInfo.setAreaName(strArea);
							areaInfo.setAreaType(m_nAreaType);
							// 插入数据库
							m_db.selectAreaTable(m_strTableArea);
							m_db.insertAreaData(areaInfo);
							// The last row is taken to be the one just inserted, and it becomes
							// the selected area.
							Cursor cur = m_db.fetchAreaAllData();
							cur.moveToLast();
							m_nAreaNum = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_ID));
							m_nAreaCh = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_AREA_NUM));
							m_strAreaName = strArea;
							m_RealView.stopPlayReal();
							StructNetInfo structNetInfo = new StructNetInfo();
							structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
							structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
							structNetInfo.setId(MaSingleton.getSingleton().getAccount().getId());
							structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
							structNetInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
							structNetInfo.setCh(m_nAreaCh);
							m_RealView.setNetInfo(structNetInfo);
							m_adapterArea.setSelect(m_nAreaNum);
							// The fresh cursor replaces the old one in the adapter, and
							// SetAreaWidth widens the grid by one cell.
							m_adapterArea.changeCursor(cur);					
							m_adapterArea.notifyDataSetChanged();
							SetAreaWidth();
							// 更新列表
							UpdataDeviceAdapter();			
						} else {
							Log.d(TAG, "Please input name");
						}
						dialog.cancel();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});							
				break;
				
			case DIALOG_DEL_AREA:
				// The row is read when the dialog is opened, not when the button is pressed.
				final int delAreaId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
				builder.setTitle(R.string.all_tips);
				//删除区域温馨提示
					builder.setMessage(getString(R.string.all_del)+ 
							  cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_AREA_NAME)));
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Value was captured when the dialog opened, since the row cursor may have
						// moved by the time the button is pressed.
						int areaId = delAreaId;
						// 删除数据库
						m_db.selectAreaTable(m_strTableArea);
						// Area row goes first; the area cursor is fetched now, while the area
						// table is still selected.
						m_db.deleteData(areaId);
						Cursor cur = m_db.fetchAreaAllData();
						// 删除此区域后，同时删除区域设备信息
						m_db.selectDeviceTable(m_strTableDevice);
						// Numbers of this area's devices are released from device_nums before the
						// rows are deleted, so they can be picked again in DIALOG_ADD_DEVICE2.
						Cursor curDev = m_db.fetchDeviceWithArea(areaId);
						while(curDev.moveToNext()) {
							if(device_nums != null)
								device_nums.remove(curDev.getInt(curDev.getColumnIndex(MaDataBase.KEY_DEVICE_NUM))+"");
						}
						curDev.close();
						m_db.deleteDeviceData(areaId);
						
						// If the viewed area was removed, both lists are reloaded from the
						// database and the first remaining area (or none) becomes the selection.
						if(m_nAreaNum == areaId) {
							// 如果正在查看的区域被删除，那么正在查看的区域根据数据库数据默认显示
							cur.close();
							UpdataAreaAdapter();
							UpdataDeviceAdapter();
							// With no area left UpdataDeviceAdapter returns early, so the deleted
							// devices are cleared here.
							if(m_nAreaNum == -1 && m_adapterDeviceEavs != null)
								m_adapterDeviceEavs.changeCursor(null);
							
						} else {
							// Another area was removed, so the selection stays; only the grid's
							// cursor and width change.
							m_adapterArea.changeCursor(cur);					
							m_adapterArea.notifyDataSetChanged();
							// 更新列表
							UpdataDeviceAdapter();
							SetAreaWidth();
						}
						dialog.cancel();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				break;
				
			case DIALOG_ADD_DEVICE:
				
				final View dialogDevice = inflater.inflate(R.layout.dialog_device_eavs, null);
				final EditText editDevice2 = (EditText) dialogDevice.findViewById(R.id.edt_deviceName);
				// nPosition indexes the DeviceName array for the pre-filled name.
				editDevice2.setText(getResources().getStringArray(R.array.DeviceName)[nPosition]);
				builder.setTitle(R.string.all_input);
				builder.setView(dialogDevice);
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 获取用户输入的内容
						EditText editAddr = (EditText) dialogDevice.findViewById(R.id.edt_deviceAddr);
						String strAddr = editDevice2.getText().toString().trim();
						if(m_nAreaNum != -1) {	
							// An empty address only logs and closes the dialog. Non-numeric text
							// makes Integer.valueOf throw NumberFormatException.
							if(editAddr.getText().length() == 0) {
								Log.d(TAG, "Device addr wrong");
							} else {
								if(!strAddr.equals("")){
									int nAddr = Integer.valueOf(editAddr.getText().toString());
									DeviceInfo deviceInfo = new DeviceInfo();
									deviceInfo.setElecType(m_nType);
									deviceInfo.setDeviceName(strAddr);
									deviceInfo.setAreaNum(m_nAreaNum);
									// 插入数据库
									m_db.selectDeviceTable(m_strTableDevice);
									// The address typed here is stored as the device number as
									// entered. This path does not record it in device_nums.
									m_db.insertDeviceData(deviceInfo, m_strAreaName, nAddr);
									// 更新列表
									if(m_adapterDeviceEavs == null)
										UpdataDeviceAdapter();
									else {
										// Once the adapter exists, a new cursor for the current
										// area is enough; otherwise UpdataDeviceAdapter builds the
										// adapter.
										Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);
										m_adapterDeviceEavs.changeCursor(cur);					
										m_adapterDeviceEavs.notifyDataSetChanged();
									}			
								} else {
									Log.d(TAG, "Device name wrong");
								}
							}
						}
						else
							Toast.makeText(MaHallEavsActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();									
					dialog.cancel();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				break;
			//选择设备号码后添加设备
			case DIALOG_ADD_DEVICE2:

				final View dialogDevice1 = inflater.inflate(R.layout.dialog_add_device2, null);  
				final EditText editDevice1 = (EditText) dialogDevice1.findViewById(R.id.edt_deviceName);
				final ListView deviceNumList = (ListView)dialogDevice1.findViewById(R.id.lv_device_num);
				final ArrayList<String> numArray= new ArrayList<String>();

				
				if(device_nums!= null ){
					Log.e("device_nums.size()", "device_nums.size()"+(device_nums==null)+device_nums.size());
				}
		  		// Offers device numbers 1 to 32 except 8 (index 7), hiding any zero-based number
		  		// already in device_nums. Example: with {"0","2"} taken the list reads 2, 4, 5, 6,
		  		// 7, 9 ... 32, which is 29 entries.
		  		for (int i = 0; i < 32; i++) {
	  				//跳过第8号设备
	  				if(i==7){
	  					continue;
	  				}
	  				
		        	boolean flag=false;
		            if(device_nums!= null ){
			        for(int j=0 ;j<device_nums.size();j++){
			        	if(i==Integer.valueOf(device_nums.get(j))){
			        		flag=true;
			        		Log.d(TAG, "已经存在的设备号码：：："+device_nums.get(j));
			        	}	
			            }
		            }
		        	if(!flag){
		        		System.out.println("设备"+i);
		        		// Shown one-based; the click handler subtracts 1 before storing.
		        		numArray.add((i+1)+"");
		        	}
	        	
	        }		  		
		  		// When every offered number is taken, a toast is shown and the method returns
		  		// before the dialog is created.
		  		if(numArray.size()==0){
		  			Toast.makeText(getApplicationContext(), "您添加的设备数量已经达到上限！", Toast.LENGTH_LONG).show();
		  			return;
		  		}
		  		deviceNumList.setAdapter(new AdapterMenuText(this, numArray.toArray(new String[0])));
		  		
		  		deviceNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
						EditText editAddr = (EditText) dialogDevice1.findViewById(R.id.edt_deviceAddr);
						String strAddr = editDevice1.getText().toString().trim();
						if(m_nAreaNum != -1) {	
							if(!strAddr.equals("")){
								DeviceInfo deviceInfo = new DeviceInfo();
								deviceInfo.setElecType(m_nType);
								deviceInfo.setDeviceName(strAddr);
								deviceInfo.setAreaNum(m_nAreaNum);
								// 插入数据库
								m_db.selectDeviceTable(m_strTableDevice);
								// The picked label minus 1 becomes the stored device number, e.g.
								// "9" is stored as 8. The same value is added to device_nums so it
								// is hidden next time.
								m_db.insertDeviceData(deviceInfo, m_strAreaName, Integer.valueOf(numArray.get(position))-1);
								if(device_nums!= null ){
									device_nums.add((Integer.valueOf(numArray.get(position))-1)+"");
								}else{
									device_nums= new ArrayList<String>();
									device_nums.add((Integer.valueOf(numArray.get(position))-1)+"");

								}
								
								
								// 更新列表
								if(m_adapterDeviceEavs == null)
									UpdataDeviceAdapter();
								else {
									Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);
									m_adapterDeviceEavs.changeCursor(cur);					
									m_adapterDeviceEavs.notifyDataSetChanged();
								}			
							} else {
								Log.d(TAG, "Device name wrong");
							}
						}
						else
							Toast.makeText(MaHallEavsActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();									
					// The list click has no DialogInterface, so the dialog is closed through the
					// builder.
					builder.cancele();
					
					}
		  		});

				
				editDevice1.setText(getResources().getStringArray(R.array.DeviceName)[nPosition]);
				
				builder.setTitle(R.string.all_input);
				builder.setView(dialogDevice1);

				break;
				
			case DIALOG_DEL_DEVICE:
				// Row id and device number are captured now, while the long-pressed cursor still
				// points at this row.
				final int delDeviceId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
				final int delDeviceNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NUM));
				builder.setTitle(R.string.all_tips);
				//删除设备温馨提醒
				builder.setMessage(getString(R.string.all_del)+ " " + cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)));
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int deviceId = delDeviceId;
						// 释放该设备号码，使其可以再次添加
						int deviceNum = delDeviceNum;
						// Releases the number so DIALOG_ADD_DEVICE2 offers it again.
						if(device_nums!= null && 
								device_nums.contains(deviceNum+"") ){
							device_nums.remove(deviceNum+"");
						}
						// 删除数据库
						m_db.selectDeviceTable(m_strTableDevice);
						// The row is deleted by its row id in the device table that was just
						// selected, and the list is rebound to the current area.
						m_db.deleteData(deviceId);
						Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);
						m_adapterDeviceEavs.changeCursor(cur);					
						m_adapterDeviceEavs.notifyDataSetChanged();

						
						dialog.cancel();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				break;
			case DIALOG_LIST_DEVICE:
				// With zero rows the cursor is closed and no title or items are set, but the
				// builder is still shown at the end.
				Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);	
				int count = cur.getCount();
				if(count == 0)
					cur.close();
				if(count > 0) {
					int i = 0;
					String[] items = new String[count];
					if(cur != null){
						while(cur.moveToNext()){
							int num = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEVICE_NUM)); 
							String name = cur.getString(cur.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
							// Each entry shows the stored zero-based number, e.g. a device added
							// as "5" named Lamp reads "Lamp    -- >    4".
							items[i] = name +"    -- >    "  + String.valueOf(num);
							i++;
						}
						cur.close();
					}	
					builder.setTitle(R.string.device_list);
	
					builder.setItems(items, new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int which) 
					    {						        
					    }
					});					
				}
			default:
				break;
		}
		
		// Shown for every case, including the empty-list case of DIALOG_LIST_DEVICE.
		builder.create().show();
	}
	
	/**
	 * 设置区域大小
	 */
	private void SetAreaWidth() {
		// 根据item宽度设置gridview宽度
		int nWidth = DensityUtil.dip2px(this, AREA_ITEM_WIDTH);

        // Grid is as wide as all cells side by side, e.g. 3 areas at 80 dp on a 2.0 density screen
        // give 3 × 160 = 480 px, in one row of 3 columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_adapterArea.getCount() * nWidth, LayoutParams.WRAP_CONTENT);

        m_gvArea.setLayoutParams(params);
        m_gvArea.setColumnWidth(nWidth);
        m_gvArea.setStretchMode(GridView.NO_STRETCH);  
        m_gvArea.setNumColumns(m_adapterArea.getCount());
	}
	
	/**
	 * 重启恢复视频
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume called.");
		// Resumes only a stream that onStop paused, not one the user stopped.
		if(m_RealView.isPause())
			m_RealView.startRealPlay();
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop called.");
		// Pauses a running stream when the screen is hidden, so onResume can pick it up again.
		if(m_RealView.isPlay())
			m_RealView.pauseSubVideo();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory called.");
		// RealView is released before the activity itself is torn down.
		m_RealView.destroy();
		super.onDestroy();
	}

	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			
			// Message codes come from NetManage replies; each case updates the device table and
			// then rebinds m_adapterDeviceEavs to the current area.
			switch (msg.what) {

			//查询单个开关状态的结果
			case 39681:
				Log.d(TAG, "ack = " + msg.arg1 + ", status = " + msg.arg2);
				// arg2 is the result (0 success) and arg1 is the reported status, written to the
				// device recorded in m_nIndex by the refresh callback.
				if(msg.arg2 == 0) {
					// 成功
					m_db.selectDeviceTable(m_strTableDevice);
					m_db.updateDeviceData(m_nIndex, msg.arg1);
					Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);
					m_adapterDeviceEavs.changeCursor(cur);					
					m_adapterDeviceEavs.notifyDataSetChanged();					
					Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_refresh_success), Toast.LENGTH_SHORT).show();
				} else {
					// 失败
					Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_refresh_fail), Toast.LENGTH_SHORT).show();
				}
				break;
				
			//设置开关状态的结果
			case 43264:
				Log.e("CMD_S_AUTOSWCTL", ":" + msg.arg1);
				if(msg.arg1 == 0) {
					// 成功
					m_db.selectDeviceTable(m_strTableDevice);
					// The status written is the one that was requested (m_nStatus), not one read
					// back from the reply; arg1 only says whether the request worked.
					boolean updateTmp = m_db.updateDeviceData(m_nIndex, m_nStatus);
					Log.e("updateDeviceData", m_nIndex+":"+m_nStatus+updateTmp);
					Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);
					// The adapter is told that this change came from the user before it is given
					// the new cursor.
					m_adapterDeviceEavs.setUser_ctrl(true);
					m_adapterDeviceEavs.changeCursor(cur);					
					m_adapterDeviceEavs.notifyDataSetChanged();		
					if(m_nStatus == 1)
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_open_success), Toast.LENGTH_SHORT).show();	
					else
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_close_success), Toast.LENGTH_SHORT).show();	
						
				} else {
					// 失败
					if(m_nStatus == 1)
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_open_fail), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(MaHallEavsActivity.this, getString(R.string.device_close_fail), Toast.LENGTH_SHORT).show();
				}
				break;
				
			//返回所有开关参数，同步到数据库
			case 37121:
				if(msg.obj != null){
					// Replies with no object are ignored. Otherwise the current area's devices are
					// synced from the switch array.
					structAutoSwch = (StructAutoSwch)msg.obj;
					m_db.selectDeviceTable(m_strTableDevice);
					Cursor cur = m_db.fetchDeviceWithArea(m_nAreaNum);		
					while(cur.moveToNext()){
						int num = cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEVICE_NUM));
						// The device's zero-based number is used directly as the index into
						// getSwitchPara(), so device "5" (stored 4) reads element 4. A non-empty
						// name from the device also replaces the stored name.
						if(structAutoSwch.getSwitchPara()[num].getName().length() > 0)
							m_db.updateDeviceDataName(num, structAutoSwch.getSwitchPara()[num].getStatus(), structAutoSwch.getSwitchPara()[num].getName());
						else
							m_db.updateDeviceData(num, structAutoSwch.getSwitchPara()[num].getStatus());
					}
					
					
					cur.moveToFirst();
					cur.close();
					// The cursor is closed and the list is rebuilt from the updated table.
					UpdataDeviceAdapter();
				}
				Log.e("mahallacitivity_handler recv", "mahallacitivity_handler");
				break;
			}
		}
	};
	
    /**
     * 弹出设备下线对话框
     */
    public void ShowOffLineDialog() {
    	// The only button closes the activity, since the screen needs the device online.
    	MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	final View dialogArea = inflater.inflate(R.layout.dialog_area, null);
    	builder.setTitle(R.string.all_tips);
    	builder.setMessage(R.string.all_offline);
    	builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
    	
    	builder.create().show();
    }

    /**
     * 弹出无权限对话框
     */
    public void ShowNoPermissDialog() {
    	// Same closing dialog as the offline case, shown when the permission check in onCreate
    	// fails.
    	MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	final View dialogArea = inflater.inflate(R.layout.dialog_area, null);
    	builder.setTitle(R.string.all_tips);
    	builder.setMessage(R.string.all_no_permiss);
    	builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
    	
    	builder.create().show();
    }

}
