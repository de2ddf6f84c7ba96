/*
 * Launches the app to its main screen, walks the action-bar tabs, and prints the tab titles and
 * the rows of the newest-vacancies list. It then asserts the tab titles, the list size, the saved
 * screen size, the seeded match criteria, and that the selected tab survives recreation. The
 * second test presses back during the splash screen and checks that no activity is started
 * afterwards.
 */
package com.lorsaza.lorsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.widget.ListView;

import com.lorsaza.lorsaza.activity.LorsazaActivity;
import com.lorsaza.lorsaza.activity.SplashActivity;
import com.lorsaza.lorsaza.data.MatchCriteria;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the app as the launcher would, with the stand-ins serving, and prints what
 * the main screen shows. README: mvn -q test -Dtest=LaunchTest
 */
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheMainScreenWithThreeTabsAndTheNewestVacancies() throws Exception {
        LorsazaActivity main = launch();
        ActionBar bar = main.getActionBar();
        System.out.println("Main screen: " + bar.getTitle());
        String[] titles = new String[bar.getTabCount()];
        // Tabs are selected from last to first, so the loop ends with tab 0 selected. The bar
        // title read after selecting tab i is recorded as that tab's title.
        for (int i = bar.getTabCount() - 1; i >= 0; i--) {
            bar.selectTab(bar.getTabAt(i));
            waitFor("tab " + i, () -> true);
            titles[i] = String.valueOf(bar.getTitle());
        }
        System.out.println("Tabs: " + String.join(", ", titles));
        ListView newest = (ListView) main.findViewById(R.id.lvLastVacaList);
        for (int i = 0; i < newest.getAdapter().getCount(); i++) {
            System.out.println("Newest vacancy: " + texts(newest.getAdapter().getView(i, null, newest)));
        }

        assertEquals("Zoeken, Vacatures, Lorsaza", String.join(", ", titles));
        assertEquals(3, newest.getAdapter().getCount());
        assertTrue(Prefs.hasSavedWidthAndHeight(main));
        // Match criterion 14 must hold "ICT" and be an app filter, and five criteria must be
        // stored in total.
        MatchCriteria ict = DatabaseHelper.getDaoSession(main).getMatchCriteriaDao().load(14L);
        assertEquals("ICT", ict.getValue());
        assertTrue(ict.getAppFilter());
        assertEquals(5, DatabaseHelper.getDaoSession(main).getMatchCriteriaDao().count());

        // Tab index 2 is selected before recreating the activity, so the new instance must report
        // index 2 again.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, recreate(main).getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // The 2500 ms sleep gives any launch the splash had scheduled time to fire before checking
        // that none was started.
        Thread.sleep(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
