/*
 * Shows the user's devices as a grouped list and opens a live preview of the chosen device,
 * swapping fragments in one container or starting DevMonitorActivity2. On creation it asks
 * NetManage for online devices through m_Handler; message 4099 then requests area info, and
 * message 4149 stores the areas and starts RefreshDataTask. That task builds the tree in
 * initTreeData on a background thread, and message 13107 hands the new adapter to the list
 * fragment. Picking a device loads its row from MaDataBase into the shared m_CmsDevOnlineInfo,
 * publishes it to NetManage and MaSingleton, and then changeFragment picks fish-eye, XM or plain
 * video by the device type bits. Accelerometer readings and orientation broadcasts go to whichever
 * video fragment exists, and mIsDevicePage records which page is showing.
 */
package com.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterMyDeviceIndex;
import com.android.LoadingDialog;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.tech.custom.CallBackListener;
import com.tech.custom.TreeListView.TreeListFileBean;
import com.tech.struct.StructAreaInfo;
import com.tech.struct.StructAreaInfoList;
import com.util.LogUtil;
import com.util.SharedPreferencesUtil;
import com.eldario.device.preview.view.DevMonitorActivity2;

import java.util.ArrayList;
import java.util.List;

public class MaMyDeviceActivity extends MaBaseFragmentActivity implements SensorEventListener {

    /**
     * Joins a fixed prefix with the runtime simple class name; m_Handler logs every message code
     * under this tag.
     */
    private final String TAG = "smart_" + getClass().getSimpleName();

    /**
     * Filter codes passed to RefreshDataTask and switched on in initTreeData, each choosing a
     * different MaDataBase query; the values 0 to 4 match filter positions 0 to 4 of the list
     * callback.
     */
    private static final int TYPE_ALL_DEVICE = 0;
    private static final int TYPE_ONLINE_DEVICE = 1;
    private static final int TYPE_OFFLINE_DEVICE = 2;
    private static final int TYPE_ARM_DEVICE = 3;
    private static final int TYPE_DISARM_DEVICE = 4;

    private LoadingDialog m_dialogWait;
    private SensorManager m_sensorManager;
    private Sensor m_cccelerometer;

    /**
     * Latest accelerometer readings, overwritten on each sensor event and read only inside
     * onSensorChanged.
     */
    private float x;//x轴加速计
	private float y;//y轴加速计
	private float z;//z轴加速计

    private MaMyDeviceFragment m_myDeviceFragment;
    private MaMyVideoVeFragment m_myVideoFragment;
    private MaMyVideoFishEyeFragment m_myVideoFishEyeFragment;
    /**
     * KEY_ID of the row last marked with updateOnliveData(..., 1); the next selection first resets
     * this row to 0, and the field starts at 0.
     */
    private int m_select;
    /**
     * True while the list fragment fills the container. changeFragment flips it and
     * backToControlPage sets it false; it decides what the back key does and whether refresh
     * results reach the list.
     */
    private boolean mIsDevicePage;
    /**
     * Set while a RefreshDataTask is running and cleared by message 13107.
     */
    private boolean mIsRefreshOnlineStatus;
    /**
     * -1 means no refresh is waiting; otherwise it holds the type of the latest deferred refresh,
     * and a later deferred call overwrites an earlier one.
     */
    private int mPendingRefreshType = -1;

    /**
     * Shared device record taken from MaSingleton; a selection overwrites it field by field, and
     * its device type drives every fragment choice in this class.
     */
    private CmsDevOnlineInfo m_CmsDevOnlineInfo;
    private MaDataBase m_db;

    /**
     * Volatile because m_Handler swaps in a new list on the main thread while initTreeData reads
     * the current one on a background thread.
     */
    private volatile List<StructAreaInfo> mlistMainArea;

