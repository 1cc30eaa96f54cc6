/*
 * One slice of a ring chart: its value, label text and color, set by the constructor.
 */
package com.lh.maschart;

/**
 * 扇区: 数值、名称、颜色
 */
public class CircleSector {
    public float value;
    public String label;
    public int color;

    public CircleSector(float value, String label, int color) {
        this.value = value;
        this.label = label;
        this.color = color;
    }
}
