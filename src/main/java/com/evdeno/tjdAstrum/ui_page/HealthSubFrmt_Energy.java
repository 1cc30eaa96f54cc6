/*
 * Shows one day's calorie total for the connected watch, with a list of pedometer records and
 * their calories below it. Date handling matches the distance page: tv_date holds the date, and
 * the calendar result, the previous and next buttons, onResume and the update callback all call
 * update_View. update_View loads the day's record into the shared BaseDataList statics for the
 * total. It loads the list with getLists(addr, 10) and refills the adapter from it. The list
 * changes only when a device is connected.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Vw_BloodPressAdapter;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class HealthSubFrmt_Energy extends Fragment {

    private static final String TAG = "HealthSubFrmt_Energy";
    private String text = "";
    public  MainActivity mMainActivity;

    private ImageView iv_circle_a;

    private HealthMainFragment HlMainFM;

    TextView   tv_date, tv_circle_energy;
    private ListView listView;

    /**
     * This is the adapter's backing list; rows are changed only through madapter's clear and add.
     */
    private List<Vw_BloodPressAdapter.ContentData> mdata = null;
    private Vw_BloodPressAdapter madapter = null;

    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    private AE_PedoDDO mAE_PedoDDO = new AE_PedoDDO();


    // Receives the date picked in the calendar
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener(){
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data)
        {
            // Request code 0 matches the startActivityForResult call in onClick.
            if(requestCode == 0) {
                if(resultCode == mMainActivity.RESULT_OK) {
                    String Date = data.getStringExtra("Date");
                    tv_date.setText(Date);
                    update_View(tv_date.getText().toString(),true);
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
        View view = inflater.inflate(R.layout.health_sub_energy, null);

        init_View(view);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");
        // Turns the update callback off so a destroyed fragment is not refreshed.
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "onresume---->");
        // Reloads the shown date on every resume; the views were bound earlier in onCreateView.
        update_View(tv_date.getText().toString(), true);
    }

    public void init_data() {


    }

    public void configure_data() {


    }

    public void init_View(View view) {

        // The host must be a MainActivity and the parent a HealthMainFragment, or these casts
        // throw ClassCastException.
        mMainActivity = (MainActivity)getActivity();
        HlMainFM = (HealthMainFragment)getParentFragment();

        MyclickOnCl mMyclickOnCl = new MyclickOnCl();

        tv_date = (TextView)view.findViewById(R.id.tv_date);
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(mMyclickOnCl);
        view.findViewById(R.id.btn_last).setOnClickListener(mMyclickOnCl);
        view.findViewById(R.id.btn_next).setOnClickListener(mMyclickOnCl);

        tv_circle_energy = (TextView)view.findViewById(R.id.tv_circle_energy);

        listView = (ListView)view.findViewById(R.id.tv_heartrate_history);
        mdata = new LinkedList<Vw_BloodPressAdapter.ContentData>();
        // The adapter takes a LinkedList, so the cast holds only because mdata was just created as
        // one.
        madapter = new Vw_BloodPressAdapter((LinkedList<Vw_BloodPressAdapter.ContentData>)mdata, getActivity());
        listView.setAdapter(madapter);
    }


    public void configure_view() {
        // Registers the callback by name and enables it with 1; unconfigure_View passes 0.
        UpdateUI.SetUpdateUiListener("HealthSubFrmt_Energy", myUpDateUiCb);
        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void unconfigure_View() {

        UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void update_View(String CurrDate, boolean isReadDev) {
        String dateDev = TimeUtils.DateFmt_1to01(CurrDate);
        String addr;

        // Stays null unless a device is connected, and in that case the list below is left
        // unchanged.
        List<BaseDataList.AE_PedoDDat> mListPedoDDat = null;

        if(isReadDev == true) {
            //get data
            addr = DevBt_Mgr.GetConnectedAddr();

            if(addr != null) {
                BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
                BaseDataList.mAE_PedoDDat = mAE_PedoDDO.getMaxOfDate(addr, dateDev);
                mListPedoDDat = mAE_PedoDDO.getLists(addr, 10);

            }
            else {
                // With no device the shared record is cleared, so the total shows the placeholder.
                BaseDataList.mAE_PedoDDat = null;
            }

        }


        if(BaseDataList.mAE_PedoDDat != null) { //有数据

            // An empty step string shows the placeholder.
            if(!TextUtils.isEmpty(BaseDataList.mAE_PedoDDat.mStep))
            {
                // The stored calories are divided by 10 and shown with two decimals. For example,
                // "2575" shows as "257.50"; a non-numeric value throws NumberFormatException.
                float FeneDatdouble = Float.valueOf(BaseDataList.mAE_PedoDDat.mCalorie)/10.0f;
                DecimalFormat df=new DecimalFormat("0.00");
                String eneStr=df.format(FeneDatdouble);
                tv_circle_energy.setText(eneStr);

            }
            else {
                tv_circle_energy.setText("0000");
            }

        }
        else {
            tv_circle_energy.setText("0000");
        }


        // Old rows are cleared before the records are re-added in the order returned, so repeated
        // refreshes do not pile up duplicates.
        if(mListPedoDDat != null) {
            madapter.clear();

            for (int i = 0; i < mListPedoDDat.size(); i++) {

                BaseDataList.AE_PedoDDat mPedoDDat = mListPedoDDat.get(i);
                float FeneDatdouble = Float.valueOf(mPedoDDat.mCalorie)/10.0f;
                DecimalFormat df=new DecimalFormat("0.00");
                String eneStr=df.format(FeneDatdouble);

                // Each row shows the record's date-time, the localized energy label and the
                // formatted calories.
                madapter.add(new Vw_BloodPressAdapter.ContentData(mPedoDDat.mDateTime, getResources().getString(R.string.strId_energy), eneStr));
            }

        }


    }



    private class MyclickOnCl implements View.OnClickListener {

        public MyclickOnCl() {

        }


        @Override
        public void onClick(View v)
        {

            switch (v.getId()) {
                case R.id.tv_date:
                    // Tells MainActivity which sub-page and listener should get the calendar
                    // result.
                    mMainActivity.SubfragmentName = "HealthSubFrmt_Energy";
                    mMainActivity.subfragmentResult = onFmtRslt;
                    Intent mIntent = new Intent(mMainActivity, CalendarView.class);
                    mIntent.putExtra("date", tv_date.getText().toString());
                    mMainActivity.startActivityForResult(mIntent, 0);
                    break;

                case R.id.btn_last:
                    // Goes back one day without a lower limit and reloads.
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                    update_View(tv_date.getText().toString(), true);
                    break;

                case R.id.btn_next:
                    // Advances only while the converted shown date sorts before today's, so the
                    // page stops at today.
                    if ((TimeUtils.DateFmt_1to01(tv_date.getText().toString())).compareTo(
                            TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
                        tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
                        update_View(tv_date.getText().toString(), true);
                    }
                    break;


            }
        }
    }



    UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener()
    {
        @Override
        public void UpdateUiDo(int CallBack_Type, String addr) {


            // Ignores the callback's type and address, and refreshes on the UI thread by
            // re-reading the connected device.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };




}
