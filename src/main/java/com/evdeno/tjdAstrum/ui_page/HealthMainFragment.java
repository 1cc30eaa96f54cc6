/*
 * Runs the health home screen: a swipeable set of health sub-pages with a page indicator and
 * title, a side drawer of device feature entries, and pull-to-refresh that sends data-sync
 * commands to the connected Bluetooth device. init_View builds the views, chooses five pages or
 * three, and ends with configure_view, which hooks the activity touch stream, a broadcast receiver
 * and an UpdateUI callback; unconfigure_view undoes part of that when the view is destroyed. A
 * refresh sends a command through DevBt_Mgr.OCmder and registers mBTPP_Listener, whose reply
 * handling stops the spinner and progress animation. The selected page index is written to
 * ICC_APPData under "HlMainFM_sub" so onResume can restore it.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.CircleImageView;
import com.evdeno.comm.views.Vw_PageIndicator;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.other.uiviews.NotificationAppListActivity;
import com.evdeno.tjdAstrum.Applct;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdAstrum.utils.PermissionUtil;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/*首页、健康管理页*/
public class HealthMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Preference helper that holds the connected device address and the heart and blood values
	 * that decide between the three-page and five-page layouts; onResume declares a local of the
	 * same name for a different store.
	 */
	private SharedPreferenceUtil sp;
	private final static String TAG = "HealthMainFragment";

	public ViewPager myViewPager;
	/**
	 * Sub-pages in display order; positions line up with currentFragmentIndex and PageNameLi, and
	 * Refresh casts index 1 to HealthSubFrmt_StepCnt and index 2 to HealthSubFrmt_Sleep, so
	 * reordering breaks those casts.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Page titles, built once with five entries even when only three pages exist.
	 */
	private ArrayList<String> PageNameLi = null;
	public ImageView iv_progress;
	public AnimationDrawable iv_progressAni;
	private Vw_PageIndicator mVw_PageIndicator;
	private LinearLayout mLinearLayout;
	private RelativeLayout left_drawer;
	private DrawerLayout mDrawerLayout;
	/**
	 * True once the ViewPager is settling; while false, onPageScrolled drags the indicator along
	 * with the finger.
	 */
	private boolean isEnd;
	/**
	 * Width of one indicator slot in pixels, re-read from mVw_PageIndicator before each use.
	 */
	private int item_width;
	private int beginPosition;
	/**
	 * Currently selected page; also decides which sync command Refresh and Refresh_HB send.
	 */
	private int currentFragmentIndex;
	private int endPosition;
	private TextView tv_pname; //页名
	private ImageButton btn_left;
	private ImageButton btn_right;
	/**
	 * Tracks whether the left drawer is open; btn_left, onStop and the drawer listener all keep it
	 * in step.
	 */
	private boolean isDirection_left = false;
	private boolean menuClose = true;
	private int mScreenWidth;
	private View showView;
	private CircleImageView iv_Photo;

	RelativeLayout rl_sport;
	RelativeLayout rl_sport1;
	RelativeLayout rl_sport2;
	RelativeLayout rl_sport3;
	RelativeLayout rl_sport4;
	RelativeLayout rl_sport5;
	RelativeLayout rl_sport6;
	RelativeLayout rl_sport7;
	RelativeLayout rl_sport8;
	RelativeLayout rl_sport9;
	RelativeLayout rl_sport10;
	RelativeLayout rl_sport11;
	RelativeLayout rl_sport12;
	RelativeLayout rl_sport13;
	RelativeLayout rl_sport14;
	RelativeLayout rl_sport15;
	RelativeLayout rl_findme;
	RelativeLayout rl_fun_switch;
	RelativeLayout rl_fun_sdata;

	private String tempAddr = DevBt_Mgr.GetConnectedAddr();
	/**
	 * Most recent progress countdown; progress_view_on compares against it so only the newest
	 * timer hides the progress image.
	 */
	private CDownTimer CDTimer;

	private ImageView mtopNvImageView;
	public MainActivity mMainActivity;
	float TouchX0 = 0, TouchY0 = 0, TouchX1 = 0, TouchY1 = 0;

	/**
	 * Set to 1 when a pull-down gesture enables the refresh layout and back to 0 when a device
	 * reply ends the refresh.
	 */
	int mSwipLayoutOn = 0;
	private SwipeRefreshLayout mSwipLayout;
	/**
	 * The refresh layout starts disabled so it does not capture ViewPager swipes; this listener
	 * enables it only for a mostly vertical downward drag. Example: down at (100,200), move to
	 * (180,560) gives ty=360, tx=80, so refresh is enabled; moving to (300,560) gives tx=200 and
	 * disables it again.
	 */
	MainActivity.OnTouchListener TouchListener = new MainActivity.OnTouchListener() {
		@Override
		public boolean onTouch(MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				TouchX0 = event.getX();
				TouchY0 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				TouchX1 = event.getX();
				TouchY1 = event.getY();
				// 下拉
				float tx = TouchX1 - TouchX0;
				float ty = TouchY1 - TouchY0;

				if ((ty > 300) && (Math.abs(tx) < 150)) {
					mSwipLayoutOn = 1;
					mSwipLayout.setEnabled(true);
				} else {
					mSwipLayout.setEnabled(false);
				}
			}

			// Returning false keeps the event flowing to the fragment's own views.
			return false; // Frag向下传递事件
		}
	};
	/**
	 * Lookup of stored device records by address, used by Refresh on page 3 to reload
	 * BaseDataList.mAE_DevInfo.
	 */
	private DevListInfoDO mDevListInfoDO = new DevListInfoDO();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.health_main, container, false);
		// All view setup and listener registration happen here, so the views exist before onResume
		// uses them.
		init_View(mView);
		return mView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach-----");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated-------");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.e(TAG, "onStart----->");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Marks this fragment as the one currently shown in MainActivity.
		MainActivity.curFragmentTag = getString(R.string.strid_health_fg);

		// "HlMainFM_subB" takes priority over "HlMainFM_sub"; each used key is cleared so a later
		// resume falls back to the in-memory currentFragmentIndex. Integer.valueOf throws
		// NumberFormatException if the stored text is not a number.
		String tStrId = ICC_APPData.GetInstance().getStringData("HlMainFM_sub");
		String tStrIdB = ICC_APPData.GetInstance().getStringData("HlMainFM_subB");
		if(!tStrIdB.isEmpty()){
			currentFragmentIndex = Integer.valueOf(tStrIdB);
			myViewPager.setCurrentItem(currentFragmentIndex);
			mVw_PageIndicator.setIndicator_page(currentFragmentIndex);
			ICC_APPData.GetInstance().setStringData("HlMainFM_sub", "");
			ICC_APPData.GetInstance().setStringData("HlMainFM_subB", "");
		}
		else if(!tStrId.isEmpty()){
			currentFragmentIndex = Integer.valueOf(tStrId);
			myViewPager.setCurrentItem(currentFragmentIndex);
			mVw_PageIndicator.setIndicator_page(currentFragmentIndex);
			ICC_APPData.GetInstance().setStringData("HlMainFM_sub", "");
		}else
		{
			myViewPager.setCurrentItem(currentFragmentIndex);
		}
		viewPageName(currentFragmentIndex);
		// 重新进入显示头像
		SharedPreferences sp = getActivity().getSharedPreferences("Head_portrait", Activity.MODE_PRIVATE);
		String pic_string = sp.getString("image", "");
		byte[] bytes = Base64.decode(pic_string, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Bitmap bitmap2 = BitmapFactory.decodeStream(bais);
		if (bitmap2 != null) { // 头像
			iv_Photo.setImageBitmap(bitmap2);
		} else {
			iv_Photo.setImageResource(R.drawable.my_icon_touxiang);
		}
		// Re-applied on each resume because the connected device type may have changed while the
		// fragment was hidden.
		bracelet_watch();

	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		// Closing the drawer on stop and clearing the flag makes the next btn_left tap open it
		// rather than close it.
		mDrawerLayout.closeDrawer(left_drawer);
		isDirection_left = false;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.e(TAG, "ondestoryView");
		// Also called from onDestroy; unReceiver swallows any exception from unregistering, so the
		// second call does not throw there.
		unconfigure_view();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
		unconfigure_view();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

	/**
	 * Order matters: sp must exist before initPage reads it, initPage must build fragments before
	 * the indicator count is set, and configure_view runs last once every view it relies on is
	 * found.
	 */
	public void init_View(View vContainer)
	{
		mMainActivity = (MainActivity)getActivity();
		sp = new SharedPreferenceUtil(getActivity());

		mFragmentManager = getActivity().getSupportFragmentManager();

		mVw_PageIndicator = (Vw_PageIndicator) vContainer.findViewById(R.id.vw_pi);
		mLinearLayout = (LinearLayout) vContainer.findViewById(R.id.hsv_content);
		myViewPager = (ViewPager) vContainer.findViewById(R.id.pager);
		tv_pname = (TextView) vContainer.findViewById(R.id.tv_pname);

		mDrawerLayout = (DrawerLayout) vContainer.findViewById(R.id.drawer_layout);
		left_drawer = (RelativeLayout) vContainer.findViewById(R.id.left_drawer);
		// showView is compared with left_drawer in the btn_left handler to decide whether to open
		// or close.
		showView = left_drawer;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Keeps isDirection_left and menuClose in step with drawer gestures that bypass btn_left.
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
		MyclickOnCl TmyclickOnCl;
		TmyclickOnCl=new MyclickOnCl();
		btn_left = (ImageButton) vContainer.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(TmyclickOnCl);
		btn_right = (ImageButton) vContainer.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(TmyclickOnCl);

		iv_Photo = (CircleImageView) vContainer.findViewById(R.id.iv_head);

		//外设设备列表触屏化
		rl_sport = (RelativeLayout) vContainer.findViewById(R.id.rl_sport);
		rl_sport1 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport1); // 摄像头
		rl_sport2 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport2);
		rl_sport3 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport3);
		rl_sport4 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport4);
		rl_sport5 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport5);
		rl_sport6 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport6);
		rl_sport7 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport7);
		rl_sport8 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport8);
		rl_sport9 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport9);
		rl_sport10 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport10); // 手表
		rl_sport11 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport11);
		rl_sport12 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport12);
		rl_sport13 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport13);
		rl_sport14 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport14);
		rl_sport15 = (RelativeLayout) vContainer.findViewById(R.id.rl_sport15);
		rl_findme =(RelativeLayout) vContainer.findViewById(R.id.rl_findme);
		rl_fun_switch =(RelativeLayout) vContainer.findViewById(R.id.rl_fun_switch);
		rl_fun_sdata =(RelativeLayout) vContainer.findViewById(R.id.rl_fun_sdata);

		// Every drawer entry except rl_sport15 shares the one click listener.
		rl_sport.setOnClickListener(TmyclickOnCl);
		rl_sport1.setOnClickListener(TmyclickOnCl);
		rl_sport2.setOnClickListener(TmyclickOnCl);
		rl_sport3.setOnClickListener(TmyclickOnCl);
		rl_sport4.setOnClickListener(TmyclickOnCl);
		rl_sport5.setOnClickListener(TmyclickOnCl);
		rl_sport6.setOnClickListener(TmyclickOnCl);
		rl_sport7.setOnClickListener(TmyclickOnCl);
		rl_sport8.setOnClickListener(TmyclickOnCl);
		rl_sport9.setOnClickListener(TmyclickOnCl);
		rl_sport10.setOnClickListener(TmyclickOnCl);
		rl_sport11.setOnClickListener(TmyclickOnCl);
		rl_sport12.setOnClickListener(TmyclickOnCl);
		rl_sport13.setOnClickListener(TmyclickOnCl);
		rl_sport14.setOnClickListener(TmyclickOnCl);
		rl_findme.setOnClickListener(TmyclickOnCl);
		rl_fun_switch.setOnClickListener(TmyclickOnCl);
		rl_fun_sdata.setOnClickListener(TmyclickOnCl);

		mSwipLayout = (SwipeRefreshLayout) vContainer.findViewById(R.id.swipeLayout_health);
		mSwipLayout.setOnRefreshListener(this);
		// Refresh is only switched on by TouchListener when a pull-down gesture is detected.
		mSwipLayout.setEnabled(false);

		tv_btconnect_st = (TextView) vContainer.findViewById(R.id.tv_btconnect_st);
		iv_progress = (ImageView) vContainer.findViewById(R.id.iv_progress);
		// The frame animation is started once while its view is hidden; later progress_view_on and
		// progress_view_off only toggle visibility.
		AnimationDrawable anim = (AnimationDrawable) iv_progress.getBackground();
		iv_progress.setVisibility(View.GONE);
		anim.start();
		if (Applct.getMe().UiMgr.UiInitFlg == 0)
			Applct.getMe().UiMgr.UiInitFlg = 1;

		initPage(vContainer);
		// The indicator gets the real page count, 3 or 5, so its slot width matches the pager.
		mVw_PageIndicator.SetIndicator_Num(fragments.size());

		configure_view();

	}
	public void configure_view()
	{
		// MainActivity forwards its touch events to subOnTouchListener; unconfigure_view clears
		// only the name, leaving the listener reference set.
		mMainActivity.SubOnTouchListenerName = "HealthMainFragment";
		mMainActivity.subOnTouchListener = TouchListener;

		initReceiver();

		// The callback is registered under this fragment's name and enabled with 1;
		// unconfigure_view disables it with 0.
		UpdateUI.SetUpdateUiListener("HealthMainFragment", myUpDateUiCb);
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);
	}
	public void unconfigure_view()
	{
		mMainActivity.SubOnTouchListenerName = null;

		unReceiver();
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
	}
	public void init_data() {

	}
	public void configure_data() {

	}

	/**
	 * Connect_flag 1 means connecting and 2 connected, per the inline notes; any other value shows
	 * the default state text. On connect the address is saved and drawer entries are re-filtered
	 * for the device type.
	 */
	public void update_View(int updateFlag)
	{
		if(DevBt_Mgr.BT_STN.Connect_flag == 1) {// 正在连接
			tv_btconnect_st.setText(DevBt_Mgr.GetConnecteddName()+getResources().getString(R.string.strId_on_conn));
		} else if(DevBt_Mgr.BT_STN.Connect_flag == 2) {// 已连接
			sp.setDevAddress(DevBt_Mgr.GetConnectedAddr());
			tv_btconnect_st.setText(DevBt_Mgr.GetConnecteddName()+getResources().getString(R.string.strId_already_conn));
			bracelet_watch();
			BTMTK_Ctr.getMe().getMtkRemote_Connect();//[MTK]可以给远端机器发消息了
		} else{
			tv_btconnect_st.setText(getResources().getString(R.string.strId_name_state));
		}
	}
	/**
	 * Remote type 0 shows the push, weather, message, reminder and find-phone entries; any other
	 * type shows camera, watch push, watch settings, alarm, find-device and function switch
	 * instead. rl_sport13, 14 and 15 are hidden in both branches, while rl_sport, rl_sport4 and
	 * rl_fun_sdata are never changed here.
	 */
	private void bracelet_watch() {
		if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
			rl_sport1.setVisibility(View.GONE); // 摄像头-屏掉
			rl_sport9.setVisibility(View.GONE); // 推送
			rl_sport10.setVisibility(View.GONE); // 手表设置
			rl_sport11.setVisibility(View.GONE); // 闹钟
			rl_sport12.setVisibility(View.GONE); // 查找设备
			rl_sport13.setVisibility(View.GONE); // 久坐
			rl_sport14.setVisibility(View.GONE); // 喝水

			rl_sport15.setVisibility(View.GONE);

			rl_fun_switch.setVisibility(View.GONE);

			rl_sport2.setVisibility(View.VISIBLE); // 推送
			rl_sport3.setVisibility(View.VISIBLE); // 同步天气
			rl_sport5.setVisibility(View.VISIBLE); // 信息
			rl_sport6.setVisibility(View.VISIBLE); // 提醒
			rl_findme.setVisibility(View.VISIBLE);

		} else {

			rl_sport1.setVisibility(View.VISIBLE); // 摄像头
			rl_sport9.setVisibility(View.VISIBLE);
			rl_sport10.setVisibility(View.VISIBLE);
			rl_sport11.setVisibility(View.VISIBLE);
			rl_sport12.setVisibility(View.VISIBLE);
			rl_sport13.setVisibility(View.GONE);
			rl_sport14.setVisibility(View.GONE);

			rl_sport15.setVisibility(View.GONE);

			rl_fun_switch.setVisibility(View.VISIBLE);

			rl_sport2.setVisibility(View.GONE);
			rl_sport3.setVisibility(View.GONE);
			rl_sport5.setVisibility(View.GONE);
			rl_sport6.setVisibility(View.GONE);
			rl_findme.setVisibility(View.GONE);

		}

	}

	/**
	 * One listener serves the top buttons and all drawer entries, switching on view id; a fresh
	 * Intent is built per click and filled only by the cases that start an activity.
	 */
	private class MyclickOnCl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				// 点击开关
				case R.id.btn_left:
					// The DrawerLayout is made visible first because onDrawerClosed sets it to
					// GONE; opening also refreshes the connection text through update_View.
					if (showView == left_drawer) {
						mDrawerLayout.setVisibility(View.VISIBLE);
						if (!isDirection_left) {
							mDrawerLayout.openDrawer(left_drawer);
							isDirection_left = true;
							showView = left_drawer;
							update_View(0);
						} else {
							mDrawerLayout.closeDrawer(left_drawer);
							isDirection_left = false;
						}
					} else {
						mDrawerLayout.closeDrawer(left_drawer);
						isDirection_left = false;
					}
					break;
				// 分享社交
				case R.id.btn_right:
					MobShare.showShare(getActivity());

					break;
				case R.id.rl_findme: // 查找手机
					intent.setClass(mMainActivity, PA_FindActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_fun_switch: //功能开关
					// Opens the function screen only when connected (flag 2); flag 1 toasts
					// "connecting", anything else toasts "not connected".
					if (DevBt_Mgr.BT_STN.Connect_flag == 1) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
					} else if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
						intent.setClass(mMainActivity, PA_FunctionActivity.class);
						startActivity(intent);

					} else {
						Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
					}

					break;
				case	R.id.rl_fun_sdata: //功能数据
					intent.setClass(mMainActivity, PA_FunDataActivity.class);
					startActivity(intent);
					break;
				/** 通用 */
				case R.id.rl_sport:
					intent.setClass(mMainActivity, PA_ShearchDevActivity.class);

					startActivity(intent);
					break;
				case R.id.rl_sport1: // 摄像头
					intent.setClass(mMainActivity, PA_CameraAty.class);
					startActivity(intent);
					break;

				case R.id.rl_sport2: // 推送
					startActivity(new Intent(mMainActivity, NotificationAppListActivity.class));
					break;
				case R.id.rl_sport3: // 同步天气
					// Runs only when requestLocationPermission returns true. If the service is
					// bound, the weather loop starts, progress shows and mBTPP_Listener is
					// registered so the "X0,WEATHER" reply can hide it; the drawer closes even
					// when the service is null.
					if(PermissionUtil.requestLocationPermission(mMainActivity))
					{
						if(IMain_Ctr.getMe().mIMainService != null) {
							IMain_Ctr.getMe().mIMainService.loopWeather(true);
							progress_view_on();
							DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
						}
						mDrawerLayout.closeDrawer(left_drawer);

					}
					break;
				case R.id.rl_sport4: // 同步所有数据

					// Starts a full sync and closes the drawer; no reply listener is registered on
					// this path.
					DevBt_Mgr.getMe().SysnALLData();
					mDrawerLayout.closeDrawer(left_drawer);

					break;
				case R.id.rl_sport5: // 信息推送
					BTMTK_Ctr.getMe().MTK_startActivity_ApplistActivity(mMainActivity);
					break;
				case R.id.rl_sport6: // 信息提醒
					BTMTK_Ctr.getMe().MTK_startActivity_AlertSettingPreference(mMainActivity);
					break;
				case R.id.rl_sport9: // 手表推送
					intent.setClass(mMainActivity, PA_PushMsgActivity.class);

					startActivity(intent);
					break;
				case R.id.rl_sport10: // 手表设置
					intent.setClass(mMainActivity, PA_BractletSettActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_sport11: // 闹钟
					// Same connection gate as the function switch: only flag 2 opens the alarm
					// screen.
					if (DevBt_Mgr.BT_STN.Connect_flag == 1) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
					} else if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
						intent.setClass(mMainActivity, PA_AlarmClockActivity.class);
						startActivity(intent);
					} else {
						Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
					}
					break;
				case R.id.rl_sport12: // 查找设备
					intent.setClass(mMainActivity, PA_FindDevActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_sport13: // 久坐提醒

					intent.setClass(mMainActivity, PA_SedentaryActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_sport14: // 喝水提醒
					intent.setClass(mMainActivity, PA_DrinkWaterActivity.class);
					// Launched with request code 4 so the result can be told apart.
					startActivityForResult(intent, 4);
					break;
				// These entries are recognised but do nothing.
				case R.id.rl_sport7:
				case R.id.rl_sport8:
				case R.id.rl_sport15:

					break;

				default:
					break;
			}

		}

	}

	/*
	 * 初始化对应页面的标题
	 */
	private void initPageName(View view) {

		if (PageNameLi == null) {
			PageNameLi = new ArrayList<String>();

			PageNameLi.add(getResources().getString(R.string.strId_todayst));
			PageNameLi.add(getResources().getString(R.string.strId_StepCount));
			PageNameLi.add(getResources().getString(R.string.strId_sleep));
			PageNameLi.add(getResources().getString(R.string.strId_heartrate));
			PageNameLi.add(getResources().getString(R.string.strId_bpress));

		}

	}

	/** 点击指示点时切换到对应页面 */
	public class On_NavClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			myViewPager.setCurrentItem((Integer) v.getTag());
		}

	}

	/**
	 * ViewPager中加入Fragment默认显示
	 */
	private void addViewPager(ArrayList<Fragment> curfragments, Fragment fragment, int index) {
		// Each page gets a one-based "text" argument, e.g. index 0 stores "1".
		Bundle bundle = new Bundle();
		bundle.putString("text", "" + (index + 1));
		fragment.setArguments(bundle);
		curfragments.add(fragment);

	}

	/**
	 * Builds the five-page layout. Because the constructor already stored the list, setFragments
	 * runs its removal transaction over these same fragments, then reassigns them and notifies the
	 * pager. Each call adds one more page-change listener.
	 */
	private void initViewPager() {
		fragments = new ArrayList<Fragment>();

		addViewPager(fragments, new HealthSubFrmt_TodaySt(), 0);
		addViewPager(fragments, new HealthSubFrmt_StepCnt(), 1);
		addViewPager(fragments, new HealthSubFrmt_Sleep(), 2);
		addViewPager(fragments, new HealthSubFrmt_Heartrate(), 3);
		addViewPager(fragments, new HealthSubFrmt_Bloodpress(), 4);

		MyFragmentPagerAdapter FragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		myViewPager.setAdapter(FragmentPagerAdapter);
		FragmentPagerAdapter.setFragments(fragments);
		myViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// 设置默认的首选页
		myViewPager.setCurrentItem(0);
	}
	/**
	 * Same as initViewPager but with only the today, step and sleep pages.
	 */
	private void initViewPager_no_HB() {
		fragments = new ArrayList<Fragment>();

		addViewPager(fragments, new HealthSubFrmt_TodaySt(), 0);
		addViewPager(fragments, new HealthSubFrmt_StepCnt(), 1);
		addViewPager(fragments, new HealthSubFrmt_Sleep(), 2);

		MyFragmentPagerAdapter FragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		myViewPager.setAdapter(FragmentPagerAdapter);
		FragmentPagerAdapter.setFragments(fragments);
		myViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// 设置默认的首选页
		myViewPager.setCurrentItem(0);
	}

	/**
	 * Picks the three-page layout only when the remote type is 1 and both stored heart and blood
	 * values are 0; e.g. type 1 with heart 0 and blood 1 gets five pages, and any other remote
	 * type always gets five.
	 */
	private void initPage(View view) {
		initPageName(view);

		if(DevBt_Mgr.getMe().GetRemoteType() == 1) {
			if (!TextUtils.isEmpty(String.valueOf(sp.getHeart()))&&!TextUtils.isEmpty(String.valueOf(sp.getBlood()))) {
				if(sp.getHeart() == 0&&sp.getBlood() == 0){
					initViewPager_no_HB();
				}else {
					initViewPager();
				}
			}
			else {
				initViewPager();
			}
		}else {
			initViewPager();
		}

	}
	public String Get_LDayCount(String LDay)
	{
		// Returns a one-byte hex string of the day count TimeUtils gives for a "yyyy-MM-dd" date,
		// clamped to 0..6; e.g. a count of 9 becomes 6 and -2 becomes 0, and a null date gives 0.
		int Dcnt=0;
		if(LDay != null)
		{
			Dcnt=TimeUtils.LCnt_Today_inDTStr(LDay, "yyyy-MM-dd");
			if(Dcnt<0)
				Dcnt=0;
			if(Dcnt>6)
				Dcnt=6;
		}

		return Hex.GetOneValueHexStr(((byte)Dcnt));
	}

	@Override
	public void onRefresh() {
		if(DevBt_Mgr.BT_STN.Connect_flag == 1) {// 正在连接
			Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
			mSwipLayout.setRefreshing(false);
		} else if(DevBt_Mgr.BT_STN.Connect_flag == 2) {// 已连接
			if(DevBt_Mgr.getMe().GetRemoteType() == 1) {
				if (sp.getBlood() == 0&&sp.getHeart() == 0 ) {
					Refresh_HB();
				}else {
					Refresh();
				}
			}else {
				Refresh();
			}
		} else {
			Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
			mSwipLayout.setRefreshing(false);

		}

	}

	/**
	 * 获取历史数据
	 */
	public void Refresh_HB() {
		// Covers the three-page layout, pages 0 to 2. On non-type-0 devices the step and sleep
		// pages append the day offset from their own Get_LDayCount. Return codes -4 to -1 mean the
		// command was not sent, so the spinner and progress are cleared here; otherwise the reply
		// reaches mBTPP_Listener, registered last.
		int ret = 0;
		if (currentFragmentIndex == 0) {

			ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_1, "", -1);

		} else if (currentFragmentIndex == 1) {
			if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_2, "", -1);
			} else {
				// Relies on page 1 being HealthSubFrmt_StepCnt; see the fragment order in
				// initViewPager.
				HealthSubFrmt_StepCnt TemSub = ((HealthSubFrmt_StepCnt) fragments.get(currentFragmentIndex));
				String Temdat = TemSub.Get_LDayCount();
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_2, Temdat, -1);
			}

		} else if (currentFragmentIndex == 2) {
			if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_3, "", -1);

			} else {
				HealthSubFrmt_Sleep TemSub = ((HealthSubFrmt_Sleep) fragments.get(currentFragmentIndex));
				String Temdat = TemSub.Get_LDayCount();
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_3, Temdat, -1);
			}

		}
		if (ret == -3 || ret == -4) {
			mSwipLayout.setRefreshing(false);
			progress_view_off();
			Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
		}
		if (ret == -2) { // 正在同步数据
			mSwipLayout.setRefreshing(false);
			progress_view_off();
			Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
		}
		if (ret == -1) { // 数据被占用
			mSwipLayout.setRefreshing(false);
			progress_view_off();
		}

		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);

	}
	/*
	 * 手动同步一种数据
	 */
	public void Refresh() {
		// Uses the field ret rather than a local because the delayed runnable below also assigns
		// it.
		ret = 0;
		if (currentFragmentIndex == 0) {
			// For "_GH" devices on the today page, the GET_4 command goes out first and GET_1
			// follows 2000 ms later; clearing the handler first means repeated pulls within two
			// seconds leave only one delayed GET_1 pending.
			if(BaseDataList.mAE_DevInfo.mDevType.contains("_GH")){
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_4, "", -1);
			}
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_1, "", -1);
					// The error checks after the chain only see GET_4's result, so the delayed
					// GET_1 clears the spinner itself when it could not be sent.
					if (ret < 0) { // 未发出，不会有回复
						mSwipLayout.setRefreshing(false);
						progress_view_off();
					}
				}
			},2000);

		} else if (currentFragmentIndex == 1) {
			if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_2, "", -1);
			} else {
				HealthSubFrmt_StepCnt TemSub = ((HealthSubFrmt_StepCnt) fragments.get(currentFragmentIndex));
				String Temdat = TemSub.Get_LDayCount();
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_2, Temdat, -1);
			}

		} else if (currentFragmentIndex == 2) {
			if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_3, "", -1);

			} else {
				HealthSubFrmt_Sleep TemSub = ((HealthSubFrmt_Sleep) fragments.get(currentFragmentIndex));
				String Temdat = TemSub.Get_LDayCount();
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_3, Temdat, -1);
			}

		} else if (currentFragmentIndex == 3) {
			// Page 3 reloads the device record for the connected address. Type 0 devices send
			// GET_4 only for "_GH" types and otherwise stop the spinner with a toast; other types
			// send GET_4 with 3000 as the last argument. With no connected address nothing is
			// sent.
			String tempAddr = DevBt_Mgr.GetConnectedAddr();
			if (tempAddr != null) {
				BaseDataList.mAE_DevInfo = mDevListInfoDO.get(tempAddr);

				if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
					if (BaseDataList.mAE_DevInfo.mDevType != null) {
						// 根据协议决定发送哪一条
						if (BaseDataList.mAE_DevInfo.mDevType.contains("_GH")) {
							ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_4, "", -1);
						} else {
							mSwipLayout.setRefreshing(false);
							Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_hear)).show();
						}
					}
				} else {
					ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_4, "", 3000);
				}
			}
		} else if (currentFragmentIndex == 4 || currentFragmentIndex == 5 || currentFragmentIndex == 6) {

			// Only page 4 on a type-1 device requests blood pressure; every other case here,
			// including indexes 5 and 6, just stops the spinner.
			if (DevBt_Mgr.getMe().GetRemoteType() == 1 && currentFragmentIndex == 4) {
				ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_GetBldPress, "", 3000);
			} else {
				mSwipLayout.setRefreshing(false);
			}
		}
		// Same return-code handling as Refresh_HB: -3 or -4 toast a Bluetooth fault, -2 toasts
		// that a sync is running, -1 clears silently.
		if (ret == -3 || ret == -4) {
			mSwipLayout.setRefreshing(false);
			progress_view_off();
			Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
		}
		if (ret == -2) { // 正在同步数据
			mSwipLayout.setRefreshing(false);
			progress_view_off();
			Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
		}
		if (ret == -1) { // 数据被占用
			mSwipLayout.setRefreshing(false);
			progress_view_off();
		}
		DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);

	}
	/**
	 * Shared by Refresh and its delayed runnable; reset to 0 at the start of each Refresh.
	 */
	int ret = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment; Refresh posts its delayed
	 * GET_1 here.
	 */
	Handler handler = new Handler();
	/**
	 * Device replies may arrive off the UI thread, so work is posted to it; the activity is
	 * checked again inside the runnable because the fragment can detach before it runs.
	 */
	BtPP_CH.BTPP_Listener mBTPP_Listener = new BtPP_CH.BTPP_Listener() {
		@Override
		public void Pro(int PP_Id, int PP_subId, String ByteStr) {
			 Activity tAct = getActivity();
			 if (tAct == null) return; // 已脱离界面
			 tAct.runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					if (getActivity() == null) return;
					// Each reply is matched by substring: the four X0 replies stop the spinner,
					// the weather reply also hides progress and toasts, and "TimerOut" stops both
					// without a toast.
					if (ByteStr.contains(BtPP_CH.CMD_X0_GET_1)) { // 关闭控件
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (ByteStr.contains(BtPP_CH.CMD_X0_GET_2)) { // 关闭控件
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (ByteStr.contains(BtPP_CH.CMD_X0_GET_3)) { // 关闭控件
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (ByteStr.contains(BtPP_CH.CMD_X0_GET_4)) { // 关闭控件
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (ByteStr.contains("X0,WEATHER")) { // 天气推送完成时做个Toast提示
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
						progress_view_off();
						Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_weather)).show();
					} else if (ByteStr.contains("TimerOut")) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
						progress_view_off();
					}
					// Every reply is also parsed as a bracelet reply, independent of the substring
					// checks above; pedometer, sleep, heart-rate and blood-pressure results stop
					// the spinner, while the function get and set results do nothing.
					String retBrlt = BtPP_CH.GRlt_PP_Brlt("", ByteStr);
					if (retBrlt.equals(BtPP_CH.CMD_Brlt_PedoTotalDat)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_PedoTimeDat)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_SleepTotalDat)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_sleepTimeDat)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_GetHearate)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_GetBldPress)) {
						mSwipLayoutOn = 0;
						mSwipLayout.setRefreshing(false); // 显示或隐藏刷新提示条
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_FuncGet)) {
					} else if (retBrlt.equals(BtPP_CH.CMD_Brlt_FuncSet)) {
					 }
				 }
			 });


		}

	};

	// 远程连接状态提示
	TextView tv_btconnect_st;

	/**
	 * Returning POSITION_NONE from getItemPosition makes notifyDataSetChanged drop and recreate
	 * every page, which setFragments needs when it swaps the list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		/**
		 * This constructor leaves fragments null, so setFragments must be called before the pager
		 * asks for getCount or getItem.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
									  ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// Old fragments are removed and the transaction executed at once, before the list is
			// replaced and the pager notified.
			if (this.fragments != null) {

				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;

		}

	}

	/**
	 * State 1 is ViewPager's dragging state and 2 its settling state. When settling ends on the
	 * same page, moveIndicator_to gets the dragged endPosition and that page's start, and
	 * endPosition is reset to the page start.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				item_width = mVw_PageIndicator.get_Indicator_w();
				beginPosition = currentFragmentIndex * item_width;

				if (myViewPager.getCurrentItem() == currentFragmentIndex) {

					item_width = mVw_PageIndicator.get_Indicator_w();
					mVw_PageIndicator.moveIndicator_to(endPosition,
							beginPosition);
					endPosition = currentFragmentIndex * item_width;

				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

			Log.d(TAG, "onPage onPageScrolled position=" + position
					+ " positionOffset=" + positionOffset
					+ " positionOffsetPixels=" + positionOffsetPixels);

			if (isEnd == false) {
				item_width = mVw_PageIndicator.get_Indicator_w();
				if (currentFragmentIndex == position) {
					// Dragging toward the next page: with item_width 40, current 1 and offset 0.25
					// this gives 40 + 10 = 50.
					endPosition = item_width * currentFragmentIndex + (int)(item_width*positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					// Dragging toward the previous page: with current 1, position 0 and offset
					// 0.75 this gives 40 - (int)(40 * 0.25) = 30.
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				mVw_PageIndicator.moveIndicator(endPosition);
				beginPosition = endPosition;

			}

		}

		@Override
		public void onPageSelected(int position) {

			Log.d(TAG, "onPage onPageSelected position=" + position);
			item_width = mVw_PageIndicator.get_Indicator_w();
			mVw_PageIndicator.moveIndicator(item_width * position);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			ICC_APPData.GetInstance().setStringData("HlMainFM_sub", ""+currentFragmentIndex);
			viewPageName(currentFragmentIndex);

		}
	}

	/**
	 * 显示与该屏对应的标题
	 */
	private void viewPageName(int index) {
		// The index must be below the five title entries, or get throws.
		if (PageNameLi != null) {
			tv_pname.setText(PageNameLi.get(index));
		}

	}

	/**
	 * Keeps menuClose and isDirection_left in line with the drawer; on close the whole
	 * DrawerLayout is set to GONE, which btn_left reverses before opening.
	 */
	private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			if (drawerView == left_drawer) {

			}

		}

		@Override
		public void onDrawerOpened(View drawerView) {
			menuClose = false;
			if (drawerView == left_drawer) {
				isDirection_left = true;

			}

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			menuClose = true;
			if (drawerView == left_drawer) {
				isDirection_left = false;

			}

			mDrawerLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Listens for "tjdsmart.ToUi"; a missing "ToUi_d0" extra is ignored, and every other payload
	 * leads to update_View(0) regardless of which branch matched. Exceptions are printed, not
	 * rethrown.
	 */
	private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {


			try {

				String strDat=intent.getStringExtra("ToUi_d0");
				if(strDat==null)
					return;
				if(strDat.contains("Connecting")){

				}else if(strDat.contains("BT_BLE_Connected")){

				}else if(strDat.contains("close")){

				}
				update_View(0);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("tjdsmart.ToUi");
		// Registration goes through BroadcastSender, while unReceiver unregisters directly on the
		// activity.
		BroadcastSender.registerInApp(mMainActivity, DataReceiver, filter);
	}

	private void unReceiver() {
		try {
			mMainActivity.unregisterReceiver(DataReceiver);
		} catch (Exception e) {

		}

	}

	UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {
		@Override
		public void UpdateUiDo(int TempPara, String PPcmd) {// 供外设调用来更新UI
			// Devices call this to show or hide progress; TempPara 1 shows it and any other value
			// hides it, always on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (TempPara == 1) {
						progress_view_on();
					} else {
						progress_view_off();
					}
				}
			});
		}
	};

	/**
	 * Each call starts a 15-second countdown with 1-second ticks and makes it the current timer.
	 * Example: calls at 0 s and 10 s; the first timer ends at 15 s but is no longer current, so it
	 * leaves the view alone, and the second hides it at 25 s.
	 */
	private void progress_view_on() {
		iv_progress.setVisibility(View.VISIBLE);
		final CDownTimer tTimer = new CDownTimer(15000, 1000);
		CDTimer = tTimer;
		CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
			@Override
			public void OnEnd() {//计时器
				if (CDTimer == tTimer) // 只有最新的计时器关闭显示
					iv_progress.setVisibility(View.GONE);
			}
		});
		CDTimer.start();  //每一次开启时设置一个计时器，到时自动关闭显示
	}

	private void progress_view_off() {

		// Hides the view at once; the pending countdown is left running and may hide it again
		// later.
		iv_progress.setVisibility(View.GONE);

	}
}
