/*
 * Draws a grey ring with a blue arc and a round knob whose length follows mProgress against mMax,
 * and turns touches into progress. onTouchEvent and the public setProgress both go through the
 * private setProgress, which stores the value, tells the listener and calls invalidate, so onDraw
 * repaints from the stored fields. Start and stop tracking are reported only on ACTION_DOWN and
 * ACTION_UP, around the progress updates that down and move produce.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdeno.tjdAstrum.R;

/**
 * Circular seek bar, clockwise from 12 o'clock, progress 0..max (XML attribute max, default 100).
 * Both setProgress and dragging call onProgressChanged.
 */
public class Vw_CircularSeekBar extends View {
    /**
     * Read once in the constructor from the max attribute; nothing here changes it afterwards, and
     * onDraw and onTouchEvent both scale by it.
     */
    private int mMax;
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private OnCircularSeekBarChangeListener mListener;

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(Vw_CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(Vw_CircularSeekBar seekBar);

        void onStartTrackingTouch(Vw_CircularSeekBar seekBar);
    }

    public Vw_CircularSeekBar(Context context) {
        this(context, null);
    }

    public Vw_CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Vw_CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar, defStyle, 0);
        mMax = a.getInt(R.styleable.CircularSeekBar_max, 100);
        a.recycle();
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
        mListener = l;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Stored as given, with no clamping to 0..mMax; onDraw caps the arc at a full circle for
        // values above mMax.
        mProgress = progress;
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the shorter side and is inset by the stroke width: for a 200x100 view r is
        // 50 and stroke 5, so the oval spans x 55..145 and y 5..95, a circle of radius 45 centred
        // in the view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = r / 10;
        mOval.set(getWidth() / 2f - r + stroke, getHeight() / 2f - r + stroke, getWidth() / 2f + r - stroke, getHeight() / 2f + r - stroke);
        // Fraction of a full turn: progress 25 of max 100 gives a 90 degree sweep.
        float sweep = 360f * Math.min(mProgress, mMax) / mMax;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        // The grey full ring is drawn first, so the blue arc, which starts at -90 degrees (12
        // o'clock) and runs clockwise, lies on top of it.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x00, 0x99, 0xFF));
        canvas.drawArc(mOval, -90, sweep, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The knob sits at the arc's end with a radius equal to the stroke width: a sweep of 90
        // gives 0 radians, which puts the dot at 3 o'clock on the oval.
        double a = Math.toRadians(sweep - 90);
        canvas.drawCircle(mOval.centerX() + (float) (mOval.width() / 2 * Math.cos(a)),
                mOval.centerY() + (float) (mOval.height() / 2 * Math.sin(a)), stroke, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mListener.onStartTrackingTouch(this);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // atan2 of (offset right, offset up) measures clockwise from 12 o'clock: a touch
            // straight right of centre gives 90, straight left gives -90, which +360 and % 360
            // turn into 270, so progress is round(270 / 360 * 100) = 75 for max 100.
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
            setProgress((int) Math.round((angle + 360) % 360 / 360 * mMax), true);
        }
        if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            mListener.onStopTrackingTouch(this);
        }
        // Every event is consumed, so the view goes on receiving the move and up events of a
        // gesture whose down it got.
        return true;
    }
}
