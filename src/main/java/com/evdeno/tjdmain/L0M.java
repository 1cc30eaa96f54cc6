/*
 * Static switches that pass the logging on/off flag and tag filters straight through to the shared
 * LogUtil settings.
 */
package com.evdeno.tjdmain;

import com.evdeno.comm.utils.LogUtil;

public class L0M {

    public static void LLog_ENABLE(boolean para) {
        LogUtil.enabled = para;
    }

    public static void LLog_SetFilter(String para) {
        LogUtil.setFilter(para);
    }

    public static void LLog_AddFilter(String para) {
        LogUtil.addFilter(para);
    }
}
