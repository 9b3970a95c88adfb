/*
 * Binds a list of log records to list rows, one row per record, showing a 1-based row number, a
 * reformatted timestamp, an event text and a zone number. The event text is looked up in
 * AlarmDefined.ALARM and shown as a string resource when the map has the key; otherwise the raw
 * event string is shown. The row count is cached, so a call to updateData must be followed by
 * notifyDataSetChanged before the new list's size is used. Rows are recycled through a ViewCache
 * stored in each row's tag.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.database.AlarmDefined;
import com.torvania.R;
import com.tech.struct.StructLogEvent;

import java.util.ArrayList;
import java.util.List;

public class MaLogAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    private List<StructLogEvent.StructSingleLog> m_list;
    /**
     * Cached row count, set only in the constructor and in notifyDataSetChanged; getCount returns
     * this value rather than the live list size.
     */
    private int m_size;

    public MaLogAdapter (Context context, List<StructLogEvent.StructSingleLog> list)
    {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        if (null != list)
        {
            m_list = list;
        }
        else
        {
            m_list = new ArrayList<>();
        }

        m_size = m_list.size();
    }

    @Override
    public int getCount()
    {
        return m_size;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position index rather than the log record, so callers must read the record
        // from their own list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void updateData(List<StructLogEvent.StructSingleLog> list)
    {
        // Swaps the list without recounting; the list must be non-null, because the next
        // notifyDataSetChanged calls size() on it.
        m_list = list;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Recounts before the base class notifies observers, so the list view reads the new count
        // when it asks getCount during its refresh.
        m_size = m_list.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        ViewCache viewCache;
        // A fresh row gets a ViewCache in its tag, and a recycled row reuses that cache, so
        // findViewById runs once per row view.
        if (itemView == null)
        {
            itemView = m_inflater.inflate(R.layout.item_system_logs, null);

            viewCache = new ViewCache(itemView);
            itemView.setTag(viewCache);
        }
        else
        {
            viewCache = (ViewCache) itemView.getTag();
        }

        // Shows a 1-based index: position 0 shows "1".
        viewCache.getLogIdView().setText(String.valueOf(position + 1));

        String logTime = formatDateTime(m_list.get(position).get_logTime());
        viewCache.getLogTimeView().setText(logTime);

        TextView logEventView = viewCache.getLogEventView();
        try
        {
            String key = m_list.get(position).get_logEvent();
            // Both null checks come before the unboxing on the next line, so an unmapped key never
            // unboxes a null Integer; a mapped value is used as a string resource id.
            if (null != key && null != AlarmDefined.ALARM.get(key))
            {
                int value = AlarmDefined.ALARM.get(key);
                logEventView.setText(m_context.getString(value));
            }
            else
            {
                // Event codes missing from the map are shown exactly as stored.
                logEventView.setText(m_list.get(position).get_logEvent());
            }
        }
        catch (Exception e)
        {
            // Any failure in the lookup is only printed, and the row still gets its zone text and
            // is returned.
            e.printStackTrace();
        }

        viewCache.getLogZoneView().setText(String.valueOf(m_list.get(position).get_logZone()));

        return itemView;
    }

    /**
     * Reformats "yyyy.MM.dd.HH.mm.ss" (14 digits plus 5 dots, 19 characters) into "yyyy-MM-dd
     * HH:mm:ss".
     */
    private String formatDateTime(String strTime)
    {
        // input format: yyyy.MM.dd.HH.mm.ss
        if (null != strTime && strTime.length() == 19)
        {
            // split takes a regex, so the dot is escaped to split on a literal dot.
            String[] result = strTime.split("\\.");

            StringBuilder sb = new StringBuilder();

            // A 19-character string that does not split into exactly six fields falls through and
            // is returned unchanged.
            if (result.length == 6)
            {
                sb.append(result[0] + "-");
                sb.append(result[1] + "-");
                sb.append(result[2] + " ");
                sb.append(result[3] + ":");
                sb.append(result[4] + ":");
                sb.append(result[5]);
                return sb.toString();
            }
        }

        // Null input, input of any other length and input that does not split into six fields are
        // all returned as given.
        return strTime;
    }

    /**
     * Holds one row's root view and looks up each TextView on first request, then returns the
     * stored reference on later calls.
     */
    public class ViewCache
    {
        private View baseView;
        private TextView tvLogId;
        private TextView tvLogTime;
        private TextView tvLogEvent;
        private TextView tvLogZone;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getLogIdView()
        {
            if (null == tvLogId)
            {
                tvLogId = baseView.findViewById(R.id.tv_log_id);
            }

            return tvLogId;
        }

        public TextView getLogTimeView()
        {
            if (null == tvLogTime)
            {
                tvLogTime = baseView.findViewById(R.id.tv_log_time);
            }

            return tvLogTime;
        }

        public TextView getLogEventView()
        {
            if (null == tvLogEvent)
            {
                tvLogEvent = baseView.findViewById(R.id.tv_log_event);
            }

            return tvLogEvent;
        }

        public TextView getLogZoneView()
        {
            if (null == tvLogZone)
            {
                tvLogZone = baseView.findViewById(R.id.tv_log_zone);
            }

            return tvLogZone;
        }
    }
}
