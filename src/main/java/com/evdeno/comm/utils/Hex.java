/*
 * Converts between bytes and the protocol's hex text, which uses two uppercase digits per byte and
 * no separators. It also offers small byte helpers: packing eight on/off flags into one byte and
 * back, an 8-bit additive checksum, big-endian int assembly and subsequence search. The string
 * helpers route through Bytes2HexStr_f, so every hex string produced here has the same format.
 */
package com.evdeno.comm.utils;

import java.nio.charset.Charset;

/**
 * 协议字节工具: 十六进制文本(每字节两个大写字符, 无分隔)与字节之间的转换
 */
public class Hex {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String Bytes2HexStr_f(byte[] b) {
        if (b == null) return "";
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte v : b) {
            // The shift keeps the sign bits, so the mask is needed for negative bytes: -1 (0xFF)
            // gives index 15 twice and produces "FF".
            sb.append(DIGITS[(v >> 4) & 0x0F]).append(DIGITS[v & 0x0F]);
        }
        return sb.toString();
    }

    public static String bytesToHexStr(byte[] b) {
        return Bytes2HexStr_f(b);
    }

    //非十六进制字符按0处理, 不抛异常
    public static byte[] HexChars2Bytes(char[] c) {
        // An odd trailing character has no partner and is dropped, so "ABC" yields the single byte
        // 0xAB.
        byte[] out = new byte[c.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(c[2 * i], 16);
            int lo = Character.digit(c[2 * i + 1], 16);
            out[i] = (byte) (((hi < 0 ? 0 : hi) << 4) | (lo < 0 ? 0 : lo));
        }
        return out;
    }

    public static byte[] hexStrToBytes(String s) {
        return HexChars2Bytes(s.toCharArray());
    }

    public static byte[] hexStrs2Bytes(String[] s) {
        byte[] out = new byte[s.length];
        for (int i = 0; i < s.length; i++) {
            out[i] = (byte) Integer.parseInt(s[i], 16);
        }
        return out;
    }

    public static String GetOneValueHexStr(byte b) {
        return Bytes2HexStr_f(new byte[]{b});
    }

    public static String GetOneValueHexStr(byte[] b) {
        return Bytes2HexStr_f(b);
    }

    //8个开关(0/1)合成一个字节, 下标i对应第i位
    public static byte[] SetByte8G(byte[] bits) {
        int v = 0;
        for (int i = 0; i < 8 && i < bits.length; i++) {
            // Example: {1,0,1} sets bits 0 and 2, giving 0x05; entries past index 7 are ignored.
            if (bits[i] != 0) v |= 1 << i;
        }
        return new byte[]{(byte) v};
    }

    public static byte[] GetByte8BitG(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((b >> i) & 0x01);
        }
        return bits;
    }

    public static byte checkSum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Signed bytes are added and the cast keeps only the low 8 bits, so the result is the
            // sum modulo 256: 0x80 plus 0x90 is -128 + -112 = -240, which casts to 0x10.
            sum += data[i];
        }
        return (byte) sum;
    }

    public static int bytes2Int(byte b0, byte b1, byte b2, byte b3) {
        // b0 is the most significant byte, and masking each byte stops sign extension from filling
        // the higher bits.
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int hexStr2Int(String s) {
        return Integer.parseInt(s, 16);
    }

    public static String formatHexStr(String s) {
        return s.trim().replace(" ", "").replace("0x", "").replace("0X", "");
    }

    public static int indexOf(byte[] src, byte[] target) {
        if (src == null || target == null) return -1;
        for (int i = 0; i + target.length <= src.length; i++) {
            int j = 0;
            while (j < target.length && src[i + j] == target[j]) j++;
            if (j == target.length) return i;
        }
        return -1;
    }

    public static String SUcs2toHexStrUTF8(String s) {
        return Bytes2HexStr_f(s.getBytes(Charset.forName("UTF-8")));
    }
}
