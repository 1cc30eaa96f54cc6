/*
 * Fragment that shows blood pressure for a chosen date: one reading, a list of recent records, and
 * a button that runs a measurement over Bluetooth through DevBt_Mgr. update_View loads the
 * connected device's data from the DAOs into static BaseDataList fields and redraws; it runs on
 * resume, on day stepping, on a calendar result and on UpdateUI callbacks. Get_Bloodpress_Data
 * sends an open command, starts a one-second Timer countdown shown on the button, and installs a
 * protocol listener that handles replies, saves results and removes itself. TestFlag, TestCnt and
 * timeCount are shared by the click handler, the timer handler, that listener and the
 * progress-dialog end callback.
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
import com.evdeno.comm.views.Vw_BloodPressAdapter;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 血压 界面 */
public class HealthSubFrmt_Bloodpress extends Fragment {

	private static final String TAG = "HealthSubFrmt_Heartrate";

	TextView tv_date;
	private String text = "";

	TextView tv_circle_bloodpress;
	Button btn_bloodpress_start;
	private ListView listView;
	/**
	 * Backing list of madapter; rows are changed only through the adapter's clear and add.
	 */
	private List<Vw_BloodPressAdapter.ContentData> mdata = null;
	private Vw_BloodPressAdapter madapter = null;
	public MainActivity mMainActivity;
	private HealthMainFragment HlMainFM;

	/**
	 * DAOs queried by the connected device's address for device info and blood pressure records.
	 */
	private DevListInfoDO mDevListInfoDO = new DevListInfoDO();

