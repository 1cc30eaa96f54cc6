package com.evdeno.tjdAstrum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.evdeno.host.PhoneGeocoder;
import com.evdeno.host.StandInWatch;
import com.evdeno.stubs.TranslateServer;
import com.evdeno.stubs.WeatherServer;
import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;
import com.mediatek.ctrl.notification.NotificationData;
import com.mtk.app.notification.NotificationSyncList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** With the stand-in text watch linked: the weather refresh sends it the forecast; notifications go to the MediaTek link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh", shadows = PhoneGeocoder.class)  // a phone in Chinese: its geocoder names places in Chinese
public class WatchServicesTest {

    /**
     * Runs once for the class, so the host binding is in place before any activity or service of
     * the test starts.
     */
    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void weatherReachesTheWatchAndNotificationsTheMediaTekLink() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final StandInWatch w = StandInWatch.inRange(StandInWatch.WATCH);
        // Address and name are stored before `IMainService_Init` runs, in that order.
        L4M.SaveConnectedAddr(w.address);
        L4M.SaveConnectedName(w.name);
        IMain_Ctr.getMe().IMainService_Init();
        WeatherServer server = WeatherServer.start();
        // The stub's URL goes under the key the app reads, so the forecast comes from data the
        // test can fetch again below.
        ICC_APPData.GetInstance().setStringData("Url_Weather", server.url());
        TranslateServer translate = TranslateServer.start();
        ICC_APPData.GetInstance().setStringData("Url_Translate", translate.url());
        assertTrue(w.awaitSynced(40000));

        // the weather page: a location fix in Beijing, named by the geocoder and translated; the forecast for it, at most 6 days to the watch
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        IMain_Ctr.getMe().mIMainService.loopWeather(true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.39);
        fix.setAccuracy(5);
        // the GPS receiver reports its fix again and again until the frame went out
        assertTrue(StandInWatch.waitFor(() -> {
            // Each round stamps the fix with the current time, so every simulated report carries a
            // new time.
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            return w.lastRequest.startsWith("X0,WEATHER;");
        }, 10000));
        // Stops the loop before the frame is examined.
        IMain_Ctr.getMe().mIMainService.loopWeather(false);
        // Queries the stub with the fix's coordinates to get the list the frame is compared
        // against.
        InputStream in = new URL(server.url() + "?lat=39.91&lon=116.39").openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Copies the body one byte at a time until `read` returns -1.
        for (int n; (n = in.read()) >= 0; ) body.write(n);
        // The servers stop only after this fetch, which still needs the weather stub.
        server.stop();
        translate.stop();
        JSONArray list = new JSONObject(body.toString("UTF-8")).getJSONArray("list");
        // Field 0 is the frame head, field 1 the place name and field 2 the days, separated by
        // '|'.
        String[] frame = w.lastRequest.split(";");
        assertEquals("Beijing", frame[1]);
        String[] days = frame[2].split("\\|");
        assertEquals(6, days.length);
        for (int i = 0; i < days.length; i++) {
            // Within a day, fields 1 to 5 are date, min, max, icon and description; field 0 is not
            // checked.
            String[] d = days[i].split(",");
            JSONObject f = list.getJSONObject(i);
            // `dt` is in seconds, so it is scaled by 1000 for `Date` and formatted in the default
            // time zone.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.getLong("dt") * 1000)), d[1]);
            // Kelvin to Celsius with a 0.5 tolerance: a min of 283.15 K gives 10.0, so any `d[2]`
            // from 9.5 to 10.5 passes.
            assertEquals(f.getJSONObject("temp").getDouble("min") - 273.15, Double.parseDouble(d[2]), 0.5);
            assertEquals(f.getJSONObject("temp").getDouble("max") - 273.15, Double.parseDouble(d[3]), 0.5);
            assertEquals(f.getJSONArray("weather").getJSONObject(0).getString("icon"), d[4]);
            assertEquals(f.getJSONArray("weather").getJSONObject(0).getString("description"), d[5]);
        }

        // notification access granted: the MediaTek start-up sees it; a posted notification is sent over the MediaTek link
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotiLService.class).flattenToString());
        // Initialised after the setting is written, so the check below sees the listener enabled.
        BTMTK_Ctr.getMe().MTK_Init(RuntimeEnvironment.getApplication());
        assertTrue(BTMTK_Ctr.getMe().isNotificationListenerServiceEnabled());
        // Created only, not started; the start command comes later with the dismiss intent.
        ServiceController<NotiLService> nls = Robolectric.buildService(NotiLService.class).create();
        // The 7 is the id that is passed again below as `msgid` to dismiss this notification.
        nls.get().onNotificationPosted(BandServicesTest.posted("com.example.mail", 7, "Dana", "Lunch moved to 1 pm"));
        NotificationData sent = NotificationSyncList.getInstance().getSyncList().get(0);
        assertEquals("com.example.mail", sent.getPackageName());
        assertEquals("Lunch moved to 1 pm", sent.getContent());
        // the watch dismisses it
        nls.withIntent(new Intent().putExtra("msgid", 7)).startCommand(0, 1);
        // Runs the main-thread work queued by the start command before the list is checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(NotificationSyncList.getInstance().getSyncList().isEmpty());
    }
}
