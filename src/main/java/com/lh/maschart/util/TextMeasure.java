/*
 * Measures text with a Paint and turns date and hour texts into short axis labels. It splits on
 * "-" or ":" and parses the numbers again, which drops leading zeros.
 */
package com.lh.maschart.util;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文字尺寸与横轴标签格式. 日期标签为 "yyyy-MM-dd" / "yyyy-M-d", 月标签为 "yyyy-MM"
 */
public class TextMeasure {

    public static float getTextWidth(String s, Paint p) {
        // Returns the advance width of the text, which can differ from the glyph bounds used for
        // the height below.
        return p.measureText(s);
    }

    public static float getTextHeight(String s, Paint p) {
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        // Height of the tight glyph bounds; 0 for an empty string.
        return r.height();
    }

    //"07" 或 "7:00" -> "7"
    public static String formatHourLabel(String s) {
        // An hour part that is not a number throws NumberFormatException.
        return String.valueOf(Integer.parseInt(s.split(":")[0].trim()));
    }

    //日期各段的数值
    private static int part(String s, int i) {
        // Text after the date, such as a time, stays in the last part and makes parsing fail;
        // asking for a part that is not there throws an index error.
        return Integer.parseInt(s.split("-")[i].trim());
    }

    public static String monthKey(String s) {
        // Padded and unpadded dates give the same key: "2024-03-05" and "2024-3-5" both become
        // "2024-3".
        return part(s, 0) + "-" + part(s, 1);
    }

    public static String yearKey(String s) {
        return String.valueOf(part(s, 0));
    }

    public static String formatDayLabel(String s) {
        return String.valueOf(part(s, 2));
    }

    public static String formatDayLabelWithMonth(String s) {
        // "2024-03-05" becomes "3/5".
        return part(s, 1) + "/" + part(s, 2);
    }

    public static String formatMonthLabel(String s) {
        return String.valueOf(part(s, 1));
    }

    public static String formatMonthLabelWithYear(String s) {
        return part(s, 0) + "/" + part(s, 1);
    }
}
