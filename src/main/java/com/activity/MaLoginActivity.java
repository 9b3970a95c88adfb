/*
 * Shows a login screen that loads a saved account from a local database, lets the user pick
 * another from a drop-down, and logs in through the NetManage singleton. loginTask resolves the
 * account's host to an IP on a background thread, fills a StructNetInfo, calls login with
 * m_handler, and starts a 30-second timer that retries if success has not arrived. Replies come
 * back as messages to m_handler, which maps result codes to toasts or calls LoginSuccess.
 * LoginSuccess saves the credentials to preferences and application state, opens the main device
 * screen and finishes. m_bIsLoginSuccess is shared by the handler, the retry timer and the wait
 * dialog's dismiss listener, so success runs once and a dismissed dialog closes the connection
 * only while login has not succeeded.
 */
package com.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterAccount;
import com.android.LoadingDialog;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class MaLoginActivity extends Activity {
	/**
	 * The log tag is built from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private Button m_btnLogin;
	private Button m_btnAccountLocal;
	private Button m_btnAccountCms;

	private Button m_btnAccountManage;

	private EditText m_edtPsw;

	private LoadingDialog m_dialogWait;

	/**
	 * The account being logged in, filled from a database row in onResume or from the picked list
	 * item; loginTask replaces its password with the text box contents.
	 */
	private MaAccount m_Account;

	private MaDataBase m_DataBase;

	private TextView m_tvUserId;

	private LinearLayout m_layoutUserId;

	private PopupWindow m_popupAccount;

	private ListView m_listAccout;

	/**
	 * The cursor behind the drop-down adapter, kept so updataAdapter can close the previous one
	 * before fetching a new one.
	 */
	private Cursor m_cursorAccount;

	/**
	 * Built by loginTask and read by LoginSuccess to save credentials, so it must be set before
	 * any success message is handled.
	 */
	private StructNetInfo mstNetInfo;

	/**
	 * Only LoginSuccess sets this, and nothing here resets it; it guards the success path and
	 * stops retries and teardown afterwards.
	 */
	private boolean m_bIsLoginSuccess;

	/**
	 * One-shot timer created anew for each login attempt; stopTimeTask cancels it together with
	 * m_task.
	 */
	private Timer m_timer;

	private Task m_task;

	private CheckBox m_cbAgreement;

	/**
	 * Created without a Looper argument, so it binds to the main thread that builds the activity,
	 * and every reply is handled there. Each failure branch dismisses the wait dialog, which
	 * triggers the dismiss listener's teardown, and then shows a toast chosen by the result code.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e(TAG, "msg = " + msg.what + "dd" + msg.arg1);
			switch (msg.what) {
			// On this reply, arg1 0 starts the address and device lookups but does not finish
			// login. For example, when isHadXmlP2p is true only getXmlP2pAddress is requested, and
			// its answer arrives as 49671.
			case 4096:
				switch (msg.arg1) {
				case 0:
					// This info carries only the account's raw host field, not the resolved
					// address, for the second connection opened with handle 2.
					StructNetInfo structNetInfo = new StructNetInfo();
					structNetInfo.setDomain(m_Account.getIp());
					// 获取p2p服务器地址
					if (NetManage.getSingleton().isHadXmlP2p()) {
						NetManage.getSingleton().getXmlP2pAddress();
					} else {
						if (NetManage.getSingleton().isHadP2p()) {
							NetManageAll.getSingleton().openHandle(2);
							NetManageAll.getSingleton().setNetInfo(
									structNetInfo);
							NetManageAll.getSingleton().startRun();
						}
						NetManage.getSingleton().getOnlineDev();
						// 获取登录账户的用户信息
						NetManage.getSingleton().getPlatformUserInfo(
								m_handler, m_Account.getId());
					}
					break;
				// Codes 117, 112, -10 and -3 map to the user, password, network and date failure
				// texts; any other nonzero code gets the generic failure text.
				case 117:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_user),
							Toast.LENGTH_SHORT).show();

					break;
				case 112:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_password),
							Toast.LENGTH_SHORT).show();

					break;
				case -10:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_net),
							Toast.LENGTH_SHORT).show();

					break;
				case -3:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_date),
							Toast.LENGTH_SHORT).show();

					break;
				default:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			// For this reply the result code is in arg2 and the login status in arg1; it uses the
			// same code-to-message mapping.
			case 39424:
				// Success needs both values to be zero: arg1=0 with arg2=112 takes the password
				// branch, and arg1=5 with arg2=0 falls to the generic failure.
				if (msg.arg1 == 0 && msg.arg2 == 0) {
					LoginSuccess();
				} else if (msg.arg2 == 117) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_user),
							Toast.LENGTH_SHORT).show();

				} else if (msg.arg2 == 112) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_password),
							Toast.LENGTH_SHORT).show();

				} else if (msg.arg2 == -10) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_net),
							Toast.LENGTH_SHORT).show();

				} else if (msg.arg2 == -3) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_date),
							Toast.LENGTH_SHORT).show();

				} else {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// This reply completes login directly, with no result code checked.
			case 36873:
				LoginSuccess();
				break;
			case 49671:
				// The address in msg.obj is saved to preferences before NetManageAll is opened
				// with handle 4 and pointed at it; the device lookup over that connection is
				// requested after startRun.
				String p2pAddress = (String) msg.obj;
				SharedPreferencesUtil.saveP2pAddress(p2pAddress);
				NetManageAll.getSingleton().openHandle(4);
				NetManageAll.getSingleton().setServer(p2pAddress);
				NetManageAll.getSingleton().startRun();
				// 获取p2p连接地址
				NetManage.getSingleton().getOnlineDevChGpsP2p();
				break;
			case 0x3333:
				// 登录超时,重新登录
				if (!m_bIsLoginSuccess) {
					// The old timer is cancelled before loginTask starts a new one, so at most one
					// retry is pending; the retry also shows the wait dialog again.
					stopTimeTask();
					loginTask();
				}
				break;
			case 0x1234: // XML login reply (account type 3): arg1 is its result
			// Both codes share the arg1 mapping; unlike 4096, arg1 0 here completes login at once.
			case 4129:
				switch (msg.arg1) {
				case 0:
					LoginSuccess();
					break;
				case 117:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_user),
							Toast.LENGTH_SHORT).show();

					break;
				case 112:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_password),
							Toast.LENGTH_SHORT).show();

					break;
				case -10:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_net),
							Toast.LENGTH_SHORT).show();

					break;
				case -3:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail_date),
							Toast.LENGTH_SHORT).show();

					break;
				default:
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLoginActivity.this,
							getString(R.string.login_fail), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the timer's own thread, so it only posts 0x3333 to m_handler, which moves the retry
	 * onto the main thread.
	 */
	class Task extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 0x3333;
			m_handler.sendMessage(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		m_Account = new MaAccount();
		m_layoutUserId = (LinearLayout) findViewById(R.id.layout_userId);
		m_btnLogin = (Button) findViewById(R.id.btn_login);

		m_btnAccountLocal = (Button) findViewById(R.id.btn_local_account);

		m_btnAccountCms = (Button) findViewById(R.id.btn_cms_account);

		m_btnAccountManage = (Button) findViewById(R.id.btn_account_manage);

		m_tvUserId = (TextView) findViewById(R.id.tv_userId);
		m_edtPsw = (EditText) findViewById(R.id.edv_psw);

		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		// Every failure branch in m_handler dismisses this dialog, so a failed attempt stops and
		// closes NetManage and also cancels the timer, which means no retry follows a reported
		// failure. After success only the timer is cancelled.
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!m_bIsLoginSuccess) {
					NetManage.getSingleton().stopRun();
					NetManage.getSingleton().finalClose();
				}
				stopTimeTask();
			}
		});

		m_btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login and the three account buttons proceed only when the agreement box is
				// ticked; otherwise a tip asks the user to accept the agreement and privacy
				// policy. m_cbAgreement is assigned further down in onCreate, but clicks only
				// arrive after onCreate returns.
				if (m_cbAgreement.isChecked()) {
					loginTask();
				} else {
					ToastUtil.showTips("请阅读《用户服务协议》及《隐私政策》,并勾选同意");
				}
			}
		});

		m_btnAccountManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_cbAgreement.isChecked()) {
					Intent intent = new Intent();
					intent.setClass(MaLoginActivity.this,
							MaAccountActivity.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
					// Cancelling the timer keeps a pending retry from firing while the other
					// screen is in front.
					stopTimeTask();
				} else {
					ToastUtil.showTips("请阅读《用户服务协议》及《隐私政策》,并勾选同意");
				}
			}
		});

		m_btnAccountLocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_cbAgreement.isChecked()) {
					Intent intent = new Intent();
					intent.setClass(MaLoginActivity.this,
							MaCreateActivity.class);
					// The local and CMS create flows differ only in ACCOUNT_TYPE, 0 here and 1 for
					// the CMS button.
					intent.putExtra("ACCOUNT_EDIT", 0);
					intent.putExtra("ACCOUNT_TYPE", 0);
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
					stopTimeTask();
				} else {
					ToastUtil.showTips("请阅读《用户服务协议》及《隐私政策》,并勾选同意");
				}
			}
		});

		m_btnAccountCms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_cbAgreement.isChecked()) {
					Intent intent = new Intent();
					intent.setClass(MaLoginActivity.this,
							MaCreateActivity.class);
					intent.putExtra("ACCOUNT_EDIT", 0);
					intent.putExtra("ACCOUNT_TYPE", 1);
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
					stopTimeTask();
				} else {
					ToastUtil.showTips("请阅读《用户服务协议》及《隐私政策》,并勾选同意");
				}
			}
		});

		m_layoutUserId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup and its adapter are rebuilt on every tap, so the popup width follows
				// the row's current width and the list reflects the current table.
				initPopuWindow();
				updataAdapter();
				m_popupAccount.showAsDropDown(m_layoutUserId, 0, 0);
			}
		});
		// initDb must run here, because onResume reads m_DataBase.
		initDb();
		MaApplication.setIsLoginSuccess(false);

		// 用户条款弹窗
		if (SharedPreferencesUtil.isFirstOpenApp()) {
			SharedPreferencesUtil.saveFirstOpenApp(false);
			PermissionUtil.showUserDialog(this);
		}

		findViewById(R.id.tv_agreement).setOnClickListener(

		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionUtil.showUserDialog(MaLoginActivity.this);
			}
		});
		m_cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);

        // A second database object drops the area table and the device table whenever they exist,
        // so each creation of this screen leaves both tables gone.
        MaDataBase dataBase = new MaDataBase(this);
        if(dataBase.isTableExist("table_area_main")){
            dataBase.deleteTable("table_area_main");
        }
		if (dataBase.tabIsExist(MaDataBase.TABLE_DEVICE)) {
			dataBase.deleteTable(MaDataBase.TABLE_DEVICE);
		}

	}

	// 初始化PopMenu
	private void initPopuWindow() {
		// Inflated with a null parent, so the layout root's own size is ignored and the width and
		// height passed to the PopupWindow apply.
		View popwindow = getLayoutInflater().inflate(R.layout.popup_account,
				null);
		m_listAccout = (ListView) popwindow.findViewById(R.id.lv_account);

		// 创建一个PopuWidow对象
		m_popupAccount = new PopupWindow(popwindow, m_layoutUserId.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置点击窗口外边窗口消失
		m_popupAccount.setOutsideTouchable(true);
		// Older platform versions apply outside-touch dismissal only when the window has a
		// background, so an empty drawable is set.
		m_popupAccount.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The list is backed by a cursor adapter, so the clicked item is the cursor moved to that row.
	 * Every column is copied into m_Account, and the row id is saved so the next onResume reloads
	 * the same account.
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			m_popupAccount.dismiss();
			Cursor cursor = (Cursor) ((ListView) parent)
					.getItemAtPosition(position);

			SaveLoginId(cursor.getInt(cursor.getColumnIndex(m_DataBase.KEY_ID)));
			m_Account.setAccount(cursor.getString(cursor
					.getColumnIndex(m_DataBase.KEY_USER_ACCOUNT)));
			m_Account.setId(cursor.getString(cursor
					.getColumnIndex(m_DataBase.KEY_USER_ID)));
			m_Account.setPsw(cursor.getString(cursor
					.getColumnIndex(m_DataBase.KEY_USER_PASSWORD)));
			m_Account.setRemember(cursor.getInt(cursor
					.getColumnIndex(m_DataBase.KEY_USER_REMEMBER)));
			m_Account.setType(cursor.getInt(cursor
					.getColumnIndex(m_DataBase.KEY_USER_TYPE)));
			m_Account.setIp(cursor.getString(cursor
					.getColumnIndex(m_DataBase.KEY_USER_IP)));
			m_Account.setPort(cursor.getInt(cursor
					.getColumnIndex(m_DataBase.KEY_USER_PORT)));
			m_Account.setUid(cursor.getString(cursor
					.getColumnIndex(m_DataBase.KEY_USER_UID)));

			m_tvUserId.setText(m_Account.getAccount());
			m_edtPsw.setText(m_Account.getPsw());
		}
	};

	/**
	 * The previous cursor is closed before the new one replaces it, and the new one stays open
	 * because the adapter keeps reading it. The from and to arrays bind the account type to the
	 * icon and the account name to the text.
	 */
	public void updataAdapter() {
		m_DataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (m_cursorAccount != null) {
			m_cursorAccount.close();
		}
		Cursor cursor = m_DataBase.fetchAllAccountData();
		m_cursorAccount = cursor;
		// An empty cursor still gets an adapter and shows an empty list.
		if (cursor == null || cursor.getCount() < 0) {
			return;
		} else {
			String[] from = new String[] { m_DataBase.KEY_USER_TYPE,
					m_DataBase.KEY_USER_ACCOUNT };
			int[] to = new int[] { R.id.iv_icon, R.id.tv_name };
			AdapterAccount mAutoDevcieAdapter = new AdapterAccount(this,
					R.layout.item_common_h, cursor, from, to);
			m_listAccout.setAdapter(mAutoDevcieAdapter);
			m_listAccout.setOnItemClickListener(m_itemListener);
		}
	}

	// 初始化数据库
	public void initDb() {
		// If the database version is not 1, the account table is dropped; the existence check
		// below then recreates it empty.
		m_DataBase = new MaDataBase(this);
		if (m_DataBase.getVersion() != 1) {
			Log.d(TAG, "DB version is not right");
			m_DataBase.deleteTable(MaDataBase.TABLE_ACCOUNT);
		}
		m_DataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!m_DataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT)) {
			m_DataBase.createTable();
		}
	}

	private void loginTask() {
		// Shows the wait dialog first; every failure path in m_handler dismisses it.
		m_dialogWait.show();
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// 判断IP是Ip值还是域名
				String domain = m_Account.getIp();
				byte[] bTemp = new byte[128];
				NetCore.SIDomainToIp(bTemp, m_Account.getIp());
				int ii = 0;
				for (ii = 0; ii < 16; ii++) {
					if (bTemp[ii] == 0) {
						break;
					}
				}
				byte[] ipByte = new byte[ii];
				System.arraycopy(bTemp, 0, ipByte, 0, ii);
				try {
					domain = new String(ipByte, "ISO-8859-1");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (!StringUtil.isIp(domain)) {
					domain = m_Account.getIp();
				}
				// The text box is read on the background thread; the typed password replaces the
				// stored one and is saved only if login succeeds.
				m_Account.setPsw(m_edtPsw.getText().toString());
				mstNetInfo = new StructNetInfo();
				mstNetInfo.setDomain(domain);
				mstNetInfo.setPort(m_Account.getPort());
				mstNetInfo.setId(m_Account.getId());
				mstNetInfo.setPsw(m_Account.getPsw());
				mstNetInfo.setType(m_Account.getType());
				mstNetInfo.setDid(m_Account.getUid());
				// 启动连接服务器

				NetManage.getSingleton().setNetInfo(mstNetInfo);
				// login receives m_handler, so all login replies are handled on the main thread.
				NetManage.getSingleton().login(m_handler);
				return null;
			}
		}.execute();
		m_timer = new Timer();
		m_task = new Task();
		// The retry fires 30 * 1000 ms = 30 s after the attempt starts; the timer runs alongside
		// the background work, not after it.
		m_timer.schedule(m_task, 30 * 1000);
	}

	/**
	 * finish only schedules the activity's destruction, so the application state below is still
	 * set after it. The dialog is dismissed after m_bIsLoginSuccess is true, so its listener keeps
	 * the connection and only cancels the timer.
	 */
	private void LoginSuccess() {
		if (!m_bIsLoginSuccess) {
			m_bIsLoginSuccess = true;
			SharedPreferencesUtil.saveUserId(mstNetInfo.getId());
			SharedPreferencesUtil.savePassword(mstNetInfo.getPsw());
			SharedPreferencesUtil.saveUserType(mstNetInfo.getType());
			SharedPreferencesUtil.saveUid(mstNetInfo.getDid());
			SharedPreferencesUtil.saveRegAddress(mstNetInfo.getDomain());
			SharedPreferencesUtil.saveRegPort(mstNetInfo.getPort());
			NetSingleton.getSingleton().setAccount(m_Account);
			MaSingleton.getSingleton().setAccount(m_Account);
			NetManage.getSingleton().setNetInfo(mstNetInfo);

			MaApplication.setLoginPageType(3);
			startActivity(new Intent(MaLoginActivity.this,
					MaMainDeviceActivity.class));

            SharedPreferencesUtil.saveShowAd(1);
			finish();
			MaApplication.setLoginNetInfo(mstNetInfo);
			MaApplication.setIsLoginSuccess(true);
			MaApplication.setAccount(m_Account);
			PushUtil.setupPushService(MaLoginActivity.this);
			SharedPreferencesUtil.saveAutoLogin(true);
			if (m_dialogWait.isShowing()) {
				m_dialogWait.dismiss();
			}
			MaApplication.initAdSet();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		int loginId = getLoginId();

		m_DataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (loginId != 0) {
			Cursor cursorTmp = m_DataBase.fetchAccountData(loginId);
			if (cursorTmp.getCount() > 0) {
				m_Account.setAccount(cursorTmp.getString(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_ACCOUNT)));
				m_Account.setId(cursorTmp.getString(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_ID)));
				m_Account.setPsw(cursorTmp.getString(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_PASSWORD)));
				m_Account.setRemember(cursorTmp.getInt(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_REMEMBER)));
				m_Account.setType(cursorTmp.getInt(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_TYPE)));
				m_Account.setIp(cursorTmp.getString(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_IP)));
				m_Account.setPort(cursorTmp.getInt(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_PORT)));
				m_Account.setUid(cursorTmp.getString(cursorTmp
						.getColumnIndex(m_DataBase.KEY_USER_UID)));
				m_tvUserId.setText(m_Account.getAccount());
				m_edtPsw.setText(m_Account.getPsw());
			} else {
				loginId = 0;
			}
			cursorTmp.close();

		}
		if (loginId == 0) {
			Cursor cursor = m_DataBase.fetchAllAccountData();
			// On an empty table moveToLast fails, and the count check below skips reading any
			// columns.
			cursor.moveToLast();
			if (cursor.getCount() > 0) {
				SaveLoginId(cursor.getInt(cursor
						.getColumnIndex(m_DataBase.KEY_ID)));
				m_Account.setAccount(cursor.getString(cursor
						.getColumnIndex(m_DataBase.KEY_USER_ACCOUNT)));
				m_Account.setId(cursor.getString(cursor
						.getColumnIndex(m_DataBase.KEY_USER_ID)));
				m_Account.setPsw(cursor.getString(cursor
						.getColumnIndex(m_DataBase.KEY_USER_PASSWORD)));
				m_Account.setRemember(cursor.getInt(cursor
						.getColumnIndex(m_DataBase.KEY_USER_REMEMBER)));
				m_Account.setType(cursor.getInt(cursor
						.getColumnIndex(m_DataBase.KEY_USER_TYPE)));
				m_Account.setIp(cursor.getString(cursor
						.getColumnIndex(m_DataBase.KEY_USER_IP)));
				m_Account.setPort(cursor.getInt(cursor
						.getColumnIndex(m_DataBase.KEY_USER_PORT)));
				m_Account.setUid(cursor.getString(cursor
						.getColumnIndex(m_DataBase.KEY_USER_UID)));
				m_tvUserId.setText(m_Account.getAccount());
				m_edtPsw.setText(m_Account.getPsw());
			}
			cursor.close();
		}

	}

	/**
	 * Written with commit, so it is saved before returning. getLoginId returns 0 when nothing is
	 * saved, and onResume reads 0 as no saved account, so a row id of 0 cannot be told apart from
	 * none.
	 */
	public void SaveLoginId(int id) {
		SharedPreferences settings = getSharedPreferences("com.torvania",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("MA_LOGIN_ID", id);
		editor.commit();
	}

	public int getLoginId() {
		SharedPreferences settings = getSharedPreferences("com.torvania",
				MODE_PRIVATE);
		return settings.getInt("MA_LOGIN_ID", 0);
	}

	/**
	 * Both fields are null-checked, so calling this before any login attempt is harmless. A
	 * cancelled Timer cannot schedule again, which is why loginTask creates a new one for each
	 * attempt.
	 */
	private void stopTimeTask() {
		if (m_task != null) {
			m_task.cancel();
		}
		if (m_timer != null) {
			m_timer.cancel();
		}
	}
}
