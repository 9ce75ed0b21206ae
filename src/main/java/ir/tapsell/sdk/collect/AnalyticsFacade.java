package ir.tapsell.sdk.collect;

import android.app.Application;

import java.util.Map;

/**
 * Public entry point that forwards every call to one EventTracker, created together with the
 * facade. init is what hands that tracker the application and API key.
 */
public class AnalyticsFacade {
    private EventTracker tracker = null;

    AnalyticsFacade() {
        this.tracker = new EventTracker();
    }

    /**
     * Returns this so setters can be chained right after init.
     */
    AnalyticsFacade init(Application application, String apiKey) {
        this.tracker.init(application, apiKey);
        return this;
    }

    /**
     * Enables or disables data collection.
     *
     * @param enabled true to collect data, false to prevent collecting of data.
     * @return this instance.
     */
    public AnalyticsFacade setCollectionEnabled(boolean enabled) {
        this.tracker.setCollectionEnabled(enabled);
        return this;
    }

    /**
     * Records an screen event.
     *
     * @param screenName screen name.
     */
    public void trackScreen(String screenName) {
        this.tracker.trackScreen(screenName);
    }

    /**
     * Records an event.
     *
     * @param eventName    event name.
     * @param stringParams event parameters with string value as the key value pair.
     * @param params       event parameters with object value as the key value pair.
     */
    public void trackEvent(String eventName,
                           Map<String, String> stringParams,
                           Map<String, Object> params) {
        this.tracker.trackEvent(eventName, stringParams, params);
    }

    /**
     * Enables or disables debug mode.
     *
     * @param enabled true to enable debug mode, false to disable.
     * @return this instance.
     */
    public AnalyticsFacade setDebugMode(boolean enabled) {
        this.tracker.setDebugMode(enabled);
        return this;
    }

    /**
     * Enables or disables logging.
     *
     * @param enabled true to enable logging, false to disable.
     */
    public void setLoggingEnabled(boolean enabled) {
        // Unlike the other setters this returns void, so it ends a chain.
        this.tracker.setLoggingEnabled(enabled);
    }
}
