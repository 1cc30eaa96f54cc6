package com.evdeno.tjdmain.devices.btv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.evdeno.host.StandInWatch;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_PedoTHisDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.garveVan.tjdmain.L4M;
import com.garveVan.tjdmain.contrs.L4Comm;
import com.garveVan.tjdmain.db.database.BldOxyGenDaoImpl;
import com.garveVan.tjdmain.db.database.TemptDaoImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The app links to the stand-in watch (text frames on service 0x18B0), syncs, measures and fetches. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    /**
     * Returns a list that keeps filling as tjdsmart.ToUi broadcasts arrive, one entry per ToUi_d0
     * string in arrival order; broadcasts without that extra are skipped. It is registered as not
     * exported.
     */
    static List<String> uiMessages() {
        final List<String> ui = new ArrayList<String>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                if (i.getStringExtra("ToUi_d0") != null) ui.add(i.getStringExtra("ToUi_d0"));
            }
        }, new IntentFilter("tjdsmart.ToUi"), Context.RECEIVER_NOT_EXPORTED);
        return ui;
    }

    @Test
    public void watchSyncsAndAnswersOverItsLink() throws Exception {
        final StandInWatch w = StandInWatch.inRange(StandInWatch.WATCH);
        final String a = w.address;
        L4M.SaveConnectedAddr(a);
        L4M.SaveConnectedName(w.name);
        final List<String> ui = uiMessages();

        // connecting and the full sync (link, time, language, user parameters, day totals and details)
        assertTrue(w.awaitSynced(40000));
        // The text-frame watch leaves remote type 0, whereas the band test expects 1.
        assertEquals(0, L4M.GetRemoteType());
        assertTrue(ui.contains("BT_BLE_Connected"));
        assertEquals(String.valueOf(w.daySteps(2)), new AE_PedoDDO().getMaxOfDate(a, w.date(2)).mStep);
        assertEquals(String.valueOf(w.hourSteps(1, 9)), new AE_PedoTHisDO().get(a, w.date(1) + " 09:00:00").mStep);
        // Sleep length is stored in seconds, so 420 minutes becomes "25200".
        assertEquals(String.valueOf(w.sleepMinutes(3) * 60), new AE_SlpDDO().getMaxOfDate(a, w.date(3)).mAllTimLen);
        assertEquals(String.valueOf(w.sleepMode(3, 4)), new AE_SlpTHisDO().get(a, w.date(3) + " 02:30:00").mSlpMode);

        // a lost link is reported and the app links again
        w.dropLink();
        // Reconnection is proven by a BT_BLE_Connected message after the first Disconn message,
        // together with the watch reporting itself linked.
        assertTrue(StandInWatch.waitFor(() -> ui.contains("Disconn") && ui.lastIndexOf("BT_BLE_Connected") > ui.indexOf("Disconn") && w.isConnected(), 10000));

        // the step goal: a SET changes it, a later GET brings it back
        assertEquals(L4M.CMDRLT_OK, L4Comm.TargetSet("9500"));
        assertTrue(StandInWatch.waitFor(() -> w.goal == 9500, 3000));
        DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_PS_GET, "", -1);
        // The row may not exist yet while the reply is still on its way, hence the null check
        // before reading the goal.
        assertTrue(StandInWatch.waitFor(() -> new UsrSportParaDO().get(a) != null && "9500".equals(new UsrSportParaDO().get(a).mGoalStep), 3000));

        // a live heart-rate measurement
        w.heartRate = 99;
        // OCmd sends this raw text frame as is, and 0 means it was accepted.
        assertEquals(0, DevBt_Mgr.getMe().OCmd(0, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,SET,HrvOpen,1#"}, 3000));
        assertTrue(StandInWatch.waitFor(() -> heartRates(a, w.date(0)).contains("99"), 3000));

        // blood oxygen and temperature history
        assertEquals(0, L4Comm.GetBldoxy());
        assertTrue(StandInWatch.waitFor(() -> String.valueOf(w.oxygenAt(2, 1)).equals(oxygen(a, w.date(2) + " 14:00:00")), 5000));
        assertEquals(0, L4Comm.GetTempt());
        assertTrue(StandInWatch.waitFor(() -> TemptDaoImpl.getInstance(null).getTemptDataList(a, w.date(4)).size() == 3, 5000));

        // the GPS tracks and their points, latitude and longitude in place
        assertEquals(0, L4Comm.GetGps1(null));
        assertTrue(StandInWatch.waitFor(() -> w.trackSynced[0] && w.trackSynced[1], 15000));
        List<BaseDataList.UsrTrackHis> pts = new UsrTrackHisDO().getLists(w.trackId(1));
        assertEquals(w.trackPoints(1), pts.size());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (BaseDataList.UsrTrackHis p : pts) {
            // The points are ten seconds apart, so a point 30 s after the track start maps to
            // index 3.
            int i = (int) ((f.parse(p.mRcdTime).getTime() / 1000 - w.trackStart(1)) / 10);
            // The watch gives coordinates as integer millionths of a degree, and the stored
            // strings must match them to within 1e-6.
            assertEquals(w.trackPoint(1, i)[0] / 1e6, Double.parseDouble(p.mLat), 1e-6);
            assertEquals(w.trackPoint(1, i)[1] / 1e6, Double.parseDouble(p.mLon), 1e-6);
        }
        assertEquals("522.0", IC_Sport.GetTrackInfo(a, w.trackId(1)).mAvrgHeight);
        // the history page asks again for the points of the track it shows
        DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS2", w.trackId(0), 3000);
        // The watch records the last request it received, which proves that the GPS2 request
        // reached it with track 0's id.
        assertTrue(StandInWatch.waitFor(() -> w.lastRequest.equals("X1,GPS2," + w.trackId(0)), 3000));
    }

    static List<String> heartRates(String addr, String date) {
        List<String> r = new ArrayList<String>();
        // Covers the whole day from 00:00:00 to 23:59:59 and returns the stored rates in the DAO's
        // order.
        for (BaseDataList.AE_HrtDDat h : new AE_HrtDDO().getLists(addr, date + " 00:00:00", date + " 23:59:59")) r.add(h.mHrtRate);
        return r;
    }

    private static String oxygen(String addr, String dateTime) {
        BldOxyGenDaoImpl.getInstance(null);  // its table
        Cursor c = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select BldOxyGen from BldOxyGenData where Mac = ? and DateTime = ?", new String[]{addr, dateTime});
        // Returns null when no row matches, so the polling caller simply keeps waiting.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }
}
