/*
 * Reads and writes step-history rows (device code, record time, date, time, step, calorie,
 * distance and a SynSerFlg int) in the SQLite table AE_PedoTHis, using a DbOpenHelper singleton.
 * Each read maps every cursor row column by column into an AE_PedoTHis object. Each write builds
 * ContentValues through putIfNotNull and putInt before calling update or replace. save calls get
 * first to choose between updating an existing row and inserting a new one. Every method checks
 * db.isOpen() and, when the database is closed, does nothing or returns an empty collection, null
 * or 0.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_PedoTHis;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_PedoTHisDO {
	/**
	 * Taken from DbOpenHelper.getInstance when this object is constructed; each method then asks
	 * it for a readable or writable database on every call.
	 */
	private DbOpenHelper dbHelper  = DbOpenHelper.getInstance(ICC.getContext());

	
	// 非空值才会加入map中
	private void putIfNotNull( ContentValues map, String key , String value){
		// Because nulls are skipped, an update leaves that column's stored value alone instead of
		// overwriting it with NULL.
		if( value != null ){
			map.put(key, value);
		}
	}

	/**
	 * A primitive int can never be absent, so SynSerFlg is always written, even when it is 0.
	 */
	private void putInt(ContentValues map, String key, int value) {
		map.put(key, value);
	}
	
	/**
	 * 获取数据库中所有数据，以设备ID为键
	 */
	public Map<String, AE_PedoTHis> getStepMap() {
		// Returns an empty map rather than null if the database is not open.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, AE_PedoTHis> map = new HashMap<String, AE_PedoTHis>();
		Cursor cursor;
		if(db.isOpen()){
			cursor = db.rawQuery("select * from AE_PedoTHis", null);
			AE_PedoTHis step = null;
			while(cursor.moveToNext()){
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode")); 
				String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime")); 
				String Date = cursor.getString(cursor.getColumnIndex("Date")); 
				String Time = cursor.getString(cursor.getColumnIndex("Time")); 
				String Step = cursor.getString(cursor.getColumnIndex("Step")); 
				String Calorie = cursor.getString(cursor.getColumnIndex("Calorie")); 
				String Distance = cursor.getString(cursor.getColumnIndex("Distance")); 
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg")); 
				
				step = new AE_PedoTHis();
				
				step.mAE_DevCode = AE_DevCode;		
				step.mRcdTime = RcdTime;
				step.mDate  = Date;
				step.mTime  = Time;
				step.mStep  = Step;
				step.mCalorie  = Calorie;
				step.mDistance  = Distance;
				step.mSynSerFlg = SynSerFlg;
				
				// Keys are device codes, so a later row for the same device replaces an earlier
				// one. For example, three rows for device "A" leave one entry, and the query has
				// no ORDER BY, so SQLite's row order decides which row survives.
				map.put(AE_DevCode, step);
			}
			cursor.close();
		}
		return map;
	}	
	
	/**
	 * Returns every row of the table unfiltered, in whatever order SQLite yields them; the list is
	 * empty when the database is closed or the table has no rows.
	 */
	public List<AE_PedoTHis> getLists(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_PedoTHis> mList = new ArrayList<AE_PedoTHis>();
		Cursor cursor;
		if(db.isOpen()){
			cursor = db.rawQuery("select * from AE_PedoTHis", null);
			AE_PedoTHis step = null;
			while(cursor.moveToNext()){
				String AE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode")); 
				String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime")); 
				String Date = cursor.getString(cursor.getColumnIndex("Date")); 
				String Time = cursor.getString(cursor.getColumnIndex("Time")); 
				String Step = cursor.getString(cursor.getColumnIndex("Step")); 
				String Calorie = cursor.getString(cursor.getColumnIndex("Calorie")); 
				String Distance = cursor.getString(cursor.getColumnIndex("Distance")); 
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg")); 
				
				step = new AE_PedoTHis();

				step.mAE_DevCode = AE_DevCode;		
				step.mRcdTime = RcdTime;
				step.mDate  = Date;
				step.mTime  = Time;
				step.mStep  = Step;
				step.mCalorie  = Calorie;
				step.mDistance  = Distance;
				step.mSynSerFlg = SynSerFlg;
				mList.add( step);
			}
			cursor.close();
		}
		return mList;
	}	
	
	/**
	 * 获取设备的数据在一段时间内的计步数据
	 * @param AE_DevCode - 设备ID
	 * @param beginTime - 查询的开始时间
	 * @param endTime - 查询的结束时间
	 */
	public List<AE_PedoTHis> getLists(String AE_DevCode, String beginTime,
			String endTime) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_PedoTHis> mList = new ArrayList<AE_PedoTHis>();
		Cursor cursor;
		if (db.isOpen()) {
			// The three placeholders bind in order to device code, begin time and end time;
			// matching rows come back sorted by RcdTime ascending.
			cursor = db.rawQuery(
					"select * from AE_PedoTHis where AE_DevCode = ?"
							+ " and strftime(RcdTime)" + " between strftime(?) and strftime(?)" +" order by RcdTime ASC",
						new String[] { AE_DevCode, beginTime, endTime });
			AE_PedoTHis step = null;
			while (cursor.moveToNext()) {
				String xAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String Step = cursor.getString(cursor.getColumnIndex("Step"));
				String Calorie = cursor.getString(cursor.getColumnIndex("Calorie"));
				String Distance = cursor.getString(cursor.getColumnIndex("Distance"));
				int SynSerFlg_dbdata = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));

				step = new AE_PedoTHis();

				step.mAE_DevCode = xAE_DevCode;
				step.mRcdTime = RcdTime;
				step.mDate = Date;
				step.mTime = Time;
				step.mStep = Step;
				step.mCalorie = Calorie;
				step.mDistance = Distance;
				step.mSynSerFlg = SynSerFlg_dbdata;
				mList.add(step);
			}
			cursor.close();
		}
		return mList;
	}	
	
	/**
	 * Looks up one row by exact device code and record time; it returns null when nothing matches
	 * or the database is closed, and save relies on that null to decide to insert.
	 */
	public AE_PedoTHis get( String AE_DevCode, String RcdTime){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AE_PedoTHis step = null;
		Cursor cursor;
		boolean isOpen = db.isOpen();
		if(isOpen){
			cursor = db.rawQuery(
					"select * from AE_PedoTHis where AE_DevCode = ? and RcdTime = ?",
					new String[] { AE_DevCode ,RcdTime });
			// Only the first matching row is read; any further rows with the same pair are
			// ignored.
			if(cursor!=null&&cursor.moveToFirst()){
			step = new AE_PedoTHis();
			String AE_DevCode_dbdata = cursor.getString(cursor
					.getColumnIndex("AE_DevCode"));
			String RcdTime_dbdata = cursor.getString(cursor
					.getColumnIndex("RcdTime"));
			String Date_dbdata = cursor.getString(cursor.getColumnIndex("Date"));
			String Time_dbdata = cursor.getString(cursor.getColumnIndex("Time"));
			String Step_dbdata = cursor.getString(cursor.getColumnIndex("Step"));
			String Calorie_dbdata = cursor.getString(cursor
					.getColumnIndex("Calorie"));
			String Distance_dbdata = cursor.getString(cursor
					.getColumnIndex("Distance"));
			int SynSerFlg_dbdata = cursor.getInt(cursor
					.getColumnIndex("SynSerFlg"));
			step.mAE_DevCode = AE_DevCode_dbdata;
			step.mRcdTime = RcdTime_dbdata;
			step.mDate = Date_dbdata;
			step.mTime = Time_dbdata;
			step.mStep = Step_dbdata;
			step.mCalorie = Calorie_dbdata;
			step.mDistance = Distance_dbdata;
			step.mSynSerFlg= SynSerFlg_dbdata;
			}
			cursor.close();
		}

		return step;
	}

	/**
	 * 获取某一天的某个数据的总和
	 * @param name - 列名
	 * @param AE_DevCode - 设备ID
	 * @param date - 日期
	 * @return 总和 
	 */
	public double getSumOfDate(String name, String AE_DevCode, String date) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		double value = 0;
		Cursor cursor;
		boolean isOpen = db.isOpen();
		// 列名无法作为参数绑定，只接受普通标识符
		if (isOpen && name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			cursor = db.rawQuery("select sum(" +name+
								") from AE_PedoTHis where AE_DevCode = ? and Date = ? ",
														new String[] { AE_DevCode, date });
			if (cursor != null && cursor.moveToFirst()) {
				// SQLite's sum() converts numeric-looking text, so two rows whose Step values are
				// "120" and "80" yield 200.0.
				value = cursor.getDouble(0);
			} 
			cursor.close();
		}
		return value;
	}

	/**
	 * 得到某一天设备步数最大的一条数据
	 * @param AE_DevCode - 设备ID
	 * @param date - 日期
	 */
	public AE_PedoTHis getMaxOfDate( String AE_DevCode, String date) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor;
		AE_PedoTHis retData = null;
		boolean isOpen = db.isOpen();
		if (isOpen) {
			// limit 1 keeps only the first row of the descending Step order; the result is null
			// when the device has no row for that date.
			cursor = db.rawQuery("select * from AE_PedoTHis where AE_DevCode = ? and Date = ?"
					+" order by Step desc limit 1",
					new String[] { AE_DevCode, date });
			if( cursor!= null && cursor.moveToFirst()){
				retData = new AE_PedoTHis();
				
				String AE_DevCode_dbdata = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime_dbdata = cursor.getString(cursor.getColumnIndex("RcdTime"));
				String Date_dbdata = cursor.getString(cursor.getColumnIndex("Date"));
				String Time_dbdata = cursor.getString(cursor.getColumnIndex("Time"));
				String Step_dbdata = cursor.getString(cursor.getColumnIndex("Step"));
				String Calorie_dbdata = cursor.getString(cursor.getColumnIndex("Calorie"));
				String Distance_dbdata = cursor.getString(cursor.getColumnIndex("Distance"));
				int SynSerFlg_dbdata = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				retData.mAE_DevCode = AE_DevCode_dbdata;
				retData.mRcdTime = RcdTime_dbdata;
				retData.mDate = Date_dbdata;
				retData.mTime = Time_dbdata;
				retData.mStep = Step_dbdata;
				retData.mCalorie = Calorie_dbdata;
				retData.mDistance = Distance_dbdata;
				retData.mSynSerFlg = SynSerFlg_dbdata;
			} // if

			cursor.close();
		}
		return retData;
	}	
	
	
	
	
	/**
	 * The WHERE clause uses the passed keys while the values also carry newData's own AE_DevCode
	 * and RcdTime, so the matched row's keys become newData's whenever those are non-null. If no
	 * row matches, nothing is written.
	 */
	public void update(String AE_DevCode, String RcdTime, AE_PedoTHis newData){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues newContent = new ContentValues();
		putIfNotNull(newContent, "AE_DevCode", newData.mAE_DevCode);
		putIfNotNull(newContent, "RcdTime", newData.mRcdTime);
		putIfNotNull(newContent, "Date", newData.mDate);
		putIfNotNull(newContent, "Time", newData.mTime);
		putIfNotNull(newContent, "Step", newData.mStep);
		putIfNotNull(newContent, "Calorie", newData.mCalorie);
		putIfNotNull(newContent, "Distance", newData.mDistance);
		// SynSerFlg is copied from newData as is, unlike updateList_SynSerFlg, which forces it to
		// 1.
		putInt(newContent,"SynSerFlg",newData.mSynSerFlg);
	
		boolean isOpen = db.isOpen();
		if(isOpen){
			db.update(
					"AE_PedoTHis", 
					newContent, 
					"AE_DevCode = ? and RcdTime = ?", 
					new String[] { AE_DevCode, RcdTime });
		}

	} // update
	
	//批量将SynSerFlg置为1
	public void updateList_SynSerFlg(List<AE_PedoTHis> newDatalist){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	
		boolean isOpen = db.isOpen();
		if(isOpen)
		{
			// Each item is matched by its own device code and record time and updated separately,
			// with no shared transaction. Its non-null fields are rewritten and the flag is set to
			// 1, so an item with no matching row changes nothing.
			for(AE_PedoTHis newData : newDatalist)
			{
				ContentValues newContent = new ContentValues();
				putIfNotNull(newContent, "AE_DevCode", newData.mAE_DevCode);
				putIfNotNull(newContent, "RcdTime", newData.mRcdTime);
				putIfNotNull(newContent, "Date", newData.mDate);
				putIfNotNull(newContent, "Time", newData.mTime);
				putIfNotNull(newContent, "Step", newData.mStep);
				putIfNotNull(newContent, "Calorie", newData.mCalorie);
				putIfNotNull(newContent, "Distance", newData.mDistance);
				putInt(newContent,"SynSerFlg",1);
				
				db.update(
						"AE_PedoTHis", 
						newContent, 
						"AE_DevCode = ? and RcdTime = ?", 
						new String[] { newData.mAE_DevCode,newData.mRcdTime });
			}

		}

	} // updateList_SynSerFlg
	
	
	/** 按设备ID更新该设备的所有记录 */
	public void update(String AE_DevCode, ContentValues newContent ){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean isOpen = db.isOpen();
		if(isOpen){
			db.update(
					"AE_PedoTHis", 
					newContent, 
					"AE_DevCode = ?", 
					new String[] { AE_DevCode });
		}

	} // update
	
	/**
	 * Removes all of the device's rows, across every date and record time.
	 */
	public  void delete( String AE_DevCode){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean isOpen = db.isOpen();
		if(isOpen){
			db.delete(
					"AE_PedoTHis", 
					"AE_DevCode = ?", 
					new String[] { AE_DevCode });
		}

	} // delete


	public void save(AE_PedoTHis data){
		// Existence is checked with a separate read before the write, so the decision rests on the
		// (device code, record time) pair.
		AE_PedoTHis step = get(data.mAE_DevCode, data.mRcdTime);
	
		if(step!=null){
			// On this path the stored SynSerFlg takes data's own value.
			update(data.mAE_DevCode, data.mRcdTime, data);

		}
		else{
			
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues newContent = new ContentValues();
			putIfNotNull(newContent, "AE_DevCode", data.mAE_DevCode);
			putIfNotNull(newContent, "RcdTime", data.mRcdTime);
			putIfNotNull(newContent, "Date", data.mDate);
			putIfNotNull(newContent, "Time", data.mTime);
			putIfNotNull(newContent, "Step", data.mStep);
			putIfNotNull(newContent, "Calorie", data.mCalorie);
			putIfNotNull(newContent, "Distance", data.mDistance);
			// A newly inserted row always starts with SynSerFlg 0, whatever data.mSynSerFlg holds.
			putInt(newContent,"SynSerFlg",0);
			
			boolean isOpen = db.isOpen();
			if(isOpen){
				// replace inserts the row, and SQLite's REPLACE conflict handling removes any row
				// that would clash with it under the table's constraints.
				db.replace("AE_PedoTHis", null, newContent);
			}

		}// else
	} // save
	
	/**
	 * Unlike save, this does no existence check and keeps each item's own SynSerFlg, so a new row
	 * can be inserted with a flag other than 0.
	 */
	public void saveList(List<AE_PedoTHis> data){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean isOpen = db.isOpen();
			if(isOpen){
				for(AE_PedoTHis newdata : data)
				{			
			  ContentValues newContent = new ContentValues();
			  putIfNotNull(newContent, "AE_DevCode", newdata.mAE_DevCode);
			  putIfNotNull(newContent, "RcdTime", newdata.mRcdTime);
			  putIfNotNull(newContent, "Date", newdata.mDate);
			  putIfNotNull(newContent, "Time", newdata.mTime);
			  putIfNotNull(newContent, "Step", newdata.mStep);
			  putIfNotNull(newContent, "Calorie", newdata.mCalorie);
			  putIfNotNull(newContent, "Distance", newdata.mDistance);
			  putInt(newContent,"SynSerFlg",newdata.mSynSerFlg);
			  // Each item is written with its own replace call; an empty list writes nothing.
			  db.replace("AE_PedoTHis", null, newContent);
				}
		}		
	} // saveList
}
