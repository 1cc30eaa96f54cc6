/*
 * Lazily creates one shared ICC_APPData over the private "config" SharedPreferences. It reads and
 * writes strings and ints under plain keys, and string records under keys built from a table name
 * and an ID.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ICC_APPData {
	
	private static ICC_APPData instance;
	private static Lock lock = new ReentrantLock();
	private Context context;
	public String packageName;
	private SharedPreferences preferences;
	
	/**
	 * Needs ICC.initApplct to have run first, since the application context comes from there; if
	 * the package lookup fails, packageName stays null.
	 */
	public ICC_APPData() {
		super();
		context = ICC.getApplication().getApplicationContext();
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static ICC_APPData GetInstance() {
		// The lock makes concurrent first calls build one instance only.
		lock.lock();
		if (instance == null) {
			instance = new ICC_APPData();
		}
		lock.unlock();
		return instance;
	}
	
	public String getStringData(String key) {
		return preferences.getString(key, "");
	}
	
	public void setStringData(String key, String value) {
		// commit writes synchronously, so the value is stored before this returns.
		preferences.edit().putString(key, value).commit();
	}
	
	public int getIntData(String key) {
		return preferences.getInt(key, 0);
	}
	
	public void setIntData(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
	
	
	public String getRecordString(String tabName,String ID) {
		
		// Example: table "myInfo_gender" and ID "0000000000" give the key
		// "ICC.DB.myInfo_gender.ID.0000000000"; a missing key reads as an empty string.
		return preferences.getString("ICC.DB."+tabName+".ID."+ID, "");
	}
	
	public void setRecordString(String tabName,String ID,String value) {
		preferences.edit().putString("ICC.DB."+tabName+".ID."+ID, value).commit();
	}
	
}
