package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): the base of
 * LineChart and PieChart. Holds the data, the description and the legend; setting data redraws.
 */
public abstract class Chart<T> extends View {
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
