/*
 * Loads a member's stored pedometer, sleep, heart rate, blood pressure and track records through
 * DAO objects held in static fields, and repackages them as the nested subclass types for callers.
 * GetFun is the main path. It queries each DAO into the class-level static lists, then the
 * package-private helpers copy those lists into a new FunData, so the helpers only ever see what
 * the most recent GetFun call loaded. TrackInfo must run before TrackInfoHis because it overwrites
 * AE_His, which TrackInfoHis then copies. userInList and inList copy track rows directly, and the
 * *_UpdateList_SynSerFlg methods hand subclass lists back to the DAOs as their base types.
 */
package com.garveVan.tjdmain.contrs;

import android.text.TextUtils;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

public class Health_FunData
{

    private static final String TAG = "Health_FunData";//类名


    /**
     * Raw rows from the last GetFun call. This is shared static state: Steps, Sleep, Hrt, BldPrs,
     * TrackInfo and TrackInfoHis read it, and every GetFun call with a non-null MemID overwrites
     * it.
     */
    public static List<BaseDataList.AE_PedoDDat> AE_PedoDDatLi = null;
    public static List<BaseDataList.AE_SlpDDat> AE_SlpDDatLi = null;
    public static List<BaseDataList.AE_HrtDDat> AE_HrtDDatLi = null;
    public static List<BaseDataList.AE_BldPrsDDat> AE_BldPrsDDatLi = null;
    public static List<BaseDataList.UsrTrackInfo> AE_Info = null;
    public static List<BaseDataList.UsrTrackHis> AE_His = null;

    /**
     * Empty subclasses that add no fields. They only give FunData and the copy methods distinct
     * element types, while the *_UpdateList_SynSerFlg methods pass instances back as their base
     * types.
     */
    public static class StepsDiz extends BaseDataList.AE_PedoDDat
    {}
    public static class SleepDiz extends BaseDataList.AE_SlpDDat
    {}
    public static class HrtDiz extends BaseDataList.AE_HrtDDat
    {}
    public static class BldPrsDiz extends BaseDataList.AE_BldPrsDDat
    {}
    public static class TrackInfoDiz extends BaseDataList.UsrTrackInfo
    {}

    /**
     * One DAO instance for track summary rows, shared by userInList, GetFun and TrackInfo.
     */
    public static UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();

    /**
     * Copies each track summary row for MemID into a new TrackInfoDiz, field by field, in the
     * DAO's order. It copies fourteen fields, more than the five that TrackInfo copies for GetFun.
     * An empty DAO result gives an empty list, not null.
     */
    public static List<TrackInfoDiz> userInList(String MemID)
    {
        List<BaseDataList.UsrTrackInfo> _tmplist = TrackInfoDO.getLists(MemID);

        List<TrackInfoDiz> lists = new ArrayList<TrackInfoDiz>();
        for(int i=0; i<_tmplist.size(); i++)
        {
            TrackInfoDiz tmpdata = new TrackInfoDiz();
            BaseDataList.UsrTrackInfo trackInfo = _tmplist.get(i);
            tmpdata.mTrackID = trackInfo.mTrackID;
            tmpdata.mTrStartTim = trackInfo.mTrStartTim;
            tmpdata.mTrEndTim = trackInfo.mTrEndTim;
            tmpdata.mTrackName = trackInfo.mTrackName;
            tmpdata.mAE_DevCode = trackInfo.mAE_DevCode;
            tmpdata.mAvrgHeight =trackInfo.mAvrgHeight;
            tmpdata.mAvrgSpeed = trackInfo.mAvrgSpeed;
            tmpdata.miID = trackInfo.miID;
            tmpdata.mSumDist = trackInfo.mSumDist;
            tmpdata.mSumEnergy = trackInfo.mSumEnergy;
            tmpdata.mSumStep = trackInfo.mSumStep;
            tmpdata.mSumTime = trackInfo.mSumTime;
            tmpdata.mTotalPoint = trackInfo.mTotalPoint;
            tmpdata.mSynSerFlg = trackInfo.mSynSerFlg;
            lists.add(tmpdata);
        }
        return lists;
    }

