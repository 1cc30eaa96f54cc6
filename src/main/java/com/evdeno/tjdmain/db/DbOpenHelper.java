/*
 * Opens the app's single SQLite file through one shared SQLiteOpenHelper and defines the schema of
 * its twelve tables. getInstance creates the helper lazily and keeps it in a static field, so
 * every caller, such as the sleep-history accessor, shares it. When the database file is first
 * created, onCreate runs each CREATE TABLE statement. Some statements are written inline and
 * others are assembled from the small string builders below. The version is fixed at 1 and
 * onUpgrade has an empty body, so an existing file keeps the schema it was created with.
 */
package com.evdeno.tjdmain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private DbOpenHelper(Context context) {
		// Passes no cursor factory and schema version 1. The file name comes from getDbFileName.
		super(context, getDbFileName(), null, 1);
	}

	private static DbOpenHelper instance;

	public static DbOpenHelper getInstance(Context context) {
		// Built from the application context, so the static instance holds no activity or other
		// short-lived context. Later calls ignore their argument.
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 数据库表
	 * 
	 * DevListInfo 用户设备列表信息 AE_PedoDDat 计步日数据 AE_PedoTHis 计步时间段数据 AE_SlpDDat
	 * 睡眠浅睡日数据 AE_SlpTHis 睡眠模式时间段数据 AE_HrtDDat 心率日数据 AE_BldPrsDDat
	 * 血压日数据 AE_ECGDDat 心电数据文件存储路径
	 * 
	 */

	// SQLite不会真正检查你的数据类型，除了INTEGER PRIMARY KEY之外。
	// 必须设置INTEGER PRIMARY KEY AUTOINCREMENT，
	// SQLite会在你操作表的时候选定一个int或者long作为id自增

	// 用户信息列表
	private static final String CREATE_USR_LIST_INFO_TABLE = "CREATE TABLE " + openTableDef("UsrListInfo")
			+ columnDef("iID", "INTEGER ")
			+ columnDef("UserID", "TEXT PRIMARY KEY") 
			+ columnDef("RegTime", "TEXT")
			+ columnDef("UserName", "TEXT")
			+ columnDef("PWCode", "TEXT")
			+ columnDef("ACCode", "TEXT")
			+ columnDef("Email", "TEXT")
			+ columnDef("PhNum", "TEXT")
			+ columnDef("QQNum", "TEXT")
			+ columnDef("FIconPath", "TEXT")
			+ columnDef("Birthday", "TEXT")
			+ columnDef("Sex", "TEXT")
			+ columnDef("Height", "TEXT")
			+ columnDef("Weight", "TEXT")
			+ lastColumnDef("SynSerFlg", "INTEGER");

	private static String getDbFileName() {
		return "tjdSmart.db";
	}

	private static String openTableDef(String table) {
		return table + " (";
	}

	/**
	 * Each column contributes its name, its type and a trailing comma-space. Combined with
	 * openTableDef and lastColumnDef, the ECG table becomes "CREATE TABLE AE_ECGDDat (iID INTEGER
	 * PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, MsrTime TEXT, DataPath TEXT, SynSerFlg
	 * INTEGER);".
	 */
	private static String columnDef(String column, String dataType) {
		return column + " " + dataType + ", ";
	}

	/**
	 * Closes the column list and the statement, so it must be used only for the last column. Using
	 * columnDef there would leave a trailing comma before the end.
	 */
	private static String lastColumnDef(String column, String dataType) {
		return column + " " + dataType + ");";
	}

	/**
	 * The static constants used here are set when the class loads, before any instance exists, so
	 * their position after this method does not matter. In the iID tables, the autoincrement key
	 * is the only unique column. DevListInfo is keyed by AE_DevAddr, and UsrListInfo, UsrSportPara
	 * and UsrTrackInfo by UserID or TrackID.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 设备信息列表
		db.execSQL("CREATE TABLE DevListInfo (UserID TEXT, DevType TEXT, AE_DevAddr TEXT PRIMARY KEY, AE_DevName TEXT, AE_DevCode TEXT, SynSerFlg INTEGER);");

		// 计步日数据
		db.execSQL("CREATE TABLE AE_PedoDDat (iID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, DateTime DATETIME, Date TEXT, Time TEXT, Step INTEGER, Calorie DOUBLE, Distance DOUBLE, SynSerFlg INTEGER);");

		// 计步时间段数据(半时计步）
		db.execSQL("CREATE TABLE AE_PedoTHis (iID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, RcdTime DATETIME, Date TEXT, Time TEXT, Step INTEGER, Calorie DOUBLE, Distance DOUBLE, SynSerFlg INTEGER);");

		// 睡眠浅睡日数据
		db.execSQL("CREATE TABLE AE_SlpDDat (iID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, Date TEXT, Time TEXT, StartTime DATETIME, EndTime DATETIME, AllTimLen TEXT, SoberTimLen TEXT, LightTimLen TEXT, DeepTimLen TEXT, SlpLevel TEXT, TurnNum TEXT, SynSerFlg INTEGER);");

		// 睡眠模式时间段数据
		db.execSQL("CREATE TABLE AE_SlpTHis (iID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, RcdTime DATETIME, Date TEXT, Time TEXT, SlpMode DATETIME, SlpLevel TEXT, TurnNum TEXT, SynSerFlg INTEGER);");

		// 心率日数据
		db.execSQL("CREATE TABLE AE_HrtDDat (iID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, MsrTime DATETIME, Date TEXT, Time TEXT, MsrType TEXT, HrtRate TEXT, SynSerFlg INTEGER);");

		// 血压日数据
		db.execSQL(CREATE_BLD_PRS_TABLE);

		// 心电日数据
		db.execSQL(CREATE_ECG_TABLE);

		// 轨迹信息表
		db.execSQL(CREATE_USR_TRACK_INFO_TABLE);

		// 轨迹记录表
		db.execSQL(CREATE_USR_TRACK_HIS_TABLE);

		// 用户信息列表
		db.execSQL(CREATE_USR_LIST_INFO_TABLE);
		
		// 用户运动参数表
		db.execSQL(CREATE_USR_SPORT_PARA_TABLE);
	}

	// 血压日数据
	private static final String CREATE_BLD_PRS_TABLE = "CREATE TABLE " + openTableDef("AE_BldPrsDDat")
			+ columnDef("iID", "INTEGER PRIMARY KEY AUTOINCREMENT")
			+ columnDef("AE_DevCode", "TEXT")
			+ columnDef("Date", "TEXT")
			+ columnDef("MsrTime", "DATETIME")
			+ columnDef("HPress", "TEXT")
			+ columnDef("LPress", "TEXT")
			+ lastColumnDef("SynSerFlg", "INTEGER");

	// 心电日数据
	private static final String CREATE_ECG_TABLE = "CREATE TABLE " + openTableDef("AE_ECGDDat")
			+ columnDef("iID", "INTEGER PRIMARY KEY AUTOINCREMENT")
			+ columnDef("AE_DevCode", "TEXT") 
			+ columnDef("MsrTime", "TEXT")
			+ columnDef("DataPath", "TEXT")
			+ lastColumnDef("SynSerFlg", "INTEGER");

	// 轨迹信息
	private static final String CREATE_USR_TRACK_INFO_TABLE = "CREATE TABLE " + openTableDef("UsrTrackInfo")
			+ columnDef("iID", "INTEGER") 
			+ columnDef("AE_DevCode", "TEXT")
			+ columnDef("TrackID", "TEXT PRIMARY KEY")
			+ columnDef("TrackName", "TEXT")
			+ columnDef("TrStartTim", "DATETIME") 
			+ columnDef("TrEndTim", "DATETIME")
			+ columnDef("TotalPoint", "TEXT") 
			+ columnDef("SumDist", "TEXT")
			+ columnDef("AvrgSpeed", "TEXT") 
			+ columnDef("AvrgHeight", "TEXT")
			+ columnDef("SumEnergy", "TEXT") 
			+ columnDef("SumStep", "TEXT")
			+ columnDef("SumTime", "TEXT") 
			+ lastColumnDef("SynSerFlg", "INTEGER");

	// 轨迹记录
	private static final String CREATE_USR_TRACK_HIS_TABLE = "CREATE TABLE " + openTableDef("UsrTrackHis")
			+ columnDef("iID", "INTEGER PRIMARY KEY AUTOINCREMENT")
			+ columnDef("AE_DevCode", "TEXT") 
			+ columnDef("TrackID", "TEXT")
			+ columnDef("RcdTime", "TEXT") 
			+ columnDef("Lon", "TEXT")
			+ columnDef("Lat", "TEXT") 
			+ columnDef("Speed", "TEXT")
			+ columnDef("Height", "TEXT") 
			+ columnDef("Angle", "TEXT")
			+ columnDef("StarNum", "TEXT") 
			+ lastColumnDef("SynSerFlg", "INTEGER");
	
	// 用户运动参数表
	private static final String CREATE_USR_SPORT_PARA_TABLE = "CREATE TABLE " + openTableDef("UsrSportPara")
			+ columnDef("iID", "INTEGER")
			+ columnDef("UserID", "TEXT PRIMARY KEY")
			+ columnDef("GoalStep", "TEXT")
			+ lastColumnDef("SynSerFlg", "INTEGER");

	/**
	 * Called only when the version given to the constructor is higher than the stored one. Its
	 * empty body leaves every table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
