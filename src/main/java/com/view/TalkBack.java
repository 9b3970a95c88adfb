/*
 * Wraps a native talk-back handle and reports its state through toasts. The constructor opens the
 * handle for the current connection type, turns on the Nsx and Vad options, registers this object
 * for native callbacks and passes in the network manager. play and stop check the native play
 * state before acting. play, stop and TBCallBack each post a code to m_Handler, which runs on the
 * constructing thread's looper. Only the open-failure code reaches the listener.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TalkBack 
{

    private final String TAG = "smart_"+this.getClass().getSimpleName();
    private Context m_Context;
	private long m_ndkHandle=0;
	private TalkBackListener m_talkBackoListener;

	public TalkBack(Context context)
    {
    	m_Context = context;
    	// The handle is opened with whatever connection type is current at construction.
    	m_ndkHandle = NetCore.TBOpenHandle(NetManage.getSingleton().getConnectType());
    	//声音效果
		NetCore.TBSetNsx(m_ndkHandle, true);
		NetCore.TBSetVad(m_ndkHandle, true);
		NetCore.TBSetCallBack(m_ndkHandle,this);	
	    
    	NetCore.TBSetNetManage(m_ndkHandle, NetManage.getSingleton().getManage());
    }

    public void setTalkBackListener(TalkBackListener talkBackoListener) 
    {
    	m_talkBackoListener = talkBackoListener;
	}
    
    /**
     * Serializes the struct and passes the bytes with their length. If serialization throws
     * IOException, the trace is printed and nothing is sent.
     */
    public void setNetInfo(StructNetInfo structNetInfo)
	{
    	try
		{
    		ByteArrayOutputStream os =structNetInfo.getByteArrayOutputStream();
    		NetCore.TBSetNetInfo(m_ndkHandle,os.toByteArray(),os.size());	
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}  	    	
	}
	
	/**
	 * Native callback: 10 means the open succeeded and 11 means it failed. They post codes 3 and 4
	 * so the toasts run on the handler's thread.
	 */
	public void TBCallBack(int msg,int ext)
	{
		if(10==msg)// 对讲打开成功
		{
			  Log.d(TAG, "Open success");
		      Message message = new Message();
			  message.arg1 = 3;
			  m_Handler.sendMessage(message);
		}

	    if(11==msg)// 对讲打开错误
		{
	    	Log.d(TAG, "Open wrong");
		    Message message = new Message();
		    message.arg1 = 4;
		    m_Handler.sendMessage(message);
		}
	}	
    
    public boolean isPlay()
    {
    	return NetCore.TBIsPlay(m_ndkHandle);
    }

    /**
     * Returns false without touching the handle if it is already playing.
     */
    public boolean play()
    {
    	if(false==isPlay())
    	{
    		Log.d(TAG, "play()");
    		NetCore.TBStartPlay(m_ndkHandle);
      	    Message message = new Message();
        	message.arg1 = 1;
        	m_Handler.sendMessage(message);
    		return true;
    	}
    	else
    	{
    		Log.d(TAG, "TalkBack is play");
    		return false;
    	}
    }
    
    public boolean stop()
    {
    	if(true==isPlay())
    	{
    		Log.d(TAG, "stop()");
    		NetCore.TBStopPlay(m_ndkHandle);
    		Message message = new Message();
    		message.arg1 = 2;
    		m_Handler.sendMessage(message);
    		return true;
    	}
    	else
    	{
    		Log.d(TAG, "TalkBack is close");
    		return false;
    	}
    }
    
  	public void destroy()
    {
  		NetCore.TBCloseHandle(m_ndkHandle);
    }
  	
  	public void setSilent(boolean bold)
    {
    	if(0!=m_ndkHandle)
    	{
    		NetCore.TBSetSilent(m_ndkHandle,bold);
    	}
    }
  	
  	public void setFullDuplex(boolean bold)  	
  	{
  		NetCore.TBSetFullDuplex(m_ndkHandle,bold);  		
  	}
  	
  	/**
  	 * Codes 1 and 2 come from play and stop, and 3 and 4 from TBCallBack. Codes 1 to 3 only show a
  	 * toast.
  	 */
  	private Handler m_Handler = new Handler() 
	{
	  	@Override
	  	public void handleMessage(Message message) 
	  	{
	  		if (message.arg1 == 1) {
			  MaApplication.showToastTips(R.string.talkback_open);
	  		} else if (message.arg1 == 2) {
	  			MaApplication.showToastTips(R.string.talkback_close);
			} else if (message.arg1 == 3) {
			    MaApplication.showToastTips(R.string.talkback_open_success);
			} else if (message.arg1 == 4) {
				 MaApplication.showToastTips(R.string.talkback_open_fail);
				 // Only failure reaches the listener, when one is set.
				 if (m_talkBackoListener != null) {
					 m_talkBackoListener.onTalkBackCallBack(0, 0);
				 }
			}
	  	}
	};
	
	public interface TalkBackListener 
	{
		public void onTalkBackCallBack(int msg,int ext);
	}
}
