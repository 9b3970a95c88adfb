/*
 * Binds device rows from a database cursor into a row layout, showing each device's name, id, a
 * status icon and a selection marker. The constructor keeps the from and to arrays also passed to
 * SimpleCursorAdapter, and bindView reads them by fixed index, so both arrays must follow the
 * order bindView expects. The status icon combines an online flag with an arming status read from
 * the cursor.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torvania.R;

@SuppressWarnings("deprecation")
public class AdapterSelectDevice extends SimpleCursorAdapter
{
	/* VALUES Of VARIABLE
	**==============================================================================*/
	private static final String TAG = "Eavs_CmsAdapter";
	
	private LayoutInflater m_inflater;
	/**
	 * View ids by index: 0 state icon, 1 name, 2 select marker, 3 id text.
	 */
	private int[]   	   m_to;
	/**
	 * Column names by index: 0 name, 1 online state, 2 selected flag, 3 arming status, 4 id; at
	 * least five entries are needed.
	 */
	private String[]       m_from;
	private int            m_layout;

	/* CONSTRUCTION
	**==============================================================================*/
	public AdapterSelectDevice( Context context, int layout, Cursor c, String[] from, int[] to )
	{
		// The superclass gets the same mappings and the cursor; it creates the rows and moves the
		// cursor to each position before calling bindView.
		super( context, layout, c, from, to );
		
		m_from   = from;
		m_layout = layout;
		m_to     = to;
	}
	
	/* FUNCTION
	**==============================================================================*/
	@Override
	public void bindView( View view, Context context, Cursor cursor )
	{
		// The view is cast to RelativeLayout, so the row layout must have a RelativeLayout as its
		// root.
		RelativeLayout     relativeLayout = (view == null? null : (RelativeLayout)view);
	
		// Only the column index is taken for the name; the string itself is read when the name is
		// set below.
		int                index          = cursor.getColumnIndex( m_from[0] );
		int                state          = cursor.getInt( cursor.getColumnIndex( m_from[1] ) );
		int                selected       = cursor.getInt( cursor.getColumnIndex( m_from[2] ) );
		int                status         = cursor.getInt( cursor.getColumnIndex( m_from[3] ) );
		String             id             = cursor.getString( cursor.getColumnIndex( m_from[4] ) );
		
		ImageView          ivState        = (ImageView)relativeLayout.findViewById( m_to[0] );
		TextView           tvName         = (TextView)relativeLayout.findViewById(  m_to[1] );
		ImageView          ivSelect       = (ImageView)relativeLayout.findViewById( m_to[2] );
		TextView           tvID           = (TextView)relativeLayout.findViewById(  m_to[3] );
		
		tvName.setText( cursor.getString( index ) );
		tvID.setText( id );
		
		// state 1 = online; status 2 = armed, 1 = home stay
		if( state == 1 )
		{
			// Example: state 1 with status 2 shows the armed icon, status 1 the home-stay icon,
			// and any other status the plain online icon; any state other than 1 shows the offline
			// icon whatever the status.
			if( status == 2 )
			{
				ivState.setBackgroundResource( R.drawable.device_arm );
			}
			else if( status == 1 )
			{
				ivState.setBackgroundResource( R.drawable.device_home_stay );
			}			
			else
			{
				ivState.setBackgroundResource( R.drawable.device_online );
			}
		}
		else
		{
			ivState.setBackgroundResource( R.drawable.device_not_online );
		}
		
		// Only a flag of exactly 1 counts as selected; every other value shows the unselected
		// marker.
		if ( selected == 1 )
		{			
			ivSelect.setBackgroundResource( R.drawable.device_select );
		}
		else
		{
			ivSelect.setBackgroundResource( R.drawable.device_not_select );
		}
		
	}
}
