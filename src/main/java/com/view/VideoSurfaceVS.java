/*
 * Wraps a native video player handle in an OpenGL ES 2.0 surface view, so live streams, local
 * files, downloads, recording, snapshots, audio and PTZ all go through NetCore calls keyed by
 * m_hVideoPlayer. The constructor opens the handle and registers this object for native callbacks,
 * and setVideoInfo or setNetInfo then passes the serialized connection details and network
 * managers to the player. Native events arrive in VPCallBack, which forwards them to the listener
 * and requests redraws. SceneRenderer then lets native code draw into the GL surface. Methods
 * check for a zero handle, the value finalClose leaves after a successful close, and finalClose
 * shares a lock with the renderer callbacks.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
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

/*viewsurface*/
public class VideoSurfaceVS extends GLSurfaceView
{
	private final String		TAG					= "smart_" + this.getClass().getSimpleName();

	/**
	 * Zero is treated as no player: most methods then skip the native call and queries return
	 * false.
	 */
	private long				m_hVideoPlayer;
	private VideoListener		m_videoListener		= null;
	private Context				m_Context;
	private SceneRenderer		m_Renderer;
	private Toast				m_toast;

	/**
	 * Shows failure toasts on the thread that constructed the view; arg1 of 1 selects the
	 * connect-failure text, and any other value selects the download-failure text.
	 */
	private Handler				m_Handler			= new Handler()
													{
														public void handleMessage(Message msg)
														{
															if(msg.arg1==1)
															{
																showToastTips(R.string.real_connect_fail);
															}
															else
															{
																showToastTips(R.string.real_download_fail);
															}
														}
													};

