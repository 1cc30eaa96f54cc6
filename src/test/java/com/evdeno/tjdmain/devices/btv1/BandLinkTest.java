package com.evdeno.tjdmain.devices.btv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.evdeno.host.StandInWatch;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_PedoTHisDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The app finds the stand-in band (binary frames on service 0x18D0) by a scan, links, syncs and sets it up. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void bandIsFoundSyncsAndAnswersOverItsLink() {
        final StandInWatch b = StandInWatch.inRange(StandInWatch.BAND);
        final String a = b.address;
        final List<String> ui = WatchLinkTest.uiMessages();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the LE scan finds it by name; the choice is saved and the app links to it
        final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
        LeBTMod.Me().SetScanFilterLi(0, new String[]{b.name});
        assertTrue(LeBTMod.Me().startScan(new LeBTMod.LeBTModScanCB() {
            public void onLeScan(BluetoothDevice d, int rssi, byte[] record, String n) { found.add(d); }
            public void onStartedScan() { }
            public void onStoppedScan() { }
            public void onScanErr(int errType) { }
        }));
        b.advertise();
        LeBTMod.Me().stopScan();
        assertEquals(a, found.get(0).getAddress());
        L4M.SaveConnectedAddr(found.get(0).getAddress());
        L4M.SaveConnectedName(found.get(0).getName());
        DevBt_Mgr.getMe().Connection_Recovery_null();

        // connecting and the full sync: link, user parameters, time, then day totals and details of days 0-6
        assertTrue(b.awaitSynced(30000));
        assertEquals(1, L4M.GetRemoteType());
        assertTrue(ui.contains("BT_BLE_Connected"));
        assertEquals(String.valueOf(b.daySteps(5)), new AE_PedoDDO().getMaxOfDate(a, b.date(5)).mStep);
        assertEquals(String.valueOf(b.hourSteps(6, 20)), new AE_PedoTHisDO().get(a, b.date(6) + " 20:00:00").mStep);
        assertEquals(String.valueOf(b.sleepMinutes(4) * 60), new AE_SlpDDO().getMaxOfDate(a, b.date(4)).mAllTimLen);
        assertEquals(String.valueOf(b.sleepMode(4, 12)), new AE_SlpTHisDO().get(a, b.date(4) + " 06:30:00").mSlpMode);

        // a lost link is reported and the app links again
        b.dropLink();
        assertTrue(StandInWatch.waitFor(() -> ui.contains("Disconn") && ui.lastIndexOf("BT_BLE_Connected") > ui.indexOf("Disconn") && b.isConnected(), 10000));

        // an alarm: a SET changes it, a later GET brings it back (slot 2 on at 06:30 on every day)
        assertEquals(0, DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockSet, "0201020A7F061E", 3000));
        assertTrue(StandInWatch.waitFor(() -> b.alarms[2][5] == 6, 3000));
        final List<String> got = new ArrayList<String>();
        DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
            @Override
            public void Pro(int tag, int n, String in) {
                if (BtPP_CH.CMD_Brlt_AlarmClockGet.equals(BtPP_CH.GRlt_PP_Brlt("", in))) got.add(in.substring(8, 22));
            }
        });
        assertEquals(0, DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockGet, "", 3000));
        assertTrue(StandInWatch.waitFor(() -> got.size() == 5, 3000));
        assertEquals("0201020A7F061E", got.get(2));

        // a live heart-rate measurement
        b.heartRate = 99;
        assertEquals(0, DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_Brlt_OpenHearate, "", 3000));
        assertTrue(StandInWatch.waitFor(() -> WatchLinkTest.heartRates(a, b.date(0)).contains("99"), 3000));
    }
}
