/*
 * Reads and writes rows of the DevListInfo table, copying the same six columns between each row
 * and an AE_DevInfo object in both directions. Every method first takes a database from dbHelper
 * and, when it is not open, writes nothing and returns an empty map, an empty list, false or a
 * blank object. Writers build ContentValues through putString and putInt, so null strings are left
 * out of every insert and update. The SynSerFlg column is set to 0 by save and to 1 by
 * updateList_SynSerFlg, while update and saveList copy whatever value the caller's object holds.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_DevInfo;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevListInfoDO {

    /** DatabaseHelper */
    private DbOpenHelper dbHelper = DbOpenHelper.getInstance(ICC.getContext());

    /**
     * A null value leaves the key out entirely, so update keeps that column's stored value and
     * replace leaves it to whatever the table gives an omitted column; for example, a null
     * mAE_DevName passed to update does not blank the stored name.
     */
    private void putString(ContentValues values,String key,String value){
        if(value != null)  values.put(key, value);
    }

    /**
     * An int cannot be null, so SynSerFlg is written on every call, unlike the string columns.
     */
    private void putInt(ContentValues values,String key,int value){
        values.put(key, value);
    }

    /**
     * Keys each row by AE_DevName, so rows sharing a name overwrite one another in cursor order:
     * with two rows both named "Band", only the later one is left in the map.
     */
    public Map<String, AE_DevInfo> getMap() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, AE_DevInfo> map = new HashMap<String, AE_DevInfo>();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from DevListInfo", null);
            while (cursor.moveToNext()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String DevType = cursor.getString(cursor.getColumnIndex("DevType"));
                String AE_DevAddr = cursor.getString(cursor.getColumnIndex("AE_DevAddr"));
                String AE_DevName = cursor.getString(cursor.getColumnIndex("AE_DevName"));
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                AE_DevInfo DevInfo = new AE_DevInfo();
                DevInfo.mUserID = UserID;
                DevInfo.mDevType= DevType;
                DevInfo.mAE_DevAddr = AE_DevAddr;
                DevInfo.mAE_DevName = AE_DevName;
                DevInfo.mAE_DevCode = AE_DevCode;
                DevInfo.mSynSerFlg = SynSerFlg;
                map.put(AE_DevName, DevInfo);
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Same row mapping as getMap, but keeps every row, duplicate names included, in the order the
     * query returns them.
     */
    public List<AE_DevInfo> getLists() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AE_DevInfo> lists = new ArrayList<AE_DevInfo>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from DevListInfo", null);
            while (cursor.moveToNext()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String DevType = cursor.getString(cursor.getColumnIndex("DevType"));
                String AE_DevAddr = cursor.getString(cursor.getColumnIndex("AE_DevAddr"));
                String AE_DevName = cursor.getString(cursor.getColumnIndex("AE_DevName"));
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                AE_DevInfo DevInfo = new AE_DevInfo();
                DevInfo.mUserID = UserID;
                DevInfo.mDevType= DevType;
                DevInfo.mAE_DevAddr = AE_DevAddr;
                DevInfo.mAE_DevName = AE_DevName;
                DevInfo.mAE_DevCode = AE_DevCode;
                DevInfo.mSynSerFlg = SynSerFlg;
                lists.add(DevInfo);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * Only the first matching row is read. With no match, or a closed database, this still returns
     * a new AE_DevInfo whose fields are all unset rather than null, so a caller cannot tell a
     * missing device from a blank one; use contain for that.
     */
    public AE_DevInfo get(String AE_DevAddr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AE_DevInfo DevInfo = new AE_DevInfo();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from DevListInfo where AE_DevAddr = ?",
                    new String[] {AE_DevAddr});
            if (cursor != null && cursor.moveToFirst()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String DevType = cursor.getString(cursor.getColumnIndex("DevType"));
                AE_DevAddr = cursor.getString(cursor.getColumnIndex("AE_DevAddr"));
                String AE_DevName = cursor.getString(cursor.getColumnIndex("AE_DevName"));
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                DevInfo.mUserID = UserID;
                DevInfo.mDevType= DevType;
                DevInfo.mAE_DevAddr = AE_DevAddr;
                DevInfo.mAE_DevName = AE_DevName;
                DevInfo.mAE_DevCode = AE_DevCode;
                DevInfo.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return DevInfo;
    }

    /**
     * True only when at least one row has exactly this AE_DevAddr; the cursor is closed on both
     * paths.
     */
    public boolean contain(String AE_DevAddr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from DevListInfo where AE_DevAddr = ?",
                    new String[] {AE_DevAddr});
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Rows are matched on the AE_DevAddr argument while the values may carry a different
     * mAE_DevAddr, so this can move a row to a new address; when no row matches, nothing is
     * written.
     */
    public void update(String AE_DevAddr, AE_DevInfo newDevInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putString(values, "UserID", newDevInfo.mUserID);
        putString(values, "DevType", newDevInfo.mDevType);
        putString(values, "AE_DevAddr", newDevInfo.mAE_DevAddr);
        putString(values, "AE_DevName", newDevInfo.mAE_DevName);
        putString(values, "AE_DevCode", newDevInfo.mAE_DevCode);
        putInt(values, "SynSerFlg", newDevInfo.mSynSerFlg);
        if(db.isOpen()) {
            db.update("DevListInfo", values, "AE_DevAddr = ?", new String[]{AE_DevAddr});
        }
    }

    /**
     * Each entry rewrites every row that matches both its AE_DevCode and its UserID, with
     * SynSerFlg forced to 1 whatever the object holds. Matching ignores the address, so one entry
     * can change several rows, and an entry with no match changes nothing.
     */
    public void updateList_SynSerFlg(List<AE_DevInfo> lists) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(AE_DevInfo DevInfo : lists) {
                ContentValues values = new ContentValues();
                putString(values, "UserID", DevInfo.mUserID);
                putString(values, "DevType", DevInfo.mDevType);
                putString(values, "AE_DevAddr", DevInfo.mAE_DevAddr);
                putString(values, "AE_DevName", DevInfo.mAE_DevName);
                putString(values, "AE_DevCode", DevInfo.mAE_DevCode);
                putInt(values, "SynSerFlg", 1);
                db.update("DevListInfo", values, "AE_DevCode = ? and UserID = ?",
                        new String[]{DevInfo.mAE_DevCode, DevInfo.mUserID});
            }
        }
    }

    /**
     * Writes the caller's ContentValues exactly as given, so only the columns the caller put are
     * changed.
     */
    public void update(String AE_DevAddr, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.update("DevListInfo", values, "AE_DevAddr = ?", new String[] { AE_DevAddr });
        }
    }

    public void delete(String AE_DevAddr) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.delete("DevListInfo", "AE_DevAddr = ?", new String[] { AE_DevAddr });
        }
    }

    public void clean() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.delete("DevListInfo", null, null);
        }
    }

    /**
     * Writes SynSerFlg 0 whatever the object holds. replace inserts the row or, when it clashes
     * with a unique constraint of the table, removes the clashing row first.
     */
    public void save(AE_DevInfo devInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putString(values, "UserID", devInfo.mUserID);
        putString(values, "DevType", devInfo.mDevType);
        putString(values, "AE_DevAddr", devInfo.mAE_DevAddr);
        putString(values, "AE_DevName", devInfo.mAE_DevName);
        putString(values, "AE_DevCode", devInfo.mAE_DevCode);
        putInt(values, "SynSerFlg", 0);
        if(db.isOpen()) {
            db.replace("DevListInfo", null, values);//insert
        }
    }

    /**
     * Unlike save, this keeps each item's own SynSerFlg, so items can be stored already carrying
     * 1. Each item is a separate replace.
     */
    public void saveList(List<AE_DevInfo> lists) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(AE_DevInfo DevInfo : lists) {
                ContentValues values = new ContentValues();
                putString(values, "UserID", DevInfo.mUserID);
                putString(values, "DevType", DevInfo.mDevType);
                putString(values, "AE_DevAddr", DevInfo.mAE_DevAddr);
                putString(values, "AE_DevName", DevInfo.mAE_DevName);
                putString(values, "AE_DevCode", DevInfo.mAE_DevCode);
                putInt(values, "SynSerFlg", DevInfo.mSynSerFlg);
                db.replace("DevListInfo", null, values);//insert
            }
        }
    }
}
