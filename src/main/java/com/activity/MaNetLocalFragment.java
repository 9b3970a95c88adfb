/*
 * Shows and edits the device's own network settings from an EavsNetworkPara: IP, mask, gateway,
 * main and backup DNS, MAC, and the UPnP and DHCP switches. The work is split over two lifecycle
 * steps. onCreateView builds the empty maps, the text views and the switches, and then
 * onActivityCreated fetches the eth0 and DNS records and fills them in, so setEavsNetworkPara must
 * be called before onActivityCreated. Each text row opens a string dialog whose edits go into the
 * maps and the display, and savePara later copies the map values into the two records and sets
 * change bits.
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

/**
 * 设置本机网络参数
 */
public class MaNetLocalFragment extends Fragment
{
	
	private final String TAG = "smart_"+this.getClass().getSimpleName();
	
	/**
	 * Maps each row's layout id to the string resource shown as its dialog caption.
	 */
	public	Map<Integer, Integer> 	m_mapName;
	/**
	 * Working copies of all six text settings, keyed by row layout id.
	 */
	public	Map<Integer, String> 	m_mapString;
	/**
	 * Maps a row's layout id to its slot in m_arrayTextView; for example, layout_mask gives 1,
	 * which is tv_mask.
	 */
	public	Map<Integer, Integer>	m_mapText;
	/**
	 * Here the only keys are sbtn_upnp and sbtn_dhcp; each starts with the record's raw value and
	 * becomes 1 or 0 once toggled.
	 */
	public	Map<Integer, Integer>	m_mapNum;
	
	private String m_strFileName = null;
	
	/**
	 * Set by setEavsNetworkPara and read in onActivityCreated and savePara.
	 */
	private EavsNetworkPara m_EavsNetworkPara;
	/*UPNP  DHCP*/
	EavsNetworkPara.TypeNetworkDevice m_TypeNetworkDevice;
	/**
	 * The DNS settings live in their own record, separate from the device record, and savePara
	 * writes the main and sub DNS into it.
	 */
	EavsNetworkPara.TypeNetworkDns m_TypeNetworkDns;
	TextView[]		m_arrayTextView;
	/**
	 * Slot 0 holds the UPnP switch and slot 1 the DHCP switch.
	 */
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
		View view = inflater.inflate(R.layout.fregment_ma_net_local, container, false);
		
		// Builds only the widgets and the empty maps; onActivityCreated relies on them when it
		// fills in the values.
		InitCmsSettingInfo(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		
		//-------------------------UPNP  DHCP 
		m_TypeNetworkDevice = m_EavsNetworkPara.getEth0Config();
		// savePara later writes into these same two objects, so this step must come before any
		// call to savePara.
		m_TypeNetworkDns = m_EavsNetworkPara.getDns();
	
		
		// If a switch is never toggled, savePara writes its raw value back unchanged.
		m_mapNum.put(R.id.sbtn_upnp, m_TypeNetworkDevice.getUpnp());
		m_mapNum.put(R.id.sbtn_dhcp, m_TypeNetworkDevice.getDhcp());

		m_mapString.put(R.id.layout_ip, m_TypeNetworkDevice.getLocalIp());
		m_mapString.put(R.id.layout_mask, m_TypeNetworkDevice.getMask());
		m_mapString.put(R.id.layout_gateway, m_TypeNetworkDevice.getGateWay());
		m_mapString.put(R.id.layout_mainDns, m_TypeNetworkDns.getMainDnsIp());
		m_mapString.put(R.id.layout_subDns, m_TypeNetworkDns.getSubDnsIp());

		// The MAC is held as an editable string, like the address fields.
		m_mapString.put(R.id.layout_mac, m_TypeNetworkDevice.getMac());
	

		// Only the value 1 turns a switch on; any other value leaves it as laid out.
		if( 1 == m_TypeNetworkDevice.getUpnp() )
		{
			m_arraySbtn[0].setCheck(true);
		}
		if( 1 == m_TypeNetworkDevice.getDhcp() )
		{
			m_arraySbtn[1].setCheck(true);
		}
		
		// Each record value goes straight into the TextView found through m_mapText.
		m_arrayTextView[m_mapText.get(R.id.layout_ip)].setText(m_TypeNetworkDevice.getLocalIp());
		m_arrayTextView[m_mapText.get(R.id.layout_mask)].setText(m_TypeNetworkDevice.getMask());
		m_arrayTextView[m_mapText.get(R.id.layout_gateway)].setText(m_TypeNetworkDevice.getGateWay());
		m_arrayTextView[m_mapText.get(R.id.layout_mainDns)].setText(m_TypeNetworkDns.getMainDnsIp());
		m_arrayTextView[m_mapText.get(R.id.layout_subDns)].setText(m_TypeNetworkDns.getSubDnsIp());

		m_arrayTextView[m_mapText.get(R.id.layout_mac)].setText(m_TypeNetworkDevice.getMac());
	}
	
