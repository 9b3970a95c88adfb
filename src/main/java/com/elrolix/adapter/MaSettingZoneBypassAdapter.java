/*
 * Shows one row per zone from a list of bit-packed Integer status words. For each row it shows a
 * two-digit zone number, an alarm icon, a fault icon and either a bypass switch or a status text,
 * each chosen by testing bits of that row's word. Toggling a switch reports the row position and
 * "T" or "F" through the registered CallBackListener, while updateCheckStatus writes the 0x04 bit
 * back into the list. Rows are recycled through a ViewCache kept in each row's tag.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.SlipButton;
import com.torvania.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class MaSettingZoneBypassAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    /**
     * One status word per row; getView reads bits 0x01, 0x02 and 0x04 and the low byte, and
     * updateCheckStatus writes bit 0x04.
     */
    private List<Integer> m_listByway;
    private CallBackListener m_callBackListener;

    public MaSettingZoneBypassAdapter(Context context)
    {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);

        m_listByway = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        // Counts the live list, so a new list from updateData takes effect on the next redraw
        // without any recount.
        return m_listByway.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setCallBackListener(CallBackListener listener)
    {
        m_callBackListener = listener;
    }

    public List<Integer> getList()
    {
        // Returns the adapter's own list instance, so a caller's changes to it change what the
        // rows show.
        return m_listByway;
    }

    public void updateData(List<Integer> list)
    {
        m_listByway = list;
    }

    /**
     * Sets or clears only the 0x04 bit and does not redraw. Clearing keeps every other bit:
     * 0x1FF becomes 0x1FB.
     */
    public void updateCheckStatus(int position, boolean isCheck)
    {
        if (isCheck)
        {
            int temp = m_listByway.get(position);
            temp |= 0x04;
            m_listByway.set(position, temp);
        }
        else
        {
            int temp = m_listByway.get(position);
            temp &= ~0x04;
            m_listByway.set(position, temp);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        ViewCache viewCache;

        if (itemView == null)
        {
            itemView = m_inflater.inflate(R.layout.item_ma_simple_bypass, null);
            viewCache = new ViewCache(itemView);
            itemView.setTag(viewCache);
        }
        else
        {
            viewCache = (ViewCache) itemView.getTag();
        }

        TextView idView = viewCache.getIdView();
        // Two-digit, 1-based number: position 0 shows "01" and position 11 shows "12".
        idView.setText(String.format("%02d", position + 1));

        ImageView alarmView = viewCache.getAlarmView();
        // The alarm icon needs both low bits: 0x07 shows it, while 0x05 and 0x06 hide it.
        if ((m_listByway.get(position) & 0x03) == 0x03)
        {
            alarmView.setVisibility(View.VISIBLE);
        }
        else
        {
            alarmView.setVisibility(View.INVISIBLE);
        }

        ImageView faultView = viewCache.getFaultView();
        // The fault icon needs a low byte above 8 together with bit 0x01: 0x09 shows it, 0x08
        // fails the bit test and 0x05 fails the size test.
        if (((m_listByway.get(position) & 0xff) > 8) && ((m_listByway.get(position) & 0x01) == 0x01))
        {
            faultView.setVisibility(View.VISIBLE);
        }
        else
        {
            faultView.setVisibility(View.INVISIBLE);
        }

        TextView statusView = viewCache.getStatusView();
        SlipButton slipBtn = viewCache.getButtonView();
        // Bit 0x01 selects the switch row, and bit 0x04 sets the switch state: 0x05 shows a
        // checked switch and 0x01 an unchecked one.
        if ((m_listByway.get(position) & 0x01) == 0x01)
        {
            slipBtn.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            slipBtn.setCheck((m_listByway.get(position) & 0x04) == 0x04);
            // The button may be recycled from another row, so its tag is reset to the current
            // position and the listener reads the tag at toggle time.
            slipBtn.setTag(position);
            // Each bind installs a new listener that replaces the one from the row's previous
            // position.
            slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener()
            {
                @Override
                public void OnChanged(View view, boolean isCheck)
                {
                    int wirelessNo = (int) view.getTag();
                    if (isCheck)
                    {
                        // setCallBackListener must be called before a switch is toggled, because
                        // the listener is used directly here. The toggle only reports the position
                        // and "T" or "F"; the stored 0x04 bit changes only through
                        // updateCheckStatus.
                        m_callBackListener.onVideoCallBack(0, wirelessNo, "T");
                    }
                    else
                    {
                        m_callBackListener.onVideoCallBack(0, wirelessNo, "F");
                    }
                }
            });
        }
        else
        {
            // Rows without bit 0x01 hide the switch and show the status text instead.
            slipBtn.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    /**
     * Holds one row's root view and looks up each child view on first request, then returns the
     * stored reference on later calls.
     */
    public class ViewCache
    {
        private View baseView;
        private TextView idView;
        private ImageView alarmView;
        private ImageView faultView;
        private TextView statusView;
        private SlipButton slipBtn;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getIdView()
        {
            if (null == idView)
            {
                idView = baseView.findViewById(R.id.tv_id);
            }

            return idView;
        }

        public ImageView getAlarmView()
        {
            if (null == alarmView)
            {
                alarmView = baseView.findViewById(R.id.iv_alarm);
            }

            return alarmView;
        }

        public ImageView getFaultView()
        {
            if (null == faultView)
            {
                faultView = baseView.findViewById(R.id.iv_fault);
            }

            return faultView;
        }

        public TextView getStatusView()
        {
            if (null == statusView)
            {
                statusView = baseView.findViewById(R.id.tv_status);
            }

            return statusView;
        }

        public SlipButton getButtonView()
        {
            if (null == slipBtn)
            {
                slipBtn = baseView.findViewById(R.id.sbtn_zone_bypass);
            }

            return slipBtn;
        }
    }
}
