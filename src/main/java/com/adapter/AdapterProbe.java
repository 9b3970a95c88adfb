/*
 * Binds probe rows from a cursor for the defence centre, giving each row a type icon and a name.
 * bindView reads the columns named by the first two entries of from and writes into the views
 * named by the first two entries of to. Both arrays therefore need at least two entries in that
 * order: type column then name column, and image view then text view.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能  布防中心—探头显示adapter
 */
public class AdapterProbe extends SimpleCursorAdapter {
    private final String TAG = "smart_" + getClass().getSimpleName();

    private LayoutInflater mInflater;

    private String[] m_from;
    private int[] m_to;
    private int m_layout;

    /**
     * Public and static, so every instance and any other class share this single map from probe
     * type to drawable; its keys are types 1 to 6.
     */
    public static Map<Integer, Integer> m_mapType = new HashMap<Integer, Integer>();

    static {
        m_mapType.put(1, R.drawable.probe_door);
        m_mapType.put(2, R.drawable.probe_body);
        m_mapType.put(3, R.drawable.probe_gas);
        m_mapType.put(4, R.drawable.probe_ray);
        m_mapType.put(5, R.drawable.probe_smoke);
        m_mapType.put(6, R.drawable.probe_remote);
    }

    private AdapterListener m_listener;

    public void setListener(AdapterListener listener) {
        m_listener = listener;
    }

    public AdapterProbe(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);

        // Kept because bindView does the binding itself instead of relying on
        // SimpleCursorAdapter's default column-to-view mapping.
        m_from = from;
        m_layout = layout;
        m_to = to;
    }

    @Override
    public void bindView(View arg0, Context arg1, Cursor arg2) {
        LinearLayout fatherView;
        if (arg0 == null)
            fatherView = (LinearLayout) mInflater.inflate(m_layout, null);
        else
            fatherView = (LinearLayout) arg0;

        // Column indexes are looked up by name on every bind.
        int typeId = arg2.getInt(arg2.getColumnIndex(m_from[0]));

        String strAreaName = arg2.getString(arg2.getColumnIndex(m_from[1]));

        ImageView pProbeType = (ImageView) fatherView.findViewById(m_to[0]);
        TextView pProbeName = (TextView) fatherView.findViewById(m_to[1]);

        // only types with an icon in m_mapType
        if (typeId <= 6 && typeId > 0) {
            // The range check matches the map keys, so get never returns null here; for example,
            // type 3 shows probe_gas.
            pProbeType.setImageResource(m_mapType.get(typeId));
        } else {
            // Clearing the drawable matters when a recycled row showed a probe icon before.
            pProbeType.setImageDrawable(null);
        }

        pProbeName.setText(strAreaName);
    }
}
