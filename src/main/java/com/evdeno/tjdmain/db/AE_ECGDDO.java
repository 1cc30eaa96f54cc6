/*
 * Maps rows of the AE_ECGDDat SQLite table (device code, MsrTime, a DataPath string and an int
 * sync flag) to and from AE_ECGDDat objects. Each method takes its database from the shared
 * DbOpenHelper, checks isOpen, and either reads cursor columns or builds ContentValues through the
 * two put helpers. Device code plus MsrTime identifies a row for get, update and save. New rows
 * from save start with SynSerFlg 0, and updateList_SynSerFlg sets it to 1.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_ECGDDat;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_ECGDDO
{
    /**
     * Resolved when the DAO is constructed, so ICC.getContext() is read at that point.
     */
    private DbOpenHelper dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    /**
     * Null strings are skipped, so updates leave those columns as they are and inserts use column
     * defaults.
     */
    private void putNullableString(ContentValues values, String columnName, String value) {
        if (value != null) {
            values.put(columnName, value);
        }
    }

    private void putInt(ContentValues values, String columnName, int value) {
        values.put(columnName, value);
    }
    //查询
    public Map<String,AE_ECGDDat> getMap(){
        // Builds one entry per device code; when a device has several rows, the last one the
        // cursor returns replaces the earlier ones. The map is empty if the database is not open.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,AE_ECGDDat> entityMap = new HashMap<String,AE_ECGDDat>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from AE_ECGDDat", null);
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String DataPath = cursor.getString(cursor.getColumnIndex("DataPath"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_ECGDDat _obj = new AE_ECGDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mMsrTime = MsrTime;
                _obj.mDataPath = DataPath;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.put(AE_DevCode, _obj);
            }
            cursor.close();
        }
        return entityMap;
    }
    //查询
    public List<AE_ECGDDat> getLists(){
        // Returns all rows, unfiltered and in no requested order; the list is empty when no rows
        // exist or the database is closed.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_ECGDDat> entityMap = new ArrayList<AE_ECGDDat>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from AE_ECGDDat",  null);
            while(cursor.moveToNext()) {
                    String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                    String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                    String DataPath = cursor.getString(cursor.getColumnIndex("DataPath"));
                    int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                AE_ECGDDat _obj = new AE_ECGDDat();
                _obj.mAE_DevCode = AE_DevCode;
                _obj.mMsrTime = MsrTime;
                _obj.mDataPath = DataPath;
                _obj.mSynSerFlg = SynSerFlg;
                entityMap.add(_obj);
            }
            cursor.close();
        }
        return entityMap;
    }
    //查询
    public AE_ECGDDat get(String AEDevCode,String MsrTime){
        // Returns the row for this device and exact MsrTime, or null when there is none or the
        // database is closed.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AE_ECGDDat _obj = null;
        if(db.isOpen()){
            String sql = "select * from AE_ECGDDat where AE_DevCode = ? and MsrTime = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, MsrTime});
            if(cursor != null && cursor.moveToFirst()){
                _obj = new AE_ECGDDat();

                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String DataPath = cursor.getString(cursor.getColumnIndex("DataPath"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                _obj.mAE_DevCode = AE_DevCode;
                _obj.mMsrTime = MsrTime;
                _obj.mDataPath = DataPath;
                _obj.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return _obj;
    }
    //查询
    public AE_ECGDDat getMaxOfDate(String AEDevCode,String msrTime){
        // Matches MsrTime by prefix, using msrTime plus % in a LIKE, so passing a day prefix
        // selects that day's rows, and descending order with limit 1 returns the one with the
        // greatest MsrTime. Example: with stored times ending 08:00 and 21:30 under the same
        // prefix, the 21:30 row is returned. Any % or _ inside the argument also acts as a LIKE
        // wildcard.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AE_ECGDDat _obj = null;
        if(db.isOpen()){
            String sql = "select * from AE_ECGDDat where AE_DevCode = ? and MsrTime like ? order by MsrTime desc limit 1";
            Cursor cursor = db.rawQuery(sql, new String[]{AEDevCode, msrTime + "%"});
            if(cursor != null && cursor.moveToFirst()){
                _obj = new AE_ECGDDat();

                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String MsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                String DataPath = cursor.getString(cursor.getColumnIndex("DataPath"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                _obj.mAE_DevCode = AE_DevCode;
                _obj.mMsrTime = MsrTime;
                _obj.mDataPath = DataPath;
                _obj.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return _obj;
    }
    //更新
    public void update(String AEDevCode,String MsrTime, AE_ECGDDat ent){
        // Rows are matched by the argument key rather than the entity's fields. Null string fields
        // keep their stored values, SynSerFlg is always overwritten, and nothing is inserted when
        // no row matches.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
        putNullableString(values, "MsrTime", ent.mMsrTime);
        putNullableString(values, "DataPath", ent.mDataPath);
        putInt(values, "SynSerFlg", ent.mSynSerFlg);
        if(db.isOpen()){
            db.update("AE_ECGDDat", values, "AE_DevCode = ? and MsrTime = ?",  new String[]{AEDevCode,MsrTime});
        }
    }
    //更新上传标志
    public void updateList_SynSerFlg(List<AE_ECGDDat> entityList){
        // Sets SynSerFlg to 1 for each entity's row, found by that entity's own device code and
        // MsrTime, and rewrites its non-null fields too; each entity is its own update.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for(AE_ECGDDat ent : entityList) {
                ContentValues values = new ContentValues();
                putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
                putNullableString(values, "MsrTime", ent.mMsrTime);
                putNullableString(values, "DataPath", ent.mDataPath);
                putInt(values, "SynSerFlg", 1);
                db.update("AE_ECGDDat", values, "AE_DevCode = ? and MsrTime = ?",  new String[]{ent.mAE_DevCode,ent.mMsrTime});
            }
        }
    }
    //更新
    public void update(String AEDevCode,ContentValues values){
        // Applies values to every row of the device; the keys must be AE_ECGDDat column names.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update("AE_ECGDDat", values, "AE_DevCode = ?",  new String[]{AEDevCode});
        }
    }
    //删除
    public void delete(String AEDevCode){
        // Deletes every row of the device, whatever its MsrTime.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("AE_ECGDDat","AE_DevCode = ?",  new String[]{AEDevCode});
        }
    }
    //插入or更新
    public void save(AE_ECGDDat ent){
        // An existing row keeps the entity's SynSerFlg through update; a new row is written with
        // SynSerFlg 0 via replace.
        AE_ECGDDat existEnt = get(ent.mAE_DevCode,ent.mMsrTime);
        if(existEnt != null){
            update(ent.mAE_DevCode,ent.mMsrTime, ent);
        }else{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
            putNullableString(values, "MsrTime", ent.mMsrTime);
            putNullableString(values, "DataPath", ent.mDataPath);
            putInt(values, "SynSerFlg", 0);
            if(db.isOpen()){
                // replace inserts the row; if it breaks a uniqueness constraint on the table,
                // SQLite removes the clashing row first rather than failing.
                db.replace("AE_ECGDDat", null, values);
            }
        }
    }
    //批量插入or更新
    public void saveList(List<AE_ECGDDat> entityList){
        // Runs replace for each entity with no lookup first, storing each entity's own SynSerFlg
        // rather than forcing 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for(AE_ECGDDat ent : entityList) {
                ContentValues values = new ContentValues();
                putNullableString(values, "AE_DevCode", ent.mAE_DevCode);
                putNullableString(values, "MsrTime", ent.mMsrTime);
                putNullableString(values, "DataPath", ent.mDataPath);
                putInt(values, "SynSerFlg", ent.mSynSerFlg);
                db.replace("AE_ECGDDat", null, values);
            }
        }
    }

}
