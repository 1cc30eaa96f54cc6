/*
 * Holds one shared static instance of each record type: user, sport goal, device info, pedometer,
 * sleep, heart rate, blood pressure and ECG data, and GPS tracks with their points. The records
 * are plain public-field holders, mostly text values, so formatting and parsing stay with the code
 * that fills them. Each carries an int sync flag and a row ID. Only the two track types have reset
 * methods, which IC_Sport.Reset calls to clear them.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;

import com.evdeno.tjdmain.devices.btv2.BTManager;

public class BaseDataList
{

	/**
	 * These static instances are created once with the class and shared by every caller;
	 * IC_Sport.Reset takes the two track records from here, so changes made there show up here
	 * too.
	 */
	public static UsrListInfo mUsrListInfo = new UsrListInfo();
	public static UsrSportPara mUsrSportPara =new UsrSportPara();
	public static AE_DevInfo mAE_DevInfo = new AE_DevInfo();
	public static AE_PedoDDat mAE_PedoDDat = new AE_PedoDDat();
	public static AE_PedoTHis mAE_PedoTHis = new AE_PedoTHis();
	public static AE_SlpDDat mAE_SlpDDat = new AE_SlpDDat();
	public static AE_SlpTHis mAE_SlpTHis = new AE_SlpTHis();
	public static AE_HrtDDat mAE_HrtDDat = new AE_HrtDDat();
	public static AE_BldPrsDDat mAE_BldPrsDDat = new AE_BldPrsDDat();
	public static AE_ECGDDat mAE_ECGDDat = new AE_ECGDDat();
	public static UsrTrackInfo mUsrTrackInfo = new UsrTrackInfo();
	public static UsrTrackHis mUsrTrackHis = new UsrTrackHis();
	
	
	/**
	 * Calls the connected-address and user-ID getters without keeping their results; the context
	 * argument is not read.
	 */
	public static void InitList(Context context)
	{
		BTManager.GetConnectedAddr();
		BData_Ext.GetUserID();
		
	}

	public static class UsrListInfo 
	{
		public String miID;
		public String mUserID;
		public String mUserName;
		public String mSex;
		public String mBirthday;
		public String mRegTime;
		public String mHeight;
		public String mWeight;
		public String mPhNum;
		public String mQQNum;
		public String mEmail;
		public String mPWCode;
		public String mACCode;
		public String mFIconPath;
		public int mSynSerFlg;
	}
	
	public static class UsrSportPara
		{
			public int miID;
			public String mUserID;
			public String mGoalStep;

			public int mSynSerFlg;
		}
	
	
	
	public static class AE_DevInfo 
	{
		public int miID;
		public String mUserID;
		public String mAE_DevCode;
		public String mAE_DevName;
		public String mAE_DevAddr;
		public String mDevType;
		public int mSynSerFlg;
	}

	
	
	
	public static class AE_PedoDDat {
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mStep;
			public String mDistance;
			public String mDateTime;
			public String mCalorie;
			public int mSynSerFlg;
			
		}
		

		public static class AE_PedoTHis 
		{
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mStep;
			public String mDistance;
			public String mCalorie;
			public String mRcdTime;
			public int mSynSerFlg;
			
		}
		
		
		
		
		public static class AE_SlpDDat {
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mAllTimLen;
			public String mDeepTimLen;
			public String mLightTimLen;
			public String mSoberTimLen;
			public String mTurnNum;
			public String mStartTime;
			public String mEndTime;
			public String mSlpLevel;
			public int mSynSerFlg;
			
		}
		
		public static class AE_SlpTHis 
		{
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mSlpMode;
			public String mSlpLevel;
			public String mTurnNum;
			public String mRcdTime;
			public int mSynSerFlg;
			
		}
		
		
		public static class AE_HrtDDat 
		{
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mHrtRate;
			public String mMsrType;
			public String mMsrTime;
			public int mSynSerFlg;
			
		}
		
		
		
		public static class AE_BldPrsDDat
		{
			public int miID;
			public String mAE_DevCode;
			public String mDate;
			public String mTime;
			public String mHPress;
			public String mLPress;
			public String mMsrTime;
			public int mSynSerFlg;
			
		}
		
		public static class AE_ECGDDat 
		{
			public int miID;
			public String mAE_DevCode;
			public String mMsrTime;
			public String mDataPath;
			public int mSynSerFlg;
			
		}
		
		


		public static class UsrTrackInfo 
		{
			public int miID;
			public String mAE_DevCode;
			public String mTrackID;
			public String mTrackName;
			public String mTrStartTim;
			public String mTrEndTim;
			public String mTotalPoint;
			public String mSumDist;
			public String mAvrgSpeed;
			public String mAvrgHeight;
			public String mSumEnergy;
			public String mSumStep;
			public String mSumTime;
			public int mSynSerFlg;
			
			
			/**
			 * Sets only the summary totals to zero in their display formats; IDs, name, device
			 * code and start and end times keep their values until StartTrack and UpdateTrackInfo
			 * overwrite them.
			 */
			public void reset()
			{
				mTotalPoint ="0";
				mSumDist ="0.00";
				mAvrgSpeed ="0.00";
				mAvrgHeight ="+0.0";
				mSumEnergy ="0.0";
				mSumStep="0";
				mSumTime="0";
				
			}
			
		}
		
		
		

		
		
public static class UsrTrackHis 
		{
			public int miID;
			public String mTrackID;
			public String mAE_DevCode;
			public String mLon;
			public String mLat;
			public String mRcdTime;
			public String mSpeed;
			public String mAngle;//yaw
			public String mHeight;
			public String mStarNum;
			public int mSynSerFlg;
			
			/**
			 * Clears only speed, height, angle and star count; coordinates, IDs and record time
			 * stay until IC_Sport.UpdateTrackHis overwrites them on the next point.
			 */
			public void reset()
			{
				mSpeed ="0.00";
				mHeight ="+0.0";
				mAngle ="0.0";
				mStarNum="0";
				
			}
			
		}
		
}
