package ir.tapsell.sdk;

/** Stand-in for the Tapsell SDK's reward callback (see Tapsell). */
public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
