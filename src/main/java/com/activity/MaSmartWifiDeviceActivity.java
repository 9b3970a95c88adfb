/*
 * Shows the user's areas as a single-row grid and lists the devices of the selected area, and lets
 * the user add or delete areas and devices and send control commands to devices. Area and device
 * lists are requested through NetManage, and every reply comes back to m_Handler, which rebuilds
 * the adapters from the lists cached in SmartDeviceManage. The menu popup opens the add-area or
 * add-device popups, and those, long presses and device-row callbacks all end in CreatDialog.
 * State is shared through m_s32AreaPos (selected area), m_s32DeviceType (chosen device type) and
 * m_strScanDeviceId (id returned by the scan screen). The device list can only be built after the
 * area adapter exists, because the area number comes from the selected area.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adapter.AdapterAreaMenu;
import com.adapter.AdapterSmartArea;
import com.adapter.AdapterSmartAreaType;
import com.adapter.AdapterSmartDevice;
import com.adapter.AdapterSmartDeviceType;
import com.adapter.AdapterSmartListener;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.SmartDeviceManage;
import com.tech.struct.StructArea;
import com.tech.struct.StructDevice;
import com.tech.struct.StructDocument;
import com.util.DensityUtil;

/**
 * 类描述：[智能设备管理]
 */
public class MaSmartWifiDeviceActivity extends MaBaseActivity{

	/**
	 * Log tag built from the runtime class name with a "smart_" prefix.
	 */
	private final String TAG = "smart_"+getClass().getSimpleName();
	/**
	 * The dialog type values 0 to 3 match the literal case labels inside CreatDialog, so these
	 * constants and those cases must change together.
	 */
	private final int DIALOG_ADD_AREA = 0;
	private final int DIALOG_DEL_AREA = 1;
	private final int DIALOG_ADD_DEVICE = 2;
	private final int DIALOG_DEL_DEVICE = 3;
	private final int DIALOG_SEARCH_DEVICE = 4;
	/**
	 * Width of one area cell in dp; SetAreaWidth converts it to pixels and multiplies it by the
	 * area count.
	 */
	private final int AREA_ITEM_WIDTH = 80;
	/**
	 * Request code for the scan screen; onActivityResult only handles results carrying this code.
	 */
	private final int ACTIVITY_REQ_CODE = 1;
	private final int ACTIVITY_CONNECT_WIFI = 2;
	private Button m_btnMenu;
	private LinearLayout m_layoutArea;
	private GridView m_gvArea;
	private ListView m_lvDevice;
	private AdapterSmartArea m_adapterSmartArea;
	private AdapterSmartDevice m_adapterSmartDevice;
	private PopupWindow m_popupMenu,m_popupAddZone,m_popupAddDevice;
	private ListView m_lvMenu;
	/**
	 * Both popup init methods assign this field, so after onCreate it refers to the add-device
	 * grid.
	 */
	private GridView m_gvAddList;
	/**
	 * Filled from the scan result's "DID" extra. It prefills the address field for device type 1
	 * and is passed on to the Wi-Fi connect screen, and it is null until a scan returns.
	 */
	private String m_strScanDeviceId;

