/*
 * Reads and writes rows of the AE_SlpDDat SQLite table, copying each cursor row into an AE_SlpDDat
 * object column by column and turning objects back into ContentValues for writes. Every method
 * gets its database from the helper fetched in the constructor and checks isOpen first; if the
 * database is closed, readers return an empty map or list or null, and writers do nothing. A row
 * is found by AE_DevCode together with StartTime in get, update and save, and save uses get to
 * choose between updating and inserting. SynSerFlg carries the sync state: save inserts new rows
 * with 0, updateList_SynSerFlg sets it to 1, and saveList and the object-based update keep the
 * caller's value.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_SlpDDat;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_SlpDDO
{
	/**
	 * Set once per instance and shared by every query and write below, so each call reuses the
	 * same helper instead of opening its own.
	 */
	private DbOpenHelper dbHelper;
	
	public AE_SlpDDO()
	{
		dbHelper = DbOpenHelper.getInstance(ICC.getContext());
	}
	
	/**
	 * Leaving a null value out of ContentValues matters for writes: on update the stored column
	 * keeps its current value, and on replace the column gets whatever the table gives an absent
	 * column.
	 */
	private void putIfNotNull(ContentValues contentValues, String name, String value)
	{
		if (value != null)
		{
			contentValues.put(name, value); 
		}
	}

	/**
	 * Unlike putIfNotNull there is no skip case because an int cannot be null, so SynSerFlg is
	 * always written, including 0.
	 */
	private void putInt(ContentValues contentValues, String name, int value)
	{
		contentValues.put(name, value);
	}
	
	/**
	 * Keyed by AE_DevCode alone, so a device with several rows ends up with a single entry, the
	 * last one the cursor returns. For example, two rows for one device starting at '22:00' and
	 * '23:30' leave one map entry. With no ORDER BY, SQLite does not fix which of the two comes
	 * last.
	 */
	public Map<String, AE_SlpDDat> getMap()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, AE_SlpDDat > sleepMap = new HashMap<String, AE_SlpDDat>();
		String sql = "select * from AE_SlpDDat";
		// When the database is not open, the loop is skipped and the empty map is returned rather
		// than null.
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) 
			{
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpDDat sleep = new AE_SlpDDat();
				sleep.mAE_DevCode = AE_DevCode;
				sleep.mDate = Date;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
				sleepMap.put(AE_DevCode, sleep);
			}
			cursor.close();
		}
		
		return sleepMap;
	}
	
	/**
	 * Returns every row in the order SQLite returns them, and an empty list if the table is empty
	 * or the database is closed.
	 */
	public List<AE_SlpDDat> getLists()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpDDat > sleepList = new ArrayList<AE_SlpDDat>();
		String sql = "select * from AE_SlpDDat";
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) 
			{
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpDDat sleep = new AE_SlpDDat();
				sleep.mAE_DevCode = AE_DevCode;
				sleep.mDate = Date;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
				sleepList.add(sleep);
			}
			cursor.close();
		}
		
		return sleepList;
	}
	
	//选取0点-8点之间的数据
	public List<AE_SlpDDat> getLists(String windowCode, String date)
	{
		// windowCode is matched against AE_DevCode, and the result is sorted by StartTime compared
		// as text.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpDDat > sleepList = new ArrayList<AE_SlpDDat>();
		// BETWEEN on text is inclusive at both ends and compares character by character, so Time
		// must be zero-padded 'HH:mm' for the range to follow the clock. For example, '07:45' and
		// '08:00' pass, '08:05' does not, and an unpadded '7:30' sorts after '08:00' and is
		// excluded.
		String sql = "select * from AE_SlpDDat where AE_DevCode = ? and Date = ? and Time between '00:00' and '08:00' order by StartTime" ;
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, new String[]{windowCode, date});
			while (cursor.moveToNext()) 
			{
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpDDat sleep = new AE_SlpDDat();
				sleep.mAE_DevCode = AE_DevCode;
				sleep.mDate = Date;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
				sleepList.add(sleep);
			}
			cursor.close();
		}
		
		return sleepList;
	}
	
	/**
	 * Rows for one device with Date inside an inclusive range, oldest first; the mon_year argument
	 * does not enter the query.
	 */
	public List<AE_SlpDDat> getLists(String windowCode, String date_start, String date_end, int mon_year)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpDDat > sleepList = new ArrayList<AE_SlpDDat>();
		// With a single argument, strftime takes it as the format and the time defaults to now, so
		// text with no % comes back unchanged. The filter therefore works out to an inclusive text
		// comparison of Date between the two bounds, which follows calendar order only for
		// zero-padded year-month-day strings.
		String sql = "select * from AE_SlpDDat where AE_DevCode = ? and strftime(Date) between strftime(?) and strftime(?) order by Date ASC";
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, new String[]{windowCode, date_start, date_end});
			while (cursor.moveToNext()) 
			{
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpDDat sleep = new AE_SlpDDat();
				sleep.mAE_DevCode = AE_DevCode;
				sleep.mDate = Date;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
				sleepList.add(sleep);
			}
			
			cursor.close();
		}
		
		return sleepList;
	}
	
	/**
	 * Looks up the row for a device and start time and returns only the first match. It returns
	 * null when nothing matches or the database is closed, and save relies on that null to decide
	 * to insert.
	 */
	public AE_SlpDDat get(String windowCode, String starttime)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AE_SlpDDat sleep = null;
		String sql = "select * from AE_SlpDDat where AE_DevCode = ? and StartTime = ?";
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, new String[]{windowCode, starttime});
			// moveToFirst returns false on an empty result, which leaves sleep null.
			if (cursor != null && cursor.moveToFirst())
			{
				sleep = new AE_SlpDDat();
				
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				sleep.mAE_DevCode = AE_DevCode;
				sleep.mDate = Date;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
			}
			
			cursor.close();
		}
		
		return sleep;
	}
	
	/**
	 * Returns the row with the greatest StartTime, compared as text, among that device's rows for
	 * the given date. For example, with start times '21:40' and '23:05' the '23:05' row comes
	 * back; with no rows it returns null.
	 */
	public AE_SlpDDat getMaxOfDate(String AE_DevCode, String Date)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AE_SlpDDat sleep = null;
		String sql = "select * from AE_SlpDDat where AE_DevCode = ? and Date = ? order by StartTime desc limit 1";
		if (db.isOpen())
		{
			Cursor cursor = db.rawQuery(sql, new String[]{AE_DevCode, Date});
			if (cursor != null && cursor.moveToFirst())
			{
				sleep = new AE_SlpDDat();
				
				String AE_SlpCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String aDate = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String StartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
				String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
				String AllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
				String SoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
				String LightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
				String DeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
				String SlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				sleep.mAE_DevCode = AE_SlpCode;
				sleep.mDate = aDate;
				sleep.mStartTime = StartTime;
				sleep.mEndTime = EndTime;
				sleep.mAllTimLen =AllTimLen;
				sleep.mSoberTimLen = SoberTimLen;
				sleep.mLightTimLen = LightTimLen;
				sleep.mDeepTimLen = DeepTimLen;
				sleep.mSlpLevel = SlpLevel;
				sleep.mTurnNum = TurnNum;
				sleep.mTime = Time;
				sleep.mSynSerFlg = SynSerFlg;
			}
			
			cursor.close();
		}
		
		return sleep;
	}

	/**
	 * The AE_DevCode and starttime arguments choose the rows, and the object's non-null fields
	 * overwrite them, so a different sleep.mStartTime changes the stored key of the matched row.
	 * Every row matching the pair is changed, SynSerFlg is taken from the object, and no row is
	 * inserted when nothing matches.
	 */
	public void update(String AE_DevCode, String starttime, AE_SlpDDat sleep)
	{  
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		putIfNotNull(contentValues, "AE_DevCode", sleep.mAE_DevCode);
		putIfNotNull(contentValues, "Date", sleep.mDate);
		putIfNotNull(contentValues, "Time", sleep.mTime);
		putIfNotNull(contentValues, "StartTime", sleep.mStartTime);
		putIfNotNull(contentValues, "EndTime", sleep.mEndTime);
		putIfNotNull(contentValues, "AllTimLen", sleep.mAllTimLen);
		putIfNotNull(contentValues, "SoberTimLen", sleep.mSoberTimLen);
		putIfNotNull(contentValues, "LightTimLen", sleep.mLightTimLen);
		putIfNotNull(contentValues, "DeepTimLen", sleep.mDeepTimLen);
		putIfNotNull(contentValues, "SlpLevel", sleep.mSlpLevel);
		putIfNotNull(contentValues, "TurnNum", sleep.mTurnNum);
		putInt(contentValues, "SynSerFlg", sleep.mSynSerFlg);
		if(db.isOpen())
		{
			db.update("AE_SlpDDat", contentValues, "AE_DevCode = ? and StartTime = ?", new String[]{AE_DevCode, starttime});
		}
	}
		

	/**
	 * Marks each item as synced by rewriting its non-null fields and forcing SynSerFlg to 1. The
	 * match uses the item's own device code and start time, and an item with no matching row is
	 * passed over without being inserted. Each item runs as a separate update statement.
	 */
	public void updateList_SynSerFlg(List<AE_SlpDDat> list)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen())
		{
			for(AE_SlpDDat sleep : list)
			{
				ContentValues contentValues = new ContentValues();
				putIfNotNull(contentValues, "AE_DevCode", sleep.mAE_DevCode);
				putIfNotNull(contentValues, "Date", sleep.mDate);
				putIfNotNull(contentValues, "Time", sleep.mTime);
				putIfNotNull(contentValues, "StartTime", sleep.mStartTime);
				putIfNotNull(contentValues, "EndTime", sleep.mEndTime);
				putIfNotNull(contentValues, "AllTimLen", sleep.mAllTimLen);
				putIfNotNull(contentValues, "SoberTimLen", sleep.mSoberTimLen);
				putIfNotNull(contentValues, "LightTimLen", sleep.mLightTimLen);
				putIfNotNull(contentValues, "DeepTimLen", sleep.mDeepTimLen);
				putIfNotNull(contentValues, "SlpLevel", sleep.mSlpLevel);
				putIfNotNull(contentValues, "TurnNum", sleep.mTurnNum);
				putInt(contentValues, "SynSerFlg", 1);
				db.update("AE_SlpDDat", contentValues, "AE_DevCode = ? and StartTime = ?", new String[]{sleep.mAE_DevCode, sleep.mStartTime});
			}
		}
	}

	/**
	 * Applies the caller's ContentValues to every row of the device, whatever its StartTime, so a
	 * single call can change many sleep records.
	 */
	public void update(String AE_DevCode, ContentValues contentValues)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen())
		{
			db.update("AE_SlpDDat", contentValues, "AE_DevCode = ?", new String[]{AE_DevCode});
		}
	}	
	
	/**
	 * Removes all rows for the device in one statement; other devices' rows are untouched.
	 */
	public void deleteSleep(String AE_DevCode)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen())
		{
			db.delete("AE_SlpDDat", "AE_DevCode = ?", new String[]{AE_DevCode});
		}
	}

	
	/**
	 * An upsert keyed on device code and start time. An existing row is updated with the object's
	 * own SynSerFlg, while a new row always starts at 0, so the sync flag a record ends with
	 * depends on which branch runs.
	 */
	public void save(AE_SlpDDat sleep)
	{
		AE_SlpDDat aSleep = get(sleep.mAE_DevCode, sleep.mStartTime);
		if (aSleep != null)
		{
			// Returning here keeps the insert path below from also running for a row that already
			// exists.
			update(sleep.mAE_DevCode, sleep.mStartTime, sleep);
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		putIfNotNull(contentValues, "AE_DevCode", sleep.mAE_DevCode);
		putIfNotNull(contentValues, "Date", sleep.mDate);
		putIfNotNull(contentValues, "Time", sleep.mTime);
		putIfNotNull(contentValues, "StartTime", sleep.mStartTime);
		putIfNotNull(contentValues, "EndTime", sleep.mEndTime);
		putIfNotNull(contentValues, "AllTimLen", sleep.mAllTimLen);
		putIfNotNull(contentValues, "SoberTimLen", sleep.mSoberTimLen);
		putIfNotNull(contentValues, "LightTimLen", sleep.mLightTimLen);
		putIfNotNull(contentValues, "DeepTimLen", sleep.mDeepTimLen);
		putIfNotNull(contentValues, "SlpLevel", sleep.mSlpLevel);
		putIfNotNull(contentValues, "TurnNum", sleep.mTurnNum);
		//设置默认为没有同步到服务器
		putInt(contentValues, "SynSerFlg", 0);
		if(db.isOpen())
		{
			// REPLACE inserts the row, or deletes and reinserts it if a unique constraint on the
			// table conflicts. Because the existence check above found no match, this normally
			// adds a new row.
			db.replace("AE_SlpDDat", null, contentValues);
		}
	} 
	
	/**
	 * Skips the lookup that save does and writes each item with replace, keeping each item's
	 * SynSerFlg. Whether a repeated device and start time replaces the old row or adds another
	 * depends on the table's declared unique constraints.
	 */
	public void saveList(List<AE_SlpDDat> list)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen())
		{
			for (AE_SlpDDat sleep : list) 
			{
				ContentValues contentValues = new ContentValues();
				putIfNotNull(contentValues, "AE_DevCode", sleep.mAE_DevCode);
				putIfNotNull(contentValues, "Date", sleep.mDate);
				putIfNotNull(contentValues, "Time", sleep.mTime);
				putIfNotNull(contentValues, "StartTime", sleep.mStartTime);
				putIfNotNull(contentValues, "EndTime", sleep.mEndTime);
				putIfNotNull(contentValues, "AllTimLen", sleep.mAllTimLen);
				putIfNotNull(contentValues, "SoberTimLen", sleep.mSoberTimLen);
				putIfNotNull(contentValues, "LightTimLen", sleep.mLightTimLen);
				putIfNotNull(contentValues, "DeepTimLen", sleep.mDeepTimLen);
				putIfNotNull(contentValues, "SlpLevel", sleep.mSlpLevel);
				putIfNotNull(contentValues, "TurnNum", sleep.mTurnNum);
				putInt(contentValues, "SynSerFlg", sleep.mSynSerFlg);
				db.replace("AE_SlpDDat", null, contentValues);
			}
		}
	}
}
