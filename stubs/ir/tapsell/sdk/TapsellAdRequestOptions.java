package ir.tapsell.sdk;

/** Stand-in for the Tapsell SDK's request options (see Tapsell): the cache type only. */
public class TapsellAdRequestOptions {
    public TapsellAdRequestOptions(int cacheType) {
    }
}
