/*
 * Wraps a native video player handle from NetCore in an OpenGL ES 2 view that redraws only on
 * demand. The constructor opens the handle, registers this object for native callbacks and
 * installs itself as the renderer. The three renderer callbacks pass drawing and surface events on
 * to the player. Native status arrives through VPCallBack, which relays codes to the ICallBack
 * listener and asks for a redraw on code 1. Most other public methods forward the handle to a
 * matching NetCore call and skip it when the handle is 0. destroy zeroes the field and closes the
 * old handle on a background thread, so the guarded methods become no-ops afterwards.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RealSurface3 extends GLSurfaceView implements GLSurfaceView.Renderer{
	

	/**
	 * Listener for the status codes that VPCallBack relays; while it is null, every callback is
	 * dropped.
	 */
	private  VideoBaseView.ICallBack m_iCallBack=null;
	/**
	 * A value of 0 turns the guarded calls below into no-ops; destroy sets it back to 0.
	 */
	private long      		m_s64VideoPlayer=0; 

    public RealSurface3(Context context) {
        super(context);
        
        this.m_s64VideoPlayer=NetCore.VPOpenHandle(5);
		NetCore.VPSetNsx(this.m_s64VideoPlayer, true);
        // Registers this object so the native side can call VPCallBack on it.
        NetCore.VPSetCallBack(this.m_s64VideoPlayer,this);        
        NetCore.VPSetNetManage(this.m_s64VideoPlayer,NetManage.getSingleton().getManage());         
        setEGLContextClientVersion(2); //设置Opengl es版本
        
        //设置配置，r,g,b,a 各8位，深度16位
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); 

        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, so this order must stay.
        setRenderer(this); // 开始运行渲染器

        //设置背景的颜色（透明）
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        
        //  手动刷新 
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

	/**
	 * The renderer callbacks share the object lock with destroy, so the handle cannot be cleared
	 * between the zero check and the native call.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 arg0) {
		if(0!=this.m_s64VideoPlayer)
       	 NetCore.VPOnNdkDrawFrame(this.m_s64VideoPlayer);	        
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		if(0!=this.m_s64VideoPlayer)
       	 NetCore.VPOnNdkSurfaceChanged(this.m_s64VideoPlayer,width,height);		
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if(0!=this.m_s64VideoPlayer)
       	 NetCore.VPOnNdkSurfaceCreated(this.m_s64VideoPlayer);
	}	
	public void setICallBack(VideoBaseView.ICallBack iCallBack)
    {
        this.m_iCallBack=iCallBack;
    }
	 /*
	  *设置网络参数信息
	  * */
    public void setNetInfo(StructNetInfo pNetInfo)
    {        
        ByteArrayOutputStream ba=null;
		try 
		{
			// getByteArrayOutputStream can throw IOException, which is printed and ignored; on
			// success the serialized bytes and their count go to the native player.
			ba = pNetInfo.getByteArrayOutputStream();
			if(0!=this.m_s64VideoPlayer)
				NetCore.VPSetNetInfo(this.m_s64VideoPlayer, ba.toByteArray(), ba.size());
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    }
    
    /* 设置网络连接管理
     * 
     *  */
    public void setNetManage(long s64NetManage)
    {        
    	NetCore.VPSetNetManage(this.m_s64VideoPlayer,s64NetManage);        
    }
    public void setNetManageAll(long s64NetManage)
    {
    	NetCore.VPSetNetManageAll(this.m_s64VideoPlayer,s64NetManage);       
    }
	  /* 
	  * 判断播放器是否正在播放
         */
    public boolean isPlay(){
    	if(0==this.m_s64VideoPlayer)
    		return false;
    	return NetCore.VPIsPlay(this.m_s64VideoPlayer);
    }
    /*
     * 判断播放器是否正在播放音频
     * */
    public boolean isAudio()
    {
    	if(0==this.m_s64VideoPlayer)
    		return false;
    	return NetCore.VPIsAudio(this.m_s64VideoPlayer);
    }
    /*
     * 判断播放器是否正在录制
     * */
    public boolean isRecord()
    {
    	if(0==this.m_s64VideoPlayer)
    		return false;
    	return NetCore.VPIsRecord(this.m_s64VideoPlayer);
    }
    
    
    /* 
	     * 重新刷新绘图 
	     * */
    public void refresh()
    {
    	this.requestRender();    	
    }

	/**
	 * Codes 0 and 7 are forwarded with 0 in place of a2, and codes 1, 3, 4 and 6 pass a2 through.
	 * Any other code, such as 2 or 5, is ignored. For a1=1, a2=9 the listener gets (1, 9) and a
	 * redraw is requested.
	 */
	public void VPCallBack(int a1,int a2)
    {
		//a1回调状态值，按状态转发给回调接口，1 时同时刷新画面
		if(null==this.m_iCallBack)
			return;
		switch (a1) 
		{
			case 0:              
				this.m_iCallBack.onVideoCallBack(0,0);
				break;	
			case 1:              
				this.m_iCallBack.onVideoCallBack(1,a2);
				this.requestRender();
				break;				
			case 3:                      
				this.m_iCallBack.onVideoCallBack(3,a2);
			break;
			case 4:                     
				this.m_iCallBack.onVideoCallBack(4,a2);
			break;
			case 6:                  
				this.m_iCallBack.onVideoCallBack(6,a2);
			break;
			case 7:                     
				this.m_iCallBack.onVideoCallBack(7,0);
			break;
		}
    }
	public void startPlayReal()
	{    	
		if(0!=this.m_s64VideoPlayer)
		{
			NetCore.VPStartPlayReal(this.m_s64VideoPlayer);
		}        
	}
	public void startPlayRealMain()
	{    	
		if(0!=this.m_s64VideoPlayer)
		{
			NetCore.VPStartPlayRealMain(this.m_s64VideoPlayer);
		}        
	}
	public void stopPlayReal()
    {        
		if(0!=this.m_s64VideoPlayer)
		{
			NetCore.VPStopPlayReal(this.m_s64VideoPlayer);
		}
    }
	public boolean openAudio()
    {   
		// Returns true only when the player exists, is playing and audio is off. While stopped it
		// returns false without any native call.
		if(0!=this.m_s64VideoPlayer && this.isPlay() && !this.isAudio())
		{
			 NetCore.VPStartAudio(this.m_s64VideoPlayer);
			 return true;
		}
		 return false;
    }
    public boolean closeAudio()
    {   
    	// Mirrors openAudio: audio is stopped only if playback is running and audio is currently
    	// on.
    	if(0!=this.m_s64VideoPlayer && this.isPlay() && this.isAudio())
		{ 
			NetCore.VPStopAudio(this.m_s64VideoPlayer);
			return true;
		}
    	 return false;
    }
    
    /*  截屏函数 */
    public void shotScreen()
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPShotScreenJpeg(this.m_s64VideoPlayer,FileUtil.getPicPath());
    	}
    }
     /*  开始录像  
     * */
    public void startRecord()
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPStartRecordVideo(this.m_s64VideoPlayer,FileUtil.getLocalVideoPath());
    	}
    }
    public void stopRecord()
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPStopRecordVideo(this.m_s64VideoPlayer);
    	}
    }
    /*
     * 设置开始回放时间
     * */
    public void setWaitReplayTime(byte[] begintime) 
    {    	
    	if(0!=this.m_s64VideoPlayer)
    	{
    		// The byte array's length is passed as its size, together with a temporary path from
    		// FileUtil.
    		NetCore.VPReqXmlStartPlaybackEx(this.m_s64VideoPlayer,begintime, begintime.length,FileUtil.getLocalTempPath());
    	}
    }
    /*
     * 暂停回放
     * */
    public void pausePlayback() 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPReqXmlPausePlayback(this.m_s64VideoPlayer);
    	}
    }
    /*
     * 停止回放
     * */
    public void stopPlayback() 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		// Stop is sent with an empty argument: a null buffer and length 0.
    		NetCore.VPReqXmlStopPlayback(this.m_s64VideoPlayer, null,0);
    	}
    }
    public void startPlayLocalFile(String fileName) 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPStartPlayLocalFile(this.m_s64VideoPlayer,fileName);
    	}
    }
    public void stopPlayLocalFile() 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPStopPlayLocalFile(this.m_s64VideoPlayer);
    	}
    }
   

    /*
     * 在后台线程中释放播放器句柄
     * */
    public synchronized void destroy()
    {
    	if(0!=this.m_s64VideoPlayer)
        {
    		// The current handle value goes to the thread before the field is zeroed, so the view
    		// treats the player as gone at once while the close runs off the caller's thread.
    		Thread t=new ThreadDestroy(this.m_s64VideoPlayer);
        	t.start();
        }
        this.m_s64VideoPlayer=0;  
    }   
     /**
      * Holds the handle value copied in by destroy and closes it once when run.
      */
     class ThreadDestroy extends Thread
     {
    	 long m_s64NetManageBase=0;
    	 public ThreadDestroy(long s64NetManageBase)
    	 {
    		 this.m_s64NetManageBase=s64NetManageBase;
    	 }
    	 @Override
         public void run()
         {
    		 NetCore.VPCloseHandle(this.m_s64NetManageBase);          
         }    	
     }
   
    public void setPtz(int iPtzType) 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPSetPtz(this.m_s64VideoPlayer,iPtzType);
    	}    	
    }
    /**
     * Same as setPtz, with a speed value passed along unchanged.
     */
    public void setPtzEx(int iPtzType,int iSpeed) 
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		NetCore.VPSetPtzEx(this.m_s64VideoPlayer,iPtzType,iSpeed);
    	}    	
    }
    
    /*
     * 设置静音
     * */
    public void setSilent(boolean bSilent)
    {
    	if(0!=this.m_s64VideoPlayer)
    	{
    		// The flag goes straight to the player; true requests silence.
    		NetCore.VPSetSilent(this.m_s64VideoPlayer,bSilent);
    	}
    }
}
