/*
 * Reads and writes rows of the AE_SlpTHis sleep-history table through the shared DbOpenHelper,
 * turning each cursor row into an AE_SlpTHis object and each object back into ContentValues. Every
 * query maps the same eight columns onto the object's fields and then closes its cursor. If the
 * database is not open, a query returns an empty collection or null. Single rows are identified by
 * device code plus record time, while the ContentValues update and delete act on every row of a
 * device. SynSerFlg starts at 0 when save inserts a row and is set to 1 by updateList_SynSerFlg.
 */
package com.evdeno.tjdmain.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.BaseDataList.AE_SlpTHis;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AE_SlpTHisDO {
	/**
	 * One helper instance per process, obtained with the context ICC.getContext() returns. Every
	 * method below opens its database through it.
	 */
	private DbOpenHelper dbHelper = DbOpenHelper.getInstance(ICC
			.getContext());

	/**
	 * ContentValues中存入不为空的值
	 * 
	 * @param values
	 * @param key
	 * @param value
	 */
	private void putStringIfNotNull(ContentValues values, String key,
			String value) {
		// Skipping nulls means an update leaves that column's stored value unchanged, and an
		// insert leaves it NULL.
		if (value != null) {
			values.put(key, value);
		}
	}

	/**
	 * SynSerFlg is a primitive int, so it is always written, with no null check.
	 */
	private void putInt(ContentValues values, String key, int value) {
		values.put(key, value);
	}

	/**
	 * 获取所有原始数据，以设备号为Key返回
	 * 
	 * @return mData
	 */
	public Map<String, AE_SlpTHis> getMap() {
		// If the database is not open, the empty map below is returned as is.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, AE_SlpTHis> mData = new HashMap<String, AE_SlpTHis>();

		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + "AE_SlpTHis", null);

			while (cursor.moveToNext()) {
				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpTHis mSlpTHis = new AE_SlpTHis();
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
				// Keyed by device code only, so when a device has several rows, the one read last
				// replaces the others. The map holds at most one entry per device.
				mData.put(AE_DevCode, mSlpTHis);
			}
			cursor.close();
		}
		return mData;
	}

	/**
	 * 获取所有原始数据
	 * 
	 * @return
	 */
	public List<AE_SlpTHis> getLists() {
		// Uses the same row mapping as getMap, but every row is kept, so a device with three rows
		// yields three list entries.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpTHis> mData = new ArrayList<AE_SlpTHis>();

		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + "AE_SlpTHis", null);

			while (cursor.moveToNext()) {
				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpTHis mSlpTHis = new AE_SlpTHis();
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
				
				mData.add(mSlpTHis);
			}
			cursor.close();
		}
		return mData;
	}

	/**
	 * 取睡眠数据历史列表，按记录时间在startTime与endTime之间（含两端）升序返回
	 * 
	 * @param devCode
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<AE_SlpTHis> getLists(String devCode, String startTime,
			String endTime) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpTHis> mData = new ArrayList<AE_SlpTHis>();
		
		if (db.isOpen()) {
			// 时间两端都选取，查询某个时间段的数据，如2013-3-12~2013-4-13
			String sql = "select * from AE_SlpTHis where AE_DevCode = ? and strftime(RcdTime) between strftime(?) and strftime(?) order by RcdTime ASC";

			// The bind arguments fill the placeholders in order: device code, start, end. Because
			// BETWEEN needs the low bound first, passing startTime later than endTime returns an
			// empty list.
			Cursor cursor = db.rawQuery(sql, new String[] { devCode, startTime, endTime });// desc降序，asc升序排序

			while (cursor.moveToNext()) {
				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpTHis mSlpTHis = new AE_SlpTHis();
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
				
				mData.add(mSlpTHis);
			}
			cursor.close();
		}
		return mData;
	}


	/**
	 * 根据设备编号和一天的日期查询当天00:00~08:00的睡眠数据
	 * 
	 * @param devCode
	 *            设备号
	 * @param date
	 *            日期格式2012-11-11
	 * @return
	 */
	public List<AE_SlpTHis> getLists(String devCode, String date) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AE_SlpTHis> mData = new ArrayList<AE_SlpTHis>();
		
		if (db.isOpen()) {
			// Date must equal the given day exactly, and Time is compared as text. With
			// "2012-11-11", a row whose Time is "07:30" is returned, while one at "08:30" is not.
			// Results are sorted by RcdTime ascending, SQLite's default.
			String sql = "select * from AE_SlpTHis where AE_DevCode = ?"
					+ " and " + "Date = ? and " + " Time between '00:00' and '08:00' order by RcdTime";

			Cursor cursor = db.rawQuery(sql, new String[] { devCode, date });

			while (cursor.moveToNext()) {
				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				AE_SlpTHis mSlpTHis = new AE_SlpTHis();
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
				
				mData.add(mSlpTHis);
			}
			cursor.close();
		}
		return mData;
	}

	/**
	 * 根据设备号和记录时间获取睡眠数据<br/>
	 * 
	 * @param devCode
	 *            设备号
	 * @param rcdTime
	 *            记录时间
	 * @return
	 */
	public AE_SlpTHis get(String devCode, String rcdTime) {
		// Stays null when no row matches or the database is not open.
		AE_SlpTHis mSlpTHis = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from AE_SlpTHis where AE_DevCode = ?"
					+ " and " + "RcdTime = ?";

			Cursor cursor = db.rawQuery(sql, new String[] { devCode, rcdTime });

			// Only the first matching row is read. If several rows share this device code and
			// record time, the rest are ignored.
			if (cursor != null && cursor.moveToFirst()) { // 判断是否为空
				mSlpTHis = new AE_SlpTHis();

				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
			}
			cursor.close();
		}
		return mSlpTHis;
	}
	
	/**
	 * Returns the device's row with the greatest RcdTime on the given date, or null when that day
	 * has no rows. The descending sort with limit 1 selects it, so rows recorded at 01:00 and
	 * 06:00 yield the 06:00 one.
	 */
	public AE_SlpTHis getMaxOfDate(String devCode, String date) {
		AE_SlpTHis mSlpTHis = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from AE_SlpTHis where AE_DevCode = ?" + " and " + "Date = ?" +" order by RcdTime desc limit 1";

			Cursor cursor = db.rawQuery(sql, new String[] { devCode, date});

			if (cursor != null && cursor.moveToFirst()) { // 判断是否为空
				mSlpTHis = new AE_SlpTHis();

				String AE_DevCode = cursor
						.getString(cursor.getColumnIndex("AE_DevCode"));
				String RcdTime = cursor.getString(cursor
						.getColumnIndex("RcdTime"));
				String Date = cursor.getString(cursor.getColumnIndex("Date"));
				String Time = cursor.getString(cursor.getColumnIndex("Time"));
				String SlpMode = cursor.getString(cursor
						.getColumnIndex("SlpMode"));
				String SlpLevel = cursor.getString(cursor
						.getColumnIndex("SlpLevel"));
				String TurnNum = cursor.getString(cursor
						.getColumnIndex("TurnNum"));
				int SynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
				
				mSlpTHis.mAE_DevCode = AE_DevCode;
				mSlpTHis.mRcdTime = RcdTime;
				mSlpTHis.mDate = Date;
				mSlpTHis.mTime = Time;
				mSlpTHis.mSlpMode = SlpMode;
				mSlpTHis.mSlpLevel = SlpLevel;
				mSlpTHis.mTurnNum = TurnNum;
				mSlpTHis.mSynSerFlg = SynSerFlg;
			}
			cursor.close();
		}
		return mSlpTHis;
	}

	/**
	 * 更新睡眠数据
	 * 
	 * @param devCode
	 *            设备号
	 * @param rcdTime
	 *            记录时间
	 * @param mData
	 *            新记录
	 */
	public void update(String devCode, String rcdTime, AE_SlpTHis mData) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Null string fields in mData leave their columns untouched, while SynSerFlg is always
		// overwritten with mData.mSynSerFlg.
		ContentValues values = new ContentValues();
		putStringIfNotNull(values, "AE_DevCode", mData.mAE_DevCode);
		putStringIfNotNull(values, "RcdTime", mData.mRcdTime);
		putStringIfNotNull(values, "Date", mData.mDate);
		putStringIfNotNull(values, "Time", mData.mTime);
		putStringIfNotNull(values, "SlpMode", mData.mSlpMode);
		putStringIfNotNull(values, "SlpLevel", mData.mSlpLevel);
		putStringIfNotNull(values, "TurnNum", mData.mTurnNum);
		putInt(values, "SynSerFlg", mData.mSynSerFlg);

		
		if (db.isOpen()) {
			// Rows are matched by the devCode and rcdTime arguments, not by mData's own values. If
			// mData carries a different device code or record time, the matched rows take on those
			// new values.
			db.update("AE_SlpTHis", values, "AE_DevCode = ?"
					+ " and " + "RcdTime = ?", new String[] { devCode, rcdTime });
		}
	}
	
	/**
	 * 将列表中的睡眠数据标记为已同步
	 * 
	 * @param lists
	 *            新记录
	 */
	public void updateList_SynSerFlg(List<AE_SlpTHis> lists) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (db.isOpen()) {
			// Each object is matched by its own device code and record time. An object with no
			// matching row changes nothing, and an empty list does nothing.
			for (AE_SlpTHis mData : lists) {
				ContentValues values = new ContentValues();
				putStringIfNotNull(values, "AE_DevCode", mData.mAE_DevCode);
				putStringIfNotNull(values, "RcdTime", mData.mRcdTime);
				putStringIfNotNull(values, "Date", mData.mDate);
				putStringIfNotNull(values, "Time", mData.mTime);
				putStringIfNotNull(values, "SlpMode", mData.mSlpMode);
				putStringIfNotNull(values, "SlpLevel", mData.mSlpLevel);
				putStringIfNotNull(values, "TurnNum", mData.mTurnNum);
				// The flag is forced to 1 whatever mData.mSynSerFlg holds. The object's other
				// non-null fields are written back as well.
				putInt(values, "SynSerFlg", 1);
				
				db.update("AE_SlpTHis", values, "AE_DevCode = ?"
						+ " and " + "RcdTime = ?", new String[] { mData.mAE_DevCode, mData.mRcdTime });
			}
		}
	}
	
	/**
	 * 更新睡眠数据
	 * 
	 * @param devCode
	 *            设备号
	 * @param values
	 *            新记录
	 */
	public void update(String devCode, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Applies values to every row of the device, not to one record. Only the keys present
			// in values change.
			db.update("AE_SlpTHis", values, "AE_DevCode = ?", new String[] {devCode });
		}
	}

	/**
	 * 删除睡眠数据
	 * 
	 * @param devCode
	 *            设备号
	 */
	public void delete(String devCode) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes all of the device's sleep-history rows in one statement.
			db.delete("AE_SlpTHis", "AE_DevCode = ?", new String[] { devCode });
		}
	}

	/**
	 * 插入单条原始数据
	 * 
	 * @param mData
	 *            原始数据
	 */
	public void save(AE_SlpTHis mData) {
		// 先判断该数据是否存在，如果不存在，则执行插入
		if (this.get(mData.mAE_DevCode, mData.mRcdTime) != null) {
			// An existing row with this device code and record time is updated in place and takes
			// mData's SynSerFlg.
			this.update(mData.mAE_DevCode, mData.mRcdTime, mData);
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			putStringIfNotNull(values, "AE_DevCode", mData.mAE_DevCode);
			putStringIfNotNull(values, "RcdTime", mData.mRcdTime);
			putStringIfNotNull(values, "Date", mData.mDate);
			putStringIfNotNull(values, "Time", mData.mTime);
			putStringIfNotNull(values, "SlpMode", mData.mSlpMode);
			putStringIfNotNull(values, "SlpLevel", mData.mSlpLevel);
			putStringIfNotNull(values, "TurnNum", mData.mTurnNum);
			putInt(values, "SynSerFlg", 0); // 默认不同步
			
			if (db.isOpen()) {
				// New rows always start with SynSerFlg 0, ignoring mData.mSynSerFlg. The table's
				// only unique column is the autoincrement iID, which is never supplied, so replace
				// adds a new row here.
				db.replace("AE_SlpTHis", null, values);
			}
		}
	}

	/**
	 * 批量插入数据
	 * 
	 * @param mDatas
	 */
	public void saveList(List<AE_SlpTHis> mDatas) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Unlike save, nothing is looked up first, and each object's own SynSerFlg is kept.
		if (db.isOpen()) {
			for (AE_SlpTHis mData : mDatas) {
				ContentValues values = new ContentValues();
				putStringIfNotNull(values, "AE_DevCode", mData.mAE_DevCode);
				putStringIfNotNull(values, "RcdTime", mData.mRcdTime);
				putStringIfNotNull(values, "Date", mData.mDate);
				putStringIfNotNull(values, "Time", mData.mTime);
				putStringIfNotNull(values, "SlpMode", mData.mSlpMode);
				putStringIfNotNull(values, "SlpLevel", mData.mSlpLevel);
				putStringIfNotNull(values, "TurnNum", mData.mTurnNum);
				putInt(values, "SynSerFlg", mData.mSynSerFlg);
				
				// iID, the only unique column, is not in values, so replace inserts each object as
				// a new row even when one with the same device code and record time already
				// exists.
				db.replace("AE_SlpTHis", null, values);
			}
		}
	}
}
