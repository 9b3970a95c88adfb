/*
 * Edits one smart switch's name, open time and close time, lets the user turn it on or off, and
 * returns the outcome to the launching screen. onCreate reads the switch's values from the launch
 * intent and builds a fixed-order row list. Row taps go either to SimpleEditActivity or to an
 * hour/minute dialog, and those edits land in the tmp_ fields. Save sends the tmp_ values through
 * NetManage with m_Handler as the reply target; the toggle row's callback sends an operate request
 * the same way. m_Handler updates rows or finishes on each reply, and changeState swaps the Save
 * button and the loading animation around every request.
 */
package com.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsingleSwitchActivity extends MaBaseActivity
{

	private final String TAG = "smart_" + getClass().getSimpleName();

	private Button m_btnSave;
	private ListView m_lvSimpleSmartSetting;
	/**
	 * Row order is fixed and other code uses these indices: 0 name, 1 open time, 2 close time, 3
	 * untitled, 4 status, 5 operate toggle. Row 5 is only added when the initial status is 0 to 2.
	 */
	private List<StructEditItem> m_list;
	
	private MaSimpleEditAdapter m_simpleTextAdapter;
	
	private String m_tile;

	/**
	 * m_name, m_openTime and m_closeTime keep the launch values and are never reassigned;
	 * backToActivity returns them unchanged.
	 */
	private String m_name;

	private String m_openTime;
	
	private String m_closeTime;
	
	private String[]m_selectors;
	
	private int m_position;

	private WheelUtil m_wheelUtil;
	
	private Dialog m_winDialog;
	
	private int m_nameMaxLen;
	
	/**
	 * Encoding name sent with the save request. At save time, null or anything other than GBK or
	 * UTF-8 becomes GBK.
	 */
	private String m_codeFormat;
	
	/**
	 * Switch status code, as received at launch or as reported by an operate reply.
	 */
	private int m_status;
	
	private boolean m_isOpen;
	
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	
	/**
	 * Edited values: seeded from the launch values, sent on Save, and returned only after a
	 * successful save.
	 */
	private String tmp_name;
	private String tmp_openTime;
	private String tmp_closeTime;
	private boolean m_isSaving;
	private boolean m_isSetting;
	
	/**
	 * Created during field initialisation on the main thread, so replies are handled there and can
	 * touch views directly.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what)
			{
				// device document response
				case 41222:
				{
					// The loading animation is hidden before the label is checked, so any document
					// reply, even one with an unknown label, brings back the Save button.
					changeState(0);
					StructDocument stDocument = (StructDocument) msg.obj;
					if(stDocument.getLabel() == null)
					{
						break;
					}
					Log.d(TAG,"stDocument.getLabel() = "+stDocument.getLabel());
					if(stDocument.getLabel().equals("SetSwitchInfo"))
					{
						boolean result = XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetSwitchInfo");
						if(result)
						{
							MaApplication.showToastTips(R.string.all_ctrl_success);
							m_isSaving = false;
							
							// A successful save returns the edited tmp_ values, unlike
							// backToActivity, which returns the launch values.
							Intent intent = new Intent();
							intent.putExtra("POSITION", m_position);
							intent.putExtra("NAME", tmp_name);
							intent.putExtra("OPEN_TIME", tmp_openTime);
							intent.putExtra("CLOSE_TIME", tmp_closeTime);
							intent.putExtra("STATUS", m_status);
							intent.putExtra("OPEN", m_isOpen);
							SettingsingleSwitchActivity.this.setResult(RESULT_OK, intent);
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						}
						else
						{
							m_isSaving = false;
							MaApplication.showToastTips(R.string.all_ctrl_fail);
						}
					}
					else if(stDocument.getLabel()!= null && stDocument.getLabel().equals("OpSwitch"))
					{
						StructSettingPosSuccess stSettingSuccess = XmlDevice.parseSetOpSwitch(stDocument.getDocument());
						// Only errNo and status are used from the operate reply.
						stSettingSuccess.getPosition();
						if(stSettingSuccess.getErrNo() == 0)
						{
							// The device's status replaces the local one. Status 1 turns the
							// toggle on and any other value turns it off; row 4 shows the new
							// status.
							m_status = stSettingSuccess.getStatus();
							m_simpleTextAdapter.getItem(4).setM_status(m_status);
							if(m_status==1)
							{
								m_simpleTextAdapter.updateCheckStatus(5, true);
								m_isOpen = true;
							}
							else
							{
								m_simpleTextAdapter.updateCheckStatus(5, false);
								m_isOpen = false;
							}
						}
						else
						{
							MaApplication.showToastTips(R.string.all_ctrl_fail);
							// On failure, row 5 is set to the opposite of its current enabled
							// state. m_isOpen is then read back from row 5 after that call, which
							// overrides the value guessed when the request was sent.
							m_simpleTextAdapter.updateCheckStatus(5, !m_simpleTextAdapter.getItem(5).getBtnEnable());
							m_isOpen = !m_simpleTextAdapter.getItem(5).getBtnEnable();
						}
						m_simpleTextAdapter.notifyDataSetChanged();
					}
					break;
				}

				// response timeout
				case 12287:
				{
					changeState(0);
					m_isSaving = false;
					MaApplication.showToastTips(R.string.all_network_timeout);
					break;
				}
				default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and for a plain
			// Handler that does nothing.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_name = intent.getStringExtra("NAME");
		m_nameMaxLen = intent.getIntExtra("NAME_MAX_LEN", 0);
		m_openTime = intent.getStringExtra("OPEN_TIME");
		m_closeTime = intent.getStringExtra("CLOSE_TIME");
		// Missing integer extras default to 0. For example, a missing STATUS gives status 0, which
		// adds the operate row switched off.
		m_status = intent.getIntExtra("STATUS", 0);
		m_isOpen = intent.getBooleanExtra("OPEN", false);
		m_codeFormat = intent.getStringExtra("CODE_FORMAT");
		
		// Starting the tmp_ fields from the launch values means that Save with no edits resends
		// the current settings.
		tmp_name = m_name;
		tmp_openTime = m_openTime;
		tmp_closeTime = m_closeTime;
		setContentView(R.layout.activity_setting_system);

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();
		
		TextView tv_item = (TextView) findViewById(R.id.tv_title);
		tv_item.setText(getString(R.string.smart_switch_setting));
		m_lvSimpleSmartSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructEditItem>();
		// The third argument is a row type code. Type 1 rows open SimpleEditActivity, which
		// applies a length filter only when NAME_MAX_LEN is above 0.
		StructEditItem item = new StructEditItem(getString(R.string.smart_switch_name), m_name, 1);
		item.setM_textInputtype(InputType.TYPE_CLASS_TEXT);
		item.setInputMaxLen(m_nameMaxLen);
		m_list.add(item);
		
		StructEditItem item1 = new StructEditItem(getString(R.string.smart_switch_open), m_openTime,6);
		m_list.add(item1);
		StructEditItem item2 = new StructEditItem(getString(R.string.smart_switch_close), m_closeTime,6);
		m_list.add(item2);
		
		StructEditItem item3 = new StructEditItem("", "",4);
		m_list.add(item3);
		StructEditItem item4 = new StructEditItem(getString(R.string.smart_switch_status),"",12);
		item4.setM_status(m_status);
		m_list.add(item4);
		
		// Status 0 shows the toggle off and status 1 shows it on. Status 2 follows the OPEN extra:
		// for example, status 2 with OPEN true starts switched on.
		if(m_status>=0 && m_status<3)
		{
			StructEditItem item5 = new StructEditItem(getString(R.string.smart_switch_operate),null,2);
			if(m_status==0)
			{
				item5.setBtnEnable(false);
			}
			else if(m_status==1)
			{
				item5.setBtnEnable(true);
			}
			else
			{
				item5.setBtnEnable(m_isOpen);
			}
			m_list.add(item5);
		}

		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSimpleSmartSetting.setAdapter(m_simpleTextAdapter);
		m_lvSimpleSmartSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// text item: open the text editor
				if(m_list.get(position).getM_type()==1)
				{
					Intent intent = new Intent();
					intent.putExtra("TXTCONTENT", m_list.get(position).getM_content());
					// The row index is passed along and comes back in the result, so
					// onActivityResult can find the row to update. Request code 1 matches the
					// check there.
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());
					intent.putExtra("HINT", m_list.get(position).getM_txtHint());
					intent.putExtra("INPUT_MAX_LEN", m_list.get(position).getInputMaxLen());
					intent.putExtra("INPUT_MIN_LEN", m_list.get(position).getInputMinLen());
					intent.putExtra("INPUT_REG_TYPE", m_list.get(position).getTextRegType());
					intent.putExtra("NUM_MAX", m_list.get(position).getM_MaxVal());
					intent.putExtra("NUM_MIN", m_list.get(position).getM_MinVal());

					intent.setClass(SettingsingleSwitchActivity.this, SimpleEditActivity.class);
					SettingsingleSwitchActivity.this.startActivityForResult(intent, 1);
				}
				else
				{
					// Rows 1 and 2 open the time picker with their row index as the type. Taps on
					// rows 3 to 5 do nothing here.
					if(position == 2 || position == 1)
					{
						showUserDialog(m_list.get(position).getTitle(),position);
					}
				}
			}
		});
		
		m_simpleTextAdapter.setCallBackListener(new CallBackListener()
		{

			@Override
			public void onVideoCallBack(int messageId, int channnel, String values)
			{
				switch (messageId)
				{
					case 0:
						// Message 0 sends an operate request for this switch position. m_isOpen is
						// set at once from the value, "T" meaning on, and the OpSwitch reply later
						// confirms or corrects it.
						NetManage.getSingleton().reqOperateSwitch(m_Handler,m_position,values);
						m_isSetting = true;
						changeState(1);
						m_isOpen = values.equals("T")?true:false;
					default:
						break;
				}
			}
		});
		m_btnSave =(Button)findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second save request while one is pending; a device document
				// response or a timeout clears it.
				if(!m_isSaving)
				{
					if(m_codeFormat == null || (!m_codeFormat.equals("GBK") && !m_codeFormat.equals("UTF-8")))
					{
						m_codeFormat = "GBK";
					}
					
					// Hiding Save with changeState(1) stops a second tap along with the m_isSaving
					// flag.
					NetManage.getSingleton().ReqSetSwitchInfo(m_Handler,m_position, tmp_name, m_codeFormat, tmp_openTime, tmp_closeTime);
					changeState(1);
					m_isSaving = true;
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backToActivity();
			}
		});
		m_isSaving = false;
		m_isSetting = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request 1 is handled. SimpleEditActivity's back button finishes
		// without a result, so that path leaves all rows untouched.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			int position = data.getIntExtra("POSITION", 0);
			String TXTCONTENT = data.getStringExtra("CONTENT");
			m_list.get(position).setM_content(TXTCONTENT);
			m_simpleTextAdapter.notifyDataSetChanged();
			// Only row 0 feeds the save request, and only in trimmed form. For example, " Hall "
			// is shown as typed but saved as "Hall".
			if(position == 0)
			{
				tmp_name = TXTCONTENT.trim();
			}
		}
	}
	
	private void changeState(int type)
	{
		// Type 0 is the idle state (Save shown, animation stopped) and type 1 is the busy state;
		// any other value is ignored.
		switch(type)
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
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of a back press acts, so holding the key does not finish the
		// activity twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			backToActivity();
		}
		return false;
	}
	
	/**
	 * Returns the launch-time name and times but the current status and open flag, because operate
	 * requests change the device at once while edits apply only on a successful save.
	 */
	private void backToActivity()
	{
		Intent intent = new Intent();
		intent.putExtra("POSITION", m_position);
		intent.putExtra("NAME", m_name);
		intent.putExtra("OPEN_TIME", m_openTime);
		intent.putExtra("CLOSE_TIME", m_closeTime);
		intent.putExtra("STATUS", m_status);
		intent.putExtra("OPEN", m_isOpen);
		SettingsingleSwitchActivity.this.setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	@Override
	protected void onDestroy()
	{
		// The handler registration is dropped before teardown because every request above passed
		// m_Handler.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
	
	/**
	 * type is the row index, 1 for open time and 2 for close time. The wheel always starts at
	 * 00:00, not at the row's current value.
	 */
	private void showUserDialog(String title,final int type){
		LayoutInflater layoutInflater = getLayoutInflater(); // 获取LayoutInfalter对象
		View dateView = layoutInflater.inflate(R.layout.dialog_hour_minute, null);
		
		TextView m_tvChannel = (TextView)dateView.findViewById(R.id.tv_channel);
		m_tvChannel.setText(title);
		
		m_wheelUtil = new WheelUtil(dateView);
		m_wheelUtil.setCurrentHour(0);
		m_wheelUtil.setCurrentMinute(0);
		m_wheelUtil.initHourMinute();
		
		Button btnOk,btnNo;
		btnOk = (Button) dateView.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				m_winDialog.dismiss();
				int hour = m_wheelUtil.gethours();
				int minute = m_wheelUtil.getmins();
				
				// Zero-padded to two digits each: hour 7 and minute 5 give "07:05".
				String	strTime = String.format("%02d:%02d", hour,minute);
		
				{
					// item 1 is the open time, item 2 the close time
    				if(type == 1)
					{
    					tmp_openTime = strTime;
					}
					else if(type == 2)
					{
						tmp_closeTime = strTime;
					}
					m_list.get(type).setM_content(strTime);
					m_simpleTextAdapter.notifyDataSetChanged();
				}
			}
		});
		btnNo = (Button) dateView.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		// The field is replaced on each call, so the OK and Cancel handlers dismiss the most
		// recently shown dialog.
		m_winDialog = new Dialog(this, R.style.myDialogTheme);
		m_winDialog.setContentView(dateView);
		m_winDialog.show();
	}
	
}
