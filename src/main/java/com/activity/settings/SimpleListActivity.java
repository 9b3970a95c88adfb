/*
 * Shows a single-choice list built from the "STRING_LIST" array in the launching intent and marks
 * the entry at "SEL_ITEM_POS" as selected. Tapping a row ends the activity with RESULT_OK. The
 * result carries the caller's "POSITION" echoed back, the tapped index, edit type 3 and the tapped
 * label. The back button finishes without setting a result. onResume relies on the fields filled
 * in onCreate to scroll to the preselected row.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends MaBaseActivity{
	private String[] m_selectors;
	private int m_position;
	private String m_tile;
	private int m_selectedPos;
	private ListView m_lvSimpleList;
	List<StructEditItem> m_list;
	MaSimpleEditAdapter m_simpleTextAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		m_lvSimpleList  = (ListView) findViewById(R.id.lv_setting_system);
		//show title
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		tvTitle.setText(m_tile);
		// POSITION is not used here; it is only echoed back so the caller can tell which of its
		// own rows was edited.
		m_position = intent.getIntExtra("POSITION", 0);
		m_selectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_list = new ArrayList<StructEditItem>();
		m_selectors = intent.getStringArrayExtra("STRING_LIST");
		if(m_selectors != null){
			for(int i=0; i<m_selectors.length; i++){
				StructEditItem item;
				item = new StructEditItem(m_selectors[i],"",8);
				m_list.add(item);
			}	
		}
		// Guards the preselection: with a 3-entry array and SEL_ITEM_POS 5, no row is marked and
		// onResume does not scroll.
		if(m_selectors != null && m_selectedPos < m_selectors.length){
			m_list.get(m_selectedPos).setM_bSelected(true);
		}
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSimpleList.setAdapter(m_simpleTextAdapter);
		m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				// Rows were added in array order, so the tapped index is also the index into
				// STRING_LIST.
				intent.putExtra("SEL_ITEM_POS", position);
				intent.putExtra("EDIT_TYPE", 3);
				intent.putExtra("CONTENT", m_list.get(position).getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});		
	}
	protected void onResume() {
		if(m_selectors != null && m_selectedPos < m_selectors.length){
			m_lvSimpleList.requestFocus();
			m_lvSimpleList.setSelection(m_selectedPos);				
		}
		super.onResume();
	}
}
