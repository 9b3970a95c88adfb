/*
 * Manages areas and the smart devices inside them: a one-row grid of areas on top and, below it, a
 * list of the devices in the selected area. onCreate builds three popups and requests the area and
 * device lists. Replies reach m_Handler as labelled documents; the handler rebuilds adapters from
 * the data held by SmartDeviceManage. The menu popup opens either an area-type grid or a
 * device-type grid, or the smoke switch screen. A tap in a type grid opens CreatDialog, whose
 * confirm button sends an add request. Control taps in device rows come back through
 * m_adapterSmartListener and become reqCtrlDev calls.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.activity.settings.SettingSmokeSwitchActivity;
import com.adapter.AdapterAreaMenu;
import com.adapter.AdapterSmartArea;
import com.adapter.AdapterSmartAreaType;
import com.adapter.AdapterSmartDevice;
import com.adapter.AdapterSmartDeviceType;
import com.adapter.AdapterSmartListener;
import com.android.ButtonUtil;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.SmartDeviceManage;
import com.network.MaSingleton;
import com.tech.struct.StructDevice;
import com.tech.struct.StructDocument;
import com.util.DensityUtil;

public class MaSmartDeviceActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private LinearLayout m_layoutArea;
	private GridView m_gvArea;
	private ListView m_lvDevice;

	private ListView m_lvMenu;
	private GridView m_gvAddList;
	private Button m_btnMenu;

	private AdapterSmartArea m_adapterSmartArea;
	private AdapterSmartDevice m_adapterSmartDevice;

	private PopupWindow m_popupMenu;
	private PopupWindow m_popupAddZone;
	private PopupWindow m_popupAddDevice;

	/**
	 * Dialog kinds; CreatDialog builds content only for the two ADD kinds, and any other kind
	 * shows an empty dialog.
	 */
	private final int DIALOG_ADD_AREA = 0;
	private final int DIALOG_DEL_AREA = 1;
	private final int DIALOG_ADD_DEVICE = 2;
	private final int DIALOG_DEL_DEVICE = 3;

	/**
	 * Width of one area cell in dp; SetAreaWidth converts it to pixels.
	 */
	private final int AREA_ITEM_WIDTH = 80;

	/**
	 * Selected area index, reapplied whenever the area adapter is rebuilt, so the selection
	 * survives a list refresh.
	 */
	private int m_s32AreaPos = 0;

	// 设备操作回调
	AdapterSmartListener m_adapterSmartListener = new AdapterSmartListener() {
		@Override
		public void onAdapterCallBack(int what, int arg1, int arg2) {
			// what is the row index in the current area's device list, and arg1 is the action
			// chosen in that row.
			StructDevice dev = SmartDeviceManage.getSingleton()
					.getDeviceList(m_adapterSmartArea.getCurrentAreaNo()).get(what);
			int cmd;
			// Type 4 devices take a remapped command: action 1→2, 2→0, 3→1, anything else→0; other
			// types send arg1 unchanged.
			if (dev.getType() == 4) {
				switch (arg1) {
				case 1:
					cmd = 2;
					break;
				case 2:
					cmd = 0;
					break;
				case 3:
					cmd = 1;
					break;
				default:
					cmd = 0;
				}
				NetManage.getSingleton().reqCtrlDev(m_Handler, dev.getDevNo(), cmd);
			} else {
				NetManage.getSingleton().reqCtrlDev(m_Handler, dev.getDevNo(), arg1);
			}
		}
	};

	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			switch (parent.getId()) {
			// 区域
			case R.id.gv_area:
				// Selecting an area stores the index, redraws the highlight and swaps in that
				// area's devices.
				m_s32AreaPos = position;
				m_adapterSmartArea.setPos(m_s32AreaPos);
				m_adapterSmartArea.notifyDataSetChanged();
				UpdataDeviceAdapter();
				break;

			// 区域菜单
			case R.id.lv_menu:
				// Menu rows: 0 adds an area, 1 adds a device, 2 opens the smoke switch settings.
				m_popupMenu.dismiss();
				if (position == 0) {
					// 添加区域
					m_popupAddZone.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
				} else if (position == 1) {
					// 添加设备
					// A device always goes into the current area, so the add is refused while
					// there is none.
					if (m_adapterSmartArea != null && m_adapterSmartArea.getCount() > 0) {
						m_popupAddDevice.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
					} else {
						Toast.makeText(MaSmartDeviceActivity.this, getString(R.string.area_add_please), Toast.LENGTH_SHORT).show();
					}
				} else if (position == 2) {
					Intent it = new Intent();
					it.setClass(MaSmartDeviceActivity.this, SettingSmokeSwitchActivity.class);
					// The settings screen receives the online user id as IT_DEV_ID.
					it.putExtra("IT_DEV_ID", MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId());
					startActivity(it);

					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
				break;

			// 添加区域
			case R.id.gv_addAreaTable:
				// The grid position is passed on; CreatDialog adds 1 to it to get the type and the
				// name index.
				CreatDialog(DIALOG_ADD_AREA, position);
				break;

			// 添加设备
			case R.id.gv_addDeviceTable:
				CreatDialog(DIALOG_ADD_DEVICE, position);
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu:
				// 弹出窗口
				m_popupMenu.showAsDropDown(m_btnMenu, 0, 0);
				break;

			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;

			default:
				break;
			}

		}
	};

	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false marks the message as not consumed.
			boolean bret = false;

			switch (msg.what) {
			case 41222:
				StructDocument tStructDocument = (StructDocument) msg.obj;
				// Documents without a label are ignored.
				if (tStructDocument.getLabel() == null) {
					break;
				}
				// Area replies rebuild the area adapter, which rebuilds the device list as well;
				// device replies rebuild only the device list.
				if (tStructDocument.getLabel().equals("AreaList")) {
					UpdataAreaAdapter();
				} else if (tStructDocument.getLabel().equals("AddArea")) {
					UpdataAreaAdapter();
				} else if (tStructDocument.getLabel().equals("DevList")) {
					UpdataDeviceAdapter();
				} else if (tStructDocument.getLabel().equals("AddDev")) {
					UpdataDeviceAdapter();
				}
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return bret;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_smart_device);

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
		m_btnMenu = ButtonUtil.setButtonListener(this, R.id.btn_menu, m_listener);

		m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);

		// 区域
		m_gvArea = (GridView) findViewById(R.id.gv_area);
		// A transparent selector removes the default press highlight; the selected area is shown
		// through setPos instead.
		m_gvArea.setSelector(new ColorDrawable(0));
		m_gvArea.setOnItemClickListener(m_itemListener);

		// 设备
		m_lvDevice = (ListView) findViewById(R.id.lv_device);
		// Shares the item listener, but lv_device has no case, so row clicks reach the default
		// branch.
		m_lvDevice.setOnItemClickListener(m_itemListener);

		InitPopupMenuWindow();
		InitPopupAddAreaWindow();
		InitPopupAddDeviceWindow();

		// Both replies can come in either order; UpdataDeviceAdapter does nothing until the area
		// adapter exists.
		NetManage.getSingleton().reqAreaList(m_Handler);
		NetManage.getSingleton().reqDevList(m_Handler);
	}

	// 初始化区域弹出菜单
	private void InitPopupMenuWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_area_menu, null);

		m_lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		AdapterAreaMenu adapterAreaMenu = new AdapterAreaMenu(this);
		m_lvMenu.setAdapter(adapterAreaMenu);
		m_lvMenu.setOnItemClickListener(m_itemListener);

		m_popupMenu = new PopupWindow(view);
		m_popupMenu.setFocusable(true);

		// Measuring with 0,0 (UNSPECIFIED) lets the menu layout report its natural width, which
		// becomes the popup width.
		m_popupMenu.getContentView().measure(0, 0);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_menu);
		int popupWidth = layout.getMeasuredWidth();
		m_popupMenu.setWidth(popupWidth);
		m_popupMenu.setHeight(LayoutParams.WRAP_CONTENT);
		m_popupMenu.setOutsideTouchable(true);
		// A background drawable is set so touches outside the window can dismiss it.
		m_popupMenu.setBackgroundDrawable(new BitmapDrawable());
	}

	private void InitPopupAddAreaWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_add_area, null);
		// m_gvAddList is overwritten by InitPopupAddDeviceWindow, so afterwards it refers to the
		// device grid.
		m_gvAddList = (GridView) view.findViewById(R.id.gv_addAreaTable);
		m_gvAddList.setSelector(new ColorDrawable(0));
		AdapterSmartAreaType adapterSmartAreaType = new AdapterSmartAreaType(this);
		m_gvAddList.setAdapter(adapterSmartAreaType);
		m_gvAddList.setOnItemClickListener(m_itemListener);

		m_popupAddZone = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		m_popupAddZone.setAnimationStyle(android.R.style.Animation_InputMethod);
		m_popupAddZone.setBackgroundDrawable(new BitmapDrawable());

		Display display = getWindowManager().getDefaultDisplay();
		double dHeightPercent = 0.5;
		// Half the display height in pixels, e.g. 1920 gives 960.
		m_popupAddZone.setHeight((int) ((display.getHeight()) * dHeightPercent));
	}

	private void InitPopupAddDeviceWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_add_device, null);
		m_gvAddList = (GridView) view.findViewById(R.id.gv_addDeviceTable);
		m_gvAddList.setSelector(new ColorDrawable(0));
		AdapterSmartDeviceType adapterSmartDeviceType = new AdapterSmartDeviceType(this);
		m_gvAddList.setAdapter(adapterSmartDeviceType);
		m_gvAddList.setOnItemClickListener(m_itemListener);
		m_popupAddDevice = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		m_popupAddDevice.setAnimationStyle(android.R.style.Animation_InputMethod);
		m_popupAddDevice.setBackgroundDrawable(new BitmapDrawable());

		Display display = getWindowManager().getDefaultDisplay();
		double dHeightPercent = 0.5;
		m_popupAddDevice.setHeight((int) ((display.getHeight()) * dHeightPercent));
	}

	private void UpdataAreaAdapter() {
		m_adapterSmartArea = new AdapterSmartArea(this, SmartDeviceManage.getSingleton().getAreaList());
		// Reapplies the stored selection to the new adapter.
		m_adapterSmartArea.setPos(m_s32AreaPos);
		m_gvArea.setAdapter(m_adapterSmartArea);

		// The grid is resized to the new area count before the device list is refreshed.
		SetAreaWidth();
		UpdataDeviceAdapter();
	}

	private void UpdataDeviceAdapter() {
		// A device list reply can arrive before the area list. It is ignored until
		// UpdataAreaAdapter has built the area adapter. A negative area number leaves the current
		// device list as it is.
		if (m_adapterSmartArea == null) {
			return;
		}
		// The device list is keyed by the area number, not by the grid position.
		int s32CurAreaNo = m_adapterSmartArea.getCurrentAreaNo();
		if (s32CurAreaNo >= 0) {
			m_adapterSmartDevice = new AdapterSmartDevice(this,
					SmartDeviceManage.getSingleton().getDeviceList(s32CurAreaNo), m_adapterSmartListener);
			m_lvDevice.setAdapter(m_adapterSmartDevice);
		}
	}

	// 弹出对话框，输入名称
	public void CreatDialog(int type, final int s32Position) {
		AlertDialog.Builder builderInput = new AlertDialog.Builder(MaSmartDeviceActivity.this);
		LayoutInflater factory = LayoutInflater.from(MaSmartDeviceActivity.this);

		final View dialogArea;
		final View dialogDevice;
		switch (type) {
		case DIALOG_ADD_AREA:
			dialogArea = factory.inflate(R.layout.dialog_area, null);
			builderInput.setTitle(R.string.all_input);

			final EditText editArea = (EditText) dialogArea.findViewById(R.id.edt_areaName);
			// Position is shifted by one into AreaText, e.g. grid item 0 pre-fills element 1 and
			// is sent as area type 1.
			editArea.setText(getResources().getStringArray(R.array.AreaText)[s32Position + 1]);

			builderInput.setView(dialogArea);
			builderInput.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String name;
					name = editArea.getText().toString().trim(); // 区域名字

					// An empty or blank name sends nothing and only logs; the dialog still closes.
					if (!name.equals(""))// 名字不为空
					{
						// Sends the shifted type and the name; the last argument is always 0 here.
						NetManage.getSingleton().reqAddArea(m_Handler, s32Position + 1, name, 0);
					} else {
						Log.d(TAG, "Please input name");
					}
				}
			});

			builderInput.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			break;

		case DIALOG_ADD_DEVICE:// 添加设备
			dialogDevice = factory.inflate(R.layout.dialog_device, null);

			final EditText editDevice;
			editDevice = (EditText) dialogDevice.findViewById(R.id.edt_deviceName);
			// Same shift as for areas: grid item 0 pre-fills element 1 of DeviceText.
			editDevice.setText(getResources().getStringArray(R.array.DeviceText)[s32Position + 1]);

			builderInput.setTitle(R.string.all_input);
			builderInput.setView(dialogDevice);
			builderInput.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					EditText editDeviceAddr;

					editDeviceAddr = (EditText) dialogDevice.findViewById(R.id.edt_deviceAddr);// 设备地址
					String name = editDevice.getText().toString().trim(); // 设备名字
					// The address must be exactly 9 characters; it is checked before the name, so
					// a bad address logs even when the name is valid.
					if (editDeviceAddr.getText().length() != 9) {
						Log.d(TAG, "Device addr wrong");
					} else if (!name.equals("")) {
						// A new device always goes into the currently selected area.
						int s32CurAreaNo = m_adapterSmartArea.getCurrentAreaNo();// 区域编号
						String strDevAddr = editDeviceAddr.getText().toString();// 设备地址
						NetManage.getSingleton().reqAddDev(m_Handler, strDevAddr, s32Position + 1, name, s32CurAreaNo);
					} else {
						Log.d(TAG, "Device name wrong");
					}
					// Runs on every path, so the dialog closes whether or not a request was sent.
					dialog.cancel();
				}
			});

			builderInput.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			break;

		default:
			break;
		}
		builderInput.create().show();
	}

	private void SetAreaWidth() {
		int itemWidth = DensityUtil.dip2px(this, AREA_ITEM_WIDTH);
		// One cell per area, e.g. 4 areas at 80dp with density 2.0 give 160px cells and a 640px
		// grid.
		int gridviewWidth = m_adapterSmartArea.getCount() * (itemWidth);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.WRAP_CONTENT);
		m_gvArea.setLayoutParams(params);

		m_gvArea.setColumnWidth(itemWidth);
		m_gvArea.setStretchMode(GridView.NO_STRETCH);
		// One column per area keeps all areas in a single row.
		m_gvArea.setNumColumns(m_adapterSmartArea.getCount());
	}
}
