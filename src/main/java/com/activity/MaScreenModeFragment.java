/*
 * Shows five image buttons that choose a display mode for a FishViewEx, numbered 0 to 4 in button
 * order. A click maps the button to its mode number, highlights that button with the gray
 * background, clears the other four to transparent, and passes the number to changeMode.
 * setFishView must be called before the first click, because onClick uses m_fishView without
 * checking it. When the view is built, the first button is highlighted, but no mode is sent to the
 * fish view until a button is clicked.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.torvania.R;
import com.tech.util.ViewUtil;
import com.view.FishViewEx;

public class MaScreenModeFragment extends Fragment implements View.OnClickListener{

	ImageButton m_viewMode1;//圆桌模式
	ImageButton m_viewMode2;//扒墙模式
	ImageButton m_viewMode3;//全景模式  
	ImageButton m_viewMode4;//经典模式
	ImageButton m_viewMode5;//四景模式

	FishViewEx m_fishView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_ma_screen_mode, container, false);

		/** 控件初始化 */
		m_viewMode1 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode1, this);
		m_viewMode2 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode2, this);
		m_viewMode3 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode3, this);
		m_viewMode4 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode4, this);
		m_viewMode5 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode5, this);
		

		// Only the highlight is set here; the fish view is not told, so it keeps whatever mode it
		// already has.
		setModeSelect(0);
		return view;
	}

	
	/** 模式选择 */
	public void onClick(View v) {
		int nMode;
		switch (v.getId()) {
		case R.id.btn_mode1:
			nMode = 0;
			break;
		case R.id.btn_mode2:
			nMode = 1;
			break;
		case R.id.btn_mode3:
			nMode = 2;
			break;
		case R.id.btn_mode4:
			nMode = 3;
			break;
		case R.id.btn_mode5:
			nMode = 4;
			break;
		// An id that matches no button falls back to mode 0, the same as the first button.
		default:
			nMode = 0;
			break;
		}
		
		setModeSelect(nMode);
		m_fishView.changeMode(nMode);
	}
	
	
	/**
	 * Exactly one of the five buttons ends up gray; values outside 0 to 4, such as 7, highlight
	 * the first button just as 0 does.
	 */
	public void setModeSelect(int nMode){
		switch (nMode) {
		case 0:
			m_viewMode1.setBackgroundResource(R.color.base_gray);
			m_viewMode2.setBackgroundResource(R.color.transparent);
			m_viewMode3.setBackgroundResource(R.color.transparent);
			m_viewMode4.setBackgroundResource(R.color.transparent);
			m_viewMode5.setBackgroundResource(R.color.transparent);
			break;
			
		case 1:
			m_viewMode1.setBackgroundResource(R.color.transparent);
			m_viewMode2.setBackgroundResource(R.color.base_gray);
			m_viewMode3.setBackgroundResource(R.color.transparent);
			m_viewMode4.setBackgroundResource(R.color.transparent);
			m_viewMode5.setBackgroundResource(R.color.transparent);
			break;

		case 2:
			m_viewMode1.setBackgroundResource(R.color.transparent);
			m_viewMode2.setBackgroundResource(R.color.transparent);
			m_viewMode3.setBackgroundResource(R.color.base_gray);
			m_viewMode4.setBackgroundResource(R.color.transparent);
			m_viewMode5.setBackgroundResource(R.color.transparent);
			break;
			
		case 3:
			m_viewMode1.setBackgroundResource(R.color.transparent);
			m_viewMode2.setBackgroundResource(R.color.transparent);
			m_viewMode3.setBackgroundResource(R.color.transparent);
			m_viewMode4.setBackgroundResource(R.color.base_gray);
			m_viewMode5.setBackgroundResource(R.color.transparent);
			break;

		case 4:
			m_viewMode1.setBackgroundResource(R.color.transparent);
			m_viewMode2.setBackgroundResource(R.color.transparent);
			m_viewMode3.setBackgroundResource(R.color.transparent);
			m_viewMode4.setBackgroundResource(R.color.transparent);
			m_viewMode5.setBackgroundResource(R.color.base_gray);
			break;
			
		default:
			m_viewMode1.setBackgroundResource(R.color.base_gray);
			m_viewMode2.setBackgroundResource(R.color.transparent);
			m_viewMode3.setBackgroundResource(R.color.transparent);
			m_viewMode4.setBackgroundResource(R.color.transparent);
			m_viewMode5.setBackgroundResource(R.color.transparent);
			break;
		}
	}


	/**
	 * Holds a reference to the view supplied by the caller, and onClick sends every later mode
	 * change to it.
	 */
	public void setFishView(FishViewEx viewFish) {
		m_fishView = viewFish;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from this fragment gets this slide pair.
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
}
