/*
 * Anti-aliased fill Paint used for dots and bars.
 */
package com.lh.maschart.paint;

import android.graphics.Paint;

/**
 * 点、柱画笔(填充)
 */
public class DotPaint extends Paint {

    public DotPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
        setStyle(Style.FILL);
    }
}
