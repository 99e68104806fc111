/*
 * Grows a white filled circle in steps, clipped to a rounded rectangle that covers the view, and
 * reports the start and end of the growth to a listener. startAnim stores the centre values and
 * posts the first message. The handler then redraws, adds 50 to the radius and posts again after
 * `rate` ms, until the radius passes maxRadius + 10. onDraw turns the stored centre values into
 * pixel coordinates using the view's current size. The `started` flag and the handler's radius
 * check are the only state driving the sequence.
 */
package com.sdk.tysdk.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sdk.tysdk.utils.Ry;

public final class CircleView extends View {
	private boolean started = false;
	private float radius = 100;
	private float maxRadius = 700.0f;
	private Paint colorPaint = null;
	private int mCornerSize = 15;
	private Path path;
	private RectF rect;
	private Bitmap bitmap;
	private BitmapShader shader;

	private float centerY = 0.0f;
	private float centerX = 0.0f;

	private long rate = 1;
	CircleAnimatorListener circleanimatorlistener;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				invalidate();
				radius = radius + 50;
				// The radius starts at 100 and grows by 50 per message, so the 12th message leaves
				// 700 (≤ 710) and posts again. The 13th leaves 750 and ends the chain with
				// onAnimationEnd.
				if (radius <= maxRadius + 10) {
					mhandler.sendEmptyMessageDelayed(1, rate);
				} else if (circleanimatorlistener != null) {
					circleanimatorlistener.onAnimationEnd();
				}
			}
		}
	};

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
		this.setTag("CircleView");
	}

	private void initData(Context context){
		colorPaint = new Paint();
		colorPaint.setAlpha(255);
		if (null != context) {
			colorPaint.setColor(Color.WHITE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip rectangle is built once, on the first draw, from the measured size.
		if(rect == null){
			rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		if(path == null){
			path = new Path();
		}
		path.addRoundRect(rect, mCornerSize, mCornerSize, Path.Direction.CW);
		canvas.clipPath(path);
		// centerX and centerY are multiplied by the view's width and height, shifted by 60 and 10
		// px, then made non-negative. For example, centerX 0.5 on a 400 px wide view gives x =
		// 140, while 0.1 gives |40 − 60| = 20.
		canvas.drawCircle(Math.abs(centerX * getWidth() - 60), Math.abs(centerY * getHeight() - 10), radius, colorPaint);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	public Bitmap setBackground(){
		Drawable drawable = getResources().getDrawable(Ry.drawable.tysdk_anim_bg);
	 	return   bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);  
	}
	
	public void setLocation(){
		
	}

	/**
	 * 开始播放动画
	 */
	public void startAnim(float rawY, float rawX,
						  CircleAnimatorListener circleanimatorlistener) {
		// `started` is never reset, so only the first call on an instance runs; later calls, even
		// with a new listener, are ignored. With a null listener the animation still runs but no
		// start or end callback is made.
		if (!started) {
			this.centerX = rawX;
			this.centerY = rawY;
			started = true;
			mhandler.sendEmptyMessage(1);
			if (circleanimatorlistener != null) {
				this.circleanimatorlistener = circleanimatorlistener;
				circleanimatorlistener.onAnimationStart();
			}
		}
	}

	/**
	 * 动画状态回调接口
	 */
	public interface CircleAnimatorListener {
		void onAnimationCancle();
		void onAnimationEnd();
		void onAnimationStart();
	}

}
