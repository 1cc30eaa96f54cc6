/*
 * Shows one day's recorded sport tracks for the connected device, or a single track picked from
 * history, on an AMap map together with summary figures. update_View loads the day's track records
 * by device address and date. Montion_Data then sorts them into four motion types by name
 * substring: 0 walking, 1 cycling, 2 running, 3 climbing. For the chosen type, an
 * addPolyline_view_* method draws the points and a gps2_Data_* method fills the figures through
 * sport_view and sport_data_view. An UPDATE_view broadcast switches to history mode, where
 * His_data and the *_H fields and methods repeat this for one track. Pull-to-refresh and a first
 * connection send a Bluetooth command whose reply, through mBTPP_Listener and the Auto/Manu flags,
 * can start a GPS sync with a progress circle.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.PercentCircle;
import com.evdeno.comm.views.PopMenu;
import com.evdeno.comm.views.Vw_Dialog_MakeSure;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.MapFixUtil;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment state is shared by every path: rg_montionType picks the motion type, and the
 * *_wal/_cyc/_run/_cli fields cache the records for that type. The *_H fields hold the same data
 * for history mode, and type_H chooses which set jumpIntent and Montion_Data use.
 */
public class SportMain_HisFragment extends BaseFragment implements AMapLocationListener, LocationSource, SwipeRefreshLayout.OnRefreshListener{
	public static final String TAG = "SportMain_HisFragment";

	private MainActivity mMainActivity;
	private View mapLayout;
	private ImageButton btn_right, btn_left1;
	private RelativeLayout mRl_title_a1, rl_func_map, rl_circle_a;
	private TextView tv_date, tv_circle_distanceName, tv_sport_set,
					 tvId_TickCount, tvId_Speed, tvId_Speed1, tvId_energy,
					 tvId_kil, tvId_steps, tvId_height, tvId_unit, tvId_step_d,  // 运动
					 tv_circle_distance, tv_aver_speed, tv_kcal,
					 tv_aver_altitude, tv_all_time,
					 tv_max_speed, tv_max_altitude, tt_noData;
	private ImageView iv_block_step;
	private ImageView syn_img;
	private SwipeRefreshLayout mSwipLayout;
	private String[] items = new String[4];
	/**
	 * Drawable per motion type, indexed like items and rg_montionType. The array is rewritten in
	 * place with the coloured icon once a type has data and with the grey icon when it has none,
	 * and update_View hands it to the PopMenu.
	 */
	Integer[] icons_fail = {R.drawable.icon_striding_fail,    // 灰色
			R.drawable.icon_riding_fail,
			R.drawable.icon_run_i_fail,
			R.drawable.icon_mountaineering_fail};
	private MapView mMapView;
	private PopMenu popMenu;
	private ImageView iv_circle_a;
	private String intrackID = null;
	private String startTime = null;
	/**
	 * AutoFlag and ManuFlag are set only by update_AutoFlag and update_ManuFlag when D_Flag is
	 * positive. They are cleared again there, in sport_data_view and in setText_fail.
	 */
	private int AutoFlag = 0, ManuFlag = 0;
	/**
	 * Auto becomes 1 when onResume sees a first connection, and Manu becomes 1 on a
	 * pull-to-refresh while connected. The Bluetooth reply handler uses them to decide between
	 * syncing at once and asking the user first.
	 */
	private int Auto = 0, Manu = 0;

	DecimalFormat decimalFormat_d01 = null;

	private AMap mAmap = null;
	private AMapLocationClientOption mLocationOption = null;
	private AMapLocationClient mLocationClient = null;
	private OnLocationChangedListener mListener = null;
	private boolean isFirstLoc = true;

	/**
	 * AE_Info holds the track records returned for the connected address and the displayed date.
	 * AE_Info_H holds the records returned for one history track ID.
	 */
	List<BaseDataList.UsrTrackInfo> AE_Info = null;
	List<BaseDataList.UsrTrackInfo> AE_Info_H = null;
	private BaseDataList.UsrTrackInfo mTrackInfo = null;
	/**
	 * Data-access objects: TrackInfoDO returns per-track summary records and TrackHisDO returns
	 * the point list of one track ID.
	 */
	private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
	private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();

	/**
	 * The last record of each motion type found by Montion_Data for the displayed date, or null
	 * when that type has none. update_View resets all four before each scan.
	 */
	private BaseDataList.UsrTrackInfo mTrackInfo_wal = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_cyc = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_run = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_cli = null;
	/**
	 * After a gps2_Data_* loop, each of these holds the last point of its list, which
	 * sport_data_view receives.
	 */
	private BaseDataList.UsrTrackHis mUsrTrackHis_wal = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_cyc = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_run = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_cli = null;
	/**
	 * Point lists per motion type. They are refilled only when the matching track record is
	 * non-null, so they otherwise keep their previous contents.
	 */
	List<BaseDataList.UsrTrackHis> AE_His_wal = null;
	List<BaseDataList.UsrTrackHis> AE_His_cyc = null;
	List<BaseDataList.UsrTrackHis> AE_His_run = null;
	List<BaseDataList.UsrTrackHis> AE_His_cli = null;

	/**
	 * History-mode counterparts, filled from AE_Info_H and intrackID rather than from the day's
	 * records.
	 */
	private BaseDataList.UsrTrackHis mUsrTrackHis_wal_H = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_cyc_H = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_run_H = null;
	private BaseDataList.UsrTrackHis mUsrTrackHis_cli_H = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_wal_H = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_cyc_H = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_run_H = null;
	private BaseDataList.UsrTrackInfo mTrackInfo_cli_H = null;
	List<BaseDataList.UsrTrackHis> AE_His_wal_H = null;
	List<BaseDataList.UsrTrackHis> AE_His_cyc_H = null;
	List<BaseDataList.UsrTrackHis> AE_His_run_H = null;
	List<BaseDataList.UsrTrackHis> AE_His_cli_H = null;

	private int rg_montionType = 0;                  // 0 漫步 1 骑行 2 跑步 3攀登  默认为 0
	String[] PushMsgs = null;

	private int wal_i = -1, cyc_i = -1, run_i = -1, cli_i = -1;

