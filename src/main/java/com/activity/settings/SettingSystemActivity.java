/*
 * Loads the device's host system parameters, shows them as editable list rows and sends the edited
 * set back. onCreate asks for the "GetSys" values through the NetManage singleton, with m_Handler
 * as the reply target, and starts the loading animation. The handler turns a successful reply into
 * rows, keeps the raw label-to-value map in m_mapLabel, and unlocks editing and saving. Edits
 * arrive from MaEditParaActivity via onActivityResult or from the adapter callback, and both write
 * into m_mapLabel. The save button sends that map as "SetSys", and replies to the get and the set
 * are told apart by the document label.
 */
package com.activity.settings;

import android.app.Activity;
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

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统设置
 */
public class SettingSystemActivity extends MaBaseActivity {
    private final String TAG = "smart_" + getClass().getSimpleName();
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    /**
     * These labels address the host group in both requests, and thirdLabelSet is also what the set
     * reply is checked against.
     */
    private static String secondLabel = "Host"; // 二级标签
    private static String thirdLabelGet = "GetSys"; // 三级标签
    private static String thirdLabelSet = "SetSys";

    private ListView m_lvSettingSystem;
    private AdapterSetting m_adapterSetting;
    private List<StructEditItemXml> m_list;
    private Button m_btnSave;

    //第一个是标签Label，是固定的，第二个是标签值
    private HashMap<String, String> m_mapLabel;
    /**
     * Becomes true only after a get reply whose Err result is "00"; it gates row clicks and
     * whether changeState(0) shows the save button.
     */
    private boolean m_bIsEdit = false;
    /**
     * Parallel to m_arrayLabel: m_arrayOption[i] is the display name for m_arrayLabel[i], so it
     * must have at least as many entries or building a row throws.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;

    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                // On timeout only the spinner stops; m_bIsEdit is unchanged, so if the first get
                // timed out the screen stays empty and the save button stays hidden.
                case 12287:
                    changeState(0); //网络超时
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;

                case 41222:
                    // changeState(0) runs before m_bIsEdit is set below, so on the first
                    // successful get the save button is shown explicitly further down.
                    changeState(0);//表示请求成功
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument.getLabel() == null) {
                        break;
                    }
                    if (stDocument.getLabel().equals(thirdLabelGet)) {
                        //获取XML中某标签Err的值
                        m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
                        // Rows are rebuilt only when the Err result is "00"; any other result
                        // leaves the list empty and editing locked.
                        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
                            // Clearing first keeps a repeated get reply from duplicating rows.
                            m_list.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++) {
                                // Rows follow m_arrayLabel order but skip labels that are absent
                                // or null, so a row's position can differ from its array index.
                                // For example, with labels A, B, C and B missing, row 1 holds C,
                                // which is why each row stores its own label.
                                if (m_mapLabel.containsKey(m_arrayLabel[i])){
                                    if (m_mapLabel.get(m_arrayLabel[i]) != null){
                                        StructEditItemXml listitem = new StructEditItemXml();
                                        listitem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                        listitem.setXmlOptionName(m_arrayOption[i]);
                                        listitem.setXmlLabel(m_arrayLabel[i]);
                                        m_list.add(listitem);
                                    }
                                }
                            }
                            m_adapterSetting.notifyDataSetChanged();
                            m_bIsEdit = true;
                            m_btnSave.setVisibility(View.VISIBLE);
                        }
                    } else if (stDocument.getLabel().equals(thirdLabelSet)) {
                        // A set reply only produces a toast; the list is not reloaded from the
                        // device.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        } else {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }

                    break;
                default:
                    Log.e(TAG, "CMD = "+msg.what);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetSysOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetSystemSettingLabel);
        m_list = new ArrayList<StructEditItemXml>();
        m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterSetting(this, m_list);
        m_adapterSetting.setIsNumberPage(true);
        m_lvSettingSystem.setAdapter(m_adapterSetting);
        m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose type is 1 open the editor, and the row position is used as the
                // request code so onActivityResult can find the row again.
                if (m_bIsEdit) {//参数获取成功才允许点击编辑
                    if (m_list.get(position).getType() == 1){
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
                        intent.putExtra("PARA", m_list.get(position).getXmlVal());
                        intent.setClass(SettingSystemActivity.this, MaEditParaActivity.class);
                        startActivityForResult(intent, position);
                    }
                }
            }
        });
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int type, int position, String text) {
                if (type == 0) {
                    // Rows exist only after m_mapLabel has been assigned, so this write always has
                    // a map; the typed text goes straight into the map that saving sends.
                    m_mapLabel.put(m_list.get(position).getXmlLabel(), text);
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingSystemActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });


        /**
         * 保存按钮
         */
        m_btnSave = (Button) findViewById(R.id.btn_save);
        // Hidden until a get succeeds, because there is nothing to save before m_mapLabel exists.
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_mapLabel stays null until the first get reply is parsed, so a tap before that
                // does nothing. The whole map is sent together with the label array.
                if (m_mapLabel != null) {
                    NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
                    changeState(1);
                }
            }
        });


        // The initial get; its reply or timeout arrives later on m_Handler and ends the loading
        // state.
        NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet,R.array.GetSystemSettingLabel);
        changeState(1);
        m_bIsEdit = false;
    }

    // 通过startActivityForResult 启动的Activity返回时会调用这个方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult = " + requestCode);
        // Only RESULT_OK is handled. requestCode is the row position passed in onItemClick, so
        // both the shown row and the map entry under that row's label are updated.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String strPara = bundle.getString("PARA");
                Log.d(TAG, "strPara = " + strPara);
                m_list.get(requestCode).setXmlVal(strPara);
                m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
                m_adapterSetting.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 0 means idle and 1 means waiting. The save button is hidden while waiting and brought back
     * only if editing has been allowed.
     */
    private void changeState(int value) {
        switch (value) {
            case 0:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(m_bIsEdit ? View.VISIBLE : View.INVISIBLE);
                break;
            case 1:
                m_btnSave.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the NetManage singleton before the activity is torn down.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
