/*
 * Static helpers for the charts: they choose how many horizontal steps a style needs, fill an Axis
 * with pixel positions and integer tick values, paint the rounded background and place a point on
 * a circle. Vw_BKLineChar calls setupAxis for both axes on every draw, before it paints the
 * background.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.lh.maschart.ChartData;
import com.lh.maschart.ChartType;
import com.lh.maschart.CirclePoint;
import com.lh.maschart.paint.ChartBackground;

/**
 * 坐标轴计算与通用绘制
 */
public class ChartUtils {

    /**
     * 横轴格数: 日24小时, 周7天, 月31天, 年12月; 原值样式为标签数
     */
    public static int calcStepCount(int chartStyle, int labelCount) {
        switch (chartStyle) {
            case ChartType.AxisType.DAY:
                return 24;
            case ChartType.AxisType.WEEK:
                return 7;
            case ChartType.AxisType.MONTH:
                return 31;
            case ChartType.AxisType.YEAR:
                return 12;
            default:
                return labelCount;
        }
    }

    /**
     * 配置坐标轴. kind 0 为纵轴(由 endPos 底端向上), 其他为横轴(由 startPos 向右).
     * 刻度值为 min + i*(max-min)/count, i = 0..count; max 先取整到 count 的倍数, 使刻度为整数.
     */
    public static void setupAxis(int kind, ChartData.Axis axis, int max, int min, int count, float startPos, float endPos) {
        axis.start = startPos;
        axis.end = endPos;
        axis.count = count;
        axis.tickCount = count + 1;
        axis.labels = new String[count + 1];
        axis.tickValues = new int[count + 1];
        // Rounds the range up to a multiple of count so that every tick is an integer: max 10, min
        // 0 and count 4 give (10 + 3) / 4 * 4 = 12 and ticks 0, 3, 6, 9, 12. count must be at
        // least 1, or the integer division throws.
        max = min + (max - min + count - 1) / count * count;
        // For the vertical axis startPos is the top and endPos is the bottom, so step is negative
        // and moves upward from end.
        axis.step = (kind == 0 ? startPos - endPos : endPos - startPos) / count;
        for (int i = 0; i <= count; i++) {
            axis.tickValues[i] = min + i * (max - min) / count;
            axis.labels[i] = String.valueOf(axis.tickValues[i]);
        }
    }

    //圆角矩形背景铺满画布
    public static void drawBackground(Canvas c, float rx, float ry, ChartBackground bg) {
        // The rectangle spans the whole canvas, so the margins affect only what is drawn on top of
        // it.
        c.drawRoundRect(new RectF(0, 0, c.getWidth(), c.getHeight()), rx, ry, bg);
    }

    //圆上指定角度(度, 3点钟方向为0, 顺时针)的点
    public static CirclePoint getPositionByAngleInCircle(CirclePoint center, float radius, float angle) {
        double a = Math.toRadians(angle);
        // Screen y grows downward, so positive angles turn clockwise; at 90 degrees the point lies
        // radius pixels straight below the center.
        return new CirclePoint((float) (center.x + radius * Math.cos(a)), (float) (center.y + radius * Math.sin(a)));
    }
}
