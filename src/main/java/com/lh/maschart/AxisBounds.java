/*
 * Public pixel edges of a plot area, with no behavior of its own.
 */
package com.lh.maschart;

/**
 * 坐标区边界(像素)
 */
public class AxisBounds {
    public float left, top, right, bottom;
}
