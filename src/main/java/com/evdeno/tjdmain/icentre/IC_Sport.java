/*
 * Tracks one GPS sport session in static state. Reset clears totals and takes the shared track
 * records from BaseDataList, and StartTrack names the track and marks it running. Each
 * UpdateTrackHis call adds a point's distance and height to the running totals, fills the point
 * record and refreshes the track summary through UpdateTrackInfo. The Save methods pass the
 * current or a given record to the database objects, and FinishTrack marks the session stopped.
 * Reset must run before StartTrack or any update, because it creates the tick counter those
 * methods read.
 */
package com.evdeno.tjdmain.icentre;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.DevicePara;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class IC_Sport
{
	/**
	 * Session state: 0 after Reset or FinishTrack, 1 once StartTrack runs.
	 */
	public static int mSportSt;
	public static int mSignelLevl;
	public static TimeUtils.VtUpMTick mVtUpMTick;
	public static BaseDataList.UsrTrackInfo mTrackInfo;
	public static BaseDataList.UsrTrackHis mUsrTrackHis;
	public static BaseDataList.UsrTrackHis trackHisTemp;
	/**
	 * Running sums over all points since Reset; totalDistance adds the per-point distance passed
	 * in, and the summary divides it by 1000 for display.
	 */
	public static float totalPoints;
	public static float totalDistance;
	public static float totalHeight;
	
	public static void Reset()
	{
		if(BaseDataList.mUsrTrackInfo==null)
		{
			mTrackInfo = new BaseDataList.UsrTrackInfo();
		}
		else
		{
			// Reusing the shared BaseDataList objects means the reset below also clears them for
			// any other holder.
			mTrackInfo = BaseDataList.mUsrTrackInfo;
		}
		if(BaseDataList.mUsrTrackHis==null)
		{
			mUsrTrackHis = new BaseDataList.UsrTrackHis();
		}
		else
		{
			mUsrTrackHis = BaseDataList.mUsrTrackHis;
		}
		
		mVtUpMTick = new TimeUtils.VtUpMTick();
		
		mTrackInfo.reset();
		mUsrTrackHis.reset();
		totalDistance = 0.0f;
		totalHeight = 0.0f;
		
		totalPoints = 0;
		mSignelLevl=0;
		mSportSt=0;
		
	}
	
	//========================================================================
	//= start a New Sport Track
	
	public static void StartTrack(String tName)
	{
		String temp;
		temp =  DevicePara.getDevCode();
		
		if(temp!=null)
		{
			mTrackInfo.mAE_DevCode = temp;
		}
		
		// ID and name both come from the tick counter's start time; for example, a start time
		// ending in 123456 gives a name ending "testLine_xx456".
		mTrackInfo.mTrackID = "ID"+mVtUpMTick.startTime;
		
		if(tName==null)
		{
			mTrackInfo.mTrackName ="testLine_xx"+(mVtUpMTick.startTime%1000L);
		}
		else
		{
			mTrackInfo.mTrackName =tName;
		}
		
		
		mTrackInfo.mTrStartTim =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mVtUpMTick.startTime);
		
		mSportSt = 1;
	}
	
	
	public static String GetTrackID_now()
	{
		if(mTrackInfo!=null)
		{
			return mTrackInfo.mTrackID;
		}
		else
		{
			return null;
		}

	}
	
	
	
	
	public static long UpdateTrackInfo()
	{
		DecimalFormat df2 = new DecimalFormat( "0.00" );
		DecimalFormat df1 = new DecimalFormat( "0.0" );
		
		long DurationS;
		
		//get tick 
		DurationS = mVtUpMTick.update();
		
		
		mTrackInfo.mTrEndTim =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( mVtUpMTick.endTime);
		mTrackInfo.mTotalPoint = totalPoints+"";

		// The duration is divided by 1000 with integer division before the speed is worked out,
		// and values under 1000 yield "0.00" instead of a division by zero. Example: totalDistance
		// 1500 and duration 300000 give mSumDist "1.50", speed 1500/300 = "5.00" and energy
		// 1500*0.06 = "90.0".
		mTrackInfo.mSumDist =df2.format(totalDistance/1000.0f);//km
		mTrackInfo.mAvrgSpeed =(DurationS/1000L)>0 ? df2.format(totalDistance/(DurationS/1000L)) : df2.format(0);
		mTrackInfo.mAvrgHeight =df1.format(totalHeight/totalPoints);
		mTrackInfo.mSumEnergy =df1.format(totalDistance*0.06);
		
		return DurationS;
		
	}


	public static void SaveTrackInfo()
	{
		UsrTrackInfoDO tpTrack
		= new UsrTrackInfoDO();
		
		if(mTrackInfo!=null)
		{
			tpTrack.save(mTrackInfo);
		}
	}
	
	
	public static void SaveTrackInfo(BaseDataList.UsrTrackInfo info)
	{
		UsrTrackInfoDO tpTrack = new UsrTrackInfoDO();
		if(info!=null)
		{
			tpTrack.save(info);
		}
	}


	
	public static BaseDataList.UsrTrackInfo GetTrackInfo(String uID,String tID)
	{
		UsrTrackInfoDO tpTrack
		= new UsrTrackInfoDO();
		
		return tpTrack.get(uID, tID);
		
	}
	
	//==========================================================================
			
	public static void UpdateTrackHis(String tID,BData_Ext.LocalData aLocalData,float SDistance)
	{
		DecimalFormat df6 = new DecimalFormat( "0.000000" );
		DecimalFormat df2 = new DecimalFormat( "0.00" );
		DecimalFormat df1 = new DecimalFormat( "0.0" );
		DecimalFormat wholeFormat =new DecimalFormat("0");
		
		// Totals grow before the point record is filled, so the UpdateTrackInfo call at the end
		// already counts this point.
		totalPoints++;
		totalDistance += SDistance;
		totalHeight += aLocalData.HeightD;
		
		mUsrTrackHis.mAE_DevCode=mTrackInfo.mAE_DevCode;
		mUsrTrackHis.mTrackID=mTrackInfo.mTrackID;
		mUsrTrackHis.mRcdTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
		mUsrTrackHis.mLon=df6.format(aLocalData.lngD);
		mUsrTrackHis.mLat=df6.format(aLocalData.latD);
		mUsrTrackHis.mSpeed=df2.format(aLocalData.SpeedF) ;
		mUsrTrackHis.mHeight=df1.format(aLocalData.HeightD);
		mUsrTrackHis.mAngle=df1.format(aLocalData.AngleF);
		mUsrTrackHis.mStarNum=wholeFormat.format(aLocalData.StartNumI);
		
		mSignelLevl = aLocalData.SignalStrength;
		UpdateTrackInfo();
		
	}
	
