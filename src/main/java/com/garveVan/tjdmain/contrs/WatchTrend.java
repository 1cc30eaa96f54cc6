/*
 * Builds chart series for the watch trend page for one device and date: steps with distance and
 * calories, sleep, heart rate and blood pressure. GetTrendData picks a day (24 buckets), week (7),
 * month (31) or year (12) view, pulls bucketed rows from StatsDataUtils, and fills parallel label
 * and value lists in a TrendPageData. Step-family values take two passes: the first picks one unit
 * for the whole series, and the second scales each bucket, mostly to tenths, so one decimal
 * survives as an int. A missing series becomes zero placeholders, and each maximum is raised to at
 * least 10.
 */
package com.garveVan.tjdmain.contrs;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;

/*
 * 手表走势图数据处理类
 * */

public class WatchTrend {
    private static final String TAG = "Health_Trend";
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    /**
     * Created eagerly; GetTrendData is static and does not use it.
     */
    private static WatchTrend intance = new WatchTrend();

    private WatchTrend() {
    }

    public static WatchTrend getIntance() {
        return intance;
    }

    /**
     * Each x-list pairs index by index with its Y-list; the unit texts are set only when step data
     * exists and stay null otherwise.
     */
    public static class TrendPageData {
        public String stepUnit;
        public String calopieUnit;
        public String mileageUnit;
        public ArrayList<String> xData_step = new ArrayList<>();
        public ArrayList<Integer> YValue_step = new ArrayList<>();
        public ArrayList<Integer> YValue_Distance = new ArrayList<>();
        public ArrayList<Integer> YValue_energy = new ArrayList<>();
        public int YValue_step_unit_flg;//0: 步，1：k步
        /**
         * The first pass sets only 0 or 1; the value 2 is set later, when an imperial user keeps
         * the small distance unit.
         */
        public int YValue_Distance_unit_flg;//0: m，1：km，2：ft
        public int YValue_energy_unit_flg;//0KCall,1：KKCall

        /**
         * Sleep stage lengths for the day view, multiplied by 10; sum adds their truncated integer
         * parts.
         */
        public float Sober = 0;
        public float Light = 0;
        public float Deep = 0;
        public int sum = 0;
        public ArrayList<String> xData_sleep = new ArrayList<>();
        public ArrayList<Integer> YValue_sleep = new ArrayList<>();

        public ArrayList<String> xData_heart = new ArrayList<>();
        public ArrayList<Integer> YValue_heart = new ArrayList<>();

        public ArrayList<String> xData_bloodpress = new ArrayList<>();
        public ArrayList<Integer> YValue_bloodpress = new ArrayList<>();

        /**
         * The largest value per series in chart units; raised to 10 at the end when no positive
         * value was seen.
         */
        public int maxSetp = 0;
        public int maxDistance = 0;
        public int maxenergy = 0;
        public int maxSleep = 0;
        public int maxHeart = 0;
        public int maxbloodpress = 0;
    }

    /*
     * 初始化手表走势图或者选择图标时数据
     * mac :手表地址
     * time ：日期
     * chartTypeFlag：图表类型  0：日走势，1：周走势，2：月走势，3：年走势
     * */
    public static TrendPageData GetTrendData(String mac, String timeStr, int chartTypeFlag) {
        // A chartTypeFlag outside 0 to 3 leaves every source null and count 0, so the step, heart
        // and pressure lists stay empty while sleep gets its default stages.
        TrendPageData rstDat = new TrendPageData();
        String dateStr1_01 = TimeUtils.DateFmt_1to01(timeStr);
        // Side effect only: the shared device info is replaced, and this method does not read it
        // again.
        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mac);
        //需要呈现的走势图表类型
        BaseDataList.AE_PedoDDat[] tmpList_step = null;
        BaseDataList.AE_SlpDDat[] tmpList_sleep = null;
        BaseDataList.AE_SlpDDat sleep = null;
        BaseDataList.AE_HrtDDat[] tmpList_heart = null;
        BaseDataList.AE_BldPrsDDat[] tmpList_bldPrs = null;
        //填充数据
        if (chartTypeFlag == 0) {
            // The day view looks sleep up under timeStr shifted with offset -1 in yyyy-M-d form,
            // and gets one summary instead of buckets.
            String sleepFmtTime = TimeUtils.Get_DTStr_iToday(timeStr, "yyyy-M-d", -1);
            String sleepDayStr = TimeUtils.DateFmt_1to01(sleepFmtTime);
            tmpList_step = StatsDataUtils.TidyStepSt_DayHour(mac, dateStr1_01);
            sleep = StatsDataUtils.TidySleepSt_DayHour(mac,sleepDayStr);
            tmpList_heart = StatsDataUtils.TidyHeart_DayHour(mac, dateStr1_01);
            tmpList_bldPrs = StatsDataUtils.TidyBldPrs_DayHour(mac, dateStr1_01);
        } else if (chartTypeFlag == 1) {
            tmpList_step = StatsDataUtils.TidyStepSt_DayofWeek(mac, dateStr1_01);
            tmpList_sleep = StatsDataUtils.TidySleepSt_DayofWeek(mac, dateStr1_01);
            tmpList_heart = StatsDataUtils.TidyHeart_DayofWeek(mac, dateStr1_01);
            tmpList_bldPrs = StatsDataUtils.TidyBldPrs_DayofWeek(mac, dateStr1_01);
        } else if (chartTypeFlag == 2) {
            tmpList_step = StatsDataUtils.TidyStepSt_DayofMonth(mac, dateStr1_01);
            tmpList_sleep = StatsDataUtils.TidySleepSt_DayofMonth(mac, dateStr1_01);
            tmpList_heart = StatsDataUtils.TidyHeart_DayofMonth(mac, dateStr1_01);
            tmpList_bldPrs = StatsDataUtils.TidyBldPrs_DayofMonth(mac, dateStr1_01);
        } else if (chartTypeFlag == 3) {
            tmpList_step = StatsDataUtils.TidyStepSt_MonthofYear(mac, dateStr1_01);
            tmpList_sleep = StatsDataUtils.TidySleepSt_MonthofYear(mac, dateStr1_01);
            tmpList_heart = StatsDataUtils.TidyHeart_MonthofYear(mac, dateStr1_01);
            tmpList_bldPrs = StatsDataUtils.TidyBldPrs_MonthofYear(mac, dateStr1_01);
        }

