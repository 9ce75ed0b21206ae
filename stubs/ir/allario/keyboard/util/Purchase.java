package ir.allario.keyboard.util;

/** Part of the billing stand-in (see BillingHelper): one owned purchase, by SKU. */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }
}
