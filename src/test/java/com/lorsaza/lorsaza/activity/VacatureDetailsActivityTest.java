/*
 * Covers VacatureDetailsActivity as opened on the newest vacancy, vacancy 1001. The first test
 * checks its title, subtitle and sections, that opening clears the new flag, and the share,
 * contact and apply actions. The second test saves the vacancy, finds it on the saved-vacancies
 * tab, removes it there and restores it through the undo bar, then checks the intent started by
 * the all-vacancies button.
 */
package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.data.Vacature;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

public class VacatureDetailsActivityTest extends AppTest {

    @Test
    public void detailsShowTheVacancyShareContactAndApply() throws Exception {
        // With the last fetch set 86 400 000 ms (24 × 3 600 000, one day) back, the subtitle is
        // expected to end with the " nieuw " marker.
        Prefs.saveLastVacaturesFetchDate(RuntimeEnvironment.getApplication(), new Date(System.currentTimeMillis() - 24 * 3600000L));
        VacatureDetailsActivity details = openNewest(launch());
        assertEquals("Java ontwikkelaar Amsterdam", ((TextView) details.findViewById(R.id.title)).getText().toString());
        String subtitle = ((TextView) details.findViewById(R.id.subtitle)).getText().toString();
        assertTrue(subtitle, subtitle.startsWith("Amsterdam - ") && subtitle.endsWith(" nieuw "));
        // Sections appear as heading then body, in this order, and multi-line bodies keep their
        // newlines.
        assertEquals("[Korte functieomschrijving, Als java ontwikkelaar werk je mee aan software en systemen van onze klanten., "
                + "Bedrijfsprofiel, Bitwerk bouwt maatwerksoftware voor logistiek en zorg., "
                + "Bedrijfscultuur, Informeel, vrijdagmiddag demo's, veel ruimte voor eigen ideeen., "
                + "Functieomschrijving, Je werkt in een team van vijf collega's.\nJe ontwerpt, bouwt en test., "
                + "Functie-eisen, HBO werk- en denkniveau\nMinimaal 1 jaar ervaring, "
                + "Salarisindicatie, Tussen 3.200 en 4.800 euro bruto per maand]", texts(details.findViewById(R.id.contentHolder)).toString());
        Vacature shown = DatabaseHelper.getDaoSession(details).getVacatureDao().load(1001L);
        assertFalse("opening clears the new flag", shown.getIsNew());

        details.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries "Bekijk deze vacature: ", the title, a
        // blank line and the vacancy URL.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bekijk deze vacature: Java ontwikkelaar Amsterdam\n\nhttp://content.vacancy-feed.example/vacatures/1001/", share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.btnContactpersoon).performClick();
        Intent contact = shadowOf(details).getNextStartedActivity();
        // The contact intent must carry contact id 1. The default of 0 would show up if the extra
        // were absent.
        assertEquals(1L, contact.getLongExtra(ContactDetailsActivity.EXTRA_CONTACT_ID, 0));

        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity apply = follow(details, SollicitatieActivity.class);
        // The apply screen's result is set by hand to RESULT_OK with EXTRA_JOB_APPLIED true. The
        // label change on the details screen therefore depends only on that result, not on a send.
        apply.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra(SollicitatieActivity.EXTRA_JOB_APPLIED, true));
        apply.finish();
        returnFrom(apply);
        assertEquals("gesolliciteerd", ((Button) details.findViewById(R.id.btnSolliciteren)).getText().toString());
    }

    @Test
    public void aSavedVacancyIsListedUnsavedWithAnUndoBarAndUndoSavesItAgain() throws Exception {
        LorsazaActivity main = launch();
        VacatureDetailsActivity details = openNewest(main);
        details.findViewById(R.id.btnFavorite).performClick();
        // After favouriting, the selected variant of the favourite button is visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnFavoriteSelected).getVisibility());
        details.finish();
        returnFrom(details);

        ActionBar bar = main.getActionBar();
        bar.selectTab(bar.getTabAt(1));
        // The saved list is only found after tab 1 has been selected, so the test waits for it to
        // appear.
        waitFor("the saved list", () -> main.findViewById(R.id.savedVacaList) != null);
        ListView saved = (ListView) main.findViewById(R.id.savedVacaList);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.emptyNotice).getVisibility());

        // performItemClick is given the first row's view, so the test waits until the list has
        // laid out exactly one child.
        waitFor("the saved row", () -> saved.getChildCount() == 1);
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        VacatureDetailsActivity fromFavourites = follow(main, VacatureDetailsActivity.class);
        // Tapping the selected favourite button unsaves the vacancy. After returning, the saved
        // list is empty and the empty notice shows.
        fromFavourites.findViewById(R.id.btnFavoriteSelected).performClick();
        returnFrom(fromFavourites);
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyNotice).getVisibility());

        // The undo bar shows the quoted title with "verwijderd uit je vacatures". Its button must
        // save the vacancy again, refilling the list and setting saved on vacancy 1001.
        View undo = main.getWindow().getDecorView().findViewById(com.cocosw.undobar.R.id.undobar_button);
        assertTrue(texts(main.getWindow().getDecorView()).contains("\"Java ontwikkelaar Amsterdam\" verwijderd uit je vacatures"));
        undo.performClick();
        waitFor("the undo", () -> saved.getAdapter().getCount() == 1);
        assertTrue(DatabaseHelper.getDaoSession(main).getVacatureDao().load(1001L).getSaved());

        main.findViewById(R.id.btnVacatureLijst).performClick();
        // The all-vacancies button must start an intent with INTENT_SHOW_ALL true and the sector
        // "ICT".
        Intent all = shadowOf(main).getNextStartedActivity();
        assertTrue(all.getBooleanExtra(ZoekActivity.INTENT_SHOW_ALL, false));
        assertEquals("ICT", all.getStringExtra(ZoekActivity.INTENT_ZOEKSECTOR));
    }
}
