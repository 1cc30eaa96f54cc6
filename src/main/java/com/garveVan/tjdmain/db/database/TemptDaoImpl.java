/*
 * Stores body-temperature readings in an SQLite table and reads one device's readings for a day
 * back, newest first. getInstance builds one shared instance, and its constructor gets the
 * database helper and creates the table if it is absent. SaveTemptData then inserts or overwrites
 * rows, and getTemptDataList maps the matching rows to TemptData objects. Both methods do nothing,
 * or return an empty list, when the database is not open.
 */
package com.garveVan.tjdmain.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.icentre.ICC;
import com.garveVan.tjdmain.db.enity.TemptData;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温数据表 TemptData(tjdSmart.db), 以 Mac + DateTime 为记录键
 */
public class TemptDaoImpl {

    private static TemptDaoImpl instance;
    private DbOpenHelper dbHelper;

    private TemptDaoImpl(Context ctx) {
        // Only the context of the first getInstance call is used, because later calls return the
        // existing instance; a null context falls back to the one ICC supplies.
        dbHelper = DbOpenHelper.getInstance(ctx != null ? ctx : ICC.getContext());
        // The UNIQUE(Mac, DateTime) constraint is what makes replace below overwrite an existing
        // reading instead of adding a duplicate.
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS TemptData (iID INTEGER PRIMARY KEY AUTOINCREMENT, Mac TEXT, Date TEXT, DateTime TEXT, TemptData TEXT, SynSerFlg INTEGER, UNIQUE(Mac, DateTime));");
    }

    public static synchronized TemptDaoImpl getInstance(Context ctx) {
        if (instance == null) {
            instance = new TemptDaoImpl(ctx);
        }
        return instance;
    }

    //插入or更新
    public void SaveTemptData(String date, String dateTime, String mac, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Mac", mac);
        values.put("Date", date);
        values.put("DateTime", dateTime);
        values.put("TemptData", value);
        // A save always resets SynSerFlg to 0, including when it overwrites a row that held
        // another flag.
        values.put("SynSerFlg", 0);
        if (db.isOpen()) {
            // When Mac and DateTime clash, replace removes the old row and inserts the new one, so
            // the row gets a new iID.
            db.replace("TemptData", null, values);
        }
    }

    //某天的记录, 最新的在前
    public List<TemptData> getTemptDataList(String mac, String date) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<TemptData> list = new ArrayList<TemptData>();
        if (db.isOpen()) {
            // The order is the text order of DateTime, which matches time order only while every
            // stored DateTime uses the same zero-padded format.
            Cursor cursor = db.rawQuery("select * from TemptData where Mac = ? and Date = ? order by DateTime desc", new String[]{mac, date});
            while (cursor.moveToNext()) {
                TemptData _obj = new TemptData();
                _obj.setmMac(cursor.getString(cursor.getColumnIndex("Mac")));
                _obj.setmDate(cursor.getString(cursor.getColumnIndex("Date")));
                _obj.setmDateTime(cursor.getString(cursor.getColumnIndex("DateTime")));
                // iID and SynSerFlg are not carried into the object.
                _obj.setmTemptData(cursor.getString(cursor.getColumnIndex("TemptData")));
                list.add(_obj);
            }
            cursor.close();
        }
        return list;
    }
}
