package com.lorsaza.lorsaza;

import com.evlalin.utility.AnalyticsHelper;
import com.lorsaza.lorsaza.activity.BaseActivity;

/**
 * Sends the app's screen views and events through the activity's tracker.
 */
public class TrackerHelper {

    public static void sendScreenView(BaseActivity activity, String screenName) {
        AnalyticsHelper.sendScreenView(activity, screenName);
    }

    public static void sendEvent(BaseActivity activity, String category, String action, String label, Long value) {
        AnalyticsHelper.sendEvent(activity, category, action, label, value);
    }
}
