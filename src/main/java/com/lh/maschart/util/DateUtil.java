/*
 * Pads a date and compares it as text with today's date or month. Equal-length padded texts order
 * like dates, so "2024-3-5" becomes "2024-03-05" before the comparison, and today and the current
 * month count as usable.
 */
package com.lh.maschart.util;

import com.evdeno.comm.utils.TimeUtils;

/**
 * 日期是否可用: 今天之后的日、本月之后的月不可用
 */
public class DateUtil {

    //"yyyy-M-d" 或 "yyyy-MM-dd"
    public static boolean isDayUsable(String date) {
        return TimeUtils.DateFmt_1to01(date).compareTo(TimeUtils.Get_DTStr_Now("yyyy-MM-dd")) <= 0;
    }

    //"yyyy-M" 或 "yyyy-MM"
    public static boolean isMonthUsable(String month) {
        return TimeUtils.DateFmt_1to01(month).compareTo(TimeUtils.Get_DTStr_Now("yyyy-MM")) <= 0;
    }
}
