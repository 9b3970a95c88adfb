package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * @功能描述 颜色选择器
 */
public class ColorPickerView extends View
{
    private OnColorChangedListener mListener;
    //for hsv
	private Shader mFadeInLeft;
	private Shader mFadeInRight;
	private Shader mFadeInTop;
	private Shader mFadeInBottom;
	private Paint mOvalHueSat;
    private Paint mOvalHueVal;
    private Shader mSatValMask;
    private Paint mSatValPalette;
    private int[] mSpectrumColors;
    private int[] mSpectrumColorsRev;
    private Bitmap mVerSliderBM;	
    private Canvas mVerSliderCv;	
    private Paint mSatFader;
	private Paint mValDimmer;	
	//------------- Mark position on Palette points to the color
	private Paint mPosMarker;
    private final static int SWATCH_WIDTH  = 150;
	//------------------------------
    private final static float  PI = 3.1415927f;
    private final static int SLIDER_THICKNESS = 40;
    private final static int PALETTE_DIM  = 2 * SWATCH_WIDTH;
    private final static int PALETTE_RADIUS  = PALETTE_DIM/2;
    private final static int PALETTE_CENTER_X = PALETTE_RADIUS;
    private final static int PALETTE_CENTER_Y = PALETTE_RADIUS;
    private static int PALETTE_POS_X = 0;
    private static int PALETTE_POS_Y = 0;
    // this is for 4 sliders method
    private final static int METHOD_SELECTOR_SIZE  = 40;
    private final static int METHOD_SELECTOR_SPACING = 10;
    // I will offset the mthod selector to the right of the palette
    private static int METHOD_SELECTOR_POS_X = PALETTE_DIM + METHOD_SELECTOR_SPACING;
    // Find the overall well size of this View object
    private static int VIEW_DIM_X = PALETTE_DIM + METHOD_SELECTOR_SPACING + METHOD_SELECTOR_SIZE;
    private static int VIEW_DIM_Y = 880;
    //mTracking states (trakcing starts on mouse down)
    private final static int TRACK_HS_PALETTE = 30;
    private final static int TRACK_VER_VALUE_SLIDER = 31;
    private final static int TRACKED_NONE = -1;
    private int mTracking = TRACKED_NONE;
    //Rectangles that define active areas
    private Rect mPaletteRect = new Rect();
    private Rect mVerSliderRect = new Rect();
	private int mOriginalColor = 0;
     
    // Color selection methods.
    private final static int METHOD_HS_V_PALETTE = 0; 
    private final static int METHOD_HV_S_PALETTE = 1; 
    private final static int METHOD_SV_H_PALETTE = 2; 
    private final static int METHOD_UV_Y_PALETTE = 3; 
    private final static int METHOD_RGB_SLIDERS = 4;
    private final static int METHOD_HSV_SLIDERS = 5;
    private final static int METHOD_YUV_SLIDERS = 6;
    //mRGB V.S. mHSV  - There is a bit of redundancy here but it
    // saves converting every time someone asks for mRGB vs mHSV
    // mRGB 0-255, mHSV as in Color.colorToHSV, mCoord coordinates of active palette element
    private float[] mHSV = new float[3];
    private int[] mRGB = new int[3];
    private int[] mCoord = new int[3];
    
    private int mFocusedControl = TRACKED_NONE;
        
	public interface OnColorChangedListener 
    {
        void colorChanged(int color);
    }

