/*
 * Shows one day's sleep summary: a date label with back and forward buttons and a calendar picker
 * chooses the day, and update_View loads that day's records for the connected device and fills the
 * total-time text, the level text, three duration labels and the Vw_PieChart ring. update_View
 * runs on resume, on each date change, on a calendar result and on every UpdateUI callback. That
 * callback is registered at the end of init_View and switched off in onDestroy. Loaded records
 * live in the static BaseDataList fields and in tempAE_SlpDDat, so a redraw without a device
 * address reuses the last loaded values.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.lh.maschart.Charts;
import com.lh.maschart.CircleSector;
import com.lh.maschart.draw.Vw_PieChart;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HealthSubFrmt_Sleep extends Fragment {
	public MainActivity mMainActivity;
	private HealthMainFragment HlMainFM;
	private ImageView iv_circle_a;
	private Animation animation_a;
	TextView tv_date, tv_circle_Sleep, tv_circle_sleeplevel;
	TextView tvId_sleepInfo1,tvId_sleepInfo2,tvId_sleepInfo3;
	private PieChart piechart_sleep;
	private static final String TAG = "HealthSubFrmt_Sleep";
	private String text = "";
	private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
	private AE_SlpDDO mAE_SlpDDO = new AE_SlpDDO();
    private AE_SlpTHisDO mAE_SlpTHisDO = new AE_SlpTHisDO();
	/**
	 * Holds the day's sober, light and deep durations built for the 22:00:00 to 10:00:00 window.
	 * It stays null until a query runs and keeps its last value when later redraws skip the query.
	 */
	BaseDataList.AE_SlpDDat tempAE_SlpDDat=null;

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rtnView= inflater.inflate(R.layout.health_sub_sleep, null);

		init_View(rtnView);

		return rtnView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"ondestory");

		unconfigure_View();
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG,"onresume---->");
        // Reloads from storage for whatever date the label shows, so returning to the fragment
        // picks up records stored in the meantime.
        update_View(tv_date.getText().toString(), true);
	}
    public void init_data() {

    }

    public void configure_data() {

    }
	public void init_View(View rtnView) {
		mMainActivity = (MainActivity) getActivity();
		HlMainFM = (HealthMainFragment) getParentFragment();
        MyclickOnCl opcl=new MyclickOnCl();
		tv_date = (TextView)rtnView.findViewById(R.id.tv_date);
		// The label is first set to today's date and then passed through Get_DTStr_iToday with -1,
		// the same step btn_last applies, so the fragment opens one step before today.
		tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(),"yyyy-M-d",-1));
        tv_date.setOnClickListener(opcl);

		rtnView.findViewById(R.id.btn_last).setOnClickListener(opcl);
		rtnView.findViewById(R.id.btn_next).setOnClickListener(opcl);

		iv_circle_a = (ImageView) rtnView.findViewById(R.id.iv_circle_a);
		animation_a = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.setAnimation(animation_a);
		tv_circle_Sleep = (TextView) rtnView.findViewById(R.id.tv_circle_Sleep);
		tvId_sleepInfo1 = (TextView) rtnView.findViewById(R.id.tvId_sleepInfo1);
		tvId_sleepInfo2 = (TextView) rtnView.findViewById(R.id.tvId_sleepInfo2);
		tvId_sleepInfo3 = (TextView) rtnView.findViewById(R.id.tvId_sleepInfo3);

		tv_circle_sleeplevel = (TextView) rtnView.findViewById(R.id.tv_circle_sleeplevel);
		/**
		 * 饼状图
		 */
		piechart_sleep = (PieChart) rtnView.findViewById(R.id.piechart_sleep);
		configurePieChart();
		// Fills piechart_sleep with three random-sized slices; update_View draws only pieChar and
		// never touches this chart.
		setData(3, 100);
		mParties[0] = getResources().getString(R.string.strId_sober);
		mParties[1] = getResources().getString(R.string.strId_light_sleep);
		mParties[2] = getResources().getString(R.string.strId_deep_sleep);
		pieChar = (Vw_PieChart) rtnView.findViewById(R.id.pieChar);
		
		// Registered last so the UpdateUI callback cannot reach update_View before every view
		// field it writes to is assigned.
		configure_view();

	}

    public void configure_view() {
		UpdateUI.SetUpdateUiListener("HealthSubFrmt_Sleep",myUpDateUiCb);
		//注册监听
		UpdateUI.EnUpdateUiListener(myUpDateUiCb,1);
	}
	/**
	 * Called from onDestroy; it only switches the listener off with 0 and leaves it stored under
	 * the same key.
	 */
	public void unconfigure_View() {
		//去注册监听
		UpdateUI.EnUpdateUiListener(myUpDateUiCb,0);
	}


	private class MyclickOnCl implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
			switch (v.getId()) {
				case R.id.btn_last:
				{
					tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(),"yyyy-M-d",-1));
                    update_View(tv_date.getText().toString(), true);
				}
				break;
				case R.id.btn_next:
                {
                    // Both dates pass through the same DateFmt_1to01 formatting so compareTo
                    // compares strings of the same shape. The date only moves forward while the
                    // shown one sorts before today's, so the label never passes today.
                    String NtStr1=TimeUtils.DateFmt_1to01(tv_date.getText().toString());
                    String NtStr2=TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"));

                    if(NtStr1.compareTo(NtStr2)<0)
                    {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(),"yyyy-M-d",1));
                        update_View(tv_date.getText().toString(), true);
                    }
                }
                break;
				case R.id.tv_date:
                    // These fields are set before the calendar starts so MainActivity can hand the
                    // result back through onFmtRslt; request code 0 matches the check there.
                    mMainActivity.SubfragmentName="HealthSubFrmt_Sleep";
                    mMainActivity.subfragmentResult = onFmtRslt;

                    Intent intent = new Intent(mMainActivity, CalendarView.class);
                    intent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(intent, 0);
                    break;
				default:
					break;
			}
		}
	}

	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			// Other request codes and any result other than RESULT_OK are ignored, leaving the
			// date unchanged. The picked date is read from the "Date" extra.
			if (requestCode != 0)
				return;

			switch (resultCode) {
				case Activity.RESULT_OK: {
                    String date = data.getStringExtra("Date");
                    tv_date.setText(date);
                    update_View(tv_date.getText().toString(), true);
                    break;
                }
			}
		}
	};

    UpdateUI.UpdateUiListener myUpDateUiCb= new UpdateUI.UpdateUiListener() {
        @Override
        public void UpdateUiDo(final int EvID, final String upData) {
            //这里更新UI
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };

    @SuppressLint("ResourceAsColor")
	public void update_View(String dateStr, boolean isStorage) {
        // The label date after DateFmt_1to01 is the key for every query below.
        String qryDateStr=TimeUtils.DateFmt_1to01(dateStr);
        String DevAddr="";
		// With isStorage false or no connected address, nothing is queried and the values already
		// in BaseDataList.mAE_SlpDDat and tempAE_SlpDDat are drawn again.
		if(isStorage)
		{
			DevAddr = DevBt_Mgr.GetConnectedAddr();
			if (DevAddr != null) {
				BaseDataList.mAE_DevInfo = mDevListInfoDO.get(DevAddr);
				////睡眠指标
				BaseDataList.mAE_SlpDDat=mAE_SlpDDO.getMaxOfDate(DevAddr,qryDateStr);
				//睡眠曲线
				tempAE_SlpDDat = StatsDataUtils.TidySleepSt_DayHour_HdH(DevAddr, qryDateStr, "22:00:00", "10:00:00");

				mAE_SlpTHisDO.getLists(DevAddr, qryDateStr);
			}
		}

		if(BaseDataList.mAE_SlpDDat!=null)
		{
            if(!TextUtils.isEmpty(BaseDataList.mAE_SlpDDat.mAllTimLen)) {
                // mAllTimLen is parsed as an integer, divided by 3600 and shown with two decimals:
                // 27000 gives 7.5, shown as "7.50". A non-numeric value makes Integer.valueOf
                // throw.
                double mSleepValue=(float)Integer.valueOf(BaseDataList.mAE_SlpDDat.mAllTimLen)/3600.0;
                DecimalFormat df = new DecimalFormat("0.00");
                tv_circle_Sleep.setText(df.format(mSleepValue));


                // Levels "0", "1" and "2" each pick one string. Any other level, or an empty
                // mAllTimLen, leaves the previous total and level texts on screen.
                if (BaseDataList.mAE_SlpDDat.mSlpLevel.equals("0"))
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_cha));
                else if (BaseDataList.mAE_SlpDDat.mSlpLevel.equals("1"))
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_liang));
                else if (BaseDataList.mAE_SlpDDat.mSlpLevel.equals("2"))
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_you));

            }
		}
        else{
            tv_circle_Sleep.setText("0.0");
            tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_wu));
        }

		int SumC = 0;
		///睡眠曲线
        int soberC=0,lightC=0,deepC=0;
        if(tempAE_SlpDDat!=null)
		{
            tvId_sleepInfo1.setText(tempAE_SlpDDat.mSoberTimLen);
            tvId_sleepInfo2.setText(tempAE_SlpDDat.mLightTimLen);
            tvId_sleepInfo3.setText(tempAE_SlpDDat.mDeepTimLen);
            // Each duration string is scaled by 10 and truncated to an int sector weight, so
            // "1.25" becomes 12 and "0.05" becomes 0. SumC is the sum of the three weights.
            soberC=(int)(StatsDataUtils.StrToFloat(tempAE_SlpDDat.mSoberTimLen)*10);
            lightC=(int)(StatsDataUtils.StrToFloat(tempAE_SlpDDat.mLightTimLen)*10);
            deepC=(int)(StatsDataUtils.StrToFloat(tempAE_SlpDDat.mDeepTimLen)*10);


            SumC=soberC+lightC+deepC;
        }
        else
        {
			tvId_sleepInfo1.setText("0.0");
			tvId_sleepInfo2.setText("0.0");
			tvId_sleepInfo3.setText("0.0");
			// With no split, sober gets weight 10 against a total of 10 while light and deep stay
			// 0, so sober is the only non-zero share.
			soberC=10;
			SumC+=soberC;

		}


		// Sectors are added in the order sober, light, deep, matching the three duration labels
		// above.
		ArrayList<CircleSector> list = new ArrayList<CircleSector>();
		{
			String aName = getResources().getString(R.string.strId_sober);
        	list.add(new CircleSector(soberC, aName, Charts.Color(R.color.cl_theme_blue_a0)));
		}
		{
			String aName = getResources().getString(R.string.strId_light_sleep);
			list.add(new CircleSector(lightC, aName, Color.parseColor("#FC6303")));
		}
		{
			String aName = getResources().getString(R.string.strId_deep_sleep);
			list.add(new CircleSector(deepC, aName, Color.parseColor("#4B3D9F")));
		}

		// SumC is passed as the total that the three sector weights are measured against.
		pieChar.setReports(list, SumC, 45);
		pieChar.setChartBgColor(Charts.Color(R.color.cl_bigcircle_bg));
		pieChar.invalidate();
	}
	/**
	 * Takes the day count from LCnt_Today_inDTStr for the shown date, clamps it to 0..6 and
	 * returns it as a one-byte hex string. A count of 9 becomes 6, a negative count becomes 0, and
	 * a missing label or text gives 0.
	 */
	public String Get_LDayCount()
	{
		int dayCnt=0;
		if(tv_date!=null)
			if(tv_date.getText()!=null)
			{
		dayCnt= TimeUtils.LCnt_Today_inDTStr(tv_date.getText().toString(),"yyyy-M-d");
		if(dayCnt<0)
			dayCnt=0;
		if(dayCnt>6)
			dayCnt=6;
			}
		
		return Hex.GetOneValueHexStr((byte)(dayCnt));
	}

	protected String[] mParties = new String[3];

	private void setData(int count, float range) {

		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

		// Each slice gets a random size from range/5 up to just under 1.2 times range; with range
		// 100 that is 20 to under 120. Labels come from mParties by index modulo its length.
		for (int i = 0; i < count; i++) {
			entries.add(new PieEntry(
					(float) ((Math.random() * range) + range / 5),
					mParties[i % mParties.length]));
		}

		PieDataSet dataSet = new PieDataSet(entries, "Election Results");

		dataSet.setDrawIcons(false);
		dataSet.setDrawValues(false);

		dataSet.setSliceSpace(3f);
		dataSet.setIconsOffset(new MPPointF(0, 40));
		dataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors follow the same sober, light, deep order used for pieChar's sectors.
        colors.add(getActivity().getResources().getColor(R.color.cl_theme_blue_a0));
		colors.add(Color.parseColor("#FC6303"));
		colors.add(Color.parseColor("#4B3D9F"));
		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);

		piechart_sleep.setData(data);
		piechart_sleep.highlightValues(null);
		piechart_sleep.invalidate();
	}


	/**
	 * Turns off the description, legend, hole, center text, rotation and tap highlighting, so the
	 * chart shows only bare slices with no values drawn.
	 */
	private void configurePieChart() {
		piechart_sleep.setUsePercentValues(false);
		piechart_sleep.getDescription().setEnabled(false);
		piechart_sleep.setExtraOffsets(5, 10, 5, 5);

		piechart_sleep.setDragDecelerationFrictionCoef(0.95f);


		piechart_sleep.setDrawHoleEnabled(false);
		piechart_sleep.setTransparentCircleColor(Color.WHITE);
		piechart_sleep.setTransparentCircleAlpha(110);

		piechart_sleep.setTransparentCircleRadius(61f);


		piechart_sleep.setDrawCenterText(false);

		piechart_sleep.setRotationAngle(0);
		// no rotation of the chart by touch
		piechart_sleep.setRotationEnabled(false);
		piechart_sleep.setHighlightPerTapEnabled(false);

		piechart_sleep.getLegend().setEnabled(false);
		


	}

	Vw_PieChart pieChar;

}
