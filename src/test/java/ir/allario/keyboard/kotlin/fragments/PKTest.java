/*
 * Exercises the hot-news screen, opened from Home's card list, against a test backend.
 * openNewsFromHome launches HostActivity with a "widget" intent, signs in, clicks the card titled
 * home_parsi and idles the looper. The news loads off the main thread, so the tests either poll
 * with waitUntil, sleep while the looper stays idle, or alternate real sleeps with looper idling.
 * Any server a test started is stopped after it.
 */
package ir.allario.keyboard.kotlin.fragments;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.kotlin.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class PKTest {
    private BackendServer server;

    @After
    public void stop() {
        // Only some tests start a backend; the null check covers the test that only redirects the
        // server URL.
        if (server != null) server.stop();
    }

    /** From the start: Home, as after activation, then its hot-news card. */
    private HostActivity openNewsFromHome() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent("widget")).setup().get();
        TestSupport.signIn(activity);
        ViewGroup cards = activity.findViewById(R.id.home_cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // Every card is checked and each one whose title matches is clicked; the loop does not
            // stop at the first match.
            if (((TextView) card.findViewById(R.id.home_card_title)).getText().equals(activity.getString(R.string.home_parsi))) card.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheServersNewsAndOpensAnItemInItsDialog() throws Exception {
        server = TestSupport.startBackend();
        HostActivity activity = openNewsFromHome();
        RecyclerView list = activity.findViewById(R.id.pk_recycler);
        // Three children means the backend's three items are bound, and by then the progress bar
        // must be gone.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.pk_ProgressBar).getVisibility());
        View second = list.getChildAt(1);
        assertEquals("ده ترفند برای تایپ سریع‌تر", ((TextView) second.findViewById(R.id.hotnews_title)).getText().toString());

        // A down and up pair at the row's centre, 50 ms apart, is dispatched to the list itself
        // rather than calling performClick on the row, so the list's own touch handling is what
        // opens the dialog.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView browser = webView(dialog.getWindow().getDecorView());
        // The dialog's WebView must load the item's page under the backend's base URL, with id
        // 1102 from the served data.
        assertEquals(server.base() + "/news/item/1102", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void leavingBeforeTheNewsIsShownDoesNotCrash() throws Exception {
        server = TestSupport.startBackend();
        HostActivity activity = openNewsFromHome();
        // Sleeps in 10 ms steps, up to 1500 times, and stops as soon as the main looper has work
        // queued; the back press then comes before that pending work runs.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the fragment is popped its list view is gone, and idling the queued result must not
        // throw.
        assertNull(activity.findViewById(R.id.pk_recycler));
    }

    private static WebView webView(View view) {
        // Depth-first search through the dialog's view tree; it returns the first WebView found,
        // or null.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void serverDownKeepsTheProgressAndShowsNoList() throws Exception {
        // No news should load from this address; the loop below gives about a second of both real
        // and virtual time for the failed request to be handled.
        TestSupport.pointServerAt("http://127.0.0.1:9");
        HostActivity activity = openNewsFromHome();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // No adapter and a still-visible progress bar: a failed load leaves the loading state as
        // it was.
        assertNull(((RecyclerView) activity.findViewById(R.id.pk_recycler)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pk_ProgressBar).getVisibility());
    }
}
