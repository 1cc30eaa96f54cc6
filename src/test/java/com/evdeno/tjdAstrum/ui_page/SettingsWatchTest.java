package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.comm.views.Vw_CircularSeekBar;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.evdeno.host.Phone;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.MainScreenTest;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** After the start with the stand-in watch (text frames): its day on the today page; the step goal and the time format reach it; the find screen rings it over the MediaTek link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWatchTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void goalTimeFormatAndFindReachTheWatch() throws Exception {
        final StandInWatch w = StandInWatch.inRange(StandInWatch.WATCH);
        L4M.SaveConnectedAddr(w.address);
        MainActivity m = (MainActivity) Phone.follow(Phone.launch(), 5000);
        Phone.allowPermissions(m);
        assertTrue(w.awaitSynced(40000));
        View today = MainScreenTest.page(m, HealthSubFrmt_TodaySt.class).getView();
        assertTrue(StandInWatch.waitFor(() -> MainScreenTest.text(today, R.id.tvId_SetpCount).equals(String.valueOf(w.daySteps(0))), 3000));
        assertEquals(String.format("%.2f", w.kcal(w.daySteps(0))), MainScreenTest.text(today, R.id.tvId_energy));

        // the step goal: the watch's is shown, a new one is sent with the user's height and weight and saved
        final PA_GoalSetting g = SettingsBandTest.open(PA_GoalSetting.class, null);
        assertEquals("8000", ((TextView) g.findViewById(R.id.tv_goal)).getText().toString());
        ((Vw_CircularSeekBar) g.findViewById(R.id.csb)).setProgress(95);
        SettingsBandTest.click(g, R.id.btn_save);
        assertTrue(StandInWatch.waitFor(g::isFinishing, 5000));
        assertEquals(9500, w.goal);
        assertEquals("X0,PS,SET,9500|170CM|60KG", w.lastRequest);
        assertEquals("9500", new UsrSportParaDO().get(w.address).mGoalStep);

        // the time format: 12-hour is sent and kept
        ICC_APPData.GetInstance().setStringData("myInfo_time", "1");
        PA_MineInfoActivity mi = SettingsBandTest.open(PA_MineInfoActivity.class, null);
        SettingsBandTest.answered();
        SettingsBandTest.click(mi, R.id.rl_time);
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.rg)).check(R.id.rbtn_a);
        d.findViewById(R.id.btn_b).performClick();
        assertTrue(StandInWatch.waitFor(() -> w.timeFormat == 12, 3000));
        assertEquals("0", ICC_APPData.GetInstance().getStringData("myInfo_time"));

        // find the watch from the drawer: the start took the watch as the MediaTek remote, the drawer links it;
        // it starts ringing, the button shows stop; a second tap stops it
        View health = m.healthmainFragment.getView();
        health.findViewById(R.id.btn_left).performClick();
        health.findViewById(R.id.rl_findme).performClick();
        PA_FindActivity f = (PA_FindActivity) Phone.follow(m, 3000);
        assertTrue(StandInWatch.waitFor(() -> PxpFmStatusRegister.getInstance().getFindMeStatus() == 1, 3000));
        ImageView btn = (ImageView) f.findViewById(R.id.btn_findme);
        btn.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PxpFmStatusRegister.getInstance().getFindMeStatus());
        assertEquals(R.drawable.move_icon_stop, Shadows.shadowOf(btn.getDrawable()).getCreatedFromResId());
        btn.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PxpFmStatusRegister.getInstance().getFindMeStatus());
    }
}
