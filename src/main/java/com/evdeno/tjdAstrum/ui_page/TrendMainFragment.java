/*
 * Shows trend charts of steps, distance, calories, sleep, heart rate and blood pressure for the
 * connected device, by day, week, month or year, around the date held in tv_date. init_View binds
 * the views, sends all clicks to one MyclickOnCl and enables an UpdateUI callback. update_View
 * queries StatsDataUtils for the chosen period, turns the records into integer series with unit
 * labels, and pushes them into the chart views. It is called from onResume, radio changes, the
 * date arrows, the calendar result and the UpdateUI callback. State shared across these paths is
 * rg_chartType (period code), the text of tv_date (current date) and the rotation of each collapse
 * button (whether a chart is collapsed).
 */
package com.evdeno.tjdAstrum.ui_page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.maschart.ChartType;
import com.lh.maschart.Charts;
import com.lh.maschart.CircleSector;
import com.lh.maschart.draw.Vw_BKLineChar;
import com.lh.maschart.draw.Vw_FlagChar;
import com.lh.maschart.draw.Vw_PieChart;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.BaseContents;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;

/**
 * Child fragment whose host activity must be a MainActivity and whose parent fragment must be a
 * HealthMainFragment, since init_View casts both without checks.
 */
public class TrendMainFragment extends BaseFragment {
    /*======================================================
     * *
	 * 数据定义区段 *
	 * *
	 *====================================================*/
    private static final String TAG = "TrendMainFragment";

    /*********************UI 控件定义*************************/
    TextView step_tt_unit, mileage_tt_unit, sleep_tt_unit, calopie_tt_unit;
    /**
     * Period selector; each checked button writes its code into rg_chartType and then redraws.
     */
    private RadioGroup rg;
    /**
     * Holds the selected date as text in "yyyy-M-d" form; every refresh and every date move reads
     * the date back from this text, so it is the only record of the current date.
     */
    TextView tv_date;

    // 折线图
    private Vw_BKLineChar BKLineChar_step, BKLineChar_distance, BKLineChar_energy, BKLineChar_sleep;
    // 饼图
    private Vw_PieChart pieChar_sleep;
    // 点图
    private Vw_FlagChar  FlagChart_booldpress, FlagChart_heart;
    /**
     * Header rows of each chart card; tapping a row toggles the same chart as its arrow button
     * does.
     */
    RelativeLayout rl_step_table, rl_distance_table, rl_energy_table, rl_sleep_table,rl_heart_table, rl_booldpress_table;

    /**
     * Opens the share sheet through MobShare.
     */
    ImageButton btn_right;
    /**
     * The rotation of each of these buttons doubles as the collapse state: 90 means the chart
     * below is hidden, 0 means it is shown.
     */
    ImageButton btn_step_tableR, btn_distance_tableR, btn_energy_tableR, btn_sleep_tableR, btn_heart_tableR, btn_booldpress_tableR;

    //对象引用
    public MainActivity mMainActivity;
    private HealthMainFragment HlMainFM;
    /*********************變量定義*************************/
    //rg_chartType  0--日统计，1--周统计，2--月统计，3--年统计
    private int rg_chartType = 0;

    //*** 数据对象*/
    private DevListInfoDO mDevListInfoDO= new DevListInfoDO();

    private AE_PedoDDO mAE_PedoDDO=new AE_PedoDDO();
    private AE_SlpDDO  mAE_SlpDDO=new AE_SlpDDO();
    private AE_HrtDDO  mAE_HrtDDO =new AE_HrtDDO();

