/*
 * Reads and writes rows of the UsrListInfo table, copying fourteen columns between each row and a
 * UsrListInfo object. Lookups and writes match on different columns. get, contain, update and
 * delete match UserName, get_uid matches UserID, updateList_SynSerFlg matches UserID and UserName
 * together, and getMap keys its result by RegTime. Every method first takes a database from
 * dbHelper and, when it is not open, writes nothing and returns an empty collection, null or
 * false. SynSerFlg is written as 0 by save and as 1 by updateList_SynSerFlg, while update and
 * saveList copy the object's own value.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.UsrListInfo;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsrListInfoDO {

    /** DatabaseHelper */
    private DbOpenHelper dbHelper = DbOpenHelper.getInstance(ICC.getContext());

    /**
     * A null value leaves the key out of the ContentValues. An update therefore keeps the stored
     * column: a UsrListInfo whose mEmail is null leaves the existing Email untouched. An insert or
     * replace leaves that column to whatever the table gives an omitted one. An empty string, by
     * contrast, is written and does overwrite.
     */
    private void putString(ContentValues values,String key,String value){
        if(value != null)  values.put(key, value);
    }

    /**
     * SynSerFlg is a primitive int, so every write below always includes it, even when the caller
     * never set it and it holds the field's default.
     */
    private void putInt(ContentValues values,String key,int value){
        values.put(key, value);
    }

    /**
     * Loads every row and keys it by RegTime, not by UserID or UserName. Two rows with the same
     * RegTime collapse to the later one in cursor order. A row with a null RegTime goes under the
     * null key, which HashMap permits, and a second such row replaces it. The result is empty when
     * the table is empty or the database is not open.
     */
    public Map<String, UsrListInfo> getMap() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, UsrListInfo> map = new HashMap<String, UsrListInfo>();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrListInfo", null);
            while (cursor.moveToNext()) {
                // Height and Weight are read as strings like the other text columns; SynSerFlg is
                // the only column read as an int.
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String RegTime = cursor.getString(cursor.getColumnIndex("RegTime"));
                String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                String PWCode = cursor.getString(cursor.getColumnIndex("PWCode"));
                String ACCode = cursor.getString(cursor.getColumnIndex("ACCode"));
                String Email = cursor.getString(cursor.getColumnIndex("Email"));
                String PhNum = cursor.getString(cursor.getColumnIndex("PhNum"));
                String QQNum = cursor.getString(cursor.getColumnIndex("QQNum"));
                String FIconPath = cursor.getString(cursor.getColumnIndex("FIconPath"));
                String Birthday = cursor.getString(cursor.getColumnIndex("Birthday"));
                String Sex = cursor.getString(cursor.getColumnIndex("Sex"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Weight = cursor.getString(cursor.getColumnIndex("Weight"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrListInfo mUsrListInfo = new UsrListInfo();
                mUsrListInfo.mUserID = UserID;
                mUsrListInfo.mRegTime = RegTime;
                mUsrListInfo.mUserName = UserName;
                mUsrListInfo.mPWCode = PWCode;
                mUsrListInfo.mACCode = ACCode;
                mUsrListInfo.mEmail = Email;
                mUsrListInfo.mPhNum = PhNum;
                mUsrListInfo.mQQNum = QQNum;
                mUsrListInfo.mFIconPath = FIconPath;
                mUsrListInfo.mBirthday = Birthday;
                mUsrListInfo.mSex = Sex;
                mUsrListInfo.mHeight = Height;
                mUsrListInfo.mWeight = Weight;
                mUsrListInfo.mSynSerFlg = SynSerFlg;
                map.put(RegTime, mUsrListInfo);
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Same fourteen-column mapping as getMap, but every row is kept, in the order the query
     * returns them, so rows that getMap would collapse under one RegTime all appear here.
     */
    public List<UsrListInfo> getLists() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UsrListInfo> lists = new ArrayList<UsrListInfo>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrListInfo", null);
            while (cursor.moveToNext()) {
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String RegTime = cursor.getString(cursor.getColumnIndex("RegTime"));
                String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                String PWCode = cursor.getString(cursor.getColumnIndex("PWCode"));
                String ACCode = cursor.getString(cursor.getColumnIndex("ACCode"));
                String Email = cursor.getString(cursor.getColumnIndex("Email"));
                String PhNum = cursor.getString(cursor.getColumnIndex("PhNum"));
                String QQNum = cursor.getString(cursor.getColumnIndex("QQNum"));
                String FIconPath = cursor.getString(cursor.getColumnIndex("FIconPath"));
                String Birthday = cursor.getString(cursor.getColumnIndex("Birthday"));
                String Sex = cursor.getString(cursor.getColumnIndex("Sex"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Weight = cursor.getString(cursor.getColumnIndex("Weight"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                UsrListInfo mUsrListInfo = new UsrListInfo();
                mUsrListInfo.mUserID = UserID;
                mUsrListInfo.mRegTime = RegTime;
                mUsrListInfo.mUserName = UserName;
                mUsrListInfo.mPWCode = PWCode;
                mUsrListInfo.mACCode = ACCode;
                mUsrListInfo.mEmail = Email;
                mUsrListInfo.mPhNum = PhNum;
                mUsrListInfo.mQQNum = QQNum;
                mUsrListInfo.mFIconPath = FIconPath;
                mUsrListInfo.mBirthday = Birthday;
                mUsrListInfo.mSex = Sex;
                mUsrListInfo.mHeight = Height;
                mUsrListInfo.mWeight = Weight;
                mUsrListInfo.mSynSerFlg = SynSerFlg;
                lists.add(mUsrListInfo);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * Matches on UserName and reads only the first matching row when several share a name. Returns
     * null when there is no match or the database is not open, which differs from
     * DevListInfoDO.get, where a blank object comes back; callers must null-check.
     */
    public UsrListInfo get(String UserName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UsrListInfo mUsrListInfo = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrListInfo where UserName = ?",
                    new String[] {UserName});
            if (cursor != null && cursor.moveToFirst()) {
                // The object is only created once a row is found, which is what lets the method
                // return null on a miss.
                mUsrListInfo = new UsrListInfo();
                String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String RegTime = cursor.getString(cursor.getColumnIndex("RegTime"));
                // The parameter is reused to hold the stored name, which equals the argument
                // because the query matched on it.
                UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                String PWCode = cursor.getString(cursor.getColumnIndex("PWCode"));
                String ACCode = cursor.getString(cursor.getColumnIndex("ACCode"));
                String Email = cursor.getString(cursor.getColumnIndex("Email"));
                String PhNum = cursor.getString(cursor.getColumnIndex("PhNum"));
                String QQNum = cursor.getString(cursor.getColumnIndex("QQNum"));
                String FIconPath = cursor.getString(cursor.getColumnIndex("FIconPath"));
                String Birthday = cursor.getString(cursor.getColumnIndex("Birthday"));
                String Sex = cursor.getString(cursor.getColumnIndex("Sex"));
                String Height = cursor.getString(cursor.getColumnIndex("Height"));
                String Weight = cursor.getString(cursor.getColumnIndex("Weight"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                mUsrListInfo.mUserID = UserID;
                mUsrListInfo.mRegTime = RegTime;
                mUsrListInfo.mUserName = UserName;
                mUsrListInfo.mPWCode = PWCode;
                mUsrListInfo.mACCode = ACCode;
                mUsrListInfo.mEmail = Email;
                mUsrListInfo.mPhNum = PhNum;
                mUsrListInfo.mQQNum = QQNum;
                mUsrListInfo.mFIconPath = FIconPath;
                mUsrListInfo.mBirthday = Birthday;
                mUsrListInfo.mSex = Sex;
                mUsrListInfo.mHeight = Height;
                mUsrListInfo.mWeight = Weight;
                mUsrListInfo.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return mUsrListInfo;
    }

    /**
     * Same lookup as get but matches on UserID. It returns the first matching row's values, or
     * null when nothing matches or the database is closed.
     */
    public UsrListInfo get_uid(String UserID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UsrListInfo mUsrListInfo = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrListInfo where UserID = ?",
                    new String[]{UserID});
            if (cursor != null && cursor.moveToFirst()) {
                mUsrListInfo = new UsrListInfo();
                // Locals are declared together and filled below; the UserID parameter is reused
                // for the stored value, which equals the argument since the query matched on it.
                String UserName, RegTime, PWCode, ACCode, Email, PhNum, QQNum, FIconPath, Birthday,
                       Sex, Height, Weight;
                UserID = cursor.getString(cursor.getColumnIndex("UserID"));
                RegTime = cursor.getString(cursor.getColumnIndex("RegTime"));
                UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                PWCode = cursor.getString(cursor.getColumnIndex("PWCode"));
                ACCode = cursor.getString(cursor.getColumnIndex("ACCode"));
                Email = cursor.getString(cursor.getColumnIndex("Email"));
                PhNum = cursor.getString(cursor.getColumnIndex("PhNum"));
                QQNum = cursor.getString(cursor.getColumnIndex("QQNum"));
                FIconPath = cursor.getString(cursor.getColumnIndex("FIconPath"));
                Birthday = cursor.getString(cursor.getColumnIndex("Birthday"));
                Sex = cursor.getString(cursor.getColumnIndex("Sex"));
                Height = cursor.getString(cursor.getColumnIndex("Height"));
                Weight = cursor.getString(cursor.getColumnIndex("Weight"));
                int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                mUsrListInfo.mUserID = UserID;
                mUsrListInfo.mRegTime = RegTime;
                mUsrListInfo.mUserName = UserName;
                mUsrListInfo.mPWCode = PWCode;
                mUsrListInfo.mACCode = ACCode;
                mUsrListInfo.mEmail = Email;
                mUsrListInfo.mPhNum = PhNum;
                mUsrListInfo.mQQNum = QQNum;
                mUsrListInfo.mFIconPath = FIconPath;
                mUsrListInfo.mBirthday = Birthday;
                mUsrListInfo.mSex = Sex;
                mUsrListInfo.mHeight = Height;
                mUsrListInfo.mWeight = Weight;
                mUsrListInfo.mSynSerFlg = SynSerFlg;
            }
            cursor.close();
        }
        return mUsrListInfo;
    }

    /**
     * True only when at least one row has exactly this UserName; the cursor is closed before each
     * return.
     */
    public boolean contain(String UserName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from UsrListInfo where UserName = ?",
                    new String[] {UserName});
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Rows are found by the UserName argument, but the values also carry mUsrListInfo.mUserName,
     * so passing an object with a new name renames the user. Null fields are skipped by putString,
     * so only non-null strings and SynSerFlg are overwritten. Every row with that name is changed,
     * and when none matches nothing is written.
     */
    public void update(String UserName, UsrListInfo mUsrListInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putString(values, "UserID", mUsrListInfo.mUserID);
        putString(values, "RegTime", mUsrListInfo.mRegTime);
        putString(values, "UserName", mUsrListInfo.mUserName);
        putString(values, "PWCode", mUsrListInfo.mPWCode);
        putString(values, "ACCode", mUsrListInfo.mACCode);
        putString(values, "Email", mUsrListInfo.mEmail);
        putString(values, "PhNum", mUsrListInfo.mPhNum);
        putString(values, "QQNum", mUsrListInfo.mQQNum);
        putString(values, "FIconPath", mUsrListInfo.mFIconPath);
        putString(values, "Birthday", mUsrListInfo.mBirthday);
        putString(values, "Sex", mUsrListInfo.mSex);
        putString(values, "Height", mUsrListInfo.mHeight);
        putString(values, "Weight", mUsrListInfo.mWeight);
        putInt(values, "SynSerFlg", mUsrListInfo.mSynSerFlg);
        if(db.isOpen()) {
            db.update("UsrListInfo", values, "UserName = ?", new String[]{UserName});
        }
    }

    /**
     * For each entry, rewrites every row whose UserID and UserName both equal the entry's, copying
     * its non-null strings and forcing SynSerFlg to 1 whatever the object holds. Because both key
     * columns are also written back with their own values, the match keys stay unchanged. An entry
     * that matches no row is skipped without error.
     */
    public void updateList_SynSerFlg(List<UsrListInfo> lists) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(UsrListInfo mUsrListInfo : lists) {
                ContentValues values = new ContentValues();
                putString(values, "UserID", mUsrListInfo.mUserID);
                putString(values, "RegTime", mUsrListInfo.mRegTime);
                putString(values, "UserName", mUsrListInfo.mUserName);
                putString(values, "PWCode", mUsrListInfo.mPWCode);
                putString(values, "ACCode", mUsrListInfo.mACCode);
                putString(values, "Email", mUsrListInfo.mEmail);
                putString(values, "PhNum", mUsrListInfo.mPhNum);
                putString(values, "QQNum", mUsrListInfo.mQQNum);
                putString(values, "FIconPath", mUsrListInfo.mFIconPath);
                putString(values, "Birthday", mUsrListInfo.mBirthday);
                putString(values, "Sex", mUsrListInfo.mSex);
                putString(values, "Height", mUsrListInfo.mHeight);
                putString(values, "Weight", mUsrListInfo.mWeight);
                putInt(values, "SynSerFlg", 1);
                db.update("UsrListInfo", values, "UserID = ? and UserName = ?",
                        new String[]{mUsrListInfo.mUserID, mUsrListInfo.mUserName});
            }
        }
    }

    /**
     * Writes the caller's ContentValues as given to every row with this UserName, so only the
     * columns the caller put are changed; SynSerFlg is touched only if the caller included it.
     */
    public void update(String UserName, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.update("UsrListInfo", values, "UserName = ?", new String[] { UserName });
        }
    }

    /**
     * Removes every row with this UserName; rows for other names stay.
     */
    public void delete(String UserName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.delete("UsrListInfo", "UserName = ?", new String[] { UserName });
        }
    }

    /**
     * Deletes every row of UsrListInfo; the table itself stays.
     */
    public void clean() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            db.delete("UsrListInfo", null, null);
        }
    }

    /**
     * Writes a single user with SynSerFlg 0, ignoring the flag on the object, so a later
     * updateList_SynSerFlg call is what turns it to 1.
     */
    public void save(UsrListInfo usrInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        putString(values, "UserID", usrInfo.mUserID);
        putString(values, "RegTime", usrInfo.mRegTime);
        putString(values, "UserName", usrInfo.mUserName);
        putString(values, "PWCode", usrInfo.mPWCode);
        putString(values, "ACCode", usrInfo.mACCode);
        putString(values, "Email", usrInfo.mEmail);
        putString(values, "PhNum", usrInfo.mPhNum);
        putString(values, "QQNum", usrInfo.mQQNum);
        putString(values, "FIconPath", usrInfo.mFIconPath);
        putString(values, "Birthday", usrInfo.mBirthday);
        putString(values, "Sex", usrInfo.mSex);
        putString(values, "Height", usrInfo.mHeight);
        putString(values, "Weight", usrInfo.mWeight);
        putInt(values, "SynSerFlg", 0);
        if(db.isOpen()) {
            // replace inserts the row or, when it clashes with a unique constraint of the table,
            // deletes the clashing row and inserts this one. Columns skipped as null then take the
            // table's value for an omitted column rather than the old row's.
            db.replace("UsrListInfo", null, values);//insert
        }
    }

    /**
     * Bulk form of save that keeps each item's own SynSerFlg instead of forcing 0, so items whose
     * flag is already 1 are stored with 1. Each item is a separate replace, and an empty list
     * writes nothing.
     */
    public void saveList(List<UsrListInfo> lists) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(UsrListInfo mUsrListInfo : lists) {
                ContentValues values = new ContentValues();
                putString(values, "UserID", mUsrListInfo.mUserID);
                putString(values, "RegTime", mUsrListInfo.mRegTime);
                putString(values, "UserName", mUsrListInfo.mUserName);
                putString(values, "PWCode", mUsrListInfo.mPWCode);
                putString(values, "ACCode", mUsrListInfo.mACCode);
                putString(values, "Email", mUsrListInfo.mEmail);
                putString(values, "PhNum", mUsrListInfo.mPhNum);
                putString(values, "QQNum", mUsrListInfo.mQQNum);
                putString(values, "FIconPath", mUsrListInfo.mFIconPath);
                putString(values, "Birthday", mUsrListInfo.mBirthday);
                putString(values, "Sex", mUsrListInfo.mSex);
                putString(values, "Height", mUsrListInfo.mHeight);
                putString(values, "Weight", mUsrListInfo.mWeight);
                putInt(values, "SynSerFlg", mUsrListInfo.mSynSerFlg);
                db.replace("UsrListInfo", null, values);//insert
            }
        }
    }
}
