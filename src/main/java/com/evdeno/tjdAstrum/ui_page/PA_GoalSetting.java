/*
 * Lets the user pick a daily step goal on a circular seek bar in units of 100 steps and saves it.
 * initView loads the stored goal for the connected device into shared static fields and sets the
 * bar. Every bar change redraws the number and the three difficulty icons. On save, remote type 0
 * sends goal, height and weight to the device and stores the goal only after the device
 * acknowledges; other remote types store it at once.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeno.comm.views.Vw_CircularSeekBar;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;

public class PA_GoalSetting extends BaseActivity implements View.OnClickListener {

	public Activity mContext;
	private Vw_CircularSeekBar csb;
	private TextView tv_goal_a;
	private TextView tv_goal_b;
	private TextView tv_goal_c;

	private TextView tv_goal;

	private ImageView iv_goal_a;
	private ImageView iv_goal_b;
	private ImageView iv_goal_c;

	/**
	 * Data-access objects used to load records by device address or user id and to save the sport
	 * record.
	 */
	private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
	private UsrSportParaDO mUsrSportParaDO = new UsrSportParaDO();
	private UsrListInfoDO mUsrListInfoDO = new UsrListInfoDO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_goal_setting);
		mContext = this;
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		tv_goal = (TextView) findViewById(R.id.tv_goal);
		tv_goal_a = (TextView) findViewById(R.id.tv_goal_a);
		tv_goal_b = (TextView) findViewById(R.id.tv_goal_b);
		tv_goal_c = (TextView) findViewById(R.id.tv_goal_c);

		iv_goal_a = (ImageView) findViewById(R.id.iv_goal_a);
		iv_goal_b = (ImageView) findViewById(R.id.iv_goal_b);
		iv_goal_c = (ImageView) findViewById(R.id.iv_goal_c);

		csb = (Vw_CircularSeekBar) findViewById(R.id.csb);
		// Each progress change, including the one made by csb.setProgress in initView, re-renders
		// the goal text and icons.
		csb.setOnSeekBarChangeListener(new Vw_CircularSeekBar.OnCircularSeekBarChangeListener() {

			@Override
			public void onProgressChanged(Vw_CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
				refreshView(progress);
			}

			@Override
			public void onStopTrackingTouch(Vw_CircularSeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(Vw_CircularSeekBar seekBar) {

			}
		});
		initView();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes on key down, and the event is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The device and sport records are loaded into static BaseDataList fields only when a
		// device address is connected; onClick later writes the goal through these same fields.
		String addr = DevBt_Mgr.GetConnectedAddr();
		if (addr != null) {
			BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
			BaseDataList.mUsrSportPara = mUsrSportParaDO.get(addr);
			if (BaseDataList.mUsrSportPara != null
					&& !TextUtils.isEmpty(BaseDataList.mUsrSportPara.mGoalStep)) {
				// The goal is stored as a step-count string and the bar works in hundreds: "8000"
				// becomes progress 80.
				int progress = Integer.valueOf(BaseDataList.mUsrSportPara.mGoalStep) / 100;
				csb.setProgress(progress);
			}
		}
	}

	/**
	 * 刷新显示
	 */
	private void refreshView(int progress) {
		// Appending "00" turns progress back into steps, so progress 80 shows "8000".
		tv_goal.setText(String.valueOf(progress) + "00");

		// Progress up to 90 highlights the first icon, 91 to 149 the second and 150 to 199 the
		// third; at 200 or more no branch runs and the icons keep their previous state.
		if (progress <= 90) {
			iv_goal_a.setImageResource(R.drawable.easy_goal_pressed);
			iv_goal_b.setImageResource(R.drawable.health_goal_normal);
			iv_goal_c.setImageResource(R.drawable.high_goal_normal);
		} else if (progress < 150) {
			iv_goal_a.setImageResource(R.drawable.easy_goal_normal);
			iv_goal_b.setImageResource(R.drawable.health_goal_pressed);
			iv_goal_c.setImageResource(R.drawable.high_goal_normal);
		} else if (progress < 200) {
			iv_goal_a.setImageResource(R.drawable.easy_goal_normal);
			iv_goal_b.setImageResource(R.drawable.health_goal_normal);
			iv_goal_c.setImageResource(R.drawable.high_goal_pressed);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_save:
			// Remote type 0 goes through the device round trip; any other type saves the goal
			// locally and closes at once.
			if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
				saveDeviceInfo();
			} else {
				BaseDataList.mUsrSportPara.mUserID = BaseDataList.mAE_DevInfo.mAE_DevAddr;
				BaseDataList.mUsrSportPara.mGoalStep = csb.getProgress() + "00";
				mUsrSportParaDO.save(BaseDataList.mUsrSportPara);
				finish();
			}
			break;
		}
	}

	private void saveDeviceInfo() {
		// Built as a one-element array because OCmd takes an array of command strings.
		final String[] T = new String[1];
		T[0] = getDeviceInfoStr();
		if (T[0].equals("")) {
			return;// 未进行个人信息设置
		}
		DevBt_Mgr.getMe().OCmd(0, "", T, 3000);
		// The progress dialog gets 10000 ms while the command uses 3000 ms; the listener below
		// stops the dialog on either the acknowledgement or a timeout.
		Vw_Dialog_Progress.Start(mContext, null, 10000);
		DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
			public void Pro(int inRet, int inOppRet, final String inTempStr) {
				// The acknowledgement stops the dialog, removes this listener, and saves the goal
				// keyed by the device address before closing; a timeout only stops the dialog and
				// removes the listener, leaving the goal unsaved and the screen open.
				if (inTempStr.contains("X0,PS,RET")) {
					Vw_Dialog_Progress.Stop(mContext, null);
					DevBt_Mgr.getMe().SetPPListener(null);
					BaseDataList.mUsrSportPara.mUserID = BaseDataList.mAE_DevInfo.mAE_DevAddr;
					BaseDataList.mUsrSportPara.mGoalStep = csb.getProgress() + "00";
					mUsrSportParaDO.save(BaseDataList.mUsrSportPara);
					finish();
				} else if (inTempStr.contains("TimerOut")) {
					Vw_Dialog_Progress.Stop(mContext, null);
					DevBt_Mgr.getMe().SetPPListener(null);
				}

			}
		});
	}

	private String getDeviceInfoStr() {
		String addr = DevBt_Mgr.GetConnectedAddr();
		if (addr != null) {
			BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
			BaseDataList.mUsrListInfo = mUsrListInfoDO.get_uid(BData_Ext.GetUserID());
		}
		// With progress 100, height 170 and weight 60 this yields "...X0,PS,SET,10000|170|60#";
		// with no user record it returns "" and saveDeviceInfo sends nothing.
		if (BaseDataList.mUsrListInfo != null) {
			return "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET,"
					+ String.valueOf(csb.getProgress()) + "00" + "|"
					+ BaseDataList.mUsrListInfo.mHeight + "|"
					+ BaseDataList.mUsrListInfo.mWeight + "#";
		} else {
			return "";
		}
	}
}
