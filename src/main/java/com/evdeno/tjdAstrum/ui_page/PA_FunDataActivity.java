/*
 * Syncs the checked data kinds from the watch, one request at a time. onClick fills a queue of
 * indexes from the visible, checked boxes, and next sends the request for the head of the queue.
 * The shared listener calls next again when the reply, an End or a timeout arrives, until the
 * queue empties or a send fails.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能数据: choose data kinds and fetch them from the watch, one after another; the app's protocol
 * handlers store what comes back. Blood pressure history is a band's, tracks a text watch's.
 */
public class PA_FunDataActivity extends Activity implements View.OnClickListener {
	public final static String TAG = "PA_FunDataActivity";

	// 勾选项与命令: 步数 睡眠 心率 血压 轨迹
	private static final int[] CB_IDS = {R.id.cb_step_data, R.id.cb_sleep_data, R.id.cb_heartrate_data,
			R.id.cb_blood_data, R.id.cb_trajectory_data};
	/**
	 * Indexed like CB_IDS; index 4 sends a literal trajectory command.
	 */
	private static final String[] CMDS = {BtPP_CH.CMD_X0_GET_2, BtPP_CH.CMD_X0_GET_3, BtPP_CH.CMD_X0_GET_4,
			BtPP_CH.CMD_Brlt_GetBldPress, "X1,GPS1"};
	// 手环(类型 1)应答的键
	private static final String[] BRLT_KEYS = {"", "", BtPP_CH.CMD_Brlt_GetHearate, BtPP_CH.CMD_Brlt_GetBldPress, ""};

	private List<Integer> mTodo = new ArrayList<Integer>();
	/**
	 * Index of the request in flight, -1 when idle; the listener ignores replies while idle.
	 */
	private int mNow = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pa_data);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_syn).setOnClickListener(this);
		boolean band = DevBt_Mgr.getMe().GetRemoteType() == 1;
		findViewById(R.id.cb_blood_data).setVisibility(band ? View.VISIBLE : View.GONE);
		findViewById(R.id.cb_trajectory_data).setVisibility(band ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DevBt_Mgr.getMe().SetPPListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_syn:
				mTodo.clear();
				for (int i = 0; i < CB_IDS.length; i++) {
					CheckBox cb = (CheckBox) findViewById(CB_IDS[i]);
					// Hidden boxes are skipped even if checked, so a band never asks for tracks.
					if (cb.getVisibility() == View.VISIBLE && cb.isChecked()) {
						mTodo.add(i);
					}
				}
				DevBt_Mgr.getMe().SetPPListener(mListener);
				next();
				break;
		}
	}

	// 发送下一种数据的请求
	private void next() {
		if (mTodo.isEmpty()) {
			mNow = -1;
			DevBt_Mgr.getMe().SetPPListener(null);
			return;
		}
		// Takes the head of the queue: with step and heart rate checked, the queue [0, 2] sends
		// CMD_X0_GET_2 and then CMD_X0_GET_4.
		mNow = mTodo.remove(0);
		int ret = DevBt_Mgr.getMe().OCmder(1, 0, CMDS[mNow], "", 3000);
		if (ret == -3 || ret == -4) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
		} else if (ret == -2) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
		} else if (ret == -1) {
			Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
		}
		// Any negative return drops the remaining kinds and detaches the listener.
		if (ret < 0) {
			mTodo.clear();
			mNow = -1;
			DevBt_Mgr.getMe().SetPPListener(null);
		}
	}

	private BtPP_CH.BTPP_Listener mListener = new BtPP_CH.BTPP_Listener() {
		public void Pro(int inRet, int inOppRet, final String inTempStr) {
			final String brlt = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
			runOnUiThread(new Runnable() {
				// The checks run on the UI thread, where mTodo and mNow are also changed.
				public void run() {
					if (mNow < 0) {
						return;
					}
					// 文本协议回应命令名, 手环分包任务结束为 "End", 手环单条命令回应其键
					if (inTempStr.contains(CMDS[mNow]) || inTempStr.equals("End") || inTempStr.contains("TimerOut")
							|| (!BRLT_KEYS[mNow].isEmpty() && brlt.equals(BRLT_KEYS[mNow]))) {
						next();
					}
				}
			});
		}
	};
}
