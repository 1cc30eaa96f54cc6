package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3, served only by JitPack): the device's SDK level.
 */
public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
