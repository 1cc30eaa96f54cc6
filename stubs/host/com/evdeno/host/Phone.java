package com.evdeno.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for what Android does around the app on a phone (the host's side, for the tests and the start):
 * the launcher starts the manifest's LAUNCHER activity, the system brings up the activity an activity starts and
 * takes down one that finishes, and the permission dialog is answered by a user who allows everything (the
 * permissions no app can get at run time come back denied, as on a phone).
 */
public class Phone {

    // not grantable by a runtime request: an app-op and a permission held by the system
    private static final List<String> NOT_RUNTIME = Arrays.asList(Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);

    /** Taps the app's icon: the activity the manifest names for MAIN / LAUNCHER, with the launcher's intent. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent in = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return bringUp(in);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> up = new HashMap<Activity, ActivityController<? extends Activity>>();

    @SuppressWarnings("unchecked")
    private static Activity bringUp(Intent in) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, in).setup();
        up.put(ac.get(), ac);
        return ac.get();
    }

    /** Runs the main looper until the activity starts another, brings that one up and takes the first down if it finished. */
    public static Activity follow(Activity from, long timeoutMs) throws ClassNotFoundException {
        final ShadowActivity s = Shadows.shadowOf(from);
        if (!StandInWatch.waitFor(() -> s.peekNextStartedActivity() != null, timeoutMs)) return null;
        Intent next = s.getNextStartedActivity();
        if (from.isFinishing()) {
            up.remove(from).pause().stop().destroy();
        }
        return bringUp(next);
    }

    /** The user allows what the activity last asked for; the answer reaches the activity as Android delivers it. */
    public static void allowPermissions(Activity a) {
        ShadowActivity.PermissionsRequest req = Shadows.shadowOf(a).getLastRequestedPermission();
        if (req == null) return;
        List<String> granted = new ArrayList<String>();
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String p = req.requestedPermissions[i];
            results[i] = NOT_RUNTIME.contains(p) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (results[i] == PackageManager.PERMISSION_GRANTED) granted.add(p);
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }
}
