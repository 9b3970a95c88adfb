/*
 * Shows four fixed center entries, each as an icon that switches to a highlighted drawable for the
 * one position equal to m_nSelect. The normal and highlighted drawables sit in two instance maps
 * keyed 0 to 3. A caller sets the highlight with setSelect, and the change appears only in views
 * built by later getView calls.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterCenter extends BaseAdapter {
	private Context m_Context;
	private LayoutInflater m_inflater;
	public Map<Integer, Integer> safetyStatus;
	public Map<Integer, Integer> safetySelect;
	/**
	 * Starts at 0, so the first entry is highlighted before setSelect is called; a value outside 0
	 * to 3 highlights nothing.
	 */
	private int m_nSelect = 0;

	public AdapterCenter(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		safetyStatus = new HashMap<Integer, Integer>();
		safetySelect = new HashMap<Integer, Integer>();
		safetyStatus.put(0, R.drawable.center_light);
		safetyStatus.put(1, R.drawable.center_remote);
		safetyStatus.put(2, R.drawable.center_switch);
		safetyStatus.put(3, R.drawable.center_video);

		safetySelect.put(0, R.drawable.center_light_sel);
		safetySelect.put(1, R.drawable.center_remote_sel);
		safetySelect.put(2, R.drawable.center_switch_sel);
		safetySelect.put(3, R.drawable.center_video_sel);
	}
	
	public void setSelect(int nSelect) {
		m_nSelect = nSelect;
	}

	@Override
	public int getCount() {
		return 4;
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
		View viewIndex = m_inflater.inflate(R.layout.item_common_v, null);
		ImageView icon = (ImageView) viewIndex.findViewById(R.id.iv_icon);
		// The normal drawable is set first and is overwritten below only for the selected
		// position.
		icon.setBackgroundResource(safetyStatus.get(position));
		TextView text = (TextView) viewIndex.findViewById(R.id.tv_name);
		text.setTextColor(m_Context.getResources().getColor(R.color.index_safety_text));
		// The label is hidden, so the per-position text set below does not show.
		text.setVisibility(View.GONE);
		if (position == 0) {
			text.setText("\ufffd\u01b9\ufffd\ufffd\ufffd");
		} else if (position == 1) {
			text.setText("\u04a3\ufffd\ufffd\ufffd\ufffd");
		} else if (position == 2) {
			text.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		} else if (position == 3) {
			text.setText("\ufffd\ufffd\u01b5\ufffd\ufffd");
		}
		
		LinearLayout layout = (LinearLayout) viewIndex.findViewById(R.id.layout_item);
		// Example: after setSelect(2), only position 2 gets center_switch_sel, and positions 0, 1
		// and 3 keep their normal drawables.
		if(m_nSelect == position){
			icon.setBackgroundResource(safetySelect.get(position));
		}
		return viewIndex;
	}

}
