/*
 * Stores and reads the user's profile through ICC_APPData preferences. The user ID and name sit
 * under fixed keys, while gender, unit, time mode, birthday, height and weight are records keyed
 * by the current user ID. InitUserInfo seeds defaults only when no ID is stored, picking metric or
 * imperial values by the device's country. LocalData holds the values of one location fix.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;

import com.evdeno.comm.utils.IRes;
import com.evdeno.comm.utils.TimeUtils;

public class BData_Ext
{
	
	public  static void  InitUserInfo(Context context)
	{
		String tempStr = GetUserID();
		
		// getStringData returns an empty string for a missing key, so this branch runs only while
		// no ID is stored; SaveUserID must stay first, since every record setter below builds its
		// key from GetUserID.
		if((tempStr.isEmpty())||(tempStr.equals("")))
		{
			//default
			
			SaveUserID("0000000000");
			SaveUserName("user");
			SaveUser_Birthday(TimeUtils.Get_DTStr_Now("yyyy-MM-dd"));
			SaveUser_Gender("0");
			
			// With country CN the defaults are metric, for example "170CM" and "60KG"; any other
			// country gets imperial ones such as "132LB".
			if(IRes.get_LocalCountryStr(context).equals("CN"))
			{
				//Chinese
				SaveUser_Unit("CM KG");
				SaveUser_TimeMode("0");
				SaveUser_Height("170CM");
				SaveUser_Weight("60KG");
			}
			else
			{
				// English and other 
				SaveUser_Unit("IN LB");
				SaveUser_TimeMode("0");
				SaveUser_Height("5'7\"ft-in");
				SaveUser_Weight("132LB");
			}
		
			
		}
		
	
	}
	

	
	public  static String  GetUserID()
	{
		return ICC_APPData.GetInstance().getStringData("myInfo_UserId");
	}
	public static void SaveUserID(String dd)
	{
		ICC_APPData.GetInstance().setStringData("myInfo_UserId", dd);
	}
	
	
	
	public  static String  GetUserName()
	{
		return ICC_APPData.GetInstance().getStringData("myInfo_name");
	}
	public static void SaveUserName(String dd)
	{
		ICC_APPData.GetInstance().setStringData("myInfo_name", dd);
	}
	
	
	
	   //------------------  user set info ext----------
	
	public  static String  GetUser_Gender()
	{
		// Reads the record for whichever ID is stored now, so changing the user ID switches every
		// per-user field at once, and an unset record reads as an empty string.
		return ICC_APPData.GetInstance().getRecordString("myInfo_gender", GetUserID());
	}
	public static void SaveUser_Gender(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_gender", GetUserID(), dd);
	}
	
	public  static String  GetUser_Unit()
	{
		return ICC_APPData.GetInstance().getRecordString("myInfo_unit", GetUserID());
	}
	public static void SaveUser_Unit(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_unit", GetUserID(), dd);
	}
	
	public  static String  GetUser_TimeMode()
	{
		return ICC_APPData.GetInstance().getRecordString("myInfo_time", GetUserID());
	}
	public static void SaveUser_TimeMode(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_time", GetUserID(), dd);
	}
	
	public  static String  GetUser_Birthday()
	{
		return ICC_APPData.GetInstance().getRecordString("myInfo_birthday", GetUserID());
	}
	public static void SaveUser_Birthday(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_birthday", GetUserID(), dd);
	}
	
	public  static String  GetUser_Height()
	{
		return ICC_APPData.GetInstance().getRecordString("myInfo_height", GetUserID());
	}
	public static void SaveUser_Height(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_height", GetUserID(), dd);
	}
	
	public  static String  GetUser_Weight()
	{
		return ICC_APPData.GetInstance().getRecordString("myInfo_weight", GetUserID());
	}
	public static void SaveUser_Weight(String dd)
	{
		ICC_APPData.GetInstance().setRecordString("myInfo_weight", GetUserID(), dd);
	}
	
	//======= record local data
	public static class LocalData
	{
		public int LocType=0;
		public double latD=0.0;
		public double lngD=0.0;
		public float AccuracyF=0.0f;
		public double HeightD=0.0;
		public float SpeedF=0.0f;
		public float AngleF=0.0f;
		public int StartNumI=0;
		public int SignalStrength=0; //gps 信号强度
		/**
		 * Sets every field back to zero, as when the holder was first built, so it can be reused.
		 */
		public void Reset()
		{
			LocType=0;
			latD=0.0;
			lngD=0.0;
			AccuracyF=0.0f;
			HeightD=0.0;
			SpeedF=0.0f;
			AngleF=0.0f;
			StartNumI=0;
			SignalStrength=0;
		
		}
	}
	
	
}
