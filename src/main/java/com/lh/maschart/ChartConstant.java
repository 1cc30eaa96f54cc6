/*
 * Converts fixed dp margins to pixels once, for the screen density of the given context; at
 * density 2 the 40 dp left margin becomes 80 px.
 */
package com.lh.maschart;

import android.content.Context;

import com.lh.maschart.util.DensityUtil;

/**
 * 图表边距(像素), 左边距留出纵轴标签
 */
public class ChartConstant {
    public int margin_top, margin_bottom, margin_left, margin_right;

    public ChartConstant(Context ctx) {
        margin_top = DensityUtil.dpToPx(ctx, 20);
        margin_bottom = DensityUtil.dpToPx(ctx, 30);
        margin_left = DensityUtil.dpToPx(ctx, 40);
        margin_right = DensityUtil.dpToPx(ctx, 20);
    }
}
