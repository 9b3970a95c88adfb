/*
 * Loads the device's Wi-Fi access point parameters through NetManage, shows them as editable rows,
 * and sends the edited set back, with an optional device reboot afterwards. onCreate sends the Get
 * request and starts the loading animation. m_Handler receives the reply, fills m_mapLabel and
 * m_list, and turns on editing. Row clicks open a pick list or a text editor, using the row
 * position as the request code. onActivityResult writes the result into both the row and
 * m_mapLabel, and the save button sends that map as the Set request. onResume refreshes
 * m_ssidArray from the phone's latest Wi-Fi scan for the name picker.
 */
package com.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:无线网络设置
 */
public class SettingWifiActivity extends MaBaseActivity {

    private final String TAG = "smart_" + getClass().getSimpleName();

    private ListView m_lvSettingWifi;
    private AdapterSetting m_adapterSetting;
    /**
     * Label-to-value map parsed from the Get reply. It is null until that reply arrives, so save
     * does nothing before then, and every edit writes into it so the Set request carries the
     * changes.
     */
    private HashMap<String, String> m_mapLabel;
    /**
     * Rows shown by the adapter. Only labels present in the Get reply are added, in m_arrayLabel
     * order, and a row's position is used as its request code when it is edited.
     */
    private List<StructEditItemXml> m_list;
    /**
     * Parallel to m_arrayLabel: entry i is the display name for label i.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private Button m_btnSave;
    /**
     * Becomes true after the first good Get reply. It gates row clicks and stops later Get replies
     * from rebuilding the list over the user's edits.
     */
    private boolean m_bIsEdit = false;
    /**
     * Password part of the password row's value. Null means no password, which makes save ask for
     * confirmation first.
     */
    private String m_strPassword;

    private LoadingDialog m_dialogWait = null;
    /**
     * The second-level label is shared by every request; the handler tells replies apart by
     * comparing the reply's label with these third-level names.
     */
    private static String thirdLabelGet="GetWifiAp";
    private static String thirdLabelSet= "SetWifiAp";
    private static String thirdLabelReboot = "Reset";
    private static String secondLabel = "Host";

    private String[] m_wifiEncodeTypeArray;//加密方式
    // WIFI管理器
    private WifiManager m_WifiManager;
    // 扫描到的WIFI名称
    private String[] m_ssidArray;
    /**
     * Holds the latest scan results. m_ssidArray stays null while no scan has returned anything,
     * which switches the name row to free-text editing.
     */
    private List m_localList;

