/*
 * Shows the FSK wireless devices known to the panel, lets the user learn a new one, delete one by
 * long press, or open one by tap. Every request goes through the NetManage singleton with
 * m_Handler as the reply target, and each reply arrives as message 41222 holding a StructDocument
 * whose label selects the branch: "GetWlsList" pages, "FskStudy" results or m_deleteLabel results.
 * m_listStructMainPanelParaMux is the single row list handed to the adapter, so list indexes from
 * clicks map straight onto it. m_bIsAdd and isDeleting gate the add button and long press while a
 * load or delete is pending, and onDestroy turns study mode off and unregisters the handler.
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

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaDeviceConfigAdapter;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructMainPanelParaMux;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingFskWirelessConfigActivity extends MaBaseActivity
{
    /**
     * Label sent by the delete request; the handler compares reply labels against it to find the
     * delete result.
     */
    private static final String m_deleteLabel = "DelWlsDev";

    private final String TAG = "smart_" + this.getClass().getSimpleName();

    private MaDeviceConfigAdapter m_adapter;
    private Button m_btnAdd;
    private ListView m_lvList;

    /**
     * Dialog kinds for showCodeDialog; WAIT, WRONG, REMOTE, TIMEOUT and DELETE each get their own
     * message and buttons there.
     */
    private final int DIALOG_TYPE_WAIT = 0;
    private final int DIALOG_TYPE_CHECK = 1;
    private final int DIALOG_TYPE_WRONG = 2;
    private final int DIALOG_TYPE_TIMEOUT = 3;
    private final int DIALOG_TYPE_REMOTE = 4;
    private final int DIALOG_TYPE_DELETE = 5;
    /**
     * Stays false until the last page of the device list has been handled, so taps on the add
     * button do nothing while loading.
     */
    private boolean m_bIsAdd = false;
    private Dialog m_dialog = null;
    private LoadingDialog m_dialogWait = null;

    private CustomDialog.Builder m_dialogBuilder;
    private ArrayList<StructMainPanelParaMux> m_listStructMainPanelParaMux;
    /**
     * Row index of the long-pressed entry; the delete reply removes this index from the row list
     * when it reports success.
     */
    private int m_delPos;
    /**
     * Collects the raw entries of every list page, including those with an empty code. Its size
     * after the last page decides whether the rows are filtered and pushed to the adapter.
     */
    StructFskWirelessDev m_stFskWirelessDev;

    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    /**
     * Display names indexed by device type; the last entry also serves type 0 and any type outside
     * the array.
     */
    private String[] m_devTypes;

    /**
     * True from sending a delete until its reply or a 12287 message arrives; long presses are
     * ignored meanwhile so only one delete is in flight.
     */
    private boolean isDeleting;
    /**
     * Panel position of the device to delete; it is passed as zoneID to showCodeDialog and from
     * there to deleteFskWirelessDev.
     */
    private int m_devPosition;

    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.btn_add:
                    // Learning starts only once the list has loaded. Study mode is switched on,
                    // and the wait dialog stays open until the "FskStudy" reply cancels it.
                    if (m_bIsAdd)
                    {
                        NetManage.getSingleton().reqFskWirelessStudy(m_Handler, true);

                        showCodeDialog(DIALOG_TYPE_WAIT, null, null, 0);
                    }


                    break;

                // Back and sure both just close the screen with the same slide-out animation.
                case R.id.btn_back:
                    SettingFskWirelessConfigActivity.this.finish();
                    SettingFskWirelessConfigActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;

                case R.id.btn_sure:
                    SettingFskWirelessConfigActivity.this.finish();
                    SettingFskWirelessConfigActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_device_config);

        m_btnAdd = (Button)findViewById(R.id.btn_add);
        m_lvList = (ListView)findViewById(R.id.lv_list);

        // Starts with no data; rows are supplied later through updateData once the list pages
        // arrive.
        m_adapter = new MaDeviceConfigAdapter(SettingFskWirelessConfigActivity.this, null);
        m_lvList.setAdapter(m_adapter);

        m_lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // Returning true below consumes the long press even when it is ignored, so no item
                // click follows it.
                if(!isDeleting)
                {
                    m_delPos = position;

                    // The adapter shows this same list, so the adapter position indexes it
                    // directly.
                    StructMainPanelParaMux stParaMux = m_listStructMainPanelParaMux.get(position);

                    m_devPosition = stParaMux.getPosition();
                    showCodeDialog(DIALOG_TYPE_DELETE, null, null, m_devPosition);
                }
                return true;
            }
        });

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the single-device screen with the device's panel position and code, using
                // request code 1.
                StructMainPanelParaMux stParaMux = m_listStructMainPanelParaMux.get(position);
                Intent intent = new Intent();

                intent.putExtra("POSITION", stParaMux.getPosition());
                intent.putExtra("CODE", stParaMux.getZoneID());
                intent.setClass(SettingFskWirelessConfigActivity.this, SettingFskSingleStatusActivity.class);
                SettingFskWirelessConfigActivity.this.startActivityForResult(intent, 1);
            }
        });

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_sure, m_clickListener);
        ViewUtil.setViewListener(this, R.id.btn_add, m_clickListener);

        m_listStructMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
        m_stFskWirelessDev = new StructFskWirelessDev();

        m_devTypes = this.getResources().getStringArray(R.array.FskWirelessDevType);
        mLoadingView =  (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();

        // First page starts at offset 0; the handler asks for further pages with the offset each
        // reply returns.
        NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetWlsList");

        // Loading state: the add button is hidden and the spinner runs until the last page is
        // handled or a 12287 message arrives.
        changeState(1);

        isDeleting = false;

        // Created once here and reused by every delete confirmation.
        m_dialogWait = new LoadingDialog(this);

    }

    /**
     * Builds a new dialog on each call and keeps it in m_dialog so the handler can close it when a
     * reply comes. Only the DELETE branch uses zoneID, as the position sent with the delete
     * request.
     */
    public void showCodeDialog(final int dialogType, String ID, String Name, final int zoneID)
    {


        m_dialogBuilder = new CustomDialog.Builder(this);

        m_dialogBuilder.setTitle(R.string.all_tips);

        if (dialogType == DIALOG_TYPE_WAIT)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_tips));
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else if (dialogType == DIALOG_TYPE_WRONG)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_worng));
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else if (dialogType == DIALOG_TYPE_REMOTE)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_remote));
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else if (dialogType == DIALOG_TYPE_TIMEOUT)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_timeout));
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else if (dialogType == DIALOG_TYPE_DELETE)
        {
            // Delete replaces the generic tips title and is the only kind with a cancel button.
            m_dialogBuilder.setTitle(R.string.device_del);
            m_dialogBuilder.setMessage(getString(R.string.index_del_dialog_message));
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    // The wait dialog shown here stays up until the m_deleteLabel reply or a 12287
                    // message closes it.
                    NetManage.getSingleton().deleteFskWirelessDev(m_Handler, zoneID);
                    isDeleting = true;

                    dialog.cancel();
                    m_dialogWait.setText(getString(R.string.all_please_wait));
                    m_dialogWait.show();


                }
            });

            m_dialogBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }

        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }

    /**
     * Removes later rows of device type 1 whose non-null zone code equals an earlier row's,
     * keeping the first one. A snapshot is iterated while the live list is edited; for each
     * snapshot row the live list is scanned, the first equal match (the row itself) is counted and
     * later ones removed. Example: codes [A, B, A, A] with i=0 removes index 2, steps j back, then
     * removes the next A, leaving [A, B]; the later snapshot A then matches only once.
     */
    private void filtedByRepeatCode()
    {
        ArrayList<StructMainPanelParaMux> arrayTmp = new ArrayList<StructMainPanelParaMux>();
        arrayTmp.clear();
        arrayTmp.addAll(m_listStructMainPanelParaMux);
        for (int i = 0; i < arrayTmp.size(); i++)
        {
            StructMainPanelParaMux stParaMux0 = arrayTmp.get(i);
            int numTmp = 0;
            for (int j = 0; j < m_listStructMainPanelParaMux.size(); j++)
            {
                StructMainPanelParaMux stParaMux1 = m_listStructMainPanelParaMux.get(j);
                if (stParaMux0 != null && stParaMux1 != null)
                {
                    if (stParaMux1.getDevType() == stParaMux0.getDevType())
                    {
                        if (stParaMux1.getDevType() == 1)
                        {
                            if (stParaMux1.getZoneID() != null && stParaMux0.getZoneID() != null && stParaMux0.getZoneID().equals(stParaMux1.getZoneID()))
                            {
                                numTmp++;
                                if (numTmp > 1)
                                {
                                    m_listStructMainPanelParaMux.remove(j);
                                    // Steps back after removal so the element that slid into index
                                    // j is still checked.
                                    j--;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 0 ends loading (spinner stopped and hidden, add button shown) and mode 1 starts it; any
     * other value changes nothing.
     */
    private void changeState(int mode) {
        switch (mode) {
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
        }
    }

    /**
     * Receives every NetManage reply for this screen on the main thread, so the views and lists
     * are touched only here and in UI callbacks.
     */
    private Handler m_Handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what)
            {
                // Reply carrying a labelled document; the label says which request it answers.
                case 41222:
                    StructDocument stDocument = (StructDocument)msg.obj;

                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                    if (stDocument.getLabel() != null && stDocument.getLabel().equals("GetWlsList"))
                    {
                        StructFskWirelessDev stFskWirelessDev = XmlDevice.parseFskWirelessDevList(stDocument.getDocument());
                        if (stFskWirelessDev != null)
                        {
                            for (int i = 0; i < stFskWirelessDev.getList().size(); i++)
                            {

                                if (stFskWirelessDev.getList().get(i) != null)
                                {
                                    // Entries with an empty code are left out of the rows but are
                                    // still added to m_stFskWirelessDev below.
                                    if (!stFskWirelessDev.getList().get(i).getCode().equals(""))
                                    {
                                        StructMainPanelParaMux panelParaMux = new StructMainPanelParaMux();
                                        panelParaMux.setDevType(1);

                                        // Maps the type to a name: type t from 1 to length-1 gives
                                        // m_devTypes[t]; type 0 gives the last name, and a type
                                        // that never matches leaves j equal to the length so the
                                        // last name is used too. Example with 5 names: type 3
                                        // gives index 3, type 0 index 4, type 7 index 4.
                                        int j = 0;
                                        String tmpDev = null;
                                        for (; j < m_devTypes.length; j++)
                                        {
                                            int type = stFskWirelessDev.getList().get(i).getType();
                                            if (type == j)
                                            {
                                                if(type > 0)
                                                {
                                                    tmpDev = m_devTypes[type];
                                                }
                                                else
                                                {
                                                    tmpDev = m_devTypes[m_devTypes.length - 1];
                                                }

                                                break;
                                            }
                                        }

                                        if(j==m_devTypes.length)
                                        {
                                            tmpDev = m_devTypes[m_devTypes.length - 1];
                                        }

                                        panelParaMux.setZoneName(tmpDev);
                                        panelParaMux.setZoneID(stFskWirelessDev.getList().get(i).getCode());
                                        panelParaMux.setPosition(stFskWirelessDev.getList().get(i).getPosition());

                                        m_listStructMainPanelParaMux.add(panelParaMux);

                                    }
                                }
                            }

                            // The raw list grows with each page; rows are filtered and shown only
                            // after the final page.
                            m_stFskWirelessDev.getList().addAll(stFskWirelessDev.getList());

                            // The reply says more entries remain, so the next page is requested
                            // from the offset it returned and loading stays on.
                            if(stFskWirelessDev.isbReqContinue())
                            {
                                NetManage.getSingleton().reqListbyName(m_Handler, stFskWirelessDev.getS32ReqOffset(), "GetWlsList");
                            }
                            else
                            {
                                // Both branches end loading and enable add; only a non-empty
                                // result has its rows filtered and passed to the adapter.
                                if(m_stFskWirelessDev.getList().size() > 0)
                                {
                                    filtedByRepeatCode();
                                    m_adapter.updateData(m_listStructMainPanelParaMux);
                                    m_adapter.notifyDataSetChanged();

                                    m_bIsAdd = true;
                                    changeState(0);
                                }
                                else
                                {
                                    m_bIsAdd = true;
                                    changeState(0);
                                }

                            }

                        }

                    }
                    else if(stDocument.getLabel() != null && stDocument.getLabel().equals("FskStudy"))
                    {
                        // Closes the wait dialog opened when learning started.
                        if (m_dialog != null)
                        {
                            m_dialog.cancel();
                        }

                        StructSettingWirelessAutoCode stFskWirelessCode = XmlDevice.parseFskWlsStudy(stDocument.getDocument());
                        // A null parse or a nonzero error number counts as failure. Otherwise
                        // status 0 adds the learned device, status 1 shows the timeout tip, and
                        // any other status shows failure.
                        if (stFskWirelessCode != null && stFskWirelessCode.getErrNo() == 0)
                        {
                            if(stFskWirelessCode.getStatus() == 0)
                            {
                                StructMainPanelParaMux panelParaMux = new StructMainPanelParaMux();
                                panelParaMux.setDevType(1);
                                panelParaMux.setZoneID(stFskWirelessCode.getCode());
                                panelParaMux.setPosition(stFskWirelessCode.getPosition());

                                String tmpDev = null;
                                int i = 0;
                                for (; i < m_devTypes.length; i++)
                                {
                                    int type = stFskWirelessCode.getType();
                                    if (type == i)
                                    {
                                        if(type > 0)
                                        {
                                            tmpDev = m_devTypes[type];
                                        }
                                        else
                                        {
                                            tmpDev = m_devTypes[m_devTypes.length - 1];
                                        }

                                        break;
                                    }
                                }

                                // Same type-to-name mapping as for list pages: no match or type 0
                                // gives the last name.
                                if(i == m_devTypes.length)
                                {
                                    panelParaMux.setZoneName(m_devTypes[m_devTypes.length - 1]);
                                }
                                else
                                {
                                    panelParaMux.setZoneName(tmpDev);
                                }

                                m_listStructMainPanelParaMux.add(panelParaMux);

                                // The new row is appended last, so if its code already exists the
                                // filter drops the new row and keeps the old one; the success tip
                                // still shows.
                                filtedByRepeatCode();
                                m_adapter.updateData(m_listStructMainPanelParaMux);
                                m_adapter.notifyDataSetChanged();

                                MaApplication.showToastTips(R.string.all_ctrl_success);
                            }
                            else if(stFskWirelessCode.getStatus() == 1)
                            {
                                MaApplication.showToastTips(R.string.all_network_timeout);
                            }
                            else
                            {
                                MaApplication.showToastTips(R.string.all_ctrl_fail);
                            }

                        }
                        else
                        {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }

                    }
                    else if(stDocument.getLabel() != null && stDocument.getLabel().equals(m_deleteLabel))
                    {
                        // Both the confirmation and the wait dialog are closed before the result
                        // is read, whatever it is.
                        if(m_dialog!=null)
                        {
                            m_dialog.dismiss();
                        }

                        if(m_dialogWait!=null && m_dialogWait.isShowing())
                        {
                            m_dialogWait.dismiss();
                        }

                        // Cleared before parsing so long presses work again even when the delete
                        // failed.
                        isDeleting = false;

                        HashMap<String, String> resultMap = XmlDevice.paraThrid(stDocument.getDocument());

                        // The "Err" field, passed through getLabelResult, must read "00" for the
                        // delete to count as done.
                        if (XmlDevice.getLabelResult(resultMap.get("Err")) != null
                                && XmlDevice.getLabelResult(resultMap.get("Err")).equals("00"))
                        {
                            // Removes by the row index saved at long press, not by position or
                            // code.
                            m_listStructMainPanelParaMux.remove(m_delPos);

                            m_adapter.updateData(m_listStructMainPanelParaMux);
                            m_adapter.notifyDataSetChanged();

                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        }
                        else
                        {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // Network timeout: loading ends, any pending delete is released and both dialogs
                // are closed.
                case 12287:
                    changeState(0);
                    isDeleting = false;
                    if (m_dialog != null)
                    {
                        m_dialog.cancel();
                    }

                    if (m_dialogWait != null)
                    {
                        m_dialogWait.cancel();
                    }
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    break;
                default:
                    // Other message codes are only logged.
                    Log.e(TAG, "CMD = " + (msg.what));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    protected void onDestroy()
    {
        // Turns study mode off and detaches the handler before the activity goes away, so no
        // replies arrive for a destroyed screen.
        NetManage.getSingleton().reqFskWirelessStudy(m_Handler, false);
        NetManage.getSingleton().unRegisterHandler();

        super.onDestroy();
    }
}
