/*
 * A workout screen that moves between an idle layout (date picker, history, settings, map and
 * share) and running, action and lock layouts through UiMode. init_View, called from onCreateView,
 * finds the views, sets one shared click listener and binds SportService, then configure_view
 * creates mHandler and picks the first layout from IC_Sport.mSportSt. Starting a workout resets
 * and starts an IC_Sport track, starts the service and schedules a Timer. The Timer thread writes
 * elapsed seconds into TCount and posts message 1 to mHandler, which redraws the clock and the
 * live stats on the UI thread from IC_Sport's static fields. Stopping saves and finishes the
 * track, and onDestroy cancels the timer, unbinds the service and stops it.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.maschart.view.Vw_Bar_GpsSignal;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Vw_Bar_Lock;
import com.evdeno.comm.views.Vw_Dialog_MakeSure;
import com.evdeno.comm.views.Vw_Dialog_trp;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.services.SportService;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.IC_Sport;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 运动Fragment
 */

public class SportMainFragment extends BaseFragment implements SportService.onGPSAccuracyStatusChange {
    public static final String TAG = "SportMainFragment";

    private MainActivity mMainActivity;
    private RelativeLayout mRl_title_a1, mRl_func_b1, mRl_title_a2, mRl_func_b2, rl_sport_map, rl_sport_his, rl_sport_lock, rl_sport_run, rl_sport_Action, rl_func_b3, rl_sport_set;
    private ImageView mIv_sport_start, mIv_sport_setrun, mIv_sport_setstop;
    Vw_Bar_Lock rl_sport_lockmove;
    private ImageButton btn_right;
    TextView tvId_TickCount, tvId_Speed, tvId_energy, tvId_height;
    TextView tv_circle_distance, tv_circle_distanceName;
    private String mLon, mLat;
    TextView tv_date, tv_sport_set;
    /**
     * Elapsed whole seconds. MyTimerTask writes it on the timer thread, and mHandler reads it on
     * the UI thread.
     */
    private int TCount = 0;
    private int Distance = 0;
    private int speedDis = 0;
    BData_Ext.LocalData tLocalData = new BData_Ext.LocalData();
    /**
     * Created in configure_view, so it is tied to the looper of the thread running onCreateView.
     * MyTimerTask only uses it after startSport, which comes after that.
     */
    private Handler mHandler = null;



    /**
     * A new Timer is made by each startSport. stopSport and onDestroy cancel it.
     */
    private Timer sportTimer;  //计时器
    Vw_Dialog_trp vw_dlg_trp;

    private SportService mSportService;
    /**
     * Track ID that update_View loads history for. The map button passes it on, and it stays null
     * until a connected device and a current track are found.
     */
    private String inTrackID;

    Vw_Bar_GpsSignal vw_GpsSignal;



