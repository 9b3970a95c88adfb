/*
 * Reads and edits the host's network parameters. onCreate sends a "GetNet" request for the labels
 * in R.array.GetNetLabel and shows a spinner. m_Handler parses the reply into m_mapLabel and
 * builds one editable row for each label the device returned, naming it from the matching entry in
 * R.array.GetNetOption. Tapping an editable row opens MaEditParaActivity with the row position as
 * request code, and onActivityResult writes the edited value into both the row and m_mapLabel.
 * Save sends the whole map back as "SetNet", and changeState switches the screen between busy and
 * idle.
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
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingNetWorkActivity extends MaBaseActivity {

    private final String TAG = "smart_" + this.getClass().getSimpleName();
    /**
     * These labels name the request sent to NetManage and are matched against the label of each
     * reply.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetNet";
    private static String thirdLabelSet = "SetNet";
    private AdapterSetting m_adapterSetting;
    private List<StructEditItemXml> m_list;
    private ListView m_lvSettingNetwork;
    private Button m_btnSave;
    /**
     * Option names and labels are parallel arrays: entry i of m_arrayOption is the display name
     * for label i of m_arrayLabel.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Becomes true after the first successful GetNet reply builds the list; later GetNet replies
     * then leave the rows untouched, and row taps are only honoured once it is true.
     */
    private boolean m_bIsEdit = false;
    /**
     * Label-to-value map from the last GetNet reply, changed in place by edits; null until a reply
     * is parsed, which the save button checks.
     */
    private HashMap<String, String> m_mapLabel;

    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    /**
     * 管理句柄
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
            // On timeout the spinner stops and Save is shown again before the toast.
            case 12287: {
                // 请求超时
                changeState(0);
                MaApplication.showToastTips(R.string.all_network_timeout);
                break;
            }
            case 41222: {
                // Runs before the label check, so any reply, even one that is ignored below, ends
                // the spinner and reveals Save.
                changeState(0);
                StructDocument stDocument = (StructDocument) msg.obj;
                if (stDocument.getLabel() == null) {
                    return false;
                }
                if (stDocument.getLabel().equals(thirdLabelGet)) {
                    // get
                    m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
                    // The rows are built only when the "Err" entry of the reply yields "00".
                    if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
                            && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
                        // 解析成功 跟新一级标签

                        if (!m_bIsEdit) {
                            // Rows are rebuilt from scratch only on the first good reply, so
                            // values edited afterwards are not overwritten.
                            m_list.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++) {
                                // Only labels present with a non-null value get a row, so row and
                                // array indexes can differ; if the second label is missing, the
                                // third becomes row 1.
                                if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
                                    StructEditItemXml structEditItemXml = new StructEditItemXml();
                                    structEditItemXml.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                    structEditItemXml.setXmlOptionName(m_arrayOption[i]);// 设置编辑项
                                    structEditItemXml.setXmlLabel(m_arrayLabel[i]);
                                    m_list.add(structEditItemXml);
                                }
                            }
                            m_adapterSetting.notifyDataSetChanged();
                            m_bIsEdit = true;
                            // With no rows there is nothing to save, so Save is hidden again after
                            // changeState(0) showed it.
                            if (m_list.size() < 1) {
                                m_btnSave.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (stDocument.getLabel().equals(thirdLabelSet)) {
                    // set
                    if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
                        MaApplication.showToastTips(R.string.all_ctrl_success);
                    } else
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                }
                break;
            }
            default: {
                Log.e(TAG, "CMD = " + msg.what);
                break;
            }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_network));
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetNetOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetNetLabel);

        m_list = new ArrayList<StructEditItemXml>();

        m_lvSettingNetwork = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterSetting(this, m_list);
        m_lvSettingNetwork.setAdapter(m_adapterSetting);

        m_lvSettingNetwork.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose getType() returns 1 open the editor, and only after the list was
                // built; the position becomes the request code so the result finds its row.
                if (m_bIsEdit && (m_list.get(position).getType() == 1)) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
                    intent.putExtra("PARA", m_list.get(position).getXmlVal());
                    intent.setClass(SettingNetWorkActivity.this, MaEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save does nothing before a GetNet reply has set the map; otherwise the whole map
                // is sent with the label array, and the spinner runs until the reply or timeout.
                if (m_mapLabel != null) {
                    NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet,
                            m_mapLabel, m_arrayLabel);
                    changeState(1);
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

        // Sends the initial read; the label array is passed by resource id, and changeState(1)
        // hides Save until a reply or timeout.
        NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetNetLabel);
        changeState(1);
        m_bIsEdit = false;
    }

    /**
     * 
     * @function 处理编辑页面返回的参数
     * @param requestCode
     *            请求编码（编辑项位置）
     * @param resultCode
     *            结果编码
     * @param data
     *            数据信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult = " + requestCode);
        // Only an accepted edit is applied; a cancelled editor leaves row and map unchanged.
        if (resultCode == RESULT_OK) {
            String strPara = data.getExtras().getString("PARA");
            Log.d(TAG, "strPara = " + strPara);
            // requestCode is the row position passed to startActivityForResult, so it indexes
            // m_list directly.
            m_list.get(requestCode).setXmlVal(strPara);
            // Writing into m_mapLabel under the row's label is what makes the next Save send the
            // edited value; the map is non-null here because rows only exist after it was set.
            m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();

        }
    }

    /**
     * 0 sets the idle state (spinner stopped and hidden, Save shown); 1 sets the busy state (Save
     * hidden, spinner shown and started); any other value does nothing.
     */
    private void changeState(int type) {
        switch (type) {
        case 0: {
            mLoadAnim.stop();
            mLoadingView.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
            break;
        }
        case 1: {
            m_btnSave.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadAnim.start();
            break;
        }
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Detaching the handler first stops late replies from reaching this screen after it is
        // gone.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
