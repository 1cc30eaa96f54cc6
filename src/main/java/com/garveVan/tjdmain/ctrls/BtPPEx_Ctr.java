/*
 * Registers parsers with BtPP_CH for device text frames about GPS tracks, blood oxygen and
 * temperature, and turns each reply into stored records, UI broadcasts and follow-up requests.
 * Track download is a chain: GPS1 summaries fill TrackIDS, and the last summary queues one GPS2
 * request per track still marked "@NULL" in PushMsgs_li. GPS2 point replies are saved; the final
 * point of a track computes averages, clears the marker and tells the static handler to
 * acknowledge and pace the next request or finish. All progress lives in static fields shared by
 * the handlers, runnables and queue. Init must set mContext before the oxygen and temperature
 * parsers run, because they use it for DAOs and broadcasts.
 */
package com.garveVan.tjdmain.ctrls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.garveVan.tjdmain.L4M;
import com.garveVan.tjdmain.db.database.BldOxyGenDaoImpl;
import com.garveVan.tjdmain.db.database.TemptDaoImpl;
import com.garveVan.tjdmain.utils.L4DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BtPPEx_Ctr {

    private static final String TAG = "BtPPEx_Ctr";
    /**
     * Set only by Init; the GET8, GET9, BOxyDat and BTmpDat parsers use it for their DAO instances
     * and sendBroadcast, so it must be set before those frames arrive.
     */
    static Context mContext;

    public static void Init(Context ctx) {

        mContext = ctx;
    }

    /**
     * Package-private so instances come through getInstance; each construction registers all seven
     * command atoms again.
     */
    BtPPEx_Ctr() {

        Init_Default();
    }

    public static BtPPEx_Ctr me_Ins;

    /**
     * Same lazy singleton as getInstance; both read and write me_Ins, so either can be called
     * first.
     */
    public static BtPPEx_Ctr getMe() {

        if (null == me_Ins) {
            me_Ins = BtPPEx_Ctr.getInstance();
        }
        return me_Ins;
    }

    public static BtPPEx_Ctr getInstance() {

        if (null == me_Ins) {
            me_Ins = new BtPPEx_Ctr();
        }
        return me_Ins;
    }

    /**
     * Optional listener; when null, GPS2 point replies and the end step skip all progress
     * callbacks.
     */
    public static TrackDataProgress trackDataPro;

    public static void setDataProgress(TrackDataProgress trackDataPro) {
        BtPPEx_Ctr.trackDataPro = trackDataPro;
    }

    /**
     * inTrackPro receives the point total and index from each GPS2 reply, inTotal the queued
     * request count and send_index, and end the text "END" once the last queued track finishes.
     */
    public interface TrackDataProgress {

        void inTrackPro(int totalPoint, int TrackPoint);

        void inTotal(int total, int sendIndex);

        void end(String msg);

    }


    /*
        注册dynamic多接口
     */
    private void Init_Default() {

        // Each atom is keyed by its command text; its handler's OData builds the outgoing frame
        // and IData parses the device's reply.
        BtPP_CH.DynamicAddAtom("X1,GPS1", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS1",
                0, 3000, new PPCh_GPS1()));

        BtPP_CH.DynamicAddAtom("X1,GPS2", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS2",
                0, 3000, new PPCh_GPS2()));

        BtPP_CH.DynamicAddAtom("X1,GPS0", new BtPP_CH.PP_CMD_ATOM(0, "X1,GPS0",
                0, 3000, new PPCh_GPS0()));

        BtPP_CH.DynamicAddAtom("X0,GET,8", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,8",
                0, 3000, new PPCh_GET8()));

        BtPP_CH.DynamicAddAtom("X1,SEND,BOxyDat", new BtPP_CH.PP_CMD_ATOM(0, "X1,SEND,BOxyDat",
                0, 3000, new PPCh_BOxyDat()));

        BtPP_CH.DynamicAddAtom("X0,GET,9", new BtPP_CH.PP_CMD_ATOM(0, "X0,GET,9",
                0, 3000, new PPCh_GET9()));

        BtPP_CH.DynamicAddAtom("X1,SEND,BTmpDat", new BtPP_CH.PP_CMD_ATOM(0, "X1,SEND,BTmpDat",
                0, 3000, new PPCh_BTmpDat()));

    }

    /**
     * IData keeps the first comma field after "X1,GPS0," minus its last character and stores it as
     * "D_Flag"; for "...X1,GPS0,1#" it stores "1".
     */
    public static class PPCh_GPS0 implements BtPP_CH.Itf_PP_CB {

        @Override
        public void IData(int byPP, String inAddr, String inCmd) {
            String Gps1GetInCmd = inCmd;
            Log.i(TAG, "UsrTrackInfo:" + Gps1GetInCmd);

            if (Gps1GetInCmd != null && Gps1GetInCmd.contains("X1,GPS0,")) {
                String[] Gps0;
                Gps0 = Gps1GetInCmd.split("X1,GPS0,")[1].split("\\,");
                Log.i(TAG, "gps0:" + Gps0[0]);
                String data = Gps0[0];
                data = data.substring(0, data.length() - 1);
                ICC_APPData.GetInstance().setStringData("D_Flag", data);
            }
        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS0#"};
        }
    }
    /**
     * Batch size and 1-based position of the last GPS1 summary handled; TrackIDS keeps the id of
     * summary n in slot n-1.
     */
    public static int TracTotal;
    public static int TracIndex;
    static String[] TrackIDS;

    public static class PPCh_GPS1 implements BtPP_CH.Itf_PP_CB {
        private int TotalPoint = 1;

        /**
         * True until this handler first allocates TrackIDS, which forces a fresh array on the
         * first summary it handles.
         */
        private boolean TrackValid = true;

        /**
         * Fields after "X1,GPS1,": 0 track count, 1 index, 2 id, 3 name, 4 start and 5 end in
         * epoch seconds, 6 point count, 7 distance, 8 energy, 9 steps, 10 duration ending in '#'.
         */
        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            String Gps1GetInCmd = inCmd;
            Log.i(TAG, "UsrTrackInfo_inStr:" + Gps1GetInCmd);

            if (Gps1GetInCmd != null && Gps1GetInCmd.contains("X1,GPS1,")) {

                String[] Gps1;
                Gps1 = Gps1GetInCmd.split("X1,GPS1,")[1].split("\\,");
                Log.i(TAG, "gps1_total:" + Gps1[0]);
                Log.i(TAG, "gps1_index:" + Gps1[1]);
                Log.i(TAG, "gps1_ID:" + Gps1[2]);
                Log.i(TAG, "gps1_Name:" + Gps1[3]);
                Log.i(TAG, "gps1_start:" + Gps1[4]);
                Log.i(TAG, "gps1_end:" + Gps1[5]);
                Log.i(TAG, "gps1_mTotalPoint:" + Gps1[6]);

                String mTotalPoint = Gps1[6];

                BaseDataList.UsrTrackInfo info = new BaseDataList.UsrTrackInfo();
                // GPS2's OData falls back to this most recent id when asked with an empty
                // argument.
                TrackID_Test = Gps1[2];
                String connMAC = DevBt_Mgr.GetConnectedAddr();
                // Without a connected address nothing is saved and the index bookkeeping below is
                // skipped for this summary.
                if (connMAC == null) {
                    return;
                }
                info.mAE_DevCode = connMAC;
                BaseDataList.UsrTrackInfo trackInfo = IC_Sport.GetTrackInfo(info.mAE_DevCode, Gps1[2]);

                if (trackInfo != null) {

                    // The "@NULL" suffix marks a track whose points are not yet fully received;
                    // GPS2 removes it after the final point.
                    if (trackInfo.mTrackName.contains("@NULL")) {
                        info.mTrackName = Gps1[3] + "@NULL";
                    } else {
                        // A stored track without the marker is complete, so the method returns
                        // before recording its id in TrackIDS and does not queue GPS2 requests
                        // from this reply.
                        Log.i(TAG,"GPS1_UPDATE");
                        DevBt_Mgr.getMe().BroadcastToUi("ToUi_d1", "GPS1_UPDATE");
                        return;
                    }
                } else {
                    info.mTrackName = Gps1[3] + "@NULL";
                }

                int mPoint = Integer.parseInt(mTotalPoint);
                TotalPoint += mPoint;
                Log.i(TAG, "mTotalPoint:" + mPoint);
                info.mTrackID = Gps1[2];
                String mTrackID = Gps1[2];

                String startTime = Gps1[4];
                // Epoch seconds times 1000 give milliseconds for SimpleDateFormat, formatted in
                // the default time zone; 1521270240 becomes 1521270240000 ms.
                info.mTrStartTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(startTime) * 1000);
                String endTime = Gps1[5];
                info.mTrEndTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(endTime) * 1000);

                info.mTotalPoint = mTotalPoint;

                DecimalFormat df2 = new DecimalFormat("0.00");
                String mSumDist = Gps1[7];
                // A raw distance of 5234 is divided by 1000 and saved as "5.23"; energy 1234 over
                // 10 is saved as "123.40".
                info.mSumDist = df2.format(Integer.parseInt(mSumDist) / 1000f);
                String mSumEnergy = Gps1[8];
                info.mSumEnergy = df2.format(Integer.parseInt(mSumEnergy) / 10f);
                Log.i(TAG, "energy:" + mSumEnergy);
                String mSumStep = Gps1[9];
                info.mSumStep = mSumStep;
                String mSumTime = Gps1[10];
                // The duration is the last field, so its final character, the '#' that closes the
                // frame, is removed.
                info.mSumTime = mSumTime.substring(0,mSumTime.length()-1);

                Log.i(TAG, "sumStep:" + mSumStep);
                Log.i(TAG, "sumTime:" + info.mSumTime);

                IC_Sport.SaveTrackInfo(info);

                TracTotal = Integer.parseInt(Gps1[0]);
                TracIndex = Integer.parseInt(Gps1[1]);

                // A new array is made on the first summary, when none exists, or when the device
                // reports a different track count; otherwise later summaries of the same batch
                // reuse it.
                if ((TrackValid || TrackIDS == null || TrackIDS.length != TracTotal) && TracTotal > 0) {
                    TrackIDS = new String[TracTotal];
                    TrackValid = false;
                }

                // Keeps the 1-based index inside both the reported total and the array length
                // before writing slot index-1.
                if (TrackIDS != null && TracIndex >= 1 && TracIndex <= TracTotal
                        && TracIndex <= TrackIDS.length) {
                    Log.i(TAG, "TotalTrack:" + Gps1[2]);
                    TrackIDS[TracIndex - 1] = Gps1[2];
                }

                // The queue is replaced on every summary, so only the last summary of a batch
                // leaves a filled list; this also discards any queue still being sent.
                PushMsgs_li = new ArrayList<>();

                // Runs only when the final summary arrives. With three ids, where only the second
                // is still marked "@NULL", exactly one GPS2 request is queued.
                if (TrackIDS != null && TracIndex >= 1 && TracIndex == TracTotal) {

                    for (int i = 0; i < TrackIDS.length; i++) {

                        Log.i(TAG, "TrackIDS:" + TrackIDS[i]);

                        if (TrackIDS[i] != null) {
                            // Reads the stored summary again so only tracks still carrying the
                            // marker get a point request; empty slots are skipped.
                            AE_Info = TrackInfoDO.getLists_ex(TrackIDS[i]);
                        } else {
                            AE_Info = null;
                        }

                        if (AE_Info != null && AE_Info.size() > 0 && AE_Info.get(0).mTrackName.contains("@NULL")) {

                            Log.i(TAG, "TrackIDS@NULL:" + AE_Info.get(0).mTrackID);

                            PushMsgs_li.add("$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + AE_Info.get(0).mTrackID + "#");

                        }
                    }

                    // Message 0 sends the first queued request and arms the resend timeout.
                    handler.sendEmptyMessage(0);
                }
            }
        }


        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {

            return new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,GPS1#"};
        }
    }

    public static class PPCh_GPS2 implements BtPP_CH.Itf_PP_CB {

        /**
         * Fields after "X1,GPS2,": 0 track id, 1 point total, 2 point index, 3 epoch seconds, 4
         * and 5 coordinates scaled by 1e6, 6 speed, 7 height and 8 angle scaled by 10, the last
         * ending in '#'.
         */
        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            String GPS2Cmd = inCmd;
            if (GPS2Cmd != null && GPS2Cmd.contains("X1,GPS2,")) {

                String[] Gps2;
                Gps2 = GPS2Cmd.split("X1,GPS2,")[1].split("\\,");
                Log.i(TAG, "gps2_ID:" + Gps2[0]);
                Log.i(TAG, "gps2_total:" + Gps2[1]);
                Log.i(TAG, "gps2_index:" + Gps2[2]);
                Log.i(TAG, "gps2_rcdTime:" + Gps2[3]);
                Log.i(TAG, "gps2_lat:" + Gps2[4]);
                Log.i(TAG, "gps2_lon:" + Gps2[5]);
                Log.i(TAG, "gps2_speed:" + Gps2[6]);
                Log.i(TAG, "gps2:" + Gps2[7]);
                Log.i(TAG, "gps2:" + Gps2[8].substring(0, Gps2[8].length() - 1));
                totalPoint = Integer.parseInt(Gps2[1]) / 4;
                BaseDataList.UsrTrackHis mp = new BaseDataList.UsrTrackHis();
                String connMAC = DevBt_Mgr.GetConnectedAddr();
                if (connMAC == null) {
                    return;
                }
                mp.mAE_DevCode = connMAC;

                int mTotal = Integer.parseInt(Gps2[1]);
                int mIndex = Integer.parseInt(Gps2[2]);
                String mTrackID = Gps2[0];

                String rcdTime = Gps2[3];
                String rcdTimes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(rcdTime) * 1000);

                long mLat = Long.parseLong(Gps2[4]);
                long mLon = Long.parseLong(Gps2[5]);

                int mSpeed = Integer.parseInt(Gps2[6]);
                int mHeight = Integer.parseInt(Gps2[7]);
                int mAngle = Integer.parseInt(Gps2[8].substring(0, Gps2[8].length() - 1));
                DecimalFormat df = new DecimalFormat("0.000000");// 格式化小数，不足的补0
                DecimalFormat df2 = new DecimalFormat("0.00");// 格式化小数，不足的补0
                DecimalFormat df3 = new DecimalFormat("0.0");// 格式化小数，不足的补0
                DecimalFormat df4 = new DecimalFormat("0");// 格式化小数，不足的补0


                mp.mTrackID = mTrackID;
                mp.mRcdTime = rcdTimes;
                // Field 4 is stored as mLon and field 5 as mLat; when either is zero both stay
                // unset. For 113876293 the stored text is "113.876293".
                if (mLon != 0 && mLat != 0) {
                    mp.mLon = df.format(mLat / (double) 1000000);
                    mp.mLat = df.format(mLon / (double) 1000000);
                }
                // Speed 25 becomes "2.50"; height and angle keep one decimal, so angle 366 becomes
                // "36.6".
                mp.mSpeed = df2.format((float) mSpeed / 10.0);
                mp.mHeight = df3.format((float) mHeight / 10.0);
                mp.mAngle = df3.format((float) mAngle / 10.0);

                // Progress is reported before the point is saved, using the queue size and how
                // many requests have been sent.
                if (trackDataPro != null){

                    trackDataPro.inTrackPro(mTotal,mIndex);
                    trackDataPro.inTotal(PushMsgs_li.size(),send_index);

                }


                IC_Sport.SaveTrackHis(mp);

                // A zero point total skips the average computation; the track only loses its
                // marker and message 1 moves on.
                if (mTotal > 0) {

                    // The point whose index equals the total ends the track.
                    if (mTotal == mIndex) {

                        BaseDataList.UsrTrackInfo trackInfo = IC_Sport.GetTrackInfo(mp.mAE_DevCode, mp.mTrackID);
                        if (trackInfo != null) {
                            // The stored start and end strings give the duration in seconds;
                            // average speed is the summed AMap distance between consecutive stored
                            // points divided by it, so 1200 over 600 gives "2.00".
                            long sumTime = TimeUtils.GetDiffTMSec_inDTStr(trackInfo.mTrStartTim, trackInfo.mTrEndTim) / 1000;
                            UsrTrackHisDO otDao = new UsrTrackHisDO();
                            List<BaseDataList.UsrTrackHis> otList = otDao.getLists(mp.mTrackID);
                            if (otList != null) {
                                float distance = 0;
                                float height = 0;
                                LatLng point = null;
                                int size = otList.size();
                                for (int i = 0; i < size; i++) {
                                    BaseDataList.UsrTrackHis trackPoint = otList.get(i);
                                    LatLng point_new = new LatLng(Double.parseDouble(trackPoint.mLat),
                                            Double.parseDouble(trackPoint.mLon));
                                    if (point != null) {
                                        distance = distance + AMapUtils.calculateLineDistance(point, point_new);
                                    }
                                    point = point_new;
                                    height += Float.parseFloat(trackPoint.mHeight);
                                }
                                trackInfo.mAvrgSpeed = df2.format(distance / sumTime);
                                // Average height is the mean of the stored height strings over all
                                // points of the track.
                                trackInfo.mAvrgHeight =  df3.format(height / otList.size());
                            }
                            // Removing the marker makes later GPS1 summaries of this track
                            // broadcast GPS1_UPDATE instead of queuing it again.
                            trackInfo.mTrackName = trackInfo.mTrackName.replace("@NULL","");
                            IC_Sport.SaveTrackInfo(trackInfo);
                            DevBt_Mgr.getMe().BroadcastToUi("ToUi_d1", "Update_GPS_His_View");

                            Log.i(TAG, "PushMsgs_li_index:" + send_index);
                            Log.i(TAG, "PushMsgs_li_size:" + PushMsgs_li.size());

                            // When the request just answered is the last queued one and names this
                            // track, message 3 ends the download; otherwise message 1 acknowledges
                            // it and schedules the next.
                            if (send_index > 0 && send_index == PushMsgs_li.size()) {
                                if (PushMsgs_li.get(send_index-1).contains(mTrackID)) {
                                    handler.sendEmptyMessage(3);
                                }
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                    }

                } else {

                    BaseDataList.UsrTrackInfo trackInfo = IC_Sport.GetTrackInfo(mp.mAE_DevCode, mp.mTrackID);
                    if (trackInfo != null) {
                        trackInfo.mTrackName = trackInfo.mTrackName.replace("@NULL","");
                        IC_Sport.SaveTrackInfo(trackInfo);
                         handler.sendEmptyMessage(1);
                    }

                }

            }
        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {
            // An empty argument asks for the last id seen in GPS1; otherwise the argument itself
            // is the track id placed in the frame.
            if (TrackID_Test != null && inCmd.isEmpty()) {
                String writeStr = "$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + TrackID_Test + "#";
                return new String[]{writeStr};
            }else {
                String writeStr = "$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2," + inCmd + "#";
                return new String[]{writeStr};
            }

        }

    }

    /**
     * The reply after "X0,GET,8," is a comma list of "date|value" entries; the last keeps a '#'
     * that is stripped from its value.
     */
    public static class PPCh_GET8 implements BtPP_CH.Itf_PP_CB {

        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            if (inCmd != null && inCmd.contains("X0,GET,8,")) {
                String resIn = inCmd;

                BldOxyGenDaoImpl daoImpl = BldOxyGenDaoImpl.getInstance(mContext);

                String mac = L4M.GetConnectedMAC();

                String[] OneBlds = resIn.split("X0,GET,8,")[1].split("\\,");

                for (int i = 0; i < OneBlds.length; i++) {
                    String[] cur = OneBlds[i].split("\\|");
                    String date = "";
                    String time = "";
                    String value = "";

                    if (OneBlds[i].contains("#")) {
                         date = cur[0];
                         value = cur[1].replace("#", "");
                    }else{
                         date = cur[0];
                         value = cur[1];
                    }
                    // The first ten characters of the date go through L4DateUtils.getDate_1to01,
                    // and that result is saved as the day key beside the full date.
                    time = L4DateUtils.getDate_1to01(date.substring(0, 10));

                    daoImpl.SaveBldOxyGenData(time,date,mac,value);

                    // The broadcast is sent once per entry, so a reply with five readings triggers
                    // five UI refreshes.
                    Intent intent = new Intent();
                    intent.setAction("Ui_PageData_BldOxyGen");
                    mContext.sendBroadcast(intent);
                }

            }
        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,8#"};
        }
    }

    /**
     * Same layout and steps as PPCh_GET8, but values go to the temperature DAO and the temperature
     * UI action.
     */
    public static class PPCh_GET9 implements BtPP_CH.Itf_PP_CB {

        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            if (inCmd != null && inCmd.contains("X0,GET,9,")) {

                String resIn = inCmd;

                TemptDaoImpl daoImpl = TemptDaoImpl.getInstance(mContext);

                String mac = L4M.GetConnectedMAC();

                String[] OneBlds = resIn.split("X0,GET,9,")[1].split("\\,");

                for (int i = 0; i < OneBlds.length; i++) {

                    String[] cur = OneBlds[i].split("\\|");
                    String date = "";
                    String time = "";
                    String value = "";

                    if (OneBlds[i].contains("#")) {
                        date = cur[0];
                        value = cur[1].replace("#", "");
                    }else{
                        date = cur[0];
                        value = cur[1];
                    }
                    time = L4DateUtils.getDate_1to01(date.substring(0, 10));

                    daoImpl.SaveTemptData(time,date,mac,value);

                    Intent intent = new Intent();
                    intent.setAction("Ui_PageData_Tempture");
                    mContext.sendBroadcast(intent);
                }

            }

        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,9#"};
        }
    }

    /**
     * Handles a single reading the device pushes as "date|value#"; OData answers with an
     * X1,RET,BOxyDat acknowledgement frame.
     */
    public static class PPCh_BOxyDat implements BtPP_CH.Itf_PP_CB {

        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            if (inCmd != null && inCmd.contains("X1,SEND,BOxyDat,")) {

                String dev_oxy = inCmd;

                BldOxyGenDaoImpl daoImpl = BldOxyGenDaoImpl.getInstance(mContext);

                String mac = L4M.GetConnectedMAC();
                // Removing '#' before splitting on '|' leaves the date at index 0 and the reading
                // at index 1.
                String[] blood_oxygen = dev_oxy.split("X1,SEND,BOxyDat,")[1].replace("#","").split("\\|");
                String date = blood_oxygen[0];
                String value = blood_oxygen[1];
                String time = L4DateUtils.getDate_1to01(date.substring(0,10));

                Log.i(TAG, "BOxyDat--->:" + time + " " + date+" " + value);

                daoImpl.SaveBldOxyGenData(time,date,mac,value);

                Intent intent = new Intent();
                intent.setAction("Ui_PageData_BldOxyGen");
                mContext.sendBroadcast(intent);

            }

        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {

            String dev_data = "$LHBT TJD_APP TJD_Dev 0 14 X1,RET,BOxyDat#";
            return new String[]{dev_data};
        }
    }

    /**
     * Same parsing as PPCh_BOxyDat for a pushed temperature reading; its OData returns a single
     * empty string.
     */
    public static class PPCh_BTmpDat implements BtPP_CH.Itf_PP_CB {

        @Override
        public void IData(int byPP, String inAddr, String inCmd) {

            if (inCmd != null && inCmd.contains("X1,SEND,BTmpDat")) {

                String dev_temp = inCmd;

                TemptDaoImpl daoImpl = TemptDaoImpl.getInstance(mContext);

                String mac = L4M.GetConnectedMAC();
                String[] blood_temp = dev_temp.split("X1,SEND,BTmpDat,")[1].replace("#","").split("\\|");
                String date = blood_temp[0];
                String value = blood_temp[1];
                String time = L4DateUtils.getDate_1to01(date.substring(0,10));

                daoImpl.SaveTemptData(time,date,mac,value);

                Intent intent = new Intent();
                intent.setAction("Ui_PageData_Tempture");
                mContext.sendBroadcast(intent);

                Log.i(TAG, "BTmpDat--->:" + time + " " + date+" " + value);
            }

        }

        @Override
        public String[] OData(int byPP, String inAddr, String inCmd) {

            return new String[]{""};
        }
    }


    /**
     * Five minutes, 300000 ms, to wait for a track's final point; a resend waits timeOut plus
     * timeOutAgain, ten minutes.
     */
    static int timeOut = 1000 * 60 * 5;
    static int timeOutAgain = 1000 * 60 * 5;

    /**
     * Kept apart from handler so removeCallbacksAndMessages on handler does not cancel a pending
     * sendLater.
     */
    static Handler handler_Send = new Handler();
    /**
     * Download state machine: 0 starts the queue, 1 acknowledges a finished track and paces the
     * next, 2 resends after a timeout, 3 acknowledges the last track and ends.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                // Restarts at the head of the queue; the first request is sent and send_index
                // advances to 1, so send_index counts requests already sent.
                send_index = 0;
                resend_count = 0;

                DevBt_Mgr.getMe().OCmd(0, "", new String[]{PushMsgs_li.get(send_index)}, 0);
                send_index++;
                handler.postDelayed(checkTimeOut, timeOut);

            } else if (msg.what == 1) {

                // Clears the pending timeout; the acknowledgement is sent only while queued
                // requests remain unsent.
                handler.removeCallbacksAndMessages(null);
                resend_count = 0;
                if (send_index > 0 && send_index<PushMsgs_li.size()) {

                    String writeStr = PushMsgs_li.get(send_index - 1);
                    String[] res = writeStr.split("\\,");
                    // For "$LHBT TJD_APP TJD_Dev 0 19 X1,GPS2,1521270240#" the comma split puts
                    // "1521270240#" at index 2, and dropping '#' yields the id.
                    String trackId = res[2].substring(0, res[2].length() - 1);

                    String gps1 = "X1,RET,GP1,"+trackId+",1#";

                    String command = "$LHBT TJD_APP TJD_Dev 0 19 " + gps1;
                    DevBt_Mgr.getMe().OCmd(0, "", new String[]{command}, 0);

                    // The next request goes out four seconds after the acknowledgement.
                    handler_Send.postDelayed(sendLater, 4 * 1000);
                }

            } else if (msg.what == 2){

                // Resends the request at resend_index and waits timeOut plus timeOutAgain before
                // the next check.
                handler.removeCallbacksAndMessages(null);
                if (resend_index<PushMsgs_li.size()) {
                    DevBt_Mgr.getMe().OCmd(0, "", new String[]{PushMsgs_li.get(resend_index)}, 0);
                    handler.postDelayed(checkTimeOut, timeOut+timeOutAgain);
                }

            }else if(msg.what == 3){

                    // Acknowledges the last sent track the same way as message 1, then clears
                    // pending callbacks and indexes and reports the end.
                    String writeStr = PushMsgs_li.get(send_index - 1);
                    String[] res = writeStr.split("\\,");
                    String trackId = res[2].substring(0, res[2].length() - 1);
                    String gps1 = "X1,RET,GP1,"+trackId+",1#";
                    String command = "$LHBT TJD_APP TJD_Dev 0 19 " + gps1;
                    DevBt_Mgr.getMe().OCmd(0, "", new String[]{command}, 0);
                handler.removeCallbacksAndMessages(null);
                send_index = 0;
                resend_index = 0;
                DevBt_Mgr.getMe().BroadcastToUi("ToUi_d1", "Gps_Data_End");
                Log.i(TAG,"END");
                if (trackDataPro != null){
                    trackDataPro.end("END");
                }
            }

        }

        ;
    };

    /**
     * 发送下一条
     */
    static int send_index = 0;
    /**
     * Position in PushMsgs_li of the request to resend, set by checkTimeOut from send_index.
     */
    static int resend_index = 0;
    /**
     * Consecutive timeouts; reset by messages 0 and 1 but not by a resend.
     */
    static int resend_count = 0;

    /**
     * Fires when a track's final point does not arrive in time; the last sent request is resent up
     * to five times, and the sixth timeout abandons the queue without sending the end broadcast.
     */
    static Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {

            if (send_index >= 1) {
                resend_index = send_index-1;
            }

            if (resend_count>=5){
                resend_count = 0;
                handler.removeCallbacksAndMessages(null);
            }else {
                resend_count++;
                handler.sendEmptyMessage(2);
            }
        }

    };

    /**
     * Sends the next queued request, arms its timeout, then advances send_index; it does nothing
     * once every request has been sent.
     */
    static Runnable sendLater = new Runnable() {
        @Override
        public void run() {

            if (send_index<PushMsgs_li.size()) {

                DevBt_Mgr.getMe().OCmd(0, "", new String[]{PushMsgs_li.get(send_index)}, 0);
                handler.postDelayed(checkTimeOut, timeOut);
                send_index++;

            }

        }
    };

    /**
     * Read by GPS1 to decide which tracks still need a GPS2 request.
     */
    private static UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    /**
     * Scratch result of the per-id lookup in GPS1, overwritten on each loop pass.
     */
    static List<BaseDataList.UsrTrackInfo> AE_Info;

    static int totalPoint;

    static long RedoTrackInfo(String zHMSS, String motorUTC) {

        return 0;
    }


    // 扩展测试
    static String TrackID_Test = null;
    static String PushMsgs[] = null;
    /**
     * Queue of full GPS2 request frames built by GPS1 and walked by send_index and resend_index.
     */
    static List<String> PushMsgs_li;

    public static void TestGPS0() {
        // Issues the X1,GPS0 command through DevBt_Mgr with the same 3000 argument the atoms are
        // registered with.
        DevBt_Mgr.getMe().OCmder(1,0, "X1,GPS0", "",3000);
    }

    //测试接口
    public static void TestGPS1() {
        DevBt_Mgr.getMe().OCmder(1,0, "X1,GPS1", "",3000);

    }

    public static void TestGPS2() {
        DevBt_Mgr.getMe().OCmder(1,0, "X1,GPS2", "",3000);

    }

    public static void TestTime1(){
        // Sends X1,PRSET,TFMT with argument 12; TestTime2 sends the same command with 24.
        DevBt_Mgr.getMe().OCmder(1,0, "X1,PRSET,TFMT,12", "", 3000);
    }

    public static void TestTime2(){
        DevBt_Mgr.getMe().OCmder(1,0, "X1,PRSET,TFMT,24", "", 3000);
    }


    //debug test

    public static void savedbTest() {

        // A fresh handler starts with TrackValid true and is fed a fixed frame directly, without
        // Bluetooth.
        BtPPEx_Ctr.PPCh_GPS1 gps1Channel = new BtPPEx_Ctr.PPCh_GPS1();
        String cmmd = "$LHBT D A 0 66 X1,GPS2,1521270240,2,0,1521270312,113876293,22595869,2,0,366#";
        gps1Channel.IData(0,"",cmmd);

    }

}
