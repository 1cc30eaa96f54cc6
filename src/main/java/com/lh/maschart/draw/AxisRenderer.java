/*
 * Draws chart axes onto an Android Canvas. The y axis gets dashed horizontal guides with
 * right-aligned value labels. The x axis gets dashed vertical guides plus centred labels whose
 * text and visibility depend on the ChartType.AxisType (DAY, WEEK, MONTH, YEAR, VALUE). drawAxis
 * and drawSecondaryAxis skip an empty label list; otherwise they build an AxisBounds from the
 * ChartData axis start/end values and dispatch on the axis type. Every x label i is centred at
 * left + i * step, the same spacing the guides use, and primary label methods draw the guides
 * while secondary ones draw text only. Label paints are shared, and several methods change their
 * alpha, which then carries into later calls.
 */
package com.lh.maschart.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.lh.maschart.AxisBounds;
import com.lh.maschart.ChartType;
import com.lh.maschart.ChartData;
import com.lh.maschart.LabelStyle;
import com.lh.maschart.paint.ChartTextPaint;
import com.lh.maschart.util.DateUtil;
import com.lh.maschart.util.DensityUtil;
import com.lh.maschart.util.TextMeasure;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws the X,Y Axis and scale
 */

public class AxisRenderer {

    /**
     * Draws the horizontal guide at yAxis.end with no label, then one labelled guide for each
     * remaining tick i = 1 .. count-1 at y = yAxis.end + yAxis.step * i; for example, end 100 and
     * step 50 put tick 2 at 200. When yAxis.labels is set, it must hold at least count entries;
     * otherwise the tick index itself becomes the label text.
     */
    public static void drawValueAxis(Canvas canvas, ChartData chartData,LabelStyle labelStyle){
        drawDashedHLine(canvas,chartData.xAxis.start,chartData.xAxis.end,chartData.yAxis.end);
        for (int i = 1;i<chartData.yAxis.count ;i++){
            String str = "";
            if (chartData.yAxis.labels != null){
                str = chartData.yAxis.labels[i];
            }else {
                str = String.valueOf(i);
            }
            // a scale of 0 or 1 leaves the label unchanged
            if (chartData.yAxis.scale != 0 && chartData.yAxis.scale != 1){
                // When scaling applies, the label must be an integer string or Integer.valueOf
                // throws NumberFormatException. Label "3" with scale 2.5 gives 7.5, which is
                // printed through the DecimalFormat pattern if one is set ("0.00" gives "7.50") or
                // else via String.valueOf ("7.5").
                int factor = Integer.valueOf(str);
                float charstr = (float)factor * chartData.yAxis.scale;
                if (chartData.yAxis.format !=null ){
                    DecimalFormat df = new DecimalFormat(chartData.yAxis.format);
                    str = df.format(charstr);
                }else {
                    str = String.valueOf(charstr);
                }
            }
            drawLabelWithGuide(canvas,chartData.xAxis.start,chartData.xAxis.end,chartData.yAxis.end+chartData.yAxis.step*i,str,labelStyle);
        }
    }

    /**
     * Entry point for the primary x-axis row; with an empty list nothing is drawn at all, not even
     * the vertical guides, because those are drawn inside the per-type label methods.
     */
    public static void drawAxis(Canvas canvas, int axe, ChartData chartData, List<String>textStr, ChartTextPaint labelPaint) {
        if (textStr.size()>0){
            drawAxisLabels(canvas,axe,chartData,labelPaint,textStr);
        }
    }

    /**
     * Same empty-list guard for the secondary x-axis row; the secondary label methods draw text
     * only, never guides.
     */
    public static void drawSecondaryAxis(Canvas canvas, int axisType, ChartData chartData, List<String>textStr, ChartTextPaint sndPaint){
        if (textStr.size()>0){
            drawSecondaryAxisLabels(canvas,axisType,chartData,sndPaint,textStr);
        }
    }