	//初始化本机网络参数控件
	void InitCmsSettingInfo(View view){
		/* 初始化名称内容 */
		m_mapName = new HashMap<Integer, Integer>();
		// Fresh maps on every call, so recreating the view drops unsaved edits until
		// onActivityCreated reloads them.
		m_mapNum = new HashMap<Integer, Integer>();
		m_mapString = new HashMap<Integer, String>();
		m_mapText = new HashMap<Integer, Integer>();
		
		m_mapName.put(R.id.layout_ip, 	R.string.setting_local_ip);
		m_mapName.put(R.id.layout_mask, 	R.string.setting_local_mask);
		m_mapName.put(R.id.layout_gateway, 	R.string.setting_local_gateway);
		m_mapName.put(R.id.layout_mainDns, 	R.string.setting_local_main_dns);
		m_mapName.put(R.id.layout_subDns, 	R.string.setting_local_sub_dns);

		m_mapName.put(R.id.layout_mac, 	R.string.setting_local_mac);


		/* 初始化内容 */
		m_arrayTextView = new TextView[6];
		// These slot numbers must match the indexes put into m_mapText below.
		m_arrayTextView[0] = (TextView) view.findViewById(R.id.tv_ip);
		m_arrayTextView[1] = (TextView) view.findViewById(R.id.tv_mask);
		m_arrayTextView[2] = (TextView) view.findViewById(R.id.tv_gateway);
		m_arrayTextView[3] = (TextView) view.findViewById(R.id.tv_mainDns);
		m_arrayTextView[4] = (TextView) view.findViewById(R.id.tv_subDns);

		m_arrayTextView[5] = (TextView) view.findViewById(R.id.tv_mac);

		
		m_mapText.put(R.id.layout_ip, 	0);
		m_mapText.put(R.id.layout_mask, 	1);
		m_mapText.put(R.id.layout_gateway,2);
		m_mapText.put(R.id.layout_mainDns,	3);
		m_mapText.put(R.id.layout_subDns,	4);

		m_mapText.put(R.id.layout_mac,	 5);
		


		m_arraySbtn = new SlipButton[2];
		/**UPNP  DHCP*/
		m_arraySbtn[0] = (SlipButton) view.findViewById(R.id.sbtn_upnp);
		// The DHCP switch goes in slot 1, the slot onActivityCreated checks for the DHCP state.
		m_arraySbtn[1] = (SlipButton) view.findViewById(R.id.sbtn_dhcp);
		
		
		/* 设置监听器 */
		ViewUtil.setViewListener( view, R.id.layout_ip, m_clickListener );
		// All six rows share one listener, which tells them apart by view id.
		ViewUtil.setViewListener( view, R.id.layout_mask, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_gateway, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_mainDns, m_clickListener );
		ViewUtil.setViewListener( view, R.id.layout_subDns, m_clickListener );
		
		ViewUtil.setViewListener( view, R.id.layout_mac, m_clickListener );
		

		// Both switches share one listener; it stores each value under the switch's own id, so
		// each switch keeps its own entry.
		m_arraySbtn[0].SetOnChangedListener(m_changedListener);
		m_arraySbtn[1].SetOnChangedListener(m_changedListener);
	}
	
