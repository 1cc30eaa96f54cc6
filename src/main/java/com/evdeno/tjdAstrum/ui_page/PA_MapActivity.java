/*
 * Extends the history map for a running workout on AMap. After the parent builds the screen, it
 * draws the saved track and seeds the last point from mLat and mLon. It then joins each
 * Real_Time_Track broadcast point to that last point with a red segment.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.MapFixUtil;
import com.evdeno.tjdmain.icentre.BroadcastSender;

/**
 * 运动中的地图：画出当前运动已存的轨迹（inTrackID），再把 SportService 广播的新点
 * （Real_Time_Track，Lat/Lon）接在轨迹后面。
 */
public class PA_MapActivity extends PA_HisMapActivity {
    public static final String TAG = "PA_MapActivity";

    private AMap mAmap = null;
    // 轨迹的最后一点，新点从这里连线
    private LatLng mLastLatLng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAmap = ((MapView) findViewById(R.id.map)).getMap();
        // 已存的点：一条红线和起点、终点；没有点时定位
        addPolyline();
        // mLat/mLon 是已存轨迹的最后一点
        String mLat = getIntent().getStringExtra("mLat");
        String mLon = getIntent().getStringExtra("mLon");
        if (mLat != null && mLon != null) {
            mLastLatLng = fixLatLng(mLat, mLon);
        }
        IntentFilter filter = new IntentFilter("Real_Time_Track");
        // Registered unconditionally here, so onDestroy unregisters unconditionally.
        BroadcastSender.registerInApp(this, TrackReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(TrackReceiver);
        super.onDestroy();
    }

    /**
     * Same conversion as the Google screen's, but it yields an AMap LatLng, which is a different
     * type.
     */
    private static LatLng fixLatLng(String lat, String lon) {
        double[] temp = MapFixUtil.transform(Double.parseDouble(lat), Double.parseDouble(lon));
        return new LatLng(temp[0], temp[1]);
    }

    // 实时轨迹点
    private BroadcastReceiver TrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LatLng now = fixLatLng(intent.getStringExtra("Lat"), intent.getStringExtra("Lon"));
            // Without a seed point, the first broadcast only becomes the start of the line.
            if (mLastLatLng != null) {
                // Each broadcast adds a two-point red segment of width 10 from the previous point.
                mAmap.addPolyline(new PolylineOptions().width(10).color(Color.RED).add(mLastLatLng, now));
            }
            mLastLatLng = now;
            // changeLatLng keeps the zoom and only moves the centre to the newest point.
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(now));
        }
    };
}