    /**
     * Draws the dashed guide from startX to stopX at height dy, then places the label so it ends
     * 10 px left of startX, with half the text height added to the baseline so the text sits
     * roughly centred on the line. For example, width 30, height 12, startX 80 and dy 200 give
     * text starting at x 40 with baseline 206.
     */
    public static void drawLabelWithGuide(Canvas canvas, float startX, float stopX, float dy, String str, LabelStyle labelStyle){
        float str_label_height = TextMeasure.getTextHeight(str,labelStyle.paint);
        float str_label_width = TextMeasure.getTextWidth(str,labelStyle.paint);
        AxisRenderer.drawDashedHLine(canvas,startX,stopX,dy);
        canvas.drawText(str,startX-str_label_width-10.0f,dy+str_label_height/2,labelStyle.paint);
    }

    /**
     * Builds a fresh Paint and Path on every call, so nothing is shared between lines; the stroke
     * is 2 px wide in translucent white, given in Android's #AARRGGBB colour form.
     */
    public static void drawDashedHLine(Canvas canvas,float startX,float stopX,float dy){
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        paint.setStrokeWidth(2.0f);
        Path path = new Path();
        path.moveTo(startX,dy);
        path.lineTo(stopX,dy);
        // Dash pattern of 10 px drawn and 10 px gap, repeating, with the pattern starting 5 px
        // into the first dash.
        paint.setPathEffect(new android.graphics.DashPathEffect(new float[]{10, 10, 10, 10}, 5));
        canvas.drawPath(path,paint);
    }

    /**
     * Vertical counterpart of drawDashedHLine with the same paint and dash pattern, running from
     * startY to stopY at x = dx.
     */
    public static void drawDashedVLine(Canvas canvas,float startY,float stopY,float dx){
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        paint.setStrokeWidth(2.0f);
        Path path = new Path();
        path.moveTo(dx,startY);
        path.lineTo(dx,stopY);
        paint.setPathEffect(new android.graphics.DashPathEffect(new float[] {10,10,10,10}, 5));
        canvas.drawPath(path,paint);
    }

