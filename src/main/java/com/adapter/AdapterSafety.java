/*
 * Supplies a fixed four-row list of safety actions, each row built from a common item layout
 * holding an icon, a text label and a background. Two static maps keyed by row position give each
 * row's normal icon and its highlighted icon. setSelect stores which row is highlighted, and
 * getView compares each position against it to choose the colours and the icon. Because the maps
 * are static, every instance shares them, and each getView call inflates a new row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterSafety extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/

	private Context        m_Context;
	private LayoutInflater m_inflater;
	/**
	 * Highlighted row index, 0 until setSelect is called, so the first row starts highlighted; any
	 * value outside 0 to 3 leaves every row plain.
	 */
	private int            m_nSelect = 0;

	/**
	 * Normal icon per row position 0 to 3; getView unboxes the lookup, so a position without an
	 * entry would throw a NullPointerException.
	 */
	public static Map<Integer, Integer> safetyStatus = new HashMap<Integer, Integer>();
	/**
	 * Icon swapped in for the highlighted row, keyed by the same positions as safetyStatus.
	 */
	public static Map<Integer, Integer> safetySelect = new HashMap<Integer, Integer>();

	/* STATIC
	**==============================================================================*/
	static
	{
		safetyStatus.put( 0, R.xml.safety_leave_defense_selector );
		safetyStatus.put( 1, R.xml.safety_home_defense_selector );
		safetyStatus.put( 2, R.xml.safety_exit_defense_selector );
		safetyStatus.put( 3, R.xml.safety_clear_alarm_selector );

		safetySelect.put( 0, R.drawable.index_safety_defense_sel );
		safetySelect.put( 1, R.drawable.index_safety_stay_sel );
		safetySelect.put( 2, R.drawable.index_safety_cancel_sel );
		safetySelect.put( 3, R.drawable.index_safety_clear_sel );
	}

	/* FUNCTION
	**==============================================================================*/

	public void setSelect( int nSelect )
	{
		// Only the index is stored and no refresh is triggered, so rows already on screen keep
		// their old look until the adapter's views are rebuilt.
		m_nSelect = nSelect;
	}

	public AdapterSafety( Context context )
	{
		m_Context  = context;
		m_inflater = LayoutInflater.from( m_Context );
	}

	@Override
	public int getCount()
	{
		// Four rows, matching the entries in both static maps and the four label branches below.
		return 4;
	}

	@Override
	public Object getItem( int position )
	{
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View       v            = m_inflater.inflate( R.layout.item_common_v, null );
		ImageView  ivIcon       = (ImageView)v.findViewById( R.id.item_icon );
		// Normal icon first; the selected branch below overwrites it for the highlighted row.
		ivIcon.setBackgroundResource( safetyStatus.get( position ) );

		TextView   tvName       = (TextView)v.findViewById( R.id.item_name );
		// Default text colour, likewise replaced with white for the highlighted row.
		tvName.setTextColor( m_Context.getResources().getColor( R.color.index_safety_text ) );


		// No branch matches a position above 3, so such a row would get no label from here.
		if ( position == 0 )
		{
			tvName.setText( "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" );
		}
		else if ( position == 1 )
		{
			tvName.setText( "\ufffd\u06bc\u04b2\ufffd\ufffd\ufffd" );
		}
		else if ( position == 2 )
		{
			tvName.setText( "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd" );
		}
		else if ( position == 3 )
		{
			tvName.setText( "\ufffd\ufffd\ufffd" );
		}

		LinearLayout linearLayout = (LinearLayout)v.findViewById( R.id.layout_item );

		// Example: after setSelect(2), row 2 gets the selected background, its icon from
		// safetySelect and white text, while rows 0, 1 and 3 get the plain background.
		if ( m_nSelect == position )
		{
			linearLayout.setBackgroundColor( m_Context.getResources().getColor( R.color.index_safety_sel_bg ) );
			ivIcon.setBackgroundResource( safetySelect.get( position ) );
			tvName.setTextColor( m_Context.getResources().getColor( R.color.white ) );
		}
		else
		{
			linearLayout.setBackgroundColor( m_Context.getResources().getColor( R.color.index_safety_bg ) );
		}

		return v;
	}
}
