/*
 * Shows one day's summary of steps, distance, energy, sleep, heart rate and blood pressure for the
 * connected band, read from per-device stores keyed by its address and the chosen date. The date
 * lives only as text in tv_date. Every refresh path (onResume, the previous and next buttons, the
 * calendar result and the UpdateUI callback) reads that text and passes it to update_View.
 * update_View loads records into the static BaseDataList fields and formats them into the views.
 * init_View must run first because it binds every view and the preference helper, and it also
 * registers the UI callback that onDestroy disables. Clicking a block switches the parent
 * fragment's pager to the matching detail page.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.maschart.draw.Vw_CircleProgressDR;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.BaseContents;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.text.DecimalFormat;

/**
 * 功能说明：
 * 1）今日状况界面
 */
public class HealthSubFrmt_TodaySt extends Fragment {
    /**
     * Tag for the Log.e lines in the lifecycle methods.
     */
    private final static String TAG = "HealthSubFrmt_TodaySt";

    /**data**/
    private String tempAddr = DevBt_Mgr.GetConnectedAddr();
    /**
     * Lookup objects asked in update_View for one record per connected address and normalised
     * date; they are created once per fragment instance.
     */
    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    private AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();
    private AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    private AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
    private AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();

    /**
     * Three animations loaded from the same resource, one per ring, so each ring runs its own
     * instance.
     */
    private Animation animation_a;
    private Animation animation_b;
    private Animation animation_c;


    /**
     * Set from getParentFragment in init_View; block clicks go through its myViewPager, so this
     * fragment is expected to sit inside a HealthMainFragment.
     */
    private  HealthMainFragment  HlMainFM;
    /**
     * Host activity; it loads the animations, launches the calendar and routes the calendar result
     * back through SubfragmentName and subfragmentResult.
     */
    public  MainActivity mMainActivity;//主activity实例

    /**
     * Supplies the target step text that scales the three progress rings.
     */
    private SharedPreferenceUtil sp;

    /**
     * Clickable blocks; each one selects a detail page in the parent pager.
     */
    RelativeLayout rl_block_step, rl_block_sleep, rl_block_distance, rl_block_heartrate, rl_block_energy, rl_block_bloodpress;
    //TxCard 区域控件定义
    TextView tv_circle_stepcnt, tv_circle_distance, tv_circle_energy;
    /**
     * Holds the shown date as "yyyy-M-d" text and serves as the fragment's only date state; every
     * refresh reads it back from here.
     */
    TextView tv_date;
    //下方控件定义
    TextView tvId_SetpCount,tvId_sleep,tvId_distance,tvId_heartrate,tvId_energy,tvId_bloodpress,tv_circle_distance_uint,tvId_distance_uint;
    /**
     * All three rings always receive the same target and progress values in update_View.
     */
    private Vw_CircleProgressDR vw_circle_a, vw_circle_b, vw_circle_c;

