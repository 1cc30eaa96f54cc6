/*
 * Draws the chart views off screen and checks where, and in what color, they put their dots, arcs
 * and labels. Each test configures a view and passes it to draw, which sizes it and draws it onto
 * a Rec. The test then compares the recorded calls with numbers worked out from the margins, the
 * axis range and the values.
 */
package com.lh.maschart.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evdeno.tjdAstrum.R;
import com.lh.maschart.ChartType;
import com.lh.maschart.Charts;
import com.lh.maschart.CircleSector;
import com.lh.maschart.view.Vw_Bar_GpsSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    //记录绘制调用的画布
    static class Rec extends Canvas {
        /**
         * Each entry holds centre x, centre y and the paint color stored as a float; the tests
         * cast the color back to int.
         */
        final List<float[]> circles = new ArrayList<float[]>();
        final List<float[]> arcs = new ArrayList<float[]>();
        final List<String> texts = new ArrayList<String>();

        /**
         * The canvas is backed by a real bitmap so it has the view's size, but the overrides never
         * call super, so nothing is drawn into it.
         */
        Rec(int w, int h) {
            super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float r, Paint p) {
            circles.add(new float[]{cx, cy, p.getColor()});
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean center, Paint p) {
            arcs.add(new float[]{start, sweep, p.getColor()});
        }

        @Override
        public void drawText(String s, float x, float y, Paint p) {
            texts.add(s);
        }
    }

    /**
     * Measuring with EXACTLY and then laying out gives the view its full size before it draws.
     */
    static Rec draw(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Rec c = new Rec(w, h);
        v.draw(c);
        return c;
    }

    /**
     * Puts a line chart, or a subclass such as Vw_FlagChar, into the state the tests assume: 50 px
     * top and bottom margins and a y axis from 0 to max. Calling it again on the same chart
     * replaces the data, which the empty-data check relies on.
     */
    static Vw_BKLineChar setUp(Vw_BKLineChar chart, int max, int style, List<String> labels, Integer... values) {
        chart.mConstant.margin_top = 50;
        chart.mConstant.margin_bottom = 50;
        chart.setChartBgColor(R.color.cl_black);
        chart.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        chart.setXAxis(2, 50, 0, 1);
        chart.setYAxis(0, max, 0, 4);
        chart.setReports(new ArrayList<String>(labels), new ArrayList<Integer>(Arrays.asList(values)));
        chart.setChartStyle(style);
        chart.setLineType(ChartType.BKLineType.Curvedline);
        return chart;
    }

    @Test
    public void lineChartPlacesHourValuesAndScaledAxisLabels() {
        Vw_BKLineChar chart = setUp(new Vw_BKLineChar(RuntimeEnvironment.getApplication()), 10, ChartType.AxisType.VALUE,
                Arrays.asList("00", "01", "02", "03"), 0, 6, 12, 3);
        // Axis labels are scaled by 0.1 with the pattern 0.0, so ticks 3, 6 and 9 appear as 0.3,
        // 0.6 and 0.9.
        chart.SetYK(0.1f, "0.0");
        // 左边距40, 右边距20: 横轴 40..440 分4格; 纵轴 250(0) 到 50(最大值10取整为12)
        Rec c = draw(chart, 460, 300);
        // Worked: 400 px over 4 slots puts x at 40, 140, 240 and 340. 200 px over 12 units is
        // about 16.7 px a unit, so 6 lands at 250 − 100 = 150 and 3 lands at 200.
        float[][] expect = {{40, 250}, {140, 150}, {240, 50}, {340, 200}};
        assertEquals(4, c.circles.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expect[i][0], c.circles.get(i)[0], 0.01);
            assertEquals(expect[i][1], c.circles.get(i)[1], 0.01);
            assertEquals(Charts.Color(R.color.cl_Chart_Dot), (int) c.circles.get(i)[2]);
        }
        assertTrue(c.texts.containsAll(Arrays.asList("0.3", "0.6", "0.9", "00", "01", "02", "03")));

        // 空数据: 什么都不画
        setUp(chart, 10, ChartType.AxisType.VALUE, new ArrayList<String>());
        c = draw(chart, 460, 300);
        assertEquals(0, c.circles.size() + c.texts.size());
    }

    @Test
    public void pointChartLabelsWeeksAndYears() {
        Vw_FlagChar chart = new Vw_FlagChar(RuntimeEnvironment.getApplication());
        setUp(chart, 140, ChartType.AxisType.WEEK, Arrays.asList("2024-04-28", "2024-04-29", "2024-04-30",
                "2024-05-01", "2024-05-02", "2024-05-03", "2024-05-04"), 70, 0, 0, 140, 0, 0, 35);
        Rec c = draw(chart, 460, 300);
        // The order is exact: the y-axis ticks come first, then one label per day, with only 30
        // April written as month/day.
        assertEquals(Arrays.asList("35", "70", "105", "28", "29", "4/30", "1", "2", "3", "4"), c.texts);
        assertEquals(7, c.circles.size());
        // Seven slots span 400 px, so point 3 sits at 40 + 3 × 57.14 ≈ 211.4. Its value of 140
        // equals the maximum and lands on the top margin at 50.
        assertEquals(40 + 3 * 400 / 7f, c.circles.get(3)[0], 0.01);
        assertEquals(50, c.circles.get(3)[1], 0.01);

        List<String> months = new ArrayList<String>();
        // Builds twelve month keys from 2023-07 to 2024-06; for m = 13, (m − 1) / 12 adds a year
        // and (m − 1) % 12 + 1 gives month 1.
        for (int m = 7; m <= 18; m++) {
            months.add(String.format("%d-%02d", 2023 + (m - 1) / 12, (m - 1) % 12 + 1));
        }
        setUp(chart, 140, ChartType.AxisType.YEAR, months, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        c = draw(chart, 460, 300);
        // Of the twelve months, only the first, the sixth and the last get a label.
        assertEquals(Arrays.asList("35", "70", "105", "2023/7", "2023/12", "2024/6"), c.texts);
    }

    @Test
    public void barChartDrawsTheReportedValues() {
        Vw_BarChart bar = new Vw_BarChart(RuntimeEnvironment.getApplication());
        bar.setReports(new ArrayList<String>(Arrays.asList("Mo", "Tu")), new ArrayList<Integer>(Arrays.asList(3, 7)));
        Rec c = draw(bar, 460, 300);
        assertTrue(c.texts.containsAll(Arrays.asList("Mo", "Tu", "3", "7")));
    }

    @Test
    public void sleepPieSplitsTheCircleByValue() {
        Vw_PieChart pie = new Vw_PieChart(RuntimeEnvironment.getApplication());
        ArrayList<CircleSector> list = new ArrayList<CircleSector>();
        list.add(new CircleSector(20, "Awake", Charts.Color(R.color.cl_theme_blue_a0)));
        list.add(new CircleSector(30, "Light", Color.parseColor("#FC6303")));
        list.add(new CircleSector(50, "Deep", Color.parseColor("#4B3D9F")));
        // Worked from the expected arcs: 20 of 100 is 72°, drawn from 46 with a sweep of 71. The
        // next sector starts at 46 + 71 + 1 = 118, so each sector gives up one degree as a gap.
        pie.setReports(list, 100, 45);
        pie.setChartBgColor(Charts.Color(R.color.cl_bigcircle_bg));
        Rec c = draw(pie, 300, 300);
        float[][] expect = {{46, 71}, {118, 107}, {226, 179}, {0, 360}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expect[i][0], c.arcs.get(i)[0], 0.01);
            assertEquals(expect[i][1], c.arcs.get(i)[1], 0.01);
        }
        assertEquals(Color.parseColor("#4B3D9F"), (int) c.arcs.get(2)[2]);
        // The fourth arc is a full circle in the background color; only its RGB bits are compared,
        // not its alpha.
        assertEquals(Charts.Color(R.color.cl_bigcircle_bg) & 0xFFFFFF, (int) c.arcs.get(3)[2] & 0xFFFFFF);
        assertEquals(Arrays.asList("Awake", "20%", "Light", "30%", "Deep", "50%"), c.texts);
    }

    @Test
    public void stepRingAndGpsBarShowProgress() {
        Vw_CircleProgressDR ring = new Vw_CircleProgressDR(RuntimeEnvironment.getApplication());
        ring.SetTarget(8000);
        ring.SetPro(2000);
        draw(ring, 200, 200);
        // A quarter of the target is expected to give a sweep of 90.125; this value is read from
        // outerRing after drawing.
        assertEquals(90.125f, ring.outerRing.sweepAngle, 0.001);
        assertEquals(90f, ring.outerRing.radius, 0.001);

        Vw_Bar_GpsSignal gps = new Vw_Bar_GpsSignal(RuntimeEnvironment.getApplication());
        gps.SetBarName("GPS");
        gps.SetValue(1, 2);
        Rec c = draw(gps, 300, 40);
        // Expects three dots, the last one red, with the bar's name as its only text.
        assertEquals(3, c.circles.size());
        assertEquals(Color.parseColor("#E21918"), (int) c.circles.get(2)[2]);
        assertEquals(Arrays.asList("GPS"), c.texts);
    }
}
