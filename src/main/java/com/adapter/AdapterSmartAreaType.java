/*
 * Lists area types from the AreaText and AreaIcon resources, offset by one from the list position.
 * Each row also gets a background selector from a static map keyed by the position modulo 8, so
 * the colours repeat every eight rows. Each getView call inflates a new row.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterSmartAreaType extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/
	private Context        m_Context;
	private LayoutInflater m_inflater;

	private String[]       m_strAreaText;
	private int[]          m_iconIds;
	/**
	 * Static and shared by all instances; keys 6 to 8 repeat the selectors of 0 to 2, and getView
	 * only reaches keys 0 to 7 because of the modulo.
	 */
	public static Map<Integer, Integer> moduleColor = new HashMap<Integer, Integer>();

	static
	{
		moduleColor.put( 0, R.xml.index_module_area_selector    );
		moduleColor.put( 1, R.xml.index_module_center_selector   );
		moduleColor.put( 2, R.xml.index_module_scene_selector   );
		moduleColor.put( 3, R.xml.index_module_timer_selector   );
		moduleColor.put( 4, R.xml.index_module_setting_selector );
		moduleColor.put( 5, R.xml.index_module_help_selector );
		moduleColor.put( 6, R.xml.index_module_area_selector    );
		moduleColor.put( 7, R.xml.index_module_center_selector   );
		moduleColor.put( 8, R.xml.index_module_scene_selector   );
	}

	/* FUNCTION
	**==============================================================================*/
	public AdapterSmartAreaType( Context context )
	{
		m_Context    = context;
		m_inflater   = LayoutInflater.from( m_Context );

		// The count is derived from this array, so AreaIcon must be at least as long for every row
		// to find an icon.
		m_strAreaText = this.m_Context.getResources().getStringArray( R.array.AreaText );

		TypedArray iconArray = context.getResources().obtainTypedArray( R.array.AreaIcon );
		this.m_iconIds       = new int[iconArray.length()];

		for ( int i = 0; i < iconArray.length(); i++ )
		{
			this.m_iconIds[i] = iconArray.getResourceId( i, 0 );
		}

		iconArray.recycle();
	}

	@Override
	public int getCount()
	{
		// One fewer than the text entries because position p shows entry p + 1; with 7 texts there
		// are 6 rows, positions 0 to 5 showing entries 1 to 6.
		return m_strAreaText.length - 1;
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
		// entry 0 of the icon and text arrays is not listed
		View       v        = m_inflater.inflate( R.layout.item_area, null );
		ImageView  ivIcon   = (ImageView)v.findViewById( R.id.item_icon );
		ivIcon.setImageResource( m_iconIds[position + 1] );
		// Example: position 9 gives 9 % 8 = 1, the centre selector, the same as position 1.
		ivIcon.setBackgroundResource( moduleColor.get( position % 8 ) );

		TextView   tvName   = (TextView)v.findViewById( R.id.item_name );
		tvName.setText( m_strAreaText[position + 1] );

		return v;
	}
}
