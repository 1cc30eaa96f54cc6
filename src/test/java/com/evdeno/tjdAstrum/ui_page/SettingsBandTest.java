package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.comm.views.PickerView;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The settings and profile screens with the stand-in band linked: what they show comes from it, what they save reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBandTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    static <T extends Activity> T open(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    static boolean on(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    // drags a picker by n items (n > 0: to later items) and lets go
    static void pick(PickerView pv, int n) {
        float h = pv.getHeight() / 5f, y = pv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y - n * h, 0));
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y - n * h, 0));
    }

    // the request the screen sent when it opened is answered (or, unanswered, timed out)
    static void answered() {
        assertTrue(StandInWatch.waitFor(() -> BTPP_WKR.bt_cmd.replyCount == 0, 6000));
    }

    @Test
    public void screensReadFromAndSaveToTheBand() {
        final StandInWatch b = StandInWatch.inRange(StandInWatch.BAND);
        L4M.SaveConnectedAddr(b.address);
        assertTrue(b.awaitSynced(30000));

        // function switches: manage and drink on at the band; camera on and manage off saved back
        b.functions = new byte[]{0, 0x05};
        final PA_FunctionActivity fn = open(PA_FunctionActivity.class, null);
        assertTrue(StandInWatch.waitFor(() -> on(fn, R.id.cb_fun1), 3000));
        assertTrue(on(fn, R.id.cb_fun3) && !on(fn, R.id.cb_fun2) && !on(fn, R.id.cb_fun4));
        ((CompoundButton) fn.findViewById(R.id.cb_fun1)).setChecked(false);
        ((CompoundButton) fn.findViewById(R.id.cb_fun4)).setChecked(true);
        click(fn, R.id.btn_right);
        assertTrue(StandInWatch.waitFor(fn::isFinishing, 3000));
        assertArrayEquals(new byte[]{0, 0x0C}, b.functions);

        // display items: steps and heart rate shown; distance added
        b.displayItems = new byte[]{0, 0x09};
        final PA_BractletSettActivity ui = open(PA_BractletSettActivity.class, null);
        assertTrue(StandInWatch.waitFor(() -> on(ui, R.id.cb_call_reminder4), 3000));
        assertTrue(on(ui, R.id.cb_call_reminder1) && !on(ui, R.id.cb_call_reminder2));
        ((CompoundButton) ui.findViewById(R.id.cb_call_reminder2)).setChecked(true);
        click(ui, R.id.btn_right);
        assertTrue(StandInWatch.waitFor(ui::isFinishing, 3000));
        assertArrayEquals(new byte[]{0, 0x0B}, b.displayItems);

        // alarms: the list shows the band's; slot 2 edited to Mon and Wed at 06:30 without snooze
        final PA_AlarmClockActivity al = open(PA_AlarmClockActivity.class, null);
        assertTrue(StandInWatch.waitFor(() -> "11".equals(((TextView) al.findViewById(R.id.clock_tv_hour4)).getText().toString()), 3000));
        click(al, R.id.clock_lay_three);
        PA_AddClockActivity ed = open(PA_AddClockActivity.class, shadowOf(al).getNextStartedActivity());
        pick((PickerView) ed.findViewById(R.id.minute_pv), -3);
        pick((PickerView) ed.findViewById(R.id.second_pv), 30);
        int[] days = {R.id.clock_set_checkbox_sunday, R.id.clock_set_checkbox_monday, R.id.clock_set_checkbox_tuesday,
                R.id.clock_set_checkbox_wednesday, R.id.clock_set_checkbox_thursday, R.id.clock_set_checkbox_friday,
                R.id.clock_set_checkbox_saturday};
        for (int i = 0; i < 7; i++) ((CompoundButton) ed.findViewById(days[i])).setChecked(i == 1 || i == 3);
        click(ed, R.id.lay_clock);
        shadowOf(ed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tt_wu_time).performClick();
        click(ed, R.id.tt_right_com);
        assertTrue(ed.isFinishing());
        assertTrue(StandInWatch.waitFor(() -> b.alarms[2][5] == 6, 3000));
        assertArrayEquals(new byte[]{2, 0, 2, 0, 0x0A, 6, 30}, b.alarms[2]);

        // sedentary 2 h 30 (from the band's 1 h) and drink 2 h 50 are sent as minutes (170 fills the byte's top bit)
        PA_SedentaryActivity sd = open(PA_SedentaryActivity.class, null);
        answered();
        pick((PickerView) sd.findViewById(R.id.minute_pv), 1);
        pick((PickerView) sd.findViewById(R.id.second_pv), 2);
        click(sd, R.id.tt_right_com);
        assertTrue(StandInWatch.waitFor(sd::isFinishing, 3000));
        assertEquals(150, b.sedentaryMin);
        PA_DrinkWaterActivity dr = open(PA_DrinkWaterActivity.class, null);
        answered();
        pick((PickerView) dr.findViewById(R.id.minute_pv), 2);
        pick((PickerView) dr.findViewById(R.id.second_pv), 4);
        click(dr, R.id.tt_right_com);
        assertTrue(StandInWatch.waitFor(dr::isFinishing, 3000));
        assertEquals(170, b.drinkMin);

        // personal data: the name is stored; CM KG to IN LB converts the height and the weight entered and sends the unit frame
        String[][] me = {{"name", "Ann"}, {"gender", "1"}, {"unit", "CM KG"}, {"time", "1"}, {"birthday", "1990-01-01"},
                {"height", "170CM"}, {"weight", "60KG"}};
        for (String[] kv : me) ICC_APPData.GetInstance().setStringData("myInfo_" + kv[0], kv[1]);
        PA_MineInfoActivity mi = open(PA_MineInfoActivity.class, null);
        answered();
        click(mi, R.id.rl_Name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_content_input)).setText("Bea");
        d.findViewById(R.id.btn_b).performClick();
        assertEquals("Bea", ICC_APPData.GetInstance().getStringData("myInfo_name"));
        click(mi, R.id.rl_weight);
        d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.wv_col0)).setValue(75);
        d.findViewById(R.id.btn_b).performClick();
        click(mi, R.id.rl_unit);
        d = ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.rg)).check(R.id.rbtn_a);
        d.findViewById(R.id.btn_b).performClick();
        assertEquals("5'7\"ft-in", ICC_APPData.GetInstance().getStringData("myInfo_height"));
        assertEquals("165LB", ICC_APPData.GetInstance().getStringData("myInfo_weight"));
        assertTrue(StandInWatch.waitFor(() -> b.units == 1, 3000));

        // the test console sends the frame its button builds, and what is typed in its send box
        _TestActivity t = open(_TestActivity.class, null);
        click(t, R.id.btn_41);  // sedentary set, 30 minutes
        String frame = ((EditText) t.findViewById(R.id.edt_Send)).getText().toString();
        assertTrue(StandInWatch.waitFor(() -> b.sedentaryMin == 30, 3000));
        assertEquals(frame.replace(" ", "").toUpperCase(), b.lastRequest);
        b.sedentaryMin = 0;
        click(t, R.id.btn_send);
        assertTrue(StandInWatch.waitFor(() -> b.sedentaryMin == 30, 3000));

        // the device manager's disconnect drops the link, and the app does not link again
        PA_DevManagerActivity dm = open(PA_DevManagerActivity.class, null);
        click(dm, R.id.btn_ota_update);
        assertTrue(StandInWatch.waitFor(() -> !b.isConnected(), 3000));
        assertFalse(StandInWatch.waitFor(b::isConnected, 3000));
        assertEquals(0, DevBt_Mgr.BT_STN.Connect_flag);
    }
}
