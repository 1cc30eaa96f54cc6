package com.mtk.main;

import android.content.Context;

/**
 * Stand-in for the MediaTek companion app's MTKContext (a device SDK no registry serves): holds
 * the application context.
 */
public class MTKContext {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context;
    }
}
