/*
 * Shows the alarm state of the current device, sends arm, stay, disarm and clear requests, and
 * lists the device's feature screens. Button clicks and onResume call SendToServer, which runs the
 * network call on the thread pool. Results come back through onPostExecute (CMS logins reading
 * status) or as messages to m_Handler, which NetManage and NetManageAll are given in onCreate and
 * again in every onResume. m_nSetStatus is written by the click listener and read by the handler
 * to pick the text after a set reply. m_s32DevType, taken in onResume, chooses both the list rows
 * and what each row opens, and the exit and logout menu items tear down networking in
 * processThread before finishing.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

/**
 * 设备主界面
 */
public class MaDeviceActivity extends MaBaseActivity {

	private final String TAG = "smart_" + getClass().getSimpleName();
	/**
	 * Selectors for SendToServer's switch; any other value makes the task return 0 without a
	 * network call.
	 */
	private final int CMD_GET_STATUS = 0;
	private final int CMD_SET_STATUS = 1;

	private TextView m_tvMode;
	private TextView m_tvDevice;
	private TextView m_tvStatus;
	/**
	 * Last requested state, 0 to 3 in button order; kept after sending because the 43008 reply
	 * case reads it to choose the text.
	 */
	private int m_nSetStatus = 0;
	private ListView m_lvIndexList;
	/**
	 * Top byte of MaSingleton's device type, refreshed in each onResume; it picks both the list
	 * rows and the click mapping, so the two always use the same value.
	 */
	private long m_s32DevType = 0;
	/**
	 * Copied in onResume and passed to the adapter only when no fixed row arrays match the device
	 * type.
	 */
	private long m_s32LoginType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");

		setContentView(R.layout.activity_ma_device);

