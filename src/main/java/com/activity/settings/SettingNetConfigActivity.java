/*
 * Builds the network settings menu: a wired entry always, and a Wi-Fi entry only when
 * MaApplication.getDevType() returns 1. Each row's position, as a string, keys mHmGoToClass, and
 * tapping a row starts the activity stored under that key.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingNetConfigActivity extends MaBaseActivity {
    /**
     * Maps a row position, written as a decimal string, to the activity that row opens; keys must
     * stay in step with the order rows are added to m_list.
     */
    private HashMap<String, Class<?>> mHmGoToClass;

    private List<StructEditItem> m_list;
    private ListView m_lvSettingCenter;
    private MaSimpleEditAdapter m_simpleTextAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_network));

        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
        mHmGoToClass = new HashMap<String, Class<?>>();

        m_list = new ArrayList<StructEditItem>();
        // 有线配置
        m_list.add(new StructEditItem(getString(R.string.setting_network_lan), null, 7));
        // Key "0" matches the wired row because it is always added first.
        mHmGoToClass.put(String.valueOf(0), SettingNetWorkActivity.class);

        // 根据不同设备显示无线选项
        if (MaApplication.getDevType() == 1) {
            // 无线配置
            m_list.add(new StructEditItem(getString(R.string.setting_network_wifi), null, 7));
            // Key "1" is correct only because the Wi-Fi row is added directly after the wired row.
            mHmGoToClass.put(String.valueOf(1), SettingWifiActivity.class);
        }

        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position is turned into the same string key used when the rows were
                // built, so inserting a row shifts every later key.
                intent.setClass(SettingNetConfigActivity.this, mHmGoToClass.get(String.valueOf(position)));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this screen with the reverse slide of the one used when
                // opening a child screen.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

}