	/**
	 * Receives the calendar result. Request code 0 is the code used when the date text is tapped,
	 * and the "Date" extra becomes the new displayed date before the day is reloaded.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent intent) {
			if (requestCode == 0 && mMainActivity.RESULT_OK == resultCode) {
				String date = intent.getStringExtra("Date");
				tv_date.setText(date);
				update_View(tv_date.getText().toString(), true);
			}
		}
	};

	/**
	 * Popup menu positions 0 to 3 map directly onto rg_montionType values.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The menu is dismissed right away, while the type switch itself runs later, when the
			// progress dialog's timer ends.
			update_motion_patt(position);
			popMenu.dismiss();
		}

		// 更新运动类型  0 1 2 3
		private void update_motion_patt(int position) {
			// Each case waits for a 1000 ms progress dialog and then sets rg_montionType before
			// drawing. The order matters because sport_view and sport_data_view choose their
			// labels and the step-or-height figure from rg_montionType.
			switch (position) {
				case 0:
					// Walking: the grey icon is set first, and gps2_Data_wal switches it to the
					// coloured icon if the track has points.
					Vw_Dialog_Progress.Start(getActivity(), null, 1000, new CDownTimer.OnFinishListener() {
						@Override
						public void OnEnd() {
							rg_montionType = 0;
							iv_circle_a.setImageResource(icons_fail[0]);
							tv_circle_distanceName.setText(items[0]);

							addPolyline_view_wal();
							gps2_Data_wal();
						}
					});
					break;
				case 1:
					Vw_Dialog_Progress.Start(getActivity(), null, 1000, new CDownTimer.OnFinishListener() {
						@Override
						public void OnEnd() {
							rg_montionType = 1;
							iv_circle_a.setImageResource(icons_fail[1]);
							tv_circle_distanceName.setText(items[1]);

							addPolyline_view_cyc();
							gps2_Data_cyc();

						}
					});
					break;
				case 2:
					Vw_Dialog_Progress.Start(getActivity(), null, 1000, new CDownTimer.OnFinishListener() {
						@Override
						public void OnEnd() {
							rg_montionType = 2;
							iv_circle_a.setImageResource(icons_fail[2]);
							tv_circle_distanceName.setText(items[2]);

							addPolyline_view_run();
							gps2_Data_run();

						}
					});
					break;
				case 3:
					Vw_Dialog_Progress.Start(getActivity(), null, 1000, new CDownTimer.OnFinishListener() {
						@Override
						public void OnEnd() {
							rg_montionType = 3;
							iv_circle_a.setImageResource(icons_fail[3]);
							tv_circle_distanceName.setText(items[3]);

							addPolyline_view_cli();
							gps2_Data_cli();

						}
					});
					break;
				default:
					break;
			}
		}
	};

	// 各运动类型记录到的最大速度
	private String speed_wal = "", speed_cyc = "", speed_run = "", speed_cli = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	// 布局只创建一次，再次进入时从旧的父布局中移除后复用
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle saveIns) {

		// The layout and map are built only on the first call. mMapView.onCreate runs only then,
		// so the map keeps its state across view recreation.
		if (mapLayout == null) {
			Log.i("sys", "MF onCreateView() null");
			// Inflated without a parent, because the same view is handed back to whichever
			// container asks next.
			mapLayout = inflater.inflate(R.layout.sports_main_his, null);
			mMapView = (MapView) mapLayout.findViewById(R.id.his_map);
			// 创建地图
			mMapView.onCreate(saveIns);

		} else {
			// Android refuses to add a view that already has a parent, so the reused layout is
			// detached from its old container first.
			if (mapLayout.getParent() != null) {
				((ViewGroup) mapLayout.getParent()).removeView(mapLayout);
			}

		}
		// This runs on every call, even when the layout is reused. It re-binds views and
		// listeners, resets the date text to today and re-initialises the map, which clears
		// existing overlays.
		init_View(saveIns, mapLayout);
		return mapLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView lifecycle calls must mirror the fragment's, or the map stops rendering.
		mMapView.onResume();
		// Reloads whatever date the date text currently shows.
		update_View(tv_date.getText().toString(), true);

		// 判断蓝牙是否连接 ---> 更新
		if (DevBt_Mgr.getMe().GetFirstConnectSt()) { // 首次连接
			// Marks the coming GPS0 reply as automatic, so mBTPP_Listener takes the
			// update_AutoFlag path, which syncs without asking.
			Auto = 1;
			His_Track();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

		Log.e(TAG, "onPause()----->:" + "position=:" + rg_montionType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存地图当前的状态
		mMapView.onSaveInstanceState(outState);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()----->");

		// 销毁地图
		mMapView.onDestroy();
		// Releases the location client and unregisters the broadcast receiver along with the map.
		releaseLocationClient();
		unReceiver();
	}


	// 投递数据
	private void His_Track() {
		// The reply to this command arrives through mBTPP_Listener. Its handling depends on
		// whether Auto or Manu was set just before.
		DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS0", "", 3000);
		// The listener is set again on every request, so this fragment receives the reply.
		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
	}

	private void His_init() {
		// The confirmation appears only when Connect_flag is 2, the same state onRefresh treats as
		// connected. Confirming calls Data_syn.
		if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
			Vw_Dialog_MakeSure mDilog_MakeSure = new Vw_Dialog_MakeSure(mMainActivity, R.string.Str_NUll, mMainActivity.getResources().getString(R.string.strId_systhronized));
			mDilog_MakeSure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
				@Override
				public void click() {
					Data_syn();
				}
			});
			mDilog_MakeSure.show();
		}
	}

	/** 
     * 进度条动画，进度从0加载到100，时长由 D_Flag 与 D_Gps 决定
     */  
    private void simulateProgress(int progressNum){
		// progressNum is not read. The duration comes from the stored D_Flag string parsed as an
		// int, times the D_Gps integer. A D_Flag that is not numeric throws NumberFormatException,
		// which the receiver's catch absorbs.
		int D_flag = Integer.parseInt(ICC_APPData.GetInstance().getStringData("D_Flag"));
		int D_Num = ICC_APPData.GetInstance().getIntData("D_Gps");
		
        // Each call starts a separate animator, so several sync broadcasts can drive the circle at
        // once.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0,100);//进度变化区间  
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
            @Override  
            public void onAnimationUpdate(ValueAnimator animation) {  
                int p = (int) animation.getAnimatedValue();  
                percentCircle.setProgress(p);//设置进度  
                
                // The circle hides itself once the value reaches 100. update_AutoFlag and
                // update_ManuFlag make it visible again.
                if(p == 100){// 消失
                	percentCircle.setVisibility(View.GONE);
                }
            }  
        });  
        // Worked example: D_Flag 3 and D_Gps 2 give 3*2*1000 = 6000 ms. A zero in either gives a
        // zero duration, so the circle jumps straight to 100 and hides.
        progressAnimator.setDuration(D_flag*D_Num * 1000);//动画时长  
        progressAnimator.start();//开始进度动画  
        
    }  
    private Animation animation;
    
	/**
	 * Called from onCreateView every time the view is handed out, so every view lookup and
	 * listener here is bound again each time.
	 */
	public void init_View(Bundle saveIns, View mapLayout) {
		mMainActivity = (MainActivity) getActivity();
		mFragmentManager = mMainActivity.getSupportFragmentManager();

		// Locale.US fixes "." as the decimal separator, so sport_data_view can parse the formatted
		// distance back with Double.parseDouble on any device locale. For example, 5.3 formats as
		// "5.30".
		decimalFormat_d01 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

		rl_circle_a = (RelativeLayout) mapLayout.findViewById(R.id.rl_circle_a);
		mRl_title_a1 = (RelativeLayout) mapLayout.findViewById(R.id.rl_title_a1);
		rl_func_map = (RelativeLayout) mapLayout.findViewById(R.id.rl_func_map);

		// items is indexed like icons_fail and rg_montionType, and PopMenu shows them in this
		// order.
		items[0] = getResources().getString(R.string.strId_marathon);//马拉松
		items[1] = getResources().getString(R.string.strId_riding);//骑行
		items[2] = getResources().getString(R.string.strId_run_);//跑步
		items[3] = getResources().getString(R.string.strId_mountaineering);//登山
		MyclickOnCl mOnclick = new MyclickOnCl();
		btn_right = (ImageButton) mapLayout.findViewById(R.id.btn_right1);
		btn_left1 = (ImageButton) mapLayout.findViewById(R.id.btn_left1);
		iv_circle_a = (ImageView) mapLayout.findViewById(R.id.iv_circle_a);

		tv_date = (TextView) mapLayout.findViewById(R.id.tv_date);
		// The date text is the source of truth for which day is shown. update_View,
		// btn_last/btn_next and onResume all read it back.
		tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-MM-dd"));

		// 运动类型名称
		tv_circle_distanceName = (TextView) mapLayout.findViewById(R.id.tv_circle_distanceName);

		// 里程
		tv_circle_distance = (TextView) mapLayout.findViewById(R.id.tv_circle_distance);
		// 时间   00
		tvId_TickCount = (TextView) mapLayout.findViewById(R.id.tvId_TickCount);
		tvId_Speed = (TextView) mapLayout.findViewById(R.id.tvId_Speed);
		tvId_Speed1 = (TextView) mapLayout.findViewById(R.id.tvId_Speed1);
		// 平均速度
		tv_aver_speed = (TextView) mapLayout.findViewById(R.id.tv_aver_speed);
		// 能量   00
		tvId_energy = (TextView) mapLayout.findViewById(R.id.tvId_energy);
		// ---  高程 ---
		tvId_height = (TextView) mapLayout.findViewById(R.id.tvId_height);
		// 单位 高程改变
		tvId_unit = (TextView) mapLayout.findViewById(R.id.tvId_unit);
		// 运动模式 定义显示的文字
		tvId_steps = (TextView) mapLayout.findViewById(R.id.tvId_steps);
		// 运动模式-2 单位
		tvId_step_d = (TextView) mapLayout.findViewById(R.id.tvId_step_d);
		// 步数 / 里程mi
		tvId_kil = (TextView) mapLayout.findViewById(R.id.tvId_kil);
		iv_block_step = (ImageView) mapLayout.findViewById(R.id.iv_block_step4);

		// 总里程
		tv_circle_distance = (TextView) mapLayout.findViewById(R.id.tv_circle_distance);
		// 时间
		tv_all_time = (TextView) mapLayout.findViewById(R.id.tv_all_time);
		// 消耗
		tv_kcal = (TextView) mapLayout.findViewById(R.id.tv_kcal);
		// 最快速度
		tv_max_speed = (TextView) mapLayout.findViewById(R.id.tv_max_speed);
		// 平均高度
		tv_aver_altitude = (TextView) mapLayout.findViewById(R.id.tv_aver_altitude);
		// 最大高度
		tv_max_altitude = (TextView) mapLayout.findViewById(R.id.tv_max_altitude);

		// 无数据提示
		tt_noData = (TextView) mapLayout.findViewById(R.id.tt_noData);

		syn_img = (ImageView) mapLayout.findViewById(R.id.syn_img);
		 // Loaded but only stored in the field here.
		 animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rorate);

		// percentCircle is needed by simulateProgress and both flag updaters. The receiver is
		// registered later, in onActivityCreated, after this assignment.
		percentCircle = (PercentCircle) mapLayout.findViewById(R.id.syn_percentCircle);
		mSwipLayout = (SwipeRefreshLayout) mapLayout.findViewById(R.id.swipeLayout_sport);
		// A pull gesture calls onRefresh, which decides by connection state whether to send the
		// GPS0 command.
		mSwipLayout.setOnRefreshListener(this);// 刷新

		rl_func_map.setOnClickListener(mOnclick);
		tv_date.setOnClickListener(mOnclick);
		rl_circle_a.setOnClickListener(mOnclick);
		mapLayout.findViewById(R.id.btn_last).setOnClickListener(mOnclick);
		mapLayout.findViewById(R.id.btn_next).setOnClickListener(mOnclick);
		btn_right.setOnClickListener(mOnclick);
		btn_left1.setOnClickListener(mOnclick);
		syn_img.setOnClickListener(mOnclick);

		percentCircle.setOnClickListener(mOnclick);
		// 运动选择
		popMenu = new PopMenu(getActivity());

		// Runs last, once mMapView has been created in onCreateView.
		initMapLocation();

	}

	// 初始化地图
	private void initMapLocation() {
		// Both branches fetch the map and reapply the defaults. A second call also clears the
		// existing polylines and markers first, so stale tracks disappear.
		if (mAmap == null) {

			mAmap = mMapView.getMap();
			Map_default_location();
			setUpMap();

		} else {
			// Removes the overlays drawn on the previous map before the map is fetched again.
			mAmap.clear();

			mAmap = mMapView.getMap();
			Map_default_location();
			setUpMap();

		}

		// The location icon is replaced, and the accuracy circle's fill and outline are made
		// transparent, so only the cursor drawable marks the position.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
		// 自定义系统定位蓝点
		myLocationStyle.
				radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.
				strokeColor(Color.TRANSPARENT);
		mAmap.setMyLocationStyle(myLocationStyle);

	}

	// 设置默认图层
	private void Map_default_location() {
		// The camera default is the start point saved by the last addPolyline_* call under the
		// keys mLon and mLat.
		String mLon = ICC_APPData.GetInstance().getStringData("mLon");
		String mLat = ICC_APPData.GetInstance().getStringData("mLat");
		// If either key is empty the camera is not moved, which is the case before any track has
		// been drawn.
		if (!TextUtils.isEmpty(mLon) && !TextUtils.isEmpty(mLat)) {
			float mLon1_ = Float.parseFloat(mLon);
			float mLat1_ = Float.parseFloat(mLat);
			
			// Zoom 15 here. Drawing a track later zooms to 17.
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLon1_, mLat1_)));
		}

	}

	// 设置地图的监听
	private void setUpMap() {
		// setLocationSource(this) makes AMap call activate/deactivate on this fragment.
		// setMyLocationEnabled(true) then shows the location layer, fed by the listener handed to
		// activate.
		UiSettings mAmapUiSettings = mAmap.getUiSettings();

		// 设置地图的监听
		mAmap.setLocationSource(this);
		mAmapUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		mAmapUiSettings.setZoomControlsEnabled(false);// 缩放按钮
		mAmap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发

	}

	// 定位结果回调
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes arrive from the AMapLocationClient created in locationClient. Error code 0 means
		// success, and any other code is only logged.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				// 获取纬度
				amapLocation.getLatitude();
				// 获取经度
				amapLocation.getLongitude();
				// 获取精度信息
				amapLocation.getAccuracy();

				// 设置定位事件
				mListener.onLocationChanged(amapLocation);
				// Only the first successful fix zooms to 17 and centres the camera. Later fixes
				// just move the location marker, so a user's own panning is not overridden.
				if (isFirstLoc) {
					mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
					mListener.onLocationChanged(amapLocation); // 显示系统定位
					isFirstLoc = false;
				}

			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError",
						"location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

			}
		}

	}

	// 激活事件
	@Override
	public void activate(OnLocationChangedListener listener) {
		// AMap passes the listener that draws the location layer. onLocationChanged forwards fixes
		// to it.
		mListener = listener;
	}

	// 停止事件
	@Override
	public void deactivate() {
		// After deactivation the listener reference is dropped.
		mListener = null;
	}

	//在地图上添加marker
	public void addMark(LatLng latLng, String str,String str1) {
		// Title and snippet show in the marker's info window. The addPolyline_* methods pass "起点"
		// or "终点" as the title and an empty snippet.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);// 设置要添加的位置
		markerOptions.title(str).snippet(str1);
		markerOptions.visible(true);
		mAmap.addMarker(markerOptions);// 添加这个marker到地图
	}


	// 更新 text gpss, true
	// DateStr 时间
	public void update_View(String DateStr, boolean updateGpsList) {
		// The date text is normalised with TimeUtils.DateFmt_1to01 before the query, because
		// btn_last and btn_next write it in "yyyy-M-d" form.
		DateStr = TimeUtils.DateFmt_1to01(DateStr);

		if (updateGpsList) {
			// Nothing is reloaded without a connected device address, so the previous figures stay
			// on screen.
			String tempAddr = DevBt_Mgr.GetConnectedAddr();
			Log.i(TAG, "tempAddr=====>:" + tempAddr);
			if (null != tempAddr) {

				// 只取所选日期的运动, 上一日期的各类运动不留
				AE_Info = TrackInfoDO.getLists(tempAddr, DateStr);
				// Clearing the four records first ensures a type that has no record on the new
				// date ends up null instead of keeping the previous date's track.
				mTrackInfo_wal = mTrackInfo_cyc = mTrackInfo_run = mTrackInfo_cli = null;
				Montion_Data();

				// 重新赋值
				popMenu = new PopMenu(getActivity());
				// The menu is rebuilt after Montion_Data, so it shows the icons that call just
				// switched to coloured.
				popMenu.addItems(items);
				popMenu.addIcons(icons_fail);
				popMenu
						.setOnItemClickListener(popmenuItemClickListener);
			}

		}
	}

	// 运动类型
	private void Montion_Data() {
		// Records are sorted into types by substring of mTrackName, tested in the order wal, cyc,
		// run, cli. A name matching several goes to the first, and when one type appears more than
		// once the later record wins.
		if (AE_Info != null && AE_Info.size() > 0) { // 不为空的时候

			for (int i = 0; i < AE_Info.size(); i++) {
				mTrackInfo = AE_Info.get(i);
				if (mTrackInfo.mTrackName.contains("wal")) {

					wal_i = i;
					mTrackInfo_wal = AE_Info.get(wal_i);

				} else if (mTrackInfo.mTrackName.contains("cyc")) {

					cyc_i = i;
					mTrackInfo_cyc = AE_Info.get(cyc_i);

				} else if (mTrackInfo.mTrackName.contains("run")) {

					run_i = i;
					mTrackInfo_run = AE_Info.get(run_i);

				} else if (mTrackInfo.mTrackName.contains("cli")) {

					cli_i = i;
					mTrackInfo_cli = AE_Info.get(cli_i);


				}
			}

			// A record whose name contains "@NULL" still counts as present for choosing the type,
			// but its icon stays grey here.
			if (mTrackInfo_wal != null) {
				if (!mTrackInfo_wal.mTrackName.contains("@NULL")) {
					icons_fail[0] = R.drawable.icon_striding;
				}

			}

			if (mTrackInfo_cyc != null) {
				if (!mTrackInfo_cyc.mTrackName.contains("@NULL")) {
					icons_fail[1] = R.drawable.icon_riding;
				}

			}


			if (mTrackInfo_run != null) {
				if (!mTrackInfo_run.mTrackName.contains("@NULL")) {
					icons_fail[2] = R.drawable.icon_run_i;
				}

			}

			if (mTrackInfo_cli != null) {
				if (!mTrackInfo_cli.mTrackName.contains("@NULL")) {
					icons_fail[3] = R.drawable.icon_mountaineering;
				}

			}

			// type_H equals "type" only after an UPDATE_view broadcast carried that value. In that
			// case the day's records are loaded, but the history track is redrawn instead.
			if (type_H.equals("type")) {
				His_data();
			} else {


				// After a type has been chosen (1, 2 or 3), wcrc_view1 keeps that type. If it has
				// no record that day, nothing is redrawn. With type 0, wcrc_view0 picks the first
				// type that has a record.
				if (rg_montionType == 1 || rg_montionType == 2 || rg_montionType == 3) { // 先判断点击类型
					wcrc_view1();
				} else {
					// 根据 0 1 2 3 显示
					wcrc_view0();
				}
			}

		} else {

			// With no records for the date, every icon goes grey, the walking label and zeroed
			// figures are shown, and the map is re-initialised, which clears any drawn track.
			icons_fail[0] = R.drawable.icon_striding_fail;

			icons_fail[1] = R.drawable.icon_riding_fail;

			icons_fail[2] = R.drawable.icon_run_i_fail;

			icons_fail[3] = R.drawable.icon_mountaineering_fail;


			iv_circle_a.setImageResource(icons_fail[0]);
			tv_circle_distanceName.setText(items[0]);

			setText_fail();
			initMapLocation();
		}
	}

	// 按 漫步 骑行 跑步 登山 的顺序显示第一个有记录的类型
	private void wcrc_view0() {


		// Example: a day with only cycling and running records selects cycling (type 1).
		// rg_montionType is set before drawing so that sport_view labels the figures for that
		// type.
		if (mTrackInfo_wal != null) {
			rg_montionType = 0;     // 0

			addPolyline_view_wal(); // 增加点
			gps2_Data_wal();        // 增加内容


		} else if (mTrackInfo_cyc != null) {

			rg_montionType = 1;
			addPolyline_view_cyc();
			gps2_Data_cyc();

		} else if (mTrackInfo_run != null) {
			rg_montionType = 2;

			addPolyline_view_run();
			gps2_Data_run();

		} else if (mTrackInfo_cli != null) {
			rg_montionType = 3;

			addPolyline_view_cli();
			gps2_Data_cli();

		}
	}

	// 根据 rg_montionType 1 2 3 显示
	private void wcrc_view1() {
		// The type is never changed here. If the current type has no record, the map and figures
		// keep whatever was drawn before.
		if (rg_montionType == 0) {

			if (mTrackInfo_wal != null) {

				rg_montionType = 0;     // 0

				addPolyline_view_wal(); // 增加点
				gps2_Data_wal();        // 增加内容

			}
		} else if (rg_montionType == 1) {

			if (mTrackInfo_cyc != null) {

				rg_montionType = 1;

				addPolyline_view_cyc();
				gps2_Data_cyc();

			}
		} else if (rg_montionType == 2) {

			if (mTrackInfo_run != null) {

				rg_montionType = 2;

				addPolyline_view_run();
				gps2_Data_run();

			}
		} else if (rg_montionType == 3) {

			if (mTrackInfo_cli != null) {

				rg_montionType = 3;

				addPolyline_view_cli();
				gps2_Data_cli();

			}

		}
	}


	/**
	 * Calls addPolyline_view_wal first, so the point list is already loaded. It is fetched again
	 * here before the figures are computed.
	 */
	private void gps2_Data_wal() {


		if (mTrackInfo_wal != null) {

			AE_His_wal = TrackHisDO.getLists(mTrackInfo_wal.mTrackID);
		}

		// Labels are set before the data check, so even the zeroed figures carry the units of
		// rg_montionType.
		sport_view();

		if (AE_His_wal != null && AE_His_wal.size() > 0) {

			icons_fail[0] = R.drawable.icon_striding;
			iv_circle_a.setImageResource(icons_fail[0]);
			tv_circle_distanceName.setText(items[0]);

			// Starts the maximum at "0". Each point's mSpeed replaces it when parseSpeed ranks it
			// higher, so the string shown is the one stored with the fastest point. With no point
			// above zero it stays "0".
			speed_wal = "0";
			for (int i = 0; i < AE_His_wal.size(); i++) {

				mUsrTrackHis_wal = AE_His_wal.get(i);

				// After the loop, mUsrTrackHis_wal is the last point of the track. sport_data_view
				// uses it as the fallback height.
				if (parseSpeed(speed_wal) < parseSpeed(mUsrTrackHis_wal.mSpeed)) {
					speed_wal = mUsrTrackHis_wal.mSpeed;
				}

			}

			// The maximum speed goes to sport_data_view as a string, without reformatting.
			sport_data_view(mTrackInfo_wal, mUsrTrackHis_wal, speed_wal);
		} else {                                                                     // 无数据

			// An empty or missing point list shows zeros, even if a track record exists.
			icons_fail[0] = R.drawable.icon_striding_fail;

			setText_fail();
		}
	}

	/**
	 * Same flow as gps2_Data_wal, for cycling (index 1). The log line prints each point's record
	 * time.
	 */
	private void gps2_Data_cyc() {


		if (mTrackInfo_cyc != null) {

			AE_His_cyc = TrackHisDO.getLists(mTrackInfo_cyc.mTrackID);
		}

		sport_view();

		if (AE_His_cyc != null && AE_His_cyc.size() > 0) {

			icons_fail[1] = R.drawable.icon_riding;
			iv_circle_a.setImageResource(icons_fail[1]);
			tv_circle_distanceName.setText(items[1]);

			speed_cyc = "0";
			for (int i = 0; i < AE_His_cyc.size(); i++) {

				mUsrTrackHis_cyc = AE_His_cyc.get(i);
				Log.i(TAG, "cli_RcdTime:" + mUsrTrackHis_cyc.mRcdTime);
				if (parseSpeed(speed_cyc) < parseSpeed(mUsrTrackHis_cyc.mSpeed)) {
					speed_cyc = mUsrTrackHis_cyc.mSpeed;
				}

			}

			sport_data_view(mTrackInfo_cyc, mUsrTrackHis_cyc, speed_cyc);


		} else {

			icons_fail[1] = R.drawable.icon_riding_fail;

			setText_fail();

		}
	}

	/**
	 * Same flow as gps2_Data_wal, for running (index 2).
	 */
	private void gps2_Data_run() {


		if (mTrackInfo_run != null) {

			AE_His_run = TrackHisDO.getLists(mTrackInfo_run.mTrackID);
		}

		sport_view();

		if (AE_His_run != null && AE_His_run.size() > 0) {

			icons_fail[2] = R.drawable.icon_run_i;
			iv_circle_a.setImageResource(icons_fail[2]);
			tv_circle_distanceName.setText(items[2]);

			speed_run = "0";
			for (int i = 0; i < AE_His_run.size(); i++) {

				mUsrTrackHis_run = AE_His_run.get(i);

				if (parseSpeed(speed_run) < parseSpeed(mUsrTrackHis_run.mSpeed)) {
					speed_run = mUsrTrackHis_run.mSpeed;

				}

			}

			sport_data_view(mTrackInfo_run, mUsrTrackHis_run, speed_run);


		} else {
			icons_fail[2] = R.drawable.icon_run_i_fail;


			setText_fail();

		}


	}

	/**
	 * Same flow as gps2_Data_wal, for climbing (index 3).
	 */
	private void gps2_Data_cli() {


		if (mTrackInfo_cli != null) {

			AE_His_cli = TrackHisDO.getLists(mTrackInfo_cli.mTrackID);
		}

		sport_view();

		if (AE_His_cli != null && AE_His_cli.size() > 0) {

			icons_fail[3] = R.drawable.icon_mountaineering;
			iv_circle_a.setImageResource(icons_fail[3]);
			tv_circle_distanceName.setText(items[3]);
			speed_cli = "0";
			for (int i = 0; i < AE_His_cli.size(); i++) {

				mUsrTrackHis_cli = AE_His_cli.get(i);

				if (parseSpeed(speed_cli) < parseSpeed(mUsrTrackHis_cli.mSpeed)) {
					speed_cli = mUsrTrackHis_cli.mSpeed;
				}

			}

			sport_data_view(mTrackInfo_cli, mUsrTrackHis_cli, speed_cli);
		} else {

			icons_fail[3] = R.drawable.icon_mountaineering_fail;


			setText_fail();

		}

	}

	// 历史记录 漫步
	private void gps2_Data_wal_H() {


		// History mode loads points by the broadcast's intrackID rather than by a record's ID. If
		// intrackID is empty, the list keeps its previous contents.
		if (!TextUtils.isEmpty(intrackID)) {


			AE_His_wal_H = TrackHisDO.getLists(intrackID);

		}

		sport_view();

		if (AE_His_wal_H != null && AE_His_wal_H.size() > 0) {

			icons_fail[0] = R.drawable.icon_striding;
			iv_circle_a.setImageResource(icons_fail[0]);
			tv_circle_distanceName.setText(items[0]);
			speed_wal = "0";
			for (int i = 0; i < AE_His_wal_H.size(); i++) {

				mUsrTrackHis_wal_H = AE_His_wal_H.get(i);

				if (parseSpeed(speed_wal) < parseSpeed(mUsrTrackHis_wal_H.mSpeed)) {
					speed_wal = mUsrTrackHis_wal_H.mSpeed;
				}

			}

			// Figures come from mTrackInfo_wal_H, the record AE_wal was looking at when it called
			// this method.
			sport_data_view(mTrackInfo_wal_H, mUsrTrackHis_wal_H, speed_wal);
		} else {                                                                     // 无数据

			icons_fail[0] = R.drawable.icon_striding_fail;

			setText_fail();
		}


	}

	/**
	 * History counterpart for cycling, same flow as gps2_Data_wal_H.
	 */
	private void gps2_Data_cyc_H() {


		if (!TextUtils.isEmpty(intrackID)) {


			AE_His_cyc_H = TrackHisDO.getLists(intrackID);
		}

		sport_view();

		if (AE_His_cyc_H != null && AE_His_cyc_H.size() > 0) {

			icons_fail[1] = R.drawable.icon_riding;
			iv_circle_a.setImageResource(icons_fail[1]);
			tv_circle_distanceName.setText(items[1]);
			speed_cyc = "0";
			for (int i = 0; i < AE_His_cyc_H.size(); i++) {

				mUsrTrackHis_cyc_H = AE_His_cyc_H.get(i);

				if (parseSpeed(speed_cyc) < parseSpeed(mUsrTrackHis_cyc_H.mSpeed)) {
					speed_cyc = mUsrTrackHis_cyc_H.mSpeed;
				}

			}

			sport_data_view(mTrackInfo_cyc_H, mUsrTrackHis_cyc_H, speed_cyc);


		} else {

			icons_fail[1] = R.drawable.icon_riding_fail;

			setText_fail();

		}


	}

	/**
	 * History counterpart for running, same flow as gps2_Data_wal_H.
	 */
	private void gps2_Data_run_H() {


		if (!TextUtils.isEmpty(intrackID)) {


			AE_His_run_H = TrackHisDO.getLists(intrackID);
		}

		sport_view();

		if (AE_His_run_H != null && AE_His_run_H.size() > 0) {

			icons_fail[2] = R.drawable.icon_run_i;
			iv_circle_a.setImageResource(icons_fail[2]);
			tv_circle_distanceName.setText(items[2]);

			speed_run = "0";
			for (int i = 0; i < AE_His_run_H.size(); i++) {

				mUsrTrackHis_run_H = AE_His_run_H.get(i);

				if (parseSpeed(speed_run) < parseSpeed(mUsrTrackHis_run_H.mSpeed)) {
					speed_run = mUsrTrackHis_run_H.mSpeed;

				}

			}

			sport_data_view(mTrackInfo_run_H, mUsrTrackHis_run_H, speed_run);


		} else {
			icons_fail[2] = R.drawable.icon_run_i_fail;


			setText_fail();
		}


	}

	/**
	 * History counterpart for climbing, same flow as gps2_Data_wal_H.
	 */
	private void gps2_Data_cli_H() {


		if (!TextUtils.isEmpty(intrackID)) {


			AE_His_cli_H = TrackHisDO.getLists(intrackID);
		}

		sport_view();

		if (AE_His_cli_H != null && AE_His_cli_H.size() > 0) {

			icons_fail[3] = R.drawable.icon_mountaineering;
			iv_circle_a.setImageResource(icons_fail[3]);
			tv_circle_distanceName.setText(items[3]);

			speed_cli = "0";
			for (int i = 0; i < AE_His_cli_H.size(); i++) {

				mUsrTrackHis_cli_H = AE_His_cli_H.get(i);

				if (parseSpeed(speed_cli) < parseSpeed(mUsrTrackHis_cli_H.mSpeed)) {
					speed_cli = mUsrTrackHis_cli_H.mSpeed;
				}

			}

			sport_data_view(mTrackInfo_cli_H, mUsrTrackHis_cli_H, speed_cli);
		} else {

			icons_fail[3] = R.drawable.icon_mountaineering_fail;


			setText_fail();
		}
	}

	/**
	 * Walking and running label the third figure as steps, and cycling and climbing label it as
	 * altitude change. sport_data_view fills the value using the same split. A type outside 0 to 3
	 * leaves the labels unchanged.
	 */
	private void sport_view() {
		// 单位
		// 海拔
		if (rg_montionType == 0 || rg_montionType == 2) { // 漫步 跑 步数

			tvId_unit.setText(getResources().getString(R.string.strId_step_kil)); // 步数 / 公里
			tvId_steps.setText(getResources().getString(R.string.strId_step_data));
			tvId_step_d.setText(getResources().getString(R.string.strId_step_data));
			tvId_kil.setText(getResources().getString(R.string.strId_step));

		} else if (rg_montionType == 1 || rg_montionType == 3) {  // 骑 登山

			tvId_unit.setText(getResources().getString(R.string.strId_elevation_changes)); // 单位海拔
			tvId_steps.setText(getResources().getString(R.string.strId_altitude_change)); // 海拔变化
			tvId_step_d.setText(getResources().getString(R.string.strId_aver_altitude));
			tvId_kil.setText(getResources().getString(R.string.strId_mi));

		}

	}


	private void sport_data_view(BaseDataList.UsrTrackInfo mTrackInfo, BaseDataList.UsrTrackHis mUsrTrackHis,
								 String speed_) {

		// A null record leaves every figure as it was, including the Auto/Manu flags cleared at
		// the end.
		if (mTrackInfo != null) {

			// 累计时间
			long mListsSumNmin = Long.parseLong(mTrackInfo.mSumTime);
			// 累计里程
			double mListsSumDist_d = Double.parseDouble(mTrackInfo.mSumDist);
			// mSumDist is divided by 10 before display. For example, "53" shows as 5.30.
			double dist1 = mListsSumDist_d / 10;
			// 界面显示
			tv_circle_distance.setText(decimalFormat_d01.format(dist1));
			// 时间
			tvId_TickCount.setText(TimeCon(mListsSumNmin));
			// 能量卡
			tvId_energy.setText(mTrackInfo.mSumEnergy);
			tv_all_time.setText(TimeCon(mListsSumNmin));
			tv_kcal.setText(mTrackInfo.mSumEnergy); // 总能量消耗
			tv_max_speed.setText(speed_);

			// Uses the first ten characters of the start time as the date, so mTrStartTim must be
			// at least that long. This overwrites the date text, which later reloads read back.
			tv_date.setText(mTrackInfo.mTrStartTim.substring(0, 10)); // 运动的时间 设置日期

			// The rounded text is parsed back, so a distance under 0.005 becomes 0 and takes the
			// "00" pace branch instead of dividing by zero.
			double distance_km = Double.parseDouble(decimalFormat_d01.format(dist1));

			if (distance_km == 0) {
				tvId_Speed.setText("00");
				tvId_Speed1.setText("00");

			} else {
				// 配速：时间(秒) / 里程，换算为分、秒
				long pace_second = Math.round(mListsSumNmin / (distance_km * 1000) * 1000);
				// Pace in seconds per distance unit, split into minutes and zero-padded seconds.
				// Example: mSumTime 1800 and distance 5.30 give 1800/5300*1000 = 339.6, which
				// rounds to 340, shown as "5" and "40".
				String speed = String.valueOf(pace_second / 60);
				String speed1 = String.format("%02d", pace_second % 60);

				tvId_Speed.setText(speed);
				tvId_Speed1.setText(speed1);
			}
			// 平均速度
			double timeSumh = Double.parseDouble(dist1 + "") / (Double.parseDouble(mTrackInfo.mSumTime) / 3600);
			// Distance per hour. Example: 5.3 over 1800 s gives 5.3/0.5 = 10.60. With an mSumTime
			// of 0 the double division gives infinity instead of throwing.
			tv_aver_speed.setText(decimalFormat_d01.format(timeSumh));

			// Walking and running show the step total. An empty mSumStep leaves the earlier text
			// in place.
			if (rg_montionType == 0 || rg_montionType == 2) { // 漫步 跑 步数
				if (!TextUtils.isEmpty(mTrackInfo.mSumStep)) {
					tvId_height.setText(mTrackInfo.mSumStep); // 运动总步数
					tv_aver_altitude.setText(mTrackInfo.mSumStep);
				}
			} else if (rg_montionType == 1 || rg_montionType == 3) {  // 骑 登山
				// "0.0" counts as missing. The record's average height is preferred, then the
				// passed point's height. If both are missing, the earlier text stays.
				if (!TextUtils.isEmpty(mTrackInfo.mAvrgHeight) && !mTrackInfo.mAvrgHeight.equals("0.0")) {
					tvId_height.setText(mTrackInfo.mAvrgHeight);
					tv_aver_altitude.setText(mTrackInfo.mAvrgHeight);

				} else if (!TextUtils.isEmpty(mUsrTrackHis.mHeight) && !mUsrTrackHis.mHeight.equals("0.0")) {
					tvId_height.setText(mUsrTrackHis.mHeight);
					tv_aver_altitude.setText(mUsrTrackHis.mHeight);
				}

			}


			// A successful fill clears all four sync flags, as setText_fail does.
			Auto = 0;
			Manu = 0;
			AutoFlag = 0;
			ManuFlag = 0;
		}

	}

	// 秒数转为 HH:mm:ss
	private String TimeCon(long Sum_Time) {
		StringBuffer sb = new StringBuffer();
		long nms;

		int hh, mm, ss;
		// Splits seconds into hours, minutes and seconds, each padded to two digits. Example: 3725
		// gives 1 h, 125 s left, so 2 min and 5 s, shown as "01:02:05". Hours above 99 print more
		// digits.
		hh = (int) (Sum_Time / 3600);
		nms = Sum_Time - hh * 3600;
		mm = (int) (nms / 60);
		ss = (int) (nms % 60);

		sb.append(String.format("%02d", hh)).append(":");
		sb.append(String.format("%02d", mm)).append(":");
		sb.append(String.format("%02d", ss));

		return sb.toString();
	}

	/**
	 * Zeroes every figure and clears the sync flags, so a pending Auto or Manu request is dropped
	 * as well.
	 */
	private void setText_fail() {
		// 清除标志位
		AutoFlag = 0;
		ManuFlag = 0;
		Auto = 0;
		Manu = 0;

		// t01
		tv_circle_distance.setText("0.00");
		// t02 平均配速
		tvId_Speed.setText("00");
		tvId_Speed1.setText("00");
		// t03        总运动时间
		tvId_TickCount.setText("00:00:00");
		// The total-time field gets "00" here, not the "00:00:00" used for the tick count.
		tv_all_time.setText("00");

		tvId_energy.setText("00");
		tvId_height.setText("+0");
		tv_aver_speed.setText("00");
		tv_max_speed.setText("00");
		tv_kcal.setText("00");
		tv_aver_altitude.setText("00");
	}

	// 绘制轨迹并标记起点、终点
	public void addPolyline_view_cli() {

		// True once at least one segment has been drawn. When it stays false the no-data text is
		// shown, even though a non-empty list has already cleared the map.
		boolean is_isNotNull = false;
		if (mTrackInfo_cli != null) {

			AE_His_cli = TrackHisDO.getLists(mTrackInfo_cli.mTrackID); // gps

		}

		// A track with a single point passes this check but enters no loop iteration. The map is
		// then cleared, nothing is drawn and no-data appears.
		if (AE_His_cli != null && AE_His_cli.size() > 0) {

			// Old overlays are cleared only when new points exist, so an empty list leaves the
			// previous track on the map.
			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			List<LatLng> mListLatLng = new ArrayList<LatLng>();
			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			// The loop runs over pairs (i, i+1), so n points give n-1 segments. Example: 3 points
			// draw 2 segments.
			for (int i = 0; i < AE_His_cli.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_cli.get(i).mLat);
				lon = Double.parseDouble(AE_His_cli.get(i).mLon);
				// MapFixUtil.transform returns an array read as [0] latitude and [1] longitude,
				// matching LatLng(latitude, longitude) below.
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_cli.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_cli.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				// Every pair is appended to the same PolylineOptions, and a polyline is added from
				// it each time, so each added line carries every pair appended so far. latLng ends
				// as the last point.
				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(0).mLat), Double.parseDouble(AE_His_cli.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				// The start marker uses the first point, transformed again, and the end marker
				// uses the latLng left by the loop. The start coordinates are saved under mLon and
				// mLat for Map_default_location.
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点
				// 保存起点坐标
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				// Zoom 17 matches the first location fix in onLocationChanged.
				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));

				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					// Centres on latLng, the last point of the track, where the end marker sits.
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		// The no-data text is hidden inside the loop and shown here only when no segment was
		// drawn.
		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制轨迹并标记起点、终点
	public void addPolyline_view_run() {


		// Same drawing steps as addPolyline_view_cli, for the running record's points.
		boolean is_isNotNull = false;
		if (mTrackInfo_run != null) {

			AE_His_run = TrackHisDO.getLists(mTrackInfo_run.mTrackID); // gps

		}

		if (AE_His_run != null && AE_His_run.size() > 0) {

			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			List<LatLng> mListLatLng = new ArrayList<LatLng>();
			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			for (int i = 0; i < AE_His_run.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_run.get(i).mLat);
				lon = Double.parseDouble(AE_His_run.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_run.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_run.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(0).mLat), Double.parseDouble(AE_His_run.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制轨迹并标记起点、终点
	public void addPolyline_view_cyc() {


		// Same drawing steps as addPolyline_view_cli, for the cycling record's points.
		boolean is_isNotNull = false;
		if (mTrackInfo_cyc != null) {

			AE_His_cyc = TrackHisDO.getLists(mTrackInfo_cyc.mTrackID); // gps

		}

		if (AE_His_cyc != null && AE_His_cyc.size() > 0) {

			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			List<LatLng> mListLatLng = new ArrayList<LatLng>();
			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			for (int i = 0; i < AE_His_cyc.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_cyc.get(i).mLat);
				lon = Double.parseDouble(AE_His_cyc.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_cyc.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_cyc.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(0).mLat), Double.parseDouble(AE_His_cyc.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制轨迹并标记起点、终点
	public void addPolyline_view_wal() {

		// Same drawing steps as addPolyline_view_cli, for the walking record's points.
		boolean is_isNotNull = false;
		if (mTrackInfo_wal != null) {

			AE_His_wal = TrackHisDO.getLists(mTrackInfo_wal.mTrackID); // gps

		}

		if (AE_His_wal != null && AE_His_wal.size() > 0) {

			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			List<LatLng> mListLatLng = new ArrayList<LatLng>();
			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			// 画线 增加点
			for (int i = 0; i < AE_His_wal.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_wal.get(i).mLat);
				lon = Double.parseDouble(AE_His_wal.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_wal.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_wal.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(0).mLat), Double.parseDouble(AE_His_wal.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制历史轨迹并标记起点、终点
	public void addPolyline_His_cli() {

		boolean is_isNotNull = false;
		// History drawing uses the ID of the *_H record found by AE_cli, while gps2_Data_cli_H
		// loaded its figures by intrackID.
		if (mTrackInfo_cli_H != null) {

			AE_His_cli_H = TrackHisDO.getLists(mTrackInfo_cli_H.mTrackID); // gps

		}

		if (AE_His_cli_H != null && AE_His_cli_H.size() > 0) {

			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			// 画线 增加点
			for (int i = 0; i < AE_His_cli_H.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_cli_H.get(i).mLat);
				lon = Double.parseDouble(AE_His_cli_H.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_cli_H.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_cli_H.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_cli_H.get(0).mLat), Double.parseDouble(AE_His_cli_H.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}

		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制历史轨迹并标记起点、终点
	public void addPolyline_His_run() {


		// History drawing for running, same steps as addPolyline_His_cli.
		boolean is_isNotNull = false;
		if (mTrackInfo_run_H != null) {

			AE_His_run_H = TrackHisDO.getLists(mTrackInfo_run_H.mTrackID); // gps

		}

		if (AE_His_run_H != null && AE_His_run_H.size() > 0) {

			mAmap.clear();
			mAmap.removecache();
			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat, lon;

			// 画线 增加点
			for (int i = 0; i < AE_His_run_H.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_run_H.get(i).mLat);
				lon = Double.parseDouble(AE_His_run_H.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_run_H.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_run_H.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_run_H.get(0).mLat), Double.parseDouble(AE_His_run_H.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制历史轨迹并标记起点、终点
	public void addPolyline_His_cyc() {

		// History drawing for cycling, same steps as addPolyline_His_cli.
		boolean is_isNotNull = false;
		if (mTrackInfo_cyc_H != null) {

			AE_His_cyc_H = TrackHisDO.getLists(mTrackInfo_cyc_H.mTrackID); // gps

		}

		if (AE_His_cyc_H != null && AE_His_cyc_H.size() > 0) {

			mAmap.clear();
			mAmap.removecache();

			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat = 0, lon = 0;

			// 画线 增加点
			for (int i = 0; i < AE_His_cyc_H.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_cyc_H.get(i).mLat);
				lon = Double.parseDouble(AE_His_cyc_H.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_cyc_H.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_cyc_H.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);


				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc_H.get(0).mLat), Double.parseDouble(AE_His_cyc_H.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));

				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	// 绘制历史轨迹并标记起点、终点
	public void addPolyline_His_wal() {

		// History drawing for walking, same steps as addPolyline_His_cli.
		boolean is_isNotNull = false;
		if (mTrackInfo_wal_H != null) {

			AE_His_wal_H = TrackHisDO.getLists(mTrackInfo_wal_H.mTrackID); // gps

		}

		if (AE_His_wal_H != null && AE_His_wal_H.size() > 0) {

			mAmap.clear();
			mAmap.removecache();

			PolylineOptions mPolylineOptions = new PolylineOptions();
			mPolylineOptions.width(10f);
			mPolylineOptions.color(0xffff0000);
			mPolylineOptions.visible(true);

			double point0 = 0, point_1 = 0;
			LatLng latLng = null;
			double lat = 0, lon = 0;

			// 画线 增加点
			for (int i = 0; i < AE_His_wal_H.size() - 1; i++) {

				tt_noData.setVisibility(View.GONE);

				lat = Double.parseDouble(AE_His_wal_H.get(i).mLat);
				lon = Double.parseDouble(AE_His_wal_H.get(i).mLon);
				double[] latLng1 = MapFixUtil.transform(lat, lon);

				lat = Double.parseDouble(AE_His_wal_H.get(i + 1).mLat);
				lon = Double.parseDouble(AE_His_wal_H.get(i + 1).mLon);
				double[] latLng2 = MapFixUtil.transform(lat, lon);

				point0 = latLng1[1];
				point_1 = latLng1[0];

				double p2 = latLng2[1];
				double p21 = latLng2[0];
				LatLng latLang1_ = new LatLng(point_1, point0);
				latLng = new LatLng(p21, p2);

				mAmap.addPolyline(mPolylineOptions.add(latLng,
						latLang1_));
				is_isNotNull = true;

			}
			if (is_isNotNull == true) {
				double[] latLng1 = MapFixUtil.transform(Double.parseDouble(AE_His_wal_H.get(0).mLat), Double.parseDouble(AE_His_wal_H.get(0).mLon));

				double point0_0 = latLng1[1];
				double point1_1 = latLng1[0];
				addMark(new LatLng(point1_1, point0_0), "起点", ""); // 起点
				addMark(latLng, "终点", "");//终点

				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(point0_0));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(point1_1));

				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));

				if (TextUtils.isEmpty(String.valueOf(point_1)) || TextUtils.isEmpty(String.valueOf(point0))) {

				} else {
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}


		if (is_isNotNull == false) {
			tt_noData.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh() {
		// Connect_flag 1 and values other than 2 both end the spinner with a toast. Only 2 sends
		// the command, with Manu set, so the reply takes the confirm-first path.
		if (DevBt_Mgr.BT_STN.Connect_flag == 1) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
			mSwipLayout.setRefreshing(false);
		} else if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
			Manu = 1;
			His_Track();
		} else {
			Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
			mSwipLayout.setRefreshing(false);
		}

	}

	private void Data_syn() {
		int res = 0;
		// The GPS1 command is sent only when GetRemoteType() is 0. Otherwise res stays 0, so no
		// toast appears and the spinner is not stopped here.
		if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
			res = DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1", "", 3000);
		}

		// Negative results end the spinner: -3 and -4 toast one message, -2 another, and -1 ends
		// silently. The listener is set afterwards in every case, so a later reply still arrives.
		if (res == -3 || res == -4) {

			Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
			mSwipLayout.setRefreshing(false);
		}
		if (res == -2) {

			Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
			mSwipLayout.setRefreshing(false);
		}
		if (res == -1) {

			mSwipLayout.setRefreshing(false);
		}
		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
	}

	private void update_ManuFlag() {
		// A positive D_Flag means the confirm dialog is offered. Otherwise Manu and ManuFlag are
		// cleared and nothing more happens. A non-numeric D_Flag throws NumberFormatException.
		int temp = Integer.parseInt(ICC_APPData.GetInstance().getStringData(
				"D_Flag"));
		if (temp > 0) {
			ManuFlag = 1;
		} else {
			Manu = 0;
			ManuFlag = 0;
		}

		// Shows the progress circle and asks for confirmation through His_init, then clears both
		// manual flags. The sync itself runs only after the user confirms.
		if (ManuFlag == 1) {
			percentCircle.setVisibility(View.VISIBLE);
			His_init();

			Manu = 0;
			ManuFlag = 0;
		}

	}

	/**
	 * The automatic twin of update_ManuFlag. A positive D_Flag starts Data_syn at once, without a
	 * dialog.
	 */
	private void update_AutoFlag() {

		int temp = Integer.parseInt(ICC_APPData.GetInstance().getStringData(
				"D_Flag"));
		if (temp > 0) {
			AutoFlag = 1;
		} else {
			Auto = 0;
			AutoFlag = 0;
		}

		if (AutoFlag == 1) {
			percentCircle.setVisibility(View.VISIBLE);
			Data_syn();

			Auto = 0;
			AutoFlag = 0;
		}

	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();

		// "tjdsmart.ToUi" carries sync progress in the ToUi_d1 extra. "UPDATE_view" selects a
		// history track.
		filter.addAction("tjdsmart.ToUi");
		filter.addAction("UPDATE_view");
		// Registered in onActivityCreated, once the view fields exist, because onReceive touches
		// them.
		BroadcastSender.registerInApp(getActivity(), DataReceiver, filter);
	}

	private void unReceiver() {
		// Exceptions from unregistering are swallowed, so onDestroy continues even when the
		// receiver cannot be unregistered.
		try {
			getActivity().unregisterReceiver(DataReceiver);
		} catch (Exception e) {

		}

	}

	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The history branch sits outside the try below. hisStr must be an integer string, and
			// StartTime must be at least ten characters for His_data, or the exception escapes
			// onReceive.
			if (intent.getAction().equalsIgnoreCase("UPDATE_view")) {

				rg_montionType = Integer.parseInt(intent.getStringExtra("hisStr"));
				intrackID = intent.getStringExtra("Intrackid");
				startTime = intent.getStringExtra("StartTime");

				// Storing "type" here makes later Montion_Data runs and map jumps use the history
				// records.
				type_H = intent.getStringExtra("Type");  // 为 "type" 时表示从历史记录进入

				// After His_data, the intent still passes through the ToUi_d1 check below. Without
				// that extra the method returns there.
				His_data();

			}

			try {

				// All the progress markers below are matched by substring, so one message carrying
				// several markers triggers several actions.
				String s = intent.getStringExtra("ToUi_d1");
				if (s == null) {
					return;
				}

				if (s != null) {

					// Reloads the displayed date, for example after new track data has been
					// stored.
					if (s.contains("Update_GPS_His_View")) { // 刷新 fg

						update_View(tv_date.getText().toString(), true);

					}

					// Each of these three markers starts a new progress animation timed from
					// D_Flag and D_Gps. The argument is not read.
					if (s.contains("Gps_Data_Cycile")) { // gps

						simulateProgress(0);

					}

					if (s.contains("GPS1_UPDATE")) { // gps 更新

						simulateProgress(1);

					}

					if (s.contains("Gps_Data_End")) { // gps 结束

						simulateProgress(100);

					}


				}

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	//刷新，同步
	PercentCircle percentCircle;
	/**
	 * Handles Bluetooth replies. The fragment may already be detached when a reply arrives, so a
	 * null activity ends the call.
	 */
	BtPP_CH.BTPP_Listener mBTPP_Listener = new BtPP_CH.BTPP_Listener() {
		@Override
		public void Pro(int cmd, final int sx, final String tStrDat) {

			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// View changes are posted to the UI thread through runOnUiThread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This first check stops the spinner for any reply without "X1,GPS1". A GPS1
					// reply still reaches the else branch below and stops it there.
					if (!tStrDat.contains("X1,GPS1")) {
						mSwipLayout.setRefreshing(false);
					}

					// Only a GPS0 reply can start a sync, through update_AutoFlag when Auto is 1,
					// else through update_ManuFlag when Manu is 1. With neither set, the reply
					// just ends the spinner.
					if (tStrDat.contains("X1,GPS0")) {

						if (Auto == 1) {
							update_AutoFlag();
						} else if (Manu == 1) {
							update_ManuFlag();
						}
					} else {
						mSwipLayout.setRefreshing(false);
					}
				}
			});
		}
	};

	private void His_data() {
		// startTime and intrackID come from the last UPDATE_view broadcast and must be set before
		// this runs.
		tv_date.setText(startTime.substring(0, 10));
		// The records for the history track ID. Each AE_* method below scans them for its own
		// type.
		AE_Info_H = TrackInfoDO.getLists_ex(intrackID);

		// A type outside 0 to 3 selects nothing, and the screen keeps its current content.
		if (rg_montionType == 0) {
			AE_wal();
		} else if (rg_montionType == 1) {
			AE_cyc();
		} else if (rg_montionType == 2) {
			AE_run();
		} else if (rg_montionType == 3) {
			AE_cli();
		}
	}

	private void AE_cli() {
		// t_gps

		if (AE_Info_H != null) { // 不为空的时候
			if (AE_Info_H.size() > 0) {

				// The *_H field is reassigned for every element, so after the loop it refers to
				// the list's last entry, which jumpIntent later reads.
				for (int i = 0; i < AE_Info_H.size(); i++) {

					mTrackInfo_cli_H = AE_Info_H.get(i);

					if (mTrackInfo_cli_H.mTrackName.contains("cli")) {          //      0 漫步 1 骑 2 跑 3 登山

						if (mTrackInfo_cli_H != null) {

							if (!mTrackInfo_cli_H.mTrackName.contains("@NULL")) {
								icons_fail[3] = R.drawable.icon_mountaineering;

								// Drawing happens only for the record whose start time exactly
								// equals the broadcast's StartTime. The figures are filled before
								// the polyline is drawn.
								if (mTrackInfo_cli_H.mTrStartTim.equals(startTime)) {

									gps2_Data_cli_H();
									// 获取起点 终点
									addPolyline_His_cli();

								}

							}
						}
					}

				}

			}
		}

	}

	/**
	 * Running counterpart of AE_cli, matching "run" and the broadcast start time.
	 */
	private void AE_run() {
		// t_gps

		if (AE_Info_H != null) { // 不为空的时候
			if (AE_Info_H.size() > 0) {
				for (int i = 0; i < AE_Info_H.size(); i++) {
					mTrackInfo_run_H = AE_Info_H.get(i);

					if (mTrackInfo_run_H.mTrackName.contains("run")) {          //      0 漫步 1 骑 2 跑 3 登山

						if (mTrackInfo_run_H != null) {

							if (!mTrackInfo_run_H.mTrackName.contains("@NULL")) {
								icons_fail[2] = R.drawable.icon_run_i;

								if (mTrackInfo_run_H.mTrStartTim.equals(startTime)) {

									gps2_Data_run_H();
									// 获取起点 终点
									addPolyline_His_run();

								}
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Cycling counterpart of AE_cli, matching "cyc" and the broadcast start time.
	 */
	private void AE_cyc() {
		// t_gps

		if (AE_Info_H != null) { // 不为空的时候
			if (AE_Info_H.size() > 0) {
				for (int i = 0; i < AE_Info_H.size(); i++) {
					mTrackInfo_cyc_H = AE_Info_H.get(i);

					if (mTrackInfo_cyc_H.mTrackName.contains("cyc")) {          //      0 漫步 1 骑 2 跑 3 登山

						if (mTrackInfo_cyc_H != null) {

							if (!mTrackInfo_cyc_H.mTrackName.contains("@NULL")) {
								icons_fail[1] = R.drawable.icon_riding;

								if (mTrackInfo_cyc_H.mTrStartTim.equals(startTime)) {

									gps2_Data_cyc_H();
									// 获取起点 终点
									addPolyline_His_cyc();

								}
							}
						}
					}

				}

			}
		}
	}

	/**
	 * Walking counterpart of AE_cli, matching "wal" and the broadcast start time.
	 */
	private void AE_wal() {
		// t_gps

		if (AE_Info_H != null) { // 不为空的时候
			if (AE_Info_H.size() > 0) {

				for (int i = 0; i < AE_Info_H.size(); i++) {

					mTrackInfo_wal_H = AE_Info_H.get(i);

					if (mTrackInfo_wal_H.mTrackName.contains("wal")) {          //      0 漫步 1 骑 2 跑 3 登山

						if (mTrackInfo_wal_H != null) {

							if (!mTrackInfo_wal_H.mTrackName.contains("@NULL")) {
								icons_fail[0] = R.drawable.icon_striding;

								if (mTrackInfo_wal_H.mTrStartTim.equals(startTime)) {

									gps2_Data_wal_H();
									// 获取起点 终点
									addPolyline_His_wal();

								}
							}
						}
					}

				}

			}
		}

	}

	/**
	 * Starts as "type_His", so Montion_Data and jumpIntent use the day's records until an
	 * UPDATE_view broadcast stores "type".
	 */
	private String type_H = "type_His"; // 为 "type" 时表示从历史记录进入


	/**
	 * Stops and destroys the location client when one exists. mLocationClient is not nulled, so a
	 * second call repeats both calls on the same object.
	 */
	private void releaseLocationClient() {
		if(null != mLocationClient){
			mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
			mLocationClient.onDestroy();   //销毁定位客户端，同时销毁本地定位服务。
		}
	}

	private void locationClient() {
		// Any earlier client is released first, so only one client keeps delivering fixes to
		// onLocationChanged.
		releaseLocationClient();
		mLocationClient = new AMapLocationClient (mMainActivity);
		mLocationOption = new AMapLocationClientOption();
		mLocationClient.setLocationListener(this); // 设置定位回调监听
		// High accuracy, a 1000 ms interval and no cached fixes, so each callback carries a fresh
		// position.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度
		mLocationOption.setInterval(1000); //连续定位间隔
		mLocationOption.setLocationCacheEnable(false);
		mLocationClient.setLocationOption(mLocationOption); // 给定位客户端对象设置定位参数
		mLocationClient.startLocation(); //启动定位
	}

	/**
	 * One click listener shared by all the controls bound in init_View, dispatched by view ID.
	 */
	private class MyclickOnCl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent toPA = new Intent();
			switch (v.getId()) {
				case R.id.rl_circle_a:

					popMenu.showAsDropDown(v);

					break;
				// Moves the date text one day back or forward in "yyyy-M-d" form, then reloads
				// that day through update_View.
				case R.id.btn_last:
					tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText()
							.toString(), "yyyy-M-d", -1));
					update_View(tv_date.getText().toString(), true);
					break;
				case R.id.btn_next:
					tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText()
							.toString(), "yyyy-M-d", +1));
					update_View(tv_date.getText().toString(), true);
					break;
				// Registers onFmtRslt with the activity before launching the calendar with request
				// code 0, the code onFmtRslt checks. The current date text goes along as the
				// "date" extra.
				case R.id.tv_date: // 1

					mMainActivity.SubfragmentName = "SportMain_HisFragment";
					mMainActivity.subfragmentResult = onFmtRslt;

					Intent intent = new Intent(mMainActivity, CalendarView.class);
					intent.putExtra("date", tv_date.getText().toString());
					mMainActivity.startActivityForResult(intent, 0);
					break;
				case R.id.btn_right1: // 按钮
					MobShare.showShare(getActivity());
					break;
				case R.id.btn_left1: // 历史数据
					toPA.setClass(mMainActivity,
							PA_SportHistory_HActivity.class);
					startActivity(toPA);
					break;
				// Opens the map activity with the current figures copied from the text views.
				case R.id.rl_func_map: // 地图

					toPA.setClass(mMainActivity, PA_HisMapActivity.class);

					// The track extras are added before the summary extras. jumpIntent decides
					// which record the map activity receives.
					jumpIntent(toPA);
					toPA.putExtra("inMontion", "M"); // M
					toPA.putExtra("Distance", tv_circle_distance.getText()
							.toString());
					toPA.putExtra("Speed", tvId_Speed.getText().toString());
					toPA.putExtra("Speed1", tvId_Speed1.getText().toString());
					toPA.putExtra("TickCount", tvId_TickCount.getText().toString());
					toPA.putExtra("Energy", tvId_energy.getText().toString());
					// 跳转界面为PA_HisMapActivity
					startActivity(toPA);
					break;
				default:
					break;
			}
		}

		/**
		 * Puts the selected type's start time and track ID in type-prefixed extras. History
		 * records are used when type_H is "type", and the day's records otherwise. A null record
		 * adds nothing for that type.
		 */
		private void jumpIntent(Intent toPA) {
			if (type_H.equals("type")) {
				if (rg_montionType == 0) {

					if (mTrackInfo_wal_H != null) {
						toPA.putExtra("wal_montionType", "0");
						toPA.putExtra("tv_date", mTrackInfo_wal_H.mTrStartTim);
						toPA.putExtra("wal_inTrackID", mTrackInfo_wal_H.mTrackID);
					}
				} else if (rg_montionType == 1) {
					if (mTrackInfo_cyc_H != null) {
						toPA.putExtra("cyc_montionType", "1");
						toPA.putExtra("tv_date", mTrackInfo_cyc_H.mTrStartTim);
						toPA.putExtra("cyc_inTrackID", mTrackInfo_cyc_H.mTrackID);
					}
				} else if (rg_montionType == 2) {
					if (mTrackInfo_run_H != null) {
						toPA.putExtra("run_montionType", "2");
						toPA.putExtra("tv_date", mTrackInfo_run_H.mTrStartTim);
						toPA.putExtra("run_inTrackID", mTrackInfo_run_H.mTrackID);
					}
				} else if (rg_montionType == 3) {
					if (mTrackInfo_cli_H != null) {
						toPA.putExtra("cli_montionType", "3");
						toPA.putExtra("tv_date", mTrackInfo_cli_H.mTrStartTim);
						toPA.putExtra("cli_inTrackID", mTrackInfo_cli_H.mTrackID);
					}
				}
			} else {

				if (rg_montionType == 0) {

					if (mTrackInfo_wal != null) {
						toPA.putExtra("wal_montionType", "0");
						toPA.putExtra("tv_date", mTrackInfo_wal.mTrStartTim);
						toPA.putExtra("wal_inTrackID", mTrackInfo_wal.mTrackID);
					}
				} else if (rg_montionType == 1) {
					if (mTrackInfo_cyc != null) {
						toPA.putExtra("cyc_montionType", "1");
						toPA.putExtra("tv_date", mTrackInfo_cyc.mTrStartTim);
						toPA.putExtra("cyc_inTrackID", mTrackInfo_cyc.mTrackID);
					}
				} else if (rg_montionType == 2) {
					if (mTrackInfo_run != null) {
						toPA.putExtra("run_montionType", "2");
						toPA.putExtra("tv_date", mTrackInfo_run.mTrStartTim);
						toPA.putExtra("run_inTrackID", mTrackInfo_run.mTrackID);
					}
				} else if (rg_montionType == 3) {
					if (mTrackInfo_cli != null) {
						toPA.putExtra("cli_montionType", "3");
						toPA.putExtra("tv_date", mTrackInfo_cli.mTrStartTim);
						toPA.putExtra("cli_inTrackID", mTrackInfo_cli.mTrackID);
					}
				}

			}
		}
	}
}
