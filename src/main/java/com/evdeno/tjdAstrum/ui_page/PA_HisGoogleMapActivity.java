/*
 * Shows one workout track or history track on a Google map. The MapView gets the activity's
 * lifecycle calls, and drawing starts in onMapReady, chosen by the inMontion and inHis extras.
 * When there are no points to draw, locationClient connects the fused location client and the
 * first fix moves the camera. The drawing methods are reached from onMapReady, after mMap is set.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.GradientHelper;
import com.evdeno.tjdAstrum.utils.MapFixUtil;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * 详情地图界面（谷歌地图），PA_HisMapActivity 的谷歌地图版：
 * inMontion=M 画所选运动的渐变轨迹，inHis=S 画历史轨迹（红线），没有点时定位。
 */
public class PA_HisGoogleMapActivity extends Activity implements
        View.OnClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {
    public static final String TAG = "PA_HisGoogleMapActivity";

    /**
     * A sport's index is the montionType value that selects it: run_montionType "2" picks
     * run_inTrackID.
     */
    private static final String[] SPORTS = {"wal", "cyc", "run", "cli"};

    private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();
    private MapView mMapView;
    /**
     * Null until onMapReady; protected so the live subclass can add segments.
     */
    protected GoogleMap mMap = null;
    /**
     * Created only when the screen falls back to locating, which is why onDestroy checks it for
     * null.
     */
    private GoogleApiClient mGoogleApiClient = null;

    // true：首次定位
    private boolean isFirstLoc = true;

    private TextView tv_map_dis;
    private TextView tv_map_speed;
    private TextView tv_map_speed1;
    private TextView tv_map_timelong;
    private TextView tv_map_kcal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pa_hismap_google);
        findViewById(R.id.btn_left).setOnClickListener(this);
        this.tv_map_dis = (TextView) findViewById(R.id.rl_map_dis);
        this.tv_map_speed = (TextView) findViewById(R.id.tv_map_speed);
        this.tv_map_speed1 = (TextView) findViewById(R.id.tv_map_speed1);
        this.tv_map_timelong = (TextView) findViewById(R.id.tv_map_timelong);
        this.tv_map_kcal = (TextView) findViewById(R.id.tv_map_kcal);

        mMapView = (MapView) findViewById(R.id.google_map);
        // MapView needs the host's lifecycle calls forwarded, as here and in onResume, onPause and
        // onDestroy.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // 关闭定位
        if (mGoogleApiClient != null) {
            // Updates can only be removed from a connected client; disconnect runs either way.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Intent intent = getIntent();
        // inMontion is checked first; with neither extra set, nothing is drawn and no location is
        // requested.
        if ("M".equals(intent.getStringExtra("inMontion"))) {
            addPolyline_Montion();
        } else if ("S".equals(intent.getStringExtra("inHis"))) {
            addPolyline();
        }
    }

    /**
     * Parses the stored strings and passes them through MapFixUtil.transform, reading index 0 as
     * latitude and index 1 as longitude; protected static so the subclass can use it.
     */
    protected static LatLng fixLatLng(String lat, String lon) {
        double[] temp = MapFixUtil.transform(Double.parseDouble(lat), Double.parseDouble(lon));
        return new LatLng(temp[0], temp[1]);
    }

    private void addMark(LatLng latLng, String title) {
        mMap.addMarker(new MarkerOptions().position(latLng).title(title).snippet("").visible(true));
    }

    /**
     * 运动数据：显示汇总，按运动类型画出它的轨迹，没有类型时定位
     */
    private void addPolyline_Montion() {
        Intent intent = getIntent();
        tv_map_dis.setText(intent.getStringExtra("Distance")); // 距离
        tv_map_speed.setText(intent.getStringExtra("Speed")); // 速度
        tv_map_speed1.setText(intent.getStringExtra("Speed1")); // 配速
        tv_map_timelong.setText(intent.getStringExtra("TickCount")); // 计时
        tv_map_kcal.setText(intent.getStringExtra("Energy")); // 千卡

        // The first sport whose type matches wins; when none matches, the screen falls back to
        // locating.
        for (int i = 0; i < SPORTS.length; i++) {
            if (String.valueOf(i).equals(intent.getStringExtra(SPORTS[i] + "_montionType"))) {
                line_options(TrackHisDO.getLists(intent.getStringExtra(SPORTS[i] + "_inTrackID")));
                return;
            }
        }
        locationClient();
    }

    /**
     * 每两个相邻点一段折线，颜色渐变；起点、终点标记，镜头对准最后一段的起点
     */
    private void line_options(List<BaseDataList.UsrTrackHis> his) {
        GradientHelper gradientHelper = new GradientHelper(30,
                Color.argb(0x7F, 0x87, 0x59, 0xD6), Color.argb(0xFF, 0xF6, 0x64, 0x87));
        // Clears anything drawn before the new track.
        mMap.clear();
        LatLng startLatLng = null;
        LatLng endLatLng = null;
        // Runs size minus one times, one segment per neighbouring pair: 3 points draw 0-1 and 1-2,
        // while 0 or 1 point draws none.
        for (int j = 0; j < his.size() - 1; j++) {
            startLatLng = fixLatLng(his.get(j).mLat, his.get(j).mLon);
            endLatLng = fixLatLng(his.get(j + 1).mLat, his.get(j + 1).mLon);
            // Each segment asks the helper for its colour in turn.
            mMap.addPolyline(new PolylineOptions().width(10).color(gradientHelper.getGradient())
                    .visible(true).add(endLatLng, startLatLng));
        }
        // 表示没绘画出轨迹
        if (endLatLng == null) {
            locationClient();
            return;
        }
        addMark(fixLatLng(his.get(0).mLat, his.get(0).mLon), "起点");
        addMark(endLatLng, "终点");
        // After the loop startLatLng holds the second-to-last point, so with 3 points the camera
        // centres on point 1 at zoom 10.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 10));
    }

    /**
     * 历史数据：一条红线画出 inTrackID 的点，起点、终点标记，镜头对准终点
     */
    public void addPolyline() {
        Intent intent = getIntent();
        String mSumEnergy = intent.getStringExtra("mSumEnergy");
        String mAvrgSpeed = intent.getStringExtra("mAvrgSpeed");
        String mSumDist = intent.getStringExtra("mSumDist");
        String totalString = intent.getStringExtra("totalString");
        String inTrackID = intent.getStringExtra("inTrackID");
        // The summary is shown only when all four values are present; Speed1 is not used here.
        if (mSumEnergy != null && mSumDist != null
                && totalString != null && mAvrgSpeed != null) {
            tv_map_dis.setText(mSumDist); // 距离
            tv_map_timelong.setText(totalString); // 计时
            tv_map_kcal.setText(mSumEnergy); // 千卡
            tv_map_speed.setText(mAvrgSpeed); // 速度
        }

        // A missing ID is treated like an empty track and falls back to locating.
        List<BaseDataList.UsrTrackHis> his = inTrackID != null ? TrackHisDO.getLists(inTrackID) : null;
        if (his == null || his.size() == 0) {
            locationClient();
            return;
        }
        // One red polyline runs through every point; a single point draws no segment, and both
        // markers sit on it.
        PolylineOptions temp = new PolylineOptions().width(10).color(Color.RED).visible(true);
        LatLng end = null;
        for (int i = 0; i < his.size(); i++) {
            end = fixLatLng(his.get(i).mLat, his.get(i).mLon);
            temp.add(end);
        }
        mMap.addPolyline(temp);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 14));
        addMark(fixLatLng(his.get(0).mLat, his.get(0).mLon), "起点");
        addMark(end, "终点");
    }

    /**
     * 定位：显示我的位置，首次定位时移动镜头
     */
    private void locationClient() {
        mMap.setMyLocationEnabled(true);
        // Location updates are requested in onConnected once the client connects.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes every 1000 ms.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                LocationRequest.create().setInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix moves the camera; later fixes leave the view to the user.
        if (isFirstLoc) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 14));
            isFirstLoc = false; // false：不是首次定位
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // Blanks the summary texts before the screen closes.
            tv_map_dis.setText("");
            tv_map_speed.setText("");
            tv_map_timelong.setText("");
            tv_map_kcal.setText("");
            this.finish();
        }
    }
}
