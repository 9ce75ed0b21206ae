package ir.tapsell.sdk;

/** Stand-in for the Tapsell SDK's show callback (see Tapsell). */
public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
