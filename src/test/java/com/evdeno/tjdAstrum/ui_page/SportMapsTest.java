/*
 * Robolectric tests of the sport history list, the watch's sport page, the replay maps on AMap and
 * Google Maps, the live maps and the share button. setUp fills the database with four tracks and
 * three points for track T1. Two of the tracks belong to the saved device today, one belongs to
 * another device today, and one belongs to the saved device yesterday. Each test then opens a page
 * and checks what it lists, starts or draws. AMap drawing is captured by ShadowAMap, which records
 * every polyline and marker a page adds. Google Maps objects are read back through getMapAsync
 * once the main looper has run.
 */
package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.evdeno.host.Phone;
import com.evdeno.host.StandInWatch;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdAstrum.MainActivity;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs ShadowAMap, and has Robolectric instrument the AMap package so that its methods can be
 * intercepted by the shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SportMapsTest.ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")
public class SportMapsTest {
    /**
     * The address saved as connected in setUp. Tracks T1, T2 and T4 belong to it, while T3 belongs
     * to another address so that the pages must leave it out.
     */
    private static final String ADDR = "AA:BB:CC:00:00:07";
    /**
     * Computed once when the class loads, so every seeded timestamp and every expected date comes
     * from the same day.
     */
    private static final String TODAY = TimeUtils.Get_DTStr_Now("yyyy-MM-dd");
    // WGS-84 points outside China: MapFixUtil leaves them as they are.
    private static final double[][] PTS = {{47.3700, 8.5400}, {47.3710, 8.5420}, {47.3725, 8.5450}};

    /** Keeps the AMap objects the pages add (AMap has no getter for them). */
    @Implements(AMap.class)
    public static class ShadowAMap {
        /**
         * Static and shared by every shadowed AMap. setUp clears both lists, so they hold only
         * what pages add during the current test, in the order they were added.
         */
        static final List<Polyline> lines = new ArrayList<Polyline>();
        static final List<Marker> marks = new ArrayList<Marker>();
        @RealObject AMap real;

        @Implementation
        protected Polyline addPolyline(PolylineOptions o) {
            // The @Direct call runs AMap's own addPolyline instead of this shadow method, so the
            // page still gets a real Polyline while the test keeps a reference to it.
            Polyline p = reflector(AMapCalls.class, real).addPolyline(o);
            lines.add(p);
            return p;
        }

        @Implementation
        protected Marker addMarker(MarkerOptions o) {
            Marker m = reflector(AMapCalls.class, real).addMarker(o);
            marks.add(m);
            return m;
        }
    }

    @ForType(AMap.class)
    interface AMapCalls {
        @Direct Polyline addPolyline(PolylineOptions o);

        @Direct Marker addMarker(MarkerOptions o);
    }

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Before
    public void setUp() {
        ShadowAMap.lines.clear();
        ShadowAMap.marks.clear();
        DevBt_Mgr.SaveConnectedAddr(ADDR);
        track(ADDR, "T1", "run", TODAY + " 08:00:00", TODAY + " 08:30:05");
        // T2 falls later on the same day as T1 but has no points. The history test expects it to
        // show as unsynced, and the sport page picks it for today.
        track(ADDR, "T2", "run@NULL", TODAY + " 09:00:00", TODAY + " 09:10:00");
        track("AA:BB:CC:00:00:01", "T3", "run", TODAY + " 10:00:00", TODAY + " 10:10:00");
        // T4 lies one day before TODAY, so it appears only after the history and sport pages step
        // back a day.
        track(ADDR, "T4", "run", TimeUtils.Get_DTStr_iToday(TODAY, "yyyy-MM-dd", -1) + " 07:00:00",
                TimeUtils.Get_DTStr_iToday(TODAY, "yyyy-MM-dd", -1) + " 07:10:00");
        for (int i = 0; i < PTS.length; i++) {
            BaseDataList.UsrTrackHis h = new BaseDataList.UsrTrackHis();
            h.mAE_DevCode = ADDR;
            h.mTrackID = "T1";
            // Gives the points the times 08:00:00, 08:01:00 and 08:02:00. The single-digit minute
            // only works because PTS has fewer than ten entries.
            h.mRcdTime = TODAY + " 08:0" + i + ":00";
            h.mLat = String.valueOf(PTS[i][0]);
            h.mLon = String.valueOf(PTS[i][1]);
            new UsrTrackHisDO().save(h);
        }
    }

