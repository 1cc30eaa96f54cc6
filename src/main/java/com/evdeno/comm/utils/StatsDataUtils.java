/*
 * Turns stored pedometer, sleep, heart-rate and blood-pressure records for one device into
 * fixed-length chart series. Each period view first builds a label array with labels(): seven
 * dates from Sunday, every date of the month, or twelve "yyyy-MM" months. first() and last() turn
 * that array into the query range, and key() maps each record's date onto the same label form.
 * Records are summed or averaged per label in maps, and the output has one element per label,
 * zero-filled where no data fell. The three hourly views use 24 "HH" buckets instead and return
 * null when the day has no records.
 */
package com.evdeno.comm.utils;

import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_PedoTHisDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计工具: 把数据库记录整理成按小时/星期/月/年的图表数据. dev 为设备地址, date 为 "yyyy-MM-dd"
 */
public class StatsDataUtils {

    public static int StrToInt(String s) {
        try {
            // Whole numbers parse directly. Anything else, such as "12.7", goes through StrToFloat
            // and is truncated to 12; null or unparsable text ends up as 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return (int) StrToFloat(s);
        }
    }

    public static float StrToFloat(String s) {
        try {
            // Accepts a comma as the decimal separator, so "3,5" parses as 3.5; null or unparsable
            // input gives 0.
            return Float.parseFloat(s.trim().replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String CrtValStr(String val, String def) {
        return (val == null || val.equals("")) ? def : val;
    }

    //保存当前测得的心率
    public static void SaveHeartNow(String hrtRate) {
        // One timestamp is split at the space into date and time, so the stored date, time and
        // full measurement time always agree.
        String now = TimeUtils.Get_DTStr_Now("yyyy-MM-dd HH:mm:ss");
        BaseDataList.AE_HrtDDat mData = new BaseDataList.AE_HrtDDat();
        mData.mAE_DevCode = DevicePara.getDevAddr();
        mData.mMsrTime = now;
        mData.mDate = now.split(" ")[0];
        mData.mTime = now.split(" ")[1];
        mData.mMsrType = "0";
        mData.mHrtRate = hrtRate;
        new AE_HrtDDO().saveHeart(mData);
    }

    //保存当前测得的血压
    public static void SaveBloodpressNow(String hPress, String lPress) {
        String now = TimeUtils.Get_DTStr_Now("yyyy-MM-dd HH:mm:ss");
        BaseDataList.AE_BldPrsDDat mData = new BaseDataList.AE_BldPrsDDat();
        mData.mAE_DevCode = DevicePara.getDevAddr();
        mData.mMsrTime = now;
        mData.mDate = now.split(" ")[0];
        mData.mTime = now.split(" ")[1];
        mData.mHPress = hPress;
        mData.mLPress = lPress;
        new AE_BldPrsDDO().save(mData);
    }

    //===== 日期序列 =====
    private static Calendar toCal(String date) {
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so an unreadable date yields
            // the series around today.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
        }
        return cal;
    }

    //所在星期(周日到周六)、所在月的每一天, 或所在年的每个月 "yyyy-MM"
    private static String[] labels(String date, int field) {
        Calendar cal = toCal(date);
        int n;
        if (field == Calendar.DAY_OF_WEEK) {
            // Steps back to the week's Sunday: 2018-03-07 is a Wednesday (DAY_OF_WEEK 4), so it
            // moves back 3 days to 2018-03-04.
            cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
            n = 7;
        } else if (field == Calendar.DAY_OF_MONTH) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // This is the number of days in that month, for example 28 for February 2018.
            n = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            // The year view starts at January 1 and advances by month, producing the labels
            // "2018-01" to "2018-12".
            cal.set(Calendar.DAY_OF_YEAR, 1);
            n = 12;
        }
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            out[i] = new SimpleDateFormat(field == Calendar.YEAR ? "yyyy-MM" : "yyyy-MM-dd").format(cal.getTime());
            cal.add(field == Calendar.YEAR ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static String first(String[] lb) {
        // A 7-character label is a month, so day 01 is appended to start the range on its first
        // day.
        return lb[0].length() == 7 ? lb[0] + "-01" : lb[0];
    }

    private static String last(String[] lb) {
        // Month labels are closed with day 31, the highest day any month has, so the range reaches
        // past every day of the last month.
        return lb[lb.length - 1].length() == 7 ? lb[lb.length - 1] + "-31" : lb[lb.length - 1];
    }

    //标签键: 按日为日期, 按月为 "yyyy-MM"
    private static String key(String date, String[] lb) {
        // date must start with "yyyy-MM". In month views "2018-03-15" maps to the label "2018-03";
        // in day views the full date is the key.
        return lb[0].length() == 7 ? date.substring(0, 7) : date;
    }

    private static String fmt(double v) {
        // Rounds to a whole number using DecimalFormat's default half-even rounding, so 2.5
        // becomes "2" and 3.5 becomes "4".
        return new DecimalFormat("0").format(v);
    }

    //===== 计步 =====
    //每天取当日总计(步数最大的一条)
    private static Map<String, BaseDataList.AE_PedoDDat> pedoDays(String dev, String beg, String end) {
        Map<String, BaseDataList.AE_PedoDDat> days = new HashMap<String, BaseDataList.AE_PedoDDat>();
        for (BaseDataList.AE_PedoDDat d : new AE_PedoDDO().getLists(dev, beg, end, 0)) {
            BaseDataList.AE_PedoDDat old = days.get(d.mDate);
            // Only the record with the largest step count survives for each date; when counts are
            // equal, the first record seen is kept.
            if (old == null || StrToInt(d.mStep) > StrToInt(old.mStep)) days.put(d.mDate, d);
        }
        return days;
    }

    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayHour(String dev, String date) {
        List<BaseDataList.AE_PedoTHis> list = new AE_PedoTHisDO().getLists(dev, date + " 00:00:00", date + " 23:59:59");
        if (list.isEmpty()) return null;
        BaseDataList.AE_PedoDDat[] out = new BaseDataList.AE_PedoDDat[24];
        double[][] sum = new double[24][3];
        for (BaseDataList.AE_PedoTHis h : list) {
            // Characters 11 to 13 of "yyyy-MM-dd HH:mm:ss" are the hour, so a row at "07:xx" adds
            // into bucket 7.
            int hh = StrToInt(h.mRcdTime.substring(11, 13));
            sum[hh][0] += StrToFloat(h.mStep);
            sum[hh][1] += StrToFloat(h.mDistance);
            sum[hh][2] += StrToFloat(h.mCalorie);
        }
        // All 24 hours are filled, and hours without rows show "0".
        for (int i = 0; i < 24; i++) {
            out[i] = new BaseDataList.AE_PedoDDat();
            out[i].mAE_DevCode = dev;
            out[i].mDate = date;
            out[i].mTime = String.format("%02d", i);
            out[i].mStep = fmt(sum[i][0]);
            out[i].mDistance = fmt(sum[i][1]);
            out[i].mCalorie = fmt(sum[i][2]);
        }
        return out;
    }

    private static BaseDataList.AE_PedoDDat[] stepSeries(String dev, String[] lb) {
        Map<String, double[]> sum = new HashMap<String, double[]>();
        for (BaseDataList.AE_PedoDDat d : pedoDays(dev, first(lb), last(lb)).values()) {
            // Sums are keyed by label form; a sum whose key matches no label is never copied into
            // the output.
            double[] s = sum.get(key(d.mDate, lb));
            if (s == null) sum.put(key(d.mDate, lb), s = new double[3]);
            s[0] += StrToFloat(d.mStep);
            s[1] += StrToFloat(d.mDistance);
            s[2] += StrToFloat(d.mCalorie);
        }
        BaseDataList.AE_PedoDDat[] out = new BaseDataList.AE_PedoDDat[lb.length];
        for (int i = 0; i < lb.length; i++) {
            // A label with no records takes a fresh zero array.
            double[] s = sum.containsKey(lb[i]) ? sum.get(lb[i]) : new double[3];
            out[i] = new BaseDataList.AE_PedoDDat();
            out[i].mAE_DevCode = dev;
            out[i].mDate = lb[i];
            out[i].mStep = fmt(s[0]);
            out[i].mDistance = fmt(s[1]);
            out[i].mCalorie = fmt(s[2]);
        }
        return out;
    }

    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayofWeek(String dev, String date) {
        return stepSeries(dev, labels(date, Calendar.DAY_OF_WEEK));
    }

    public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayofMonth(String dev, String date) {
        return stepSeries(dev, labels(date, Calendar.DAY_OF_MONTH));
    }

    public static BaseDataList.AE_PedoDDat[] TidyStepSt_MonthofYear(String dev, String date) {
        return stepSeries(dev, labels(date, Calendar.YEAR));
    }

    //"平均步数@@@最大步数@@@总里程(km)"
    public static String TidyStepSt_avrg_max_sum(String dev) {
        // These wide bounds take in all of the device's daily totals.
        Map<String, BaseDataList.AE_PedoDDat> days = pedoDays(dev, "0000-00-00", "9999-12-31");
        int sum = 0, max = 0;
        double dist = 0;
        for (BaseDataList.AE_PedoDDat d : days.values()) {
            int step = StrToInt(d.mStep);
            sum += step;
            max = Math.max(max, step);
            // Worked example: days with 3000 and 5000 steps and distances of 12000 and 8000 give
            // an average of 4000, a max of 5000 and a distance of (1200 + 800) / 1000, so the
            // result is "4000@@@5000@@@2.00".
            dist += StrToFloat(d.mDistance) / 10;
        }
        // Integer division truncates the average, and having no days gives 0 instead of dividing
        // by zero.
        int avrg = days.isEmpty() ? 0 : sum / days.size();
        return avrg + "@@@" + max + "@@@" + new DecimalFormat("0.00").format(dist / 1000);
    }

    //===== 睡眠 =====
    //按睡眠分段记录(0清醒 1浅睡 2深睡)统计前一日 fromTime 到 date toTime 的各段时长(小时): date 早上结束的那一夜
    public static BaseDataList.AE_SlpDDat TidySleepSt_DayHour_HdH(String dev, String date, String fromTime, String toTime) {
        // The query runs from fromTime on the day before date to toTime on date.
        String prev = TimeUtils.Get_DTStr_iToday(date, "yyyy-MM-dd", -1);
        List<BaseDataList.AE_SlpTHis> list = new AE_SlpTHisDO().getLists(dev, prev + " " + fromTime, date + " " + toTime);
        // At least two records are needed to form a single timed segment.
        if (list.size() < 2) return null;
        double[] hours = new double[3];
        // Each record's mode holds until the next record's time, so the last record only closes
        // the segment before it. Example: 23:00 light, 01:00 deep, 03:00 awake and 03:30 any mode
        // give light 2.00, deep 2.00 and awake 0.50 hours. Modes outside 0 to 2 add nothing.
        for (int i = 0; i + 1 < list.size(); i++) {
            int mode = StrToInt(list.get(i).mSlpMode);
            long ms = TimeUtils.GetDiffTMSec_inDTStr(list.get(i).mRcdTime, list.get(i + 1).mRcdTime);
            if (mode >= 0 && mode < 3) hours[mode] += ms / 3600000.0;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        BaseDataList.AE_SlpDDat out = new BaseDataList.AE_SlpDDat();
        out.mAE_DevCode = dev;
        out.mDate = date;
        out.mStartTime = list.get(0).mRcdTime;
        out.mEndTime = list.get(list.size() - 1).mRcdTime;
        out.mSoberTimLen = df.format(hours[0]);
        out.mLightTimLen = df.format(hours[1]);
        out.mDeepTimLen = df.format(hours[2]);
        // The total is stored in seconds, not hours: the example's 4.5 hours becomes "16200".
        out.mAllTimLen = fmt((hours[0] + hours[1] + hours[2]) * 3600);
        return out;
    }

    public static BaseDataList.AE_SlpDDat TidySleepSt_DayHour(String dev, String date) {
        // The default window runs from 22:00 on the day before date to 10:00 on date.
        return TidySleepSt_DayHour_HdH(dev, date, "22:00:00", "10:00:00");
    }

    private static BaseDataList.AE_SlpDDat[] sleepSeries(String dev, String[] lb) {
        Map<String, Double> sum = new HashMap<String, Double>();
        for (BaseDataList.AE_SlpDDat d : new AE_SlpDDO().getLists(dev, first(lb), last(lb), 0)) {
            String k = key(d.mDate, lb);
            // Each day's mAllTimLen is added to its label, so a month label holds the sum of its
            // days.
            sum.put(k, (sum.containsKey(k) ? sum.get(k) : 0) + StrToFloat(d.mAllTimLen));
        }
        BaseDataList.AE_SlpDDat[] out = new BaseDataList.AE_SlpDDat[lb.length];
        for (int i = 0; i < lb.length; i++) {
            out[i] = new BaseDataList.AE_SlpDDat();
            out[i].mAE_DevCode = dev;
            out[i].mDate = lb[i];
            out[i].mAllTimLen = fmt(sum.containsKey(lb[i]) ? sum.get(lb[i]) : 0);
        }
        return out;
    }

    public static BaseDataList.AE_SlpDDat[] TidySleepSt_DayofWeek(String dev, String date) {
        return sleepSeries(dev, labels(date, Calendar.DAY_OF_WEEK));
    }

    public static BaseDataList.AE_SlpDDat[] TidySleepSt_DayofMonth(String dev, String date) {
        return sleepSeries(dev, labels(date, Calendar.DAY_OF_MONTH));
    }

    public static BaseDataList.AE_SlpDDat[] TidySleepSt_MonthofYear(String dev, String date) {
        return sleepSeries(dev, labels(date, Calendar.YEAR));
    }

    //===== 心率、血压: 每格取平均值 =====
    private static double[][] average(Map<String, double[]> sum, String[] lb) {
        // Cells with no readings stay at 0.
        double[][] out = new double[lb.length][2];
        for (int i = 0; i < lb.length; i++) {
            double[] s = sum.get(lb[i]);
            if (s != null) {
                // s[2] is the reading count, so readings of 70, 75 and 80 average 225 / 3 = 75,
                // rounded to the nearest whole number.
                out[i][0] = Math.round(s[0] / s[2]);
                out[i][1] = Math.round(s[1] / s[2]);
            }
        }
        return out;
    }

    private static void add(Map<String, double[]> sum, String k, String v0, String v1) {
        double[] s = sum.get(k);
        if (s == null) sum.put(k, s = new double[3]);
        s[0] += StrToFloat(v0);
        s[1] += StrToFloat(v1);
        // Each record is counted once, even when its values fail to parse and add 0.
        s[2]++;
    }

    private static String[] hours() {
        String[] lb = new String[24];
        // The labels "00" to "23" match the two-digit hour cut from measurement times.
        for (int i = 0; i < 24; i++) lb[i] = String.format("%02d", i);
        return lb;
    }

    private static BaseDataList.AE_HrtDDat[] heartSeries(String dev, String[] lb, List<BaseDataList.AE_HrtDDat> list, boolean byHour) {
        if (byHour && list.isEmpty()) return null;
        Map<String, double[]> sum = new HashMap<String, double[]>();
        for (BaseDataList.AE_HrtDDat d : list) {
            // A heart record has one value, so the second slot is fed "0" and its average is not
            // used below.
            add(sum, byHour ? d.mMsrTime.substring(11, 13) : key(d.mDate, lb), d.mHrtRate, "0");
        }
        double[][] avg = average(sum, lb);
        BaseDataList.AE_HrtDDat[] out = new BaseDataList.AE_HrtDDat[lb.length];
        for (int i = 0; i < lb.length; i++) {
            out[i] = new BaseDataList.AE_HrtDDat();
            out[i].mAE_DevCode = dev;
            // Hourly series fill mTime and period series fill mDate, never both.
            if (byHour) out[i].mTime = lb[i];
            else out[i].mDate = lb[i];
            out[i].mHrtRate = fmt(avg[i][0]);
        }
        return out;
    }

    public static BaseDataList.AE_HrtDDat[] TidyHeart_DayHour(String dev, String date) {
        return heartSeries(dev, hours(), new AE_HrtDDO().getLists(dev, date + " 00:00:00", date + " 23:59:59"), true);
    }

    private static BaseDataList.AE_HrtDDat[] heartDays(String dev, String[] lb) {
        return heartSeries(dev, lb, new AE_HrtDDO().getLists(dev, first(lb), last(lb), 0), false);
    }

    public static BaseDataList.AE_HrtDDat[] TidyHeart_DayofWeek(String dev, String date) {
        return heartDays(dev, labels(date, Calendar.DAY_OF_WEEK));
    }

    public static BaseDataList.AE_HrtDDat[] TidyHeart_DayofMonth(String dev, String date) {
        return heartDays(dev, labels(date, Calendar.DAY_OF_MONTH));
    }

    public static BaseDataList.AE_HrtDDat[] TidyHeart_MonthofYear(String dev, String date) {
        return heartDays(dev, labels(date, Calendar.YEAR));
    }

    private static BaseDataList.AE_BldPrsDDat[] bldPrsSeries(String dev, String[] lb, List<BaseDataList.AE_BldPrsDDat> list, boolean byHour) {
        if (byHour && list.isEmpty()) return null;
        Map<String, double[]> sum = new HashMap<String, double[]>();
        for (BaseDataList.AE_BldPrsDDat d : list) {
            // High and low pressure are summed separately but share one count, so both are
            // averaged over the same readings.
            add(sum, byHour ? d.mMsrTime.substring(11, 13) : key(d.mDate, lb), d.mHPress, d.mLPress);
        }
        double[][] avg = average(sum, lb);
        BaseDataList.AE_BldPrsDDat[] out = new BaseDataList.AE_BldPrsDDat[lb.length];
        for (int i = 0; i < lb.length; i++) {
            out[i] = new BaseDataList.AE_BldPrsDDat();
            out[i].mAE_DevCode = dev;
            if (byHour) out[i].mTime = lb[i];
            else out[i].mDate = lb[i];
            out[i].mHPress = fmt(avg[i][0]);
            out[i].mLPress = fmt(avg[i][1]);
        }
        return out;
    }

    public static BaseDataList.AE_BldPrsDDat[] TidyBldPrs_DayHour(String dev, String date) {
        return bldPrsSeries(dev, hours(), new AE_BldPrsDDO().getLists(dev, date + " 00:00:00", date + " 23:59:59"), true);
    }

    private static BaseDataList.AE_BldPrsDDat[] bldPrsDays(String dev, String[] lb) {
        return bldPrsSeries(dev, lb, new AE_BldPrsDDO().getLists(dev, first(lb), last(lb), 0), false);
    }

    public static BaseDataList.AE_BldPrsDDat[] TidyBldPrs_DayofWeek(String dev, String date) {
        return bldPrsDays(dev, labels(date, Calendar.DAY_OF_WEEK));
    }

    public static BaseDataList.AE_BldPrsDDat[] TidyBldPrs_DayofMonth(String dev, String date) {
        return bldPrsDays(dev, labels(date, Calendar.DAY_OF_MONTH));
    }

    public static BaseDataList.AE_BldPrsDDat[] TidyBldPrs_MonthofYear(String dev, String date) {
        return bldPrsDays(dev, labels(date, Calendar.YEAR));
    }
}