public static void UpdateTrackTemp(String tID,BData_Ext.LocalData aLocalData,float SDistance)
	{

		DecimalFormat df6 = new DecimalFormat( "0.000000" );
		DecimalFormat df2 = new DecimalFormat( "0.00" );
		DecimalFormat df1 = new DecimalFormat( "0.0" );
		DecimalFormat wholeFormat =new DecimalFormat("0");
		
		// Reset never sets trackHisTemp, so a caller must assign it first; unlike UpdateTrackHis,
		// this leaves the totals and summary untouched.
		trackHisTemp.mAE_DevCode=mTrackInfo.mAE_DevCode;
		trackHisTemp.mTrackID=mTrackInfo.mTrackID;
		trackHisTemp.mRcdTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
		trackHisTemp.mLon=df6.format(aLocalData.lngD);
		trackHisTemp.mLat=df6.format(aLocalData.latD);
		trackHisTemp.mSpeed=df2.format(aLocalData.SpeedF) ;
		trackHisTemp.mHeight=df1.format(aLocalData.HeightD);
		trackHisTemp.mAngle=df1.format(aLocalData.AngleF);
		trackHisTemp.mStarNum=wholeFormat.format(aLocalData.StartNumI);
		
		
		mSignelLevl = aLocalData.SignalStrength;
		
	}
	

	
	//=================================================
	
	public static void SaveTrackHis()
	{
		UsrTrackHisDO tpUsrTrackHisDO = new UsrTrackHisDO();
		// Saves the shared point record as it stands, so it stores the point from the latest
		// UpdateTrackHis call.
		if(mUsrTrackHis!=null)
		{
			tpUsrTrackHisDO.save(mUsrTrackHis);
		}
	}
	
	public static void SaveTrackHis(BaseDataList.UsrTrackHis his)
	{
		UsrTrackHisDO tpUsrTrackHisDO = new UsrTrackHisDO();
		if(his!=null)
		{
			tpUsrTrackHisDO.save(his);
		}
	}


	//=================================================
	
	
	
	public static void FinishTrack()
	{
		
		mSportSt =0;
	}
	
	public static void SetSignalLevel(int sl)
	{
		mSignelLevl =sl;
	}
	
	public static String SpeedToKMSpeepT(float Speed)
	{
			String disply_speed;
		  	int second;
			int minute=0;
			float tpf,pace; // speed in meters per second, pace in seconds per km

			tpf=Speed;
			if(tpf>0)
			{
				// Example: 2.5 gives pace 400, that is minute 6 and second 40, shown as 6'40"; a
				// zero or negative speed shows 0'0".
				pace = 1000.0f/tpf;
			}
			else
			{
				pace =0;
			}
			minute=(int)(pace/60);
			second = (int)(pace%60);
			  	     
			disply_speed=minute+"'"+second+"\"";
			return disply_speed;
		
	}
	
}
