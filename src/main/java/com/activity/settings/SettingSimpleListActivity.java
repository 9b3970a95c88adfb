/*
 * Shows a list of strings passed in the launching Intent, marks one as preselected and returns the
 * tapped row's index to the caller. onCreate reads the TITLE, SEL_ITEM_POS and STRING_LIST extras
 * and builds one row per string. onResume scrolls to the preselected row. A tap finishes with
 * RESULT_OK and a PARA extra holding the index. The back button finishes with RESULT_CANCELED.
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

/**
 * @Description 设置选择列表
 */
public class SettingSimpleListActivity extends MaBaseActivity {
	
	/**
	 * Preselected row index from SEL_ITEM_POS, default 0; used both to mark the row in onCreate
	 * and to scroll to it in onResume.
	 */
	private int m_selectedPos;
	private String m_tile;
	private ListView m_lvSimpleList;
	private String[] m_selectors;
	MaSimpleEditAdapter m_simpleTextAdapter;
	List<StructEditItem> m_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_system);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);
		
		//获取传入的标题信息和默认选项的列表序号
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		tvTitle.setText(m_tile);
		m_selectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		
		m_list = new ArrayList<StructEditItem>();
		//将传入的选择字符串数组获取
		m_selectors = intent.getStringArrayExtra("STRING_LIST");
		if (m_selectors != null) {
			for (int i = 0; i < m_selectors.length; i++) {
				StructEditItem stSimpleEdit = new StructEditItem(m_selectors[i], "", 8);
				m_list.add(stSimpleEdit);
			}
		}
		// The bounds check stops an index past the end (for example 5 with three strings) from
		// being marked, so then no row is highlighted.
		if (m_selectors != null && m_selectedPos < m_selectors.length) {
			m_list.get(m_selectedPos).setM_bSelected(true);
		}
		
		//更新选项列表
		m_simpleTextAdapter = new MaSimpleEditAdapter(SettingSimpleListActivity.this, m_list);
		m_lvSimpleList.setAdapter(m_simpleTextAdapter);
		
		m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//传回所选项的列表序号
				Intent intent = new Intent();
				// The caller gets the index after the '|': tapping the third row sends "TYP,0|2".
				intent.putExtra("PARA", "TYP,0|"+position);
				SettingSimpleListActivity.this.setResult(RESULT_OK, intent);
				SettingSimpleListActivity.this.finish();
			}
		});
		
		//返回按钮
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The Intent is empty, so a cancelled result carries no PARA extra.
				SettingSimpleListActivity.this.setResult(RESULT_CANCELED, intent);
				SettingSimpleListActivity.this.finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Same bounds check as in onCreate; because it runs on every resume, the list returns to
		// the preselected row each time the screen comes back.
		if (m_selectors != null && m_selectedPos < m_selectors.length) {
			m_lvSimpleList.requestFocus();
			m_lvSimpleList.setSelection(m_selectedPos);
		}
		super.onResume();
	}
}
