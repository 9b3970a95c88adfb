/*
 * Shows and edits a device's time-server settings over the network. onCreate sends a
 * "Host"/"GetTime" request, and m_Handler parses the reply into m_mapLabel and builds one list row
 * per label that the reply holds. Tapping a row opens a text editor, a selection list, or a date
 * picker followed by a time picker. Each chosen value is written both into its row and into
 * m_mapLabel. Save sends the whole m_mapLabel back as "SetTime", and changeState swaps the Save
 * button for a loading spinner while a request is pending.
 */
package com.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.tech.custom.CallBackListener;
import com.tech.custom.DateTimePicker.date.DatePickerDialog;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.custom.DateTimePicker.time.TimePickerDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingTimeServerActivity extends MaBaseActivity implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	
	private ListView m_lvSettingTimeServer;
	private Button m_btnSave;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	
	private List<StructEditItemXml> m_list;
	private AdapterSetting m_adapterSetting;
	
	/**
	 * Null until the first GetTime reply. Later edits are written here, and Save sends this map as
	 * it stands.
	 */
	private HashMap<String, String> m_mapLabel;// 存储标签对
	/**
	 * Stays false until the first successful GetTime reply fills the list. Until then, row taps
	 * are ignored, and after that, later GetTime replies no longer rebuild the list.
	 */
	private boolean m_bIsEdit = false; // 先获取数据才能编辑
	/**
	 * The TimeGMT strings, offered by selection rows and handed to the adapter.
	 */
	private String[] m_selectors;
	/**
	 * m_arrayOption and m_arrayLabel are read with the same index i, pairing a display name with a
	 * protocol label, so they must have equal length.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	
	private static String secondLabel = "Host";
	private static String thirdLabelGet = "GetTime";
	private static String thirdLabelSet = "SetTime";
	
	private DatePickerDialog m_datePickerDialog;
	private TimePickerDialog m_timePickerDialog;
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	
	/** 选择的日期，格式 yyyy.MM.dd. */
	private String m_selectDate;
	/**
	 * Row index of the date-time item being edited, kept from the row tap through the date dialog
	 * and on to onTimeSet.
	 */
	private int m_timePosition;
	
	private Handler m_Handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message message)
		{
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(message.what));
			switch (message.what)
			{
			// On a network timeout, hides the spinner, shows the Save button and shows a toast.
			case 12287: // 网络超时
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			case 41222: // 参数请求的返回结果
				changeState(0);
				
				// message.obj must be a StructDocument for this reply code; a null label ends
				// handling.
				StructDocument _doc = (StructDocument) message.obj;
				if (_doc.getLabel() == null)
				{
					break;
				}
				
				if (_doc.getLabel().equals(thirdLabelGet)) // 获取数据
				{
					m_mapLabel = XmlDevice.paraThrid(_doc.getDocument());
					// An Err result of "00" counts as success; any other result leaves the list
					// untouched.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
							&& XmlDevice.getLabelResult(m_mapLabel
									.get("Err")).equals("00"))
					{
						if (!m_bIsEdit)
						{
							// If the reply carries "En", displaySpecialItem builds the list and
							// shows Name and Type only when En is "BOL|T". Otherwise every label
							// present is listed.
							if (m_mapLabel.containsKey("En") && m_mapLabel.get("En") != null)
							{
								if (m_mapLabel.get("En").equals("BOL|T"))
								{
									displaySpecialItem(true);
								}
								else
								{
									displaySpecialItem(false);
								}
							}
							else
							{
								m_list.clear();
								// Only labels that are present with a non-null value become rows,
								// in array order. For example, with labels A, B, C and a reply
								// holding A and C, the list has two rows, at positions 0 and 1.
								for (int i = 0; i < m_arrayLabel.length; i++)
								{
									if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null)
									{
										StructEditItemXml _editItemXml = new StructEditItemXml();
										_editItemXml.setXmlVal(m_mapLabel
												.get(m_arrayLabel[i]));
										_editItemXml.setXmlOptionName(m_arrayOption[i]);
										_editItemXml.setXmlLabel(m_arrayLabel[i]);
										m_list.add(_editItemXml);
									}
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}
				}
				else if ((_doc.getLabel() != null)
						&& _doc.getLabel().equals(thirdLabelSet))// 请求保存的返回结果
				{
					// Checks the SetTime reply under the same Host/SetTime labels that the save
					// request used.
					boolean bSucceed = XmlDevice.parseSetIsSuccess(
							_doc.getDocument(), secondLabel, thirdLabelSet);
					if (bSucceed)
					{
						MaApplication.showToastTips(R.string.all_ctrl_success);
					}
					else
					{
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			// Returning false lets Handler run its own handleMessage as well.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_time));	
		
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		
		m_arrayOption = getResources().getStringArray(R.array.GetTimeOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetTimeSettingLabel);
		
		/** UI */
		m_list = new ArrayList<StructEditItemXml>();
		m_lvSettingTimeServer = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_lvSettingTimeServer.setAdapter(m_adapterSetting);
		
		m_lvSettingTimeServer.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (m_bIsEdit)
				{
					// Type 1 opens the text editor and type 3 opens the selection list. The row
					// position is passed as the request code, so onActivityResult can write the
					// result back to the same row.
					if (m_list.get(position).getType() == 1) // 编辑项
					{
						Intent _intent = new Intent();
						_intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
						_intent.putExtra("PARA", m_list.get(position).getXmlVal());
						_intent.setClass(SettingTimeServerActivity.this, MaEditParaActivity.class);
						startActivityForResult(_intent, position);
					}
					else if (m_list.get(position).getType() == 3) // 选择项
					{
						Intent _intent = new Intent();
						_intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
						_intent.putExtra("STRING_LIST", m_selectors);
						_intent.putExtra("SEL_ITEM_POS", m_list.get(position).getSelPosition());
						_intent.setClass(SettingTimeServerActivity.this, SettingSimpleListActivity.class);
						startActivityForResult(_intent, position);
					}
					else if (m_list.get(position).getType() == 15) // 日期时间项
					{
						m_timePosition = position;
						m_datePickerDialog.setVibrate(false);
						// The date picker only offers years 2000 to 2099.
						m_datePickerDialog.setYearRange(2000, 2099);
						m_datePickerDialog.setCloseOnSingleTapDay(false);
						m_datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
					}
				}
			}
		});
		
		m_adapterSetting.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int arg0, int arg1, String arg2)
			{
				// Code 0 with a non-null value stores that value under row arg1's label, then
				// rebuilds the list, showing Name and Type only when the value is "BOL|T".
				if (arg0 == 0)
				{
					if (arg2 != null)
					{
						m_mapLabel.put(m_list.get(arg1).getXmlLabel(), arg2);
						if (arg2.equals("BOL|T"))
						{
							displaySpecialItem(true);
						}
						else
						{
							displaySpecialItem(false);
						}
					}
				}
			}
		});
		
		/** 标题栏事件 */
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_save);
		// Stays hidden until changeState(0) runs after the first reply or a timeout.
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) //修改，保存参数
			{
				// 保存参数
				if (m_mapLabel != null)
				{
					// Sends every pair in m_mapLabel, using m_arrayLabel for the label set, and
					// shows the spinner until the reply or a timeout arrives.
					NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
					changeState(1);
				}
			}
		});
		
		m_selectors = getResources().getStringArray(R.array.TimeGMT);
		m_adapterSetting.setSelectors(m_selectors);
		
		// 请求数据
		NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetTimeSettingLabel);
		changeState(1);
		m_bIsEdit = false;
		
		// Both pickers start at the current date and time.
		Calendar calendar = Calendar.getInstance();
		m_datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		
		m_timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);
	}
	
	
	/**
	 * Rebuilds m_list from m_mapLabel only when Err is "00". When bIsEnableEdit is false, rows for
	 * Name and Type are skipped.
	 */
	private void displaySpecialItem(boolean bIsEnableEdit)
	{
		if (m_mapLabel != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
				&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))
		{
			// 如果成功，刷新列表
			m_list.clear();
			for (int i = 0; i < m_arrayLabel.length; i++)
			{
				if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null)
				{
					StructEditItemXml _editItemXml = new StructEditItemXml();
					
					if(!bIsEnableEdit && ((m_arrayLabel[i].equals("Name") || m_arrayLabel[i].equals("Type"))))
					{
						continue;
					}
					
					_editItemXml.setXmlVal(m_mapLabel
							.get(m_arrayLabel[i]));
					_editItemXml.setXmlOptionName(m_arrayOption[i]);
					_editItemXml.setXmlLabel(m_arrayLabel[i]);
					
					m_list.add(_editItemXml);
				}
			}
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult = " + requestCode);
		// A cancelled result changes nothing. On OK, requestCode is the tapped row's position, and
		// the new PARA value goes to that row and to m_mapLabel under the row's label.
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle b = data.getExtras();
			String strPara = b.getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			
			m_list.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 means idle: the spinner stops and Save shows. State 1 means busy: Save hides and the
	 * spinner runs. Any other value does nothing.
	 */
	private void changeState(int state)
	{
		switch (state)
		{
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// NetManage is a singleton that outlives this activity, so the handler registration is
		// dropped before teardown.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout view, int hour, int minute)
	{
		// Builds a time such as "09.05.00" for hour 9, minute 5, then appends it to m_selectDate,
		// which ends in a dot, to form the full date-time string.
		String hourString = String.format("%02d.%02d.00", hour, minute);
		
		String tmp = m_selectDate + hourString;
		
		// Keeps the text before the first "|" of the row's current value and replaces everything
		// after it. For example, "X|old" becomes "X|" plus the new date-time. The result is always
		// stored under the "Time" key, whatever label the row has.
		String[] str = m_list.get(m_timePosition).getXmlVal().split("\\|");
		
		if(str.length >= 1 && m_mapLabel != null)
		{
			m_list.get(m_timePosition).setXmlVal(str[0] + "|" + tmp);
			m_mapLabel.put("Time", str[0] + "|" + tmp);
			m_adapterSetting.notifyDataSetChanged();
			
		}
	}
	
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth)
	{
		// monthOfYear is zero-based, so 1 is added. For example, monthOfYear 0 and day 3 give
		// ".01.03." after the four-digit year. The time picker then opens, so onTimeSet follows
		// with this date.
		m_selectDate = String.format("%04d.%02d.%02d.", year,
				monthOfYear + 1, dayOfMonth);
		
		m_timePickerDialog.setVibrate(false);
		m_timePickerDialog.setCloseOnSingleTapMinute(false);
		m_timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);
	}
}
