/*
 * Reads and writes rows of the SQLite table AE_PedoDDat through a shared DbOpenHelper fetched once
 * in the constructor. Most read methods run a query and copy the eight columns of each row into a
 * BaseDataList.AE_PedoDDat, returning a map, a list or a single object; getSumOfDate returns only
 * an aggregate. Write methods build ContentValues through the two put helpers, then call update,
 * replace or delete. A row is matched by the pair AE_DevCode and DateTime in get, the
 * three-argument update and updateList_SynSerFlg. SynSerFlg is set to 0 by save on a fresh insert
 * and to 1 by updateList_SynSerFlg. Cursors are closed after each read, but the database handle is
 * not.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method fetches a readable or writable database from the helper on every call, so no
 * connection state is kept between calls beyond the helper reference.
 */
public class AE_PedoDDO {

    /**
     * Set once in the constructor and never reassigned; every query and write in this class goes
     * through it.
     */
    private DbOpenHelper dbHelper;

    public AE_PedoDDO() {
        // The helper comes from getInstance with the context from ICC, so every instance of this
        // class shares whatever that factory returns for the same context.
        this.dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    }

    /**
     * A null field leaves its key out of the ContentValues entirely, so an update leaves that
     * column untouched instead of writing NULL, and an insert or replace simply omits the column.
     */
    private void putStringIfNotNull(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Unlike the string helper, an int has no null case, so the key is always written; this is why
     * SynSerFlg is overwritten on every update path.
     */
    private void putInt(ContentValues values, String key, int value) {
        values.put(key, value);
    }


    // 映射设备码-->设备类
    public Map<String, BaseDataList.AE_PedoDDat> getMap() {
        // Builds a map keyed by device code over every row in the table. Several rows can share
        // one AE_DevCode, and HashMap.put replaces the earlier entry, so each device keeps only
        // the last row the cursor returned. With no ORDER BY, which row survives depends on
        // SQLite's scan order. For example, rows (D1, 08:00) and (D1, 09:00) leave one entry for
        // D1.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, BaseDataList.AE_PedoDDat> _cls_map = new HashMap<String, BaseDataList.AE_PedoDDat>();
        // If the database is not open, the loop is skipped and an empty map is returned rather
        // than null.
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat", null);
            while (cursor.moveToNext()) {
                // Step, Calorie and Distance are read as strings, not numbers, and callers get
                // them in that form; getColumnIndex is looked up by name for each row.
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = AE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                _cls_map.put(_cls.mAE_DevCode, _cls);
            }
            cursor.close();
        }
        return _cls_map;
    }


