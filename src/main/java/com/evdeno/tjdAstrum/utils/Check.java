/*
 * Static helpers for the register and login pages: an MD5 digest for passwords, plus phone and
 * password checks that can show a toast explaining why input was rejected.
 */
package com.evdeno.tjdAstrum.utils;

import android.content.Context;

import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.tjdAstrum.R;

import java.security.MessageDigest;

/**
 * 注册/登录输入校验与密码摘要
 */
public class Check {

    // 密码的MD5(小写十六进制, 32位), 发给服务器的是它而不是明文
    public static String getMD5(String str) {
        try {
            // Digests the UTF-8 bytes and writes each of the 16 bytes as two lowercase hex digits,
            // giving 32 characters; any exception, including a null input, returns an empty
            // string.
            byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 手机号: 1开头的11位数字; 不合法时提示
    public static boolean isLegalPhoneToast(Context context, String phone) {
        // matches needs the whole string: a 1, then one digit from 3 to 9, then nine more digits;
        // null also fails and shows the toast.
        if (phone != null && phone.matches("1[3-9]\\d{9}")) {
            return true;
        }
        Vw_Toast.makeText(context.getResources().getString(R.string.strId_correct_phone)).show();
        return false;
    }

    // 密码: 6-16位字母或数字; flag为true时提示原因
    public static boolean isValidatePwd(Context context, String pwd, boolean flag) {
        int msg;
        if (pwd == null || pwd.isEmpty()) {
            msg = R.string.strId_no_pwd;
        } else if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
            msg = R.string.strId_correct_pwd;
        } else {
            return true;
        }
        if (flag) {
            Vw_Toast.makeText(context.getResources().getString(msg)).show();
        }
        return false;
    }
}
