/*
 * Holds the application context for the chart code so that colors can be resolved from resource
 * ids.
 */
package com.lh.maschart;

import android.content.Context;

/**
 * 图表库初始化: 保存应用上下文
 */
public class Charts {

    /**
     * Stays null until init runs, so Color fails if it is called before init.
     */
    static Context mContext;

    public static void init(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    //颜色资源ID转颜色值
    public static int Color(int colorResId) {
        return mContext.getResources().getColor(colorResId);
    }
}
