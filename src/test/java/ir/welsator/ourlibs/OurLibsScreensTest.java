/*
 * Shows each ourlibs fragment in a bare AppCompatActivity against the local BackendServer, then
 * waits on its list or on an alert dialog. Setup installs the manifest providers before starting
 * the backend, and each test's server is stopped afterwards. server.reply overrides a path's
 * answer for the rest of a test, which the failure tests use to break one step of the token and
 * services chain.
 */
package ir.welsator.ourlibs;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import backend.BackendServer;
import ir.allario.keyboard.ManifestProviders;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.latin.Global;
import ir.welsator.ourlibs.Connection.Const;

/** FragOurService and FragOurBazbin, which have no route in the app, and FragOurProduct, shown in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class OurLibsScreensTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        ManifestProviders.install();
        server = TestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static FragOurProduct product() {
        FragOurProduct fragment = new FragOurProduct();
        Bundle arguments = new Bundle();
        // BackendServer sets each product's link from its links for this market, leaving it empty
        // when the market is absent.
        arguments.putString("market", "bazar");
        fragment.setArguments(arguments);
        return fragment;
    }

    @Test
    public void refusedTimeTokenIsRenewedAndTheServicesAreListed() {
        // The server's /token accepts only today's parse token, so this stored value is refused
        // and the fragment must renew it.
        Global.sp.edit().putString(Const.timeToken, "stale").commit();
        AppCompatActivity activity = show(new FragOurService());
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("پیش‌بینی هوا", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        Calendar now = Calendar.getInstance();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The renewed token equals the value BackendServer.token expects: the day, 1-based month
        // (Calendar months start at 0) and year of today, with the device id.
        assertEquals(Const.makeParseToken(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), String.valueOf(now.get(Calendar.MONTH) + 1),
                String.valueOf(now.get(Calendar.YEAR)), deviceId), Global.sp.getString(Const.timeToken, ""));
        // The renewal also stores a main token.
        assertNotEquals("", Global.sp.getString(Const.mainToken, ""));
    }

    @Test
    public void bazbinShowsItsPageAndRows() {
        AppCompatActivity activity = show(new FragOurBazbin());
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("بازبین: برنامه‌های پیشنهادی این هفته", ((TextView) activity.findViewById(R.id.tvMainDescription)).getText().toString());
        assertEquals("ماشین حساب", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    /** An error status (no body) at the services, token or time step ends in the no-network dialog. */
    @Test
    public void anErrorStatusShowsTheNoNetworkDialog() {
        String[] steps = {"/ourlibs/services", "/token", "/time"};
        Fragment[] fragments = {new FragOurBazbin(), product(), new FragOurService()};
        for (int i = 0; i < 3; i++) {
            // Each round clears the stored time token, so it cannot carry over from the round
            // before.
            Global.sp.edit().remove(Const.timeToken).commit();
            // A reply set here stays for later rounds, so round 1 still sees the services error
            // and round 2 sees both earlier errors.
            server.reply(steps[i], 500, "");
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            show(fragments[i]);
            // Compares against the dialog seen before, so only a new dialog ends the wait.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        }
    }

    /** A reply without services, again after a renewed time token, ends in the dialog, not in an endless chain. */
    @Test
    public void noServicesAfterARenewedTokenShowsTheDialog() {
        // A body with no services array; the wait ending in a dialog shows the fragment stops
        // instead of renewing its token over and over.
        server.reply("/ourlibs/services", 200, "{}");
        show(new FragOurBazbin());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** A reply, or a failed request, that comes after the user left the screen is dropped. */
    @Test
    public void aReplyAfterTheScreenIsLeftIsDropped() {
        // Runs once against the backend and once against a loopback port where the request fails.
        for (String base : new String[]{server.base(), "http://127.0.0.1:9"}) {
            TestSupport.pointServerAt(base);
            for (Fragment fragment : new Fragment[]{new FragOurService(), new FragOurBazbin(), product()}) {
                // The fragment is removed at once, before its reply or failure can come back.
                show(fragment).getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                long end = System.currentTimeMillis() + 1000;
                // Waits a second of real time for the late callback; the test fails only if
                // handling it throws.
                waitUntil(() -> System.currentTimeMillis() > end);
            }
        }
    }

    /** A product without a link in this market opens nothing when tapped. */
    @Test
    public void aProductWithoutALinkOpensNothing() {
        // Makes starting an activity that nothing resolves fail, rather than be recorded silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppCompatActivity activity = show(product());
        waitUntil(() -> activity.findViewById(R.id.list) != null && ((RecyclerView) activity.findViewById(R.id.list)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.holder).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