    // 加载动画
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.setting_network_wifi));

        // 初始化加载动画
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        // The animation is taken from the background just set, so changeState can start and stop
        // it.
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetWifiSettingOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
        m_wifiEncodeTypeArray = getResources().getStringArray(R.array.WifiEncodeType);
        m_list = new ArrayList<StructEditItemXml>();
        m_lvSettingWifi = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterSetting(this,m_list);
        m_adapterSetting.setSelectors(m_wifiEncodeTypeArray); //设置加密方式列表
        m_lvSettingWifi.setAdapter(m_adapterSetting);
        m_lvSettingWifi.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3)
            {
                // Clicks are ignored until the Get reply has filled the list.
                if(m_bIsEdit){
                       // Rows 0 and 1 use a pick list only when scan results exist. Otherwise both
                       // fall through to the free-text editor below, which returns the raw edited
                       // value.
                       if((pos==0 || pos ==1) && m_ssidArray != null){ //显示简单的选择列表
                           Intent intent = new Intent();
                           intent.putExtra("TITLE", m_list.get(pos).getXmlOptionName());
                           if(pos==0){
                               intent.putExtra("STRING_LIST", m_ssidArray);
                               intent.putExtra("SEL_ITEM_POS", 0);  //先赋值为0
                           }else{
                               intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
                               // The encryption picker opens on the row's current selection.
                               intent.putExtra("SEL_ITEM_POS", m_list.get(pos).getSelPosition());
                           }

                           intent.setClass(SettingWifiActivity.this, SettingSimpleListActivity.class);
                           // The row position doubles as the request code, so onActivityResult
                           // knows which row to update.
                           startActivityForResult(intent, pos);
                       }else{
                           Intent intent = new Intent();
                           intent.putExtra("TITLE", m_list.get(pos).getXmlOptionName());
                           intent.putExtra("PARA", m_list.get(pos).getXmlVal());
                           intent.setClass(SettingWifiActivity.this, MaEditParaActivity.class);
                           startActivityForResult(intent, pos);
                       }
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingWifiActivity.this.finish();
                SettingWifiActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // 保存设置
        m_btnSave = (Button)findViewById(R.id.btn_save);
        // Stays hidden until changeState(0) shows it after a reply.
        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_mapLabel != null) {
                    if(m_strPassword==null){  //密码为空则提示
                        showCodeDialog(1);
                    }else{
                        // Sends each label in m_arrayLabel with its value from m_mapLabel, then
                        // shows the loading animation until the reply or timeout arrives.
                        NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
                        changeState(1);
                    }
                }
            }
        });

        // 获取WIFI配置参数
        NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetWifiSettingLabel);
        // The loading state lasts until m_Handler gets either the Get reply or the timeout
        // message.
        changeState(1);
        m_bIsEdit = false;
        // Obtained here so that onResume, which always follows onCreate, can read scan results.
        m_WifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        m_dialogWait = new LoadingDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult = " + requestCode);
        int typeId = -1;
        // A cancelled editor changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            String strPara = intent.getExtras().getString("PARA");
            if (requestCode != 2) { // 密码不写入日志
                Log.d(TAG, "strPara = " + strPara);
            }
            // Values are split on the bar. For example, "STR,8|abcd1234" gives two parts, and part
            // 1 is the plain value.
            String[] strType = strPara.split("\\|");
            if (requestCode == 2) {
                // One part means the password was cleared. The null marker is set and the row
                // and m_mapLabel take the empty value.
                if (strType.length == 1) {
                    m_strPassword = null;
                    m_list.get(requestCode).setXmlVal(strPara);
                    m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara); //更新标签
                } else if (strType.length == 2) {
                    m_strPassword = strType[1];
                    m_list.get(requestCode).setXmlVal(strPara);
                    m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara); //更新标签
                }
            }else if (requestCode == 0 && m_ssidArray == null) {
                // 手动输入的名称
                m_list.get(requestCode).setXmlVal(strPara);
                m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara); //更新标签
            }else {
                // Pickers return the chosen index after the bar. A missing or non-numeric index
                // leaves typeId at -1, so neither branch below updates the row.
                if (strType.length == 2)
                    try {
                        typeId = Integer.parseInt(strType[1]);
                    } catch (Exception e) {
                        typeId = -1;
                    }
                // The SSID is stored with its length, so picking "HomeNet" stores "STR,7|HomeNet".
                if (requestCode == 0 && typeId != -1 && typeId < m_ssidArray.length) {
                    m_list.get(requestCode).setXmlVal("STR," + m_ssidArray[typeId].length() + "|" + m_ssidArray[typeId]);
                    m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), "STR," + m_ssidArray[typeId].length() + "|" + m_ssidArray[typeId]); //更新标签
                } else if (requestCode == 1 && typeId != -1 && typeId < m_wifiEncodeTypeArray.length) {
                    // Encryption is stored as the picked index into m_wifiEncodeTypeArray; index 2
                    // gives "TYP,WAP|2".
                    m_list.get(requestCode).setXmlVal("TYP,WAP|" + typeId);
                    m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), "TYP,WAP|" + typeId); //更新标签
                }
            }
            // Refreshes for every OK result so the row shows its new value.
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    /**
     * Step 0 ends a request by stopping the animation and showing save. Step 1 starts one by
     * hiding save and showing the animation. Other values do nothing.
     */
    private void changeState(int step){
        switch (step){
            case 0:
                // 停止动画
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btnSave.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                // 启动动画
                mLoadAnim.start();
                break;
            default:
                break;
        }
    }

    /**
     * Receives NetManage replies. The reply document's label decides whether it answers the Get,
     * the Set or the reboot request.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 41222: // 请求成功
                    // Every reply ends the loading state before its content is examined.
                    changeState(0);
                    StructDocument objDoc = (StructDocument) msg.obj;
                    if(objDoc.getLabel()!=null && objDoc.getLabel().equals(thirdLabelGet)){ //获取标签的参数 Get
                        m_mapLabel = XmlDevice.paraThrid(objDoc.getDocument());
                        // Only an Err result of "00" counts as good. Any other result hides the
                        // save button that changeState(0) has just shown.
                        if ((XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) && (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))){
                            if (!m_bIsEdit) {
                                m_list.clear();
                                for (int index = 0; index < m_arrayLabel.length; index++) {
                                    // Labels missing from the reply or holding null get no row, so
                                    // row positions follow only the labels that are present.
                                    if (m_mapLabel.containsKey(m_arrayLabel[index]) && m_mapLabel.get(m_arrayLabel[index]) != null) {
                                        StructEditItemXml item = new StructEditItemXml();
                                        item.setXmlVal(m_mapLabel.get(m_arrayLabel[index]));
                                        item.setXmlOptionName(m_arrayOption[index]);
                                        item.setXmlLabel(m_arrayLabel[index]);
                                        m_list.add(item);
                                    }
                                }
                                // Label 2 is treated as the password. Its part after the bar seeds
                                // m_strPassword, and a value without exactly two parts clears it.
                                String strPwd = m_arrayLabel.length > 2 ? m_mapLabel.get(m_arrayLabel[2]) : null;
                                if (strPwd != null) {
                                    String[] strPwdPart = strPwd.split("\\|");
                                    m_strPassword = strPwdPart.length == 2 ? strPwdPart[1] : null;
                                }
                                m_adapterSetting.notifyDataSetChanged();
                                m_bIsEdit = true;
                            }
                        }else{
                            m_btnSave.setVisibility(View.INVISIBLE); //设置接口请求错误
                        }
                    }else if (objDoc.getLabel()!=null && objDoc.getLabel().equals(thirdLabelSet)){ // 设置标签的参数  Set
                        // 设置成功
                        if(XmlDevice.parseSetIsSuccess(objDoc.getDocument(), secondLabel, thirdLabelSet)){
                            // A successful Set then offers to reboot the device.
                            showCodeDialog(2);
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        }else{
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }else if(objDoc.getLabel()!=null && objDoc.getLabel().equals(thirdLabelReboot)){ //重启
                        // The reboot reply closes the wait dialog opened by the reboot
                        // confirmation.
                        if (m_dialogWait != null && m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }

                        if(XmlDevice.parseSetIsSuccess(objDoc.getDocument(), secondLabel, thirdLabelReboot)){
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        }else{
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                case 12287: // 网络超时
                    // A timeout clears both the loading animation and any reboot wait dialog.
                    changeState(0);
                    if (m_dialogWait != null && m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");

        // 获取扫描结果
        m_localList = m_WifiManager.getScanResults();
        // Empty scan results leave m_ssidArray as it was, which is null on the first resume,
        // keeping the name row on free text.
        int wifiNum = m_localList.size();
        if (wifiNum > 0) {
            m_ssidArray = new String[wifiNum];
            // 添加扫描到的wifi到列表
            for (int i = 0; i < wifiNum; i++) {
                ScanResult scanResult = (ScanResult) m_localList.get(i);
                m_ssidArray[i] = scanResult.SSID;
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause()");
        super.onPause();
    }

    /**
     * Type 1 confirms saving with an empty password and sends the Set request on OK. Type 2 offers
     * a reboot after a successful save and, on OK, sends the reboot and shows the wait dialog. Any
     * other value shows a dialog with only the title.
     */
    public void showCodeDialog(int nType) {  //nType 1 密码为空,nType 2 成功提示重启
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        if(nType==1){
            builder.setMessage(this.getString(R.string.setting_wifi_password_empty));
            builder.setPositiveButton(R.string.all_decided, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.cancel();
                    NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
                    changeState(1);
                }
            });

            builder.setNegativeButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else if(nType==2){
            builder.setMessage(this.getString(R.string.setting_wifi_reboot_now));
            builder.setPositiveButton(R.string.all_decided, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.cancel();
                    NetManage.getSingleton().reqReboot(m_Handler);
                    m_dialogWait.setText(getString(R.string.all_please_wait));
                    m_dialogWait.show();
                }
            });

            builder.setNegativeButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the NetManage singleton before the activity is destroyed.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

}
