/*
 * Tests the Home activity: where each card leads, the slider and update data fetched from the
 * backend, and behaviour when the backend is down or returns an item without its url. It also
 * covers the slider timer on leaving, the counter stored under "shA" and the rating prompt.
 * Network results arrive on other threads, so the tests wait with waitUntil or idle the looper
 * repeatedly. signedInHome signs in through a TestMe instance before creating Home. Preferences
 * are written with commit before a launch, so Home sees them at creation.
 */
package ir.allario.keyboard.latin;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;
import ir.allario.keyboard.News.HotNews.HotNewsActivity;
import ir.allario.keyboard.OurServices.OurProductActivity;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.home.Backgrounds;
import ir.allario.keyboard.home.Customize;
import ir.allario.keyboard.home.Fonts;
import ir.allario.keyboard.home.Settings;
import ir.allario.keyboard.home.Shop;
import ir.allario.keyboard.home.Theme;
import ir.allario.keyboard.jomlak.Jomlak;
import ir.allario.keyboard.tr.TranslateActivity;

@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static Home signedInHome() {
        // TestMe is only built, not set up; it serves as the activity passed for signing in.
        TestSupport.signIn(Robolectric.buildActivity(TestMe.class).get());
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static void tap(View card) {
        // Each tap is a touch down and up pair at (1,1), 50 ms apart, rather than performClick, so
        // the cards' touch handling is exercised.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void eachCardOpensItsScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        int[] cards = {R.id.goShop, R.id.goCustomize, R.id.goThemes, R.id.goBgs, R.id.goFonts, R.id.goJomlak,
                R.id.goSetting, R.id.bartarapps, R.id.hotnews, R.id.goSounds};
        Class<?>[] screens = {Shop.class, Customize.class, Theme.class, Backgrounds.class, Fonts.class, Jomlak.class,
                Settings.class, OurProductActivity.class, HotNewsActivity.class, TranslateActivity.class};
        // Cards and screens are matched by index, and the next activity started after each tap
        // must be the screen at the same index.
        for (int i = 0; i < cards.length; i++) {
            tap(home.findViewById(cards[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tap(home.findViewById(R.id.rateUs));
        // rateUs opens a store details URI for the app's package.
        assertEquals("bazaar://details?id=com.DRATENO.keyboard", shadowOf(home).getNextStartedActivity().getDataString());
        tap(home.findViewById(R.id.telegram));
        // The telegram card starts no activity in this environment.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sliderAndUpdateComeFromTheServerAndTheSliderAdvances() throws Exception {
        server = TestSupport.startBackend();
        Home home = signedInHome();
        // Waits until the slider holds three pages, the window shows some text and the preferences
        // file contains emojiV.
        waitUntil(() -> home.mAdapter.getCount() == 3 && TestSupport.texts(home.getWindow().getDecorView()).size() > 0
                && home.getSharedPreferences("com.DRATENO.keyboard_preferences", 0).contains("emojiV"));
        android.content.SharedPreferences sp = Global.sp;
        assertEquals(3, sp.getInt("emojiV", 0));
        assertEquals("127.0.0.1", sp.getString("ip", ""));
        assertFalse(sp.contains("forceU"));
        // Promotion data is awaited on its own before its app list, expiry and plan are checked.
        waitUntil(() -> sp.contains("promotionApps"));
        assertTrue(sp.getString("promotionApps", "").contains("com.example.calculator"));
        assertEquals("2099-12-31", sp.getString("promotionExpire", ""));
        assertEquals(1, sp.getInt("promotionPlan", 0));
        // The item shown first is recorded, and waitUntil then requires the slider to move off it
        // without any input.
        int first = home.mPager.getCurrentItem();
        waitUntil(() -> home.mPager.getCurrentItem() != first);
    }

    @Test
    public void serverDownKeepsTheBundledPageAndStoresNothing() {
        TestSupport.pointServerAt("http://127.0.0.1:9");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Twenty idles of 50 ms give a second of virtual time for the failed requests to be
        // handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Only the bundled page remains, and none of the keys a reply would write were stored.
        assertEquals(1, home.mAdapter.getCount());
        assertFalse(Global.sp.contains("emojiV") || Global.sp.contains("ip") || Global.sp.contains("promotionApps"));
    }

    @Test
    public void aSliderItemWithoutItsUrlLeavesTheEarlierPagesUsable() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", exchange -> {
            // The first item has an empty "url" and the second has none at all.
            byte[] reply = "{\"status\":true,\"items\":[{\"type\":\"image\",\"src\":\"\",\"url\":\"\"},{\"type\":\"image\",\"src\":\"\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        stub.start();
        TestSupport.pointServerAt("http://127.0.0.1:" + stub.getAddress().getPort());
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Both items still become pages, and moving to the second one works.
        waitUntil(() -> home.mAdapter.getCount() == 2);
        home.mPager.setCurrentItem(1);
        assertEquals(1, home.mPager.getCurrentItem());
        stub.stop(0);
    }

    @Test
    public void leavingHomeStopsTheSliderTimer() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // The private "timer" field is read by reflection before teardown.
        Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this passes
        // only if leaving Home cancelled the timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void everyNinthCreationAsksForAnAd() {
        // Starting at 7, one creation moves shA to 8 and the next wraps it to 0, so the ninth
        // creation resets the counter.
        Global.sp.edit().putInt("shA", 7).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(8, Global.sp.getInt("shA", -1));
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(0, Global.sp.getInt("shA", -1));
    }

    @Test
    public void ratingPromptOnTheThirdLaunchStoresRatedAndOpensTheStore() {
        Home home = null;
        // Launches Home up to four times, stopping once any alert dialog has appeared; the rating
        // prompt is the dialog expected by then.
        for (int i = 0; i < 4 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            home = Robolectric.buildActivity(Home.class).setup().get();
        }
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Global.sp.getBoolean("rated", false));
        boolean bazaar = false;
        // Drains every activity started by the last Home, since the store intent need not come
        // first; String.valueOf turns a missing data string into "null" instead of throwing.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            bazaar |= String.valueOf(started.getDataString()).startsWith("bazaar://details?id=com.DRATENO.keyboard");
        }
        assertTrue(bazaar);
    }
}
