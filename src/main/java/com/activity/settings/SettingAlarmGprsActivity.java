/*
 * Shows the device's GPRS alarm settings as an editable list and writes the edited values back. On
 * create it asks NetManage for the "Host"/"GetGprs" parameters, and the reply arrives on
 * m_Handler. The handler parses the reply into m_mapLabel and builds m_list from the labels of the
 * GetGprsLabel array that have values. Rows become editable only after a reply whose Err result is
 * "00". A tapped row opens MaEditParaActivity, and the returned value updates both the row and
 * m_mapLabel. Save sends the whole map with "SetGprs", and changeState swaps the save button for a
 * loading animation while a request is pending.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警设置 -> GPRS设置 界面
 */
public class SettingAlarmGprsActivity extends MaBaseActivity {

    private final String TAG = "smart_" + getClass().getSimpleName();
    private ListView m_lvSettingAlarmGprs;
    List<StructEditItemXml> m_list;
    private AdapterSetting m_adapterSetting;
    MaSimpleEditAdapter m_simpleTextAdapter;
    /**
     * secondLabel is shared by the get and set requests; the two third labels also route replies,
     * because the handler compares them with the label of each incoming document.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetGprs";
    private static String thirdLabelSet = "SetGprs";
    /**
     * m_arrayOption and m_arrayLabel are parallel: index i holds the display name and the XML
     * label of the same parameter.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Label-to-value map from the latest GetGprs reply; it stays null until that reply arrives,
     * and Save sends exactly this map.
     */
    private HashMap<String, String> m_mapLabel;
    private Button m_btnSave;
    /**
     * Stays false until a successful GetGprs reply has filled the list, so taps made earlier open
     * nothing.
     */
    private boolean m_bIsEdit = false;
    private AnimationDrawable mLoadAnim;
    private ImageView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.alarm_gprs_setting));

        // loading动画
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        // The background is set first so that getBackground returns the animation drawable for the
        // cast below.
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        // 初始化参数
        m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);

        m_list = new ArrayList<StructEditItemXml>();
        m_lvSettingAlarmGprs = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterSetting(this, m_list);
        m_lvSettingAlarmGprs.setAdapter(m_adapterSetting);
        m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_bIsEdit) {
                    // Only rows whose type is 1 open the editor; other rows ignore the tap.
                    if (m_list.get(position).getType() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
                        intent.putExtra("PARA", m_list.get(position).getXmlVal());
                        intent.setClass(SettingAlarmGprsActivity.this, MaEditParaActivity.class);
                        // The row position is the request code, which is how onActivityResult
                        // knows which row to update.
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // 保存按钮
        m_btnSave = (Button) findViewById(R.id.btn_save);
        // Hidden until the first reply ends the loading state through changeState(0).
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a GetGprs reply there are no values to send.
                if (m_mapLabel == null) {
                    return;
                }
                // Every label in m_arrayLabel is sent, with its value looked up in m_mapLabel.
                NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
                changeState(1);
            }
        });

        NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetGprsLabel);
        changeState(1);
        // Editing stays off until the handler confirms a good reply.
        m_bIsEdit = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits change nothing.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String strPara = extras.getString("PARA");
            Log.d(TAG, "strPara = " + strPara);
            // The list entry is updated for display and the map for the next Save; both are
            // needed.
            m_list.get(requestCode).setXmlVal(strPara);
            m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    /**
     * State 0 means idle (animation stopped, save visible) and state 1 means busy; any other value
     * changes nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 0:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btnSave.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
        }
    }

    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(message.what));
            switch (message.what) {
                case 41222: // XML应答
                    // Any XML reply ends the busy state, even one without a label.
                    changeState(0);
                    StructDocument stDocument = (StructDocument) message.obj;
                    if (stDocument.getLabel() == null) {
                        break;
                    }
                    if (stDocument.getLabel().equals(thirdLabelGet)) {

                        // The map is replaced before the error check, so a failed reply still
                        // replaces the values that Save will send.
                        m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());

                        // Only an Err result of "00" rebuilds the list; otherwise the old rows
                        // remain.
                        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
                                && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
                            // 列表初始化
                            m_list.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++) {
                                // Labels that are missing or null in the reply are skipped, so row
                                // indices can differ from array indices. For example, if the
                                // second of three labels is absent, rows 0 and 1 hold labels 0 and
                                // 2.
                                if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
                                    StructEditItemXml structEditItemXml = new StructEditItemXml();
                                    structEditItemXml.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                    structEditItemXml.setXmlOptionName(m_arrayOption[i]);
                                    structEditItemXml.setXmlLabel(m_arrayLabel[i]);
                                    m_list.add(structEditItemXml);
                                }
                            }
                            m_adapterSetting.notifyDataSetChanged();
                            m_bIsEdit = true;
                        }
                    } else if (stDocument.getLabel().equals(thirdLabelSet)) {
                        // The set reply is checked against the same Host/SetGprs labels that were
                        // used in the request.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        } else {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // A timeout returns to idle so the user can press Save again.
                case 12287: // 网络超时
                    changeState(0);
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Detaches from NetManage so that later replies no longer reach this screen's handler.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
