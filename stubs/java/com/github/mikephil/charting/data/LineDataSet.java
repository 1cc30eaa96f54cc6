/*
 * Holds what LineData draws; the icon, circle-hole and legend-form settings are only stored,
 * though MPAndroidChart draws with them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a line's entries and
 * how it is drawn (colours, widths and radii in dp, fill).
 */
public class LineDataSet implements ILineDataSet {
    List<Entry> values;
    final String label;
    int color = Color.rgb(140, 234, 255), circleColor = color;
    float lineWidth = 1f, circleRadius = 4f;
    boolean drawValues = true, drawFilled;
    Drawable fillDrawable;
    private boolean drawIcons = true, drawCircleHole = true;
    private float formLineWidth, formSize;
    private DashPathEffect formLineDashEffect;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}
