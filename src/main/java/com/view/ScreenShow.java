/*
 * A GLSurfaceView that owns one native video player handle, draws its frames on demand and turns
 * touch gestures into numbered commands for that handle. The constructor opens the handle,
 * registers this object for native callbacks, sets up an OpenGL ES 2 renderer that draws only when
 * asked, and starts playback. Native callbacks to VPCallBack ask for a redraw, and the GL thread
 * then draws through the handle in onDrawFrame. finalClose zeroes the handle under the same lock
 * the renderer callbacks take, so later callbacks do nothing. onTouchEvent runs a small mode state
 * machine that picks a command on each move and on release.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.seldeto.api.NetCore;
import com.util.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScreenShow extends GLSurfaceView implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener
{
	public static final int MAX_PTZ_STEP			= 5000;	//最大PTZ速度or步长
	
	public static final int PROGRESS_BAR_GONE 		= 1;
	public static final int PROGRESS_BAR_VISIBLE 	= 2;
	public static final int BUTTON_PLAY_GONE 		= 3;
	public static final int BUTTON_PLAY_VISIBLE 	= 4;
	public static final int IMAGE_BOX_GONE 			= 5;
	public static final int IMAGE_BOX_VISIBLE 		= 6;
	public static final int INIT_SURFACE 			= 7;
	public static final int DOWNLOAD_MODE 			= 8;
	public static final int PLAYFILE_MODE 			= 9;
	public static final int TEXT_SHOW_SPEED 		= 10;
	public static final int TEXT_SHOW_CH 			= 11;
	public static final int TEXT_SHOW_FINISH 		= 12;
	public static final int TEXT_SHOW_CLEAR 		= 13;
	public static final int TEXT_SHOW_DOWNLOAD 		= 14;
	public static final int TEXT_SHOW_TIME_START 	= 15;
	public static final int TEXT_SHOW_TIME_END 		= 16;
	public static final int SEEKBAR_SHOW_TIME_NOW 	= 17;
	public static final int REMOTE_VIDEO_FINISH 	= 18;
	public static final int IMAGE_GONE 				= 19;
	public static final int IMAGE_ALL_GONE 			= 20;
	public static final int IMAGE_LEFT_SHOW 		= 21;
	public static final int IMAGE_RIGHT_SHOW 		= 22;
	public static final int IMAGE_TOP_SHOW 			= 23;
	public static final int IMAGE_BOTTOM_SHOW 		= 24;
	public static final int VIDEO_PLAYED 			= 25;
	public static final int VIDEO_NO_SOURCE 		= 26;
	public static final int TIME_SEC_NOW 			= 27;
	
	private VideoBaseView.ICallBack	m_iCallBack;
	/**
	 * Native player handle, where 0 means closed. After the constructor, every method checks it is
	 * nonzero before it calls the native layer, and finalClose is what sets it back to 0.
	 */
	private long					m_s64VideoPlayer			= 0;
	
 
	/**
	 * NULL means no movement yet, so a release counts as a tap. DRAG is a one-finger pan. ZOOM is
	 * a two-finger pinch. UNUSE is set after a second finger lifts, so the remaining finger's
	 * moves are ignored until the next ACTION_DOWN.
	 */
	private static final int MODE_NULL		= 0;
	private static final int MODE_DRAG		= 1;
	private static final int MODE_ZOOM		= 2;
	private static final int MODE_UNUSE		= 3;
	private int m_s32Mode = MODE_NULL;//初始状态
	
	/**
	 * Last position of the primary finger. In drag mode it moves with each event, so m_fDx and
	 * m_fDy are deltas per event, not totals for the gesture.
	 */
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	/**
	 * Horizontal deltas of the latest and previous horizontal drag steps. Example: steps of dx 8
	 * then 6 leave Last=6 and LastEx=8, so the release sends 8*0.6=4.8.
	 */
	private float m_fDxLast;
	private float m_fDxLastEx;
	private float m_fDx;
	private float m_fDy;
	
	private float m_fDistance;// 当前两个手指之间的距离
	private float m_fPreDistance;// 记录上一次两个手指之间的距离
	private PointF m_pointMid;
	
	/**
	 * The scale detector sees every event; the gesture detector sees only the events the switch
	 * lets fall through.
	 */
	private ScaleGestureDetector 	m_scaleDetector;
	private GestureDetector 		m_detector;

	/**
	 * Set when a downward drag in circle view sent command 3. On release it makes command 4 win
	 * over the fling and tap handling.
	 */
	private boolean m_bIsRecover = false;
	private boolean m_bIsPrePlayed;
	
	public ScreenShow(Context context)
	{
		super(context);
		
		//每个ScreenShow都带一个自己的handle，这样可以接收到各自的底层回调信息
		m_s64VideoPlayer = NetCore.SSOpenHandle();
		// Registers this view so the native layer can call VPCallBack for this handle.
		NetCore.SSSetCallBack(m_s64VideoPlayer, this);
		
		// GLSurfaceView accepts the client version and config chooser only before setRenderer. The
		// config is 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		//半透明格式
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		//设置需要手动渲染
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); //设置渲染器的绘制方式为被动绘制
		
		NetCore.SSStartPlay(m_s64VideoPlayer);
		
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		m_detector = new GestureDetector(getContext(), this);
	}

	/**
	 * Sends pan, tilt and rotation as commands 10, 11 and 12, with the value in the float
	 * argument. Does nothing once the handle is closed.
	 */
	public void initPositionAndRotate(float initalPan,float initalTilt,float initalRotate)
	{
		if( 0 != m_s64VideoPlayer )
		{
			NetCore.SSProcessCmd(m_s64VideoPlayer, 10, 0, initalPan);
			NetCore.SSProcessCmd(m_s64VideoPlayer, 11, 0, initalTilt);
			NetCore.SSProcessCmd(m_s64VideoPlayer, 12, 0, initalRotate);
		}
	}
	
	/**
	 * Command 13 carries the display mode in the integer argument instead of the float one.
	 */
	public void initMode(int displayMode)
	{		
		if(0 != m_s64VideoPlayer)
		{
			NetCore.SSProcessCmd(m_s64VideoPlayer, 13, displayMode, 0);
		}
	}
	
	public long getHandle()
	{
		return m_s64VideoPlayer;
	}

    public void setICallBack( VideoBaseView.ICallBack iCallBack )
    {
    	m_iCallBack = iCallBack;
    }

    public void refresh()
    {
    	this.requestRender();
    }
    
	/**
	 * Called by the native layer, possibly off the UI thread, which is fine because requestRender
	 * may be called from any thread. Codes 1 and 14 schedule a redraw, other codes are ignored,
	 * and ext is not read.
	 */
	public void VPCallBack( int what, int ext )
	{
		switch( what )
		{
		case 1:
		{
			requestRender();
			if(false==m_bIsPrePlayed)
			{
				m_bIsPrePlayed = true;
			}
			break;
		}
		case 14:
		{
			requestRender();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Zeroing the handle inside the lock means onDrawFrame and the surface callbacks either finish
	 * their native call first or see 0 afterwards. The close itself runs on a new thread so the
	 * caller does not block. A second call starts no thread, because it sees 0.
	 */
	public void finalClose()
	{
		synchronized(this)
		{
			if(m_s64VideoPlayer != 0)
			{
				new ThreadDestroy(m_s64VideoPlayer).start();
			}
			m_s64VideoPlayer = 0;
		}
	}
	
	/**
	 * Keeps its own copy of the handle, because the outer field is already 0 by the time run
	 * executes.
	 */
	class ThreadDestroy extends Thread
	{
		long m_s64Handle = 0;
		public ThreadDestroy(long s64Handle)
		{
			m_s64Handle = s64Handle;
		}
		
		@Override
		public void run()
		{
			if(m_s64Handle != 0)
			{
				NetCore.SSCloseHandle(m_s64Handle);
			}	
		}
	}
	
    /**
     * OpenGL实时回调
     */
    @Override
    public void onDrawFrame(GL10 gl) 
    {
    	// Shares the lock with finalClose so the handle cannot be closed in the middle of a draw.
    	synchronized(this)
    	{
    		if(m_s64VideoPlayer != 0)
			{
				NetCore.SSOnNdkDrawFrame(m_s64VideoPlayer);
			}
    	}
    }
    

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
    	synchronized(this)
    	{
    		if(m_s64VideoPlayer != 0)
			{
				NetCore.SSOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
			}
    	}
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	synchronized(this)
    	{
    		if(m_s64VideoPlayer != 0)
			{
				NetCore.SSOnNdkSurfaceCreatedFishEye(m_s64VideoPlayer);
			}
    	}
    }
    
  	//处理控动作
  	public void processCmd( int cmd,int ext1,float ext2)
  	{
  		if(m_s64VideoPlayer != 0)
		{
			NetCore.SSProcessCmd(m_s64VideoPlayer, cmd, ext1, ext2);
		}  		
  	}
    
  	public boolean isCircle()
  	{
  		if(m_s64VideoPlayer != 0)
		{
			return NetCore.SSIsCircle(m_s64VideoPlayer);
		}
		else
		{
			return false;
		}
  	}
  	
  	public boolean isFirstExpand()
  	{
  		if(m_s64VideoPlayer != 0)
		{
			return NetCore.SSIsFirstExpand(m_s64VideoPlayer);
		}
		else
		{
			return false;
		}
  	}

    @Override
    protected void finalize() throws Throwable
    {
	   	super.finalize();
    }
    
  	/** 计算两个手指间的距离 */
	private float getDistance(MotionEvent event) 
	{
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 返回手指的中心点坐标 */
	public static PointF getMid(MotionEvent event) 
	{
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        m_scaleDetector.onTouchEvent(motionEvent);
    	
    	float x = motionEvent.getX();
    	float y = motionEvent.getY();
        // Masking strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match their cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
        {
          case MotionEvent.ACTION_DOWN: 
        	  // Each new gesture starts with cleared drag history and no pending rebound.
        	  m_fDxLastEx = m_fDxLast = 0;
        	  m_s32Mode = MODE_NULL;
        	  m_bIsRecover = false;
        	  m_fTouchDownX=x;
        	  m_fTouchDownY=y;
        	  
        	  break;
          case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下，记录两指距离，超过10像素进入缩放模式
        	  m_fPreDistance = getDistance(motionEvent);
        	  // Fingers 10 px or closer leave the mode unchanged, so a pinch does not start.
        	  if (m_fPreDistance > 10f) 
        	  {
        		  m_s32Mode = MODE_ZOOM;
        	  }
        	  break;
          case MotionEvent.ACTION_MOVE:
        	  // Pinch moves are consumed here; the zoom commands themselves come from
        	  // ScaleListener.
        	  if(m_s32Mode == MODE_ZOOM)
        	  {
        		  m_fDistance = getDistance(motionEvent);
        		  if (m_fDistance > 10f) { // 两个手指之间的距离大于10像素
        		  m_pointMid = getMid(motionEvent);
        		  }
        		  return true;
        	  }
        	  if(m_s32Mode == MODE_UNUSE)
        	  {
        		  break;
        	  }
        	  
              // Absolute offsets are truncated to int, so any step of 1 px or more on either axis
              // switches to drag. Example: down at x=100, move to 101.2 gives 1 and starts
              // dragging, while 100.6 gives 0.
              int s32CompareY=(int)(m_fTouchDownY-y);
              if(s32CompareY<0 ){ s32CompareY=-s32CompareY;}

              int s32CompareX=(int)(m_fTouchDownX-x);
              if(s32CompareX<0){ s32CompareX=-s32CompareX;}

              if(s32CompareY!=0 || s32CompareX!=0){  m_s32Mode=MODE_DRAG;/* 平移 */}
              if(m_s32Mode==MODE_DRAG)
              {
            	  m_fDx=x-m_fTouchDownX;
            	  m_fDy=y-m_fTouchDownY;
	              m_fTouchDownX=x;
	              m_fTouchDownY=y;
	              // The gesture is horizontal only if the X offset is strictly larger, so ties go
	              // vertical. Command 5 always gets a fixed ±2.0 for the direction. The halved
	              // m_fDx matters only for the value stored for release.
	              if(s32CompareX>s32CompareY ){//水平优先
	            	  if(m_fDx>10f||m_fDx<-10f){  m_fDx/=2;}//水平压制一半
	          		  if(0!=m_s64VideoPlayer)
	          		  {
	          			  if(m_fDx>0)
		          		  {
			          		  NetCore.SSProcessCmd(m_s64VideoPlayer,5,0,2.0f);
		          		  }
		          		  else
		          		  {
		          			  NetCore.SSProcessCmd(m_s64VideoPlayer,5,0,-2.0f);
		          		  }
	          		  }
	          		  m_fDxLastEx = m_fDxLast;
	          	    m_fDxLast = m_fDx;
	              }
	              else
	              {
	       
	            	  // In circle view an upward step sends command 1 only when it is 20 px or
	            	  // more. In other views the raw dy goes with command 7.
	            	  if(m_fDy<0)//上滑
	                  {  	
	                  	if( 0!=m_s64VideoPlayer )
	                  	{
	                  		if(NetCore.SSIsCircle(m_s64VideoPlayer) )
	    					{
	    						if(m_fDy <= -20.0f)
	                      		{
	                      			NetCore.SSProcessCmd(m_s64VideoPlayer,1,0,0f);
	                      		}
	    					}
	    					else
	    					{
	    						NetCore.SSProcessCmd(m_s64VideoPlayer,7,0,m_fDy);
	    					}
	                  		
	                  	}
	                  }
	                  else if(m_fDy>0)//下滑
	                  {
	                  	if( 0!=m_s64VideoPlayer )
	                  	{
	                  		// In circle view a downward step sends command 3 and arms the rebound
	                  		// that ACTION_UP completes.
	                  		if(NetCore.SSIsCircle(m_s64VideoPlayer))
	    					{
	                      		NetCore.SSProcessCmd(m_s64VideoPlayer,3,0,0f);
	                      		m_bIsRecover = true;
	    					}
	    					else
	    					{
	    						NetCore.SSProcessCmd(m_s64VideoPlayer,7,0,m_fDy);
	    					}
	                  		
	                  	}
	                  } 
	              }
        	  }        	  
              // Moves are consumed here and never reach the gesture detector.
              return true;
          case MotionEvent.ACTION_UP://松开手指
              // On release, the order of precedence is rebound, then drag fling, then tap.
              if(m_bIsRecover) //图片整体下拉回弹动作
              {
            	  if( 0!=m_s64VideoPlayer )
	              {
		              if(NetCore.SSIsCircle(m_s64VideoPlayer))
		              {
		            	  NetCore.SSProcessCmd(m_s64VideoPlayer,4,0,0f);
		              }
	              }
              }
              else  if(m_s32Mode==MODE_DRAG)
              {
            	  LogUtil.d("MODE_DRAG");
	              if( 0!=m_s64VideoPlayer )
	              {
		              // The fling uses the second-to-last horizontal step scaled by 0.6, not the
		              // final one.
		              NetCore.SSProcessCmd(m_s64VideoPlayer,6,
		              		0,m_fDxLastEx*0.6f);
	              }  
	              m_fDx=0;
              }    
              else if(m_s32Mode==MODE_NULL)
              {
            	  LogUtil.d("MODE_NULL");
	              /* 点击 */
	              if( 0!=m_s64VideoPlayer )
	              {
		              // A release with no movement is a tap, sent as command 0.
		              NetCore.SSProcessCmd(m_s64VideoPlayer,0,
		              		0,0f);
	              }  
	              m_fDx=0;
              }
              m_s32Mode = MODE_NULL;
              break;
          case MotionEvent.ACTION_POINTER_UP://非主要按下的手指抬起。
        	  // After one of two fingers lifts, command 9 is sent and further moves are ignored
        	  // until a fresh ACTION_DOWN.
        	  LogUtil.d("ACTION_POINTER_UP");
	          if( 0 != m_s64VideoPlayer )
	          {
		          NetCore.SSProcessCmd(m_s64VideoPlayer, 
		          		9, 
		          		0, 0.0f);
	          }
	          
	          // 当触点离开屏幕，但是屏幕上还有触点(手指)
	          m_s32Mode = MODE_UNUSE;
	          return true;
        }    	
    	
    	// ACTION_DOWN reaches this line, and onDown returns true for it, so the view keeps getting
    	// the rest of the gesture.
    	return m_detector.onTouchEvent(motionEvent);
    }


	@Override
	public boolean onDown(MotionEvent e) 
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}
	
	/**
	 * 
	 *  多点触控监听方法
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{  
        
        /**
         * Circle view reacts only to growth, sending command 1. When isFirstExpand is true,
         * shrinking sends 2 and growing sends 8 with the factor, for example 8 with 1.05. All
         * other views always send 8 with the factor. Returning true makes each factor relative to
         * the previous callback.
         */
        @Override  
        public boolean onScale(ScaleGestureDetector detector) 
        {  
        	if(0!=m_s64VideoPlayer)
        	{
        		if(NetCore.SSIsCircle(m_s64VideoPlayer))
        		{     			
        			if(detector.getScaleFactor()>1)
        			{
        				NetCore.SSProcessCmd(m_s64VideoPlayer,1,0,0f);
        			}     				
        		}
        		else if(NetCore.SSIsFirstExpand(m_s64VideoPlayer))
        		{      	
	        		if(detector.getScaleFactor()<1.0)
	        		{
	        			NetCore.SSProcessCmd(m_s64VideoPlayer,2,0,0f);
	        		}
	        		else if(detector.getScaleFactor()>1.0)
	        		{
	        			NetCore.SSProcessCmd(m_s64VideoPlayer,8, 
	        				0,detector.getScaleFactor());
	        		}
        		} 
        		else
        		{
        			NetCore.SSProcessCmd(m_s64VideoPlayer,8, 
        				0,detector.getScaleFactor());
        		}       		
        	}   
        	return true;
        }  
     
    }  
}