    /**
     * Shared DAO for per-point track history, used by inList, GetFun and TrackInfo.
     */
    public static UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();
    public static class TrackInfoHisDiz extends  BaseDataList.UsrTrackHis
    {}

    /**
     * Copies every history point of trackID into TrackInfoHisDiz objects. Unlike TrackInfoHis, it
     * also carries mAE_DevCode and miID. It returns an empty list when the DAO returns no rows.
     */
    public static List<TrackInfoHisDiz> inList(String trackID){

        List<BaseDataList.UsrTrackHis> _tmplist = TrackHisDO.getLists(trackID);
        List<TrackInfoHisDiz> lists = new ArrayList<TrackInfoHisDiz>();
        for(int i=0; i<_tmplist.size(); i++)
        {
            TrackInfoHisDiz tmpdata = new TrackInfoHisDiz();
            BaseDataList.UsrTrackHis trackHis = _tmplist.get(i);
            tmpdata.mTrackID = trackHis.mTrackID;
            tmpdata.mStarNum=trackHis.mStarNum;
            tmpdata.mRcdTime = trackHis.mRcdTime;
            tmpdata.mSpeed = trackHis.mSpeed;
            tmpdata.mLon = trackHis.mLon;
            tmpdata. mLat = trackHis.mLat;
            tmpdata.mHeight = trackHis.mHeight;
            tmpdata.mAngle = trackHis.mAngle;
            tmpdata.mAE_DevCode = trackHis.mAE_DevCode;
            tmpdata.miID = trackHis.miID;
            tmpdata.mSynSerFlg=trackHis.mSynSerFlg;
            lists.add(tmpdata);
        }
        return lists;
    }

        /**
         * Shared DAOs for daily and measurement records. GetFun uses them for reads, and the
         * *_UpdateList_SynSerFlg methods use them for flag updates.
         */
        public static AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();

        public static AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();

        public static AE_HrtDDO mAE_HrtDDO= new AE_HrtDDO();

        public static AE_BldPrsDDO mAE_BldPrsDDO= new AE_BldPrsDDO();
    /**
     * Result container of GetFun. Each list is null, not empty, when MemID is null or when its
     * source list was null or empty, so callers must null-check every field.
     */
    public static class FunData
    {
        public  List<StepsDiz> mStepDiz = null;
        public  List<SleepDiz> mSleepDiz = null;
        public  List<HrtDiz> mHrtDiz = null;
        public  List<BldPrsDiz> mBldPrsDiz = null;
        public List<TrackInfoDiz> mTrackInfoDiz = null;
        public List<TrackInfoHisDiz> mTrackInfoHisDiz = null;
    }


