/*
 * Changes the center password stored in the device's network parameters, then applies the same new
 * password to the matching user's basic info. Save first checks that the new and confirm fields
 * agree, then asks for the network parameters in the background. Replies reach m_handler by
 * message code in a fixed chain: network parameters, then a save of those parameters, then the
 * user's basic info, then a modify of that info. The chain ends in a success toast and closing the
 * screen. A wrong old password stops the chain with a toast.
 */
package com.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.EavsNetworkPara;
import com.network.MaSingleton;
import com.tech.struct.StructComUserBasicInfoEx1;

/*************************************************
 Function: MaModifyTwoPswActivity
 Description: 修改网络参数中的中心密码
 *************************************************/
public class MaModifyTwoPswActivity extends MaBaseActivity
{
	private final String TAG = "smart_"+this.getClass().getSimpleName();
	private EditText         m_etOldPsw;
	private EditText         m_etNewPsw;
	private EditText         m_etSurePsw;
	private LoadingDialog    m_dialogWait         = null;
	/**
	 * Filled only when the network-parameter reply arrives; SendToServer(1) sends this same object
	 * back, so a save has to come after that reply.
	 */
	private EavsNetworkPara m_eavsNetworkPara; //网络参数
	/**
	 * User id of the online device, read once at creation; it is both the key used to request
	 * basic info and the id a reply must match before its password is changed.
	 */
	private String m_strDevId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_modify_two_psw);
        
        Log.d(TAG, "onCreate()");
        
        ButtonUtil.setButtonListener(this, R.id.btn_save, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_etOldPsw = (EditText)findViewById(R.id.et_oldPsw);
        m_etNewPsw = (EditText)findViewById(R.id.et_newPsw);
        m_etSurePsw = (EditText)findViewById(R.id.et_surePsw);
        m_strDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();

        // When offline, the dialog's only button closes this screen, so no save chain can start.
        if(!MaSingleton.getSingleton().isOnline())
        {
        	ShowOffLineDialog();
        }
    }
    
    View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// ------------------返回------------------//
				case R.id.btn_back:
				{
					Log.d(TAG, "Back");
					finish();
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
					break;
				}
				// ------------------保存------------------//
				case R.id.btn_save:
				{
					Log.d(TAG, "Save");
					String strNewPsw = m_etNewPsw.getText().toString();
					String strSurePsw = m_etSurePsw.getText().toString();
					
					// Only the new and confirm fields are compared here; the old password is
					// checked later against the value fetched from the device, so a typo here
					// costs no network call.
					if(strNewPsw.equals(strSurePsw))
					{
						// Command 0 starts the chain by fetching the network parameters; the reply
						// arrives as message 37121.
						SendToServer(0);
					}
					else
					{
						Toast.makeText(MaModifyTwoPswActivity.this,getString(R.string.modify_psw_twice_wrong), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};
	
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				case 4175: // 用户基本信息
				{
					StructComUserBasicInfoEx1 structComUserInfo = (StructComUserBasicInfoEx1) msg.obj;
					
					// Both ids must be non-null and equal; a reply for any other user is ignored
					// and the chain stops without dismissing the wait dialog.
					if((null != structComUserInfo.getUserID())&&(null != m_strDevId))
					{
						if(structComUserInfo.getUserID().equals(m_strDevId))
						{
							// The new password is read again from the field at reply time, not
							// captured when Save was pressed.
							structComUserInfo.setPsw(m_etNewPsw.getText().toString());
							NetManage.getSingleton().modifyComUserBasicInfo(m_handler, structComUserInfo);
						}
					}
	    			break;
				}
				case 4359: // 修改密码成功
				{
					// Success is the normal end of the chain, so the wait dialog opened by
					// SendToServer is closed here.
					if(null != m_dialogWait)
					{
						m_dialogWait.dismiss();
					}
					Toast.makeText(MaModifyTwoPswActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				}
				case 37121: // 网络参数
				{
					m_eavsNetworkPara = (EavsNetworkPara) msg.obj;
					
					// The old password typed by the user must equal the focus center password just
					// received; otherwise the wait dialog is closed and a toast is shown.
					if(m_eavsNetworkPara.getFocusCenter().getPassword().equals(m_etOldPsw.getText().toString()))
					{
						m_eavsNetworkPara.getFocusCenter().setPassword(m_etNewPsw.getText().toString());
						
						int s32ChangeInfo = m_eavsNetworkPara.getChangeInfo();
						// OR keeps any change flags already set and adds bit 11; for example, a
						// change info of 3 becomes 3 | 2048 = 2051.
						m_eavsNetworkPara.setChangeInfo(s32ChangeInfo | (1 << 11));
						// Any command other than 0 saves m_eavsNetworkPara, which now holds the
						// new password; the reply comes back as message 41217.
						SendToServer(1);
					}
					else
					{
						if(null != m_dialogWait)
						{
							m_dialogWait.dismiss();
						}
						Toast.makeText(MaModifyTwoPswActivity.this,getString(R.string.modify_psw_old_wrong), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 41217: // 网络参数保存后获取用户基本信息
				{
					// After the parameters are saved, the basic info for m_strDevId is requested
					// so that its password can be updated to match, as message 4175.
					NetManage.getSingleton().getComUserBasicInfo(m_handler, m_strDevId);
					break;
				}
			}
		}
	};
	
	/**
	 * The wait dialog is shown on the UI thread before the request starts. Results come back only
	 * through m_handler, which dismisses the dialog, so onPostExecute does nothing with them.
	 */
	private void SendToServer(final int s32Cmd)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
		        if(s32Cmd == 0) //获取网络参数
				{
					NetManage.getSingleton().getNetworkPara(m_handler);
				}
		        else  //保存网络参数
				{
		        	NetManage.getSingleton().setNetworkPara(m_handler, m_eavsNetworkPara);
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
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onStop()
	{
		super.onStop();
	}
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Shown from onCreate when the singleton reports no connection; pressing the button dismisses
     * the dialog and finishes the activity with the same slide animation as Back.
     */
    public void ShowOffLineDialog()
    {
    	 MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
         LayoutInflater inflater = LayoutInflater.from(this);
         inflater.inflate(R.layout.dialog_area, null);
         
         builder.setTitle(R.string.all_tips);
         builder.setMessage(R.string.all_offline);
         builder.setPositiveButton(R.string.all_decided,
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         finish();
                         overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                     }
                 });
         builder.create().show();
    }
 
}
