/*
 * Holds the three setting values as plain ints, one per byte.
 */
package com.garveVan.tjdmain.contrs;

/**
 * 手环语言/时间格式/单位设置(02@01 的三个字节)
 */
public class TimeUnitSet {

    public static class TimeUnitSetData {
        public int Sett1;
        public int Sett2;
        public int Sett3;
    }
}
