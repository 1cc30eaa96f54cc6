/*
 * Reads and writes rows of the AE_BldPrsDDat SQLite table and copies them to and from
 * AE_BldPrsDDat objects. Each row holds a device code, a Date, a MsrTime, HPress and LPress
 * strings, and an int sync flag. Every method gets its database from the shared DbOpenHelper and
 * checks isOpen. Reads copy cursor columns field by field, and writes build ContentValues through
 * the two put helpers. The pair of device code and MsrTime is the key for lookups, updates and the
 * save path; the sync flag starts at 0 on a first save and is set to 1 by updateList_SynSerFlg.
 * When nothing is found, queries return an empty collection or null rather than throwing.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_BldPrsDDat;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_BldPrsDDO {
	
	/**
	 * Obtained once per DAO instance as the object is built, so ICC.getContext() is read at
	 * construction time; every method below opens its database through this helper.
	 */
	private DbOpenHelper dbHelper = DbOpenHelper.getInstance(ICC.getContext());
	/**
	 * Leaving a null field out of the ContentValues means an update keeps that column's current
	 * value and an insert or replace gives it the column default, instead of writing NULL.
	 */
	private void putNullableString(ContentValues values, String columnName, String value) {
	        if (value != null) {
	            values.put(columnName, value);
	        }
	    }

    /**
     * Ints are always written, so an int field the caller never set is stored as 0.
     */
    private void putInt(ContentValues values, String columnName, int value) {
        values.put(columnName, value);
    }
	
    //查询
    public Map<String,AE_BldPrsDDat> getMap(){
        // Builds one entry per device code: rows are read in cursor order, and a later row with
        // the same AE_DevCode overwrites the earlier entry, so a device with three stored
        // measurements yields a single map value. An empty map comes back if the database is not
        // open.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,AE_BldPrsDDat> entityMap = new HashMap<String,AE_BldPrsDDat>();
        if(db.isOpen()){
        	Cursor cursor = db.rawQuery("select * from AE_BldPrsDDat", null);
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String Date = cursor.getString(cursor.getColumnIndex("Date"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                    String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_BldPrsDDat _obj = new AE_BldPrsDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
                // put replaces any earlier value under the same key, which is what collapses
                // several rows of one device into one entry.
                entityMap.put(AE_DevCode, _obj);
            }
        	cursor.close();
        }
        return entityMap;
    }
    //查询
    public List<AE_BldPrsDDat> getLists(){
        // Returns every row of the table in the order SQLite yields them, with no filter and no
        // ORDER BY; the list is empty when the table is empty or the database is not open.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_BldPrsDDat> entityMap = new ArrayList<AE_BldPrsDDat>();
        if(db.isOpen()){
        	Cursor cursor = db.rawQuery("select * from AE_BldPrsDDat",  null);
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String Date = cursor.getString(cursor.getColumnIndex("Date"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                    String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_BldPrsDDat _obj = new AE_BldPrsDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.add(_obj);
            }
        	cursor.close();
        }
        return entityMap;
    }
    //查询
    public List<AE_BldPrsDDat> getLists(String AEDevCode, int size){
        // Returns at most size rows for one device, newest MsrTime first.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_BldPrsDDat> entityMap = new ArrayList<AE_BldPrsDDat>();
        if(db.isOpen()){
        	// size is spliced into the SQL text as the LIMIT literal. MsrTime is compared as
        	// stored text, so the order is chronological only if the stored layout sorts
        	// lexically, such as zero-padded year-month-day hour:minute:second. Example: size 5
        	// with 8 stored rows for the device returns the five with the largest MsrTime, and
        	// SQLite treats a negative LIMIT as no limit.
        	String sql = "select * from AE_BldPrsDDat where AE_DevCode = ? order by MsrTime desc limit " + size;
        	Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode});
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String Date = cursor.getString(cursor.getColumnIndex("Date"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                    String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_BldPrsDDat _obj = new AE_BldPrsDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.add(_obj);
            }
        	cursor.close();
        }
        return entityMap;
    }
    //查询
    public List<AE_BldPrsDDat> getLists(String AEDevCode, String beginTime, String endTime){
        // Returns one device's rows whose MsrTime lies in the given range, oldest first; BETWEEN
        // includes both bounds, so a row whose MsrTime equals beginTime or endTime is kept.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_BldPrsDDat> entityMap = new ArrayList<AE_BldPrsDDat>();
        if(db.isOpen()){
        	// beginTime and endTime must use the same text form as the stored MsrTime, because
        	// each side passes through the same strftime call before the comparison.
        	String sql = "select * from AE_BldPrsDDat where AE_DevCode = ? and strftime(MsrTime) between strftime(?) and strftime(?) order by MsrTime ASC";
        	Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, beginTime, endTime});
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String Date = cursor.getString(cursor.getColumnIndex("Date"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                    String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_BldPrsDDat _obj = new AE_BldPrsDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.add(_obj);
            }
        	cursor.close();
        }
        return entityMap;
    }
    //查询
    public List<AE_BldPrsDDat> getLists(String AEDevCode, String beginTime, String endTime, int controlFlg){
        // Same as the three-argument range query except that the bounds are tested against the
        // Date column; the result is still sorted by MsrTime ascending.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_BldPrsDDat> entityMap = new ArrayList<AE_BldPrsDDat>();
        if(db.isOpen()){
        	String sql = "select * from AE_BldPrsDDat where AE_DevCode = ? and strftime(Date) between strftime(?) and strftime(?) order by MsrTime ASC";
        	Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, beginTime, endTime});
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String Date = cursor.getString(cursor.getColumnIndex("Date"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                    String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_BldPrsDDat _obj = new AE_BldPrsDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.add(_obj);
            }
        	cursor.close();
        }
        return entityMap;
    }
    //查询
    public AE_BldPrsDDat get(String AEDevCode,String MsrTime){
        // Looks up the single row keyed by device code and measurement time; returns null when no
        // row matches or the database is not open, and only the first row is read if several
        // match.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AE_BldPrsDDat _obj = null; 
        if(db.isOpen()){
        	String sql = "select * from AE_BldPrsDDat where AE_DevCode = ? and MsrTime = ?";
        	Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, MsrTime});
        	if(cursor != null && cursor.moveToFirst()){
        		_obj = new AE_BldPrsDDat();

                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                // Reuses the parameter to hold the value read back from the row.
                MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
        	}
        	cursor.close();
        }
        return _obj;
    }
    //查询
    public AE_BldPrsDDat getMaxOfDate(String AEDevCode,String date){
        // Finds the latest measurement of one device on one exact Date value: descending MsrTime
        // with limit 1 picks the largest time string. Returns null when that day has no rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AE_BldPrsDDat _obj = null; 
        if(db.isOpen()){
        	String sql = "select * from AE_BldPrsDDat where AE_DevCode = ? and Date = ? order by MsrTime desc limit 1";
        	Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, date});
        	if(cursor != null && cursor.moveToFirst()){
        		_obj = new AE_BldPrsDDat();

                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String HPress = cursor.getString(cursor.getColumnIndex("HPress"));
                String LPress = cursor.getString(cursor.getColumnIndex("LPress"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                _obj.mAE_DevCode = AE_DevCode;
                _obj.mDate = Date;
                _obj.mMsrTime = MsrTime;
                _obj.mHPress = HPress;
                _obj.mLPress = LPress;
                _obj.mSynSerFlg = SynSerFlg;
        	}
        	cursor.close();
        }
        return _obj;
    }
    //更新
    public void update(String AEDevCode,String MsrTime, AE_BldPrsDDat ent){
        // Rows are matched by the AEDevCode and MsrTime arguments, not by the entity's own key
        // fields, so an entity with a different mMsrTime moves the row to that new time. Null
        // string fields are left out and keep their stored values, while SynSerFlg is always
        // overwritten with ent.mSynSerFlg. No row is created when nothing matches.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
        putNullableString(values, "Date", ent.mDate);
        putNullableString(values, "MsrTime", ent.mMsrTime);
        putNullableString(values, "HPress", ent.mHPress);
        putNullableString(values, "LPress", ent.mLPress);
        putInt(values, "SynSerFlg", ent.mSynSerFlg);
        if(db.isOpen()){
            db.update("AE_BldPrsDDat", values, "AE_DevCode = ? and MsrTime = ?",  new String[]{AEDevCode,MsrTime});
        }
    }
    //更新上传标志
    public void updateList_SynSerFlg(List<AE_BldPrsDDat> entityList){
        // Marks each listed entity's row as uploaded by writing SynSerFlg 1, matching on the
        // entity's own device code and MsrTime. The other non-null fields are rewritten with the
        // entity's values. Each entity is a separate update statement, and an entity without a
        // matching row changes nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for(AE_BldPrsDDat ent : entityList) {
                ContentValues values = new ContentValues();
                putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
                putNullableString(values, "Date", ent.mDate);
                putNullableString(values, "MsrTime", ent.mMsrTime);
                putNullableString(values, "HPress", ent.mHPress);
                putNullableString(values, "LPress", ent.mLPress);
                putInt(values, "SynSerFlg", 1);
                db.update("AE_BldPrsDDat", values, "AE_DevCode = ? and MsrTime = ?",  new String[]{ent.mAE_DevCode,ent.mMsrTime});
            }
        }
    }
    //更新
    public void update(String AEDevCode,ContentValues values){
        // Applies the caller's ContentValues to every row of the device, whatever its MsrTime; the
        // keys in values must be column names of AE_BldPrsDDat.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("AE_BldPrsDDat", values, "AE_DevCode = ?",  new String[]{AEDevCode});
        }
    }
    //删除
    public void delete(String AEDevCode){
        // Removes all rows of the device across every date and time.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("AE_BldPrsDDat","AE_DevCode = ?",  new String[]{AEDevCode});
        }
    }
    //插入or更新
    public void save(AE_BldPrsDDat ent){
    	// Insert-or-update keyed on device code and MsrTime. An existing row is updated with the
    	// entity's own SynSerFlg, while a new row always starts with SynSerFlg 0 whatever the
    	// entity carries.
    	AE_BldPrsDDat existEnt = get(ent.mAE_DevCode,ent.mMsrTime);
    	if(existEnt != null){
    		update(ent.mAE_DevCode,ent.mMsrTime, ent);
    	}else{
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
            putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
            putNullableString(values, "Date", ent.mDate);
            putNullableString(values, "MsrTime", ent.mMsrTime);
            putNullableString(values, "HPress", ent.mHPress);
            putNullableString(values, "LPress", ent.mLPress);
            putInt(values, "SynSerFlg", 0);
            if(db.isOpen()){
                // replace inserts the row; if the new row breaks a uniqueness constraint on the
                // table, SQLite deletes the clashing row first instead of failing.
                db.replace("AE_BldPrsDDat", null, values);
            }
    	}	
    }
    //批量插入or更新
    public void saveList(List<AE_BldPrsDDat> entityList){
        // Writes each entity with replace and no prior lookup, keeping the entity's own SynSerFlg,
        // so unlike save this can store rows already flagged as synced. Null string fields are
        // omitted and take column defaults in the new row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for(AE_BldPrsDDat ent : entityList) {
                ContentValues values = new ContentValues();
                putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
                putNullableString(values, "Date", ent.mDate);
                putNullableString(values, "MsrTime", ent.mMsrTime);
                putNullableString(values, "HPress", ent.mHPress);
                putNullableString(values, "LPress", ent.mLPress);
                putInt(values, "SynSerFlg", ent.mSynSerFlg);
                db.replace("AE_BldPrsDDat", null, values);
            }
        }
    }

}
