/*
 * Abstract FrameLayout base for video views. It declares the playback methods every subclass must
 * implement, optional hooks that do nothing unless overridden, two callback interfaces and shared
 * constants. BROADCAST_FLAG is built from the application's package name when the class loads, so
 * the application context must exist by then.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.MaApplication;

public abstract class VideoBaseView extends FrameLayout
{	
    public static final String BROADCAST_FLAG = MaApplication.getContext().getPackageName() + ".VideoBaseView";
    public static final String DATA_VIDEO_PLAY = "DATA_VIDEO_PLAY";
    
	/**
	 * The stream and click constants are separate groups, so CMD_VIDEO_STREAM_HD and
	 * CMD_PLAY_CLICK both being 1 is not a clash.
	 */
	public static final int CMD_VIDEO_STREAM_LD	= 0;
    public static final int CMD_VIDEO_STREAM_HD	= 1;
    public static final int CMD_PLAY_CLICK		= 1;
    public static final int CMD_LONG_CLICK		= 2;
    public static final int CMD_REMOTELY_CLICK	= 3;
    public static final int CMD_LOCAL_CLICK		= 4;
    /**
     * Starts at 0, which equals CMD_VIDEO_STREAM_LD.
     */
    public int m_s32VideoStream;
    
	public interface ICallBack
	{
		public void onVideoCallBack(int msg, int ext);
	}
	
	public interface OnVideoClickListener
	{
		public void setOnClick(int view, int state);
	}
	
	public VideoBaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public VideoBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}	
	
    public VideoBaseView(Context context)
    {
        super(context);
    }

    public abstract boolean isPlay();
    public abstract void startRealPlay();
    public abstract void startRealPlayMain();
    public abstract void pausePlayback();
    public abstract void stopPlayReal();
    public abstract void stopReplay();
    public abstract void setShowBorder(boolean show);
    /**
     * These hooks default to doing nothing, so subclasses override only the ones they support.
     */
    public void setICallBack( VideoBaseView.ICallBack iCallBack )
    {}
    public void setPtzCtrl(boolean isShow)
    {}
    public void setZoomCtrl(boolean isShow)
    {}
    public void setOnVideoClickListener(VideoBaseView.OnVideoClickListener listener,int localOrRemotely)
    {}
    public abstract void setWaitReplayTime(String curTime, int startTime, int stopTime, short reserverd, byte chn, byte subType, int speed);
	public void setXmlTimeBar(String xmlFormat)
	{};
}
