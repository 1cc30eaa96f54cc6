package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): formats a value as a
 * percentage with one decimal, e.g. "12.5 %".
 */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
