/*
 * Checks DatabaseHelper's flag handling on two vacancies that the @Before method inserts through
 * the DAO from the Robolectric application. Both vacancies start in the results and marked new.
 * Each test calls a helper method and then counts, through count, how many stored vacancies still
 * have each flag set.
 */
package com.lorsaza.lorsaza;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.function.Predicate;

public class DatabaseHelperTest extends AppTest {
    private Context context;
    private VacatureDao dao;

    @Before
    public void twoVacanciesInTheResultsAndNew() {
        context = RuntimeEnvironment.getApplication();
        dao = DatabaseHelper.getDaoSession(context).getVacatureDao();
        for (long id = 1; id <= 2; id++) {
            dao.insert(new Vacature(id, null, null, null, null, null, null, null, null, null, "V" + id, null,
                    new Date(id), null, new Date(), null, null, true, false, false, true, null, null, null));
        }
    }

    private int count(Predicate<Vacature> flag) {
        // Loads every stored vacancy and counts those for which the flag getter returns true. With
        // the two inserted rows the result is 0, 1 or 2.
        return (int) dao.loadAll().stream().filter(flag).count();
    }

    @Test
    public void clearAllResultsStateAndRemoveNewStateClearTheirFlagOnEveryVacancy() {
        DatabaseHelper.clearAllResultsState(context);
        assertEquals(0, count(Vacature::getInResult));
        // clearAllResultsState leaves the new flag on both rows; only removeNewState clears it.
        assertEquals(2, count(Vacature::getIsNew));
        DatabaseHelper.removeNewState(context);
        assertEquals(0, count(Vacature::getIsNew));
    }

    @Test
    public void cleanDatabaseIfQueryChangedClearsTheResultsOnlyWhenATermDiffers() {
        Prefs.saveString(Prefs.PREFS_LAST_LOCATION, "Utrecht", context);
        Prefs.saveString(Prefs.PREFS_LAST_SECTOR, "ICT", context);
        // The saved location "Utrecht" and sector "ICT" match "utrecht" and "ict" with case
        // ignored, and a null third term leaves both vacancies in the results. Passing "java" as
        // the third term differs from what was saved, so the next call clears the in-result flag
        // on both.
        DatabaseHelper.cleanDatabaseIfQueryChanged("utrecht", "ict", null, context);
        assertEquals("the same query, case aside", 2, count(Vacature::getInResult));
        DatabaseHelper.cleanDatabaseIfQueryChanged("utrecht", "ict", "java", context);
        assertEquals(0, count(Vacature::getInResult));
    }
}
