package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evdeno.host.StandInWatch;
import com.evdeno.tjdAstrum.R;
import com.garveVan.tjdmain.L4M;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** With the stand-in band linked: the find screen makes it ring, the camera screen takes a photo on its camera key. */
@RunWith(RobolectricTestRunner.class)
public class ScreensBandTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    @Test
    public void theBandRingsAndItsCameraKeySavesAPhoto() {
        final StandInWatch b = StandInWatch.inRange(StandInWatch.BAND);
        L4M.SaveConnectedAddr(b.address);
        assertTrue(b.awaitSynced(30000));

        // find: frame 09
        PA_FindDevActivity f = SettingsBandTest.open(PA_FindDevActivity.class, null);
        SettingsBandTest.click(f, R.id.btn_findme_dev);
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..09.*"), 3000));
        SettingsBandTest.answered();

        // camera: remote capture on (0D 01) while shown, the key (0E) saves a photo, off (0D 00) when left
        ActivityController<PA_CameraAty> c = Robolectric.buildActivity(PA_CameraAty.class).setup();
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..0D01.*"), 3000));
        SettingsBandTest.answered();
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        b.cameraKey();
        assertTrue(StandInWatch.waitFor(() -> dir.list() != null && dir.list().length == 1, 3000));
        SettingsBandTest.click(c.get(), R.id.btn_shutter_camera);
        assertEquals(2, dir.list().length);
        c.pause();
        assertTrue(StandInWatch.waitFor(() -> b.lastRequest.matches("AB..0D00.*"), 3000));
    }
}
