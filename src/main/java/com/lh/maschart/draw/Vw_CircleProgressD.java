/*
 * Draws a progress circle whose arc grows from 12 o'clock, is colored by a sweep gradient and
 * carries a glowing dot at its tip, colored from the pixel under it. drawContent hands each onDraw
 * to drawFrame. drawFrame recomputes the geometry, paints into a fresh bitmap kept in buffer and
 * copies it to the view canvas. It then calls postInvalidate and advances both sweep angles by 3
 * degrees, so the drawing drives its own animation. tickRunnable holds a separate handler step of
 * 1 degree that reschedules itself every 1 ms once posted.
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

public class Vw_CircleProgressD extends View {

    // 声明内切圆、外切圆
    ArcData circle = new ArcData();
    ArcData ring = new ArcData();

    private Canvas canvas;

    public Vw_CircleProgressD(Context context) {
        super(context);
        init();
    }

    public Vw_CircleProgressD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Vw_CircleProgressD(Context context, AttributeSet attrs, int defStyle) {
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
    }

    // 计算相关布局
    public void computeLayout(Canvas canvas) {
        // 画布宽度高度
        int canvasheight = getHeight();
        int canvaswidth = getWidth();

        // The outer circle sits at 70% of half the shorter side, with the half side
        // integer-divided first; e.g. 300 / 2 = 150, then 150 * 0.7 = 105.
        circle.radius = (float) (Math.min(canvaswidth, canvasheight) / 2 * 0.7);

        circle.centerX = canvaswidth / 2;
        circle.centerY = canvasheight / 2;

        circle.oval = new RectF((circle.centerX - circle.radius),
                (circle.centerY - circle.radius),
                (circle.centerX + circle.radius), (circle.centerY + circle.radius));

        circle.unitAngle = 360 / circle.total;

        circle.scaleAngle = 360 / (float) circle.scaleCount;// 每个刻度之间的角度

        circle.scaleSpacing = circle.total / circle.scaleCount;// 刻度间距

        // Only the center is shared with ring; drawFrame sets its radius and bounds.
        ring.centerX = circle.centerX;
        ring.centerY = circle.centerY;
    }

    Bitmap buffer = null;

    Handler handler = new Handler();

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds one degree per run and reposts itself after 1 ms; from 0 the angle reaches 360
            // exactly and wraps to 1.
            ring.sweepAngle += 1;
            circle.sweepAngle += 1;

            if (ring.sweepAngle == 360) {
                ring.sweepAngle = 1;
                circle.sweepAngle = 1;
            }
            invalidate();

            handler.postDelayed(tickRunnable, 1);
        }
    };

    @SuppressLint("ResourceAsColor")
    public void drawContent(Canvas canvas) {
        this.canvas = canvas;

        drawFrame(canvas);

    }

    public void drawFrame(Canvas canvas) {
        this.canvas = canvas;

        // 计算相互关系，确定各个部门的相互位置
        computeLayout(canvas);

        long startTime = System.currentTimeMillis();

        // Creates a new bitmap the size of the view on each frame; Bitmap.createBitmap rejects a
        // zero width or height, so this needs a laid-out view. The bitmap is kept in buffer and
        // read back with getPixel below.
        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        // 需要Bitmap 和Canvas 缺一不可
        Canvas ringBuffer = new Canvas(buffer);

        float ringStroke = DensityUtil.dpToPx(getContext(), 2f);
        float circleStroke = DensityUtil.dpToPx(getContext(), 5f);
        float space = DensityUtil.dpToPx(getContext(), 5f);

        // Puts the inner ring inside the outer circle; e.g. with space and circleStroke both 10
        // px, an outer radius of 105 gives 105 - 10 - 5 = 90.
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
        }

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#BBBBBB"));
        paint.setStrokeWidth(circleStroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#FED200"));
        paint.setStrokeWidth(ringStroke);
        paint.setStyle(Paint.Style.STROKE);

        // A solid arc on the outer circle from 12 o'clock over the current sweep; it is the only
        // thing in the bitmap that the gradient below can land on.
        ringBuffer.drawArc(circle.oval, circle.startAngle, circle.sweepAngle, false, paint);

        float[] pos = {0.2f, 0.4f, 0.5f, 0.7f, 0.9f, 1.0f};
        int[] colors = {Color.parseColor("#FED200"),
                Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"),
                Color.parseColor("#FF4945"), Color.parseColor("#FD413C"),
                Color.parseColor("#F90054")};

        Paint dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#FED200"));
        dotPaint.setAntiAlias(true);
        dotPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // SRC_ATOP paints the source only where the bitmap already has alpha, so the full-circle
        // gradient drawn below colors just the arc; the SOLID blur gives it a glow.
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        SweepGradient sweep = new SweepGradient(ring.centerX, ring.centerY, colors, null);
        Matrix matrix = new Matrix();
        // Rotating by -90 moves the gradient's first color from 3 o'clock to 12 o'clock, where the
        // arc starts.
        matrix.setRotate(-90, circle.centerX, circle.centerY);
        sweep.setLocalMatrix(matrix);
        dotPaint.setShader(sweep);

        Path arc = new Path();
        arc.addArc(circle.oval, circle.startAngle, circle.sweepAngle);

        dotPaint.setStrokeWidth(ringStroke);
        dotPaint.setStyle(Paint.Style.STROKE);

        // A whole circle is drawn here because the visible length comes from the arc underneath,
        // so each color stays fixed to its angle as the arc grows.
        ringBuffer.drawArc(circle.oval, 0, 360, false, dotPaint);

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
        ringBuffer.drawCircle(p.x, p.y, 8, p1);

        canvas.drawBitmap(buffer, 0, 0, null);

        // Schedules the next frame from inside the draw, so the view redraws continuously while it
        // is shown; the angles changed after this call are the ones the next frame uses.
        postInvalidate();

        // The sweep grows 3 degrees per frame: 0, 3, ..., 357, then 360 is drawn as a full circle,
        // and 363 exceeds 360 so both angles reset to 0.
        ring.sweepAngle += 3;
        circle.sweepAngle += 3;

        if (ring.sweepAngle > 360) {
            ring.sweepAngle = 0;
            circle.sweepAngle = 0;
        }

    }

}
