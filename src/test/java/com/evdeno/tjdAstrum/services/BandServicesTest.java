package com.evdeno.tjdAstrum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.evdeno.host.PhoneStore;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** With the stand-in band linked: its find-phone frame rings the phone; QQ, WeChat, call and SMS pushes reach it as frame 17. */
@RunWith(RobolectricTestRunner.class)
public class BandServicesTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    /**
     * Upper-case hex of the UTF-8 bytes, two digits per byte, the form the frames take in
     * b.lastRequest; "Hi" gives "4869".
     */
    private static String hex(String s) {
        StringBuilder h = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) h.append(String.format("%02X", x));
        return h.toString();
    }

    /**
     * Builds a posted notification for package pkg with the given id, uid 10001 and no tag. The
     * channel is created on every call because Notification.Builder needs a channel id; creating
     * an existing id again only updates it.
     */
    static StatusBarNotification posted(String pkg, int id, String title, String text) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("m", "m", NotificationManager.IMPORTANCE_DEFAULT));
        Notification n = new Notification.Builder(c, "m").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Writes one value to all four switches, so QQ, WeChat, call and SMS pushes go on or off
     * together.
     */
    private static void setPush(int on) {
        for (String k : new String[]{"pushMsg_QQ", "pushMsg_Wx", "pushMsg_call", "pushMsg_Sms"}) ICC_APPData.GetInstance().setIntData(k, on);
    }

    @Test
    public void findPhoneRingsAndPushesReachTheBand() {
        final Context app = RuntimeEnvironment.getApplication();
        final StandInWatch b = StandInWatch.inRange(StandInWatch.BAND);
        L4M.SaveConnectedAddr(b.address);
        L4M.SaveConnectedName(b.name);
        // MainActivity starts the main service; Android binds the notification listener once access is granted
        IMain_Ctr.getMe().IMainService_Init();
        // The test calls onNotificationPosted on this instance itself instead of waiting for the
        // system to deliver notifications.
        NotiLService nls = Robolectric.buildService(NotiLService.class).create().get();
        PhoneStore.install();
        final List<String> sent = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Keeps only frames of "AB", any two characters, then 16 or 17; every other frame
                // the app sends is dropped.
                for (String f : i.getStringArrayExtra("BtSendDat_d0")) if (f.matches("AB..1[67].*")) sent.add(f);
            }
        }, new IntentFilter("tjdsmart.BT_SendDATA"), Context.RECEIVER_NOT_EXPORTED);
        // The band's sync must finish before it can ring the phone or take pushes.
        assertTrue(b.awaitSynced(30000));

        // find phone: the ringer loops the alarm tone and vibrates until the alert is dismissed
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every data source reports a 500 ms length and no preparation delay, so the ringer can be
        // prepared and started; each new player's shadow is recorded, making players.get(0) the
        // ringer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        b.findPhone();
        assertTrue(StandInWatch.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        Vibrator vib = app.getSystemService(Vibrator.class);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(Shadows.shadowOf(vib).isVibrating());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismiss handler's queued work before the player's END state and the vibrator
        // are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(Shadows.shadowOf(vib).isVibrating());

        // the push switches off: nothing goes to the band
        ContentValues sms = new ContentValues();
        // An unread inbound SMS whose body gives the first 8 characters "Dinner a" expected below;
        // the contact row lets the call push carry "Bob" instead of the number 5550123.
        sms.put("address", "5550100");
        sms.put("body", "Dinner at seven?");
        sms.put("type", 1);
        sms.put("read", 0);
        sms.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        ContentValues bob = new ContentValues();
        bob.put("data1", "5550123");
        bob.put("display_name", "Bob");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/phone_lookup"), bob);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        Runnable qq = () -> nls.onNotificationPosted(posted("com.tencent.mobileqq", 1, "Alice (3 new messages)", "See you at eight"));
        Runnable wx = () -> nls.onNotificationPosted(posted("com.tencent.mm", 2, "WeChat", "[2 messages] Carol: Hi"));
        Runnable call = () -> {
            Shadows.shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
        };
        Runnable text = () -> app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        setPush(0);
        for (Runnable r : new Runnable[]{qq, wx, call, text}) r.run();
        // waitFor returning false after the full second means no frame was recorded at all.
        assertFalse(StandInWatch.waitFor(() -> !sent.isEmpty(), 1000));

        // on: the unread count (frame 16) and the first 8 characters (frame 17, with the app's bit) reach it
        setPush(1);
        qq.run();
        // Frame 17 is "AB", a length byte, 17, the app byte (04 QQ, 08 WeChat, 01 call, 02 SMS),
        // 0101, the text's hex and one final byte.
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17040101" + hex("See you ") + ".."), 3000));
        // Each push records two frames, count first: QQ's "(3 new messages)" gives frame 16 with
        // 04 and count 03 at index 0, so WeChat's "[2 messages]" count 02 sits at index 2.
        assertTrue(sent.get(0).startsWith("AB06160403"));
        wx.run();
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17080101" + hex("[2 messa") + ".."), 3000));
        assertTrue(sent.get(2).startsWith("AB06160802"));
        call.run();
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17010101" + hex("Bob") + ".."), 3000));
        text.run();
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17020101" + hex("Dinner a") + ".."), 3000));

        // the call ends: nothing more; a tag or title without a readable count counts one message
        int n = sent.size();
        Shadows.shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550123");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
        assertFalse(StandInWatch.waitFor(() -> sent.size() > n, 1000));
        nls.onNotificationPosted(posted("com.tencent.mm", 3, "WeChat", "[Sticker] Dan"));
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17080101" + hex("[Sticker") + ".."), 3000));
        // "[Sticker]" holds no number and "Eve new messages" has no bracketed count, so both give
        // count 01; the second push's frame 16 is at n + 2.
        assertTrue(sent.get(n).startsWith("AB06160801"));
        nls.onNotificationPosted(posted("com.tencent.mobileqq", 4, "Eve new messages", "Hi"));
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..17040101" + hex("Hi") + ".."), 3000));
        assertTrue(sent.get(n + 2).startsWith("AB06160401"));
    }
}
