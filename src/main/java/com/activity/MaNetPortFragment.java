/*
 * Shows seven port numbers from an EavsNetworkPara in engineering mode and lets the user edit each
 * one through a numeric input dialog. setEavsNetworkPara must be called before onActivityCreated,
 * which reads the Ethernet and center network configs into m_mapNum and the labels built by
 * InitPortSettingInfo during onCreateView. Each clickable row's layout id is the key to every map:
 * dialog title, current number and label index. Edits change only m_mapNum and the screen, and
 * savePara later copies them into the config objects and sets change flag bits.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.ViewUtil;
import com.torvania.R;
import com.network.EavsNetworkPara;

import java.util.HashMap;
import java.util.Map;

//功    能：工程模式 网络模块
public class MaNetPortFragment extends Fragment {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private EavsNetworkPara m_EavsNetworkPara;

	EavsNetworkPara.TypeNetworkDevice m_TypeNetworkDevice;
	EavsNetworkPara.TypeCenterNetwork m_TypeCenterNetwork;

	/**
	 * Maps a row layout id to the string resource used as the dialog title.
	 */
	public Map<Integer, Integer> m_mapName;
	public Map<Integer, Integer> m_mapNum;
	/**
	 * Filled only by the string branch of CreatDialog, which the click listener never takes
	 * because it always passes false.
	 */
	public Map<Integer, String> m_mapString;
	/**
	 * Maps a row layout id to its index in m_arrayTextView, so a row id leads straight to the
	 * label that shows its value.
	 */
	public Map<Integer, Integer> m_mapText;
	TextView[] m_arrayTextView;
	private String m_strFileName = null;

	// 控件点击监听
	View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view is a row layout, so its id is the key into every map, and ports are
			// always edited as numbers.
			int viewId = v.getId();
			CreatDialog(viewId, false);
		}
	};

	public MaNetPortFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fregment_ma_net_port,
				container, false);

		// 初始化界面
		InitPortSettingInfo(rootView);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// m_EavsNetworkPara must already be set, and the maps must exist from onCreateView, or the
		// lines below throw.
		m_TypeNetworkDevice = m_EavsNetworkPara.getEth0Config();
		m_TypeCenterNetwork = m_EavsNetworkPara.getCenterNet();

		// 先更新map的内容
		m_mapNum.put(R.id.layout_http, m_TypeNetworkDevice.getHttpPort());
		m_mapNum.put(R.id.layout_video, m_TypeNetworkDevice.getVideoPort());
		m_mapNum.put(R.id.layout_plat, m_TypeNetworkDevice.getPlatPort());
		m_mapNum.put(R.id.layout_phone, m_TypeNetworkDevice.getPhonePort());
		// The three listen ports come from the center network config rather than the Ethernet
		// device config.
		m_mapNum.put(R.id.layout_httpListen, m_TypeCenterNetwork.getHttpListenPt());
		m_mapNum.put(R.id.layout_videoListen, m_TypeCenterNetwork.getVideoListenPt());
		m_mapNum.put(R.id.layout_phoneListen, m_TypeCenterNetwork.getPhoneListenPt());

		// UI显示
		m_arrayTextView[m_mapText.get(R.id.layout_http)].setText("" + m_TypeNetworkDevice.getHttpPort());
		// Labels are found by index, for example layout_video gives 1, and entry 1 holds tv_video.
		m_arrayTextView[m_mapText.get(R.id.layout_video)].setText("" + m_TypeNetworkDevice.getVideoPort());
		m_arrayTextView[m_mapText.get(R.id.layout_plat)].setText( "" + m_TypeNetworkDevice.getPlatPort());
		m_arrayTextView[m_mapText.get(R.id.layout_phone)].setText("" + m_TypeNetworkDevice.getPhonePort());
		m_arrayTextView[m_mapText.get(R.id.layout_httpListen)].setText("" + m_TypeCenterNetwork.getHttpListenPt());
		m_arrayTextView[m_mapText.get(R.id.layout_videoListen)].setText("" + m_TypeCenterNetwork.getVideoListenPt());
		m_arrayTextView[m_mapText.get(R.id.layout_phoneListen)].setText("" + m_TypeCenterNetwork.getPhoneListenPt());
	}

	/**
	 * Runs from onCreateView, so the maps and label array exist before onActivityCreated fills
	 * them with values.
	 */
	void InitPortSettingInfo(View rootView) {
		m_mapName = new HashMap<Integer, Integer>();
		m_mapNum = new HashMap<Integer, Integer>();
		m_mapString = new HashMap<Integer, String>();
		m_mapText = new HashMap<Integer, Integer>();

		m_mapName.put(R.id.layout_http, R.string.setting_port_http);
		m_mapName.put(R.id.layout_video, R.string.setting_port_video);
		m_mapName.put(R.id.layout_plat, R.string.setting_port_plat);
		m_mapName.put(R.id.layout_phone, R.string.setting_port_phone);
		m_mapName.put(R.id.layout_httpListen, R.string.setting_port_http_listen);
		m_mapName.put(R.id.layout_videoListen, R.string.setting_port_video_listen);
		m_mapName.put(R.id.layout_phoneListen, R.string.setting_port_phone_listen);

		// The order of this array must match the indices 0 to 6 that m_mapText assigns below.
		m_arrayTextView = new TextView[7];
		m_arrayTextView[0] = (TextView) rootView.findViewById(R.id.tv_http);
		m_arrayTextView[1] = (TextView) rootView.findViewById(R.id.tv_video);
		m_arrayTextView[2] = (TextView) rootView.findViewById(R.id.tv_plat);
		m_arrayTextView[3] = (TextView) rootView.findViewById(R.id.tv_phone);
		m_arrayTextView[4] = (TextView) rootView.findViewById(R.id.tv_httpListen);
		m_arrayTextView[5] = (TextView) rootView.findViewById(R.id.tv_videoListen);
		m_arrayTextView[6] = (TextView) rootView.findViewById(R.id.tv_phoneListen);

		m_mapText.put(R.id.layout_http, 0);
		m_mapText.put(R.id.layout_video, 1);
		m_mapText.put(R.id.layout_plat, 2);
		m_mapText.put(R.id.layout_phone, 3);
		m_mapText.put(R.id.layout_httpListen, 4);
		m_mapText.put(R.id.layout_videoListen, 5);
		m_mapText.put(R.id.layout_phoneListen, 6);

		// All seven rows share one listener, which tells them apart only by view id.
		ViewUtil.setViewListener(rootView, R.id.layout_http, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_video, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_plat, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_phone, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_httpListen, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_videoListen, m_clickListener);
		ViewUtil.setViewListener(rootView, R.id.layout_phoneListen, m_clickListener);
	}

	/**
	 * type is a row layout id, and isString picks text mode or number mode.
	 */
	public void CreatDialog(int type, boolean isString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_input, null);
		final EditText edit = (EditText) viewDialog.findViewById(R.id.edt_edit);
		TextView textDialogName = (TextView) viewDialog.findViewById(R.id.tv_name);
		// An id that is not one of the seven rows gives null here, and unboxing it throws.
		textDialogName.setText(this.getString(m_mapName.get(type)));
		// 对有输入的数字进行title添加
		if (isString) {
			edit.setText("" + m_mapString.get(type));
		} else {
			// The numeric input type limits the keyboard, but the text is still parsed when the
			// user confirms.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText("" + m_mapNum.get(type));
		}
		builder.setView(viewDialog);

		builder.setPositiveButton((R.string.all_decided),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Empty input keeps the old value.
						if (edit.getText().toString().length() > 0) {
							if (isString) {
								m_mapString.put(type, edit.getText().toString());
								m_arrayTextView[m_mapText.get(type)].setText("" + edit.getText().toString());
							} else {
								int value;
								try {
									// Text that does not fit an int, such as "99999999999", makes
									// the dialog close with nothing changed.
									value = Integer.parseInt(edit.getText().toString());
								} catch (NumberFormatException e) {
									return;
								}
								// Only the map and the label change here, and the config objects
								// stay as they were until savePara.
								m_mapNum.put(type, value);
								m_arrayTextView[m_mapText.get(type)].setText("" + value);
							}
						}
					}
				});
		// Cancel only dismisses the dialog, so no value changes.
		builder.setNegativeButton((R.string.all_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	public void setEavsNetworkPara(EavsNetworkPara eavsNetworkPara) {
		m_EavsNetworkPara = eavsNetworkPara;
	}


	/**
	 * Copies the seven values from m_mapNum into the config objects read in onActivityCreated, so
	 * it must run after that.
	 */
	public void savePara() {

		m_TypeNetworkDevice.setHttpPort(m_mapNum.get(R.id.layout_http));
		m_TypeNetworkDevice.setVideoPort(m_mapNum.get(R.id.layout_video));
		m_TypeNetworkDevice.setPlatPort(m_mapNum.get(R.id.layout_plat));
		m_TypeNetworkDevice.setPhonePort(m_mapNum.get(R.id.layout_phone));

		m_TypeCenterNetwork.setHttpListenPt(m_mapNum.get(R.id.layout_httpListen));
		m_TypeCenterNetwork.setVideoListenPt(m_mapNum.get(R.id.layout_videoListen));
		m_TypeCenterNetwork.setPhoneListenPt(m_mapNum.get(R.id.layout_phoneListen));

		int nFlag = m_EavsNetworkPara.getChangeInfo();
		// ORing with 3 sets the two lowest bits and keeps any others, for example 4 becomes 7.
		nFlag |= 3;
		m_EavsNetworkPara.setChangeInfo(nFlag);
	}

}