    /*======================================================
     * *
     * 创建和注销主界面交互对象，和更新界面回调处理对象  *
     * *
     *====================================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mView = inflater.inflate(R.layout.trend_main, container,false);

        // init_View must finish before onResume, which reads tv_date and mMainActivity that only
        // this call sets.
        init_View(mView);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");
        // Turns the UI update callback off (flag 0, the counterpart of the 1 set in
        // configure_view), so the callback no longer redraws views of a destroyed fragment.
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        // Marks this fragment as the current one in MainActivity, then redraws with the date in
        // tv_date, so coming back from another tab or activity shows fresh data.
        mMainActivity.curFragmentTag = getString(R.string.strid_trend_fg);
        update_View(tv_date.getText().toString(), true);
    }

    public void init_View(View mView) {

        // Cached activity reference; the click handler and the calendar result use it to start
        // activities and switch tabs.
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthMainFragment) this.getParentFragment();

        // One listener instance serves every clickable view; onClick dispatches by view id.
        MyclickOnCl clickListener = new MyclickOnCl();

        tv_date = (TextView) mView.findViewById(R.id.tv_date);
        // Starts on today's date in the same unpadded "yyyy-M-d" form that the date buttons
        // produce.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(clickListener);
        mView.findViewById(R.id.btn_last).setOnClickListener(clickListener);
        mView.findViewById(R.id.btn_next).setOnClickListener(clickListener);
        rg = (RadioGroup) mView.findViewById(R.id.rg);
        // Every branch only changes the period code and redraws for the same date in tv_date; ids
        // not listed leave the state untouched.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_day:
                        rg_chartType = 0;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_week:
                        rg_chartType = 1;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = 2;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_year:
                        rg_chartType = 3;
                        update_View(tv_date.getText().toString(), true);
                        break;
                }
            }
        });
        BKLineChar_step = (Vw_BKLineChar) mView.findViewById(R.id.BKLineChar_step);
        BKLineChar_distance = (Vw_BKLineChar) mView.findViewById(R.id.BKLineChar_distance);
        BKLineChar_energy = (Vw_BKLineChar) mView.findViewById(R.id.BKLineChar_energy);
        pieChar_sleep = (Vw_PieChart) mView.findViewById(R.id.pieChar_sleep);
        BKLineChar_sleep = (Vw_BKLineChar) mView.findViewById(R.id.BKLineChar_sleep);
        FlagChart_heart =(Vw_FlagChar)mView.findViewById(R.id.FlagChart_heart);
        FlagChart_booldpress =(Vw_FlagChar)mView.findViewById(R.id.FlagChart_booldpress);
        // Tapping the heart or blood-pressure chart jumps to the health tab rather than collapsing
        // the chart.
        FlagChart_heart.setOnClickListener(clickListener);
        FlagChart_booldpress.setOnClickListener(clickListener);


        btn_right = (ImageButton) mView.findViewById(R.id.btn_right);
        btn_step_tableR = (ImageButton) mView.findViewById(R.id.btn_step_tableR);       //点击收缩步数折线图
        btn_distance_tableR = (ImageButton) mView.findViewById(R.id.btn_distance_tableR);//点击收缩里程折线图
        btn_energy_tableR = (ImageButton) mView.findViewById(R.id.btn_energy_tableR);//点击收缩卡路里折线图
        btn_sleep_tableR = (ImageButton) mView.findViewById(R.id.btn_sleep_tableR);//点击收缩睡眠饼图
        btn_heart_tableR = (ImageButton)mView.findViewById(R.id.btn_heart_tableR);
        btn_booldpress_tableR = (ImageButton)mView.findViewById(R.id.btn_booldpress_tableR);

        // Arrow buttons and the header rows below share case labels in onClick, so both toggle the
        // same chart.
        btn_step_tableR.setOnClickListener(clickListener);
        btn_distance_tableR.setOnClickListener(clickListener);
        btn_energy_tableR.setOnClickListener(clickListener);
        btn_sleep_tableR.setOnClickListener(clickListener);
        btn_heart_tableR.setOnClickListener(clickListener);
        btn_booldpress_tableR.setOnClickListener(clickListener);
        btn_right.setOnClickListener(clickListener);

        rl_step_table = (RelativeLayout) mView.findViewById(R.id.rl_step_table);       //点击收缩步数折线图
        rl_distance_table = (RelativeLayout) mView.findViewById(R.id.rl_distance_table);//点击收缩里程折线图
        rl_energy_table = (RelativeLayout) mView.findViewById(R.id.rl_energy_table);//点击收缩卡路里折线图
        rl_sleep_table = (RelativeLayout) mView.findViewById(R.id.rl_sleep_table);//点击收缩睡眠饼图
        rl_heart_table = (RelativeLayout)mView.findViewById(R.id.rl_heart_table);
        rl_booldpress_table = (RelativeLayout)mView.findViewById(R.id.rl_booldpress_table);

        rl_step_table.setOnClickListener(clickListener);
        rl_distance_table.setOnClickListener(clickListener);
        rl_energy_table.setOnClickListener(clickListener);
        rl_sleep_table.setOnClickListener(clickListener);
        rl_heart_table.setOnClickListener(clickListener);
        rl_booldpress_table.setOnClickListener(clickListener);

        // These unit labels are rewritten by update_View on every redraw that has pedometer data.
        step_tt_unit = (TextView) mView.findViewById(R.id.step_tt_unit);
        mileage_tt_unit = (TextView) mView.findViewById(R.id.mileage_tt_unit);
        calopie_tt_unit = (TextView) mView.findViewById(R.id.calopie_tt_unit);
        sleep_tt_unit = (TextView) mView.findViewById(R.id.sleep_tt_unit);
        // Enables the update callback only after all views are bound, because the callback calls
        // update_View, which touches every chart and label.
        configure_view();
    }

    public void configure_view() {
        // Registers the callback under the key "TrendMainFragment", then enables it with flag 1.
        UpdateUI.SetUpdateUiListener("TrendMainFragment", myUpDateUiCb);
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void unconfigure_View() {
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void init_data() {
    }

    public void configure_data() {
    }
    /*======================================================
     *                *
     * 界面更新媒介  *
     *                *
     *====================================================*/
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        // Set as MainActivity.subfragmentResult just before the calendar activity opens;
        // requestCode 0 matches the code passed to startActivityForResult in the tv_date click.
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {

            switch (requestCode) {
                case 0:
                    // Only a RESULT_OK result changes the date; a cancelled pick keeps the date
                    // already shown. The picked date is read from the "Date" extra, copied into
                    // tv_date and then redrawn.
                    if (resultCode == mMainActivity.RESULT_OK) {
                        String str_data = data.getStringExtra("Date");
                        tv_date.setText(str_data);
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
            }
        }
    };

    UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {

        public void UpdateUiDo(int msgType, String data) {
            // The callback may arrive on a non-UI thread, so the redraw is posted to the UI
            // thread; msgType and data are ignored and any notification causes a full redraw.
            TrendMainFragment.this.getActivity().runOnUiThread(new Runnable()   {
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };

    /**
     * Rebuilds every chart for the period in rg_chartType around mCurDate ("yyyy-M-d"). With
     * bIsCur false, or with no connected device, all data arrays stay null and each chart gets
     * nDataCount empty points; all callers here pass true.
     */
    @SuppressLint("ResourceAsColor")
    public void update_View(String mCurDate, boolean bIsCur) {
        // Normalizes the displayed date into the form that the StatsDataUtils queries take, using
        // the same conversion that the next-day check compares with.
        String curDate = TimeUtils.DateFmt_1to01(mCurDate);
        BaseDataList.AE_PedoDDat[] mAE_PedoDDat = null;
        BaseDataList.AE_SlpDDat    mAE_SlpDDat_Day = null;
        BaseDataList.AE_SlpDDat[]  mAE_SlpDDat  = null;
        BaseDataList.AE_HrtDDat[]  mAE_HrtDDat  = null;
        BaseDataList.AE_BldPrsDDat[]  mAE_BldPrsDDat  = null;

        if (bIsCur) {
            // A null address means no device is connected; then no query runs and the charts fall
            // back to blank placeholders.
            String addr = DevBt_Mgr.GetConnectedAddr();
            if (addr != null) {
                // Stores the device record for this address in the shared static
                // BaseDataList.mAE_DevInfo before the queries run.
                BaseDataList.mAE_DevInfo=mDevListInfoDO.get(addr);

                // Day mode reads hourly series plus a single-day sleep summary (mAE_SlpDDat_Day);
                // week, month and year read per-day or per-month arrays for sleep as well, so only
                // one of the two sleep variables is filled.
                if (rg_chartType == 0) {
                    mAE_PedoDDat = StatsDataUtils.TidyStepSt_DayHour(addr,curDate);
                    mAE_SlpDDat_Day =  StatsDataUtils.TidySleepSt_DayHour(addr,curDate);
                    mAE_HrtDDat =  StatsDataUtils.TidyHeart_DayHour(addr,curDate);
                    mAE_BldPrsDDat = StatsDataUtils.TidyBldPrs_DayHour(addr,curDate);
                } else if (rg_chartType == 1) {
                    mAE_PedoDDat =  StatsDataUtils.TidyStepSt_DayofWeek(addr,curDate);
                    mAE_SlpDDat = StatsDataUtils.TidySleepSt_DayofWeek(addr,curDate);
                    mAE_HrtDDat = StatsDataUtils.TidyHeart_DayofWeek(addr,curDate);
                    mAE_BldPrsDDat = StatsDataUtils.TidyBldPrs_DayofWeek(addr,curDate);
                } else if (rg_chartType == 2) {
                    mAE_PedoDDat =  StatsDataUtils.TidyStepSt_DayofMonth(addr,curDate);
                    mAE_SlpDDat =   StatsDataUtils.TidySleepSt_DayofMonth(addr,curDate);
                    mAE_HrtDDat =   StatsDataUtils.TidyHeart_DayofMonth(addr,curDate);
                    mAE_BldPrsDDat = StatsDataUtils.TidyBldPrs_DayofMonth(addr,curDate);
                } else if (rg_chartType == 3) {
                    mAE_PedoDDat =  StatsDataUtils.TidyStepSt_MonthofYear(addr,curDate);
                    mAE_SlpDDat =   StatsDataUtils.TidySleepSt_MonthofYear(addr,curDate);
                    mAE_HrtDDat =   StatsDataUtils.TidyHeart_MonthofYear(addr,curDate);
                    mAE_BldPrsDDat = StatsDataUtils.TidyBldPrs_MonthofYear(addr,curDate);
                }
            }
        }
        ArrayList<String> label_step_xvalues = new ArrayList<String>();          //步数X
        ArrayList<Integer> value_step_values = new ArrayList<Integer>();         //步数
        ArrayList<Integer> value_distance_values = new ArrayList<Integer>();     //里程
        ArrayList<Integer> value_energy_values = new ArrayList<Integer>();       //卡路里
        ArrayList<String> label_sleep_xvalues = new ArrayList<String>();     //睡眠X
        ArrayList<Integer> value_sleep_values = new ArrayList<Integer>();// 睡眠
        ArrayList<String> label_heart_xvalues = new ArrayList<String>();         //心率X
        ArrayList<Integer> value_heart_values = new ArrayList<Integer>();        //心率
        ArrayList<String> label_booldpress_xvalues = new ArrayList<String>();    //血压X
        ArrayList<Integer> value_booldpress_values = new ArrayList<Integer>();   //血压

        // 无数据时的空白点数：日24小时，周7天，月31天，年12月
        int nDataCount;
        // Placeholder point counts for an empty series: 24 hours, 7 days, 31 days or 12 months;
        // any other code gives 0 points.
        if(rg_chartType == 0){
            nDataCount = 24;
        }else if(rg_chartType == 1){
            nDataCount = 7;
        }else if(rg_chartType == 2){
            nDataCount = 31;
        }else if(rg_chartType == 3){
            nDataCount = 12;
        }else{
            nDataCount = 0;
        }

        int value_distance_max = 0;//里程
        int value_energy_max = 0;//卡路里
        int value_step_max = 0;//步数
        int value_sleep_max = 0;//睡眠
        int value_heart_max = 0;//心率
        int value_booldpress_max = 0;//血压

        //是否需要做元单位处理 0:不做元单位处理， 1:做元单位处理
        int nisLimitover_1w  = 0; //步数超限
        // Scaling flags for the whole series. Distance can also become 2 in the loop below,
        // meaning the values were converted to feet in tenths.
        int nisLimitover_2k  = 0; //距离超限
        int nisLimitover_100 = 0; //卡路里超限

        // First pass scans every record before any point is added, so the scaling choice applies
        // to the whole series and all points of one chart share one unit.
        if ( (mAE_PedoDDat != null) && (mAE_PedoDDat.length > 0)){
            for( int  i = 0; i < mAE_PedoDDat.length; i++) {
                int ntmp_step=0, ntmp_dist=0, ntmp_clrinum=0;
                ntmp_step = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mStep);
                ntmp_dist = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mDistance);
                ntmp_clrinum = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mCalorie);
                // A single hour, day or month above 100000 steps switches the whole step chart to
                // KStep.
                if(ntmp_step > 100000)
                {
                    nisLimitover_1w = 1;
                }
                // For remote type 1 in day mode, raw distance is compared directly with 1000 and
                // calories after dividing by 1000; otherwise both are divided by 10 first. Integer
                // division matters: raw distance 10009 gives 10009/10 = 1000, not above 1000, so
                // no flag; 10010 gives 1001 and sets it.
                if ((DevBt_Mgr.getMe().GetRemoteType() == 1) && (rg_chartType == 0)){
                    if(ntmp_dist > 1000)//需要做元单位处理
                    {
                        nisLimitover_2k = 1;
                    }

                    if(ntmp_clrinum/1000 > 1000)//需要做元单位处理
                    {
                        nisLimitover_100 = 1;
                    }
                }else{
                    if(ntmp_dist/10 > 1000)//需要做元单位处理
                    {
                        nisLimitover_2k = 1;
                    }

                    if(ntmp_clrinum/10 > 1000)//需要做元单位处理
                    {
                        nisLimitover_100 = 1;
                    }
                }
            }
        }

        // Second pass builds the x labels and the three pedometer series using the flags fixed
        // above; the labels are shared by the step, distance and energy charts.
        if ( (mAE_PedoDDat != null) && (mAE_PedoDDat.length > 0)) {
            for( int  i = 0; i < mAE_PedoDDat.length; i++) {
                if(rg_chartType == 0){
                    // Day mode labels come from mTime, the other periods from mDate; CrtValStr is
                    // given "" as its default text.
                    label_step_xvalues.add(StatsDataUtils.CrtValStr(mAE_PedoDDat[i].mTime,""));
                }else{
                    label_step_xvalues.add(StatsDataUtils.CrtValStr(mAE_PedoDDat[i].mDate,""));
                }

                int dat = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mStep);
                int dat1 = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mDistance);
                int dat2 = StatsDataUtils.StrToInt(mAE_PedoDDat[i].mCalorie);

                // Unit preference from shared app data; only the exact string "IN LB" selects
                // imperial units, any other value gives metric.
                String strUnit = ICC_APPData.GetInstance().getStringData("myInfo_unit");
                if(nisLimitover_1w == 1){
                    // Steps are stored in tenths of a thousand so that the 0.1 factor set on the
                    // step chart shows one decimal: 123456 becomes 1234560/1000 = 1234, displayed
                    // as 123.4 KStep.
                    dat=dat*10/1000;
                    step_tt_unit.setText("(KStep)");
                }else{
                    step_tt_unit.setText("(Step)");
                }
                value_step_values.add(dat);
                if(dat>value_step_max)
                {
                    value_step_max = dat;
                }

                // Remote type 1 in day mode: raw distance is taken with no pre-division. Flagged
                // metric 2500 gives round(2500/1000*10) = 25, shown as 2.5 KM. Unflagged metric
                // values stay raw, labelled M, and get no 0.1 factor, because the distance factor
                // only applies for remote type 0 or flag 1/2.
                if ((DevBt_Mgr.getMe().GetRemoteType() == 1) && (rg_chartType == 0)){
                    if(nisLimitover_2k == 1) {// 判定是否需要乘以0.1
                        if(strUnit.equals("IN LB")){
                            mileage_tt_unit.setText("(Mile)");
                            dat1 = (int) Math.round((double)dat1/1000*BaseContents.KM_TO_Mile*10);
                        }else{
                            dat1 = (int) Math.round((double)dat1/1000*10);
                            mileage_tt_unit.setText("(KM)");
                        }
                    }else{
                        if(strUnit.equals("IN LB")){
                            mileage_tt_unit.setText("(FT)");
                            dat1 = (int) Math.round((double)dat1*BaseContents.M_TO_FT*10);
                            // Marks feet output as tenths so the distance chart applies the 0.1
                            // factor. Later records keep taking this feet branch, since the test
                            // above only checks for 1.
                            nisLimitover_2k = 2;
                        }else{
                            mileage_tt_unit.setText("(M)");
                        }
                    }

                    value_distance_values.add(dat1);
                    if(dat1>value_distance_max)
                    {
                        value_distance_max = dat1;
                    }

                    if(nisLimitover_100 == 1) {// 判定是否需要乘以0.1
                        // Calories are kept in tenths, as the energy chart always applies the 0.1
                        // factor: unflagged raw 52000 gives round(52000/1000*10) = 520, shown as
                        // 52.0 KCal.
                        dat2 = (int) Math.round((double)dat2/1000/1000*10);
                        calopie_tt_unit.setText("(KKCal)");
                    }else{
                        dat2 = (int) Math.round((double)dat2/1000*10);
                        calopie_tt_unit.setText("(KCal)");
                    }
                    value_energy_values.add(dat2);
                    if(dat2>value_energy_max)
                    {
                        value_energy_max = dat2;
                    }
                }else{

                    // Other devices or periods: raw distance is divided by 10 first. Flagged
                    // metric 15000 gives round(15000/10/1000*10) = 15, shown as 1.5 KM.
                    if(nisLimitover_2k == 1) {// 判定是否需要乘以0.1
                        if(strUnit.equals("IN LB")){
                            mileage_tt_unit.setText("(Mile)");
                            dat1 = (int) Math.round((double)dat1/10/1000*BaseContents.KM_TO_Mile*10);
                        }else{
                            dat1 = (int) Math.round((double)dat1/10/1000*10);
                            mileage_tt_unit.setText("(KM)");
                        }
                    }else{
                        if(strUnit.equals("IN LB")){
                            mileage_tt_unit.setText("(FT)");
                            dat1 = (int) Math.round((double)dat1/10*BaseContents.M_TO_FT*10);
                            nisLimitover_2k = 2;
                        }else{
                            // The /10 and *10 cancel, so the raw value is kept apart from float
                            // truncation; with remote type 0 the distance chart then shows it
                            // times 0.1 in M.
                            dat1 = (int) ((double)dat1/10*10);
                            mileage_tt_unit.setText("(M)");
                        }
                    }
                    value_distance_values.add(dat1);
                    if(dat1>value_distance_max)
                    {
                        value_distance_max = dat1;
                    }

                    if(nisLimitover_100 == 1) {// 判定是否需要乘以0.1
                        dat2 = (int) Math.round((double)dat2/10/1000*10);
                        calopie_tt_unit.setText("(KKCal)");
                    }else{
                        // The /10 and *10 cancel, so the raw calorie count is plotted and read
                        // through the energy chart's 0.1 factor.
                        dat2 = (int) Math.round((double)dat2/10*10);
                        calopie_tt_unit.setText("(KCal)");
                    }
                    value_energy_values.add(dat2);
                    if(dat2>value_energy_max)
                    {
                        value_energy_max = dat2;
                    }
                }
            }
        }else{
            // No pedometer records: each of the three series gets nDataCount zeros with empty
            // labels. The unit labels are not touched here and keep their previous text.
            for (int  i = 0; i < nDataCount; i++) {
                label_step_xvalues.add("");
                value_step_values.add(0);
                value_distance_values.add(0);
                value_energy_values.add(0);
            }
        }

        // 睡眠数据
        float SoberTimLen_f = 0.0F;
        // Pie sector sizes, in tenths of whatever StrToFloat returns for each sleep phase.
        float LightTimLen_f = 0.0F;
        float DeepTimLen_f = 0.0F;
        if(rg_chartType == 0){
            // With no day summary, only the awake sector is set to 10, so the pie total is 10
            // instead of 0 and the pie still draws as a single sector.
            if (mAE_SlpDDat_Day != null) {
                SoberTimLen_f = StatsDataUtils.StrToFloat(mAE_SlpDDat_Day.mSoberTimLen)*10.0F;
                LightTimLen_f = StatsDataUtils.StrToFloat(mAE_SlpDDat_Day.mLightTimLen)*10.0F;
                DeepTimLen_f = StatsDataUtils.StrToFloat(mAE_SlpDDat_Day.mDeepTimLen)*10.0F;
            } else {
                DeepTimLen_f = LightTimLen_f  = SoberTimLen_f = 0.0F;
                SoberTimLen_f = 10;// 0时，置为 1.0
            }

            // In day mode the sleep line chart is hidden, so it only gets zero placeholders.
            for (int  i = 0; i < nDataCount; i++) {
                label_sleep_xvalues.add("");
                value_sleep_values.add(0);
            }
        }else {
            if ( (mAE_SlpDDat != null) && (mAE_SlpDDat.length > 0))
            {
                for( int  i = 0; i < mAE_SlpDDat.length; i++) {
                    label_sleep_xvalues.add(StatsDataUtils.CrtValStr(mAE_SlpDDat[i].mDate,""));
                    float dat1 = StatsDataUtils.StrToInt(mAE_SlpDDat[i].mAllTimLen);
                    // Total sleep in seconds becomes tenths of hours: 27000 s gives 27000/3600*10
                    // = 75, shown as 7.5 through the sleep chart's 0.1 factor; the cast truncates,
                    // so 26999 s gives 74.
                    int val = (int) (dat1/3600.0*10);
                    value_sleep_values.add(val);
                    if(val>value_sleep_max)
                    {
                        value_sleep_max = val;
                    }
                }
            }else{
                for (int  i = 0; i < nDataCount; i++) {
                    label_sleep_xvalues.add("");
                    value_sleep_values.add(0);
                }
            }

            // Outside day mode the pie is hidden, but it still gets the same single-sector 10
            // placeholder.
            DeepTimLen_f = LightTimLen_f = 0.0F;
            SoberTimLen_f = 10;// 0时，置为 1.0
        }

        if( (mAE_HrtDDat != null) && (mAE_HrtDDat.length > 0)){
            for( int  i = 0; i < mAE_HrtDDat.length; i++) {
                if(rg_chartType == 0){
                    label_heart_xvalues.add(StatsDataUtils.CrtValStr(mAE_HrtDDat[i].mTime,""));
                }else{
                    label_heart_xvalues.add(StatsDataUtils.CrtValStr(mAE_HrtDDat[i].mDate,""));
                }
                // Heart rate values are plotted raw, and the flag chart gets no scaling factor.
                int dat1 = StatsDataUtils.StrToInt(mAE_HrtDDat[i].mHrtRate);
                value_heart_values.add(dat1);
                if(dat1>value_heart_max)
                {
                    value_heart_max = dat1;
                }
            }
        }else{
            for( int  i = 0; i < nDataCount; i++) {
                label_heart_xvalues.add("");
                value_heart_values.add(0);
            }
        }

        if( (mAE_BldPrsDDat != null) && (mAE_BldPrsDDat.length > 0)){
            for( int  i = 0; i < mAE_BldPrsDDat.length; i++) {
                if(rg_chartType == 0){
                    label_booldpress_xvalues.add(StatsDataUtils.CrtValStr(mAE_BldPrsDDat[i].mTime,""));
                }else{
                    label_booldpress_xvalues.add(StatsDataUtils.CrtValStr(mAE_BldPrsDDat[i].mDate,""));
                }

                // Only mHPress is plotted for blood pressure.
                int dat1 = StatsDataUtils.StrToInt(mAE_BldPrsDDat[i].mHPress);
                value_booldpress_values.add(dat1);
                if(dat1>value_booldpress_max)
                {
                    value_booldpress_max = dat1;
                }
            }
        }else{
            for( int  i = 0; i < nDataCount; i++) {
                label_booldpress_xvalues.add("");
                value_booldpress_values.add(0);
            }
        }

        // An all-zero or empty series would give a Y range of 0..0, so each maximum falls back to
        // 10.
        if(value_step_max == 0)
        {
            value_step_max = 10;
        }
        if(value_distance_max == 0)
        {
            value_distance_max = 10;
        }
        if(value_energy_max == 0)
        {
            value_energy_max = 10;
        }
        if(value_sleep_max == 0)
        {
            value_sleep_max = 10;
        }
        if(value_heart_max == 0)
        {
            value_heart_max = 10;
        }
        if(value_booldpress_max == 0)
        {
            value_booldpress_max = 10;
        }

        // The axis style follows the period code; any other code leaves it at 0.
        int AxisType_typ = 0;
        if(rg_chartType == 0){
            AxisType_typ = ChartType.AxisType.VALUE;
        }else if(rg_chartType == 1){
            AxisType_typ = ChartType.AxisType.WEEK;
        }else if(rg_chartType == 2){
            AxisType_typ = ChartType.AxisType.MONTH;
        }else if(rg_chartType == 3){
            AxisType_typ =  ChartType.AxisType.YEAR;
        }

        // Each chart is configured through its setters and then invalidated, so it redraws with
        // the new reports.
        BKLineChar_step.mConstant.margin_bottom = 50;
        BKLineChar_step.mConstant.margin_top = 50;

        BKLineChar_step.setChartBgColor(R.color.cl_black);
        BKLineChar_step.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_step.setXAxis(2, 50, 0, 1);
        BKLineChar_step.setYAxis(0, value_step_max, 0, 4);
        BKLineChar_step.setReports(label_step_xvalues, value_step_values);
        BKLineChar_step.setChartStyle(AxisType_typ);
        BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
        if(nisLimitover_1w == 1)
        {
            BKLineChar_step.SetYK(0.1f, "0.0");
        }

        BKLineChar_step.invalidate();


        BKLineChar_distance.mConstant.margin_bottom = 50;
        BKLineChar_distance.mConstant.margin_top = 50;
        BKLineChar_distance.setChartBgColor(R.color.cl_black);
        BKLineChar_distance.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_distance.setXAxis(2, 50, 0, 1);
        BKLineChar_distance.setYAxis( 0, value_distance_max, 0, 4);
        BKLineChar_distance.setReports(label_step_xvalues, value_distance_values);
        BKLineChar_distance.setChartStyle(AxisType_typ);
        BKLineChar_distance.setLineType(ChartType.BKLineType.Curvedline);
        // Distance gets the 0.1 factor when values were scaled to tenths (flag 1 or 2), or for
        // remote type 0 with flag 0, where raw values are also read as tenths.
        if(nisLimitover_2k == 1 || nisLimitover_2k == 2)// 判定是否需要乘以0.1
        {
            BKLineChar_distance.SetYK(0.1f,"0.0");
        }
        else
        {
            if( (DevBt_Mgr.getMe().GetRemoteType() == 0) && (nisLimitover_2k == 0) ) {
                BKLineChar_distance.SetYK(0.1f,"0.0");
            }
        }

        BKLineChar_distance.invalidate();

        BKLineChar_energy.mConstant.margin_bottom = 50;
        BKLineChar_energy.mConstant.margin_top = 50;
        BKLineChar_energy.setChartBgColor(R.color.cl_black);
        BKLineChar_energy.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_energy.setXAxis(2, 50, 0, 1);
        BKLineChar_energy.setYAxis( 0, value_energy_max, 0, 4);
        BKLineChar_energy.setReports(label_step_xvalues, value_energy_values);
        BKLineChar_energy.setChartStyle(AxisType_typ);
        BKLineChar_energy.setLineType(ChartType.BKLineType.Curvedline);
        // Energy values are in tenths in every branch above, so the factor always applies.
        BKLineChar_energy.SetYK(0.1f,"0.0");
        BKLineChar_energy.invalidate();

        // 新数据
        ArrayList<CircleSector> SectorList = new ArrayList<CircleSector>();
        // Sector sizes are truncated to int, and the total passed to the pie is the sum of the
        // truncated values, so the sectors always add up to that total.
        SectorList.add(new CircleSector((int)SoberTimLen_f, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0) ));
        SectorList.add(new CircleSector((int)LightTimLen_f, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#FC6303") ));
        SectorList.add(new CircleSector((int)DeepTimLen_f, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F") ));


        pieChar_sleep.setReports(SectorList, (int)SoberTimLen_f+(int)LightTimLen_f+(int)DeepTimLen_f, 45);
        pieChar_sleep.setChartBgColor(Charts.Color(R.color.cl_bigcircle_bg));
        pieChar_sleep.invalidate();


        BKLineChar_sleep.mConstant.margin_bottom = 50;
        BKLineChar_sleep.mConstant.margin_top = 50;
        BKLineChar_sleep.setChartBgColor(R.color.cl_black);
        BKLineChar_sleep.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_sleep.setXAxis(2, 50, 0, 1);
        BKLineChar_sleep.setYAxis( 0, value_sleep_max, 0, 4);
        BKLineChar_sleep.setReports(label_sleep_xvalues, value_sleep_values);
        BKLineChar_sleep.setChartStyle(AxisType_typ);
        BKLineChar_sleep.setLineType(ChartType.BKLineType.Curvedline);
        BKLineChar_sleep.SetYK(0.1f,"0.0");
        BKLineChar_sleep.invalidate();

        // Day mode shows the pie and the other periods show the sleep line chart. The collapse
        // state kept in btn_sleep_tableR's rotation is applied again here, so a collapsed sleep
        // card stays collapsed after a redraw or a period change.
        if(rg_chartType == 0){
            BKLineChar_sleep.setVisibility(View.GONE);
            pieChar_sleep.setVisibility(View.VISIBLE);
            if (btn_sleep_tableR.getRotation() == 90) {
                pieChar_sleep.setVisibility(View.GONE);
            } else {
                pieChar_sleep.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            pieChar_sleep.setVisibility(View.GONE);
            BKLineChar_sleep.setVisibility(View.VISIBLE);
            if (btn_sleep_tableR.getRotation() == 90) {
                BKLineChar_sleep.setVisibility(View.GONE);
            } else {
                BKLineChar_sleep.setVisibility(View.VISIBLE);
            }
        }

        // point chart
        FlagChart_heart.mConstant.margin_bottom = 50;
        // Heart and blood-pressure flag charts get the same layout as the line charts but no
        // scaling factor.
        FlagChart_heart.mConstant.margin_top = 50;
        FlagChart_heart.setChartBgColor(R.color.cl_black);
        FlagChart_heart.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        FlagChart_heart.setXAxis(2, 50, 0, 1);
        FlagChart_heart.setYAxis( 0, value_heart_max, 0, 4);
        FlagChart_heart.setReports(label_heart_xvalues, value_heart_values);
        FlagChart_heart.setChartStyle(AxisType_typ);
        FlagChart_heart.setLineType(ChartType.BKLineType.Curvedline);
        FlagChart_heart.invalidate();

        FlagChart_booldpress.mConstant.margin_bottom = 50;
        FlagChart_booldpress.mConstant.margin_top = 50;
        FlagChart_booldpress.setChartBgColor(R.color.cl_black);
        FlagChart_booldpress.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        FlagChart_booldpress.setXAxis(2, 50, 0, 1);
        FlagChart_booldpress.setYAxis( 0, value_booldpress_max, 0, 4);
        FlagChart_booldpress.setReports(label_booldpress_xvalues, value_booldpress_values);
        FlagChart_booldpress.setChartStyle(AxisType_typ);
        FlagChart_booldpress.setLineType(ChartType.BKLineType.Curvedline);
        FlagChart_booldpress.invalidate();

    }

    /*======================================================
     *         *
     * 监听回调 *
     *         *
     *====================================================*/
    // 点击事件集中处理，
    private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view; ids not listed do nothing.
            switch (v.getId()) {
                case R.id.tv_date:
                    // 界面跳转 ,需要传递当前的日历显示
                    mMainActivity.SubfragmentName = "TrendMainFragment";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    Intent intent = new Intent(mMainActivity, CalendarView.class);
                    intent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(intent, 0);
                    break;
                case R.id.btn_right:
                    MobShare.showShare(getActivity());
                    break;
                case R.id.btn_last:
                    // Moves back one day, keeping the "yyyy-M-d" form; there is no lower limit.
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next:
                    // Moves forward only while the shown date is before today. The two normalized
                    // strings are compared lexicographically, so the normalized form must order
                    // the same way as the dates.
                    if ((TimeUtils.DateFmt_1to01(tv_date.getText().toString())).compareTo(TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
                case R.id.btn_step_tableR:
                case R.id.rl_step_table:
                    // Toggles the arrow's rotation and the chart's visibility together;
                    // update_View reads that rotation back for the sleep card.
                    if (btn_step_tableR.getRotation() == 90) {
                        btn_step_tableR.setRotation(0);
                        BKLineChar_step.setVisibility(View.VISIBLE);
                    } else {
                        btn_step_tableR.setRotation(90);
                        BKLineChar_step.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_distance_tableR:
                case R.id.rl_distance_table:
                    if (btn_distance_tableR.getRotation() == 90) {
                        btn_distance_tableR.setRotation(0);
                        BKLineChar_distance.setVisibility(View.VISIBLE);
                    } else {
                        btn_distance_tableR.setRotation(90);
                        BKLineChar_distance.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_energy_tableR:
                case R.id.rl_energy_table:
                    if (btn_energy_tableR.getRotation() == 90) {
                        btn_energy_tableR.setRotation(0);
                        BKLineChar_energy.setVisibility(View.VISIBLE);
                    } else {
                        btn_energy_tableR.setRotation(90);
                        BKLineChar_energy.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_sleep_tableR:
                case R.id.rl_sleep_table:
                    // Sleep toggling acts on whichever chart the period shows: the pie in day
                    // mode, otherwise the line chart; the chart for the other mode is always
                    // hidden.
                    if (rg_chartType == 0) {// 日统计显示饼图
                        BKLineChar_sleep.setVisibility(View.GONE);
                        pieChar_sleep.setVisibility(View.VISIBLE);

                        if (btn_sleep_tableR.getRotation() == 90) {
                            btn_sleep_tableR.setRotation(0);
                            pieChar_sleep.setVisibility(View.VISIBLE);
                        } else {
                            btn_sleep_tableR.setRotation(90);
                            pieChar_sleep.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        pieChar_sleep.setVisibility(View.GONE);
                        BKLineChar_sleep.setVisibility(View.VISIBLE);

                        if (btn_sleep_tableR.getRotation() == 90) {
                            btn_sleep_tableR.setRotation(0);
                            BKLineChar_sleep.setVisibility(View.VISIBLE);
                        } else {
                            btn_sleep_tableR.setRotation(90);
                            BKLineChar_sleep.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.FlagChart_heart:
                    // Switches MainActivity to the health tab and stores "3" under key
                    // HlMainFM_subB in the shared ICC_APPData store; the blood-pressure chart
                    // stores "4" instead.
                    mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
                    ICC_APPData.GetInstance().setStringData("HlMainFM_subB","3");
                    break;
                case R.id.FlagChart_booldpress:
                    mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
                    ICC_APPData.GetInstance().setStringData("HlMainFM_subB","4");
                    break;
                case R.id.btn_heart_tableR:
                case R.id.rl_heart_table:
                    if (btn_heart_tableR.getRotation() == 90) {
                        btn_heart_tableR.setRotation(0);
                        FlagChart_heart.setVisibility(View.VISIBLE);
                    } else {
                        btn_heart_tableR.setRotation(90);
                        FlagChart_heart.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_booldpress_tableR:
                case R.id.rl_booldpress_table:
                    if (btn_booldpress_tableR.getRotation() == 90) {
                        btn_booldpress_tableR.setRotation(0);
                        FlagChart_booldpress.setVisibility(View.VISIBLE);
                    } else {
                        btn_booldpress_tableR.setRotation(90);
                        FlagChart_booldpress.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
