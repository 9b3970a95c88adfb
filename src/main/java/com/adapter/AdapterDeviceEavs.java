/*
 * Binds cursor rows of switch devices to a row with a name, a toggle button and a refresh button,
 * and reports clicks through an AdapterListener as an action code plus a switch number. The from
 * array gives the type, name, switch number and status columns in that order; the to array gives
 * the name view, toggle button and refresh button ids. A row's on or off state comes from the
 * cursor, or from the m_switch table indexed by switch number when that table is set and user_ctrl
 * is false. Each bind also records the row's switch number in a list that callers can read or
 * replace.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.database.DeviceDefined;
import com.tech.struct.StructAutoSwch;

import java.util.ArrayList;

public class AdapterDeviceEavs extends SimpleCursorAdapter {
    private final String TAG = "smart_" + getClass().getSimpleName();
    private int m_layout;
    private String[] m_from;
    private int[] m_to;
    private LayoutInflater mInflater;
    private AdapterListener m_listener;
    private StructAutoSwch.SwitchPara[] m_switch;
    /**
     * While true, bindView keeps the cursor's status instead of consulting m_switch.
     */
    private boolean user_ctrl = false;
    private ArrayList<String > device_numsArrayList;

    public AdapterDeviceEavs(Context context, int layout, Cursor c, String[] from, int[] to)
    {
        super(context, layout, c, from, to);
        m_from = from;
        m_layout = layout;
        m_to = to;
        device_numsArrayList = new ArrayList<>();
    }

    public boolean isUser_ctrl() {
        return user_ctrl;
    }

    public void setUser_ctrl(boolean user_ctrl) {
        this.user_ctrl = user_ctrl;
    }

    public ArrayList<String> getDevice_numsArrayList() {
        return device_numsArrayList;
    }

    public void setDevice_numsArrayList(ArrayList<String> device_numsArrayList) {
        this.device_numsArrayList = device_numsArrayList;
    }

    public void setListener(AdapterListener listener) {
		m_listener = listener;
	}
	
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        LinearLayout layout = (LinearLayout) view;
        if  (view == null)
        {
            layout = (LinearLayout) mInflater.inflate(m_layout, null);
        }
        TextView nameTextView = (TextView)layout.findViewById(m_to[0]);
        Button imageButton = (Button)layout.findViewById(m_to[1]);
        Button imageRefreshButton = (Button)layout.findViewById(m_to[2]);

        int type= cursor.getInt(cursor.getColumnIndex(m_from[0]));
        String name= cursor.getString(cursor.getColumnIndex(m_from[1]));
        int nSwitch = cursor.getInt(cursor.getColumnIndex(m_from[2]));
        int nStatus = cursor.getInt(cursor.getColumnIndex(m_from[3]));
        // Appended on every bind, so a row that is bound again adds its switch number again.
        device_numsArrayList.add(nSwitch+"");
        Log.e("device_numsArrayList.add", user_ctrl+":"+nStatus);

        // Unless the user is controlling, the switch table's status replaces the stored one
        if(!user_ctrl){
            if(m_switch != null){
                // nSwitch must be a valid index into m_switch.
                nStatus = m_switch[nSwitch].getStatus();
                Log.e("status", nSwitch+":"+nStatus);
            }
        }
        // The switch number travels in the view tag, so the click handler reads it back from the
        // clicked view.
        imageRefreshButton.setTag(nSwitch);
        imageRefreshButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                int nSwch = (Integer)v.getTag();
                Log.d(TAG, "Refresh switch = " + nSwch);
                if (m_listener != null) {
                    // Action code 2 asks the listener to refresh this switch.
                    m_listener.onAdapterCallBack(2, nSwch);
                }
            }

        });

        
        imageButton.setTag(nSwitch);
        
        // Only status 1 counts as on; the selected flag mirrors the drawn state so that a click
        // can tell which way to toggle.
        if (nStatus == 1)
        {
            imageButton.setSelected(true);
            imageButton.setBackgroundResource(DeviceDefined.DeviceOn.get(type));
        }
        else
        {
            imageButton.setSelected(false);
            imageButton.setBackgroundResource(DeviceDefined.DeviceOff.get(type));
        }
        imageButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                int nSwch = (Integer)v.getTag();
                Log.d(TAG, "Ctrl switch = " + nSwch);
                Boolean bStatus = v.isSelected();
                if (m_listener != null) {
                    // Example: a row drawn on (status 1, selected) sends code 0 when clicked, and
                    // an off row sends code 1.
                    if (bStatus) {
                        m_listener.onAdapterCallBack(0, nSwch);
                    } else {
                        m_listener.onAdapterCallBack(1, nSwch);
                    }
                }
            }
            
        });
        
        nameTextView.setText(name);
    }
}
