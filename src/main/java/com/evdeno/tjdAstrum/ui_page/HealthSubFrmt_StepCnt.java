/*
 * Shows one day of pedometer figures for the connected device: three progress rings with steps,
 * distance and calories, an hourly list, three hourly curve charts and a header LineChart. All
 * data refreshes go through update_View, which runs on resume, on day navigation, on a calendar
 * result and whenever UpdateUI fires the registered listener. That listener first moves to the UI
 * thread. update_View loads the device, day-summary and sport-parameter records by connected
 * address into the shared static fields of BaseDataList, then renders from those fields and from
 * the hourly stats. The text in tv_date is what selects the day, so init_View must set it before
 * any refresh runs.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.lh.maschart.ChartType;
import com.lh.maschart.draw.Vw_BKLineChar;
import com.lh.maschart.draw.Vw_CircleProgressDR;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Step_listView;
import com.evdeno.comm.views.Vw_StepAdapter;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.BaseContents;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 步数-动态折线
 * */

public class HealthSubFrmt_StepCnt extends Fragment {
    /**
     * Used for logging, as the key the update listener is registered under, and as the
     * sub-fragment name handed to MainActivity before the calendar opens.
     */
    private final static String TAG = "HealthSubFrmt_StepCnt";

    /**
     * Header chart; it is styled once in configure_chart, filled once by setData and never touched
     * by update_View.
     */
    private LineChart lineChart_step;
    /**
     * Backing list for the hourly adapter; init_View casts it to LinkedList for the Vw_StepAdapter
     * constructor, so that cast holds only while this stays a LinkedList.
     */
    private List<Vw_StepAdapter.ContentData> mdata = null;
    private Vw_StepAdapter madapter = null;
    /**
     * Data-access objects that update_View uses to load the device record, the day's summary
     * record and the user's sport parameters, each keyed by the connected address.
     */
    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    private AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    private UsrSportParaDO mUsrSportParaDO = new UsrSportParaDO();

    //步数
    TextView tv_circle_stepcnt;
    //目标距离
    TextView tv_circle_distance;
    //目标消耗卡路里
    TextView tv_circle_energy;
    //目标距离单位
    TextView tv_circle_distance_uint;
    //日期
    TextView tv_date;

    private LinearLayout ll_step_target;
    TextView tv_step_target;        //目标步数

    /**
     * Hourly list under the step chart; it is shown and hidden together with BKLineChar_step.
     */
    private Step_listView step_listView;
    /**
     * The rotation of these arrow buttons is the expanded/collapsed state of each section: 0 means
     * shown, 90 means hidden.
     */
    private ImageButton btn_step_tableR;
    private ImageButton btn_distance_tableR;
    private ImageButton btn_energy_tableR;

    /**
     * Section headers; a tap on one behaves the same as a tap on its arrow.
     */
    private RelativeLayout rl_step_table;//步数表头
    private RelativeLayout rl_distance_table;
    private RelativeLayout rl_energy_table;
    private Vw_BKLineChar BKLineChar_energy;        //热量柱状图
    private Vw_BKLineChar BKLineChar_step;          //步数柱状图
    private Vw_BKLineChar BKLineChar_distance;      //距离柱状图

    //动画
    private ImageView iv_circle_a;
    private ImageView iv_circle_b;
    private ImageView iv_circle_c;
    /**
     * The three progress rings; update_View gives all three the same target and progress, so they
     * differ only in style.
     */
    private Vw_CircleProgressDR vw_circle_a;
    private Vw_CircleProgressDR vw_circle_b;
    private Vw_CircleProgressDR vw_circle_c;
    /**
     * One Animation per ring, each loaded separately from the same resource so every view runs its
     * own instance.
     */
    private Animation animation_a;
    private Animation animation_b;
    private Animation animation_c;
    /**
     * Scratch values written for each hourly record while update_View loops; afterwards they hold
     * the last record's values.
     */
    private String mTime = null;
    private String mStep = null;
    private String mDistance = null;
    private String mCalorie = null;
    private Float brace_distance = null;//存放接收来的距离数据

    private RadioGroup rg;

