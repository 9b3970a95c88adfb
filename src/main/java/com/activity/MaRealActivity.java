/*
 * Runs the live-video screen for the devices in the NetManage channel list, with one RealView per
 * channel shared by a single-view fragment and a multi-view fragment that swap in the same
 * container. onCreate builds every RealView and the shared TalkBack, hands them to the single
 * fragment and shows it, or finishes at once when the list is empty. changeFragment moves the
 * volume and selection from the fragment leaving to the one arriving. A timer hides the landscape
 * mode bar after a delay. A worker thread samples the app's traffic once a second and posts KB/s
 * to the UI; onResume starts it and onStop stops and joins it.
 */
package com.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.RealView;
import com.view.TalkBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaRealActivity extends MaBaseFragmentActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/**
	 * Created once in onCreate and reused on every mode switch, so each fragment keeps its own
	 * state across switches.
	 */
	private MaRealSingleFragment m_RealSingleFragment;
	private MaRealsMultiFragment m_RealsMultiFragment;

	private RelativeLayout m_layoutHeader;		//header布局
	private LinearLayout m_layoutMode;			//切换布局
	private Button m_btnChange;					//切换模式

	private Button m_btnMode;
	private Button m_btnCtrl;
	private TextView m_tvNetFlot;

	private PowerManager.WakeLock m_wakeLock;			//防止锁屏
	
	/**
	 * One entry per channel, indexed like m_listStructSingleDev; both fragments get this same
	 * array and do not receive copies.
	 */
	private RealView[] m_RealView = null;
	private TalkBack m_TalkBack;
	private List<StructSingleDev> m_listStructSingleDev;	//通道信息
	
	private boolean m_bIsMultiMode = false;		//是否是多画面
	private boolean m_bIsLandScape = false;		//判断是否是横屏
	private boolean m_bIsSupportMulti = false;
	/**
	 * Channel count read once in onCreate; every per-channel loop in the lifecycle methods is
	 * bounded by it.
	 */
	private int m_s32Chs;
	private int m_nVolumeNum = -1;		//播放是否有声音,-1无 0.1.2.3 不播放 播放
	private boolean m_bIsNetFlow = false;
	/**
	 * The task and timer are replaced together in setHiddenTime, and both that method and
	 * HiddenTask change them while holding the activity lock.
	 */
	private HiddenTask m_task;		//隐藏标题
	private Timer m_timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 保持屏幕唤醒 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ma_real);
		Log.d(TAG, "onCreate()");
		
		m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
		
		m_bIsSupportMulti = true;
		
		/** 控件初始化 */
		m_layoutHeader = (RelativeLayout)this.findViewById(R.id.layout_header);
		m_layoutMode = (LinearLayout)this.findViewById(R.id.layout_mode);
		m_tvNetFlot = (TextView)this.findViewById(R.id.tv_flow);
		m_RealSingleFragment = new MaRealSingleFragment();
		m_RealsMultiFragment = new MaRealsMultiFragment();
		
		// An empty list gives 0 here and sends control to the else branch, which shows an offline
		// toast and finishes.
		m_s32Chs = m_listStructSingleDev.size();
		
		Log.d(TAG, "m_s32Chs = " + m_s32Chs);

		if(m_s32Chs > 0){
			m_RealView = new RealView[m_s32Chs];
			for(int i = 0; i < m_s32Chs; i++){
				// The second argument is the channel index i, which the click callback receives
				// back as nCh.
				m_RealView[i] = new RealView(this,i);
				StructNetInfo netinfo = new StructNetInfo();

				netinfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());

				netinfo.setPort( MaSingleton.getSingleton().getAccount().getPort());
				// The device user id goes into both the id and did fields, while the address, port
				// and type come from the logged-in account.
				netinfo.setId(m_listStructSingleDev.get(i).getUserId());
				netinfo.setType(MaSingleton.getSingleton().getAccount().getType());
				netinfo.setDid(m_listStructSingleDev.get(i).getUserId());
				netinfo.setCh(m_listStructSingleDev.get(i).getCh());
				
				m_RealView[i].setNetInfo(netinfo);
			}
			
			// Clicks are sent to whichever fragment is showing at the moment of the click, so the
			// callback checks m_bIsMultiMode each time rather than when it was created.
			for(int i = 0; i < m_s32Chs; i++){
				m_RealView[i].setOnClick(new RealView.ICallBack() {
					
					@Override
					public void onClickView(int nCh, int nMode) {
						
						// Without permission 0 no fragment sees the click; only a toast is shown.
						if(NetManage.getSingleton().isPermiss(0) == true){
							if(m_bIsMultiMode == true){
								m_RealsMultiFragment.onClickView(nCh, nMode);
							}else{
								m_RealSingleFragment.onClickView(nCh, nMode);
							}
						}else{
							Toast.makeText(MaRealActivity.this, MaRealActivity.this.getString(R.string.all_no_permiss), Toast.LENGTH_SHORT).show();
						}
						
	
					}
				});
			}
			
			m_RealSingleFragment.setReal(m_RealView);
			m_RealSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
			
			m_TalkBack = new TalkBack(this);

			// m_nVolumeNum is still -1 at this point, so the first fragment starts with the
			// no-sound value.
			m_RealSingleFragment.setTalkBack(m_TalkBack,m_nVolumeNum);

			FragmentManager fg = getSupportFragmentManager();
			FragmentTransaction ft = fg.beginTransaction();
			ft.replace(R.id.layout_fragment, m_RealSingleFragment);
			ft.commit();

			/** 按钮初始化 */
			m_btnMode = ButtonUtil.setButtonListener(this, R.id.btn_mode, m_listener);
			ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
			m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_listener);
			m_btnChange = ButtonUtil.setButtonListener(this, R.id.btn_change, m_listener);
			
			/** 横竖屏初始化 */
			if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				Log.d(TAG, "portrait");
				//竖屏
				m_bIsLandScape = false;
				m_layoutHeader.setVisibility(View.VISIBLE);
				if(m_bIsMultiMode == true)
					m_RealsMultiFragment.setLandScape(m_bIsLandScape);
				else
					m_RealSingleFragment.setLandScape(m_bIsLandScape);
				m_layoutMode.setVisibility(View.GONE);
			}else{
				//横屏
				Log.d(TAG, "landscape");
				m_bIsLandScape = true;
				m_layoutHeader.setVisibility(View.GONE);
				if(m_bIsMultiMode == true)
					m_RealsMultiFragment.setLandScape(m_bIsLandScape);
				else
					m_RealSingleFragment.setLandScape(m_bIsLandScape);
				m_layoutMode.setVisibility(View.VISIBLE);
				setHiddenTime(5000);
			}
			

		}else{
			Toast.makeText(this, this.getString(R.string.all_offline), Toast.LENGTH_SHORT).show();
			this.finish();
		}

		

	}
	
	/**
	 * 横屏时显示模式栏，并定时隐藏
	 */
	void showModeBar(){
		if(m_bIsLandScape){
			m_layoutMode.setVisibility(View.VISIBLE);
			setHiddenTime(5000);
		}
	}
	
	/**
	 * 改变界面模式
	 */
	void changeFragment(){
		// m_bIsSupportMulti is set to true in onCreate, so this branch handles the switch.
		if(m_bIsSupportMulti == true){
			FragmentTransaction ft;
			FragmentManager m = getSupportFragmentManager();
			int nStop;
			
			// The volume and the value returned by setStop are read from the fragment being
			// replaced before it is swapped out, and passed to the incoming fragment through
			// setSelect and setTalkBack.
			if(m_bIsMultiMode == false){	//变为多画面
				m_nVolumeNum = m_RealSingleFragment.getVolumeNum();
				nStop = m_RealSingleFragment.setStop();
				
				m_RealsMultiFragment.setReal(m_RealView);							//多画面的预览接口
				m_RealsMultiFragment.setStuctSingleDevList(m_listStructSingleDev);	//多画面的通道信息
				m_RealsMultiFragment.setSelect(nStop);
				m_RealsMultiFragment.setTalkBack(m_TalkBack,m_nVolumeNum);
				
				ft = m.beginTransaction();
				ft.replace(R.id.layout_fragment, m_RealsMultiFragment);
				ft.commit();
				
				m_btnMode.setBackgroundResource(R.xml.video_single_selector);
				m_RealsMultiFragment.setLandScape(m_bIsLandScape);
				m_btnChange.setBackgroundResource(R.drawable.video_mode_single);
			}else{							//变为单画面
				m_nVolumeNum = m_RealsMultiFragment.getVolumeNum();
				nStop = m_RealsMultiFragment.setStop();
				
				m_RealSingleFragment.setReal(m_RealView);
				m_RealSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
				m_RealSingleFragment.setSelect(nStop);
				m_RealSingleFragment.setTalkBack(m_TalkBack,m_nVolumeNum);
				
				ft = m.beginTransaction();
				ft.replace(R.id.layout_fragment, m_RealSingleFragment);
				ft.commit();
				
				m_btnMode.setBackgroundResource(R.xml.video_multi_selector);
				m_RealSingleFragment.setLandScape(m_bIsLandScape);
				m_btnChange.setBackgroundResource(R.drawable.video_mode_multi);
			}
			// Flipped only after the transaction, so both branches above read the mode as it was
			// before the switch.
			m_bIsMultiMode = !m_bIsMultiMode;
		}else{
			Toast.makeText(this, this.getString(R.string.real_ram_low), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.d(TAG, "onConfigurationChanged() orientation_landscape");
			m_bIsLandScape = true;
			m_layoutHeader.setVisibility(View.GONE);
			if(m_bIsMultiMode == true)
				m_RealsMultiFragment.setLandScapeNow(m_bIsLandScape);
			else
				m_RealSingleFragment.setLandScapeNow(m_bIsLandScape);
			m_layoutMode.setVisibility(View.VISIBLE);
			setHiddenTime(3000);
		}else{
			Log.d(TAG, "onConfigurationChanged() orientation_portrait");
			m_bIsLandScape = false;
			m_layoutHeader.setVisibility(View.VISIBLE);
			if(m_bIsMultiMode == true)
				m_RealsMultiFragment.setLandScapeNow(m_bIsLandScape);
			else
				m_RealSingleFragment.setLandScapeNow(m_bIsLandScape);
			m_layoutMode.setVisibility(View.GONE);
			
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// A new thread is built on every resume because onStop ends and joins the previous one,
		// and a finished Thread cannot be started again.
		m_ThreadNetFlow = new ThreadNetFlow();
		m_ThreadNetFlow.start();
		// Restarts only the channels that onStop paused, so channels that were not playing stay
		// stopped.
		for(int i = 0; i < m_s32Chs; i++){
			if(m_RealView[i].isPause() == true){
				m_RealView[i].continueSubVideo();
			}
		}
		
		/** 防止锁屏 */
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE); 		//电源
		// A new wake lock is taken on each resume; onStop, or a resume without a stop, releases
		// the one from the previous resume.
		if(null != m_wakeLock && m_wakeLock.isHeld()){
			m_wakeLock.release();
		}
		// ON_AFTER_RELEASE keeps the screen lit for a short time after the lock is released.
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ON_AFTER_RELEASE,TAG);	// 点亮屏幕
		if(null != m_wakeLock && !m_wakeLock.isHeld()){
			m_wakeLock.acquire();
		}
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");


		if(null != m_wakeLock && m_wakeLock.isHeld()){
			m_wakeLock.release();
		}
		
		// The flag is cleared and the thread interrupted so that its sleep ends early; join then
		// waits until no more rate messages can be posted before the videos are paused.
		m_bIsNetFlow = false;
		m_ThreadNetFlow.interrupt();
		try {
			m_ThreadNetFlow.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < m_s32Chs; i++){
			if(m_RealView[i].isPlay()){
				m_RealView[i].pauseSubVideo();
			}
		}
		
		if(m_TalkBack.isPlay()){
			Log.d(TAG, "m_TalkBack.stop()");
			m_TalkBack.stop();
		}
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		// Releases every RealView and the talkback only here; onStop merely pauses them so that
		// onResume can continue.
		for(int i = 0; i < m_s32Chs; i++){
			m_RealView[i].destroy();
		}
		
		if(m_TalkBack != null)
			m_TalkBack.destroy();
		
		super.onDestroy();
	}
	
	/**
	 * 设置界面隐藏消失
	 */
	private synchronized void setHiddenTime(int delayMillis){
		
		if(m_task != null){
			m_task.cancel();
			m_task = null;
		}
		
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		
		m_task = new HiddenTask();
		// The timer thread is a daemon, so a pending hide does not keep the process alive.
		m_timer = new Timer(true);
		
		m_timer.schedule(m_task, delayMillis);
	}
	
	public void ShowNoPermissDialog(){
		final MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
	    inflater.inflate(R.layout.dialog_area, null);
	    builder.setTitle(R.string.all_tips);
	    builder.setMessage(R.string.all_no_permiss);
	    builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	MaRealActivity.this.finish();
				MaRealActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		    }
	    });
	    builder.create().show();
	}
	
	/**
	 * Back closes with a slide animation; ctrl stops video in the current fragment and change
	 * switches modes, and both of these restart the 5 s hide timer.
	 */
	View.OnClickListener m_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				MaRealActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_mode:
				Log.d(TAG, "Mode");
				changeFragment();
				break;
			case R.id.btn_ctrl:
				if(m_bIsMultiMode == true)
					m_RealsMultiFragment.stopVideo();
				else
					m_RealSingleFragment.stopVideo();
				setHiddenTime(5000);
				break;
			case R.id.btn_change:
				changeFragment();
				setHiddenTime(5000);
				break;
			};
			
		};
	};
	
	/** 隐藏事件 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			m_handler.sendMessage(new Message());
			synchronized (MaRealActivity.this) {
				if(m_task != this){
					return;
				}
				m_task.cancel();
				m_task = null;
				
				if(m_timer != null){
					m_timer.cancel();
					m_timer = null;
				}
			}
		}
	}
	
	/**
	 * This handler is built while the activity is constructed, on the main thread, so the
	 * visibility change runs on the UI thread even though HiddenTask runs on the timer thread.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			m_layoutMode.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	
	private ThreadNetFlow m_ThreadNetFlow;											//数据流量
	class ThreadNetFlow extends Thread{
		/**
		 * The byte total from the previous sample; 0 means no sample has been taken yet, so the
		 * first pass only records a baseline.
		 */
		long lOldTotal = 0;
		long lAverage = 0;
		@Override
		public void run() {
			Log.d(TAG, "ThreadNetFlow");
			m_bIsNetFlow = true;
			long rec = 0;
			long tran = 0;
			while(m_bIsNetFlow && !m_ThreadNetFlow.interrupted()){
				try {
					Thread.sleep(1000);
					if(m_bIsNetFlow){
						int uid = MaRealActivity.this.getPackageManager().getPackageInfo("com.torvania", 0).applicationInfo.uid;
						
						// For a P2P login rec and tran stay 0, so lOldTotal stays 0 and no rate
						// message is ever sent.
						if(MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P){
							rec = TrafficStats.getUidRxBytes(uid);
							tran = TrafficStats.getUidTxBytes(uid);
						}
						
						if(lOldTotal != 0){
							// The difference between two samples one second apart is bytes per
							// second; for example, totals of 3,000,000 and then 3,204,800 give
							// 204,800, which is sent as 200 KB/s in msg.what.
							lAverage = (rec + tran) - lOldTotal;
							
							Message msg = new Message();
							msg.what = (int)(lAverage / 1024);
							m_Handler.sendMessage(msg);
						}
						lOldTotal = rec+tran;
					}
				} catch (PackageManager.NameNotFoundException e) {
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs on the main thread and updates the flow text view only for non-P2P logins.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P)
				m_tvNetFlot.setText(" " + msg.what + " KB/s");
			return false;
		}
	});
	
	/**
	 * True only when a running process named like this package has foreground importance; a null
	 * process list gives false.
	 */
	public boolean isAppOnForeground() {    
	      // Returns a list of application processes that are running on the   
	      // device    
	        
	      ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);    
	      String packageName = getApplicationContext().getPackageName();    
	        
	      List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();    
	      if (appProcesses == null)    
	      return false;    
	        
	      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {    
	         // The name of the process that this object is associated with.    
	            if (appProcess.processName.equals(packageName)    
	                   && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {    
	               return true;    
	            }    
	        }    
	      return false;    
	    }  
	
	/**
	 * Reports whether the keyguard is currently limiting input, meaning the lock screen is up.
	 */
	public boolean isScreenLocked() { 
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
		return flag;
	    } 
}
