package ir.allario.keyboard.util;

import java.util.Collections;

/** Test side of the billing stand-in: the store counts the given SKUs as paid. */
public final class Store {
    private Store() {
    }

    public static void pay(String... skus) {
        synchronized (BillingHelper.paidSkus) {
            Collections.addAll(BillingHelper.paidSkus, skus);
        }
    }

    public static boolean paid(String sku) {
        synchronized (BillingHelper.paidSkus) {
            return BillingHelper.paidSkus.contains(sku);
        }
    }

    public static void reset() {
        synchronized (BillingHelper.paidSkus) {
            BillingHelper.paidSkus.clear();
        }
    }
}
