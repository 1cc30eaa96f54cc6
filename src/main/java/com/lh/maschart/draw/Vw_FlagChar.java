/*
 * Reuses the line chart's axes and point mapping and replaces only drawSeries. Each point gets a
 * vertical stroke up from the axis bottom and a dot, no line joins the points, and lineType is
 * ignored.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.lh.maschart.util.DensityUtil;

import java.util.List;

/**
 * 点图(心率、血压): 坐标与折线图相同, 每个数据点画一根从横轴升起的旗杆与圆点, 点间不连线
 */
public class Vw_FlagChar extends Vw_BKLineChar {

    public Vw_FlagChar(Context context) {
        super(context);
    }

    public Vw_FlagChar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Vw_FlagChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void drawSeries(Canvas canvas, List<PointF> pts) {
        // Dots here are 3 dp, slightly larger than the 2.5 dp of the line chart.
        float r = DensityUtil.dpToPx(getContext(), 3);
        for (PointF p : pts) {
            // yAxis.end is the bottom pixel of the plot, so the stroke rises from the baseline to
            // the value.
            canvas.drawLine(p.x, chartData.yAxis.end, p.x, p.y, linePaint);
            canvas.drawCircle(p.x, p.y, r, dotPaint);
        }
    }
}
