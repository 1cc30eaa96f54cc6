/*
 * Unit tests of the band protocol code. BtPP_CH builds and parses frames, and BTPP_WKR handles
 * received binary frames (headed AB) and text frames (headed $LHBT), storing parsed data under the
 * connected address. setUp saves that address and sets save mode 0. tearDown zeroes the connect
 * step, phase, mode and reply count that some tests set. What the app sends is read back from its
 * most recent tjdsmart.BT_SendDATA broadcast.
 */
package com.evdeno.tjdmain.devices.btv1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.garveVan.tjdmain.L4M;
import com.garveVan.tjdmain.contrs.L4Comm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BtPP_CHTest {

    @Before
    public void setUp() {
        // Every stored row these tests look up is keyed by this address.
        DevBt_Mgr.SaveConnectedAddr("AA:BB:CC:00:00:01");
        BtPP_CH.setSaveMode(0);
    }

    @After
    public void tearDown() {
        // the link's tick thread stays idle between tests
        DevBt_Mgr.BT_STN.Connect_Step = 0;
        BTPP_WKR.phase = 0;
        BTPP_WKR.setMode(0, "");
        BTPP_WKR.bt_cmd.replyCount = 0;
    }

    @Test
    public void fixedAndDataFramesCarryLengthAndChecksum() {
        // In a fixed frame the checksum is the byte sum: AB + 04 + 00 = AF.
        assertEquals("AB0400AF", BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_LINK, "")[0]);
        // AB 06 0B 01 1E: length counts head to checksum, checksum sums every byte before it
        assertEquals("AB060B011EDB", BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_SedentarySet, "1E")[0]);
        // AB + 05 + 12 + 00 sums to C2.
        assertEquals("AB0512" + "00" + "C2", BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_PedoTotalDat, "00")[0]);
        // user parameters from the stored profile: sex, height cm, weight kg
        String user = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_UserParaSet, "SetDefaultData")[0];
        // Only the head, length and first body byte are checked, because the remaining bytes
        // depend on the stored profile.
        assertEquals("AB080601", user.substring(0, 8));
        // For BoundAcc, O_PP_Brlt returns an array whose first element is null.
        assertNull(BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_BoundAcc, "")[0]);
    }

    @Test
    public void pushContentIsSplitIntoNumberedFrames() {
        String[] frames = BtPP_CH.Build_BrltFrameDivPkg("AB", "17", "01", "000102030405060708090A0B0C0D0E0F10");
        assertEquals(2, frames.length);
        // Each frame carries the frame count and its own number: 0201 in the first frame and 0202
        // in the second.
        assertEquals("AB1317010201", frames[0].substring(0, 12));
        assertEquals("0202", frames[1].substring(8, 12));
    }

    @Test
    public void binaryDayStepsReplyIsStoredForTheConnectedDevice() {
        // type 12: 24-03-05, steps 12345, distance 1000, calories 23456
        BTPP_WKR.onRawReceived("AB14120018030500003039000003E800005BA000");
        BaseDataList.AE_PedoDDat day = new AE_PedoDDO().getMaxOfDate("AA:BB:CC:00:00:01", "2024-03-05");
        assertNotNull(day);
        assertEquals("12345", day.mStep);
        // As stored, the distance is ten times the frame value (1000 becomes 10000), and the
        // calories are a hundredth of it, cut to 234.
        assertEquals(10000, (int) Double.parseDouble(day.mDistance));
        assertEquals(234, (int) Double.parseDouble(day.mCalorie));
        // After this reply, GRlt_PP_Brlt reports the day-total command.
        assertEquals(BtPP_CH.CMD_Brlt_PedoTotalDat, BtPP_CH.GRlt_PP_Brlt("", ""));
    }

    @Test
    public void binaryShortOrUnknownRepliesStoreNothing() {
        // A frame with only a head, length and command leaves lastResult empty.
        BTPP_WKR.onRawReceived("AB0512");
        assertEquals("", BtPP_CH.lastResult);
        // a heart-rate history record cut short is not stored
        BTPP_WKR.onRawReceived("AB0C11010101180306");
        assertEquals(0, new AE_HrtDDO().getLists("AA:BB:CC:00:00:01", "2024-03-06", "2024-03-06", 0).size());
        // Ck_PP_Brlt answers a status frame with its command and status byte joined by @.
        assertEquals("0A@00", BtPP_CH.Ck_PP_Brlt(1, "", "AB040A00"));
    }

    @Test
    public void binarySleepDetailMapsModes() {
        // The time bytes 18 03 04 17 05 read as 2024-03-04 23:05, and sleep mode byte 03 is stored
        // as 2.
        BTPP_WKR.onRawReceived("AB0F1500" + "0001" + "0002" + "1803041705" + "03" + "00");
        List<BaseDataList.AE_SlpTHis> rows = new AE_SlpTHisDO().getLists("AA:BB:CC:00:00:01", "2024-03-04 00:00:00", "2024-03-04 23:59:59");
        assertEquals(1, rows.size());
        assertEquals("2024-03-04 23:05:00", rows.get(0).mRcdTime);
        assertEquals("2", rows.get(0).mSlpMode);
    }

    @Test
    public void textDayRecordsAreStoredAndAcknowledged() {
        // These flags mark the data link as up on transport 0, so a text frame is parsed and
        // acknowledged.
        BTPP_WKR.DatLink_Ok = 1;
        DevBt_Mgr.BT_STN.Connect_Step = 2;
        BTPP_WKR.transport = 0;
        BTPP_WKR.onCmdReceived("$LHBT TJD_Dev TJD_APP 0 60 X0,GET,1,0|2024-3-7 9:30:00|4321|3000|150,3|2024-3-7 9:31:00|72#");
        BaseDataList.AE_PedoDDat day = new AE_PedoDDO().getMaxOfDate("AA:BB:CC:00:00:01", "2024-03-07");
        assertEquals("4321", day.mStep);
        assertEquals("72", new AE_HrtDDO().get("AA:BB:CC:00:00:01", "2024-03-07 09:31:00").mHrtRate);
        // The acknowledgement echoes the record kind. Its length field 8 is the character count of
        // X0,RET,1.
        assertArrayEquals(new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,RET,1#"}, lastSent());
    }

    @Test
    public void syncQueueSendsItsCommandsInOrder() {
        DevBt_Mgr.BT_STN.Connect_Step = 2;
        BTPP_WKR.transport = 0;
        BTPP_WKR.syncEnabled = 1;
        BTPP_WKR.DatLink_Ok = 1;
        BTPP_WKR.SyS_Step = 2; // the sync under test is already started
        BTPP_WKR.bt_cmd.replyCount = 0;
        BTPP_WKR.setMode(1, "");
        BTPP_WKR.startPhase(2);
        // The first tick of sync phase 2 sends the fixed link frame.
        BTPP_WKR.tickSync();
        assertEquals("AB0400AF", lastSent()[0]);
        // the link reply moves the queue on to the user parameters
        BTPP_WKR.onRawReceived("AB1400" + "0001" + "0002" + "00000003" + "0104" + "0105" + "00" + "00");
        assertEquals("AB080601", lastSent()[0].substring(0, 8));
    }

    @Test
    public void watchPushFrameCountsItsBodyAndKeepsItsFields() {
        DevBt_Mgr.BT_STN.Connect_Step = 2;
        BTPP_WKR.transport = 0;
        BTPP_WKR.DatLink_Ok = 1;
        assertEquals(L4M.CMDRLT_OK, L4Comm.SendPushContent("QQ", "Ann #1", "a|b", "hi #you", "0"));
        // Both # and | inside fields become spaces, so they cannot end the frame or split the
        // fields early. The length field 33 counts the body from X1 to just before #.
        assertArrayEquals(new String[]{"$LHBT TJD_APP TJD_Dev 0 33 X1,BTNoti,QQ|Ann  1|a b|hi  you|0#"}, lastSent());
    }

    private String[] lastSent() {
        // Walks the broadcasts from newest to oldest and returns the data of the latest send, or
        // null when nothing was sent.
        List<Intent> all = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("tjdsmart.BT_SendDATA".equals(all.get(i).getAction())) return all.get(i).getStringArrayExtra("BtSendDat_d0");
        }
        return null;
    }
}
