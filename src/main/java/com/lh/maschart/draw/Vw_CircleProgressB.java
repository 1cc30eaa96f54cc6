/*
 * Draws a progress ring whose gradient arc runs clockwise from 12 o'clock for progress percent of
 * the circle. Short tick marks are overlaid on the filled part, the rest of the ring is painted in
 * a flat color, and ten labels are printed around the inside. progress defaults to 80 and is
 * changed through setProgress, which uses postInvalidate and so may be called from any thread.
 * Each onDraw calls drawContent, which first recomputes geometry from the view size in
 * computeLayout.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ArcData;
import com.lh.maschart.util.DensityUtil;

public class Vw_CircleProgressB extends View {

    ArcData circle = new ArcData();
    ArcData ring = new ArcData();

    private float progress = 80;

    private SweepGradient gradient;
    /**
     * Placeholder values; initValues overwrites all three entries before any draw.
     */
    private int[] colors = {-47559, -3287789, -12787873};
    private Canvas canvas;

    public Vw_CircleProgressB(Context context) {
        super(context);
        init();
    }

    public Vw_CircleProgressB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Vw_CircleProgressB(Context context, AttributeSet attrs, int defStyle) {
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

    private void init() {
        initValues();

        setWillNotDraw(false);
    }

    private void initValues() {
        colors[0] = Color.parseColor("#ffff4639");
        colors[1] = Color.parseColor("#ffcdd513");
        colors[2] = Color.parseColor("#ff3cdf5f");

        ring.total = 100;

        // One hundred ticks give computeLayout a tick angle of 360 / 100 = 3.6 degrees, which
        // drawContent uses to space the marks.
        ring.scaleCount = 100;
    }

    // 计算相关布局
    public void computeLayout(Canvas canvas) {
        // 画布宽度高度
        int canvasheight = getHeight();
        int canvaswidth = getWidth();

        // The half side is integer-divided before scaling: a 401 x 300 view gives 300 / 2 = 150,
        // and 150 * 0.7 = 105.
        ring.radius = (float) (Math.min(canvaswidth, canvasheight) / 2 * 0.7);

        ring.centerX = canvaswidth / 2;
        ring.centerY = canvasheight / 2;

        ring.oval = new RectF((ring.centerX - ring.radius), (ring.centerY - ring.radius),
                (ring.centerX + ring.radius), (ring.centerY + ring.radius));

        ring.unitAngle = 360 / ring.total;

        ring.scaleAngle = 360 / (float) ring.scaleCount;// 每个刻度之间的角度

        ring.scaleSpacing = ring.total / ring.scaleCount;// 刻度间距
    }

    @SuppressLint("ResourceAsColor")
    public void drawContent(Canvas canvas) {
        this.canvas = canvas;
        // 计算相互关系，确定各个部门的相互位置
        computeLayout(canvas);

        int stroke = DensityUtil.dpToPx(getContext(), 10f);

        // 画刻度尺
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#EEEEEE"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setAntiAlias(true);

        // 画一个环出来
        gradient = new SweepGradient(ring.centerX, ring.centerY, colors, null);
        Matrix matrix = new Matrix();
        // SweepGradient starts its colors at 3 o'clock; rotating by -90 around the center moves
        // the first color to 12 o'clock, where the arc begins.
        matrix.setRotate(-90, ring.centerX, ring.centerY);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        // progress * 3.6 maps 0..100 onto 0..360 degrees; the default 80 gives 288.
        canvas.drawArc(ring.oval, -90, (float) (progress * 3.6),
                false, paint);

        // Clears the shader so the tick marks and the rest of the ring use the plain paint color
        // instead of the gradient.
        paint.setShader(null);
        paint.setStrokeWidth(stroke);

        // Draws one 1-degree mark every 3.6 degrees, centered on each tick angle. At progress 80
        // this draws i = 0..79, the last at 194.4 degrees; a fractional 80.5 adds one more mark
        // for i = 80.
        for (int i = 0; i < progress; i++) {
            paint.setColor(Color.parseColor("#EEEEEE"));
            float theta = -90 + (float) i * ring.scaleAngle;
            canvas.drawArc(ring.oval, theta - 0.5f, 1f,
                    false, paint);
        }
        // 画出剩余部分
        paint.setColor(Color.parseColor("#EEEEEE"));
        // A negative sweep runs counter-clockwise from the top, so at progress 80 it covers the 72
        // degrees between 12 o'clock and the end of the gradient arc.
        canvas.drawArc(ring.oval, -90, (float) (-(100 - progress) * 3.6),
                false, paint);

        Paint rulerText = new Paint();
        rulerText.setColor(Color.parseColor("#BBBBBB"));
        rulerText.setTextAlign(Paint.Align.CENTER);
        rulerText.setTextSize(DensityUtil.dpToPx(getContext(), 10f));
        rulerText.setAntiAlias(true);
        // 画入刻度尺
        for (int i = 1; i <= 10; i++) {
            canvas.save();
            canvas.rotate(Float.valueOf(36 * i),
                    ring.centerX, ring.centerY);

            String txt = 10 * i + "";
            canvas.drawText(txt, ring.centerX, ring.centerY - ring.radius
                            + toPixels(4) + DensityUtil.dpToPx(getContext(), 10f),
                    rulerText);

            canvas.restore();
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result to int.
     */
    private int toPixels(int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
                this.getContext().getResources().getDisplayMetrics());
    }

    /**
     * There is no range check here; the arc and the remainder only meet at the top for values from
     * 0 to 100.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

}
