/*
 * Sends screen views and events to a Google Analytics Tracker and stamps each hit with a user id
 * kept in a static field. Both send paths call prepareTracker first, which copies the stored id
 * onto the tracker under "&uid" only when one is set. setUserId and unsetUserId change just the
 * static field, so a new id takes effect on the next send. The overloads taking a
 * BaseAnalyticsActivity fetch its tracker and delegate to the Tracker versions.
 */
package com.evlalin.utility;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {
    private static String userId = null;
    private static final String KEY_USER_ID = "&uid";

    /**
     * When userId is null the tracker is left alone, so it keeps any id it already carried from an
     * earlier send.
     */
    private static void prepareTracker(Tracker tracker) {
        LogProxy.i("analytics_prepare", "Tracker prepared with userId " + userId + ", was " + tracker.get(KEY_USER_ID));
        if (userId != null) {
            tracker.set(KEY_USER_ID, userId);
        }
    }

    public static void setUserId(String userId) {
        // The test passes for null or for any id that differs from the stored one, so only
        // re-setting the same non-null id is skipped; for example, setting "a" twice logs and
        // assigns once, while null is always assigned.
        if ((userId != null && !userId.equals(AnalyticsHelper.userId)) || userId == null) {
            LogProxy.i("analytics_userid", "Set to " + (userId != null ? userId : "null") + ", was " + (AnalyticsHelper.userId != null ? AnalyticsHelper.userId : "null"));
            AnalyticsHelper.userId = userId;
        }
    }

    public static void unsetUserId() {
        LogProxy.i("analytics_userid", "Unset, was " + (AnalyticsHelper.userId != null ? AnalyticsHelper.userId : "null"));
        AnalyticsHelper.userId = null;
    }

    public static void sendScreenView(BaseAnalyticsActivity activity, String screenName) {
        sendScreenView(activity.getTracker(), screenName);
    }

    public static void sendScreenView(Tracker tracker, String screenName)  {
        prepareTracker(tracker);
        LogProxy.i("analytics_screenname", screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendEvent(BaseAnalyticsActivity activity, String eventCategory, String eventAction, String eventLabel) {
        // Events sent without a value carry 0.
        sendEvent(activity.getTracker(), eventCategory, eventAction, eventLabel, 0L);
    }

    public static void sendEvent(BaseAnalyticsActivity activity,String eventCategory, String eventAction, String eventLabel, Long eventValue) {
        sendEvent(activity.getTracker(), eventCategory, eventAction, eventLabel, eventValue);
    }

    /**
     * eventValue must be non-null, since it is unboxed to a long for setValue.
     */
    public static void sendEvent(Tracker tracker, String eventCategory, String eventAction, String eventLabel, Long eventValue)  {
        prepareTracker(tracker);
        LogProxy.i("analytics_event", eventCategory + ">" + eventAction + ">" + eventLabel + ">" + String.valueOf(eventValue));
        tracker.send(
                new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .setValue(eventValue)
                .build());
    }
    /**
     * Lets an activity hand over its tracker, so callers can pass the activity itself.
     */
    public interface BaseAnalyticsActivity {
        public Tracker getTracker();
    }
}
