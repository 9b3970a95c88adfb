/*
 * Shows a pullable list of zone-bypass entries that is filled page by page from network replies,
 * and lets the user toggle one entry at a time. The list calls onLoad, which asks NetManage for
 * the GetByWay list starting at the stored offset. m_Handler merges each reply into m_stlistByway,
 * may chain one follow-up request, and then pushes the whole list to the adapter. A toggle from
 * the adapter sends a single set request, guarded by m_isSetting, and the SetByWay reply flips or
 * keeps that entry's check state. onLoad and m_Handler share m_isLoading, m_isFirstLoad and
 * m_reqCnt to throttle requests.
 */
package com.activity.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSettingZoneBypassAdapter;
import com.tech.custom.CallBackListener;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructSettingByPassList;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.xml.XmlDevice;

public class SettingBypassActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private PullableLoadMoreListView m_lvZoneBypass;
	MaSettingZoneBypassAdapter m_zoneBypassAdapter;
	/**
	 * Holds every accepted page; its offset, continue flag and total are copied from the latest
	 * accepted reply.
	 */
	StructSettingByPassList m_stlistByway;

	private LinearLayout m_llPullHeadView;
	/**
	 * Used both as the request name and to recognise list replies in m_Handler.
	 */
	private String m_getName = "GetByWay";
	/**
	 * True while a set request is pending; further toggles are ignored until a SetByWay reply or
	 * the timeout clears it.
	 */
	private boolean m_isSetting;
	private boolean m_isLoading;
	/**
	 * False until the first onLoad sends a request; after that, onLoad only requests when nothing
	 * is loading and more entries remain.
	 */
	private boolean m_isFirstLoad;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	/**
	 * Counts follow-up requests chained from m_Handler; onLoad resets it to 0, so one load pulls
	 * at most two pages: the requested one plus one follow-up.
	 */
	private int m_reqCnt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_isSetting = false;
		setContentView(R.layout.activity_setting_pullable_list);

		m_llPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
		// The header is inflated with no parent, so its XML layout params are dropped and explicit
		// MATCH_PARENT/WRAP_CONTENT params are given on addView.
		View headView = LayoutInflater.from(this).inflate(R.layout.item_setting_bypass_head, null);
		m_llPullHeadView.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.ctrl_zone_bypass));

		m_lvZoneBypass = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		m_zoneBypassAdapter = new MaSettingZoneBypassAdapter(this);
		m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);
		m_lvZoneBypass.setOnLoadListener(this);

		m_zoneBypassAdapter.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int type, int position, String strPara) {
				// Only callback type 0 is acted on. m_isSetting is raised right after sending, so
				// a second tap before the reply is dropped.
				if (type == 0) {
					if (!m_isSetting) {
						NetManage.getSingleton().reqSettingByway(m_Handler, position, strPara);
						m_isSetting = true;
						changeState(1);
					}
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		m_stlistByway = new StructSettingByPassList();
		// m_isLoading starts true, but onLoad ignores it while m_isFirstLoad is false, so the
		// first onLoad always sends a request.
		m_isLoading = true;
		m_reqCnt = 0;
		m_isFirstLoad = false;
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				// The spinner is hidden for every document reply, including labels this screen
				// does not handle.
				changeState(0);
				if (null == stDocument.getLabel())
					break;
				if (stDocument.getLabel().equals(m_getName)) {

					StructSettingByPassList sttmpList = XmlDevice.parseByWayList(stDocument.getDocument());
					if (sttmpList == null)
						break;
					// A page is merged when it has no continuation, or when the count already held
					// does not exceed its offset. Example: holding 20 entries, a reply with offset
					// 20 is merged (20 <= 20), but one with offset 10 is dropped and the list is
					// left untouched.
					if (!sttmpList.getM_bReqContinue() || (sttmpList.getM_bReqContinue() && m_stlistByway.getM_list().size() <= sttmpList.getM_bReqOffset())) {
						m_stlistByway.getM_list().addAll(sttmpList.getM_list());
						m_stlistByway.setM_bReqContinue(sttmpList.getM_bReqContinue());
						m_stlistByway.setM_total(sttmpList.getM_total());
						m_stlistByway.setM_bReqOffset(sttmpList.getM_bReqOffset());

						// Only the first reply after onLoad chains another request; the next reply
						// falls to the else branch and updates the adapter.
						if (m_reqCnt < 1 && sttmpList.getM_bReqContinue()) {
							NetManage.getSingleton().reqListbyName(m_Handler, sttmpList.getM_bReqOffset(), m_getName);
							m_reqCnt++;
							m_isLoading = true;
						} else {
							m_zoneBypassAdapter.updateData(m_stlistByway.getM_list());
							m_zoneBypassAdapter.notifyDataSetChanged();
							m_lvZoneBypass.finishLoading();
							m_isLoading = false;
							// Once the held count reaches the reported total, for example 35 of
							// 35, the list is told that nothing more can be loaded.
							if (m_stlistByway.getM_total() == m_stlistByway.getM_list().size()) {
								m_lvZoneBypass.finishAllLoading();
							}
						}
					} else {
						break;
					}

				} else if (stDocument.getLabel().equals("SetByWay")) {
					// A SetByWay reply that arrives after the timeout has cleared m_isSetting is
					// ignored.
					if (m_isSetting) {
						m_isSetting = false;

						StructSettingPosSuccess stBoolean = XmlDevice.parseSetBypassSuccess(stDocument.getDocument());
						int nPos = stBoolean.getPosition();
						boolean bCheck;
						// Bit 0x4 of the adapter entry is read as the current check state. On
						// success the state is inverted; on failure it is kept and a toast is
						// shown. Example: entry value 5 has the bit set, so bCheck is true and a
						// successful reply unchecks it.
						if ((m_zoneBypassAdapter.getList().get(nPos).intValue() & 0x4) == 0x4)
							bCheck = true;
						else
							bCheck = false;
						if (stBoolean.isSetSuccess()) {
							m_zoneBypassAdapter.updateCheckStatus(nPos, !bCheck);
						} else {
							Toast.makeText(SettingBypassActivity.this, getString(R.string.all_operate_fail), Toast.LENGTH_SHORT).show();
							m_zoneBypassAdapter.updateCheckStatus(nPos, bCheck);
						}
						m_zoneBypassAdapter.notifyDataSetChanged();
					}
				}
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				break;
			case 12287:
				// A timeout hides the spinner, shows a toast and clears m_isSetting and m_isLoading.
				changeState(0);
				m_isSetting = false;
				m_lvZoneBypass.finishLoading();
				m_isLoading = false;
				Toast.makeText(SettingBypassActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	/**
	 * Type 0 stops and hides the spinner, type 1 shows and starts it, and any other value does
	 * nothing.
	 */
	private void changeState(int type) {
		switch (type) {
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Defers the work by 1 ms through a Handler bound to the calling thread's looper, then either
	 * ends the pull or requests the next page from the stored offset.
	 */
	@Override
	public void onLoad(final PullableLoadMoreListView pullLoadMoreListView) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// After the first load, no request is sent while one is in flight, once all
				// entries are held, or when the server reported no continuation; the pull
				// indicator is just closed.
				if (m_isFirstLoad && (m_isLoading || m_stlistByway.getM_list().size() >= m_stlistByway.getM_total() || !m_stlistByway.getM_bReqContinue())) {
					m_lvZoneBypass.finishLoading();
					m_isLoading = false;
				} else {
					NetManage.getSingleton().reqListbyName(m_Handler, m_stlistByway.getM_bReqOffset(), m_getName);
					m_isLoading = true;
					// Resetting m_reqCnt lets the reply chain add one follow-up page for this
					// load.
					m_reqCnt = 0;
					m_isFirstLoad = true;
				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 1);
	}
		
	@Override
	protected void onDestroy() {
		// The handler is unregistered from NetManage before the activity is torn down, so later
		// replies are no longer routed to m_Handler.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
