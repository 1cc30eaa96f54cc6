/*
 * Asks a connected band to ring. The button installs a one-shot reply listener and then sends the
 * find command, and it shows a look-at-the-watch toast when the band echoes the command.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * 查找设备(手环): the band rings or vibrates on frame 09.
 */
public class PA_FindDevActivity extends Activity implements View.OnClickListener {
	public final static String TAG = "PA_FindDevActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pa__find_dev);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_findme_dev).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the listener if the screen closes before the band answers.
		DevBt_Mgr.getMe().SetPPListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_findme_dev:
				// Any connection flag other than 2 shows the Bluetooth-abnormal toast and sends
				// nothing.
				if (DevBt_Mgr.BT_STN.Connect_flag != 2) {
					Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
					break;
				}
				// Set before sending so a fast reply is not missed.
				DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
					public void Pro(int inRet, int inOppRet, String inTempStr) {
						// 手环应答 09: 正在响铃
						if (!inTempStr.contains("TimerOut") && BtPP_CH.GRlt_PP_Brlt("", inTempStr).equals(BtPP_CH.CMD_Brlt_FindDev)) {
							// Removes itself on the first match, so later echoes show no second
							// toast.
							DevBt_Mgr.getMe().SetPPListener(null);
							runOnUiThread(new Runnable() {
								public void run() {
									Vw_Toast.makeText(getResources().getString(R.string.strId_look_watch)).show();
								}
							});
						}
					}
				});
				DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_FindDev, "", 3000);
				break;
		}
	}
}
