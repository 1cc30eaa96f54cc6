package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a line chart entry (x, y).
 */
public class Entry {
    final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
