/*
 * Displays a native video player's output on an OpenGL ES 2.0 surface and forwards play, record,
 * download, audio, PTZ and playback requests to that player through NetCore. Each constructor
 * opens a native handle, binds it to a network manager, registers this view for callbacks and
 * installs a renderer. The renderer's GL callbacks then let the native side create, resize and
 * draw. The native side reports events through VPCallBack, which maps them to listener codes and
 * asks for a redraw. All of these paths check the shared handle against 0. finalClose sets it to 0
 * under the render lock and closes the native player on a background thread.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.MaAccount;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurface extends GLSurfaceView {
    private final String TAG = "smart_" + getClass().getSimpleName() ;
    private  VideoListener m_videoListener = null;
    private long m_hVideoPlayer;
    /**
     * Guards m_hVideoPlayer between the GL thread's renderer callbacks and finalClose, so a draw
     * never runs against a handle that is being closed.
     */
    private final Object m_RenderLock = new Object();
    private Toast m_toast;
    private Context m_Context;
    /**
     * Makes listener code 25 fire only on the first successful real-time start for this view.
     */
    private boolean m_IsPrePlayed = false;
    public void setVideoListener(VideoListener videoListener) {
        m_videoListener = videoListener;
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view. A message with arg1 1 shows the connect-failure tip, and any other arg1,
     * including the default 0, shows the download-failure tip.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.arg1 == 1) {
            	showToastTips(R.string.real_connect_fail);
            }else
            {
            	showToastTips(R.string.real_download_fail);
            }
        }
    };

    public VideoSurface(Context context) {
        super(context);
        m_Context = context;
        // With P2P present, the handle is bound to the NetManageAll manager only while that
        // manager reports a connection; otherwise it uses the single NetManage with its own
        // connect type.
        if (NetManage.getSingleton().isHadP2p())
        {
        	if(!NetManageAll.getSingleton().isConnected())
            {  
                m_hVideoPlayer = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
                NetCore.VPSetNetManage(m_hVideoPlayer , NetManage.getSingleton().getManage());
            }
            else {  
                m_hVideoPlayer = NetCore.VPOpenHandle(2);
                NetCore.VPSetNetManageAll(m_hVideoPlayer , NetManageAll.getSingleton().getManageAll());
            }
        }
        else
        {
            m_hVideoPlayer = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
            NetCore.VPSetNetManage(m_hVideoPlayer , NetManage.getSingleton().getManage());
        }
        // Registers this object so the native player can call VPCallBack.
        NetCore.VPSetCallBack(m_hVideoPlayer, this);
        setEGLContextClientVersion(2);     
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);  
        m_Renderer = new SceneRenderer();     
        setRenderer(m_Renderer);  
 
        getHolder().setFormat(PixelFormat.TRANSLUCENT);   
         
         getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
         
        // Frames are drawn only when requested, through refresh or a type 1 callback, not
        // continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);    
    }

    /**
     * Always binds to NetManage, whatever the P2P state; the surface setup matches the first
     * constructor.
     */
    public VideoSurface(Context context, int nNormalMode) {
        super(context);
        m_Context = context;

        Log.i(TAG, "Normal mode");
        m_hVideoPlayer = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
        NetCore.VPSetNetManage(m_hVideoPlayer, NetManage.getSingleton().getManage());
        NetCore.VPSetCallBack(m_hVideoPlayer, this);

        setEGLContextClientVersion(2);
        setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
        m_Renderer = new SceneRenderer();
        setRenderer(m_Renderer);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    /**
     * Copies the account's address, port, id, password and type into a StructNetInfo; the account
     * id fills both the id and the did fields. The struct is then serialized and passed to the
     * native player.
     */
    public void setVideoInfo(MaAccount maAccount, int ch)
    {

    	StructNetInfo netInfo=new StructNetInfo();
    	netInfo.setDomain(maAccount.getIp()); 
    	netInfo.setPort( maAccount.getPort());
    	netInfo.setId(maAccount.getId());
    	netInfo.setPsw(maAccount.getPsw());
    	netInfo.setType(maAccount.getType());
    	netInfo.setDid(maAccount.getId());
    	netInfo.setCh(ch);
        try {
            ByteArrayOutputStream buf = netInfo.getByteArrayOutputStream();
            if (m_hVideoPlayer != 0)
            {
                NetCore.VPSetNetInfo(m_hVideoPlayer, buf.toByteArray(), buf.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setVideoInfo, but takes an already filled StructNetInfo. If serialization throws,
     * the stack trace is printed and the player is left unchanged.
     */
    public void setNetInfo( StructNetInfo netinfo)
    {
        try {
			ByteArrayOutputStream buf = netinfo.getByteArrayOutputStream();
			if (m_hVideoPlayer != 0)
			{
			  NetCore.VPSetNetInfo(m_hVideoPlayer, buf.toByteArray(), buf.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
  
    /**
     * Reports false once finalClose has cleared the handle, without calling native code.
     */
    public  boolean isPlay()
    {	 
    	if(m_hVideoPlayer == 0)
    	{  
    		return false;
    	}
    	return NetCore.VPIsPlay(m_hVideoPlayer);    
         
    }
    
    public  boolean isAudio()
    { 
    	if(m_hVideoPlayer == 0)
    	{   
    		return false;
    	}
    	return NetCore.VPIsAudio(m_hVideoPlayer);    
         
    }
 
    /**
     * Acts only when not already playing. It resumes a paused player and then restarts the
     * real-time stream.
     */
    public void continueSubVideo()
    {
    	if(!isPlay())
    	{   
    		continuePlay();
    		if(m_hVideoPlayer != 0)
    		{  
    		    NetCore.VPStartPlayReal(m_hVideoPlayer);
    		}   
    	}
    	
    }
    
    /**
     * Mirror of continueSubVideo: pauses, then stops the real-time stream, and only while playing.
     */
    public void pauseSubVideo()
    {
    	if(isPlay())
    	{  
    		pausePlay();
    		if(m_hVideoPlayer != 0)
    		{   
    		    NetCore.VPStopPlayReal(m_hVideoPlayer);
    		}
    	} 
    	   
    } 
    
    
    
    /**
     * Stops any earlier local playback first. If the file is missing, nothing starts and no tip is
     * shown. A non-zero native result sends arg1 1, which shows the connect-failure tip.
     */
    public void startPlayLocalFile(String szPath)
    {
    	stopPlayLocalFile();
        File file = new File(szPath);
        if (m_hVideoPlayer != 0 && file.exists() &&NetCore.VPStartPlayLocalFile(m_hVideoPlayer, szPath) != 0) {
            Message msg = new Message();
            msg.arg1 = 1;
            m_Handler.sendMessage(msg);
        }
    }
    
    public void stopPlayLocalFile()
    {
    	  if(m_hVideoPlayer != 0)
		  {
			  NetCore.VPStopPlayLocalFile(m_hVideoPlayer);
		  }
    }

    public void pausePlay()
    {
    	  if(m_hVideoPlayer != 0)
		  {
			  NetCore.VPPausePlay(m_hVideoPlayer); 
		  }
    }
    
    public void continuePlay()
    {
    	  if(m_hVideoPlayer != 0)
		  {
			  NetCore.VPContinuePlay(m_hVideoPlayer);
		  }
    }
    
    public boolean isPause()
    {
    	if(m_hVideoPlayer == 0)
    	{  
    		return false;
    	}
    	return NetCore.VPIsPause(m_hVideoPlayer);      
    }
    
    public boolean isRecord()
    {
        if (m_hVideoPlayer == 0)
        {
            return false;
        }
        return NetCore.VPIsRecord(m_hVideoPlayer);
    }
       
    /**
     * The output name is built from the time, for example time 1200 gives the alarm video path
     * followed by "1200Replay.h264". A non-zero result sends a message with arg1 0, which shows
     * the download-failure tip.
     */
    public void startDownLoadVideoFile(int time)
    {  
    	if(m_hVideoPlayer != 0)
    	{   
    		if (NetCore.VPStartDownLoadVideoFile(m_hVideoPlayer, time, MaApplication.getAlarmVideoPath() + time + "Replay.h264") != 0) {
                Message msg = new Message();
                m_Handler.sendMessage(msg);
            }
    	}
    	
    }

	/**
	 * Every call writes to the same "Replay.h264" name under the alarm video path, whatever the
	 * time, and the native result is not checked.
	 */
	public void startDownLoadCloudVideoFile(int time)
	{

		if(m_hVideoPlayer != 0) {
			NetCore.VPStartDownLoadCloudVideoFile(m_hVideoPlayer, time, MaApplication.getAlarmVideoPath() + "Replay.h264");
		}
	}

	public void stopDownLoadVideoFile()
    {        
		if (m_hVideoPlayer != 0)
    	{  
			NetCore.VPStopDownLoadVideoFile(m_hVideoPlayer); 
    	}
    	 
    }
  
    /**
     * Returns -1 when there is no handle, otherwise the native result. The success tip is shown
     * only for 0.
     */
    public int startRecordVideo()
    {    
           int nRet = -1;
           
           if(m_hVideoPlayer != 0)
           {     
                    nRet = NetCore.VPStartRecordVideo(m_hVideoPlayer , FileUtil.getLocalVideoPath());
		    if(0 == nRet)
		    {
		        showToastTips(R.string.video_take_video_success);
                    }
           }          
         
          return (nRet);
    }
    
    public void stopRecordVideo()
    {           
           if(m_hVideoPlayer != 0)
           {   
			  NetCore.VPStopRecordVideo(m_hVideoPlayer);		    
			showToastTips(R.string.video_take_video_finish);
			 
           } 
          
    }
  
    /**
     * The failure tip also appears when the handle is 0, because the native call is then skipped.
     */
    public void shotScreen()
    {    
           	if(m_hVideoPlayer != 0 && NetCore.VPShotScreen(m_hVideoPlayer , MaApplication.getPicPath()) == 0)
           	{   
           		showToastTips(R.string.video_shot_screen_success);
           	}
           	else
           	{    
           		showToastTips(R.string.video_shot_screen_fail);
           	} 
  
    }
	 
	private SceneRenderer m_Renderer;
	public void refresh()
	{
		requestRender();
	}
   
    /**
     * Its callbacks run on the GL thread. Each one holds m_RenderLock so that finalClose cannot
     * clear the handle part way through a native surface call.
     */
    private class SceneRenderer implements GLSurfaceView.Renderer 
    {
    
          @Override
          public void onSurfaceCreated(GL10 unused, EGLConfig config){   
              synchronized (m_RenderLock) {
              if(m_hVideoPlayer != 0)
              {   
                  NetCore.VPOnNdkSurfaceCreated(m_hVideoPlayer);
              }
              }
              
          }
     
          @Override
          public void onSurfaceChanged(GL10 unused, int width, int height){ 
              
               synchronized (m_RenderLock) {
               if(m_hVideoPlayer != 0)
               {   
                   NetCore.VPOnNdkSurfaceChanged(m_hVideoPlayer , width, height);
               }
               }
           
          }
     
          @Override
          public void onDrawFrame(GL10 unused){   
                 synchronized (m_RenderLock) {
                 if(m_hVideoPlayer != 0)
                 {   
                	 NetCore.VPOnNdkDrawFrame(m_hVideoPlayer);
                 }
                 }
          }
       
    }
   
    
    // Invoked by the native player registered through VPSetCallBack
    public  void VPCallBack(int nMsgType , int nErrCode)
    {   
    	 // Relies on setVideoListener having been called first, because the listener is used
    	 // without a null check. Message types not listed here are ignored.
    	 if(nMsgType == 0)
    	 {   //开始播放实时视频 
    		 
    		 m_videoListener.onVideoCallBack(2, 0);
    	 }
    	 else if(nMsgType == 1)
    	 {   //实时视频播放成功回调 
    		 m_videoListener.onVideoCallBack(1, 0);
    		 
    		 m_videoListener.onVideoCallBack(19, 0);
    		 // Needed because the view only renders on request.
    		 requestRender();//刷新一下
            if (!m_IsPrePlayed) {
                m_videoListener.onVideoCallBack(25, 0);
                m_IsPrePlayed = true;
            }
    	 }
    	 else if(nMsgType == 3)
    	 {   //停止下载视频
    		 m_videoListener.onVideoCallBack(15, nErrCode);
    	 }
    	else if(nMsgType == 4)
    	{   //开始录制声音失败
    		m_videoListener.onVideoCallBack(16, nErrCode);
    	}else if(nMsgType == 6)
	    {   //连接监控设备超时失败
	            m_videoListener.onVideoCallBack(17, nErrCode);
	    }
        else if (nMsgType == 7)
        {
            m_videoListener.onVideoCallBack(18, 0);
        }

    } 
    
    /**
     * On a non-zero native result, the handler shows the download-failure tip because arg1 is 0,
     * and a listener, if set, gets codes 1 and 4.
     */
    public void startPlayReal()
    {
    	Log.d(TAG, "startPlayReal()");
        if (m_hVideoPlayer != 0 && NetCore.VPStartPlayReal(m_hVideoPlayer) != 0) {
            Message msg = new Message();
            m_Handler.sendMessage(msg);
            if (null != m_videoListener) {
                m_videoListener.onVideoCallBack(1, 0);
                m_videoListener.onVideoCallBack(4, 0);
            }
        }
    }
    
    public void stopPlayReal()
    {
    	Log.d(TAG, "stopSubVideo()");
    	// isPlay already returns false for a 0 handle, so the native stop is never reached after
    	// finalClose.
    	if(isPlay())
    	{  
         NetCore.VPStopPlayReal(m_hVideoPlayer);
    	}
    }
    
    /**
     * The handle is copied into the closing thread and then set to 0 inside the lock. Every later
     * call sees 0, and calling this a second time does nothing. Closing on another thread keeps
     * the caller from blocking on the native close.
     */
    public void finalClose()
    {
        synchronized (m_RenderLock) {
		if (m_hVideoPlayer != 0) {
		    new ThreadDestroy(m_hVideoPlayer).start();
		}
        m_hVideoPlayer = 0;
        }
    }
  
    /**
     * Holds its own copy of the handle, so it can close the player after the view's field has been
     * reset.
     */
    class ThreadDestroy extends Thread
    {
        long m_s64NetManageBase = 0;
        public ThreadDestroy(long s64NetManageBase)
        {   
            m_s64NetManageBase = s64NetManageBase;
        }
        
        public void run()
        {  
            NetCore.VPCloseHandle(m_s64NetManageBase);
        }
        
    }
  
    /**
     * Returns true when playing with audio off, even if the native start then fails; in that case
     * no tip is shown. Returns false when audio is already on, or when not playing, which also
     * shows a prompt.
     */
    public boolean openAudio()
	{
		Log.d(TAG,"openAudio()");
		if(isPlay())
		{   
			if(!isAudio())
			{   
				if(m_hVideoPlayer != 0)
				{   
				  if(NetCore.VPStartAudio(m_hVideoPlayer) == 0)
				  {  
					  showToastTips(R.string.video_open_audio_success);
				  }
				} 
				return true;
			}
			return false;
		}
		else
		{     
			showToastTips(R.string.video_open_please);
			return false; 
		}
	}
	
	/**
	 * Mirror of openAudio: returns true only when playing with audio on, and the success tip needs
	 * a native 0.
	 */
	public boolean closeAudio()
	{   
		if(isPlay())
		{   
			if(isAudio())
			{   
				if(m_hVideoPlayer != 0)
				{   
					if(NetCore.VPStopAudio(m_hVideoPlayer) == 0)
					{   
						showToastTips(R.string.video_close_audio_success);
					}				 
				} 
				return true;
			}
			return false;
		}
		else
		{     
			showToastTips(R.string.video_open_please);
			return false; 
		}
	}
	
	 public void setPtz(int nPtz)
	 {
		 if(m_hVideoPlayer != 0)
		 {   
			 NetCore.VPSetPtz(m_hVideoPlayer , nPtz);
		 }	  
	 }
  
	 public boolean isFast()
	 {   
		 if(m_hVideoPlayer == 0)
		 {   
		    return false;
		 } 
		 return  NetCore.VPIsFastMode(m_hVideoPlayer);
	 }
	  
	 public void setFast()
	 {   
		 if(m_hVideoPlayer != 0)
		 {   
			 NetCore.VPSetFastMode(m_hVideoPlayer);
		 } 
	 }
	  
	 public void setNormal()
	 {    
		 if(m_hVideoPlayer != 0)
		 {   
			 NetCore.VPSetNormalMode(m_hVideoPlayer);
		 }  
	 }




    /**
     * Cancels the previous toast first so that quick calls replace the tip instead of queueing
     * behind it.
     */
    private void showToastTips(final int tid) {
        if (m_toast != null) {
            m_toast.cancel();
        }
        m_toast = Toast.makeText(m_Context, m_Context.getString(tid), Toast.LENGTH_SHORT);
        m_toast.show();
    }


    /**
     * Passes the whole array as the request. A null array throws before the native call, because
     * its length is read.
     */
    public void setWaitReplayTime(byte[] pXmlReq) {
        if (m_hVideoPlayer != 0)
        {
            NetCore.VPReqXmlStartPlayback(m_hVideoPlayer,pXmlReq,pXmlReq.length);
        }

    }

    public void setXmlTimeBar(byte[] pXmlReq) {
        if (m_hVideoPlayer != 0)
        {
            NetCore.VPSetXmlTimeBar(m_hVideoPlayer,pXmlReq,pXmlReq.length);
        }
    }

    public void stopPlayback() {

        if (m_hVideoPlayer != 0) {
            // The stop request carries no payload, so it passes null with a length of 0.
            NetCore.VPReqXmlStopPlayback(m_hVideoPlayer, null, 0);
        }
    }
}
