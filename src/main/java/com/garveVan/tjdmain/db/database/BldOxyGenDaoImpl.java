/*
 * A lazily created single instance over the shared database helper; its first construction creates
 * the table if it is missing.
 */
package com.garveVan.tjdmain.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.icentre.ICC;

/**
 * 血氧数据表 BldOxyGenData(tjdSmart.db), 以 Mac + DateTime 为记录键, 值为百分比文本
 */
public class BldOxyGenDaoImpl {

    private static BldOxyGenDaoImpl instance;
    private DbOpenHelper dbHelper;

    private BldOxyGenDaoImpl(Context ctx) {
        dbHelper = DbOpenHelper.getInstance(ctx != null ? ctx : ICC.getContext());
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS BldOxyGenData (iID INTEGER PRIMARY KEY AUTOINCREMENT, Mac TEXT, Date TEXT, DateTime TEXT, BldOxyGen TEXT, SynSerFlg INTEGER, UNIQUE(Mac, DateTime));");
    }

    /**
     * Only the context from the first call is used; a null context falls back to ICC.getContext().
     */
    public static synchronized BldOxyGenDaoImpl getInstance(Context ctx) {
        if (instance == null) {
            instance = new BldOxyGenDaoImpl(ctx);
        }
        return instance;
    }

    //插入or更新
    public void SaveBldOxyGenData(String date, String dateTime, String mac, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Mac", mac);
        values.put("Date", date);
        values.put("DateTime", dateTime);
        values.put("BldOxyGen", value);
        values.put("SynSerFlg", 0);
        // When the database is closed, the value is dropped without an error.
        if (db.isOpen()) {
            // replace inserts the row, or deletes the row with the same Mac and DateTime and
            // inserts a new one, so a re-saved reading gets a new iID and a SynSerFlg of 0.
            db.replace("BldOxyGenData", null, values);
        }
    }
}
