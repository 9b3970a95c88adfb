/*
 * Shows a two-row menu: row 0 opens SettingAboutVersionActivity, and row 1 asks for confirmation
 * before rebooting the device. Confirming sends a reboot request through NetManage and shows a
 * wait dialog. m_Handler dismisses that dialog when the "Reset" reply or a timeout arrives, then
 * shows a success, failure or timeout toast.
 */
package com.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingOthersActivity extends MaBaseActivity {
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    /**
     * Only key "0" is filled; row 1 has no entry and is handled by a separate branch in the click
     * listener.
     */
    private HashMap<String, Class<?>> mHmGoToClass;

    private List<StructEditItem> m_list;
    private ListView m_lvSettingCenter;
    private MaSimpleEditAdapter m_simpleTextAdapter;

    /**
     * These labels are used to recognise the reboot reply and to check its result with
     * parseSetIsSuccess.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelSet = "Reset";
    /**
     * Created once in onCreate and reused for every reboot request.
     */
    private LoadingDialog m_dialogWait = null;

    /**
     * 管理句柄
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
            case 12287: {
                // 请求超时
                if (m_dialogWait != null && m_dialogWait.isShowing()) {
                    m_dialogWait.dismiss();
                }
                MaApplication.showToastTips(R.string.all_network_timeout);
                break;
            }
            case 41222: {
                StructDocument stDocument = (StructDocument) msg.obj;
                if (stDocument.getLabel() == null) {
                    return false;
                }
                // Only "Reset" replies are handled; replies with any other label leave the wait
                // dialog open.
                if (stDocument.getLabel().equals(thirdLabelSet)) {
                    // set
                    if (m_dialogWait != null && m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
                    // Success is judged from the reply document under the Host/Reset labels.
                    if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
                        MaApplication.showToastTips(R.string.all_ctrl_success);
                    } else
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                }
                break;
            }
            default: {
                // Unlike the other settings screens, unknown message codes are dropped without
                // logging.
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

        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
        mHmGoToClass = new HashMap<String, Class<?>>();

        m_list = new ArrayList<StructEditItem>();
        // 软件信息
        m_list.add(new StructEditItem(getString(R.string.all_know), null, 7));
        mHmGoToClass.put(String.valueOf(0), SettingAboutVersionActivity.class);
        // 重起设备
        m_list.add(new StructEditItem(getString(R.string.setting_reboot), null, 7));

        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 navigates through the class map, and row 1 opens the confirmation dialog
                // instead.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(SettingOthersActivity.this, mHmGoToClass.get(String.valueOf(position)));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (position == 1) {
                    showUserDialog();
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

        m_dialogWait = new LoadingDialog(this);

    }

    public void showUserDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_reboot_check));
        // The positive slot carries the cancel label and only closes the dialog; the negative
        // slot, labelled all_decided, is the one that reboots.
        builder.setPositiveButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.all_decided, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The request is sent before the wait dialog appears, and its reply or timeout
                // reaches m_Handler, which closes the dialog.
                NetManage.getSingleton().reqReboot(m_Handler);
                m_dialogWait.setText(getString(R.string.all_please_wait));
                m_dialogWait.show();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Detaching the handler before destruction keeps a late reboot reply from touching this
        // screen's dialog.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
