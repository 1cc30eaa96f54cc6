/*
 * Keeps a selected index and a drag offset mMoveY. onDraw lays items out around the centre,
 * shifted by that offset, and onTouchEvent turns drags into offset changes, moving the selection
 * whenever the offset passes half an item.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll picker: the middle item is the selection, the items around it smaller and fainter. On release
 * it snaps to the nearest item and calls onSelect.
 */
public class PickerView extends View {
    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    private float mLastY, mMoveY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(List<String> data) {
        // The given list is kept by reference, and the selection returns to the first item.
        mData = data;
        mSelected = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    // No onSelect call.
    public void setSelected(int selected) {
        mSelected = selected;
        mMoveY = 0;
        invalidate();
    }

    private float itemHeight() {
        // Each item gets one fifth of the height, never less than 1, so the scaling in onDraw
        // never divides by zero.
        return Math.max(getHeight() / 5f, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Draws up to three items on each side of the selection and skips indexes outside the
        // list.
        for (int i = mSelected - 3; i <= mSelected + 3; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = getHeight() / 2f + (i - mSelected) * h + mMoveY;
            // far runs from 0 at the centre to 1 at 2.5 items away; at 1 the text is half size and
            // its alpha is 255 * 0.3, about 76.
            float far = Math.min(Math.abs(y - getHeight() / 2f) / (2.5f * h), 1);
            mPaint.setTextSize(h * 0.7f * (1 - far * 0.5f));
            mPaint.setColor(Color.argb((int) (255 * (1 - far * 0.7f)), 0x33, 0x33, 0x33));
            // Offsetting by half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveY += event.getY() - mLastY;
                mLastY = event.getY();
                // Example: with h = 40, a 25-pixel drag down exceeds 20, so the item above becomes
                // selected and the offset drops to -15. At the first or last item the offset is
                // not reduced.
                while (mMoveY > h / 2 && mSelected > 0) {
                    mSelected--;
                    mMoveY -= h;
                }
                while (mMoveY < -h / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mMoveY += h;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the offset returns to 0, so the selected item snaps back to the
                // centre before it is reported.
                mMoveY = 0;
                if (mSelectListener != null && mSelected < mData.size()) {
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
