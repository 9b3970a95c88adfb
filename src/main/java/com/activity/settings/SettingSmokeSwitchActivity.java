/*
 * Shows up to eight smoke switch devices of one device as rows, and lets the user fire a switch or
 * rename it from a long-press menu. The device list comes either as XML or as a struct reply,
 * chosen by the source extra, and both paths fill m_listData before showName maps it onto the
 * fixed rows. All replies arrive through m_handler, which is registered with NetManage. Each
 * request starts the loading spinner and each handled reply stops it. Each row's tag holds its
 * device map, and dialogs pass that tag on to the shared click listener.
 */
package com.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructDocument;
import com.tech.struct.StructSmokeSwitch;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.LogUtil;
import com.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Descripe：烟雾开关管理
 */
public class SettingSmokeSwitchActivity extends MaBaseActivity {

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim; // 加载图标的动画
	/**
	 * The last dialog built by editNameDialog or editDeviceDialog; the password dialog of
	 * ctrlDialog is not stored here.
	 */
	private AlertDialog m_dialog; // 自定义的dialog。。。。
	/**
	 * Sent with every XML request and set on NetManage before the struct request.
	 */
	private String m_strDevId; // 设备ID
	/**
	 * Device maps with string values under CtlType, Name, AreaNo and DevNo; the handler replaces
	 * it and showName reads it.
	 */
	private List<HashMap<String, Object>> m_listData;

	/**
	 * Set each time editNameDialog runs, so the sure button always reads the most recently opened
	 * name field.
	 */
	private EditText m_etEditName;
	/**
	 * Rows for slots 0 to 7, each paired with the TextView of the same index below.
	 */
	private LinearLayout m_llSwitch0,m_llSwitch1,m_llSwitch2,m_llSwitch3,m_llSwitch4,
			m_llSwitch5,m_llSwitch6,m_llSwitch7;
	private TextView m_tvSwitch0,m_tvSwitch1,m_tvSwitch2,m_tvSwitch3,m_tvSwitch4,m_tvSwitch5,
			m_tvSwitch6,m_tvSwitch7;


