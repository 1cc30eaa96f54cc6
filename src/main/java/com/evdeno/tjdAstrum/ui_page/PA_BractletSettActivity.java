/*
 * Shows eight on/off switches for items the connected band displays, reads their current state
 * from the band and writes changed settings back through DevBt_Mgr. Each resume sends
 * CMD_Brlt_UIGet and installs a reply listener, and onPause removes that listener again. A UIGet
 * reply is turned into eight flags that set the switches, and one shared change listener copies
 * each switch state into an int field. Tapping the right button encodes those eight fields and
 * sends CMD_Brlt_UISet; when the band's reply names that command, the screen asks for the settings
 * once more and closes.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * 手环显示项设置
 */
public class PA_BractletSettActivity extends Activity implements View.OnClickListener {

    public final static String TAG = "PA_BractletSettActivity";
    private ImageButton iBtn_left;
    private Button btn_qnuser;


    /**
     * Switch order matters: it is the same order as the flag fields below, as the temp8 indexes
     * read from a UIGet reply and as the bytes sent in onClick.
     */
    private Switch sw_step, sw_dis, sw_kal, sw_hear, sw_pree, sw_find, sw_mac, sw_shut;
    /**
     * Set to this activity in init_View so the reply Runnable and onClick can call finish on it.
     */
    Activity mActivity = null;

