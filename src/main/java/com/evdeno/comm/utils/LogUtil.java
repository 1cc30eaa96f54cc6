/*
 * Wraps android.util.Log behind a global on/off switch and an optional tag whitelist. Every level
 * method checks allowed() first, and the longer-named methods only forward to the short ones.
 */
package com.evdeno.comm.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 日志工具: android.util.Log 的开关与标签过滤
 */
public class LogUtil {

    public static boolean enabled = true;
    private static Set<String> filters = new HashSet<String>();

    public static void setFilter(String filter) {
        // Because the set is cleared first, a null or empty filter leaves it empty, and that lets
        // every tag through again.
        filters.clear();
        addFilter(filter);
    }

    public static void addFilter(String tag) {
        if (tag != null && !tag.equals("")) {
            filters.add(tag);
        }
    }

    private static boolean allowed(String tag) {
        // An empty set means no filtering, not that every tag is blocked.
        return enabled && (filters.isEmpty() || filters.contains(tag));
    }

    public static void d(String tag, String msg) {
        if (allowed(tag)) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (allowed(tag)) Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (allowed(tag)) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (allowed(tag)) Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (allowed(tag)) Log.v(tag, msg);
    }
}
