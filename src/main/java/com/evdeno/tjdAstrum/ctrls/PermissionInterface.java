/*
 * Contract for a permission request: what to ask for, its request code, and the success and
 * failure callbacks.
 */
package com.evdeno.tjdAstrum.ctrls;

public interface PermissionInterface {

    //设置需要请求的权限
    String[] getPermissions();

    //请求权限成功
    void requestPermissionsSuccess();

    //请求权限失败
    void requestPermissionsFail();


    /**
     * 设置权限请求码
     */
    int getPermissionsRequestCode();

}
