package ir.allario.keyboard.util;

import java.util.HashMap;
import java.util.Map;

/** Part of the billing stand-in (see BillingHelper): the purchases the store counts as owned. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