		m_tvMode = (TextView) findViewById(R.id.tv_mode);
		m_tvDevice = (TextView) findViewById(R.id.tv_device);
		m_tvStatus = (TextView) findViewById(R.id.tv_status);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_leaveDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_stayDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_cancelDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_clearAlarm, m_listener);
		m_lvIndexList = (ListView) findViewById(R.id.lv_module);

		// The handler is registered here as well as in onResume, so messages reach this screen
		// from creation onward.
		NetManage.getSingleton().setHandler(m_Handler);
		NetManageAll.getSingleton().registerHandler(m_Handler);

		// Without P2P support the mode line is hidden; onResume and the 12288 case still set its
		// text, but it stays gone.
		if (!NetManage.getSingleton().isHadP2p()) {
			m_tvMode.setVisibility(View.GONE);
		}
	}

	/**
	 * The 0 status argument is ignored on the get path.
	 */
	private void GetCurrentStatus() {
		SendToServer(CMD_GET_STATUS, 0);
	}

	/**
	 * 发送请求
	 */
	private void SendToServer(final int t, final int status) {
		// Runs on the thread pool executor, so the request does not wait behind other AsyncTasks
		// such as processThread's; t and status are final because the anonymous task captures
		// them.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				int nRet = 0;
				switch (t) {
				case CMD_GET_STATUS:
					// CMS logins read a cached value from getCmsDevOnlineInfo without a request;
					// other logins call getAlarmStatus with m_Handler, and only its return code
					// comes back here.
					if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS)
						nRet = NetManage.getSingleton().getAlarmStatus(m_Handler);
					else
						nRet = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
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
			protected void onPostExecute(Object nRet) {
				// doInBackground always returns a boxed int, so the cast to Number holds.
				int currentStatus = ((Number) nRet).intValue();
				// Only the CMS get path turns the result into text: -1 unknown, 0 disarm, 1 stay,
				// 2 arm, and any other value leaves the text unchanged. For set requests and
				// non-CMS logins the return code is dropped here, and m_Handler sets the text.
				if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS) {
					if (t == CMD_GET_STATUS) {
						if (currentStatus == -1)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
						else if (currentStatus == 0)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
						else if (currentStatus == 1)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
						else if (currentStatus == 2)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
					}
				}
				super.onPostExecute(nRet);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps the button to the requested state: leave 0, stay 1, cancel 2, clear 3. An
			// unknown id keeps the previous m_nSetStatus, which is then sent again.
			switch (v.getId()) {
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
			// Checks run in order, offline first and then permission 17, so an offline user sees
			// the offline toast even without permission.
			if (MaSingleton.getSingleton().isOnline()) {
				if (NetManage.getSingleton().isPermiss(17))// 设防权限
				{
					// The status shows a changing text until a reply message replaces it.
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_status_change));
					SendToServer(CMD_SET_STATUS, m_nSetStatus);
				} else
					Toast.makeText(MaDeviceActivity.this, getString(R.string.all_no_permiss), Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(MaDeviceActivity.this, getString(R.string.all_offline), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Built during field initialisation on the main thread, so it uses that looper and may touch
	 * the views directly; each case writes the index_status prefix plus a state string.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 38928: // 报警事件
				// A negative arg1 means failure; otherwise only the low two bits pick the state.
				// For example, arg1 6 gives 6 & 3 = 2, stay, and 0 or 4 gives 0, the clear text.
				if (msg.arg1 < 0)
					Toast.makeText(MaDeviceActivity.this, getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
				else {
					if ((msg.arg1 & 0x3) == 2) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
					} else if ((msg.arg1 & 0x3) == 3) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
					} else if ((msg.arg1 & 0x3) == 1) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
					} else {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
					}
				}
				break;
			case 12288: // 连接模式变化
				// Follows MaApplication.isHadP2pMode when the message arrives, while onResume uses
				// NetManageAll.isConnected.
				if (MaApplication.isHadP2pMode())
					m_tvMode.setText(getString(R.string.index_p2p_mode));
				else
					m_tvMode.setText(getString(R.string.index_server_mode));
				break;
			case 36880: // 报警状态变化
				// The cast assumes this message carries an EavsAlarmStatus; any code other than
				// the two matched ones is shown as armed.
				EavsAlarmStatus eas = (EavsAlarmStatus) msg.obj;
				if (eas.getAlarmStatus().equals("1401")) {// 撤防
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
				} else if (eas.getAlarmStatus().equals("3441")) {// 在家
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
				} else {// 布防
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
				}
				break;
			case 43008:// 设防
				if (msg.arg1 < 0)
					Toast.makeText(MaDeviceActivity.this, getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
				else {
					// For CMS logins a successful set changes no text here, so the changing text
					// stays until another status message arrives. Non-CMS logins map 0 arm, 1
					// stay, 2 disarm, 3 clear.
					if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS) {
						if (m_nSetStatus == 0)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
						else if (m_nSetStatus == 1)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
						else if (m_nSetStatus == 2)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
						else if (m_nSetStatus == 3)
							m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
					}
				}
				break;
			case 11: // 主机用户状态变化
				StructDeviceHostStatus cdosi = (StructDeviceHostStatus) msg.obj;
				// Only an update for the logged-in account's user id changes the text; status
				// values outside 0 to 2 are ignored.
				if (MaSingleton.getSingleton().getAccount().getId().equals(cdosi.getUserId())) {
					if (cdosi.getUserStatus() == 0)
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
					else if (cdosi.getUserStatus() == 1)
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
					else if (cdosi.getUserStatus() == 2)
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
				}
				break;
			default:
				// Any unhandled message id is only logged.
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterward, which does
			// nothing for this plain Handler.
			return false;
		}
	});

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ma_index, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Fetched for every item, though only exit and logout use it.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		switch (item.getItemId()) {
		case R.id.action_exit:
			// processThread only starts the teardown on a worker thread; finish does not wait for
			// it to complete.
			processThread();
			nm.cancelAll();
			this.finish();
			break;
		case R.id.action_unlogin:
			processThread();
			nm.cancelAll();
			// Logout differs from exit only in opening the login screen before finishing.
			startActivity(new Intent(this, MaLoginActivity.class));
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Asks for confirmation before quitting; the confirm button clears notifications and finishes
	 * without calling processThread.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.all_decided_to_quit));
		builder.setTitle(getString(R.string.all_prompt));
		builder.setPositiveButton(getString(R.string.all_decided), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();
				MaDeviceActivity.this.finish();
			}
		});
		builder.setNegativeButton(getString(R.string.all_cancel), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void processThread() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				// The P2P layer is torn down only when present, removing the device before unInit
				// and finalClose; NetManage is then stopped and closed in every case.
				if (NetManage.getSingleton().isHadP2p()) {
					NetManageAll.getSingleton().delDevice(NetManageAll.getSingleton().getDid());
					NetManageAll.getSingleton().unInit();
					NetManageAll.getSingleton().finalClose();
				}
				NetManage.getSingleton().stopRun();
				NetManage.getSingleton().finalClose();
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(32768);

		// Set again on every resume, so if another screen has set its own handler in the meantime,
		// replies come back to this one.
		NetManage.getSingleton().setHandler(m_Handler);
		NetManageAll.getSingleton().registerHandler(m_Handler);
		// Status is refreshed on each return to the screen, not only at creation.
		GetCurrentStatus();

		if (NetManageAll.getSingleton().isConnected()) {
			m_tvMode.setText(getString(R.string.index_p2p_mode));
		} else {
			m_tvMode.setText(getString(R.string.index_server_mode));
		}
		m_tvDevice.setText(getString(R.string.device_current_dev) + MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName() + "("
				+ MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId() + ")");

		// Keeps the top byte of the device type; for example, 0x5C040000 gives 0x5c.
		m_s32DevType = (MaSingleton.getSingleton().getDevType() >> 24) & 0xff;
		m_s32LoginType = MaSingleton.getSingleton().getLoginType();
		// The rows must list the screens in the order of the click mapping below, which is this page's
		// own, not the index page's; a type it maps nothing for keeps the index page's rows.
		int[] rows = m_s32DevType == 0x60 ? new int[] { R.array.DeviceGprs, R.array.DeviceGprsDescription, R.array.DeviceGprsIcon }
				: m_s32DevType == 0x5c ? new int[] { R.array.DeviceHI3518C130W, R.array.DeviceHI3518C130WDescription, R.array.DeviceHI3518C130WIcon }
				: m_s32DevType == 0x5d ? new int[] { R.array.DeviceHI3518E100W, R.array.DeviceHI3518E100WDescription, R.array.DeviceHI3518E100WIcon }
				: isDvr(m_s32DevType) ? new int[] { R.array.DeviceDvr, R.array.DeviceDvrDescription, R.array.DeviceDvrIcon } : null;
		// Uses the chosen arrays for the rows; for any other type the adapter builds its rows from
		// the device type and login type.
		AdapterIndexModule adapter = rows != null ? new AdapterIndexModule(this, rows[0], rows[1], rows[2])
				: new AdapterIndexModule(MaDeviceActivity.this, m_s32DevType, m_s32LoginType);
		m_lvIndexList.setAdapter(adapter);

		// A new listener replaces the old one on each resume. It reads m_s32DevType at click time,
		// and positions without a case do nothing.
		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				Intent i = new Intent();
				if (m_s32DevType == 0x60)
				{
					if (pos == 0)
						gotoClass(SettingBypassActivity.class);
					else if (pos == 1)// 智能开关
						gotoClass(SettingSmartSwtichActivity.class);
					else if (pos == 2)// 日志查询
						gotoClass(SettingLogActivity.class);
					else if (pos == 3)// 报警查询
						gotoClass(MaAlarmListActivity.class);
					else if (pos == 4)// 手势密码
						gotoClass(SettingGesturePasswordActivity.class);
				} else if (m_s32DevType == 0x00) {

				} else if (m_s32DevType == 0x5c) {
					if (pos == 0)// 实时预览
					{
						gotoClass(MaRealActivity.class);
					} else if (pos == 1)// 录像回放
					{
						gotoClass(MaReplayActivity.class);
					} else if (pos == 2) {// 防区报警
						// Bit 18 of the full device type picks the alarm screen. For example,
						// 0x5C040000 >> 18 is 0x1701, and & 1 gives 1, so MaSmartDeviceActivity
						// opens; with that bit clear, MaHallEavsActivity opens.
						int nAlarmType = ((MaSingleton.getSingleton().getDevType() >> 18) & 1);
						if (nAlarmType == 1)
							gotoClass(MaSmartDeviceActivity.class);
						else
							gotoClass(MaHallEavsActivity.class);
					} else if (pos == 3)// 设备维护
					{
						gotoClass(MaDeviceConfigActivity.class);
					} else if (pos == 4)// 报警查询
					{
						gotoClass(MaAlarmListActivity.class);
					} else if (pos == 5)// 系统配置
					{
						gotoClass(MaSettingParamActivity.class);
					}
				} else if (m_s32DevType == 0x5d) {
					if (pos == 0)// 实时预览
					{
						gotoClass(MaRealActivity.class);
					} else if (pos == 1)// 报警查询
					{
						gotoClass(MaAlarmListActivity.class);
					} else if (pos == 2)// 系统配置
					{
						gotoClass(MaSettingParamActivity.class);
					}
				} else if (isDvr(m_s32DevType)) {
					if (pos == 0)// 实时预览
					{
						gotoClass(MaRealActivity.class);
					} else if (pos == 1)// 录像回放
					{
						gotoClass(MaReplayActivity.class);
					} else if (pos == 2) // 防区报警
					{
						// Same bit 18 choice as in the 0x5c case.
						int nAlarmType = ((MaSingleton.getSingleton().getDevType() >> 18) & 1);
						if (nAlarmType == 1)
							gotoClass(MaSmartDeviceActivity.class);
						else
							gotoClass(MaHallEavsActivity.class);
					} else if (pos == 3)// 报警查询
					{
						gotoClass(MaAlarmListActivity.class);
					} else if (pos == 4)// 系统配置
					{
						gotoClass(MaSettingParamActivity.class);
					}
				}
			}
		});
	}

	/**
	 * True only for these ten codes; used for both the rows and the click mapping, so both take
	 * the same branch.
	 */
	private static boolean isDvr(long type) {
		return type == 0x52 || type == 0x54 || type == 0x56 || type == 0x57 || type == 0x58 || type == 0x5a || type == 0x5b
				|| type == 0x61 || type == 0x80 || type == 0x90;
	}

	/**
	 * Opens c with an explicit intent and a slide transition; this activity stays on the back
	 * stack.
	 */
	public void gotoClass(Class<?> c) {
		Intent i = new Intent();
		i.setClass(MaDeviceActivity.this, c);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of back sends the whole task to the background instead of finishing, so
		// processThread is not run and the activity is kept; held repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