	public VideoSurfaceVS(Context context)
	{
		super(context);
		m_Context = context;
		// The handle is opened first because the setup and callback registration below both need
		// it; VSSetCallBack passes this object so native code can invoke VPCallBack.
		m_hVideoPlayer = NetCore.VSOpenHandle();
        NetCore.VSSetNsx(m_hVideoPlayer,true);
		NetCore.VSSetCallBack(m_hVideoPlayer,this);
		// A GLES 2.0 context with an 8-bit RGBA config, a 16-bit depth buffer and no stencil.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		m_Renderer = new SceneRenderer();
		setRenderer(m_Renderer);
		// Requests a transparent surface format, which pairs with the 8-bit alpha channel chosen
		// above.
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Frames are drawn only on request, through refresh or the native message codes 1 and 11,
		// not continuously.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setVideoListener(VideoListener videoListener)
	{
		m_videoListener = videoListener;
	}

	/**
	 * Builds the connection description from the account, using its id as both id and did,
	 * serializes it and hands the bytes to the player together with both shared network managers.
	 */
	public void setVideoInfo(MaAccount maAccount, int nCh)
	{
		StructNetInfo m_structNet = new StructNetInfo();
		m_structNet.setDomain(maAccount.getIp());
		m_structNet.setPort(maAccount.getPort());
		m_structNet.setId(maAccount.getId());
		m_structNet.setPsw(maAccount.getPsw());
		m_structNet.setType(maAccount.getType());
		m_structNet.setDid(maAccount.getId());
		m_structNet.setCh(nCh);

		try
		{
			// If serialization throws, the net info is not sent, but the managers are still
			// attached below.
			ByteArrayOutputStream bosTx = m_structNet.getByteArrayOutputStream();
			if(m_hVideoPlayer!=0)
			{
				NetCore.VSSetNetInfo(m_hVideoPlayer, bosTx.toByteArray(), bosTx.size());
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSSetNetManage(m_hVideoPlayer, NetManage.getSingleton().getManage());
			NetCore.VSSetNetManageAll(m_hVideoPlayer, NetManageAll.getSingleton().getManageAll());
		}
	}

	/**
	 * Same steps as setVideoInfo, but it takes a ready-made StructNetInfo instead of building one
	 * from an account.
	 */
	public void setNetInfo(StructNetInfo netInfo)
	{
		try
		{
			ByteArrayOutputStream bosTx = netInfo.getByteArrayOutputStream();
			if(m_hVideoPlayer!=0)
			{
				NetCore.VSSetNetInfo(m_hVideoPlayer, bosTx.toByteArray(), bosTx.size());
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSSetNetManage(m_hVideoPlayer, NetManage.getSingleton().getManage());
			NetCore.VSSetNetManageAll(m_hVideoPlayer, NetManageAll.getSingleton().getManageAll());
		}
	}

	public boolean isPlay()
	{
		if(m_hVideoPlayer==0)
		{
			return false;
		}
		return NetCore.VSIsPlay(m_hVideoPlayer);
	}

	public boolean isAudio()
	{
		if(m_hVideoPlayer==0)
		{
			return false;
		}
		return NetCore.VSIsAudio(m_hVideoPlayer);
	}

	/**
	 * A nonzero native return counts as failure. It posts a message with arg1 left at 0, which
	 * gives the download-failure toast, and reports codes 1 then 4 to the listener.
	 */
	public void startPlayRealMain()
	{
		if(m_hVideoPlayer!=0)
		{
			if(NetCore.VSStartPlayRealMain(m_hVideoPlayer)!=0)
			{
				Message message = new Message();
				m_Handler.sendMessage(message);
				
				if(m_videoListener != null)
				{
					m_videoListener.onVideoCallBack(1, 0);
					m_videoListener.onVideoCallBack(4, 0);
				}
			}
		}
	}
	
	/**
	 * Same failure handling as startPlayRealMain, but through VSStartPlayReal.
	 */
	public void startPlayReal(int iChannel)
    {
		if(m_hVideoPlayer!=0)
		{
			if(NetCore.VSStartPlayReal(m_hVideoPlayer)!=0)
			{
	            Message message = new Message();
	            m_Handler.sendMessage(message);

	            if(m_videoListener != null)
	            {
	                m_videoListener.onVideoCallBack(1, 0);
	                m_videoListener.onVideoCallBack(4, 0);
	            }
	        }
		}
    }

	/**
	 * Stops only while the player reports playing; isPlay already returns false for a zero handle.
	 */
	public void stopPlayReal()
	{
		if(isPlay())
		{
			NetCore.VSStopPlayReal(m_hVideoPlayer);
		}
	}

	/**
	 * Any earlier local playback is stopped first. A missing file does nothing, while a nonzero
	 * native return posts arg1 1, which gives the connect-failure toast.
	 */
	public void startPlayLocalFile(String strFilePath)
	{
		stopPlayLocalFile();
		File file = new File(strFilePath);
		if(m_hVideoPlayer!=0 && file.exists())
		{
			if(NetCore.VSStartPlayLocalFile(m_hVideoPlayer, strFilePath)!=0)
			{
				Message message = new Message();
				message.arg1 = 1;
				m_Handler.sendMessage(message);
			}
		}
	}

	public void stopPlayLocalFile()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSStopPlayLocalFile(m_hVideoPlayer);
		}
	}

	/**
	 * Only while playing, pauses and then stops the real-time stream; continueSubVideo reverses
	 * this only while not playing, continuing and then restarting.
	 */
	public void pauseSubVideo()
	{
		if(isPlay())
		{
			pausePlay();
			if(m_hVideoPlayer!=0)
			{
				NetCore.VSStopPlayReal(m_hVideoPlayer);
			}
		}
	}

	public void continueSubVideo(int iChannel)
	{
		if(!isPlay())
		{
			continuePlay();
			if(m_hVideoPlayer!=0)
			{
				NetCore.VSStartPlayReal(m_hVideoPlayer);
			}
		}
	}

	public void pausePlay()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSPausePlay(m_hVideoPlayer);
		}
	}

	public void continuePlay()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSContinuePlay(m_hVideoPlayer);
		}
	}

	public boolean isPause()
	{
		if(m_hVideoPlayer==0)
		{
			return false;
		}
		return NetCore.VSIsPause(m_hVideoPlayer);
	}

	public boolean isRecord()
	{
		if(m_hVideoPlayer==0)
		{
			return false;
		}
		return NetCore.VSIsRecord(m_hVideoPlayer);
	}

	public void startDownLoadVideoFile(int iRemotePlaybackTime)
	{
		if(m_hVideoPlayer!=0)
		{
			// The target is the alarm video path followed by the time and Replay.h264; for
			// example, time 1200 gives 1200Replay.h264. A nonzero return shows the
			// download-failure toast.
			if(NetCore.VSStartDownLoadVideoFile(m_hVideoPlayer, iRemotePlaybackTime, MaApplication.getAlarmVideoPath() + iRemotePlaybackTime + "Replay.h264") != 0)
			{
				Message message = new Message();
				m_Handler.sendMessage(message);
			}
		}
	}

	public void startDownLoadCloudVideoFile(int iRemotePlaybackTime)
	{
		if(m_hVideoPlayer!=0)
		{
			// Unlike the local download, the target name has no time prefix and the native result
			// is not checked.
			NetCore.VSStartDownLoadCloudVideoFile(m_hVideoPlayer, iRemotePlaybackTime, MaApplication.getAlarmVideoPath() + "Replay.h264");
		}
	}

	public void stopDownLoadVideoFile()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSStopDownLoadVideoFile(m_hVideoPlayer);
		}
	}

	/**
	 * Returns the native result, or -1 when the handle is zero; only a result of 0 shows the
	 * success toast.
	 */
	public int startRecordVideo()
	{
		int iRet = -1;
		if(m_hVideoPlayer!=0)
		{
			iRet = NetCore.VSStartRecordVideo(m_hVideoPlayer, FileUtil.getLocalVideoPath());
			if(iRet==0)
			{
				showToastTips(R.string.video_take_video_success);
			}
		}
		return iRet;
	}

	public int startRecordVideo(String strFileName)
	{
		int iRet = -1;
		if(m_hVideoPlayer!=0)
		{
			// The name is appended directly to the local video path string.
			iRet = NetCore.VSStartRecordVideo(m_hVideoPlayer, FileUtil.getLocalVideoPath() + strFileName);
			if(iRet==0)
			{
				showToastTips(R.string.video_take_video_success);
			}
		}
		return iRet;
	}

	public void stopRecordVideo()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSStopRecordVideo(m_hVideoPlayer);
			showToastTips(R.string.video_take_video_finish);
		}
	}

	public void shotScreen()
	{
		int iRet = -1;
		if(m_hVideoPlayer!=0)
		{
			iRet = NetCore.VSShotScreen(m_hVideoPlayer, MaApplication.getPicPath());
		}

		// Any nonzero result, including the -1 kept when the handle is zero, shows the failure
		// toast.
		if(iRet==0)
		{
			showToastTips(R.string.video_shot_screen_success);
		}
		else
		{
			showToastTips(R.string.video_shot_screen_fail);
		}
	}

	public void refresh()
	{
		requestRender();
	}

	/**
	 * Synchronized with the renderer callbacks, so the handle cannot be cleared while a frame is
	 * drawn. The handle is cleared only when the native close returns 0, so a failed close leaves
	 * it set.
	 */
	public synchronized void finalClose()
	{
		if(m_hVideoPlayer!=0)
		{
			if(NetCore.VSCloseHandle(m_hVideoPlayer)==0)
			{
				m_hVideoPlayer = 0;
			}
		}
	}

	/**
	 * Returns true only when playing with audio off, whatever VSStartAudio returns. When not
	 * playing it shows the please-open tip and returns false; when audio is already on it returns
	 * false silently.
	 */
	public boolean openAudio()
	{
		if(isPlay())
		{
			if(!isAudio())
			{
				if(m_hVideoPlayer!=0)
				{
					if(NetCore.VSStartAudio(m_hVideoPlayer)==0)
					{
						showToastTips(R.string.video_open_audio_success);
					}
				}
				return true;
			}
		}
		else
		{
			showToastTips(R.string.video_open_please);
		}
		
		return false;
	}
	
	/**
	 * Mirrors openAudio: returns true only when playing with audio on, whatever VSStopAudio
	 * returns.
	 */
	public boolean closeAudio()
	{
		if(isPlay())
		{
			if(isAudio())
			{
				if(m_hVideoPlayer!=0)
				{
					if(NetCore.VSStopAudio(m_hVideoPlayer)==0)
					{
						showToastTips(R.string.video_close_audio_success);
					}
				}
				return true;
			}
		}
		else
		{
			showToastTips(R.string.video_open_please);
		}
		
		return false;
	}

	public void setPtz(int nCmd)
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSSetPtz(m_hVideoPlayer, nCmd);
		}
	}
	
	public boolean isFast()
	{
		if(m_hVideoPlayer==0)
		{
			return false;
		}
		return NetCore.VSIsFastMode(m_hVideoPlayer);
	}
	
	public void setFast()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSSetFastMode(m_hVideoPlayer);
		}
	}
	
	public void setNormal()
	{
		if(m_hVideoPlayer!=0)
		{
			NetCore.VSSetNormalMode(m_hVideoPlayer);
		}
	}
	
	// Called from native code; maps player events to listener callback codes
	public void VPCallBack(int nMessage, int nReserved)
	{
		// Native codes 3, 4 and 6 pass nReserved on, so message 4 with nReserved 30 reaches the
		// listener as (16, 30). Codes 0 and 7 send 0 as the second value, code 11 only redraws,
		// and unlisted codes are ignored.
		switch(nMessage)
		{
		case 0:
			m_videoListener.onVideoCallBack(2, 0);
			break;
		case 1:
			m_videoListener.onVideoCallBack(1, 0);
			requestRender();
			break;
		case 3:
			m_videoListener.onVideoCallBack(15, nReserved);
			break;
		case 4:
			m_videoListener.onVideoCallBack(16, nReserved);
			break;
		case 6:
			m_videoListener.onVideoCallBack(17, nReserved);
			break;
		case 7:
			m_videoListener.onVideoCallBack(18, 0);
			break;
		case 11:
			requestRender();
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards the GL thread's surface lifecycle and draw calls to native code, each under the
	 * view's lock, so they cannot overlap finalClose clearing the handle.
	 */
	private class SceneRenderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			synchronized(VideoSurfaceVS.this)
			{
				if(m_hVideoPlayer!=0)
				{
					NetCore.VSOnNdkSurfaceCreated(m_hVideoPlayer);
				}
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			synchronized(VideoSurfaceVS.this)
			{
				if(m_hVideoPlayer!=0)
				{
					NetCore.VSOnNdkSurfaceChanged(m_hVideoPlayer, width, height);
				}
			}
		}
		
		@Override
		public void onDrawFrame(GL10 gl)
		{
			synchronized(VideoSurfaceVS.this)
			{
				if(m_hVideoPlayer!=0)
				{
					NetCore.VSOnNdkDrawFrame(m_hVideoPlayer);
				}
			}
		}
	}
	
	/**
	 * Cancels the previous toast before showing the new one, so quick successive tips replace each
	 * other instead of queuing.
	 */
	private void showToastTips(int iTextId)
	{
		if(m_toast != null)
		{
			m_toast.cancel();
		}
		m_toast = Toast.makeText(m_Context, m_Context.getString(iTextId), Toast.LENGTH_SHORT);
		m_toast.show();
	}
}