    /**
     * Built on the background thread in initTreeData and handed to the list fragment only when
     * message 13107 arrives.
     */
    private AdapterMyDeviceIndex m_adapter;
    private String[] m_deviceNames;
    /**
     * Count of rows with isOnline == 1; it is recounted only for the all and online filters, so
     * the other filters leave the previous count in place.
     */
    private int onlineNume;

    /**
     * Compared against the top byte of the device type (devType >> 24) in checkIsFishEye.
     */
    public static final int DEV_TYPE_FISH_EYE = 64;     // 鱼眼设备类型
    public static final int DEV_TYPE_FISH_EYE_SOFT = 95;// 软件模拟鱼眼设备类型
    public static final int DEV_TYPE_FISH_EYE_265 = 146;// 新内核鱼眼设备类型
    /**
     * Checked before the manual refresh at filter position 5 and cleared when message 4099
     * arrives.
     */
    private boolean mIsGetingOnlineDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        m_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        m_cccelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers accelerometer events to onSensorChanged at the normal rate until onDestroy
        // unregisters the listener.
        m_sensorManager.registerListener(this, m_cccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        // The reply comes back as message 4099 on m_Handler, which then chains to the area info
        // request.
        NetManage.getSingleton().getOnlineDev(m_Handler);
        // Must be set before ChangedFragment runs at the end of onCreate, because it reads the
        // device type from this object.
        m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
        m_myDeviceFragment = new MaMyDeviceFragment();
        m_myDeviceFragment.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int id, int position, String strUserName) {
                LogUtil.e("onVideoCallBack");

                // id 0 means a device was tapped and position holds its row KEY_ID; id 1 means a
                // filter entry was chosen and position is its index.
                if (id == 0) {
                    //点击设备 进入预览界面

                    m_db.selectTable(MaDataBase.TABLE_ONLINE);

                    // The online table is selected first, so this query reads that table.
                    Cursor cursor = m_db.fetchDeviceAllData();

                    // 找到当前选择的设备位置
                    while (cursor != null && cursor.moveToNext()) {

                        int rowId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                        if (rowId == position) {
                            break;
                        }
                    }

                    if (cursor != null) {
                        m_CmsDevOnlineInfo.setUserId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
                        m_CmsDevOnlineInfo.setPassword(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
                        m_CmsDevOnlineInfo.setUserName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
                        // The stored int is widened as unsigned so the top byte survives the later
                        // >> 24 in checkIsFishEye.
                        m_CmsDevOnlineInfo.setDevType(transIntegerToUnsignedInt(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE))));
                        m_CmsDevOnlineInfo.setIsOnline(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
                        m_CmsDevOnlineInfo.setDevStatus(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
                        m_CmsDevOnlineInfo.setAreaName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
                        m_CmsDevOnlineInfo.setAreaIndex(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
                        m_CmsDevOnlineInfo.setXmlP2pId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_P2P_DID)));

                        // Only online devices open a preview; offline ones only show a toast.
                        if (m_CmsDevOnlineInfo.getIsOnline() > 0) {

                            // 选择在线设备 进入预览界面
                            ChangedFragment();

                            // Clears the mark on the previously selected row before marking the
                            // new one, so this path leaves at most one row marked 1.
                            m_db.updateOnliveData(m_select, 0);
                            m_select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                            m_db.updateOnliveData(m_select, 1);

                            // Publishes the selection to NetManage and MaSingleton before
                            // addP2PDevice, which reads the device type from MaSingleton.
                            NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
                            MaSingleton.getSingleton().setCmsDevOnlineInfo(m_CmsDevOnlineInfo);
                            NetManage.getSingleton().setStuctSingleDevList(m_CmsDevOnlineInfo);

                            addP2PDevice();
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            changeFragment(m_CmsDevOnlineInfo.getUserName());

                        } else {
                            //选择离线设备提示
                            MaApplication.showToastTips(R.string.all_offline);
                        }
                        // The cursor is closed only inside the non-null branch.
                        cursor.close();
                    }
                } else if (id == 1) {
                    // 按类型筛选设备列表
                    if (position == 0) {

                        // Positions 0 to 4 map one to one onto the TYPE_ constants.
                        RefreshDataTask(TYPE_ALL_DEVICE);

                    } else if (position == 1) {

                        // 显示在线设备
                        RefreshDataTask(TYPE_ONLINE_DEVICE);

                    } else if (position == 2) {

                        // 显示离线设备
                        RefreshDataTask(TYPE_OFFLINE_DEVICE);

                    } else if (position == 3) {

                        // 布防设备
                        RefreshDataTask(TYPE_ARM_DEVICE);

                    } else if (position == 4) {

                        // 撤防设备
                        RefreshDataTask(TYPE_DISARM_DEVICE);

                    } else if (position == 5) {

                        // 刷新获取在线
                        if (!mIsGetingOnlineDev) {
                            // Position 5 asks for the online list again and shows the wait dialog,
                            // which messages 4099, 4149 and 13107 or onStop dismiss.
                            NetManage.getSingleton().getOnlineDev(m_Handler);
                            m_dialogWait.show();
                        }
                    }
                }
            }
        });

        mIsDevicePage = true;
        m_db = new MaDataBase(this);
        // Areas are loaded from the database first, so the tree can be built before the network
        // reply arrives.
        mlistMainArea = m_db.fetchMainAreaAllData();

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));

        registerBoradcastReceiver();
        // Shows the list, or the fish-eye video at once when the current device type is fish-eye.
        ChangedFragment();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers m_Handler on each resume so that online status and NetManageAll messages
		// reach this activity.
		NetManage.getSingleton().setOnlineStatusHandler(m_Handler);
		NetManageAll.getSingleton().registerHandler(m_Handler);
        // Jump to the control page if requested
        if (MaApplication.getIsBackToControl()) {
            MaApplication.setIsBackToControl(false);
            backToControlPage(MaApplication.getBackToDevId());
            if (m_dialogWait.isShowing()) {
                m_dialogWait.dismiss();
            }
        }
	}
	
	/**
	 * Picks the fragments by the current device type. A fish-eye type shows its video fragment at
	 * once. XM types get only the list, because their preview opens DevMonitorActivity2. All other
	 * types show the list and prepare a plain video fragment for later.
	 */
	private void ChangedFragment(){
        if (checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
			m_myVideoFishEyeFragment = new MaMyVideoFishEyeFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFishEyeFragment).commit();
			// Returning from the fish-eye video calls changeFragment with an empty name to show
			// the list again.
			m_myVideoFishEyeFragment.setCallBackListener(new MaMyVideoFishEyeFragment.VideoCallBackListener() {
				
				@Override
				public void onCallBack(int position,String deviceName) {
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    changeFragment("");
				}
			});
		} else if (checkIsXm(m_CmsDevOnlineInfo.getDevType())) {
			// XM devices: only the device list is shown here
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myDeviceFragment).commit();
			
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myDeviceFragment).commit();
			
			// The plain video fragment is created but not shown; changeFragment shows it later
			// when a device is picked.
			createVideoFragment();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ma_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Exit and logout both cancel all notifications first; logout also opens the login screen
        // before finishing. Every item returns true.
        NotificationManager m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            m_NotificationManager.cancelAll();
            finish();
        } else if (id == R.id.action_unlogin) {
            m_NotificationManager.cancelAll();
            Intent intent = new Intent(MaMyDeviceActivity.this, MaLoginActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of the back key is handled here; repeats and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 点击设备界面 后台运行APP
            if (mIsDevicePage) {
                // On the list page the task moves to the background instead of finishing.
                moveTaskToBack(true);
                return false;
            } else {
                // 点击监视界面 返回上一个Activity
                changeFragment("");
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// DATA_X, DATA_Y and DATA_Z index values 0, 1 and 2 of the event.
		x = event.values[SensorManager.DATA_X];
        y = event.values[SensorManager.DATA_Y];
        z = event.values[SensorManager.DATA_Z];

        // |x| >= 7 means the phone is held sideways and gives orientation 1; y >= 8 means upright
        // and gives 0; anything in between leaves the last setting. For example x=9.5, y=0.5 gives
        // 1; x=1, y=9.6 gives 0; x=5, y=6 makes no call.
        if (checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
			if (Math.abs(x) >= 7 && m_myVideoFishEyeFragment != null) {
				m_myVideoFishEyeFragment.setSensorOrientation(1);
			}else if (y >= 8 && m_myVideoFishEyeFragment != null) {
				m_myVideoFishEyeFragment.setSensorOrientation(0);
			}
		}else {
			if (m_myVideoFragment != null) {
				if (Math.abs(x) >= 7) {
					m_myVideoFragment.setSensorOrientation(1);
				}else if (y >= 8) {
					m_myVideoFragment.setSensorOrientation(0);
				}
			}
		}

	}

    @Override
    protected void onDestroy() {
        // Undoes the sensor and receiver registrations made in onCreate.
        m_sensorManager.unregisterListener(this);
        unregisterReceiver(m_broadcastReceiver);

        super.onDestroy();
    }

    /**
     * dismiss loadingDialog when going back
     */
    @Override
    protected void onStop() {

        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onStop();

    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // ORIENTATION_CHANGED passes its "ORIENTATION" extra (default 0) to each video
            // fragment whose view exists; the isViewCreated check matters because
            // createVideoFragment builds a fragment long before it is shown.
            if (action.equals("ORIENTATION_CHANGED")) {

                int mOrientation = intent.getIntExtra("ORIENTATION", 0);
                if (null != m_myVideoFragment && m_myVideoFragment.isViewCreated()) {

                    m_myVideoFragment.changeOrientation(mOrientation);

                }
                if (null != m_myVideoFishEyeFragment && m_myVideoFishEyeFragment.isViewCreated()) {

                    m_myVideoFishEyeFragment.changeOrientation(mOrientation);

                }

            } else if (action.equals("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS")) {
                // A push status update refreshes the list only if the application's new-status
                // flag is set, as checked in refreshAllStatus.
                refreshAllStatus();

            }

        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ORIENTATION_CHANGED");
        myIntentFilter.addAction("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS");
        // 注册广播
        registerReceiver(m_broadcastReceiver, myIntentFilter);
    }


    /**
     * Toggles between list and preview according to mIsDevicePage. Fish-eye and plain devices swap
     * the container, while XM devices start DevMonitorActivity2 instead; strUserName becomes the
     * device name shown in the video fragment.
     */
    private void changeFragment(String strUserName) {
        LogUtil.e("changeFragment strUserName="+strUserName);
        if (checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
            if (mIsDevicePage) {
                m_myVideoFishEyeFragment.setDeviceName(strUserName);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFishEyeFragment).commit();
            } else {

                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myDeviceFragment).commit();
            }

        } else if (checkIsXm(m_CmsDevOnlineInfo.getDevType())) {
            if (mIsDevicePage) {
                // The channel count is the low byte of the device type; for example 0x00F0F004
                // passes checkIsXm and gives s32Chs = 4.
                int s32Chs = (int) (m_CmsDevOnlineInfo.getDevType() & 0x000000FF);
                String p2pDid = SharedPreferencesUtil.getP2pDid(m_CmsDevOnlineInfo.getUserId());
                LogUtil.e("p2pDid = " + p2pDid + ",s32Chs = " + s32Chs);
                // With no stored p2p id the method shows a toast and returns before any toggle, so
                // mIsDevicePage stays unchanged.
                if (TextUtils.isEmpty(p2pDid)) {
                    Toast.makeText(MaApplication.getContext(), "设备未入库,请联系:555-0100", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent intent = new Intent(this, DevMonitorActivity2.class);
                    intent.putExtra("devId", p2pDid);
                    intent.putExtra("devChs", s32Chs);
                    startActivity(intent);
                }

            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myDeviceFragment).commit();
            }
            mIsDevicePage = !mIsDevicePage;
        } else {
            if (mIsDevicePage) {

                m_myVideoFragment.setDeviceName(strUserName);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myDeviceFragment).commit();
            }
        }
        // Records that the other page is now showing.
        mIsDevicePage = !mIsDevicePage;
    }

    /**
     * Builds the tree rows: area nodes first, then one node per device from the chosen query. It
     * runs on the background thread started by RefreshDataTask.
     */
    private void initTreeData(int type) {

        // 设备状态
        Cursor cursor = null;

        List<TreeListFileBean> mDatas = new ArrayList<TreeListFileBean>();

        // 添加设备分组
        List<StructAreaInfo> mainAreas = mlistMainArea;
        for (int i = 0; i < mainAreas.size(); i++) {
            StructAreaInfo AreaInfo = mainAreas.get(i);
            // Area nodes carry their own area and parent ids, Integer.MAX_VALUE as the select
            // value, false, and an empty user id and zero statuses, so they are told apart from
            // device nodes.
            mDatas.add(new TreeListFileBean(AreaInfo.getAreaID(), AreaInfo.getParentAreaID(), AreaInfo.getAreaName(), Integer.MAX_VALUE, false, "", 0, 0));
        }

        // 获取数据库中的设备
        switch (type) {
            // An unknown type leaves the cursor null, so the list holds only area nodes.
            case TYPE_ALL_DEVICE:
                cursor = m_db.fetchDeviceAllData();
                break;

            case TYPE_ONLINE_DEVICE:
                cursor = m_db.fetchDeviceOnlineAllData();
                break;

            case TYPE_OFFLINE_DEVICE:
                cursor = m_db.fetchDeviceOfflineAllData();
                break;

            case TYPE_ARM_DEVICE:
                cursor = m_db.fetchDeviceArmDeviceData();
                break;

            case TYPE_DISARM_DEVICE:
                cursor = m_db.fetchDeviceDisarmDeviceData();
                break;

            default:
                break;
        }

        // 重新统计在线设备数
        if (type == TYPE_ALL_DEVICE || type == TYPE_ONLINE_DEVICE) {
            onlineNume = 0;
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                int areaIndex = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX));
                String userID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID));
                String userName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME));

                int isOnline = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE));
                int isArm = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS));

                // 填充设备列表
                mDatas.add(new TreeListFileBean(areaIndex + 1, areaIndex, userName.trim() + "(" + userID.trim() + ")", select, true, userID, isOnline, isArm));

                if ((type == TYPE_ALL_DEVICE || type == TYPE_ONLINE_DEVICE) && isOnline == 1) {
                    onlineNume++;
                }
            }
            cursor.close();
        }
        // Labels of every node, areas included, in the same order as mDatas.
        m_deviceNames = new String[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            m_deviceNames[i] = mDatas.get(i).getName();
        }
        if (m_myDeviceFragment != null) {
            m_myDeviceFragment.setDeviceShortNames(m_deviceNames);
            // If the adapter constructor throws, the trace is printed and m_adapter keeps its
            // previous value.
            try {
                m_adapter = new AdapterMyDeviceIndex<TreeListFileBean>(m_myDeviceFragment.getListView(), MaMyDeviceActivity.this, mDatas, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the selected device to NetManageAll only when NetManage has P2P and NetManageAll's
     * current did differs from the selected user id.
     */
    private void addP2PDevice() {
        if (NetManage.getSingleton().isHadP2p()
            && !NetManageAll.getSingleton().getDid().equals(m_CmsDevOnlineInfo.getUserId())) {

            // 设备类型最高字节为 96 时不添加
            if (((MaSingleton.getSingleton().getDevType() >> 24) & 0xFF) != 96) {
                NetManageAll.getSingleton().addDevice(m_CmsDevOnlineInfo.getUserId());
            }
        }
    }

    private void refreshAllStatus() {

        // The flag is cleared before the refresh starts, so repeated broadcasts trigger one
        // refresh per new status.
        if (MaApplication.getIsNewOnlineStatus()) {
            MaApplication.setIsNewOnlineStatus(false);

            // 刷设备列表在线状态
            RefreshDataTask(TYPE_ALL_DEVICE);
        }
    }

    private void RefreshDataTask(final int type) {
        LogUtil.e("RefreshDataTask mIsRefreshOnlineStatus="+mIsRefreshOnlineStatus);
        // A call made while a refresh is marked running only records its type and starts
        // nothing. Message 13107 clears the flag when a task finishes and then starts the
        // recorded type.
        if (mIsRefreshOnlineStatus) {
            mPendingRefreshType = type;
        } else {
            mIsRefreshOnlineStatus = true;

            // 创建异步任务执行事务
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... arg0) {
                    initTreeData(type);
                    // 通知界面刷新列表
                    m_Handler.obtainMessage(13107).sendToTarget();
                    return null;
                }
            };
            task.execute();
        }
    }

    /**
     * Finds the row whose user id equals devId, loads it into the shared record and, if the device
     * is online, opens its preview directly. An empty or null id returns at once.
     */
    private void backToControlPage(String devId) {

        if (TextUtils.isEmpty(devId)) {
            return;
        }

        boolean isFindDev = false;
        // Saved before the loop because a match overwrites m_select; the old row can then still be
        // unmarked.
        int previousSelect = m_select;
        Cursor cursor = m_db.fetchDeviceAllData();

        // 找到当前选择的设备位置
        while (cursor.moveToNext()) {
            String userID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID));

            if (devId.equals(userID)) {
                isFindDev = true;
                m_select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                break;
            }
        }

        if (isFindDev) {
            m_CmsDevOnlineInfo.setUserId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
            m_CmsDevOnlineInfo.setPassword(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
            m_CmsDevOnlineInfo.setUserName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
            m_CmsDevOnlineInfo.setDevType(transIntegerToUnsignedInt(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE))));
            m_CmsDevOnlineInfo.setIsOnline(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
            m_CmsDevOnlineInfo.setDevStatus(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
            m_CmsDevOnlineInfo.setAreaName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
            m_CmsDevOnlineInfo.setAreaIndex(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
            m_CmsDevOnlineInfo.setXmlP2pId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_P2P_DID)));

            if (m_CmsDevOnlineInfo.getIsOnline() > 0) {
                m_db.updateOnliveData(previousSelect, 0);
                m_select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                m_db.updateOnliveData(m_select, 1);

                NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
                MaSingleton.getSingleton().setCmsDevOnlineInfo(m_CmsDevOnlineInfo);
                NetManage.getSingleton().setStuctSingleDevList(m_CmsDevOnlineInfo);

                addP2PDevice();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                // Builds a missing video fragment before use, since onCreate builds only one kind
                // for the type that was current then.
                if (checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
                    if (m_myVideoFishEyeFragment == null) {
                        ChangedFragment();
                    }
                    m_myVideoFishEyeFragment.setDeviceName(m_CmsDevOnlineInfo.getUserName());
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFishEyeFragment).commit();

                } else {
                    if (m_myVideoFragment == null) {
                        createVideoFragment();
                    }
                    m_myVideoFragment.setDeviceName(m_CmsDevOnlineInfo.getUserName());
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFragment).commit();

                }
                // Marks the preview as showing so the back key returns to the list.
                mIsDevicePage = false;
            }
        }
        // The cursor is closed whether or not a match was found.
        cursor.close();
    }

    /**
     * Builds a new plain video fragment on each call and replaces the reference; its callback
     * returns to the list.
     */
    private void createVideoFragment() {
        m_myVideoFragment = new MaMyVideoVeFragment();
        m_myVideoFragment.setCallBackListener(new MaMyVideoVeFragment.VideoCallBackListener() {

            @Override
            public void onCallBack(int position, String strUserName) {
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                changeFragment("");
            }
        });
    }

    /**
     * Compares the top byte. For example 0x92000000 as unsigned is 2449473536, and >> 24 gives
     * 146, a fish-eye type. As a signed int the same bits shift to -110, which is why callers pass
     * the unsigned long.
     */
    private boolean checkIsFishEye(long devType) {

        boolean isFishEye = false;
        long devdType = devType >> 24;

        // 鱼眼设备判定规则:判断设备类型最高字节
        if (devdType == DEV_TYPE_FISH_EYE
            || devdType == DEV_TYPE_FISH_EYE_SOFT
            || devdType == DEV_TYPE_FISH_EYE_265) {
            isFishEye = true;
        }

        return isFishEye;
    }

    /**
     * Messages: 5 refreshes status, 4099 ends the online fetch, 4149 carries area info, and 13107
     * ends a tree refresh. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

			switch (msg.what) {
            case 5:
                // 刷新所有设备在线状态
                refreshAllStatus();
                break;

            case 4099:
                // 在线设备获取完成,再获取主机节点信息
                if (m_dialogWait.isShowing()) {
                    m_dialogWait.dismiss();
                }
                // The area request goes out only after the online list is done; its reply is
                // message 4149.
                NetManage.getSingleton().getAllAreaInfo(m_Handler);
                mIsGetingOnlineDev = false;
                break;

            //底层返回主机节点信息
            case 4149:
                // 获取主机所有节点信息
                List<StructAreaInfo> mListMainInfo;
                if (m_dialogWait.isShowing()) {
                    m_dialogWait.dismiss();
                }
                // msg.obj must be a StructAreaInfoList.
                StructAreaInfoList structMainInfolist = (StructAreaInfoList) msg.obj;
                mListMainInfo = structMainInfolist.getListAreaInfo();
                // A null or empty area list leaves the database and mlistMainArea unchanged and
                // starts no refresh.
                if (mListMainInfo != null && mListMainInfo.size() > 0) {
                    // 覆盖数据库分组信息
                    m_db.insertMainAreaInfo(mListMainInfo);
                    // Replaces the list instance, because initTreeData may still be reading the
                    // previous one on a background thread.
                    mlistMainArea = new ArrayList<StructAreaInfo>(mListMainInfo);

                    //刷新当前列表UI
                    if (mIsDevicePage) {
                        if (m_myDeviceFragment != null) {
                            RefreshDataTask(TYPE_ALL_DEVICE);
                        }
                    }
                }
                break;

            case 13107:
                if (m_dialogWait.isShowing()) {
                    m_dialogWait.dismiss();
                }
                // Cleared before the pending check so that the RefreshDataTask call below starts a
                // task instead of deferring again.
                mIsRefreshOnlineStatus = false;

                if (mIsDevicePage) {
                    // 给适配器添加数据源
                    if (m_myDeviceFragment != null) {
                        m_myDeviceFragment.setAdapter(m_adapter, onlineNume);
                    }
                }
                // Starts the refresh that was requested while the last one ran, then resets the
                // slot to -1.
                if (mPendingRefreshType >= 0) {
                    int pendingType = mPendingRefreshType;
                    mPendingRefreshType = -1;
                    RefreshDataTask(pendingType);
                }
                break;

            default:
                Log.e(TAG, "CMD = " + msg.what);
                break;

            }

            return false;
		}
	});

    /**
     * Widens an int to its unsigned value; for example -1 becomes 0xFFFFFFFF = 4294967295.
     */
    public long transIntegerToUnsignedInt(int n) {
        return n & 0xffffffffl;
    }


    /**
     * Bits 12 to 23 must equal 0xF0F; for example 0x12F0F003 & 0xFFF000 = 0xF0F000 is true, while
     * 0x00F0E000 is false.
     */
    private boolean checkIsXm(long devType) {
        long strID = devType & 0xFFF000;

        return (strID == 0xF0F000);
    }

}
