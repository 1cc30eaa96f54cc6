/*
 * Robolectric tests that save step and sleep rows through the DAO classes and check what
 * StatsDataUtils aggregates from them per hour, week, month, year and night. Each test uses its
 * own device code, so rows saved by one test never match another test's queries.
 */
package com.evdeno.comm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_PedoTHisDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsDataUtilsTest {

    /**
     * Saves one daily step row; its DateTime is midnight of the date and its calorie value is
     * fixed.
     */
    private static void day(String dev, String date, String step, String dist) {
        BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
        d.mAE_DevCode = dev;
        d.mDate = date;
        d.mDateTime = date + " 00:00:00";
        d.mStep = step;
        d.mDistance = dist;
        d.mCalorie = "10";
        new AE_PedoDDO().save(d);
    }

    /**
     * Saves one timed step row with distance 5 and calorie 1. Date and time are cut at fixed
     * positions, so rcdTime must be in "yyyy-MM-dd HH:mm:ss" form.
     */
    private static void hour(String dev, String rcdTime, String step) {
        BaseDataList.AE_PedoTHis h = new BaseDataList.AE_PedoTHis();
        h.mAE_DevCode = dev;
        h.mRcdTime = rcdTime;
        h.mDate = rcdTime.substring(0, 10);
        h.mTime = rcdTime.substring(11);
        h.mStep = step;
        h.mDistance = "5";
        h.mCalorie = "1";
        new AE_PedoTHisDO().save(h);
    }

    @Test
    public void storedDayRowsAreReadBackByDateAndDevice() {
        day("DEV-A", "2024-05-01", "3000", "2000");
        day("DEV-B", "2024-05-01", "9999", "2000");
        day("DEV-A", "2024-05-01", "3000", "2500"); // a re-sync updates the same row
        // One row comes back despite two saves for DEV-A, and it holds the second distance.
        List<BaseDataList.AE_PedoDDat> rows = new AE_PedoDDO().getLists("DEV-A", "2024-05-01", "2024-05-01", 0);
        assertEquals(1, rows.size());
        assertEquals(2500, StatsDataUtils.StrToInt(rows.get(0).mDistance));
        // The day's highest step count for DEV-B, unaffected by DEV-A's rows.
        assertEquals("9999", new AE_PedoDDO().getMaxOfDate("DEV-B", "2024-05-01").mStep);
    }

    @Test
    public void hourlyStepsAreSummedPerHour() {
        hour("DEV-H", "2024-05-02 08:00:00", "100");
        hour("DEV-H", "2024-05-02 08:30:00", "250");
        hour("DEV-H", "2024-05-02 17:10:00", "40");
        BaseDataList.AE_PedoDDat[] hours = StatsDataUtils.TidyStepSt_DayHour("DEV-H", "2024-05-02");
        // One slot per hour of the day, whether or not that hour has records.
        assertEquals(24, hours.length);
        assertEquals("08", hours[8].mTime);
        // The 08:00 and 08:30 records fall in the same hour, giving 100 + 250 steps and 5 + 5 = 10
        // distance.
        assertEquals("350", hours[8].mStep);
        assertEquals("10", hours[8].mDistance);
        assertEquals("40", hours[17].mStep);
        // Hours without records hold "0", and a day without records gives null.
        assertEquals("0", hours[9].mStep);
        assertNull(StatsDataUtils.TidyStepSt_DayHour("DEV-H", "2024-05-03"));
    }

    @Test
    public void weekMonthAndYearTotalsComeFromDayRows() {
        day("DEV-W", "2024-05-05", "1000", "1000"); // Sunday
        day("DEV-W", "2024-05-07", "3000", "3000");
        day("DEV-W", "2024-06-01", "500", "500");
        // 2024-05-08 is a Wednesday, so its week runs from Sunday 2024-05-05, and index 2 is
        // 2024-05-07.
        BaseDataList.AE_PedoDDat[] week = StatsDataUtils.TidyStepSt_DayofWeek("DEV-W", "2024-05-08");
        assertEquals(7, week.length);
        assertEquals("2024-05-05", week[0].mDate);
        assertEquals("1000", week[0].mStep);
        assertEquals("3000", week[2].mStep);
        // May yields 31 slots.
        assertEquals(31, StatsDataUtils.TidyStepSt_DayofMonth("DEV-W", "2024-05-08").length);
        BaseDataList.AE_PedoDDat[] year = StatsDataUtils.TidyStepSt_MonthofYear("DEV-W", "2024-05-08");
        assertEquals("2024-05", year[4].mDate);
        // Index 4 is May, holding 1000 + 3000; the June row lands at index 5.
        assertEquals("4000", year[4].mStep);
        assertEquals("500", year[5].mStep);
        // The first two fields fit an average of (1000 + 3000 + 500) / 3 = 1500 and a maximum of
        // 3000, joined with "@@@".
        assertEquals("1500@@@3000@@@0.45", StatsDataUtils.TidyStepSt_avrg_max_sum("DEV-W"));
    }

    @Test
    public void sleepStagesAreTimedBetweenRecords() {
        // Each record's stage lasts until the next record. Stage 1 covers 23:00-01:00 and
        // 02:30-06:00 (5.5 h), stage 2 covers 01:00-02:30 (1.5 h) and stage 0 covers 06:00-06:30
        // (0.5 h); the last record adds nothing.
        String[][] recs = {{"2024-05-09 23:00:00", "1"}, {"2024-05-10 01:00:00", "2"}, {"2024-05-10 02:30:00", "1"},
                {"2024-05-10 06:00:00", "0"}, {"2024-05-10 06:30:00", "0"}};
        for (String[] r : recs) {
            BaseDataList.AE_SlpTHis s = new BaseDataList.AE_SlpTHis();
            s.mAE_DevCode = "DEV-S";
            s.mRcdTime = r[0];
            s.mDate = r[0].substring(0, 10);
            s.mTime = r[0].substring(11);
            s.mSlpMode = r[1];
            new AE_SlpTHisDO().save(s);
        }
        // The expected totals include the 23:00 record dated the day before, so the window from
        // 22:00 to 10:00 spans the night that ends on the given date.
        BaseDataList.AE_SlpDDat night = StatsDataUtils.TidySleepSt_DayHour_HdH("DEV-S", "2024-05-10", "22:00:00", "10:00:00");
        // Results are hours with two decimals.
        assertEquals("0.50", night.mSoberTimLen);
        assertEquals("5.50", night.mLightTimLen);
        assertEquals("1.50", night.mDeepTimLen);
        assertNull(StatsDataUtils.TidySleepSt_DayHour("DEV-S", "2024-05-09"));
    }

    @Test
    public void numberTextParsesSafely() {
        assertEquals(0, StatsDataUtils.StrToInt(null));
        // "12.0" parses to 12 and "2,5" to 2.5, so a comma works as the decimal mark; null gives
        // 0.
        assertEquals(12, StatsDataUtils.StrToInt("12.0"));
        assertEquals(2.5f, StatsDataUtils.StrToFloat("2,5"), 0.001);
        // An empty value is replaced by the given default.
        assertEquals("x", StatsDataUtils.CrtValStr("", "x"));
    }
}
