package ir.tapsell.sdk;

/** Stand-in for the Tapsell SDK's ad request callback (see Tapsell). */
public interface TapsellAdRequestListener {
    void onAdAvailable(TapsellAd ad);

    void onError(String message);

    void onNoAdAvailable();

    void onExpiring(TapsellAd ad);

    void onNoNetwork();
}
