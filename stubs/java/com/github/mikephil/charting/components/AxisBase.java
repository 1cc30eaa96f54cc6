package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): an axis keeps its
 * grid line dash.
 */
public class AxisBase extends ComponentBase {
    private DashPathEffect gridDashPathEffect;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