    //查询列表
    public List<BaseDataList.AE_PedoDDat> getLists() {
        // Returns every row of the table with no filter and no ORDER BY, so the list order is
        // whatever SQLite yields; an empty table or a closed database gives an empty list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BaseDataList.AE_PedoDDat> AE_PedoD_list = new ArrayList<BaseDataList.AE_PedoDDat>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat", null);
            while (cursor.moveToNext()) {
                String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = AE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                AE_PedoD_list.add(_cls);
            }
            cursor.close();
        }
        return AE_PedoD_list;
    }


    public List<BaseDataList.AE_PedoDDat> getLists(String AE_DevCode) {

        // Same row mapping as the unfiltered overload, limited to one device through a bound
        // parameter, so the code value is never spliced into the SQL text.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BaseDataList.AE_PedoDDat> AE_PedoD_list = new ArrayList<BaseDataList.AE_PedoDDat>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? ",
                    new String[]{AE_DevCode});

            while (cursor.moveToNext()) {
                // The a prefix keeps the column value distinct from the method parameter of the
                // same name; both hold the same code here because of the WHERE clause.
                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                AE_PedoD_list.add(_cls);
            }
            cursor.close();
        }
        return AE_PedoD_list;
    }


    //获取记录
    public List<BaseDataList.AE_PedoDDat> getLists(String AE_DevCode, int aTopN) {

        // Returns up to aTopN rows of one device, newest first by DateTime.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BaseDataList.AE_PedoDDat> AE_PedoD_list = new ArrayList<BaseDataList.AE_PedoDDat>();
        if (db.isOpen()) {

            // aTopN is an int appended to the SQL text, so it cannot carry other SQL. In SQLite a
            // limit of 0 returns no rows and a negative limit returns all rows. For example, aTopN
            // 3 over five rows gives the three with the greatest DateTime values, ordered by text
            // comparison.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? order by DateTime desc limit " + aTopN,
                    new String[]{AE_DevCode});

            while (cursor.moveToNext()) {

                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                AE_PedoD_list.add(_cls);
            }
            cursor.close();
        }
        return AE_PedoD_list;
    }

    //获取一段时间内所有记录
    public List<BaseDataList.AE_PedoDDat> getLists(String AE_DevCode, String dtBeg, String dtEnd) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BaseDataList.AE_PedoDDat> AE_PedoD_list = new ArrayList<BaseDataList.AE_PedoDDat>();
        if (db.isOpen()) {

            // Filters one device to rows whose DateTime falls between dtBeg and dtEnd, each passed
            // through strftime, and returns them oldest first; all three values are bound as
            // parameters.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? and strftime(DateTime) between strftime(?) and strftime(?) order by DateTime ASC",
                    new String[]{AE_DevCode, dtBeg, dtEnd});

            while (cursor.moveToNext()) {

                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                AE_PedoD_list.add(_cls);
            }
            cursor.close();
        }
        return AE_PedoD_list;
    }

    //获取一段时间内所有记录
    public List<BaseDataList.AE_PedoDDat> getLists(String AE_DevCode, String dtBeg, String dtEnd, int aTopN) {

        // Differs from the three-argument overload by comparing and ordering on the Date column
        // instead of DateTime.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BaseDataList.AE_PedoDDat> AE_PedoD_list = new ArrayList<BaseDataList.AE_PedoDDat>();
        if (db.isOpen()) {

            // The range and ordering use Date, so rows from the same day keep no defined order
            // among themselves.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? and strftime(Date) between strftime(?) and strftime(?) order by Date ASC",
                    new String[]{AE_DevCode, dtBeg, dtEnd});

            while (cursor.moveToNext()) {

                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                BaseDataList.AE_PedoDDat _cls = new BaseDataList.AE_PedoDDat();
                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = DateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

                AE_PedoD_list.add(_cls);
            }
            cursor.close();
        }
        return AE_PedoD_list;
    }

    //查询是否存在对应的数据
    public BaseDataList.AE_PedoDDat get(String AE_DevCode, String DateTime) {

        // Looks up the single row for a device code and timestamp pair. It returns null when
        // nothing matches or the database is not open; if several rows match, only the first is
        // mapped. save relies on this null to choose between update and insert.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        BaseDataList.AE_PedoDDat _cls = null;

        if (db.isOpen()) {

            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? and DateTime = ?",
                    new String[]{AE_DevCode, DateTime});

            // moveToFirst returns false for an empty result, which leaves _cls null.
            if (cursor != null && cursor.moveToFirst()) //判断游标是否为空
            {
                _cls = new BaseDataList.AE_PedoDDat();

                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String aDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));


                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = aDateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;

            }
            cursor.close();
        }
        return _cls;
    }


    //  求总和 sum

    public double getSumOfDate(String aSumField, String AE_DevCode, String aStartDate) {

        // Returns the sum of one column over a device's rows for a single Date. It returns 0.0
        // when the database is not open.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        double aSum = 0.0;
        if (db.isOpen()) {

            // aSumField is concatenated into the SQL because placeholders bind values only, not
            // column names, so callers must pass a column name such as Step, Calorie or Distance.
            // For example, rows with Step 100 and 250 on the date give 350.0.
            Cursor cursor = db.rawQuery("select sum(" + aSumField + ") from AE_PedoDDat where AE_DevCode = ? and Date = ? ",
                    new String[]{AE_DevCode, aStartDate});

            // SQL sum yields one row even when no rows match, with a NULL value, so moveToFirst
            // succeeds in that case too.
            if (cursor != null && cursor.moveToFirst()) //判断游标是否为空
            {
                aSum = cursor.getDouble(0);
            }
            cursor.close();
        }
        return aSum;
    }

    //  获取记步最大值的行
    public BaseDataList.AE_PedoDDat getMaxOfDate(String AE_DevCode, String aStartDate) {

        // Picks the row of one device and date with the greatest Step, taking one row via limit 1;
        // ties resolve to whichever row SQLite returns first. It returns null when the day has no
        // rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        BaseDataList.AE_PedoDDat _cls = null;

        if (db.isOpen()) {

            // The ordering follows SQLite's comparison of the stored Step values, which this class
            // writes as strings.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? and Date = ? order by Step desc limit 1",
                    new String[]{AE_DevCode, aStartDate});

            if (cursor != null && cursor.moveToFirst()) //判断游标是否为空
            {
                _cls = new BaseDataList.AE_PedoDDat();

                String aAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String aDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                String Time = cursor.getString(cursor.getColumnIndex("Time"));
                String Step = cursor.getString(cursor.getColumnIndex("Step"));
                String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

                _cls.mAE_DevCode = aAE_DevCode;
                _cls.mDateTime = aDateTime;
                _cls.mDate = Date;
                _cls.mTime = Time;
                _cls.mStep = Step;
                _cls.mCalorie = Calorie;
                _cls.mDistance = Distance;
                _cls.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return _cls;
    }


    //更改
    public void update(String AE_DevCode, String DateTime, BaseDataList.AE_PedoDDat _cls) {
        // Overwrites the row selected by the AE_DevCode and DateTime arguments with the fields of
        // _cls. Because the key columns come from _cls too, this call can move a row to a new code
        // or timestamp. Null string fields keep their old values, while SynSerFlg is always
        // replaced by _cls.mSynSerFlg.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        putStringIfNotNull(values, "AE_DevCode", _cls.mAE_DevCode);
        putStringIfNotNull(values, "DateTime", _cls.mDateTime);
        putStringIfNotNull(values, "Date", _cls.mDate);
        putStringIfNotNull(values, "Time", _cls.mTime);
        putStringIfNotNull(values, "Step", _cls.mStep);
        putStringIfNotNull(values, "Calorie", _cls.mCalorie);
        putStringIfNotNull(values, "Distance", _cls.mDistance);

        putInt(values, "SynSerFlg", _cls.mSynSerFlg);

        // The values are built before the open check, so a closed database discards them and the
        // call returns without writing anything.
        if (db.isOpen()) {
            db.update("AE_PedoDDat", values, "AE_DevCode = ? and DateTime = ?", new String[]{AE_DevCode, DateTime});
        }
    }

    // 更新上传标志
    public void updateList_SynSerFlg(List<BaseDataList.AE_PedoDDat> list) {
        // Marks each listed record as uploaded: for every item, it rewrites its non-null fields
        // and forces SynSerFlg to 1 on the row matched by that item's own code and timestamp.
        // Items with no matching row change nothing; an empty list does nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            for (BaseDataList.AE_PedoDDat aAE_Pedo : list) {
                ContentValues values = new ContentValues();

                putStringIfNotNull(values, "AE_DevCode", aAE_Pedo.mAE_DevCode);
                putStringIfNotNull(values, "DateTime", aAE_Pedo.mDateTime);
                putStringIfNotNull(values, "Date", aAE_Pedo.mDate);
                putStringIfNotNull(values, "Time", aAE_Pedo.mTime);
                putStringIfNotNull(values, "Step", aAE_Pedo.mStep);
                putStringIfNotNull(values, "Calorie", aAE_Pedo.mCalorie);
                putStringIfNotNull(values, "Distance", aAE_Pedo.mDistance);

                putInt(values, "SynSerFlg", 1);

                // Each item is a separate update statement with no surrounding transaction, so the
                // rows updated before a failure stay changed.
                db.update("AE_PedoDDat", values, "AE_DevCode = ? and DateTime = ?", new String[]{aAE_Pedo.mAE_DevCode, aAE_Pedo.mDateTime});
            }
        }
    }

    //更新
    public void update(String AE_DevCode, ContentValues values) {
        // Applies the caller's ContentValues to every row of the device, not to a single record;
        // for example, values holding only SynSerFlg 0 reset that flag on all of the device's
        // rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("AE_PedoDDat", values, "AE_DevCode = ?", new String[]{AE_DevCode});
        }
    }


    // 删除指定设备的数据
    public void delete(String AE_DevCode) {
        // Removes all rows for the device code regardless of date; the number of deleted rows is
        // not returned.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            db.delete("AE_PedoDDat", "AE_DevCode = ?", new String[]{AE_DevCode});
        }
    }

    // 更新或写入数据库
    public void save(BaseDataList.AE_PedoDDat _cls) {

        // 含“更新”
        if (get(_cls.mAE_DevCode, _cls.mDateTime) != null) {
            update(_cls.mAE_DevCode, _cls.mDateTime, _cls);
            return;
        }

        // Only reached when get found no row for this code and timestamp.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        putStringIfNotNull(values, "AE_DevCode", _cls.mAE_DevCode);
        putStringIfNotNull(values, "DateTime", _cls.mDateTime);
        putStringIfNotNull(values, "Date", _cls.mDate);
        putStringIfNotNull(values, "Time", _cls.mTime);
        putStringIfNotNull(values, "Step", _cls.mStep);
        putStringIfNotNull(values, "Calorie", _cls.mCalorie);
        putStringIfNotNull(values, "Distance", _cls.mDistance);

        // A newly written row always starts with SynSerFlg 0, whatever value _cls carries, unlike
        // the update path and saveList.
        putInt(values, "SynSerFlg", 0);

        if (db.isOpen()) {
            // replace performs an INSERT OR REPLACE, so if a table constraint clashes with these
            // values, the existing row is replaced instead of the call failing.
            db.replace("AE_PedoDDat", null, values);
        }
    }


    // 更新或写入数据库(多行)

    public void saveList(List<BaseDataList.AE_PedoDDat> list) {

        // Writes each item with replace directly, without the lookup that save does, and keeps
        // each item's own mSynSerFlg instead of forcing 0. Nothing is written when the database is
        // not open; an empty list does nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (BaseDataList.AE_PedoDDat _cls : list) {
                ContentValues values = new ContentValues();

                putStringIfNotNull(values, "AE_DevCode", _cls.mAE_DevCode);
                putStringIfNotNull(values, "DateTime", _cls.mDateTime);
                putStringIfNotNull(values, "Date", _cls.mDate);
                putStringIfNotNull(values, "Time", _cls.mTime);
                putStringIfNotNull(values, "Step", _cls.mStep);
                putStringIfNotNull(values, "Calorie", _cls.mCalorie);
                putStringIfNotNull(values, "Distance", _cls.mDistance);
                putInt(values, "SynSerFlg", _cls.mSynSerFlg);

                // Each replace runs as its own statement with no transaction, so items written
                // before a failure remain stored.
                db.replace("AE_PedoDDat", null, values);
            }
        }
    }


}