    /**
     * Saves one track row with a fixed distance of 2.50, speed of 5.0 and energy of 120;
     * replayIntent and the map assertions repeat these values.
     */
    private static void track(String addr, String id, String name, String start, String end) {
        BaseDataList.UsrTrackInfo t = new BaseDataList.UsrTrackInfo();
        t.mAE_DevCode = addr;
        t.mTrackID = id;
        t.mTrackName = name;
        t.mTrStartTim = start;
        t.mTrEndTim = end;
        t.mSumDist = "2.50";
        t.mAvrgSpeed = "5.0";
        t.mSumEnergy = "120";
        new UsrTrackInfoDO().save(t);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static GoogleMap googleMap(Activity a) {
        // A one-element array lets the anonymous callback hand the map back. The method returns
        // null if the callback has not run by the time the looper is idle.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.google_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync delivers the map through the main looper, so idling the looper runs
        // onMapReady before map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Intent replayIntent(Class<?> page) {
        // The extras match T1. The total time 00:30:05 is the span from 08:00:00 to 08:30:05, and
        // the distance and energy equal the values track() saved.
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("inHis", "S").putExtra("inTrackID", "T1")
                .putExtra("mSumDist", "2.50").putExtra("totalString", "00:30:05").putExtra("mSumEnergy", "120")
                .putExtra("mAvrgSpeed", "5.0");
    }

    /**
     * Compares the points by their LatLng text against PTS in the given index order. For example,
     * indexes 2 and 1 expect a segment running from the third point back to the second. The count
     * must match as well.
     */
    private static void assertLine(List<?> points, int... idx) {
        assertEquals(idx.length, points.size());
        for (int i = 0; i < idx.length; i++) {
            assertEquals("lat/lng: (" + PTS[idx[i]][0] + "," + PTS[idx[i]][1] + ")", points.get(i).toString());
        }
    }

    @Test
    public void historyListsTheDaysTracksOfTheDeviceAndOpensTheChosenOne() {
        PA_SportHistoryActivity a = Robolectric.buildActivity(PA_SportHistoryActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.tv_sport_history);
        shadowOf(Looper.getMainLooper()).idle();
        // Only T1 and T2 are listed: T3 belongs to another device and T4 belongs to yesterday.
        assertEquals(2, list.getChildCount());
        assertEquals(TODAY + " 08:00:00", text(list.getChildAt(0), R.id.tt_yesterday_time));
        assertEquals("Running", text(list.getChildAt(0), R.id.tt_run));
        assertEquals("00:30:05", text(list.getChildAt(0), R.id.tt_hour_time));
        assertEquals("未同步", text(list.getChildAt(1), R.id.tt_run));

        // An unsynced track asks the watch for its points instead of opening a map.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking the unsynced row, T2, starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PA_GoogleMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("T1", open.getStringExtra("inTrackID"));
        assertEquals("S", open.getStringExtra("inHis"));
        assertEquals("00:30:05", open.getStringExtra("totalString"));
        // The opened map receives the latitude of T1's last stored point, PTS[2].
        assertEquals(String.valueOf(PTS[2][0]), open.getStringExtra("mLat"));

        // Not past today; the day before lists its own track.
        a.findViewById(R.id.btn_next).performClick();
        // On today, the next button keeps the date at today, which is shown without zero padding
        // as yyyy-M-d.
        assertEquals(TimeUtils.Get_DTStr_Now("yyyy-M-d"), text(a.getWindow().getDecorView(), R.id.tv_date));
        a.findViewById(R.id.btn_last).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yesterday lists only T4.
        assertEquals(1, list.getChildCount());
        assertEquals(TimeUtils.Get_DTStr_iToday(TODAY, "yyyy-MM-dd", -1) + " 07:00:00",
                text(list.getChildAt(0), R.id.tt_yesterday_time));
    }

    @Test
    public void theWatchsSportPageShowsThePickedDaysTrack() {
        BaseDataList.AE_DevInfo dev = new BaseDataList.AE_DevInfo();
        dev.mAE_DevAddr = ADDR;
        dev.mDevType = "W2503_GHOT";
        // Saving a device row of this type for ADDR comes before the main screen is built.
        new DevListInfoDO().save(dev);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.allowPermissions(m);
        m.findViewById(R.id.Sport_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sv = m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.strid_sport_fg)).getView();
        sv.findViewById(R.id.rl_func_map).performClick();
        // Today holds both T1 and T2, and the page's map button passes T2, the later of the two.
        assertEquals("T2", shadowOf(m).getNextStartedActivity().getStringExtra("run_inTrackID"));
        sv.findViewById(R.id.btn_last).performClick();
        sv.findViewById(R.id.rl_func_map).performClick();
        assertEquals("T4", shadowOf(m).getNextStartedActivity().getStringExtra("run_inTrackID"));
    }

