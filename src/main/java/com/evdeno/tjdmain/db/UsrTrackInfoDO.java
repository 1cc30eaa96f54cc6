/*
 * Reads and writes rows of the UsrTrackInfo table in the app's SQLite database and converts each
 * row to and from a BaseDataList.UsrTrackInfo object with thirteen fields. Every read method runs
 * a raw select, walks the cursor, copies all thirteen columns into a new object, and returns a
 * map, a list or a single object. The read methods differ only in their WHERE and ORDER BY
 * clauses. The write methods build ContentValues through putString and putInt, then update,
 * replace or delete rows matched by device code, or by device code plus start time. save always
 * writes 0 to SynSerFlg and updateList_SynSerFlg always writes 1, while update and saveList keep
 * the object's own value.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackInfo;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data-access object for the UsrTrackInfo table. It holds no row state of its own, so one instance
 * can serve any number of reads and writes in any order.
 */
public class UsrTrackInfoDO {
    /**
     * Helper set once in the constructor. Each method asks it for a fresh readable or writable
     * handle on every call and never keeps a database reference between calls.
     */
    private DbOpenHelper dbHelper = null;

    public UsrTrackInfoDO(){
        // Looks up the shared helper with the context from ICC, so ICC must already hold a usable
        // context when this object is built.
        dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    }

    /**
     * Leaves the key out of the values when the field is null. For db.update this keeps the
     * column's current value. For db.replace the column takes its schema default instead of an
     * explicit NULL.
     */
    private void putString(ContentValues values, String key, String value){
        if(value != null)
            values.put(key, value);
    }

    /**
     * Always adds the key, since an int has no null case. SynSerFlg is therefore written by every
     * method that builds values here, including a 0 from an object whose flag was never set.
     */
    private void putInt(ContentValues values, String key, int value){
        values.put(key, value);
    }

    /**
     * Returns every stored track keyed by device code, with one entry per distinct AE_DevCode. If
     * no rows exist, or the handle is not open, the map is empty.
     */
    public Map<String, UsrTrackInfo> getMap(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        // Each put for a device code already in the map replaces the earlier entry. If two rows
        // share code "A", only the one the cursor returns last survives.
        Map<String, UsrTrackInfo> map = new HashMap<String, UsrTrackInfo>();

        // When the handle is not open the query is skipped and the empty map is returned, so
        // callers cannot tell a closed database from an empty table.
        if (db.isOpen()) {
            // The query has no ORDER BY, so the SQL does not fix which duplicate row comes last.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo", null);
            while( cursor.moveToNext()){
                // Each column is looked up by name rather than by position, so column order in the
                // table does not matter to this code.
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                // SynSerFlg is the only column read as an int. All numeric-looking totals and
                // averages are read and stored as strings.
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                // A new object is built for each row, so no two entries share state and a caller
                // may change one without affecting the others.
                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                map.put(mAE_DevCode, info);
            }

            // Closed only after the loop has copied every row, because the objects hold copied
            // strings and do not depend on the cursor.
            cursor.close();
        }

        return map;
    }

