package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.comm.views.Vw_CircularSeekBar;
import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The step goal and the time format reach the stand-in watch (text frames); the find screen rings it over the MediaTek link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWatchTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void goalTimeFormatAndFindReachTheWatch() {
        final StandInWatch w = StandInWatch.inRange(StandInWatch.WATCH);
        L4M.SaveConnectedAddr(w.address);
        assertTrue(w.awaitSynced(40000));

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

        // find the watch: over the MediaTek link it starts ringing, the button shows stop; a second tap stops it
        BTMTK_Ctr.getMe().MTK_Init(RuntimeEnvironment.getApplication());
        BTMTK_Ctr.getMe().connect_mtk(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address));
        assertTrue(StandInWatch.waitFor(() -> PxpFmStatusRegister.getInstance().getFindMeStatus() == 1, 3000));
        PA_FindActivity f = SettingsBandTest.open(PA_FindActivity.class, null);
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
