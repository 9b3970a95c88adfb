/*
 * Edits the device's network parameters in one of three fragments (local, CMS, port), each shown
 * in layout_fragment and all given the same EavsNetworkPara object. When online, onCreate fetches
 * the parameters in the background. The 37121 reply on m_Handler stores the object, hands it to
 * the local fragment and shows that fragment. Save has each created fragment call savePara, then
 * sends the shared object. The 41217 reply closes the wait dialog and shows a success toast. When
 * offline, a dialog is shown whose button closes the screen.
 */
package com.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.EavsNetworkPara;
import com.network.MaSingleton;

import java.util.List;

public class MaSettingNetActivity extends MaBaseFragmentActivity {
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    
    /**
     * The local fragment is created in onCreate because the 37121 handler uses it directly. The
     * CMS and port fragments are created on their first tab click.
     */
    private MaNetLocalFragment m_NetLocalFragment = null;
    private MaNetCmsFragment m_NetCmsFragment = null;
    private MaNetPortFragment m_NetPortFragment = null;
    
    /**
     * Null until the 37121 reply arrives. The same instance is given to every fragment and is the
     * object SendToServer(1) sends.
     */
    private EavsNetworkPara m_EavsNetworkPara = null;
    private boolean m_bIsLocalMode = true;
    
    private LoadingDialog m_dialogWait = null;
    /**
     * Set in onDestroy so that a late reply skips the fragment transaction on a destroyed
     * activity.
     */
    private boolean m_bDestroyed = false;
    
    View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId())
			{
				case R.id.btn_save:
					Log.d(TAG, "Save");
					// Nothing can be saved before the parameters arrived (37121): the fragments
					// have no values to write into them yet.
					if(m_EavsNetworkPara == null)
						break;
					// Counts the fragments that exist. Tabs never opened have no fragment and are
					// not asked to save.
					int nCount = 0;
					if(m_NetLocalFragment != null) {
						m_NetLocalFragment.savePara();
						nCount++;
					}
					
					if(m_NetCmsFragment != null) {
						m_NetCmsFragment.savePara();
						nCount++;
					}
					
					if(m_NetPortFragment != null) {
						m_NetPortFragment.savePara();
						nCount++;
					}
					if(nCount > 0)
						SendToServer(1);
					break;
				case R.id.btn_back:
					Log.d(TAG, "Back");
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.btn_local:
					if(m_NetLocalFragment == null)
						m_NetLocalFragment = new MaNetLocalFragment();
					// Each tab reuses its one fragment instance and re-hands it the current
					// parameters, which are still null if the 37121 reply has not arrived.
					m_NetLocalFragment.setEavsNetworkPara(m_EavsNetworkPara);
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_NetLocalFragment).commit();
					break;
				case R.id.btn_cms:
					if(m_NetCmsFragment == null)
						m_NetCmsFragment = new MaNetCmsFragment();
					m_NetCmsFragment.setEavsNetworkPara(m_EavsNetworkPara);
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_NetCmsFragment).commit();
					break;
				case R.id.btn_port:
					if(m_NetPortFragment == null)
						m_NetPortFragment = new MaNetPortFragment();
					m_NetPortFragment.setEavsNetworkPara(m_EavsNetworkPara);
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_NetPortFragment).commit();
					break;
				default:
					break;
			}
		}
    };
	
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 37121: // network parameters received
				if (m_dialogWait != null) {
					m_dialogWait.dismiss();
				}
				m_EavsNetworkPara = (EavsNetworkPara) msg.obj;
				m_NetLocalFragment.setEavsNetworkPara(m_EavsNetworkPara);
				if (!m_bDestroyed)
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_NetLocalFragment).commitAllowingStateLoss();
				break;
			case 41217: // network parameters saved
				Log.d(TAG, "Save Ok");
				if(m_dialogWait != null)
					m_dialogWait.dismiss();
				Toast.makeText(MaSettingNetActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_net);
        Log.d(TAG, "onCreate()");
        
        m_NetLocalFragment = new MaNetLocalFragment();
        
        Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_save, m_listener);
        // Without permission 24 the save button is hidden, so the screen can only view the
        // parameters.
        if(!NetManage.getSingleton().isPermiss(24))
        	btnSave.setVisibility(View.GONE);
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
        ButtonUtil.setButtonListener(this, R.id.btn_cms, m_listener);
        ButtonUtil.setButtonListener(this, R.id.btn_local, m_listener);
        ButtonUtil.setButtonListener(this, R.id.btn_port, m_listener);
        
		m_dialogWait = new LoadingDialog(this);
	    m_dialogWait.setText(getString(R.string.all_please_wait));
        if(MaSingleton.getSingleton().isOnline())
        	SendToServer(0);
        else
        	ShowOffLineDialog();
	}
	
	/**
	 * nCmd 0 requests the parameters, and any other value sends m_EavsNetworkPara. The wait dialog
	 * is shown in onPreExecute on the UI thread and is dismissed by the handler replies, not in
	 * onPostExecute.
	 */
	private void SendToServer(final int nCmd) {
		AsyncTask Task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				m_dialogWait.show();
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				if(nCmd == 0)
					NetManage.getSingleton().getNetworkPara(m_Handler);
				else
					NetManage.getSingleton().setNetworkPara(m_Handler, m_EavsNetworkPara);
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
		};
		
		Task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume called.");
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop called.");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory called.");
		// The flag is set before super.onDestroy so that any message handled afterwards already
		// sees it.
		m_bDestroyed = true;
		super.onDestroy();
	}
	
	public void ShowOffLineDialog() {
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		@SuppressWarnings("unused")
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.all_offline);
		builder.setPositiveButton(R.string.all_decided,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the offline notice closes the screen, because there are no
						// parameters to edit.
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
				});
		builder.create().show();
	}
	
	//判断应用是否在前台
	public boolean isAppOnForeground() {  
	     // Finds this app's process by package name and returns true only if it has
	     // IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
	     ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
	     String packageName = getApplicationContext().getPackageName();  
	     List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	      if (appProcesses == null) {
	         return false;  
	       }  
	     for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	       if (appProcess.processName.equals(packageName) &&   
	            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	            return true;  
	         }  
	       }  
	     return false;  
	  }  
	
	//判断屏幕是否锁屏
	public boolean isScreenLocked() {
	        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	        // Returns true while the keyguard is showing and restricting input.
	        return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
}
