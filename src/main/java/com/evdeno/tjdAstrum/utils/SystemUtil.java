package com.evdeno.tjdAstrum.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 手机型号, 如 "MI MAX 2"
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
