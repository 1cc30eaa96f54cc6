package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): the data sets of a
 * line chart, their x and y ranges, and the drawing of each set in a given area.
 */
public class LineData {
    private final List<ILineDataSet> sets;
    private float xMin, xMax, yMin, yMax;

    public LineData(List<ILineDataSet> dataSets) {
        sets = dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    //recomputes the ranges after entries changed
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet s : sets) {
            for (Entry e : ((LineDataSet) s).values) {
                xMin = Math.min(xMin, e.x);
                xMax = Math.max(xMax, e.x);
                yMin = Math.min(yMin, e.y);
                yMax = Math.max(yMax, e.y);
            }
        }
    }

    /**
     * Draws each set as a line through its entries, the fill under it and a dot per entry. The
     * x range spans the area's width; y runs from yFloor (the data minimum when NaN) at the bottom
     * to the data maximum at the top.
     */
    public void draw(Canvas c, RectF area, float yFloor, float density) {
        float bottom = Float.isNaN(yFloor) ? yMin : yFloor;
        float xSpan = xMax > xMin ? xMax - xMin : 1, ySpan = yMax > bottom ? yMax - bottom : 1;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (ILineDataSet s : sets) {
            LineDataSet set = (LineDataSet) s;
            int n = set.values.size();
            if (n == 0) {
                continue;
            }
            float[] pts = new float[n * 2];
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.values.get(i);
                pts[2 * i] = area.left + (e.x - xMin) / xSpan * area.width();
                pts[2 * i + 1] = area.bottom - (e.y - bottom) / ySpan * area.height();
                if (i == 0) {
                    line.moveTo(pts[0], pts[1]);
                } else {
                    line.lineTo(pts[2 * i], pts[2 * i + 1]);
                }
            }
            if (set.drawFilled) {
                Path fill = new Path(line);
                fill.lineTo(pts[2 * n - 2], area.bottom);
                fill.lineTo(pts[0], area.bottom);
                fill.close();
                if (set.fillDrawable != null) {
                    c.save();
                    c.clipPath(fill);
                    set.fillDrawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                    set.fillDrawable.draw(c);
                    c.restore();
                } else {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(set.color);
                    p.setAlpha(85);
                    c.drawPath(fill, p);
                }
            }
            p.setStyle(Paint.Style.STROKE);
            p.setColor(set.color);
            p.setStrokeWidth(set.lineWidth * density);
            c.drawPath(line, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(set.circleColor);
            p.setTextSize(10 * density);
            for (int i = 0; i < n; i++) {
                c.drawCircle(pts[2 * i], pts[2 * i + 1], set.circleRadius * density, p);
                if (set.drawValues) {
                    c.drawText(String.valueOf(set.values.get(i).y), pts[2 * i], pts[2 * i + 1] - 2 * set.circleRadius * density, p);
                }
            }
        }
    }
}