        // Used only as the number of zero placeholders when a source returns nothing.
        int count = 0;
        if (chartTypeFlag == 0) {
            count = 24;
        } else if (chartTypeFlag == 1) {
            count = 7;
        } else if (chartTypeFlag == 2) {
            count = 31;
        } else if (chartTypeFlag == 3) {
            count = 12;
        }

        //步数走势初始化
        rstDat.YValue_step_unit_flg = 0;
        rstDat.YValue_Distance_unit_flg = 0;
        rstDat.YValue_energy_unit_flg = 0;

        //判断数值是否超出范围，超出则切换为更大的单位
        if (tmpList_step != null && tmpList_step.length > 0) {

            for (int i = 0; i < tmpList_step.length; i++) {
                int i_step = StatsDataUtils.StrToInt(tmpList_step[i].mStep);
                int i_Distance = StatsDataUtils.StrToInt(tmpList_step[i].mDistance);
                int i_energy = StatsDataUtils.StrToInt(tmpList_step[i].mCalorie);
                // Over 100000 steps in any bucket switches the series to K steps.
                if (i_step > 100000) {
                    rstDat.YValue_step_unit_flg = 1;
                }
                // Remote type 1 day data uses other raw scales: distance is compared directly and
                // energy after dividing by 1000.
                if (DevBt_Mgr.getMe().GetRemoteType() == 1 && chartTypeFlag == 0) {
                    if (i_Distance > 1000) {
                        rstDat.YValue_Distance_unit_flg = 1;
                    }
                    // Because of integer division, the large unit applies only from a raw value of
                    // 1,001,000.
                    if (i_energy / 1000 > 1000) {
                        rstDat.YValue_energy_unit_flg = 1;
                    }
                } else {
                    // Raw values here are divided by 10 first, so 10010 gives 1001 and switches
                    // the unit, while 10009 gives 1000 and does not.
                    if (i_Distance / 10 > 1000) {
                        rstDat.YValue_Distance_unit_flg = 1;
                    }
                    if (i_energy / 10 > 1000) {
                        rstDat.YValue_energy_unit_flg = 1;
                    }
                }

            }
        }

