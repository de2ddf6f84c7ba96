/*
 * Checks the home tab of LorsazaActivity: the new-vacancy count, the search form and the terms
 * that come back from a search, the newest list, and the two buttons that open the full lists.
 * launchHoursAfterLastFetch saves a last fetch some hours back before launching. The tests read
 * the intents that the tab starts for a result through Robolectric's ShadowActivity.
 */
package com.lorsaza.lorsaza.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.activity.LorsazaActivity;
import com.lorsaza.lorsaza.activity.VacatureDetailsActivity;
import com.lorsaza.lorsaza.activity.ZoekActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

public class HomeFragmentTest extends AppTest {

    private static LorsazaActivity launchHoursAfterLastFetch(int hours) throws Exception {
        // The L makes the product a long; as an int, hours * 3600000 would overflow past 596
        // hours. For 10 hours it is 36,000,000 ms back.
        Prefs.saveLastVacaturesFetchDate(RuntimeEnvironment.getApplication(), new Date(System.currentTimeMillis() - hours * 3600000L));
        LorsazaActivity main = launch();
        // The count is filled in after launch, so the wait ends when its view turns VISIBLE.
        waitFor("the new count", () -> main.findViewById(R.id.txtVacancyNewCount).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String newCount(Activity main) {
        return ((TextView) main.findViewById(R.id.txtVacancyNewCount)).getText().toString();
    }

    @Test
    public void searchFromTheHomeTabOpensTheResultsAndTheTermsComeBack() throws Exception {
        LorsazaActivity main = launchHoursAfterLastFetch(10);
        // Ten hours back gives four new vacancies and the plural form; three hours back, below,
        // gives one and the singular form.
        assertEquals("4 nieuwe vacatures", newCount(main));
        assertEquals(View.GONE, main.findViewById(R.id.llSector).getVisibility());
        ((EditText) main.findViewById(R.id.editTrefwoord)).setText("java");
        Spinner regions = (Spinner) main.findViewById(R.id.spnRegio);
        // Index 3 is the region "Utrecht", as asserted on the started intent.
        regions.setSelection(3);
        waitFor("the region", () -> regions.getSelectedView() != null);
        main.findViewById(R.id.btnZoek).performClick();

        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ZoekActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("java", search.intent.getStringExtra(ZoekActivity.INTENT_ZOEKTREFWOORD));
        assertEquals("Utrecht", search.intent.getStringExtra(ZoekActivity.INTENT_ZOEKREGIO));
        // The sector is sent as ICT, though the home tab shows no sector row to pick it from.
        assertEquals("ICT", search.intent.getStringExtra(ZoekActivity.INTENT_ZOEKSECTOR));

        Intent back = new Intent().putExtra(ZoekActivity.INTENT_ZOEKTREFWOORD, "python").putExtra(ZoekActivity.INTENT_ZOEKREGIO, "Limburg");
        // Delivers a result of the kind ZoekActivity sets, and the form takes over the returned
        // keyword and region.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, back);
        assertEquals("python", ((EditText) main.findViewById(R.id.editTrefwoord)).getText().toString());
        assertEquals("Limburg", regions.getSelectedItem());

        ListView newest = (ListView) main.findViewById(R.id.lvLastVacaList);
        // Position and id 0 select the first of the newest vacancies, whose details then open for
        // a result.
        newest.performItemClick(newest.getChildAt(0), 0, 0);
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VacatureDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void theNewCountHasOneFormForOneVacancyAndTheListButtonsOpenAllVacancies() throws Exception {
        LorsazaActivity main = launchHoursAfterLastFetch(3);
        assertEquals("1 nieuwe vacature", newCount(main));
        main.findViewById(R.id.btnVacatureLijst).performClick();
        // Each intent is read right after its click, since getNextStartedActivityForResult takes
        // the next one from the recorded queue.
        Intent ict = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(ict.getBooleanExtra(ZoekActivity.INTENT_SHOW_ALL, false));
        assertEquals("ICT", ict.getStringExtra(ZoekActivity.INTENT_ZOEKSECTOR));
        main.findViewById(R.id.btnAllLorsazaVacancies).performClick();
        Intent all = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(all.getBooleanExtra(ZoekActivity.INTENT_SHOW_ALL, false));
        // The all-vacancies list comes without a sector, whereas the ICT list fixes ICT.
        assertFalse(all.hasExtra(ZoekActivity.INTENT_ZOEKSECTOR));
    }
}