	/**
	 * Set to true only by reqAreaDevListStruct; it hides the rename option and sends control
	 * through the struct call.
	 */
	private boolean m_bIsGSM = false; //是否是GSM类型，默认不是。。;
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first closes the stored dialog, which is how both cancel buttons work:
			// they fall to the default case. A name rejected for length also closes its dialog.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.ib_left:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.tv_ctrl_dev: //触发烟雾器
				// The tag is the row's device map that editDeviceDialog copied onto this button,
				// and DevNo is held as a string.
				HashMap<String, String> homeroom = (HashMap<String, String>) v.getTag();
				ctrlDialog(XmlDevice.changeStrToS32(homeroom.get("DevNo")));
				break;
			case R.id.tv_edit_dev: //编辑
				HashMap<String, String> homeroomDev = (HashMap<String, String>) v.getTag();
				editNameDialog(homeroomDev);
				break;	
			case R.id.tv_sure: //确定、
				// Reads the field that editNameDialog stored for the dialog that is open.
				String strEditName = m_etEditName.getText().toString();
				// 需要检查名称的长度，不能大于16个字节
				int iStrLen = 0;
				try {
					iStrLen = strEditName.getBytes("UTF-8").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The limit counts UTF-8 bytes, not characters. Sixteen ASCII letters pass, but
				// six Chinese characters take 18 bytes and are rejected, while five (15 bytes)
				// pass.
				if (iStrLen > 16) {
					ToastUtil.showTips(String.format(getString(R.string.setting_edit_input_length_tips), 16));
				} else {
					HashMap<String, String> hashMapSure = (HashMap<String, String>) v.getTag();
					reqEditDevName(XmlDevice.changeStrToS32(hashMapSure.get("DevNo")), strEditName);
				}
				break;
			default:
				break;
			}
		}
	};
	View.OnLongClickListener m_onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int position = -1;
			switch (v.getId()) {
				case R.id.ll_swich_0:
					position = 0;
					break;
				case R.id.ll_swich_1:
					position = 1;
					break;
				case R.id.ll_swich_2:
					position = 2;
					break;
				case R.id.ll_swich_3:
					position = 3;
					break;
				case R.id.ll_swich_4:
					position = 4;
					break;
				case R.id.ll_swich_5:
					position = 5;
					break;
				case R.id.ll_swich_6:
					position = 6;
					break;
				case R.id.ll_swich_7:
					position = 7;
					break;
				default:
					break;
			}
			// Each shown slot carries the device entry showName put into it. Only an empty list is
			// rejected here.
			if(position != -1){
				if(m_listData.size() == 0)return false;
				HashMap<String, Object> hashMap = (HashMap<String, Object>) v.getTag();
				// A row gets a null tag whenever showName hides it, so a row without an entry
				// opens no menu.
				if(hashMap == null)return false;
				editDeviceDialog(hashMap);
			}
			// Returns false in every case, so the long click is reported as not consumed.
			return false;
		}
	};

	/**
	 * 设备列表更新消息队列
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Struct list reply. The spinner is hidden before the null check, so it stops even
			// when no struct is given.
			case 36912: {
				//Struct消息
				changeState(2);
				StructSmokeSwitch structSmokeSwitch = (StructSmokeSwitch)msg.obj;
				if(null == structSmokeSwitch)return false;
				m_listData.clear();
				StructSmokeSwitch.SmokeSwitch[] smokeSwitchArr = structSmokeSwitch.getStSmokeSwitch();
				for (int i=0; i<smokeSwitchArr.length; i++){
					// Skips slots whose area or device number is zero. For example, three slots
					// where one has DevNo 0 give two rows.
					if (smokeSwitchArr[i].getAreaNo() != 0 && smokeSwitchArr[i].getDevNo() != 0) {
						HashMap<String, Object> itemMap = new HashMap<>();
						// Marks each kept entry as type 11, the only type showName displays.
						itemMap.put("CtlType", "11");
						itemMap.put("Name", smokeSwitchArr[i].getDevName());
						itemMap.put("AreaNo", "" + smokeSwitchArr[i].getAreaNo());
						itemMap.put("DevNo", "" + smokeSwitchArr[i].getDevNo());
						m_listData.add(itemMap);
					}
				}
				showName();
			}
			break;
			case 36913: {
				//控制结果显示
				changeState(2);
				// arg1 of 0 means success; any other value shows the failure toast.
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			break;
			case 41222: {
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] findLables = structDocument.getArrayLabels();
				String lastLabel = structDocument.getLabel();
				changeState(2);
				// The label of the request decides how the XML reply is handled.
				if ("CtrlDev".equals(lastLabel)) {
					//显示结果
					XmlDevice.showXmlResultToastTips(document, findLables);
				} else if ("DevList".equals(lastLabel) || "AreaDevList".equals(lastLabel)) {
					m_listData.clear();
					HashMap<String, Object> resultParse = XmlDevice.parseLnListNoType(document, findLables);
					// The old list is cleared before being replaced by the Ln list parsed from the
					// reply.
					m_listData = (List<HashMap<String, Object>>) resultParse.get("Ln");
					showName();
				} else if ("EditDev".equals(lastLabel)) {
					XmlDevice.showXmlResultToastTips(document, findLables);
					// Asks for the list again after a rename so the rows show the new name.
					reqAreaDevListXml(); //编辑后重新请求设备列表
				}  else {
					LogUtil.d("lastLabel="+lastLabel);
				}
			}
			break;
			default:
				LogUtil.d("message.what=" + msg.what);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_smoke_swich);
		ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener); //监听退出按钮;
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		// Registers before any request is sent so the first reply is not missed; onResume
		// registers again.
		tv_title.setText("烟雾弹控制");
		NetManage.getSingleton().registerHandler(m_handler);  //注册该类处理message
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		//获取传递的数据;
		Intent receiveIntent = getIntent();
		m_strDevId = receiveIntent.getStringExtra("IT_DEV_ID"); //得到设备ID.
		// Source 0 or 1, or a missing extra, which reads as 0, selects XML; any other value
		// selects the struct request.
		int intSource = receiveIntent.getIntExtra("IT_DEV_SOURCE", 0); //设备来源
		m_listData = new ArrayList<HashMap<String, Object>>();
		//初始化设备名称
		m_llSwitch0 = (LinearLayout)ViewUtil.setViewLongListener(this,R.id. ll_swich_0,m_onLongClickListener);
		m_llSwitch1 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_1,m_onLongClickListener);
		m_llSwitch2 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_2,m_onLongClickListener);
		m_llSwitch3 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_3,m_onLongClickListener);
		m_llSwitch4 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_4,m_onLongClickListener);
		m_llSwitch5 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_5,m_onLongClickListener);
		m_llSwitch6 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_6,m_onLongClickListener);
		m_llSwitch7 = (LinearLayout)ViewUtil.setViewLongListener(this, R.id.ll_swich_7,m_onLongClickListener);
		m_tvSwitch0 = (TextView)findViewById(R.id.tv_swich_0);
		m_tvSwitch1 = (TextView)findViewById(R.id.tv_swich_1);
		m_tvSwitch2 = (TextView)findViewById(R.id.tv_swich_2);
		m_tvSwitch3 = (TextView)findViewById(R.id.tv_swich_3);
		m_tvSwitch4 = (TextView)findViewById(R.id.tv_swich_4);
		m_tvSwitch5 = (TextView)findViewById(R.id.tv_swich_5);
		m_tvSwitch6 = (TextView)findViewById(R.id.tv_swich_6);
		m_tvSwitch7 = (TextView)findViewById(R.id.tv_swich_7);
		//获取设备列表;
		if(intSource == 0 || intSource == 1){
			//XML方式
			reqAreaDevListXml();
		}else{
			//GSM;
			reqAreaDevListStruct();
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 请求区域的设备列表--XML
	 */
	private void reqAreaDevListXml() {
		changeState(1);
		HashMap<String, String> extraMap = new HashMap<String, String>();
		// Asks for the list from offset 0.
		extraMap.put("Offset", XmlDevice.setS32Value(0));
		String[] arrayLabel = { "Total", "Ln", "Offset" };
		byte[] sendBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", extraMap,
				arrayLabel);
		NetManage.getSingleton().reqDeviceXml(sendBuf);
	}


	/**
	 * 区域列表--此处没有区域列表，只需要设备列表即可。
	 * @param areaNo
	 */
	private void reqDeviceList(int areaNo){
		changeState(1);
	}

	/**
	 * 请求区域的设备列表--Struct
	 */
	private void reqAreaDevListStruct() {
		// Marks the struct mode before the request, so later menus and control calls follow it.
		m_bIsGSM = true;
		changeState(1);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
	}

	/**
	 * 触发烟雾器
	 * @param devNo
	 */
	private void ctrlDialog(int devNo) {
		final EditText editText = new EditText(this);
		editText.setHint("请输入登录密码");
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(editText);
		builder.setTitle("确认触发烟雾器");
		// The positive button gets a null listener here and its real listener is set after show().
		builder.setPositiveButton(R.string.all_sure, null);
		builder.setNegativeButton(R.string.all_cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Setting the listener on the button after show() replaces the builder's auto-dismiss, so
		// a wrong password leaves the dialog open. getButton needs the dialog shown first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputString = editText.getText().toString().trim();
				// Compares the trimmed input with the password of the account in MaSingleton. Only
				// a match sends the trigger and closes the dialog.
				if (MaSingleton.getSingleton().getAccount().getPsw().equals( inputString)) //等于原生的password
				{
					reqCtrlSmokeSwitch(devNo);
					dialog.cancel();
				} else {
					ToastUtil.showTips("密码错误,请重新输入");
				}
			}
		});
	}
	
	/**
	 * 显示
	 */
	protected void editNameDialog(HashMap<String, String> hashMap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate( this, R.layout.dialog_device_edit_name, null);
		TextView tv_edit_sure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
		m_etEditName = (EditText)view.findViewById(R.id.et_edit_name);
		// The device map rides on the sure button so the shared listener can read its DevNo.
		tv_edit_sure.setTag(hashMap);
		ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
		m_dialog = builder.create();
		m_dialog.setView(view, 0, 0, 0, 0);
		m_dialog.show();
	}
	/**
	 * 显示编辑的Dialog、
	 */
	protected void editDeviceDialog(HashMap<String, Object> hashMap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate( this, R.layout.dialog_sw_device_edit, null);
		TextView tv_ctrl = (TextView) ViewUtil.setViewListener(view, R.id.tv_ctrl_dev, m_onClickListener);
		TextView tv_edit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
		// In struct mode only the trigger and cancel options remain.
		if(m_bIsGSM){
			tv_edit.setVisibility(View.GONE);
		}
		tv_ctrl.setTag(hashMap);
		tv_edit.setTag(hashMap);
		ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
		m_dialog = builder.create();
		m_dialog.setView(view, 0, 0, 0, 0);
		m_dialog.show();
	}

	/**
	 * 触发烟雾器请求
	 */
	private void reqCtrlSmokeSwitch(int devNo) {
		changeState(1);
		if(m_bIsGSM){
			// Struct mode sends the device number with state 1. XML mode sends DevNo with
			// OnOffStatus 1, and its reply comes back under the CtrlDev label.
			NetManage.getSingleton().reqCtrlSmoke(devNo, 1);
		}else{
			HashMap<String, String> extraMap = new HashMap<String, String>();
			extraMap.put("DevNo", XmlDevice.setS32Value(devNo));
			extraMap.put("OnOffStatus", XmlDevice.setS32Value(1));
			byte[] sendCmd = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", extraMap);
			NetManage.getSingleton().reqDeviceXml(sendCmd);
		}
	}
	/**
	 * 编辑设备名称请求
	 */
	private void reqEditDevName(int s32DevNo, String strName) {
		changeState(1);
		HashMap<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		// The name was already checked against 16 UTF-8 bytes in the click listener.
		extraMap.put("Name", XmlDevice.setStrValue(strName));
		byte[] sendBuf = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", extraMap);
		NetManage.getSingleton().reqDeviceXml(sendBuf);
	}

	/**
	 * 显示或影藏圆圈、
	 * @param type  1:加载  2:隐藏
	 */
	private void changeState(int type) {
		// Type 1 shows the image and starts the animation, type 2 stops it and hides it. Any other
		// value does nothing.
		switch (type) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示数据
	 */
	protected void showName() {
		// Counts only the entries that are displayed, so skipped types leave no gap between rows.
		int i = 0;
		for (LinearLayout llSwitch : new LinearLayout[]{m_llSwitch0, m_llSwitch1, m_llSwitch2, m_llSwitch3,
				m_llSwitch4, m_llSwitch5, m_llSwitch6, m_llSwitch7}) {
			llSwitch.setVisibility(View.GONE);
			// Clearing the tag keeps a row from carrying an entry from an earlier list.
			llSwitch.setTag(null);
		}
			for (HashMap<String, Object> hashMap : m_listData) {
				int iDevType = 0;
				try {
					// A null or non-numeric CtlType throws NumberFormatException, leaves the type
					// at 0 and skips the entry.
					iDevType = Integer.parseInt((String) hashMap.get("CtlType"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				//只显示类型为11的设备
				if (iDevType != 11)
					continue;
				String name =	(String) hashMap.get("Name");
				// Only the first eight type-11 entries get a slot. All rows are hidden first,
				// and only the slots filled here are made visible again.
				switch (i){
					case 0:
						m_llSwitch0.setVisibility(View.VISIBLE);
						m_llSwitch0.setTag(hashMap);
						m_tvSwitch0.setText(name);
						break;
					case 1:
						m_llSwitch1.setVisibility(View.VISIBLE);
						m_llSwitch1.setTag(hashMap);
						m_tvSwitch1.setText(name);
						break;
					case 2:
						m_llSwitch2.setVisibility(View.VISIBLE);
						m_llSwitch2.setTag(hashMap);
						m_tvSwitch2.setText(name);
						break;
					case 3:
						m_llSwitch3.setVisibility(View.VISIBLE);
						m_llSwitch3.setTag(hashMap);
						m_tvSwitch3.setText(name);
						break;
					case 4:
						m_llSwitch4.setVisibility(View.VISIBLE);
						m_llSwitch4.setTag(hashMap);
						m_tvSwitch4.setText(name);
						break;
					case 5:
						m_llSwitch5.setVisibility(View.VISIBLE);
						m_llSwitch5.setTag(hashMap);
						m_tvSwitch5.setText(name);
						break;
					case 6:
						m_llSwitch6.setVisibility(View.VISIBLE);
						m_llSwitch6.setTag(hashMap);
						m_tvSwitch6.setText(name);
						break;
					case 7:
						m_llSwitch7.setVisibility(View.VISIBLE);
						m_llSwitch7.setTag(hashMap);
						m_tvSwitch7.setText(name);
						break;
					// From the ninth displayed entry onward the counter keeps rising but no row
					// changes.
					default:
						break;
				}

							i++; //每一次循环增加1
			}
	}
}
