/*
 * Tests the product screen against a local BackendServer, which TestSupport starts before each
 * test and aims the app's server settings at; the server is stopped after each test. The tabs
 * helper runs the main looper through waitUntil until the pager holds two product lists that both
 * have rows. The tests then read names and buttons from the rows that are actually laid out. The
 * offline test fills the screen once from the server, then aims the settings at a port on the
 * loopback address, so the next launch's request cannot reach the backend.
 */
package ir.allario.keyboard.OurServices;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ir.allario.keyboard.ManifestProviders;
import ir.allario.keyboard.TestSupport;
import ir.welsator.ourlibs.R;

@RunWith(RobolectricTestRunner.class)
public class OurProductActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Manifest providers are created before the backend starts and before any activity is
        // built, so code that needs a provider at start finds it.
        ManifestProviders.install();
        server = TestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The product lists of the two tabs, once both are filled. */
    private static List<RecyclerView> tabs(OurProductActivity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        // The list is cleared on every try because the pager's pages can appear only after looper
        // work; without clearing, lists found on earlier tries would be counted again and the size
        // check of 2 could never hold.
        waitUntil(() -> {
            lists.clear();
            collect(activity.findViewById(R.id.pager), lists);
            return lists.size() == 2 && lists.get(0).getChildCount() > 0 && lists.get(1).getChildCount() > 0;
        });
        return lists;
    }

    private static void collect(View view, List<RecyclerView> lists) {
        // Recursion stops at a RecyclerView, so views inside a list's rows are never searched for
        // further lists.
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
    }

    /**
     * The row is a laid-out child index, not an adapter position; past the last shown row
     * getChildAt returns null and the lookup throws NullPointerException.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void showsTheServersProductsInBothTabsAndOpensALink() {
        OurProductActivity activity = Robolectric.buildActivity(OurProductActivity.class).setup().get();
        List<RecyclerView> lists = tabs(activity);
        TabLayout tab = activity.findViewById(R.id.tab);
        assertEquals("اندروید", tab.getTabAt(0).getText());
        assertEquals("آیفون", tab.getTabAt(1).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(2, lists.get(0).getChildCount());
        assertEquals("کیبورد فارسی", name(lists.get(0), 0));
        assertEquals("کیبورد فارسی برای آیفون", name(lists.get(1), 0));
        // The second Android product is not in the "bazar" market: no link, no download button.
        assertEquals(View.GONE, lists.get(0).getChildAt(1).findViewById(R.id.btnDownload1).getVisibility());

        // A click on the first Android row must start a view intent; getNextStartedActivity
        // returns null when nothing was started, and the next line would then fail with
        // NullPointerException.
        lists.get(0).getChildAt(0).findViewById(R.id.holder).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("bazaar://details?id=com.DRATENO.keyboard", opened.getDataString());
    }

    @Test
    public void withoutNetworkTheOfflineChoiceShowsTheStoredList() {
        // The first launch, waited on until both tabs are filled, runs the normal load before the
        // server setting is changed; pointServerAt rewrites only the stored base, so the backend
        // keeps running.
        tabs(Robolectric.buildActivity(OurProductActivity.class).setup().get());
        TestSupport.pointServerAt("http://127.0.0.1:9");

        OurProductActivity activity = Robolectric.buildActivity(OurProductActivity.class).setup().get();
        // The failing request is reported only after looper and background work, so the test waits
        // for the dialog instead of reading it at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("استفاده افلاین", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        List<RecyclerView> lists = tabs(activity);
        assertEquals("کیبورد فارسی", name(lists.get(0), 0));
        assertEquals("کیبورد فارسی برای آیفون", name(lists.get(1), 0));
    }
}
