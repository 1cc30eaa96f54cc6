/*
 * Draws one vertical bar per value on a canvas, centered on evenly spaced x positions, with
 * optional value text above each bar. Callers set the canvas, paints, spacing and maximum through
 * setters, then call draw with a ChartData whose y axis already holds pixel positions.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;

import com.lh.maschart.ChartData;
import com.lh.maschart.ChartType;
import com.lh.maschart.paint.ChartTextPaint;
import com.lh.maschart.paint.DotPaint;
import com.lh.maschart.util.TextMeasure;

import java.util.List;

/**
 * 数据绘制: 柱状图, 柱子以横轴刻度为中心, 高度按 maxValue 折算
 */
public class ChartRenderer {
    /**
     * Any other draw type makes draw return without painting.
     */
    private int drawType = ChartType.DrawType.BAR;
    private DotPaint dotPaint;
    private ChartTextPaint textPaint;
    private boolean showValues;
    private Canvas canvas;
    /**
     * Set by setSpacing; step is the gap between bar centers and does not depend on the axis step
     * in ChartData.
     */
    private float barWidth, step;
    private float maxValue;

    public ChartRenderer() {
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public void setDotPaint(DotPaint p) {
        this.dotPaint = p;
    }

    public void setShowValues(boolean b) {
        this.showValues = b;
    }

    public void setCanvas(Canvas c) {
        this.canvas = c;
    }

    public void setSpacing(float barWidth, float step) {
        this.barWidth = barWidth;
        this.step = step;
    }

    public void setMaxValue(float max) {
        this.maxValue = max;
    }

    public void setTextPaint(ChartTextPaint p) {
        this.textPaint = p;
    }

    public void draw(int chartStyle, List<String> labels, List<String> xValues, List<Integer> values, ChartData data) {
        if (drawType != ChartType.DrawType.BAR) {
            return;
        }
        // yAxis.end is the bottom pixel and yAxis.start is the top, as setupAxis fills a vertical
        // axis.
        float bottom = data.yAxis.end;
        for (int i = 0; i < values.size(); i++) {
            float x = data.xAxis.start + i * step;
            // Height is the value's share of maxValue times the axis height: with maxValue 100,
            // value 50 and the axis from 20 to 220, top is 220 - 0.5 * 200 = 120. maxValue must be
            // non-zero.
            float top = bottom - values.get(i) / maxValue * (bottom - data.yAxis.start);
            canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, bottom, dotPaint);
            if (showValues) {
                String s = String.valueOf(values.get(i));
                // Centers the number over the bar and lifts it 4 px above the bar top.
                canvas.drawText(s, x - TextMeasure.getTextWidth(s, textPaint) / 2, top - 4, textPaint);
            }
        }
    }
}
