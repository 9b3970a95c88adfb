/*
 * Loads the centre telephone settings with Host/GetTel, parses them into a label map plus a list
 * of phone numbers, and shows them as label rows followed by numbered phone rows. Edits come back
 * through onActivityResult or the adapter callback. The save button then starts a chain: one
 * request sends En, Code and Cnt, and each reply labelled SetTel triggers sending the next
 * non-null phone number by index. m_bReqListPos tracks the chain, and m_isSaving keeps a second
 * save from starting while it runs. changeState switches between the spinner and the save button
 * around each step.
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
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructSettingCenterTel;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 中心电话
 */

public class SettingCenterTelActivity extends MaBaseActivity {

    private final String TAG = "smart_" + this.getClass().getSimpleName();
    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetTel";
    /**
     * Holds the parsed GetTel result. It starts as an empty instance and is replaced on each
     * GetTel reply. The save chain reads its number list again, so that list must exist when
     * SetTel replies arrive.
     */
    private StructSettingCenterTel m_stSettingCenterTel;
    private ListView m_lvSettingCenter;
    private HashMap<String,String> m_mapLabel;
    List<StructEditItemXml> m_list;
    private AdapterSetting m_adapterSetting;
    private Button m_btnSave;
    /**
     * Display names read by the same index as m_arrayFormatLabel. Both arrays must share order,
     * and this one must be at least as long.
     */
    private String[] m_arrayFormatOption;
    private String[] m_arrayFormatLabel;
    /**
     * Turns true only when a reply carrying number data has filled the list. It then enables row
     * clicks and makes the next GetTel reply clear the list before rebuilding it.
     */
    private boolean m_isRecvFinshed;
    /**
     * Stays true from the save tap until the number chain ends or times out. It blocks a second
     * save even though changeState(0) shows the button again between steps.
     */
    private boolean m_isSaving;
    /**
     * Index of the next phone number in the save chain. It is also the index passed to
     * reqsetCenterTelNum.
     */
    private int m_bReqListPos;
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.center_tel_platform));
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        m_arrayFormatLabel = getResources().getStringArray(R.array.GetCenterTelFormatLabel);
        m_arrayFormatOption = getResources().getStringArray(R.array.GetCenterTelFormatOption);

        m_lvSettingCenter = (ListView)findViewById(R.id.lv_setting_system);
        m_list = new ArrayList<StructEditItemXml>();
            m_adapterSetting = new AdapterSetting(this,m_list);
        m_lvSettingCenter.setAdapter(m_adapterSetting);
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type 1 are editable, and only after number data has arrived. The
                // position is used as the request code so the result can be written back to the
                // same row.
                if (m_isRecvFinshed && m_list.get(position).getType() == 1){
                    Intent Intent = new Intent();
                    Intent.putExtra("TITLE",m_list.get(position).getXmlOptionName());
                    Intent.putExtra("PARA",m_list.get(position).getXmlVal());
                    Intent.setClass(SettingCenterTelActivity.this, MaEditParaActivity.class);
                    startActivityForResult(Intent, position);
                }
            }
        });
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int id, int pos, String status) {
                // With id 0 the value goes into both the map and the row. The refresh below runs
                // for every id.
                if (id == 0){
                    m_mapLabel.put(m_list.get(pos).getXmlLabel(),status);
                    m_list.get(pos).setXmlVal(status);
                }
                m_adapterSetting.notifyDataSetChanged();
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!m_isSaving && m_mapLabel != null){
                    // Keys missing from the map are passed as null. The phone numbers are not part
                    // of this request; they follow one at a time as SetTel replies come in.
                    String strEn = m_mapLabel.containsKey("En") ? m_mapLabel.get("En") : null;
                    String strCode = m_mapLabel.containsKey("Code") ? m_mapLabel.get("Code") : null;
                    String strCnt = m_mapLabel.containsKey("Cnt") ? m_mapLabel.get("Cnt") : null;
                    NetManage.getSingleton().reqsetCenterTel(m_Handler,strEn,strCode,strCnt);
                    changeState(1);
                    // Resetting to 0 makes the first SetTel reply start sending from the first
                    // phone number.
                    m_bReqListPos = 0;
                    m_isSaving = true;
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
        m_stSettingCenterTel = new StructSettingCenterTel();
        // This is the initial read; the reply or a timeout comes back on m_Handler.
        NetManage.getSingleton().reqListbyName(m_Handler,0,secondLabel,thirdLabelGet,R.array.GetCenterTelFormatLabel);
        changeState(1);
        m_isRecvFinshed = false;
        m_isSaving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult = " + requestCode);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strPara = bundle.getString("PARA");
            Log.d(TAG, "strPara = " + strPara);
            m_list.get(requestCode).setXmlVal(strPara);
            // Phone-number rows are built without a label, so their edits stay only in m_list. The
            // save chain reads them from there.
            if (m_list.get(requestCode).getXmlLabel() != null){
                m_mapLabel.put(m_list.get(requestCode).getXmlLabel(),strPara);
            }
            m_adapterSetting.notifyDataSetChanged();

        }
    }

    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 12287:     // request timed out
                    changeState(0);
                    m_isSaving = false;
                    Toast.makeText(SettingCenterTelActivity.this,getString( R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                    break;
                case 41222:     // document result from the device

                    StructDocument stDocument = (StructDocument) msg.obj;
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());

                    if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelGet)) {
                        changeState(0);
                        m_stSettingCenterTel = XmlDevice.parseCenterTel(stDocument.getDocument());
                        // Clearing here and again below stops a repeated reply from duplicating
                        // rows. The list is always rebuilt as label rows first, then number rows.
                        if (m_isRecvFinshed){
                            m_list.clear();
                        }
                        if (m_stSettingCenterTel.getMapLabel() != null){
                            m_mapLabel = m_stSettingCenterTel.getMapLabel();
                            // Label rows are added only when Err decodes to "00". Number rows
                            // below are appended either way.
                            if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null){
                                if (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")){
                                    if (m_list.size() > 0){
                                        m_list.clear();
                                    }
                                    // Only labels present and non-null in the map become rows, in
                                    // the order of m_arrayFormatLabel.
                                    for (int i = 0;i<m_arrayFormatLabel.length;i++){
                                        if (m_mapLabel.containsKey(m_arrayFormatLabel[i])){
                                            if (m_mapLabel.get(m_arrayFormatLabel[i]) != null){
                                                StructEditItemXml stEdit = new StructEditItemXml();
                                                stEdit.setXmlVal(m_mapLabel.get(m_arrayFormatLabel[i]));
                                                stEdit.setXmlOptionName(m_arrayFormatOption[i]);
                                                stEdit.setXmlLabel(m_arrayFormatLabel[i]);
                                                m_list.add(stEdit);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // Number rows go at the end of the list, one per string in the number
                        // list. The save chain relies on this when it counts rows back from the
                        // end.
                        if (m_stSettingCenterTel.getmListData() != null){

                            StructMuxList stMuxList = m_stSettingCenterTel.getmListData();

                            for (int i = 0; i < stMuxList.getmListStringData().size();i++) {

                                StructEditItemXml stEdit = new StructEditItemXml();
                                stEdit.setXmlVal(stMuxList.getmListStringData().get(i));
                                // Names are 1-based, so the second number shows the centre-number
                                // string followed by 2.
                                stEdit.setXmlOptionName(getString(R.string.center_tel_num) + (i+1));
                                stEdit.setSelPosition(i);
                                m_list.add(stEdit);
                            }
                            m_adapterSetting.notifyDataSetChanged();
                            m_isRecvFinshed = true;
                        }else{
                            // This runs after changeState(0) has shown the button. Without number
                            // data, save is hidden again and m_isRecvFinshed keeps its previous
                            // value.
                            m_btnSave.setVisibility(View.INVISIBLE);
                        }
                    }else if (stDocument.getLabel() != null && stDocument.getLabel().equals("SetTel")){
                        changeState(0);
                        // Each SetTel reply shows its own success or failure toast, so one save
                        // with several numbers produces several toasts.
                        if (XmlDevice.parseSetSuccess(stDocument.getDocument(),"SetTel")) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        }else{
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }

                        // The chain continues while numbers remain. This relies on the number list
                        // being non-null and its total matching the number rows at the end of
                        // m_list.
                        if (m_bReqListPos < m_stSettingCenterTel.getmListData().getTotal()){
                            // The number rows are the last total rows. For example, with 5 rows
                            // and a total of 2, position 0 reads row 5-2+0 = 3 and position 1
                            // reads row 4.
                            String strTelPhone = m_list.get(m_list.size()-m_stSettingCenterTel.getmListData().getTotal() + m_bReqListPos).getXmlVal();
                            // A null number is not sent; the next non-null number is sent instead.
                            while (null == strTelPhone && ++m_bReqListPos < m_stSettingCenterTel.getmListData().getTotal()){
                                strTelPhone = m_list.get(m_list.size()-m_stSettingCenterTel.getmListData().getTotal() + m_bReqListPos).getXmlVal();
                            }
                            // If every remaining number is null, the chain ends without sending
                            // another request.
                            if (null != strTelPhone){
                                NetManage.getSingleton().reqsetCenterTelNum(m_Handler,m_bReqListPos,strTelPhone);
                                // The position advances after sending, so the next SetTel reply
                                // picks the following number. For example, with a total of 2, the
                                // third reply finds position 2 and ends the chain.
                                m_bReqListPos++;
                            }else{
                                m_isSaving = false;
                            }
                        }else{
                            // All numbers have been sent, so saving is allowed again.
                            m_isSaving = false;
                        }
                    }
                    break;
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Value 0 ends loading and shows save, value 1 starts loading and hides save, and any other
     * value is ignored.
     */
    private void changeState(int iType){
        switch (iType) {
            case 0:     //加载完成
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            case 1:     //正在加载
                m_btnSave.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

}
