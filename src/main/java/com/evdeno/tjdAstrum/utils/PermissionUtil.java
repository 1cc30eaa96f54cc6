/*
 * Static permission checks and requests for call features, location and overlays. The request
 * methods return false after starting a system request, so whether it was granted is only known
 * when the activity's permission result arrives with REQUEST_CALL or REQUEST_LOCATION. getAppOps
 * uses the public overlay check on Android 6.0 and later, and a reflective app-op query on older
 * versions.
 */
package com.evdeno.tjdAstrum.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * 权限检查
 */
public class PermissionUtil {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    // 与 MainActivity 的 0(转给子页)和 10000(权限助手)不同
    private static final int REQUEST_CALL = 10001;
    private static final int REQUEST_LOCATION = 10002;

    private static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * MTK 推送来电与通话记录所需的电话、通话记录、联系人权限; 缺哪项就申请
     */
    public static boolean checkPermissions(Activity activity) {
        // At the first missing permission all three are requested together, and the method returns
        // at once without checking the rest.
        for (String permission : CALL_PERMISSIONS) {
            if (!granted(activity, permission)) {
                ActivityCompat.requestPermissions(activity, CALL_PERMISSIONS, REQUEST_CALL);
                return false;
            }
        }
        return true;
    }

    /**
     * 能否读通话记录(MTK 初始化的条件)
     */
    public static boolean checkCallRecords(Activity activity) {
        return granted(activity, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * 已有定位权限返回 true; 否则申请并返回 false
     */
    public static boolean requestLocationPermission(Activity activity) {
        if (granted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        return false;
    }

    /**
     * 是否允许显示悬浮窗(找手机提醒框需要)
     */
    public static boolean getAppOps(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, getCallingUid returns this app's own uid, so the op
            // is checked for this app.
            int mode = (Integer) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure of the reflective call counts as allowed.
            return true;
        }
    }
}
