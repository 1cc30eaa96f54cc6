/*
 * Draws a filled disc with a fixed label and a percentage line at its center, plus a stroked arc
 * that grows clockwise from the 3 o'clock position. Construction runs init, then initValues, then
 * setupAnimation, which starts a java.util.Timer. On its background thread the timer raises sweep
 * toward maxSweep and calls postInvalidate. Each resulting onDraw goes through drawContent, which
 * first recomputes the geometry from the current view size in computeLayout and then paints.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ArcData;
import com.lh.maschart.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Vw_CircleProgressA extends View {
	// 声明内切圆、外切圆
	ArcData circle = new ArcData();
	ArcData ring = new ArcData();

	private Canvas canvas;

	public Vw_CircleProgressA(Context context) {
		super(context);
		init();
	}

	public Vw_CircleProgressA(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Vw_CircleProgressA(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Only an exact width replaces the size chosen by super.onMeasure, and it then takes the
		// height size whatever the height mode is; an AT_MOST width keeps the super result.
		if (modeWidth == MeasureSpec.AT_MOST) {

		} else if (modeWidth == MeasureSpec.EXACTLY) {
			setMeasuredDimension(sizeWidth, sizeHeight);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}

		return super.onTouchEvent(event);
	}

	private void init() {
		initValues();

		setWillNotDraw(false);
	}

	private void initValues() {
		ring.total = 100;
		ring.startAngle = 0;// 起始角度

		maxSweep = 360;
		sweep = 20;

		setupAnimation();
	}

	// 计算相关布局
	public void computeLayout(Canvas canvas) {
		// 画布宽度高度
		int canvasheight = getHeight();
		int canvaswidth = getWidth();

		// The radius is half the shorter side; e.g. a 400 x 300 view gives radius 150, center
		// (200, 150) and an oval from (50, 0) to (350, 300).
		ring.radius = Math.min(canvaswidth, canvasheight) / 2;

		ring.centerX = canvaswidth / 2;
		ring.centerY = canvasheight / 2;

		ring.oval = new RectF((ring.centerX - ring.radius), (ring.centerY - ring.radius),
				(ring.centerX + ring.radius), (ring.centerY + ring.radius));

		ring.unitAngle = 360 / ring.total;

	}

	/**
	 * sweep is the arc length in degrees and maxSweep is the full circle; the timer thread writes
	 * sweep while drawContent reads it for both the arc and the percent text.
	 */
	int maxSweep = 0, sweep = 0;

	@SuppressLint("ResourceAsColor")
	public void drawContent(Canvas canvas) {
		this.canvas = canvas;
		// 计算相互关系，确定各个部门的相互位置
		computeLayout(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#00BFFF"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);// 实心是FILL

		int strokeWidth = DensityUtil.dpToPx(getContext(), 15f);

		circle.centerX = ring.centerX;
		circle.centerY = ring.centerY;
		circle.radius = ring.radius;

		// Insets the bounds by half the stroke so the thick arc stays inside the view; the inset
		// does not pile up across frames because computeLayout builds a new oval on every draw.
		ring.oval.left += strokeWidth / 2;
		ring.oval.top += strokeWidth / 2;
		ring.oval.right -= strokeWidth / 2;
		ring.oval.bottom -= strokeWidth / 2;

		// 画出圆
		canvas.drawCircle(circle.centerX, // 圆心 cx
				circle.centerY, // 圆心 cy
				circle.radius, // 半径 radius
				paint);

		circle.text = "123456";

		paint.setStrokeWidth(0);
		paint.setColor(Color.parseColor("#000000"));
		paint.setTextSize(DensityUtil.dpToPx(getContext(), 20f));
		canvas.drawText(circle.text, circle.centerX - paint.measureText(circle.text) * 0.5f, // 水平居中
				circle.centerY + DensityUtil.dpToPx(getContext(), 20f), paint);

		// 标注当前进度
		String percent = (float) sweep / maxSweep * 100 + "%";
		canvas.drawText(percent,
				circle.centerX - paint.measureText(percent) * 0.5f,
				circle.centerY, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#FFC0CB"));
		paint.setStrokeWidth(strokeWidth);
		RectF oval = new RectF();
		oval.set(ring.oval.left, ring.oval.top,
				ring.oval.right, ring.oval.bottom);
		// Start angle 0 is the 3 o'clock position, and a positive sweep runs clockwise from there.
		canvas.drawArc(oval, 0, sweep, false, paint);
	}

	private Timer timer = new Timer();
	private int step;

	private void setupAnimation() {
		step = 36;
		scheduleTicks();
	}

	private void scheduleTicks() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The first tick comes after 300 ms, then one every 100 ms. From 20 the sweep goes
				// 56, 92, ..., 344. The next step would pass 360, so the sweep is clamped to 360
				// and the timer cancelled, for ten ticks in all.
				if (sweep + step >= maxSweep) {
					sweep = maxSweep;
					timer.cancel();
				} else {
					sweep += step;
				}
				// postInvalidate rather than invalidate, because run executes on the Timer thread,
				// not the UI thread.
				postInvalidate();
			}
		}, 300, 100);
	}

}
