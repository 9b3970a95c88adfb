/*
 * Hosts the app's three bottom tabs inside one activity group, where each tab runs its own child
 * activity, and keeps the tab icons and title colors in step with the selection. On each tab
 * change and on rotation it sends plain broadcasts so the child screens can react, and it hides
 * the tab bar in landscape. At start it shows the permission dialog on the first recorded launch,
 * requests storage and audio permissions, and shows a banner when the stored ad flag is 2. Each
 * resume posts a query to the registered server in the background and saves the returned popup
 * value as that flag, so a new value takes effect at the next onCreate.
 */
package com.activity;

import android.Manifest;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.MaApplication;
import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MaMainDeviceActivity extends ActivityGroup implements PermissionInterface{
	private TabHost m_tabHost;
	private TabWidget m_tabWidget;
	private PermissionHelper mPermissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_main);
		// flBanner must be looked up here, before showBanner runs at the end of onCreate, because
		// that method hands it to the banner as its container.
		flBanner = (FrameLayout)findViewById(R.id.fl);

		createTabs();
        // The first-start flag is cleared before the dialog is shown, so the dialog appears only
        // on the first start recorded in shared preferences, even if the user dismisses it.
        if (SharedPreferencesUtil.isFirstStartApp()) {
            SharedPreferencesUtil.saveFirstStartApp(false);
            PermissionUtil.showPermissionDialog(this);
        }
		MaApplication.initThirdParty();
		mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
		
		// Reads the value that an earlier getAdSet stored. A value of 2 shows the banner, and any
		// other value leaves the frame empty.
		if (SharedPreferencesUtil.getShowAd() == 2){
			showBanner();
		}
	}

	private void createTabs() {
		m_tabHost = (TabHost)findViewById(R.id.tabhost);

		m_tabWidget = (TabWidget)findViewById(android.R.id.tabs);
		m_tabWidget.setStripEnabled(false);
		
		// The TabHost needs this setup with the local activity manager before addTab, because
		// these tabs take an Intent as content. Without it, adding an activity tab throws.
		m_tabHost.setup(getLocalActivityManager());        
		// Trims 4 pixels from the bottom padding and keeps the other three sides as they are.
		m_tabHost.setPadding(m_tabHost.getPaddingLeft(), m_tabHost.getPaddingTop(), m_tabHost.getPaddingRight(), m_tabHost.getPaddingBottom() - 4);

		// The tag strings "Device", "Info" and "Setting" are also compared in onTabChanged,
		// onConfigurationChanged and setWebOpenOrClose, so renaming one here means changing it in
		// all of those places.
		Intent myDeviceIntent = new Intent(m_tabHost.getContext(), MaMyDeviceActivity.class);
		m_tabHost.addTab(m_tabHost.newTabSpec("Device")
				.setIndicator(getString(R.string.all_my), getResources().getDrawable(R.drawable.all_my_sel))
				.setContent(myDeviceIntent));
		
		Intent webInfoIntent = new Intent(m_tabHost.getContext(), MaAlarmAllInfoActivity.class);
		m_tabHost.addTab(m_tabHost.newTabSpec("Info")
				.setIndicator(getString(R.string.all_web_info), getResources().getDrawable(R.drawable.all_webs))
				.setContent(webInfoIntent));

		Intent settingIntent = new Intent(m_tabHost.getContext(), MaHelpsActivity.class);
		m_tabHost.addTab(m_tabHost.newTabSpec("Setting")
				.setIndicator(getString(R.string.login_setting), getResources().getDrawable(R.drawable.all_more))
				.setContent(settingIntent));

		// The change listener is registered only after this call, so selecting tab 0 here fires
		// nothing. The loop below sets the starting title colors by hand.
		m_tabHost.setCurrentTab(0);
		
		for (int i = 0; i < m_tabWidget.getChildCount(); i++){
			m_tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bottom_bg));
			TextView tabTitle = (TextView)m_tabWidget.getChildAt(i).findViewById(android.R.id.title);
			if (m_tabHost.getCurrentTab() == i){
				tabTitle.setTextColor(getResources().getColor(R.color.bottom_text_sel));
			}
			else{
				tabTitle.setTextColor(getResources().getColor(R.color.body_text));
			}
		}
		
		// Resets all three icons and titles to the unselected look, then highlights the one whose
		// tag matches. It reaches the tabs by child index 0 to 2, so it relies on exactly the
		// three tabs added above, in that order.
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String arg0) {
				ImageView deviceImgView = (ImageView)m_tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
				deviceImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_my));
				ImageView infoImgView = (ImageView)m_tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
				infoImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_webs));
				ImageView settingImgView = (ImageView)m_tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
				settingImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_more));

				TextView deviceTitle = (TextView)m_tabWidget.getChildAt(0).findViewById(android.R.id.title);
				TextView infoTitle = (TextView)m_tabWidget.getChildAt(1).findViewById(android.R.id.title);
				TextView settingTitle = (TextView)m_tabWidget.getChildAt(2).findViewById(android.R.id.title);
				deviceTitle.setTextColor(getResources().getColor(R.color.body_text));
				infoTitle.setTextColor(getResources().getColor(R.color.body_text));
				settingTitle.setTextColor(getResources().getColor(R.color.body_text));

				// By the time this runs the current tab tag already equals arg0, which is what
				// setWebOpenOrClose reads.
				if (arg0.equals("Device")){
					deviceImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_my_sel));
					deviceTitle.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					setWebOpenOrClose();
				}
				else if (arg0.equals("Info")){
					infoImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_webs_sel));
					infoTitle.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					setWebOpenOrClose();
				}
				else if (arg0.equals("Setting")){
					settingImgView.setImageDrawable(getResources().getDrawable(R.drawable.all_more_sel));
					settingTitle.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					setWebOpenOrClose();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat sends the whole task to the background instead of finishing, so
		// the tabs and their child activities stay alive. Held-down repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MaApplication.getIsBackToControl()){
			m_tabHost.setCurrentTab(0);
		}
		// Runs on every resume. The isLoading guard inside getAdSet keeps a second request from
		// starting while one is still in flight.
		getAdSet();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OSETBanner.getInstance().destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hides the tab bar in landscape. Only the Device tab is sent ORIENTATION_CHANGED, which
		// carries the new Configuration orientation constant under ORIENTATION.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			m_tabWidget.setVisibility(View.GONE);
		}
		else{
			m_tabWidget.setVisibility(View.VISIBLE);
		}
		
		if (m_tabHost.getCurrentTabTag().equals("Device")){
			Intent intent = new Intent("ORIENTATION_CHANGED");
			intent.putExtra("ORIENTATION", newConfig.orientation);
			sendBroadcast(intent);
		}
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Broadcasts MAIN_TAB_CHANGED with OPEN set to 1 when Info is the current tab and 2 for any
	 * other tab. For example, switching from Info to Setting sends 2.
	 */
	private void setWebOpenOrClose(){
		Intent intent = new Intent("MAIN_TAB_CHANGED");
		if (!m_tabHost.getCurrentTabTag().equals("Info")){
			intent.putExtra("OPEN", 2);
			sendBroadcast(intent);
		}
		else if (m_tabHost.getCurrentTabTag().equals("Info")){
			intent.putExtra("OPEN", 1);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Lets the helper consume results for its own request code. Any other result goes to the
		// default handling.
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		//设置该界面所需的全部权限
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
		};
	}

	@Override
	public void requestPermissionsSuccess() {
	}

	@Override
	public void requestPermissionsFail() {

	}

	private FrameLayout flBanner;

	/**
	 * Shows the banner inside flBanner at a fixed width-to-height scale. Errors are only logged,
	 * and the show, close and click callbacks do nothing.
	 */
	private void showBanner(){
		OSETBanner.getInstance().setWHScale(0.15625);
		OSETBanner.getInstance().show(this, "YOUR_BANNER_AD_ID", flBanner, new OSETListener() {
			@Override
			public void onError(String code, String msg) {
				Log.e("openseterror", "code:" + code + "----message:" + msg);
			}

			@Override
			public void onShow() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onClick() {

			}
		});
	}

	/**
	 * Set while the ad query is in flight and cleared in onPostExecute. Both getAdSet and
	 * onPostExecute run on the main thread, so the flag is only touched from that thread.
	 */
	boolean isLoading = false;

	private void getAdSet(){
		Log.e("hcg", "SharedPreferencesUtil.getRegAddress() = "+SharedPreferencesUtil.getRegAddress());
		if (isLoading) {
			return;
		}
		isLoading = true;
		// doInBackground returns the response body only for HTTP 200. Any other status, or any
		// exception, returns null.
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					// Both the connect timeout and the read timeout are 20 seconds.
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					// The host comes from shared preferences and is combined with a fixed port and
					// path over plain HTTP.
					String url = "http://"+ SharedPreferencesUtil.getRegAddress() +":8090/AppInfo";
					Log.e("hcg", "Url:"+url);
					HttpPost httpPost = new HttpPost(url);
					httpPost.addHeader("Content-Type", "application/json");

					JSONObject json = new JSONObject();
					json.put("Cmd", "query_popup_advert");
					json.put("user_id", NetManage.getSingleton().getNetInfo().getId());
					json.put("user_psw", NetManage.getSingleton().getNetInfo().getPsw());
					// user_data carries the calling thread's CPU time in milliseconds from
					// SystemClock.currentThreadTimeMillis.
					json.put("user_data", SystemClock.currentThreadTimeMillis());

					// The request body carries the password, so only the command is logged
					Log.e("hcg", "Post:"+json.optString("Cmd"));

					StringEntity stringEntity = new StringEntity(json.toString(), Charset.forName("UTF-8").toString());
					httpPost.setEntity(stringEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					Log.e("hcg", "s32Code:"+s32Code);
					if (s32Code == HttpStatus.SC_OK){
						return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections whether the request succeeded, failed or threw.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The flag is cleared before parsing, so even an unreadable response lets the next
				// resume query again.
				isLoading = false;
				Log.e("hcg", "result=" + result);
				if (!TextUtils.isEmpty(result)){
					try {
						JSONObject responseJson = new JSONObject(result);
						// Only errcode 0 updates the stored flag. A missing key or a body that is
						// not JSON throws, the exception is ignored, and the old value stays.
						if (responseJson.getInt("errcode") == 0){
							SharedPreferencesUtil.saveShowAd(responseJson.getInt("popup"));
						}
					}
					catch(Exception e){}
				}
			}
		};

		// Runs on the thread pool executor, so the query does not queue behind other AsyncTasks on
		// the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
}
