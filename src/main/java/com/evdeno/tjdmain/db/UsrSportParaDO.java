/*
 * Stores per-user step goals in the SQLite table UsrSportPara and reads them back as UsrSportPara
 * beans, one column per bean field: UserID, GoalStep and SynSerFlg. Every method takes the shared
 * database from the DbOpenHelper singleton and checks isOpen first. When the database is not open,
 * reads return an empty map, list or bean, and writes do nothing. save writes SynSerFlg as 0, and
 * updateList_SynSerFlg later sets it to 1 for the rows it is given, so the flag separates rows
 * that are still pending from rows that have been marked.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrSportPara;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsrSportParaDO {

    /**
     * Comes from DbOpenHelper.getInstance, so all instances of this class share one helper;
     * ICC.getContext() must already return a context when the constructor runs.
     */
    private DbOpenHelper dbHelper;

    public UsrSportParaDO() {
        dbHelper = DbOpenHelper.getInstance(ICC.getContext());
    }

    /**
     * Leaving a null field out of the ContentValues means an update keeps the stored column value,
     * and a replace gives that column the table's default rather than an explicit NULL.
     */
    private void putIfNotNull(ContentValues values, String columnName, String value){
        if(value!=null){values.put(columnName,value);}
    }
    private void putInt(ContentValues contentValues, String columnName, int value){
        contentValues.put(columnName, value);
    }

    /**
     * Keyed by UserID, so if two rows share a UserID, the row read later overwrites the earlier
     * one in the map.
     */
    public Map<String, UsrSportPara> getMap(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,UsrSportPara> ret = new HashMap<String, UsrSportPara>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrSportPara", null);
            while (cursor.moveToNext()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String GoalStep = cursor.getString(cursor.getColumnIndex("GoalStep"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrSportPara beanTemp = new UsrSportPara();
                beanTemp.mUserID=UserID;
                beanTemp.mGoalStep=GoalStep;
                beanTemp.mSynSerFlg=SynSerFlg;
                ret.put(UserID,beanTemp);
            }
            cursor.close();
        }
        return ret;
    }

    public List<UsrSportPara> getLists(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UsrSportPara> ret = new ArrayList<UsrSportPara>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrSportPara", null);
            while (cursor.moveToNext()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String GoalStep = cursor.getString(cursor.getColumnIndex("GoalStep"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrSportPara beanTemp = new UsrSportPara();
                beanTemp.mUserID=UserID;
                beanTemp.mGoalStep=GoalStep;
                beanTemp.mSynSerFlg=SynSerFlg;
                ret.add(beanTemp);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns a fresh bean even when no row matches, so an unknown user yields a bean with unset
     * fields rather than null; if several rows match, only the first one the cursor returns is
     * read.
     */
    public UsrSportPara get(String UserID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UsrSportPara beanTemp = new UsrSportPara();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrSportPara where UserID = ?", new String[]{UserID});
            if( cursor!=null && cursor.moveToFirst() ) {
                UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String GoalStep = cursor.getString(cursor.getColumnIndex("GoalStep"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                beanTemp.mUserID=UserID;
                beanTemp.mGoalStep=GoalStep;
                beanTemp.mSynSerFlg=SynSerFlg;
            }
            cursor.close();
        }
        return beanTemp;
    }

    /**
     * True as soon as the query returns at least one row; the row contents are never read.
     */
    public boolean contain(String UserID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean res = false;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrSportPara where UserID = ?", new String[]{UserID});
            if( cursor!=null && cursor.moveToFirst() ) {
                res = true;
            }
            cursor.close();
        }
         return res;
    }

    /**
     * Rows are selected by the UserID argument, not by bean.mUserID, so passing "a" with a bean
     * whose mUserID is "b" rewrites row "a" to UserID "b"; SynSerFlg is always written from the
     * bean.
     */
    public void update(String UserID, UsrSportPara bean){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        putIfNotNull(cv, "UserID", bean.mUserID);
        putIfNotNull(cv, "GoalStep", bean.mGoalStep);
        putInt(cv, "SynSerFlg", bean.mSynSerFlg);
        if (db.isOpen()) {
            db.update("UsrSportPara", cv, "UserID = ?", new String[]{UserID});
        }
    }
    /**
     * Writes SynSerFlg as 1 for each bean whatever its own flag holds, matching rows by
     * bean.mUserID; beans with no matching row change nothing.
     */
    public void updateList_SynSerFlg(List<UsrSportPara> lists){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv;
        if (db.isOpen()) {
            for (UsrSportPara bean : lists)
            {
                cv = new ContentValues();
                putIfNotNull(cv, "UserID", bean.mUserID);
                putIfNotNull(cv, "GoalStep", bean.mGoalStep);
                putInt(cv, "SynSerFlg", 1);
                db.update("UsrSportPara", cv, "UserID = ?", new String[]{bean.mUserID});
            }
        }
    }
    /**
     * The caller chooses which columns change; only the rows whose UserID equals the argument are
     * touched.
     */
    public void update(String UserID, ContentValues cv){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("UsrSportPara", cv, "UserID = ?", new String[]{UserID});
        }
    }

    public void delete(String UserID){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("UsrSportPara", "UserID = ?", new String[]{UserID});
        }
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void clean(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("UsrSportPara", null, null);
        }
    }
    /**
     * Forces SynSerFlg to 0 whatever the bean holds; replace inserts the row, or replaces a row it
     * conflicts with on a unique constraint.
     */
    public void save(UsrSportPara bean){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        putIfNotNull(cv, "UserID", bean.mUserID);
        putIfNotNull(cv, "GoalStep", bean.mGoalStep);
        putInt(cv, "SynSerFlg", 0);
        if (db.isOpen()) {
            db.replace("UsrSportPara", null, cv);
        }
    }

    /**
     * Unlike save, each bean keeps its own SynSerFlg, so a list read by getLists can be written
     * back without resetting the flags.
     */
    public void saveList(List<UsrSportPara> lists){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv;
        if (db.isOpen()) {
            for (UsrSportPara bean : lists)
            {
                cv = new ContentValues();
                putIfNotNull(cv, "UserID", bean.mUserID);
                putIfNotNull(cv, "GoalStep", bean.mGoalStep);
                putInt(cv, "SynSerFlg", bean.mSynSerFlg);
                db.replace("UsrSportPara", null, cv);
            }
        }
    }



}
