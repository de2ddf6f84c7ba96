/*
 * Goes from the newest vacancy's details to ContactDetailsActivity through the contact-person
 * button. It checks the title, the shown texts, the photo, which social buttons are visible, and
 * the intents started by LinkedIn, mail and phone. The static clipboard helper reads the first
 * clip item's text, so the fallback when no dialer is available can be checked.
 */
package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactDetailsActivityTest extends AppTest {

    /** What the clipboard holds now. */
    public static String clipboard() {
        // getPrimaryClip returns null when nothing was copied, so the helper only works after
        // something has been placed on the clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theContactPersonShowsWithPhotoMailPhoneAndSocialButtons() throws Exception {
        LorsazaActivity main = launch();
        VacatureDetailsActivity details = openNewest(main);
        details.findViewById(R.id.btnContactpersoon).performClick();
        ContactDetailsActivity contact = follow(details, ContactDetailsActivity.class);

        assertEquals("Sanne de Vries", contact.getActionBar().getTitle());
        assertEquals("[Sanne de Vries, Recruiter ICT, sanne@bitwerk.example, 31201234567]",
                texts(contact.getWindow().getDecorView().findViewById(android.R.id.content)).toString());
        ImageView photo = (ImageView) contact.findViewById(R.id.imgProfile);
        // Right after start the ImageView may have no drawable, so the test waits until one is
        // set.
        waitFor("the photo", () -> photo.getDrawable() != null);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.btnLinkedIn).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.btnTwitter).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.btnFacebook).getVisibility());

        contact.findViewById(R.id.btnLinkedIn).performClick();
        assertEquals("http://www.linkedin.com/in/sanne-example", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.email_holder).performClick();
        // The mail click starts an intent whose EXTRA_INTENT carries the mail intent. The
        // scheme-specific part of that intent's data is the bare address.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sanne@bitwerk.example", mail.getData().getSchemeSpecificPart());

        contact.findViewById(R.id.phone_holder).performClick();
        // The stored number 31201234567 is dialled as "tel:+31201234567", with a plus added in
        // front.
        assertEquals("tel:+31201234567", shadowOf(contact).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // second tap finds no dialer. The app then copies the number, without the plus, to the
        // clipboard and shows a toast naming the contact.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.phone_holder).performClick();
        assertEquals("without a dialer the number is copied", "31201234567", clipboard());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bellen lukt niet op dit toestel. Het nummer van Sanne de Vries"));
    }
}
