/*
 * Shows a recorded exercise track on an AMap map, or falls back to live positioning when there is
 * nothing to draw. onCreate inflates the layout and init_View picks a path from intent extras:
 * inMontion equal to "M" reads the live-session figures and a per-sport track ID, while inHis
 * equal to "S" reads the history figures and one track ID. Either path loads the track's points
 * through TrackHisDO, converts each stored coordinate with MapFixUtil.transform, then draws
 * polylines with start and end markers and moves the camera. An empty or missing track starts an
 * AMapLocationClient instead, whose fixes arrive in onLocationChanged. The map view and any
 * location client are released in onDestroy.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.GradientHelper;
import com.evdeno.tjdAstrum.utils.MapFixUtil;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情地图界面
 */
public class PA_HisMapActivity extends Activity implements
        View.OnClickListener,
        AMapLocationListener,
        LocationSource {
    public static final String TAG = "PA_HisMapActivity";

    // GradientHelper
    GradientHelper gradientHelper;

    // 左侧按钮
    private ImageButton iBtn_left;

    /**
     * History points loaded by addPolyline for the track ID passed in inTrackID; stays null when
     * that extra is missing, which sends addPolyline to locationClient.
     */
    List<BaseDataList.UsrTrackHis> AE_His = null;
    /**
     * Per-sport point lists filled by gps_wal, gps_cyc, gps_run and gps_cli. Only the list for the
     * chosen sport is loaded, and the matching line_options_ method reads it back right after.
     */
    List<BaseDataList.UsrTrackHis> AE_His_wal = null;
    List<BaseDataList.UsrTrackHis> AE_His_cyc = null;
    List<BaseDataList.UsrTrackHis> AE_His_run = null;
    List<BaseDataList.UsrTrackHis> AE_His_cli = null;

    // 用于历史信息
    private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    List<BaseDataList.UsrTrackInfo> AE_Info = null;

    private BaseDataList.UsrTrackInfo mTrackInfo_wal = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli = null;

    /**
     * Track ID taken from the sport-specific extra in addPolyline_Montion and read by the gps_
     * method called next, so it must be set before that call.
     */
    private String tempTrackID = null;
    private String tempAddr = null;
    private String dateStr;
    private String dateString;
    private MapView mMapView;
    /**
     * Obtained from mMapView in init_View; every drawing, marker and camera method and onDestroy
     * use it, so none of them may run before init_View.
     */
    private AMap mAmap = null;
    private AMapLocationClientOption mLocationOption = null; // 定位通用参数
    /**
     * Replaced each time initMapLocation or locationClient runs, after the previous client is
     * stopped and destroyed; stays null on paths that draw a track with at least two points.
     */
    private AMapLocationClient mLocationClient = null;       // 完成定位
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes to it only while
     * it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener = null;      // 位置变化监听（定位）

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
        this.setContentView(R.layout.pa_hismap_main);
        // Map creation and track drawing all happen here, so the map is already filled before
        // onResume forwards to the map view.
        init_View(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed first, then any location client, and the map cache is cleared
        // last through mAmap.
        mMapView.onDestroy();
        // 关闭定位
        releaseLocationClient();
        mAmap.removecache();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause calls forwarded to it to keep drawing and
        // stop correctly.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 初始化View
     */
    public void init_View(Bundle savedInstanceState) {
        //详情界面左侧按钮对应
        this.iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        this.iBtn_left.setOnClickListener(this);

        //距离
        this.tv_map_dis = (TextView) findViewById(R.id.rl_map_dis);
        //速度
        this.tv_map_speed = (TextView) findViewById(R.id.tv_map_speed);
        this.tv_map_speed1 = (TextView) findViewById(R.id.tv_map_speed1);
        //时间
        this.tv_map_timelong = (TextView) findViewById(R.id.tv_map_timelong);
        //卡路里
        this.tv_map_kcal = (TextView) findViewById(R.id.tv_map_kcal);

        // 初始化地图
        mMapView = (MapView) findViewById(R.id.map);
        // The map view gets onCreate with the saved state before its map is fetched on the next
        // step.
        mMapView.onCreate(savedInstanceState);

        // 初始化
        mAmap = mMapView.getMap();

        // 获取运动进行时的数据，调用绘画声明的轨迹类的方法
        Intent intent = getIntent();
        // The two extras are checked in order, so inMontion "M" wins over inHis "S". If neither
        // matches, nothing is drawn and no location client is started, leaving the map at its
        // default view with empty figures.
        String inMontion = intent.getStringExtra("inMontion");
        String inHis = intent.getStringExtra("inHis");

        // 开始绘画运动数据轨迹
        if (!TextUtils.isEmpty(inMontion) && inMontion.equals("M")) {
            addPolyline_Montion();
        }
        // 开始绘画关于历史数据轨迹的方法
        else if (!TextUtils.isEmpty(inHis) && inHis.equals("S")) {
            addPolyline();
        }
    }

    /**
     * Fills the five figures from extras as they arrive, then draws the track of one sport. The
     * chain checks walking "0", cycling "1", running "2" and climbing "3" in that order and takes
     * the first match, so walking "0" plus cycling "1" draws walking. A type extra with another
     * value, such as walking "1", does not match. With no match, initMapLocation shows the live
     * position instead.
     */
    private void addPolyline_Montion() {
        Intent intent = getIntent();
        String wal_montionType = intent.getStringExtra("wal_montionType");
        String cyc_montionType = intent.getStringExtra("cyc_montionType");
        String run_montionType = intent.getStringExtra("run_montionType");
        String cli_montionType = intent.getStringExtra("cli_montionType");

        String Distance = intent.getStringExtra("Distance");
        String Speed = intent.getStringExtra("Speed");
        String Speed1 = intent.getStringExtra("Speed1");
        String TickCount = intent.getStringExtra("TickCount");
        String Energy = intent.getStringExtra("Energy");

        tv_map_dis.setText(Distance); // 距离
        tv_map_speed.setText(Speed); // 速度
        tv_map_speed1.setText(Speed1); // 配速
        tv_map_timelong.setText(TickCount); // 计时
        tv_map_kcal.setText(Energy); // 千卡

        // 时间
        dateStr = intent.getStringExtra("tv_date");
        tempAddr = DevBt_Mgr.GetConnectedAddr(); // 连接的Mac地址
        // dateStr must hold at least ten characters here, or substring throws
        // StringIndexOutOfBoundsException; a null or empty date skips the conversion and leaves
        // dateString null.
        if (!TextUtils.isEmpty(dateStr))
            dateString = TimeUtils.DateFmt_1to01(dateStr.substring(0, 10));

        // 不管用什么模式启动的，都绘制它的轨迹
        if (wal_montionType != null && wal_montionType.equals("0")) {
            tempTrackID = intent.getStringExtra("wal_inTrackID");
            gps_wal();
        } else if (cyc_montionType != null && cyc_montionType.equals("1")) {
            tempTrackID = intent.getStringExtra("cyc_inTrackID");
            gps_cyc();
        } else if (run_montionType != null && run_montionType.equals("2")) {
            tempTrackID = intent.getStringExtra("run_inTrackID");
            gps_run();
        } else if (cli_montionType != null && cli_montionType.equals("3")) {
            tempTrackID = intent.getStringExtra("cli_inTrackID");
            gps_cli();
        } else {
            // 其他情况直接定位
            initMapLocation();
        }
    }

    // 攀登运动
    private void gps_cli() {
        // Loads the points stored under tempTrackID. A null or empty list starts locationClient; a
        // non-empty list goes to line_options_cli, which itself falls back to initMapLocation when
        // there is only one point.
        AE_His_cli = TrackHisDO.getLists(tempTrackID);
        boolean isTab = false;
        if (AE_His_cli != null && AE_His_cli.size() > 0) {
            isTab = true;
            line_options_cli();
        }
        if (!isTab)
            locationClient();
    }

    // 跑步运动
    private void gps_run() {
        // Same flow as gps_cli for running points: no points start locationClient, any points go
        // to line_options_run.
        AE_His_run = TrackHisDO.getLists(tempTrackID);
        boolean isTab = false;
        if (AE_His_run != null && AE_His_run.size() > 0) {
            isTab = true;
            line_options_run();
        }
        if (!isTab)
            locationClient();
    }

    // 骑行运动
    private void gps_cyc() {
        // Same flow as gps_cli for cycling points: no points start locationClient, any points go
        // to line_options_cyc.
        AE_His_cyc = TrackHisDO.getLists(tempTrackID);
        boolean isTab = false;
        if (AE_His_cyc != null && AE_His_cyc.size() > 0) {
            isTab = true;
            line_options_cyc();
        }
        if (!isTab)
            locationClient();
    }

    private void gps_wal() {
        // Same flow as gps_cli for walking points: no points start locationClient, any points go
        // to line_options_wal.
        AE_His_wal = TrackHisDO.getLists(tempTrackID);
        boolean isTab = false;
        if (AE_His_wal != null && AE_His_wal.size() > 0) {
            isTab = true;
            line_options_wal();
        }
        if (!isTab)
            locationClient();
    }

    // 设置渐变折线
    private void GradientHelper() {
        // Alpha 0x7F makes the start colour about half transparent, while the end colour has alpha
        // 0xFF and is fully opaque.
        int startColor = Color.argb(0x7F, 0x87, 0x59, 0xD6);// 起始点颜色
        int endColor = Color.argb(0xFF, 0xF6, 0x64, 0x87);// 结束点颜色
        // A new helper is built on every draw, so each track starts from a fresh helper; each
        // line_options_ method calls this before its loop.
        gradientHelper = new GradientHelper(30, startColor, endColor);
    }

    // 攀登
    private void line_options_cli() {
        // Clears all overlays and the map cache, then draws the climbing track as one two-point
        // polyline per pair of neighbouring points, each coloured by gradientHelper.getGradient().
        GradientHelper();
        List<BitmapDescriptor> custemTextureList = new ArrayList<BitmapDescriptor>();
        boolean isTab = false;
        mAmap.clear();
        mAmap.removecache();
        double tempLat = 0.0;
        double tempLon = 0.0;
        LatLng endLatLng = null;
        LatLng startLatLng = null;
        // Runs size - 1 times: four points give segments 0-1, 1-2 and 2-3; one point gives no
        // pass, so isTab stays false and initMapLocation runs below.
        for (int j = 0; j < AE_His_cli.size() - 1; j++) {
            // Stored coordinates are strings; a non-numeric value makes parseDouble throw
            // NumberFormatException, which nothing here catches. The code reads latitude from
            // index 0 of the result and longitude from index 1.
            double[] temp_0 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(j).mLat),
                    Double.parseDouble(AE_His_cli.get(j).mLon));
            double[] temp_1 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(j + 1).mLat),
                    Double.parseDouble(AE_His_cli.get(j + 1).mLon));

            // 经度在前，纬度在后
            double temp_lon = temp_0[1];
            double temp_lat = temp_0[0];
            double temp_lon_next = temp_1[1];
            double temp_lat_next = temp_1[0];

            // After the loop these hold the end of the last segment, the same point as the end
            // marker.
            tempLat = temp_lat_next;
            tempLon = temp_lon_next;

            // 保存上一个点
            startLatLng = new LatLng(temp_lat, temp_lon);
            // 保存下一个点
            endLatLng = new LatLng(temp_lat_next, temp_lon_next);
            // 折线选项
            PolylineOptions temp = new PolylineOptions();
            // 线条的宽度
            temp.width(10);
            // 折线的颜色
            temp.color(gradientHelper.getGradient());
            // 折线可见
            temp.visible(true);

            // 将获取的点保存
            String lon = AE_His_cli.get(j + 1).mLon;
            String lat = AE_His_cli.get(j + 1).mLat;
            // These are overwritten on every pass. After the loop the shared store keeps the end
            // of the last segment, which is the last point.
            ICC_APPData.GetInstance().setStringData("mLon", lon);
            ICC_APPData.GetInstance().setStringData("mLat", lat);

            // 绘制出来，形成轨迹
            mAmap.addPolyline(temp.add(endLatLng, startLatLng));
            // Each segment is added as its own polyline, listing the next point before the current
            // one; isTab records that at least one segment was drawn.
            isTab = true;
        }

        // 绘制成功
        if (isTab) {
            // 标点
            double[] temp_end = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(0).mLat),
                    Double.parseDouble(AE_His_cli.get(0).mLon));
            // The start marker uses the first stored point converted the same way, while the end
            // marker reuses endLatLng from the final pass.
            double temp_lon = temp_end[1];
            double temp_lat = temp_end[0];
            LatLng temp_latLng = new LatLng(temp_lat, temp_lon);

            addMark(temp_latLng, "起点", "");
            addMark(endLatLng, "终点", "");
            // Zoom 10 is set first and the centre moved separately, so the final view shows the
            // last point at that zoom.
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(10));

            // A double joined to an empty string is never empty, so this check passes whenever a
            // track was drawn and the camera centres on the last converted point.
            if (!("" + tempLat).equals("")
                    && !("" + tempLon).equals("")) {
                // 有gps点
                // 移动地图中心位置
                mAmap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(tempLat, tempLon)));
            }
        }

        // 表示没绘画出轨迹
        if (!isTab) {
            // 启动定位
            initMapLocation();
        }
    }

    // 跑步
    private void line_options_run() {
        // Same drawing as line_options_cli applied to AE_His_run: per-segment gradient polylines,
        // start and end markers, then zoom 10 centred on the last point.
        GradientHelper();
        List<BitmapDescriptor> custemTextureList = new ArrayList<BitmapDescriptor>();
        boolean isTab = false;
        mAmap.clear();
        mAmap.removecache();
        double tempLat = 0.0;
        double tempLon = 0.0;
        LatLng endLatLng = null;
        LatLng startLatLng = null;
        // A single running point gives no pass and leads to initMapLocation; two points give one
        // pass with j = 0.
        for (int j = 0; j < AE_His_run.size() - 1; j++) {
            double[] temp_0 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(j).mLat),
                    Double.parseDouble(AE_His_run.get(j).mLon));
            double[] temp_1 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(j + 1).mLat),
                    Double.parseDouble(AE_His_run.get(j + 1).mLon));

            // 经度在前，纬度在后
            double temp_lon = temp_0[1];
            double temp_lat = temp_0[0];
            double temp_lon_next = temp_1[1];
            double temp_lat_next = temp_1[0];

            tempLat = temp_lat_next;
            tempLon = temp_lon_next;

            // 保存上一个点
            startLatLng = new LatLng(temp_lat, temp_lon);
            // 保存下一个点
            endLatLng = new LatLng(temp_lat_next, temp_lon_next);
            // 折线选项
            PolylineOptions temp = new PolylineOptions();
            // 线条的宽度
            temp.width(10);
            // 折线的颜色
            temp.color(gradientHelper.getGradient());
            // 折线可见
            temp.visible(true);

            // 将获取的点保存
            String lon = AE_His_run.get(j + 1).mLon;
            String lat = AE_His_run.get(j + 1).mLat;
            // The raw stored strings, not the converted values, go to the shared store; only the
            // last pass's point remains there.
            ICC_APPData.GetInstance().setStringData("mLon", lon);
            ICC_APPData.GetInstance().setStringData("mLat", lat);

            // 绘制出来，形成轨迹
            mAmap.addPolyline(temp.add(endLatLng, startLatLng));
            isTab = true;
        }

        // 绘制成功
        if (isTab) {
            // 标点
            double[] temp_end = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(0).mLat),
                    Double.parseDouble(AE_His_run.get(0).mLon));
            double temp_lon = temp_end[1];
            double temp_lat = temp_end[0];
            LatLng temp_latLng = new LatLng(temp_lat, temp_lon);

            addMark(temp_latLng, "起点", "");
            addMark(endLatLng, "终点", "");
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(10));

            // Always true once a segment exists, so the centre moves to the last converted point.
            if (!("" + tempLat).equals("")
                    && !("" + tempLon).equals("")) {
                // 有gps点
                mAmap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(tempLat, tempLon)));
            }
        }

        // 表示没绘画出轨迹
        if (!isTab) {
            // 启动定位
            initMapLocation();
        }
    }

    // 骑行
    private void line_options_cyc() {
        // Same drawing as line_options_cli applied to AE_His_cyc, clearing the map first so only
        // this track and its markers are shown.
        GradientHelper();
        List<BitmapDescriptor> custemTextureList = new ArrayList<BitmapDescriptor>();
        boolean isTab = false;
        mAmap.clear();
        mAmap.removecache();
        double tempLat = 0.0;
        double tempLon = 0.0;
        LatLng endLatLng = null;
        LatLng startLatLng = null;
        // Two points give one pass (j = 0) and a single segment between them; the end marker then
        // sits on the second point.
        for (int j = 0; j < AE_His_cyc.size() - 1; j++) {
            double[] temp_0 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(j).mLat),
                    Double.parseDouble(AE_His_cyc.get(j).mLon));
            double[] temp_1 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(j + 1).mLat),
                    Double.parseDouble(AE_His_cyc.get(j + 1).mLon));

            // 经度在前，纬度在后
            double temp_lon = temp_0[1];
            double temp_lat = temp_0[0];
            double temp_lon_next = temp_1[1];
            double temp_lat_next = temp_1[0];

            tempLat = temp_lat_next;
            tempLon = temp_lon_next;

            // 保存上一个点
            startLatLng = new LatLng(temp_lat, temp_lon);
            // 保存下一个点
            endLatLng = new LatLng(temp_lat_next, temp_lon_next);
            // 折线选项
            PolylineOptions temp = new PolylineOptions();
            // 线条的宽度
            temp.width(10);
            // 折线的颜色
            temp.color(gradientHelper.getGradient());
            // 折线可见
            temp.visible(true);

            // 将获取的点保存
            String lon = AE_His_cyc.get(j + 1).mLon;
            String lat = AE_His_cyc.get(j + 1).mLat;
            // Overwritten each pass with the raw strings of point j + 1, so the store ends with
            // the final point of the ride.
            ICC_APPData.GetInstance().setStringData("mLon", lon);
            ICC_APPData.GetInstance().setStringData("mLat", lat);

            // 绘制出来，形成轨迹
            mAmap.addPolyline(temp.add(endLatLng, startLatLng));
            isTab = true;
        }

        // 绘制成功
        if (isTab) {
            // 标点
            double[] temp_end = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(0).mLat),
                    Double.parseDouble(AE_His_cyc.get(0).mLon));
            double temp_lon = temp_end[1];
            double temp_lat = temp_end[0];
            LatLng temp_latLng = new LatLng(temp_lat, temp_lon);

            // The first stored point is converted again here rather than taken from the loop,
            // which never keeps it.
            addMark(temp_latLng, "起点", "");
            addMark(endLatLng, "终点", "");
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(10));

            if (!("" + tempLat).equals("")
                    && !("" + tempLon).equals("")) {
                // 有gps点
                // 移动地图中心位置
                mAmap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(tempLat, tempLon)));
            }
        }

        // 表示没绘画出轨迹
        if (!isTab) {
            // 启动定位
            initMapLocation();
        }
    }

    // 步行
    private void line_options_wal() {
        // Same drawing as line_options_cli applied to AE_His_wal; the texture list built next is
        // local to this method.
        GradientHelper();
        List<BitmapDescriptor> custemTextureList = new ArrayList<BitmapDescriptor>();
        boolean isTab = false;
        mAmap.clear();
        mAmap.removecache();
        double tempLat = 0.0;
        double tempLon = 0.0;
        LatLng endLatLng = null;
        LatLng startLatLng = null;
        // With n walking points the loop draws n - 1 segments, and each asks gradientHelper for
        // its colour in order.
        for (int j = 0; j < AE_His_wal.size() - 1; j++) {
            double[] temp_0 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(j).mLat),
                    Double.parseDouble(AE_His_wal.get(j).mLon));
            double[] temp_1 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(j + 1).mLat),
                    Double.parseDouble(AE_His_wal.get(j + 1).mLon));

            // 经度在前，纬度在后
            double temp_lon = temp_0[1];
            double temp_lat = temp_0[0];
            double temp_lon_next = temp_1[1];
            double temp_lat_next = temp_1[0];

            tempLat = temp_lat_next;
            tempLon = temp_lon_next;

            // 保存上一个点
            startLatLng = new LatLng(temp_lat, temp_lon);
            // 保存下一个点
            endLatLng = new LatLng(temp_lat_next, temp_lon_next);
            // 折线选项
            PolylineOptions temp = new PolylineOptions();
            // 线条的宽度
            temp.width(10);
            // 折线的颜色
            temp.color(gradientHelper.getGradient());
            // 折线可见
            temp.visible(true);

            // 将获取的点保存
            String lon = AE_His_wal.get(j + 1).mLon;
            String lat = AE_His_wal.get(j + 1).mLat;

            // Overwritten each pass with the raw strings of point j + 1, so the shared store ends
            // with the final walking point.
            ICC_APPData.GetInstance().setStringData("mLon", lon);
            ICC_APPData.GetInstance().setStringData("mLat", lat);

            // 绘制出来，形成轨迹
            mAmap.addPolyline(temp.add(endLatLng, startLatLng));
            isTab = true;
        }

        // 绘制成功
        if (isTab) {
            // 标点
            double[] temp_end = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(0).mLat),
                    Double.parseDouble(AE_His_wal.get(0).mLon));
            double temp_lon = temp_end[1];
            double temp_lat = temp_end[0];
            LatLng temp_latLng = new LatLng(temp_lat, temp_lon);

            addMark(temp_latLng, "起点", "");
            addMark(endLatLng, "终点", "");
            // Zoom 10 is wider than the zoom 14 used for the history track and the first location
            // fix.
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(10));

            if (!("" + tempLat).equals("")
                    && !("" + tempLon).equals("")) {
                // 有gps点
                // 移动地图中心位置
                mAmap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(tempLat, tempLon)));
            }
        }

        // 表示没绘画出轨迹
        if (!isTab) {
            // 启动定位
            initMapLocation();
        }
    }

    /**
     * 添加覆盖物
     *
     * @param latLng
     */
    public void addMark(LatLng latLng, String title, String snippet) {
        // Adds a visible marker with the given title and snippet; the drawing methods pass an
        // empty snippet, and mAmap must already be set by init_View.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title).snippet(snippet);
        markerOptions.visible(true);
        mAmap.addMarker(markerOptions);
    }

    /**
     * 设置渐变，线条点样式
     */
    public PolylineOptions GetPolylineOptions() {
        // 添加纹理资源
        List<BitmapDescriptor> custemTextureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory
                .fromResource(R.drawable.mapline0);
        BitmapDescriptor mGreenTexture = BitmapDescriptorFactory
                .fromResource(R.drawable.mapline1);
        BitmapDescriptor mRedText = BitmapDescriptorFactory
                .fromResource(R.drawable.mapline2);
        custemTextureList.add(mBlueTexture);
        custemTextureList.add(mGreenTexture);
        custemTextureList.add(mRedText);

        // 对应上面的纹理
        List<Integer> texIndexList = new ArrayList<Integer>();
        texIndexList.add(0);
        texIndexList.add(1);
        texIndexList.add(2);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(7); // 设置宽度
        // The caller gets options with only the width set, at 7, narrower than the width 10 used
        // by the drawing methods.
        return polylineOptions;
    }

    /**
     * 读取数据,实现折线功能
     */
    public void addPolyline() {
        // 获取data数据
        Intent intent = getIntent();
        // Reads the history figures and track ID from the extras. The four text fields are filled
        // only when energy, speed, distance and total time are all present, so one missing extra
        // leaves all four as the layout set them.
        String mSumEnergy = intent.getStringExtra("mSumEnergy");
        String mAvrgSpeed = intent.getStringExtra("mAvrgSpeed");
        String mSumDist = intent.getStringExtra("mSumDist");
        String totalString = intent.getStringExtra("totalString");
        String mLon = intent.getStringExtra("mLon");
        String mLat = intent.getStringExtra("mLat");
        String inTrackID = intent.getStringExtra("inTrackID");
        String mStartTim = intent.getStringExtra("mStartTim");
        String mEndTim = intent.getStringExtra("mEndTim");

        // 显示上述数据到控件上
        if (mSumEnergy != null && mSumDist != null
                && totalString != null && mAvrgSpeed != null) {
            tv_map_dis.setText(mSumDist); // 距离
            tv_map_timelong.setText(totalString); // 计时
            tv_map_kcal.setText(mSumEnergy); // 千卡
            tv_map_speed.setText(mAvrgSpeed); // 速度
        }

        boolean isTab = false;
        // Without inTrackID the list is not loaded, so AE_His stays null and the method falls
        // through to locationClient.
        if (inTrackID != null) {
            AE_His = TrackHisDO.getLists(inTrackID);
        }

        if (AE_His != null && AE_His.size() > 0) {
            isTab = true;
            // Unlike the per-sport paths, history draws one red polyline through every point in
            // stored order.
            PolylineOptions temp = new PolylineOptions();
            temp.width(10).color(Color.RED);
            temp.visible(true);

            double tempLat = 0.0;
            double tempLon = 0.0;

            // Loops over all points rather than size - 1, so a single point still gives a
            // one-point polyline and both markers on the same spot.
            for (int i = 0; i < AE_His.size(); i++) {

                double[] temp_0 = MapFixUtil.transform(
                        Double.parseDouble(AE_His.get(i).mLat),
                        Double.parseDouble(AE_His.get(i).mLon));

                double temp_lon = temp_0[1];

                double temp_lat = temp_0[0];

                // After the loop these hold the last converted point, used for the camera centre
                // and the end marker.
                tempLat = temp_lat;
                tempLon = temp_lon;
                temp.add(new LatLng(temp_lat, temp_lon));

                // 将获取的点保存
                String lon = AE_His.get(i).mLon;
                String lat = AE_His.get(i).mLat;
                // Overwritten on every pass, so the shared store ends with the raw strings of the
                // last point.
                ICC_APPData.GetInstance().setStringData("mLon", lon);
                ICC_APPData.GetInstance().setStringData("mLat", lat);

            }
            mAmap.addPolyline(temp);
            // Zoom 14 here is closer than the zoom 10 of the per-sport drawings; the centre then
            // moves to the last point.
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(14));
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(new LatLng(tempLat, tempLon));
            mAmap.moveCamera(cu);
            double[] temp_end = MapFixUtil.transform(
                    Double.parseDouble(AE_His.get(0).mLat),
                    Double.parseDouble(AE_His.get(0).mLon));

            double temp_lon = temp_end[1];

            double temp_lat = temp_end[0];

            // The start is the first stored point converted again, since the loop keeps only the
            // latest point.
            LatLng start = new LatLng(temp_lat, temp_lon);
            LatLng end = new LatLng(tempLat, tempLon);
            addMark(start, "起点", "");
            addMark(end, "终点", "");

        }
        // 表示没绘画出轨迹
        if (!isTab) {
            // 启动定位
            locationClient();
        }
    }

    /**
     * 初始化并启动定位
     */
    private void initMapLocation() {
        // Turns on the map's location layer with this activity as its source, hides the built-in
        // locate and zoom buttons, and draws the position with icon_cursor and a transparent
        // accuracy circle.
        UiSettings uiSettings = mAmap.getUiSettings();
        mAmap.setLocationSource(this); // 设置定位监听
        uiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        uiSettings.setZoomControlsEnabled(false); // 隐藏放大缩小按钮
        // The listener that onLocationChanged forwards fixes to reaches this activity through
        // activate, using the source set above.
        mAmap.setMyLocationEnabled(true); // 显示定位层并可触发定位

        // 自定义定位的小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT); // 定位的精度圈的边框颜色都是透明
        mAmap.setMyLocationStyle(myLocationStyle);

        // 初始化定位
        releaseLocationClient();
        // Any earlier client is stopped and destroyed first, so a repeated call does not leave a
        // second client running.
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this); // 设置定位监听

        // 设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Fixes are requested every 1000 ms in high-accuracy mode, and cached positions are not
        // used.
        mLocationOption.setInterval(1000); // 设置监听间隔，单位为毫秒

        mLocationOption.setLocationCacheEnable(false); // 设置是否使用缓存定位
        mLocationClient.setLocationOption(mLocationOption); // 给激活设置定位参数
        mLocationClient.startLocation(); // 启动定位
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null locations are ignored; error code 0 is success, and any other code is logged with
        // its info while the map stays as it is.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                int type = aMapLocation.getLocationType(); // 获取定位类型
                double lat = aMapLocation.getLatitude(); // 纬度
                double lon = aMapLocation.getLongitude(); // 经度
                float acc = aMapLocation.getAccuracy(); // 精确度
                // 只有设置了定位源并被激活时才有监听
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }

                // Only the first successful fix moves the camera, to zoom 14 centred on it, before
                // the flag is cleared; later fixes only reach mListener. On that first fix the
                // listener is called twice with the same location.
                if (isFirstLoc) {
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    // 移动地图中心位置
                    mAmap.moveCamera(CameraUpdateFactory
                            .changeLatLng(new LatLng(aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude())));
                    if (mListener != null) {
                        mListener.onLocationChanged(aMapLocation);
                    }
                    isFirstLoc = false; // false：不是首次定位
                }

            } else {
                Log.e("AmapError",
                        "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps the map's listener so each successful fix can be passed on to the location layer.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // After this, fixes are no longer forwarded, though the first-fix camera move still runs.
        mListener = null;
    }

    /**
     * Stops and destroys the location client, if one of the location paths made it.
     */
    private void releaseLocationClient() {
        // Does nothing when no client was created, as on paths that drew a track of two or more
        // points.
        if (null != mLocationClient) {
            // 停止定位
            mLocationClient.stopLocation();
            // 销毁定位
            mLocationClient.onDestroy();
        }
    }

    /**
     * 高德定位
     */
    private void locationClient() {
        // 初始化定位
        releaseLocationClient();
        // Same client settings as initMapLocation, but this path only creates and starts the
        // client; the map's location source, layer and marker style are not touched here.
        mLocationClient = new AMapLocationClient(this); // 初始化定位客户端
        mLocationOption = new AMapLocationClientOption(); // 初始化定位参数
        mLocationClient.setLocationListener(this); // 设置定位回调监听

        // 设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000); // 设置监听间隔，单位为毫秒

        mLocationOption.setLocationCacheEnable(false); // 设置是否使用缓存定位
        mLocationClient.setLocationOption(mLocationOption); // 给激活设置定位参数

        // Fixes from here arrive in onLocationChanged, where the first one centres the map.
        mLocationClient.startLocation();
    }

    /**
     * 对应的按钮点击
     */
    @Override
    public void onClick(View arg0) {
        // The back button clears four of the figures before finishing; tv_map_speed1 keeps its
        // text.
        switch (arg0.getId()) {
            case R.id.btn_left:
                tv_map_dis.setText("");
                tv_map_speed.setText("");
                tv_map_timelong.setText("");
                tv_map_kcal.setText("");

                PA_HisMapActivity.this.finish();
                break;

            default:
                break;
        }
    }

    public void unconfigure_view() {

    }

    public void configure_data() {

    }

    public void init_data() {

    }

}
