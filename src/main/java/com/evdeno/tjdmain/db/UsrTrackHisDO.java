/*
 * Stores GPS-style track samples in the SQLite table UsrTrackHis and reads them back as
 * UsrTrackHis beans. Each bean carries a device code, a track ID, a record time, longitude,
 * latitude, speed, height, angle, a star count and the SynSerFlg sync flag. All columns except
 * SynSerFlg are read and written as strings. Reads either return the whole table, as a map or a
 * list, or filter it by TrackID or AE_DevCode. Writes mostly select rows by AE_DevCode alone, but
 * updateList_SynSerFlg selects by AE_DevCode and RcdTime together, which can single out one sample
 * of a device. Every method gets the shared database from the DbOpenHelper singleton, checks
 * isOpen and silently does nothing (or returns empty results) when it is closed.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackHis;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsrTrackHisDO {

    /**
     * Shared helper obtained from DbOpenHelper.getInstance with ICC.getContext(), so this class
     * and the other table classes built the same way work on one database.
     */
    private DbOpenHelper dbHelper;

    public UsrTrackHisDO() {
        dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    }

    /**
     * A null field is left out of the ContentValues, so update keeps the stored column value,
     * while replace writes the table default for that column.
     */
    private void putIfNotNull(ContentValues values, String columnName, String value){
        if(value!=null){values.put(columnName,value);}
    }
    /**
     * The int overload of ContentValues.put makes SynSerFlg a numeric value, which getInt reads
     * back directly.
     */
    private void putInt(ContentValues values, String columnName, int value){
        values.put(columnName, value);
    }

    /**
     * Keyed by AE_DevCode, so a device with many samples ends up as a single entry. For example,
     * three rows for one device leave only the last row the cursor returns in the map; use
     * getLists to see every sample.
     */
    public Map<String, UsrTrackHis> getMap(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,UsrTrackHis> ret = new HashMap<String, UsrTrackHis>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackHis", null);
            while (cursor.moveToNext()) {
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String TrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String Lon = cursor.getString(cursor.getColumnIndex("Lon"));
                String Lat = cursor.getString(cursor.getColumnIndex("Lat"));
                String Speed = cursor.getString(cursor.getColumnIndex("Speed"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Angle = cursor.getString(cursor.getColumnIndex("Angle"));
                String StarNum = cursor.getString(cursor.getColumnIndex("StarNum"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrTrackHis beanTemp = new UsrTrackHis();
                beanTemp.mAE_DevCode=AE_DevCode;
                beanTemp.mTrackID=TrackID;
                beanTemp.mRcdTime=RcdTime;
                beanTemp.mLon=Lon;
                beanTemp.mLat=Lat;
                beanTemp.mSpeed=Speed;
                beanTemp.mHeight=Height;
                beanTemp.mAngle=Angle;
                beanTemp.mStarNum=StarNum;
                beanTemp.mSynSerFlg=SynSerFlg;
                ret.put(AE_DevCode,beanTemp);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns every row in cursor order, with no ORDER BY, so the caller must not count on the
     * samples being sorted by RcdTime.
     */
    public List<UsrTrackHis> getLists(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UsrTrackHis> ret = new ArrayList<UsrTrackHis>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackHis", null);
            while (cursor.moveToNext()) {
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String TrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String Lon = cursor.getString(cursor.getColumnIndex("Lon"));
                String Lat = cursor.getString(cursor.getColumnIndex("Lat"));
                String Speed = cursor.getString(cursor.getColumnIndex("Speed"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Angle = cursor.getString(cursor.getColumnIndex("Angle"));
                String StarNum = cursor.getString(cursor.getColumnIndex("StarNum"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrTrackHis beanTemp = new UsrTrackHis();
                beanTemp.mAE_DevCode=AE_DevCode;
                beanTemp.mTrackID=TrackID;
                beanTemp.mRcdTime=RcdTime;
                beanTemp.mLon=Lon;
                beanTemp.mLat=Lat;
                beanTemp.mSpeed=Speed;
                beanTemp.mHeight=Height;
                beanTemp.mAngle=Angle;
                beanTemp.mStarNum=StarNum;
                beanTemp.mSynSerFlg=SynSerFlg;
                ret.add(beanTemp);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Filters by exact TrackID through a bound argument; an unknown track gives an empty list, not
     * null.
     */
    public List<UsrTrackHis> getLists(String trackID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UsrTrackHis> ret = new ArrayList<UsrTrackHis>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackHis where TrackID = ? ", new String[]{trackID});
            while (cursor.moveToNext()) {
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String TrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String Lon = cursor.getString(cursor.getColumnIndex("Lon"));
                String Lat = cursor.getString(cursor.getColumnIndex("Lat"));
                String Speed = cursor.getString(cursor.getColumnIndex("Speed"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Angle = cursor.getString(cursor.getColumnIndex("Angle"));
                String StarNum = cursor.getString(cursor.getColumnIndex("StarNum"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrTrackHis beanTemp = new UsrTrackHis();
                beanTemp.mAE_DevCode=AE_DevCode;
                beanTemp.mTrackID=TrackID;
                beanTemp.mRcdTime=RcdTime;
                beanTemp.mLon=Lon;
                beanTemp.mLat=Lat;
                beanTemp.mSpeed=Speed;
                beanTemp.mHeight=Height;
                beanTemp.mAngle=Angle;
                beanTemp.mStarNum=StarNum;
                beanTemp.mSynSerFlg=SynSerFlg;
                ret.add(beanTemp);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Only the first matching row is copied, and with no ORDER BY, which of a device's samples
     * that is depends on SQLite. When nothing matches, a bean with unset fields is returned rather
     * than null.
     */
    public UsrTrackHis get(String AE_DevCode){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UsrTrackHis beanTemp = new UsrTrackHis();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackHis where AE_DevCode = ?", new String[]{AE_DevCode});
            if( cursor!=null && cursor.moveToFirst() ) {
                AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String TrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String Lon = cursor.getString(cursor.getColumnIndex("Lon"));
                String Lat = cursor.getString(cursor.getColumnIndex("Lat"));
                String Speed = cursor.getString(cursor.getColumnIndex("Speed"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Angle = cursor.getString(cursor.getColumnIndex("Angle"));
                String StarNum = cursor.getString(cursor.getColumnIndex("StarNum"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                beanTemp.mAE_DevCode=AE_DevCode;
                beanTemp.mTrackID=TrackID;
                beanTemp.mRcdTime=RcdTime;
                beanTemp.mLon=Lon;
                beanTemp.mLat=Lat;
                beanTemp.mSpeed=Speed;
                beanTemp.mHeight=Height;
                beanTemp.mAngle=Angle;
                beanTemp.mStarNum=StarNum;
                beanTemp.mSynSerFlg=SynSerFlg;
            }
            cursor.close();
        }
        return beanTemp;
    }

    /**
     * True if the device has at least one row; no column values are read.
     */
    public boolean contain(String AE_DevCode){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean res = false;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrTrackHis where AE_DevCode = ?", new String[]{AE_DevCode});
            if( cursor!=null && cursor.moveToFirst() ) {
                res = true;
            }
            cursor.close();
        }
         return res;
    }

    /**
     * Updates every row whose AE_DevCode equals the argument. For a device with ten samples, all
     * ten receive the same TrackID, RcdTime, coordinates and SynSerFlg from this one bean.
     */
    public void update(String AE_DevCode, UsrTrackHis bean){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        putIfNotNull(cv, "AE_DevCode", bean.mAE_DevCode);
        putIfNotNull(cv, "TrackID", bean.mTrackID);
        putIfNotNull(cv, "RcdTime", bean.mRcdTime);
        putIfNotNull(cv, "Lon", bean.mLon);
        putIfNotNull(cv, "Lat", bean.mLat);
        putIfNotNull(cv, "Speed", bean.mSpeed);
        putIfNotNull(cv, "Height", bean.mHeight);
        putIfNotNull(cv, "Angle", bean.mAngle);
        putIfNotNull(cv, "StarNum", bean.mStarNum);
        putInt(cv, "SynSerFlg", bean.mSynSerFlg);
        if (db.isOpen()) {
            db.update("UsrTrackHis", cv, "AE_DevCode = ?", new String[]{AE_DevCode});
        }
    }
    /**
     * Sets SynSerFlg to 1 for each listed bean and rewrites its other non-null fields. Matching on
     * both AE_DevCode and RcdTime limits each update to rows with that exact record time, so the
     * device's other samples keep their flag.
     */
    public void updateList_SynSerFlg(List<UsrTrackHis> lists){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv;
        if (db.isOpen()) {
            for (UsrTrackHis bean : lists)
            {
                cv = new ContentValues();
                putIfNotNull(cv, "AE_DevCode", bean.mAE_DevCode);
                putIfNotNull(cv, "TrackID", bean.mTrackID);
                putIfNotNull(cv, "RcdTime", bean.mRcdTime);
                putIfNotNull(cv, "Lon", bean.mLon);
                putIfNotNull(cv, "Lat", bean.mLat);
                putIfNotNull(cv, "Speed", bean.mSpeed);
                putIfNotNull(cv, "Height", bean.mHeight);
                putIfNotNull(cv, "Angle", bean.mAngle);
                putIfNotNull(cv, "StarNum", bean.mStarNum);
                putInt(cv, "SynSerFlg", 1);
                // Both bind values come from the bean, so a bean read from the table matches its
                // own row as long as RcdTime was stored as the same string.
                db.update("UsrTrackHis", cv, "AE_DevCode = ? and RcdTime = ?", new String[]{bean.mAE_DevCode,bean.mRcdTime});
            }
        }
    }
    /**
     * The caller chooses which columns change, but the match is on AE_DevCode alone, so every
     * sample of that device receives the same values.
     */
    public void update(String AE_DevCode, ContentValues cv){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("UsrTrackHis", cv, "AE_DevCode = ?", new String[]{AE_DevCode});
        }
    }

    /**
     * Removes every sample of the device, not just one track.
     */
    public void delete(String AE_DevCode){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("UsrTrackHis", "AE_DevCode = ?", new String[]{AE_DevCode});
        }
    }

    /**
     * A null where clause deletes all rows of UsrTrackHis.
     */
    public void clean(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("UsrTrackHis", null, null);
        }
    }
    /**
     * SynSerFlg is always written as 0, so a freshly saved sample counts as not yet marked until
     * updateList_SynSerFlg sets 1. replace inserts the row, or replaces any row it conflicts with
     * on a unique constraint.
     */
    public void save(UsrTrackHis bean){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        putIfNotNull(cv, "AE_DevCode", bean.mAE_DevCode);
        putIfNotNull(cv, "TrackID", bean.mTrackID);
        putIfNotNull(cv, "RcdTime", bean.mRcdTime);
        putIfNotNull(cv, "Lon", bean.mLon);
        putIfNotNull(cv, "Lat", bean.mLat);
        putIfNotNull(cv, "Speed", bean.mSpeed);
        putIfNotNull(cv, "Height", bean.mHeight);
        putIfNotNull(cv, "Angle", bean.mAngle);
        putIfNotNull(cv, "StarNum", bean.mStarNum);
        putInt(cv, "SynSerFlg", 0);
        if (db.isOpen()) {
            db.replace("UsrTrackHis", null, cv);
        }
    }

    /**
     * Each bean keeps its own SynSerFlg, unlike save, so rows copied in from another source keep
     * their flag. The beans are written one by one, so if one write fails, the rows written before
     * it stay in the table.
     */
    public void saveList(List<UsrTrackHis> lists){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv;
        if (db.isOpen()) {
            for (UsrTrackHis bean : lists)
            {
                cv = new ContentValues();
                putIfNotNull(cv, "AE_DevCode", bean.mAE_DevCode);
                putIfNotNull(cv, "TrackID", bean.mTrackID);
                putIfNotNull(cv, "RcdTime", bean.mRcdTime);
                putIfNotNull(cv, "Lon", bean.mLon);
                putIfNotNull(cv, "Lat", bean.mLat);
                putIfNotNull(cv, "Speed", bean.mSpeed);
                putIfNotNull(cv, "Height", bean.mHeight);
                putIfNotNull(cv, "Angle", bean.mAngle);
                putIfNotNull(cv, "StarNum", bean.mStarNum);
                putInt(cv, "SynSerFlg", bean.mSynSerFlg);
                db.replace("UsrTrackHis", null, cv);
            }
        }
    }



}
