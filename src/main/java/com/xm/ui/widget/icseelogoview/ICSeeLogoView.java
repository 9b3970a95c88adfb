/*
 * Draws a logo of concentric circles, which setBackgroundStep reveals from the inside outward.
 * After startAnimation, a white ball alternates between orbiting the centre, with
 * accelerate-then-decelerate angle kinematics, and a vertical drop that bounces with shrinking
 * speed before orbiting again. Each onDraw advances the motion state held in the fields once and
 * posts the next invalidate 10 ms later on the main looper. Orbit radius and drop floor are first
 * set in onWindowFocusChanged on the first focus gain.
 */
package com.xm.ui.widget.icseelogoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;

public class ICSeeLogoView extends View {
	// 控件内球、背景参数
	private float distanceToCenter;

	// 背景显示相关
	private int showBackgroundStep;

	// 球体相关
	private int ballRadius;
	/**
	 * Current ball centre; the orbit step sets it and the drop step then moves it vertically.
	 */
	private GeometryPoints ballPoints; // 球体中心点
	private float ballAngle;
	private float ballDownMaxHeight;
	private float afterRotateX;
	private float afterRotateY;

	// 球体运动计算相关
	private float runTimeByAcceleration; // 球运动加速运行时间(自由落体)，每帧增加1(运动时间)
	/**
	 * These fields are shared by both modes: the frame counter, the start speed and the start
	 * value of the current decelerating leg (an angle in orbit mode).
	 */
	private float runTimeByDeceleration;
	private float afterAccelerationSpeed;
	private float afterAccelerationAngle;
	/**
	 * Fall acceleration per frame squared. deceleration starts at 0.2 and becomes DECELERATION
	 * (0.25) after the first return from a drop.
	 */
	private float acceleration = 0.2f;
	private float deceleration = 0.2f;

	// 标识球运动方向 有自由运动时使用
	private boolean isDown = true; // 球下落
	private boolean isOutRotate = true; // 球公转，
	private boolean isShake;

	// 动画状态
	private boolean isStartAnimation;

	// 等待开始UI方法执行标识
	private boolean isInit;
	// 球动画起跳标识
	private int drawBallMode = DRAW_BALL_MODE_ROTATE;

	private static final int DRAW_BALL_MODE_ROTATE = 0;
	private static final int DRAW_BALL_MODE_DESCENT = 1;

	private static final float ACCELERATION = 0.2f;
	private static final float DECELERATION = 0.25f;

	public ICSeeLogoView(Context context) {
		this(context, null);
	}

	public ICSeeLogoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ICSeeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is width/20, for example 20 px for a 400 px view, and is recomputed every
		// frame.
		ballRadius = getWidth() / 20;

