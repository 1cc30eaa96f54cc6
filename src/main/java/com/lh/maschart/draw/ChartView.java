/*
 * A custom View whose onDraw hands the canvas to drawCanvas, which stores it and calls
 * drawContent, an empty method that subclasses can override to do the drawing. setValue ignores
 * its argument and only calls invalidate, which schedules another onDraw pass.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChartView extends View {

    private Canvas canvas;

    public ChartView(Context context) {
        super(context);
        initView();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCanvas(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    private void initView() {
        prepare();
        // Clears the will-not-draw flag so the framework does not skip onDraw for this View.
        setWillNotDraw(false);
    }

    @SuppressLint("ResourceAsColor")
    public void drawCanvas(Canvas canvas) {
        this.canvas = canvas;
        drawContent(canvas);
    }

    /**
     * The int argument is not stored; the call only requests a redraw through onDraw, drawCanvas
     * and drawContent.
     */
    public void setValue(int val) {
        invalidate();
    }

    private void prepare() {
    }

    public void drawContent(Canvas canvas) {
    }
}
