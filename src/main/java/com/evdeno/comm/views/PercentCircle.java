/*
 * Draws a filled dark disc, a green arc inside it and the percent text in the centre. setProgress
 * stores the value and triggers a redraw, and onDraw rebuilds everything from the current size.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Percent ring: a base disc, an arc of percent * 3.6 degrees and "percent%" in the middle.
 */
public class PercentCircle extends View {
    private int mPercent;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public PercentCircle(Context context) {
        super(context);
    }

    public PercentCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgress(int percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The ring width is an eighth of the radius.
        float ring = r / 8;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ring);
        mPaint.setColor(Color.GREEN);
        // The oval is inset by one ring width, so the stroke, which is centred on the oval, lies
        // inside the disc.
        mOval.set(getWidth() / 2f - r + ring, getHeight() / 2f - r + ring, getWidth() / 2f + r - ring, getHeight() / 2f + r - ring);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: 25 percent gives 90
        // degrees, a quarter ring.
        canvas.drawArc(mOval, -90, mPercent * 3.6f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // A baseline r / 6 below the centre places text of size r / 2 near the middle.
        canvas.drawText(mPercent + "%", getWidth() / 2f, getHeight() / 2f + r / 6, mPaint);
    }
}
