/*
 * Lists the caller's devices, each row with a name, a type icon and control buttons whose presses
 * are reported to an AdapterSmartListener. Each of the four buttons and the row layout carries its
 * list position as a tag. Their handlers read the tag back and call onAdapterCallBack with that
 * position, a control code and a long-press flag. Type 4 rows keep the two extra control buttons
 * and hide the open button, while other types hide the extra ones. Both icon tables are loaded
 * from the DeviceIcon array in the constructor.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructDevice;

import java.util.List;

public class AdapterSmartDevice extends BaseAdapter
{
	/* VALUE Of Variable
	**==============================================================================*/
	private Context            m_Context;
	private LayoutInflater     m_inflater;

	/**
	 * Indexed by device type; getView picks each row icon from this table.
	 */
	private int[]              m_iconSelIds;
	private int[]              m_iconIds;

	private List<StructDevice> m_listDevice;
	/**
	 * Click handlers call it directly, so it must be non-null before any button is pressed; only
	 * the long-press handler tolerates null.
	 */
	private AdapterSmartListener m_listener;
	/* FUNCTION
	**==============================================================================*/
	public AdapterSmartDevice( Context context, List<StructDevice> listDevice, AdapterSmartListener listener )
	{
		m_Context  = context;
		m_inflater = LayoutInflater.from( m_Context );

		m_listDevice = listDevice;
		m_listener = listener;

		TypedArray iconSelArray = context.getResources().obtainTypedArray( R.array.DeviceIcon );
		this.m_iconSelIds       = new int[iconSelArray.length()];

		for ( int i = 0; i < iconSelArray.length(); i++ )
		{
			this.m_iconSelIds[i] = iconSelArray.getResourceId( i, 0 );
		}

		iconSelArray.recycle();

		TypedArray iconArray = context.getResources().obtainTypedArray( R.array.DeviceIcon );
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
		return m_listDevice.size();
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
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		View       v        = m_inflater.inflate( R.layout.item_smart_device, null );
		TextView   tvName   = (TextView)v.findViewById( R.id.tv_name );
		ImageView  ivIcon   = (ImageView)v.findViewById( R.id.iv_icon );

		tvName.setText( m_listDevice.get( position ).getName() );
		// The device type indexes the icon table, so it must be below the DeviceIcon array length.
		ivIcon.setImageResource( m_iconSelIds[m_listDevice.get( position ).getType()] );

		// callback arguments: position, control (0 open, 1 close, 2 ctrl1, 3 ctrl2), long click flag
		Button btnOpen = (Button)v.findViewById( R.id.btn_open );
		// Handlers read the position from the tag of the view they receive, not from the enclosing
		// variable.
		btnOpen.setTag( position );
		btnOpen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				int position = (Integer)v.getTag();
				// Example: pressing open on the third row calls onAdapterCallBack(2, 0, 0).
				m_listener.onAdapterCallBack( position, 0, 0 );
			}
		});

		Button btnClose = (Button)v.findViewById( R.id.btn_close );
		btnClose.setTag( position );
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				int position = (Integer)v.getTag();
				m_listener.onAdapterCallBack( position, 1, 0 );
			}
		});
		Button btnCtrl1 = (Button)v.findViewById( R.id.btn_ctrl1 );
		btnCtrl1.setTag( position );
		btnCtrl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				m_listener.onAdapterCallBack( position, 2, 0 );
			}
		});
		Button btnCtrl2 = (Button)v.findViewById( R.id.btn_ctrl2 );
		btnCtrl2.setTag( position );
		btnCtrl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				m_listener.onAdapterCallBack( position, 3, 0 );
			}
		});

		// Example: a type 4 device shows close, ctrl1 and ctrl2, while a device of type 2 shows
		// open and close.
		if (m_listDevice.get( position ).getType() != 4) {
			btnCtrl1.setVisibility(View.GONE);
			btnCtrl2.setVisibility(View.GONE);
		} else {
			btnOpen.setVisibility(View.GONE);
		}

		LinearLayout linearLayout = (LinearLayout)v.findViewById( R.id.layout_smart_device );
		linearLayout.setTag( position );
		linearLayout.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				int position = (Integer)view.getTag();
				// A long press reports control code 0 with flag 1, so the listener tells it apart
				// from an open press only by the third argument.
				if ( m_listener != null )
				{
					m_listener.onAdapterCallBack( position , 0, 1 );
				}
				// Returning true consumes the long press, so no ordinary click follows from the
				// same touch.
				return true;
			}
		});
		return v;
	}
}
