/*
 * Checks Parser.parseVacatures against a DaoSession. item builds one vacancy in the feed's JSON
 * shape, parse wraps items in a JSONArray and hands it over with a cache mode, and the tests load
 * the stored rows back. The setup fixes the last fetch time, so each item's publish date decides
 * isNew against a known point.
 */
package com.lorsaza.lorsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.data.Contact;
import com.lorsaza.lorsaza.data.DaoSession;
import com.lorsaza.lorsaza.data.Vacature;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

public class ParserTest extends AppTest {
    private Context context;
    private DaoSession session;

    @Before
    public void lastFetchWasOnFirstOfJune() throws Exception {
        context = RuntimeEnvironment.getApplication();
        session = DatabaseHelper.getDaoSession(context);
        // Midnight of a fixed day. Item 1 below is published the next day at 10:00 and so is new;
        // item 2 is published a month earlier and is not.
        mainScreenOpenedAfterFetchAt(new Date(java.sql.Timestamp.valueOf("2026-06-01 00:00:00").getTime()));
    }

    /**
     * org.json accepts the single-quoted JSON. T10:00:00 is appended to published, so "not a date"
     * yields an unparsable timestamp.
     */
    private static JSONObject item(long id, String published) throws Exception {
        return new JSONObject("{'id': " + id + ", 'identifier': 'V" + id + "', 'apply_url': 'a', 'apply_linkedin_url': 'l',"
                + " 'apply_manual_url': 'm', 'title': 'Titel " + id + "', 'url': 'u', 'publish_start_date': '" + published + "T10:00:00',"
                + " 'publish_end_date': '2026-12-31T00:00:00', 'start_date': '2026-07-01T00:00:00', 'category': null,"
                + " 'company': {'id': 5, 'name': 'Bitwerk', 'profile': 'Profiel', 'culture': null},"
                + " 'location': {'id': 6, 'city': 'Utrecht', 'state': 'Utrecht'},"
                + " 'contact': {'id': 7, 'name': 'Sanne', 'phone': '020 123', 'photo': {'id': 8, 'image': 'http://x/8.png'}},"
                + " 'match_criteria': [{'id': 14, 'name': 'Sector', 'value': 'ICT', 'type': 't'}]}");
    }

    private void parse(boolean cacheMode, JSONObject... items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        Parser.parseVacatures(array, "vacatures", context, cacheMode);
    }

    @Test
    public void storesAVacancyWithItsCompanyLocationContactPhotoAndCriteria() throws Exception {
        parse(true, item(1, "2026-06-02"), item(2, "2026-05-01"));
        // clear empties the session's cached entities, so the loads below read what was stored.
        session.clear();
        Vacature v = session.getVacatureDao().load(1L);
        assertEquals("Titel 1", v.getTitle());
        // The item has no share_text, yet the stored share text equals the title.
        assertEquals("Titel 1", v.getShareText());
        assertEquals("Profiel", v.getCompany().getProfile());
        assertEquals("Utrecht", v.getLocation().getCity());
        Contact contact = session.getContactDao().load(v.getContactId());
        // The spaces in the phone number are dropped.
        assertEquals("020123", contact.getPhone());
        assertEquals("http://x/8.png", contact.getContactImage().getImage());
        assertEquals(Long.valueOf(14), v.getMatchCriteria().get(0).getMatchCriteriaId());
        // The flags after a first store: new, in the result, neither saved nor applied.
        assertTrue(v.getIsNew() && v.getInResult() && !v.getSaved() && !v.getAppliedForJob());
        assertFalse("published before the last fetch", session.getVacatureDao().load(2L).getIsNew());
        assertFalse("a criterion first seen in a vacancy is no app filter", session.getMatchCriteriaDao().load(14L).getAppFilter());
    }

    @Test
    public void aRefreshKeepsSavedAppliedAndNewAndStoresNoCouplingTwice() throws Exception {
        parse(true, item(1, "2026-06-02"));
        Vacature v = session.getVacatureDao().load(1L);
        v.setSaved(true);
        v.setAppliedForJob(true);
        v.setIsNew(false);
        session.getVacatureDao().update(v);
        // Parsing the same id again keeps the flags that were set locally, and adds no second
        // vacancy-criterion row.
        parse(true, item(1, "2026-06-02"));
        session.clear();
        v = session.getVacatureDao().load(1L);
        assertTrue(v.getSaved() && v.getAppliedForJob() && !v.getIsNew());
        assertEquals(1, session.getVacaToMatchEntityDao().count());
    }

    @Test
    public void cacheModeDeletesWhatThePageNoLongerHoldsUnlessSaved() throws Exception {
        parse(true, item(1, "2026-06-02"), item(2, "2026-06-02"), item(3, "2026-06-02"));
        Vacature saved = session.getVacatureDao().load(2L);
        saved.setSaved(true);
        session.getVacatureDao().update(saved);
        // Cache mode false, as for a later page, deletes nothing, so items 1 to 4 are all there.
        parse(false, item(4, "2026-06-02"));
        assertEquals("a later page deletes nothing", 4, session.getVacatureDao().count());
        // Cache mode true with only item 3 on the page: items 1 and 4 go, item 2 stays because it
        // is saved, and item 3 stays because it is on the page.
        parse(true, item(3, "2026-06-02"));
        assertNull(session.getVacatureDao().load(1L));
        assertNotNull(session.getVacatureDao().load(2L));
        assertNotNull(session.getVacatureDao().load(3L));
        assertNull(session.getVacatureDao().load(4L));
    }

    @Test
    public void aBadElementIsSkippedAndTheOthersStored() throws Exception {
        JSONObject noTitle = item(1, "2026-06-02");
        noTitle.remove("title");
        // Item 1 lacks a title and item 2 has an unparsable date; both are skipped, while item 3
        // is still stored.
        parse(true, noTitle, item(2, "not a date"), item(3, "2026-06-02"));
        assertNull(session.getVacatureDao().load(1L));
        assertNull(session.getVacatureDao().load(2L));
        assertNotNull(session.getVacatureDao().load(3L));
    }
}
