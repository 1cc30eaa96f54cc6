/*
 * Returns a sequence of ARGB colors, one per getGradient call, moving each 8-bit channel from the
 * start color to the end color; mIndex advances on every call.
 */
package com.evdeno.tjdAstrum.utils;

/**
 * 渐变色：每次 getGradient 取下一段的颜色，从起始色线性过渡到结束色（含透明度），
 * 共 steps 步，之后一直是结束色。
 */
public class GradientHelper {

    private int mSteps;
    private int mStartColor;
    private int mEndColor;
    private int mIndex = 0;

    public GradientHelper(int steps, int startColor, int endColor) {
        mSteps = steps;
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getGradient() {
        // With steps 4 the fractions are 0, 0.25, 0.5, 0.75 and 1, then 1 for every later call.
        float f = (float) Math.min(mIndex++, mSteps) / mSteps;
        int color = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int a = (mStartColor >>> shift) & 0xFF, b = (mEndColor >>> shift) & 0xFF;
            color |= Math.round(a + (b - a) * f) << shift;
        }
        return color;
    }
}
