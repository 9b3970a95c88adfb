package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torvania.R;
import com.tech.util.ButtonUtil;

/**
 * The local-recording tab of MaFishEyeExActivity: a snapshot and a record button, which the activity carries out on
 * its fish view.
 */
public class MaLocalVideoFragment extends Fragment {
	private MaFishEyeExActivity m_fishEyeActivity;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MaFishEyeExActivity, as for MaTalkbackFragment.
		m_fishEyeActivity = (MaFishEyeExActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_local_video, container, false);
		ButtonUtil.setButtonListenerEx(view, R.id.btn_take_pic, m_onClickListener);
		ButtonUtil.setButtonListenerEx(view, R.id.btn_record_video, m_onClickListener);
		return view;
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The second click of the record button stops the recording the first one started.
			if (v.getId() == R.id.btn_take_pic) {
				m_fishEyeActivity.videoShotScreen();
			} else {
				m_fishEyeActivity.videoRecord();
			}
		}
	};
}
