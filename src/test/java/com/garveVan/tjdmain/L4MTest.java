/*
 * Feeds watch frames to the Bluetooth layer under Robolectric and checks what comes out. The first
 * test sends command replies through BTPP_WKR.onCmdReceived and also straight into the listener's
 * Pro, and expects each reply to be renamed. The second test stores temperature readings and reads
 * them back through the DAO and the temperature page.
 */
package com.garveVan.tjdmain;

import static org.junit.Assert.assertEquals;

import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.garveVan.tjdmain.contrs.WatchTempture;
import com.garveVan.tjdmain.db.database.TemptDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class L4MTest {

    @Test
    public void echoesBecomeNamedResults() {
        final List<String> got = new ArrayList<String>();
        // Each result is recorded as "cmd/result", so the order of got follows the order of the
        // calls below.
        L4M.BTResultListenr l = new L4M.BTResultListenr() {
            @Override
            public void On_Result(String cmd, String result, Object extra) {
                got.add(cmd + "/" + result);
            }
        };
        L4M.SetResultListener(l);
        BTPP_WKR.onCmdReceived("$LHBT TJD_Dev TJD_APP 0 9 X0,PS,RET#");
        l.Pro(BtPP_CH.STEP_TWO, 1, "X1,PRSEND,FindApp,1#");
        l.Pro(BtPP_CH.STEP_TWO, 1, "X1,SET,C14,2#");
        // A step-one call with code -1 is expected to surface as ERROR/TIMEOUT.
        l.Pro(BtPP_CH.STEP_ONE, -1, "TimerOut");
        l.Pro(BtPP_CH.STEP_TWO, 0, BtPP_CH.CMD_X0_GET_3);
        // A body that no rule matches comes back as the result, with an empty command name.
        l.Pro(BtPP_CH.STEP_TWO, 1, "X9,UNKNOWN#");
        assertEquals("RETGoal/OK", got.get(0));
        assertEquals("StartFindAPP/OK", got.get(1));
        assertEquals("StartCamera/OK", got.get(2));
        assertEquals("ERROR/TIMEOUT", got.get(3));
        assertEquals("HealthData/OK", got.get(4));
        assertEquals("/X9,UNKNOWN#", got.get(5));
        assertEquals(L4M.CMDRLT_TryAgain, L4M.ChangeSendResult(-2));
        assertEquals(L4M.CMDRLT_CNTUnnor, L4M.ChangeSendResult(-4));
    }

    @Test
    @Config(qualifiers = "de")  // a phone that writes decimals with a comma
    public void temperatureFromTheWatchReachesItsTableAndPage() {
        // Readings are filed under this address, and both the DAO query and the page lookup below
        // use it.
        DevBt_Mgr.SaveConnectedAddr("AA:BB:CC:00:00:09");
        BData_Ext.SaveUser_Unit("CM KG");
        BTPP_WKR.onCmdReceived("$LHBT TJD_Dev TJD_APP 0 40 X0,GET,9,2024-05-11 08:00:00|365,2024-05-11 20:00:00|372#");
        // With the two GET,9 records, this makes three rows for 2024-05-11; 368 is the latest and
        // must show as 36.8 even under the de locale.
        BTPP_WKR.onCmdReceived("$LHBT TJD_Dev TJD_APP 0 40 X1,SEND,BTmpDat,2024-05-11 21:00:00|368#");
        assertEquals(3, TemptDaoImpl.getInstance(null).getTemptDataList("AA:BB:CC:00:00:09", "2024-05-11").size());
        // The page is asked with an unpadded month and day, while the DAO query used 2024-05-11.
        WatchTempture.TemptPageData page = WatchTempture.GetTemptPageData(RuntimeEnvironment.getApplication(), "AA:BB:CC:00:00:09", "2024-5-11");
        assertEquals("36.8", page.currentTempHead);
        assertEquals("37.2", page.lastTempHead);
    }
}
