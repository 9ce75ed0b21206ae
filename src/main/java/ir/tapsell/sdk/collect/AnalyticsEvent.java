/*
 * Abstract base for analytics events that are serialized to JSON through their SerializedName
 * keys. The constructor sets the event type and a clamped timestamp, builds user info from the
 * context, and builds app info from the context, the platform "Android" and the SDK version from
 * Environment2. Custom attribute and metric maps start empty when none are given. Session info
 * starts null and is attached later with setSessionInfo, and the add methods merge further
 * attributes and metrics.
 */
package ir.tapsell.sdk.collect;

import android.content.Context;

import ir.tapsell.sdk.json.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

abstract class AnalyticsEvent {
    /**
     * 48 hours: 2 × 24 × 3600 × 1000 ms.
     */
    private static final long TWO_DAYS_MS = 172800000L;

    @SerializedName(value="timestamp")
    private String timestamp;
    @SerializedName(value="eventType")
    private String eventType;
    @SerializedName(value="appInfo")
    private AppInfo appInfo;
    @SerializedName(value="sessionInfo")
    private SessionInfo sessionInfo;
    @SerializedName(value="customAttributes")
    private Map<String,String> customAttributes;
    @SerializedName(value="customMetrics")
    private Map<String, Object> customMetrics;
    @SerializedName(value="userInfo")
    private UserInfo userInfo;

    AnalyticsEvent(Context context, String eventType, long timestamp){
        this(context, eventType, timestamp, null, null);
    }

    AnalyticsEvent(Context context, String eventType, long timestamp, Map<String,String> customAttributes, Map<String,Object> customMetrics) {
        this.setEventType(eventType);
        normalizeTimestamp(String.valueOf(timestamp));
        this.appInfo = new AppInfo(context, "Android", Environment2.getInstance().getSdkVersion());
        this.sessionInfo = null;
        // A non-null map is kept by reference, so later addCustomAttributes calls also change the
        // caller's map.
        this.customAttributes = customAttributes==null ? new HashMap<String, String>() : customAttributes;
        this.customMetrics = customMetrics==null ? new HashMap<String, Object>() : customMetrics;
        this.userInfo = new UserInfo(context, null);
    }

    private void normalizeTimestamp(String timestamp){
        Long currentTimestamp = System.currentTimeMillis();
        Long diff = currentTimestamp-Long.parseLong(timestamp);

        // With now = 1,000,000,000, a timestamp of 999,000,000 (diff 1,000,000) is kept, while one
        // in the future (diff < 0) or at least two days old is replaced by the current time.
        if (diff>=TWO_DAYS_MS || diff<0) {
            this.timestamp = currentTimestamp.toString();
        }
        else {
            this.timestamp = timestamp;
        }
    }

    String getEventType(){
        return eventType;
    }

    void setSessionInfo(SessionInfo sessionInfo){
        this.sessionInfo = sessionInfo;
    }

    void setEventType(String eventType) {
        this.eventType = eventType;
    }

    void addCustomAttributes(Map<String, String> customAttributes){
        if (this.customAttributes == null) {
            this.customAttributes = new HashMap<String, String>();
        }
        if (customAttributes != null) {
            // putAll overwrites values of keys already present; a null argument adds nothing.
            this.customAttributes.putAll(customAttributes);
        }
    }

    void addCustomMetrics(Map<String, Object> moreMetrics){
        if (this.customMetrics == null) {
            this.customMetrics = new HashMap<String, Object>();
        }
        if (moreMetrics != null) {
            this.customMetrics.putAll(moreMetrics);
        }
    }
}
