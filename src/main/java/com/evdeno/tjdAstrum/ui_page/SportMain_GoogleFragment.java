/*
 * Shows recorded exercise tracks on a Google map along with their totals, and runs data syncing
 * with a connected band over Bluetooth. For the date shown, track summaries come from
 * UsrTrackInfoDO and are sorted into one slot per exercise type by substrings of their names. The
 * selected type's point list from UsrTrackHisDO is then drawn as red segments, and sport_data_view
 * fills in the figures. An UPDATE_view broadcast switches to a history mode that loads one chosen
 * track by ID and start time instead of the date's tracks. Syncing has two steps: His_Track sends
 * a query, the Bluetooth listener reacts to the reply, and Data_syn sends the sync command when
 * the stored packet count is positive; ToUi broadcasts drive the progress display. onMapReady
 * starts the first load, because the drawing code writes to mMap.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.evdeno.comm.utils.CDownTimer.OnFinishListener;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.PercentCircle;
import com.evdeno.comm.views.PopMenu;
import com.evdeno.comm.views.Vw_Dialog_MakeSure;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.MainActivity.OnFragmentResultListener;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.MapFixUtil;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackHis;
import com.evdeno.tjdmain.icentre.BaseDataList.UsrTrackInfo;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/** 运动页面（Google 地图） */
@SuppressWarnings("deprecation")
public class SportMain_GoogleFragment extends BaseFragment implements OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks, LocationListener, SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = "SportMain_HisFragment";
	// 根布局静态保存，重复创建时复用
	private static View view = null;
	/**
	 * Fused-provider request with a 5000 ms interval, a 16 ms fastest interval and high accuracy.
	 * It is static and final, so every instance and every start of updates share the same request.
	 */
	private final static LocationRequest REQUEST = LocationRequest.create().setInterval(5000)
			.setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private ImageButton btn_left1, btn_right;

	private TextView tvId_TickCount, tvId_Speed, tvId_Speed1, tvId_energy, tvId_height, tvId_unit,
			tvId_steps, tvId_kil, tvId_step_d;
	private TextView tv_circle_distance, tv_circle_distanceName, tv_all_time, tv_kcal, tv_max_speed,
			tv_aver_speed, tv_aver_altitude, tv_max_altitude;
	private TextView tv_date, tv_sport_set;
	private TextView tt_noData;
	private ImageView syn_img, iv_block_step, iv_circle_a;
	private SwipeRefreshLayout mSwipLayout;
	private Animation animation;
	// 绑定百分比的控件
	private PercentCircle percentCircle;
	// 菜单栏
	private PopMenu popMenu;

	private RelativeLayout rl_circle_a, mRl_title_a1, rl_func_map;

	private MainActivity mMainActivity;

	private GoogleApiClient mGoogleApiClient;
	private LocationManager locationManager;
	private Location location = null;

	// 获取地图UI model
	private GoogleMap mMap = null;
	private UiSettings mUiSettings;
	/**
	 * Set to true after each successful inflation. onMapReady positions the camera and applies map
	 * UI settings only while it is true.
	 */
	private boolean Viewflag = true;
	/**
	 * Set to true by startLocationUpdates. It is cleared by stopLocationUpdates only when the
	 * client is connected. onResume reads it to avoid asking for updates a second time.
	 */
	private boolean mRequestingLocationUpdates = false;
	/**
	 * Lets onLocationChanged move the camera on the first fix only. It is never set back to true.
	 */
	private boolean isTheFirstTime = true;

	private MapView mMapView = null;

	/**
	 * The four exercise-type labels, filled in init_View. Their index is the type number shared by
	 * rg_montionType, icons_fail and the pop menu positions.
	 */
	private String[] items = new String[4];
	/**
	 * One icon per type, indexed like items. It starts with the inactive drawables. Montion_Data,
	 * the gps2_Data_* methods and the AE_* methods switch single entries between active and
	 * inactive as data is found or not. update_View hands this same array to the pop menu.
	 */
	Integer[] icons_fail = { R.drawable.icon_striding_fail, R.drawable.icon_riding_fail,
			R.drawable.icon_run_i_fail, R.drawable.icon_mountaineering_fail };

	/**
	 * intrackID, startTime and type_H are set only by the UPDATE_view broadcast. A type_H of
	 * "type" selects history mode in Montion_Data and jumpIntent. startTime needs at least ten
	 * characters because His_data takes its first ten.
	 */
	private String intrackID = null;
	private String startTime = null;
	private String type_H = "type_His";

	/**
	 * Auto is set to 1 by the onResume query and Manu by pull-to-refresh. The Bluetooth listener
	 * tests Auto before Manu to choose update_AutoFlag or update_ManuFlag. sport_data_view and
	 * setText_fail reset all four to 0.
	 */
	private int AutoFlag = 0;
	private int ManuFlag = 0;
	private int Auto = 0;
	private int Manu = 0;

	/**
	 * Built with US symbols so the output always uses '.' as the decimal separator.
	 * sport_data_view parses its own formatted text back with Double.parseDouble, which accepts
	 * only that form.
	 */
	DecimalFormat decimalFormat_d01 = null;

	/**
	 * Summaries for the shown date from getLists. AE_Info_H holds the summaries for a history
	 * track ID from getLists_ex.
	 */
	List<UsrTrackInfo> AE_Info = null;
	List<UsrTrackInfo> AE_Info_H = null;
	private UsrTrackInfo mTrackInfo = null;
	private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
	private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();

	// 当天历史 运动
	private UsrTrackInfo mTrackInfo_wal = null;
	private UsrTrackInfo mTrackInfo_cyc = null;
	private UsrTrackInfo mTrackInfo_run = null;
	private UsrTrackInfo mTrackInfo_cli = null;

	// 锻炼ID(TrackID)及属性
	private UsrTrackHis mUsrTrackHis_wal = null;
	private UsrTrackHis mUsrTrackHis_cyc = null;
	private UsrTrackHis mUsrTrackHis_run = null;
	private UsrTrackHis mUsrTrackHis_cli = null;
	List<UsrTrackHis> AE_His_wal = null;
	List<UsrTrackHis> AE_His_cyc = null;
	List<UsrTrackHis> AE_His_run = null;
	List<UsrTrackHis> AE_His_cli = null;

	// 历史 运动
	private UsrTrackHis mUsrTrackHis_wal_H = null;
	private UsrTrackHis mUsrTrackHis_cyc_H = null;
	private UsrTrackHis mUsrTrackHis_run_H = null;
	private UsrTrackHis mUsrTrackHis_cli_H = null;
	// 历史 运动 ，上面一行代表 锻炼ID(TrackID)及属性
	private UsrTrackInfo mTrackInfo_wal_H = null;
	private UsrTrackInfo mTrackInfo_cyc_H = null;
	private UsrTrackInfo mTrackInfo_run_H = null;
	private UsrTrackInfo mTrackInfo_cli_H = null;
	List<UsrTrackHis> AE_His_wal_H = null;
	List<UsrTrackHis> AE_His_cyc_H = null;
	List<UsrTrackHis> AE_His_run_H = null;
	List<UsrTrackHis> AE_His_cli_H = null;

	/**
	 * Selected exercise type from 0 to 3. Type 0 pairs with names containing "wal", 1 with "cyc",
	 * 2 with "run" and 3 with "cli". sport_view and sport_data_view treat 0 and 2 alike, and 1 and
	 * 3 alike.
	 */
	private int rg_montionType = 0;

	String[] PushMsgs = null;

	private int wal_i = -1;
	private int cyc_i = -1;
	private int run_i = -1;
	private int cli_i = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The client carries only the location API and registers this fragment for connection
		// callbacks. onResume connects it, onConnected starts updates, and onDestroy disconnects
		// it.
		super.onCreate(savedInstanceState);
		// 创建google api client
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API)
				.addConnectionCallbacks(this).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root from an earlier creation is kept in a static field and may still be attached to
		// its old container, so it is detached here. A fresh root is still inflated below and
		// replaces it.
		if (view != null) {
			Viewflag = false;// 防止重复创建
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.sports_main_google, container, false);
			Viewflag = true;
			mMapView = (MapView) view.findViewById(R.id.mapview);
			// onMapReady is delivered later on the main thread. MapView needs its host's lifecycle
			// calls forwarded: onCreate here, then onResume, onPause and onDestroy in the matching
			// fragment callbacks.
			mMapView.getMapAsync(this);
			mMapView.onCreate(savedInstanceState);
			// ******************必须要写**************************/
			mMapView.onResume();

		} catch (InflateException e) {
			// If inflation fails, view keeps the earlier root, or null, and init_View below runs
			// on that.
			e.printStackTrace();
		}

		locationManager = (LocationManager) this.getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		init_View(savedInstanceState, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver registered here stays active until onDestroy unregisters it, so broadcasts
		// are handled even while the fragment is paused.
		initReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// connect() is asynchronous, so right after it isConnected is usually false and location
		// updates begin in onConnected. The check below covers a resume where the client is still
		// connected from before.
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}

		if (mGoogleApiClient.isConnected() && !mRequestingLocationUpdates) {
			startLocationUpdates();
		}
		// When DevBt_Mgr reports the first-connect state, this marks the automatic path and
		// queries the band. The reply is handled by mBTPP_Listener.
		if (DevBt_Mgr.getMe().GetFirstConnectSt()) {
			Auto = 1;
			His_Track();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// Updates are stopped while paused. They restart in onResume when the client is still
		// connected, otherwise in onConnected.
		stopLocationUpdates();
		Log.e(TAG, "onPause()----->:position=:" + rg_montionType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()----->");
		// Releases the map view, the API client and the receiver. The static root is cleared so
		// the next onCreateView has no old root to detach.
		mMapView.onDestroy();
		mGoogleApiClient.disconnect();
		unReceiver();
		view = null;
	}

	// 向设备请求轨迹数据
	private void His_Track() {
		// Sends the query command with a 3000 argument and registers mBTPP_Listener. The
		// listener's handling of a reply containing the same command text is what continues the
		// sync flow.
		DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS0", "", 3000);
		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
	}

	// 已连接时弹出同步确认框
	private void His_init() {
		// The confirmation appears only in the connection state onRefresh also requires (2).
		// Pressing OK starts Data_syn.
		if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
			Vw_Dialog_MakeSure his_remind = new Vw_Dialog_MakeSure(mMainActivity, R.string.Str_NUll,
					mMainActivity.getResources().getString(R.string.strId_systhronized));
			his_remind.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
				@Override
				public void click() {
					Data_syn();
				}
			});
			his_remind.show();
		}
	}

	/** percentCircle 百分比 */
	private void simulateProgress(int progress_m) {
		// Animates percentCircle from 0 to 100 over D_Flag × D_Gps × 1000 ms; for example D_Flag
		// "3" and D_Gps 2 give 6000 ms. D_Flag must parse as an int, otherwise a
		// NumberFormatException reaches the calling receiver, which catches it.
		int progress = 0;
		String onedayStr = ICC_APPData.GetInstance().getStringData("D_Flag");// 取得当天包数标识
		int onedayInt = Integer.parseInt(onedayStr);
		int gpsInt = ICC_APPData.GetInstance().getIntData("D_Gps");
		ValueAnimator animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (int) animation.getAnimatedValue();
				percentCircle.setProgress(progress);
				// The circle is hidden when the animation finishes. update_ManuFlag and
				// update_AutoFlag make it visible again for the next sync.
				if (progress == 100) {
					percentCircle.setVisibility(View.GONE);
				}
			}
		});
		progress = onedayInt * gpsInt * 1000;
		animator.setDuration(progress);
		animator.start();
	}

	/** 初始化页面 */
	public void init_View(Bundle savedInstanceState, View v) {
		// Caches the activity and the views and attaches one shared MyclickOnCl to every clickable
		// view. It must run before any data method, because all of them write to these fields.
		mMainActivity = (MainActivity) getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();

		decimalFormat_d01 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

		rl_circle_a = (RelativeLayout) v.findViewById(R.id.rl_circle_a);
		// 初始化对布局
		mRl_title_a1 = (RelativeLayout) v.findViewById(R.id.rl_title_a1);// 标题栏
		rl_func_map = (RelativeLayout) v.findViewById(R.id.rl_func_map);

		// The order here fixes the type numbering used throughout: index 0 to 3 in items,
		// icons_fail and the pop menu positions.
		items[0] = getResources().getString(R.string.strId_marathon);
		items[1] = getResources().getString(R.string.strId_riding);
		items[2] = getResources().getString(R.string.strId_run_);
		items[3] = getResources().getString(R.string.strId_mountaineering);

		MyclickOnCl myOnclick = new MyclickOnCl();
		btn_right = (ImageButton) v.findViewById(R.id.btn_right1);
		btn_left1 = (ImageButton) v.findViewById(R.id.btn_left1);

		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		tv_date = (TextView) v.findViewById(R.id.tv_date);
		// Starts on today's date. update_View normalizes the text before querying, and the
		// previous/next buttons parse it with the "yyyy-M-d" pattern.
		tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-MM-dd"));
		tv_circle_distanceName = (TextView) v.findViewById(R.id.tv_circle_distanceName);// 名字

		tv_circle_distance = (TextView) v.findViewById(R.id.tv_circle_distance);

		tvId_TickCount = (TextView) v.findViewById(R.id.tvId_TickCount);
		tvId_Speed = (TextView) v.findViewById(R.id.tvId_Speed);
		tvId_Speed1 = (TextView) v.findViewById(R.id.tvId_Speed1);
		tv_aver_speed = (TextView) v.findViewById(R.id.tv_aver_speed); // 均速
		tvId_energy = (TextView) v.findViewById(R.id.tvId_energy);
		tvId_height = (TextView) v.findViewById(R.id.tvId_height);
		tvId_unit = (TextView) v.findViewById(R.id.tvId_unit);
		tvId_steps = (TextView) v.findViewById(R.id.tvId_steps);
		tvId_step_d = (TextView) v.findViewById(R.id.tvId_step_d);
		tvId_kil = (TextView) v.findViewById(R.id.tvId_kil);
		iv_block_step = (ImageView) v.findViewById(R.id.iv_block_step4);

		tv_circle_distance = (TextView) v.findViewById(R.id.tv_circle_distance);
		tv_all_time = (TextView) v.findViewById(R.id.tv_all_time);
		tv_kcal = (TextView) v.findViewById(R.id.tv_kcal);
		tv_max_speed = (TextView) v.findViewById(R.id.tv_max_speed);
		tv_aver_altitude = (TextView) v.findViewById(R.id.tv_aver_altitude);
		tv_max_altitude = (TextView) v.findViewById(R.id.tv_max_altitude);
		tt_noData = (TextView) v.findViewById(R.id.tt_noData);
		syn_img = (ImageView) v.findViewById(R.id.syn_img);

		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rorate);
		percentCircle = (PercentCircle) v.findViewById(R.id.syn_percentCircle);

		mSwipLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout_sport);
		mSwipLayout.setOnRefreshListener(this);

		rl_func_map.setOnClickListener(myOnclick);

		tv_date.setOnClickListener(myOnclick);
		rl_circle_a.setOnClickListener(myOnclick);

		v.findViewById(R.id.btn_last).setOnClickListener(myOnclick);
		v.findViewById(R.id.btn_next).setOnClickListener(myOnclick);

		btn_right.setOnClickListener(myOnclick);
		btn_left1.setOnClickListener(myOnclick);
		syn_img.setOnClickListener(myOnclick);
		percentCircle.setOnClickListener(myOnclick);

		// This menu has no items yet. update_View replaces it with one that has labels, icons and
		// a listener once data for a date is loaded.
		popMenu = new PopMenu(getActivity());
	}

	private void Map_default_location() {
		// Recenters at zoom 15 on the start coordinates the addPolyline_* methods store under
		// "mLon" and "mLat". It does nothing while either value is empty.
		String lon = ICC_APPData.GetInstance().getStringData("mLon");
		String lat = ICC_APPData.GetInstance().getStringData("mLat");
		if (TextUtils.isEmpty(lon) == false && TextUtils.isEmpty(lat) == false) {
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(Float.parseFloat(lat), Float.parseFloat(lon)), 15));
		}
	}

	/**
	 * 地图上标记
	 * 
	 * @param latLng
	 * @param text
	 * @param snippet
	 */
	public void addMark(LatLng latLng, String text, String snippet) {
		// Adds a visible marker with a title and snippet. mMap must already be set by onMapReady.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(text).snippet(snippet);
		markerOptions.visible(true);
		mMap.addMarker(markerOptions);
	}

	/** 刷新 */
	public void update_View(String date_str, boolean ifUpdata) {
		// The date is normalized by TimeUtils.DateFmt_1to01 before it is used as the query key.
		// With ifUpdata false nothing else happens.
		date_str = TimeUtils.DateFmt_1to01(date_str);
		if (ifUpdata) {
			// 取得连接地址
			String tempAddr = DevBt_Mgr.GetConnectedAddr();
			Log.i(TAG, "tempAddr=====>:" + tempAddr);
			// Without a connected device address nothing is queried, and the map and figures keep
			// their previous state.
			if (tempAddr != null) {
				// 只取所选日期的运动, 上一日期的各类运动不留
				AE_Info = TrackInfoDO.getLists(tempAddr, date_str);
				// All four slots are cleared before regrouping, so a type missing on the new date
				// is not shown from the previous date.
				mTrackInfo_wal = mTrackInfo_cyc = mTrackInfo_run = mTrackInfo_cli = null;

				Montion_Data();

				// 1.初始化popMenu
				popMenu = new PopMenu(getActivity());
				popMenu.addItems(items);
				popMenu.addIcons(icons_fail);
				popMenu.setOnItemClickListener(popmenuItemClickListener); // 添加点击事件
			}
		}
	}

	private void Montion_Data() {
		// Groups the date's summaries by type, updates the icons, then draws either the history
		// track or one of today's types. With no summaries it resets the page to the inactive
		// type-0 state.
		if (AE_Info != null && AE_Info.size() > 0) {
			// 按运动类型归类运动信息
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

			// 检测表中数据 改变图标显示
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

			// 历史运动
			if (type_H.equals("type")) {

				His_data();// 显示所在运动
				return;
			} else {
				// A selection of 1 to 3 is kept. Type 0 goes through wcrc_view0, which moves to
				// the first type with data in the order wal, cyc, run, cli, so walking with no
				// walking data switches to another type.
				if (rg_montionType == 1 || rg_montionType == 2 || rg_montionType == 3) {
					wcrc_view1();
				} else {
					// 默认打开 有运动 第一个位置
					wcrc_view0();
				}
			}
		} else {
			// Nothing for this date: every icon goes inactive, the type-0 label is shown and the
			// figures drop to placeholders.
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

	/**
	 * 显示当前选中的运动种类（有数据时）
	 */
	private void wcrc_view1() {
		// Redraws only the selected type, and only when its slot is filled. Otherwise the map and
		// figures stay as they were.
		if (rg_montionType == 0) {
			if (mTrackInfo_wal != null) {
				rg_montionType = 0;
				addPolyline_view_wal();
				gps2_Data_wal();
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
	 * 默认顺序：wcrc，将运动种类默认到第一个有数据的种类上 rg_montionType =i,图标在第i个位置
	 */
	private void wcrc_view0() {
		// Picks the first filled slot in wal, cyc, run, cli order and stores its number in
		// rg_montionType before drawing, so sport_view chooses the matching labels.
		if (mTrackInfo_wal != null) {
			rg_montionType = 0;
			addPolyline_view_wal();
			gps2_Data_wal();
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

	/**
	 * @note mGoogleApiClient连接成功
	 */
	@Override
	public void onConnected(@Nullable Bundle arg0) {
		// Starts updates now that the client is connected, and reads the last known location. That
		// location can be null; onMapReady uses it if the map becomes ready afterwards.
		startLocationUpdates();
		location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the first fix recenters the camera, at zoom 12; later fixes are ignored. If the map
		// is not ready at that first fix, the flag is still cleared and no recentering follows.
		if (isTheFirstTime) {
			this.location = location;
			if (mMap != null) {
				LatLng latLng = new LatLng(this.location.getLatitude(),
						this.location.getLongitude());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
				mMap.setMyLocationEnabled(true);
			}
			isTheFirstTime = false;
		}
	}

	/**
	 * map地图准备就绪
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map reference used by every drawing method is set here, before update_View loads the
		// data.
		mMap = googleMap;
		if (Viewflag) {
			// With no known location the camera goes to a fixed fallback coordinate at zoom 12.
			if (this.location == null) {
				// 无定位时的默认位置
				String fake_lati = "22.63973";
				String fake_long = "113.825706";
				LatLng latLng = new LatLng(Double.parseDouble(fake_lati), Double.parseDouble(fake_long));
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
			} else {
				LatLng latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
			}
			mMap.setMyLocationEnabled(true);
			// 设置地图默认属性
			mUiSettings = mMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(true);// 是否允许缩放按钮
			mUiSettings.setCompassEnabled(true);// 是否允许指南针图标
			mUiSettings.setMapToolbarEnabled(false);
		}
		// Loads the data for the date in tv_date now that mMap exists for the polyline and marker
		// calls.
		update_View(tv_date.getText().toString(), true);
	}

	protected void startLocationUpdates() {
		// requestLocationUpdates needs a connected client. It is reached from onConnected, or from
		// onResume after an isConnected check.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
		mRequestingLocationUpdates = true;
	}

	protected void stopLocationUpdates() {
		// While disconnected nothing is removed and mRequestingLocationUpdates stays as it was.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mRequestingLocationUpdates = false;
		}
	}

	/**
	 * 运动详细
	 * 
	 */
	private void gps2_Data_wal() {
		// Reloads the walking points by the slot's track ID. When the slot is empty, the list left
		// in AE_His_wal by an earlier call is used instead.
		if (mTrackInfo_wal != null) {
			// 获取运动表 内数据
			AE_His_wal = TrackHisDO.getLists(mTrackInfo_wal.mTrackID);
		}

		// Labels are switched before values so they match the type set in rg_montionType.
		sport_view();

		if (AE_His_wal != null && AE_His_wal.size() > 0) {
			icons_fail[0] = R.drawable.icon_striding;
			iv_circle_a.setImageResource(icons_fail[0]);
			tv_circle_distanceName.setText(items[0]);

			// Keeps the original text of the largest speed by parseSpeed; for example "3.2", "5.1"
			// and "4.0" leave "5.1". After the loop mUsrTrackHis_wal holds the last point, which
			// sport_data_view uses as a height fallback.
			speed_wal = "0";
			for (int i = 0; i < AE_His_wal.size(); i++) {
				mUsrTrackHis_wal = AE_His_wal.get(i);

				if (parseSpeed(speed_wal) < parseSpeed(mUsrTrackHis_wal.mSpeed)) {
					speed_wal = mUsrTrackHis_wal.mSpeed;
				}
			}

			// 显示当前运动信息
			sport_data_view(mTrackInfo_wal, mUsrTrackHis_wal, speed_wal);
		} else {
			icons_fail[0] = R.drawable.icon_striding_fail;
			setText_fail();
		}
	}

	/**
	 * Same steps as gps2_Data_wal for the cycling slot, icon index 1 and speed_cyc.
	 */
	private void gps2_Data_cyc() {
		if (mTrackInfo_cyc != null) {
			// 获取运动表 内数据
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

			// 显示当前运动信息
			sport_data_view(mTrackInfo_cyc, mUsrTrackHis_cyc, speed_cyc);
		} else {
			icons_fail[1] = R.drawable.icon_riding_fail;
			setText_fail();
		}
	}

	/**
	 * Same steps as gps2_Data_wal for the running slot, icon index 2 and speed_run.
	 */
	private void gps2_Data_run() {
		if (mTrackInfo_run != null) {
			// 获取运动表 内数据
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

			// 显示当前运动信息
			sport_data_view(mTrackInfo_run, mUsrTrackHis_run, speed_run);
		} else {
			icons_fail[2] = R.drawable.icon_run_i_fail;
			setText_fail();
		}
	}

	/**
	 * Same steps as gps2_Data_wal for the climbing slot, icon index 3 and speed_cli.
	 */
	private void gps2_Data_cli() {
		if (mTrackInfo_cli != null) {
			// 获取运动表 内数据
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

			// 显示当前运动信息
			sport_data_view(mTrackInfo_cli, mUsrTrackHis_cli, speed_cli);
		} else {
			icons_fail[3] = R.drawable.icon_mountaineering_fail;
			setText_fail();
		}
	}

	/**
	 * 运动详细-------历史运动
	 */
	private void gps2_Data_wal_H() {
		// The history variant loads points by intrackID from the broadcast rather than by the
		// summary's ID. With an empty ID the previous AE_His_wal_H list is reused.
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

			// mTrackInfo_wal_H is the summary AE_wal matched on start time, since AE_wal calls
			// this inside its loop at the match.
			sport_data_view(mTrackInfo_wal_H, mUsrTrackHis_wal_H, speed_wal);
		} else {
			icons_fail[0] = R.drawable.icon_striding_fail;
			setText_fail();
		}
	}

	/**
	 * History counterpart for cycling, filling icon index 1 and speed_cyc.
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
	 * History counterpart for running, filling icon index 2 and speed_run.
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
	 * History counterpart for climbing, filling icon index 3 and speed_cli.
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

	// 按运动种类切换数据项标题
	private void sport_view() {
		// Types 0 and 2 get the step-related labels and types 1 and 3 the altitude-related ones.
		// Any other value leaves the labels unchanged.
		if (rg_montionType == 0 || rg_montionType == 2) {
			tvId_unit.setText(getResources().getString(R.string.strId_step_kil));
			tvId_steps.setText(getResources().getString(R.string.strId_step_data));
			tvId_step_d.setText(getResources().getString(R.string.strId_step_data));
			tvId_kil.setText(getResources().getString(R.string.strId_step));
		} else if (rg_montionType == 1 || rg_montionType == 3) {
			tvId_unit.setText(getResources().getString(R.string.strId_elevation_changes));
			tvId_steps.setText(getResources().getString(R.string.strId_altitude_change));
			tvId_step_d.setText(getResources().getString(R.string.strId_aver_altitude));
			tvId_kil.setText(getResources().getString(R.string.strId_mi));
		}
	}

	/**
	 * Fills the figures from a summary plus the last point. A null summary changes nothing,
	 * including the flags. mSumTime and mSumDist must be numeric strings, because parse failures
	 * are not caught here.
	 */
	private void sport_data_view(UsrTrackInfo mTrackInfo_NOW, UsrTrackHis mUsrTrackHis_NOW,
			String speed_str) {
		if (mTrackInfo_NOW != null) {
			// TimeCon treats mSumTime as seconds. mSumDist is divided by 10 for display, so "123"
			// shows as "12.30".
			Long time_value = Long.parseLong(mTrackInfo_NOW.mSumTime);
			double calorie = Double.parseDouble(mTrackInfo_NOW.mSumDist);

			tv_circle_distance.setText(decimalFormat_d01.format(calorie / 10));
			tvId_TickCount.setText(TimeCon(time_value));
			tvId_energy.setText(mTrackInfo_NOW.mSumEnergy);

			tv_all_time.setText(TimeCon(time_value));
			tv_kcal.setText(mTrackInfo_NOW.mSumEnergy);
			tv_max_speed.setText(speed_str);
			// Shows the track's own date from the first ten characters of mTrStartTim, so the
			// start time must be at least that long.
			tv_date.setText(mTrackInfo_NOW.mTrStartTim.substring(0, 10));

			// The two-decimal display value is reused, so a sum below 0.05 (shown as 0.00) takes
			// the "00" pace branch.
			String time_speed = decimalFormat_d01.format(calorie / 10);
			double time_speeda = Double.parseDouble(time_speed);
			if (time_speeda == 0) {
				tvId_Speed.setText("00");
				tvId_Speed1.setText("00");
			} else {
				double calorie_min = Double.parseDouble(mTrackInfo_NOW.mSumTime);
				// Pace in seconds is effectively round(time / distance). For example time 1500 and
				// distance 5.00 give 1500 / 5000 = 0.3, then 300 seconds, shown as "5" and "00".
				double time_speedb = calorie_min / (time_speeda * 1000);

				// 配速：分.秒
				long pace_second = Math.round(time_speedb * 1000);

				String playtime_min = String.valueOf(pace_second / 60);
				String playtime_second = String.format("%02d", pace_second % 60);

				tvId_Speed.setText(playtime_min);
				tvId_Speed1.setText(playtime_second);
			}

			// Average speed is displayed distance per hour. For example 5.00 over 1500 seconds is
			// 5 / 0.41667 = 12.00.
			double aver_speed = (calorie / 10) / (Double.parseDouble(mTrackInfo_NOW.mSumTime) / 3600);
			tv_aver_speed.setText(decimalFormat_d01.format(aver_speed));// 均速

			// Types 0 and 2 show the step total. An empty value leaves the earlier text in place.
			if (rg_montionType == 0 || rg_montionType == 2) {
				if (!TextUtils.isEmpty(mTrackInfo_NOW.mSumStep)) {
					tvId_height.setText(mTrackInfo_NOW.mSumStep);
					tv_aver_altitude.setText(mTrackInfo_NOW.mSumStep);
				}
			} else if (rg_montionType == 1 || rg_montionType == 3) { // 平均海拔
				// Types 1 and 3 prefer the summary's average height. When that is empty or "0.0"
				// they use the last point's height, and otherwise the earlier text stays.
				if (!TextUtils.isEmpty(mTrackInfo_NOW.mAvrgHeight)
						&& (!mTrackInfo_NOW.mAvrgHeight.equals("0.0"))) {
					tvId_height.setText(mTrackInfo_NOW.mAvrgHeight);
					tv_aver_altitude.setText(mTrackInfo_NOW.mAvrgHeight);
				} else if (!TextUtils.isEmpty(mUsrTrackHis_NOW.mHeight)
						&& (!mUsrTrackHis_NOW.mHeight.equals("0.0"))) {
					tvId_height.setText(mUsrTrackHis_NOW.mHeight);
					tv_aver_altitude.setText(mUsrTrackHis_NOW.mHeight);
				}
			}

			// Clears the sync trigger flags once real figures are on screen.
			Auto = 0;
			Manu = 0;
			AutoFlag = 0;
			ManuFlag = 0;
		}
	}

	/**
	 * Splits seconds into hh:mm:ss; for example 3725 gives 1 h, (3725 − 3600) / 60 = 2 min and 5
	 * s, so "01:02:05". Hours of 100 or more print with three digits.
	 */
	private String TimeCon(long duration) {
		int hh = (int) (duration / 3600);
		int mm = (int) ((duration - hh * 3600) / 60);
		int ss = (int) (duration % 60);
		return String.format("%02d", hh) + ":" + String.format("%02d", mm) + ":"
				+ String.format("%02d", ss);
	}

	/**
	 * Resets the sync flags and puts placeholders in every figure. Icons and type labels are left
	 * for the caller.
	 */
	private void setText_fail() { // 复位
		AutoFlag = 0;
		ManuFlag = 0;
		Auto = 0;
		Manu = 0;
		tv_circle_distance.setText("0.00");
		tvId_Speed.setText("00");
		tvId_Speed1.setText("00");

		tvId_TickCount.setText("00:00:00");

		tv_all_time.setText("00");
		tvId_energy.setText("00");
		tvId_height.setText("+0");

		tv_aver_speed.setText("00");
		tv_max_speed.setText("00");
		tv_kcal.setText("00");
		tv_aver_altitude.setText("00");
	}

	/**
	 * 当天运动路线
	 */
	@SuppressWarnings("static-access")
	public void addPolyline_view_cli() {
		// Draws the climbing track: it refreshes the point list, clears the map, draws one segment
		// per consecutive pair of points and marks the start and end. With fewer than two points
		// it shows the no-data label instead.
		String lat = "";
		String lon = "";
		LatLng point2 = null;
		LatLng point1 = null;
		// An empty slot keeps the list left from an earlier call.
		if (mTrackInfo_cli != null) {
			// 获取运动表 内数据
			AE_His_cli = TrackHisDO.getLists(mTrackInfo_cli.mTrackID);
		}

		// The map is cleared even when no track follows, so the previous type's lines and markers
		// never remain.
		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_cli != null && AE_His_cli.size() > 0) {
			// n points give n − 1 segments. A single point draws nothing, so ifget stays false and
			// the no-data path runs.
			for (int i = 0; i < AE_His_cli.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				// Each stored point passes through MapFixUtil.transform, whose result is read as
				// latitude at index 0 and longitude at index 1.
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(i).mLat),
						Double.parseDouble(AE_His_cli.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(i + 1).mLat),
						Double.parseDouble(AE_His_cli.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);
				ifget = true;
				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			// Marks the transformed first point as start and the last segment's end as finish. The
			// start is also saved as "mLon"/"mLat" for Map_default_location.
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_cli.get(0).mLat),
						Double.parseDouble(AE_His_cli.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));

				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				// lat and lon hold the first point of the final segment, so the camera centers at
				// zoom 11 on the second-to-last point; with 3 points that is index 1.
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		// With no drawable segment the no-data label is shown over the cleared map.
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same drawing steps as addPolyline_view_cli for the running slot.
	 */
	public void addPolyline_view_run() {
		String lat = "";
		String lon = "";
		LatLng point2 = null;
		LatLng point1 = null;
		if (mTrackInfo_run != null) {
			// 获取运动表 内数据
			AE_His_run = TrackHisDO.getLists(mTrackInfo_run.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_run != null && AE_His_run.size() > 0) {
			for (int i = 0; i < AE_His_run.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(i).mLat),
						Double.parseDouble(AE_His_run.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(i + 1).mLat),
						Double.parseDouble(AE_His_run.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);
				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
				ifget = true;
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_run.get(0).mLat),
						Double.parseDouble(AE_His_run.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));

				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same drawing steps for the cycling slot. Here segments are added only when mMap is set.
	 */
	public void addPolyline_view_cyc() {
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_cyc != null) {
			// 获取运动表 内数据
			AE_His_cyc = TrackHisDO.getLists(mTrackInfo_cyc.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_cyc != null && AE_His_cyc.size() > 0) {
			for (int i = 0; i < AE_His_cyc.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);

				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(i).mLat),
						Double.parseDouble(AE_His_cyc.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(i + 1).mLat),
						Double.parseDouble(AE_His_cyc.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);

				ifget = true;
				// Segment drawing is skipped while the map is not ready.
				if (mMap != null) {
					Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
					stylePolyline(line); // 设置属性
				}
			}

			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc.get(0).mLat),
						Double.parseDouble(AE_His_cyc.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same drawing steps as addPolyline_view_cli for the walking slot.
	 */
	public void addPolyline_view_wal() {
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_wal != null) {
			// 获取运动表 内数据
			AE_His_wal = TrackHisDO.getLists(mTrackInfo_wal.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_wal != null && AE_His_wal.size() > 0) {
			for (int i = 0; i < AE_His_wal.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);

				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(i).mLat),
						Double.parseDouble(AE_His_wal.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(i + 1).mLat),
						Double.parseDouble(AE_His_wal.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);
				ifget = true;
				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_wal.get(0).mLat),
						Double.parseDouble(AE_His_wal.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 历史运动路线
	 */
	@SuppressWarnings("static-access")
	public void addPolyline_His_cli() {
		// History variant: points are loaded by the _H summary's own mTrackID, which AE_cli has
		// just matched on start time.
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_cli_H != null) {
			// 获取运动表 内数据
			AE_His_cli_H = TrackHisDO.getLists(mTrackInfo_cli_H.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_cli_H != null && AE_His_cli_H.size() > 0) {
			for (int i = 0; i < AE_His_cli_H.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_cli_H.get(i).mLat),
						Double.parseDouble(AE_His_cli_H.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_cli_H.get(i + 1).mLat),
						Double.parseDouble(AE_His_cli_H.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);

				ifget = true;
				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_cli_H.get(0).mLat),
						Double.parseDouble(AE_His_cli_H.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * History drawing for running, using mTrackInfo_run_H's track ID.
	 */
	public void addPolyline_His_run() {
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_run_H != null) {
			// 获取运动表 内数据
			AE_His_run_H = TrackHisDO.getLists(mTrackInfo_run_H.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_run_H != null && AE_His_run_H.size() > 0) {
			for (int i = 0; i < AE_His_run_H.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_run_H.get(i).mLat),
						Double.parseDouble(AE_His_run_H.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_run_H.get(i + 1).mLat),
						Double.parseDouble(AE_His_run_H.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);
				ifget = true;
				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_run_H.get(0).mLat),
						Double.parseDouble(AE_His_run_H.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * History drawing for cycling, using mTrackInfo_cyc_H's track ID.
	 */
	public void addPolyline_His_cyc() {
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_cyc_H != null) {
			// 获取运动表 内数据
			AE_His_cyc_H = TrackHisDO.getLists(mTrackInfo_cyc_H.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_cyc_H != null && AE_His_cyc_H.size() > 0) {
			for (int i = 0; i < AE_His_cyc_H.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc_H.get(i).mLat),
						Double.parseDouble(AE_His_cyc_H.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc_H.get(i + 1).mLat),
						Double.parseDouble(AE_His_cyc_H.get(i + 1).mLon));

				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);
				ifget = true;

				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_cyc_H.get(0).mLat),
						Double.parseDouble(AE_His_cyc_H.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * History drawing for walking, using mTrackInfo_wal_H's track ID.
	 */
	public void addPolyline_His_wal() {
		String lat = "";
		String lon = "";
		LatLng point1 = null;
		LatLng point2 = null;
		if (mTrackInfo_wal_H != null) {
			// 获取运动表 内数据
			AE_His_wal_H = TrackHisDO.getLists(mTrackInfo_wal_H.mTrackID);
		}

		if (mMap != null)
			mMap.clear();
		boolean ifget = false;
		if (AE_His_wal_H != null && AE_His_wal_H.size() > 0) {
			for (int i = 0; i < AE_His_wal_H.size() - 1; i++) {
				tt_noData.setVisibility(View.GONE);
				double[] doub01 = MapFixUtil.transform(Double.parseDouble(AE_His_wal_H.get(i).mLat),
						Double.parseDouble(AE_His_wal_H.get(i).mLon));
				double[] doub02 = MapFixUtil.transform(Double.parseDouble(AE_His_wal_H.get(i + 1).mLat),
						Double.parseDouble(AE_His_wal_H.get(i + 1).mLon));
				lon = String.valueOf(doub01[1]);
				lat = String.valueOf(doub01[0]);

				point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				point2 = new LatLng(doub02[0], doub02[1]);

				ifget = true;

				Polyline line = mMap.addPolyline(new PolylineOptions().add(point2, point1));
				stylePolyline(line); // 设置属性
			}
			if (ifget) {
				// 标记起始
				double[] doub03 = MapFixUtil.transform(Double.parseDouble(AE_His_wal_H.get(0).mLat),
						Double.parseDouble(AE_His_wal_H.get(0).mLon));

				double Longitude = doub03[1];// 经度
				double latitude = doub03[0];// 纬度

				String str01 = "起点";
				LatLng latLng = new LatLng(latitude, Longitude);
				String str03 = "";
				addMark(latLng, str01, str03);

				String str02 = "终点";
				addMark(point2, str02, str03);

				// 存储起点经纬度
				ICC_APPData.GetInstance().setStringData("mLon", String.valueOf(Longitude));
				ICC_APPData.GetInstance().setStringData("mLat", String.valueOf(latitude));
				// set map paramter
				mMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				if (TextUtils.isEmpty(String.valueOf(lat)) == false
						&& TextUtils.isEmpty(String.valueOf(lon)) == false) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11));
				}
			}
		}
		if (!ifget) { // 无数据情况下，回到默认位置
			initMapLocation();
			locationClient();
			tt_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every segment is its own polyline. Round caps at both ends let neighbouring 10-pixel red
	 * segments join without gaps at their shared points.
	 */
	private void stylePolyline(Polyline polyline) {
		polyline.setStartCap(new RoundCap());
		polyline.setEndCap(new RoundCap());
		polyline.setWidth(10);
		polyline.setColor(Color.RED);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// 判断蓝牙状态，已连接则请求一次同步
		if (DevBt_Mgr.BT_STN.Connect_flag == 1) {
			// Connection state 1 and every state other than 2 end the refresh spinner at once with
			// a toast.
			Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
			mSwipLayout.setRefreshing(false);
		} else if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
			// Only state 2 queries the band. Manu makes the listener route the reply to
			// update_ManuFlag, and the spinner keeps running until a reply arrives.
			Manu = 1;
			His_Track();
		} else {
			Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
			mSwipLayout.setRefreshing(false);
		}
	}

	/**
	 * 同步数据
	 */
	private void Data_syn() {
		// r stays 0 when GetRemoteType is not 0, so no command is sent and no toast appears. The
		// listener is registered in every case.
		int r = 0;
		if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
			r = DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1", "", 3000);
		}

		// -3 or -4 show the strId_ble_bnormal toast, -2 the strId_tongbu_shu toast, and -1 shows
		// nothing. All of them stop the spinner; any other result leaves it running for the reply.
		if (r == -3 || r == -4) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
			mSwipLayout.setRefreshing(false);
		}
		if (r == -2) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
			mSwipLayout.setRefreshing(false);
		}
		if (r == -1) {
			mSwipLayout.setRefreshing(false);
		}

		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
	}

	/**
	 * 手动更新
	 */
	private void update_ManuFlag() {
		// If D_Flag is positive, the progress circle is shown and the user is asked to confirm
		// before Data_syn runs. Otherwise nothing is synced. Both branches clear Manu so a later
		// reply does not repeat this.
		String onedayStr = ICC_APPData.GetInstance().getStringData("D_Flag");// 取得当天包数标识
		int onedayInt = Integer.parseInt(onedayStr);
		if (onedayInt > 0) {
			ManuFlag = 1;
			// 有数据则显示
			if (ManuFlag == 1) {
				percentCircle.setVisibility(View.VISIBLE);
				His_init();
				Manu = 0;
				ManuFlag = 0;
			}
		} else { // 恢复默认
			Manu = 0;
			ManuFlag = 0;
		}
	}

	/**
	 * 自动更新
	 */
	private void update_AutoFlag() {
		// Automatic counterpart: with a positive D_Flag it syncs at once without a dialog, and it
		// always clears Auto.
		String onedayStr = ICC_APPData.GetInstance().getStringData("D_Flag");// 取得当天包数标识
		int onedayInt = Integer.parseInt(onedayStr);
		if (onedayInt > 0) {
			AutoFlag = 1;
			// 有数据则显示
			if (AutoFlag == 1) {
				percentCircle.setVisibility(View.VISIBLE);
				Data_syn();
				Auto = 0;
				AutoFlag = 0;
			}
		} else { // 恢复默认
			Auto = 0;
			AutoFlag = 0;
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	private void initMapLocation() {
	}

	private void locationClient() {
	}

	private void His_data() {
		// Shows the history track's date and loads the summaries for intrackID. Only the selected
		// type's AE_* method runs.
		tv_date.setText(startTime.substring(0, 10));
		AE_Info_H = TrackInfoDO.getLists_ex(intrackID);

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
		// Scans every summary, overwriting mTrackInfo_cli_H each time, so after the loop it holds
		// the last entry examined. Only an entry whose name contains "cli" but not "@NULL", and
		// whose start time equals startTime, is filled in and drawn.
		if (AE_Info_H != null && AE_Info_H.size() > 0) {

			for (int i = 0; i < AE_Info_H.size(); i++) {
				mTrackInfo_cli_H = AE_Info_H.get(i);
				if (mTrackInfo_cli_H.mTrackName.contains("cli")) {
					// 检测表中数据 改变图标显示
					if (mTrackInfo_cli_H != null) {
						if (!mTrackInfo_cli_H.mTrackName.contains("@NULL")) {
							icons_fail[3] = R.drawable.icon_mountaineering;

							if (mTrackInfo_cli_H.mTrStartTim.equals(startTime)) {
								// Figures are filled before the map is cleared and redrawn.
								gps2_Data_cli_H();
								addPolyline_His_cli();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Running counterpart of AE_cli; mTrackInfo_run_H ends as the last entry scanned.
	 */
	private void AE_run() {
		if (AE_Info_H != null && AE_Info_H.size() > 0) {

			for (int i = 0; i < AE_Info_H.size(); i++) {
				mTrackInfo_run_H = AE_Info_H.get(i);
				if (mTrackInfo_run_H.mTrackName.contains("run")) {
					// 检测表中数据 改变图标显示
					if (mTrackInfo_run_H != null) {
						if (!mTrackInfo_run_H.mTrackName.contains("@NULL")) {
							icons_fail[2] = R.drawable.icon_run_i;

							if (mTrackInfo_run_H.mTrStartTim.equals(startTime)) {
								gps2_Data_run_H();
								addPolyline_His_run();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Cycling counterpart of AE_cli; mTrackInfo_cyc_H ends as the last entry scanned.
	 */
	private void AE_cyc() {
		if (AE_Info_H != null && AE_Info_H.size() > 0) {

			for (int i = 0; i < AE_Info_H.size(); i++) {
				mTrackInfo_cyc_H = AE_Info_H.get(i);
				if (mTrackInfo_cyc_H.mTrackName.contains("cyc")) {
					// 检测表中数据 改变图标显示
					if (mTrackInfo_cyc_H != null) {
						if (!mTrackInfo_cyc_H.mTrackName.contains("@NULL")) {
							icons_fail[1] = R.drawable.icon_riding;

							if (mTrackInfo_cyc_H.mTrStartTim.equals(startTime)) {
								gps2_Data_cyc_H();
								addPolyline_His_cyc();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walking counterpart of AE_cli; mTrackInfo_wal_H ends as the last entry scanned.
	 */
	private void AE_wal() {
		if (AE_Info_H != null && AE_Info_H.size() > 0) {

			for (int i = 0; i < AE_Info_H.size(); i++) {
				mTrackInfo_wal_H = AE_Info_H.get(i);
				if (mTrackInfo_wal_H.mTrackName.contains("wal")) {
					// 检测表中数据 改变图标显示
					if (mTrackInfo_wal_H != null) {
						if (!mTrackInfo_wal_H.mTrackName.contains("@NULL")) {
							icons_fail[0] = R.drawable.icon_striding;

							if (mTrackInfo_wal_H.mTrStartTim.equals(startTime)) {
								gps2_Data_wal_H();
								addPolyline_His_wal();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 气泡监听
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu position equals the type number, since items and icons_fail were added in
			// that order.
			update_motion_patt(position);
			popMenu.dismiss(); // 选项被选中的同时，下拉菜单自动隐藏
		}

		private void update_motion_patt(int position) {
			switch (position) {
			case 0:
				// After a 1000 ms progress dialog, OnEnd sets the type, shows its current icon and
				// label, redraws, and fills the figures. This always uses the date's slots, never
				// the history ones.
				Vw_Dialog_Progress.Start(getActivity(), null, 1000, new OnFinishListener() {
					@Override
					public void OnEnd() {
						rg_montionType = 0;
						iv_circle_a.setImageResource(icons_fail[0]);
						tv_circle_distanceName.setText(items[0]);
						// 设置当前地图位置
						addPolyline_view_wal();
						gps2_Data_wal();
					}
				});
				break;
			case 1:
				Vw_Dialog_Progress.Start(getActivity(), null, 1000, new OnFinishListener() {
					@Override
					public void OnEnd() {
						rg_montionType = 1;
						iv_circle_a.setImageResource(icons_fail[1]);

						tv_circle_distanceName.setText(items[1]);
						// 设置当前地图位置
						addPolyline_view_cyc();
						gps2_Data_cyc();
					}
				});
				break;
			case 2:
				Vw_Dialog_Progress.Start(getActivity(), null, 1000, new OnFinishListener() {
					@Override
					public void OnEnd() {
						rg_montionType = 2;
						iv_circle_a.setImageResource(icons_fail[2]);
						tv_circle_distanceName.setText(items[2]);
						// 设置当前地图位置
						addPolyline_view_run();
						gps2_Data_run();
					}
				});
				break;
			case 3:
				Vw_Dialog_Progress.Start(getActivity(), null, 1000, new OnFinishListener() {
					@Override
					public void OnEnd() {
						rg_montionType = 3;
						iv_circle_a.setImageResource(icons_fail[3]);
						tv_circle_distanceName.setText(items[3]);
						// 设置当前地图位置
						addPolyline_view_cli();
						gps2_Data_cli();
					}
				});
				break;
			}
		}
	};

	/**
	 * 蓝牙同步设备交互--监听
	 */
	private String speed_wal = "";
	private String speed_cyc = "";
	private String speed_run = "";
	private String speed_cli = "";
	/**
	 * Called from the Bluetooth side, so the work is posted to the UI thread. Replies that arrive
	 * after the fragment has lost its activity are ignored.
	 */
	BtPP_CH.BTPP_Listener mBTPP_Listener = new BtPP_CH.BTPP_Listener() {
		@Override
		public void Pro(int lineType, int o, final String tStrDat) {
			Activity activity = SportMain_GoogleFragment.this.getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any reply without the sync command text stops the spinner. A reply to the
					// query dispatches to the automatic path first, otherwise to the manual one;
					// with neither flag set nothing follows.
					if (!tStrDat.contains("X1,GPS1")) {
						mSwipLayout.setRefreshing(false);
					}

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

	/** 注册广播接收 */
	private void initReceiver() {
		// "tjdsmart.ToUi" carries progress and reload markers, and "UPDATE_view" switches to a
		// history track. Registration goes through BroadcastSender.registerInApp.
		IntentFilter filter = new IntentFilter();
		filter.addAction("tjdsmart.ToUi");
		filter.addAction("UPDATE_view");
		BroadcastSender.registerInApp(getActivity(), DataReceiver, filter);
	}

	private void unReceiver() {
		try {
			// Any exception from unregistering, such as a receiver not registered with this
			// context or a null activity, is swallowed so onDestroy finishes.
			getActivity().unregisterReceiver(DataReceiver);
		} catch (Exception e) {
		}
	}

	/** 历史运动切换及百分进度显示 */
	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// hisStr must parse to a type from 0 to 3, and trackId, a start time of at least ten
			// characters and type must all be present. Otherwise the whole intent is ignored,
			// including the ToUi_d1 handling below.
			if ("UPDATE_view".equalsIgnoreCase(intent.getAction())) {
				String hisStr = intent.getStringExtra("hisStr");
				String trackId = intent.getStringExtra("Intrackid");
				String start = intent.getStringExtra("StartTime");
				String type = intent.getStringExtra("Type");
				int montionType;
				try {
					montionType = Integer.parseInt(hisStr);
				} catch (NumberFormatException e) {
					return;
				}
				if (montionType < 0 || montionType >= items.length || trackId == null
						|| start == null || start.length() < 10 || type == null) {
					return;
				}
				// Stores the history selection before His_data reads it. type_H also steers the
				// later Montion_Data and jumpIntent calls.
				rg_montionType = montionType;
				intrackID = trackId;
				startTime = start;
				type_H = type;
				His_data();
			}

			try {
				// Each marker is tested separately, so one extra can trigger several actions.
				// "Update_GPS_His_View" reloads the shown date, and the other three restart the
				// progress animation.
				String str = intent.getStringExtra("ToUi_d1");
				if (str == null) {
					return;
				}

				if (str != null) {
					if (str.contains("Update_GPS_His_View")) {
						update_View(tv_date.getText().toString(), true);
					}

					if (str.contains("Gps_Data_Cycile")) {
						simulateProgress(0);
					}
					if (str.contains("GPS1_UPDATE")) {
						simulateProgress(1);
					}
					if (str.contains("Gps_Data_End")) {
						simulateProgress(100);
					}

				}

			} catch (ArrayIndexOutOfBoundsException arrayemsg) {
				arrayemsg.printStackTrace();
			} catch (Exception emsg) {
				emsg.printStackTrace();
			}
		}
	};

	/**
	 * One listener serves every clickable view and branches on the view ID.
	 */
	private class MyclickOnCl implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_circle_a:
				popMenu.showAsDropDown(v);
				break;
			case R.id.btn_left1:
				intent.setClass(mMainActivity, PA_SportHistory_HActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_right1:
				MobShare.showShare(SportMain_GoogleFragment.this.getActivity());
				break;
			case R.id.rl_func_map:
				// jumpIntent adds the type-specific extras first. The figures are then passed as
				// their displayed text, so the map page receives exactly what is shown.
				intent.setClass(mMainActivity, PA_HisGoogleMapActivity.class);
				jumpIntent(intent);
				intent.putExtra("inMontion", "M");
				intent.putExtra("Distance", tv_circle_distance.getText().toString());
				intent.putExtra("Speed", tvId_Speed.getText().toString());
				intent.putExtra("Speed1", tvId_Speed1.getText().toString());
				intent.putExtra("TickCount", tvId_TickCount.getText().toString());
				intent.putExtra("Energy", tvId_energy.getText().toString());
				startActivity(intent);
				break;
			case R.id.btn_last:
				// Steps the date back one day, parsing it with "yyyy-M-d", then reloads that day.
				tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d",
						-1));
				update_View(tv_date.getText().toString(), true);
				break;
			case R.id.btn_next:
				tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
				update_View(tv_date.getText().toString(), true);
				break;
			case R.id.tv_date:
				// MainActivity receives the calendar result and forwards it to onFmtRslt. Request
				// code 0 is the value onFmtRslt checks.
				mMainActivity.SubfragmentName = "SportMain_HisFragment";
				mMainActivity.subfragmentResult = onFmtRslt;
				intent = new Intent(mMainActivity, CalendarView.class);
				intent.putExtra("date", tv_date.getText().toString());
				mMainActivity.startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}

		/**
		 * Adds the selected type's number, start time and track ID under keys prefixed by the
		 * type. It uses the history summaries in history mode and the date's slots otherwise, and
		 * adds nothing when that summary is null.
		 */
		private void jumpIntent(Intent intent) {
			if (type_H.equals("type")) {
				if (rg_montionType == 0) {
					if (mTrackInfo_wal_H != null) {
						intent.putExtra("wal_montionType", "0");
						intent.putExtra("tv_date", mTrackInfo_wal_H.mTrStartTim);
						intent.putExtra("wal_inTrackID", mTrackInfo_wal_H.mTrackID);
					}

				} else if (rg_montionType == 1) {
					if (mTrackInfo_cyc_H != null) {
						intent.putExtra("cyc_montionType", "1");
						intent.putExtra("tv_date", mTrackInfo_cyc_H.mTrStartTim);
						intent.putExtra("cyc_inTrackID", mTrackInfo_cyc_H.mTrackID);
					}
				} else if (rg_montionType == 2) {
					if (mTrackInfo_run_H != null) {
						intent.putExtra("run_montionType", "2");
						intent.putExtra("tv_date", mTrackInfo_run_H.mTrStartTim);
						intent.putExtra("run_inTrackID", mTrackInfo_run_H.mTrackID);
					}
				} else if (rg_montionType == 3) {
					if (mTrackInfo_cli_H != null) {
						intent.putExtra("cli_montionType", "3");
						intent.putExtra("tv_date", mTrackInfo_cli_H.mTrStartTim);
						intent.putExtra("cli_inTrackID", mTrackInfo_cli_H.mTrackID);
					}
				}
			} else {
				if (rg_montionType == 0) {
					if (mTrackInfo_wal != null) {
						intent.putExtra("wal_montionType", "0");
						intent.putExtra("tv_date", mTrackInfo_wal.mTrStartTim);
						intent.putExtra("wal_inTrackID", mTrackInfo_wal.mTrackID);
					}

				} else if (rg_montionType == 1) {
					if (mTrackInfo_cyc != null) {
						intent.putExtra("cyc_montionType", "1");
						intent.putExtra("tv_date", mTrackInfo_cyc.mTrStartTim);
						intent.putExtra("cyc_inTrackID", mTrackInfo_cyc.mTrackID);
					}
				} else if (rg_montionType == 2) {
					if (mTrackInfo_run != null) {
						intent.putExtra("run_montionType", "2");
						intent.putExtra("tv_date", mTrackInfo_run.mTrStartTim);
						intent.putExtra("run_inTrackID", mTrackInfo_run.mTrackID);
					}
				} else if (rg_montionType == 3) {
					if (mTrackInfo_cli != null) {
						intent.putExtra("cli_montionType", "3");
						intent.putExtra("tv_date", mTrackInfo_cli.mTrStartTim);
						intent.putExtra("cli_inTrackID", mTrackInfo_cli.mTrackID);
					}
				}
			}
		}
	}

	/**
	 * Handles the calendar page's result that MainActivity forwards. Only request code 0 with
	 * RESULT_OK is acted on.
	 */
	OnFragmentResultListener onFmtRslt = new OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			// 处理日历页面返回的日期
			if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
				// The "Date" extra replaces the shown date and is loaded through update_View,
				// which normalizes it before querying.
				String dateStr = data.getStringExtra("Date");
				tv_date.setText(dateStr);
				update_View(tv_date.getText().toString(), true);
			}
		}
	};

}
