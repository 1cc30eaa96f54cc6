/*
 * Drives `PA_RegisterActivity` by filling its phone and password fields and clicking register. A
 * shown dialog is the test's sign that the input was accepted: rejected input shows none. Accepted
 * input, sent to a stub account server, opens the login screen, leaves the MD5 of the password on
 * the server and keeps the name in the `user_setting` preferences.
 */
package com.evdeno.tjdAstrum.ui_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evdeno.host.StandInWatch;
import com.evdeno.stubs.AccountServer;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.Check;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Registration: the phone number and password are checked, then the account service (stand-in) takes the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void host() {
        StandInWatch.hostBindsServices();
    }

    /**
     * Opens a fresh screen on each call, fills both fields and clicks, then idles the main looper
     * so work posted by the click has run before the caller asserts.
     */
    private static PA_RegisterActivity register(String phone, String pw) {
        PA_RegisterActivity a = SettingsBandTest.open(PA_RegisterActivity.class, null);
        ((EditText) a.findViewById(R.id.ed_register_uname)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_register_password)).setText(pw);
        SettingsBandTest.click(a, R.id.lay_register);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void aBadPhoneNumberOrPasswordIsRefused() {
        // A 7-digit number with a valid password, then an 11-digit number with a 2-character
        // password.
        register("1380013", "secret123");
        assertNull(ShadowDialog.getLatestDialog());
        register("13800138000", "ab");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAccountServiceTakesAGoodOneAndTheLoginScreenOpens() throws Exception {
        AccountServer s = AccountServer.start();
        try {
            // The account URL is set before the screen sends anything.
            ICC_APPData.GetInstance().setStringData("Url_Account", s.url());
            final PA_RegisterActivity a = register("13800138000", "secret123");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Advances the main looper's clock by 3 seconds so delayed work runs, then polls up to
            // 5 seconds for the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertTrue(StandInWatch.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(PA_LoginActivity.class.getName(), next.getComponent().getClassName());
            // The server holds the MD5 of the password, not the password itself.
            assertEquals(Check.getMD5("secret123"), s.accounts().get("13800138000"));
            assertEquals("13800138000", a.getSharedPreferences("user_setting", 0).getString("U_Name", null));
        } finally {
            s.stop();
        }
    }
}
