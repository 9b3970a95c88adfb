/*
 * Shows the wireless devices known to a panel: remotes, sensors and switches. It lets the user
 * learn new devices and delete existing ones, all through NetManage requests whose replies come
 * back on m_Handler. Loading is a chain: a GetRemote page reply triggers the next page or
 * GetSensor, and GetSensor leads in the same way to GetSwitch, so only one list request is pending
 * at a time. Rows from all three categories go into one list, which is deduplicated by ID and
 * handed to the adapter. Adding is enabled once the switch list finishes. A learn reply leads to a
 * confirm dialog and a save, and a successful save reloads the whole chain from the first remote
 * page. A long press records the row's type, index and slot before the delete dialog sends a set
 * request whose reply is matched by that same label.
 */
package com.activity.settings;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaDeviceConfigAdapter;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMainPanelParaMux;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;

/**
 * 设备配置（遥控、防区、开关）
 */
public class SettingAlarmDevConfigActivity extends MaBaseActivity {
    /**
     * Tag for the log lines written by the handler, built from the runtime class name.
     */
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    /**
     * Becomes true only when the last switch page has been handled; until then the Add click does
     * nothing, and it is not reset afterwards.
     */
    private boolean m_bIsAdd = false;
    /**
     * Holds the last dialog built by showCodeDialog, so that a learn reply or a timeout can cancel
     * the wait dialog; the delete dialog is not stored here.
     */
    Dialog m_dialog = null;

    /**
     * Dialog type codes passed as the first argument of showCodeDialog; this class itself only
     * passes WAIT and CHECK.
     */
    private final int DIALOG_TYPE_WAIT = 0;
    private final int DIALOG_TYPE_CHECK = 1;
    private final int DIALOG_TYPE_WRONG = 2;
    private final int DIALOG_TYPE_TIMEOUT = 3;
    private final int DIALOG_TYPE_REMOTE = 4;
    private Button m_btnAdd;
    private ListView m_lvList;
    private MaDeviceConfigAdapter m_adapter;
    /**
     * Device type names from the WirelessType array, indexed by the type number in a learn reply.
     */
    private String[] m_devTypes;
    private CustomDialog.Builder m_dialogBuilder;
    /**
     * Combined rows of all categories in load order; the list index is the ListView position used
     * by the long-click handler and by the delete reply.
     */
    private ArrayList<StructMainPanelParaMux> m_listStructMainPanelParaMux;
    /**
     * Raw slot lists per category, gathered across pages and including null and all-zero entries,
     * so their size before a page gives that page's starting slot.
     */
    private StructSettingWireless m_stRemote;
    private StructSettingWireless m_stSensor;
    private StructSettingWireless m_stSwitch;
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;
    /**
     * Last parsed learn reply; the confirm button sends this object as is in the save request.
     */
    private StructSettingWirelessAutoCode m_stWirelessAutoCode;

    /**
     * Label of the delete command for the pressed row; the handler also uses it to recognise the
     * delete reply, and it stays null until the first long press.
     */
    private String m_settingName = null;
    /**
     * List index of the row being deleted, removed from the combined list only when the panel
     * reports success.
     */
    private int m_delPos;

