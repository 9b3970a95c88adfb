/*
 * Wraps a native video-player handle from NetCore in an OpenGL ES 2.0 view, for live streams,
 * local-file playback, downloads, recording, snapshots, audio and PTZ. The constructor opens the
 * handle, binds it to a network manager and registers this view for VPCallBack. Public methods
 * forward to NetCore only while the handle is non-zero. The renderer's GL callbacks and finalClose
 * share m_glLock, so native drawing never overlaps the handle being released. Failure tips are
 * shown through a Handler or as replacing toasts.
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
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurface3 extends GLSurfaceView{
	
    private final String TAG = "smart_" + this.getClass().getSimpleName();

	private Context m_context = null;
	private Toast m_toast;
	/**
	 * Zero means no handle, and every method checks it before calling NetCore. It is volatile
	 * because finalClose clears it while the GL thread and the callers' threads read it.
	 */
	private volatile long m_s64Handle;
	/**
	 * Held by the three renderer callbacks and by finalClose, so a frame already being drawn
	 * finishes before the handle is cleared and handed off for closing.
	 */
	private final Object m_glLock = new Object();
	private VideoListener m_videoListener = null;
	private SceneRenderer m_renderer;

	/**
	 * Makes the first-frame notification in VPCallBack fire once; nothing in this class sets it
	 * back to false.
	 */
	private boolean m_bIsPrePlayed = false;
	
	public VideoSurface3(Context context ) {
		super(context);
		m_context = context;

		// When NetManageAll reports a connection, the handle is opened with a fixed type and bound
		// to the all-manager. Otherwise it uses NetManage's connect type and manager, as does the
		// plain branch at the end.
		if (NetManage.getSingleton().isHadXmlP2p()) {
			if (!NetManageAll.getSingleton().isConnected()) {
				m_s64Handle = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
				NetCore.VPSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());
			} else {
				m_s64Handle = NetCore.VPOpenHandle(4);
				NetCore.VPSetNetManageAll(m_s64Handle, NetManageAll.getSingleton().getManageAll());
			}
		} else if (NetManage.getSingleton().isHadP2p()) {
			if (!NetManageAll.getSingleton().isConnected()) {
				m_s64Handle = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
				NetCore.VPSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());
			} else {
				m_s64Handle = NetCore.VPOpenHandle(2);
				NetCore.VPSetNetManageAll(m_s64Handle, NetManageAll.getSingleton().getManageAll());
			}
		} else {
			m_s64Handle = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
			NetCore.VPSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());
		}

		// These two calls come after every branch, so they run whichever manager the handle was
		// bound to.
		NetCore.VPSetNsx(m_s64Handle, true);
		NetCore.VPSetCallBack(m_s64Handle, this);
		//设置使用OpenGL ES 2.0
		setEGLContextClientVersion(2);
		// 设置使用透明色来显示
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// 创建场景渲染器
		m_renderer = new SceneRenderer();
		// Render mode is set after setRenderer, and in this mode frames are drawn only on
		// requestRender, which refresh and VPCallBack event 1 call.
		setRenderer(m_renderer);
		// 设置透明的像素格式
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		
		// 按需渲染
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * nRes is not read. The handle is always bound to NetManage, and unlike the one-argument
	 * constructor, VPSetNsx is not called.
	 */
	public VideoSurface3(Context context, int nRes ) {
		super(context);
		m_context = context;
		
		Log.i(TAG, "VideoSurface()");

		m_s64Handle = NetCore.VPOpenHandle(NetManage.getSingleton().getConnectType());
		NetCore.VPSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());

		NetCore.VPSetCallBack(m_s64Handle, this);
		//设置使用OpenGL ES 2.0
		setEGLContextClientVersion(2);
		// 设置使用透明色来显示
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// 创建场景渲染器
		m_renderer = new SceneRenderer();
		setRenderer(m_renderer);
		// 设置透明的像素格式
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		
		// 按需渲染
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		Log.i(TAG, "VideoSurface() finish");
	}
	
	public void setVideoListener(VideoListener videoListener) {
		m_videoListener = videoListener;
	}
	public void stopPlayback(){
		 if(m_s64Handle != 0){
     	NetCore.VPReqXmlStopPlayback(m_s64Handle, null, 0);
     }
	}
	public void setNetInfo(StructNetInfo netInfo) {
		try{
			ByteArrayOutputStream baos = netInfo.getByteArrayOutputStream();
			if(m_s64Handle != 0){  
				NetCore.VPSetNetInfo(m_s64Handle, baos.toByteArray(), baos.size());
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
	
	public boolean isPlay() {
		if(m_s64Handle == 0)
			return false;
		return NetCore.VPIsPlay(m_s64Handle);
	}
	
	public boolean isAudio(){
		if(m_s64Handle == 0)
			return false;
		return NetCore.VPIsAudio(m_s64Handle);
	}
	
	/**
	 * Runs only when not playing: it resumes the paused player, then restarts the real-time
	 * stream. pauseSubVideo below is its mirror.
	 */
	public void continueSubVideo() {
		if(!isPlay()){
			continuePlay();
			if(m_s64Handle != 0)
				NetCore.VPStartPlayReal(m_s64Handle);
		}
	}
	
	public void pauseSubVideo() {
		if(isPlay()){
			pausePlay();
			if(m_s64Handle != 0)
				NetCore.VPStopPlayReal(m_s64Handle);
		}
	}

	/**
	 * Any current local playback is stopped first. A non-zero return from the native start counts
	 * as failure and posts arg1 = 1, which shows the connect-fail tip. A missing file does
	 * nothing.
	 */
	public void startPlayLocalFile(String path){
		stopPlayLocalFile();
		File file = new File(path);
		if(m_s64Handle != 0 && file.exists() ){
			if(0 != NetCore.VPStartPlayLocalFile(m_s64Handle, path)){
				Message msg = new Message();
				msg.arg1 = 1;
				m_handler.sendMessage(msg);
			}
		}
	}

	public void stopPlayLocalFile(){
		if(m_s64Handle != 0 ){
			NetCore.VPStopPlayLocalFile(m_s64Handle);
		}
	}
	
	public void pausePlay(){
		if(m_s64Handle != 0){
			NetCore.VPPausePlay(m_s64Handle);
		}
	}
	
	public void continuePlay(){
		if(m_s64Handle != 0){
			NetCore.VPContinuePlay(m_s64Handle);
		}
	}
	
	public boolean isPause(){
		if(m_s64Handle == 0)
			return false;
		return NetCore.VPIsPause(m_s64Handle);
	}
	
	public boolean isRecord(){
		if(m_s64Handle == 0)
			return false;
		return NetCore.VPIsRecord(m_s64Handle);
	}

	public void startDownLoadVideoFile(int nId){
		if(m_s64Handle != 0){
			Log.d(TAG, "startDownLoadVideoFile()");
	    	// The file name is built from the id, so nId = 5 gives the alarm video path followed
	    	// by "5Replay.h264". A non-zero result posts a message with arg1 left at 0, which
	    	// selects the download-fail tip.
	    	String path = MaApplication.getAlarmVideoPath() + nId + "Replay.h264";
	 		if(0 != NetCore.VPStartDownLoadVideoFile(m_s64Handle, nId, path)){
	 			Message msg = new Message();
	 			m_handler.sendMessage(msg);
	 		}
		}
	}
    
	public void startDownLoadCloudVideoFile(int nId){
		if(m_s64Handle != 0){ 
	    	// Every cloud download uses the same "Replay.h264" name whatever nId is, and the
	    	// native result is not checked.
	    	String path = MaApplication.getAlarmVideoPath() + "Replay.h264";
	 		NetCore.VPStartDownLoadCloudVideoFile(m_s64Handle, nId, path);
		}
	}
	
	public void stopDownLoadVideoFile(){
		if(m_s64Handle != 0){
			NetCore.VPStopDownLoadVideoFile(m_s64Handle);
		}
	}

	/**
	 * Returns -1 when there is no handle, otherwise the native result. Only 0 shows the success
	 * tip.
	 */
	public int startRecordVideo(){
		int nRet = -1;
 		if(m_s64Handle != 0){
    		nRet = NetCore.VPStartRecordVideo(m_s64Handle, MaApplication.getLocalVideoPath() );
    		if(0 == nRet)
    			showToastTips(R.string.video_take_video_success);
 		}
 		return nRet;
	}

	public void stopRecordVideo(){
		if(m_s64Handle != 0){
			NetCore.VPStopRecordVideo(m_s64Handle);
			showToastTips(R.string.video_take_video_finish);
		}
	}
	
	public void shotScreen(){
		if(m_s64Handle != 0){
			// A return of 0 counts as success. A missing handle shows the same failure tip as a
			// failed shot.
			if(0 == NetCore.VPShotScreen(m_s64Handle, MaApplication.getPicPath())){
				showToastTips(R.string.video_shot_screen_success);
			}else{
				showToastTips(R.string.video_shot_screen_fail);
			}
		}else{
			showToastTips(R.string.video_shot_screen_fail);
		}
	}
	
	public void refresh() {
		requestRender();
	}

	class ThreadDestroy extends Thread{

        long s_s64Handle = 0;

        public ThreadDestroy(long s64Handle){
            super();
            s_s64Handle = s64Handle;
        }
        @Override
        public void run() {
            if( s_s64Handle != 0 )
            	NetCore.VPCloseHandle(s_s64Handle);
        }

    }

    /**
     * Translates native event codes in arg0 into listener codes. Events 3, 4 and 6 pass arg1
     * through, events 2 and 5 and unlisted codes are dropped, and event 1 also schedules a redraw,
     * adding a one-time notification on the first frame.
     */
    public void VPCallBack(int arg0, int arg1) {
        switch( arg0 ){
        case 0:
            m_videoListener.onVideoCallBack(0x02, 0);
            break;
        case 1:
            m_videoListener.onVideoCallBack(0x01, 0);
            requestRender();
            if( m_bIsPrePlayed == false ){
                m_videoListener.onVideoCallBack(0x19, 0);
                m_bIsPrePlayed = true;
            }
            break;
        case 2:
            break;
        case 3:
            m_videoListener.onVideoCallBack(0x0F, arg1);
            break;
        case 4:
            m_videoListener.onVideoCallBack(0x10, arg1);
            break;
        case 5:
            break;
        case 6:
            m_videoListener.onVideoCallBack(0x11, arg1);
            break;
        case 7:
            m_videoListener.onVideoCallBack(0x12, 0);
            break;
        }
    }
	/**
	 * A non-zero native result is treated as failure: it posts the download-fail tip and, if a
	 * listener is set, sends it two notifications. startPlayRealMain below repeats this for the
	 * main stream.
	 */
	public void startPlayReal(){
		if( m_s64Handle != 0 ){
			if(0 != NetCore.VPStartPlayReal(m_s64Handle)){
				Message msg = new Message();
				m_handler.sendMessage(msg);
				if(m_videoListener != null){
					m_videoListener.onVideoCallBack(0x01, 0);
					m_videoListener.onVideoCallBack(4, 0 );
				}
				
			}
		}
	}
	public void startPlayRealMain(){
		if( m_s64Handle != 0 ){
			if(0 != NetCore.VPStartPlayRealMain(m_s64Handle)){
				Message msg = new Message();
				m_handler.sendMessage(msg);
				if(m_videoListener != null){
					m_videoListener.onVideoCallBack(0x01, 0);
					m_videoListener.onVideoCallBack(4, 0 );
				}
				
			}
		}
	}
	
	
	/**
	 * isPlay already returns false for a zero handle, so no separate handle check is needed.
	 */
	public void stopPlayReal(){
		if( isPlay() )
			NetCore.VPStopPlayReal(m_s64Handle);
	}
	
	/**
	 * Returns false with a tip when not playing, and false when audio is already on. Otherwise it
	 * returns true even if VPStartAudio fails, and only a 0 result shows the success tip.
	 * closeAudio mirrors this.
	 */
	public boolean openAudio(){
		if(isPlay()){
			if(!isAudio()){
				if(m_s64Handle != 0){
					if(0 == NetCore.VPStartAudio(m_s64Handle)){
						showToastTips(R.string.video_open_audio_success);
					}
				}
			}else{
				return false;
			}
		}else{
			showToastTips(R.string.video_open_please);
			return false;
		}
		return true;
	}
	
	public boolean closeAudio(){
		if(isPlay()){
			if(isAudio()){
				if(m_s64Handle != 0){
					if(0 == NetCore.VPStopAudio(m_s64Handle)){
						showToastTips(R.string.video_close_audio_success);
					}
				}
			}else{
				return false;
			}	
		}else{
				showToastTips(R.string.video_open_please);
				return false;
		}
		return true;
	}
	
	public void setPtz(int nCommand) {

		if (0 != m_s64Handle)
			NetCore.VPSetPtz(m_s64Handle, nCommand);
	}
	
	public boolean isFast() {
		if(m_s64Handle == 0)
			return false;
		return NetCore.VPIsFastMode(m_s64Handle);
	}

	public void setFast() {
		if(0 != m_s64Handle)
			NetCore.VPSetFastMode(m_s64Handle);
	}

	public void setNormal() {
		if(0 != m_s64Handle)
			NetCore.VPSetNormalMode(m_s64Handle);
	}
	
	/**
	 * Cancels the previous toast so a new tip replaces it instead of queuing behind it.
	 */
	private void showToastTips(int resourceID){
		if(null != m_toast){
			m_toast.cancel();
		}
		m_toast = Toast.makeText(m_context, m_context.getString(resourceID), Toast.LENGTH_SHORT);
    	m_toast.show();
	}

    /**
     * Runs on the GL thread. Each callback takes m_glLock and re-checks the handle, so once
     * finalClose has run, no callback reaches the native side.
     */
    private class SceneRenderer implements Renderer {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            synchronized (m_glLock) {
                if(m_s64Handle != 0){
                    NetCore.VPOnNdkSurfaceCreated(m_s64Handle);
                }
            }
		}
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
            synchronized (m_glLock) {
                if(m_s64Handle != 0){
                    NetCore.VPOnNdkSurfaceChanged(m_s64Handle, width, height);
                }
            }
		}
		@Override
		public void onDrawFrame(GL10 unused) {
			synchronized (m_glLock) {
				if(m_s64Handle != 0){
				    NetCore.VPOnNdkDrawFrame(m_s64Handle);
				}
			}
		}
    }

	/**
	 * data must be non-null because its length is read. setXmlTimeBar has the same rule.
	 */
	public void setWaitReplayTime(byte[] data) {
		if(0 != m_s64Handle)
			NetCore.VPReqXmlStartPlayback(m_s64Handle, data, data.length);
	}

	/**
	 * Clears the handle under the lock and closes the old value on a separate ThreadDestroy, so
	 * the caller does not wait on VPCloseHandle. Calling it again is harmless because the handle
	 * is already 0.
	 */
	public void finalClose(){
		synchronized (m_glLock) {
			if( m_s64Handle != 0 ){
				new ThreadDestroy(m_s64Handle).start();
			}
			m_s64Handle = 0;
		}
	}

	/**
	 * Created with the default constructor, so it binds to the Looper of the thread that built the
	 * view. A message with arg1 == 1 shows the connect-fail tip, and any other value shows the
	 * download-fail tip.
	 */
	private Handler m_handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.arg1 == 1){
				showToastTips(R.string.real_connect_fail);
			}else
				showToastTips(R.string.real_download_fail);
        }
	};

	public void setXmlTimeBar(byte[] buf) {
		if(m_s64Handle != 0)
            NetCore.VPSetXmlTimeBar(m_s64Handle, buf, buf.length );
	}
	
}
