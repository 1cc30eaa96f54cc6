/*
 * Draws the slices and, with the hole on, the translucent ring and a white hole at half the
 * radius. It takes no touches, so rotation, tap highlighting and drag friction are only stored,
 * and it draws no centre text, legend, description or highlighted slice, all of which
 * MPAndroidChart's PieChart shows or handles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a pie chart view
 * that draws one slice per entry, sized by value, in the data set's colours, starting at the
 * rotation angle (degrees clockwise from 3 o'clock). Other settings are kept.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHoleEnabled = true, drawCenterText = true, rotationEnabled = true, highlightPerTap = true;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private int transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private Object[] highlighted;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    //left, top, right, bottom in dp
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    //percent of the pie radius
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    //null clears the highlights
    public void highlightValues(Object[] highs) {
        highlighted = highs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        RectF area = new RectF(dp(extraOffsets[0]), dp(extraOffsets[1]), getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]));
        float r = Math.min(area.width(), area.height()) / 2;
        float cx = area.centerX(), cy = area.centerY();
        getData().draw(canvas, new RectF(cx - r, cy - r, cx + r, cy + r), rotationAngle, usePercentValues,
                getResources().getDisplayMetrics().density);
        if (drawHoleEnabled) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(transparentCircleColor);
            p.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100, p);
            p.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r / 2, p);
        }
    }
}
