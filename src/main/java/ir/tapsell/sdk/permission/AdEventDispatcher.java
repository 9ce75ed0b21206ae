/*
 * Singleton that forwards ad lifecycle events to a DirectAdService taken from TapsellInjector.
 * Event methods post their work to a Handler on the main looper, so listeners run on the UI thread
 * in the order the events were posted. Subscription and reward-listener setters run at once on the
 * caller's thread. When the service reports that it needs caching, an available ad is put into
 * AdCacheManager, and it is released when its show finishes or it expires. If the injector returns
 * no service, every method does nothing.
 */
package ir.tapsell.sdk.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.AdCacheManager;
import ir.tapsell.sdk.DirectAdService;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellInjector;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.logging.DebugLogger;
import ir.tapsell.sdk.logging.ErrorLogger;

import java.util.concurrent.Semaphore;

public final class AdEventDispatcher {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdEventDispatcher instance = null;
    /**
     * One permit, so only one thread at a time runs the inner creation check in getInstance.
     */
    private static final Semaphore semaphore = new Semaphore(1);
    private final DirectAdService directCommunicationService;
    private final Handler handler;

    /**
     * The service may be null, which is why each method checks it before use; binding the handler
     * to the main looper makes posted callbacks run on the UI thread whatever thread calls in.
     */
    private AdEventDispatcher() {
        TapsellInjector tapsellInjector = new TapsellInjector();
        directCommunicationService = tapsellInjector.getDirectCommunicationService();
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * The outer null test skips the semaphore once the instance exists, and the inner test, made
     * while holding the permit, stops a second waiting thread from building another instance.
     */
    public static AdEventDispatcher getInstance() {
        if (instance == null) {
            try {
                semaphore.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (instance == null)
                instance = new AdEventDispatcher();
            semaphore.release();
        }
        return instance;
    }


    /**
     * The context argument is not read; the listener is given the ad id, not the zone id.
     */
    public void notifyAdClosed(final Context context, final TapsellAd ad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null)
                    directCommunicationService.onDirectAdClosed(ad.getId(), ad);
            }
        });
    }

    /**
     * The ad is released from the cache before the listener runs, so the listener never sees it
     * still cached; this callback is keyed by zone id.
     */
    public void notifyAdShowFinished(final Context context, final TapsellAd ad, final boolean completed) {
        DebugLogger.log("notifyOnAdShowFinished");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    if (directCommunicationService.needsDirectAdCaching()) {
                        AdCacheManager.releaseAd(ad);
                    }
                    directCommunicationService.onDirectAdShowFinished(ad.getZoneId(), ad, completed);
                }
            }
        });
    }

    public void notifyAdOpened(final TapsellAd ad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    directCommunicationService.onDirectAdOpened(ad.getId(), ad);
                }
            }
        });
    }

    /**
     * Not posted: the callback is handed over immediately on the caller's thread.
     */
    public void setRewardListener(TapsellRewardListener rewardListener) {
        if (directCommunicationService != null)
            directCommunicationService.setDirectAdRewardCallback(rewardListener);
    }

    /**
     * Posting puts this removal behind any event callbacks already queued, so a preceding notify
     * call still reaches the zone listener.
     */
    public void removeZoneListener(final String zoneId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null)
                    directCommunicationService.removeZoneListenerAfterDirectAdShowingWasCalled(zoneId);
            }
        });
    }

    /**
     * The ad is cached before the listener is told, so it is already in the cache when the
     * listener receives it.
     */
    public void notifyAdAvailable(final String zoneId, final TapsellAd tapsellAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    if (directCommunicationService.needsDirectAdCaching()) {
                        AdCacheManager.cacheAd(tapsellAd);
                    }
                    directCommunicationService.onDirectAdAvailable(zoneId, tapsellAd);
                }
            }
        });
    }

    /**
     * Runs synchronously, so the listener is in place before any later-posted event for this zone
     * is delivered.
     */
    public void subscribeRequestCallbacks(String zoneId, TapsellAdRequestListener requestListener) {
        if (directCommunicationService != null) {
            directCommunicationService.subscribeDirectAdRequestCallbacks(zoneId, requestListener);
        }
    }

    public void subscribeShowCallbacks(String zoneId, TapsellAdShowListener showListener) {
        if (directCommunicationService != null) {
            directCommunicationService.subscribeDirectAdShowCallbacks(zoneId, showListener);
        }
    }

    public void notifyError(final String zoneId, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    directCommunicationService.onDirectError(zoneId, errorMessage);
                }
            }
        });
    }

    public void notifyNoAdAvailable(final String zoneId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    directCommunicationService.onDirectNoAdAvailable(zoneId);
                }
            }
        });
    }

    /**
     * The zone id passed to the listener comes from the ad itself; the zoneId argument is not
     * used.
     */
    public void notifyAdExpiring(final String zoneId, final TapsellAd tapsellAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    if (directCommunicationService.needsDirectAdCaching()) {
                        AdCacheManager.releaseAd(tapsellAd);
                    }
                    directCommunicationService.onDirectAdExpiring(tapsellAd.getZoneId(), tapsellAd);
                }
            }
        });
    }

    /**
     * Delivered on the main thread like the other failure events.
     */
    public void notifyNoNetwork(final String zoneId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directCommunicationService != null) {
                    directCommunicationService.onDirectNoNetwork(zoneId);
                }
            }
        });
    }

}
