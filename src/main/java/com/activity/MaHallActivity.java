/*
 * Shows a screen of areas and their devices from the local MaDataBase. Through popups and dialogs
 * the user adds or deletes areas, devices and video entries, and tapping a device tile either
 * toggles it or opens its control screen. Area tiles sit in one horizontal grid and the chosen
 * area's devices in a second grid; m_nAreaNum links the two, so UpdataAreaAdapter runs before
 * UpdataDeviceAdapter. User actions build info objects for SendToServer, and replies come back as
 * messages to m_handler, which writes the database and swaps adapter cursors. Delete replies read
 * fields that the dialogs set before sending.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adapter.AdapterArea;
import com.adapter.AdapterAreaMenu;
import com.adapter.AdapterAreaType;
import com.adapter.AdapterDevice;
import com.adapter.AdapterDeviceType;
import com.android.ButtonUtil;
import com.database.DeviceDefined;
import com.database.MaDataBase;
import com.torvania.R;
import com.network.AreaInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.NetSingleton;
import com.network.VideoInfo;
import com.util.DensityUtil;

public class MaHallActivity extends MaBaseActivity
{
    /**
     * Log tag built from the runtime class name, for example "smart_MaHallActivity".
     */
    private final String TAG = "smart_" + MaHallActivity.this.getClass().getSimpleName();

    /**
     * Horizontal grid holding one tile per area row; SetAreaWidth sizes it.
     */
    private GridView m_gvArea;
    /**
     * Grid holding the devices of the area in m_nAreaNum, fed by m_adapterDevice.
     */
    private GridView m_gvDevice;

    private Button m_btnCtrl;

    /**
     * Reassigned by each add-popup initializer, so after onCreate it refers to the device-type
     * grid. Both grids keep their own click listener regardless.
     */
    private GridView m_gvAddList;
    private ListView m_lvMenu;

    /**
     * Bottom popups with the area-type and device-type pickers, and the drop-down menu opened from
     * m_btnCtrl.
     */
    private PopupWindow m_popupAddZone;
    private PopupWindow m_popupAddDevice;
    private PopupWindow m_popupCtrl;

    private AdapterArea m_adapterArea;
    private AdapterDevice m_adapterDevice;

    private MaDataBase m_db;

    private LinearLayout m_layoutArea;

    /**
     * The shown code never reads or writes this field.
     */
    private long m_id;

    /**
     * Dialog kinds picked in CreatDialog's switch. DIALOG_ADD_SURE is shown when an add-device
     * reply carries arg2 other than 1.
     */
    private final int DIALOG_ADD_AREA = 0;
    private final int DIALOG_DEL_AREA = 1;
    private final int DIALOG_ADD_DEVICE = 2;
    private final int DIALOG_DEL_DEVICE = 3;
    private final int DIALOG_ADD_VIDEO = 4;
    private final int DIALOG_DEL_VIDEO = 5;
    private final int DIALOG_SHOW_MUSIC = 6;
    private final int DIALOG_LIST_DEVICE = 7;
    private final int DIALOG_ADD_SURE = 11;

    /**
     * Command codes given to SendToServer as its type argument.
     */
    private final int CMD_GET_STATUS = 2;
    private final int CMD_SET_STATUS = 3;
    private final int CMD_ADD_AREA = 4;
    private final int CMD_DEL_AREA = 5;
    private final int CMD_ADD_DEVICE = 6;
    private final int CMD_DEL_DEVICE = 7;
    private final int CMD_CTRL_DEVICE = 8;
    private final int CMD_ADD_VIDEO = 9;
    private final int CMD_DEL_VIDEO = 10;

    /**
     * Failure code compared with msg.arg1 in an add-device reply to choose the "add an area first"
     * toast.
     */
    private final int NET_AREA_ERROR = -35;

    /**
     * Width of one area tile in dp; SetAreaWidth converts it to pixels.
     */
    private final int AREA_ITEM_WIDTH = 80;

    /**
     * Device type chosen in the add-device popup: position + 1 for ordinary tiles, 101 for the
     * video tile.
     */
    private int m_nType = 0;
    /**
     * Area type chosen in the add-area popup, position + 1.
     */
    private int m_nAreaType = 0;
    private String m_strAreaName = null;
    private String m_strCurrentAreaName = null;
    /**
     * Number of the selected area. It stays -1 until an area row is read, and UpdataDeviceAdapter
     * does nothing while it is -1.
     */
    private int m_nAreaNum = -1;

    private boolean m_bIsDelArea = false;

    /**
     * Key the matching delete reply in m_handler uses. It is set in the confirm handler just
     * before the request goes out.
     */
    private int m_nDelAreaNum = 0;
    /**
     * ID of the device whose delete was last confirmed; the 32897 reply deletes this ID from the
     * database.
     */
    private String m_strDelDeviceID = "";
    /**
     * Number of the video entry whose delete was last confirmed; the 32903 reply deletes it.
     */
    private int m_nDelVideoNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_hall);
        Log.d(TAG, "onCreate()");

        // The zero-colour selector hides the default press highlight on tiles.
        m_gvArea = (GridView) findViewById(R.id.gv_area);
        m_gvArea.setSelector(new ColorDrawable(0));
        m_gvArea.setOnItemClickListener(m_itemListener);
        // Both grids share one long-click listener, which tells them apart by parent view id.
        m_gvArea.setOnItemLongClickListener(m_itemLongListener);

        m_gvDevice = (GridView) findViewById(R.id.gv_device);
        m_gvDevice.setSelector(new ColorDrawable(0));
        m_gvDevice.setOnItemClickListener(m_itemListenerDevice);
        m_gvDevice.setOnItemLongClickListener(m_itemLongListener);

        m_layoutArea = (LinearLayout) findViewById(R.id.layout_area);

        ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
        // The returned button is kept as the anchor for the control drop-down popup.
        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, listener);

        m_db = new MaDataBase(this);

        // Area first: it fills the area grid and sets m_nAreaNum to the first area, which the
        // device query then uses.
        UpdataAreaAdapter();
        UpdataDeviceAdapter();

        // Popups are built once here and reused on each show.
        InitPopupCtrlWindow();
        InitPopupAddAreaWindow();
        InitPopupAddDeviceWindow();
    }

    private void InitPopupCtrlWindow()
    {
        //get pop view
        View view = getLayoutInflater().inflate(
                R.layout.popup_area_menu, null);
        m_lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        // Menu rows come from the AreaMenuHall array; m_itemListener handles their clicks by row
        // position.
        AdapterAreaMenu adapter = new AdapterAreaMenu(MaHallActivity.this, R.array.AreaMenuHall);
        m_lvMenu.setAdapter(adapter);
        m_lvMenu.setOnItemClickListener(m_itemListener);

        m_popupCtrl = new PopupWindow(view);

        m_popupCtrl.setFocusable(true);
        // must be set before using
        m_popupCtrl.getContentView().measure(0, 0);

        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.layout_menu);
        // Width fits the measured menu, so the drop-down is no wider than its content.
        m_popupCtrl.setWidth(layout.getMeasuredWidth());
        m_popupCtrl.setHeight(LayoutParams.WRAP_CONTENT);

        m_popupCtrl.setOutsideTouchable(true);
        // A background drawable is set so outside touches and Back can dismiss the popup.
        m_popupCtrl.setBackgroundDrawable(new BitmapDrawable());
    }

    private void InitPopupAddDeviceWindow()
    {
        //get pop view
        View view = getLayoutInflater().inflate(
                R.layout.popup_add_device, null);
        // Tiles come from AdapterDeviceType. The tile at position DeviceOn.size(), after the
        // device types, stands for a video entry.
        m_gvAddList = (GridView) view.findViewById(R.id.gv_addDeviceTable);
        m_gvAddList.setSelector(new ColorDrawable(0));
        AdapterDeviceType adapter = new AdapterDeviceType(this);
        m_gvAddList.setAdapter(adapter);
        m_gvAddList.setOnItemClickListener(m_itemListener);

        m_popupAddDevice = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        m_popupAddDevice.setAnimationStyle(android.R.style.Animation_InputMethod);
        m_popupAddDevice.setBackgroundDrawable(new BitmapDrawable());
        Display display = getWindowManager().getDefaultDisplay();
        // Half the screen height; on a 1280 px tall display the popup is 640 px.
        m_popupAddDevice.setHeight((int) (display.getHeight() * 0.5));
    }

    private void InitPopupAddAreaWindow()
    {
        //get pop view
        View view = getLayoutInflater().inflate(
                R.layout.popup_add_area, null);
        // Shares m_itemListener with the menu and device picker; the click is routed by the grid
        // id gv_addAreaTable.
        m_gvAddList = (GridView) view.findViewById(R.id.gv_addAreaTable);
        m_gvAddList.setSelector(new ColorDrawable(0));
        AdapterAreaType adapter = new AdapterAreaType(this);
        m_gvAddList.setAdapter(adapter);
        m_gvAddList.setOnItemClickListener(m_itemListener);

        m_popupAddZone = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        m_popupAddZone.setAnimationStyle(android.R.style.Animation_InputMethod);
        m_popupAddZone.setBackgroundDrawable(new BitmapDrawable());
        Display display = getWindowManager().getDefaultDisplay();
        m_popupAddZone.setHeight((int) (display.getHeight() * 0.5));
    }

    /**
     * Requeries every area row, makes the first row the selected area and rebinds the area grid.
     * It also resets the selection when called after an add or delete.
     */
    private void UpdataAreaAdapter()
    {
        // The database works on whichever table was selected last, so the area table is selected
        // before the existence check and the query.
        m_db.selectAreaTable(m_db.TABLE_AREA);
        if (!m_db.tabIsExist(m_db.TABLE_AREA))
        {
            m_db.createTable();
        }

        Cursor cursor = m_db.fetchAreaAllData();
        // Reads the first row's area number as the selection; with no rows m_nAreaNum keeps its
        // old value.
        if (cursor.moveToNext())
        {
            m_nAreaNum = cursor.getInt(cursor.getColumnIndex(m_db.KEY_AREA_NUM));
        }
        // Moves back before the first row so the adapter starts reading from the beginning.
        cursor.moveToPrevious();

        Log.d(TAG, "count = " + cursor.getCount());

        if (cursor == null || cursor.getCount() < 0)
        {
            return;
        }

        // Columns bound to tiles; AdapterArea receives three columns for two view ids.
        String from[] = new String[]{
                m_db.KEY_AREA_NUM,
                m_db.KEY_AREA_NAME,
                m_db.KEY_AREA_TYPE
        };
        int to[] = new int[]{
                R.id.item_icon,
                R.id.item_name,
        };

        AdapterArea oldAdapter = m_adapterArea;
        m_adapterArea = new AdapterArea(this, R.layout.item_area,
                cursor, from, to);
        m_gvArea.setAdapter(m_adapterArea);
        // changeCursor closes the cursor the replaced adapter held.
        if (oldAdapter != null)
            oldAdapter.changeCursor(null);

        // Runs after the new adapter is set so the width uses the new row count.
        SetAreaWidth();
    }

    /**
     * Rebinds the device grid to the devices of m_nAreaNum. It must run after m_nAreaNum is set,
     * either by UpdataAreaAdapter or by an area click.
     */
    private void UpdataDeviceAdapter()
    {
        Log.d(TAG, "UpdataAdapter()");

        // Selects the appliance table so the following query and existence check target it.
        m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
        if (!m_db.tabIsExist(m_db.TABLE_APPLIANCE))
        {
            m_db.createTable();
        }

        if (m_nAreaNum == -1)
        {
            Log.d(TAG, "No this Area");
            return;
        }

        // Queries only the selected area; switching area means calling this again.
        Cursor cursor = m_db.fetchDeviceWithArea(m_nAreaNum);
        if (cursor == null || cursor.getCount() < 0)
        {
            return;
        }

        String from[] = new String[]{
                m_db.KEY_DEVICE_TYPE,
                m_db.KEY_DEVICE_NAME,
                m_db.KEY_DEVICE_STATUS
        };
        int to[] = new int[]{
                R.id.item_icon,
                R.id.item_name,
        };

        AdapterDevice oldAdapter = m_adapterDevice;
        m_adapterDevice = new AdapterDevice(this, R.layout.item_area,
                cursor, from, to);
        m_gvDevice.setAdapter(m_adapterDevice);
        // changeCursor closes the cursor the replaced adapter held.
        if (oldAdapter != null)
            oldAdapter.changeCursor(null);
    }

    /**
     * Sends a request on a background thread through AsyncTask, keeping network work off the UI
     * thread. Results are not returned here; NetSingleton posts them to m_handler.
     */
    private void SendToServer(final int type, final AreaInfo areaInfo, final DeviceInfo deviceInfo, final VideoInfo videoInfo, final DevicePacket devicePacket, final int DeviceNum)
    {
        AsyncTask asyncTask = new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params)
            {
                // For CMD_CTRL_DEVICE the packet goes to NetSingleton.ctrlDevice together with
                // m_handler, so the reply comes back as a handler message on the UI thread.
                switch (type)
                {
                    case CMD_CTRL_DEVICE:
                        NetSingleton.getSingleton().ctrlDevice(m_handler, devicePacket);
                        break;
                    default: break;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
            }
        };
        asyncTask.execute();
    }

    /**
     * Runs on the UI thread and applies network replies. msg.what picks the reply kind, msg.arg1
     * == 0 means success where it is checked, and msg.obj carries the affected info object.
     */
    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            msg.getData();
            switch (msg.what)
            {
                // UPDATE
                case 32866:
                case 36873:
                    // Full reload of both grids; the area reload also resets the selection to the
                    // first area.
                    UpdataAreaAdapter();
                    UpdataDeviceAdapter();
                    break;

                case 32816:
                    if (msg.arg1 == 0)
                    {
                        // On success the packet's status is written to the device row, and the
                        // current area's devices are queried again so the tile shows the new
                        // state.
                        m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                        DevicePacket packet = (DevicePacket)msg.obj;
                        m_db.updateDeviceData(packet);

                        Cursor cursor = m_db.fetchDeviceWithArea(m_nAreaNum);
                        // changeCursor closes the previous cursor, so no cursor is left open after
                        // the refresh.
                        m_adapterDevice.changeCursor(cursor);
                        m_adapterDevice.notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(MaHallActivity.this,
                                getString(R.string.device_update_fail),
                                Toast.LENGTH_SHORT).show();
                    break;

                case 32880:
                    if (msg.arg1 == 0)
                    {
                        // The new area is stored, made the selected area, and the grid is resized
                        // for one more tile before its devices, usually none, are loaded.
                        m_db.selectAreaTable(m_db.TABLE_AREA);
                        AreaInfo areaInfo = (AreaInfo)msg.obj;
                        m_db.insertAreaData(areaInfo);
                        Cursor cursor = m_db.fetchAreaAllData();

                        m_nAreaNum = areaInfo.getAreaNum();
                        // Marks the new area selected before swapping the cursor, so the next
                        // redraw highlights it.
                        m_adapterArea.setSelect(m_nAreaNum);
                        m_adapterArea.changeCursor(cursor);
                        m_adapterArea.notifyDataSetChanged();

                        SetAreaWidth();

                        UpdataDeviceAdapter();
                    }
                    else
                        Toast.makeText(MaHallActivity.this,
                                getString(R.string.area_add_fail),
                                Toast.LENGTH_SHORT).show();
                    break;

                case 32881:
                    if (msg.arg1 == 0)
                    {
                        final DeviceInfo deviceInfo = (DeviceInfo)msg.obj;
                        // arg2 == 1 stores the device under its area's name. Any other arg2 asks
                        // the user in DIALOG_ADD_SURE to confirm or change the switch ID.
                        if (msg.arg2 == 1)
                        {
                            m_db.selectAreaTable(m_db.TABLE_AREA);
                            // The area table is selected to look up the area name, then the device
                            // table is selected again before the insert.
                            String areaName = m_db.fetchAreaData(deviceInfo.getAreaNum());

                            m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                            m_db.insertDeviceData(deviceInfo, areaName);
                            Cursor cursor = m_db.fetchDeviceWithArea(m_nAreaNum);

                            m_adapterDevice.changeCursor(cursor);
                            m_adapterDevice.notifyDataSetChanged();
                        }
                        else
                            CreatDialog(DIALOG_ADD_SURE, 0, null, deviceInfo);
                    }
                    else
                    {
                        // A failure of NET_AREA_ERROR (-35) prompts to add an area first; every
                        // other failure code reports the device as already existing.
                        if (msg.arg1 == NET_AREA_ERROR)
                            Toast.makeText(MaHallActivity.this,
                                    getString(R.string.area_add_please),
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(MaHallActivity.this,
                                    getString(R.string.device_add_exist),
                                    Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 32882:
                    if (msg.arg1 == 0)
                    {
                        // Video entries are stored in the appliance table like devices, under
                        // their area's name, so they appear in the same grid.
                        VideoInfo videoInfo = (VideoInfo)msg.obj;
                        m_db.selectAreaTable(m_db.TABLE_AREA);
                        String areaName = m_db.fetchAreaData(videoInfo.getAreaNum());
                        m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                        m_db.insertDeviceData(videoInfo, areaName);
                        Cursor cursor = m_db.fetchDeviceWithArea(m_nAreaNum);

                        m_adapterDevice.changeCursor(cursor);
                        m_adapterDevice.notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(MaHallActivity.this,
                                getString(R.string.device_add_exist),
                                Toast.LENGTH_SHORT).show();
                    break;

                case 32897:
                    // No success check: the row with the ID saved by the delete dialog is removed
                    // whatever arg1 holds.
                    m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                    m_db.deleteDeviceData(m_strDelDeviceID);
                    Cursor cursor = m_db.fetchDeviceWithArea(m_nAreaNum);

                    m_adapterDevice.changeCursor(cursor);
                    m_adapterDevice.notifyDataSetChanged();
                    break;

                case 32903:
                    m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                    // Removes by the number saved in m_nDelVideoNum when the video delete was
                    // confirmed.
                    m_db.deleteVideoData(m_nDelVideoNum);
                    Cursor cursor2 = m_db.fetchDeviceWithArea(m_nAreaNum);

                    m_adapterDevice.changeCursor(cursor2);
                    m_adapterDevice.notifyDataSetChanged();
                    break;

                // AREA
                case 32902:
                    // Deletes the area row and then every device stored under that area number,
                    // keeping devices from pointing at a missing area.
                    m_db.selectAreaTable(m_db.TABLE_AREA);
                    m_db.deleteAreaData(m_nDelAreaNum);
                    m_db.selectDeviceTable(m_db.TABLE_APPLIANCE);
                    m_db.deleteDeviceData(m_nDelAreaNum);

                    // Reloading picks the first remaining area as the new selection.
                    UpdataAreaAdapter();
                    UpdataDeviceAdapter();
                    break;

                default: break;
            }
        }
    };

    /**
     * Long-pressing a tile opens the matching delete dialog with the pressed row's cursor.
     */
    AdapterView.OnItemLongClickListener m_itemLongListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            Cursor cs;
            switch (parent.getId())
            {
                case R.id.gv_device:
                    cs = (Cursor) m_gvDevice.getItemAtPosition(position);
                    int type = cs.getInt (cs.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
                    // Type 101 marks a video entry, which is keyed by device number instead of
                    // switch ID, so it gets the video delete dialog.
                    if (type == 101)
                        CreatDialog (DIALOG_DEL_VIDEO, 0, cs, null);
                    else
                        CreatDialog(DIALOG_DEL_DEVICE, 0, cs, null);
                    break;

                case R.id.gv_area:
                    cs = (Cursor) m_gvArea.getItemAtPosition(position);
                    CreatDialog(DIALOG_DEL_AREA, 0, cs, null);
                    break;
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };

    /**
     * Shared by the control menu, both add pickers and the area grid; the parent view id tells
     * which one was tapped.
     */
    AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Cursor cs;
            switch (parent.getId())
            {
                case R.id.lv_menu:
                    // The menu is closed before any follow-up popup or dialog opens.
                    m_popupCtrl.dismiss();
                    // Menu row 0 adds an area, row 1 a device, row 2 lists the area's devices.
                    if (position == 0)
                        m_popupAddZone.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
                    if (position == 1)
                        m_popupAddDevice.showAtLocation(m_layoutArea, Gravity.BOTTOM, 0, 0);
                    if (position == 2)
                        CreatDialog(DIALOG_LIST_DEVICE, position, null, null);
                    break;

                case R.id.gv_addAreaTable:
                    // Area types start at 1, so the third tile, position 2, gives type 3. The
                    // position also picks the default name in the dialog.
                    m_nAreaType = position + 1;
                    CreatDialog(DIALOG_ADD_AREA, position, null, null);
                    break;

                case R.id.gv_addDeviceTable:
                    // DeviceOn.size() is one past the last device-type tile, so the tile there
                    // adds a video entry with type 101.
                    if (position == DeviceDefined.DeviceOn.size())
                    {
                        m_nType = 101;
                        CreatDialog(DIALOG_ADD_VIDEO, 0, null, null);
                    }
                    else
                    {
                        // Position 0 gives type 1, which the device click handler routes to
                        // MaDevAirActivity.
                        m_nType = position + 1;
                        CreatDialog(DIALOG_ADD_DEVICE, position, null, null);
                    }
                    break;

                case R.id.gv_area:
                    cs = (Cursor) m_gvArea.getItemAtPosition(position);
                    // Tapping an area makes it the selected one, highlights it and reloads the
                    // device grid for it.
                    m_nAreaNum = cs.getInt (cs.getColumnIndex(MaDataBase.KEY_AREA_NUM));
                    m_adapterArea.setSelect(m_nAreaNum);
                    m_adapterArea.notifyDataSetChanged();
                    UpdataDeviceAdapter();
                    break;
            }
        }
    };

    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    finish ();
                    // The slide-out animation is applied after finish so the screen leaves to the
                    // right.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;

                case R.id.btn_ctrl:
                    // Opens the area menu just below the control button.
                    m_popupCtrl.showAsDropDown(m_btnCtrl, 0, 0);
                    break;
            }
        }
    };

    /**
     * Tapping a device tile reads its row, then either toggles the device directly or opens the
     * control activity for its type, passing the row's values as extras.
     */
    AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Cursor cs;
            switch (parent.getId())
            {
                case R.id.gv_device:
                    GridView gridView = (GridView)parent;
                    cs = (Cursor) gridView.getItemAtPosition(position);
                    String name = cs.getString(cs.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
                    String switch_id = cs.getString(cs.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
                    int enable = cs.getInt(cs.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
                    int type = cs.getInt(cs.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
                    int reserved = cs.getInt(cs.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
                    int status = cs.getInt(cs.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
                    String ip = cs.getString(cs.getColumnIndex(MaDataBase.KEY_DEVICE_LOCAL_IP));
                    int port = cs.getInt(cs.getColumnIndex(MaDataBase.KEY_DEVICE_LOCAL_PORT));

                    // Extras shared by every control activity; the video screen also gets the IP
                    // and port.
                    Intent intent = new Intent();
                    intent.putExtra("DEVICE_SWITCH_ID", switch_id);
                    intent.putExtra("DEVICE_IS_ENABLE", enable);
                    intent.putExtra("DEVICE_TYPE", type);
                    intent.putExtra("DEVICE_RESERVED", reserved);
                    intent.putExtra("DEVICE_STATUS", status);
                    switch (type)
                    {
                        // switch devices are toggled directly
                        case 6:
                        case 14:
                            DevicePacket packet = new DevicePacket ();
                            packet.setSwitchID(switch_id);
                            packet.setIsEnable(enable);
                            packet.setElecType(type);

                            // Toggle rule: a stored status of 4097 sends 4098; any other status,
                            // including 4098, sends 4097.
                            int nStatus = 4097;
                            Log.d(TAG, "nStatus = " + status);
                            if (status == nStatus)
                            {
                                nStatus = 4098;
                                Log.d(TAG, "on nStatus = " + nStatus);
                            }
                            else
                            {
                                Log.d(TAG, "off nStatus = " + nStatus);
                            }
                            packet.setReserved(reserved);
                            packet.setStatus(nStatus);

                            // The request goes out asynchronously, and the 32816 reply updates the
                            // stored status and the tile.
                            SendToServer(CMD_CTRL_DEVICE, null, null, null, packet, 0);
                            break;

                        case 2:
                            intent.setClass(MaHallActivity.this, MaDevColorLightActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 3:
                            intent.setClass(MaHallActivity.this, MaDevCurtainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 1:
                            intent.setClass(MaHallActivity.this, MaDevAirActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 5:
                        case 13:
                            intent.setClass(MaHallActivity.this, MaDevHotwaterActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 4:
                            intent.setClass(MaHallActivity.this, MaDevDoorActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 10:
                            intent.setClass(MaHallActivity.this, MaDevPwindowActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 9:
                            intent.setClass(MaHallActivity.this, MaDevProjectorActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 15:
                            intent.setClass(MaHallActivity.this, MaDevTvActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 7:
                            intent.setClass(MaHallActivity.this, MaDevLedActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 12:
                            intent.setClass(MaHallActivity.this, MaDevRibbonActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 16:
                            intent.setClass(MaHallActivity.this, MaDevWarmActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 8:
                            intent.setClass(MaHallActivity.this, MaDevMusicActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        case 11:
                            intent.setClass(MaHallActivity.this, MaDevRackActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        // Video entries also pass the stored local IP and port to MaVideoActivity.
                        case 101:
                            intent.setClass(MaHallActivity.this, MaVideoActivity.class);
                            intent.putExtra("VIDEO_IP", ip);
                            intent.putExtra("VIDEO_PORT", port);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Builds and shows one dialog per call, chosen by type. Position indexes the default-name
     * arrays, cursor is the pressed row for deletes, and deviceInfo is the pending device for
     * DIALOG_ADD_SURE. Each branch only configures the builder, and the dialog is shown at the
     * end.
     */
    public void CreatDialog(int type, final int position, final Cursor cursor, final DeviceInfo deviceInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaHallActivity.this);
        LayoutInflater factory = LayoutInflater.from(MaHallActivity.this);

        switch (type)
        {
            case DIALOG_ADD_AREA:
                final View dialogArea = factory.inflate(R.layout.dialog_area, null);
                builder.setTitle(R.string.all_input);
                final EditText editArea = (EditText) dialogArea.findViewById(R.id.edt_areaName);
                // Prefills the name for the picked area type from the AreaName array at the same
                // position as the tile.
                editArea.setText(getResources().getStringArray(R.array.AreaName)[position]);
                builder.setView(dialogArea);
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Surrounding spaces are trimmed; a blank name is only logged, and nothing
                        // is sent.
                        String areaName = editArea.getText().toString().trim();
                        if (!areaName.equals(""))
                        {
                            AreaInfo areaInfo = new AreaInfo();
                            areaInfo.setAreaName(areaName);
                            // The area number is not set here; the 32880 reply supplies it through
                            // areaInfo.getAreaNum.
                            areaInfo.setAreaType(m_nAreaType);

                            SendToServer(CMD_ADD_AREA, areaInfo, null, null, null, 0);
                        }
                        else
                            Log.d(TAG, "Please input name");
                    }
                });
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                break;

            case DIALOG_DEL_AREA:
                // The row is read when the dialog is opened, not when the button is pressed.
                final int delAreaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_AREA_NUM));
                final String delAreaName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_AREA_NAME));
                final int delAreaType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_AREA_TYPE));
                builder.setTitle(R.string.all_tips);
                builder.setMessage(getString(R.string.all_del) + " " +
                        cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_AREA_NAME)));
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int nAreaNum = delAreaNum;
                        String areaName = delAreaName;
                        int areaType = delAreaType;

                        AreaInfo areaInfo = new AreaInfo();
                        areaInfo.setAreaNum(nAreaNum);
                        areaInfo.setAreaName(areaName);
                        areaInfo.setAreaType(areaType);

                        // Saved before sending because the 32902 reply deletes by this field and
                        // not from the message.
                        m_nDelAreaNum = nAreaNum;
                        SendToServer(CMD_DEL_AREA, areaInfo, null, null, null, 0);
                    }
                });
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                break;

            case DIALOG_ADD_DEVICE:
                final View dialogDevice = factory.inflate(R.layout.dialog_device, null);
                final EditText editDevice = (EditText) dialogDevice.findViewById(R.id.edt_deviceName);
                // The default name comes from the DeviceName array at the picked tile's position.
                editDevice.setText(getResources().getStringArray(R.array.DeviceName)[position]);
                builder.setTitle(R.string.all_input);
                builder.setView(dialogDevice);

                // add button
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        EditText editAddr = (EditText) dialogDevice.findViewById(R.id.edt_deviceAddr);
                        String deviceName = editDevice.getText().toString().trim();
                        // The switch address must be exactly 15 characters: 14 or 16 only logs and
                        // sends nothing. The dialog closes either way.
                        if (editAddr.getText().length() != 15)
                            Log.d(TAG, "Device addr wrong");
                        else if (!deviceName.equals(""))
                        {
                            int enable = 1;
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setSwitchID(editAddr.getText().toString());
                            deviceInfo.setIsEnable(enable);
                            deviceInfo.setElecType(m_nType);
                            deviceInfo.setDeviceName(deviceName);
                            // The device is attached to the area selected when OK is pressed.
                            deviceInfo.setAreaNum(m_nAreaNum);

                            SendToServer(CMD_ADD_DEVICE, null, deviceInfo, null, null, 0);
                        }
                        else
                            Log.d(TAG, "Device name wrong");
                        dialog.cancel();
                    }
                });

                // cancle button
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                break;

            case  DIALOG_DEL_DEVICE:
                // Values are copied out of the row now, because the adapter may change or close
                // this cursor before the button is pressed.
                final int delDeviceType = cursor.getInt (cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
                final String delDeviceId =  cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
                final String delDeviceName =  cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
                final int delDeviceAreaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
                builder.setTitle(R.string.all_tips);
                builder.setMessage(getString(R.string.all_del) +
                        cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)));
                // ok button
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int type = delDeviceType;
                        String id =  delDeviceId;
                        String name =  delDeviceName;
                        int areaNum = delDeviceAreaNum;

                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setSwitchID(id);
                        deviceInfo.setElecType(type);
                        deviceInfo.setDeviceName(name);
                        deviceInfo.setAreaNum(areaNum);

                        // Saved before sending because the 32897 reply deletes by this field.
                        m_strDelDeviceID = id;
                        SendToServer(CMD_DEL_DEVICE, null, deviceInfo, null, null, 0);
                    }
                });

                // cancle button
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                break;

            case  DIALOG_ADD_VIDEO:
                final View dialogDeviceVideo = factory.inflate(R.layout.dialog_device_video, null);
                builder.setTitle(R.string.all_input);
                builder.setView(dialogDeviceVideo);

                // ok button
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Log.d(TAG, "ok");
                        EditText editName = (EditText) dialogDeviceVideo.findViewById(R.id.edt_deviceName);
                        EditText editIp = (EditText) dialogDeviceVideo.findViewById(R.id.edt_deviceIp);
                        EditText editPort = (EditText) dialogDeviceVideo.findViewById(R.id.edt_devicePort);

                        String deviceName = editName.getText().toString().trim();
                        if (!deviceName.equals(""))
                        {
                            VideoInfo videoInfo = new VideoInfo();
                            // m_nType is 101 here, set when the video tile was picked, so the
                            // stored entry is recognised as video by the click and long-click
                            // handlers.
                            videoInfo.setDeviceType(m_nType);
                            videoInfo.setDeviceName(deviceName);
                            videoInfo.setAreaNum(m_nAreaNum);
                            videoInfo.setLocalIp(editIp.getText().toString());
                            // parseInt throws NumberFormatException when the port text is empty or
                            // not a number; then nothing is sent. The IP text is passed on as typed.
                            try
                            {
                                videoInfo.setLocalPort(Integer.parseInt(editPort.getText().toString()));
                            }
                            catch (NumberFormatException e)
                            {
                                Log.d(TAG, "Device video port wrong");
                                return;
                            }

                            SendToServer(CMD_ADD_VIDEO, null, null, videoInfo, null, 0);
                        }
                        else
                            Log.d(TAG, "Device video name wrong");
                    }
                });

                // cancle button
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                break;

            case  DIALOG_DEL_VIDEO:
                final int delVideoType = cursor.getInt (cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
                // Video entries are identified by their device number column, which m_nDelVideoNum
                // later uses.
                final int delVideoNum = cursor.getInt (cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NUM));
                final String delVideoName =  cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
                final int delVideoAreaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
                builder.setTitle(R.string.all_input);
                builder.setMessage("\u027e\ufffd\ufffd " +
                        cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)));
                // ok button
                builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int type = delVideoType;
                        int num = delVideoNum;
                        String name =  delVideoName;
                        int deviceType = delVideoType;
                        int areaNum = delVideoAreaNum;

                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setDeviceNum(num);
                        videoInfo.setDeviceType(type);
                        videoInfo.setDeviceName(name);
                        videoInfo.setAreaNum(areaNum);

                        // Saved before sending because the 32903 reply deletes by this number.
                        m_nDelVideoNum = num;
                        SendToServer(CMD_DEL_VIDEO, null, null, videoInfo, null, 0);
                    }
                });

                // cancle button
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                break;

            case  DIALOG_SHOW_MUSIC:
                // Embeds the music layout in a plain dialog with no buttons or title.
                View dialogMusic = factory.inflate(R.layout.activity_dev_music, null);
                builder.setView(dialogMusic);
                break;

            case DIALOG_LIST_DEVICE:
                // Lists the selected area's devices; the cursor is closed in both branches once it
                // has been read.
                Cursor allData = m_db.fetchDeviceWithArea(m_nAreaNum);
                int count = allData.getCount();
                if (count > 0)
                {
                    String[] items = new String[count];
                    int i = 0;
                    if (allData != null)
                    {
                        while (allData.moveToNext())
                        {
                            String id =  allData.getString(allData.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
                            // Each row becomes "name:id", so a device named Lamp with ID 123 is
                            // listed as "Lamp:123".
                            String name =  allData.getString(allData.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)) + ":"  + id;
                            items[i++] = name;
                        }
                        allData.close();
                    }
                    builder.setTitle(R.string.device_list);
                    // Tapping a list item only dismisses the dialog.
                    builder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                }
                else
                    allData.close();
                break;

            case  DIALOG_ADD_SURE:
                final View dialogDeviceSure = factory.inflate(R.layout.dialog_device_sure, null);
                final EditText editSure = (EditText) dialogDeviceSure.findViewById(R.id.edt_deviceSure);
                // Prefills the switch ID of the device from the add reply so the user can keep or
                // edit it.
                editSure.setText(deviceInfo.getSwitchInfo().getSwitchID());
                builder.setTitle(R.string.all_input);
                builder.setView(dialogDeviceSure);
                // retry button
                builder.setPositiveButton(R.string.device_add_retry, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retry resends the same device with a fixed 15-character switch ID
                        // instead of the typed one.
                        deviceInfo.setSwitchID("000000000000000");
                        SendToServer(CMD_ADD_DEVICE, null, deviceInfo, null, null, 0);
                        dialog.cancel();
                    }
                });

                // confirm button
                builder.setNegativeButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirm uses the same 15-character rule as the add dialog; a wrong
                        // length sends nothing, but the dialog still closes.
                        if (editSure.getText().length() != 15)
                            Log.d(TAG, "Device addr wrong");
                        else
                        {
                            deviceInfo.setSwitchID(editSure.getText().toString());
                            SendToServer(CMD_ADD_DEVICE, null, deviceInfo, null, null, 0);
                        }
                        dialog.cancel();
                    }
                });
                break;

            default: break;
        }

        // Every type reaches this point, so each call shows exactly one dialog.
        builder.create().show();
    }

    /**
     * Keeps all area tiles in one row: each column gets the fixed tile width and the grid is as
     * wide as all tiles together. If dip2px returns 160 for the tile width and there are 3 areas,
     * the grid is 480 px wide with 3 columns.
     */
    private void SetAreaWidth()
    {
        int width = DensityUtil.dip2px(this, AREA_ITEM_WIDTH);
        // lay out all areas in a single row
        LayoutParams params = new LinearLayout.LayoutParams(
                (width * m_adapterArea.getCount()), LayoutParams.WRAP_CONTENT);
        // An explicit width lets the grid extend past the screen inside its parent layout instead
        // of wrapping into rows.
        m_gvArea.setLayoutParams(params);
        // fixed column width per area
        m_gvArea.setColumnWidth(width);
        // columns are not stretched
        m_gvArea.setStretchMode(GridView.NO_STRETCH);
        // One column per area; with no areas both the width and the column count are 0.
        m_gvArea.setNumColumns(m_adapterArea.getCount());
    }

}
