/*
 * Records a GPS track for a sport session using the AMap location client; the service can be
 * started and bound. onStartCommand recreates the client at a 5000 ms interval and resets the
 * distance state. Each non-null fix goes through update_Data, which fills two BData_Ext.LocalData
 * buffers via setData and passes them to IC_Sport. Successful GPS fixes update the saved history
 * with the step distance, and every second one saves it and broadcasts "Real_Time_Track". Every
 * fix updates the signal level and the temporary track. The track id passed to IC_Sport is
 * whatever setmTrackID last stored, null until then.
 */
package com.evdeno.tjdAstrum.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.IC_Sport;

public class SportService extends Service implements AMapLocationListener {

    /**
     * Returned from onBind; MyBinder.getService lets bound clients reach this instance, for
     * example to call setmTrackID.
     */
    private MyBinder binder = new MyBinder();

    public static interface onGPSAccuracyStatusChange
    {
        public void onChange(int status);
    }
    public class MyBinder extends Binder{
        public SportService getService(){
            return SportService.this;
        }
    }
    /**
     * lastLatLng is the previous GPS point and TwoPointdistance the distance to it; configure_data
     * clears both.
     */
    private LatLng lastLatLng;
    private float TwoPointdistance;
    private String mTrackID;
    public SportService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command recreates the client and resets distance and mLocalData, so a second
        // start begins a fresh measurement.
        configure_data(5000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unconfigure_data();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        update_Data(aMapLocation);
    }

    public void init_data()
    {

    }
    /**
     * Calls unconfigure_data first, so repeated calls never leave two clients delivering fixes.
     */
    public void configure_data(long interval)
    {
        unconfigure_data();
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(interval);
        //设置不使用缓存定位
        mLocationOption.setLocationCacheEnable(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求，结束时在unconfigure_data()中停止并销毁
        mLocationClient.startLocation();
        TwoPointdistance = 0;
        lastLatLng = null;
        mLocalData.Reset();
    }
    public void unconfigure_data()
    {
        // Returns when no client exists, so a second call, or a call before configure_data, does
        // nothing.
        if (mLocationClient == null) return;
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mLocationClient = null;
    }
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    /**
     * Counts GPS fixes since the last history save and returns to 0 when it reaches 2.
     */
    private int HisSaveTick = 0;
    /**
     * mLocalData takes only successful GPS fixes for the saved history; mLocalDatatemp is refilled
     * from every fix for the temporary track.
     */
    BData_Ext.LocalData mLocalData = new BData_Ext.LocalData();
    BData_Ext.LocalData mLocalDatatemp = new BData_Ext.LocalData();
    public void update_Data(AMapLocation aMapLocation)
    {
        if (aMapLocation != null) {
            // Cleared first, so any fix other than a successful GPS one reports level 0 to
            // SetSignalLevel.
            mLocalData.SignalStrength=0;
            mLocalDatatemp.SignalStrength=0;
            if (aMapLocation.getErrorCode() == 0) {

                if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS)
                {

                    // LocType is stored as 0 here, not as the fix's own type.
                    setData(0,mLocalData,aMapLocation);

                    IC_Sport.UpdateTrackHis(this.mTrackID,mLocalData,this.TwoPointdistance);
                    HisSaveTick++;
                    // Fixes 2, 4, 6 and so on trigger the save and broadcast; fixes 1, 3 and 5
                    // only update the history.
                    if(HisSaveTick>=2) {
                        HisSaveTick=0;
                        IC_Sport.SaveTrackHis();
                        Intent intent = new Intent();
                        intent.setAction("Real_Time_Track");
                        intent.putExtra("Lat", String.valueOf(aMapLocation.getLatitude()));
                        intent.putExtra("Lon", String.valueOf(aMapLocation.getLongitude()));
                        this.sendBroadcast(intent);
                    }
                }

            } else
            {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
            IC_Sport.SetSignalLevel(mLocalData.SignalStrength);

            // Runs even when getErrorCode is not 0, so the temporary buffer takes the failed fix's
            // values with its real location type, and distance is passed as 0.
            setData(aMapLocation.getLocationType(),mLocalDatatemp,aMapLocation);
            IC_Sport.UpdateTrackTemp(mTrackID,mLocalDatatemp,0);
        }
    }
    /**
     * Maps gpsAccuracyStatus -1, 0 and 1 to SignalStrength 0, 1 and 2; any other status leaves the
     * field as it was.
     */
    private void setData(int LocationType,BData_Ext.LocalData localData ,AMapLocation aMapLocation){
            localData.LocType = LocationType;
            localData.latD = aMapLocation.getLatitude();
            localData.lngD = aMapLocation.getLongitude();
            localData.HeightD = aMapLocation.getAltitude();
            localData.AngleF = aMapLocation.getBearing();
            localData.SpeedF = aMapLocation.getSpeed();
            localData.StartNumI = aMapLocation.getSatellites();
            localData.AccuracyF = aMapLocation.getAccuracy();

            if(-1==aMapLocation.getGpsAccuracyStatus())
            {
                localData.SignalStrength = 0;
            }
            else if( aMapLocation.getGpsAccuracyStatus()==0)
            {
                localData.SignalStrength = 1;
            }
            else if( 1==aMapLocation.getGpsAccuracyStatus())
            {
                localData.SignalStrength = 2;
            }
            // Stores only the step from the previous GPS point, not a running sum. setData runs
            // twice per GPS fix, so the second call measures the point against itself and leaves
            // 0. UpdateTrackHis reads the value between the two calls, while it still holds the
            // real step.
            if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS){
                LatLng nowLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (lastLatLng != null)
                    TwoPointdistance = AMapUtils.calculateLineDistance(lastLatLng, nowLatLng);
                lastLatLng = nowLatLng;
            }

    }
    public String getmTrackID() {
        return mTrackID;
    }

    public void setmTrackID(String mTrackID) {
        this.mTrackID = mTrackID;
    }

}