    /**
     * Returns every row of the table as a list, in whatever order SQLite returns them. Duplicate
     * device codes each get their own entry, unlike getMap.
     */
    public List<UsrTrackInfo> getLists(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        // Stays empty when the table has no rows or the handle is not open.
        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo", null);
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Returns all rows whose AE_DevCode equals devCode, in unspecified order.
     */
    public List<UsrTrackInfo> getLists(String devCode){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            // devCode is bound as a parameter, so its text is compared as a value and never
            // spliced into the SQL. A code with no rows yields an empty list.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? ", new String[]{devCode});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Returns one device's tracks for a single day, sorted by TrStartTim ascending. day must be in
     * the same text form as the date part of stored start times.
     */
    public List<UsrTrackInfo> getLists(String devCode, String day){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            // The bounds are built by appending clock times to day. For day "D" the query receives
            // "D 00:00:00" and "D 23:59:59", which covers the whole day.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? and strftime(TrStartTim) between strftime(?) and strftime(?) order by TrStartTim ASC", new String[]{devCode, day + " 00:00:00", day + " 23:59:59"});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Same filter and ordering as the day query, but the caller supplies both full bounds, so the
     * range can span any interval.
     */
    public List<UsrTrackInfo> getLists_ex(String devCode, String startTime, String endTime){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            // startTime and endTime are bound exactly as given, with no time suffix added. They
            // must already be in the stored TrStartTim form for the BETWEEN to match as intended.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? and strftime(TrStartTim) between strftime(?) and strftime(?) order by TrStartTim ASC", new String[]{devCode, startTime, endTime});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Like the single-day query, but it also keeps only rows whose TrackName equals filterName
     * exactly.
     */
    public List<UsrTrackInfo> getLists(String devCode, String day, String filterName){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            // Parameter order must match the placeholders: devCode, then filterName, then the two
            // day bounds. For day "D" and name "N", only rows named "N" with start times from "D
            // 00:00:00" to "D 23:59:59" return.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? and TrackName = ? and strftime(TrStartTim) between strftime(?) and strftime(?) order by TrStartTim ASC", new String[]{devCode, filterName, day + " 00:00:00", day + " 23:59:59"});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Combines the name filter with a caller-given range. Unlike the three-argument overload,
     * startDay and endDay get no time suffix appended here.
     */
    public List<UsrTrackInfo> getLists(String devCode, String startDay, String endDay, String filterName){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            // Both bounds are bound verbatim. If endDay holds only a date with no time part, start
            // times later on that day may fall outside the range, depending on how the stored
            // strings compare.
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? and TrackName = ? and strftime(TrStartTim) between strftime(?) and strftime(?) order by TrStartTim ASC", new String[]{devCode, filterName, startDay, endDay});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }


    /**
     * Returns every row whose TrackID equals trackId across all devices, in unspecified order. The
     * device code plays no part here.
     */
    public List<UsrTrackInfo> getLists_ex(String trackId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        List<UsrTrackInfo> list = new ArrayList<UsrTrackInfo>();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where TrackID = ? ", new String[]{trackId});
            while( cursor.moveToNext()){
                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;

                list.add(info);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Returns the first row for devCode. If no row matches or the handle is closed, it still
     * returns a new, non-null object whose fields are all at their defaults.
     */
    public UsrTrackInfo get(String devCode){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        // Created before the query so that the no-match path can return it unchanged. Callers must
        // check its fields, not null, to detect a missing row.
        UsrTrackInfo info = new BaseDataList.UsrTrackInfo();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ?", new String[]{devCode});
            // moveToFirst is false for an empty result, so the object stays blank. When several
            // rows share devCode, only the first one is copied.
            if (cursor != null && cursor.moveToFirst()) {

                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;
            }

            cursor.close();
        }

        return info;
    }

    /**
     * Looks up one track by device code and track id together. Unlike get(devCode), it returns
     * null when nothing matches or the handle is not open.
     */
    public UsrTrackInfo get(String devCode, String trackId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String mAE_DevCode;
        String mTrackID;
        String mTrackName;
        String mTrStartTim;
        String mTrEndTim;
        String mTotalPoint;
        String mSumDist;
        String mAvrgSpeed;
        String mAvrgHeight;
        String mSumEnergy;
        String mSumStep;
        String mSumTime;
        int mSynSerFlg;

        // Stays null until a matching row is found, which gives callers a null check as the
        // not-found signal.
        UsrTrackInfo info = null;

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ? and TrackID = ?", new String[]{devCode, trackId});
            // Only the first matching row is read, so if several rows share both keys the rest are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                info = new BaseDataList.UsrTrackInfo();

                mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info.mAE_DevCode = mAE_DevCode;
                info.mTrackID = mTrackID;
                info.mTrackName = mTrackName;
                info.mTrStartTim = mTrStartTim;
                info.mTrEndTim = mTrEndTim;
                info.mTotalPoint = mTotalPoint;
                info.mSumDist = mSumDist;
                info.mAvrgSpeed = mAvrgSpeed;
                info.mAvrgHeight = mAvrgHeight;
                info.mSumEnergy = mSumEnergy;
                info.mSumStep = mSumStep;
                info.mSumTime = mSumTime;
                info.mSynSerFlg = mSynSerFlg;
            }

            cursor.close();
        }

        return info;
    }

    /**
     * True when at least one row has this device code. It fetches full rows but only tests whether
     * a first row exists.
     */
    public boolean contain(String devCode){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackInfo where AE_DevCode = ?", new String[]{devCode});
            if (cursor != null && cursor.moveToFirst()) {
                // The cursor is closed before the early return, because the shared close further
                // down is skipped on this path.
                cursor.close();
                return true;
            }

            cursor.close();
        }

        return false;
    }

    /**
     * Overwrites every row whose AE_DevCode equals devCode with the fields of info. Any field that
     * is null in info keeps its stored value.
     */
    public void update(String devCode, UsrTrackInfo info){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The AE_DevCode written comes from info, not from devCode. If the two differ, the matched
        // rows move to the new code.
        putString(values, "AE_DevCode", info.mAE_DevCode);
        putString(values, "TrackID", info.mTrackID);
        putString(values, "TrackName", info.mTrackName);
        putString(values, "TrStartTim", info.mTrStartTim);
        putString(values, "TrEndTim", info.mTrEndTim);
        putString(values, "TotalPoint", info.mTotalPoint);
        putString(values, "SumDist", info.mSumDist);
        putString(values, "AvrgSpeed", info.mAvrgSpeed);
        putString(values, "AvrgHeight", info.mAvrgHeight);
        putString(values, "SumEnergy", info.mSumEnergy);
        putString(values, "SumStep", info.mSumStep);
        putString(values, "SumTime", info.mSumTime);
        // Unlike save, the flag comes from info, so a caller can set or clear it through this
        // method.
        putInt(values, "SynSerFlg", info.mSynSerFlg);

        if (db.isOpen()) {
            // The match is on devCode alone, so every track of that device receives the same
            // values, including TrackID and start time. On a closed handle nothing is written and
            // no error is raised.
            db.update("UsrTrackInfo", values, "AE_DevCode = ?", new String[]{devCode});
        }
    }

    /**
     * Marks each listed track as synced by rewriting its row with SynSerFlg set to 1. An empty
     * list writes nothing.
     */
    public void updateList_SynSerFlg(List<UsrTrackInfo> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (UsrTrackInfo info : list) {
                ContentValues values = new ContentValues();
                putString(values, "AE_DevCode", info.mAE_DevCode);
                putString(values, "TrackID", info.mTrackID);
                putString(values, "TrackName", info.mTrackName);
                putString(values, "TrStartTim", info.mTrStartTim);
                putString(values, "TrEndTim", info.mTrEndTim);
                putString(values, "TotalPoint", info.mTotalPoint);
                putString(values, "SumDist", info.mSumDist);
                putString(values, "AvrgSpeed", info.mAvrgSpeed);
                putString(values, "AvrgHeight", info.mAvrgHeight);
                putString(values, "SumEnergy", info.mSumEnergy);
                putString(values, "SumStep", info.mSumStep);
                putString(values, "SumTime", info.mSumTime);
                // Forced to 1 whatever the object holds, so the in-memory objects in the list keep
                // their old flag.
                putInt(values, "SynSerFlg", 1);

                // Rows are matched on device code plus start time, so the start time serves as the
                // per-device key here. Every row sharing both values gets this object's fields.
                db.update("UsrTrackInfo", values, "AE_DevCode = ? and TrStartTim = ?", new String[]{info.mAE_DevCode, info.mTrStartTim});
            }
        }
    }

    /**
     * Applies caller-built values to every row of the device. Only the keys present in values
     * change; all other columns keep their stored content.
     */
    public void update(String devCode, ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            db.update("UsrTrackInfo", values, "AE_DevCode = ?", new String[]{devCode});
        }
    }

    /**
     * Removes every track stored for devCode. A code with no rows changes nothing.
     */
    public void delete(String devCode){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("UsrTrackInfo", "AE_DevCode = ?", new String[]{devCode});
        }
    }

    /**
     * A null WHERE clause deletes every row in the table, across all devices.
     */
    public void clean(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("UsrTrackInfo", null, null);
        }
    }

