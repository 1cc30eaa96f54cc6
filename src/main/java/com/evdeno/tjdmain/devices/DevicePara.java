/*
 * Static access to the connected device's data. Address, name and code are stored through
 * ICC_APPData under DevPara_ keys, with null stored as an empty string. The getAddress/getDevAddr
 * pairs and getDevName are aliases of the address and name methods. The fields filled from the
 * LINK reply have only setters here and live in static fields for the life of the process.
 */
package com.evdeno.tjdmain.devices;

import com.evdeno.tjdmain.icentre.ICC_APPData;

/**
 * 已连接设备的资料: 地址、名称、编码保存在配置里, LINK 应答解出的设备信息保存在内存里
 */
public class DevicePara {

    /**
     * These start as empty strings and are lost when the process ends; nothing here stores them.
     */
    private static String mSyncState = "", mDevType = "", mAppCode = "", mHwVer = "", mDevState = "",
            mSnNum = "", mUiVer = "", mFwVer = "", mExtInfo = "";

    private static String get(String key) {
        return ICC_APPData.GetInstance().getStringData(key);
    }

    private static void set(String key, String value) {
        ICC_APPData.GetInstance().setStringData(key, value == null ? "" : value);
    }

    public static String getAddr() {
        return get("DevPara_Addr");
    }

    public static void setAddr(String addr) {
        set("DevPara_Addr", addr);
    }

    public static String getAddress() {
        return getAddr();
    }

    /**
     * All address aliases read and write the same DevPara_Addr key, so a change made through any
     * of them is seen by all.
     */
    public static void setAddress(String addr) {
        setAddr(addr);
    }

    public static String getDevAddr() {
        return getAddr();
    }

    public static void setDevAddr(String addr) {
        setAddr(addr);
    }

    public static String getName() {
        return get("DevPara_Name");
    }

    public static void setName(String name) {
        set("DevPara_Name", name);
    }

    public static String getDevName() {
        return getName();
    }

    public static String getCode() {
        return get("DevPara_Code");
    }

    public static void setCode(String code) {
        set("DevPara_Code", code);
    }

    //运动轨迹用设备地址作编码, 与页面按地址查询一致
    public static String getDevCode() {
        // Returns the address, not DevPara_Code, so setCode does not change this value.
        return getAddr();
    }

    public static void setSyncState(String v) {
        mSyncState = v;
    }

    public static void setDevType(String v) {
        mDevType = v;
    }

    public static void setAppCode(String v) {
        mAppCode = v;
    }

    public static void setHwVer(String v) {
        mHwVer = v;
    }

    public static void setDevState(String v) {
        mDevState = v;
    }

    public static void setSnNum(String v) {
        mSnNum = v;
    }

    public static void setUiVer(String v) {
        mUiVer = v;
    }

    public static void setFwVer(String v) {
        mFwVer = v;
    }

    public static void setExtInfo(String v) {
        mExtInfo = v;
    }
}
