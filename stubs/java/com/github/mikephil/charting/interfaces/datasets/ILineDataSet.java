package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): the type of the data
 * sets a LineData holds (LineDataSet).
 */
public interface ILineDataSet {
}
