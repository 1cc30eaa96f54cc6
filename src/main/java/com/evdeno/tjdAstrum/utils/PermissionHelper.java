/*
 * Requests a set of permissions through a PermissionInterface, which supplies the permissions and
 * the request code and receives the outcome. The activity calls requestPermissions, then forwards
 * its onRequestPermissionsResult to requestPermissionsResult. Below Android 6.0 no request is
 * made, so neither outcome callback is invoked.
 */
package com.evdeno.tjdAstrum.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.evdeno.tjdAstrum.ctrls.PermissionInterface;

/**
 * 运行时权限申请: 向系统申请界面给出的权限, 结果按请求码交回界面.
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Android 6.0 起总是申请(已授予的也由系统直接回调), 界面的初始化在回调里做; 6.0 以下安装时已授予, 不申请.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity, mPermissionInterface.getPermissions(),
                    mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * 本助手的请求码返回 true(不论各项是否授予), 并告诉界面成功或失败; 其它请求码返回 false.
     * 表中的悬浮窗与通知监听权限运行时不能授予, 所以不能以"全部授予"作为处理的条件.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are left for the caller to route.
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        boolean allGranted = true;
        // An empty results array, as delivered when a request is interrupted, leaves allGranted
        // true and reports success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