    /**
     * Maps the chart extents onto AxisBounds (left/right from the x axis, top/bottom from the y
     * axis) and passes the x-axis step and count to the renderer for the given axis type; an axis
     * type matching none of the five branches draws nothing.
     */
    public static void drawAxisLabels(Canvas canvas, int axe, ChartData chartData, ChartTextPaint labelPaint, List<String>textStr){
        AxisBounds bound = new AxisBounds();
        bound.left = chartData.xAxis.start;
        bound.right = chartData.xAxis.end;
        bound.top = chartData.yAxis.start;
        bound.bottom = chartData.yAxis.end;
        if (axe == ChartType.AxisType.DAY){
            drawDayLabels(canvas,textStr,bound,labelPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axe == ChartType.AxisType.WEEK){
            drawWeekLabels(canvas,textStr,bound,labelPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axe == ChartType.AxisType.MONTH){
            drawMonthLabels(canvas,textStr,bound,labelPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axe == ChartType.AxisType.YEAR){
            drawYearLabels(canvas,textStr,bound,labelPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axe == ChartType.AxisType.VALUE){
            drawValueLabels(canvas,textStr,bound,labelPaint,chartData.xAxis.step,chartData.xAxis.count);
        }
    }

    /**
     * Draws numberofStops vertical guides, then one centred numeric label per list entry at left +
     * i * step, with its baseline at bottom + text height + 20. The guide count and the label
     * count are independent of each other.
     */
    public static void drawValueLabels(Canvas canvas, List<String> textStr, AxisBounds bound, ChartTextPaint labelPaint, float step, int numberofStops) {
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        // Restores full opacity, since the date renderers may have left this shared paint at alpha
        // 127.
        labelPaint.setAlpha(255);

        for(int i = 0; i < numberofStops; i++) {
            float stop_height = bound.left + i*step;
            // Guides reach 8 dp (converted to pixels by DensityUtil) above the top of the plot
            // area and run down to its bottom.
            float y1 = bound.top - DensityUtil.dpToPx(8.0f);
            float y2 = bound.bottom;
            AxisRenderer.drawDashedVLine(canvas, y1, y2, stop_height);
        }

        for (int i = 0; i <= textStr.size()-1; i++) {
            textStr.get(i);
            String str = textStr.get(i);
            float text_start_with = bound.left + i * step;
            float str_label_width = TextMeasure.getTextWidth(str,labelPaint);
            float str_label_height = TextMeasure.getTextHeight(str,labelPaint);
            // The first label is always drawn; any other label is drawn only when the step is
            // wider than the label. With step 40 and labels 50 px wide, only label 0 appears, so
            // labels that would overlap are dropped.
            if (step > str_label_width || i == 0){
                canvas.drawText(str,text_start_with-(str_label_width/2),str_label_height+y_labels+20,labelPaint);
            }

        }
    }

    /**
     * Draws the vertical guides, then one label per entry formatted by
     * TextMeasure.formatHourLabel, centred under its position with its baseline at bottom + 30;
     * this method leaves the paint alpha as the previous call set it.
     */
    public static void drawDayLabels(Canvas canvas,List<String> textStr,AxisBounds bound,ChartTextPaint labelPaint,float step,int numberofStops){
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "0",
                "12",
                "24"};
        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < numberofStops; i++) {
            float stop_height = bound.left + i*step;
            float y1 = bound.top - DensityUtil.dpToPx(8.0f);
            float y2 = bound.bottom;
            AxisRenderer.drawDashedVLine(canvas, y1, y2, stop_height);
        }

        for(int i = 0; i < textStr.size(); i++){
            String str = "";
            // A null entry draws an empty string, so later labels still land at their own index
            // positions.
            if (textStr.get(i) == null){
                str = "";
            }else if (textStr.get(i) == ""){
                str = "";
            }else
                str = TextMeasure.formatHourLabel(textStr.get(i));
            float str_label_width = TextMeasure.getTextWidth(str,labelPaint);
            float str_label_height = TextMeasure.getTextHeight(str,labelPaint);
            float text_start_with = bound.left + i * step;
            canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, labelPaint);
        }
    }

    /**
     * Each entry is a date string, and the label gets its month added only when the next entry's
     * TextMeasure.monthKey differs, marking the last listed day of a month. The final entry
     * compares against itself and so always gets the plain day label, and every entry is drawn
     * whether usable or not.
     */
    public static void drawWeekLabels(Canvas canvas, List<String> textStr, AxisBounds bound, ChartTextPaint labelPaint, float step, int numberofStops) {
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"};
        float y_of_labels = bound.left;
        float y = bound.bottom;

        for(int i = 0; i < numberofStops; i++) {
            float stop_height = bound.left + i*step;
            float y1 = bound.top - DensityUtil.dpToPx(8.0f);
            float y2 = bound.bottom;
            AxisRenderer.drawDashedVLine(canvas, y1, y2, stop_height);
        }

        for(int i = 0; i < textStr.size(); i++){
            String str = "";
            if (textStr.get(i)== null){
                str = "";
            }else if (textStr.get(i) == ""){
                str = "";
            }else {
                String s1 = TextMeasure.monthKey(textStr.get(i));
                String s2;
                if (i + 1<textStr.size()){
                    s2 = TextMeasure.monthKey(textStr.get(i+1));
                }else {
                    s2 = s1;
                }
                if (s1.equals(s2)){
                    str = TextMeasure.formatDayLabel(textStr.get(i));
                }else{
                    str = TextMeasure.formatDayLabelWithMonth(textStr.get(i));
                }
                // Days rejected by DateUtil.isDayUsable are dimmed to alpha 127 of 255; because
                // the paint is shared, the alpha also applies to following null entries and to
                // later users of the paint.
                int alpha = DateUtil.isDayUsable(textStr.get(i))?255:127;
                labelPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str, labelPaint);
            float str_label_height = TextMeasure.getTextHeight(str, labelPaint);
            float text_start_with = bound.left + i * step;
            canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, labelPaint);
        }
    }

    /**
     * The first entry, the last entry and each entry whose successor falls in another month get a
     * label with the month; all other entries get the plain day. Boundary entries are always
     * drawn, dimmed if unusable, while interior entries are drawn only when DateUtil.isDayUsable
     * accepts them.
     */
    public static void drawMonthLabels(Canvas canvas,List<String> textStr,AxisBounds bound,ChartTextPaint labelPaint,float step,int numberofStops){
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"};
        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < numberofStops; i++) {
            float stop_height = bound.left + i*step;
            float y1 = bound.top - DensityUtil.dpToPx(8.0f);
            float y2 = bound.bottom;
            AxisRenderer.drawDashedVLine(canvas, y1, y2, stop_height);
        }

