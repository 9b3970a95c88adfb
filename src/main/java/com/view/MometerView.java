/*
 * Draws a draggable thermometer for temperatures from 10 to 100. Bitmaps are composed into a fixed
 * offscreen canvas: a colour scale, a fill image clipped to a height that tracks m_temperature, an
 * overlay, the number as text and a unit symbol. The result is then scaled to the view's width.
 * Vertical drags in onTouchEvent move the clip edge one pixel per move event, recompute
 * m_temperature from it and request a redraw.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class MometerView extends View
{
	private final String TAG = "smart_" + getClass().getSimpleName();
	private Context m_context;
	// 温度
	private int m_temperature = 24;
	// 移动图片
	private Bitmap m_move;
	// 色板
	private Bitmap m_color;
	// 初始图片
	private Bitmap m_light;
	// 符号
	private Bitmap m_fuhao;
	// 画笔
	private Paint m_paint;
	// 左边点
	private int m_colorX;
	// 上边点
	private int m_colorY;
	// 右边点
	private int m_clipX;
	// 下边点
	private int m_clipY;
	
	/**
	 * m_keduHeight, m_width and m_height are set from the overlay bitmap in init; m_keduHeight is
	 * never assigned.
	 */
	private int m_keduHeight;
	
	private int m_width;
	
	private int m_height;
	
	 /** 最大宽度（用于绘制画布大小 ） */  
    int m_nMaxWidth ;  
  /** 最大高度（用于绘制画布大小 ） */  
  int m_nMaxHeight ;  
  /** 画布 */  
  private Canvas m_Canvas = null;  
  private Bitmap m_bmpCanvas;  
	
	/**
	 * init() runs from both constructors, so this constructor also loads the bitmaps.
	 */
	public MometerView(Context context)
	{
		super(context);
		m_context = context;
		init();
	}

	public MometerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		init();
	}
	

	private void init()
	{
		
		m_move = BitmapFactory.decodeResource(getResources(),R.drawable.mometer_blue);
		m_color = BitmapFactory.decodeResource(getResources(),R.drawable.mometer_color);
		m_light = BitmapFactory.decodeResource(getResources(),R.drawable.mometer_light);
		m_fuhao = BitmapFactory.decodeResource(getResources(),R.drawable.mometer_fuhao);
		
		m_width = m_light.getWidth();
		m_height = m_light.getHeight();
		Log.d(TAG, "move  size = "+ m_move.getWidth() + " , " +m_move.getHeight() );
		Log.d(TAG, "light size = "+ m_width + " , " +m_height );
		
		m_colorX = m_width/8;
		m_colorY = (m_height - m_color.getHeight())/4;
		Log.d(TAG, "colorXY = "+ m_colorX + " , " +m_colorY );
		
		m_clipX = m_colorX + m_move.getWidth();
		m_clipY = m_colorY + m_move.getHeight();
		
		// Maps the temperature onto the fill image's height H as H - (t-10)*H/90. With H=90 and
		// the default t=24 this gives 76, so 76 rows of the fill are drawn.
		m_clipY = m_move.getHeight() -((m_temperature-10)*m_move.getHeight())/90;
		
		Log.d(TAG, "clipXY = "+ m_clipX + " , " +m_clipY );
		
		int TemColor = 0xFF555555;
		int textSize =  m_width/3;
	    m_paint = new Paint();
	    m_paint.setColor(TemColor);
	    m_paint.setTextSize(textSize);
	    m_paint.setAntiAlias(true);// 去掉锯齿  
	    // The canvas is wide enough for the overlay, two characters of text at one third of the
	    // overlay width, and the symbol at the right edge.
	    m_nMaxWidth = m_light.getWidth() + textSize*2 + m_fuhao.getWidth();
	    m_nMaxHeight = m_light.getHeight();  
    
	    m_bmpCanvas = Bitmap.createBitmap(m_nMaxWidth, m_nMaxHeight, Bitmap.Config.ARGB_8888);  
	    m_Canvas = new Canvas();  
	    m_Canvas.setBitmap(m_bmpCanvas);  
	} 

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Paint pt = new Paint();
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
		// 清除画布  
		m_Canvas.drawPaint(pt);  
		
		m_Canvas.drawBitmap(m_color, m_colorX, m_colorY, m_paint);
		
		// save/restore confines the clip to the fill image. The overlay, text and symbol drawn
		// after it are not cut off.
		m_Canvas.save();
		
		// Only the top m_clipY rows of the fill bitmap are drawn over the colour scale.
		m_Canvas.clipRect(m_colorX, m_colorY, m_clipX, m_colorY + m_clipY);
		m_Canvas.drawBitmap(m_move, m_colorX, m_colorY, m_paint);
		m_Canvas.restore(); 
		
		m_Canvas.clipRect(0, 0, m_nMaxWidth, m_nMaxHeight);
		m_Canvas.drawBitmap(m_light, m_colorX, m_colorY, m_paint);
		
		// The text starts right after the overlay, with its baseline at half the overlay height.
		m_Canvas.drawText(String.valueOf(m_temperature), m_light.getWidth(), m_light.getHeight() >> 1, m_paint);  
        m_Canvas.drawBitmap(m_fuhao,  
        		m_nMaxWidth  -m_fuhao.getWidth() , (m_light.getHeight() >> 1) - (m_fuhao.getHeight() >> 1), m_paint);  
	    // Scales the fixed-size canvas to this view's current width, keeping the aspect ratio. The
	    // scaled copy is recycled after drawing.
	    Bitmap bmp = resizeBitmap(m_bmpCanvas,getWidth());
		canvas.drawBitmap(bmp, 0, 0, m_paint);  
		bmp.recycle();
		
	}
	
	float yPoint = 0;
	@Override  
    public boolean onTouchEvent(MotionEvent event) 
	{ 
        // Returns true for every action, so the view keeps receiving move events after the initial
        // press.
        switch(event.getAction()) 
        { 
          case MotionEvent.ACTION_DOWN:
            	yPoint = event.getY();
            	break;
          case MotionEvent.ACTION_MOVE:
           {
        	   Log.d("MotionEvent", "event = MotionEvent.ACTION_MOVE" );
        	   float newY = event.getY();
        	   float offy = (float) m_move.getHeight();
        	   // Moving up shrinks the clip by one pixel per event, down to 0. Any other move,
        	   // including one with no vertical change, grows it by one pixel, up to the fill
        	   // height.
        	   if(newY < yPoint)
        	   {
        		   if(m_clipY > 0)
        		   {
        			   m_clipY -= 1;
        			   Log.d(TAG, "clip+Y = "+ m_clipY + " , " +offy );
        			   // The inverse of the mapping in init. With H=90 and clipY=75:
        			   // (90-75)*90/90+10 = 25.
        			   m_temperature  = ((m_move.getHeight()-m_clipY)*90)/m_move.getHeight() +10;
        			   postInvalidate(); 
        		   }
        	   }else
        	   {
        			if(m_clipY < m_move.getHeight())
        			{
        				m_clipY += 1;
        				Log.d(TAG, "clip+Y = "+ m_clipY + " , " +offy );
        				m_temperature  = ((m_move.getHeight()-m_clipY)*90)/m_move.getHeight() +10;
        				postInvalidate(); 
        			}
        	   }
          	   // The comparison is always against the previous move event, not the original
          	   // touch-down point.
          	   yPoint = newY; 
          	}
            break;                        
          case MotionEvent.ACTION_UP:       
        	 
            break; 
          default:            
            break; 
        } 
        return true; 
    } 
	public static Bitmap resizeBitmap(Bitmap bitmap,int width) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            
            // Uniform scale from the target width. For example, a 200 px wide bitmap scaled to 400
            // doubles its height as well; a null bitmap returns null.
            float scale = (float) width / w;
            Matrix matrix = new Matrix();
            matrix.postScale(scale,scale);
            
            bitmap = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
            return bitmap;
        } else {
            return null;
        }
    }
	
}
