/*
 * Lists the recorded sport tracks for one day and opens a map page for a tapped track. The date is
 * kept as text in tv_date: init_View sets it to today, the previous, next and calendar controls
 * change it, and each change calls update_View. update_View loads the day's tracks for the
 * connected device address into AE_Info and rebuilds the adapter with one row per track. AE_Info
 * is then read by the row click handler by list position. A local broadcast carrying
 * "Update_GPS_His_View" in "ToUi_d1" triggers the same reload. onResume also triggers it.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Vw_HistoryAdapter;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.MobShare;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PA_SportHistoryActivity extends Activity implements View.OnClickListener
{
    public final static String TAG = "PA_SportHistoryActivity";

    private ImageButton iBtn_left, btn_right_share;
    private ListView listView_sport_history;
    private TextView tv_date,tv_sport_tip;
    private List<Vw_HistoryAdapter.HistoryData> mdata = null;
    private Vw_HistoryAdapter madapter = null;
    /**
     * Tracks of the shown day, in adapter row order; replaced only by update_View when a device
     * address is available.
     */
    List<BaseDataList.UsrTrackInfo> AE_Info = null;
    List<BaseDataList.UsrTrackHis> AE_His = null;
    private BaseDataList.UsrTrackInfo mTrackInfo = null;
    private BaseDataList.UsrTrackHis mUsrTrackHis  = null;
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();
    /**
     * Scratch values shared by update_View and the row click handler; each handler overwrites the
     * ones it uses before reading them.
     */
    private String totalString, mSumDist, mSumEnergy, mAvrgSpeed, mLon, mLat, mRcdTime, mSpeed, mHeight, mAngle, mStarNum,inTrackID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_history);
        Log.e(TAG, "onCreate()---------->" );

        init_View();
        this.initReceiver();


    }


    public void configure_data()
    {

    }

    public void configure_view()
    {
    }


    public void init_data()
    {
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unReceiver();
        Log.e(TAG, "onDestroy()---------->" );
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        Log.e(TAG, "onStop()---------->" );
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        Log.e(TAG, "onStart()---------->" );
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads for whatever date the label currently shows, so returning from the map or
        // calendar page refreshes the list.
        update_View(tv_date.getText().toString(),true);

        Log.e(TAG, "onResume()---------->" );
    }

    @Override
    protected void onActivityResult(int rqsCode, int rspCode, Intent data)
    {
        // Request code 0 is the calendar page started from the tv_date click.
        if (rqsCode == 0)
        {

            doReseult(rqsCode, rspCode, data);

        }
    }


    public void init_View()
    {

        iBtn_left = (ImageButton) this.findViewById(R.id.btn_left);
        listView_sport_history=(ListView) this.findViewById(R.id.tv_sport_history);
        mdata = new LinkedList<Vw_HistoryAdapter.HistoryData>();
        // The cast holds because mdata is created as a LinkedList on the line above.
        madapter = new Vw_HistoryAdapter((LinkedList<Vw_HistoryAdapter.HistoryData>) mdata, PA_SportHistoryActivity.this);
        listView_sport_history.setAdapter(madapter);
        listView_sport_history.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,View view, int position, long id)
            {
                // child views are indexed from the first visible row, not from the adapter start
                View mView = listView_sport_history.getChildAt(position - listView_sport_history.getFirstVisiblePosition());
                TextView tt_hour_time = (TextView) mView.findViewById(R.id.tt_hour_time);
                TextView tt_distance_st = (TextView) mView.findViewById(R.id.tt_distance_st);
                TextView tt_num = (TextView) mView.findViewById(R.id.tt_num);
                // Duration, distance and energy are read back from the tapped row's text views
                // rather than from the track record, so they carry the row's formatting.
                totalString = tt_hour_time.getText().toString();
                mSumDist = tt_distance_st.getText().toString();
                mSumEnergy = tt_num.getText().toString();
                // update_View adds one row for every entry of AE_Info in both branches, so the
                // list position indexes AE_Info directly.
                if(AE_Info!=null && AE_Info.size() > 0) {
                    mTrackInfo = AE_Info.get(position);
                    mAvrgSpeed = mTrackInfo.mAvrgSpeed;
                    mLon = null;
                    mLat = null;
                    List<BaseDataList.UsrTrackHis> tapHis = TrackHisDO.getLists(mTrackInfo.mTrackID);
                    if (tapHis != null && tapHis.size() > 0) {
                        mLon = tapHis.get(tapHis.size() - 1).mLon;
                        mLat = tapHis.get(tapHis.size() - 1).mLat;
                    }
                }
                Intent intent = new Intent();

                // A device language of "zh" opens PA_HisMapActivity; any other language opens
                // PA_GoogleMapActivity.
                if (Locale.getDefault().getLanguage().equals("zh"))
                {
                    intent.setClass(PA_SportHistoryActivity.this, PA_HisMapActivity.class);

                } else
                {
                    intent.setClass(PA_SportHistoryActivity.this, PA_GoogleMapActivity.class);
                }

                intent.putExtra("mSumEnergy", mSumEnergy);
                // mAvrgSpeed, mLon and mLat are taken from the tapped row's track above, with the
                // coordinates from its last recorded point.
                intent.putExtra("mAvrgSpeed", mAvrgSpeed);
                intent.putExtra("mSumDist", mSumDist);
                intent.putExtra("totalString", totalString);
                intent.putExtra("mLon", mLon);
                intent.putExtra("mLat", mLat);
                intent.putExtra("inTrackID", mTrackInfo.mTrackID);
                intent.putExtra("inHis","S");
                // Tracks whose name contains "@NULL" open no map; instead a command with the track
                // ID is sent through DevBt_Mgr.
                if(mTrackInfo.mTrackName.contains("@NULL"))
                {

                    DevBt_Mgr.getMe().OCmder(1, 0,"X1,GPS2",mTrackInfo.mTrackID, 3000);
                }
                else {
                    startActivity(intent);
                }

            }
        });
        iBtn_left.setOnClickListener(this);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        tv_sport_tip = (TextView) this.findViewById(R.id.tv_sport_tip);
        btn_right_share = (ImageButton) this.findViewById(R.id.btn_right);

        // The date text uses the "yyyy-M-d" pattern, and every reload and day step parses this
        // label.
        tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
        tv_date.setOnClickListener(this);
        btn_right_share.setOnClickListener(this);
        this.findViewById(R.id.btn_last).setOnClickListener(this);
        this.findViewById(R.id.btn_next).setOnClickListener(this);
    }


    public void doReseult(int rqsCode, int rspCode, Intent data)
    {

        // Only a confirmed result updates the label; a cancelled calendar page leaves the date and
        // list as they were.
        if (rqsCode == 0 && rspCode == RESULT_OK)
        {

            String date = data.getStringExtra("Date");
            tv_date.setText(date);
            update_View(tv_date.getText().toString(),true);
        }
    }


    /**
     * isInit true queries the database again; with false, or with no connected device address, the
     * previous AE_Info is redrawn.
     */
    public void update_View(String SetTime,boolean isInit)
    {
        // The label text is converted with DateFmt_1to01 before it is used as the query key.
        String stp_DtStr = TimeUtils.DateFmt_1to01(SetTime);
        Log.i(TAG, "date=====>:" + stp_DtStr);
        if (isInit)
        {
            String tempAddr = DevBt_Mgr.GetConnectedAddr();
            Log.i(TAG, "tempAddr:" + tempAddr);
            if (tempAddr != null)
            {
                AE_Info = TrackInfoDO.getLists(tempAddr, stp_DtStr);
            }
        }

        if (AE_Info != null)
        {
            madapter.clear();
            for (int i = 0; i < AE_Info.size(); i++)
            { 
                mTrackInfo = (BaseDataList.UsrTrackInfo) AE_Info.get(i);
                inTrackID = mTrackInfo.mTrackID;
                mAvrgSpeed = mTrackInfo.mAvrgSpeed;

                // The duration is the start-to-end difference in whole seconds; for example 3725 s
                // gives hour 1, mint (3725 - 3600) / 60 = 2, second 5, shown as "01:02:05".
                long totalTm = TimeUtils.GetDiffTMSec_inDTStr(mTrackInfo.mTrStartTim, mTrackInfo.mTrEndTim) / 1000;
                int hour = (int) (totalTm / 3600), mint = (int) ((totalTm - (hour * 3600)) / 60), second = (int) (totalTm % 60);
                totalString = String.format("%02d", hour) + ":" + String.format("%02d", mint) + ":" + String.format("%02d", second);
                // Tracks named with "@NULL" still get a row but with a fixed label in place of the
                // strId_run text.
                if (!(mTrackInfo.mTrackName.contains("@NULL")))
                {
                    madapter.add(new Vw_HistoryAdapter.HistoryData(
                            mTrackInfo.mTrStartTim, getResources().getString(R.string.strId_run), getResources().getString(R.string.strId_long), getResources().getString(R.string.strId_distance), getResources().getString(R.string.strId_on_consume), totalString, mTrackInfo.mSumDist, mTrackInfo.mSumEnergy));
                } else
                {
                    madapter.add(new Vw_HistoryAdapter.HistoryData(
                            mTrackInfo.mTrStartTim, "未同步", getResources().getString(R.string.strId_long), getResources().getString(R.string.strId_distance), getResources().getString(R.string.strId_on_consume), totalString, mTrackInfo.mSumDist, mTrackInfo.mSumEnergy));
                }
                // Reassigned on every pass, so after the loop AE_His holds the points of the last
                // track only.
                AE_His = TrackHisDO.getLists(inTrackID);
            }
        }

        if (AE_His != null)
        {
            if (AE_His.size() > 0)
            {
                // Copies each point into the fields; after the loop they hold the last point's
                // values, and the click handler recomputes its own coordinates.
                for (int j = 0; j < AE_His.size(); j++)
                {
                    mUsrTrackHis = (BaseDataList.UsrTrackHis) AE_His.get(j);
                    mRcdTime = mUsrTrackHis.mRcdTime;
                    mLon = mUsrTrackHis.mLon;
                    mLat = mUsrTrackHis.mLat;
                    mSpeed = mUsrTrackHis.mSpeed;
                    mHeight = mUsrTrackHis.mHeight;
                    mAngle = mUsrTrackHis.mAngle;
                    mStarNum = mUsrTrackHis.mStarNum;
                }
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {

            case R.id.btn_left:
                this.finish();
                break;

            case R.id.tv_date://显示日期  跳转页面
                intent = new Intent(PA_SportHistoryActivity.this, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                startActivityForResult(intent, 0);
                break;


            case R.id.btn_last://上一天
                // Steps back one day from the label's date and redraws the list for it.
                tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
                if (madapter != null)
                {
                    madapter.clear();
                    // The list is emptied and given a null entry; update_View clears it again only
                    // when AE_Info is non-null.
                    madapter.add(null);
                }
                update_View(tv_date.getText().toString(),true);
                break;
            case R.id.btn_next://下一天
                String tv_next_time = TimeUtils.DateFmt_1to01(tv_date.getText().toString());
                String Get_Now = TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
               // Moves forward only while the shown date, compared as a DateFmt_1to01 string, is
               // before today's, so the list never reaches a future day.
               if (tv_next_time.compareTo(Get_Now) < 0)
                {
                    tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", +1));
                    if (madapter != null)
                    {
                        madapter.clear();
                        madapter.add(null);
                        update_View(tv_date.getText().toString(),true);
                    }
                }



                break;

            case R.id.btn_right:
                MobShare.showShare(this);
                break;
        }
    }


    //注册广播
    private void initReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ToUi");
        // Registered through BroadcastSender.registerInApp; onDestroy unregisters it with any
        // exception ignored.
        BroadcastSender.registerInApp(this, DataReceiver, filter);
    }


    //反注册广播
    private void unReceiver()
    {
        try
        { unregisterReceiver(DataReceiver); }
        catch (Exception e)
        { }
    }


    //广播接收器
    private BroadcastReceiver DataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String svCtrl;
                svCtrl = intent.getStringExtra("ToUi_d1");
                // Broadcasts without the "ToUi_d1" extra are ignored.
                if (svCtrl == null) return;
                if ((svCtrl != null) && svCtrl.contains("Update_GPS_His_View"))
                {
                    update_View(tv_date.getText().toString(),true);
                    return;
                }

            }
            catch (ArrayIndexOutOfBoundsException ex)
            { ex.printStackTrace(); }

            catch (Exception ex)
            { ex.printStackTrace(); }
        }
    };

}
