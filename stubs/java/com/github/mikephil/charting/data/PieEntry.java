package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a pie slice's value
 * and label.
 */
public class PieEntry {
    final float value;
    final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