    /**
     * With a null MemID nothing is queried, the static lists keep their previous values, and a
     * FunData with all six fields null is returned.
     */
    public static FunData GetFun(String MemID, String todayTxt)
    {
        FunData data = new FunData();
        if(MemID!= null)
        {
            // These per-type records go into shared BaseDataList fields as a side effect; none of
            // them is placed in the returned FunData.
            BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(MemID, todayTxt);
            BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(MemID, todayTxt);
            BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(MemID, todayTxt);
            BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(MemID, todayTxt);

            // start and pastTime are computed with identical arguments, so the pedometer and sleep
            // queries share the same lower bound, with todayTxt as the upper bound.
            String start = TimeUtils.Get_DTStr_iToday(todayTxt, "yyyy-mm-dd", -30);
            String pastTime = TimeUtils.Get_DTStr_iToday(todayTxt, "yyyy-mm-dd", -30);

            AE_PedoDDatLi = mAE_PedoDDO.getLists(MemID, pastTime, todayTxt, 0);
            AE_SlpDDatLi = mAE_SlpDDO.getLists(MemID, start, todayTxt, 0);
            // Heart rate and blood pressure are fetched with the argument 10 instead of a date
            // range, so todayTxt does not limit these two lists.
            AE_HrtDDatLi = mAE_HrtDDO.getLists(MemID, 10);
            AE_BldPrsDDatLi = mAE_BldPrsDDO.getLists(MemID, 10);
            AE_Info = TrackInfoDO.getLists(MemID, todayTxt);
            // Cleared so that history from a previous call does not leak into this result when
            // neither step below loads any points.
            AE_His = null;

            // The id is read from a freshly constructed object rather than from AE_Info, so it
            // holds only the field's initial value.
            TrackInfoDiz trackInfo = new TrackInfoDiz();
            String MAC = trackInfo.mTrackID;
            if (!TextUtils.isEmpty(MAC))
            {
                // AE_His is replaced only when the id is non-empty. Otherwise it stays cleared
                // until TrackInfo loads points for this member's tracks.
                AE_His = TrackHisDO.getLists(MAC);
            }
            //计步
            Steps(data);
            //睡眠
            Sleep(data);
            //心跳
            Hrt(data);
            //血压
            BldPrs(data);
            // TrackInfo runs before TrackInfoHis because it replaces AE_His for each track.
            // Swapping the two calls would copy the history set above, or null, instead.
            TrackInfo(data);
            TrackInfoHis(data);
        }
        return data;
    }

    /**
     * Java generics are invariant, so a List<StepsDiz> cannot be passed where a list of the base
     * type is expected. The loop builds a base-typed list holding the same objects, so the DAO
     * receives the caller's instances. A null src throws NullPointerException at size().
     */
    public static void PedoDDO_UpdateList_SynSerFlg(List<StepsDiz> src)
    {
        List<BaseDataList.AE_PedoDDat> _tmpL = new ArrayList<BaseDataList.AE_PedoDDat>();
        for(int i=0; i<src.size(); i++)
        {
            StepsDiz obj = src.get(i);
            _tmpL.add(obj);
        }
        mAE_PedoDDO.updateList_SynSerFlg(_tmpL);
    }

    /**
     * Same upcasting pattern as PedoDDO_UpdateList_SynSerFlg, applied to sleep rows.
     */
    public static void Sleep_UpdateList_SynSerFlg(List<SleepDiz> src)
    {
        List<BaseDataList.AE_SlpDDat> _tmpL = new ArrayList<BaseDataList.AE_SlpDDat>();
        for(int i=0; i<src.size(); i++)
        {
            SleepDiz obj = src.get(i);
            _tmpL.add(obj);
        }
        mAE_SlpDDO.updateList_SynSerFlg(_tmpL);
    }

    /**
     * Same upcasting pattern, applied to heart rate rows.
     */
    public static void Hrt_UpdateList_SynSerFlg(List<HrtDiz> src)
    {
        List<BaseDataList.AE_HrtDDat> _tmpL = new ArrayList<BaseDataList.AE_HrtDDat>();
        for(int i=0; i<src.size(); i++)
        {
            HrtDiz obj = src.get(i);
            _tmpL.add(obj);
        }
        mAE_HrtDDO.updateList_SynSerFlg(_tmpL);
    }

    /**
     * Same upcasting pattern, applied to blood pressure rows.
     */
    public static void BldPrs_UpdateList_SynSerFlg(List<BldPrsDiz> src)
    {
        List<BaseDataList.AE_BldPrsDDat> _tmpL = new ArrayList<BaseDataList.AE_BldPrsDDat>();
        for(int i=0; i<src.size(); i++)
        {
            BldPrsDiz obj = src.get(i);
            _tmpL.add(obj);
        }
        mAE_BldPrsDDO.updateList_SynSerFlg(_tmpL);
    }

