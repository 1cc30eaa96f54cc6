package com.evdeno.tjdAstrum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.evdeno.host.StandInWatch;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.IC_Sport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A run: the sport service turns the phone's GPS fixes into stored track points and the distance. */
@RunWith(RobolectricTestRunner.class)
public class SportServiceTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void gpsFixesBecomeTrackPointsAndDistance() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // the sport page binds the service when it opens and unbinds it when it closes
        Robolectric.buildService(SportService.class).create().destroy();
        // the sport page starts a track and the service (bound, given the track, started)
        IC_Sport.Reset();
        IC_Sport.StartTrack(null);
        String id = IC_Sport.mTrackInfo.mTrackID;
        ServiceController<SportService> sport = Robolectric.buildService(SportService.class).create();
        sport.get().setmTrackID(id);
        sport.startCommand(0, 1);

        // the GPS gives a fix each second (the phone's clock runs fast); the runner waits for the first, then goes north at 3.3 m/s
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(5);
        fix.setLongitude(11.575);
        final long[] start = {0};
        final long[] tick = {0};
        assertTrue(StandInWatch.waitFor(() -> {
            if (start[0] == 0 && IC_Sport.totalPoints > 0) start[0] = SystemClock.elapsedRealtime();
            if (SystemClock.elapsedRealtime() >= tick[0] + 1000) {
                tick[0] = SystemClock.elapsedRealtime();
                fix.setLatitude(48.137 + (start[0] == 0 ? 0 : 0.00003 * (SystemClock.elapsedRealtime() - start[0]) / 1000));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            }
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            return IC_Sport.totalPoints >= 4;
        }, 15000));
        sport.destroy();

        // every second fix is stored (the 4th is the last); the distance sums the legs from the first fix on
        List<BaseDataList.UsrTrackHis> pts = new UsrTrackHisDO().getLists(id);
        assertEquals(2, pts.size());
        double last = Double.parseDouble(IC_Sport.mUsrTrackHis.mLat);
        double a = Double.parseDouble(pts.get(0).mLat), b = Double.parseDouble(pts.get(1).mLat);
        assertEquals(last, Math.max(a, b), 1e-9);
        assertTrue(Math.min(a, b) >= 48.137 && Math.min(a, b) < last);
        float[] run = new float[1];
        Location.distanceBetween(48.137, 11.575, last, 11.575, run);
        assertTrue(run[0] > 20);
        assertEquals(run[0], IC_Sport.totalDistance, 0.5);
        assertEquals(run[0] / 1000, Double.parseDouble(IC_Sport.mTrackInfo.mSumDist), 0.005);
    }
}
