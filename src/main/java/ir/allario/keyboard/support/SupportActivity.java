/*
 * Lets the user pick a donation of 1000 to 10000 Toman in steps of 1000 with a seek bar, and buy
 * the matching in-app product. onCreate starts billing setup, and its callback records in
 * canPurchase whether buying is possible. It then wires the seek bar, which snaps to a step and
 * stores that step's index in supporttype. It also wires the buy button, which checks canPurchase
 * and launches the purchase flow for "Support" plus that index. A successful purchase is consumed
 * and a thank-you toast is shown. onDestroy disposes of the helper.
 */
package ir.allario.keyboard.support;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.util.BillingHelper;
import ir.allario.keyboard.util.BillingResult;
import ir.allario.keyboard.util.Purchase;

public class SupportActivity extends AppCompatActivity {
    /**
     * Request code under which the purchase flow is launched from the buy button.
     */
    private final int RC_REQUEST = 123;
    private static final String SKU_PREMIUM = "Support";
    private BillingHelper buyhelper;
    private boolean mIsPremium = false;
    private SeekBar seekBar;
    private TextView number;
    /**
     * Index 1 to 10 of the chosen amount, appended to "Support" to form the product id. For
     * example, 3000 Toman gives "Support3". It starts at 1 to match the initial 1000 label.
     */
    private int supporttype = 1;
    /**
     * Stays false until the setup callback reports success. A buy tap before that shows a toast
     * instead of starting a purchase.
     */
    private boolean canPurchase;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supportlayout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.supportus));
        buyhelper = new BillingHelper(this, Global.base64EncodedPublicKey);
        buyhelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // On failure the flag is left false, so every later buy tap only shows the toast.
                if (!result.isSuccess()) {
                    canPurchase = false;
                    // Oh noes, there was a problem.
                    return;
                }else{
                    canPurchase = true;
                }
            }
        });


        seekBar = findViewById(R.id.seekBar);
        number = findViewById(R.id.number);

        // Progress 0 is shown as 1000 Toman, which matches the initial supporttype of 1.
        seekBar.incrementProgressBy(1000);
        seekBar.setProgress(0);
        number.setText("1000" + " " + getString(R.string.Toman));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each branch shows an amount, moves the thumb to it and sets supporttype. For
                // example, progress 2500 falls in the 2000 to 3000 branch: it shows 3000, sets
                // progress to 3000 and sets supporttype to 3. The new progress of 3000 fails every
                // branch because all the bounds are exclusive, so the snapping stops there.
                // Progress exactly 1000 matches no branch and leaves the earlier label and
                // supporttype.
                if (progress < 1000) {
                    number.setText("1000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(0);
                    supporttype = 1;
                } else if (progress > 1000 && progress < 2000) {
                    number.setText("2000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(2000);
                    supporttype = 2;
                } else if (progress > 2000 && progress < 3000) {
                    number.setText("3000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(3000);
                    supporttype = 3;
                } else if (progress > 3000 && progress < 4000) {
                    number.setText("4000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(4000);
                    supporttype = 4;
                } else if (progress > 4000 && progress < 5000) {
                    number.setText("5000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(5000);
                    supporttype = 5;
                } else if (progress > 5000 && progress < 6000) {
                    number.setText("6000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(6000);
                    supporttype = 6;
                } else if (progress > 6000 && progress < 7000) {
                    number.setText("7000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(7000);
                    supporttype = 7;
                } else if (progress > 7000 && progress < 8000) {
                    number.setText("8000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(8000);
                    supporttype = 8;
                } else if (progress > 8000 && progress < 9000) {
                    number.setText("9000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(9000);
                    supporttype = 9;
                } else if (progress > 9000 && progress < 10000) {
                    number.setText("10000" + " " + getString(R.string.Toman));
                    seekBar.setProgress(10000);
                    supporttype = 10;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canPurchase() shows the toast itself when buying is not possible, so nothing
                // else happens here in that case.
                if (canPurchase()) {
                    // The product id is built from the seek bar's current step, for example
                    // "Support7" for 7000 Toman.
                    buyhelper.launchPurchaseFlow(SupportActivity.this, "Support" + supporttype, RC_REQUEST, new BillingHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(BillingResult result, Purchase info) {
                            if (result.isSuccess()) {
                                // The consume callback does nothing. The toast below is shown
                                // right after consuming starts, without waiting for its result.
                                buyhelper.consumeAsync(info, new BillingHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, BillingResult result) {

                                    }
                                });
                                Toast.makeText(SupportActivity.this, getString(R.string.supportSucc), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, "payload-string");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buyhelper != null) buyhelper.dispose();
        buyhelper = null;
    }

    /**
     * Returns the flag set by the setup callback. When it is false, a long toast with the
     * iscafebazaar string is shown and false is returned.
     */
    private boolean canPurchase() {
        if (canPurchase)
            return true;
        Toast.makeText(this, getString(R.string.iscafebazaar), Toast.LENGTH_LONG).show();
        return false;
    }

}
