/*
 * Exercises DialogHelper's message, custom-layout, progress and licensing dialogs on a bare
 * Robolectric activity. Each confirm or retry callback appends a word to calls, and texts are read
 * back from the dialog's own views. The tests check text placement, cancelability, closing and the
 * browser intent.
 */
package com.evlalin.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DialogHelperTest extends AppTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh activity and
     * an empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * An unqualified R here resolves to com.evlalin.utility.R, the ids of the default dialog
     * layout. Custom layouts are addressed through com.lorsaza.lorsaza.R.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sends one touch event with the given action at point (1, 1), using the current uptime as
     * both the down time and the event time.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void theMessageDialogShowsItsTextsAndATapConfirmsAndCloses() {
        // Passing false for the last argument makes the dialog non-cancelable, which the next
        // assertions check.
        Dialog dialog = DialogHelper.showDialog(() -> calls.add("ok"), activity, "Titel", "Bericht", false);
        assertEquals("Titel Bericht", text(dialog, R.id.txtTitle) + " " + text(dialog, R.id.txtMessage));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.rlDialogMain).performClick();
        assertEquals("[ok]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCustomLayoutDialogSkipsMissingViewsAndItsOkButtonConfirmsOnRelease() {
        // Passing -1 as the message view id means no view receives the message, so the subtitle
        // keeps its empty layout text. The title goes into R.id.title, and btnSolliciteren acts as
        // the OK button.
        Dialog dialog = DialogHelper.showDialog(() -> calls.add("ok"), activity, "Titel", "Bericht", false,
                com.lorsaza.lorsaza.R.layout.activity_vacature_details, com.lorsaza.lorsaza.R.id.title, -1, com.lorsaza.lorsaza.R.id.btnSolliciteren);
        assertEquals("Titel", text(dialog, com.lorsaza.lorsaza.R.id.title));
        assertEquals("", text(dialog, com.lorsaza.lorsaza.R.id.subtitle));
        View ok = dialog.findViewById(com.lorsaza.lorsaza.R.id.btnSolliciteren);
        touch(ok, MotionEvent.ACTION_DOWN);
        // While pressed, the button background is dimmed to about 40% alpha, since 255 × 0.4 = 102
        // (checked within 1). Pressing alone must not confirm yet.
        assertEquals("about 40% while pressed", 102, ok.getBackground().getAlpha(), 1);
        assertTrue(calls.isEmpty());
        // Releasing restores full alpha (255), fires the callback and dismisses the dialog.
        touch(ok, MotionEvent.ACTION_UP);
        assertEquals(255, ok.getBackground().getAlpha());
        assertEquals("[ok]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theProgressDialogsKeepTheLayoutTextForNullAndFollowTheCancelFlag() {
        // A null message leaves the layout's own text in place, and false makes the dialog
        // non-cancelable.
        Dialog plain = DialogHelper.showProgressDialog(activity, null, false);
        assertEquals("Even geduld…", text(plain, R.id.txtMessage));
        assertFalse(shadowOf(plain).isCancelable());
        assertEquals("Laden", text(DialogHelper.showProgressDialog(activity, "Laden", false), R.id.txtMessage));
        // The custom-layout variant fills both views and, with true, is cancelable.
        Dialog custom = DialogHelper.showProgressDialog(activity, "Titel", "Bezig", R.layout.default_dialog, R.id.txtTitle, R.id.txtMessage, true);
        assertEquals("Titel Bezig", text(custom, R.id.txtTitle) + " " + text(custom, R.id.txtMessage));
        assertTrue(shadowOf(custom).isCancelable());
        assertTrue(custom.isShowing());
    }

    @Test
    public void theLicensingDialogRetriesOrOpensTheUrlAndCannotBeCancelled() {
        // With the retry flag true, a tap calls the callback while the dialog stays open, and the
        // fixed title "License error" is shown.
        Dialog retry = DialogHelper.showLicensingDialog(() -> calls.add("retry"), activity, "Geen licentie", true, null);
        assertEquals("License error Geen licentie", text(retry, R.id.txtTitle) + " " + text(retry, R.id.txtMessage));
        assertFalse(shadowOf(retry).isCancelable());
        retry.findViewById(R.id.rlDialogMain).performClick();
        assertEquals("[retry]", calls.toString());
        assertTrue(retry.isShowing());

        // Without retry, a tap starts an activity whose data is the given URL.
        Dialog store = DialogHelper.showLicensingDialog(null, activity, "Koop de app", false, "http://store.example/app");
        store.findViewById(R.id.rlDialogMain).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://store.example/app", browser.getDataString());
        // An empty URL starts nothing.
        DialogHelper.showLicensingDialog(null, activity, "Geen url", false, "").findViewById(R.id.rlDialogMain).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