    List<BaseDataList.UsrTrackInfo> AE_Info = null;
    /**
     * History rows for inTrackID. update_View keeps the last row's coordinates in mLon and mLat.
     */
    List<BaseDataList.UsrTrackHis> AE_His = null;
    private BaseDataList.UsrTrackInfo mTrackInfo = null;
    private BaseDataList.UsrTrackHis mUsrTrackHis  = null;
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private UsrTrackHisDO TrackHisDO  = new UsrTrackHisDO();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sports_main, container, false);
        init_View(root);
        return root;

    }


    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no more tick messages are posted to this fragment once
        // it is destroyed.
        super.onDestroy();
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.curFragmentTag = getString(R.string.strid_sport_fg);
        // Reloads history for the shown date each time the fragment comes back. tv_date is already
        // set, because onCreateView runs before onResume.
        update_View(tv_date.getText().toString(), true);

    }

    /**
     * Picks the toast from the Bluetooth connect flag: 1 shows strId_is_conn, 2 shows
     * strId_bnormal, and any other value shows strId_not_conn.
     */
    private void His_init() {
        if ((DevBt_Mgr.BT_STN.Connect_flag==1) ){
            Vw_Toast.makeText(getResources().getString(R.string.strId_is_conn)).show();
        }else if ((DevBt_Mgr.BT_STN.Connect_flag==2) ){
            Vw_Toast.makeText(getResources().getString(R.string.strId_bnormal)).show();
        }else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }

    }

    public void init_View(View view) {
        mMainActivity = (MainActivity) getActivity();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mRl_title_a1 = (RelativeLayout) view.findViewById(R.id.rl_title_a1);
        mRl_func_b1 = (RelativeLayout) view.findViewById(R.id.rl_func_b1);
        rl_sport_his = (RelativeLayout) view.findViewById(R.id.rl_sport_his);
        mRl_title_a2 = (RelativeLayout) view.findViewById(R.id.rl_title_a2);
        mRl_func_b2 = (RelativeLayout) view.findViewById(R.id.rl_func_b2);
        mIv_sport_start = (ImageView) view.findViewById(R.id.iv_sport_start);
        mIv_sport_setrun = (ImageView) view.findViewById(R.id.iv_sport_setrun);
        mIv_sport_setstop = (ImageView) view.findViewById(R.id.iv_sport_setstop);
        rl_sport_map = (RelativeLayout) view.findViewById(R.id.rl_sport_map);
        rl_sport_lock = (RelativeLayout) view.findViewById(R.id.rl_sport_lock);
        rl_func_b3 = (RelativeLayout) view.findViewById(R.id.rl_func_b3);
        rl_sport_run = (RelativeLayout) view.findViewById(R.id.rl_sport_run);
        rl_sport_Action = (RelativeLayout) view.findViewById(R.id.rl_sport_Action);
        rl_sport_set = (RelativeLayout) view.findViewById(R.id.rl_sport_set);
        rl_sport_lockmove = (Vw_Bar_Lock) view.findViewById(R.id.rl_sport_lockmove);
        btn_right = (ImageButton) view.findViewById(R.id.btn_right1);

        // myclick 自定义监听内部类的初始化
        SportMainFragment.MyclickOnCl myclick = new SportMainFragment.MyclickOnCl();


        mIv_sport_start.setOnClickListener(myclick);
        mIv_sport_setrun.setOnClickListener(myclick);
        mIv_sport_setstop.setOnClickListener(myclick);
        rl_sport_map.setOnClickListener(myclick);
        rl_sport_lock.setOnClickListener(myclick);
        rl_sport_his.setOnClickListener(myclick);
        rl_sport_set.setOnClickListener(myclick);
        rl_func_b3.setOnClickListener(myclick);
        rl_sport_run.setOnClickListener(myclick);
        rl_sport_Action.setOnClickListener(myclick);
        btn_right.setOnClickListener(myclick);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Starts on today in "yyyy-M-d" form, where month and day are not zero-padded. btn_next
        // relies on DateFmt_1to01 to pad them before comparing.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(myclick);
        view.findViewById(R.id.btn_last).setOnClickListener(myclick);
        view.findViewById(R.id.btn_next).setOnClickListener(myclick);

        /**
         * 服务开启
         */
        Intent conIntent = new Intent(getActivity(), SportService.class);
        // Binding is asynchronous, so mSportService stays null until onServiceConnected runs.
        // mBound records whether bindService succeeded, so unconfigure_View unbinds only a binding
        // that exists.
        mBound = getActivity().bindService(conIntent, conn, getActivity().BIND_AUTO_CREATE);

        tv_circle_distanceName = (TextView) view.findViewById(R.id.tv_circle_distanceName);
        tv_circle_distance = (TextView) view.findViewById(R.id.tv_circle_distance);
        tvId_TickCount = (TextView) view.findViewById(R.id.tvId_TickCount);
        tvId_Speed = (TextView) view.findViewById(R.id.tvId_Speed);
        tvId_energy = (TextView) view.findViewById(R.id.tvId_energy);
        tvId_height = (TextView) view.findViewById(R.id.tvId_height);
        vw_GpsSignal = (Vw_Bar_GpsSignal) view.findViewById(R.id.vw_GpsSignal);
        vw_GpsSignal.SetBarName("GPS");
        tv_sport_set = (TextView)view.findViewById(R.id.tv_sport_set);
        tv_sport_set.setOnClickListener(myclick);
        // Must run after every findViewById above, because it calls UiMode, which changes
        // visibility on these views.
        configure_view();

    }

    public void configure_view() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // 将秒数拆分为时、分、秒
                    int num1 = TCount / 3600;
                    int num2 = (TCount - num1 * 3600) / 60;
                    int num3 = TCount - num1 * 3600 - num2 * 60;
                    DecimalFormat df = new DecimalFormat("00");
                    tvId_TickCount.setText(String.valueOf(df.format(num1) + ":" + df.format(num2)
                            + ":" + df.format(num3)));
                    // The clock above updates on every tick. Distance, speed, energy, height and
                    // the GPS bar update only while IC_Sport holds a track info.
                    if (IC_Sport.mTrackInfo != null) {
                        tv_circle_distance.setText(IC_Sport.mTrackInfo.mSumDist);
                        // The speed is stored as text. It is parsed to a float here and converted
                        // to display form by IC_Sport.SpeedToKMSpeepT.
                        float speed = Float.parseFloat (IC_Sport.mUsrTrackHis.mSpeed);
                        tvId_Speed.setText(IC_Sport.SpeedToKMSpeepT(speed));
                        tvId_energy.setText(IC_Sport.mTrackInfo.mSumEnergy);
                        tvId_height.setText(IC_Sport.mUsrTrackHis.mHeight);
                        vw_GpsSignal.SetValue(IC_Sport.mSignelLevl, 2);

                    }
                }
            }
        };
        // If the view is rebuilt while IC_Sport still reports state 1, it reopens straight on the
        // running layout instead of the idle one.
        if (IC_Sport.mSportSt== 1) {
            //开始运动
            UiMode(1);
        } else {
            UiMode(0);
        }
        //锁屏监听事件
        rl_sport_lockmove.setOnLockOpenListener(new Vw_Bar_Lock.OnLockOpenListener() {
            @Override
            public void OnLockOpen(int state) {
                UiMode(1);
            }
        });
    }

    public void unconfigure_View() {
        // Ends the service when the fragment is destroyed, which stops tracking started in
        // startSport. The binding made in init_View is released here.
        if (mBound) getActivity().unbindService(conn);
        getActivity().stopService(new Intent(getActivity(), SportService.class));
    }

    /**
     * The date argument is only logged. When bNewCmd is true, AE_His is reloaded only if a device
     * address is connected and IC_Sport has a current track ID. Otherwise the previous list, and
     * with it the previous coordinates, stays in place.
     */
    public void update_View(String date, boolean bNewCmd) {
        Log.i(TAG,"date=====>:" +TimeUtils.DateFmt_1to01(date));

        if (bNewCmd) {


            String tempAddr= DevBt_Mgr.GetConnectedAddr();
            Log.e(TAG, "tempAddr=====>:" +tempAddr);
            if (tempAddr!=null) {
                inTrackID=IC_Sport.GetTrackID_now();
                Log.i(TAG,"inTrackID=====>:" +inTrackID);
                if (inTrackID!=null){


                    AE_His = TrackHisDO.getLists(inTrackID);

                }

            }

        }
        if (AE_His != null) {
            // Each row overwrites mLon and mLat, so after three rows they hold row 2's values. An
            // empty list leaves them unchanged.
            for (int ee = 0; ee < AE_His.size(); ee++) {
                mUsrTrackHis = AE_His.get(ee);
                mLon = mUsrTrackHis.mLon;
                mLat = mUsrTrackHis.mLat;

            }
        }


    }




    //按钮监听事件
    private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A single Intent is shared by the cases below. The tv_date case replaces it with its
            // own.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_sport_setrun:
                    UiMode(1);
                    break;
                case R.id.iv_sport_setstop:  //停止任务

                    AskStopOrNot();

                    break;
                case R.id.iv_sport_start:   //开始任务
                // The workout starts from the dialog's end callback, not from this click.
                // startSport runs whatever rett the dialog reports.
                vw_dlg_trp=new Vw_Dialog_trp(getActivity());
                vw_dlg_trp.show();
                vw_dlg_trp.set_EndCB(new Vw_Dialog_trp.Itf_EndCB() {
                    @Override
                    public void endcbFunc(int rett) {
                        startSport();

                    }
                });
                    break;
                case R.id.rl_sport_set:
                case R.id.tv_sport_set://跳转进入设置页面
                    intent.setClass(mMainActivity, PA_SportSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_sport_his:  //进入历史页面
                    intent.setClass(mMainActivity, PA_SportHistoryActivity.class);
                    startActivity(intent);

                    break;
                case R.id.rl_sport_map:
                    // 进入运动轨迹模块
                    if(Locale.getDefault().getLanguage().equals("zh")){
                        intent.setClass(mMainActivity, PA_MapActivity.class);
                    }else {
                        intent.setClass(mMainActivity, PA_GoogleMapActivity.class);
                        intent.putExtra("HisGMap","GM");
                    }
                    intent.putExtra("mLon", mLon);
                    intent.putExtra("mLat", mLat);
                    intent.putExtra("inTrackID", inTrackID);
                    startActivity(intent);

                    break;
                case R.id.rl_sport_run:  //Fragment切换至运动模式界面
                    UiMode(2);
                    break;
                case R.id.rl_sport_lock:  //Fragment切换至锁屏界面
                    UiMode(3);
                    break;
                case R.id.tv_date:

                    // Routes the calendar's result back through MainActivity to onFmtRslt. Request
                    // code 0 matches the case handled there.
                    mMainActivity.SubfragmentName = "TrendMainFragment";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    intent = new Intent(mMainActivity, CalendarView.class);
                    intent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(intent, 0);
                    break;
                case R.id.btn_right1:
                    MobShare.showShare(getActivity());
                    break;
                case R.id.btn_last:
                    // Steps one day back and reloads history for the new date.
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next:
                    // Both dates are compared as zero-padded strings, so string order matches date
                    // order. Unpadded, month 10 would sort before month 9 because '1' < '9'. The
                    // date only moves forward while it is before today, so it never passes today.
                    if (TimeUtils.DateFmt_1to01(tv_date.getText().toString()).compareTo(TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
            }

        }
    }

    /*Fragment回调监听器*/
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {

            // Request code 0 is the calendar result. It only replaces the shown date text and does
            // not call update_View here.
            switch (requestCode) {
                case 0:
                    if (resultCode == mMainActivity.RESULT_OK) {
                        String date = data.getStringExtra("Date");
                        tv_date.setText(date);
                    }
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * StartTrack must run before setmTrackID, which reads IC_Sport.mTrackInfo.mTrackID. The
     * service gets the track ID and is started only if the binding has already connected.
     */
    private void startSport() {
        UiMode(1);
        IC_Sport.Reset();
        IC_Sport.StartTrack(null);
        ICCManager.SetLockPage(getString(R.string.strid_sport_fg));
        if (mSportService != null) {
            mSportService.setmTrackID(IC_Sport.mTrackInfo.mTrackID);
            Intent sportInt= new Intent(getActivity(), SportService.class);
            getActivity().startService(sportInt);

        }

        sportTimer = new Timer();
        // The first tick comes after 10 ms, then one every 1000 ms.
        sportTimer.schedule(new MyTimerTask(), 10, 1000);

    }
    /**
     * 询问是否停止
     */
    public void AskStopOrNot(){
        Vw_Dialog_MakeSure vw_dialog_makeSure=new Vw_Dialog_MakeSure(mMainActivity,R.string.Str_NUll,
                getResources().getString(R.string.strId_end_run));

        vw_dialog_makeSure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
            @Override
            public void click() {
                stopSport();

            }
        });
        vw_dialog_makeSure.show();

    }


    /**
     * Returns to the idle layout and cancels the tick timer first. The track is then updated,
     * saved and finished in that order, and the lock page set by startSport is cleared.
     */
    public void stopSport(){
        UiMode(0);
        if (sportTimer != null){
            sportTimer.cancel();
        }
        IC_Sport.UpdateTrackInfo();
        IC_Sport.SaveTrackInfo();
        IC_Sport.FinishTrack();
        ICCManager.ClearLockPage();
    }

    /**
     * Mode 0 is idle: the a1 and b1 rows are shown and Hide_BtmNavBar gets 1. Modes 1, 2 and 3
     * show the a2 title and pass 0. They show, in turn, the run panel, the action panel, or the b3
     * lock panel with b2 hidden. Any other value changes nothing.
     */
    private void UiMode(int Type) {
        switch (Type){
            case 0:
                mRl_title_a1.setVisibility(View.VISIBLE);
                mRl_func_b1.setVisibility(View.VISIBLE);
                mRl_title_a2.setVisibility(View.GONE);
                mRl_func_b2.setVisibility(View.GONE);
                rl_sport_run.setVisibility(View.GONE);
                rl_sport_Action.setVisibility(View.GONE);
                rl_func_b3.setVisibility(View.GONE);
                mMainActivity.Hide_BtmNavBar(1);
                break;
            case 1://开始运动
                mRl_title_a1.setVisibility(View.GONE);
                mRl_func_b1.setVisibility(View.GONE);
                mRl_title_a2.setVisibility(View.VISIBLE);
                mRl_func_b2.setVisibility(View.VISIBLE);
                rl_sport_run.setVisibility(View.VISIBLE);
                rl_sport_Action.setVisibility(View.GONE);
                rl_func_b3.setVisibility(View.GONE);
                mMainActivity.Hide_BtmNavBar(0);
                break;
            case 2:
                mRl_title_a1.setVisibility(View.GONE);
                mRl_func_b1.setVisibility(View.GONE);
                mRl_title_a2.setVisibility(View.VISIBLE);
                mRl_func_b2.setVisibility(View.VISIBLE);
                rl_sport_run.setVisibility(View.GONE);
                rl_sport_Action.setVisibility(View.VISIBLE);
                rl_func_b3.setVisibility(View.GONE);
                mMainActivity.Hide_BtmNavBar(0);
                break;
            case 3:
                mRl_title_a1.setVisibility(View.GONE);
                mRl_func_b1.setVisibility(View.GONE);
                mRl_title_a2.setVisibility(View.VISIBLE);
                mRl_func_b2.setVisibility(View.GONE);
                rl_sport_run.setVisibility(View.GONE);
                rl_sport_Action.setVisibility(View.GONE);
                rl_func_b3.setVisibility(View.VISIBLE);
                mMainActivity.Hide_BtmNavBar(0);
                break;

        }


    }

    /**
     * Runs on the Timer's own thread, so it does not touch views. It turns the milliseconds from
     * mVtUpMTick.update() into whole seconds, for example 65400 to 65, and leaves the drawing to
     * mHandler.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            TCount = (int) (IC_Sport.mVtUpMTick.update() / 1000);

            Message message = new Message();
            message.what = 1;

            mHandler.sendMessage(message);
        }
    }

    /**
     * GPS accuracy changes are not handled here. The signal bar is refreshed from
     * IC_Sport.mSignelLevl on each tick.
     */
    @Override
    public void onChange(int mstatus) {

    }



    //对服务进行绑定
    private boolean mBound;
    /**
     * The binder is cast to SportService.MyBinder to reach the service instance. On disconnect
     * mSportService keeps its old reference.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SportService.MyBinder binder = (SportService.MyBinder) service;
            mSportService = binder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void init_data() {

    }

    public void configure_data() {

    }
}
