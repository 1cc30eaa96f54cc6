package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): the settings a chart
 * part keeps (shown or not, text colour). The description and the legend are plain parts.
 */
public class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
