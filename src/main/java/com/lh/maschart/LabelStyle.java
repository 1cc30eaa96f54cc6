/*
 * Wraps the Paint that axis label drawing receives.
 */
package com.lh.maschart;

import android.graphics.Paint;

/**
 * 坐标标签样式
 */
public class LabelStyle {
    public Paint paint;
}
