/*
 * Lists scenes whose names come from the Scene string array resource, pairing each row with an
 * icon from a position-keyed map filled in the constructor. The row count follows the string
 * array, so the icon map needs an entry for every index the array has; it covers positions 0 to 8.
 * Each getView call inflates a new row and fills its icon and name by position.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterScene extends BaseAdapter
{
	/* VALUES Of VARIABLE
	**==============================================================================*/
	private final String   TAG = "smart_" + getClass().getSimpleName();
	
	private Context        m_Context;
	private LayoutInflater m_inflater;
	private String[]       m_arrayName;
	
	/**
	 * Public, so callers can read or replace the icon for a position; getView looks each row's
	 * icon up here.
	 */
	public Map<Integer, Integer> m_mapIcon;
	
	/* CONSTRUCTION
	**==============================================================================*/	
	public AdapterScene( Context context )
	{
		this.m_Context   = context;
		this.m_inflater  = LayoutInflater.from( this.m_Context );
		
		// Read once here; getCount and getView both use this array, so its length sets how many
		// rows appear.
		this.m_arrayName = this.m_Context.getResources().getStringArray( R.array.Scene );
		
		// Must run in the constructor because getView reads m_mapIcon without a null check.
		initIcon();
	}
	
	/* FUNCTION
	**==============================================================================*/	
	private void initIcon()
	{
		m_mapIcon = new HashMap<Integer, Integer>();
		
		m_mapIcon.put( 0, R.drawable.scene_eat   );		
		m_mapIcon.put( 1, R.drawable.scene_home  );
		m_mapIcon.put( 2, R.drawable.scene_morning );
		m_mapIcon.put( 3, R.drawable.scene_movie );
		m_mapIcon.put( 4, R.drawable.scene_music );
		m_mapIcon.put( 5, R.drawable.scene_night );
		m_mapIcon.put( 6, R.drawable.scene_out   );
		m_mapIcon.put( 7, R.drawable.scene_sleep );
		m_mapIcon.put( 8, R.drawable.scene_tea   );
	}
	
	@Override
	public int getCount()
	{
		Log.d( TAG, "getCount() = " + m_arrayName.length );		
		return m_arrayName.length;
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
		ImageView  ivIcon       = (ImageView)v.findViewById( R.id.iv_icon );
		TextView   tvName       = (TextView)v.findViewById( R.id.tv_name );
		
		// The Integer from the map is unboxed here, so a position without an icon entry throws a
		// NullPointerException.
		ivIcon.setBackgroundResource( m_mapIcon.get( position ) );
		
		tvName.setText( m_arrayName[position] );
		
		return v;
	}
}
