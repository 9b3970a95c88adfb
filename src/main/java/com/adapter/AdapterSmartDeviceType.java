/*
 * Lists device types from the DeviceText and DeviceIcon resources, leaving out entry 0 of each.
 * Row p shows text and icon entry p + 1, and the count is one less than the number of texts, so
 * entries 1 to the end each appear once.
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

public class AdapterSmartDeviceType extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/
	private Context        m_Context;
	private LayoutInflater m_inflater;

	/**
	 * Names read from DeviceText; its length sets the row count.
	 */
	private String[]       m_strAreaText;
	private int[]          m_iconIds;

	/* FUNCTION
	**==============================================================================*/
	public AdapterSmartDeviceType( Context context )
	{
		m_Context    = context;
		m_inflater   = LayoutInflater.from( m_Context );

		m_strAreaText = this.m_Context.getResources().getStringArray( R.array.DeviceText );

		TypedArray iconArray = context.getResources().obtainTypedArray( R.array.DeviceIcon );
		this.m_iconIds       = new int[iconArray.length()];

		for ( int i = 0; i < iconArray.length(); i++ )
		{
			this.m_iconIds[i] = iconArray.getResourceId( i, 0 );
		}

		// The ids are copied before recycling because the TypedArray must not be read after
		// recycle.
		iconArray.recycle();
	}

	@Override
	public int getCount()
	{
		// Example: 5 texts give 4 rows, with positions 0 to 3 showing entries 1 to 4.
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
		View       v        = m_inflater.inflate( R.layout.item_area, null );
		ImageView  ivIcon   = (ImageView)v.findViewById( R.id.item_icon );
		// DeviceIcon needs at least as many entries as DeviceText, since this index runs up to the
		// last text entry.
		ivIcon.setImageResource( m_iconIds[position + 1] );

		TextView   tvName   = (TextView)v.findViewById( R.id.item_name );
		tvName.setText( m_strAreaText[position + 1] );

		return v;
	}
}
