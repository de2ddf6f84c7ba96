/*
 * Drives the search results screen under Robolectric and checks what its list, title and search
 * bar show. Each test opens ZoekActivity from a main-screen button or through open(), and reads
 * the results through the list's VacaAdapter. scrollToTheEnd pages through those results. The
 * tests cover paging with a loading footer, the title for each mode, the empty text, searching a
 * picked sector, and how the bar, back and home interact before the screen finishes with its terms
 * in the result intent.
 */
package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.adapters.VacaAdapter;
import com.lorsaza.lorsaza.data.Vacature;

import org.junit.Test;

import java.util.Date;

public class ZoekActivityTest extends AppTest {

    /**
     * Callers pass only extras; the class and ACTION_SEARCH_DATA are set here on that same intent.
     * The method returns only once pbLoading is GONE, so the assertions see a finished load rather
     * than the spinner.
     */
    private static ZoekActivity open(Intent intent) throws Exception {
        mainScreenOpenedAfterFetchAt(new Date());
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ZoekActivity.class).setAction(ZoekActivity.ACTION_SEARCH_DATA);
        ZoekActivity zoek = start(ZoekActivity.class, intent);
        waitFor("the results", () -> zoek.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        return zoek;
    }

    private static VacaAdapter results(ZoekActivity zoek) {
        return (VacaAdapter) ((ListView) zoek.findViewById(R.id.listView)).getAdapter();
    }

    /**
     * Before is read ahead of scrolling so that growth can be detected. The wait ends when items
     * were appended or when the loading footer is gone; without the second case, a last empty page
     * would never satisfy it.
     */
    private static void scrollToTheEnd(ZoekActivity zoek) {
        ListView list = (ListView) zoek.findViewById(R.id.listView);
        int before = results(zoek).getItems().size();
        // While the footer shows, the last position is the footer row itself (count 21 for 20
        // items), so this scrolls to the very end.
        list.setSelection(results(zoek).getCount() - 1);
        waitFor("the next page", () -> results(zoek).getItems().size() > before || !results(zoek).isShowLoadingFooter());
    }

    @Test
    public void allIctVacanciesLoadPageByPageWhileScrollingToTheEnd() throws Exception {
        LorsazaActivity main = launch();
        main.findViewById(R.id.btnVacatureLijst).performClick();
        ZoekActivity zoek = follow(main, ZoekActivity.class);
        // The footer is the signal here, not the spinner: it shows once the first page is in and
        // more may follow.
        waitFor("the first page", () -> results(zoek).isShowLoadingFooter());
        assertEquals("Alle ICT vacatures", zoek.getActionBar().getTitle());
        assertEquals(20, results(zoek).getItems().size());
        // 20 vacancies plus one row for the loading footer.
        assertEquals(21, results(zoek).getCount());
        scrollToTheEnd(zoek);
        // 20 from the first page plus 8 from the second; the footer stays because that page was
        // not empty.
        assertEquals(28, results(zoek).getItems().size());
        assertTrue(results(zoek).isShowLoadingFooter());
        // The third request adds nothing, so the count stays 28.
        scrollToTheEnd(zoek);
        assertEquals(28, results(zoek).getItems().size());
        assertFalse("the empty page is the last", results(zoek).isShowLoadingFooter());
    }