    @Test
    public void replayDrawsTheTrackWithStartAndEndMarkers() {
        // The AMap replay page draws on creation, so the shadow's lists are already filled when
        // setup returns.
        PA_HisMapActivity amap = Robolectric.buildActivity(PA_HisMapActivity.class, replayIntent(PA_HisMapActivity.class)).setup().get();
        assertEquals(1, ShadowAMap.lines.size());
        assertLine(ShadowAMap.lines.get(0).getPoints(), 0, 1, 2);
        // One red line passes through all three points. The start marker comes first at PTS[0],
        // and the end marker second at PTS[2].
        assertEquals(Color.RED, ShadowAMap.lines.get(0).getColor());
        assertEquals("起点", ShadowAMap.marks.get(0).getTitle());
        assertLine(java.util.Arrays.asList(ShadowAMap.marks.get(0).getPosition(), ShadowAMap.marks.get(1).getPosition()), 0, 2);
        assertEquals("终点", ShadowAMap.marks.get(1).getTitle());
        assertEquals("00:30:05", text(amap.getWindow().getDecorView(), R.id.tv_map_timelong));

        // The Google Maps replay page, opened with the same extras, must draw the same line and
        // markers.
        Activity g = Robolectric.buildActivity(PA_GoogleMapActivity.class, replayIntent(PA_GoogleMapActivity.class)).setup().get();
        GoogleMap map = googleMap(g);
        assertEquals(1, map.getPolylines().size());
        assertLine(map.getPolylines().get(0).getPoints(), 0, 1, 2);
        assertEquals("起点", map.getMarkers().get(0).getTitle());
        assertEquals("终点", map.getMarkers().get(1).getTitle());
        assertLine(java.util.Arrays.asList(map.getMarkers().get(0).getPosition(), map.getMarkers().get(1).getPosition()), 0, 2);
        assertEquals("2.50", text(g.getWindow().getDecorView(), R.id.rl_map_dis));

        // The sport page's map: one segment per pair of points, coloured from the gradient's start.
        Intent m = new Intent().putExtra("inMontion", "M").putExtra("run_montionType", "2").putExtra("run_inTrackID", "T1")
                .putExtra("Distance", "2.50");
        // With three points, the sport page's map draws two polylines. The second runs from PTS[2]
        // back to PTS[1].
        map = googleMap(Robolectric.buildActivity(PA_HisGoogleMapActivity.class, m).setup().get());
        assertEquals(2, map.getPolylines().size());
        assertLine(map.getPolylines().get(1).getPoints(), 2, 1);
        // The first segment takes the gradient's start colour at half transparency (alpha 0x7F).
        assertEquals(Color.argb(0x7F, 0x87, 0x59, 0xD6), map.getPolylines().get(0).getColor());
        assertEquals("终点", map.getMarkers().get(1).getTitle());
        assertLine(java.util.Arrays.asList(map.getMarkers().get(1).getPosition()), 2);
    }

    private static void broadcastPoint(double lat, double lon) {
        // Sends the broadcast that carries one live point, then idles the looper so that the
        // registered receivers run before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Real_Time_Track")
                .putExtra("Lat", String.valueOf(lat)).putExtra("Lon", String.valueOf(lon)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveMapAddsThePointsTheSportServiceBroadcasts() {
        Intent in = new Intent().putExtra("inTrackID", "T1").putExtra("mLat", String.valueOf(PTS[2][0]))
                .putExtra("mLon", String.valueOf(PTS[2][1]));
        // Opening with T1 and its last point as mLat and mLon draws one line from the stored
        // points.
        Robolectric.buildActivity(PA_MapActivity.class, in).setup();
        assertEquals(1, ShadowAMap.lines.size());
        broadcastPoint(47.3740, 8.5480);
        broadcastPoint(47.3750, 8.5500);
        // Each broadcast adds one segment from the previous point, so two broadcasts give three
        // lines in all. Doubles print without trailing zeros, so 47.3740 becomes 47.374.
        assertEquals(3, ShadowAMap.lines.size());
        assertEquals("[lat/lng: (" + PTS[2][0] + "," + PTS[2][1] + "), lat/lng: (47.374,8.548)]",
                ShadowAMap.lines.get(1).getPoints().toString());
        assertEquals("[lat/lng: (47.374,8.548), lat/lng: (47.375,8.55)]", ShadowAMap.lines.get(2).getPoints().toString());

        GoogleMap map = googleMap(Robolectric.buildActivity(PA_GoogleMapActivity.class,
                new Intent(in).putExtra("HisGMap", "GM")).setup().get());
        broadcastPoint(47.3740, 8.5480);
        assertEquals(2, map.getPolylines().size());
        assertEquals("[lat/lng: (" + PTS[2][0] + "," + PTS[2][1] + "), lat/lng: (47.374,8.548)]",
                map.getPolylines().get(1).getPoints().toString());
        assertEquals("lat/lng: (47.374,8.548)", map.getCameraPosition().target.toString());
    }

    @Test
    public void shareHandsThePagePictureToTheShareSheet() throws Exception {
        PA_SportHistoryActivity a = Robolectric.buildActivity(PA_SportHistoryActivity.class).setup().get();
        a.findViewById(R.id.btn_right).performClick();
        // The share button starts a chooser that wraps an ACTION_SEND intent with a PNG stream.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri), null, o);
        // The decoded picture is as wide as the page's window.
        assertEquals(a.getWindow().getDecorView().getWidth(), o.outWidth);
        assertTrue(o.outHeight > 0);
    }
}
