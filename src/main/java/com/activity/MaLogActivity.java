/*
 * Lets the user pick a date, then fetches the device's event log for that date and shows it in a
 * list. A date dialog opens as soon as the page starts; its OK button checks the online state and
 * the permission, then runs SearchTask. SearchTask builds the query on a background thread and
 * passes m_Handler to NetManage. The reply arrives at m_Handler as a message, and the handler
 * replaces the list contents. The wait dialog is shared: it is shown before the request and closed
 * either by the reply or by a failed send.
 */
package com.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.AdapterLog;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.EavsGetLogResponse;
import com.network.EventLog;
import com.network.MaSingleton;
import com.tech.struct.StructFindUserLog;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaLogActivity extends MaBaseActivity
{
	private final String TAG		= "smart_" + getClass().getSimpleName();

	private ListView	 m_lvLog;
	private List<EventLog> m_arrayEventLogs;
	private WheelUtil  		m_wheelUtil;
	private int 			m_channel = 0;//通道
	private Date            m_date;
	private Dialog			m_winDialog;
	/**
	 * Taken from the "LOG_TYPE" intent extra, default 0, and copied unchanged into every query.
	 */
	private int m_nLogType = 0;

	private LoadingDialog	m_dialogWait = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_log);

		m_nLogType = getIntent().getIntExtra("LOG_TYPE", 0);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		m_lvLog = (ListView) findViewById(R.id.lv_log);
		m_arrayEventLogs = new ArrayList<>();

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		m_date = new Date(System.currentTimeMillis());

		// The date picker and its two buttons live in this inflated view, not in the activity
		// layout, so the buttons are looked up on view.
		View view = getLayoutInflater().inflate(R.layout.dialog_time, null);
		m_wheelUtil = new WheelUtil(view);
		m_wheelUtil.initDateTimePicker();
		
		Button btn1 = (Button) view.findViewById(R.id.btn_ok);
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Dismissed before the checks so the dialog closes whatever happens; the picked
				// values are still read later from m_wheelUtil.
				m_winDialog.dismiss();
				
				if(MaSingleton.getSingleton().isOnline())
				{
					// permission 4 is required to read the log
					if (NetManage.getSingleton().isPermiss(4))
					{
						SearchTask();
					}
					else
					{
						Toast.makeText(MaLogActivity.this,getString(R.string.all_no_permiss), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(MaLogActivity.this,getString(R.string.all_offline), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn1 = (Button) view.findViewById(R.id.btn_no);
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				m_winDialog.dismiss();
			}
		});

		// The click listeners above read m_winDialog only when clicked, so creating it after them
		// is fine. It is shown at once, so the page opens on date selection.
		m_winDialog = new Dialog(this, R.style.myDialogTheme);
		m_winDialog.setContentView(view);
		m_winDialog.show();
	}
	
	View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btn_back:
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
			}
		}
	};
	
	/**
	 * Created on the main thread, so replies are handled there and may touch the wait dialog and
	 * the list view.
	 */
	Handler         m_Handler   = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what)
			{
				// log search response
				case 38656:
				{
					if(m_dialogWait!=null) {
						m_dialogWait.dismiss();
					}

					EavsGetLogResponse respone = (EavsGetLogResponse) msg.obj;
					// Each reply replaces the list and the adapter instead of adding to them, so a
					// new search shows only the new results.
					m_arrayEventLogs =  respone.getEventLogs();
					
					AdapterLog adapter = new AdapterLog(MaLogActivity.this, m_arrayEventLogs);
					m_lvLog.setAdapter(adapter);
				}
				break;
			}
		}
	};
	
	/**
	 * The request only hands m_Handler to getEventLog. The reply comes back as a message, which is
	 * why the wait dialog is dismissed in the handler, and in onPostExecute only if the request throws.
	 */
	private void SearchTask()
	{
		final AsyncTask<Object, Object, Object> at = new AsyncTask<Object, Object, Object>()
		{
			@Override protected void onPreExecute()
			{
				super.onPreExecute();
				m_dialogWait.show();
			}
			
			@Override protected Object doInBackground(Object... params)
			{
				try
				{
					StructFindUserLog ssdl = new StructFindUserLog();
					// The year is sent as an offset from 2000, so a year of 2000 + n goes out as
					// n; month, day and type are sent as picked.
					ssdl.setYear(m_wheelUtil.getYear() - 2000);
					ssdl.setMonth(m_wheelUtil.getMonth());
					ssdl.setDay(m_wheelUtil.getDay());
					ssdl.setLogType(m_nLogType);
					NetManage.getSingleton().getEventLog(m_Handler, ssdl);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					// The int is boxed to an Integer, which onPostExecute tests for.
					return 1;
				}
				
				// onPostExecute treats an Integer result as a failed request.
				return false;
			}
			
			@Override protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result instanceof Integer)
				{
					if(m_dialogWait!=null) {
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaLogActivity.this,getString(R.string.all_operate_fail), Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Runs with no parameters; the query values come from fields.
		at.execute();
	}
}
