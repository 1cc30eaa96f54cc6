/*
 * Reduces a date or date-time text to its date part, trimmed, and pads month and day to two digits
 * through TimeUtils.
 */
package com.garveVan.tjdmain.utils;

import com.evdeno.comm.utils.TimeUtils;

/**
 * 日期格式工具
 */
public class L4DateUtils {

    //"yyyy-M-d" -> "yyyy-MM-dd"; 只取日期部分
    public static String getDate_1to01(String date) {
        return TimeUtils.DateFmt_1to01(date.trim().split(" ")[0]);
    }
}
