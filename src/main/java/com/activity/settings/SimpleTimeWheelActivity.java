/*
 * Asks for an hour and minute in a dialog shown as soon as the activity is created, and returns
 * the choice to the caller as "HH:mm" text. The wheels start at 00:00 whatever "TXTCONTENT" holds.
 * That incoming text is returned only if the user leaves through the back button without picking.
 * OK formats the wheel values, returns them with the echoed "POSITION" and finishes; No finishes
 * without a result. m_content is the state shared by the handlers: save and OK overwrite it, and
 * back returns whatever it holds at that moment.
 */
package com.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.util.WheelUtil;

public class SimpleTimeWheelActivity extends MaBaseActivity{
	private String m_tile;
	private int m_position;
	private String m_content;
	private WheelUtil m_wheelUtil;
	private Dialog m_winDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		//show title
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_content = intent.getStringExtra("TXTCONTENT");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(m_tile);
		
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Save only records the wheel time in m_content; nothing is returned until the
				// back button sends it.
				m_content = String.format("%02d:%02d", m_wheelUtil.gethours(), m_wheelUtil.getmins());
			}	
		});
		
		//time wheel
		LayoutInflater inflater = getLayoutInflater();
		View m_viewDialog = inflater.inflate(R.layout.dialog_hour_minute, null);
		tvTitle = (TextView)m_viewDialog.findViewById(R.id.tv_channel);
		tvTitle.setText(m_tile);
		m_wheelUtil = new WheelUtil(m_viewDialog);
		m_wheelUtil.setCurrentHour(0);
		m_wheelUtil.setCurrentMinute(0);
		m_wheelUtil.initHourMinute();
		
		Button btnOk = (Button)m_viewDialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				m_winDialog.dismiss();
				int hour = m_wheelUtil.gethours();
				int minute = m_wheelUtil.getmins();
				// %02d pads each value to two digits, so hour 7 and minute 5 give "07:05".
				m_content = String.format("%02d:%02d", hour, minute);
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}	
		});
		
		Button btn_no = (Button)m_viewDialog.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				m_winDialog.dismiss();	
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}	
		});
		
		// The button listeners are attached before the dialog exists, which works because they
		// read m_winDialog only when clicked, after this assignment.
		m_winDialog = new Dialog(this, R.style.myDialogTheme);
		m_winDialog.setContentView(m_viewDialog);				
		m_winDialog.show();
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Returns m_content as it stands: the original TXTCONTENT, or the wheel time if
				// save was pressed first.
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});		
	}

}
