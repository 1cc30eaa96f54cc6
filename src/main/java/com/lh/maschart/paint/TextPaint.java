/*
 * Anti-aliased Paint for legend text, with no other defaults.
 */
package com.lh.maschart.paint;

import android.graphics.Paint;

/**
 * 图例文字画笔
 */
public class TextPaint extends Paint {

    public TextPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }
}
