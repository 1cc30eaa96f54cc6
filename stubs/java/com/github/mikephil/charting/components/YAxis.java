package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a y axis keeps its
 * settings; its minimum, when set, is the bottom of the line chart.
 */
public class YAxis extends AxisBase {
    private boolean drawAxisLine = true, drawZeroLine;
    private float axisMinimum = Float.NaN;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
