/*
 * Reads stored body-temperature records for the temperature page and runs one measurement over
 * Bluetooth. GetTemptPageData loads a day's records through TemptDaoImpl, turns the stored tenths
 * into one-decimal Celsius or Fahrenheit text, and derives the current, previous and maximum
 * values. Get_TemptMeasureResult toggles a measurement: when none is open it sends the open
 * command and registers a result listener, and when one is open it sends the close command. The
 * listener saves a reported reading with the DAO and Context that GetTemptPageData last stored in
 * static fields, so that method must first have run with a non-empty MAC.
 */
package com.garveVan.tjdmain.contrs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.garveVan.tjdmain.L4M;
import com.garveVan.tjdmain.db.database.TemptDaoImpl;
import com.garveVan.tjdmain.db.enity.TemptData;
import com.garveVan.tjdmain.utils.L4DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WatchTempture {
    private static final String TAG = "WatchTempture";
    /**
     * Tokens passed as the type and val arguments of TemptListener callbacks.
     */
    public static final String ERROR = "ERROR";
    public static final String END = "End";
    public static final String START = "Start";
    public static final String FAIL = "Fail";
    public static final String RESULTDATA = "ResultData";
    public static final String OPENSTART = "OpenStart";
    public static final String OPENOK = "OpenOK";
    public static final String CLOSE = "Close";
    public static final String CONNECT = "Connect";
    public static final String TIMEOUT = "TimerOut";
    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String ARESYNCHRONIZED = "AreSynchronized";
    public static final String CONNECTLATER = "ConnectLater";
    public static final String NOTSUPPORT = "NotSuppport";

    /**
     * Holds 1 while a measurement is open and 0 otherwise; it decides whether
     * Get_TemptMeasureResult starts or stops, and the open reply is reported only while it is 1.
     */
    static int TestFlag;
    /**
     * Counts open replies during the current measurement; cleared whenever a measurement ends or
     * is reset.
     */
    static int TestCnt;
    /**
     * Set by GetTemptPageData and used later by the result listener to send the refresh broadcast.
     */
    static Context mContext;
    /**
     * Set only when GetTemptPageData gets a non-empty MAC; the result listener saves readings
     * through it.
     */
    static TemptDaoImpl mTemptDaoImpl;
    /**
     * Looked up by the connected MAC to get the device type that decides whether temperature is
     * supported.
     */
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();

    /**
     * Clears measurement state without sending anything to the device or the listener.
     */
    public static void InitData() {
        TestFlag = 0;
        TestCnt = 0;
    }



    public static class TemptDiz {
        public String mDate;
        public String mMsrTime;
        public String mTemptHeadData;
    }

    /**
     * When the MAC is empty, every field keeps its default (null, unit 0); mTemptDiz stays null
     * when the day has no records.
     */
    public static class TemptPageData {
        public List<TemptDiz> mTemptDiz;
        public String currentTempHead;
        public String lastTempHead;
        public String maxTempHead;
        /**
         * 0 for Celsius, 1 when the user unit is "IN LB" and the values were converted to
         * Fahrenheit; stays 0 when there are no records.
         */
        public int unit;
    }

    public static TemptPageData GetTemptPageData(Context ctx, String mac, String timeStr) {
        mContext = ctx;
        // US symbols force a dot as the decimal separator, which the indexOf(".") cut and the
        // later Float.parseFloat calls rely on.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        TemptPageData temptPageData = new TemptPageData();
        // timeStr is normalized with DateFmt_1to01 to match the day key used by the DAO.
        String dateStr1_01 = TimeUtils.DateFmt_1to01(timeStr);
        if (!TextUtils.isEmpty(mac)) {
            mTemptDaoImpl = TemptDaoImpl.getInstance(mContext);
            List<TemptData> list = mTemptDaoImpl.getTemptDataList(mac,dateStr1_01);
            List<TemptDiz> tempTemptDiz = null;
            if (list != null && list.size() > 0) {
                tempTemptDiz = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TemptDiz tempDiz = new TemptDiz();
                    TemptData tempMsgItemDO = list.get(i);
                    tempDiz.mDate = tempMsgItemDO.getmDate();
                    tempDiz.mMsrTime = tempMsgItemDO.getmDateTime();
                    // Stored values are tenths of a degree as text; a non-numeric value throws
                    // NumberFormatException out of this method.
                    float f = Float.parseFloat(tempMsgItemDO.getmTemptData())/10.0f;
                    String s = df.format(f);
                    // Cutting the two-decimal text after its first decimal truncates rather than
                    // rounds: 365 gives "36.5", and 36.58 would also give "36.5".
                    tempDiz.mTemptHeadData = s.substring(0, s.indexOf(".") + 2);
                    // Rewritten for every record, so the last record decides the unit.
                    temptPageData.unit = 0;
                    if (BData_Ext.GetUser_Unit().equals("IN LB")) {
                        // Converts from the raw value, not from the truncated Celsius text: 365
                        // becomes 97.7.
                        tempDiz.mTemptHeadData = Unit(Float.parseFloat(tempMsgItemDO.getmTemptData())/10.0f);
                        temptPageData.unit = 1;
                    }
                    tempTemptDiz.add(tempDiz);
                }
            }
            temptPageData.mTemptDiz = tempTemptDiz;
            List<Float> temptList = new ArrayList<>();
            if(tempTemptDiz != null && tempTemptDiz.size()>0) {
                for (int i = 0; i < tempTemptDiz.size(); i++) {
                    // Parses the displayed text back, so the maximum is in the displayed unit and
                    // keeps the truncation.
                    temptList.add(Float.parseFloat(tempTemptDiz.get(i).mTemptHeadData));
                }
                // Current and previous values are the first two entries in the DAO's order; with a
                // single record both are the same.
                TemptDiz tempTemptDiz0 = tempTemptDiz.get(0);
                temptPageData.currentTempHead = tempTemptDiz0.mTemptHeadData;
                if (tempTemptDiz.size() > 1) {
                    temptPageData.lastTempHead = tempTemptDiz.get(1).mTemptHeadData;
                } else {
                    temptPageData.lastTempHead = tempTemptDiz0.mTemptHeadData;
                }
            } else {
                temptPageData.currentTempHead = "00";
                temptPageData.lastTempHead = "00";
            }

            if(temptList!=null &&  temptList.size()>0) {
                temptPageData.maxTempHead = String.valueOf(Collections.max(temptList));
            } else {
                // Reached only when there are no records, so the maximum is also "00".
                temptPageData.maxTempHead = temptPageData.currentTempHead;
            }
        }
        return temptPageData;
    }

    // Celsius to Fahrenheit, one decimal place
    private static String Unit(float temp) {
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // 36.5 gives 65.7, and adding 32 gives 97.7; the text is then truncated after one decimal,
        // like the Celsius values.
        float temp1 = 9.0f * temp / 5.0f;
        String s = df.format(temp1+32);
        return s.substring(0, s.indexOf(".") + 2);
    }



    public interface TemptListener {
        void OnOpen(String type);
        void OnData(String type, String val);
        void OnErr(String type, String val);
        void OnClose(String type);
    }
    public static TemptListener mTemptListener;

    /**
     * Sends the framed open command through DevBt_Mgr; Get_TemptMeasureResult maps the returned
     * code to errors.
     */
    public static int TemptOpen1() {
        String cmd = "$LHBT TJD_APP TJD_Dev 0 17 X1,SET,BTmpOpen,1#";
        return DevBt_Mgr.getMe().OCmd(0, "", new String[]{cmd}, 3000);
    }

    /**
     * The same command with a last field of 0, sent to stop a measurement.
     */
    public static int TemptOpen0() {
        String cmd = "$LHBT TJD_APP TJD_Dev 0 17 X1,SET,BTmpOpen,0#";
        return DevBt_Mgr.getMe().OCmd(0, "", new String[]{cmd}, 3000);
    }

    /**
     * Resets local state only; no close command is sent and no callback fires.
     */
    public static void ForceEnd_TemptMeasure() {
        TestFlag = 0;
        TestCnt = 0;
    }

    public static void ForceClose_TemptMeasure() {
        TestFlag = 0;
        TestCnt = 0;
        // A null listener returns at the first check, so only the reset above takes effect.
        Get_TemptMeasureResult(null);
    }

    public static void Get_TemptMeasureResult(final TemptListener mTemptListener) {
        if(mTemptListener == null) return;
        // Kept in the static field because the anonymous listener reports through that field, so a
        // later call with another listener redirects its callbacks.
        WatchTempture.mTemptListener = mTemptListener;
        String mac = L4M.GetConnectedMAC();
        if (mac == null) {
            return;
        }

        BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mac);
        if (BaseDataList.mAE_DevInfo.mDevType == null) return;
        // With remote type 0, only a device whose type contains "T" is supported; other remote
        // types skip this check.
        if( !BaseDataList.mAE_DevInfo.mDevType.contains("T") && DevBt_Mgr.getMe().GetRemoteType() == 0) {
            mTemptListener.OnErr(START, NOTSUPPORT);
            return;
        }
        int r = 0;
        if(TestFlag == 1) {
            // The close command is sent only for remote type 0; otherwise only the local state
            // changes and the callback fires.
            if(L4M.GetRemoteType() == 0) {
                TemptOpen0();
            }
            TestFlag = 0;
            mTemptListener.OnClose(CLOSE);
            return;
        }

        TestFlag = 1;
        mTemptListener.OnOpen(OPENSTART);
        // For other remote types no command is sent and r stays 0, so the result listener is
        // registered at once.
        if(L4M.GetRemoteType() == 0) {
            r = TemptOpen1();
        }
        // OCmd codes: -3 or -4 mean wrong connection, -2 synchronizing, -1 connect later; each
        // resets the flag, and 0 goes on to register the listener.
        if (r == -3 || r == -4) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, WRONGCONNECTION);
        } else if (r == -2) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (r == -1) {
            TestFlag = 0;
            mTemptListener.OnErr(CONNECT, CONNECTLATER);
        } else if (r == 0) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String type, String cmd, Object resultData) {
                    if (type.equals("ERROR") && cmd.equals("TIMEOUT")) return;
                    if(L4M.GetRemoteType() == 0) {
                        // For remote type 0, plain acknowledgements and empty replies carry no
                        // data.
                        if (cmd.equals("OK") || TextUtils.isEmpty(cmd)) {
                            return;
                        }
                    }
                    if (cmd.contains("X1,RET,BTmpOpen")) {
                        if(TestFlag == 1) {
                            TestCnt++;
                            WatchTempture.mTemptListener.OnOpen(OPENOK);
                        }
                    } else if (cmd.contains("X1,RET,BTmpPrDat")) {
                        // The text after "X1,RET,BTmpPrDat," up to '#' holds a time field and the
                        // temperature, separated by '|'; the first 10 characters of the time field
                        // are taken as its day.
                        String[] strs = cmd.split("X1,RET,BTmpPrDat,");
                        String s0 = strs[1].replace("#","");
                        String strs1[] = s0.split("\\|");
                        String address = L4M.GetConnectedMAC();
                        String datetime = strs1[0].substring(0, 10);
                        String temp = strs1[1];
                        String dateStr1 = L4DateUtils.getDate_1to01(datetime);
                        Log.i(TAG, "BTmpPrDat--->:"+dateStr1+" "+strs1[0]+" "+temp);
                        // Saved under the normalized day, the full time field, the connected MAC
                        // and the raw temperature text, which is the tenths form GetTemptPageData
                        // divides by 10.
                        mTemptDaoImpl.SaveTemptData(dateStr1, strs1[0], address, temp);
                        Intent intent = new Intent();
                        intent.setAction("Ui_PageData_Tempture");
                        mContext.sendBroadcast(intent);
                        // A reading ends the measurement: state is reset, the listener gets the
                        // data and then END, and then it is cleared.
                        TestFlag = 0;
                        TestCnt = 0;
                        WatchTempture.mTemptListener.OnData(RESULTDATA, temp);
                        WatchTempture.mTemptListener.OnClose(END);
                        WatchTempture.mTemptListener = null;
                    } else if(type.equals( "ERROR")) {
                        cmd.equals(TIMEOUT);
                    }
                }
            });
        }
    }
}
