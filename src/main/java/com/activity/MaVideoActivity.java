/*
 * Plays one live video channel full screen, using the IP and port passed in the launching intent.
 * The address is set on the NetSingleton account and combined with MaSingleton's account id and
 * type into a StructNetInfo for a RealView. Tapping the video toggles playback, and buttons take a
 * screenshot, toggle recording, show or hide the control panel, or leave. Playing is paused in
 * onStop, restarted in onResume if paused, and the view is destroyed in onDestroy.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.torvania.R;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructNetInfo;
import com.view.RealView;

public class MaVideoActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private FrameLayout m_flCircle;
	private Button m_btnArrow;
	private TextView m_tvAbout;
	RealView m_real;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_video);

		Log.d(TAG, "onCreate()");

		Intent intent = getIntent();
		String ip = intent.getStringExtra("VIDEO_IP");
		// A missing VIDEO_PORT extra yields port 0.
		int port = intent.getIntExtra("VIDEO_PORT", 0);

		m_real = new RealView(this, 0);

		MaAccount account = new MaAccount();
		// The freshly built MaAccount is replaced by the one from NetSingleton, and the intent's
		// address is set on that object.
		account = NetSingleton.getSingleton().getAccount();
		account.setIp(ip);
		account.setPort(port);

		StructNetInfo stNetInfo = new StructNetInfo();
		stNetInfo.setDomain(account.getIp());
		stNetInfo.setPort(account.getPort());
		// Both the id and the did take MaSingleton's account id, and the channel is fixed at 0.
		stNetInfo.setId(MaSingleton.getSingleton().getAccount().getId());
		stNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
		stNetInfo.setDid(MaSingleton.getSingleton().getAccount().getId());
		stNetInfo.setCh(0);
		m_real.setNetInfo(stNetInfo);
		m_real.setShowBorder(false);
		m_real.setOnClick(new RealView.ICallBack() {

			@Override
			public void onClickView(int x, int y) {
				// Tapping the video stops a playing stream or starts a stopped one.
				if (m_real.isPlay()) {
					m_real.stopPlayReal();
				}else {
					m_real.startRealPlay();
				}
			}
		});

		LinearLayout videoLayout = (LinearLayout) findViewById(R.id.layout_video);
		videoLayout.addView(m_real, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		m_flCircle = (FrameLayout) findViewById(R.id.layout_arrow);
		m_tvAbout = (TextView) findViewById(R.id.tv_about);
		// The arrow button's selected state records whether the control panel is visible.
		m_btnArrow = ButtonUtil.setButtonListener(this, R.id.btn_arrow, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_picture, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_replay, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
	}

	View.OnClickListener m_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_picture:
				Log.d(TAG, "Take picture");
				m_real.shotScreen();
				break;
			case R.id.btn_replay:
				Log.d(TAG, "Taking Video");
				// Recording toggles on RealView's own isRecord state.
				if (m_real.isRecord()) {
					m_real.stopRecordVideo();
				} else {
					m_real.startRecordVideo();
				}
				break;
			case R.id.btn_arrow:
				if (m_btnArrow.isSelected()) {
					m_flCircle.setVisibility(View.INVISIBLE);
					m_btnArrow.setSelected(false);
					m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
				} else {
					// The fade runs only when showing the panel; hiding is immediate.
					setAnimation(m_flCircle, R.anim.fade_into);
					m_flCircle.setVisibility(View.VISIBLE);
					m_btnArrow.setSelected(true);
					m_btnArrow.setBackgroundResource(R.drawable.video_ctrl_sel);
				}
				break;
			case R.id.btn_back:
				Log.d(TAG, "Go Back");
				// The stream is stopped before the activity finishes.
				if (m_real.isPlay()) {
					m_real.stopPlayReal();
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}
	};

	private void setAnimation(View view, int id) {
		Animation animation = AnimationUtils.loadAnimation(this, id);
		view.startAnimation(animation);
	}

	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume called.");
		// Resumes only a stream that onStop paused; a stream the user stopped stays stopped.
		if (m_real.isPause()) {
			m_real.startRealPlay();
		}

	}

	protected void onStop() {
		Log.d(TAG, "onStop called.");
		// Pausing instead of stopping lets onResume detect isPause and restart playback.
		if (m_real.isPlay()) {
			m_real.pauseSubVideo();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory called.");
		// Releases the RealView on every destroy, whatever its play state.
		m_real.destroy();
		super.onDestroy();
	}
}
