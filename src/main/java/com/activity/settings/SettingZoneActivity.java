/*
 * Shows two navigation rows, zone settings and related-zone settings, and opens
 * SettingZoneAreaActivity or SettingZoneGroupActivity for whichever row is tapped. The screen
 * slides in from the right, and the back button closes it with the mirrored slide.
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
 * 防区设置
 */
public class SettingZoneActivity extends MaBaseActivity {
    private List<StructEditItem> m_list;
    private ListView m_lvSettingCenter;
    MaSimpleEditAdapter m_simpleTextAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.setting_zone));
        m_lvSettingCenter = (ListView)findViewById(R.id.lv_setting_system);

        m_list = new ArrayList<StructEditItem>();
        // Both rows are type 7 with null content. The click listener goes by position, so the
        // order of these two adds decides which screen each row opens.
        m_list.add(new StructEditItem(getString(R.string.setting_zone),null, 7));
        m_list.add(new StructEditItem(getString(R.string.relation_zone),null, 7));
        m_simpleTextAdapter = new MaSimpleEditAdapter(this,m_list);
        m_lvSettingCenter.setAdapter(m_simpleTextAdapter);

        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions other than 0 and 1 match no case, and the Intent goes unused.
                switch (position){
                    case 0://防区设置
                        intent.setClass(SettingZoneActivity.this,SettingZoneAreaActivity.class);
                        startActivity(intent);
                        // Forward navigation slides in from the right; the back button below uses
                        // the mirrored pair of animations.
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    case 1://相关防区设置
                        intent.setClass(SettingZoneActivity.this,SettingZoneGroupActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                }
            }
        });

        //左上角返回键的返回事件
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and plays the reverse of the slide used when opening the
                // sub-screens.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }
}
