/*
 * Runs one in-app purchase for the product id passed in the "sku" intent extra, then closes
 * itself. onCreate sets up the billing helper and launches the purchase flow with request code 123
 * only if setup succeeds. A successful purchase is consumed at once, and a success toast is shown
 * if consuming also succeeds. Every branch ends in finish. onActivityResult passes the purchase
 * screen's result to the helper, and onDestroy disposes of the helper.
 */
package ir.allario.keyboard.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.util.BillingHelper;

public class BuyActivity extends AppCompatActivity {
    private BillingHelper buyhelper;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null if the starting intent has no "sku" extra; it goes unchanged to
        // launchPurchaseFlow.
        final String SKUName = getIntent().getStringExtra("sku");

        buyhelper = new BillingHelper(BuyActivity.this, Global.base64EncodedPublicKey);
        buyhelper.startSetup(result -> {
            if (result.isSuccess())
                buyhelper.launchPurchaseFlow(BuyActivity.this, SKUName, 123,
                        (result1, info) -> {
                            if (result1.isSuccess()) {
                                // Consuming follows every successful purchase; finish runs
                                // whatever the consume result is.
                                buyhelper.consumeAsync(info, (purchase, result2) -> {
                                    if (result2.isSuccess())
                                        Toast.makeText(BuyActivity.this, "خرید با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                                    finish();
                                });
                            } else {
                                finish();
                            }
                        });
            else {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This must match the 123 passed to launchPurchaseFlow in onCreate. A result with another
        // request code, or one that is not RESULT_OK, gets no toast and no finish here.
        int RC_REQUEST = 123;
        if (!buyhelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RC_REQUEST && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "خرید با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the billing helper; nulling the field afterwards makes a repeated destroy skip
        // dispose.
        if (buyhelper != null) buyhelper.dispose();
        buyhelper = null;
    }

}
