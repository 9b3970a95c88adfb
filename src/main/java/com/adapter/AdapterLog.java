/*
 * Shows a list of EventLog entries, one row each, with a number starting at 1, the time followed
 * by where the operation came from, and an event text. The event text is chosen by event type:
 * types 65, 79 and 83 look up a string resource id in AlarmDefined.ALARM, OPER_EVENT and
 * SYS_EVENT. If that lookup throws, the row falls back to an error string.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.database.AlarmDefined;
import com.torvania.R;
import com.network.EventLog;

import java.util.List;

/**
 * 功能  日志显示adapter
 */
public class AdapterLog extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * getView after notifyDataSetChanged.
     */
    List<EventLog> m_arrayEventLogs;

    public AdapterLog(Context context, List<EventLog> arrayEventLogs) {
        m_Context = context;

        m_inflater = LayoutInflater.from(this.m_Context);

        m_arrayEventLogs = arrayEventLogs;
    }

    @Override
    public int getCount() {
        return m_arrayEventLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View vAreaInfo = m_inflater.inflate(R.layout.item_log, null);

        TextView tvNum = (TextView) vAreaInfo.findViewById(R.id.tv_num);
        TextView tvTime = (TextView) vAreaInfo.findViewById(R.id.tv_time);
        TextView tvEvent = (TextView) vAreaInfo.findViewById(R.id.tv_content);

        // Rows are numbered from 1, so position 0 shows "1".
        tvNum.setText(position + 1 + "");

        // 0: local, 1: remote, otherwise CMS
        if (m_arrayEventLogs.get(position).getOperMode() == 0) {
            // The time and the source label share one line, joined by a fixed run of spaces.
            String operTime = m_arrayEventLogs.get(position).getTime() + "        " + m_Context.getString(R.string.log_local);
            tvTime.setText(operTime);
        } else if (m_arrayEventLogs.get(position).getOperMode() == 1) {
            String operTime = m_arrayEventLogs.get(position).getTime() + "        " + m_Context.getString(R.string.log_remote);
            tvTime.setText(operTime);
        } else {
            String operTime = m_arrayEventLogs.get(position).getTime() + "        " + m_Context.getString(R.string.log_cms);
            tvTime.setText(operTime);
        }

        if (m_arrayEventLogs.get(position).getEventType() == 65) {
            int iKey;
            // Any exception during the lookup, whether from the map or from a null sub-event, is
            // printed and replaced by R.string.alarm_wrong, so one bad entry does not stop the
            // list.
            try {
                iKey = AlarmDefined.ALARM.get(m_arrayEventLogs.get(position).getUserAlarmEvent().getAlarmStatus());
            } catch (Exception e) {
                e.printStackTrace();
                iKey = R.string.alarm_wrong;
            }
            tvEvent.setText(m_Context.getString(iKey));
        } else if (m_arrayEventLogs.get(position).getEventType() == 79) {
            int iKey;
            try {
                iKey = AlarmDefined.OPER_EVENT.get(m_arrayEventLogs.get(position).getUserOperEvent().getOperCode());
            } catch (Exception e) {
                e.printStackTrace();
                iKey = R.string.open_event_wrong;
            }
            // getOperator is called outside the try, so the fallback covers only the code lookup;
            // the operator name is placed before the event text.
            tvEvent.setText(m_arrayEventLogs.get(position).getUserOperEvent().getOperator() + "  " + m_Context.getString(iKey));
        } else if (m_arrayEventLogs.get(position).getEventType() == 83) {
            int iKey;
            try {
                iKey = AlarmDefined.SYS_EVENT.get(m_arrayEventLogs.get(position).getUserSystemEvent().getSystemCode());
            } catch (Exception e) {
                e.printStackTrace();
                iKey = R.string.sys_event_wrong;
            }
            tvEvent.setText(m_Context.getString(iKey));
        }

        // For any other event type the content view keeps whatever text the layout gives it.
        return vAreaInfo;
    }

}
