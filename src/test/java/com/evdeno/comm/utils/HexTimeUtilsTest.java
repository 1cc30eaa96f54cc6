/*
 * Unit tests that pin down the hex conversion and date helpers by feeding fixed inputs and
 * comparing the results with expected texts, bytes and numbers. Only deviceTimeAndDayCounts
 * depends on the current date.
 */
package com.evdeno.comm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HexTimeUtilsTest {

    @Test
    public void hexTextAndBytesRoundTrip() {
        byte[] b = {(byte) 0xAB, 0x04, 0x0A, (byte) 0xFF};
        assertEquals("AB040AFF", Hex.Bytes2HexStr_f(b));
        assertArrayEquals(b, Hex.HexChars2Bytes("ab040aff".toCharArray()));
        assertEquals("0A", Hex.GetOneValueHexStr((byte) 10));
        // reply texts that are no hex frame must not throw
        assertEquals(4, Hex.HexChars2Bytes("TimerOut".toCharArray()).length);
    }

    @Test
    public void switchBitsPackAndUnpack() {
        byte[] bits = {1, 0, 1, 1, 0, 0, 0, 1};
        // Element 0 is the lowest bit: 1,0,1,1,0,0,0,1 read from bit 7 down is 10001101, which is
        // 0x8D.
        byte[] packed = Hex.SetByte8G(bits);
        assertEquals("8D", Hex.GetOneValueHexStr(packed));
        assertArrayEquals(bits, Hex.GetByte8BitG(packed[0]));
    }

    @Test
    public void checkSumAndBigEndianInts() {
        // 0xAB + 0x04 + 0x00 = 0xAF, which matches a plain byte sum over the first 3 bytes.
        assertEquals((byte) 0xAF, Hex.checkSum(new byte[]{(byte) 0xAB, 0x04, 0x00}, 3));
        // Read big-endian, 0x00011170 is 65536 + 4464 = 70000.
        assertEquals(70000, Hex.bytes2Int((byte) 0, (byte) 1, (byte) 0x11, (byte) 0x70));
        assertEquals(200, Hex.toUnsigned((byte) 200));
        assertEquals(2, Hex.indexOf(new byte[]{1, 2, 3, 4}, new byte[]{3, 4}));
        assertEquals(-1, Hex.indexOf(null, new byte[]{3}));
        // The character is expected as its three UTF-8 bytes, written as six hex digits.
        assertEquals("E6B7B1", Hex.SUcs2toHexStrUTF8("深"));
    }

    @Test
    public void datesArePaddedAndShifted() {
        assertEquals("2018-03-05", TimeUtils.DateFmt_1to01("2018-3-5"));
        assertEquals("2018-03-05 07:08:09", TimeUtils.normalizeDateTime("2018-3-5 7:8:9"));
        // Adding one day to 28 February 2018 rolls into March, because 2018 has no 29 February.
        assertEquals("2018-3-1", TimeUtils.Get_DTStr_iToday("2018-2-28", "yyyy-M-d", 1));
        assertEquals("2024-02-09 05:06:07", TimeUtils.formatDateTime(2024, 2, 9, 5, 6, 7, "yyyy-MM-dd HH:mm:ss"));
        // Times 90 seconds apart give 90000, so the result is in milliseconds; unparseable input
        // gives 0.
        assertEquals(90000, TimeUtils.GetDiffTMSec_inDTStr("2024-01-01 10:00:00", "2024-01-01 10:01:30"));
        assertEquals(0, TimeUtils.GetDiffTMSec_inDTStr("bad", "2024-01-01 10:01:30"));
    }

    @Test
    public void deviceTimeAndDayCounts() {
        assertEquals("18030507080A", TimeUtils.dateStr2Hex("2024-3-5 07:08:10", "yyyy-M-d HH:mm:ss"));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -3);
        // Built from the real clock, so the count of 3 holds on any test day.
        String threeDaysAgo = new SimpleDateFormat("yyyy-M-d").format(cal.getTime());
        assertEquals(3, TimeUtils.LCnt_Today_inDTStr(threeDaysAgo, "yyyy-M-d"));
    }
}
