/*
 * Draws an endlessly spinning indicator made of a base inner ring, a thin outer circle, a gradient
 * arc from 12 o'clock over each of them, and a glowing dot at the arc tip whose color is read back
 * from the drawn pixels. Every frame is painted into a new off-screen ARGB_8888 bitmap and then
 * copied to the view canvas; the bitmap is what makes getPixel possible. tickRunnable, posted on
 * the handler, advances both sweep angles and invalidates, so each onDraw runs drawContent with
 * the new angles. onAttachedToWindow restarts that loop and onDetachedFromWindow stops it.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ArcData;
import com.lh.maschart.CirclePoint;
import com.lh.maschart.util.DensityUtil;

public class Vw_CircleProgressC extends View {

    // 声明内切圆、外切圆
    ArcData circle = new ArcData();
    ArcData ring = new ArcData();

    private Canvas canvas;

    public Vw_CircleProgressC(Context context) {
        super(context);
        init();
    }

    public Vw_CircleProgressC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Vw_CircleProgressC(Context context, AttributeSet attrs, int defStyle) {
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
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initValues already posted one tick at construction; removing before posting keeps a
        // single self-reposting chain rather than two that would double the speed.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop so the view is not invalidated while it is off screen.
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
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

    int dotPicture = 0;

    private void init() {
        initValues();

        setWillNotDraw(false);
    }

    public void setDotPicture(int dotPicture) {
        this.dotPicture = dotPicture;
    }

    private void initValues() {
        ring.startAngle = -90;// 起始角度
        ring.sweepAngle = 0;// 角度范围

        circle.startAngle = -90;// 起始角度
        circle.sweepAngle = 0;// 角度范围

        handler.postDelayed(tickRunnable, 500);
    }

    // 计算相关布局
    public void computeLayout(Canvas canvas) {
        // 画布宽度高度
        int canvasheight = getHeight();
        int canvaswidth = getWidth();

        // The outer circle sits at 70% of half the shorter side; the inner ring's radius is
        // derived from it in drawContent.
        circle.radius = (float) (Math.min(canvaswidth, canvasheight) / 2 * 0.7);

        circle.centerX = canvaswidth / 2;
        circle.centerY = canvasheight / 2;

        circle.oval = new RectF((circle.centerX - circle.radius),
                (circle.centerY - circle.radius),
                (circle.centerX + circle.radius), (circle.centerY + circle.radius));

        circle.unitAngle = 360 / circle.total;

        circle.scaleAngle = 360 / (float) circle.scaleCount;// 每个刻度之间的角度

        circle.scaleSpacing = circle.total / circle.scaleCount;// 刻度间距

        // Only the center is copied to ring here; its radius and oval are set in drawContent.
        ring.centerX = circle.centerX;
        ring.centerY = circle.centerY;
    }

    @SuppressLint("ResourceAsColor")
    public void drawContent(Canvas canvas) {
        this.canvas = canvas;
        // 计算相互关系，确定各个部门的相互位置
        computeLayout(canvas);

        // Bitmap.createBitmap rejects a zero width or height, so drawing needs a laid-out view.
        // From here on this.canvas is the bitmap's canvas, while the canvas parameter stays the
        // view's.
        Bitmap buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(buffer);

        float ringStroke = DensityUtil.dpToPx(getContext(), 2f);
        float circleStroke = DensityUtil.dpToPx(getContext(), 5f);
        float space = DensityUtil.dpToPx(getContext(), 5f);

        // Places the inner ring inside the outer circle with a gap; e.g. with space and
        // circleStroke both 10 px, an outer radius of 105 gives 105 - 10 - 5 = 90.
        ring.radius = circle.radius - space - circleStroke / 2;

        ring.oval = new RectF();
        ring.oval.left = ring.centerX - ring.radius;
        ring.oval.top = ring.centerX - ring.radius;
        ring.oval.top = ring.centerY - ring.radius;
        ring.oval.right = ring.centerX + ring.radius;
        ring.oval.bottom = ring.centerY + ring.radius;

        // 刻度尺画笔
        Paint rulerPaint = new Paint();
        rulerPaint.setTextSize(DensityUtil.dpToPx(getContext(), 10f));
        rulerPaint.setColor(Color.parseColor("#BBBBBB"));
        rulerPaint.setStrokeWidth(1);
        rulerPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i <= 10; i++) {
            canvas.save();
            canvas.restore();
        }

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#BBBBBB"));
        paint.setStrokeWidth(circleStroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // The full-circle base for the inner ring must be drawn before the gradient arc, which
        // only paints over pixels already present.
        this.canvas.drawArc(ring.oval, 0, 360, false, paint);

        paint.setColor(Color.parseColor("#FFF0F0"));
        paint.setStrokeWidth(ringStroke);
        paint.setStyle(Paint.Style.STROKE);

        this.canvas.drawArc(circle.oval, 0, 360, false, paint);

        float[] pos = {0.2f, 0.4f, 0.5f, 0.7f, 0.9f, 1.0f};
        int[] colors = {Color.parseColor("#FED200"),
                Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"),
                Color.parseColor("#FF4945"), Color.parseColor("#FD413C"),
                Color.parseColor("#F90054")};

        Paint dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#FED200"));
        dotPaint.setAntiAlias(true);
        dotPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // SRC_ATOP keeps the destination alpha, so the gradient shows only where the ring and
        // circle were already drawn; the SOLID blur adds a glow outside the stroke.
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        SweepGradient sweep = new SweepGradient(ring.centerX, ring.centerY, colors, null);
        Matrix matrix = new Matrix();
        // Rotating by -90 aligns the gradient's first color with the arcs' start at 12 o'clock.
        matrix.setRotate(-90, circle.centerX, circle.centerY);
        sweep.setLocalMatrix(matrix);
        dotPaint.setShader(sweep);
        dotPaint.setStrokeWidth(circleStroke);
        dotPaint.setStyle(Paint.Style.STROKE);

        // 画弧
        this.canvas.drawArc(ring.oval, ring.startAngle, ring.sweepAngle, false, dotPaint);

        Path arc = new Path();
        arc.addArc(circle.oval, circle.startAngle, circle.sweepAngle);

        dotPaint.setStrokeWidth(ringStroke);
        dotPaint.setStyle(Paint.Style.STROKE);
        this.canvas.drawPath(arc, dotPaint);

        CirclePoint point = new CirclePoint(circle.centerX, circle.centerY);
        // 弧末端的点
        CirclePoint p = ChartUtils.getPositionByAngleInCircle(point, circle.radius, circle.startAngle + circle.sweepAngle - 1);

        // 根据点的位置 获取获取颜色值
        int pixel = buffer.getPixel((int) p.x, (int) p.y);

        Paint p1 = new Paint();
        p1.setStyle(Paint.Style.FILL);
        p1.setAntiAlias(true);
        p1.setColor(pixel);
        p1.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // The dot radius is 8 raw pixels, not dp.
        this.canvas.drawCircle(p.x, p.y, 8, p1);

        // Copies the finished frame from the bitmap onto the view canvas.
        canvas.drawBitmap(buffer, 0, 0, null);

    }

    Handler handler = new Handler();

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Both arcs advance 5 degrees per run, about every 6 ms. From 0 the sweep goes 5, 10,
            // ..., 360, and 360 resets to 5. The equality test depends on the step dividing 360;
            // any other step would skip 360 and never wrap.
            ring.sweepAngle += 5;
            circle.sweepAngle += 5;

            if (ring.sweepAngle == 360) {
                ring.sweepAngle = 5;
                circle.sweepAngle = 5;
            }
            invalidate();

            // invalidate is called directly because the handler was created on the thread that
            // constructed the view, and its runnables run there.
            handler.postDelayed(tickRunnable, 6);
        }
    };

}
