package ir.tapsell.sdk.collect;

import android.app.Activity;
import android.os.Bundle;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts started activities and forwards resume, pause and all-stopped events to the EventTracker.
 * Restarts caused by a configuration change, such as rotation, are not counted.
 */
class ActivityLifecycleTracker {
    private static ActivityLifecycleTracker instance;
    private final AtomicInteger startedCount = new AtomicInteger(0);
    private EventTracker tracker = null;
    private WeakHashMap<Activity, Boolean> configChangedMap;

    private ActivityLifecycleTracker(EventTracker tracker) {
        if (tracker == null)
            return;
        this.tracker = tracker;
        this.configChangedMap = new WeakHashMap<>();
    }

    /**
     * The tracker given on the first call is kept, and later arguments are ignored.
     */
    static ActivityLifecycleTracker getInstance(EventTracker tracker) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker(tracker);
        }
        return instance;
    }

    private boolean wasConfigChanged(Activity activity) {
        if (configChangedMap.containsKey(activity)) {
            return configChangedMap.get(activity);
        } else {
            return false;
        }
    }

    void onActivityStarted(Activity activity) {
        // If we switch (back) to the activity due to a configuration change,
        // it is not a real switch.
        if (!wasConfigChanged(activity)) {
            this.startedCount.addAndGet(1);
        }
    }

    void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // did we get here due to a configuration change? (restore instance)
        boolean result = (savedInstanceState != null)
                && savedInstanceState.getBoolean("isConfigurationChanged", false);
        // Stored per activity so onActivityStarted and onActivityResumed can skip counting and
        // session start for a recreated instance.
        configChangedMap.put(activity, result);
    }

    void onActivityResumed(Activity activity) {
        if (tracker == null)
            return;
        tracker.onResume(System.currentTimeMillis());
        if (tracker.shouldStartSession() && !wasConfigChanged(activity)) {
            // Starting a new session only when the activity is switched
            // Activity rotation will not start a new session.
            tracker.startSession(activity.getClass().getSimpleName());
        }
    }

    void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // if the activity is being re-created due to configuration change, remember it
        if (activity.isChangingConfigurations()) {
            // onActivityCreated reads this back from the saved state of the recreated activity.
            outState.putBoolean("isConfigurationChanged", true);
        }
    }

    void onActivityPaused(Activity activity) {
        if (tracker == null)
            return;
        tracker.onPause(System.currentTimeMillis());
    }

    void onActivityStopped(Activity activity) {
        // Only report when no started activities are left
        // and the stop is not just due to a config change.
        if (!activity.isChangingConfigurations()) {
            // Balances the increment in onActivityStarted. With two started activities stopping in
            // turn the count goes 1 then 0, and only 0 reports.
            int startCount = startedCount.addAndGet(-1);
            if (startCount == 0) {
                tracker.onAllActivitiesStopped(System.currentTimeMillis());
            }
            // remove activity reference
            if (configChangedMap.containsKey(activity)) {
                configChangedMap.remove(activity);
            }
        }
    }

    void onActivityDestroyed(Activity activity) {
    }
}
