package com.evdeno.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app under Robolectric as a phone does, with the stand-in watch in range (-Dwatch=band or
 * watch, default band), runs through the splash into the main screen, lets the app link and sync, then writes a
 * picture of the screen to target/start-KIND.png and prints the texts on it. Run:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dwatch=band
 * It does none of the app's work: it only stands where the user, the phone and the watch stand.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /** Draws where Robolectric has a native graphics runtime for the machine; elsewhere the start only prints. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected List<FrameworkMethod> getChildren() {
            boolean drawn;
            try {
                Method m = DefaultNativeRuntimeLoader.class.getDeclaredMethod("isSupported");
                m.setAccessible(true);
                drawn = (Boolean) m.invoke(null);
            } catch (Exception e) {
                drawn = false;
            }
            List<FrameworkMethod> r = new ArrayList<FrameworkMethod>();
            for (FrameworkMethod f : super.getChildren()) {
                if (f.getName().equals(drawn ? "startDrawn" : "startPrinted")) r.add(f);
            }
            return r;
        }
    }

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startDrawn() throws Exception {
        start(true);
    }

    @Test
    public void startPrinted() throws Exception {
        start(false);
    }

    private void start(boolean draw) throws Exception {
        String kind = System.getProperty("watch", "band");
        StandInWatch w = StandInWatch.inRange("watch".equals(kind) ? StandInWatch.WATCH : StandInWatch.BAND);
        L4M.SaveConnectedAddr(w.address);   // the phone was linked to it before
        L4M.SaveConnectedName(w.name);

        Activity splash = Phone.launch();
        System.out.println("started " + splash.getClass().getSimpleName());
        Activity main = Phone.follow(splash, 5000);
        System.out.println("then " + main.getClass().getSimpleName());
        Phone.allowPermissions(main);
        System.out.println(w.awaitSynced(60000) ? "linked to the stand-in " + kind + " and synced" : "not synced in 60 s");
        StandInWatch.waitFor(() -> false, 1500);

        if (draw) {
            View root = main.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File png = new File("target", "start-" + kind + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png.getPath());
        } else {
            System.out.println("(no native graphics on this machine: no picture)");
        }
        System.out.println("texts on screen:");
        print(main.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("dialog:");
                print(d.getWindow().getDecorView());
            }
        }
    }

    private static void print(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