	/**
	 * Records 1 or 0 under sbtn_upnp or sbtn_dhcp, the keys savePara reads.
	 */
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener(){
		@Override
		public void OnChanged(View view, boolean checkState) 
		{
			//根据控件ID记录参数
			m_mapNum.put(view.getId(), checkState ? 1 : 0);
		}
	};
	
	
	/* 点击监听：所有项均为字符串 */
	View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view )
		{
			// Every row here is text, the MAC included, so the dialog always opens in string mode.
			int iResID = view.getId();
			CreatDialog( iResID, true );
		}
	};

	
	/***
	 * @param iTag - id
	 * @param bStringNum - 是否是字符串  [true  String]  
	 */
	public void CreatDialog( final int iTag, final boolean bStringNum ) 
	{
		/* 获取当前对话框内容 */
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
		// The parent is null because the dialog supplies the container through setView.
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_input, null);
		final EditText edit = (EditText) view.findViewById(R.id.edt_edit);
		TextView txt = (TextView) view.findViewById(R.id.tv_name);
		// The caption lookup needs the clicked row id to be a key of m_mapName.
		txt.setText( getString(m_mapName.get(iTag)) );
		if (bStringNum) {
			// Fills in the current working value; a missing or null string appears as null.
			edit.setText("" + m_mapString.get(iTag));
		} else {
			txt.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText("" + String.valueOf(m_mapNum.get(iTag)));
		}
		/* 设置对话框 */
		builder.setView(view);  
		builder.setPositiveButton( R.string.all_decided,new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int id )
			{  
				// Empty input is ignored, and Cancel also leaves everything unchanged.
				if (edit.getText().toString().length() > 0) 
				{
					if (bStringNum) 
					{
						// The map and the display are updated together, so the row shows what
						// savePara will write.
						m_mapString.put(iTag, edit.getText().toString());
						m_arrayTextView[m_mapText.get(iTag)].setText("" + edit.getText().toString());
					} 
					else 
					{
						try
						{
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
		// show returns at once, and the results arrive only through the button callbacks.
		builder.create().show();  
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	public void setEavsNetworkPara(EavsNetworkPara tmep)
	{
		// Must be called before onActivityCreated, which reads both records from this object.
		m_EavsNetworkPara = tmep;
	}
		

	/**
	 * 保存参数
	 */
	public void savePara()
	{

		/**UPNP  DHCP*/
		m_TypeNetworkDevice.setUpnp(m_mapNum.get(R.id.sbtn_upnp));
		// Writes back into the device and DNS records fetched in onActivityCreated; that step also
		// puts the switch keys into the map, so it must run first.
		m_TypeNetworkDevice.setDhcp(m_mapNum.get(R.id.sbtn_dhcp));

		m_TypeNetworkDevice.setLocalIp(m_mapString.get(R.id.layout_ip));
		m_TypeNetworkDevice.setMask(m_mapString.get(R.id.layout_mask));
		m_TypeNetworkDevice.setGateWay(m_mapString.get(R.id.layout_gateway));
		m_TypeNetworkDns.setMainDnsIp(m_mapString.get(R.id.layout_mainDns));
		m_TypeNetworkDns.setSubDnsIp(m_mapString.get(R.id.layout_subDns));
		m_TypeNetworkDevice.setMac(m_mapString.get(R.id.layout_mac));

		
		int iValue = m_EavsNetworkPara.getChangeInfo();
		// The OR sets bits 0x10 and 0x02 and keeps all others; for example, 0x800 becomes 0x812.
		iValue |= 0x12;
		m_EavsNetworkPara.setChangeInfo(iValue);
	}
}
