/*
 * Shows a fish-eye camera stream in one of several screen layouts, all fed by a single native
 * player handle opened in the constructor. Each layout mode tears down the current ScreenShow
 * surfaces with clearSubView, shows or hides the four inflated LinearLayout slots, creates new
 * ScreenShow views and registers their handles with that player through NetCore. Playback, audio,
 * recording and snapshot calls all forward to the same handle and do nothing once it is 0. Native
 * callbacks reach VDCallBack and are posted through m_handler to update the time label. destroy
 * clears the screens and closes the handle on a background thread.
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FishViewEx extends VideoBaseView
{
	// Context
	private Context 			m_context;
	// 窗口
	private Toast				m_toast;
	private LinearLayout		m_layoutOne;
	private LinearLayout		m_layoutTwo;
	private LinearLayout		m_layoutThree;
	private LinearLayout		m_layoutFour;
	private LinearLayout		m_layoutTop;
	private LinearLayout		m_layoutBottom;
	private TextView			m_tvTime;
	private ScreenShow			m_screenShowOne;
	private ScreenShow			m_screenShowTwo;
	private ScreenShow			m_screenShowThree;
	private ScreenShow			m_screenShowFour;
	// 句柄
	private long				m_s64Handle;
	/**
	 * Current layout mode; it stays at the int default 0 until changeMode stores a new value.
	 */
	private int					m_s32Mode;
	
	public FishViewEx(Context context)
	{
		super(context);
		m_context = context;
		// 视频窗口
		LayoutInflater layoutInflater = LayoutInflater.from(m_context);
		View view = layoutInflater.inflate(R.layout.view_fish_eye, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,-1);
		addView(view, param);
		m_layoutOne = (LinearLayout)findViewById(R.id.layout_one);
		m_layoutTwo = (LinearLayout)findViewById(R.id.layout_two);
		m_layoutThree = (LinearLayout)findViewById(R.id.layout_three);
		m_layoutFour = (LinearLayout)findViewById(R.id.layout_four);
		m_layoutTop = (LinearLayout)findViewById(R.id.layout_top);
		m_layoutBottom = (LinearLayout)findViewById(R.id.layout_bottom);
		// 文字
		m_tvTime = new TextView(m_context);
		m_tvTime.setTextColor(Color.WHITE);
		addView(m_tvTime);
		// 打开句柄
		m_s64Handle = NetCore.VDOpenHandle();
		NetCore.VDSetCallBack(m_s64Handle, this);
		NetCore.VDSetNsx(m_s64Handle, true);
		// m_s32Mode is still 0 at this point, so construction always builds the single-screen
		// mode-0 layout.
		if(m_s32Mode == 0)
		{
			changeMode0();
		}
		else if(m_s32Mode == 1)
		{
			changeMode1();
		}
		else if(m_s32Mode == 2)
		{
			changeMode2();
		}
		else if(m_s32Mode == 3)
		{
			changeMode3();
		}
	}
	
	// 设置dvixinfo
	public void setNetInfo(StructNetInfo netInfo)
	{
		// Picks the connection type: when NetManageAll is connected, an isHadXmlP2p setup gets 4
		// and an isHadP2p setup gets 2. In every other case the type comes from
		// NetManage.getConnectType().
		if(NetManage.getSingleton().isHadXmlP2p())
		{
			if(! NetManageAll.getSingleton().isConnected())
				netInfo.setType(NetManage.getSingleton().getConnectType());
			else
				netInfo.setType(4);
		}
		else if(NetManage.getSingleton().isHadP2p())
		{
			if(! NetManageAll.getSingleton().isConnected())
				netInfo.setType(NetManage.getSingleton().getConnectType());
			else
				netInfo.setType(2);
		}
		else
		{
			netInfo.setType(NetManage.getSingleton().getConnectType());
		}
		
		try
		{
			ByteArrayOutputStream bOStream = netInfo.getByteArrayOutputStream();
			// The serialized info is built even when the handle is 0, but it is only sent to a
			// live handle.
			if(m_s64Handle != 0)
				NetCore.VDSetNetInfo(m_s64Handle, bOStream.toByteArray(), bOStream.size());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void setNetManage(long s64Handle)
	{
		if(m_s64Handle != 0)
			NetCore.VDSetNetManage(m_s64Handle, s64Handle);
	}
	
	
	public void setNetManageAll(long s64Handle)
	{
		if(m_s64Handle != 0)
			NetCore.VDSetNetManageAll(m_s64Handle, s64Handle);
	}
	
	
	public void changeMode(int s32Mode)
	{
		// Repeating the current mode returns at once, so the screens are not rebuilt.
		if(m_s32Mode == s32Mode)
			return;
		if(s32Mode == 0)
		{
			changeMode0();
		}
		else if(s32Mode == 1)
		{
			changeMode1();
		}
		else if(s32Mode == 2)
		{
			changeMode2();
		}
		else if(s32Mode == 3)
		{
			changeMode3();
		}
		else if(s32Mode == 4)
		{
			changeMode4();
		}
		// Any value is stored, including one outside 0 to 4, even though no branch above ran for
		// it.
		m_s32Mode = s32Mode;
		// Moves the time label to the front of this view's children so it stays over the video.
		m_tvTime.bringToFront();
	}
	
	
	
	public void changeMode0()
	{
		// Old screens must be unregistered and closed before new ones are added, or the player
		// would keep drawing to closed surfaces.
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.GONE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.GONE);
		// 桌面安
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(0);
		m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1,-1));
		// Registers the new surface with the native player so decoded frames are drawn to it.
		NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());
	}
	
	public void changeMode1()
	{
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.GONE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.GONE);
		// 球形
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(1);
		m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());
	}
	
	public void changeMode2()
	{
		// Mode 2 is the only layout that uses all four slots and the bottom row, with one
		// stretched screen per slot.
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.VISIBLE);
		m_layoutThree.setVisibility(View.VISIBLE);
		m_layoutFour.setVisibility(View.VISIBLE);
		m_layoutBottom.setVisibility(View.VISIBLE);
		// 拉伸
		m_screenShowOne = new ScreenShow(m_context);
		// The four screens differ only in the third argument, which steps by 90 per slot: 0, 90,
		// 180 and 270.
		m_screenShowOne.initPositionAndRotate(0,360,0);
		m_screenShowOne.initMode(0);
		m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());
		// 拉伸
		m_screenShowTwo = new ScreenShow(m_context);
		m_screenShowTwo.initPositionAndRotate(0,360,90);
		m_screenShowTwo.initMode(0);
		m_layoutTwo.addView(m_screenShowTwo, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowTwo.getHandle());
		// 拉伸
		m_screenShowThree = new ScreenShow(m_context);
		m_screenShowThree.initPositionAndRotate(0,360,180);
		m_screenShowThree.initMode(0);
		m_layoutThree.addView(m_screenShowThree, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowThree.getHandle());
		// 拉伸
		m_screenShowFour = new ScreenShow(m_context);
		m_screenShowFour.initPositionAndRotate(0,360,270);
		m_screenShowFour.initMode(0);
		m_layoutFour.addView(m_screenShowFour, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowFour.getHandle());	
	}
	
	public void changeMode3()
	{
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.GONE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.GONE);
		// 桌面壁
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(2);
		m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1,-1));
		NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());
	}
	
	public void changeMode4()
	{
		// Does not clear or rebuild anything; it only switches the existing first screen to mode
		// 3. It therefore needs m_screenShowOne to exist from an earlier mode.
		m_screenShowOne.initMode(3);
	}
	
	// 播放音频
	public void openAudio()
	{
		if(m_s64Handle != 0)
			NetCore.VDStartAudio(m_s64Handle);
	}
	
	// 停止声音
	public void closeAudio()
	{
		if(m_s64Handle != 0)
			NetCore.VDStopAudio(m_s64Handle);
	}
	
	// 停止
	@Override
	public void stopPlayReal()
	{
		if(m_s64Handle != 0)
			NetCore.VDStopPlayReal(m_s64Handle);
	}

	@Override
	public boolean isPlay()
	{
		if(m_s64Handle != 0)
			return NetCore.VDIsPlay(m_s64Handle);
		return false;
	}
	
	public void clearSubView()
	{
		// The null checks let this run on the first mode change, when no screens exist yet. They
		// also cover single-screen modes, which leave the last three fields null.
		if(m_screenShowOne != null)
		{
			NetCore.VDDelScreen(m_s64Handle, m_screenShowOne.getHandle());
			m_screenShowOne.finalClose();
		}
		if(m_screenShowTwo != null)
		{
			NetCore.VDDelScreen(m_s64Handle, m_screenShowTwo.getHandle());
			m_screenShowTwo.finalClose();
		}
		if(m_screenShowThree != null)
		{
			NetCore.VDDelScreen(m_s64Handle, m_screenShowThree.getHandle());
			m_screenShowThree.finalClose();
		}
		if(m_screenShowFour != null)
		{
			NetCore.VDDelScreen(m_s64Handle, m_screenShowFour.getHandle());
			m_screenShowFour.finalClose();
		}
		// Removing the views and nulling the fields afterwards means the next mode always starts
		// from empty slots.
		m_layoutOne.removeAllViews();
		m_layoutTwo.removeAllViews();
		m_layoutThree.removeAllViews();
		m_layoutFour.removeAllViews();
		m_screenShowOne = null;
		m_screenShowTwo = null;
		m_screenShowThree = null;
		m_screenShowFour = null;
	}
	
	// 精简
	@Override
	public void startRealPlay()
	{
		if(m_s64Handle != 0)
			NetCore.VDStartPlayReal(m_s64Handle);
	}
	
	// 高清
	@Override
	public void startRealPlayMain()
	{
		if(m_s64Handle != 0)
			NetCore.VDStartPlayRealMain(m_s64Handle);
	}
	
	
	

	

	@Override
	public void pausePlayback()
	{
		
	}

	@Override
	public void stopReplay()
	{
		
	}

	@Override
	public void setShowBorder(boolean s8Show)
	{
		
	}

	@Override
	public void setWaitReplayTime(String szDevName,int s32ChannelNo,int s32WaitReplayTime,short s16RecordType,byte s8RepeatModel,byte s8Speed,int s32Flag)
	{
		
	}
	
	public int startRecordVideo()
	{
		// Returns -1 when there is no handle; otherwise it returns the native result, where 0
		// means recording started.
		int s32Ret = -1;
		if(m_s64Handle != 0)
		{
			s32Ret = NetCore.VDStartRecordVideo(m_s64Handle, FileUtil.getLocalVideoPath());
			if(s32Ret == 0)
			{
				showToastTips(R.string.video_take_video_success);
			}
		}
		return s32Ret;
	}

	public void stopRecordVideo()
	{
		if(m_s64Handle != 0)
		{
			NetCore.VDStopRecordVideo(m_s64Handle);
			showToastTips(R.string.video_take_video_finish);
		}
	}
	
	public void shotScreen()
	{
		// The failure tip is also shown when the handle is 0, because the short-circuit skips the
		// native call.
		if (m_s64Handle != 0 && NetCore.VDShotScreenJpeg(m_s64Handle, MaApplication.getPicPath()) == 0)
		{
			showToastTips(R.string.video_shot_screen_success);
		}
		else
		{
			showToastTips(R.string.video_shot_screen_fail);
		}
	}
	
	private void showToastTips(int s32TipsId)
	{
		// Cancels any tip still on screen so quick successive actions replace it instead of
		// queuing.
		if(m_toast != null)
			m_toast.cancel();
		
		m_toast = Toast.makeText(m_context, m_context.getString(s32TipsId), Toast.LENGTH_SHORT);
		m_toast.show();
	}
	
	public boolean isRecord()
	{
		boolean isRecord =false;
		if(m_s64Handle == 0)
			return isRecord;
		else
			return NetCore.VDIsRecord(m_s64Handle);
	}
	
	public void VDCallBack( int s32What ,  int s32Para)
	{
	   // Only callback code 1 (elapsed time) is handled; all other codes are ignored.
	   if(s32What == 1)//显示时间
	   {
	
		   setLabel(s32What,s32Para);
	   }
	   
	}
	
	public void setLabel( int  s32What, int s32Para)
	{
		// Hands the value to m_handler, so the TextView is updated on the thread whose Looper the
		// Handler was bound to when this view was constructed.
		Message message = m_handler.obtainMessage();
		message.what = s32What;
		message.arg1 = s32Para;
		message.sendToTarget();
	}
	
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{ 
				// arg1 is a count of seconds split into h:m:s. For example, 3725 gives h=1,
				// m=(3725-3600)/60=2 and s=3725%60=5, shown as "01:02:05".
				int  h = msg.arg1 / 3600;
				int m = (msg.arg1-h*3600)/60;
				int s = msg.arg1 %60;
				m_tvTime.setText(String.format("%02d:%02d:%02d", h,m,s));
			}
		}
	};
	
	
	
	
	public void destroy()
	{
		// Screens are cleared while the handle is still valid, because VDDelScreen needs it.
		clearSubView();
		if(m_s64Handle != 0)
		{
			// The close runs on its own thread with a copy of the handle, so the caller does not
			// wait for it.
			ThreadDestroy threadDestroy = new ThreadDestroy(m_s64Handle);
			threadDestroy.start();
		}
		// Zeroing the handle turns every later guarded call (audio, playback, recording) into a
		// no-op.
		m_s64Handle = 0;
	}
	
	class ThreadDestroy extends Thread
	{
		/**
		 * Keeps its own copy so the close is unaffected by destroy resetting m_s64Handle.
		 */
		private long s_s64Handle = 0;
		
		public ThreadDestroy(long s64Handle)
		{
			s_s64Handle = s64Handle;
		}
		
		@Override
		public void run()
		{
			if(s_s64Handle != 0)
				NetCore.VDCloseHandle(s_s64Handle);
		};
	}


}
