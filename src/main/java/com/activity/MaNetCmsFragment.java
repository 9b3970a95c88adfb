/*
 * Shows and edits the central-server connection settings held by an EavsNetworkPara: a main and
 * backup domain and port, a device id, a password, a heartbeat number and an on/off switch.
 * setEavsNetworkPara must be called before the view is created, because onCreateView loads the
 * focus-center record through InitCmsSettingInfo. Edits go into working maps keyed by view id and
 * are shown at once in the matching TextView. The record itself does not change until savePara
 * copies the map values back into it and sets a change bit.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.SlipButton;
import com.android.ViewUtil;
import com.torvania.R;
import com.network.EavsNetworkPara;

import java.util.HashMap;
import java.util.Map;

public class MaNetCmsFragment extends Fragment{

	private final String TAG = "smart_"+this.getClass().getSimpleName();
	
	/**
	 * Set from outside by setEavsNetworkPara and null until then; InitCmsSettingInfo and savePara
	 * both dereference it.
	 */
	private EavsNetworkPara m_EavsNetworkPara;
	
	/**
	 * Maps each row's layout id to the string resource used as that row's edit dialog caption.
	 */
	public	Map<Integer, Integer> 	m_mapName;
	/**
	 * Working copies of the text settings, keyed by row layout id; the dialogs edit them and
	 * savePara reads them back.
	 */
	public	Map<Integer, String>	m_mapString;
	/**
	 * Maps a row's layout id to an index in m_arrayTextView, so a clicked row can find the
	 * TextView that shows its value; for example, layout_port gives 1, which is tv_port.
	 */
	public	Map<Integer, Integer>	m_mapText;
	/**
	 * Working copies of the numeric settings, keyed by the port and heartbeat row ids and by the
	 * switch id sbtn_platformSw.
	 */
	public	Map<Integer, Integer>	m_mapNum;
	
	//--------服务器网络参数-------
	EavsNetworkPara.TypeFocusCenterPara m_TypeFocusCenterPara;
		
	/**
	 * Value display fields, reached only through the indexes in m_mapText.
	 */
	TextView[]		m_arrayTextView;
	SlipButton[]	m_arraySbtn;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fregment_ma_net_cms, container, false);
		
		// Loads the current settings as well as wiring the widgets, so m_EavsNetworkPara must
		// already be set at this point.
		InitCmsSettingInfo(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}
	
	//初始化cms地址信息
	void InitCmsSettingInfo(View view){
		/* 初始化名称内容 */
		m_mapName = new HashMap<Integer, Integer>();
		// Each call builds fresh maps and reloads them from the record, so creating the view again
		// drops any edits not yet passed to savePara.
		m_mapNum = new HashMap<Integer, Integer>();
		m_mapString = new HashMap<Integer, String>();
		m_mapText = new HashMap<Integer, Integer>();
		
		// These keys are the row ids that the click listener passes to CreatDialog as iTag.
		m_mapName.put(R.id.layout_domain, 	R.string.setting_cms_domain);
		m_mapName.put(R.id.layout_port, 	R.string.setting_cms_port);
		m_mapName.put(R.id.layout_domainSub, 	R.string.setting_cms_backup_domain);
		m_mapName.put(R.id.layout_portSub, 	R.string.setting_cms_backup_port);
		m_mapName.put(R.id.layout_deviceId, 	R.string.setting_cms_device_id);
		m_mapName.put(R.id.layout_password, 	R.string.setting_cms_password);
		m_mapName.put(R.id.layout_heartbeat, 	R.string.setting_cms_heartbeat);

		/* 初始化内容 */
		m_arrayTextView = new TextView[7];
		// The array slot numbers here must match the indexes put into m_mapText below, or a row
		// would update another row's display.
		m_arrayTextView[0] = (TextView) view.findViewById(R.id.tv_domain);
		m_arrayTextView[1] = (TextView) view.findViewById(R.id.tv_port);
		m_arrayTextView[2] = (TextView) view.findViewById(R.id.tv_domainSub);
		m_arrayTextView[3] = (TextView) view.findViewById(R.id.tv_portSub);
		m_arrayTextView[4] = (TextView) view.findViewById(R.id.tv_deviceId);
		m_arrayTextView[5] = (TextView) view.findViewById(R.id.tv_password);
		m_arrayTextView[6] = (TextView) view.findViewById(R.id.tv_heartbeat);
		
		m_mapText.put(R.id.layout_domain, 	0);
		m_mapText.put(R.id.layout_port, 	1);
		m_mapText.put(R.id.layout_domainSub,2);
		m_mapText.put(R.id.layout_portSub, 	3);
		m_mapText.put(R.id.layout_deviceId, 4);
		m_mapText.put(R.id.layout_password, 	5);
		m_mapText.put(R.id.layout_heartbeat, 	6);
		
		/* 设置监听器 */
		ViewUtil.setViewListener( view, R.id.layout_domain, m_clickListener );
		// Every editable row shares one listener, which tells the rows apart by view id.
		ViewUtil.setViewListener( view, R.id.layout_port, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_domainSub, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_portSub, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_deviceId, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_password, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_heartbeat, m_clickListener );

		m_arraySbtn = new SlipButton[2];
		m_arraySbtn[0] = (SlipButton) view.findViewById(R.id.sbtn_platformSw);
		// The switch listener stores 1 or 0 under this switch's own id, which is the key savePara
		// reads.
		m_arraySbtn[0].SetOnChangedListener(m_changedListener);
		
		//-------------------------服务器网络参数
		m_TypeFocusCenterPara = m_EavsNetworkPara.getFocusCenter();
		// The record's current values seed both the dialogs and savePara, so a save with no edits
		// writes the same values back.
		m_mapNum.put(R.id.sbtn_platformSw, m_TypeFocusCenterPara.getFocusSw());

		m_mapString.put(R.id.layout_domain, m_TypeFocusCenterPara.getMainRegDomain());
		m_mapNum.put(R.id.layout_port, m_TypeFocusCenterPara.getMainRegPort());

		m_mapString.put(R.id.layout_domainSub, m_TypeFocusCenterPara.getSubRegDomain());
		m_mapNum.put(R.id.layout_portSub, m_TypeFocusCenterPara.getSubRegPort());
		
		m_mapString.put(R.id.layout_deviceId, m_TypeFocusCenterPara.getDeviceId());
		m_mapString.put(R.id.layout_password, m_TypeFocusCenterPara.getPassword());
		m_mapNum.put(R.id.layout_heartbeat, m_TypeFocusCenterPara.getHeartbeat());

		// The empty-string prefix turns the int values into text, and a null string is shown as
		// the word null.
		m_arrayTextView[m_mapText.get(R.id.layout_domain)].setText("" + m_TypeFocusCenterPara.getMainRegDomain());
		m_arrayTextView[m_mapText.get(R.id.layout_port)].setText("" + m_TypeFocusCenterPara.getMainRegPort());
		m_arrayTextView[m_mapText.get(R.id.layout_domainSub)].setText("" + m_TypeFocusCenterPara.getSubRegDomain());
		m_arrayTextView[m_mapText.get(R.id.layout_portSub)].setText("" + m_TypeFocusCenterPara.getSubRegPort());
		m_arrayTextView[m_mapText.get(R.id.layout_deviceId)].setText("" + m_TypeFocusCenterPara.getDeviceId());
		m_arrayTextView[m_mapText.get(R.id.layout_password)].setText("" + m_TypeFocusCenterPara.getPassword());
		m_arrayTextView[m_mapText.get(R.id.layout_heartbeat)].setText("" + m_TypeFocusCenterPara.getHeartbeat());


		// Only the value 1 turns the switch on; any other value leaves it as laid out, while
		// m_mapNum still keeps the raw value.
		if( 1 == m_TypeFocusCenterPara.getFocusSw() )
		{
			m_arraySbtn[0].setCheck(true);
		}
	}
	
	/**
	 * Overwrites the value loaded from the record with 1 for on or 0 for off, keyed by the toggled
	 * switch's id.
	 */
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener(){
		@Override
		public void OnChanged(View view, boolean checkState) 
		{
			//根据控件ID记录参数
			m_mapNum.put(view.getId(), checkState ? 1 : 0);
		}
	};
	
	/* 点击监听 */
	View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view )
		{
			int iResID = view.getId();
			// Text rows open a free-text dialog and numeric rows a number-only one; an id with no
			// case opens nothing.
			switch ( view.getId() ) 
			{
			/* 字符串 */
			case R.id.layout_domain:
			case R.id.layout_domainSub:
			case R.id.layout_deviceId:
			case R.id.layout_password:
				CreatDialog( iResID, true );
				break;
			/* 数字 */
			case R.id.layout_port:
			case R.id.layout_portSub:
			case R.id.layout_heartbeat:
			case R.id.layout_entryDelay:		
			case R.id.layout_exitDelay:
			case R.id.layout_sirenTime:
			case R.id.layout_lossDetectTime:
				CreatDialog( iResID, false );
				break;
			default :  
				break;
			}
		}
	};
	
	/***
	 * @param iTag - id
	 * @param bStringNum - 是否是字符串
	 */
	public void CreatDialog( final int iTag, final boolean bStringNum ) 
	{
		/* 获取当前对话框内容 */
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
		// The parent is null because the dialog supplies the container through setView.
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_input, null);
		final EditText edit = (EditText) view.findViewById(R.id.edt_edit);
		TextView txt = (TextView) view.findViewById(R.id.tv_name);

		// The caption is looked up by the clicked row id, so iTag must be a key of m_mapName.
		txt.setText( getString(m_mapName.get(iTag)) );
		if (bStringNum) {
			// Fills in the current working value; a missing or null string appears as null.
			edit.setText("" + m_mapString.get(iTag));
		} else {
			// The number input type brings up a numeric keypad for the port and heartbeat rows.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText("" + String.valueOf(m_mapNum.get(iTag)));
		}
		/* 设置对话框 */
		builder.setView(view);  
		builder.setPositiveButton( R.string.all_decided,new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int id )
			{  
				// Empty input is ignored and leaves both the map and the display as they were;
				// Cancel also changes nothing.
				if (edit.getText().toString().length() > 0) 
				{
					if (bStringNum) 
					{
						// The map and the display are updated together, so the row shows exactly
						// what savePara will write.
						m_mapString.put(iTag, edit.getText().toString());
						m_arrayTextView[m_mapText.get(iTag)].setText("" + edit.getText().toString());
					} 
					else 
					{
						try
						{
							// parseInt throws NumberFormatException for values beyond int range,
							// such as 3000000000; the catch below then only logs, and the old
							// value stays.
							int iValue = Integer.parseInt(edit.getText().toString());
							m_mapNum.put(iTag, iValue);
							m_arrayTextView[m_mapText.get(iTag)].setText("" + iValue);
						}
						catch (NumberFormatException e)
						{
							Log.w(TAG, "number out of range, value left unchanged");
						}
					}
				}
			}  
		});  

		builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
			}  
		});  
		// show returns at once, and the edits take effect later, in the button callbacks.
		builder.create().show();  
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	public void setEavsNetworkPara(EavsNetworkPara tmep)
	{
		// Must be called before the view is created, because InitCmsSettingInfo reads the
		// focus-center record from this object.
		m_EavsNetworkPara = tmep;
	}
   
	/**
	 * 保存参数
	 */
	public void savePara()
	{
		/**写入*/
		m_TypeFocusCenterPara.setFocusSw(m_mapNum.get(R.id.sbtn_platformSw));
		// savePara writes the working values into the same record object fetched at load time, so
		// InitCmsSettingInfo must have run first.
		m_TypeFocusCenterPara.setMainRegDomain(m_mapString.get(R.id.layout_domain));
		m_TypeFocusCenterPara.setMainRegPort(m_mapNum.get(R.id.layout_port));
		m_TypeFocusCenterPara.setSubRegDomain(m_mapString.get(R.id.layout_domainSub));
		m_TypeFocusCenterPara.setSubRegPort(m_mapNum.get(R.id.layout_portSub));
		
		m_TypeFocusCenterPara.setDeviceId(m_mapString.get(R.id.layout_deviceId));
		m_TypeFocusCenterPara.setPassword(m_mapString.get(R.id.layout_password));
		m_TypeFocusCenterPara.setHeartbeat(m_mapNum.get(R.id.layout_heartbeat));

		// The OR adds 0x800 and keeps any bits already set by other saves; for example, if
		// getChangeInfo returns 0x12, the stored value becomes 0x812.
		int iValue = m_EavsNetworkPara.getChangeInfo();
		iValue |= 0x800;
		m_EavsNetworkPara.setChangeInfo(iValue);
	}
}