        if (tmpList_step != null && tmpList_step.length > 0) {
            for (int i = 0; i < tmpList_step.length; i++) {
                if (chartTypeFlag == 0) {
                    rstDat.xData_step.add(StatsDataUtils.CrtValStr(tmpList_step[i].mTime, ""));
                } else {
                    rstDat.xData_step.add(StatsDataUtils.CrtValStr(tmpList_step[i].mDate, ""));
                }
                //步数显示
                int i_step = StatsDataUtils.StrToInt(tmpList_step[i].mStep);
                int i_Distance = StatsDataUtils.StrToInt(tmpList_step[i].mDistance);
                int i_energy = StatsDataUtils.StrToInt(tmpList_step[i].mCalorie);

                // Read again for every bucket; "IN LB" selects miles and feet.
                String b_unit= ICC_APPData.GetInstance().getStringData("myInfo_unit");

                if (rstDat.YValue_step_unit_flg == 1) {
                    // Large-unit steps are tenths of thousands, so 123456 becomes 1234, read as
                    // 123.4 K steps; small-unit steps stay unscaled.
                    i_step = i_step*10/1000;
                    rstDat.stepUnit = "(KStep)";
                } else {
                    rstDat.stepUnit = "(Step)";
                }
                rstDat.YValue_step.add(i_step);
                if (i_step > rstDat.maxSetp) {
                    rstDat.maxSetp = i_step;
                }

                if (DevBt_Mgr.getMe().GetRemoteType() == 1 && chartTypeFlag == 0) {
                    double float_Distance = i_Distance;
                    if (rstDat.YValue_Distance_unit_flg == 1) {
                        if (b_unit.equals("IN LB")) {
                            rstDat.mileageUnit = "(Mile)";
                            // Tenths of miles: 5000 is divided by 1000, multiplied by 0.6213712
                            // and then by 10, giving 31.
                            i_Distance = (int) Math.round(float_Distance / 1000 * 0.6213712 * 10);
                        } else {
                            //里程显示
                            i_Distance = (int) Math.round(float_Distance / 1000 * 10);
                            rstDat.mileageUnit = "(KM)";
                        }
                    } else {
                        if (b_unit.equals("IN LB")) {
                            rstDat.mileageUnit = "(FT)";
                            // Tenths of feet: 500 becomes 16404, and flag 2 marks feet.
                            i_Distance = (int) Math.round(float_Distance * 3.2808399 * 10);
                            rstDat.YValue_Distance_unit_flg = 2;
                        } else {
                            // The small metric distance is left unscaled, not in tenths.
                            rstDat.mileageUnit = "(M)";
                        }
                    }
                    rstDat.YValue_Distance.add(i_Distance);
                    if (i_Distance > rstDat.maxDistance) {
                        rstDat.maxDistance = i_Distance;
                    }
                    //卡路里显示
                    double double_energy = i_energy / 1000.0;
                    if (rstDat.YValue_energy_unit_flg == 1) {
                        double_energy = double_energy / 1000 * 10;
                        i_energy = (int) Math.round(double_energy);
                        rstDat.calopieUnit = "(KKCal)";
                    } else {
                        i_energy = (int) Math.round(double_energy * 10);
                        rstDat.calopieUnit = "(KCal)";
                    }
                    rstDat.YValue_energy.add(i_energy);
                    if (i_energy > rstDat.maxenergy) {
                        rstDat.maxenergy = i_energy;
                    }
                } else {
                    //里程显示
                    double float_Distance = i_Distance / 10.0;
                    i_Distance /= 10;
                    if (rstDat.YValue_Distance_unit_flg == 1) {
                        if (b_unit.equals("IN LB")) {
                            rstDat.mileageUnit = "(Mile)";
                            // 1234.5 becomes 1.2345, multiplied by 0.6213712 and by 10, which
                            // rounds to 8 tenths of a mile.
                            i_Distance = (int) Math.round(float_Distance / 1000 * 0.6213712 * 10);
                        } else {
                            // 1234.5 becomes 12 tenths of a km.
                            i_Distance = (int) Math.round(float_Distance / 1000 * 10);
                            rstDat.mileageUnit = "(KM)";
                        }
                    } else {
                        if (b_unit.equals("IN LB")) {
                            rstDat.mileageUnit = "(FT)";
                            i_Distance = (int) Math.round(float_Distance * 3.2808399 * 10);
                            rstDat.YValue_Distance_unit_flg = 2;
                        } else {
                            rstDat.mileageUnit = "(M)";
                        }
                    }
                    rstDat.YValue_Distance.add(i_Distance);
                    if (i_Distance > rstDat.maxDistance) {
                        rstDat.maxDistance = i_Distance;
                    }
                    //卡路里显示
                    double double_energy = i_energy / 10.0;
                    if (rstDat.YValue_energy_unit_flg == 1) {
                        double_energy = double_energy / 1000 * 10;
                        i_energy = (int) Math.round(double_energy);
                        rstDat.calopieUnit = "(KKCal)";
                    } else {
                        i_energy = (int) Math.round(double_energy * 10);
                        rstDat.calopieUnit = "(KCal)";
                    }
                    rstDat.YValue_energy.add(i_energy);
                    if (i_energy > rstDat.maxenergy) {
                        rstDat.maxenergy = i_energy;
                    }
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                rstDat.xData_step.add("");
                rstDat.YValue_step.add(0);
                rstDat.YValue_Distance.add(0);
                rstDat.YValue_energy.add(0);
            }
        }


        if (chartTypeFlag == 0) {
            if (sleep != null) {
                // Commas become dots so that values written with a decimal comma parse; each
                // length is then multiplied by 10, so "1,5" gives 15.
                rstDat.Sober = StatsDataUtils.StrToFloat(sleep.mSoberTimLen.replace(",", "."));
                rstDat.Sober *= 10;
                rstDat.Light = StatsDataUtils.StrToFloat(sleep.mLightTimLen.replace(",", "."));
                rstDat.Light *= 10;
                rstDat.Deep = StatsDataUtils.StrToFloat(sleep.mDeepTimLen.replace(",", "."));
                rstDat.Deep *= 10;
                rstDat.sum = (int) (rstDat.Sober) + (int) (rstDat.Light) + (int) (rstDat.Deep);
            } else {
                // Without a summary, the day gets 10 sober and no light or deep sleep, sum 10.
                rstDat.Sober = (float) 10.00;
                rstDat.Light = (float) 0.00;
                rstDat.Deep = (float) 0.00;
                rstDat.sum = (int) (rstDat.Sober) + (int) (rstDat.Light) + (int) (rstDat.Deep);
            }

            // The day view has no sleep bars, only 24 empty placeholders.
            for (int i = 0; i < count; i++) {
                rstDat.xData_sleep.add("");
                rstDat.YValue_sleep.add(0);
            }
        } else {
            if (tmpList_sleep != null && tmpList_sleep.length > 0) {
                //睡眠显示
                for (int i = 0; i < tmpList_sleep.length; i++) {
                    rstDat.xData_sleep.add(StatsDataUtils.CrtValStr(tmpList_sleep[i].mDate, ""));
                    // Total length divided by 3600, multiplied by 10 and truncated: 27000 gives
                    // 75.
                    double ftemp = (float) StatsDataUtils.StrToInt(tmpList_sleep[i].mAllTimLen) / 3600.0;
                    ftemp *= 10;
                    rstDat.YValue_sleep.add((int) (ftemp));
                    if (ftemp > rstDat.maxSleep) {
                        rstDat.maxSleep = (int) ftemp;
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    rstDat.xData_sleep.add("");
                    rstDat.YValue_sleep.add(0);
                }
            }

            // Week, month and year views always use this default stage split.
            rstDat.Sober = (float) 10.00;
            rstDat.Light = (float) 0.00;
            rstDat.Deep = (float) 0.00;
            rstDat.sum = (int) (rstDat.Sober) + (int) (rstDat.Light) + (int) (rstDat.Deep);
        }

        //心率显示
        if (tmpList_heart != null && tmpList_heart.length > 0) {
            for (int i = 0; i < tmpList_heart.length; i++) {
                if (chartTypeFlag == 0) {
                    rstDat.xData_heart.add(StatsDataUtils.CrtValStr(tmpList_heart[i].mTime, ""));
                } else {
                    rstDat.xData_heart.add(StatsDataUtils.CrtValStr(tmpList_heart[i].mDate, ""));
                }
                // Heart rate values are charted raw, without scaling.
                int i_heart = StatsDataUtils.StrToInt(tmpList_heart[i].mHrtRate);
                rstDat.YValue_heart.add(i_heart);
                if (i_heart > rstDat.maxHeart) {
                    rstDat.maxHeart = i_heart;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                rstDat.xData_heart.add("");
                rstDat.YValue_heart.add(0);
            }
        }
        //血压显示
        if (tmpList_bldPrs != null && tmpList_bldPrs.length > 0) {
            for (int i = 0; i < tmpList_bldPrs.length; i++) {
                if (chartTypeFlag == 0) {
                    rstDat.xData_bloodpress.add(StatsDataUtils.CrtValStr(tmpList_bldPrs[i].mTime, ""));
                } else {
                    rstDat.xData_bloodpress.add(StatsDataUtils.CrtValStr(tmpList_bldPrs[i].mDate, ""));
                }
                // Only mHPress is charted for blood pressure.
                int i_bldPrs = StatsDataUtils.StrToInt(tmpList_bldPrs[i].mHPress);
                rstDat.YValue_bloodpress.add(i_bldPrs);
                if (i_bldPrs > rstDat.maxbloodpress) {
                    rstDat.maxbloodpress = i_bldPrs;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                rstDat.xData_bloodpress.add("");
                rstDat.YValue_bloodpress.add(0);
            }
        }

        // A zero maximum becomes 10, so every maximum is at least 10 when no bucket had a positive
        // value.
        rstDat.maxSetp = rstDat.maxSetp == 0 ? 10 : rstDat.maxSetp;
        rstDat.maxDistance = rstDat.maxDistance == 0 ? 10 : rstDat.maxDistance;
        rstDat.maxenergy = rstDat.maxenergy == 0 ? 10 : rstDat.maxenergy;
        rstDat.maxSleep = rstDat.maxSleep == 0 ? 10 : rstDat.maxSleep;
        rstDat.maxHeart = rstDat.maxHeart == 0 ? 10 : rstDat.maxHeart;
        rstDat.maxbloodpress = rstDat.maxbloodpress == 0 ? 10 : rstDat.maxbloodpress;

        return rstDat;
    }
}
