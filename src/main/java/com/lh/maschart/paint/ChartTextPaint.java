/*
 * Anti-aliased Paint for axis label text, with no other defaults.
 */
package com.lh.maschart.paint;

import android.graphics.Paint;

/**
 * 坐标标签文字画笔
 */
public class ChartTextPaint extends Paint {

    public ChartTextPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }
}
