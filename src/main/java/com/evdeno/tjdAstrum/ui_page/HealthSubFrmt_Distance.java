/*
 * Shows one day's pedometer totals for the connected watch: step count, distance and calories,
 * with distance in metric or imperial units according to the saved unit setting. The shown date is
 * kept only as the text of tv_date, in "yyyy-M-d" form. The calendar result listener, the previous
 * and next buttons, onResume and the update callback all read that text and call update_View.
 * update_View queries the database by the connected device's address, stores the result in the
 * shared BaseDataList statics and formats the text views from it. init_View binds the views, so it
 * has to run before any of these.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.BaseContents;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.text.DecimalFormat;

public class HealthSubFrmt_Distance extends Fragment {

    private static final String TAG = "HealthSubFrmt_Distance";
    private String text = "";
    public MainActivity mMainActivity;

    private HealthMainFragment HlMainFM;

    TextView tvId_distance, tvId_distance_unit, tvId_energy, tvId_energy_unit;
    TextView tv_date, tv_circle_dis_energy, tv_circle_stepcnt;

    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    private AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();


    // Receives the date picked in the calendar
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener(){
        // The listener is handed to MainActivity in onClick together with request code 0, which is
        // the code this check matches.
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data)
        {
          if(requestCode == 0) {
              if(resultCode == mMainActivity.RESULT_OK) {
                  // The picked string is shown as it is and passed on to update_View, which
                  // expects the "yyyy-M-d" form.
                  String Date = data.getStringExtra("Date");
                  tv_date.setText(Date);
                  update_View(tv_date.getText().toString(), true);
              }
          }
        }
    };




    @Override
    public void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          super.onCreateView( inflater,  container,  savedInstanceState);
          View view = inflater.inflate(R.layout.health_sub_distance, null);

          init_View(view);

          return view;
    }


    @Override
    public void onDestroy() {
      super.onDestroy();
      Log.e(TAG, "ondestory");
      // Disables the update callback so it stops refreshing this page once the fragment is
      // destroyed.
      unconfigure_View();
    }

    @Override
    public void onResume() {
      super.onResume();

      Log.e(TAG, "onresume---->");
      // Reloads from the database on every resume, so the date being shown has current data.
      // tv_date is already bound here because onCreateView runs before onResume.
      update_View(tv_date.getText().toString(), true);
    }

    public void init_data() {


    }

    public void configure_data() {


    }

    public void init_View(View view) {

        // These casts require the host to be a MainActivity and the parent fragment to be a
        // HealthMainFragment; any other host or parent throws ClassCastException.
        mMainActivity = (MainActivity)getActivity();
        HlMainFM = (HealthMainFragment)getParentFragment();

        MyclickOnCl mMyclickOnCl = new MyclickOnCl();

        tv_date = (TextView)view.findViewById(R.id.tv_date);
        // The page starts on today's date, written without leading zeros on the month or day.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(mMyclickOnCl);
        view.findViewById(R.id.btn_last).setOnClickListener(mMyclickOnCl);
        view.findViewById(R.id.btn_next).setOnClickListener(mMyclickOnCl);

        tv_circle_stepcnt = (TextView)view.findViewById(R.id.tv_circle_stepcnt);
        tvId_distance = (TextView)view.findViewById(R.id.tvId_distance);
        tvId_distance_unit = (TextView)view.findViewById(R.id.tvId_distance_unit);
        tvId_energy = (TextView)view.findViewById(R.id.tvId_energy);
        tvId_energy_unit = (TextView)view.findViewById(R.id.tvId_energy_unit);
        tv_circle_dis_energy = (TextView)view.findViewById(R.id.tv_circle_dis_energy);


    }


    public void configure_view() {

        // Registers the callback under this page's name, then enables it with 1; unconfigure_View
        // disables it again with 0.
        UpdateUI.SetUpdateUiListener("HealthSubFrmt_Distance", myUpDateUiCb);
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);


    }

    public void unconfigure_View() {

        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    /**
     * CurrDate must be in "yyyy-M-d". It is converted with DateFmt_1to01 before the query. With
     * isReadDev false, this shows whatever BaseDataList.mAE_PedoDDat
     * already holds, which is a shared static that other pages also overwrite.
     */
    public void update_View(String CurrDate, boolean isReadDev) {
        String dateDev = TimeUtils.DateFmt_1to01(CurrDate);
        String addr;

        if (isReadDev == true) {
            //get data
            addr = DevBt_Mgr.GetConnectedAddr();

            // With no connected device the shared record is cleared, so the zero placeholders
            // below are shown. mAE_DevInfo keeps whatever it held before.
            if (addr != null) {
                BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
                BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(addr, dateDev);
            }
            else {
                BaseDataList.mAE_PedoDDat = null;
            }

        }


        //get the unit of setting
        String units = ICC_APPData.GetInstance().getStringData("myInfo_unit");

            // The record may have been loaded by another page when isReadDev is false.
            if(BaseDataList.mAE_PedoDDat != null) { //有数据

                // When mStep is empty, none of the views are touched and they keep their previous
                // text.
                if (!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep)) {
                    tv_circle_stepcnt.setText(BaseDataList.mAE_PedoDDat.mStep);

                    //Distance
                    float FdisDatdouble = Float.valueOf(BaseDataList.mAE_PedoDDat.mDistance) / 10.0f;
                    boolean tf = false;
                    // Stays "m" only in the metric branch below 1000; every other branch
                    // overwrites it.
                    String strDis = "m";
                    String disStr;
                    // The stored distance is divided by 10 and treated as metres. Values up to and
                    // including 1000 stay in metres: "8000" becomes 800.0 and shows as "800.0". A
                    // non-numeric mDistance makes Float.valueOf throw NumberFormatException.
                    if (!(FdisDatdouble > 1000f)) {
                        DecimalFormat df = new DecimalFormat("0.0");
                        if (units.equals("IN LB")) {
                            // Imperial small distances are multiplied by BaseContents.M_TO_FT and
                            // shown in feet with one decimal.
                            disStr = df.format(FdisDatdouble * BaseContents.M_TO_FT);
                            tvId_distance.setText(disStr);
                            tvId_distance_unit.setText("ft");
                            strDis = "ft";
                        } else {
                            disStr = df.format(FdisDatdouble);
                            tvId_distance.setText(disStr);
                            tvId_distance_unit.setText("m");
                        }
                    } else {
                        // Above 1000 the value is shown in km or miles with two decimals. For
                        // example, "12345" gives 1234.5 m, then 1.2345 km, which shows as "1.23".
                        DecimalFormat df = new DecimalFormat("0.00");
                        if (units.equals("IN LB")) {
                            // Metres are converted to km first, then multiplied by
                            // BaseContents.KM_TO_Mile.
                            disStr = df.format((FdisDatdouble / 1000.f) * BaseContents.KM_TO_Mile);
                            tvId_distance.setText(disStr);
                            tvId_distance_unit.setText("mile");
                            strDis = "mile";
                            tf = true;
                        } else {
                            disStr = df.format(FdisDatdouble / 1000f);
                            tvId_distance.setText(disStr);
                            tvId_distance_unit.setText("km");
                            strDis = "km";
                            tf = true;
                        }
                    }

                    //Energy
                    float FeneDatdouble = Float.valueOf(BaseDataList.mAE_PedoDDat.mCalorie) / 10.0f;
                    // Calories are also divided by 10 and shown with two decimals, in kCal
                    // whatever the unit setting. For example, "2575" shows as "257.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String eneStr = df.format(FeneDatdouble);
                    tvId_energy.setText(eneStr);
                    if (tf) {
                        // The circle label joins distance, unit and energy. For example:
                        // "1.23km|257.50kCal".
                        String sskm = disStr + strDis + "|" + eneStr + "kCal";
                        tv_circle_dis_energy.setText(sskm);
                    } else {
                        String ssm = disStr + strDis + "|" + eneStr + "kCal";
                        tv_circle_dis_energy.setText(ssm);
                    }
                }
            }else {
                // With no record, placeholders are shown in km or mile according to the unit
                // setting, never in m or ft.
                if (units.equals("IN LB")) {
                    tv_circle_stepcnt.setText("00000");
                    tvId_distance.setText("0.00");
                    tvId_distance_unit.setText("mile");
                    tvId_energy.setText("0000");

                    tv_circle_dis_energy.setText("0.0mile|0kCal");
                } else {
                    tv_circle_stepcnt.setText("00000");
                    tvId_distance.setText("0.00");
                    tvId_distance_unit.setText("km");
                    tvId_energy.setText("0000");

                    tv_circle_dis_energy.setText("0.0km|0kCal");
                }
            }


    }


    /**
     * One handler serves the date label and the previous and next buttons, telling them apart by
     * view id.
     */
    private class MyclickOnCl implements View.OnClickListener{

        public MyclickOnCl() {
        }


        @Override
        public void onClick(View v)
        {

            switch (v.getId()) {
                case R.id.tv_date:
                    // MainActivity is told which sub-page and which result listener the calendar
                    // result belongs to before the activity starts.
                    mMainActivity.SubfragmentName = "HealthSubFrmt_Distance";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    Intent mIntent = new Intent(mMainActivity, CalendarView.class);
                    // The current date goes out under "date"; onFmtRslt reads the answer back
                    // under "Date".
                    mIntent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(mIntent, 0);
                    break;

                case R.id.btn_last:
                    // Steps back one day, with no lower limit, and reloads that day.
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                    update_View(tv_date.getText().toString(), true);
                    break;

                case R.id.btn_next:
                    // Moves forward only while the shown date is before today, so the page never
                    // goes past today. The comparison is on the converted strings, so its order
                    // follows their string order.
                    if ((TimeUtils.DateFmt_1to01(tv_date.getText().toString())).compareTo(
                            TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;


            }
        }
    }

    /**
     * Ignores CallBack_Type and addr; the refresh re-reads the connected address itself.
     */
    UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener()
    {
        @Override
        public void UpdateUiDo(int CallBack_Type, String addr) {

            // Posts the refresh to the UI thread, so the views are only changed there, whatever
            // thread calls UpdateUiDo.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };

}
