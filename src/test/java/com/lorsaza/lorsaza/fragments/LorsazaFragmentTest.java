/*
 * Checks that the third tab's buttons start the expected map, site, mail, dialer and social
 * intents. It also checks that fax is copied to the clipboard, and that the address is copied with
 * a toast when no app can take the map intent. tap clicks a button and returns the intent it
 * started.
 */
package com.lorsaza.lorsaza.fragments;

import static com.lorsaza.lorsaza.activity.ContactDetailsActivityTest.clipboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.activity.LorsazaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LorsazaFragmentTest extends AppTest {

    private static Intent tap(LorsazaActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theLorsazaTabOpensMapsSiteMailDialerAndSocialElseCopies() throws Exception {
        LorsazaActivity main = launch();
        ActionBar bar = main.getActionBar();
        // Index 2 is the third tab; the wait below holds until its btnAdres can be found.
        bar.selectTab(bar.getTabAt(2));
        waitFor("the Lorsaza tab", () -> main.findViewById(R.id.btnAdres) != null);

        Intent maps = tap(main, R.id.btnPostcode);
        assertEquals("geo:52.370216,4.895168", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("http://www.lorsaza.example", tap(main, R.id.btnSite).getDataString());
        // The started intent wraps the mail intent in EXTRA_INTENT; the scheme-specific part of
        // that intent's data is the bare address.
        assertEquals("info@lorsaza.example", ((Intent) tap(main, R.id.btnEmail).getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        assertEquals("tel:+31201234567", tap(main, R.id.btnPhone).getDataString());
        assertEquals("http://www.linkedin.com/company/lorsaza-example", tap(main, R.id.btnLinkedIn).getDataString());
        assertEquals("http://twitter.com/lorsaza_example", tap(main, R.id.btnTwitter).getDataString());
        assertEquals("http://www.facebook.com/lorsaza.example", tap(main, R.id.btnFacebook).getDataString());

        main.findViewById(R.id.btnFax).performClick();
        // The fax number is copied, not dialed, and without the plus sign.
        assertEquals("31201234568", clipboard());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity resolves, so the address tap takes its copy path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.btnAdres).performClick();
        assertEquals("without maps the address is copied", "Voorbeeldstraat 12 1234 AB Voorbeeldstad", clipboard());
        assertEquals("Voorbeeldstraat 12 1234 AB Voorbeeldstad is gekopieerd naar het klembord", ShadowToast.getTextOfLatestToast());
    }
}
