/*
 * Launches the main activity with a user id set on AnalyticsHelper, then checks that screen views
 * and events reach that activity's Tracker, through its stored screen name (&cd) and user id
 * (&uid), and through the messages logged under analytics_screenname and analytics_event.
 */
package com.evlalin.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.activity.LorsazaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AnalyticsHelperTest extends AppTest {

    /**
     * Collects the message text of every log entry written under the given tag.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void screenViewsAndEventsGoThroughTheActivitysTrackerWithTheUserId() throws Exception {
        // The id is set before launch, so the opening screen views already carry it.
        AnalyticsHelper.setUserId("kandidaat-7");
        LorsazaActivity main = launch();
        Tracker tracker = main.getTracker();
        assertTrue(logged("analytics_screenname").containsAll(java.util.Arrays.asList("App open", "Home - Beginscherm")));
        assertEquals("Home - Beginscherm", tracker.get("&cd"));
        assertEquals("kandidaat-7", tracker.get("&uid"));

        AnalyticsHelper.unsetUserId();
        AnalyticsHelper.sendEvent(main, "Contact", "Bellen", "Algemeen,,");
        // After unsetUserId, sending an event leaves the tracker's user id unchanged.
        assertEquals("a null id leaves the tracker's id", "kandidaat-7", tracker.get("&uid"));
        // The event is logged as category>action>label>value, with 0 as the value here.
        assertTrue(logged("analytics_event").contains("Contact>Bellen>Algemeen,,>0"));
        AnalyticsHelper.setUserId("kandidaat-8");
        AnalyticsHelper.sendScreenView(main, "Zoeken");
        assertEquals("kandidaat-8", tracker.get("&uid"));
        assertEquals("Zoeken", tracker.get("&cd"));
        // AnalyticsHelper keeps the id statically, so unsetting it here stops it from reaching
        // later tests.
        AnalyticsHelper.unsetUserId();
    }
}
