/*
 * Lists alarm records one row per StructEavsAlarmInfo, numbered from 1. Each row shows an optional
 * channel label, the alarm time and text, and picture and record buttons. Each button appears only
 * when the item has a non-empty picture or record value. A tap on either button reports the row
 * index to the registered CallBackListener as ONCLICK_PICTURE or ONCLICK_RECORD. The listener is
 * read at click time, so it can be set after the rows exist. Row views are recycled through a
 * ViewCache stored as the row's tag.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEavsAlarmInfo;

import java.util.List;

public class AdapterAlarm extends ArrayAdapter<StructEavsAlarmInfo>{
	private final String TAG = "smart_" + getClass().getSimpleName();
	private CallBackListener m_callBackListener;
	private View m_parentView;
	/**
	 * These codes go as the first argument of onVideoCallBack so one listener can tell which
	 * button was tapped.
	 */
	public static final int ONCLICK_RECORD = 0;
	public static final int ONCLICK_PICTURE = 1;

	public void setCallBackListener(CallBackListener cbl){
		m_callBackListener = cbl;
	}


	public AdapterAlarm(Activity activity, List<StructEavsAlarmInfo> items) {
		// The layout id 0 is passed because getView inflates item_alarm itself.
		super(activity, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		ViewCache viewCache;
		View rowView = convertView;
		if (rowView == null) {
			// inflate the item layout
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_alarm, null);
			// initialize the view holder
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		// get the alarm item
		StructEavsAlarmInfo item = getItem(position);

		// show the channel if there is one
		TextView chView = viewCache.getChView();
		// Channels are zero-based and below 0 means none, so channel 0 is shown as 1; INVISIBLE
		// keeps the label's space in the layout.
		if(item.getChannel()>-1){
			chView.setText("通道:"+(item.getChannel()+1));
			chView.setVisibility(View.VISIBLE);
		}else{
			chView.setVisibility(View.INVISIBLE);
		}

		TextView timeView = viewCache.getTimeView();
		timeView.setText(item.getAlarmDateTime());

		TextView contentView = viewCache.getContentView();
		contentView.setText(item.getAlarmText());

		TextView numView = viewCache.getNumView();;
		numView.setText(""+ (position + 1));

		//如果有 设定 参数的话 也就是 在录制 或者是 截图
		Button btn_pic = viewCache.getBtnPicture();
		if(item.getAlarmPicture()==null || item.getAlarmPicture().equals("")){
			btn_pic.setVisibility(View.GONE);
		}else{
			btn_pic.setVisibility(View.VISIBLE);
			// The index is read back from the tag at click time; every bind of a recycled row sets
			// a new tag and listener.
			btn_pic.setTag(position);
			btn_pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int m_position = (Integer) v.getTag();

					if(m_callBackListener!=null){
						m_callBackListener.onVideoCallBack(AdapterAlarm.ONCLICK_PICTURE, m_position, null);
					}
				}
			});
		}

		//录像
		Button btn_record = viewCache.getBtnVideo();
		// A hidden button keeps its old tag and listener, but a GONE view takes no clicks.
		if(item.getAlarmRecord()==null || item.getAlarmRecord().equals("")){
			btn_record.setVisibility(View.GONE);
		}else{
			btn_record.setVisibility(View.VISIBLE);
			btn_record.setTag(position);
			btn_record.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int m_position = (Integer) v.getTag();

					if(m_callBackListener!=null){
						m_callBackListener.onVideoCallBack(AdapterAlarm.ONCLICK_RECORD, m_position, null);
					}
				}
			});
		}

		return rowView;
	}

	/**
	 * Holds one row's views and looks each one up with findViewById only on first access, so
	 * recycled rows skip repeated lookups.
	 */
	public class ViewCache {
		private View baseView;
		private TextView numView;
		private TextView timeView;
		private TextView chView;
		private TextView contentView;
		private Button btn_pic;
		private Button btn_record;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public Button getBtnVideo() {
			if (btn_record == null) {
				btn_record = (Button) baseView.findViewById(R.id.btn_record);
			}
			return btn_record;
		}

		public Button getBtnPicture() {
			if (btn_pic == null) {
				btn_pic = (Button) baseView.findViewById(R.id.btn_pic);
			}
			return btn_pic;
		}

		public TextView getTimeView() {
			if (timeView == null) {
				timeView = (TextView) baseView.findViewById(R.id.tv_time);
			}
			return timeView;
		}

		public TextView getContentView() {
			if (contentView == null) {
				contentView = (TextView) baseView.findViewById(R.id.tv_content);
			}
			return contentView;
		}

		public TextView getNumView() {
			if (numView == null) {
				numView = (TextView) baseView.findViewById(R.id.tv_num);
			}
			return numView;
		}

		public TextView getChView() {
			if (chView == null) {
				chView = (TextView) baseView.findViewById(R.id.tv_ch);
			}
			return chView;
		}
	}
}