    private ImageView iv_circle_a, iv_circle_b, iv_circle_c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // parameters; the view is returned for the framework to attach.
        View root = inflater.inflate(R.layout.health_sub_todayst, null);
        init_View(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "ondestory");
        // Disables the UI callback so device updates stop redrawing this fragment once it is
        // destroyed.
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        // Reloads from storage on each resume using the date already in tv_date, so a date picked
        // earlier is kept rather than reset to today.
        update_View(tv_date.getText().toString(), true);
    }

    /**
     * 功能描述：init数据；
     */
    public void init_data() {
    }

    /**
     * 功能描述：configure数据；
     */
    public void configure_data() {
    }

    /**
     * 功能描述：init视图；
     * 参数说明：@param root;
     */
    public void init_View(View root) {
        // The cast requires the host to be a MainActivity; the same instance later starts the
        // calendar for a result.
        mMainActivity = (MainActivity) getActivity();
        sp = new SharedPreferenceUtil(getActivity());
        HlMainFM = (HealthMainFragment) getParentFragment();

        // One listener instance serves all clickable views and dispatches on the view id.
        MyclickOnCl mMyclickOnCl = new MyclickOnCl();

        //今日状态点击模块
        rl_block_step = (RelativeLayout) root.findViewById(R.id.rl_block_step);
        rl_block_sleep = (RelativeLayout) root.findViewById(R.id.rl_block_sleep);
        rl_block_distance = (RelativeLayout) root.findViewById(R.id.rl_block_distance);
        rl_block_heartrate = (RelativeLayout) root.findViewById(R.id.rl_block_heartrate);
        rl_block_energy = (RelativeLayout) root.findViewById(R.id.rl_block_energy);
        rl_block_bloodpress = (RelativeLayout) root.findViewById(R.id.rl_block_bloodpress);

        rl_block_step.setOnClickListener(mMyclickOnCl);
        rl_block_sleep.setOnClickListener(mMyclickOnCl);
        rl_block_distance.setOnClickListener(mMyclickOnCl);
        rl_block_heartrate.setOnClickListener(mMyclickOnCl);
        rl_block_energy.setOnClickListener(mMyclickOnCl);
        rl_block_bloodpress.setOnClickListener(mMyclickOnCl);

        //动画设置
        iv_circle_a = (ImageView) root.findViewById(R.id.iv_circle_a);
        iv_circle_b = (ImageView) root.findViewById(R.id.iv_circle_b);
        iv_circle_c = (ImageView) root.findViewById(R.id.iv_circle_c);
        vw_circle_a = (Vw_CircleProgressDR) root.findViewById(R.id.vw_circle_a);
        vw_circle_b = (Vw_CircleProgressDR) root.findViewById(R.id.vw_circle_b);
        vw_circle_c = (Vw_CircleProgressDR) root.findViewById(R.id.vw_circle_c);

        // The cast needs the resource's root to be an animation set; all three rings start
        // enlarging at once.
        animation_a = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        animation_b = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        animation_c = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);

        vw_circle_a.startAnimation(animation_a);
        vw_circle_b.startAnimation(animation_b);
        vw_circle_c.startAnimation(animation_c);

        // The first ring gets thicker borders, wider spacing and an indicator radius, which the
        // other two rings do not set.
        vw_circle_a.SetColorSweepGradient(new int[]{
                Color.parseColor("#01A9F5"),
                Color.parseColor("#0187F7"),
                Color.parseColor("#0274F8"),
                Color.parseColor("#0268F9"),
                Color.parseColor("#0261F9"),
                Color.parseColor("#0264F9")
        });
        vw_circle_a.SetMainCircleborder(2.5f);
        vw_circle_a.SetInnerCircleborder(1.2f);
        vw_circle_a.SetSpaceWidth(8);
        vw_circle_a.SetIndicatorRadius(4);
        vw_circle_a.SetMainCircleBGColor("#BBBBBB");
        vw_circle_a.SetInnerCircleColor(false, "#444444");

        vw_circle_b.SetColorSweepGradient(new int[]{                        //数组为颜色的渐变值
                Color.parseColor("#FED200"),
                Color.parseColor("#FFA700"),
                Color.parseColor("#FE5C4B"),
                Color.parseColor("#FF4945"),
                Color.parseColor("#FD413C"),
                Color.parseColor("#F90054")
        });
        // The second and third rings share the same border, spacing and colour settings and differ
        // only in gradient.
        vw_circle_b.SetMainCircleborder(2);
        vw_circle_b.SetInnerCircleborder(1);
        vw_circle_b.SetSpaceWidth(5);
        vw_circle_b.SetMainCircleBGColor("#BBBBBB");
        vw_circle_b.SetInnerCircleColor(false, "#444444");

        vw_circle_c.SetColorSweepGradient(new int[]{
                Color.parseColor("#C582F2"),
                Color.parseColor("#C481F3"),
                Color.parseColor("#B565F4"),
                Color.parseColor("#AB54F5"),
                Color.parseColor("#9936F7"),
                Color.parseColor("#8A1AF8")
        });
        vw_circle_c.SetMainCircleborder(2);
        vw_circle_c.SetInnerCircleborder(1);
        vw_circle_c.SetSpaceWidth(5);
        vw_circle_c.SetMainCircleBGColor("#BBBBBB");
        vw_circle_c.SetInnerCircleColor(false, "#444444");

        tv_circle_stepcnt = (TextView) root.findViewById(R.id.tv_circle_stepcnt);
        tv_circle_distance = (TextView) root.findViewById(R.id.tv_circle_distance);
        tv_circle_energy = (TextView) root.findViewById(R.id.tv_circle_energy);

        tvId_SetpCount=(TextView)root.findViewById(R.id.tvId_SetpCount);
        tvId_sleep=(TextView)root.findViewById(R.id.tvId_sleep);
        tvId_distance=(TextView)root.findViewById(R.id.tvId_distance);
        tvId_heartrate=(TextView)root.findViewById(R.id.tvId_heartrate);
        tvId_energy=(TextView)root.findViewById(R.id.tvId_energy);
        tvId_bloodpress=(TextView)root.findViewById(R.id.tvId_bloodpress);

        tv_circle_distance_uint=(TextView)root.findViewById(R.id.tv_circle_distance_uint);
        tvId_distance_uint=(TextView)root.findViewById(R.id.tvId_distance_uint);

        tv_date = (TextView) root.findViewById(R.id.tv_date);
        // Starts on today's date in "yyyy-M-d" form, where a single-digit month or day stays one
        // digit.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(mMyclickOnCl);

        // The previous and next buttons move the date by one day each and then refresh the view.
        root.findViewById(R.id.btn_last).setOnClickListener(mMyclickOnCl);

        root.findViewById(R.id.btn_next).setOnClickListener(mMyclickOnCl);

        // Hooks this fragment into UpdateUI once all views are bound, so a callback never finds
        // unbound views.
        configure_view();
    }
    /**
     * Registers myUpDateUiCb under this fragment's name and enables it with flag 1.
     */
    public void configure_view(){
        UpdateUI.SetUpdateUiListener("HealthSubFrmt_TodaySt",myUpDateUiCb);
        UpdateUI.EnUpdateUiListener(myUpDateUiCb,1);
    }
    /**
     * Passes flag 0 for the same listener object, turning the callback off without removing its
     * registration.
     */
    public void unconfigure_View(){
        UpdateUI.EnUpdateUiListener(myUpDateUiCb,0);
    }
    /**
     * 功能描述：更新视图数据界面；
     * 参数说明：@param date; //日期
     * 参数说明：@param IsFmDevice;
     */
    public void update_View(String date, boolean IsFmDevice) {
        // Normalises the date text with DateFmt_1to01 before it is used as the lookup key for
        // every record below.
        date = TimeUtils.DateFmt_1to01(date);//将格式化时间
        // BaseDataList fields are static. With IsFmDevice false they are not reassigned, so the
        // values loaded for the last date are drawn again.
        if (IsFmDevice == true) {//数据来自设备
            /*
            当前连接地址：
             */
            String curBondAddr = DevBt_Mgr.GetConnectedAddr();
            // With no connected address all four day records are cleared, so the placeholder
            // branches below run; mAE_DevInfo is left as it was.
            if (null != curBondAddr) {
                //Device
                BaseDataList.mAE_DevInfo = mDevListInfoDO.get(curBondAddr);
                //PEDO
                BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(curBondAddr, date);

                //Sleep
                BaseDataList.mAE_SlpDDat = mAE_SlpDDO.getMaxOfDate(curBondAddr, date);

                //Hrt
                BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(curBondAddr, date);

                //BldPrs
                BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(curBondAddr, date);
            } else {
                BaseDataList.mAE_PedoDDat = null;
                BaseDataList.mAE_SlpDDat = null;
                BaseDataList.mAE_HrtDDat = null;
                BaseDataList.mAE_BldPrsDDat = null;
            }
        }

        // Unit setting: "IN LB" selects miles or feet; any other value selects km or metres.
        String myInfo_unit = ICC_APPData.GetInstance().getStringData("myInfo_unit");

        /* Pedo data**/
        if (null != BaseDataList.mAE_PedoDDat) {
            // A record with an empty step field skips all pedometer formatting and only shows the
            // goal step, if one is set.
            if (!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep)) {
                tv_circle_stepcnt.setText(BaseDataList.mAE_PedoDDat.mStep);

                //单位处理
                String distance="";

                // The stored distance is divided by 10; for example "25000" gives 2500.0, which is
                // over 1000 and so is shown in the km or mile branch.
                Float mFdistanceF=Float.valueOf(BaseDataList.mAE_PedoDDat.mDistance)/10;
                DecimalFormat mDecimalFormat_00 = new DecimalFormat("0.00");
                DecimalFormat mDecimalFormat_0 = new DecimalFormat("0.0");
                // The threshold is strictly greater than 1000, so exactly 1000.0 is still shown in
                // metres or feet, as "1000.0" in metric.
                if (mFdistanceF> 1000) {//km
                    if (myInfo_unit.equals("IN LB")){
                        //mile
                        double mile_v=mFdistanceF/1000*BaseContents.KM_TO_Mile;
                        distance=mDecimalFormat_00.format(mile_v);
                        tvId_distance.setText(distance);
                        tvId_distance_uint.setText("mile");

                        tv_circle_distance.setText(distance);
                        tv_circle_distance_uint.setText("mile");
                    }else{
                        // Example: 2500.0 / 1000 gives "2.50" km; tvId_distance receives the same
                        // text at the end of this block.
                        distance = mDecimalFormat_00.format(mFdistanceF / 1000f);
                        tv_circle_distance.setText(distance);
                        tvId_distance_uint.setText("km");

                        tv_circle_distance.setText(distance);
                        tv_circle_distance_uint.setText("km");
                    }
                } //m
                else{
                     if (myInfo_unit.equals("IN LB")){
                        //ft
                        double ft_v=mFdistanceF*BaseContents.M_TO_FT;
                        distance=mDecimalFormat_0.format(ft_v);
                        tvId_distance.setText(distance);
                        tvId_distance_uint.setText("ft");

                         tv_circle_distance.setText(distance);
                         tv_circle_distance_uint.setText("ft");
                    }else{
                        distance = mDecimalFormat_0.format(mFdistanceF);
                        tv_circle_distance.setText(distance);
                        tvId_distance_uint.setText("m");

                         tv_circle_distance.setText(distance);
                         tv_circle_distance_uint.setText("m");
                    }
                }
                // Calorie text is also divided by 10; for example "1234" gives 123.4 and is shown
                // as "123.40".
                float mFcalorie = Float.valueOf(BaseDataList.mAE_PedoDDat.mCalorie) / 10f;
                String calorie = new DecimalFormat("0.00").format(mFcalorie);
                tv_circle_energy.setText(calorie);

                tvId_SetpCount.setText(BaseDataList.mAE_PedoDDat.mStep);
                tvId_distance.setText(distance);
                tvId_energy.setText(calorie);
            }else{
                // No steps for the day: the circle shows the goal step text instead, and that text
                // then feeds the ring progress below.
                if (!TextUtils.isEmpty(BaseDataList.mUsrSportPara.mGoalStep)){
                    //手动有设置目标值，但没有当日同测量数据
                    tv_circle_stepcnt.setText(BaseDataList.mUsrSportPara.mGoalStep);
                }
            }
        }else{
            // No pedometer record at all: zero placeholders are shown with the unit chosen by the
            // setting, miles or km.
            if (myInfo_unit.equals("IN LB")) {
                //mile
                tv_circle_stepcnt.setText("00000");
                tv_circle_distance.setText("0.00");
                tv_circle_distance_uint.setText("mile");
                tv_circle_energy.setText("0000");

                tvId_SetpCount.setText("00000");
                tvId_distance.setText("0.00");
                tvId_distance_uint.setText("mile");
                tvId_energy.setText("0000");
            }else{
                //km
                tv_circle_stepcnt.setText("00000");
                tv_circle_distance.setText("0.00");
                tv_circle_distance_uint.setText("km");
                tv_circle_energy.setText("0000");

                tvId_SetpCount.setText("00000");
                tvId_distance.setText("0.00");
                tvId_distance_uint.setText("km");
                tvId_energy.setText("0000");
            }
        }

        //SLEEP data
        if(null!=BaseDataList.mAE_SlpDDat){
            // If the record exists but its length field is empty, the sleep text keeps whatever it
            // showed before.
            if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)){
                // The length is divided by 3600; for example "27000" gives 7.5 and is shown as
                // "7.50".
                double ftmp =(float) Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen);
                ftmp/=3600.0;
                DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
                tvId_sleep.setText(mDecimalFormat.format(ftmp));
            }
        }else{
            tvId_sleep.setText("0.00");
        }



        //HRT data
        if(null!=BaseDataList.mAE_HrtDDat) {
            // An empty heart-rate field leaves the previous text in place; only a missing record
            // resets it to "0".
            if(!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)){
                tvId_heartrate.setText(BaseDataList.mAE_HrtDDat.mHrtRate);
            }
        }else{
            tvId_heartrate.setText("0");
        }


        //BP data
        if(null!=BaseDataList.mAE_BldPrsDDat){
            if(!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)){
                // Shown as high pressure, a slash, then low pressure; only the high value is
                // checked for emptiness.
                tvId_bloodpress.setText(BaseDataList.mAE_BldPrsDDat.mHPress+"/"+BaseDataList.mAE_BldPrsDDat.mLPress);
            }
        }else{
            tvId_bloodpress.setText("000/00");
        }

        //目标步数
        if (!TextUtils.isEmpty(sp.getTargetStep())) {
            int targetStep = Integer.parseInt(sp.getTargetStep());
            int currentStep = Integer.parseInt(tv_circle_stepcnt.getText().toString());

            // Progress is capped at the target; for example a target of 8000 with 9500 steps fills
            // the rings at 8000.
            if (currentStep > targetStep) {
                currentStep = targetStep;
            }

            vw_circle_a.SetTarget(targetStep);

            vw_circle_b.SetTarget(targetStep);

            vw_circle_c.SetTarget(targetStep);

            vw_circle_a.SetPro(currentStep);
            vw_circle_b.SetPro(currentStep);
            vw_circle_c.SetPro(currentStep);
        } else {
            // Without a stored target, the rings use 30000 as the target and show zero progress
            // whatever the step count.
            vw_circle_a.SetTarget(30000);

            vw_circle_b.SetTarget(30000);

            vw_circle_c.SetTarget(30000);

            vw_circle_a.SetPro(0);
            vw_circle_b.SetPro(0);
            vw_circle_c.SetPro(0);
        }
    }

    /**
     * 功能描述：click事件监听；
     */
    private class MyclickOnCl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_block_step:
                    HlMainFM.myViewPager.setCurrentItem(1);
                    break;
                case R.id.rl_block_sleep:
                    HlMainFM.myViewPager.setCurrentItem(2);
                    break;
                case R.id.rl_block_distance:
                    HlMainFM.myViewPager.setCurrentItem(1);
                    break;
                case R.id.rl_block_heartrate:
                    HlMainFM.myViewPager.setCurrentItem(3);
                    break;
                case R.id.rl_block_energy:
                    HlMainFM.myViewPager.setCurrentItem(1);
                    break;
                case R.id.rl_block_bloodpress:
                    HlMainFM.myViewPager.setCurrentItem(4);
                    break;
                case R.id.tv_date:
                    // The name and callback are stored on the activity before launching, so its
                    // result can be routed back to onFmtRslt; request code 0 matches the case
                    // handled there.
                    mMainActivity.SubfragmentName = "HealthSubFrmt_TodaySt";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    Intent i = new Intent(mMainActivity, CalendarView.class);
                    i.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(i, 0);
                    break;

                case R.id.btn_last:
                    String now_date=tv_date.getText().toString();
                    // Moves back one day with no lower bound and reloads from the device store.
                    now_date=TimeUtils.Get_DTStr_iToday(now_date,"yyyy-M-d",-1);
                    tv_date.setText(now_date);
                    update_View(tv_date.getText().toString(), true);
                    break;
                case R.id.btn_next:
                    now_date=tv_date.getText().toString();
                    // The shown date and today are both normalised first, so the string comparison
                    // below orders them as dates.
                    String tmp_date=TimeUtils.DateFmt_1to01(now_date);
                    // only step forward while the shown date is before today
                    if(tmp_date.compareTo(TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d")))<0){
                        now_date=TimeUtils.Get_DTStr_iToday(now_date,"yyyy-M-d",1);
                        tv_date.setText(now_date);
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the calendar's result; on RESULT_OK it reads the picked date from the "Date" extra,
     * shows it and refreshes.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 0:
                    if (resultCode == mMainActivity.RESULT_OK) {
                        // The returned date text becomes the new fragment date, so later previous
                        // and next steps start from it.
                        String mDate=data.getStringExtra("Date");
                        tv_date.setText(mDate);
                        //通知更新数据，强制从当前连接设备刷新
                        update_View(tv_date.getText().toString(), true);
                    }

                    break;

                default:
                    break;
            }
        }
    };
    /**UI 请求回调**/
    UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {
        @Override
        public void UpdateUiDo(int opCode, String opPara) {
            // The redraw is posted to the UI thread because the callback changes views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(),true);
                }
            });

        }
    };
}
