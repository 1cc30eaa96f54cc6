/*
 * Stores and reads rows of the SQLite table AE_HrtDDat, each keyed by a device code and a
 * measurement time and carrying date, time, measurement type, HrtRate and a SynSerFlg integer,
 * converting between cursor rows or ContentValues and AE_HrtDDat objects. Each query and write
 * method fetches a database from the one shared DbOpenHelper and does nothing when it is not open,
 * so readers then return an empty collection or null. saveHeart calls get first to choose between
 * updating an existing row and inserting a new one with SynSerFlg 0, while updateList_SynSerFlg
 * later sets SynSerFlg to 1 on the rows it is given.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_HrtDDat;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_HrtDDO {
    /**
     * Shared helper from DbOpenHelper.getInstance, so every instance of this class works on the
     * same database.
     */
    private DbOpenHelper dbHelper;

    public AE_HrtDDO() {
        dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    }

    /**
     * Null fields are left out of the ContentValues, so an update keeps that column's stored value
     * and an insert gives it the column's default instead of writing NULL.
     */
    private void putString(ContentValues values, String key, String value) {
        if (value != null)
            values.put(key, value);
    }
    /**
     * Unlike putString there is no skip case, so SynSerFlg is always written by whoever calls
     * this.
     */
    private void putInt(ContentValues values, String key, int value) {
        values.put(key, value);
    }
    /**
     * Builds a map from device code to one row, reading all seven columns of each row the same way
     * as the list readers.
     */
    public Map<String, AE_HrtDDat> getMap() {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, AE_HrtDDat> DatMap = new HashMap<String, AE_HrtDDat>();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat", null);
            while (cursor.moveToNext()) {
                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info = new AE_HrtDDat();
                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
                // A later row with the same device code replaces the earlier entry, so the map
                // holds one row per device, whichever the unordered select returned last.
                DatMap.put(col_AE_DevCode, info);
            }
            cursor.close();
        }
        return DatMap;
    }
    /**
     * Returns every row of the table in whatever order SQLite yields, since the query has no ORDER
     * BY.
     */
    public List<AE_HrtDDat> getLists() {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_HrtDDat> listMap = new ArrayList<AE_HrtDDat>();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat", null);
            while (cursor.moveToNext()) {
                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info = new AE_HrtDDat();
                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
                listMap.add(info);
            }
            cursor.close();
        }
        return listMap;
    }
    /**
     * Returns at most aTimeScop of the device's rows, newest MsrTime first; for example 7 gives
     * the seven latest measurements.
     */
    public List<AE_HrtDDat> getLists(String aDev_Code, int aTimeScop) {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_HrtDDat> listMap = new ArrayList<AE_HrtDDat>();
        if (db.isOpen())
        {
            // The limit is concatenated into the SQL text while the device code is bound as a
            // parameter; in SQLite a negative limit means no limit.
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat where AE_DevCode = ? order by MsrTime desc limit "+aTimeScop, new String[] {aDev_Code});
            while (cursor.moveToNext()) {
                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info = new AE_HrtDDat();
                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
                listMap.add(info);
            }
            cursor.close();
        }
        return listMap;
    }
    //启始时间，终止时间（对应完整时间
    public List<AE_HrtDDat> getLists(String aDev_Code, String aBegin_MsrTime, String aEnd_MsrTime) {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_HrtDDat> listMap = new ArrayList<AE_HrtDDat>();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat where AE_DevCode = ? and strftime(MsrTime) between strftime(?) and strftime(?) order by MsrTime ASC", new String[] {aDev_Code, aBegin_MsrTime, aEnd_MsrTime});
            while (cursor.moveToNext()) {
                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info = new AE_HrtDDat();
                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
                listMap.add(info);
            }
            cursor.close();
        }
        return listMap;
    }
    //启始日期，终止日期（对应Date字段的格式
    public List<AE_HrtDDat> getLists(String aDev_Code, String aBegin_Date, String aEnd_Date, int aTimeScop) {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_HrtDDat> listMap = new ArrayList<AE_HrtDDat>();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat where AE_DevCode = ? and strftime(Date) between strftime(?) and strftime(?) order by MsrTime ASC", new String[] {aDev_Code, aBegin_Date, aEnd_Date});
            while (cursor.moveToNext()) {
                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info = new AE_HrtDDat();
                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
                listMap.add(info);
            }
            cursor.close();
        }
        return listMap;
    }
    /**
     * Looks up the single row for a device code and exact MsrTime; returns null when none matches
     * or the database is not open.
     */
    public AE_HrtDDat get(String aDev_Code,String aMsrTime) {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat where AE_DevCode = ? and MsrTime = ?", new String[] {aDev_Code, aMsrTime});
            // Only the first matching row is read, so if several rows share the key the rest are
            // ignored.
            if (cursor != null && cursor.moveToFirst())
            {
                info = new AE_HrtDDat();

                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
            }
            cursor.close();
        }
        return info;
    }
    /**
     * Finds the device's row with the greatest MsrTime among those whose Date equals aDate
     * exactly, or null if there is none.
     */
    public AE_HrtDDat getMaxOfDate(String aDev_Code,String aDate) {
        AE_HrtDDat info = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("select * from AE_HrtDDat where AE_DevCode = ? and Date = ? order by MsrTime desc limit 1", new String[] {aDev_Code, aDate});
            if (cursor != null && cursor.moveToFirst())
            {
                info = new AE_HrtDDat();

                String col_AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String col_MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String col_Date = cursor.getString(cursor.getColumnIndex("Date"));
                String col_Time = cursor.getString(cursor.getColumnIndex("Time"));
                String col_MsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                String col_HrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                int col_SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                info.mAE_DevCode = col_AE_DevCode;
                info.mMsrTime = col_MsrTime;
                info.mDate = col_Date;
                info.mTime = col_Time;
                info.mMsrType = col_MsrType;
                info.mHrtRate = col_HrtRate;
                info.mSynSerFlg = col_SynSerFlg;
            }
            cursor.close();
        }
        return info;
    }
    /**
     * The row to change is chosen by aDev_Code and aMsrTime, while the new values come from
     * aModel, so a model carrying other key values moves the row to those keys.
     */
    public void update(String aDev_Code, String aMsrTime, AE_HrtDDat aModel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        putString(values, "AE_DevCode", aModel.mAE_DevCode);
        putString(values, "MsrTime", aModel.mMsrTime);
        putString(values, "Date", aModel.mDate);
        putString(values, "Time", aModel.mTime);
        putString(values, "MsrType", aModel.mMsrType);
        putString(values, "HrtRate", aModel.mHrtRate);
        // SynSerFlg is always written here, so an update replaces the stored flag with the model's
        // value, which is 0 if the caller never set it.
        putInt(values, "SynSerFlg", aModel.mSynSerFlg);

        if (db.isOpen()) {
            db.update("AE_HrtDDat", values, "AE_DevCode = ? and MsrTime = ?", new String[] {aDev_Code,aMsrTime});
        }
    }
    /**
     * For each given row, rewrites its stored columns from the object and sets SynSerFlg to 1,
     * matching by the object's own device code and MsrTime.
     */
    public void updateList_SynSerFlg(List<AE_HrtDDat> aListData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            for (AE_HrtDDat row: aListData) {
                ContentValues values = new ContentValues();
                putString(values, "AE_DevCode", row.mAE_DevCode);
                putString(values, "MsrTime", row.mMsrTime);
                putString(values, "Date", row.mDate);
                putString(values, "Time", row.mTime);
                putString(values, "MsrType", row.mMsrType);
                putString(values, "HrtRate", row.mHrtRate);
                // The object's own mSynSerFlg is ignored; every matched row ends up flagged 1
                // regardless.
                putInt(values, "SynSerFlg", 1);
                db.update("AE_HrtDDat", values, "AE_DevCode = ? and MsrTime = ?", new String[] {row.mAE_DevCode, row.mMsrTime});
            }
        }
    }

    /**
     * Applies the caller's ContentValues to all rows of the device, not to one measurement.
     */
    public void update(String aDev_Code, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            db.update("AE_HrtDDat", values, "AE_DevCode = ?", new String[] {aDev_Code});
        }
    }
    /**
     * Removes every row of the device across all measurement times.
     */
    public void delete(String aDev_Code) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            db.delete("AE_HrtDDat", "AE_DevCode = ?", new String[]{aDev_Code});
        }
    }
    /**
     * Saves one measurement as update-or-insert, using get with the row's device code and MsrTime
     * to decide.
     */
    public void saveHeart(AE_HrtDDat row) {
        AE_HrtDDat tmpModel = get(row.mAE_DevCode, row.mMsrTime);
        if (tmpModel != null) {
            // On the update path the row's own mSynSerFlg is written, so an existing flag can be
            // reset to 0 by a fresh object.
            update(row.mAE_DevCode, row.mMsrTime, row);
        }
        else
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            putString(values, "AE_DevCode", row.mAE_DevCode);
            putString(values, "MsrTime", row.mMsrTime);
            putString(values, "Date", row.mDate);
            putString(values, "Time", row.mTime);
            putString(values, "MsrType", row.mMsrType);
            putString(values, "HrtRate", row.mHrtRate);
            // New rows always start with SynSerFlg 0, whatever the object holds.
            putInt(values, "SynSerFlg", 0);
            if (db.isOpen())
            {
                // replace inserts the row; if a table constraint would reject it as a duplicate,
                // SQLite deletes the clashing row first instead of failing.
                db.replace("AE_HrtDDat", null, values);
            }
        }
    }
    /**
     * Writes each item with replace, without looking anything up first.
     */
    public void saveList(List<AE_HrtDDat> row) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen())
        {
            for (AE_HrtDDat item: row) {
                ContentValues values = new ContentValues();
                putString(values, "AE_DevCode", item.mAE_DevCode);
                putString(values, "MsrTime", item.mMsrTime);
                putString(values, "Date", item.mDate);
                putString(values, "Time", item.mTime);
                putString(values, "MsrType", item.mMsrType);
                putString(values, "HrtRate", item.mHrtRate);
                // SynSerFlg is not put here, so each inserted row gets the column's default rather
                // than the item's flag.
                db.replace("AE_HrtDDat", null, values);
            }
        }
    }
}
