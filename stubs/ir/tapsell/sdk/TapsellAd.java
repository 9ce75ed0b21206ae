package ir.tapsell.sdk;

import android.app.Activity;

/** Stand-in for an ad of the Tapsell SDK (see Tapsell): never handed out, so show does nothing. */
public class TapsellAd {
    public void show(Activity activity, TapsellShowOptions options, TapsellAdShowListener listener) {
    }
}