    private HealthMainFragment HlMainFM;
    /**
     * Hosting activity, cast in init_View; it launches the calendar and goal screens and receives
     * the result listener.
     */
    public MainActivity mMainActivity;
    /**
     * Preference reader that supplies the ring target in update_View; a blank target falls back to
     * fixed ring defaults.
     */
    private SharedPreferenceUtil sp;
    //接收日历选择结果
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        // Accepts only requestCode 0, the code used to launch CalendarView, together with
        // RESULT_OK. The returned "Date" extra becomes the shown date and that day is reloaded;
        // any other result leaves the view unchanged.
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            //有日历结果回调了
            if (requestCode == 0 && resultCode == MainActivity.RESULT_OK) {
                String date = data.getStringExtra("Date");
                tv_date.setText(date);
                update_View(tv_date.getText().toString(), true);
            }
        }

    };
// 接收总界面的更新UI 接口函数
    UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {

        // UpdateUI calls this while the listener is enabled; the message type and text are
        // ignored, and the shown day is reloaded.
        @Override
        public void UpdateUiDo(int vMsgType, String vMsg) {
            // The refresh changes views, so it is posted to the UI thread instead of running on
            // the caller's thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; init_View then binds every view and registers the update
        // listener, and onResume and the callbacks rely on those fields.
        View v = inflater.inflate(R.layout.health_sub_stepcnt, null);

        init_View(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");
        // Switches the update listener off with flag 0, the counterpart of flag 1 in
        // configure_view.
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        // Reloads the shown day each time the fragment returns to the foreground, for example
        // after the calendar or goal screen.
        update_View(tv_date.getText().toString(), true);
    }

    /**
     * One click handler shared by every clickable view; it branches on the view id.
     */
    private class MyclickOnCl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dates://日历
                    // The tag and listener are stored on MainActivity before the launch; onFmtRslt
                    // reacts only to request code 0, the code passed below.
                    mMainActivity.SubfragmentName = TAG;
                    mMainActivity.subfragmentResult = onFmtRslt;
                    Intent intent = new Intent(mMainActivity, CalendarView.class);
                    intent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(intent, 0);
                    break;
                case R.id.btn_last://上一天
                    // Steps one day back in the same "yyyy-M-d" pattern; the list is reset before
                    // update_View reloads it.
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                    if (madapter != null) {
                        madapter.clear();
                        madapter.add(null);
                    }
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next://下一天
                    // Both dates pass through DateFmt_1to01 before the string comparison. The day
                    // advances only while the shown date sorts before today, so on today's date
                    // this tap does nothing.
                    if (TimeUtils.DateFmt_1to01(tv_date.getText().toString()).
                            compareTo(TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
                        if (madapter != null) {
                            madapter.clear();
                            madapter.add(null);
                        }
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
                case R.id.btn_step_tableR://步数
                case R.id.rl_step_table:
                    // A rotation of 90 means collapsed, so this branch expands the section; the
                    // step section toggles its hourly list along with its chart.
                    if (btn_step_tableR.getRotation() == 90) {
                        btn_step_tableR.setRotation(0);
                        BKLineChar_step.setVisibility(View.VISIBLE);
                        step_listView.setVisibility(View.VISIBLE);
                    } else {

                        btn_step_tableR.setRotation(90);
                        BKLineChar_step.setVisibility(View.GONE);
                        step_listView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_distance_tableR://距离
                case R.id.rl_distance_table:
                    if (btn_distance_tableR.getRotation() == 90) {
                        btn_distance_tableR.setRotation(0);
                        BKLineChar_distance.setVisibility(View.VISIBLE);

                    } else {
                        btn_distance_tableR.setRotation(90);
                        BKLineChar_distance.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_energy_tableR://热量
                case R.id.rl_energy_table:
                    if (btn_energy_tableR.getRotation() == 90) {
                        btn_energy_tableR.setRotation(0);
                        BKLineChar_energy.setVisibility(View.VISIBLE);
                    } else {
                        btn_energy_tableR.setRotation(90);
                        BKLineChar_energy.setVisibility(View.GONE);
                    }
                    break;
                // Opens goal setting as a plain activity with no result awaited; the next onResume
                // reloads the view.
                case R.id.lay_step_target:
                    Intent lay_step_target_intent = new Intent();
                    lay_step_target_intent.setClass(mMainActivity, PA_GoalSetting.class);
                    startActivity(lay_step_target_intent);
                    break;
                default:
                    break;
            }
        }
    }

    //初始化控件
    public void init_View(View vw) {
        // The cast throws ClassCastException unless the host activity is MainActivity.
        mMainActivity=(MainActivity)getActivity();
        sp=new SharedPreferenceUtil(getActivity());
        HlMainFM = (HealthMainFragment) getParentFragment();
        MyclickOnCl l = new MyclickOnCl();

        tv_circle_stepcnt = (TextView) vw.findViewById(R.id.tv_circle_stepcnt);//步数
        tv_circle_distance = (TextView) vw.findViewById(R.id.tv_circle_distance);
        tv_circle_energy = (TextView) vw.findViewById(R.id.tv_circle_energy);
        tv_circle_distance_uint =(TextView)vw.findViewById(R.id.tv_circle_distance_uint);

        tv_date = (TextView) vw.findViewById(R.id.tv_dates);
        // Starts on today's date. Every refresh reads this text to pick the day, and the
        // navigation buttons expect the "yyyy-M-d" pattern.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(l);
        vw.findViewById(R.id.btn_last).setOnClickListener(l);
        vw.findViewById(R.id.btn_next).setOnClickListener(l);

        rg = (RadioGroup) vw.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        //步数折线图
        lineChart_step = (LineChart) vw.findViewById(R.id.linechart_step);
        // Styles the header chart, fills it with 25 points, then registers and enables the
        // UpdateUI listener.
        configure_chart();
        setData(25, 50);
        configure_view();

        //条形图
        BKLineChar_step = (Vw_BKLineChar) vw.findViewById(R.id.BKLineChar_step);
        BKLineChar_distance = (Vw_BKLineChar) vw.findViewById(R.id.BKLineChar_distance);
        BKLineChar_energy = (Vw_BKLineChar) vw.findViewById(R.id.BKLineChar_energy);

        ll_step_target = (LinearLayout) vw.findViewById(R.id.lay_step_target);

        btn_step_tableR = (ImageButton) vw.findViewById(R.id.btn_step_tableR);
        btn_distance_tableR = (ImageButton) vw.findViewById(R.id.btn_distance_tableR);
        btn_energy_tableR = (ImageButton) vw.findViewById(R.id.btn_energy_tableR);

        btn_step_tableR.setOnClickListener(l);
        btn_distance_tableR.setOnClickListener(l);
        btn_energy_tableR.setOnClickListener(l);
        ll_step_target.setOnClickListener(l);
        rl_step_table = (RelativeLayout) vw.findViewById(R.id.rl_step_table);
        rl_distance_table = (RelativeLayout) vw.findViewById(R.id.rl_distance_table);
        rl_energy_table = (RelativeLayout) vw.findViewById(R.id.rl_energy_table);
        rl_step_table.setOnClickListener(l);
        rl_distance_table.setOnClickListener(l);
        rl_energy_table.setOnClickListener(l);

        tv_step_target = (TextView) vw.findViewById(R.id.step_target_txt);          //设置目标步数

        iv_circle_a = (ImageView) vw.findViewById(R.id.iv_circle_a);
        iv_circle_b = (ImageView) vw.findViewById(R.id.iv_circle_b);
        iv_circle_c = (ImageView) vw.findViewById(R.id.iv_circle_c);
        vw_circle_a = (Vw_CircleProgressDR) vw.findViewById(R.id.vw_circle_a);
        vw_circle_b = (Vw_CircleProgressDR) vw.findViewById(R.id.vw_circle_b);
        vw_circle_c = (Vw_CircleProgressDR) vw.findViewById(R.id.vw_circle_c);

        // The cast requires the anim resource to be an animation set; each ring gets its own
        // instance.
        animation_a = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        animation_b = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        animation_c = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        //启动动画
        vw_circle_a.startAnimation(animation_a);
        vw_circle_b.startAnimation(animation_b);
        vw_circle_c.startAnimation(animation_c);

        // Ring a gets its own gradient, thicker borders, wider spacing and an indicator radius.
        // Rings b and c share the other sizes and differ only in gradient, and all three use the
        // same background and inner colours.
        vw_circle_a.SetColorSweepGradient(new int[]{
                Color.parseColor("#01A9F5"),
                Color.parseColor("#0187F7"),
                Color.parseColor("#0274F8"),
                Color.parseColor("#0268F9"),
                Color.parseColor("#0261F9"),
                Color.parseColor("#0264F9")});

        vw_circle_a.SetMainCircleborder(2.5f);
        vw_circle_a.SetInnerCircleborder(1.2f);
        vw_circle_a.SetSpaceWidth(8);
        vw_circle_a.SetIndicatorRadius(4.f);
        vw_circle_a.SetMainCircleBGColor("#BBBBBB");
        vw_circle_a.SetInnerCircleColor(false,"#444444");

        vw_circle_b.SetColorSweepGradient(new int[]{
                Color.parseColor("#FED200"),
                Color.parseColor("#FFA700"),
                Color.parseColor("#FE5C4B"),
                Color.parseColor("#FF4945"),
                Color.parseColor("#FD413C"),
                Color.parseColor("#F90054")});
        vw_circle_b.SetMainCircleborder(2);
        vw_circle_b.SetInnerCircleborder(1);
        vw_circle_b.SetSpaceWidth(5);
        vw_circle_b.SetMainCircleBGColor("#BBBBBB");
        vw_circle_b.SetInnerCircleColor(false,"#444444");

        vw_circle_c.SetColorSweepGradient(new int[]{
                Color.parseColor("#C582F2"),
                Color.parseColor("#C481F3"),
                Color.parseColor("#B565F4"),
                Color.parseColor("#AB54F5"),
                Color.parseColor("#9936F7"),
                Color.parseColor("#8A1AF8")});
        vw_circle_c.SetMainCircleborder(2);
        vw_circle_c.SetInnerCircleborder(1);
        vw_circle_c.SetSpaceWidth(5);
        vw_circle_c.SetMainCircleBGColor("#BBBBBB");
        vw_circle_c.SetInnerCircleColor(false,"#444444");


        step_listView = (Step_listView) vw.findViewById(R.id.tv_health_step);
        mdata = new LinkedList<Vw_StepAdapter.ContentData>();
        // Binds the hourly adapter to the list view; update_View refills it on every reload.
        madapter = new Vw_StepAdapter((LinkedList<Vw_StepAdapter.ContentData>) mdata, getActivity());
        step_listView.setAdapter(madapter);

    }

    //格式化折线图
    private void configure_chart() {
        //基本设置
        lineChart_step.setDrawGridBackground(false);//格子背景
        lineChart_step.getDescription().setEnabled(false);//解释文本
        // Touch, drag, scale and pinch are all off, so the header chart is display-only.
        lineChart_step.setTouchEnabled(false);//触摸屏幕
        lineChart_step.setDragEnabled(false);//触摸滑动
        lineChart_step.setScaleEnabled(false);//缩放
        lineChart_step.setPinchZoom(false);//
        lineChart_step.getLegend().setEnabled(false);
        //X轴设置
        XAxis xAxis = lineChart_step.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴线显示位置
        xAxis.setTextColor(Color.WHITE);
        // Dashed grid: 10 drawn, 10 gap, phase 0, the same pattern as the left axis below.
        xAxis.enableGridDashedLine(10f, 10f, 0f);//生成虚线坐标
        //Y轴设置
        lineChart_step.getAxisRight().setEnabled(false);//取消右侧Y轴
        YAxis axisLeft = lineChart_step.getAxisLeft();
        axisLeft.setDrawAxisLine(false);//取消左侧Y轴线
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setAxisMinimum(0f);//设置横向0点
        axisLeft.enableGridDashedLine(10f, 10f, 0);//生成虚线坐标
        axisLeft.setDrawZeroLine(false);
    }

    /*****************捕捉时事件等设置********************/
    //注册并开启界面更新回调
    public void configure_view() {
        // Registers under TAG, then enables with flag 1; unconfigure_View later passes 0 for the
        // same listener.
        UpdateUI.SetUpdateUiListener(TAG, myUpDateUiCb);

        // 开关各种事件
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);

    }

    //使用OnDestory()注销事件
    public void unconfigure_View() {
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);

    }

    //界面更新
    @SuppressLint("ResourceAsColor")
    public void update_View(String dt, boolean IsFromDev) {
        // dt uses "yyyy-M-d"; the normalized dts is the key for the record lookups below.
        String dts = TimeUtils.DateFmt_1to01(dt);
        String devAddr = null;
        BaseDataList.AE_PedoDDat[] all_stPedos = null;

        // When a device is connected, the day's records are reloaded into the static BaseDataList
        // fields that other screens share. With no connection those fields keep what an earlier
        // load left, while all_stPedos stays null, so the charts and list show an empty day.
        if (IsFromDev) {
            devAddr = DevBt_Mgr.GetConnectedAddr();
            if(devAddr!=null){
                //更新基本信息
                BaseDataList.mAE_DevInfo = mDevListInfoDO.get(devAddr);
                BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(devAddr, dts);
                BaseDataList.mUsrSportPara=mUsrSportParaDO.get(devAddr);
                //表格
                all_stPedos = StatsDataUtils.TidyStepSt_DayHour(devAddr, dts);
            }
        }
        // 更新显示目标步数
        if(BaseDataList.mUsrSportPara != null){
            if(!TextUtils.isEmpty(BaseDataList.mUsrSportPara.mGoalStep)){
                tv_step_target.setText(BaseDataList.mUsrSportPara.mGoalStep);
            }
        }
        // "IN LB" selects imperial units throughout this method and any other value selects
        // metric; equals is called on the value, so it must not be null.
        String myInfo_unit=ICC_APPData.GetInstance().getStringData("myInfo_unit");
        if(BaseDataList.mAE_PedoDDat != null ){
            //更新当前数据
            if(!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep)){
                tv_circle_stepcnt.setText(BaseDataList.mAE_PedoDDat.mStep);
                // The stored distance divided by ten is handled as metres. Above 1000 it shows two
                // decimals in km or miles, otherwise one decimal in m or ft; for example "15000"
                // gives 1500 and shows "1.50" km, and "8000" gives 800 and shows "800.0" m.
                float distance=Float.valueOf(BaseDataList.mAE_PedoDDat.mDistance) /10;
                if(distance>1000) {
                    if (myInfo_unit.equals("IN LB")) {
                        String distanceft = new DecimalFormat("0.00").format((distance / 1000) * BaseContents.KM_TO_Mile);
                        tv_circle_distance.setText(distanceft);
                        tv_circle_distance_uint.setText("mile");
                    } else {
                        String distanceft = new DecimalFormat("0.00").format(distance / 1000);
                        tv_circle_distance.setText(distanceft);
                        tv_circle_distance_uint.setText("km");
                    }
                }else{
                    DecimalFormat df = new DecimalFormat("0.0");
                    if(myInfo_unit.equals("IN LB")){
                        String distanceft = df.format(distance * BaseContents.M_TO_FT);
                        tv_circle_distance.setText(distanceft);
                        tv_circle_distance_uint.setText("ft");
                    }else{
                        String distanceft = df.format(distance);
                        tv_circle_distance.setText(distanceft);
                        tv_circle_distance_uint.setText("m");
                    }
                }
                // Calories are the stored value divided by ten with two decimals, for example
                // "1234" becomes "123.40".
                String calorie  = new DecimalFormat("0.00").format(Float.valueOf(BaseDataList.mAE_PedoDDat.mCalorie)/10);
                tv_circle_energy.setText(calorie);
            }

        } else {
            // With no summary record, placeholder zeros are shown and only the distance unit
            // follows the unit setting. The step placeholder "00000" still parses to 0 for the
            // rings below.
            if(myInfo_unit.equals("IN LB")){
                tv_circle_stepcnt.setText("00000");//步数
                tv_circle_distance.setText("0.00");
                tv_circle_distance_uint.setText("mile");
                tv_circle_energy.setText("0000");
                tv_circle_energy.setText("0000");
            }else{
                tv_circle_stepcnt.setText("00000");//步数
                tv_circle_distance.setText("0.00");
                tv_circle_distance_uint.setText("km");
                tv_circle_energy.setText("0000");
                tv_circle_energy.setText("0000");
            }
        }

        // 更新表格步数汇总
        ArrayList<String> list_timeLable = new ArrayList<>();//X轴
        ArrayList<Integer> list_stepCnt = new ArrayList<>();//Y轴
        ArrayList<Integer> list_distance = new ArrayList<>();//Y轴
        ArrayList<Integer> list_calorie = new ArrayList<>();//Y轴
        int max_stepCnt = 0;
        int max_distance = 0;
        int max_calorie = 0;
        // With hourly data the list is rebuilt from scratch; every record adds a chart point, but
        // only some records become list rows.
        if (all_stPedos != null && all_stPedos.length > 0) {
            //清空List数据集
            madapter.clear();
            //更新适配器并显示
            for (int ix = 0; ix < all_stPedos.length; ix++) {
                //更新time
                mTime = StatsDataUtils.CrtValStr(all_stPedos[ix].mTime, "0");
                //取step
                mStep = StatsDataUtils.CrtValStr(all_stPedos[ix].mStep, "0");
                //取distance
                mDistance = StatsDataUtils.CrtValStr(all_stPedos[ix].mDistance, "0");
                //取Calorie
                mCalorie = StatsDataUtils.CrtValStr(all_stPedos[ix].mCalorie, "0");
                brace_distance = Float.parseFloat(mDistance);
                Float distanceft = Float.parseFloat(mDistance);
                // The list scaling depends on the remote type. Type 0 divides both distance and
                // calories by ten; any other type keeps the raw distance and divides calories by a
                // thousand. For example, distance "1200" and calorie "560" give 120.0 m and 56.00
                // Kcal for type 0, and 1200.0 m and 0.56 Kcal otherwise.
                Float distance = Float.parseFloat(mDistance) / 10;
                Float caloriekm = Float.parseFloat(mCalorie) / 1000;
                Float calorie = Float.parseFloat(mCalorie) / 10;

                // Records whose time is "00" or "0", or whose step count is "0", get no list row
                // but still reach the charts below.
                if (!mTime.equals("00") && !mTime.equals("0") && !mStep.equals("0")) {
                    if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
                        String cal = new DecimalFormat("0.00").format(calorie);
                        if(myInfo_unit.equals("IN LB")){
                            // Imperial rows convert the metre value with BaseContents.M_TO_FT and
                            // keep calories in Kcal.
                            double distanceFtVal = distance * BaseContents.M_TO_FT;
                            String distanceftff = new DecimalFormat("0.00").format(distanceFtVal);
                            Vw_StepAdapter.ContentData str = new Vw_StepAdapter.ContentData(mTime,
                                    getResources().getString(R.string.strId_steps),
                                    getResources().getString(R.string.strId_energy),
                                    getResources().getString(R.string.strId_distance),
                                    mStep, cal, distanceftff);
                            str.Set_Uint(getResources().getString(R.string.strId_step), "Kcal", "ft");
                            madapter.add(str);

                        }else{
                            String cal2 = new DecimalFormat("0.0").format(distance);
                            Vw_StepAdapter.ContentData str = new Vw_StepAdapter.ContentData(mTime,
                                    getResources().getString(R.string.strId_steps),
                                    getResources().getString(R.string.strId_energy),
                                    getResources().getString(R.string.strId_distance),
                                    mStep, cal, cal2);
                            str.Set_Uint(getResources().getString(R.string.strId_step), "Kcal", "m");
                            madapter.add(str);
                        }
                    } else {
                        String cal3 = new DecimalFormat("0.00").format(caloriekm);

                        if(myInfo_unit.equals("IN LB")) {

                            // For the other remote types, the raw distance without the division by
                            // ten is converted to feet.
                            double distanceFT = distanceft * BaseContents.M_TO_FT;
                            String distanceft2 = new DecimalFormat("0.00").format(distanceFT);
                            Vw_StepAdapter.ContentData str = new Vw_StepAdapter.ContentData(mTime,
                                    getResources().getString(R.string.strId_steps),
                                    getResources().getString(R.string.strId_energy),
                                    getResources().getString(R.string.strId_distance),
                                    mStep, cal3, distanceft2);
                            str.Set_Uint(getResources().getString(R.string.strId_step), "Kcal", "ft");
                            madapter.add(str);
                        }else{//IN CM
                            // The metric distance here is the float's default string, for example
                            // 1200 becomes "1200.0", not a DecimalFormat result.
                            Vw_StepAdapter.ContentData str = new Vw_StepAdapter.ContentData(mTime,
                                    getResources().getString(R.string.strId_steps),
                                    getResources().getString(R.string.strId_energy),
                                    getResources().getString(R.string.strId_distance),
                                    mStep, cal3, "" + distanceft);
                            str.Set_Uint(getResources().getString(R.string.strId_step), "Kcal", "m");
                            madapter.add(str);
                        }
                    }
                }
//柱形图数据刷新
                list_timeLable.add(StatsDataUtils.CrtValStr(all_stPedos[ix].mTime, ""));
                //更新stepcnt
                list_stepCnt.add(StatsDataUtils.StrToInt(all_stPedos[ix].mStep));
                if (StatsDataUtils.StrToInt(all_stPedos[ix].mStep) > max_stepCnt) {
                    max_stepCnt = StatsDataUtils.StrToInt(all_stPedos[ix].mStep);
                }
                //更新distance
                list_distance.add(StatsDataUtils.StrToInt(all_stPedos[ix].mDistance) / 10);
                if (StatsDataUtils.StrToInt(all_stPedos[ix].mDistance) / 10 > max_distance) {
                    max_distance = StatsDataUtils.StrToInt(all_stPedos[ix].mDistance) / 10;
                }
                //更新calorie
                list_calorie.add(StatsDataUtils.StrToInt(all_stPedos[ix].mCalorie));
                if (StatsDataUtils.StrToInt(all_stPedos[ix].mCalorie) > max_calorie) {
                    max_calorie = StatsDataUtils.StrToInt(all_stPedos[ix].mCalorie);
                }

            }
        } else {
            //没数据则显示其高度都为0
            for (int ix = 0; ix < 24; ix++) {
                list_timeLable.add("");
                list_stepCnt.add(0);
                //更新distance
                list_distance.add(0);
                //更新calorie
                list_calorie.add(0);
                madapter.clear();
            }
            max_stepCnt = 0;
            max_distance = 0;
            max_calorie = 0;
        }
        //柱形图最大值
        if (max_stepCnt == 0) {
            max_stepCnt = 10;
        }
        if (max_distance == 0) {
            max_distance = 10;
        }
        if (max_calorie == 0) {
            max_calorie = 10;
        }

        // The three charts share margins, colours, axis settings, value-axis style and curved
        // lines; only their data, their Y maximum and the energy chart's SetYK call differ.
        BKLineChar_step.mConstant.margin_bottom = 50;
        BKLineChar_step.mConstant.margin_top = 50;
        BKLineChar_step.setChartBgColor(R.color.cl_bigcircle_bg);
        BKLineChar_step.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_step.setXAxis(2, 50,
                0, 1);
        BKLineChar_step.setYAxis(0, max_stepCnt,
                0, 4);
        BKLineChar_step.setReports(list_timeLable, list_stepCnt);
        BKLineChar_step.setChartStyle(ChartType.AxisType.VALUE);
        BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
        BKLineChar_step.invalidate();

        BKLineChar_distance.mConstant.margin_bottom = 50;
        BKLineChar_distance.mConstant.margin_top = 50;
        BKLineChar_distance.setChartBgColor(R.color.cl_bigcircle_bg);
        BKLineChar_distance.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_distance.setXAxis(2, 50,
                0, 1);
        BKLineChar_distance.setYAxis(0, max_distance,
                0, 4);
        BKLineChar_distance.setReports(list_timeLable, list_distance);
        BKLineChar_distance.setChartStyle(ChartType.AxisType.VALUE);
        BKLineChar_distance.setLineType(ChartType.BKLineType.Curvedline);
        BKLineChar_distance.invalidate();

        BKLineChar_energy.mConstant.margin_bottom = 50;
        BKLineChar_energy.mConstant.margin_top = 50;
        BKLineChar_energy.setChartBgColor(R.color.cl_bigcircle_bg);
        BKLineChar_energy.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_energy.setXAxis(2, 50,
                0, 1);
        BKLineChar_energy.setYAxis(0, max_calorie,
                0, 4);
        BKLineChar_energy.setReports(list_timeLable, list_calorie);
        BKLineChar_energy.setChartStyle(ChartType.AxisType.VALUE);
        BKLineChar_energy.setLineType(ChartType.BKLineType.Curvedline);

        BKLineChar_energy.SetYK(0.1f, "0.0");//转型，文本
        BKLineChar_energy.invalidate();

        //进度环

        if (!TextUtils.isEmpty(sp.getTargetStep())) {
            int sp_step = Integer.parseInt(sp.getTargetStep());
            int step = Integer.parseInt(tv_circle_stepcnt.getText().toString());
            if (step > sp_step) step = sp_step;
            vw_circle_a.SetTarget(sp_step);
            vw_circle_b.SetTarget(sp_step);
            vw_circle_c.SetTarget(sp_step);
            vw_circle_a.SetPro(step);
            vw_circle_b.SetPro(step);
            vw_circle_c.SetPro(step);
        } else {

            // With no stored target, the rings get a fixed target of 20000 and zero progress,
            // whatever the step text shows.
            vw_circle_a.SetTarget(20000);
            vw_circle_b.SetTarget(20000);
            vw_circle_c.SetTarget(20000);
            vw_circle_a.SetPro(0);
            vw_circle_b.SetPro(0);
            vw_circle_c.SetPro(0);
        }


    }

    //计算目前时间和6天前的天数
    public String Get_LDayCount() {
        // Takes the count TimeUtils.LCnt_Today_inDTStr gives for the shown date, clamps it to 0..6
        // and passes it as one byte to Hex.GetOneValueHexStr. For example a count of 9 becomes 6
        // and a negative count becomes 0; with no date text the count stays 0.
        int lc = 0;
        //跟据结束日期更新天数
        if (tv_date != null && tv_date.getText() != null) {
            lc = TimeUtils.LCnt_Today_inDTStr(tv_date.getText().toString(), "yyyy-M-d");
            if (lc < 0) {
                lc = 0;
            }
            if (lc > 6) {
                lc = 6;
            }
        }

        return Hex.GetOneValueHexStr((byte) lc);
    }


    public void init_data() {


    }

    public void configure_data() {

    }

    //初始化折线图
    private void setData(int count, float range) {
        // Builds count entries at x = 0..count-1 with random y values from 3 up to just under
        // range + 3; init_View calls it with 25 and 50.
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            float val = (float) (Math.random() * range) + 3;
            values.add(new Entry(i, val));
        }

        LineDataSet set1;

        // If the chart already holds a dataset, only its values are swapped, and both the data and
        // the chart are notified so they recompute. Otherwise a styled dataset is created.
        if (lineChart_step.getData() != null &&
                lineChart_step.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart_step.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart_step.getData().notifyDataChanged();
            lineChart_step.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);

            // The line and point colours come from the same colour resource.
            set1.setColor(getActivity().getResources().getColor(R.color.cl_fill_round_bg));
            //折线点的颜色
            set1.setCircleColor(getActivity().getResources().getColor(R.color.cl_fill_round_bg));

            // line thickness and point size
            set1.setLineWidth(1f);
            //折线点的大小
            set1.setCircleRadius(3f);

            // draw points as solid circles
            set1.setDrawCircleHole(false);

            set1.setDrawValues(false);

            // set the filled area
            set1.setDrawFilled(true);
            set1.setFormLineWidth(100.f);//设置步数折线图形式
            // Dash pattern for the form line: 10 drawn, 5 gap.
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_red));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);
            // set data
            lineChart_step.setData(data);
        }
    }
}
