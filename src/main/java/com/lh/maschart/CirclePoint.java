/*
 * Mutable x and y pair used for points computed on a circle.
 */
package com.lh.maschart;

/**
 * 圆上的点
 */
public class CirclePoint {
    public float x, y;

    public CirclePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
