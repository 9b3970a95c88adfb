/*
 * Lists StructAlarmInfo records, each row showing name with user id, zone, an alarm description
 * and a 1-based number. The description is the string resource that AlarmDefined.ALARM maps the
 * record's cid to. If that lookup fails, R.string.alarm_wrong is shown instead. The row count is
 * taken from the list size once, at construction, so later changes to the list do not change
 * getCount. Rows reuse their views through a ViewCache kept in the tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.database.AlarmDefined;
import com.torvania.R;
import com.tech.struct.StructAlarmInfo;

import java.util.List;

public class AdapterAlarmInfo extends BaseAdapter{
	private Context m_Context;
	private LayoutInflater m_inflater;
	private List<StructAlarmInfo> mAlarmInfoList;
	private int size;
	
	public AdapterAlarmInfo(Context context, List<StructAlarmInfo> list){
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		mAlarmInfoList = list;
		// A null list gives zero rows, so getView is never asked to read from it.
		if(mAlarmInfoList == null)
		    size = 0;
		else
			size = mAlarmInfoList.size();		
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewCache viewCache;
		if(convertView == null){
			convertView = m_inflater.inflate(R.layout.item_alarm_info, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}
		else{
			viewCache = (ViewCache)convertView.getTag();
		}

		TextView titleView = viewCache.getTitleView();
		String alarmName = mAlarmInfoList.get(position).getAlarmName();
		String id = mAlarmInfoList.get(position).getUserId();
		// A missing name or id is shown as "admin", so a record with neither displays
		// "admin(admin)".
		if(id == null || id.equals(""))
			id = "admin";
		if(alarmName == null || alarmName.equals(""))
			alarmName = "admin";
		titleView.setText(alarmName + "(" + id + ")");
		
		TextView zoneView = viewCache.getZoneView();
		zoneView.setText(m_Context.getString(R.string.alarm_zone) +
				"(" + mAlarmInfoList.get(position).getZone() + ")");
		
		TextView contentView = viewCache.getContentView();
		String cid = mAlarmInfoList.get(position).getCid();
		int rid = 0;
		try{
			// An unmapped cid makes get return null, and unboxing that into int throws; the catch
			// turns this into the alarm_wrong text.
			rid = AlarmDefined.ALARM.get(cid);
		}
		catch(Exception e){
			e.printStackTrace();
			rid = R.string.alarm_wrong;
		}
		contentView.setText(m_Context.getString(rid));
		
		TextView numView = viewCache.getNumView();
		// Numbers start at 1 for display, so position 0 shows "1".
		numView.setText(String.valueOf((position + 1)));
				
		return convertView;
	}
	
	public class ViewCache{
		private View baseView;
		private TextView titleView;
		private TextView zoneView;
		private TextView contentView;
		private TextView numView;
		
		public ViewCache(View _baseView){
			baseView = _baseView;
		}
		
		public TextView getTitleView(){
			if(titleView == null)
				titleView = (TextView)baseView.findViewById(R.id.tv_title);
			return titleView;
		}
		
		public TextView getZoneView(){
			if(zoneView == null)
				zoneView = (TextView)baseView.findViewById(R.id.tv_zone);
			return zoneView;
		}
		
		public TextView getContentView(){
			if(contentView == null)
				contentView = (TextView)baseView.findViewById(R.id.tv_content);
			return contentView;
		}
		
		public TextView getNumView(){
			if(numView == null)
				numView = (TextView)baseView.findViewById(R.id.tv_num);
			return numView;
		}
	}
}
