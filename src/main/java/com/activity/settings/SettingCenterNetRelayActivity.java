/*
 * Reads a group of relay-platform parameters from the device under Host/GetPairServ, shows each
 * returned label as a row, and writes the edited values back with Host/SetPairServ. onCreate sends
 * the read request, and m_Handler receives the reply. The reply is parsed into m_mapLabel, and
 * m_list is built from the parallel label and option arrays. Row edits come back through
 * onActivityResult or the adapter callback, and both write into the shared m_mapLabel. The save
 * button then sends the whole map. changeState toggles between the spinner and the save button
 * around every request.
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
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 中心转发平台
 */

public class SettingCenterNetRelayActivity extends MaBaseActivity {
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    private ListView m_lvSettingCenter;
    /**
     * Holds the label-to-value map from the last GetPairServ reply. It stays null until a reply
     * arrives. Edits are written into it, so a save sends edited and untouched entries together.
     */
    private HashMap<String,String> m_mapLabel;
    private List<StructEditItemXml> m_list;
    private AdapterSetting m_adapterSetting;
    private Button m_btnSave;
    /**
     * Turns true once a successful reply has filled the list. After that it enables row clicks,
     * and it stops later GetPairServ replies from rebuilding the list, which keeps row positions
     * valid as request codes.
     */
    private boolean m_bIsEdit = false;
    /**
     * Holds display names read by the same index as m_arrayLabel. Both resource arrays must keep
     * the same order, and this one must be at least as long.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;
    /**
     * Shared second-level label for the read and write requests; the third-level label chooses
     * between reading and writing.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetPairServ";
    private static String thirdLabelSet = "SetPairServ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.center_net_relay_platform));
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        m_arrayOption = getResources().getStringArray(R.array.GetCenterNetRelayOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetRelayLabel);
        m_list = new ArrayList<StructEditItemXml>();
        m_lvSettingCenter = (ListView)findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterSetting(this,m_list);
        m_lvSettingCenter.setAdapter(m_adapterSetting);
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type 1 open the editor, and only after the list is built. The row
                // position is used as the request code so onActivityResult can find the row again.
                if (m_bIsEdit && m_list.get(position).getType() == 1){
                    Intent Intent = new Intent();
                    Intent.putExtra("TITLE",m_list.get(position).getXmlOptionName());
                    Intent.putExtra("PARA",m_list.get(position).getXmlVal());
                    Intent.setClass(SettingCenterNetRelayActivity.this, MaEditParaActivity.class);
                    startActivityForResult(Intent, position);
                }
            }
        });
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int id, int pos, String status) {
                // Callbacks with id 0 record the new value in the map only; the row object in
                // m_list keeps its previous value.
                if (id == 0){
                    m_mapLabel.put(m_list.get(pos).getXmlLabel(),status);
                }
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is null until the first GetPairServ reply parses, so a save tapped after
                // a timeout sends nothing.
                if (m_mapLabel != null){
                    NetManage.getSingleton().ReqSimpleSet(m_Handler,secondLabel,thirdLabelSet, m_mapLabel,m_arrayLabel);
                    // Entering the loading state hides the save button, so the request cannot be
                    // sent again until a reply or timeout arrives.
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
        // This is the initial read; its result comes back asynchronously on m_Handler as either a
        // document or a timeout message.
        NetManage.getSingleton().reqSimpleGetParam(m_Handler,secondLabel,thirdLabelGet,R.array.GetCenterNetRelayLabel);
        changeState(1);
        m_bIsEdit = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult = " + requestCode);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strPara = bundle.getString("PARA");
            Log.d(TAG, "strPara = " + strPara);
            // requestCode is the row position given when the editor started. The row and the map
            // are both updated so the display and the next save agree.
            m_list.get(requestCode).setXmlVal(strPara);
            m_mapLabel.put(m_list.get(requestCode).getXmlLabel(),strPara);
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
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:     // document result from the device
                    changeState(0);

                    StructDocument stDocument = (StructDocument) msg.obj;

                    if (thirdLabelGet.equals(stDocument.getLabel())) {

                        // Each GetPairServ reply replaces the whole map. Once m_bIsEdit is true,
                        // though, the list is not rebuilt, so the rows can show values the new map
                        // no longer holds.
                        m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
                        // The list is built only when the Err entry decodes to "00". A missing or
                        // undecodable Err leaves the list as it was.
                        if (m_mapLabel.get("Err") != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null){
                            if (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")){
                                if (!m_bIsEdit){
                                    m_list.clear();
                                    // Rows follow m_arrayLabel order and skip labels that are
                                    // absent or null in the map. For example, labels A, B, C with
                                    // only A and C returned give two rows, at positions 0 and 1.
                                    for (int i = 0;i<m_arrayLabel.length;i++){
                                        if (m_mapLabel.containsKey(m_arrayLabel[i])){
                                            if (m_mapLabel.get(m_arrayLabel[i]) != null){
                                                StructEditItemXml stEdit = new StructEditItemXml();
                                                stEdit.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                                stEdit.setXmlOptionName(m_arrayOption[i]);
                                                stEdit.setXmlLabel(m_arrayLabel[i]);
                                                m_list.add(stEdit);
                                            }
                                        }
                                    }

                                    m_adapterSetting.notifyDataSetChanged();
                                    m_bIsEdit = true;
                                    if (m_list.size() < 1){
                                        m_btnSave.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                        // changeState(0) above always showed the button; this line hides it again
                        // on any GetPairServ reply that leaves the list empty.
                        m_btnSave.setVisibility(m_list.size() < 1 ? View.INVISIBLE : View.VISIBLE);
                         }
                    else if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelSet)) {
                        // Success is judged from the reply document against the same
                        // Host/SetPairServ labels that were sent.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel,thirdLabelSet)) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        }else{
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            // Returning false lets the Handler run its own handleMessage too, which does nothing
            // for a plain Handler like this one.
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
