/*
 * Public fields describing a ring or pie chart: center, radius, start and sweep angles, tick
 * counts and the sectors to paint. It has no methods, so the derived angle fields stay 0, and
 * oval, sectors and text stay null, until other code sets them.
 */
package com.lh.maschart;

import android.graphics.RectF;

import java.util.List;

/**
 * 圆环/扇形图数据: 圆心、半径、角度、刻度与扇区
 */
public class ArcData {
    public float centerX, centerY, radius;
    //起始角度与扫过角度(度, 3点钟方向为0, 顺时针)
    public float startAngle, sweepAngle;
    //圆外框
    public RectF oval;
    //总数(最小刻度数)与一个单位的角度
    public float total = 100;
    public float unitAngle;
    //刻度数、刻度角度、刻度间距
    public int scaleCount = 100;
    public float scaleAngle, scaleSpacing;
    //主刻度数、主刻度角度、每个主刻度的最小刻度数
    public int majorScaleCount = 10;
    public float majorAngle, scalesPerMajor;
    public String text;
    //扇区
    public List<CircleSector> sectors;
}
