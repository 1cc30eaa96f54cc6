package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.mediatek.wearable.WearableManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The search screen finds the stand-in watch and links to it; the data screen fetches the kinds chosen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensWatchTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void theScanFindsTheWatchATapLinksAndTheChosenDataIsFetched() {
        final StandInWatch w = StandInWatch.inRange(StandInWatch.WATCH);

        // search: the watch is listed; a tap saves it and links (also through the MediaTek SDK, a text watch)
        PA_ShearchDevActivity s = SettingsBandTest.open(PA_ShearchDevActivity.class, null);
        // Advertises only after the search screen is open, so its scan can see the watch.
        w.advertise();
        ListView lv = (ListView) s.findViewById(R.id.lv_bt_dev);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(w.address, ((Map<?, ?>) lv.getAdapter().getItem(0)).get("addr"));
        lv.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        // The tap links through both paths, so both report the same address.
        assertEquals(w.address, DevBt_Mgr.GetConnectedAddr());
        assertEquals(w.address, WearableManager.getInstance().getRemoteDevice().getAddress());
        assertTrue(w.awaitSynced(40000));
        // Waits for `BTPP_WKR.phase` to reach 0 before the data screen opens.
        assertTrue(StandInWatch.waitFor(() -> BTPP_WKR.phase == 0, 3000));

        // data: heart rate and tracks chosen, steps and sleep not
        final List<String> sent = new ArrayList<String>();
        // Registered before the sync click, so every request sent during the fetch is collected.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                sent.addAll(Arrays.asList(i.getStringArrayExtra("BtSendDat_d0")));
            }
        }, new IntentFilter("tjdsmart.BT_SendDATA"), Context.RECEIVER_NOT_EXPORTED);
        // Set before the fetch, so the watch reports 123.
        w.heartRate = 123;
        PA_FunDataActivity fd = SettingsBandTest.open(PA_FunDataActivity.class, null);
        ((CompoundButton) fd.findViewById(R.id.cb_heartrate_data)).setChecked(true);
        ((CompoundButton) fd.findViewById(R.id.cb_trajectory_data)).setChecked(true);
        SettingsBandTest.click(fd, R.id.btn_syn);
        // Waits up to 15 seconds until both tracks have been sent.
        assertTrue(StandInWatch.waitFor(() -> w.trackSynced[0] && w.trackSynced[1], 15000));
        assertEquals(2, new UsrTrackInfoDO().getLists(w.address).size());
        ListView picks = (ListView) SettingsBandTest.open(PA_SportHistory_HActivity.class, null).findViewById(R.id.tv_sport_history);
        assertEquals(2, picks.getAdapter().getCount());  // the pick list knows both tracks' types
        List<String> rates = new ArrayList<String>();
        // Reads today's heart rates over the full day, from 00:00:00 to 23:59:59.
        for (BaseDataList.AE_HrtDDat h : new AE_HrtDDO().getLists(w.address, w.date(0) + " 00:00:00", w.date(0) + " 23:59:59")) rates.add(h.mHrtRate);
        assertTrue(rates.contains("123"));
        // Matches on the joined list's text, so neither request may appear anywhere among the
        // collected ones.
        assertFalse(sent.toString().contains("X0,GET,2") || sent.toString().contains("X0,GET,3"));
    }
}