		drawBackground(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// Circles are drawn outermost first so each smaller one paints over the last, all centred
		// at (width/2, width/2). For width 400 the radii are 200, 136, 116, 70 and 35.
		int radius1 = getWidth() / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (showBackgroundStep >= 4) {
			paint.setColor(Color.parseColor("#6ac7c1"));
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius1, paint);
		}
		if (showBackgroundStep >= 3) {
			// While the ball bounces in drop mode, this ring's radius jitters randomly between
			// width*0.320 and width*0.342 each frame.
			int radius2 = (int) (isShake && drawBallMode == DRAW_BALL_MODE_DESCENT ?
					getWidth() / 2 - getWidth() * (0.158 + Math.random() * 0.022)
					: getWidth() / 2 - getWidth() * 0.158);
			paint.setColor(Color.parseColor("#00a89c"));
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius2, paint);
		}
		if (showBackgroundStep >= 2) {
			int radius3 = (int) (getWidth() / 2 - getWidth() * 0.209);
			paint.setColor(Color.parseColor("#35b3ae"));
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius3, paint);
		}
		if (showBackgroundStep >= 1) {
			int radius4 = (int) (getWidth() / 2 - getWidth() * 0.323);
			paint.setColor(Color.parseColor("#593e2f"));
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius4, paint);
		}
		if (showBackgroundStep >= 0) {
			int radius4 = (int) (getWidth() / 2 - getWidth() * 0.411);
			paint.setColor(Color.parseColor("#2e221b"));
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius4, paint);
			paint.setColor(Color.parseColor("#555454"));
			// The small grey circle of radius width/25 is nudged by random offsets each frame: x
			// by up to 3 px right, and y by about -1 to 3 px.
			canvas.drawCircle((float) (getWidth() / 2 + (Math.random() * (-3) + 3)),
					(float) ((getWidth() - getWidth() / 25) / 2
							+ (Math.random() * (-4) + 3)),
					getWidth() / 25, paint);
		}
		if (isStartAnimation) {
			switch (drawBallMode) {
				case DRAW_BALL_MODE_ROTATE:
					drawBallRotate(canvas);
					break;
				case DRAW_BALL_MODE_DESCENT:
					drawBallDescent(canvas);
					break;
				default:
					break;
			}
		}
	}

	private void drawBallRotate(Canvas canvas) {
		// Shaking stops while the ball is orbiting.
		isShake = false;
		// 球公转
		if (ballAngle <= 360 && ballAngle >= 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			GeometryPoints point = new GeometryPoints(getWidth() / 2, getWidth() / 2);
			ballPoints = GeometryUtils.getSameAngleDifferRadius(ballAngle, distanceToCenter, point);
			canvas.drawCircle(ballPoints.x, ballPoints.y, ballRadius, paint);
		}
		if (isDown) { // 球下落
			runTimeByDeceleration = 0;
			afterAccelerationSpeed = 0;
			afterAccelerationAngle = 0;
			// 加速
			ballAngle = (float) (Math.pow(runTimeByAcceleration += 1.0f, 2)
					* acceleration) / 2;
			if (ballAngle > 180) { // 下落点后半段，开始减速
				isDown = false;
				afterAccelerationSpeed = runTimeByAcceleration * acceleration;
				afterAccelerationAngle = ballAngle;
				runTimeByAcceleration = 0;
			}
		} else { // 球上升
			runTimeByDeceleration += 1.0F;

			// From a seed of 184.9 at speed 8.6 with deceleration 0.2, the angle passes 360 at
			// frame 34 (about 361.7), which starts a drop.
			ballAngle = afterAccelerationAngle + (float) (afterAccelerationSpeed
					* runTimeByDeceleration - deceleration
					* Math.pow(runTimeByDeceleration, 2) / 2);
			// If the angle instead falls back past the mirror of the seed angle (360 minus it),
			// the leg restarts from the current angle with speed deceleration·t − speed + 1.
			if (afterAccelerationAngle > 180
					&& ballAngle < 360 - afterAccelerationAngle) {
				afterAccelerationSpeed = deceleration * runTimeByDeceleration
						- afterAccelerationSpeed + 1.0F;
				afterAccelerationAngle = ballAngle;
				runTimeByDeceleration = 0;
			} else if (afterAccelerationAngle < 180
					&& ballAngle > 360 - afterAccelerationAngle) {
				afterAccelerationSpeed = deceleration * runTimeByDeceleration
						- afterAccelerationSpeed + 1.0F;
				afterAccelerationAngle = ballAngle;
				runTimeByDeceleration = 0;
			}
		}
		if (ballAngle > 360) { // 球从顶部落下，默认从中间落下
			drawBallMode = DRAW_BALL_MODE_DESCENT;
			// The drop floor alternates between the full width and 85% of it, for example 400 and
			// then 340 for a 400 px view.
			ballDownMaxHeight = isOutRotate ? getWidth() : (float) (getWidth() - getWidth()
					* 0.15);
			// The drop starts from where the orbit left the ball.
			afterRotateX = ballPoints.x;
			afterRotateY = ballPoints.y;
			isOutRotate = !isOutRotate;
			isDown = true;
			drawBallDescent(canvas);
		} else {
			// Schedules the next frame; the drop path schedules its own frames in drawBallDescent.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					postInvalidate();
				}
			}, 10);
		}
	}

	private void drawBallDescent(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(ballPoints.x, ballPoints.y, ballRadius, paint);
		if (isDown) { // 球自由下落
			runTimeByDeceleration = 0;
			afterAccelerationSpeed = 0;
			afterAccelerationAngle = 0;
			// 加速
			ballPoints.y = afterRotateY
					+ (float) (Math.pow(runTimeByAcceleration += 1.0f, 2) * acceleration)
					/ 2;
			if ((ballPoints.y + ballRadius) >= ballDownMaxHeight) { // 碰到背景
				isDown = false;
				afterAccelerationSpeed = runTimeByAcceleration * acceleration;

				afterAccelerationAngle = ballAngle;
				runTimeByAcceleration = 0;
			}
		} else {
			runTimeByDeceleration += 1.0f;
			// The rise is measured up from ballDownMaxHeight minus radius.
			ballPoints.y = ballDownMaxHeight - ballRadius
					- (float) (afterAccelerationSpeed * runTimeByDeceleration
					- Math.pow(runTimeByDeceleration, 2) * DECELERATION / 2);
			// A bounce lands again when v·t − 0.125·t² reaches 0, near t = 8v. The new speed
			// 0.25·t − v − 1 is then about v − 1; for example, v = 8 lands at t = 64 and gives 7.
			if ((ballPoints.y + ballRadius) >= ballDownMaxHeight) { // 碰到背景
				afterAccelerationSpeed = DECELERATION * runTimeByDeceleration
						- afterAccelerationSpeed - 1.0f;
				runTimeByDeceleration = 0;
				// Once the speed is used up, the ball goes back to orbiting with distanceToCenter
				// = floor − width/2 − radius, for example 400 − 200 − 20 = 180. The decelerating
				// leg is seeded at 185 degrees.
				if (afterAccelerationSpeed <= 0) {
					deceleration = DECELERATION;

					drawBallMode = DRAW_BALL_MODE_ROTATE;

					distanceToCenter = (ballDownMaxHeight
							- getWidth() / 2 - ballRadius);
					afterAccelerationAngle = 180 + 5;
					isDown = false;

					// Orbiting resumes within this same frame.
					drawBallRotate(canvas);
				} else {
					isShake = true;
				}
			} else if ((ballPoints.y + ballRadius) <= ballDownMaxHeight / 2) {
				isShake = false;
			}
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				postInvalidate();
			}
		}, 10);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs only on the first focus gain, once the width is known. It sets the orbit radius to
		// width·0.342 minus the ballRadius last set by onDraw, and the floor to the full width.
		if (hasWindowFocus && !isInit) {
			distanceToCenter = (float) (getWidth() / 2 - getWidth() * 0.158 - ballRadius);
			ballDownMaxHeight = getWidth();

			isInit = true;
		}
	}

	public void setBackgroundStep(float backgroundStep) {
		// A step from 0 to 1 maps to 0 to 4, truncated; for example, 0.5 gives 2, which draws the
		// three smallest rings.
		this.showBackgroundStep = (int) (backgroundStep * 4);
		this.postInvalidate();
		System.out.println("showBackgroundStep:"+showBackgroundStep);
	}

	public void startAnimation() {
		this.isStartAnimation = true;
		this.postInvalidate();
	}

	public void stopAnimation() {
		// Only clears the flag. The already-posted redraw then skips the ball and posts nothing,
		// which ends the loop, and the motion state is kept for a later start.
		this.isStartAnimation = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			// Outside EXACTLY mode, the desired size is the current width plus padding, which is
			// only the padding before the first layout.
			int desiredSize = getWidth() + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.min(desiredSize, specSize);
			} else {
				specSize = desiredSize;
			}
		}
		return specSize;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			// Same rule for height: the current height plus vertical padding, capped by the spec
			// size under AT_MOST.
			int desiredSize = getHeight() + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.min(desiredSize, specSize);
			} else {
				specSize = desiredSize;
			}
		}
		return specSize;
	}

}
