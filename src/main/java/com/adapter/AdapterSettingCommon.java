/*
 * Builds a settings menu whose length and labels depend on the type passed to the constructor.
 * Only TYPE_SETTING sets a row count, giving two rows whose content text is the alarm or the CMS
 * setting string. The other types leave the count at zero, so the list shows nothing.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvania.R;

public class AdapterSettingCommon extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/
	private Context        m_Context;
	private LayoutInflater m_inflater;	
	/**
	 * Stays 0 unless the constructor recognises the type.
	 */
	private int            m_nCount = 0;
	private int            m_nType  = TYPE_SETTING;
	
	public final static int TYPE_SETTING = 0;
	public final static int TYPE_ALARM   = 1;
	public final static int TYPE_CMS     = 2;
	
	/* FUNCTION
	**==============================================================================*/
	public AdapterSettingCommon( Context context, int type )
	{
		m_Context  = context;
		m_inflater = LayoutInflater.from( m_Context );
		
		m_nType = type;
		
		// The type is fixed at construction and has no setter, so switching menus means creating a
		// new adapter.
		if ( m_nType == TYPE_SETTING )
		{
			m_nCount = 2;			
		}
	}
	
	@Override
	public int getCount()
	{
		return m_nCount;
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
		View       v         = m_inflater.inflate( R.layout.item_setting_common, null );		
		TextView   tvOption  = (TextView)v.findViewById( R.id.tv_option );
		TextView   tvContent = (TextView)v.findViewById( R.id.tv_content );
		
		if ( m_nType == TYPE_SETTING )
		{
			// Position 0 gets the alarm label; the other position gets the CMS label.
			if ( position == 0 )
			{
				tvContent.setText( m_Context.getString( R.string.setting_alarm ) );
			}
			else
			{
				tvContent.setText( m_Context.getString( R.string.setting_cms ) );
			}
		}		
		
		return v;
	}
}