    //设置步数
    static void Steps(FunData data)
    {
        // Stays null when the source is null or empty, so FunData.mStepDiz is null rather than an
        // empty list in that case.
        List<StepsDiz> pedoDDatLi = null;
        if (AE_PedoDDatLi != null && AE_PedoDDatLi.size() > 0)
        {
            pedoDDatLi = new ArrayList<StepsDiz>();
            for (int i = 0; i < AE_PedoDDatLi.size(); i++) {
                StepsDiz tmpDiz = new StepsDiz();
                // Only the six fields below are copied into the new object; the source row itself
                // is not placed in FunData.
                BaseDataList.AE_PedoDDat _Steps = AE_PedoDDatLi.get(i);
                tmpDiz.mDateTime = _Steps.mDateTime;
                tmpDiz.mDate = _Steps.mDate;
                tmpDiz.mDistance = _Steps.mDistance;
                tmpDiz.mCalorie = _Steps.mCalorie;
                tmpDiz.mStep = _Steps.mStep;
                tmpDiz.mSynSerFlg = _Steps.mSynSerFlg;
                pedoDDatLi.add(tmpDiz);
            }
        }
        data.mStepDiz = pedoDDatLi;
    }

    //设置睡眠
    static void Sleep(FunData data)
    {
        // Nine fields are copied per row. As in Steps, a null or empty source yields null.
        List<SleepDiz> sleepDDatLi = null;
        if (AE_SlpDDatLi != null && AE_SlpDDatLi.size() > 0)
        {
            sleepDDatLi = new ArrayList<SleepDiz>();
            for (int i = 0; i < AE_SlpDDatLi.size(); i++) {
                SleepDiz tmpDiz = new SleepDiz();
                BaseDataList.AE_SlpDDat _Sleep = AE_SlpDDatLi.get(i);
                tmpDiz.mDate = _Sleep.mDate;
                tmpDiz.mStartTime = _Sleep.mStartTime;
                tmpDiz.mEndTime = _Sleep.mEndTime;
                tmpDiz.mSlpLevel = _Sleep.mSlpLevel;
                tmpDiz.mLightTimLen = _Sleep.mLightTimLen;
                tmpDiz.mDeepTimLen = _Sleep.mDeepTimLen;
                tmpDiz.mTurnNum = _Sleep.mTurnNum;
                tmpDiz.mSynSerFlg = _Sleep.mSynSerFlg;
                tmpDiz.mSoberTimLen = _Sleep.mSoberTimLen;
                sleepDDatLi.add(tmpDiz);
            }
        }
        data.mSleepDiz = sleepDDatLi;
    }

    //心跳
    static void Hrt(FunData data)
    {
        // Copies four fields per heart reading; the list order follows the DAO result.
        List<HrtDiz> hrtDDatLi = null;
        if (AE_HrtDDatLi != null && AE_HrtDDatLi.size() > 0)
        {
            hrtDDatLi = new ArrayList<HrtDiz>();
            for (int i = 0; i < AE_HrtDDatLi.size(); i++)
            {
                HrtDiz tmpDiz = new HrtDiz();
                BaseDataList.AE_HrtDDat _Hrt = AE_HrtDDatLi.get(i);
                tmpDiz.mMsrTime = _Hrt.mMsrTime;
                tmpDiz.mMsrType = _Hrt.mMsrType;
                tmpDiz.mHrtRate = _Hrt.mHrtRate;
                tmpDiz.mSynSerFlg = _Hrt.mSynSerFlg;
                hrtDDatLi.add(tmpDiz);
            }
        }
        data.mHrtDiz = hrtDDatLi;
    }