	private AE_BldPrsDDO mAE_BldPrsDDO = new AE_BldPrsDDO();// 血压DO
	private ImageView iv_circle_a;
	private Animation animation_a;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.health_sub_bloodpress, null);
		init_View(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
		unconfigure_View();
		// Stops the countdown, drops queued tick messages and detaches the protocol listener, so
		// device replies and ticks no longer reach a destroyed fragment.
		TestTimer.cancel();
		mHandlerUi.removeCallbacksAndMessages(null);
		DevBt_Mgr.getMe().SetPPListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// tv_date is set in init_View during onCreateView, so it already holds a date here. Each
		// resume reloads data for the date shown.
		update_View(tv_date.getText().toString(), true);
	}

	/**
	 * View初始化
	 */
	public void init_View(View v) {
		mMainActivity = (MainActivity) getActivity();

		HlMainFM = (HealthMainFragment) getParentFragment();

		MyclickOnCl myclick = new MyclickOnCl();
		// 标题
		tv_date = (TextView) v.findViewById(R.id.tv_date);
		// Pattern yyyy-M-d has no leading zeros; the text is passed through DateFmt_1to01 before
		// queries and comparisons.
		tv_date.setText(TimeUtils.Get_DTStr_Now("yyyy-M-d"));
		tv_date.setOnClickListener(myclick);
		v.findViewById(R.id.btn_last).setOnClickListener(myclick);
		v.findViewById(R.id.btn_next).setOnClickListener(myclick);
		// 血压值
		tv_circle_bloodpress = (TextView) v
				.findViewById(R.id.tv_circle_bloodpress);
		btn_bloodpress_start = (Button) v.findViewById(R.id.btn_bloodpress_start);
		btn_bloodpress_start.setOnClickListener(myclick);
		// 血压历史纪录
		listView = (ListView) v.findViewById(R.id.tv_heartrate_history);
		mdata = new LinkedList<Vw_BloodPressAdapter.ContentData>();
		madapter = new Vw_BloodPressAdapter((LinkedList) mdata, getActivity());
		listView.setAdapter(madapter);

		iv_circle_a = (ImageView) v.findViewById(R.id.iv_circle_a);
		animation_a = (AnimationSet) AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);
		configure_view();
	}

	/**
	 * View配置
	 */
	public void configure_view() {
		UpdateUI.SetUpdateUiListener("HealthSubFrmt_Bloodpress", myUpDateUiCb);
		// Registered under the fragment's name and enabled with 1; unconfigure_View passes 0 to
		// disable the same callback.
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 1);
	}

	/**
	 * View 注销配置
	 */
	public void unconfigure_View() {
		UpdateUI.EnUpdateUiListener(myUpDateUiCb, 0);
	}

	/**
	 * View更新
	 */
	public void update_View(String date, boolean DbRsh) {
		date = TimeUtils.DateFmt_1to01(date);
		String addr = null;
		List<BaseDataList.AE_BldPrsDDat> mADList = null;
		// / 刷新血压数据
		if (DbRsh == true) {
			addr = DevBt_Mgr.GetConnectedAddr();
			if (addr != null) {
				BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
				BaseDataList.mAE_BldPrsDDat = mAE_BldPrsDDO.getMaxOfDate(addr, date);// 获取当前记录时间的血压数据
				mADList = mAE_BldPrsDDO.getLists(addr, 10);// 更新列表
			}
		}

		if (BaseDataList.mAE_BldPrsDDat != null) {
			// A record with an empty high value leaves the previous text in place.
			if (!TextUtils.isEmpty(BaseDataList.mAE_BldPrsDDat.mHPress)) {
				tv_circle_bloodpress
						.setText(BaseDataList.mAE_BldPrsDDat.mHPress + "/" + BaseDataList.mAE_BldPrsDDat.mLPress);
			}
		} else {
			tv_circle_bloodpress.setText("00/00");
		}

		// The list is replaced only after a fresh query, which passes 10 to getLists.
		if (mADList != null) {
			madapter.clear();
			for (int i = 0; i < mADList.size(); i++) {
				BaseDataList.AE_BldPrsDDat mADat = mADList.get(i);
				madapter.add(new Vw_BloodPressAdapter.ContentData(mADat.mMsrTime, getResources().getString(R.string.strId_bloodpress),
						mADat.mHPress + "/" + mADat.mLPress));
			}
		}
	
	}

	public void init_data() {

	}

	public void configure_data() {

	}


	/**
	 * 血压监听
	 */
	private void Get_Bloodpress_Data() {
		int mRt = 0;
		String addr = DevBt_Mgr.GetConnectedAddr();
		if (addr != null) {
			BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
			if (BaseDataList.mAE_DevInfo.mDevType != null) {
				// Measurement is offered only when the device type contains _GHP or the remote
				// type is nonzero. Otherwise a toast tells the user the watch cannot measure.
				if ((BaseDataList.mAE_DevInfo.mDevType.contains("_GHP") || DevBt_Mgr.getMe().GetRemoteType() != 0)) {
					// The button works as a toggle. If a measurement is running, a second press
					// sends the close command (remote type 0 only), stops the countdown, restores
					// the button text and returns.
					if (TestFlag != 0) {
						if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
							mRt = DevBt_Mgr.getMe().OCmd(0, "",
									new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldPrOpen,0#"}, 3000);
							}
						TestFlag = 0;
						TestTimer.cancel();
						timeCount = 0;
						btn_bloodpress_start
								.setText(getResources().getString(R.string.strId_start_survey));
						return;
					} else {
						TestFlag = 1;
						// A fresh Timer is needed because a cancelled java.util.Timer cannot
						// schedule new tasks.
						TestTimer = new Timer();
						// First tick after 10 ms, then one tick per second.
						TestTimer.schedule(new MyTimerTask(), 10, 1000);
					}
					if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
						mRt = DevBt_Mgr.getMe()
								.OCmd(0,
										"",
										new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldPrOpen,1#"}, 3000);
						if (mRt == -3 || mRt == -4) {
							Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
						} else if (mRt == -2) {
							Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
						} else if (mRt == -1) {
							Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
						}
						// Any error from -1 to -4 rolls the start back. Other results leave the
						// countdown running.
						if (mRt <= -1 && mRt >= -4) {
							TestFlag = 0;
							TestTimer.cancel();
							timeCount = 0;
							btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
						}
					}

					else {
						mRt = DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_OpenBldPress, "", 3000);
					}
					// The reply listener is installed only when the start command returned 0, so a
					// failed start never waits for replies.
					if (mRt == 0) {
						DevBt_Mgr.getMe().SetPPListener(
								new BtPP_CH.BTPP_Listener() {

									@Override
									public void Pro(int code, int idx, String msg) {
										String rmsg = "";
										// Only remote type 1 replies are decoded into rmsg; other
										// types are matched on the raw message text.
										if (DevBt_Mgr.getMe().GetRemoteType()==1)
										{
											rmsg = BtPP_CH.GRlt_PP_Brlt("", msg);
										}

										if ((msg.contains("X1,PRSET,BldPrOpen") || rmsg.equals(BtPP_CH.CMD_Brlt_OpenBldPress))) {
											// The device acknowledged the open. The countdown
											// stops and a progress dialog starts with 50000; its
											// end callback resets state, sends the close command
											// for type 0 and detaches the listener. An
											// acknowledgement that arrives after a cancel
											// (TestFlag 0) is ignored.
											if (TestFlag == 1) {
												TestTimer.cancel();
												timeCount = 0;
												btn_bloodpress_start
														.setText(getResources().getString(R.string.strId_start_survey));
												Vw_Dialog_Progress
														.Start(getActivity(),
																null,
																50000,
																new CDownTimer.OnFinishListener() {

																	@Override
																	public void OnEnd() {
																		TestFlag = 0;
																		TestCnt = 0;
																		int mRt = 0;
																		if (DevBt_Mgr.getMe().GetRemoteType()==0)
																		{
																			mRt = DevBt_Mgr
																					.getMe()
																					.OCmd(0,
																							"",
																							new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,BldPrOpen,0#"},
																							3000);
																		}
																		DevBt_Mgr
																				.getMe()
																				.SetPPListener(
																						null);
																		timeCount = 0;
																	}
																});
												TestCnt++;
												PostGetGrv();
											}

										} else if (msg.contains("X1,GET,BldPrDat")) {
											// Takes the text after X1,GET,BldPrDat,, removes # and
											// splits on commas. For example
											// ...X1,GET,BldPrDat,120,80# gives dats = [120, 80].
											String[] dats = msg
													.split("X1,GET,BldPrDat,")[1]
													.replace("#", "")
													.split(",");
											// SaveOk means the record is already stored, so only a
											// reload and cleanup follow.
											if (dats[0] != null && dats[0].equals("SaveOk")) {
												update_View(
														tv_date.getText()
																.toString(),
														true);
												Vw_Dialog_Progress
														.Stop(getActivity(),
																null);
												TestFlag = 0;
												TestCnt = 0;
												timeCount = 0;
												DevBt_Mgr.getMe().SetPPListener(null);
											} else if(dats != null && !dats[0].equals("0"))
											{
												// A nonzero first field is saved as the high value
												// and the second field as the low value, so this
												// step needs at least two fields.
												StatsDataUtils.SaveBloodpressNow(dats[0], dats[1]);//保存血压History
												update_View(
														tv_date.getText()
																.toString(),
														true);
												Vw_Dialog_Progress
														.Stop(getActivity(),
																null);
												TestFlag = 0;
												TestCnt = 0;
												timeCount=0;
												DevBt_Mgr.getMe().SetPPListener(null);
											} else {
												// A first field of 0 counts as a failed read.
												// TestCnt is already 1 after the acknowledgement, so
												// five such replies bring it to 6 and end the
												// measurement.
												TestCnt++;
												if (TestCnt < 6)
												{
													PostGetGrv();
												}
												else
												{
													TestFlag = 0;
													TestCnt = 0;
													Vw_Dialog_Progress.Stop(
															getActivity(), null);
													DevBt_Mgr.getMe()
															.SetPPListener(null);
													timeCount = 0;
												}
											}
										} else if (msg.contains("TimerOut")) {

										}

										// Checked separately from the branches above: a type 1
										// result reply reloads the view and resets all measurement
										// state.
										if (DevBt_Mgr.getMe().GetRemoteType()==1&&rmsg.equals(BtPP_CH.CMD_Brlt_OpenResult_r)){
											update_View(
													tv_date.getText()
															.toString(),
													true);
											Vw_Dialog_Progress
													.Stop(getActivity(),
															null);
											TestFlag = 0;

											TestCnt = 0;
											DevBt_Mgr.getMe().SetPPListener(null);
											timeCount = 0;
										}

									}
								});
					}
				} else {
					Vw_Toast.makeText(getResources().getString(R.string.strId_watch_bloodpress)).show();
				}
			}
		}

	}
	
	/**
	 * Seconds elapsed in the start countdown. TestTimer is created up front so that cancel in
	 * onDestroy works before any measurement has run.
	 */
	int timeCount = 0;
	Timer TestTimer = new Timer();

	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so the tick is handed to mHandlerUi, which updates
			// the button on the main thread.
			timeCount++;
			Message msg = new Message();
			msg.what = 1;
			mHandlerUi.sendMessage(msg);
		}

	}

	private Handler mHandlerUi = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btn_bloodpress_start.setText(timeCount + "");
				// If no acknowledgement arrives, the 21st tick (timeCount 21, about 21 s) cancels
				// the attempt and restores the button text.
				if (timeCount > 20) {
					TestFlag = 0;
					TestTimer.cancel();
					timeCount = 0;
					btn_bloodpress_start
							.setText(getResources().getString(R.string.strId_start_survey));
				}
			}
		}

	};
	/**
	 * TestFlag is 1 while a measurement runs and 0 when idle. TestCnt counts read attempts after
	 * the acknowledgement.
	 */
	int TestFlag = 0;
	int TestCnt = 0;

	private void PostGetGrv() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 10000);
	}

	Handler mHandler = new Handler();

	private class MyclickOnCl implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
				case R.id.tv_date: {
					// The calendar result comes back through MainActivity, which hands it to
					// onFmtRslt; request code 0 matches case 0 there.
					mMainActivity.SubfragmentName = "HealthSubFrmt_Bloodpress";
					mMainActivity.subfragmentResult = onFmtRslt;
					Intent intent = new Intent(mMainActivity, CalendarView.class);
					intent.putExtra("date", tv_date.getText().toString());
					mMainActivity.startActivityForResult(intent, 0);
				}
				break;
				case R.id.btn_last: {
					tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText()
							.toString(), "yyyy-M-d", -1));
					update_View(tv_date.getText().toString(), true);// 刷新数据和列表
				}
				break;
				case R.id.btn_next: {
					// Next is allowed only while the normalized shown date sorts before today, so
					// the user cannot step into the future.
					if (TimeUtils.DateFmt_1to01(tv_date.getText().toString()).compareTo(
							TimeUtils.DateFmt_1to01(TimeUtils.Get_DTStr_Now("yyyy-M-d"))) < 0) {
						tv_date.setText(TimeUtils.Get_DTStr_iToday(tv_date.getText()
								.toString(), "yyyy-M-d", +1));
						update_View(tv_date.getText().toString(), true);// 刷新数据和列表
					}
				}
				break;
				case R.id.btn_bloodpress_start: // 血压测量
				{
					// A remote version of 0 means the device version is not yet known, so the app
					// asks the user to retry and sends the CMD_X0_GET_0 query instead of
					// measuring.
					if (DevBt_Mgr.getMe().GetRemoteVer()==0)
					{
						Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
						DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0, "", 3000);
					}
					else
						Get_Bloodpress_Data();
				}
				break;
				default:
					break;
			}
		}

	}

	/**
	 * 日期选择结果回调
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
				// / 日期更新
				case 0: {
					if (resultCode == mMainActivity.RESULT_OK) {
						// The chosen date is read from the Date extra and becomes the new
						// displayed day.
						String select_date = data.getStringExtra("Date");
						tv_date.setText(select_date);
						update_View(tv_date.getText().toString(), true);// 刷新数据和列表
					}
				}
				break;
			}
		}

	};

	/**
	 * 设备数据更新监听
	 */
	UpdateUI.UpdateUiListener myUpDateUiCb = new UpdateUI.UpdateUiListener() {
		@Override
		public void UpdateUiDo(int what, String msg) {
			// UpdateUiDo may be called off the main thread, so the reload is posted to the UI
			// thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					update_View(tv_date.getText().toString(), true);// 刷新数据和列表
				}
			});
		}
	};


}
