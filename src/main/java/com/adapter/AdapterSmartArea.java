/*
 * Shows a caller-supplied list of areas, each row with the area's name and an icon chosen by the
 * area's type. The constructor loads two icon tables from array resources, one for the highlighted
 * area and one for the rest. setPos records the highlighted list position, getView uses it to pick
 * the table, and getCurrentAreaNo turns it into that entry's area number. The list object is kept,
 * not copied, so later changes by the caller affect getCount and getView.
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
import com.tech.struct.StructArea;

import java.util.List;

public class AdapterSmartArea extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/
	private Context        m_Context;
	private LayoutInflater m_inflater;	

	/**
	 * Resource ids indexed by area type, read from AreaIconSel; an entry that is not a resource
	 * becomes 0.
	 */
	private int[]          m_iconSelIds;
	private int[]          m_iconIds;
	
	private List<StructArea> m_listArea;
	/**
	 * List position of the highlighted area, not an area number; it defaults to the first entry.
	 */
	private int              m_s32AreaPos = 0;
 
	/* FUNCTION
	**==============================================================================*/
	public void setPos( int s32Pos )
	{
		// No bounds check here; getCurrentAreaNo and getView later index the list with this value.
		m_s32AreaPos = s32Pos;
	}
	
	public AdapterSmartArea( Context context, List<StructArea> listArea )
	{
		m_Context  = context;
		m_inflater = LayoutInflater.from( m_Context );
		
		m_listArea = listArea;
		
		TypedArray iconSelArray = context.getResources().obtainTypedArray( R.array.AreaIconSel );
		this.m_iconSelIds       = new int[iconSelArray.length()];
		
		for ( int i = 0; i < iconSelArray.length(); i++ )
		{
			this.m_iconSelIds[i] = iconSelArray.getResourceId( i, 0 );
		}
		
		// Recycling hands the TypedArray back to the resources, so it is done only after the ids
		// are copied into a plain int array.
		iconSelArray.recycle();
		
		TypedArray iconArray = context.getResources().obtainTypedArray( R.array.AreaIcon );
		this.m_iconIds       = new int[iconArray.length()];
		
		for ( int i = 0; i < iconArray.length(); i++ )
		{
			this.m_iconIds[i] = iconArray.getResourceId( i, 0 );
		}
		
		iconArray.recycle();
	}
	
	public int getCurrentAreaNo()
	{
		// An empty list returns -1 instead of reading an entry, since there is no area to report.
		if ( m_listArea.size() == 0 )
		{
			return -1;
		}
		else
		{
			// Example: with areas numbered 5, 9 and 12 and setPos(1), this returns 9.
			return m_listArea.get( m_s32AreaPos ).getAreaNo();
		}
	}
	
	@Override
	public int getCount()
	{
		return m_listArea.size();
	}

	@Override
	public Object getItem( int position )
	{
		// Positions past the end give null instead of an exception.
		if ( position < m_listArea.size() )
		{
			return m_listArea.get( position );
		}
		else
		{
			return null;
		}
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
		TextView   tvName   = (TextView)v.findViewById( R.id.item_name );
		ImageView  ivIcon   = (ImageView)v.findViewById( R.id.item_icon );
		
		tvName.setText( m_listArea.get( position ).getName() );
		
		if ( position == m_s32AreaPos )
		{
			// The area type is the index into the icon table, so every type must be below the
			// table's length.
			ivIcon.setImageResource( m_iconSelIds[m_listArea.get( position ).getType()] );
		}
		else
		{
			ivIcon.setImageResource( m_iconIds[m_listArea.get( position ).getType()] );
		}

		return v;
	}
}