    /**
     * HSV state is built from selectedColor first, then the paints and the slider bitmap.
     * initHSV1Palette comes last because it writes into mValDimmer and mVerSliderCv.
     */
    public ColorPickerView(Context c, int selectedColor, OnColorChangedListener l) throws Exception
    {
        super(c);
        setFocusable(true);
        isFocusable();
        requestFocus();
       //Save another reference to the calling interface
        mListener = l;
        mOriginalColor = selectedColor;
        Color.colorToHSV(mOriginalColor, mHSV);
        if( isGray(selectedColor) )
        {
        	// For gray colors HUE (mHSV[0]) makes no difference 
        	// but SATURATION does!
        	mHSV[1] = 0.0f;
        }
        // synchronize updates when HSV is changed,
        // mHSV is leading the way
        updateAllFromHSV();
        
        int topOffset = 0;
        PALETTE_POS_X = 0; 
        PALETTE_POS_Y = topOffset;
        // Touch rectangles are in view coordinates: a 300 square palette, then a 40 pixel gap,
        // then the slider at y 340..380. These fields are static, so every instance writes the
        // same values.
        mPaletteRect.set(PALETTE_POS_X, PALETTE_POS_Y, PALETTE_DIM , PALETTE_DIM);
        mVerSliderRect.set(PALETTE_POS_X, PALETTE_DIM+SLIDER_THICKNESS
        		, PALETTE_DIM , PALETTE_DIM+SLIDER_THICKNESS+SLIDER_THICKNESS);
        VIEW_DIM_X = PALETTE_DIM;
        VIEW_DIM_Y = PALETTE_DIM + SLIDER_THICKNESS*2;
        mSpectrumColorsRev = (new int[] {
              0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000,
         });
        mSpectrumColors = (new int[] {
        		0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000,
           });
        // the light and dark bitmaps used for the darkening overlay in
        // the main palette
        mFadeInLeft = new LinearGradient(0, 0, PALETTE_DIM, 0,
                0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
        mFadeInRight = new LinearGradient(0, 0, PALETTE_DIM, 0,
                0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
        mFadeInTop = new LinearGradient(0, 0, 0, PALETTE_DIM,
                0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
        mFadeInBottom = new LinearGradient(0, 0, 0, PALETTE_DIM,
                0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
        //Shaders for highlighting the component the color value menu choices 
        new LinearGradient(0, 0, 0, 40,
                0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
        new LinearGradient(0, 0, 0, 40,
                0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
        // this spectrum color shaders for the Hue
        SweepGradient s;
        s = new SweepGradient(0, 0, mSpectrumColorsRev, null);
        s = new SweepGradient(0, 0, mSpectrumColorsRev, null);
        //bright to dark, white to black, we will use screen to overlay it on the above hue
        Shader centerBtWColorShader = new RadialGradient(0,0,PALETTE_CENTER_X,0xFFFFFFFF,
        	 0xFF000000, Shader.TileMode.CLAMP); 
        // SCREEN over a radial that is white at the centre and black at the rim gives white in the
        // middle and pure hue at the edge. Saturation therefore grows with radius.
        ComposeShader composeShader = new ComposeShader(s, centerBtWColorShader, PorterDuff.Mode.SCREEN);
        mOvalHueSat = new Paint(Paint.ANTI_ALIAS_FLAG);
         mOvalHueSat.setShader(composeShader);
        mOvalHueSat.setStyle(Paint.Style.FILL);
        mOvalHueSat.setDither(true);       
        //dark to bright, black to white, we will use multiply to overlay it on the above hue
        centerBtWColorShader = new RadialGradient(0,0,PALETTE_CENTER_X,0xFF000000,
	       	 0xFFFFFFFF, Shader.TileMode.CLAMP); 
       composeShader = new ComposeShader(s, centerBtWColorShader, PorterDuff.Mode.MULTIPLY);
       mOvalHueVal = new Paint(Paint.ANTI_ALIAS_FLAG);
       mOvalHueVal.setShader(composeShader);
       mOvalHueVal.setStyle(Paint.Style.FILL);
       mOvalHueVal.setDither(true);  
        //Color.Black as fully opaque to the source for use as a mask
        Shader shaderSatValFader = new LinearGradient(0, 0, 0, PALETTE_DIM,
        		 0xFF000000, 0xFFFFFFFF, Shader.TileMode.CLAMP); 
        mSatValMask = new ComposeShader(shaderSatValFader , mFadeInRight, PorterDuff.Mode.DST_IN);
        mSatValPalette = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSatValPalette.setStyle(Paint.Style.FILL);
        mSatValPalette.setDither(true);  
        // Vertical slider used in three vertical slider methods also in HSsV
        mVerSliderBM = Bitmap.createBitmap(PALETTE_DIM, SLIDER_THICKNESS, Bitmap.Config.RGB_565);
        mVerSliderCv = new Canvas(mVerSliderBM);
        //--------------------- Everything that fades (to black or white)
        mSatFader = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSatFader.setStyle(Paint.Style.FILL);
        mSatFader.setDither(true); 
        mSatFader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        mValDimmer = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValDimmer.setStyle(Paint.Style.FILL);
        mValDimmer.setDither(true);  
        mValDimmer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        //--------------------- Visible Position Markers (~.....~)
        mPosMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPosMarker.setStyle(Paint.Style.STROKE);
        mPosMarker.setStrokeWidth(2);
        initHSV1Palette();
        mFocusedControl = METHOD_HS_V_PALETTE; 
    }

	public static boolean isGray(int[] rgb)
	{
		return (rgb[1] == rgb[0]) && (rgb[2] == rgb[0]);
	}
      
    @Override 
    protected void onDraw(Canvas canvas) 
    {
        drawHSV1Palette(canvas);
   }
    /**
     * A black ring around a white one keeps the marker visible on both light and dark areas.
     */
    private void mark2DPalette(Canvas canvas, int x, int y)
    {        
        mPosMarker.setColor(0xFF000000);
        canvas.drawOval(new RectF(x-5, y-5, x+5, y+5), mPosMarker);
        mPosMarker.setColor(0xFFFFFFFF);
        canvas.drawOval(new RectF(x-3, y-3, x+3, y+3), mPosMarker);	
    }
    private void markVerSlider(Canvas canvas, int x)
    {
        mPosMarker.setColor(0xFF000000);
		canvas.drawRect(new Rect(x-2, 0, x+3, SLIDER_THICKNESS), mPosMarker);
        mPosMarker.setColor(0xFFFFFFFF);
		canvas.drawRect(new Rect(x, 0, x+1, SLIDER_THICKNESS), mPosMarker);	
    }
    private void hilightFocusedVerSlider(Canvas canvas)
    {
        mPosMarker.setColor(0xFFFFFFFF);
		canvas.drawRect(new Rect(0,0, PALETTE_DIM, SLIDER_THICKNESS), mPosMarker);
        mPosMarker.setColor(0xFF000000);
		canvas.drawRect(new Rect(2,2,PALETTE_DIM-2,SLIDER_THICKNESS-2), mPosMarker);	
    }
    private void hilightFocusedHorSlider(Canvas canvas)
    {
        mPosMarker.setColor(0xFFFFFFFF);
		canvas.drawRect(new Rect(0,0, PALETTE_DIM, SLIDER_THICKNESS), mPosMarker);
        mPosMarker.setColor(0xFF000000);
		canvas.drawRect(new Rect(2,2,PALETTE_DIM-2,SLIDER_THICKNESS-2), mPosMarker);	
    }
    private void hilightFocusedOvalPalette(Canvas canvas)
    {
        mPosMarker.setColor(0xFFFFFFFF);
		canvas.drawOval(new RectF(-PALETTE_RADIUS, -PALETTE_RADIUS, PALETTE_RADIUS, PALETTE_RADIUS), mPosMarker);
        mPosMarker.setColor(0xFF000000);
		canvas.drawOval(new RectF(-PALETTE_RADIUS+2, -PALETTE_RADIUS+2, PALETTE_RADIUS-2, PALETTE_RADIUS-2), mPosMarker);	
    }
    private void hilightFocusedSquarePalette(Canvas canvas)
    {
        mPosMarker.setColor(0xFFFFFFFF);
		canvas.drawRect(new Rect(0,0, PALETTE_DIM, PALETTE_DIM), mPosMarker);
        mPosMarker.setColor(0xFF000000);
		canvas.drawRect(new Rect(2,2,PALETTE_DIM-2,PALETTE_DIM-2), mPosMarker);	
    }
    private void drawHSV1Palette(Canvas canvas)
    {

        canvas.save();
        // The sweep and radial shaders are centred on (0,0), so the oval must be drawn after
        // translating to the palette centre. mCoord[0] and mCoord[1] are offsets from that centre
        // as well.
        canvas.translate(PALETTE_CENTER_X, PALETTE_CENTER_Y);
    	canvas.drawOval(new RectF(-PALETTE_RADIUS, -PALETTE_RADIUS, PALETTE_RADIUS, PALETTE_RADIUS), mOvalHueSat);
    	// mValDimmer multiplies by a gray whose level is the current value, darkening the whole
    	// oval. It has to come after the hue/saturation oval.
    	canvas.drawOval(new RectF(-PALETTE_RADIUS, -PALETTE_RADIUS, PALETTE_RADIUS, PALETTE_RADIUS), mValDimmer);
     	if( mFocusedControl == METHOD_HS_V_PALETTE ) hilightFocusedOvalPalette(canvas);
        mark2DPalette(canvas, mCoord[0], mCoord[1]);
        canvas.translate(-PALETTE_CENTER_X, -PALETTE_CENTER_Y);
        // Undo the centring, then move down to y = 340, the row that mVerSliderRect covers for
        // touches.
        canvas.translate(0, PALETTE_DIM + SLIDER_THICKNESS);
        canvas.drawBitmap(mVerSliderBM,0,0,null); 
     	if( mFocusedControl == METHOD_HV_S_PALETTE ) hilightFocusedVerSlider(canvas);
        markVerSlider(canvas, mCoord[2]); 
        canvas.restore();
    }

     private void initHSV1Palette()
     {
    	 setOvalValDimmer();
    	 setVerValSlider();
         // This inverts the touch mapping: hue in degrees becomes radians subtracted from 2π. Hue
         // 270 gives angle π/2, so the marker sits below the centre, where a touch giving that hue
         // lands.
         float angle = 2*PI-(mHSV[0]/(180.0f/PI));
         float distanceFromCntr = PALETTE_RADIUS*mHSV[1]; //using Saturation
         mCoord[0] = (int)(Math.cos(angle)*distanceFromCntr);
         mCoord[1] = (int)(Math.sin(angle)*distanceFromCntr);
         // Value maps onto the slider's x. V = 1 gives 0, the full-colour left end, and V = 0
         // gives 300, the black right end.
         mCoord[2] = PALETTE_DIM - (int)(PALETTE_DIM * mHSV[2]); // using Value
     }
     private void setOvalValDimmer()
     {
    	 // Saturation 0 turns this into a gray whose level equals the value, so hue has no effect.
    	 float[] hsv = {0f,0f,0f};
    	 hsv[0] = mHSV[0];
    	 hsv[1] = 0;  		// no sat
    	 hsv[2] = mHSV[2];
    	 int color = Color.HSVToColor(hsv);
    	mValDimmer.setColor(color);    	
    }
     private void setVerValSlider()
     {
    	 float[] hv1  = {mHSV[0],mHSV[1],1.0f};
    	 // The left end has full value and the right end is black, matching value 1 at x = 0.
    	 int[] color = {Color.HSVToColor(hv1), 0xFF000000}; // fully valued to black
    	 GradientDrawable gradient = new GradientDrawable(
                 GradientDrawable.Orientation.LEFT_RIGHT, color);
         gradient.setDither(true);
         gradient.setLevel(10000);
         gradient.setBounds(0, 0, PALETTE_DIM, SLIDER_THICKNESS);
         // draws the color slider on to mVerSliderBM
         gradient.draw(mVerSliderCv);
     }
     @Override 
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
     {
             // Always 300 by 380, whatever the parent's measure spec asks for.
             setMeasuredDimension(VIEW_DIM_X, VIEW_DIM_Y);
     }
     private int round(double value)
     {
        return (int)Math.round(value);
     }
     private int ave(int s, int d, float p) 
     {
         // With s = 255, d = 0 and p = 0.5 this gives 255 + round(-127.5) = 128.
         return s + round(p * (d - s));
     }
    /**
     * Interpolates linearly across evenly spaced colour stops, channel by channel. Units outside
     * 0..1 return the end stops, so i + 1 never passes the last index.
     */
    private int interpColor(int colors[], float unit) 
     {
         if (unit <= 0) 
         {
             return colors[0];
         }
         if (unit >= 1) 
         {
             return colors[colors.length - 1];
         }
         float p = unit * (colors.length - 1);
         int i = (int)p;
         p -= i;
         // now p is just the fractional part [0...1) and i is the index
         int c0 = colors[i];
         int c1 = colors[i+1];
         int a = ave(Color.alpha(c0), Color.alpha(c1), p);
         int r = ave(Color.red(c0), Color.red(c1), p);
         int g = ave(Color.green(c0), Color.green(c1), p);
         int b = ave(Color.blue(c0), Color.blue(c1), p);
         return Color.argb(a, r, g, b);
     }
     // should be called first
     private void updateRGBfromHSV()
     {
    	 int newColor;
    	 newColor = Color.HSVToColor(mHSV);
    	 mRGB[0] = Color.red(newColor);
    	 mRGB[1] = Color.green(newColor);
    	 mRGB[2] = Color.blue(newColor);
      }
     private void updateAllFromHSV()
     {        
    	 updateRGBfromHSV();
     }   
     
     @Override
     public boolean onTouchEvent(MotionEvent event) 
     {
    	  float x = event.getX();  
    	  float y = event.getY();
    	  // Pin coordinates as mMethods may only need either, but it doesn't
    	  // hurt to track them both
    	  float angle = 0;
    	  boolean inCircle, inSquare, inVSlider;
    	  int cx = (int) pin(round(x - PALETTE_POS_X), PALETTE_DIM);
    	  int cy = (int) pin(round(y - PALETTE_POS_Y), PALETTE_DIM);
    	  // Distances to color elements from the center x and y values
    	  float px = x - PALETTE_POS_X - PALETTE_CENTER_X;
    	  float py = y - PALETTE_POS_Y - PALETTE_CENTER_Y;
    	  float distanceFromCntr = (float)Math.sqrt(px*px + py*py);
    	  // Determine touch regions
    	  inCircle = distanceFromCntr <= PALETTE_RADIUS;
    	  // The distance is clamped only after inCircle is decided, so dragging past the rim keeps
    	  // saturation at 1 instead of exceeding it.
    	  distanceFromCntr = distanceFromCntr > PALETTE_RADIUS ?
    			  PALETTE_RADIUS : distanceFromCntr;
    	  inSquare = mPaletteRect.contains(round(x), round(y));
    	  inVSlider = mVerSliderRect.contains(round(x), round(y));
    	  switch (event.getAction()) 
    	  {
           // There is no break here, so the first touch already picks a colour. Tracking is chosen
           // only on down, so a drag that starts outside both controls changes nothing.
           case MotionEvent.ACTION_DOWN:
              mTracking = TRACKED_NONE;
              if(inCircle)
              {
            	  mTracking = TRACK_HS_PALETTE;
                  mFocusedControl = METHOD_HS_V_PALETTE;
              } else if (inVSlider)
              {
            	  Log.d("this","inVerSlider");
            	  mTracking = TRACK_VER_VALUE_SLIDER;
                  mFocusedControl = METHOD_HV_S_PALETTE;
              }              
              // fall through to move here
           case MotionEvent.ACTION_MOVE:
          	  if(mTracking == TRACK_HS_PALETTE) // Method 0 or 1 hue/sat 2D palette
              {
             	  // atan2 works in screen coordinates, where y grows downward, so the angle runs
             	  // clockwise from the right-hand point. Wrapping unit into 0..1 follows the same
             	  // clockwise order as mSpectrumColorsRev in the sweep.
             	  angle = (float)Math.atan2(py, px);
             	  //use angle in 0 to 1 range for interpolation
        		  float unit = angle/(2*PI);
        		  unit = (unit < 0) ? 1.0f+unit: unit; //NOTE. Discontinuity in color if move beyond -pi/pi
        		  //mCoord[0] and mCoord[1] are set by integer displacement from PALETTE_CENTER
        		  mCoord[0] = round(distanceFromCntr*Math.cos(angle)); //use cos(angle) component of distanceFromCntr
        		  mCoord[1] = round(distanceFromCntr*Math.sin(angle)); // and sin(angle) component
                  // A touch straight below the centre gives angle π/2 and unit 0.25, so p = 1.5
                  // across the six segments. The colour is then halfway between magenta and blue,
                  // 0xFF8000FF, with a hue of about 270.
                  int newColor = interpColor(mSpectrumColorsRev,unit);
                  // ratio of distance from center line to Radius which is 100% 
                  float[] hsv = new float[3];
                  Color.colorToHSV(newColor, hsv);
                  mHSV[0] = hsv[0]; // Hue
                  // The distance is already clamped to the radius, so saturation stays within
                  // 0..1.
                  mHSV[1] = distanceFromCntr/(float)PALETTE_RADIUS; // Saturation         
          		  updateAllFromHSV();
          		  // The slider bitmap shows the current hue and saturation, so it is redrawn
          		  // whenever either changes.
          		  setVerValSlider(); // Need to update the Value slider
	              invalidate();
              } // METHOD_HS_V_PALETTE Touchdown in circle 

              else if (mTracking == TRACK_VER_VALUE_SLIDER)
              {
              	// Skips the update and redraw when the pinned x has not changed.
              	if( mCoord[2] != cx )
              	{                 	
              			mCoord[2] = cx;
              			// This inverts the slider mapping in initHSV1Palette. cx is pinned to
              			// 0..300, so x = 75 gives value 0.75, and dragging off either end stops at
              			// 1 or 0.
              			mHSV[2] = 1.0f - (((float)cx)/PALETTE_DIM); // Value constrained by slider
              			updateAllFromHSV();
              			// Only the value changed, and the dimmer carries it, so the slider bitmap
              			// is left as it is.
              			setOvalValDimmer();
              			invalidate();
              		}
              } // inVSlider
              break;
    	    case MotionEvent.ACTION_UP:
  		    	// The listener is told only on release, and only after a drag that began on one of
  		    	// the controls.
  		    	if( mTracking == TRACK_HS_PALETTE || mTracking == TRACK_VER_VALUE_SLIDER )
  		    	{
  		    		mListener.colorChanged(Color.HSVToColor(mHSV));
   		    	}
        	    mTracking = TRACKED_NONE;
        	    break;
    	  } //End of Switch
    	  return true;        
    } // OnTouchEvent

	public static  boolean isGray(int color) 
	{
        int blue = Color.blue(color);
        int red = Color.red(color);
        int green = Color.green(color);
        return (blue == green) && (blue == red);
	}

    /** This simply constrains a coordinate indicated by val such
     * that it won't be outside the displayed field which is defined 
     * by dim.
     * 
     * @param val position in screen coordinates
     * @param dim displayed field defining the constraint bounds
     * @return the constrained coordinate
     */
    private float pin(float val, float dim)
    {
        float result = val;
    	if(result < 0)
    	{
    		result = 0;
    	}
    	else if(result > dim)
    	{
    		result = dim;
    	}
    	 return result;
    }
}
