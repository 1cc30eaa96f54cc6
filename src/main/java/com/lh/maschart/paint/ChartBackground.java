/*
 * Anti-aliased fill paint for chart backgrounds; the color constructor chains to the plain one, so
 * both get the same style.
 */
package com.lh.maschart.paint;

import android.graphics.Paint;

/**
 * 图表背景画笔(填充)
 */
public class ChartBackground extends Paint {

    public ChartBackground() {
        super(Paint.ANTI_ALIAS_FLAG);
        setStyle(Style.FILL);
    }

    public ChartBackground(int color) {
        this();
        setColor(color);
    }
}
