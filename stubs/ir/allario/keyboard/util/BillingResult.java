package ir.allario.keyboard.util;

/** Part of the billing stand-in (see BillingHelper): the store's response code. */
public class BillingResult {
    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }
}
