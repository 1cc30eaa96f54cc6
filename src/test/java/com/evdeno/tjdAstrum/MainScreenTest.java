package com.evdeno.tjdAstrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeno.host.Phone;
import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdAstrum.services.SportService;
import com.evdeno.tjdAstrum.ui_page.HealthSubFrmt_Bloodpress;
import com.evdeno.tjdAstrum.ui_page.HealthSubFrmt_Heartrate;
import com.evdeno.tjdAstrum.ui_page.HealthSubFrmt_Sleep;
import com.evdeno.tjdAstrum.ui_page.HealthSubFrmt_StepCnt;
import com.evdeno.tjdAstrum.ui_page.HealthSubFrmt_TodaySt;
import com.evdeno.tjdAstrum.ui_page.SportMainFragment;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.garveVan.tjdmain.L4M;
import com.lh.maschart.draw.Vw_BKLineChar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The app as a user meets it with the stand-in band: the start, the four tabs and the health pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the pull-down runs its animation in real draws
public class MainScreenTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity m, Class<T> c) {
        for (Fragment f : m.healthmainFragment.getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a finger drags down the page from near its top
    static void pull(Activity a) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 80, 0));
        for (int y = 100; y <= 440; y += 20) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 440, 0));
        StandInWatch.waitFor(() -> false, 500);
    }

    // the tab's button is tapped; its page is the one shown
    static Fragment tab(MainActivity m, int button, int tag) {
        m.findViewById(button).performClick();
        idle();
        Fragment f = m.getSupportFragmentManager().findFragmentByTag(m.getString(tag));
        assertTrue(f.isResumed() && f.getView().isShown());
        assertEquals(m.getString(tag), MainActivity.curFragmentTag);
        return f;
    }

    // Android hands a start request to the service the page has bound
    static void runStartedService(Application app, Class<?> c) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
        } while (!c.getName().equals(next.getComponent().getClassName()));
        final Intent in = next;
        final IBinder[] got = new IBinder[1];
        app.bindService(in, new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder s) { got[0] = s; }
            public void onServiceDisconnected(ComponentName n) { }
        }, 0);
        assertTrue(StandInWatch.waitFor(() -> got[0] != null, 2000));
        ((SportService.MyBinder) got[0]).getService().onStartCommand(in, 0, 1);
    }

    @Test
    public void leavingTheSplashOpensNothing() {
        ActivityController<Loading> splash = Robolectric.buildActivity(Loading.class).setup();
        splash.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneShowsTheHealthPageOnce() {
        L4M.SaveConnectedAddr(StandInWatch.inRange(StandInWatch.BAND).address);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.allowPermissions(c.get());
        tab(c.get(), R.id.Sport_layout, R.string.strid_sport_fg);
        c.recreate();
        idle();
        List<Fragment> shown = c.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertEquals(c.get().getString(R.string.strid_health_fg), shown.get(0).getTag());
    }

    @Test
    public void theAppAsTheUserMeetsIt() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);
        final StandInWatch b = StandInWatch.inRange(StandInWatch.BAND);
        L4M.SaveConnectedAddr(b.address);

        // the start: the splash, then the Health tab, which shows the synced day's steps on its today page
        Activity splash = Phone.launch();
        assertTrue(splash instanceof Loading);
        final MainActivity m = (MainActivity) Phone.follow(splash, 5000);
        Phone.allowPermissions(m);
        // the screen's set-up waits on that answer, though two of the permissions asked for are never granted at run time
        assertTrue(StandInWatch.waitFor(() -> IMain_Ctr.getMe().mIMainService != null, 3000));
        assertTrue(b.awaitSynced(30000));
        final View today = page(m, HealthSubFrmt_TodaySt.class).getView();
        assertTrue(StandInWatch.waitFor(() -> text(today, R.id.tvId_SetpCount).equals(String.valueOf(b.daySteps(0))), 3000));
        assertEquals(String.format("%.2f", b.kcal(b.daySteps(0))), text(today, R.id.tvId_energy));

        // the steps page (its tile on the today page opens it) shows the day, then the day before
        today.findViewById(R.id.rl_block_step).performClick();
        idle();
        assertEquals(1, m.healthmainFragment.myViewPager.getCurrentItem());
        View steps = page(m, HealthSubFrmt_StepCnt.class).getView();
        assertEquals(String.valueOf(b.daySteps(0)), text(steps, R.id.tv_circle_stepcnt));
        steps.findViewById(R.id.btn_last).performClick();
        assertEquals(String.valueOf(b.daySteps(1)), text(steps, R.id.tv_circle_stepcnt));

        // the sleep page opens on yesterday; a date's chart is the night that ended that morning; a day back shows the one before
        today.findViewById(R.id.rl_block_sleep).performClick();
        idle();
        View sleep = page(m, HealthSubFrmt_Sleep.class).getView();
        assertEquals(String.format("%.2f", b.sleepMinutes(1) / 60.0), text(sleep, R.id.tv_circle_Sleep));
        sleep.findViewById(R.id.btn_next).performClick();
        double[] stages = new double[3];
        for (int i = 0; i < 12; i++) stages[b.sleepMode(0, i)] += 0.5;  // each half hour to the next record
        assertEquals(String.format("%.2f %.2f", stages[1], stages[2]), text(sleep, R.id.tvId_sleepInfo2) + " " + text(sleep, R.id.tvId_sleepInfo3));
        sleep.findViewById(R.id.btn_last).performClick();
        sleep.findViewById(R.id.btn_last).performClick();
        assertEquals(String.format("%.2f", b.sleepMinutes(2) / 60.0), text(sleep, R.id.tv_circle_Sleep));

        // heart rate: measuring now ends with the band's reading on the page
        b.heartRate = 99;
        today.findViewById(R.id.rl_block_heartrate).performClick();
        idle();
        final View hr = page(m, HealthSubFrmt_Heartrate.class).getView();
        hr.findViewById(R.id.btn_heartrate_start).performClick();
        assertTrue(StandInWatch.waitFor(() -> text(hr, R.id.tv_circle_heartrate).equals("99"), 5000));

        // pulling the page down syncs its data: the band's heart-rate records of the days before
        hr.findViewById(R.id.btn_last).performClick();
        assertEquals("0", text(hr, R.id.tv_circle_heartrate));
        pull(m);
        pull(m);
        assertTrue(StandInWatch.waitFor(() -> text(hr, R.id.tv_circle_heartrate).equals(String.valueOf(b.heartRateAt(1, 5))), 5000));

        // blood pressure: synced the same way, shown for the day and the day before
        today.findViewById(R.id.rl_block_bloodpress).performClick();
        idle();
        final View bp = page(m, HealthSubFrmt_Bloodpress.class).getView();
        assertEquals("00/00", text(bp, R.id.tv_circle_bloodpress));
        pull(m);
        pull(m);
        int[] p0 = b.bloodPressureAt(0, 1), p1 = b.bloodPressureAt(1, 1);
        assertTrue(StandInWatch.waitFor(() -> text(bp, R.id.tv_circle_bloodpress).equals(p0[0] + "/" + p0[1]), 5000));
        bp.findViewById(R.id.btn_last).performClick();
        assertEquals(p1[0] + "/" + p1[1], text(bp, R.id.tv_circle_bloodpress));

        // the sport tab opens from its button: a workout by the phone's GPS follows the fixes and is stored when stopped
        Fragment sport = tab(m, R.id.Sport_layout, R.string.strid_sport_fg);
        assertTrue(sport instanceof SportMainFragment);
        assertTrue(m.healthmainFragment.isDetached());
        View sv = sport.getView();
        sv.findViewById(R.id.iv_sport_start).performClick();
        assertTrue(StandInWatch.waitFor(() -> ICCManager.GetLockPage() != null, 6000));
        assertEquals(View.GONE, m.findViewById(R.id.ll_btmNavbar).getVisibility());
        String track = IC_Sport.mTrackInfo.mTrackID;
        // location is allowed for the app in the phone's settings (the map SDK asks for coarse location too)
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        runStartedService(m.getApplication(), SportService.class);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(5);
        fix.setLongitude(11.575);
        final long[] tick = {0};
        assertTrue(StandInWatch.waitFor(() -> {
            if (SystemClock.elapsedRealtime() >= tick[0] + 1000) {
                tick[0] = SystemClock.elapsedRealtime();
                fix.setLatitude(48.137 + 0.0003 * IC_Sport.totalPoints);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(m.getSystemService(LocationManager.class)).simulateLocation(fix);
            }
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);  // the phone's clock runs fast
            return IC_Sport.totalPoints >= 4;
        }, 15000));
        sv.findViewById(R.id.rl_sport_run).performClick();
        sv.findViewById(R.id.iv_sport_setstop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        assertEquals(null, ICCManager.GetLockPage());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_btmNavbar).getVisibility());
        BaseDataList.UsrTrackInfo saved = new UsrTrackInfoDO().getLists_ex(track).get(0);
        assertEquals(IC_Sport.mTrackInfo.mSumDist, saved.mSumDist);
        assertTrue(Double.parseDouble(saved.mSumDist) > 0.02);
        assertTrue(new UsrTrackHisDO().getLists(track).size() >= 2);

        // the trend tab: today's energy by the hour (in 0.1 kcal), then a week's step totals from the stored day rows (Sunday to Saturday)
        Fragment trend = tab(m, R.id.Trend_layout, R.string.strid_trend_fg);
        Field values = Vw_BKLineChar.class.getDeclaredField("values");
        values.setAccessible(true);
        List<Integer> hours = new ArrayList<Integer>();
        for (int h = 0; h < 24; h++) hours.add((int) Math.round(b.kcal(b.hourSteps(0, h)) * 10));
        assertEquals(hours, values.get(trend.getView().findViewById(R.id.BKLineChar_energy)));
        trend.getView().findViewById(R.id.rbtn_week).performClick();
        List<Integer> week = new ArrayList<Integer>();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            int n = 0;
            for (int k = 0; k < 7; k++) if (b.date(k).equals(d)) n = b.daySteps(k);
            week.add(n);
        }
        assertEquals(week, values.get(trend.getView().findViewById(R.id.BKLineChar_step)));
        // a day picked on the calendar reaches the trend page
        trend.getView().findViewById(R.id.tv_date).performClick();
        Intent cal = shadowOf(m).getNextStartedActivityForResult().intent;
        shadowOf(m).receiveResult(cal, Activity.RESULT_OK, new Intent().putExtra("Date", "2026-1-5"));
        assertEquals("2026-1-5", text(trend.getView(), R.id.tv_date));

        // the mine tab: the profile statistics over the stored days
        Fragment mine = tab(m, R.id.Mine_layout, R.string.strid_mine_fg);
        int sum = 0, max = 0;
        for (int k = 0; k < 7; k++) {
            sum += b.daySteps(k);
            max = Math.max(max, b.daySteps(k));
        }
        assertEquals("user", text(mine.getView(), R.id.tv_username));
        assertEquals(String.valueOf(sum / 7), text(mine.getView(), R.id.tv_avrg_step));
        assertEquals(String.valueOf(max), text(mine.getView(), R.id.tv_max_step));

        // the avatar: picked from the gallery, cropped by the crop app into the file the page names, stored
        mine.getView().findViewById(R.id.iv_block_touxiang).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(m).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Uri into = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the app's FileProvider: photo/ is its files folder
        assertEquals("content", into.getScheme());
        try (OutputStream out = new FileOutputStream(new File(m.getFilesDir(), into.getPath().substring("/photo/".length())))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent());
        byte[] png = Base64.decode(m.getSharedPreferences("Head_portrait", 0).getString("image", ""), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(500, stored.getWidth());
        assertEquals(255, Color.red(stored.getPixel(250, 250)), 8);

        // back on the health tab, whose drawer shows the new avatar
        tab(m, R.id.Health_layout, R.string.strid_health_fg);
        ImageView head = (ImageView) m.findViewById(R.id.iv_head);
        assertEquals(500, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }
}
