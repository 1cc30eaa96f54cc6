package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): a pie's data set,
 * how its values are written, and the drawing of its slices.
 */
public class PieData {
    private final PieDataSet set;
    private PercentFormatter formatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        set = dataSet;
    }

    public void setValueFormatter(PercentFormatter f) {
        formatter = f;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /**
     * Draws one slice per entry in oval, each value / total * 360 degrees, from startAngle
     * clockwise; with values on, writes each value (as a percentage when percent) on its slice.
     */
    public void draw(Canvas c, RectF oval, float startAngle, boolean percent, float density) {
        float total = 0;
        for (PieEntry e : set.values) {
            total += e.value;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(valueTextColor);
        text.setTextSize(valueTextSize * density);
        text.setTextAlign(Paint.Align.CENTER);
        float angle = startAngle;
        for (int i = 0; i < set.values.size(); i++) {
            PieEntry e = set.values.get(i);
            float sweep = total == 0 ? 0 : e.value / total * 360;
            p.setColor(set.colors.get(i % set.colors.size()));
            c.drawArc(oval, angle, sweep, true, p);
            if (set.drawValues) {
                double mid = Math.toRadians(angle + sweep / 2);
                float v = percent ? e.value / total * 100 : e.value;
                String s = formatter != null ? formatter.getFormattedValue(v) : String.valueOf(v);
                c.drawText(s, (float) (oval.centerX() + oval.width() * 0.35 * Math.cos(mid)),
                        (float) (oval.centerY() + oval.height() * 0.35 * Math.sin(mid)), text);
            }
            angle += sweep;
        }
    }
}