    //血压
    static void BldPrs(FunData data)
    {
        // Copies mHPress and mLPress together with the time and sync flag. A null or empty source
        // leaves the field null.
        List<BldPrsDiz> bldPrsDDatLi = null;
        if (AE_BldPrsDDatLi != null && AE_BldPrsDDatLi.size() > 0)
        {
            bldPrsDDatLi = new ArrayList<BldPrsDiz>();
            for (int i = 0; i < AE_BldPrsDDatLi.size(); i++)
            {
                BldPrsDiz tmpDiz = new BldPrsDiz();
                BaseDataList.AE_BldPrsDDat _BldPrs = AE_BldPrsDDatLi.get(i);
                tmpDiz.mMsrTime = _BldPrs.mMsrTime;
                tmpDiz.mHPress = _BldPrs.mHPress;
                tmpDiz.mLPress = _BldPrs.mLPress;
                tmpDiz.mSynSerFlg = _BldPrs.mSynSerFlg;
                bldPrsDDatLi.add(tmpDiz);
            }
        }
        data.mBldPrsDiz = bldPrsDDatLi;
    }

    //获取 userTrackinfo
    static void TrackInfo(FunData data)
    {
        // Builds the track summaries returned in FunData, copying five fields per row, fewer than
        // userInList copies.
        List<TrackInfoDiz> trackInfoListDiz = null;
        if(AE_Info !=null && AE_Info.size()>0)
        {
            trackInfoListDiz = new ArrayList<TrackInfoDiz>();
            for(int i=0; i<AE_Info.size(); i++)
            {
                TrackInfoDiz trackInfoDiz = new TrackInfoDiz();
                BaseDataList.UsrTrackInfo  _trackInfo = AE_Info.get(i);
                trackInfoDiz.mTrackID = _trackInfo.mTrackID;
                trackInfoDiz.mTrackName = _trackInfo.mTrackName;
                trackInfoDiz.mTrStartTim = _trackInfo.mTrStartTim;
                trackInfoDiz.mTrEndTim =_trackInfo.mTrEndTim;
                trackInfoDiz.mSynSerFlg = _trackInfo.mSynSerFlg;
                trackInfoListDiz.add(trackInfoDiz);
                // AE_His is reassigned on every iteration, with one DAO query per track. After the
                // loop it therefore holds only the points of the last track in AE_Info: for
                // example, tracks A, B and C leave only C's points for TrackInfoHis.
                AE_His = TrackHisDO.getLists(trackInfoDiz.mTrackID);
            }
        }
        data.mTrackInfoDiz = trackInfoListDiz;
    }

    //轨迹详细信息

    static void TrackInfoHis(FunData data)
    {
        // Reads AE_His as GetFun and TrackInfo left it; a null or empty list gives a null
        // mTrackInfoHisDiz. Nine fields are copied, without the mAE_DevCode and miID that inList
        // keeps.
        List<TrackInfoHisDiz> trackInfoHisDizs = null;
        if(AE_His != null && AE_His.size()>0)
        {
            trackInfoHisDizs = new ArrayList<TrackInfoHisDiz>();
            for(int i=0; i<AE_His.size(); i++)
            {
                TrackInfoHisDiz trackInfoHisDiz = new TrackInfoHisDiz();
                BaseDataList.UsrTrackHis _trackHis = AE_His.get(i);
                trackInfoHisDiz.mTrackID = _trackHis.mTrackID;
                trackInfoHisDiz.mAngle = _trackHis.mAngle;
                trackInfoHisDiz.mHeight = _trackHis.mHeight;
                trackInfoHisDiz.mLat = _trackHis.mLat;
                trackInfoHisDiz.mLon = _trackHis.mLon;
                trackInfoHisDiz.mRcdTime = _trackHis.mRcdTime;
                trackInfoHisDiz.mSpeed = _trackHis.mSpeed;
                trackInfoHisDiz.mStarNum = _trackHis.mStarNum;
                trackInfoHisDiz.mSynSerFlg = _trackHis.mSynSerFlg;
                trackInfoHisDizs.add(trackInfoHisDiz);
            }
        }
        data.mTrackInfoHisDiz = trackInfoHisDizs;
    }


    
}
