/*
 * Lists the wireless sub-devices (zones and remotes) stored in the selected main panel's
 * configuration, and lets the user add one by learning its wireless code or delete one with a long
 * press. On resume it registers m_handler with NetManage and requests the panel configuration, and
 * every reply comes back as a message that m_handler dispatches on msg.what. m_stauts tells
 * m_handler what a configuration reply is for: a query rebuilds the list, and a pending delete
 * clears a slot and sends the whole configuration back. Adding goes through a learn-code request,
 * a confirmation dialog, filling the first free slot of m_stMainPanelPara, sending it, and then
 * rebuilding the list or rolling the slot back when the set result arrives.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.elrolix.adapter.MaDeviceConfigAdapter;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMainPanelPara.PanelZonePara;
import com.tech.struct.StructMainPanelPara.RemoteCtlPara;
import com.tech.struct.StructMainPanelParaMux;
import com.tech.struct.StructMappComplex;
import com.tech.util.ViewUtil;

import java.util.ArrayList;

/**
 * Screen for the sub-devices of the panel whose id comes from MaSingleton.
 */
public class MaDeviceConfigActivity extends Activity {
	
	/**********************************成员变量**********************************/
	private final String TAG = "Activity_" + getClass().getSimpleName();
	
	/**
	 * Shown from initViews until the first configuration reply, and again while a set request is
	 * pending; the configuration, set-result and timeout cases dismiss it.
	 */
	private LoadingDialog m_dialogWait;// 转圈等待动画的控件	
	/**
	 * Passed to NetManage on every resume so that its requests address this device.
	 */
	String m_strDeviceID;// 当前选中设备的ID
	
	/**
	 * Replaced by each successful configuration reply; add and delete edit its arrays in place and
	 * send the whole object back.
	 */
	StructMainPanelPara m_stMainPanelPara;//当前主机配置信息
	/**
	 * Flattened display list: zones first, then remotes, holding only non-empty slots; each entry
	 * keeps its panel array index through setPosition so a delete can find the slot again.
	 */
	private ArrayList<StructMainPanelParaMux> m_listStructMainPanelParaMux;//显示主机配置
	
	/**
	 * Created with no data; the first query reply hands it the list and attaches it to m_lvList.
	 */
	private MaDeviceConfigAdapter m_adapter;//服务器配置列表的适配器
	
	
	/**
	 * Selector values for showCodeDialog, each picking the message text; only DIALOG_TYPE_CHECK
	 * adds a second button.
	 */
	private final int DIALOG_TYPE_WAIT = 0;// 连接服务器等待
	private final int DIALOG_TYPE_CHECK= 1;// 询问当前所选报警码对应的服务器地址是否正确
	private final int DIALOG_TYPE_WRONG= 2;// 当前获取到的错误的报警码
	private final int DIALOG_TYPE_TIMEOUT= 3;//请检查无线通信开关是否打开或超时
	private final int DIALOG_TYPE_REMOTE= 4;//暂不支持遥控器

	/**
	 * Set true after the first query reply, so a learned code always has a loaded configuration to
	 * be written into.
	 */
	boolean m_bIsAdd = false;// 是否允许增加设备
	Dialog m_dialog = null;//弹出框
	/**
	 * Tells the set-result case which array to roll back on failure; 0 means the pending set was a
	 * delete, so a failure re-queries instead.
	 */
	private int m_savingDevType;	//增加设备的类型，0未设置1zone2遥控器
	/**
	 * Index of the slot filled by the last add, used with m_savingDevType for rollback.
	 */
	int m_nCurrentChange = 0;	//zone或者遥控器的变化指示
	
	
	/**
	 * These states decide what a configuration reply (message 37121) is for.
	 */
	private final int ACTION_STATE_NORMAL = 0;//常规操作
	private final int ACTION_STATE_QUERY = 1;//获取主机信息
	private final int ACTION_STATE_DELETE_SUB= 2;//删除子设备
	
