/*
 * Runs BuyActivity and SupportActivity under Robolectric, with Store marking SKUs as paid in the
 * billing helper's shared set. It checks that a paid SKU ends in a toast and is consumed, so it is
 * no longer paid, and that a purchase screen finishes. The paid set is static, so reset clears it
 * after each test.
 */
package ir.allario.keyboard.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.allario.keyboard.util.Store;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void reset() {
        Store.reset();
    }

    @Test
    public void aPaidPurchaseIsConsumedAndThanked() {
        Store.pay("Theme");
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, new Intent().putExtra("sku", "Theme")).setup().get();
        // Purchase results are posted to the main looper, and idling runs them before the toast
        // and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("خرید با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(Store.paid("Theme"));
    }

    @Test
    public void supportBuysTheChosenAmountOnlyWhenItIsPaid() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(3500);
        // The label is not the raw progress: 3500 reads as 4000, and that amount is bought as the
        // SKU Support4.
        assertEquals("4000 " + activity.getString(R.string.Toman), ((TextView) activity.findViewById(R.id.number)).getText().toString());
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing paid, the click ends with no toast at all.
        assertNull(ShadowToast.getLatestToast());

        Store.pay("Support4");
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.supportSucc), ShadowToast.getTextOfLatestToast());
        // Success consumes the SKU, taking it out of the paid set.
        assertFalse(Store.paid("Support4"));
    }
}
