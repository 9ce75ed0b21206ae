/*
 * Tests the promotion screen opened for the theme feature, with a local backend whose promoted
 * apps DiyTestSupport stores before each test. open builds the activity with the extra what=Theme
 * and runs the main looper so its offer dialog is shown, then returns that dialog. The activity
 * comes back through a one-element array because the helper's return value is already the dialog.
 * Store is reset after each test, since one test pays for the feature with Store.pay.
 */
package ir.allario.keyboard.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ir.allario.keyboard.DIY.DiyTestSupport;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.support.BuyActivity;
import ir.allario.keyboard.util.Store;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    private BackendServer server;

    @Before
    public void promote() throws Exception {
        server = TestSupport.startBackend();
        DiyTestSupport.storePromotionApps(server);
    }

    @After
    public void stop() {
        Store.reset();
        server.stop();
    }

    /** The screen as the designer opens it for the theme feature; returns its offer dialog. */
    private static MaterialDialog open(PromotionActivity[] activity) {
        activity[0] = Robolectric.buildActivity(PromotionActivity.class, new Intent().putExtra("what", "Theme")).setup().get();
        // Running the posted work first lets the offer dialog be shown; without it getLatestDialog
        // could return null or an earlier dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsThePromotedAppsMarksTheInstalledOneAndOpensTheOthersLink() {
        // Only the calculator is marked installed, so its row must show the installed label while
        // the notes row keeps the get label.
        DiyTestSupport.install("com.example.calculator", true);
        PromotionActivity[] activity = new PromotionActivity[1];
        MaterialDialog offer = open(activity);
        assertEquals(activity[0].getString(R.string.promotionuse), offer.getTitleView().getText().toString());
        // The negative button of the offer opens a second dialog whose custom view holds the app
        // list as its second child.
        offer.getActionButton(DialogAction.NEGATIVE).performClick();
        ViewGroup apps = (ViewGroup) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ListView list = (ListView) apps.getChildAt(1);
        assertEquals(2, list.getCount());
        ViewGroup installed = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("ماشین حساب", ((TextView) installed.getChildAt(1)).getText().toString());
        assertEquals(activity[0].getString(R.string.installed), ((Button) installed.getChildAt(2)).getText().toString());
        // Passing the first row's view as convertView checks that a recycled row is rebound: row 1
        // must show the get label, not the installed label left from row 0.
        ViewGroup other = (ViewGroup) list.getAdapter().getView(1, installed, list);
        assertEquals(activity[0].getString(R.string.promotion_get), ((Button) other.getChildAt(2)).getText().toString());
        other.getChildAt(2).performClick();
        Intent view = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cafebazaar.ir/app/com.example.notes", view.getDataString());
    }

    @Test
    public void buyingTheFeatureGoesToBuyUnlessItIsPaidAlready() {
        PromotionActivity[] activity = new PromotionActivity[1];
        // With no payment, the positive button starts BuyActivity for the sku Theme and also
        // finishes the promotion screen.
        open(activity).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("Theme", buy.getStringExtra("sku"));
        assertTrue(activity[0].isFinishing());

        // After Store.pay the same array slot gets a new activity; no started activity means the
        // buy screen is skipped, yet the screen still finishes.
        Store.pay("Theme");
        open(activity).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity[0]).getNextStartedActivity());
        assertTrue(activity[0].isFinishing());
    }
}