    @Test
    public void theTitleFollowsTheModeAndAnEmptyResultSaysSo() throws Exception {
        assertEquals("Alle vacatures", open(new Intent().putExtra(ZoekActivity.INTENT_SHOW_ALL, true)).getActionBar().getTitle());
        // A keyword of only a space gives the plain title without a quoted term, so a blank
        // keyword counts as none.
        assertEquals("Zoekresultaten", open(new Intent().putExtra(ZoekActivity.INTENT_ZOEKTREFWOORD, " ")).getActionBar().getTitle());
        ZoekActivity none = open(new Intent().putExtra(ZoekActivity.INTENT_ZOEKTREFWOORD, "cobol").putExtra(ZoekActivity.INTENT_ZOEKSECTOR, "ICT"));
        assertEquals("Zoekresultaten voor \"cobol\"", none.getActionBar().getTitle());
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoVacancies).getVisibility());
        // Zero, not one: no footer row is counted when nothing matched.
        assertEquals(0, results(none).getCount());
        ZoekActivity offline = withoutNetwork(() -> open(new Intent().putExtra(ZoekActivity.INTENT_SHOW_ALL, true)));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.txtNoVacancies).getVisibility());
    }

    @Test
    public void aSectorPickedOnTheAllVacanciesScreenIsSearched() throws Exception {
        LorsazaActivity main = launch();
        main.findViewById(R.id.btnAllLorsazaVacancies).performClick();
        ZoekActivity zoek = follow(main, ZoekActivity.class);
        waitFor("the results", () -> zoek.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        // This entry point shows the sector row, unlike the home tab, where llSector is GONE.
        assertEquals(View.VISIBLE, zoek.findViewById(R.id.llSector).getVisibility());
        shadowOf(zoek).clickMenuItem(R.id.action_search);
        Spinner sectors = (Spinner) zoek.findViewById(R.id.spnSector);
        // Picking by getPosition keeps the test independent of the spinner's order.
        sectors.setSelection(((ArrayAdapter<String>) sectors.getAdapter()).getPosition("Techniek"));
        // Searching only after the selected view shows the sector makes sure btnZoek reads the new
        // choice.
        waitFor("the sector", () -> "Techniek".equals(((TextView) sectors.getSelectedView()).getText().toString()));
        zoek.findViewById(R.id.btnZoek).performClick();
        waitFor("the new results", () -> zoek.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals(2, results(zoek).getItems().size());
        assertEquals("Techniek", shadowOf(zoek).getResultIntent().getStringExtra(ZoekActivity.INTENT_ZOEKSECTOR));
    }

    @Test
    public void theSearchBarTogglesClosesFirstAndANewSearchReplacesTheList() throws Exception {
        ZoekActivity zoek = open(new Intent().putExtra(ZoekActivity.INTENT_SHOW_ALL, true).putExtra(ZoekActivity.INTENT_ZOEKSECTOR, "ICT"));
        View bar = zoek.findViewById(R.id.searchbar_base);
        shadowOf(zoek).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(zoek).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(zoek).clickMenuItem(R.id.action_search);
        // Back with the bar open closes the bar and does not finish the screen.
        zoek.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(zoek.isFinishing());

        shadowOf(zoek).clickMenuItem(R.id.action_search);
        ((EditText) zoek.findViewById(R.id.editTrefwoord)).setText("python");
        zoek.findViewById(R.id.btnZoek).performClick();
        // The bar closes at once on search, before the new results arrive.
        assertEquals(View.GONE, bar.getVisibility());
        waitFor("the new results", () -> zoek.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals("Zoekresultaten voor \"python\"", zoek.getActionBar().getTitle());
        assertEquals(2, results(zoek).getItems().size());
        // Titles start with a capital "Python" for the lower-case term, so the match ignores case.
        for (Vacature v : results(zoek).getItems()) {
            assertTrue(v.getTitle().startsWith("Python"));
        }
        // The keyword goes back in the result intent; HomeFragmentTest feeds such an intent to the
        // home tab.
        assertEquals("python", shadowOf(zoek).getResultIntent().getStringExtra(ZoekActivity.INTENT_ZOEKTREFWOORD));

        shadowOf(zoek).clickMenuItem(R.id.action_search);
        // The first home press only closes the open bar; the second finishes the screen.
        shadowOf(zoek).clickMenuItem(android.R.id.home);
        assertFalse(zoek.isFinishing());
        shadowOf(zoek).clickMenuItem(android.R.id.home);
        assertTrue(zoek.isFinishing());
    }
}
