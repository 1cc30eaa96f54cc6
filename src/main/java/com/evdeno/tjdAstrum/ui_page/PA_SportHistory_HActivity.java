/*
 * Shows the stored tracks of the currently connected device so one can be selected. onCreate reads
 * the tracks for the saved address and keeps only those whose name carries a sport tag and no
 * "@NULL" and whose start time has at least 10 characters. Each kept track goes to the list
 * adapter and to two index-aligned lists. A tap looks up the track by position, sends a broadcast
 * limited to this app with its sport index, track id and start time, and closes the page. With no
 * connected address the list stays empty.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeno.comm.views.Vw_History_HAdapter;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动历史(选择): lists the synced tracks of the connected device; a tap hands the track to the
 * sport page with the "UPDATE_view" broadcast and closes.
 */
public class PA_SportHistory_HActivity extends Activity {
	public final static String TAG = "PA_SportHistory_HActivity";
	// 轨迹名中的运动类型: 0 漫步 1 骑行 2 跑步 3 登山
	private static final String[] TAGS = {"wal", "cyc", "run", "cli"};

	/**
	 * Index-aligned with the adapter rows; mTypes holds each track's index into TAGS.
	 */
	private final List<BaseDataList.UsrTrackInfo> mTracks = new ArrayList<BaseDataList.UsrTrackInfo>();
	private final List<Integer> mTypes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_history_h);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Vw_History_HAdapter adapter = new Vw_History_HAdapter(new LinkedList<Vw_History_HAdapter.HistoryData>(), this);
		String addr = DevBt_Mgr.GetConnectedAddr();
		if (addr != null) {
			for (BaseDataList.UsrTrackInfo t : new UsrTrackInfoDO().getLists(addr)) {
				int type = -1;
				// The first tag in TAGS order wins, so a name containing both "cyc" and "run" gets
				// type 1.
				for (int i = 0; i < TAGS.length && type < 0; i++) {
					if (t.mTrackName != null && t.mTrackName.contains(TAGS[i])) type = i;
				}
				// 未同步(@NULL)或无类型的轨迹运动页面显示不了
				if (type < 0 || t.mTrackName.contains("@NULL") || t.mTrStartTim == null || t.mTrStartTim.length() < 10) {
					continue;
				}
				mTracks.add(t);
				mTypes.add(type);
				adapter.add(new Vw_History_HAdapter.HistoryData("", t.mTrackName, t.mTrStartTim, t.mTrackID,
						t.mTrEndTim, t.mSumDist, getString(R.string.strId_km)));
			}
		}
		ListView lv = (ListView) findViewById(R.id.tv_sport_history);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseDataList.UsrTrackInfo t = mTracks.get(position);
				Intent intent = new Intent("UPDATE_view");
				intent.setPackage(getPackageName());
				// The sport type is sent as text, for example "2" for a running track.
				intent.putExtra("hisStr", String.valueOf(mTypes.get(position)));
				intent.putExtra("Intrackid", t.mTrackID);
				intent.putExtra("StartTime", t.mTrStartTim);
				intent.putExtra("Type", "type");
				sendBroadcast(intent);
				finish();
			}
		});
	}
}
