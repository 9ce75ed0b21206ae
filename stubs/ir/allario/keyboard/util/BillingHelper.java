package ir.allario.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing helper of the store (Cafe Bazaar), which can't be had: the
 * members the app calls, answering as a store would for a user who has paid for nothing. Setup
 * succeeds, no purchase is owned, and a purchase flow ends unpaid, since no store can take the
 * payment. The SKUs the store counts as paid are {@link #paidSkus}, which the app never fills;
 * only test code (a helper in this package among the tests) puts SKUs there. A paid SKU is owned
 * in the inventory, its purchase flow succeeds, and consuming it takes it off the list. Answers
 * arrive on the main thread after the call, as the store's do; none arrive after dispose().
 */
public class BillingHelper {
    /** The SKUs paid at the store. Empty unless test code fills it. */
    static final List<String> paidSkus = new ArrayList<>();

    /** Store response codes used in the answers. */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_UNAVAILABLE = 4;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        post(() -> {
            setupDone = true;
            listener.onIabSetupFinished(new BillingResult(RESULT_OK));
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** The owned purchases among the paid SKUs (the store lists every owned one). */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
        post(() -> {
            Inventory inventory = new Inventory();
            synchronized (paidSkus) {
                for (String sku : paidSkus) inventory.addPurchase(new Purchase(sku));
            }
            listener.onQueryInventoryFinished(new BillingResult(RESULT_OK), inventory);
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(activity, sku, requestCode, listener, "");
    }

    /** Ends paid only for a SKU in paidSkus; otherwise the flow ends unpaid, as a cancelled one. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        post(() -> {
            boolean paid;
            synchronized (paidSkus) {
                paid = paidSkus.contains(sku);
            }
            if (paid) {
                listener.onIabPurchaseFinished(new BillingResult(RESULT_OK), new Purchase(sku));
            } else {
                listener.onIabPurchaseFinished(new BillingResult(RESULT_USER_CANCELED), null);
            }
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        post(() -> {
            boolean owned;
            synchronized (paidSkus) {
                owned = purchase != null && paidSkus.remove(purchase.getSku());
            }
            listener.onConsumeFinished(purchase, owned ? new BillingResult(RESULT_OK)
                    : new BillingResult(RESULT_ITEM_UNAVAILABLE));
        });
    }

    /** No store screen is ever started, so no activity result belongs to a purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void post(Runnable answer) {
        handler.post(() -> {
            if (!disposed) answer.run();
        });
    }
}
