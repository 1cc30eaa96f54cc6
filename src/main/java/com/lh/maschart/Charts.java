package com.lh.maschart;

import android.content.Context;

/**
 * 图表库初始化: 保存应用上下文
 */
public class Charts {

    static Context mContext;

    public static void init(Context ctx) {
        mContext = ctx.getApplicationContext();
    }
}
