/*
 * Four independent screen tests with no watch linked. The first registers two launcher apps,
 * switches one off in the push-app list, posts a notification from each through the listener
 * service and checks which reach the sync list. The second registers an account directly with a
 * stub server, then checks that the login screen refuses a wrong password and finishes on the
 * right one. The third stores an imperial user record and checks the personal-data screen takes
 * its unit. The fourth saves two tracks and checks the history pick broadcasts `UPDATE_view` with
 * the chosen track's extras.
 */
package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.evdeno.host.StandInWatch;
import com.evdeno.other.uiviews.NotificationAppListActivity;
import com.evdeno.stubs.AccountServer;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.services.NotiLService;
import com.evdeno.tjdAstrum.utils.Check;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;
import com.mediatek.ctrl.notification.NotificationData;
import com.mtk.app.notification.NotificationSyncList;
import com.utils.okhttp.OkHttpClientManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push-app list, login and the sport-history pick (no watch needed). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    /**
     * Builds a launcher entry whose activity is the package name plus ".Main":
     * `launcher("com.example.chat", "Chat")` yields `com.example.chat.Main`, labelled Chat.
     */
    private static ResolveInfo launcher(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = label;
        return ri;
    }

    @Test
    public void anAppSwitchedOffIsNotPushedToTheWatch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both entries answer the same MAIN/LAUNCHER intent, which is how the list screen can find
        // them.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher("com.example.chat", "Chat"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher("com.example.news", "News"));
        NotificationAppListActivity a = SettingsBandTest.open(NotificationAppListActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.package_list);
        // Finds the news row by package; `getView` with a null convert view builds a row bound to
        // item i, and unchecking its switch is the user's choice.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((ResolveInfo) lv.getAdapter().getItem(i)).activityInfo.packageName.equals("com.example.news")) {
                ((CompoundButton) lv.getAdapter().getView(i, null, lv).findViewById(R.id.package_switch)).setChecked(false);
            }
        }

        // Created but not started; the test calls `onNotificationPosted` directly.
        NotiLService nls = Robolectric.buildService(NotiLService.class).create().get();
        for (String pkg : new String[]{"com.example.chat", "com.example.news"}) {
            Notification n = new Notification.Builder(app, "m").setContentTitle(pkg).setContentText("hello").build();
            // Both use id 1 and uid 10001 but differ in package; tag, group key and post time are
            // left null or 0.
            nls.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, 0));
        }
        List<String> pushed = new ArrayList<String>();
        // Collects every package in the sync list and tests with `contains`, so other entries or
        // their order do not matter.
        for (NotificationData d : NotificationSyncList.getInstance().getSyncList()) pushed.add(d.getPackageName());
        assertTrue(pushed.contains("com.example.chat"));
        assertFalse(pushed.contains("com.example.news"));
    }

    @Test
    public void loginAgainstTheAccountService() throws Exception {
        AccountServer s = AccountServer.start();
        try {
            ICC_APPData.GetInstance().setStringData("Url_Account", s.url());
            // A one-element array lets the anonymous callback set the flag from inside.
            final boolean[] reg = new boolean[1];
            // Registers through the stub's endpoint directly, sending the MD5 of the password.
            OkHttpClientManager.postAsyn(s.url() + "/api/app/0.1/auth/reg", new OkHttpClientManager.ResultCallback<String>() {
                public void onError(com.squareup.okhttp.Request r, Exception e) { }
                public void onResponse(String response) { reg[0] = true; }
            }, new OkHttpClientManager.Param("UserName", "13800138000"), new OkHttpClientManager.Param("PWCode", Check.getMD5("secret123")));
            assertTrue(StandInWatch.waitFor(() -> reg[0], 5000));
            // `commit` writes synchronously, so the login screen finds the name when it opens.
            RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", 0).edit().putString("U_Name", "13800138000").commit();

            // the registered name is filled in; a wrong password is refused, the right one signs in
            final PA_LoginActivity a = SettingsBandTest.open(PA_LoginActivity.class, null);
            assertEquals("13800138000", ((EditText) a.findViewById(R.id.ed_login_uname)).getText().toString());
            ((EditText) a.findViewById(R.id.ed_login_password)).setText("wrong123");
            SettingsBandTest.click(a, R.id.lay_login);
            // `waitFor` returns false when the screen has not finished within 1.5 seconds, which
            // is the expected outcome for a wrong password.
            assertFalse(StandInWatch.waitFor(a::isFinishing, 1500));
            ((EditText) a.findViewById(R.id.ed_login_password)).setText("secret123");
            SettingsBandTest.click(a, R.id.lay_login);
            assertTrue(StandInWatch.waitFor(a::isFinishing, 5000));
        } finally {
            s.stop();
        }
    }

    @Test
    public void personalDataSeedsFromTheStoredRecordInItsUnit() {
        BaseDataList.UsrListInfo u = new BaseDataList.UsrListInfo();
        u.mUserName = "defualt";
        // The stored record is in imperial units: height in feet and inches, weight in pounds.
        u.mHeight = "5'7\"ft-in";
        u.mWeight = "132LB";
        new UsrListInfoDO().save(u);
        Robolectric.buildActivity(PA_MineInfoActivity.class).setup();
        // The unit comes from the stored record's values, here "IN LB".
        assertEquals("IN LB", ICC_APPData.GetInstance().getStringData("myInfo_unit"));
        assertEquals("5'7\"ft-in", ICC_APPData.GetInstance().getStringData("myInfo_height"));
    }

    @Test
    public void theHistoryPickReachesTheSportPage() {
        // Matches `mAE_DevCode` below, so both tracks belong to the connected device.
        L4M.SaveConnectedAddr("AA:BB:CC:00:00:08");
        UsrTrackInfoDO db = new UsrTrackInfoDO();
        // Two tracks with the same fields apart from id, name and time; the test expects only the
        // first in the pick list.
        String[][] tracks = {{"T1", "run_0501", "2024-05-01 07:00:00"}, {"T2", "cyc@NULL", "2024-05-02 07:00:00"}};
        for (String[] t : tracks) {
            BaseDataList.UsrTrackInfo info = new BaseDataList.UsrTrackInfo();
            info.mAE_DevCode = "AA:BB:CC:00:00:08";
            info.mTrackID = t[0];
            info.mTrackName = t[1];
            info.mTrStartTim = t[2];
            info.mTrEndTim = t[2];
            info.mSumDist = "1.20";
            db.save(info);
        }
        // the sport page's receiver, registered on the main screen as the page registers it
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> got = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ToUi");
        filter.addAction("UPDATE_view");
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // The filter takes both actions, but only `UPDATE_view` intents are recorded.
                if ("UPDATE_view".equals(i.getAction())) got.add(i);
            }
        }, filter);

        PA_SportHistory_HActivity h = SettingsBandTest.open(PA_SportHistory_HActivity.class, null);
        ListView lv = (ListView) h.findViewById(R.id.tv_sport_history);
        assertEquals(1, lv.getAdapter().getCount());
        // Position 0 with a null view and id 0.
        lv.performItemClick(null, 0, 0);
        // Lets the broadcast and the finish run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(h.isFinishing());
        assertEquals(1, got.size());
        // The broadcast carries "2" as `hisStr`, the track's id and start time, and "type" as
        // `Type`.
        assertEquals("2", got.get(0).getStringExtra("hisStr"));
        assertEquals("T1", got.get(0).getStringExtra("Intrackid"));
        assertEquals("2024-05-01 07:00:00", got.get(0).getStringExtra("StartTime"));
        assertEquals("type", got.get(0).getStringExtra("Type"));
    }
}
