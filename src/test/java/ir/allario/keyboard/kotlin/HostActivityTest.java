/*
 * Robolectric tests of where HostActivity's launch leads. A plain launch with the keyboard not set
 * up shows the intro, and against a local backend it stores a token and today's date in Global.sp.
 * With an unreachable server it stores neither, so the exchange runs again later. An intent with
 * the action "widget" goes straight to Home. Only the first test starts a backend, which the
 * shared server field lets stop() shut down after each test.
 */
package ir.allario.keyboard.kotlin;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.kotlin.fragments.Home;
import ir.allario.keyboard.kotlin.fragments.Intro;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    /**
     * Stays null in tests that start no backend.
     */
    private BackendServer server;

    @After
    public void stop() {
        // The null check lets the tests without a backend share this teardown.
        if (server != null) server.stop();
    }

    @Test
    public void launchShowsActivationAndFetchesTheDaysToken() throws Exception {
        server = TestSupport.startBackend();
        // Both flags false leave the keyboard not set up, so launch stops at the intro; HomeCards
        // passes true, true to reach Home instead.
        TestSupport.setKeyboard(false, false);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("intro") instanceof Intro);
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.activationText1)));
        // The token exchange finishes after setup() returns, so the test polls until the key
        // appears.
        waitUntil(() -> Global.sp.contains("token"));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so a date in March is stored with month 2, and the
        // expected string has to be built the same way.
        assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH),
                Global.sp.getString("today", ""));
    }

    @Test
    public void serverDownLeavesTodayUnsetSoTheExchangeRunsAgain() {
        // A loopback address on port 9 is expected to refuse the connection, so the exchange
        // fails.
        TestSupport.pointServerAt("http://127.0.0.1:9");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TestSupport.signIn(activity);
        // Neither key may be written on failure; a stored "today" would mark the day's exchange as
        // done and skip the retry.
        assertTrue(!Global.sp.contains("token") && !Global.sp.contains("today"));
    }

    @Test
    public void widgetActionOpensHome() {
        // Unlike the first test, nothing here sets the keyboard up; the "widget" action alone
        // decides the start screen.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent("widget")).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof Home);
    }
}
