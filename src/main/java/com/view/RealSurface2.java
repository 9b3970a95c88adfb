/*
 * Wraps a native video player handle from NetCore in an OpenGL ES 2.0 surface. The constructor
 * opens the handle, registers this object for native callbacks and attaches the shared network
 * manager. The GL renderer callbacks pass surface and frame events on to native drawing. Frames
 * render only on request, from refresh or from native event 1 through VPCallBack. Control methods
 * forward to NetCore with the handle, most skipping the call when it is 0, and destroy zeroes the
 * field and closes the old handle on a separate thread.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/********************************************************************************************************
 * 功能：获取实时流数据并且保存生成视频
 ********************************************************************************************************/

public class RealSurface2 extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * 0 means no player, either before a successful open or after destroy.
	 */
	private long			m_s64VideoPlayer		= 0;						// 播放器指针
	private VideoBaseView.ICallBack	m_iCallBack		= null;										// 回调

	public RealSurface2(Context context) {
		super(context);

		// Passing this gives the native side the object whose VPCallBack it reports events to.
		m_s64VideoPlayer = NetCore.VPOpenHandle(5);
		// 设置回调
		NetCore.VPSetCallBack(m_s64VideoPlayer, this);
		// 设置网络io管理对象指针
		NetCore.VPSetNetManage(m_s64VideoPlayer, NetManage.getSingleton().getManage());

		// 使用opengl es 2.0
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);// 对EGL进行配置
		setRenderer(this);// 设置渲染类
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// In this mode onDrawFrame runs only after requestRender, so without refresh or event 1
		// the picture does not update.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 注意此方法方法一定在setRenderer()之后调用!

	}

	// 画面刷新
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// synchronized together with destroy, so the handle cannot be zeroed while a renderer
		// callback is using it.
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPOnNdkDrawFrame(m_s64VideoPlayer);
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPOnNdkSurfaceCreated(m_s64VideoPlayer);
	}

	// 设置回调函数
	public void setICallBack(VideoBaseView.ICallBack iCallBack) {
		m_iCallBack = iCallBack;
	}

	// 设置网络信息
	public void setNetInfo(StructNetInfo netInfo) {
		try {
			// The net info is serialized to bytes and the length is passed alongside; on
			// IOException nothing is sent.
			ByteArrayOutputStream out = netInfo.getByteArrayOutputStream();

			if ( m_s64VideoPlayer != 0 )
				NetCore.VPSetNetInfo(m_s64VideoPlayer, out.toByteArray(), out.size());

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 网络io管理指针
	public void setNetManage(long s64NetManageBase) {
		// Unlike most methods, the handle is passed here without a check for 0.
		NetCore.VPSetNetManage(m_s64VideoPlayer, s64NetManageBase);
	}

	// 全部设置 网络io管理指针
	public void setNetManageAll(long s64NetManageBase) {
		NetCore.VPSetNetManageAll(m_s64VideoPlayer, s64NetManageBase);
	}

	// 是否正在播放
	public boolean isPlay() {
		return ( m_s64VideoPlayer == 0 ) ? false : NetCore.VPIsPlay(m_s64VideoPlayer);
	}

	// 是否打开声音
	public boolean isAudio() {
		return ( m_s64VideoPlayer == 0 ) ? false : NetCore.VPIsAudio(m_s64VideoPlayer);
	}

	// 是否正在录像
	public boolean isRecord() {
		return ( m_s64VideoPlayer == 0 ) ? false : NetCore.VPIsRecord(m_s64VideoPlayer);
	}

	/**
	 * Schedules one onDrawFrame on the GL thread.
	 */
	public void refresh() {
		requestRender();
	}

	// 回调函数，由本地库调用，事件号原样转发
	public void VPCallBack(int nEvent, int nLParam) {
		// With no callback set, every event is ignored. Events 0 and 7 always report 0 as the
		// parameter, event 1 also requests a render, and numbers other than 0, 1, 3, 4, 6 and 7
		// are dropped.
		if ( m_iCallBack == null )
			return;
		switch (nEvent) {
		case 0:
			m_iCallBack.onVideoCallBack(0, 0);
			break;
		case 1:
			m_iCallBack.onVideoCallBack(1, nLParam);
			requestRender();
			break;
		case 3:
			m_iCallBack.onVideoCallBack(3, nLParam);
			break;
		case 4:
			m_iCallBack.onVideoCallBack(4, nLParam);
			break;
		case 6:
			m_iCallBack.onVideoCallBack(6, nLParam);
			break;
		case 7:
			m_iCallBack.onVideoCallBack(7, 0);
			break;
		}
	}

	// 开始播放实时
	public void startPlayReal() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStartPlayReal(m_s64VideoPlayer);

	}

	// 开始播放实时 主码流
	public void startPlayRealMain() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStartPlayRealMain(m_s64VideoPlayer);
	}

	// 停止播放实时
	public void stopPlayReal() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStopPlayReal(m_s64VideoPlayer);
	}

	// 打开声音
	public boolean openAudio() {
		// Returns false when nothing is playing or audio is already on, so the caller can tell
		// whether anything changed.
		if ( isPlay() && !isAudio() ) {
			if ( m_s64VideoPlayer != 0 )
				NetCore.VPStartAudio(m_s64VideoPlayer);
			return true;
		} else {
			return false;
		}

	}

	// 关闭声音
	public boolean closeAudio() {
		// Returns true only when audio was on during playback and a stop was sent.
		if ( isPlay() && isAudio() ) {
			if ( m_s64VideoPlayer != 0 )
				NetCore.VPStopAudio(m_s64VideoPlayer);
			return true;
		} else {
			return false;
		}
	}

	// 开始录像
	public void startRecord() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
	}

	// 停止录像
	public void stopRecord() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStopRecordVideo(m_s64VideoPlayer);
	}

	// 停止回放
	public void stopPlayback() {
		// Sends no data, with length 0.
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPReqXmlStopPlayback(m_s64VideoPlayer, null, 0);

	}

	// 播放本地文件
	public void startPlayLocalFile(String sfilePath) {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStartPlayLocalFile(m_s64VideoPlayer, sfilePath);
	}

	// 停止播放 本地或网络
	public void stopPlayLocalFile() {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPStopPlayLocalFile(m_s64VideoPlayer);
	}

	/**
	 * The handle is handed to a thread before the field is zeroed, so the native close runs off
	 * the calling thread, and later calls see 0 and skip native code.
	 */
	public synchronized void destroy() {
		if ( m_s64VideoPlayer != 0 ) {
			new ThreadDestroy(m_s64VideoPlayer).start();
		}
		m_s64VideoPlayer = 0;
	}

	// 线程 销毁播放器
	class ThreadDestroy extends Thread {
		/**
		 * Holds the handle copied at destroy time, so the close does not read the field that
		 * destroy has already set to 0.
		 */
		long	m_s64NetManageBase	= 0;

		public ThreadDestroy(long s64VideoPlayer) {
			m_s64NetManageBase = s64VideoPlayer;
		}

		@Override
		public void run() {
			NetCore.VPCloseHandle(m_s64NetManageBase);
		}

	}

	public void setPtz(int nCommand) {
		if ( m_s64VideoPlayer != 0 )
			NetCore.VPSetPtz(m_s64VideoPlayer, nCommand);
	}

	public void setWaitReplayTime(byte[] byIndexList) {
		if ( m_s64VideoPlayer != 0 ) {
			// The whole array length is sent, with the local temp path as the third argument; a
			// null array throws here when the handle is nonzero.
			NetCore.VPReqXmlStartPlaybackEx(m_s64VideoPlayer, byIndexList, byIndexList.length, FileUtil.getLocalTempPath());
		}
	}

	public void pausePlayback() {
		if ( m_s64VideoPlayer != 0 ) {
			NetCore.VPReqXmlPausePlayback(m_s64VideoPlayer);
		}
	}

}
