/*
 * Plain holder for one temperature row, filled by TemptDaoImpl from the Mac, Date, DateTime and
 * TemptData columns; its getters and setters only copy the fields.
 */
package com.garveVan.tjdmain.db.enity;

/**
 * 体温记录: 温度值为 0.1℃ 的整数文本, 如 "365" 即 36.5℃
 */
public class TemptData {

    private String mMac;
    /**
     * Day text that getTemptDataList matches when it selects one day's readings.
     */
    private String mDate;
    /**
     * Full timestamp text; together with mMac it identifies the stored row.
     */
    private String mDateTime;
    private String mTemptData;

    public String getmMac() {
        return mMac;
    }

    public void setmMac(String mMac) {
        this.mMac = mMac;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmDateTime() {
        return mDateTime;
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getmTemptData() {
        return mTemptData;
    }

    public void setmTemptData(String mTemptData) {
        this.mTemptData = mTemptData;
    }
}
