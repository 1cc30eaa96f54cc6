/*
 * Converts dp to whole pixels, using either a context's density or the system density.
 */
package com.lh.maschart.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 转像素
 */
public class DensityUtil {

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 2.5 dp at
        // density 1.5 is 3.75, which gives 4 px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    //无上下文时按系统屏幕密度
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
