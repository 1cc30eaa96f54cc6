/*
 * Lets the user choose how often the band gives a drink reminder, as hours 0 to 3 plus 10 to 50
 * minutes, and keeps that interval in step with the band and with SharedPreferences. On resume it
 * asks the band for its stored interval with CMD_Brlt_DrinkGet, installs a reply listener and
 * shows the last saved value from preferences until the reply arrives. Both pickers write their
 * choice into two text views, and the confirm button reads those views, converts them to total
 * minutes and sends CMD_Brlt_DrinkSet. A DrinkGet reply updates views, pickers and preferences; a
 * DrinkSet reply saves the sent values, shows a success message and closes the screen.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.PickerView;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 喝水提醒
 */
public class PA_DrinkWaterActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "PA_DrinkWaterActivity";
    private Button tt_left_cancel, tt_right_com;
    private ImageButton iBtn_left;
    private SharedPreferenceUtil sp;
    /**
     * minute_pv holds the hour choices and second_pv the minute choices; both are moved by numeric
     * index, so their entry order must stay as built in sedentary_view.
     */
    PickerView minute_pv, second_pv;
    /**
     * Minute choices for second_pv; the restore ladder in onResume and the minute / 10 - 1 index
     * in the DrinkGet handler both assume exactly these values in this order.
     */
    public static final int[] TARGET_TIME = {10, 20, 30, 40, 50};
    private TextView tt_right_hour, tt_right_minute;
    /**
     * Text sent by the last confirm tap, kept so the DrinkSet reply handler saves the same values
     * to preferences; null until a confirm tap.
     */
    private String HourStr = null, MinStr = null;


    Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa__drink_water);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkGet, "", 3000);
        Drink_listener();
        // Restores the saved interval only when both stored strings are non-empty. The hour picker
        // index is the parsed hour, so "2" or "02" selects the third entry "02"; a minute that is
        // not 10 to 50 in steps of ten leaves the minute picker where it was.
        if (sp.getDrinkHour() != null && sp.getDrinkHour().length() != 0 && sp.getDrinkMinute() != null && sp.getDrinkMinute().length() != 0) {
            tt_right_hour.setText(sp.getDrinkHour());
            tt_right_minute.setText(sp.getDrinkMinute());
            minute_pv.setSelected(Integer.parseInt(sp.getDrinkHour()) + 0);
            if (sp.getDrinkMinute().equals("10")) {
                second_pv.setSelected(0);
            } else if (sp.getDrinkMinute().equals("20")) {
                second_pv.setSelected(1);
            } else if (sp.getDrinkMinute().equals("30")) {
                second_pv.setSelected(2);
            } else if (sp.getDrinkMinute().equals("40")) {
                second_pv.setSelected(3);
            } else if (sp.getDrinkMinute().equals("50")) {
                second_pv.setSelected(4);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the listener again.
        DevBt_Mgr.getMe().SetPPListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()-------->");
    }

    private void Drink_listener() {
        DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
                                            @Override
                                            public void Pro(int mtkLibEnum, int flag, String inTempStr) {
                                                Log.e(TAG, "inTempStr:" + inTempStr);
                                                if (mtkLibEnum == 3) {
                                                    return;
                                                }
                                                if(inTempStr.contains("TimerOut")){
                                                    return;
                                                }

                                                BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
                                                String retstr1 = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
                                                final String str1 = retstr1;

                                                PA_DrinkWaterActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The band has answered the set command: HourStr and
                                                        // MinStr are still the values that were sent, the
                                                        // interval is read back once more and the screen
                                                        // closes.
                                                        if (str1.equals(BtPP_CH.CMD_Brlt_DrinkSet)) {//设置成功
                                                            sp.setDrinkHour(HourStr);
                                                            sp.setDrinkMinute(MinStr);
                                                            Vw_Toast.makeText(getResources().getString(R.string.strId_drink_success)).show();
                                                            DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkGet, "", 3000);

                                                            mActivity.finish();
                                                        } else if (str1.equals(BtPP_CH.CMD_Brlt_DrinkGet)) {//获取成功
                                                            // Characters 8 and 9 of the reply hold the interval
                                                            // in total minutes as two hex digits, so the reply
                                                            // must be at least 10 characters long.
                                                            String minutes = inTempStr.substring(8, 10);
                                                            Log.e(TAG, "minutes:" + minutes);
                                                            // 总分钟数拆分为小时和分钟
                                                            int min = Integer.parseInt(minutes, 16);
                                                            // Example: "5A" is 90 minutes, giving hour 1 and
                                                            // minute 30; the hour is saved as "1" without a
                                                            // leading zero, and the picker is moved by index
                                                            // rather than by text.
                                                            int hour = min / 60;
                                                            int minute = min % 60;

                                                            sp.setDrinkHour(String.valueOf(hour));
                                                            sp.setDrinkMinute(String.valueOf(minute));
                                                            tt_right_hour.setText(String.valueOf(hour));
                                                            tt_right_minute.setText(String.valueOf(minute));
                                                            minute_pv.setSelected(hour);
                                                            // Only 10, 20, 30, 40 or 50 moves the minute picker,
                                                            // to index minute / 10 - 1 (30 gives 2); other
                                                            // values still appear in the text view.
                                                            if (minute % 10 == 0 && minute >= 10 && minute <= 50) {
                                                                second_pv.setSelected(minute / 10 - 1);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
        );
    }




    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(this);
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        tt_left_cancel = (Button) findViewById(R.id.tt_left_cancel);
        tt_right_com = (Button) findViewById(R.id.tt_right_com);

        tt_right_hour = (TextView) findViewById(R.id.tt_right_hour);
        tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);

        tt_left_cancel.setOnClickListener(this);
        iBtn_left.setOnClickListener(this);
        tt_right_com.setOnClickListener(this);
        sedentary_view();
    }

    /**
     * Fills the hour picker with "00" to "03" and the minute picker from TARGET_TIME; selecting an
     * entry only copies its text into the matching view, which is what the confirm button later
     * reads.
     */
    private void sedentary_view() {

        List<String> data = new ArrayList<String>();
        List<String> second = new ArrayList<String>();

        for (int i = 0; i < 4; i++) {
            data.add("0" + i);
        }
        for (int i = 0; i < TARGET_TIME.length; i++) {
            second.add(TARGET_TIME[i] + "");
        }

        minute_pv.setData(data);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_hour.setText("" + text);
            }
        });
        second_pv.setData(second);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tt_right_minute.setText("" + text);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tt_left_cancel:
                finish();
                break;
            case R.id.tt_right_com:
                HourStr = tt_right_hour.getText().toString();
                MinStr = tt_right_minute.getText().toString();
                if (HourStr == null || MinStr == null) {
                    return;
                }
                // Total minutes, e.g. "02" and "30" give 150. The largest pick, 3 hours 50, is
                // 230, so the byte cast keeps every possible value in one unsigned byte even
                // though the Java byte is negative above 127.
                int InTemp = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);

                String InTempBuf = Hex.GetOneValueHexStr((byte) InTemp);
                // The same result codes as in PA_BractletSettActivity pick a message; on any other
                // result nothing is shown and the screen waits for the DrinkSet reply to close.
                int ret = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_DrinkSet, InTempBuf, 3000);
                if (ret == -3 || ret == -4) {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                } else if ((ret == -2)) {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                } else if (ret == -1) {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
                }

                break;
        }
    }
}