    /**
     * True from the delete confirmation until the reply or a timeout arrives; long presses are
     * ignored in that time.
     */
    private boolean isDeleting;
    /**
     * Panel slot number of the row to delete, taken from the row's stored position rather than its
     * list index.
     */
    private int m_devPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_device_config);

        m_btnAdd = (Button) findViewById(R.id.btn_add);
        m_lvList = (ListView) findViewById(R.id.lv_list);
        // The adapter starts with no data and is filled later through updateData as each category
        // finishes.
        m_adapter = new MaDeviceConfigAdapter(this, null);
        m_lvList.setAdapter(m_adapter);

        m_lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                // Ignoring presses while a delete is pending keeps m_delPos and m_settingName
                // fixed until the reply that uses them arrives.
                if (!isDeleting) {  //是否正在删除
                    m_delPos = position;
                    // The ListView position is used directly as an index into the combined list,
                    // so that list and the adapter's data must stay in the same order.
                    StructMainPanelParaMux structMainPanelParaMux = m_listStructMainPanelParaMux.get(position);
                    int devType = structMainPanelParaMux.getDevType();
                    m_devPosition = structMainPanelParaMux.getPosition();

                    // Type codes match the ones set while loading: 2 remote, 1 sensor, 3 switch;
                    // any other type keeps the previous m_settingName.
                    if (devType == 2) {
                        m_settingName = "SetRemote";
                    } else if (devType == 1) {
                        m_settingName = "SetSensor";
                    } else if (devType == 3) {
                        m_settingName = "SetSwitch";
                    }
                    showDelDialog();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_sure, m_clickListener);
        ViewUtil.setViewListener(this, R.id.btn_add, m_clickListener);
        m_listStructMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        // Loaded once here; the WlsStudy branch checks a reply's type against this array's length
        // before indexing it.
        m_devTypes = this.getResources().getStringArray(R.array.WirelessType);
        m_stRemote = new StructSettingWireless();
        m_stSensor = new StructSettingWireless();
        m_stSwitch = new StructSettingWireless();
        // Starts the loading chain with the first remote page at offset 0; the other categories
        // are requested from the handler.
        NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetRemote");
        // Shows the spinner and hides Add until the chain reaches the end of the switch list.
        changeState(1);
        isDeleting = false;
    }

    /**
     * Back and Sure both just close the screen with the same slide animation; Add starts a learn
     * request.
     */
    public final View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent itTent = new Intent();

            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    SettingAlarmDevConfigActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_sure:
                    finish();
                    SettingAlarmDevConfigActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_add:
                    // The learn request and the wait dialog go out together; the WlsStudy reply
                    // cancels that dialog through m_dialog.
                    if (m_bIsAdd) {
                        NetManage.getSingleton().reqWirelessStudy(m_Handler);
                        showCodeDialog(0, null, null, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 0 means idle and 1 means busy; the Add button and the spinner are never visible together,
     * and other values change nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 0:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnAdd.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btnAdd.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the looper of the thread that builds the activity, so every reply handler below may
     * touch views and the shared lists directly.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

            // Message 41222 carries a StructDocument whose label names the request it answers;
            // message 12287 clears busy state and shows the timeout toast.
            switch (msg.what) {
                case 41222:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    // A document without a label cannot be matched to any request and is dropped.
                    if (stDocument.getLabel() == null) return false;
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());

                    if (stDocument.getLabel().equals("GetRemote")) {
                        StructSettingWireless stRemoteTmp = XmlDevice.parseWireless(stDocument.getDocument(), "GetRemote", false);
                        if (stRemoteTmp != null) {
                            // Each slot that is neither null nor all zeros becomes a row. Its
                            // number comes from the slots already stored plus i. Example: 8 slots
                            // from earlier pages and i = 3 give position 11 and name suffix 12.
                            // Skipped slots still count, so numbers follow slots, not rows.
                            for (int i = 0; i < stRemoteTmp.getList().size(); i++) {
                                if (stRemoteTmp.getList().get(i) == null) continue;
                                if (stRemoteTmp.getList().get(i).equals("000000000")) continue;
                                StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                                structMainPanelParaMux.setDevType(2);
                                structMainPanelParaMux.setRemoteName(getString(R.string.wireless_remote_id) + String.valueOf(m_stRemote.getList().size() + 1 + i));
                                structMainPanelParaMux.setRemoteID(stRemoteTmp.getList().get(i));
                                structMainPanelParaMux.setPosition(m_stRemote.getList().size() + i);
                                m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                            }
                            // Appended only after the loop, so the size used above refers to
                            // earlier pages alone.
                            m_stRemote.getList().addAll(stRemoteTmp.getList());
                            // A reply asking to continue triggers the next page at the reply's own
                            // offset; otherwise this category is finished and the chain moves on.
                            if (stRemoteTmp.isM_bReqContinue()) {
                                NetManage.getSingleton().reqListbyName(m_Handler, stRemoteTmp.getOffset(), "GetRemote");
                            } else {
                                // The filter and adapter refresh run only when the category had
                                // any slots at all.
                                if (m_stRemote.getList().size() > 0) {
                                    filtedByRepeatCode();//按有相同ID过滤数据
                                    m_adapter.updateData(m_listStructMainPanelParaMux);
                                    m_adapter.notifyDataSetChanged();
                                }
                                // The next category is requested even when this one had no slots.
                                NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetSensor");
                            }
                        }
                    } else if (stDocument.getLabel().equals("GetSensor")) {
                        // Same paging scheme as remotes, with type 1 and the zone fields.
                        StructSettingWireless stSensorTmp = XmlDevice.parseWireless(stDocument.getDocument(), "GetSensor", false);
                        if (stSensorTmp != null) {
                            for (int i = 0; i < stSensorTmp.getList().size(); i++) {
                                if (stSensorTmp.getList().get(i) == null) continue;
                                if (stSensorTmp.getList().get(i).equals("000000000")) continue;
                                StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                                structMainPanelParaMux.setDevType(1);
                                structMainPanelParaMux.setZoneName(getString(R.string.wireless_sensor_id) + String.valueOf(m_stSensor.getList().size() + 1 + i));
                                structMainPanelParaMux.setZoneID(stSensorTmp.getList().get(i));
                                structMainPanelParaMux.setPosition(m_stSensor.getList().size() + i);
                                m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                            }
                            m_stSensor.getList().addAll(stSensorTmp.getList());
                            if (stSensorTmp.isM_bReqContinue()) {
                                NetManage.getSingleton().reqListbyName(m_Handler, stSensorTmp.getOffset(), "GetSensor");
                            } else {
                                if (m_stSensor.getList().size() > 0) {
                                    filtedByRepeatCode();//按有相同ID过滤数据
                                    m_adapter.updateData(m_listStructMainPanelParaMux);
                                    m_adapter.notifyDataSetChanged();
                                }
                                NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetSwitch");

                            }
                        }
                    } else if (stDocument.getLabel().equals("GetSwitch")) {
                        // Same paging scheme with type 3; this is the last category, so finishing
                        // it ends the loading state.
                        StructSettingWireless stSwitchTmp = XmlDevice.parseWireless(stDocument.getDocument(), "GetSwitch", false);
                        if (stSwitchTmp != null) {
                            for (int i = 0; i < stSwitchTmp.getList().size(); i++) {
                                if (stSwitchTmp.getList().get(i) == null) continue;
                                if (stSwitchTmp.getList().get(i).equals("000000000")) continue;
                                StructMainPanelParaMux structMainPanelParaMux = new StructMainPanelParaMux();
                                structMainPanelParaMux.setDevType(3);
                                structMainPanelParaMux.setSwitchName(getString(R.string.wireless_switch_id) + String.valueOf(m_stSwitch.getList().size() + 1 + i));
                                structMainPanelParaMux.setSwitchID(stSwitchTmp.getList().get(i));
                                structMainPanelParaMux.setPosition(m_stSwitch.getList().size() + i);
                                m_listStructMainPanelParaMux.add(structMainPanelParaMux);
                            }
                            m_stSwitch.getList().addAll(stSwitchTmp.getList());
                            if (stSwitchTmp.isM_bReqContinue()) {
                                NetManage.getSingleton().reqListbyName(m_Handler, stSwitchTmp.getOffset(), "GetSwitch");
                            } else {
                                if (m_stSwitch.getList().size() > 0) {
                                    filtedByRepeatCode();//按有相同ID过滤数据
                                    m_adapter.updateData(m_listStructMainPanelParaMux);
                                    m_adapter.notifyDataSetChanged();
                                }
                                // Only here does the screen become idle and allow adding.
                                changeState(0);
                                m_bIsAdd = true;
                            }
                        }
                    } else if (stDocument.getLabel().equals("WlsStudy")) {
                        // The wait dialog is closed whatever the reply holds, including error
                        // replies.
                        if (m_dialog != null) {
                            m_dialog.cancel();
                        }
                        m_stWirelessAutoCode = XmlDevice.parseWlsStudy(stDocument.getDocument());
                        // A confirm dialog appears only for a reply without error, with a real
                        // code, and with a type inside m_devTypes; otherwise nothing more is
                        // shown.
                        if (m_stWirelessAutoCode != null && !checkAnswerErr(m_stWirelessAutoCode)) {
                            if (m_stWirelessAutoCode.getType() < m_devTypes.length) {
                                showCodeDialog(1, m_stWirelessAutoCode.getCode(), m_devTypes[m_stWirelessAutoCode.getType()], 0);
                            }

                        }
                    } else if (stDocument.getLabel().equals("WlsSave")) {
                        // On a nonzero error code only a toast is shown.
                        int errno = XmlDevice.parseErrNo(stDocument.getDocument(), "Host", "WlsSave");
                        if (errno != 0) {
                            errTips(errno);
                        } else {
                            //刷新数据
                            m_listStructMainPanelParaMux.clear();
                            m_adapter.notifyDataSetChanged();
                            m_stRemote.getList().clear();
                            m_stSensor.getList().clear();
                            m_stSwitch.getList().clear();
                            NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetRemote");
                            changeState(1);
                        }
                    } else if (stDocument.getLabel().equals(m_settingName)) {//删除遥控 防区 开关
                        changeState(0);
                        isDeleting = false;
                        if (XmlDevice.parseSetSuccess(stDocument.getDocument(), m_settingName)) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                            // Removes by list index, which is still valid because further long
                            // presses are ignored while the delete is pending.
                            m_listStructMainPanelParaMux.remove(m_delPos);
                            m_adapter.updateData(m_listStructMainPanelParaMux);
                            m_adapter.notifyDataSetChanged();
                        } else {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // Clears the spinner, the delete flag and the current code dialog for whichever
                // request was waiting.
                case 12287:
                    changeState(0);
                    isDeleting = false;
                    if (m_dialog != null) {
                        m_dialog.cancel();
                    }
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;
                default:
                    // Unhandled message codes are only logged.
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }

            return false;
        }
    });

    /**
     * Builds a new dialog on each call and replaces m_dialog; devaddr and strType are used only by
     * the CHECK type.
     */
    public void showCodeDialog(int type, final String devaddr, String strType, int result) {
        m_dialogBuilder = new CustomDialog.Builder(this);
        m_dialogBuilder.setTitle(R.string.all_tips);


        if (type == DIALOG_TYPE_WAIT) {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_tips));
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
        } else if (type == DIALOG_TYPE_TIMEOUT) {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_timeout));
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
        } else if (type == DIALOG_TYPE_WRONG) {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_worng));
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
        } else if (type == DIALOG_TYPE_CHECK) {
            // For example the sure-add text, the type name, then a new line with "ID: " and the
            // learned code.
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_sure_add) + " " + strType + "\nID: " + devaddr);
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Sends the stored learn reply unchanged; the spinner runs until the
                            // WlsSave reply or a timeout.
                            NetManage.getSingleton().reqWirelessSave(m_Handler, m_stWirelessAutoCode);
                            changeState(1);
                        }

                    });
            m_dialogBuilder.setNegativeButton(R.string.device_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Retry opens a fresh wait dialog before repeating the learn request,
                            // so the next reply cancels that new dialog.
                            showCodeDialog(0, null, null, 0);
                            NetManage.getSingleton().reqWirelessStudy(m_Handler);
                        }

                    });
        } else if (type == DIALOG_TYPE_REMOTE) {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_remote));
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
        }

        // Any dialog type not listed above gets only the title.
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }


    /**
     * Returns true when the reply must be rejected: a nonzero error code, which also shows a
     * toast, or a null or all-zero code, which is rejected silently.
     */
    private boolean checkAnswerErr(StructSettingWirelessAutoCode stWirelessAutoCode) {
        int errno = stWirelessAutoCode.getErrNo();
        if (errno != 0) {
            errTips(errno);
            return true;

        } else {
            if (stWirelessAutoCode.getCode() == null || stWirelessAutoCode.getCode().equals("000000000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Error codes other than 1 to 3 produce no message.
     */
    private void errTips(int errno) {
        switch (errno) {
            case 1: //0x01 ID重复
                Toast.makeText(this, getString(R.string.wireless_code_rename), Toast.LENGTH_SHORT).show();
                break;
            case 2: //0x02 无法保存
                Toast.makeText(this, getString(R.string.wireless_cannot_save), Toast.LENGTH_SHORT).show();
                break;
            case 3://0x03 未知设备
                Toast.makeText(this, getString(R.string.wireless_unknown_dev), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    //显示删除对话框
    public void showDelDialog() {
        // Uses the row chosen by the last long press. Confirming sends the delete for that slot
        // with an empty value and marks the screen busy. Cancel only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.device_del);
        builder.setMessage(getString(R.string.index_del_dialog_message));
        builder.setPositiveButton(R.string.all_decided,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetManage.getSingleton().reqSetWirelessByName(m_Handler, m_settingName, m_devPosition, "");
                        changeState(1);
                        isDeleting = true;
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        // Detaches from the NetManage singleton, which lives beyond this activity and was handed
        // m_Handler with each request.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

    /**
     * 满足条件的会被过滤掉；<br>
     * 过滤方式： 遇到满足过滤条件的观察第一个元素，发现有重的直接删除
     */
    private void filtedByRepeatCode() {
        // Works on a snapshot so that the outer loop is not disturbed by removals from the live
        // list. Example with remote IDs A, B, A: the first A keeps its own match and removes the
        // second, giving A, B. The third snapshot entry then finds only one A.
        ArrayList<StructMainPanelParaMux> mTempList = new ArrayList<StructMainPanelParaMux>();// 临时变量
        int k = 0;// 计数器
        mTempList.clear();
        mTempList.addAll(m_listStructMainPanelParaMux);
        // Rows of different types are never compared, so a remote and a switch with the same ID
        // are both kept.
        for (int i = 0; i < mTempList.size(); i++) {
            k = 0;
            StructMainPanelParaMux pair = mTempList.get(i);// 提出元素，和剩下的元素比较
            // The first same-type, same-ID row met in the live list is kept and each later one is
            // removed; rows with a null ID never match.
            for (int j = 0; j < m_listStructMainPanelParaMux.size(); j++) {
                StructMainPanelParaMux element = m_listStructMainPanelParaMux.get(j);
                if (pair == null || element == null) {
                    continue;
                }

                if (element.getDevType() == pair.getDevType()) {
                    if (element.getDevType() == 2) {// 遥控
                        if (element.getRemoteID() != null && pair.getRemoteID() != null && pair.getRemoteID().equals(element.getRemoteID())) {
                            k++;
                            if (k > 1) {// 有重复的
                                m_listStructMainPanelParaMux.remove(j);
                                // Stepping back after a removal makes the next pass read the
                                // element that moved into slot j.
                                j--;
                            }
                        }
                    } else if (element.getDevType() == 1) {// 防区
                        if (element.getZoneID() != null && pair.getZoneID() != null
                                && pair.getZoneID().equals(element.getZoneID())) {
                            k++;
                            if (k > 1) {// 有重复的
                                m_listStructMainPanelParaMux.remove(j);
                                j--;
                            }
                        }
                    } else if (element.getDevType() == 3) {// 开关
                        if (element.getSwitchID() != null && pair.getSwitchID() != null
                                && pair.getSwitchID().equals(element.getSwitchID())) {
                            k++;
                            if (k > 1) {// 有重复的
                                m_listStructMainPanelParaMux.remove(j);
                                j--;
                            }
                        }
                    }
                }

            }
        }
    }

}
