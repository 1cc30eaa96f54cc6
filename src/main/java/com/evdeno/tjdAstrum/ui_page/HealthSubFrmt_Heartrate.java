/*
 * Shows the heart rate stored for a chosen day and a list of recent readings, and runs a
 * heart-rate measurement on the connected Bluetooth device. onCreateView calls init_View, which
 * wires the views, starts the circle animation and registers myUpDateUiCb so outside updates
 * trigger update_View. update_View reads the local database for the connected address and fills
 * the circle text and the history list. The start button toggles Get_heartrate_Data, which sends
 * an open command, runs a one-second Timer whose ticks reach the UI through mHandlerUi, and
 * installs a BtPP listener that handles the device replies. TestFlag, TestCnt, timeCount and
 * TestTimer are shared by the click handler, the timer, the UI handler and the Bluetooth listener,
 * and onDestroy cancels all of them.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.Vw_BloodPressAdapter;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HealthSubFrmt_Heartrate extends Fragment {
	private static final String TAG = "HealthSubFrmt_Heartrate";
	TextView tv_date;
	TextView tv_circle_heartrate;

	// 转圈
	private ImageView iv_circle_a;
	/**
	 * Loaded and started once in init_View; the resource's root must be a set because of the
	 * AnimationSet cast.
	 */
	private Animation animation_a;
	// 开始测量
	Button btn_heartrate_start;

	// 查看数据
	private ListView listView;
	private String text = "";
	// listview 传参
	private List<Vw_BloodPressAdapter.ContentData> mdata = null;
	private Vw_BloodPressAdapter madapter = null;
	private HealthMainFragment HlMainFM;
	/**
	 * Both DAOs are kept for the fragment's lifetime and queried by update_View and
	 * Get_heartrate_Data.
	 */
	private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
	private AE_HrtDDO mAE_HrtDDO = new AE_HrtDDO();
	/**
	 * 活动 Activity
	 **/
	public MainActivity mMainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.health_sub_heatrate, null);

		init_View(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
		// Listener and timer are stopped and queued messages dropped, so no callback touches views
		// after the fragment is destroyed.
		unconfigure_View();
		TestTimer.cancel();
		mHandlerUi.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		DevBt_Mgr.getMe().SetPPListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Reloads from the database for the date currently shown each time the page becomes
		// visible.
		update_View(tv_date.getText().toString(), true);
	}

	public void init_View(View v) {
		mMainActivity = ((MainActivity) getActivity());

		HlMainFM = ((HealthMainFragment) getParentFragment());

		MyclickOnCl clk = new MyclickOnCl();
		tv_date = (TextView) v.findViewById(R.id.tv_date);
		// Format has no leading zeros; DateFmt_1to01 pads it before any database query or
		// comparison.
		tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
		tv_date.setOnClickListener(clk);
		v.findViewById(R.id.btn_last).setOnClickListener(clk);
		v.findViewById(R.id.btn_next).setOnClickListener(clk);
		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		tv_circle_heartrate = (TextView) v.findViewById(R.id.tv_circle_heartrate);
		btn_heartrate_start = (Button) v.findViewById(R.id.btn_heartrate_start);
		btn_heartrate_start.setOnClickListener(clk);

		listView = (ListView) v.findViewById(R.id.tv_heartrate_history);
		// 初始化数据集合
		mdata = new LinkedList<>();
		madapter = new Vw_BloodPressAdapter((LinkedList<Vw_BloodPressAdapter.ContentData>) mdata, getActivity());
		listView.setAdapter(madapter);

		animation_a = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);

		configure_view();
	}

	public void configure_data() {

	}

	public void init_data() {


	}


	public void configure_view() {
		// Registered under TAG and enabled with 1; unconfigure_View passes 0 to disable it.
		UpdateUI.SetUpdateUiListener(TAG, myUpDateUiCb);
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);
	}

	public void unconfigure_View() {
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
	}


	/**
	 * With isUpdateDb false nothing is read, so the list stays as it is and the circle shows
	 * whatever BaseDataList.mAE_HrtDDat already holds.
	 */
	public void update_View(String DispDate, boolean isUpdateDb) {

		// 更新
		String DB_Date = TimeUtils.DateFmt_1to01(DispDate);

		List<BaseDataList.AE_HrtDDat> lDats = null;

		// Queries run only while a device is connected; the day's record goes into the static
		// BaseDataList field, and the history holds up to 10 rows for the address, independent of
		// the date.
		if (isUpdateDb == true) {
			String mConnAddr = DevBt_Mgr.GetConnectedAddr();
			if (mConnAddr != null) {
				BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mConnAddr);// 查询设备信息记录表
				BaseDataList.mAE_HrtDDat = mAE_HrtDDO.getMaxOfDate(mConnAddr, DB_Date);
				lDats = mAE_HrtDDO.getLists(mConnAddr, 10);
			}
		}


		// A record with an empty rate leaves the previous text; only a missing record resets the
		// circle to "0".
		if (BaseDataList.mAE_HrtDDat != null) {
			if (!TextUtils.isEmpty(BaseDataList.mAE_HrtDDat.mHrtRate)) {
				tv_circle_heartrate.setText(BaseDataList.mAE_HrtDDat.mHrtRate);
			}
		} else {
			tv_circle_heartrate.setText("0");// 心率
		}


		// The list is rebuilt only when a query actually ran.
		if (lDats != null) {
			madapter.clear();
			for (int i = 0; i < lDats.size(); i++) {
				BaseDataList.AE_HrtDDat x_dat = lDats.get(i);
				madapter.add(new Vw_BloodPressAdapter.ContentData(x_dat.mMsrTime, getResources().getString(R.string.strId_heartrate), x_dat.mHrtRate));
			}
		}


	}


	private class MyclickOnCl implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_date:
					// MainActivity keeps the name and callback so it can pass the calendar result
					// back through onFmtRslt with request code 0.
					mMainActivity.SubfragmentName = "HealthSubFrmt_Heartrate";
					mMainActivity.subfragmentResult = onFmtRslt;
					//启动日历选择界面
					Intent intent = new Intent(mMainActivity, CalendarView.class);
					intent.putExtra("date", tv_date.getText().toString());
					mMainActivity.startActivityForResult(intent, 0);
					break;
				case R.id.btn_last:
					// Moving back one day has no lower limit.
					tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", -1));
					update_View(tv_date.getText().toString(), true);
					break;
				case R.id.btn_next:
					// Comparing padded strings keeps text order equal to date order; unpadded,
					// month 10 would sort before month 9. Moving forward stops at today.
					if (TimeUtils.DateFmt_1to01(tv_date.getText().toString()).compareTo(
							TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
						tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText().toString(), "yyyy-M-d", 1));
						update_View(tv_date.getText().toString(), true);
					}
					break;
				case R.id.btn_heartrate_start:// 心速监测
					// When GetRemoteVer returns 0 no measurement starts; a wait toast is shown and
					// CMD_X0_GET_0 is sent with a 3000 ms timeout.
					if (DevBt_Mgr.getMe().GetRemoteVer() == 0) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
						DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0, "", 3000);
					} else {
						Get_heartrate_Data();
					}
					break;
			}
		}
	}


	Handler mHandler = new Handler();
	/**
	 * TestFlag is 1 while a measurement is running; TestCnt counts the attempts while waiting for
	 * a result.
	 */
	int TestFlag = 0;
	int TestCnt = 0;

	private void Get_heartrate_Data() {
		String mConnAddr = DevBt_Mgr.GetConnectedAddr();
		if (mConnAddr == null) {
			return;
		}
		BaseDataList.mAE_DevInfo = mDevListInfoDO.get(mConnAddr);// 查询设备信息记录表
		// Measurement is offered only when the stored device type contains "_GH" or the remote
		// type is non-zero; otherwise a toast is shown.
		String devName = BaseDataList.mAE_DevInfo.mDevType;
		if (devName != null) {
			if(devName.contains("_GH") || DevBt_Mgr.getMe().GetRemoteType() != 0) {
				// A second press during a measurement stops it: remote type 0 gets the HrvOpen,0
				// command, and the timer, counter and button label are reset.
				if (TestFlag != 0) {
					if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
						DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,0#"}, 3000);
					}
					TestFlag = 0;
					TestTimer.cancel();
					timeCount = 0;
					btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
					return;
				}
				TestFlag = 1;
				// A new Timer is needed because a cancelled java.util.Timer rejects further
				// schedules; it ticks after 10 ms and then every second.
				TestTimer = new Timer();
				TestTimer.schedule(new MyTimerTask(), 10, 1 * 1000);
				int ret = -1;
				if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
					ret = DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,1#"}, 3000);
					// Each failure code from -1 to -4 gets its own toast, and the range check
					// below undoes the started timer and label.
					if (ret == -3 || ret == -4) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
					} else if (ret == -2) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
					} else if (ret == -1) {
						Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
					}
					if (ret <= -1 && ret >= -4) {
						TestFlag = 0;
						TestTimer.cancel();
						timeCount = 0;
						btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
					}
				} else {
					// Non-zero remote types use OCmder with CMD_Brlt_OpenHearate instead of the
					// text command.
					ret = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_OpenHearate, "", 3000);
				}
				// The reply listener is installed only when the send returned 0, and it replaces
				// any earlier listener.
				if (ret == 0) {
					DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
						@Override
						public void Pro(int GwatchOrRemote, int ret, String msg) {

							String remote = "";
							// Only remote type 1 extracts a reply code; for others remote stays
							// empty and the code checks below never match.
							if (DevBt_Mgr.getMe().GetRemoteType() == 1) {
								remote = BtPP_CH.GRlt_PP_Brlt("", msg);
							}
							// On acknowledgement the start countdown stops and a 50 s progress
							// dialog opens; its end clears the state and, for type 0, sends the
							// stop command. TestCnt becomes 1.
							if (msg.contains("X1,PRSET,HrvOpen") || remote.equals(BtPP_CH.CMD_Brlt_OpenHearate)) {
								if (TestFlag == 1) {
									TestTimer.cancel();
									timeCount = 0;
									btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
									Vw_Dialog_Progress.Start(getActivity(), null, 50 * 1000, new CDownTimer.OnFinishListener() {
										@Override
										public void OnEnd() {
											TestFlag = 0;
											TestCnt = 0;
											if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
												DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,0#"}, 3000);
											}
											DevBt_Mgr.getMe().SetPPListener(null);
											timeCount = 0;
										}
									});
									TestCnt++;
									PostGetGrv();
								}
							} else if (msg.contains("X1,GET,HrvDat")) {
								// The value after the HrvDat tag has its '#' removed: "SaveOk"
								// reloads from the database, any other non-"0" value is saved
								// first and then reloaded, and "0" counts another attempt.
								String[] bpArr = msg.split("X1,GET,HrvDat,");
								String hrv = bpArr[1].replace("#", "");
								if (hrv != null && hrv.equals("SaveOk")) {
									update_View(tv_date.getText().toString(), true);
									Vw_Dialog_Progress.Stop(getActivity(), null);
									TestFlag = 0;
									TestCnt = 0;
									timeCount = 0;
								} else if (hrv != null && !hrv.equals("0")) {
									StatsDataUtils.SaveHeartNow(hrv);
									update_View(tv_date.getText().toString(), true);
									Vw_Dialog_Progress.Stop(getActivity(), null);
									TestFlag = 0;
									TestCnt = 0;
									timeCount = 0;
								} else {
									TestCnt++;
									// After the acknowledgement set TestCnt to 1, the fifth "0"
									// reply raises it to 6, which ends the measurement and removes
									// the listener.
									if (TestCnt < 6) {
										PostGetGrv();
									} else {
										TestFlag = 0;
										TestCnt = 0;
										Vw_Dialog_Progress.Stop(getActivity(), null);
										DevBt_Mgr.getMe().SetPPListener(null);
										timeCount = 0;
									}
								}
							} else if (msg.contains("TimerOut")) {// 超时

							}
							// For remote type 1, CMD_Brlt_OpenResult_r marks the end: the view is
							// reloaded and the dialog closed.
							if (DevBt_Mgr.getMe().GetRemoteType() == 1 && remote.equals(BtPP_CH.CMD_Brlt_OpenResult_r)) {
								update_View(tv_date.getText().toString(), true);
								Vw_Dialog_Progress.Stop(getActivity(), null);
								TestFlag = 0;
								TestCnt = 0;
								timeCount = 0;
							}
						}
					});
				}
			} else {
				Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
			}
		}
	}

	private void PostGetGrv() {
		// Posted on mHandler 10 s later; onDestroy removes any still pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 10 * 1000);
	}




	/**
	 * 子页面成功返回监听
	 */

	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent dat) {
			// Matches the request code 0 used when starting the calendar; on success the returned
			// date replaces the shown one and the view reloads.
			if (requestCode == 0) {
				if (mMainActivity.RESULT_OK == resultCode) {
					String date = dat.getStringExtra("Date");
					tv_date.setText(date);
					update_View(tv_date.getText().toString(), true);
				}
			}
		}
	};

	/**
	 * Created up front so onDestroy can cancel it even if no measurement was started.
	 */
	Timer TestTimer = new Timer();
	int timeCount = 0;

	public class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer thread, so it only counts and hands message 1 to mHandlerUi, which
			// updates the views on the main thread.
			timeCount++;
			Message msg = new Message();
			msg.what = 1;
			mHandlerUi.sendMessage(msg);
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the fragment, the main
	 * thread.
	 */
	private Handler mHandlerUi = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:

					btn_heartrate_start.setText(timeCount + "");
					// The button shows elapsed seconds; on the 21st tick, about 21 s without
					// acknowledgement, the attempt is abandoned with a toast.
					if (timeCount > 20) {
						TestFlag = 0;
						TestTimer.cancel();
						timeCount = 0;
						btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
						Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
					}

					break;

				default:
					break;
			}

		}
	};

	UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {

		@Override
		public void UpdateUiDo(int cmd, String param) {
			// UpdateUiDo can be called from another thread, so the reload is moved onto the UI
			// thread.
			HealthSubFrmt_Heartrate.this.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					update_View(tv_date.getText().toString(), true);
				}
			});
		}
	};

}