    /**
     * One flag per switch, 1 when checked and 0 when not; kept current by the configure_view
     * listener whether the user or a UIGet reply moved the switch, and read only when the right
     * button sends CMD_Brlt_UISet.
     */
    private int step = 0, dis = 0, kal = 0, hear = 0, press = 0, find = 0, mac = 0, shut = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa__bractlet_sett);
        init_View();
    }

    @Override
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
        // Band replies stop reaching this screen while it is not in front; onResume installs a
        // fresh listener.
        DevBt_Mgr.getMe().SetPPListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reply to this request is handled by the listener installed on the next line, not by
        // the return value.
        DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_UIGet, "", 3000);
        switch_listener();

    }

    /**
     * Installs the listener through which DevBt_Mgr hands band replies to this screen; onPause
     * sets it back to null.
     */
    public void switch_listener() {
        DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
                                            @Override
                                            public void Pro(int mtkLibEnum, int flag, String inTempStr) {
                                                Log.e(TAG, "inTempStr:" + inTempStr);
                                                // Replies with mtkLibEnum 3 and timeout notices
                                                // carry no settings, so both are dropped before any
                                                // parsing.
                                                if (mtkLibEnum == 3) {
                                                    return;
                                                }
                                                if(inTempStr.contains("TimerOut")){
                                                    return;
                                                }

                                                BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
                                                // GRlt_PP_Brlt yields the command the reply belongs
                                                // to; that string is compared with CMD_Brlt_UISet
                                                // and CMD_Brlt_UIGet to choose the branch below.
                                                String retstr1 = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
                                                final String str1 = retstr1;

                                                // Switches and the activity may only be touched on
                                                // the main thread, so all handling after parsing is
                                                // posted there.
                                                PA_BractletSettActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The band has answered the set command: the
                                                        // settings are read back once more and the screen
                                                        // closes, so it stays open until that reply arrives.
                                                        if (str1.equals(BtPP_CH.CMD_Brlt_UISet)) {
                                                            DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_UIGet, "", 3000);

                                                            mActivity.finish();
                                                        } else if (str1.equals(BtPP_CH.CMD_Brlt_UIGet)) {
                                                            // Characters 8 to 11 of the reply hold the settings
                                                            // as hex, so the reply must be at least 12
                                                            // characters long. After parsing, the cast to byte
                                                            // keeps only the low eight bits, so of "00A5" only
                                                            // A5 is used, and Hex.GetByte8BitG spreads that byte
                                                            // into eight entries that are each tested against
                                                            // 0x01.
                                                            String setings_BAtest = inTempStr.substring(8, 12);
                                                            // 每一位对应一个显示项的开关
                                                            byte[] temp8 = Hex.GetByte8BitG((byte) Integer.parseInt(setings_BAtest, 16));
                                                            // Each setChecked call fires the configure_view
                                                            // listener when the state changes, so the int flags
                                                            // end up matching what the band reported and a
                                                            // following UISet resends them unchanged unless the
                                                            // user toggles a switch.
                                                            if (temp8[0] == 0x01) {
                                                                sw_step.setChecked(true);
                                                            } else {
                                                                sw_step.setChecked(false);
                                                            }

                                                            if (temp8[1] == 0x01) {
                                                                sw_dis.setChecked(true);
                                                            } else {
                                                                sw_dis.setChecked(false);
                                                            }
                                                            if (temp8[2] == 0x01) {
                                                                sw_kal.setChecked(true);
                                                            } else {
                                                                sw_kal.setChecked(false);
                                                            }
                                                            if (temp8[3] == 0x01) {
                                                                sw_hear.setChecked(true);
                                                            } else {
                                                                sw_hear.setChecked(false);
                                                            }
                                                            if (temp8[4] == 0x01) {
                                                                sw_pree.setChecked(true);
                                                            } else {
                                                                sw_pree.setChecked(false);
                                                            }
                                                            if (temp8[5] == 0x01) {
                                                                sw_find.setChecked(true);
                                                            } else {
                                                                sw_find.setChecked(false);
                                                            }
                                                            if (temp8[6] == 0x01) {
                                                                sw_mac.setChecked(true);
                                                            } else {
                                                                sw_mac.setChecked(false);
                                                            }
                                                            if (temp8[7] == 0x01) {
                                                                sw_shut.setChecked(true);
                                                            } else {
                                                                sw_shut.setChecked(false);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
        );
    }


    /**
     * Runs from onCreate, before the first onResume, and must look up all eight switches before
     * configure_view attaches listeners to them.
     */
    public void init_View() {
        mActivity = this;

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_qnuser = (Button) findViewById(R.id.btn_right);
        sw_step = (Switch) findViewById(R.id.cb_call_reminder1);
        sw_dis = (Switch) findViewById(R.id.cb_call_reminder2);
        sw_kal = (Switch) findViewById(R.id.cb_call_reminder3);
        sw_hear = (Switch) findViewById(R.id.cb_call_reminder4);
        sw_pree = (Switch) findViewById(R.id.cb_call_reminder5);
        sw_find = (Switch) findViewById(R.id.cb_call_reminder6);
        sw_mac = (Switch) findViewById(R.id.cb_call_reminder7);
        sw_shut = (Switch) findViewById(R.id.cb_call_reminder8);


        iBtn_left.setOnClickListener(this);
        btn_qnuser.setOnClickListener(this);

        configure_view();
    }


    /**
     * Builds one change listener shared by all eight switches; it tells them apart by view id and
     * writes 1 or 0 into the matching field, so turning off cb_call_reminder4 sets hear to 0.
     */
    public void configure_view() {
        CompoundButton.OnCheckedChangeListener lsitener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_call_reminder1:
                        if (isChecked) {
                            step = 1;

                        } else {
                            step = 0;

                        }
                        break;
                    case R.id.cb_call_reminder2:
                        if (isChecked) {
                            dis = 1;

                        } else {
                            dis = 0;

                        }

                        break;
                    case R.id.cb_call_reminder3:
                        if (isChecked) {
                            kal = 1;

                        } else {
                            kal = 0;

                        }
                        break;
                    case R.id.cb_call_reminder4:
                        if (isChecked) {
                            hear = 1;

                        } else {
                            hear = 0;

                        }
                        break;
                    case R.id.cb_call_reminder5:
                        if (isChecked) {
                            press = 1;

                        } else {
                            press = 0;

                        }
                        break;
                    case R.id.cb_call_reminder6:
                        if (isChecked) {
                            find = 1;

                        } else {
                            find = 0;

                        }
                        break;
                    case R.id.cb_call_reminder7:
                        if (isChecked) {
                            mac = 1;

                        } else {
                            mac = 0;

                        }
                        break;
                    case R.id.cb_call_reminder8:
                        if (isChecked) {
                            shut = 1;

                        } else {
                            shut = 0;

                        }
                        break;
                }
            }
        };

        sw_step.setOnCheckedChangeListener(lsitener);
        sw_dis.setOnCheckedChangeListener(lsitener);

        sw_kal.setOnCheckedChangeListener(lsitener);
        sw_hear.setOnCheckedChangeListener(lsitener);
        sw_pree.setOnCheckedChangeListener(lsitener);

        sw_find.setOnCheckedChangeListener(lsitener);
        sw_mac.setOnCheckedChangeListener(lsitener);
        sw_shut.setOnCheckedChangeListener(lsitener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;

            case R.id.btn_right:
                // A prefix is built from eight zero values through the same SetByte8G and
                // GetOneValueHexStr steps used for the flags; the command payload is that prefix
                // followed by the flags' hex string.
                byte[] InTempData = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                InTempData = Hex.SetByte8G(InTempData);
                String InTempData_Send = Hex.GetOneValueHexStr(InTempData);

                // This byte order must match the temp8 order read in the UIGet branch, or a switch
                // would map to a different display item on the band.
                InTempData = new byte[]{(byte) (step), (byte) (dis), (byte) (kal),
                        (byte) (hear), (byte) (press), (byte) (find), (byte) (mac), (byte) (shut)
                };
                InTempData = Hex.SetByte8G(InTempData);

                String InTempBuf = Hex.GetOneValueHexStr(InTempData);
                InTempBuf = InTempData_Send + InTempBuf;
                // The codes -3 and -4, -2, and -1 each show their own message; any other result
                // shows nothing here and the screen waits for the UISet reply to close.
                int  ret	=DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_UISet, InTempBuf, 3000);
                if(ret== -3 || ret== -4)
				{
					Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
				}
				else if((ret== -2))
				{
					Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
				}
				else if(ret== -1)
				{
					Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
				}
                break;
        }

    }


    /**
     * Consumes the Back key without calling super, so the default Back handling is skipped and the
     * screen closes only through the left button or a UISet reply; other keys return false and are
     * not passed to super either.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
