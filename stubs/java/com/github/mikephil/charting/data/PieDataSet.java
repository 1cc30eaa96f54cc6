package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a pie's slices and
 * their colours (used in turn, from the first again when there are more slices).
 */
public class PieDataSet {
    final List<PieEntry> values;
    final String label;
    List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    boolean drawValues = true;
    private boolean drawIcons = true;
    private float sliceSpace, selectionShift = 18f;
    private MPPointF iconsOffset;

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
