/*
 * Hosts the talkback and audio-toggle buttons for a MaFishEyeExActivity host, which is captured at
 * attach time and owns the audio flag m_bIsOpenAudio. The audio button asks the host to toggle
 * audio, then repaints this fragment's label and icon from the flag. The talkback button needs a
 * TalkBack handed in through setTalkBack beforehand, and destroyTalkBack releases it.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvania.R;
import com.tech.util.ButtonUtil;
import com.view.TalkBack;

public class MaTalkbackFragment extends Fragment {
	private Button m_btnCtrlOpenAudio;
	private TextView m_tvCtrlOpenAudio;
	/**
	 * Set in onAttach; the cast throws ClassCastException if the fragment is attached to any other
	 * activity type.
	 */
	private MaFishEyeExActivity m_fishEyeActivity;
	private TalkBack m_talkBack;

	@Override
	public void onAttach(Activity activity) {
		m_fishEyeActivity = (MaFishEyeExActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_talkback, container, false);
		ButtonUtil.setButtonListenerEx(view, R.id.btn_talkback, m_onClickListener);
		m_tvCtrlOpenAudio = (TextView) view.findViewById(R.id.tv_ctrl_open_audio);
		m_btnCtrlOpenAudio = ButtonUtil.setButtonListenerEx(view, R.id.btn_ctrl_audio, m_onClickListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (m_fishEyeActivity != null) {
			// Syncs the label and icon with the host's current audio state once the views exist.
			videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
		}
		super.onActivityCreated(savedInstanceState);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_talkback:
				// ll_talkback is looked up in the host activity's layout, not in this fragment's
				// view.
				getActivity().findViewById(R.id.ll_talkback).setVisibility(View.VISIBLE);
				m_talkBack.play();
				break;
			case R.id.btn_ctrl_audio:
				if (m_fishEyeActivity != null) {
					// The host call comes first, and the flag is read again afterwards, so the
					// icon shows whatever value the host left in m_bIsOpenAudio.
					m_fishEyeActivity.videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
					videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
				}
				break;
			}
		}
	};

	public void setTalkBack(TalkBack talkBack) {
		m_talkBack = talkBack;
	}

	public void destroyTalkBack() {
		// Needs a prior setTalkBack; afterwards the reference is null until setTalkBack is called
		// again.
		m_talkBack.stop();
		m_talkBack.destroy();
		m_talkBack = null;
	}

	public void videoCtrlAudio(boolean isAudioOpen) {
		// Callable from the host at any time; it does nothing until the fragment is added and its
		// views are inflated.
		if (!isAdded()) {
			return;
		}
		// Open audio shows the close-audio text with the open-audio icon; closed audio shows the
		// reverse.
		if (isAudioOpen) {
			m_tvCtrlOpenAudio.setText(R.string.video_close_audio_success);
			m_btnCtrlOpenAudio.setBackgroundResource(R.drawable.replay_open_audio);
		} else {
			m_tvCtrlOpenAudio.setText(R.string.video_open_audio_success);
			m_btnCtrlOpenAudio.setBackgroundResource(R.drawable.replay_close_audio);
		}
	}
}