        for(int i = 0; i < textStr.size(); i++){
            String str = "";
            boolean isLastDay = false;
            boolean usable = false;
            if (textStr.get(i)== null){
                str = "";
                isLastDay = false;
                usable = false;
            }else if (textStr.get(i) == ""){
                str = "";
                isLastDay = false;
                usable = false;
            }else {
                String s1 = TextMeasure.monthKey(textStr.get(i));
                String s2;
                if (i + 1 < textStr.size()) {
                    s2 = TextMeasure.monthKey(textStr.get(i + 1));
                } else {
                    s2 = s1;
                }
                // True when this entry is the final one of its month in the list; for example, a
                // run of Jan 30, Jan 31, Feb 1 marks Jan 31.
                isLastDay = !s1.equals(s2);

                if (i == 0 || i == textStr.size() - 1 || isLastDay) {
                    str = TextMeasure.formatDayLabelWithMonth(textStr.get(i));
                } else {
                    str = TextMeasure.formatDayLabel(textStr.get(i));
                }
                usable = DateUtil.isDayUsable(textStr.get(i));
                int alpha = (usable) ? 255 : 127;
                labelPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str,labelPaint);
            float str_label_height = TextMeasure.getTextHeight(str,labelPaint);
            float text_start_with = bound.left + i*step;
            // For example, with 31 entries where entry 15 is unusable, entries 0 and 30 are drawn
            // whatever their usability, while entry 15 is skipped and leaves a gap.
            if (i== 0 || i== textStr.size()-1 || isLastDay || usable){
                canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, labelPaint);
            }
        }
    }

    /**
     * One entry per month, grouped by TextMeasure.yearKey. The label includes the year at the
     * first entry, the last entry and each year boundary, and only those positions are drawn at
     * all. With twelve months from January to December, only labels 0 and 11 appear; a list
     * crossing into a new year also shows the last month before the change.
     */
    public static void drawYearLabels(Canvas canvas, List<String> textStr, AxisBounds bound, ChartTextPaint labelPaint, float step, int numberofStops) {
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < numberofStops; i++) {
            float stop_height = bound.left + i*step;
            float y1 = bound.top - DensityUtil.dpToPx(8.0f);
            float y2 = bound.bottom;
            AxisRenderer.drawDashedVLine(canvas, y1, y2, stop_height);
        }

        for(int i = 0; i < textStr.size(); i++){
            String str = "";
            boolean isLastDay = false;
            boolean usable = false;
            if (textStr.get(i)== null){
                str = "";
                isLastDay = false;
                usable = false;
            }else if (textStr.get(i) == ""){
                str = "";
                isLastDay = false;
                usable = false;
            }else {
                String s1 = TextMeasure.yearKey(textStr.get(i));
                String s2;
                if (i + 1 < textStr.size()) {
                    s2 = TextMeasure.yearKey(textStr.get(i + 1));
                } else {
                    s2 = s1;
                }
                isLastDay = !s1.equals(s2);
                if (i == 0 || i == textStr.size() - 1 || isLastDay) {
                    str = TextMeasure.formatMonthLabelWithYear(textStr.get(i));
                } else {
                    str = TextMeasure.formatMonthLabel(textStr.get(i));
                }
                // Month-level usability only sets the alpha here; unlike the month view, it has no
                // effect on whether the label is drawn.
                usable = DateUtil.isMonthUsable(textStr.get(i));
                int alpha = (usable) ? 255 : 127;
                labelPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str, labelPaint);
            float str_label_height = TextMeasure.getTextHeight(str, labelPaint);
            float text_start_with = bound.left + i*step;
            if (i== 0 || i== textStr.size()-1 || isLastDay){
                canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, labelPaint);
            }
        }
    }

    /**
     * Secondary counterpart of drawAxisLabels, with the same bounds and the same dispatch; the
     * secondary methods compute label positions with the same formulas as the primary ones but
     * draw no guides.
     */
    public static void drawSecondaryAxisLabels(Canvas canvas, int axisType, ChartData chartData, ChartTextPaint sndPaint, List<String> sndtextStr) {
        AxisBounds bound = new AxisBounds();
        bound.left = chartData.xAxis.start;
        bound.right = chartData.xAxis.end;
        bound.top = chartData.yAxis.start;
        bound.bottom = chartData.yAxis.end;

        if (axisType == ChartType.AxisType.DAY){
            drawSecondaryDayLabels(canvas,sndtextStr,bound,sndPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axisType == ChartType.AxisType.WEEK){
            drawSecondaryWeekLabels(canvas,sndtextStr,bound,sndPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axisType == ChartType.AxisType.MONTH){
            drawSecondaryMonthLabels(canvas,sndtextStr,bound,sndPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axisType == ChartType.AxisType.YEAR){
            drawSecondaryYearLabels(canvas,sndtextStr,bound,sndPaint,chartData.xAxis.step,chartData.xAxis.count);
        }else if (axisType == ChartType.AxisType.VALUE){
            drawSecondaryValueLabels(canvas,sndtextStr,bound,sndPaint,chartData.xAxis.step,chartData.xAxis.count);
        }
    }

    /**
     * Same visibility rule and placement as drawValueLabels: the first label is always drawn, the
     * others only when step exceeds their width, with the baseline at bottom + text height + 20.
     */
    public static void drawSecondaryValueLabels(Canvas canvas, List<String> sndtextStr, AxisBounds bound,ChartTextPaint sndPaint, float step, int numStop){
        float y_of_labels_main_axis = bound.left;
        float y_labels = bound.bottom;
        // Full opacity is restored because the date renderers may have dimmed this shared paint.
        sndPaint.setAlpha(255);
        for (int i = 0; i <= sndtextStr.size() - 1; i++) {
            sndtextStr.get(i);
            String str = sndtextStr.get(i);
            float text_start_with = bound.left + i * step;
            float str_label_width = TextMeasure.getTextWidth(str, sndPaint);
            float str_label_height = TextMeasure.getTextHeight(str, sndPaint);
            if (step > str_label_width || i == 0) {
                canvas.drawText(str, text_start_with - (str_label_width / 2), str_label_height + y_labels + 20, sndPaint);

            }
        }
    }

    /**
     * Text-only counterpart of drawDayLabels: hour labels centred at left + i * step with their
     * baseline at bottom + 30, a null entry drawing an empty string, and no change to the paint
     * alpha.
     */
    public static void drawSecondaryDayLabels(Canvas canvas,List<String> sndtextStr,AxisBounds bound,ChartTextPaint sndPaint,float step,int numberofStops){
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "0",
                "12",
                "24"};
        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < sndtextStr.size(); i++){
            String str = "";
            if (sndtextStr.get(i) == null){
                str = "";
            }else if (sndtextStr.get(i) == ""){
                str = "";
            }else
                str = TextMeasure.formatHourLabel(sndtextStr.get(i));
            float str_label_width = TextMeasure.getTextWidth(str,sndPaint);
            float str_label_height = TextMeasure.getTextHeight(str,sndPaint);
            float text_start_with = bound.left + i * step;
            canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, sndPaint);
        }
    }

    /**
     * Text-only counterpart of drawWeekLabels: the month is added when the next entry is in a
     * different month, and every entry is drawn.
     */
    public static void drawSecondaryWeekLabels(Canvas canvas, List<String> sndtextStr, AxisBounds bound, ChartTextPaint sndPaint, float step, int numberofStops) {
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"};
        float y_of_labels = bound.left;
        float y = bound.bottom;

        for(int i = 0; i < sndtextStr.size(); i++){
            String str = "";
            if (sndtextStr.get(i)== null){
                str = "";
            }else if (sndtextStr.get(i) == ""){
                str = "";
            }else {
                String s1 = TextMeasure.monthKey(sndtextStr.get(i));
                String s2;
                if (i + 1<sndtextStr.size()){
                    s2 = TextMeasure.monthKey(sndtextStr.get(i+1));
                }else {
                    s2 = s1;
                }
                if (s1.equals(s2)){
                    str = TextMeasure.formatDayLabel(sndtextStr.get(i));
                }else{
                    str = TextMeasure.formatDayLabelWithMonth(sndtextStr.get(i));
                }
                // Unusable days are dimmed to 127; the alpha stays on the shared secondary paint
                // after this method returns.
                int alpha = DateUtil.isDayUsable(sndtextStr.get(i))?255:127;
                sndPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str, sndPaint);
            float str_label_height = TextMeasure.getTextHeight(str, sndPaint);
            float text_start_with = bound.left + i * step;
            canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, sndPaint);
        }
    }

    /**
     * Text-only counterpart of drawMonthLabels: first, last and month-end entries show the month
     * and are always drawn, while other entries appear only if DateUtil.isDayUsable accepts them.
     */
    public static void drawSecondaryMonthLabels(Canvas canvas,List<String> sndtextStr,AxisBounds bound,ChartTextPaint sndPaint,float step,int numberofStops){
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        String week[] = new String[] {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"};
        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < sndtextStr.size(); i++){
            String str = "";
            boolean isLastDay = false;
            boolean usable = false;
            if (sndtextStr.get(i)== null){
                str = "";
                isLastDay = false;
                usable = false;
            }else if (sndtextStr.get(i) == ""){
                str = "";
                isLastDay = false;
                usable = false;
            }else {
                String s1 = TextMeasure.monthKey(sndtextStr.get(i));
                String s2;
                if (i + 1 < sndtextStr.size()) {
                    s2 = TextMeasure.monthKey(sndtextStr.get(i + 1));
                } else {
                    s2 = s1;
                }
                isLastDay = !s1.equals(s2);

                if (i == 0 || i == sndtextStr.size() - 1 || isLastDay) {
                    str = TextMeasure.formatDayLabelWithMonth(sndtextStr.get(i));
                } else {
                    str = TextMeasure.formatDayLabel(sndtextStr.get(i));
                }
                usable = DateUtil.isDayUsable(sndtextStr.get(i));
                int alpha = (usable) ? 255 : 127;
                sndPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str,sndPaint);
            float str_label_height = TextMeasure.getTextHeight(str,sndPaint);
            float text_start_with = bound.left + i*step;
            if (i== 0 || i== sndtextStr.size()-1 || isLastDay || usable){
                canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, sndPaint);
            }
        }
    }


    /**
     * Text-only counterpart of drawYearLabels: only the first month, the last month and
     * year-boundary months are drawn, and months rejected by DateUtil.isMonthUsable are dimmed to
     * alpha 127.
     */
    public static void drawSecondaryYearLabels(Canvas canvas, List<String> sndtextStr, AxisBounds bound, ChartTextPaint sndPaint, float step, int numberofStops) {
        float y_of_labels_main_axis = bound.left;
        float y_labels  = bound.bottom;

        float y_of_labels =bound.left;
        float y = bound.bottom;

        for(int i = 0; i < sndtextStr.size(); i++){
            String str = "";
            boolean isLastDay = false;
            boolean usable = false;
            if (sndtextStr.get(i)== null){
                str = "";
                isLastDay = false;
                usable = false;
            }else if (sndtextStr.get(i) == ""){
                str = "";
                isLastDay = false;
                usable = false;
            }else {
                String s1 = TextMeasure.yearKey(sndtextStr.get(i));
                String s2;
                if (i + 1 < sndtextStr.size()) {
                    s2 = TextMeasure.yearKey(sndtextStr.get(i + 1));
                } else {
                    s2 = s1;
                }
                isLastDay = !s1.equals(s2);
                if (i == 0 || i == sndtextStr.size() - 1 || isLastDay) {
                    str = TextMeasure.formatMonthLabelWithYear(sndtextStr.get(i));
                } else {
                    str = TextMeasure.formatMonthLabel(sndtextStr.get(i));
                }
                usable = DateUtil.isMonthUsable(sndtextStr.get(i));
                int alpha = (usable) ? 255 : 127;
                sndPaint.setAlpha(alpha);
            }
            float str_label_width = TextMeasure.getTextWidth(str, sndPaint);
            float str_label_height = TextMeasure.getTextHeight(str, sndPaint);
            float text_start_with = bound.left + i*step;
            if (i== 0 || i== sndtextStr.size()-1 || isLastDay){
                canvas.drawText(str, text_start_with - (str_label_width / 2), y + 30, sndPaint);
            }
        }
    }

}
