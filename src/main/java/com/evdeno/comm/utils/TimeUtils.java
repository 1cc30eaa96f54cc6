/*
 * Formats, parses and shifts date-time strings with SimpleDateFormat in the default time zone, and
 * packs a date into the device's six-byte hex form through Hex. Each method that parses returns a
 * fallback instead of throwing: the input string, an empty string or 0. VtUpMTick measures elapsed
 * wall-clock time.
 */
package com.evdeno.comm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具. 界面日期为 "yyyy-M-d", 数据库日期为 "yyyy-MM-dd", 时间为 "yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtils {

    public static String Get_DTStr_Now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String Get_DTStr_iToday(String dateStr, String pattern, int dayOffset) {
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(fmt.parse(dateStr));
        } catch (ParseException e) {
            // Unparsable input is returned unchanged, not shifted.
            return dateStr;
        }
        // Calendar rolls over months and years, so "2018-03-01" with -1 gives "2018-02-28".
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        return fmt.format(cal.getTime());
    }

    //数字字段补零: "2018-3-5" -> "2018-03-05", "2018-3-5 7:8:9" -> "2018-03-05 07:08:09"
    public static String DateFmt_1to01(String s) {
        if (s == null) return null;
        StringBuilder out = new StringBuilder();
        StringBuilder num = new StringBuilder();
        // The loop runs one step past the end with a 0 sentinel, so a number at the end of the
        // string is flushed too.
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : 0;
            if (c >= '0' && c <= '9') {
                num.append(c);
            } else {
                // Only one-digit runs get a leading zero; "12" or "2018" pass through unchanged.
                if (num.length() == 1) out.append('0');
                out.append(num);
                num.setLength(0);
                if (c != 0) out.append(c);
            }
        }
        return out.toString();
    }

    public static String normalizeDateTime(String s) {
        return DateFmt_1to01(s);
    }

    public static String formatDateTime(int year, int month, int day, int hour, int minute, int second, String pattern) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes milliseconds and every field not set here, and month is 1-based in the
        // arguments but converted to Calendar's 0-based month.
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    //设备时间: 年(减2000) 月 日 时 分 秒, 各一字节
    public static String dateStr2Hex(String dateStr, String pattern) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(pattern).parse(dateStr));
        } catch (ParseException e) {
            return "";
        }
        // Example: "2018-03-05 07:08:09" gives the bytes 18, 3, 5, 7, 8, 9, which is
        // "120305070809"; unparsable input returns "".
        return Hex.Bytes2HexStr_f(new byte[]{
                (byte) (cal.get(Calendar.YEAR) - 2000), (byte) (cal.get(Calendar.MONTH) + 1),
                (byte) cal.get(Calendar.DAY_OF_MONTH), (byte) cal.get(Calendar.HOUR_OF_DAY),
                (byte) cal.get(Calendar.MINUTE), (byte) cal.get(Calendar.SECOND)});
    }

    //到今天的天数: 今天0, 昨天1, 将来为负
    public static int LCnt_Today_inDTStr(String dateStr, String pattern) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both dates are cut to midnight by formatting and re-parsing, so the time of day does
            // not affect the count.
            Date day = fmt.parse(fmt.format(new SimpleDateFormat(pattern).parse(dateStr)));
            Date today = fmt.parse(fmt.format(new Date()));
            // Rounding absorbs days of 23 or 25 hours around daylight-saving changes.
            return (int) Math.round((today.getTime() - day.getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long GetDiffTMSec_inDTStr(String start, String end) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The result is negative when end is earlier than start, and 0 if either string is
            // null or unparsable.
            return fmt.parse(end).getTime() - fmt.parse(start).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public static String Get_Segment_inDTStr(String dateStr, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(dateStr));
        } catch (ParseException e) {
            return dateStr;
        }
    }

    public static String Converto_EnCnDTStr(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        // Chinese locales get a form like "2018年3月5日"; every other locale gets English, as in "Mar
        // 5, 2018".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            return new SimpleDateFormat("yyyy年M月d日").format(cal.getTime());
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(cal.getTime());
    }

    /**
     * 计时: 创建时记开始时间, update() 记结束时间并返回经过的毫秒
     */
    public static class VtUpMTick {
        public long startTime;
        public long endTime;

        public VtUpMTick() {
            startTime = System.currentTimeMillis();
            endTime = startTime;
        }

        /**
         * Each call measures from construction, not from the previous call.
         */
        public long update() {
            endTime = System.currentTimeMillis();
            return endTime - startTime;
        }
    }
}
