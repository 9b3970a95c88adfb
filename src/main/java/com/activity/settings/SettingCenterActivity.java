/*
 * Lists three fixed center-platform entries (telephone, network and network relay) and opens the
 * matching settings activity when one is tapped. The list is built once in onCreate and never
 * changes, so a click position maps directly to a target class. The back button finishes the
 * screen with the reverse slide animation.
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

public class SettingCenterActivity extends MaBaseActivity {

	private ListView m_lvSettingCenter;
	MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.setting_center));

		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);

		// The order of these adds must match cases 0 to 2 in the click switch, because position
		// alone picks the target activity.
		m_list = new ArrayList<StructEditItem>();
		m_list.add(new StructEditItem(getString(R.string.center_tel_platform), null, 7));
		m_list.add(new StructEditItem(getString(R.string.center_net_platform), null, 7));
		m_list.add(new StructEditItem(getString(R.string.center_net_relay_platform), null, 7));
		m_simpleTextAdapter = new MaSimpleEditAdapter(this,m_list);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// Positions outside 0 to 2 cannot occur with the three items and are ignored.
				switch (position) {
				case 0:
					intent.setClass(SettingCenterActivity.this, SettingCenterTelActivity.class);
					startActivity(intent);
					// Opening slides right-in/left-out, the mirror of the back button's
					// left-in/right-out.
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case 1:
					intent.setClass(SettingCenterActivity.this, SettingCenterNetActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case 2:
					intent.setClass(SettingCenterActivity.this, SettingCenterNetRelayActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;

				default:
					break;
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
