/*
 * Custom view that draws a line or curve chart over integer values, with labelled axes. Setters
 * store colors, axis ranges, labels and values. drawContent then recomputes both axes from the
 * view size and margins, paints the background and axes, maps each value to a pixel point and
 * passes the points to drawSeries, which subclasses replace to change how points are shown. None
 * of the setters requests a redraw.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChartData;
import com.lh.maschart.ChartType;
import com.lh.maschart.Charts;
import com.lh.maschart.LabelStyle;
import com.lh.maschart.paint.ChartBackground;
import com.lh.maschart.paint.ChartTextPaint;
import com.lh.maschart.paint.DotPaint;
import com.lh.maschart.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: 背景、纵轴虚线与刻度、横轴标签, 再画过各数据点的折线(或曲线)与圆点.
 * 颜色参数为颜色资源ID.
 */
public class Vw_BKLineChar extends ChartView {
    /**
     * 边距配置
     */
    public ChartConstant mConstant = new ChartConstant(getContext());
    /**
     * setupAxis rewrites this on each draw, except the y scale and format set by SetYK, which
     * setupAxis never touches and which therefore persist.
     */
    ChartData chartData = new ChartData();
    ChartBackground bgPaint = new ChartBackground(Color.parseColor("#353630"));
    ChartTextPaint labelPaint = new ChartTextPaint();
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DotPaint dotPaint = new DotPaint();

    private List<String> labels = new ArrayList<String>();
    private List<Integer> values = new ArrayList<Integer>();
    /**
     * The default style takes the step count from the number of labels.
     */
    private int chartStyle = ChartType.AxisType.VALUE;
    private int lineType;
    //横轴、纵轴配置: 类型, 最大值, 最小值, 纵轴间隔数
    private int xKind = 2, xMax = 50, xMin = 0;
    /**
     * Kind 0 makes the vertical axis run upward from the bottom; four intervals give five ticks.
     */
    private int yKind = 0, yMax = 10, yMin = 0, yCount = 4;

    public Vw_BKLineChar(Context context) {
        super(context);
        initPaints();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Vw_BKLineChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Default colors and sizes; the color setters below replace them.
     */
    private void initPaints() {
        labelPaint.setColor(Color.parseColor("#F5F5F5"));
        labelPaint.setTextSize(DensityUtil.dpToPx(getContext(), 8));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1.5f));
        linePaint.setColor(Color.parseColor("#F39A1E"));
        dotPaint.setColor(Color.parseColor("#F39A1E"));
    }

    public void setChartBgColor(int colorRes) {
        // Takes a color resource id, so Charts.init must have run first.
        bgPaint.setColor(Charts.Color(colorRes));
    }

    public void setPointColor(int lineColorRes, int dotColorRes) {
        linePaint.setColor(Charts.Color(lineColorRes));
        dotPaint.setColor(Charts.Color(dotColorRes));
    }

    //横轴格数由样式与标签数决定, scale 不参与
    public void setXAxis(int kind, int max, int min, int scale) {
        xKind = kind;
        xMax = max;
        xMin = min;
    }

    //同时清除上次 SetYK 的缩放
    public void setYAxis(int kind, int max, int min, int count) {
        yKind = kind;
        yMax = max;
        yMin = min;
        yCount = count;
        SetYK(1, null);
    }

    public void setReports(List<String> labels, List<Integer> values) {
        // The lists are kept by reference, so changes the caller makes later show up on the next
        // draw.
        this.labels = labels;
        this.values = values;
    }

    public void setChartStyle(int axisType) {
        chartStyle = axisType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * 纵轴标签按 scale 缩放并按 format(DecimalFormat)显示, 如数值放大10倍时 (0.1f, "0.0")
     */
    public void SetYK(float scale, String format) {
        // setupAxis does not reset these fields, so they stay until SetYK or setYAxis changes
        // them.
        chartData.yAxis.scale = scale;
        chartData.yAxis.format = format;
    }

    @Override
    public void drawContent(Canvas canvas) {
        //无标签不绘制
        if (labels.size() == 0) {
            // This also avoids building axes when there is nothing to label.
            return;
        }
        int steps = ChartUtils.calcStepCount(chartStyle, labels.size());
        // Draws only as many points as there are both labels and values, capped by the step count:
        // the day style with 30 labels and 20 values gives 24 steps and 20 points.
        int n = Math.min(Math.min(labels.size(), values.size()), steps);
        // The vertical axis runs from the top margin down to the view height minus the bottom
        // margin.
        ChartUtils.setupAxis(yKind, chartData.yAxis, yMax, yMin, yCount, mConstant.margin_top, getHeight() - mConstant.margin_bottom);
        // The horizontal span is split into steps gaps. Points use index i, so when steps equals
        // the label count, the last tick at the right edge has no point.
        ChartUtils.setupAxis(xKind, chartData.xAxis, xMax, xMin, steps, mConstant.margin_left, getWidth() - mConstant.margin_right);
        // Background first, then axes, then the series: later drawing covers earlier drawing, so
        // the line stays on top of the grid and labels.
        ChartUtils.drawBackground(canvas, 4, 4, bgPaint);
        LabelStyle style = new LabelStyle();
        style.paint = labelPaint;
        AxisRenderer.drawValueAxis(canvas, chartData, style);
        AxisRenderer.drawAxis(canvas, chartStyle, chartData, labels.subList(0, n), labelPaint);

        ChartData.Axis y = chartData.yAxis;
        // Uses the rounded tick range rather than yMax: with yMax 10, yMin 0 and yCount 4 the top
        // tick is 12. yMax must exceed yMin, or both ends coincide and the divisor below is zero.
        float bottomValue = y.tickValues[0], topValue = y.tickValues[y.count];
        List<PointF> points = new ArrayList<PointF>();
        for (int i = 0; i < n; i++) {
            // Maps each value linearly to a pixel: value 6 on a 0 to 12 axis spanning pixels 220
            // (bottom) to 20 (top) gives 220 + 6 / 12 * (20 - 220) = 120. Values outside the range
            // are not clamped and land beyond the axis.
            points.add(new PointF(chartData.xAxis.start + i * chartData.xAxis.step,
                    y.end + (values.get(i) - bottomValue) / (topValue - bottomValue) * (y.start - y.end)));
        }
        drawSeries(canvas, points);
    }

    //折线(或曲线)与圆点
    void drawSeries(Canvas canvas, List<PointF> pts) {
        Path path = new Path();
        for (int i = 0; i < pts.size(); i++) {
            PointF p = pts.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else if (lineType == ChartType.BKLineType.Curvedline) {
                PointF q = pts.get(i - 1);
                float mx = (q.x + p.x) / 2;
                // Both control points sit at the horizontal midpoint, one at the previous height
                // and one at the current height. The curve therefore leaves and enters each point
                // flat and stays between the two heights.
                path.cubicTo(mx, q.y, mx, p.y, p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, linePaint);
        // The dots are drawn after the path so that they cover the joints of the line.
        float r = DensityUtil.dpToPx(getContext(), 2.5f);
        for (PointF p : pts) {
            canvas.drawCircle(p.x, p.y, r, dotPaint);
        }
    }
}
