/*
 * Robolectric tests that drive the shared dialogs and views as a user would, through clicks, touch
 * events and a virtual clock, and check what reaches their callbacks, results and toasts.
 * Callbacks append to the got list, and each test asserts its printed form. The main looper is
 * advanced by hand so that timer-driven dialogs can be checked before and after their deadlines.
 */
package com.evdeno.comm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.views.calendar.CalendarView;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.comm.views.wheel.WVDialogTwo;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit builds a new test instance for each method, so every test starts with an empty list.
     */
    private final List<String> got = new ArrayList<String>();

    @BeforeClass
    public static void host() {
        // Runs once, before any test in the class.
        StandInWatch.hostBindsServices();
    }

    private Activity activity() {
        // A bare activity that is created, started and resumed, to host dialogs and views.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void calendarReturnsTheTappedDayAndPagesMonths() {
        // The calendar reads its starting day from the "date" extra, in unpadded form.
        Intent in = new Intent().putExtra("date", "2024-3-5");
        CalendarView a = Robolectric.buildActivity(CalendarView.class, in).setup().get();
        TextView month = (TextView) a.findViewById(R.id.tv_calendar_month);
        ViewGroup cal = (ViewGroup) a.findViewById(R.id.calendar);
        // The month label is unpadded as well.
        assertEquals("2024-3", month.getText().toString());
        a.findViewById(R.id.btn_next_month).performClick();
        assertEquals("2024-4", month.getText().toString());
        // Returns to March before a day is tapped.
        a.findViewById(R.id.btn_last_month).performClick();
        // 1 March 2024 is a Friday: the first row starts on Sunday 25 February, a day of the last month.
        ((ViewGroup) cal.getChildAt(1)).getChildAt(0).performClick();
        // Tapping a day of another month pages to that month and does not finish the activity.
        assertEquals("2024-2", month.getText().toString());
        assertFalse(a.isFinishing());
        // Back in March, child 2 is the week after the one described above, starting Sunday 3
        // March, so position 3 is Wednesday 6 March.
        a.findViewById(R.id.btn_next_month).performClick();
        ((ViewGroup) cal.getChildAt(2)).getChildAt(3).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A day of the shown month ends the activity with RESULT_OK and the chosen date in the
        // "Date" extra.
        assertEquals("2024-3-6", shadowOf(a).getResultIntent().getStringExtra("Date"));
    }

    @Test
    public void wheelAndSelectDialogsHandBackTheChoice() {
        Activity a = activity();
        // The range is 44 to 250 with an offset of 170 - 44, so the wheel starts at 170.
        WVDialogTwo wv = new WVDialogTwo(a, "Height", -1, 44, 250, 0, 0, 170 - 44, 0, new String[]{"CM "});
        wv.setOnOKClickListener(new WVDialogTwo.OnOKClickListener() {
            @Override
            public void click(int val, String unit) {
                got.add(val + unit);
            }
        });
        wv.show();
        NumberPicker col0 = (NumberPicker) wv.findViewById(R.id.wv_col0);
        assertEquals(170, col0.getValue());
        col0.setValue(181);
        // btn_b confirms, and the callback gets the value and unit joined as "181CM ".
        wv.findViewById(R.id.btn_b).performClick();
        Vw_Dialog_Rg3_Select rg = new Vw_Dialog_Rg3_Select(a, "Unit", 2, "IN LB", "CM KG", "");
        rg.setOnOKClickListener(new Vw_Dialog_Rg3_Select.OnOKClickListener() {
            @Override
            public void click(int rbtnID) {
                got.add(rbtnID == R.id.rbtn_b ? "b" : "?");
            }
        });
        rg.show();
        // The same button id confirms this dialog too, and it reports rbtn_b.
        rg.findViewById(R.id.btn_b).performClick();
        assertEquals("[181CM , b]", got.toString());
        // The third choice has an empty label, and its radio button is expected to be hidden.
        assertFalse(rg.findViewById(R.id.rbtn_c).isShown());
    }

    @Test
    public void circularSeekBarReportsTheProgressSet() {
        Vw_CircularSeekBar csb = new Vw_CircularSeekBar(activity());
        csb.setOnSeekBarChangeListener(new Vw_CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(Vw_CircularSeekBar v, int progress, boolean fromUser) {
                got.add(progress + "/" + fromUser);
            }

            @Override
            public void onStopTrackingTouch(Vw_CircularSeekBar v) {
            }

            @Override
            public void onStartTrackingTouch(Vw_CircularSeekBar v) {
            }
        });
        // A change made in code reports fromUser false.
        csb.setProgress(80);
        assertEquals(80, csb.getProgress());
        // Gives the view a 200 by 200 size so that the touch coordinates map onto it.
        csb.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        // A press at the right edge, level with the center (200, 100), is expected to report 25
        // with fromUser true.
        csb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        assertEquals("[80/false, 25/true]", got.toString());
    }

    @Test
    public void progressAndCountdownDialogsEndAsTheirTimersSay() {
        Activity a = activity();
        CDownTimer.OnFinishListener end = new CDownTimer.OnFinishListener() {
            @Override
            public void OnEnd() {
                got.add("end");
            }
        };
        // The dialog closes itself after 3000 ms of the looper's virtual clock.
        Vw_Dialog_Progress.Start(a, null, 3000, end);
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        // At 2900 ms the dialog is still showing; 200 ms later, at 3100 ms, it has closed and
        // called the listener.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Vw_Dialog_Progress.Start(a, null, 3000, end);
        // Stopping right after a second start closes the dialog without calling the listener, so
        // 5000 ms later the list still holds a single "end".
        Vw_Dialog_Progress.Stop(a, null);
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertEquals("[end]", got.toString());

        // The countdown dialog reads its start count, 5, from preferences.
        new SharedPreferenceUtil(a).setReciprocal("5");
        Vw_Dialog_trp trp = new Vw_Dialog_trp(a);
        trp.show();
        // The callback is attached after show but before the looper runs, and it still fires.
        trp.set_EndCB(new Vw_Dialog_trp.Itf_EndCB() {
            @Override
            public void endcbFunc(int rett) {
                got.add("go");
            }
        });
        // Runs pending main-thread work so that the first count is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tick = (TextView) trp.findViewById(R.id.tv_tick_cnt);
        assertEquals("5", tick.getText().toString());
        ShadowLooper.idleMainLooper(4500, MILLISECONDS);
        // 4500 ms later the count reads 1, which fits one step per second down from 5.
        assertEquals("1", tick.getText().toString());
        assertTrue(trp.isShowing());
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        // After 5100 ms in total the dialog has closed and both callbacks have run, in order.
        assertFalse(trp.isShowing());
        assertEquals("[end, go]", got.toString());
    }

    /**
     * Types the text, presses btn_b and runs queued work, then returns the callback's text if one
     * arrived, or else the text of the latest toast. got.remove(0) leaves the list empty for the
     * next call.
     */
    private String submit(Vw_Dialog_Input d, String text) {
        d.show();
        ((EditText) d.findViewById(R.id.edt_content_input)).setText(text);
        d.findViewById(R.id.btn_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return got.isEmpty() ? ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString() : got.remove(0);
    }

    @Test
    public void inputDialogRefusesWhatItsCallerRefuses() {
        Activity a = activity();
        Vw_Dialog_Input.OnOKClickListener ok = new Vw_Dialog_Input.OnOKClickListener() {
            @Override
            public void click(String content) {
                got.add("ok " + content);
            }
        };
        // The last argument selects which inputs the dialog accepts; "countdown" and "target"
        // refuse different ones.
        Vw_Dialog_Input countdown = new Vw_Dialog_Input(a, R.string.ok, "", "countdown");
        countdown.setOnOKClickListener(ok);
        // 11, 2 and an 11-digit number are all refused with the same message, while 10 is
        // accepted.
        assertEquals(a.getString(R.string.strid_sport_sett), submit(countdown, "11"));
        assertEquals(a.getString(R.string.strid_sport_sett), submit(countdown, "2"));
        assertEquals(a.getString(R.string.strid_sport_sett), submit(countdown, "99999999999"));
        // Empty input gets the target message, even in countdown mode.
        assertEquals(a.getString(R.string.strid_sport_target), submit(countdown, ""));
        assertEquals("ok 10", submit(countdown, "10"));
        Vw_Dialog_Input target = new Vw_Dialog_Input(a, R.string.ok, "", "target");
        target.setOnOKClickListener(ok);
        // Target mode refuses text containing letters and accepts the plain number 5000.
        assertEquals(a.getString(R.string.strid_sport_target), submit(target, "5km"));
        assertEquals("ok 5000", submit(target, "5000"));
    }
}
