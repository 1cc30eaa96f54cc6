/*
 * Shows a settings screen with on/off switches for device functions, mirroring the switch states
 * to and from a Bluetooth device. On each resume it asks the device for its current function flags
 * and installs a reply listener. That listener decodes the reply into the switches, and a shared
 * check listener copies each switch into an int flag field. The save button packs those flags into
 * a set command, and the device's acknowledgement closes the screen. The listener is installed in
 * onResume and cleared in onPause, so replies are handled only while the screen is in the
 * foreground.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

public class PA_FunctionActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PA_FunctionActivity";
	/**
	 * Set in init_View and used by the reply callback and click handler to finish this screen or
	 * to start child screens.
	 */
	Activity mActivity = null;

	private ImageButton iBtn_left;

	private Button btn_qnuser;

	private Switch sw_manage;
	private Switch sw_sed;
	private Switch sw_drink;
	private Switch sw_camera;

	private Switch sw_antilost;

	/**
	 * Each flag holds 0 or 1, starts at 0, and is written only by the shared check listener in
	 * configure_view; onClick reads the flags when building the save payload.
	 */
	private int mange = 0;
	private int sed = 0;
	private int drink = 0;
	private int camera  = 0;

	private int antilost = 0;

	private RelativeLayout rl_sedentary; // 久坐
	private RelativeLayout rl_drinkWater; // 喝水
	private TextView sed_tt_hour;
	private TextView sed_tt_minute;
	private TextView drinker_tt_hour;
	private TextView drinker_tt_minute;
	private SharedPreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pa__function);
		init_View();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the reply listener so device replies arriving after this screen leaves the
		// foreground are not handled here; onResume installs it again.
		DevBt_Mgr.getMe().SetPPListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the current function flags on every resume; the reply is decoded in the
		// listener installed by switch_listener just below.
		DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_FuncGet, "", 3000);
		switch_listener();
		reInit_view();
	}

	/**
	 * 数据初始化
	 */
	private void reInit_view() {
		// Hour and minute must both be non-null to be shown, otherwise both fields show "0"; the
		// values are re-read on every resume, so changes saved while this screen was paused appear
		// on return.
		if (sp.getSedHour() != null && sp.getSedMinute() != null) {
			sed_tt_hour.setText(sp.getSedHour() + "");
			sed_tt_minute.setText(sp.getSedMinute() + "");
		} else {
			sed_tt_hour.setText("0");
			sed_tt_minute.setText("0");
		}
		if (sp.getDrinkHour() != null && sp.getDrinkMinute() != null) {
			drinker_tt_hour.setText(sp.getDrinkHour());
			drinker_tt_minute.setText(sp.getDrinkMinute());
		} else {
			drinker_tt_hour.setText("0");
			drinker_tt_minute.setText("0");

		}

	}

	/**
	 * 蓝牙模块数据接收回调
	 */
	public void switch_listener() {
		DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
			public void Pro(final int inRet, int inOppRet, final String inTempStr) {
				Log.e(TAG, "inTempStr:" + inTempStr);
				// Results with inRet 3 and timeout messages are dropped, so only actual replies
				// reach the parsing below.
				if (inRet == 3)
					return;
				if (inTempStr.contains("TimerOut")) {
					return;
				}
				// The reply is checked, then its command name is extracted and compared against
				// the get and set command constants on the UI thread.
				BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
				final String retstr1 = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
				runOnUiThread(new Runnable() {
					public void run() {
						// A set reply means the device accepted the saved flags, so the flags are
						// requested once more and the screen closes.
						if (retstr1.equals(BtPP_CH.CMD_Brlt_FuncSet)) {
							DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_FuncGet, "", 3000);
							mActivity.finish();
						} else if (retstr1.equals(BtPP_CH.CMD_Brlt_FuncGet)) {
							// Four hex characters at offsets 8 to 11 are parsed and cast to byte,
							// which keeps only the low 8 bits; for "012B", 0x12B is 299 and the
							// cast leaves 0x2B (43), and Hex splits that byte into the array
							// indexed below.
							byte[] temp = Hex.GetByte8BitG((byte) Integer.parseInt(inTempStr.substring(8, 12), 16));

							if (temp[0] == 1) {
								sw_manage.setChecked(true);
							} else {
								sw_manage.setChecked(false);
							}
							if (temp[1] == 1) {
								sw_sed.setChecked(true);
							} else {
								sw_sed.setChecked(false);
							}
							if (temp[2] == 1) {
								sw_drink.setChecked(true);
							} else {
								sw_drink.setChecked(false);
							}
							if (temp[3] == 1) {
								sw_camera.setChecked(true);
							} else {
								sw_camera.setChecked(false);
							}
							// Index 4 is never read, matching the save payload, which always sends
							// 0 in that position.
							if (temp[5] == 1) {
								sw_antilost.setChecked(true);
							} else {
								sw_antilost.setChecked(false);
							}
						}

					}
				});

			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void init_View() {
		mActivity = this;
		sp = new SharedPreferenceUtil(mActivity);
		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_qnuser = (Button) findViewById(R.id.btn_right);

		sw_manage = (Switch) findViewById(R.id.cb_fun1);
		sw_sed = (Switch) findViewById(R.id.cb_fun2);
		sw_drink = (Switch) findViewById(R.id.cb_fun3);
		sw_camera = (Switch) findViewById(R.id.cb_fun4);
		sw_antilost = (Switch) findViewById(R.id.cb_fun6);

		rl_drinkWater = (RelativeLayout) findViewById(R.id.rl_drinkWater);
		rl_sedentary = (RelativeLayout) findViewById(R.id.rl_sedentary);

		sed_tt_hour = (TextView) findViewById(R.id.sed_tt_hour);
		sed_tt_minute = (TextView) findViewById(R.id.sed_tt_minute);
		drinker_tt_hour = (TextView) findViewById(R.id.drinker_tt_hour);
		drinker_tt_minute = (TextView) findViewById(R.id.drinker_tt_minute);

		rl_drinkWater.setOnClickListener(this);
		rl_sedentary.setOnClickListener(this);
		iBtn_left.setOnClickListener(this);
		btn_qnuser.setOnClickListener(this);
		configure_view();
	}

	/**
	 * 初始化控件特性
	 */
	public void configure_view() {
		// One listener serves all five switches and picks the flag by view id; setChecked calls
		// made while decoding a device reply fire it whenever a state changes, so the flags also
		// follow the device's reported state.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener_fun = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				switch (id) {
				case R.id.cb_fun1:
					if (isChecked) {
						mange = 0x01;
					} else {
						mange = 0x00;
					}
					break;
				case R.id.cb_fun2:
					if (isChecked) {
						sed = 0x01;
					} else {
						sed = 0x00;
					}
					break;
				case R.id.cb_fun3:
					if (isChecked) {
						drink = 0x01;
					} else {
						drink = 0x00;
					}
					break;
				case R.id.cb_fun4:
					if (isChecked) {
						camera = 0x01;
					} else {
						camera = 0x00;
					}
					break;
				case R.id.cb_fun6:
					if (isChecked) {
						antilost = 0x01;
					} else {
						antilost = 0x00;
					}
					break;

				}
			}
		};
		sw_manage.setOnCheckedChangeListener(onCheckedChangeListener_fun);
		sw_sed.setOnCheckedChangeListener(onCheckedChangeListener_fun);
		sw_drink.setOnCheckedChangeListener(onCheckedChangeListener_fun);
		sw_camera.setOnCheckedChangeListener(onCheckedChangeListener_fun);
        sw_antilost.setOnCheckedChangeListener(onCheckedChangeListener_fun);
	}

	public void onClick(View v) {
		int i = v.getId();
		Intent intent = new Intent();
		switch (i) {
		case R.id.btn_left:// 返回
			mActivity.finish();
			break;
		case R.id.btn_right:// 保存
			// The payload is two hex-encoded bytes: the first built from eight zeros, the second
			// from the flags at positions 0, 1, 2, 3 and 5, with 4, 6 and 7 fixed at 0.
			int index_cs = DevBt_Mgr.getMe().OCmder(1, 1,
					BtPP_CH.CMD_Brlt_FuncSet, Hex.GetOneValueHexStr(
					Hex.SetByte8G(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }))
					+ Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[] {
							(byte) mange, (byte) sed, (byte) drink, (byte) camera, 0, (byte) antilost, 0, 0 }))
					 , 3000);

			// Negative results -3 and -4, -2 and -1 each show their own toast and return; any
			// other result breaks out with no message and waits for the set reply in the listener.
			if (index_cs == -3 || index_cs == -4) {
				Vw_Toast.makeText(this.getResources()
						.getString(R.string.strId_ble_bnormal)).show();
				return;
			} else if (index_cs == -2) {
				Vw_Toast.makeText(this.getResources()
						.getString(R.string.strId_tongbu_shu)).show();
				return;
			} else if (index_cs == -1) {
				Vw_Toast.makeText(this.getResources()
						.getString(R.string.strId_later)).show();
				return;
			}

			break;
		// The two rows open their own settings screens, whose hour and minute values reInit_view
		// reads back on resume.
		case R.id.rl_sedentary:
			intent.setClass(mActivity, PA_SedentaryActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_drinkWater:
			intent.setClass(mActivity, PA_DrinkWaterActivity.class);
			startActivity(intent);
			break;
		}
	}

}
