/*
 * Extends the history map for a running workout. With HisGMap set to GM it draws the saved track,
 * then joins each Real_Time_Track broadcast point to the last one in red and follows it.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * 运动轨迹地图（谷歌地图）。HisGMap=GM：进行中的运动，画出已存的轨迹（inTrackID），再把
 * SportService 广播的新点（Real_Time_Track，Lat/Lon）接在后面；inHis=S：历史轨迹，同
 * PA_HisGoogleMapActivity。
 */
public class PA_GoogleMapActivity extends PA_HisGoogleMapActivity {
    public static final String TAG = "PA_GoogleMapActivity";

    // 轨迹的最后一点，新点从这里连线
    private LatLng mLastLatLng = null;
    /**
     * Set only after the receiver is registered, so onDestroy unregisters only what was
     * registered.
     */
    private boolean isLive = false;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        Intent intent = getIntent();
        // Any other value leaves the screen as the parent drew it.
        if (!"GM".equals(intent.getStringExtra("HisGMap"))) {
            return;
        }
        addPolyline();
        // mLat/mLon 是已存轨迹的最后一点
        if (intent.getStringExtra("mLat") != null && intent.getStringExtra("mLon") != null) {
            // Seeds the join point; without it the first broadcast only becomes the start of the
            // line.
            mLastLatLng = fixLatLng(intent.getStringExtra("mLat"), intent.getStringExtra("mLon"));
        }
        IntentFilter filter = new IntentFilter("Real_Time_Track");
        BroadcastSender.registerInApp(this, TrackReceiver, filter);
        isLive = true;
    }

    @Override
    public void onDestroy() {
        if (isLive) {
            unregisterReceiver(TrackReceiver);
        }
        super.onDestroy();
    }

    // 实时轨迹点
    private BroadcastReceiver TrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LatLng now = fixLatLng(intent.getStringExtra("Lat"), intent.getStringExtra("Lon"));
            if (mLastLatLng != null) {
                // Each broadcast adds a two-point red segment from the previous point.
                mMap.addPolyline(new PolylineOptions().width(10).color(Color.RED).add(mLastLatLng, now));
            }
            mLastLatLng = now;
            // The camera follows the newest point and keeps the current zoom.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(now));
        }
    };
}
