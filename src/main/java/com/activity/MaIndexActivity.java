/*
 * Home screen for an alarm host. It shows the host's arm state, sends arm, stay-arm, disarm and
 * clear-alarm commands, and lists feature screens chosen by device type and login type. onCreate
 * binds the views and registers m_Handler with NetManage and NetManageAll. Each onResume registers
 * the handler again, starts a status query on a background thread, reads the device-type byte,
 * requests version data for type 0x60, and rebuilds the list and its click routing. Results come
 * back as messages to m_Handler or, for CMS logins, as the query's return value; both paths end in
 * showStatus. The button listener sets m_nSetStatus, and the handler reads it when the set-status
 * reply arrives.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.settings.SettingBypassActivity;
import com.activity.settings.SettingGesturePasswordActivity;
import com.activity.settings.SettingLogActivity;
import com.activity.settings.SettingSmartSwtichActivity;
import com.adapter.AdapterIndexModule;
import com.android.ButtonUtil;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MaIndexActivity extends MaBaseActivity {
	private final String TAG = "smart_" +  this.getClass().getSimpleName();
	private TextView							m_tvMode;
	private ProgressBar 						m_pbWait;
	private Button								m_btn_leaveDefense;
	private Button								m_btn_stayDefense;
	private Button								m_btn_cancelDefense;
	private TextView							m_tvStatus;
	private ListView							m_lvIndexList;
	/**
	 * Command selectors used only by SendToServer's switch; they are not sent to the host as
	 * values.
	 */
	private final int CMD_GET_STATUS			= 0x00;
	private final int CMD_SET_STATUS			= 0x01;
	/**
	 * Display states for showStatus. They differ from the command codes in m_nSetStatus: here 1
	 * means disarm, but command 1 means stay arm.
	 */
	private static int STUTAS_ARM 				= 0x00;
	private static int STUTAS_DISARM 			= 0x01;
	private static int STUTAS_STAY_ARM 			= 0x02;
	private static int STUTAS_CLEAR_ALARM 		= 0x03;
	/**
	 * Last command code chosen by a button (0 arm, 1 stay, 2 disarm, 3 clear). The 43008 reply
	 * handler reads it to decide which state to show after a successful set.
	 */
	private int	 m_nSetStatus					= 0x00;
	private int  m_s32DevStatus;
	/**
	 * Top byte of the device type, set in onResume. It stays 0 until the first resume and drives
	 * the progress bar, the version request and the list routing.
	 */
	private long m_s32DevType 					= 0x00000000;
	/**
	 * Login type copied in onResume. Value 0 selects the shorter menu layouts, which have no
	 * alarm-list row.
	 */
	private long m_s32LoginType					= 0x00000000;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		setContentView(R.layout.activity_ma_index);
		
    	// Reads the window flag by reflection because the field may not exist on the running
    	// platform. A missing field is silently ignored, and an inaccessible one is only logged,
    	// so the screen still opens.
    	try{
    		int rID = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);        		
    		getWindow().addFlags(rID);       		
    	}catch(NoSuchFieldException e){
    		//Ignored when the field does not exist
    	}catch(IllegalAccessException e){
    		Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
    	}
		m_tvMode	 							=(TextView) findViewById(R.id.tv_mode);
		m_pbWait								= (ProgressBar)findViewById(R.id.pb_wait);
		m_tvStatus								= (TextView) findViewById(R.id.tv_status);
		// The returned buttons are kept so showStatus can swap their backgrounds. The clear-alarm
		// button is never restyled, so its return value is dropped.
		m_btn_leaveDefense						= ButtonUtil.setButtonListenerEx(this,R.id.btn_leaveDefense,m_listener);
		m_btn_stayDefense						= ButtonUtil.setButtonListenerEx(this,R.id.btn_stayDefense,m_listener);
		m_btn_cancelDefense						= ButtonUtil.setButtonListenerEx(this,R.id.btn_cancelDefense,m_listener);
		ButtonUtil.setButtonListenerEx(this,R.id.btn_clearAlarm,m_listener);
		
		
		m_lvIndexList							= (ListView)findViewById(R.id.lv_module);
		// Registers the handler so network replies for this screen reach m_Handler. onResume
		// repeats both registrations each time the screen returns to the front.
		NetManage.getSingleton().setHandler(m_Handler);		
		NetManageAll.getSingleton().registerHandler(m_Handler);
		
		// Without P2P the connection-mode label is hidden. onResume and message 12288 still set
		// its text.
		if (NetManage.getSingleton().isHadP2p() != true) m_tvMode.setVisibility(View.GONE);	
	}

	private void GetCurrentStatus(){		
		// The status argument is ignored for a get request, so 0 is a placeholder.
		SendToServer(CMD_GET_STATUS,0);		
	}

	/**
	 * Runs one network call on the thread pool. For non-CMS logins the reply arrives later as a
	 * handler message (38928 or 43008), and the return value is not used for display. For CMS
	 * logins a get request returns the cached status code, which onPostExecute maps directly.
	 */
	private void SendToServer(final int type,final int status){
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the calling thread before the task starts. On the first
				// resume, GetCurrentStatus runs before m_s32DevType is set, so the spinner shows
				// even for type 0x60.
				if (m_s32DevType != 0x60)m_pbWait.setVisibility(View.VISIBLE);
			}
			@Override
			protected Object doInBackground(Object... params) {
				int nRet = 0;
				switch (type) {
				case CMD_GET_STATUS:
					// A CMS login reads the status cached in getCmsDevOnlineInfo, which the 38928
					// handler keeps up to date. Other logins query the host and pass the handler
					// for the reply.
					if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS){
						nRet = NetManage.getSingleton().getAlarmStatus(m_Handler);
					}else {
						nRet = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
					}
					
					
					break;
				case CMD_SET_STATUS:
					nRet = NetManage.getSingleton().setAlarmStatus(m_Handler, status);
					break;
				default:
					break;
				}
				return nRet;
			}
			@Override
			protected void onPostExecute(Object result) {
				// doInBackground always returns a boxed int. For a CMS get, -1 shows unknown, 0
				// disarm, 1 stay and 2 arm; any other value leaves the display unchanged. Outside
				// this branch the spinner is hidden by the handler instead.
				int nRet = ((Number) result).intValue();			
				if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS){
					if (type == CMD_GET_STATUS){
						m_pbWait.setVisibility(View.INVISIBLE);
						
						if (nRet == -1){
							m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_system_unknow));
						}else if (nRet == 0){
							showStatus(STUTAS_DISARM);							
						}else if (nRet == 1){
							showStatus(STUTAS_STAY_ARM);
						}else if (nRet == 2){
							showStatus(STUTAS_ARM);
						}
					}
				}
				
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of BACK opens the quit dialog, because auto-repeat events have a
		// non-zero repeat count. Returning false lets the event pass on to the framework.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
        }
		return false;
	}
	
	/**
	 * Calls the hidden setOptionalIconsVisible method by reflection so overflow menu items show
	 * their icons. Any failure, such as the class being absent or the menu being another type, is
	 * only printed, and the menu still works without icons.
	 */
	private void setIconEnable(Menu menu, boolean enable)
	{
		try 
		{
			Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");

			Method m = clazz.getDeclaredMethod("setOptionalIconsVisible",boolean.class);
			m.setAccessible(true);

			//MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
		    m.invoke(menu, enable);

		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setIconEnable(menu, true);
		getMenuInflater().inflate(R.menu.ma_index, menu);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Exit and log-out both clear every notification this app posted before the screen closes.
		NotificationManager nmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 		
		switch (id) {
		case R.id.action_exit:
			nmanager.cancelAll();
			finish();
			break;
		case R.id.action_unlogin:
			nmanager.cancelAll();
			// Log-out opens the login screen first and then finishes this one, so BACK from login
			// does not return here.
			startActivity(new Intent(MaIndexActivity.this, MaLoginActivity.class));
			finish();		
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Asks for confirmation before quitting. Confirming clears all notifications and finishes the
	 * activity; cancel just closes the dialog.
	 */
	protected void dialog() {   
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.all_decided_to_quit));
        builder.setTitle(getString(R.string.all_prompt));
        builder.setPositiveButton(getString(R.string.all_decided), new android.content.DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int which) {   
                dialog.dismiss();  
                NotificationManager nmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
                nmanager.cancelAll();
                finish();                            	
            }   
        });  
        builder.setNegativeButton(getString(R.string.all_cancel), new android.content.DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int which) {   
                dialog.dismiss();   
            }   
        });     
        builder.create().show(); 
        
    } 
	
	/**
	 * Maps each control button to a command code. An unknown view id leaves m_nSetStatus at its
	 * previous value, which is then sent again.
	 */
	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Command codes sent to the host: 0 arm, 1 stay arm, 2 disarm, 3 clear alarm
			switch(v.getId()){

			case R.id.btn_leaveDefense:
				m_nSetStatus = 0;
				break;
			case R.id.btn_stayDefense:
				m_nSetStatus = 1;
				break;
			case R.id.btn_cancelDefense:
				m_nSetStatus = 2;
				break;
			case R.id.btn_clearAlarm:
				m_nSetStatus = 3;
				break;
			default:
				break;
			}
			
			// The command is sent only when the account is online and permission 17 is granted.
			// Otherwise a toast explains why, and the status text is left alone.
			if (MaSingleton.getSingleton().isOnline() == true){
				if (NetManage.getSingleton().isPermiss(17)){					
					m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_status_change));
					SendToServer(CMD_SET_STATUS, m_nSetStatus);
				}else{
					Toast.makeText(MaIndexActivity.this, getString(R.string.all_no_permiss), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MaIndexActivity.this, getString(R.string.all_offline), Toast.LENGTH_SHORT).show();
			}
			
		} 
	};
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper and can touch views
	 * directly. Returning false lets the Handler's own handleMessage run, which is not overridden
	 * here.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {	
			// Alarm-status report. "1401" shows disarm, "3441" shows stay, and any other code
			// shows armed.
			case 36880:				
					
				EavsAlarmStatus eavsAlarmStatus = (EavsAlarmStatus)msg.obj;	
				if (eavsAlarmStatus.getAlarmStatus().equals("1401")){										
					showStatus(STUTAS_DISARM);					
				}else if (eavsAlarmStatus.getAlarmStatus().equals("3441")){
					showStatus(STUTAS_STAY_ARM);									
				}else {										
					showStatus(STUTAS_ARM);									
				}
				break;
			
			// Host status change. It applies only when the report's user id matches the logged-in
			// account; status 2 means arm, 1 stay and 0 disarm, and other values are ignored.
			case 11:				
				StructDeviceHostStatus deviceHostStatus = (StructDeviceHostStatus)msg.obj;
				if (MaSingleton.getSingleton().getAccount().getId().equals(deviceHostStatus.getUserId())){
					if (deviceHostStatus.getUserStatus() == 2){											
						showStatus(STUTAS_ARM);
					}else if (deviceHostStatus.getUserStatus() == 1){	
						showStatus(STUTAS_STAY_ARM);						
					}else if (deviceHostStatus.getUserStatus() == 0){					
						showStatus(STUTAS_DISARM);						
					}
				}		
				break;
			// Reply to a status query. A negative arg1 means failure, and the CMS cache is set to
			// -1 so a later CMS read shows unknown. Otherwise only the low two bits count: for
			// example 0x07 & 0x03 = 3 shows armed and caches 2. Bits 0 show the clear-alarm text
			// and leave the cache unchanged. The cached 0/1/2 match the values onPostExecute
			// expects.
			case 38928:
				m_pbWait.setVisibility(View.INVISIBLE);
				if (msg.arg1<0){
					Toast.makeText(MaIndexActivity.this, getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
					m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_system_unknow));
					MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(-1);
				}else {
					if ((msg.arg1&0x03L) == 0x02) {
						showStatus(STUTAS_STAY_ARM);
						MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(1);						
					}else if ((msg.arg1&0x03L) == 0x03) {
						showStatus(STUTAS_ARM);
						MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(2);						
					}else if ((msg.arg1&0x03L) == 0x01) {
						showStatus(STUTAS_DISARM);
						MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(0);					
					}else {				
						m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_clear_arm));	
					}									
				}				
				
				break;
				//设置主机的状态
			case 43008:
				// Reply to a set command. For non-CMS logins the display follows the command that
				// was sent, as recorded in m_nSetStatus. Under a CMS login a success changes
				// nothing here.
				m_pbWait.setVisibility(View.INVISIBLE);
				if (msg.arg1<0){
					Toast.makeText(MaIndexActivity.this, getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
				}else {
					if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS){
						if (m_nSetStatus == 0){
							showStatus(STUTAS_ARM);	
						}else if (m_nSetStatus == 1){
							showStatus(STUTAS_STAY_ARM);
						}else if (m_nSetStatus == 2){
							showStatus(STUTAS_DISARM);
						}else if (m_nSetStatus == 3){
							m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_clear_arm));
						}
					}
				}				
				
				break;
			case 41222:
				// Only 0x60 hosts get this version request. The reply must have label GetVersion
				// and Err "00". DevType DEFAULT stores 0 and WIFI stores 1; any other value leaves
				// the stored type unchanged, and a null value breaks out of the switch.
				if (m_s32DevType == 0x60){
					StructDocument document = (StructDocument) msg.obj;
					if (document.getLabel()!= null){
						if (document.getLabel().equals("GetVersion")){
							final HashMap<String, String> version = XmlDevice.paraThrid(document.getDocument());
							if (XmlDevice.getLabelResult(version.get("Err")) !=null &&
									XmlDevice.getLabelResult(version.get("Err")).equals("00")){
								if (version.containsKey("DevType")) {
									String strDevType = XmlDevice.getStringTypeValue(version.get("DevType"));
									if (strDevType == null)break;
									if (strDevType.equals("DEFAULT")) {										
										MaApplication.setDevType(0);
									}else if (strDevType.equals("WIFI")){
										MaApplication.setDevType(1);
									}
								}								
							}
						}
					}
				}
				break;
			case 12288:
				// Refreshes the mode label from the application's current P2P flag when the
				// connection mode changes.
				if(MaApplication.isHadP2pMode()){
					m_tvMode.setText(getString(R.string.index_p2p_mode));
				}else {
					m_tvMode.setText(getString(R.string.index_server_mode));
				}	break;			
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});
	
	/**
	 * Shuts down networking off the main thread. When P2P is present it first removes the current
	 * device from NetManageAll, then uninitialises and closes it, and finally stops and closes
	 * NetManage.
	 */
	public void processThread() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				if (NetManage.getSingleton().isHadP2p()) {
					NetManageAll.getSingleton().delDevice(NetManageAll.getSingleton().getDid());
					NetManageAll.getSingleton().unInit();
					NetManageAll.getSingleton().finalClose();
					
				}
				NetManage.getSingleton().stopRun();
				NetManage.getSingleton().finalClose();															
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();		
		// The flag is cleared before the alarm screen starts, so a pending alarm opens that screen
		// only once.
		if (MaApplication.getIsAlarming()){
			MaApplication.setIsAlarming(false);
			Intent alarmIntent = new Intent(this,MaAlarmExActivity.class);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(alarmIntent);
		}	
		
		NotificationManager nmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
    	// Removes the notification with id 32768 whenever this screen comes to the front.
    	nmanager.cancel(32768);
		NetManage.getSingleton().setHandler(m_Handler);		
		NetManageAll.getSingleton().registerHandler(m_Handler);
		GetCurrentStatus();	  
		if (NetManageAll.getSingleton().isConnected() == true){
			m_tvMode.setText(getString(R.string.index_p2p_mode));
		}else {
			m_tvMode.setText(getString(R.string.index_server_mode));
		}
			
		// Keeps only bits 24–31 of the device type; for example 0x5C040000 >> 24 & 0xFF gives
		// 0x5C.
		m_s32DevType = (MaSingleton.getSingleton().getDevType()>>24)&0xFF;
		if (m_s32DevType == 0x60){
			// The reply arrives as message 41222 and is handled only while m_s32DevType is still
			// 0x60.
			NetManage.getSingleton().reqSimpleGetParam(m_Handler, "Host", "GetVersion",R.array.GetVersionLabel);
		}
		
		m_s32LoginType = MaSingleton.getSingleton().getLoginType();
		
		// The adapter gets the same type and login values, and the position checks below assume
		// its rows come in that same order.
		AdapterIndexModule adapterIndexModule = new AdapterIndexModule(this,m_s32DevType,m_s32LoginType);
		m_lvIndexList.setAdapter(adapterIndexModule);
		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set only when opening MaSettingEavsActivity, so this screen closes behind it.
				// The fallback branch opens that screen without closing.
				boolean finishFlag = false;
				Intent intent = new Intent();
				if (m_s32DevType == 0x60){
					if (position == 0){
						intent.setClass(MaIndexActivity.this, SettingBypassActivity.class);
					}else if (position == 1){
						intent.setClass(MaIndexActivity.this, SettingSmartSwtichActivity.class);
					}else if (position == 2){
						intent.setClass(MaIndexActivity.this, SettingLogActivity.class);
					}else if (position == 3){
						intent.setClass(MaIndexActivity.this, SettingGesturePasswordActivity.class);
					}else if (position == 4){
						intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
					}else if (position == 5){
						intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
						finishFlag = true;
					}
				}else {																										
					// Type 0x5C: login type 0 has seven rows (0–6); other logins insert the alarm
					// list at row 5, giving eight rows.
					if (m_s32DevType == 0x5C){
						if (m_s32LoginType == 0){
							if (position == 0){								
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaReplayActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 3){
								// Bit 18 of the full device type picks the smart-device screen
								// over the hall screen; for example 0x5C040000 >> 18 & 1 = 1.
								if (((MaSingleton.getSingleton().getDevType()>>18)&0x01) == 0x01){
									intent.setClass(MaIndexActivity.this, MaSmartDeviceActivity.class);
								}else {
									intent.setClass(MaIndexActivity.this, MaHallEavsActivity.class);
								}								
							}else if (position == 4){
								intent.setClass(MaIndexActivity.this, MaDeviceConfigActivity.class);
											
							}else if (position == 5){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 6){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;
							}
						}else {
							if (position == 0){
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaReplayActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 3){
								if (((MaSingleton.getSingleton().getDevType()>>18)&0x01) == 0x01){
									intent.setClass(MaIndexActivity.this, MaSmartDeviceActivity.class);
								}else {
									intent.setClass(MaIndexActivity.this, MaHallEavsActivity.class);
								}								
							}else if (position == 4){
								intent.setClass(MaIndexActivity.this, MaDeviceConfigActivity.class);							
							}else if (position == 5){
								intent.setClass(MaIndexActivity.this, MaAlarmListActivity.class);
							}else if (position == 6){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 7){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;
							}
						}
					}else if (m_s32DevType == 0x5D){
						if (m_s32LoginType == 0){
							if (position == 0){
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 3){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;			
							}
						}else {
							if (position == 0){
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaAlarmListActivity.class);
							}else if (position == 3){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 4){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;			
							}
						}							
					}else if (m_s32DevType == 0x52 || m_s32DevType == 0x54|| m_s32DevType == 0x56 || m_s32DevType == 0x57 ||
								   m_s32DevType == 0x58 ||m_s32DevType == 0x5A || m_s32DevType == 0x5B || 
								   m_s32DevType == 0x61 || m_s32DevType == 0x80 || m_s32DevType == 0x90) {
						if (m_s32LoginType == 0){
							if (position == 0){
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaReplayActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 3){
								if (((MaSingleton.getSingleton().getDevType()>>18)&0x01) == 0x01){
									intent.setClass(MaIndexActivity.this, MaSmartWifiDeviceActivity.class);
								}else {
									intent.setClass(MaIndexActivity.this, MaHallEavsActivity.class);
								}								
							}else if (position == 4){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 5){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;
							}
						}else {
							if (position == 0){
								intent.setClass(MaIndexActivity.this, MaRealActivity.class);
							}else if (position == 1){
								intent.setClass(MaIndexActivity.this, MaReplayActivity.class);
							}else if (position == 2){
								intent.setClass(MaIndexActivity.this, MaImageActivity.class);
							}else if (position == 3){
								if (((MaSingleton.getSingleton().getDevType()>>18)&0x01) == 0x01){
									intent.setClass(MaIndexActivity.this, MaSmartWifiDeviceActivity.class);
								}else {
									intent.setClass(MaIndexActivity.this, MaHallEavsActivity.class);
								}								
							}else if (position == 4){
								intent.setClass(MaIndexActivity.this, MaAlarmListActivity.class);
							}else if (position == 5){
								intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
							}else if (position == 6){
								intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
								finishFlag = true;
							}
						}
					}else {
						// Any other type shows only device selection and settings.
						if (position == 0){
							intent.setClass(MaIndexActivity.this, MaSelectDeviceActivity.class);
						}else if (position == 1){
							intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
						}
					}
														
				}
				
				startActivity(intent);
				// The slide animation applies to every launch from the list and must follow
				// startActivity to take effect.
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				if (finishFlag){
					finish();
				}
								
			}
		});
		
	}

			
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		super.onDestroy();
	}
	
	/**
	 * Shows one of three states by enlarging the active button's drawable and graying an inactive
	 * one with a multiply filter. Disarm clears the filters on both arm buttons. Any other type
	 * value changes nothing.
	 */
	private void showStatus(int type){
		if (type == STUTAS_ARM){
			m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_system_arm));	
			m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
			m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
			// The filtered drawable is set back as the background so the gray tint appears on the
			// button.
			m_btn_stayDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);       
			m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense.getBackground());
			m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
		}else if (type == STUTAS_DISARM){
			m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_system_disarm));			
			m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
			m_btn_leaveDefense.getBackground().clearColorFilter();
			m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
			m_btn_stayDefense.getBackground().clearColorFilter();
			m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
		}else if (type == STUTAS_STAY_ARM){
			m_tvStatus.setText(getString(R.string.index_status)+getString(R.string.all_system_stay));			
			m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
			m_btn_leaveDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);       
			m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense.getBackground());
			m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay_big);
			m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
		}
	}
	
}