	/**
	 * Index of the selected area in the area grid. It survives adapter rebuilds and is reset to 0
	 * when an area is deleted.
	 */
	private int m_s32AreaPos = 0;
	/**
	 * Last dialog shown by CreatDialog, kept so the scan row can close it before leaving this
	 * screen.
	 */
	private Dialog m_dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_smart_device);
		
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
		m_btnMenu = ButtonUtil.setButtonListener(this, R.id.btn_menu, m_listener);

		m_layoutArea = (LinearLayout)this.findViewById(R.id.layout_area);
		m_gvArea = (GridView)this.findViewById(R.id.gv_area);
		m_gvArea.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_gvArea.setOnItemClickListener(m_itemListener);
		m_gvArea.setOnItemLongClickListener(m_itemLongListener);
		m_lvDevice = (ListView)this.findViewById(R.id.lv_device);

		InitPopupMenuWindow();
		InitPopupAddAreaWindow();
		InitPopupAddDeviceWindow();
		
		// Both replies arrive asynchronously on m_Handler, in either order. A DevList reply that
		// arrives first does nothing, because UpdataDeviceAdapter returns while no area adapter
		// exists.
		NetManage.getSingleton().reqAreaList(m_Handler);
		NetManage.getSingleton().reqDevList(m_Handler);		
	}
	
	private void InitPopupMenuWindow(){
		View popupWindow = getLayoutInflater().inflate(R.layout.popup_area_menu, null);
		m_lvMenu = (ListView)popupWindow.findViewById(R.id.lv_menu);

		AdapterAreaMenu adapterAreaMenu = new AdapterAreaMenu(this, R.array.AreaMenuWifi);
		m_lvMenu.setAdapter(adapterAreaMenu);
		m_lvMenu.setOnItemClickListener(m_itemListener);

        m_popupMenu = new PopupWindow(popupWindow);  
        m_popupMenu.setFocusable(true);
		// Measuring with UNSPECIFIED gives the menu its natural size, so the popup width can be
		// taken from the measured layout below.
		m_popupMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		LinearLayout layoutMenu = (LinearLayout)popupWindow.findViewById(R.id.layout_menu);
        m_popupMenu.setWidth(layoutMenu.getMeasuredWidth());
        m_popupMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        m_popupMenu.setOutsideTouchable(true);  
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup close it.
        m_popupMenu.setBackgroundDrawable(new BitmapDrawable()); 		
	}

	private void InitPopupAddAreaWindow(){
		View popupWindow = getLayoutInflater().inflate(R.layout.popup_add_area, null);
		m_gvAddList = (GridView)popupWindow.findViewById(R.id.gv_addAreaTable);
		
		m_gvAddList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		AdapterSmartAreaType adapterSmartAreaType = new AdapterSmartAreaType(this);
		m_gvAddList.setAdapter(adapterSmartAreaType);
		m_gvAddList.setOnItemClickListener(m_itemListener);		

        // The fourth argument makes the popup focusable; it slides up from the bottom with the
        // input-method animation.
        m_popupAddZone = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        m_popupAddZone.setAnimationStyle(android.R.style.Animation_InputMethod);
        m_popupAddZone.setBackgroundDrawable(new BitmapDrawable()); 
		Display display = getWindowManager().getDefaultDisplay();
		// The popup is half the display height, for example 960 px on a 1920 px tall display.
		m_popupAddZone.setHeight((int)(display.getHeight()*0.5));
	}

	private void InitPopupAddDeviceWindow(){
		View popupWindow = getLayoutInflater().inflate(R.layout.popup_add_device, null);
		m_gvAddList = (GridView)popupWindow.findViewById(R.id.gv_addDeviceTable);
		m_gvAddList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		AdapterSmartDeviceType adapterSmartDevice = new AdapterSmartDeviceType(this);
		m_gvAddList.setAdapter(adapterSmartDevice);
		m_gvAddList.setOnItemClickListener(m_itemListener);		
		
        m_popupAddDevice = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        m_popupAddDevice.setAnimationStyle(android.R.style.Animation_InputMethod);
        m_popupAddDevice.setBackgroundDrawable(new BitmapDrawable()); 
		Display display = getWindowManager().getDefaultDisplay();
		m_popupAddDevice.setHeight((int)(display.getHeight()*0.5));
	}

	/**
	 * One listener serves four views, told apart by the parent view's id.
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (parent.getId()) {
				case R.id.lv_menu:
					m_popupMenu.dismiss();
					// Row 0 adds an area, row 1 a device.
					if(position==0){
						m_popupAddZone.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
					}
					if(position==1){
						// A device is always added into the current area, so the add-device popup
						// opens only when at least one area exists; otherwise a toast asks the
						// user to add an area.
						if(m_adapterSmartArea!=null && m_adapterSmartArea.getCount()>0){
							m_popupAddDevice.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
						}else{
							Toast.makeText(MaSmartWifiDeviceActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.gv_addAreaTable:
					// The grid position is passed on, and CreatDialog uses position+1 both as the
					// AreaText index and as the area type sent to the server.
					CreatDialog(DIALOG_ADD_AREA, position);
					break;
				case R.id.gv_area:
					// Selecting an area stores the index, moves the highlight and rebuilds the
					// device list for that area.
					m_s32AreaPos = position;
					m_adapterSmartArea.setPos(m_s32AreaPos);
					m_adapterSmartArea.notifyDataSetChanged();
					
					UpdataDeviceAdapter();

					break;
				case R.id.gv_addDeviceTable:
					// Device types are 1-based, so position 0 gives type 1, which CreatDialog
					// treats as the scannable Wi-Fi device.
					m_s32DeviceType = position+1;
					CreatDialog(DIALOG_ADD_DEVICE, position);
					break;
			}
		}
	};

	/**
	 * Returning true consumes the long press, so the normal item click does not also fire and
	 * change the selection.
	 */
	AdapterView.OnItemLongClickListener m_itemLongListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
				case R.id.gv_area:
					CreatDialog(DIALOG_DEL_AREA, position);
					break;
			}
			return true;
		}
	};

	/**
	 * Rebuilds the area grid from the cached list and keeps the stored selection index. It then
	 * resizes the grid and rebuilds the device list, in that order, because the device list reads
	 * the current area from the new adapter.
	 */
	private void UpdataAreaAdapter(){
		m_adapterSmartArea = new AdapterSmartArea(this, SmartDeviceManage.getSingleton().getAreaList());
		m_adapterSmartArea.setPos(m_s32AreaPos);
		m_gvArea.setAdapter(m_adapterSmartArea);
		SetAreaWidth();
		UpdataDeviceAdapter();
	}

	private void UpdataDeviceAdapter(){
		if(m_adapterSmartArea==null)
			return;
		Log.d(TAG, "UpdataDeviceAdapter() = "+m_adapterSmartArea.getCurrentAreaNo());
		
		int s32AreaNo = m_adapterSmartArea.getCurrentAreaNo();
		// A negative area number means no area is selected; the previous device list stays on
		// screen.
		if(s32AreaNo<0)
			return;

		m_adapterSmartDevice = new AdapterSmartDevice(this, SmartDeviceManage.getSingleton().getDeviceList(s32AreaNo),m_adapterSmartListener);
		m_lvDevice.setAdapter(m_adapterSmartDevice);
	}
	
	/**
	 * Called from device rows. The position indexes the current area's device list, which is the
	 * same list the device adapter was built from. A flag of 1 asks for deletion, and any other
	 * flag sends a control command.
	 */
	AdapterSmartListener m_adapterSmartListener = new AdapterSmartListener() {			
		@Override
		public void onAdapterCallBack(int position, int action, int flag) {
			int s32AreaNo = m_adapterSmartArea.getCurrentAreaNo();
			StructDevice stDevice = SmartDeviceManage.getSingleton().getDeviceList(s32AreaNo).get(position);

			if(flag==1){
				CreatDialog(DIALOG_DEL_DEVICE, position);
				return;
			}
			
			// Type 4 devices get the action remapped: 1 becomes 2, 2 becomes 0, 3 becomes 1, and
			// any other value also sends 0. All other device types receive the action unchanged.
			if(stDevice.getType()==4){
				int s32Ctrl = 0;
				if(action==1){
					s32Ctrl = 2;
				}else if(action==2){
					// action 2 keeps s32Ctrl at 0
				}else if(action==3){
					s32Ctrl = 1;
				}
				NetManage.getSingleton().reqCtrlDev(m_Handler, stDevice.getDevNo(), s32Ctrl);
				return;
			}
			
			NetManage.getSingleton().reqCtrlDev(m_Handler, stDevice.getDevNo(), action);
		}
	};

	/**
	 * Lays every area out in one row with one fixed-width column each. For example, if dip2px
	 * turns 80 dp into 160 px, three areas give a 480 px wide grid with 3 columns.
	 */
	private void SetAreaWidth() {
		int areaItemWidth = DensityUtil.dip2px(this, AREA_ITEM_WIDTH);
		int areaListWidth = m_adapterSmartArea.getCount() * areaItemWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(areaListWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_gvArea.setLayoutParams(params);
		m_gvArea.setColumnWidth(areaItemWidth);
		m_gvArea.setStretchMode(GridView.NO_STRETCH);
		m_gvArea.setNumColumns(m_adapterSmartArea.getCount());
	}

	/**
	 * Builds the dialog chosen by s32Type and then always creates, shows and stores it. Depending
	 * on the type, s32Position is an area-type grid index (0), an area list index (1), a
	 * device-type grid index (2) or a device list index (3).
	 */
	public void CreatDialog(int s32Type, final int s32Position) {
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		switch (s32Type) {
			case 0:
				final View view = inflater.inflate(R.layout.dialog_area, null);
				builder.setTitle(R.string.all_input);
				final EditText editArea = (EditText)view.findViewById(R.id.edt_areaName);
				// Position 0 reads AreaText item 1. The same +1 offset is sent as the area type
				// when the dialog is confirmed.
				editArea.setText(getResources().getStringArray(R.array.AreaText)[s32Position+1]);
				builder.setView(view);
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The add-area popup closes before the name check, so an empty name only
						// logs and the user has to reopen the popup.
						m_popupAddZone.dismiss();
						String strName = editArea.getText().toString().trim();
						if(!strName.equals("")){
							NetManage.getSingleton().reqAddArea(m_Handler, s32Position+1, strName, 0);
						}else{
							Log.d(TAG, "Please input name");
						}
					}
				});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				break;
			case 1:
				builder.setTitle(R.string.all_tips);
				builder.setMessage(getString(R.string.area_delete)+" "+SmartDeviceManage.getSingleton().getAreaList().get(s32Position).getName());
				// In both delete dialogs the positive button cancels and the negative button
				// confirms, the reverse of the add dialogs.
				builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setNegativeButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The area is looked up again when the user confirms, using the same index
						// taken when the dialog was built.
						NetManage.getSingleton().reqDeleteArea(m_Handler, SmartDeviceManage.getSingleton().getAreaList().get(s32Position).getAreaNo());
					}
				});
				break;
			case 2:{
				
				View view1;
				LinearLayout layoutCodeScan = null;
				// Only type 1 uses the layout with a scan row; every other type gets the plain
				// name and address layout.
				if(m_s32DeviceType==1){
					view1 = inflater.inflate(R.layout.dialog_device_edit, null);
					layoutCodeScan = (LinearLayout)view1.findViewById(R.id.layout_code_scan);
				}else{
					view1 = inflater.inflate(R.layout.dialog_device, null);
				}
				
				final EditText editDevice = (EditText)view1.findViewById(R.id.edt_deviceName);
				final EditText deviceAddr = (EditText)view1.findViewById(R.id.edt_deviceAddr);
				// Same +1 offset as the add-area dialog: position 0 reads DeviceText item 1.
				editDevice.setText(getResources().getStringArray(R.array.DeviceText)[s32Position+1]);
				if(m_s32DeviceType==1){
					deviceAddr.setText(m_strScanDeviceId);
					if(layoutCodeScan!=null){
						layoutCodeScan.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The scan screen's result comes back to onActivityResult, which
								// reopens this dialog with the scanned id. The popup and this
								// dialog are closed here so they do not stay behind it.
								Intent intent = new Intent(MaSmartWifiDeviceActivity.this,MaMipcaCaptureActivity.class);
								intent.putExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, MaMipcaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
								startActivityForResult(intent, ACTIVITY_REQ_CODE);
								m_popupAddDevice.dismiss();
								if(m_dialog!=null){
									m_dialog.cancel();
								}
							}
						});
					}
				}
				builder.setTitle(R.string.all_input);
				builder.setView(view1);
				builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String strName = editDevice.getText().toString().trim();
						// Both a non-empty name and an address of at least 9 characters are
						// needed; for example, an 8-character address only logs. In every case the
						// popup and the dialog close afterwards.
						if(!strName.equals("") && deviceAddr.getText().length()>=9){
							m_strDefName = strName;
							
							// A type 1 device is not added from here. Its id, type, current area
							// number and name go to the Wi-Fi connect screen, and onResume
							// refetches the device list on return.
							if(m_s32DeviceType==1){
								//need pass DID to wifi connect activity
								Intent intent = new Intent(MaSmartWifiDeviceActivity.this,MaWifiDeviceConnectActivity.class);
								intent.putExtra("DID", m_strScanDeviceId);
								intent.putExtra("DEVICE_TYPE", m_s32DeviceType);
								intent.putExtra("AREA_NO", m_adapterSmartArea.getCurrentAreaNo());
								intent.putExtra("DEF_NAME", m_strDefName);
								startActivity(intent);
								
							}else{
								int s32AreaNo = m_adapterSmartArea.getCurrentAreaNo();
								// Other types are added directly, with the typed address, the type
								// position+1, the name and the current area number.
								NetManage.getSingleton().reqAddDev(m_Handler, deviceAddr.getText().toString(), s32Position+1, strName, s32AreaNo);
							}
						}else{
							Log.d(TAG, "Device name wrong");
						}
						m_popupAddDevice.dismiss();
						dialog.cancel();
					}});
				builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				break;
			}
			case 3:
				builder.setTitle(R.string.all_tips);
				// The area number is read when the dialog is built and captured by the confirm
				// listener, which looks the device up again at confirm time.
				int s32AreaNo = m_adapterSmartArea.getCurrentAreaNo();
				StructDevice stDevice = SmartDeviceManage.getSingleton().getDeviceList(s32AreaNo).get(s32Position);
				builder.setMessage(getString(R.string.device_del)+" "+stDevice.getName());
				builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});                
				builder.setNegativeButton(R.string.all_decided, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						NetManage.getSingleton().reqDeleteDev(m_Handler, 
								SmartDeviceManage.getSingleton().getDeviceList(s32AreaNo).get(s32Position).getDevNo());
					}
				});
				break;
		}
		m_dialog = builder.create();
		m_dialog.show();
	}

	/**
	 * 1-based device type picked in the add-device grid. It stays 0 until the first pick, and
	 * onActivityResult checks for a value above 0.
	 */
	private int m_s32DeviceType;
	private String m_strDefName;
	/**
	 * Handles replies to the NetManage requests. Message 41222 carries a StructDocument whose
	 * label names the finished request; any other code is only logged. Every handled case returns
	 * false.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
				case 41222:{
					StructDocument stDocument = (StructDocument)msg.obj;

					// A document without a label is ignored.
					if(stDocument.getLabel()==null)
						return false;

					Log.d(TAG, "stDocument.getLabel() = "+stDocument.getLabel());
					if(stDocument.getLabel().equals("AreaList")){
						UpdataAreaAdapter();
					}
					else if(stDocument.getLabel().equals("AddArea")){
						UpdataAreaAdapter();
					}
					else if(stDocument.getLabel().equals("DevList")){
						// The device list is rebuilt from the cached lists for the currently
						// selected area.
						UpdataDeviceAdapter();
					}
					else if(stDocument.getLabel().equals("AddDev")){
						UpdataDeviceAdapter();
					}
					else if(stDocument.getLabel().equals("DelArea")){
						// Deleting an area refetches both lists, because the selected area and its
						// devices come from the area list. The first area becomes the selected one.
						m_s32AreaPos = 0;
						NetManage.getSingleton().reqAreaList(m_Handler);
						NetManage.getSingleton().reqDevList(m_Handler);
					}
					else if(stDocument.getLabel().equals("DelDev")){
						// After a device is deleted, the list is refetched; the resulting DevList
						// reply rebuilds the view.
						NetManage.getSingleton().reqDevList(m_Handler);					
					}
					
					break;
				}
				default:
					Log.e(TAG,"CMD = " + msg.what);
					break;
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		// Refetches devices every time the screen returns, for example after the Wi-Fi connect
		// screen. On first start this adds to the request already made in onCreate.
		NetManage.getSingleton().reqDevList(m_Handler);	
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == Activity.RESULT_OK&&requestCode == ACTIVITY_REQ_CODE){
			// The dialog is reopened with the type turned back into a grid position, so type 1
			// gives position 0, and the address field is prefilled with the new id.
			m_strScanDeviceId = intent.getStringExtra("DID");
			if(m_s32DeviceType>0){
				CreatDialog(DIALOG_ADD_DEVICE, m_s32DeviceType-1);
			}
		}
	}
	
	/**
	 * Back closes the screen with a slide animation, and the menu button drops the menu popup
	 * below itself.
	 */
	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back:
					MaSmartWifiDeviceActivity.this.finish();
					MaSmartWifiDeviceActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.btn_menu:
					m_popupMenu.showAsDropDown(m_btnMenu, 0, 0);
					break;
			}
		}
	};
}