    /**
     * Inserts a new track, or replaces an existing one when the table's constraints flag a
     * conflict. It always marks the row as not yet synced.
     */
    public void save(UsrTrackInfo info){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        putString(values, "AE_DevCode", info.mAE_DevCode);
        putString(values, "TrackID", info.mTrackID);
        putString(values, "TrackName", info.mTrackName);
        putString(values, "TrStartTim", info.mTrStartTim);
        putString(values, "TrEndTim", info.mTrEndTim);
        putString(values, "TotalPoint", info.mTotalPoint);
        putString(values, "SumDist", info.mSumDist);
        putString(values, "AvrgSpeed", info.mAvrgSpeed);
        putString(values, "AvrgHeight", info.mAvrgHeight);
        putString(values, "SumEnergy", info.mSumEnergy);
        putString(values, "SumStep", info.mSumStep);
        putString(values, "SumTime", info.mSumTime);
        // Forced to 0 so that a newly saved track always counts as unsynced, even when info
        // carries another flag.
        putInt(values, "SynSerFlg", 0);

        if (db.isOpen()) {
            // replace deletes any row that conflicts on a unique constraint before inserting.
            // Columns left out because their field was null therefore take their defaults rather
            // than keeping old values.
            db.replace("UsrTrackInfo", null, values);
        }
    }

    /**
     * Writes each track with replace, keeping each object's own SynSerFlg. This lets
     * already-synced data be stored without being marked for another sync.
     */
    public void saveList(List<UsrTrackInfo> list){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The open check runs once before the loop. If the handle is closed, none of the list is
        // written.
        if (db.isOpen()) {
            for (UsrTrackInfo info : list) {
                ContentValues values = new ContentValues();
                putString(values, "AE_DevCode", info.mAE_DevCode);
                putString(values, "TrackID", info.mTrackID);
                putString(values, "TrackName", info.mTrackName);
                putString(values, "TrStartTim", info.mTrStartTim);
                putString(values, "TrEndTim", info.mTrEndTim);
                putString(values, "TotalPoint", info.mTotalPoint);
                putString(values, "SumDist", info.mSumDist);
                putString(values, "AvrgSpeed", info.mAvrgSpeed);
                putString(values, "AvrgHeight", info.mAvrgHeight);
                putString(values, "SumEnergy", info.mSumEnergy);
                putString(values, "SumStep", info.mSumStep);
                putString(values, "SumTime", info.mSumTime);
                putInt(values, "SynSerFlg", info.mSynSerFlg);
                // Each object gets its own replace call, so a conflict on one entry replaces only
                // the row it collides with. Entries later in the list win over earlier ones that
                // conflict with them.
                db.replace("UsrTrackInfo", null, values);
            }
        }
    }
}
