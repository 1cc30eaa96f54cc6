/*
 * Reads the country part of the current configuration's locale and returns an empty string instead
 * of null.
 */
package com.evdeno.comm.utils;

import android.content.Context;

/**
 * 资源与地区工具
 */
public class IRes {

    //当前语言环境的国家代码, 如 "CN"
    public static String get_LocalCountryStr(Context ctx) {
        String country = ctx.getResources().getConfiguration().locale.getCountry();
        return country == null ? "" : country;
    }
}
