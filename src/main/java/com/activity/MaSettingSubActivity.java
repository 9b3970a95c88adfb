/*
 * One screen edits either the alarm host settings or the platform settings, picked by the
 * "SETTING_TYPE" intent extra. onCreate inflates the matching layout, binds its rows through maps
 * keyed by layout id, shows defaults from a new info object, and then asks NetSingleton for the
 * current values; the reply arrives on m_handler, which redraws the rows. Tapping a row opens an
 * input dialog that writes into m_mapNum or m_mapString, slip buttons write 1 or 0 into m_mapNum,
 * and Save copies these maps back into the last shown info object before sending it. The Init and
 * Show methods must fill the maps before any dialog or save reads them.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.android.SlipButton;
import com.android.ViewUtil;
import com.torvania.R;
import com.network.AlarmSettingInfo;
import com.network.CmsSettingInfo;
import com.network.NetSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaSettingSubActivity extends MaBaseActivity
{
	private final String TAG = "smart_" + getClass().getSimpleName();
	
	/**
	 * Command codes for SendToServer: doInBackground switches on them to choose the NetSingleton
	 * call, and onPreExecute fills outgoing data only for the two SET codes.
	 */
	public final int CMD_GET_ALARM_INFO = 0;
	public final int CMD_SET_ALARM_INFO = 1;
	public final int CMD_GET_CMS_INFO = 2;
	public final int CMD_SET_CMS_INFO = 3;
	
	/**
	 * Read once in onCreate; it decides which layout is inflated and which SET command the Save
	 * button sends.
	 */
	public int m_nSettingType = 0;	// 设置类型：0-报警主机，1-平台控制
	
	/**
	 * m_mapName maps a row's layout id to its label string id. m_mapNum and m_mapString hold
	 * the numeric and text values as read and edited, by id. m_mapText maps a row's layout id to
	 * its slot in m_arrayTextView.
	 */
	public Map<Integer, Integer> m_mapName = null;
	/**
	 * Besides row layout ids, m_mapNum also holds the slip buttons' own view ids, with 1 for on
	 * and 0 for off.
	 */
	public Map<Integer, Integer> m_mapNum = null;
	public Map<Integer, String> m_mapString = null;
	public Map<Integer, Integer> m_mapText = null;
	
	List<String> m_listString = null;
	
	// 报警主机设置的成员变量
	SlipButton m_sbtnArmDisTone = null;	// 布撤防提示
	SlipButton m_sbtnForceArm = null;	// 强制布防
	
	/**
	 * The object last shown; Save writes the edited fields into this same object and sends it, so
	 * any field this screen does not set keeps the value last read.
	 */
	AlarmSettingInfo m_alarmSettingInfo = null;	// 报警主机设置参数
	
	// 平台控制设置的成员变量
	SlipButton m_sbtnPlatformSw = null;
	
	CmsSettingInfo m_cmsSettingInfo = null; // 平台设置参数

	// 公共
	TextView[] m_arrayTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_sub);
		
		// 初始化成员变量
		m_mapName = new HashMap<Integer, Integer>();
		m_mapNum = new HashMap<Integer, Integer>();
		m_mapString = new HashMap<Integer, String>();
		m_mapText = new HashMap<Integer, Integer>();
		
		// 设置标题
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.all_know));
		
		// 设置监听器
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		LinearLayout layout_scroll = (LinearLayout)findViewById(R.id.layout_scroll);
		// A missing extra yields 0 and shows the alarm host settings; any value other than 0 shows
		// the platform settings.
		m_nSettingType = getIntent().getIntExtra("SETTING_TYPE", 0);// 设置类型：0-报警主机，1-平台控制
		Log.d(TAG, "type = " + m_nSettingType);
		if(m_nSettingType == 0)
		{
			// 加载布局文件
			View view_alarm = LayoutInflater.from(this).inflate(R.layout.view_setting_alarm_info, null);
			// Init runs before the request so the text views, slip buttons and maps already exist
			// when the handler later calls ShowAlarmSettingInfo.
			InitAlarmSettingInfo(view_alarm);
			layout_scroll.addView(view_alarm);
			
			// 请求报警主机设置参数
			SendToServer(CMD_GET_ALARM_INFO);
		}
		else
		{
			// 加载布局文件
			View view_cms = LayoutInflater.from(this).inflate(R.layout.view_setting_cms_info, null);
			InitCmsSettingInfo(view_cms);
			layout_scroll.addView(view_cms);
			
			// 请求平台配置参数
			SendToServer(CMD_GET_CMS_INFO);
		}
	}
	
	// 初始化报警主机设置界面
	void InitAlarmSettingInfo(View view)
	{
		// 关联布局id与文本id
		m_mapName.put(R.id.layout_entryDelay, R.string.setting_alarm_entry_delay);	// 进入延时
		m_mapName.put(R.id.layout_exitDelay, R.string.setting_alarm_exit_delay);	// 退出延时
		m_mapName.put(R.id.layout_sirenTime, R.string.setting_alarm_siren_time);	// 警笛时间
		m_mapName.put(R.id.layout_lossDetectTime, R.string.setting_alarm_loss_detect_time);	// 丢失检测
		
		// 关联文本控件
		m_arrayTextView = new TextView[4];
		m_arrayTextView[0] = (TextView)view.findViewById(R.id.tv_entryDelay);	// 进入延时
		m_arrayTextView[1] = (TextView)view.findViewById(R.id.tv_exitDelay);	// 退出延时
		m_arrayTextView[2] = (TextView)view.findViewById(R.id.tv_sirenTime);	// 警笛时间
		m_arrayTextView[3] = (TextView)view.findViewById(R.id.tv_lossDetectTime);	// 丢失检测
		
		// 关联布局id与文本控件下标
		m_mapText.put(R.id.layout_entryDelay, 0);
		m_mapText.put(R.id.layout_exitDelay, 1);
		m_mapText.put(R.id.layout_sirenTime, 2);
		m_mapText.put(R.id.layout_lossDetectTime, 3);
		
		// 滑动按钮
		m_sbtnArmDisTone = (SlipButton)view.findViewById(R.id.sbtn_armDisTone);	// 布撤防提示
		m_sbtnForceArm = (SlipButton)view.findViewById(R.id.sbtn_forceArm);	// 强制布防
		
		// 设置点击监听器
		ViewUtil.setViewListener(view, R.id.layout_entryDelay, m_clickListener);
		ViewUtil.setViewListener(view, R.id.layout_exitDelay, m_clickListener);
		ViewUtil.setViewListener(view, R.id.layout_sirenTime, m_clickListener);
		ViewUtil.setViewListener(view, R.id.layout_lossDetectTime, m_clickListener);
		
		// 设置滑动按钮监听器
		m_sbtnArmDisTone.SetOnChangedListener(m_changedListener);
		m_sbtnForceArm.SetOnChangedListener(m_changedListener);
		ButtonUtil.setButtonListener(view, R.id.btn_save, m_clickListener);
		
		// Showing a new object's defaults at once fills every m_mapNum key that Save reads, so
		// saving works even before any reply has arrived.
		ShowAlarmSettingInfo(new AlarmSettingInfo());
	}
	
	// 显示报警主机设置参数，保存时在此基础上修改
	void ShowAlarmSettingInfo(AlarmSettingInfo info)
	{
		m_alarmSettingInfo = info;
		m_mapNum.put(R.id.layout_entryDelay, info.getEntryDelay());
		m_mapNum.put(R.id.layout_exitDelay, info.getExitDelay());
		m_mapNum.put(R.id.layout_sirenTime, info.getSirenTime());
		m_mapNum.put(R.id.layout_lossDetectTime, info.getLossDetectTime());
		m_mapNum.put(R.id.sbtn_armDisTone, info.getArmDisTone());
		m_mapNum.put(R.id.sbtn_forceArm, info.getForceArm());
		// Only the four rows in m_mapText get text here; for example, an entry delay of 30 writes
		// "30" into slot 0. The two slip buttons are set separately below.
		for(Map.Entry<Integer, Integer> e : m_mapText.entrySet())
		{
			m_arrayTextView[e.getValue()].setText("" + m_mapNum.get(e.getKey()));
		}
		// Only the value 1 shows as on; 0 or any other number, such as 2, shows as off.
		m_sbtnArmDisTone.setCheck(info.getArmDisTone() == 1);
		m_sbtnForceArm.setCheck(info.getForceArm() == 1);
	}
	
	// 初始化平台控制设置界面
	void InitCmsSettingInfo(View view)
	{
		// 关联布局id与文本id
		m_mapName.put(R.id.layout_domain, R.string.setting_cms_domain);	// 域名或IP
		m_mapName.put(R.id.layout_port, R.string.setting_cms_port);	// 端口
		m_mapName.put(R.id.layout_domainSub, R.string.setting_cms_backup_domain);// 备用域名或IP
		m_mapName.put(R.id.layout_portSub, R.string.setting_cms_backup_port);// 备用端口
		m_mapName.put(R.id.layout_deviceId, R.string.setting_cms_device_id);	// 设备ID
		m_mapName.put(R.id.layout_password, R.string.setting_cms_password);	// 密码
		m_mapName.put(R.id.layout_heartbeat, R.string.setting_cms_heartbeat);// 心跳间隔
		
		// 关联文本控件
		m_arrayTextView = new TextView[7];
		m_arrayTextView[0] = (TextView)view.findViewById(R.id.tv_domain);	// 域名或IP
		m_arrayTextView[1] = (TextView)view.findViewById(R.id.tv_port);	// 端口
		m_arrayTextView[2] = (TextView)view.findViewById(R.id.tv_domainSub);// 备用域名或IP
		m_arrayTextView[3] = (TextView)view.findViewById(R.id.tv_portSub);// 备用端口
		m_arrayTextView[4] = (TextView)view.findViewById(R.id.tv_deviceId);	// 设备ID
		m_arrayTextView[5] = (TextView)view.findViewById(R.id.tv_password);	// 密码
		m_arrayTextView[6] = (TextView)view.findViewById(R.id.tv_heartbeat);	// 心跳间隔
		
		// 关联布局id与文本控件下标
		m_mapText.put(R.id.layout_domain, 0);
		m_mapText.put(R.id.layout_port, 1);
		m_mapText.put(R.id.layout_domainSub, 2);
		m_mapText.put(R.id.layout_portSub, 3);
		m_mapText.put(R.id.layout_deviceId, 4);
		m_mapText.put(R.id.layout_password, 5);
		m_mapText.put(R.id.layout_heartbeat, 6);
		
		// 滑动按钮
		m_sbtnPlatformSw = (SlipButton)view.findViewById(R.id.sbtn_platformSw);	// 平台启用
		
		// 设置点击监听器
		ViewUtil.setViewListener(view, R.id.layout_domain, m_clickListener);	// 域名或IP
		ViewUtil.setViewListener(view, R.id.layout_port, m_clickListener);	// 端口
		ViewUtil.setViewListener(view, R.id.layout_domainSub, m_clickListener);	// 备用域名或IP
		ViewUtil.setViewListener(view, R.id.layout_portSub, m_clickListener);	// 备用端口
		ViewUtil.setViewListener(view, R.id.layout_deviceId, m_clickListener);	// 设备ID
		ViewUtil.setViewListener(view, R.id.layout_password, m_clickListener);	// 密码
		ViewUtil.setViewListener(view, R.id.layout_heartbeat, m_clickListener);	// 心跳间隔
		
		// 设置滑动按钮监听器
		m_sbtnPlatformSw.SetOnChangedListener(m_changedListener);// 平台启用
		ButtonUtil.setButtonListener(view, R.id.btn_save, m_clickListener);
		
		// As on the alarm screen, defaults fill every map key that Save reads before the server
		// replies.
		ShowCmsSettingInfo(new CmsSettingInfo());
	}
	
	// 显示平台设置参数，保存时在此基础上修改
	void ShowCmsSettingInfo(CmsSettingInfo info)
	{
		m_cmsSettingInfo = info;
		m_mapNum.put(R.id.sbtn_platformSw, info.getFocusSw());
		m_mapString.put(R.id.layout_domain, info.getMainRegDomain());
		m_mapNum.put(R.id.layout_port, info.getMainRegPort());
		m_mapString.put(R.id.layout_domainSub, info.getSubRegDomain());
		m_mapNum.put(R.id.layout_portSub, info.getSubRegPort());
		m_mapString.put(R.id.layout_deviceId, info.getDeviceId());
		m_mapString.put(R.id.layout_password, info.getPassword());
		m_mapNum.put(R.id.layout_heartbeat, info.getHeartbeat());
		for(Map.Entry<Integer, Integer> e : m_mapText.entrySet())
		{
			// A row whose id is in m_mapString (domain, backup domain, device id, password) shows
			// its text; port, backup port and heartbeat show their number. A key present with a
			// null value still takes the string branch and shows "null".
			Object value = m_mapString.containsKey(e.getKey()) ? m_mapString.get(e.getKey()) : m_mapNum.get(e.getKey());
			m_arrayTextView[e.getValue()].setText("" + value);
		}
		m_sbtnPlatformSw.setCheck(info.getFocusSw() == 1);
	}
	
	/**
	 * Stores the new state under the button's own view id, the same keys the Show methods write
	 * and onPreExecute reads, so a toggle only changes what the next Save sends.
	 */
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener()
	{
		@Override
		public void OnChanged(View view, boolean bIsCk)
		{
			if(bIsCk)
			{
				m_mapNum.put(view.getId(), 1);
			}
			else
			{
				m_mapNum.put(view.getId(), 0);
			}
		}
	};
	
	View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
				
			case R.id.btn_save:
				// Save sends the SET command that matches the screen type; the values come from
				// the maps, not from the text views.
				if(m_nSettingType == 0)
				{
					SendToServer(CMD_SET_ALARM_INFO);	// 报警主机设置参数
				}
				else
				{// 平台控制设置参数
					SendToServer(CMD_SET_CMS_INFO);
				}
				break;
			
			// Rows from both layouts share this listener, but only the rows of the inflated layout
			// are registered, so each screen reaches only its own cases.
			case R.id.layout_entryDelay:// 进入延时
			case R.id.layout_exitDelay:// 退出延时
			case R.id.layout_sirenTime:// 警笛时间
			case R.id.layout_lossDetectTime:// 丢失检测
			case R.id.layout_port:// 端口
			case R.id.layout_portSub:// 备用端口
			case R.id.layout_heartbeat:// 心跳间隔
			
				CreatDialog(view.getId(), false);// 输入数字
				break;
				
			case R.id.layout_domain:// 域名或IP
			case R.id.layout_domainSub:// 备用域名或IP
			case R.id.layout_deviceId:// 设备ID
			case R.id.layout_password:
				CreatDialog(view.getId(), true);// 输入文本
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * type is the row's layout id and keys every lookup here: m_mapName for the label, m_mapString
	 * or m_mapNum for the starting text, and m_mapText for the text view to update, so that id
	 * must be present in m_mapName and m_mapText.
	 */
	public void CreatDialog(final int type, final boolean isString)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_setting_input, null);
		final EditText edit = (EditText)view.findViewById(R.id.edt_edit);
		final TextView nameView = (TextView)view.findViewById(R.id.tv_name);
		nameView.setText(getString(m_mapName.get(type)));
		
		if(isString)
		{
			// 文本
			edit.setText("" + m_mapString.get(type));
		}
		else
		{
			// 输入数字
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText("" + m_mapNum.get(type));
		}
		
		builder.setView(view);   
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Empty input closes the dialog and leaves both the stored value and the shown
				// text unchanged.
				if(edit.getText().toString().length() > 0)
				{
					if(isString)
					{
						// 文本
						m_mapString.put(type, edit.getText().toString());
						m_arrayTextView[m_mapText.get(type)].setText("" + edit.getText().toString());
					}
					else
					{
						// 输入数字
						int num;
						try
						{
							// A digits-only keyboard can still produce text that does not fit in
							// an int, such as "99999999999"; parseInt then throws and the catch
							// returns, keeping the old value.
							num = Integer.parseInt(edit.getText().toString());
						}
						catch(NumberFormatException e)
						{
							return;
						}
						m_mapNum.put(type, num);
						m_arrayTextView[m_mapText.get(type)].setText("" + num);
					}
				}
			}
		});   
		    
		// Cancel does nothing, so whatever was typed is discarded when the dialog closes.
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
		{
		   @Override
		   public void onClick(DialogInterface dialog, int which)
		   {
		        
		   }
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * onPreExecute runs on the UI thread and copies the edited maps into the info objects;
	 * doInBackground only calls NetSingleton with m_handler, so any result comes back as a Message
	 * handled by m_handler, and onPostExecute adds nothing.
	 */
	private void SendToServer(final int type)
	{
		new AsyncTask<Object, Object, Object>()
		{
			// 要发送的报警主机设置参数，在UI线程中填写
			AlarmSettingInfo m_alarmInfo = null;
			// 要发送的平台设置参数，在UI线程中填写
			CmsSettingInfo m_cmsInfo = null;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(type == CMD_SET_ALARM_INFO)
				{
					// Values come from m_mapNum, so they are the last ones a Show method loaded or
					// a dialog or slip button changed.
					m_alarmSettingInfo.setEntryDelay(m_mapNum.get(R.id.layout_entryDelay));
					m_alarmSettingInfo.setExitDelay(m_mapNum.get(R.id.layout_exitDelay));
					m_alarmSettingInfo.setSirenTime(m_mapNum.get(R.id.layout_sirenTime));
					m_alarmSettingInfo.setLossDetectTime(m_mapNum.get(R.id.layout_lossDetectTime));
					
					m_alarmSettingInfo.setArmDisTone(m_mapNum.get(R.id.sbtn_armDisTone));
					m_alarmSettingInfo.setForceArm(m_mapNum.get(R.id.sbtn_forceArm));
					// The field itself is handed over rather than a copy, so the background call
					// receives m_alarmSettingInfo.
					m_alarmInfo = m_alarmSettingInfo;
				}
				else if(type == CMD_SET_CMS_INFO)
				{
					m_cmsSettingInfo.setFocusSw(m_mapNum.get(R.id.sbtn_platformSw));
					m_cmsSettingInfo.setMainRegDomain(m_mapString.get(R.id.layout_domain));// 域名或IP
					m_cmsSettingInfo.setMainRegPort(m_mapNum.get(R.id.layout_port));// 端口
					m_cmsSettingInfo.setSubRegDomain(m_mapString.get(R.id.layout_domainSub));// 备用域名
					m_cmsSettingInfo.setSubRegPort(m_mapNum.get(R.id.layout_portSub));// 备用端口
					m_cmsSettingInfo.setDeviceId(m_mapString.get(R.id.layout_deviceId));// 设备ID
					m_cmsSettingInfo.setPassword(m_mapString.get(R.id.layout_password));// 密码
					m_cmsSettingInfo.setHeartbeat(m_mapNum.get(R.id.layout_heartbeat));// 心跳
					m_cmsInfo = m_cmsSettingInfo;
				}
			}

			@Override
			protected Object doInBackground(Object... contents)
			{
				switch (type)
				{
				case CMD_GET_ALARM_INFO:// 请求报警主机设置参数
					// Both GET calls pass m_handler; the values read show up later in
					// handleMessage, which calls the matching Show method.
					NetSingleton.getSingleton().getAlarmSettingInfo(m_handler);
					break;
					
				case CMD_SET_ALARM_INFO:// 设置报警主机设置参数
					NetSingleton.getSingleton();
					NetSingleton.getSingleton().setAlarmSettingInfo(m_handler, m_alarmInfo);
					break;
					
				case CMD_GET_CMS_INFO:// 请求平台设置参数
					NetSingleton.getSingleton().getCmsSettingInfo(m_handler);
					break;
					
				case CMD_SET_CMS_INFO: // 设置平台参数
					NetSingleton.getSingleton().setCmsSettingInfo(m_handler, m_cmsInfo);
					break;
					
				default:
					break;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so its messages are
	 * handled on the main thread, where updating the text views is allowed.
	 */
	Handler m_handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Log.d(TAG, "handleMessage");
			// 读到的参数
			if(msg.obj instanceof AlarmSettingInfo)
			{
				ShowAlarmSettingInfo((AlarmSettingInfo)msg.obj);
			}
			else if(msg.obj instanceof CmsSettingInfo)
			{
				ShowCmsSettingInfo((CmsSettingInfo)msg.obj);
			}
		}
	};
}