	/**
	 * QUERY after onResume, DELETE_SUB after a delete is confirmed, back to NORMAL once a reply,
	 * set result or timeout has been handled.
	 */
	private int m_stauts;
	/**
	 * Index into m_listStructMainPanelParaMux, not into the panel arrays.
	 */
	private int m_deletePos;//需要删除设备的位置
	
	/**********************************控件**********************************/
	ListView m_lvList;// 服务器列表
	/**
	 * Rebuilt on each showCodeDialog call.
	 */
	CustomDialog.Builder m_dialogBuilder;// 根据指定布局及id初始化自定义的Dialog布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_device_config);
		// Views must be found before initViews attaches the long-click listener to m_lvList.
		findViews();
		initVars();
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		
		// The handler is registered before the request so that the reply reaches it; each resume
		// reloads the configuration from the panel.
		NetManage.getSingleton().setHandler(m_handler);
		NetManage.getSingleton().setDeviceInfo(m_strDeviceID);
		NetManage.getSingleton().getMainPanelPara();//获取主机配置
		// Marks the coming reply as a query so the list is rebuilt from it.
		m_stauts = ACTION_STATE_QUERY;
	
	};
	@Override
	protected void onPause() {
		
		Log.d(TAG, "onPause()");
		// Unregistered so that replies arriving after the screen leaves are not handled here.
		NetManage.getSingleton().unRegisterHandler();
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}
	
	/**
	 * 重写back键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event opens MaIndexActivity, so a held key does not start it
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, com.activity.MaIndexActivity.class);	
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}

		return false;
	}
	
	private void findViews() {
		m_lvList = (ListView) findViewById(R.id.lv_list);
	}
	private void initVars() {
		m_strDeviceID = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
		m_listStructMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
	}
	private void initViews() {
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_sure, m_clickListener);
		ViewUtil.setViewListener(this, R.id.btn_add, m_clickListener);
		findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		// Stays up until the configuration reply or a timeout dismisses it.
		m_dialogWait.show();// 等待服务器数据
		m_stMainPanelPara = new StructMainPanelPara();
		
		m_savingDevType = 0;
		
		m_adapter = new MaDeviceConfigAdapter(MaDeviceConfigActivity.this, null);
		
		m_lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long presses are ignored while a query or delete is pending, so m_deletePos
				// cannot change under a reply.
				if(m_stauts == ACTION_STATE_NORMAL){
					m_strAlarmDeviceID = m_listStructMainPanelParaMux.get(position).getZoneID();
					showDelDialog(position,m_strAlarmDeviceID );
					// Read by the DELETE_SUB branch of the next configuration reply.
					m_deletePos = position;
				}
				return false;
			}
		});
	};

	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.btn_add:// 增加设备
					// Ignored until the first configuration reply sets m_bIsAdd.
					if(m_bIsAdd){//主机配置获取完成后才响应增加设备
						StructMappComplex stMappComplex = new StructMappComplex();
						stMappComplex.setCmd(3);// 学习无线码
						// The result arrives at m_handler as message 32898.
						NetManage.getSingleton().getAlarmCode(m_handler, stMappComplex);
						// Showing it stores the dialog in m_dialog, so the learn-result case can
						// cancel it.
						showCodeDialog(DIALOG_TYPE_WAIT, null, null, 0);
					}
					break;
				case R.id.btn_back:// 退出
					// Back and Done only finish, unlike the hardware Back key, which also opens
					// MaIndexActivity.
					safeFinish();
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				
					break;
				case R.id.btn_sure:// 完成
					safeFinish();
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				
					break;
			}
		}

	};
	
	/**对于当前选中的设备弹出按钮 删除设备**/
		public void showDelDialog(final int position, final String strDeviceId) {
			
			// The delete is not sent at once: confirming fetches a fresh configuration, and the
			// slot is cleared inside that reply, so the change applies to the panel's latest
			// state.
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(MaDeviceConfigActivity.this);
			LayoutInflater li = LayoutInflater.from(this);
		
			dialogBuilder.setTitle(R.string.device_del);
			dialogBuilder.setMessage(getString(R.string.index_del_dialog_message));
			dialogBuilder.setPositiveButton(R.string.all_decided,//确定删除
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetManage.getSingleton().getMainPanelPara();//获取主机配置
							// DELETE_SUB routes the next configuration reply to the delete branch.
							m_stauts = ACTION_STATE_DELETE_SUB;
							dialog.cancel();

						}
					});
			dialogBuilder.setNegativeButton(R.string.all_cancel,// 取消删除
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialogBuilder.create().show();
		}
	
	/**
	 * Receives NetManage replies on the thread that created it, and each case closes the state its
	 * request left pending.
	 */
	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StructMappComplex stMappComplex;
			switch (msg.what) {

				/*Announce Alarm Device*/
				case 32898: {// 学习无线码结果
					// Closes the wait dialog that was shown when the learn request went out.
					if (m_dialog != null) {
						m_dialog.cancel();
					}
					stMappComplex = (StructMappComplex) msg.obj;
					// A non-zero result is shown to the user as a timeout or wireless-switch
					// problem.
					if(stMappComplex.getRet() != 0){//获取学习报警码错误
						showCodeDialog(DIALOG_TYPE_TIMEOUT, null, null, 0);
						break;
					}
					String[] strArray = getResources().getStringArray(R.array.DeviceType);
					// Keeps the bits above the low four: a type of 0x41 gives 4, which the
					// confirmation dialog treats as a remote, and 0x23 gives 2, which becomes zone
					// type 2 named by strArray[2].
					int s32Type = stMappComplex.getMappComplexLearnWirelessCode().getType() >> 4;
					Log.d(TAG, "s32Type = " + s32Type);
					// Types of 0x100 or more shift to 16 or more and get the wrong-code dialog.
					if (s32Type >= 0x10) {//设备类型超出范围
						showCodeDialog(DIALOG_TYPE_WRONG, null, null, 0);// 提示获取报警码的设备类型不正确
					} else {
						// s32Type becomes the zoneType that showCodeDialog uses to choose the
						// remote or zone branch.
						showCodeDialog(DIALOG_TYPE_CHECK, stMappComplex.getMappComplexLearnWirelessCode().getCode(), strArray[s32Type], s32Type);// 开始询问用户
					}
					break;
				

				}
				case 37121:// 获取主机配置
				{
					// Non-zero arg1 is a failed fetch: a toast, then a return to MaIndexActivity.
					if (msg.arg1 == 0) {
						m_stMainPanelPara = (StructMainPanelPara)msg.obj;
						if (m_stauts == ACTION_STATE_QUERY) {
							m_listStructMainPanelParaMux.clear();

							PanelZonePara [] zonePara = m_stMainPanelPara.getZone();
							int intTempi = 0;
							for(intTempi = 0; intTempi < zonePara.length; intTempi++ ){
								
								// A "000000000" id marks an empty slot. If zones 0 and 2 are used,
								// the list gets two entries with positions 0 and 2.
								if(!zonePara[intTempi].getZoneID().equals("000000000")){
									StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
									
									structMainPanelParaMux.setDevType(0x01);
									structMainPanelParaMux.setZoneName(zonePara[intTempi].getZoneName());
									structMainPanelParaMux.setZoneID(zonePara[intTempi].getZoneID());
									structMainPanelParaMux.setBuzzAndType(zonePara[intTempi].getBuzzAndType());
									structMainPanelParaMux.setZoneEnable(zonePara[intTempi].getZoneEnable());
									structMainPanelParaMux.setZoneType(zonePara[intTempi].getZoneType());
									structMainPanelParaMux.setPosition(intTempi);
									m_listStructMainPanelParaMux.add(structMainPanelParaMux);

								}
							}
							// Remotes come after all zones, so a remote's list index equals the
							// used-zone count plus its rank among used remotes.
							RemoteCtlPara [] remotePara = m_stMainPanelPara.getRemoteCtl();
							for(intTempi = 0; intTempi < remotePara.length; intTempi++ ){
								
								if(!remotePara[intTempi].getRemoteID().equals("000000000")){
									StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
									
									structMainPanelParaMux.setDevType(0x02);//遥控器
									structMainPanelParaMux.setRemoteEnable(remotePara[intTempi].getRemoteEnable());
									structMainPanelParaMux.setRemoteID(remotePara[intTempi].getRemoteID());
									structMainPanelParaMux.setRemoteName(remotePara[intTempi].getRemoteName());
									structMainPanelParaMux.setPosition(intTempi);
									m_listStructMainPanelParaMux.add(structMainPanelParaMux);

								}
							}
							//结果刷新至listView
							m_adapter.updateData(m_listStructMainPanelParaMux);
							// The adapter is attached here, so the list stays empty until the
							// first query reply.
							m_lvList.setAdapter(m_adapter);
							m_adapter.notifyDataSetChanged();
							// Adding is enabled only now that m_stMainPanelPara holds real data.
							m_bIsAdd = true;
							m_stauts = ACTION_STATE_NORMAL;
						}else if(m_stauts == ACTION_STATE_DELETE_SUB){
							//从面对象中删除设备
							int nDelType = m_listStructMainPanelParaMux.get(m_deletePos).getDevType();
							// Maps the list entry back to its slot. With zones 0, 2 and 5 used and
							// one remote in slot 1, m_deletePos 3 gives type 0x02 and position 1.
							int nDelPos = m_listStructMainPanelParaMux.get(m_deletePos).getPosition();
							if(nDelType == 0x01){//zone
								PanelZonePara [] zonePara = m_stMainPanelPara.getZone();
								// Clearing the id is what marks the slot empty for the panel and
								// for later list rebuilds.
								zonePara[nDelPos].setZoneID("000000000");
							}else if(nDelType == 0x02){//遥控器
								RemoteCtlPara [] remotePara = m_stMainPanelPara.getRemoteCtl();
								remotePara[nDelPos].setRemoteID("000000000");
							}
							// Removed from the list before the panel confirms; the set-result case
							// rebuilds the list either way.
							m_listStructMainPanelParaMux.remove(m_deletePos);
							
							//结果刷新至listView
							m_adapter.updateData(m_listStructMainPanelParaMux);
							m_adapter.notifyDataSetChanged();
							
							// Both change fields are set before every send, on both the delete and
							// the add path.
							m_stMainPanelPara.setChangeinfo1(0xffff);
							m_stMainPanelPara.setChangeinfo2(0xffffffff);
							// Zero marks the pending set as a delete, so a failure re-queries
							// instead of rolling back a slot.
							m_savingDevType = 0;
							NetManage.getSingleton().setMainPanelPara(m_stMainPanelPara);//删除设备
							
						
							m_stauts = ACTION_STATE_NORMAL;
						}
						
					} else {
						Toast.makeText(MaDeviceConfigActivity.this, getString(R.string.all_net_slow), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(MaDeviceConfigActivity.this, com.activity.MaIndexActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					// Dismissed on success and failure alike.
					if (m_dialogWait != null) {
						m_dialogWait.dismiss();
					}
					break;
				}
				// Reply to setMainPanelPara, sent by both add and delete.
				case 41217:// 设置主机配置结果
				{
					m_stauts = ACTION_STATE_NORMAL;
					if (m_dialogWait != null) {
						m_dialogWait.dismiss();
					}
					// Success rebuilds the list from the local m_stMainPanelPara with the same
					// filter as the query, without fetching again.
					if(msg.arg1 == 0){
						RemoteCtlPara[] remotePara;
						PanelZonePara [] zonePara;
						m_listStructMainPanelParaMux.clear();
						zonePara = m_stMainPanelPara.getZone();
						
						int intTempi = 0;
						for(intTempi = 0; intTempi < zonePara.length; intTempi++ ){
							
							if(!zonePara[intTempi].getZoneID().equals("000000000")){
								StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
								
								structMainPanelParaMux.setDevType(0x01);
								structMainPanelParaMux.setZoneName(zonePara[intTempi].getZoneName());
								structMainPanelParaMux.setZoneID(zonePara[intTempi].getZoneID());
								structMainPanelParaMux.setBuzzAndType(zonePara[intTempi].getBuzzAndType());
								structMainPanelParaMux.setZoneEnable(zonePara[intTempi].getZoneEnable());
								structMainPanelParaMux.setZoneType(zonePara[intTempi].getZoneType());
								structMainPanelParaMux.setPosition(intTempi);
								m_listStructMainPanelParaMux.add(structMainPanelParaMux);

							}
						}
						remotePara = m_stMainPanelPara.getRemoteCtl();
						for(intTempi = 0; intTempi < remotePara.length; intTempi++ ){
							
							if(!remotePara[intTempi].getRemoteID().equals("000000000")){
								StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
								
								structMainPanelParaMux.setDevType(0x02);//遥控器
								structMainPanelParaMux.setRemoteEnable(remotePara[intTempi].getRemoteEnable());
								structMainPanelParaMux.setRemoteID(remotePara[intTempi].getRemoteID());
								structMainPanelParaMux.setRemoteName(remotePara[intTempi].getRemoteName());
								structMainPanelParaMux.setPosition(intTempi);
								m_listStructMainPanelParaMux.add(structMainPanelParaMux);

							}
						}
						m_adapter.notifyDataSetChanged();
						
					}else {// 设置失败，撤销本次增加的设备
						// The rollback only empties the local slot chosen by the last add; nothing
						// is sent to the panel.
						if(m_savingDevType == 1){
							m_stMainPanelPara.getZone()[m_nCurrentChange].setZoneID("000000000");
						}else if(m_savingDevType == 2){
							m_stMainPanelPara.getRemoteCtl()[m_nCurrentChange].setRemoteID("000000000");
						}else {// 删除失败，重新获取主机配置
							NetManage.getSingleton().getMainPanelPara();//获取主机配置
							m_stauts = ACTION_STATE_QUERY;
						}
						// Every failure path ends with the wrong-code dialog.
						showCodeDialog(DIALOG_TYPE_WRONG, null, null, 0);
					}	
					break;
				}
				/* 超时处理 */
				case 12287:// 超时
				// Both timeout codes get the same handling, and any pending state returns to
				// NORMAL.
				case 32896: {// 超时
					m_stauts = ACTION_STATE_NORMAL;
					// The timeout dialog appears only if a code dialog has been shown before,
					// since m_dialog stays null until then.
					if (m_dialog != null) {
						m_dialog.dismiss();
						showCodeDialog(DIALOG_TYPE_TIMEOUT, null, null, 0);
					}
					if (m_dialogWait != null) {
						m_dialogWait.dismiss();
					}
					break;
				}
				
			}
		}

	};

	/**
	 * 提示弹出框
	 * 
	 * @param type
	 * @param strDeviceId
	 * @param strDeviceName
	 */
	public void showCodeDialog(int type, final String strDeviceId, final String strDeviceName, final int zoneType) {
		// Builds a new dialog each call; strDeviceId, strDeviceName and zoneType are used only by
		// the confirmation dialog.
		m_dialogBuilder = new CustomDialog.Builder(this);
		LayoutInflater li = LayoutInflater.from(this);
		m_dialogBuilder.setTitle(R.string.all_tips);// 提示
		if (type == DIALOG_TYPE_WAIT) {
			/** 1.转圈等待 */
			m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_tips));
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		} else if (type == DIALOG_TYPE_CHECK) {
			/** 2.询问用户该报警码是否正确 */
			m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_sure_add) + " " + strDeviceName + "\nID: "
					+ strDeviceId);
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
							byte[] armDistReportValue = new byte[1];//每次将防拆报警移除
							armDistReportValue[0] = 0x00;
							m_stMainPanelPara.getSysOption().setArmDisReport(armDistReportValue[0]);

							// Learned type 4 goes to the remote array; every other type becomes a
							// zone with that type.
							if (zoneType == 4) {// 遥控器
								m_savingDevType = 2;
								
								//向主机申请添加设备
								RemoteCtlPara [] remotePara = m_stMainPanelPara.getRemoteCtl();
								int nTempi;
								// First-fit search for an empty slot: remote ids [A, empty, B]
								// give index 1.
								for(nTempi = 0; nTempi < remotePara.length; nTempi++){
									
									if(remotePara[nTempi].getRemoteID().equals("000000000")){
										m_nCurrentChange = nTempi;
										break;
									}
									Log.d(TAG, "Search = " + remotePara[nTempi].getRemoteID());
								}
								// When every slot is used, a toast is shown and nothing is sent;
								// the ArmDisReport change and m_savingDevType = 2 are already set.
								if(nTempi >= remotePara.length){
									Toast.makeText(MaDeviceConfigActivity.this, getString(R.string.device_config_remote_full), Toast.LENGTH_SHORT).show();
									return;
								}
								remotePara[m_nCurrentChange].setRemoteID(strDeviceId);
								remotePara[m_nCurrentChange].setRemoteEnable((byte) 1);
								remotePara[m_nCurrentChange].setRemoteName(strDeviceName);
								
							} else {// 安防防区

								//向主机申请添加设备
								PanelZonePara [] zonePara = m_stMainPanelPara.getZone();
								int nTempi;
								for(nTempi = 0; nTempi < zonePara.length; nTempi++){
									
									if(zonePara[nTempi].getZoneID().equals("000000000")){
										m_nCurrentChange = nTempi;
										break;
									}
									Log.d(TAG, "Search = " + zonePara[nTempi].getZoneID());
								}
								if(nTempi >= zonePara.length){
									// The zone branch shows the same "full" text as the remote
									// branch.
									Toast.makeText(MaDeviceConfigActivity.this, getString(R.string.device_config_remote_full), Toast.LENGTH_SHORT).show();
									return;
								}
								zonePara[m_nCurrentChange].setZoneType((byte) zoneType);
								zonePara[m_nCurrentChange].setZoneID(strDeviceId);
								zonePara[m_nCurrentChange].setZoneEnable((byte) 1);
								zonePara[m_nCurrentChange].setBuzzAndType((byte) 3);
								zonePara[m_nCurrentChange].setZoneName(strDeviceName);
								// Set only after a free slot was found, unlike the remote branch.
								m_savingDevType = 1;
							}
							m_stMainPanelPara.setChangeinfo1(0xffff);
							m_stMainPanelPara.setChangeinfo2(0xffffffff);
							// Sends the whole configuration; the outcome comes back as message
							// 41217.
							NetManage.getSingleton().setMainPanelPara(m_stMainPanelPara);
							// Stays up until the set result or a timeout dismisses it.
							m_dialogWait.show();

						}
					});
			// Retry shows the wait dialog before asking again, so m_dialog points at the dialog
			// the next learn result will close.
			m_dialogBuilder.setNegativeButton(R.string.device_retry,// 重试
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							showCodeDialog(DIALOG_TYPE_WAIT, null, null, 0);
							StructMappComplex stMappComplex = new StructMappComplex();
							stMappComplex.setCmd(3);// 学习无线码
							NetManage.getSingleton().getAlarmCode(m_handler, stMappComplex);
						}
					});
		} else if (type == DIALOG_TYPE_WRONG) {
			/** 3.提示用户当前获取到的报警码错误 */
			m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_worng));
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		} else if (type == DIALOG_TYPE_REMOTE){
			/** 4.提示暂不支持遥控器 */
			m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_remote));
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}else if (type == DIALOG_TYPE_TIMEOUT) {
			/** 5.链接超时，检查无线开关*/
			m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_timeout));
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}
		// m_dialog always holds the latest dialog, which the learn-result and timeout cases close.
		m_dialog = m_dialogBuilder.create();
		m_dialog.show();
	}
	/**
	 * Every exit path of this screen goes through finish.
	 */
	void safeFinish() {
		finish();
	}
	
	/**
	 * Set by the long-press handler and passed to showDelDialog.
	 */
	String m_strAlarmDeviceID;//设备ID
}
