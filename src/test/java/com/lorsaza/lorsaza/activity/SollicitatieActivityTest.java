/*
 * Exercises the application form in SollicitatieActivity. It covers prefilling from saved
 * preferences, picking a CV through the document picker, per-field validation, refusing an
 * unsupported CV type, a failed send, and copying a CV from a content provider. Helpers type into
 * fields, write a small CV into the cache directory, run the picker round trip and tap the latest
 * dialog. openForUnknownVacancy stores vacancy 9999 and opens the form for it, and the error-path
 * tests use it.
 */
package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.Button;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.stubs.FeedStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class SollicitatieActivityTest extends AppTest {

    /**
     * Sets the text directly on the field. As the check in the first test shows, setting text also
     * saves that field to the preferences.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /**
     * Writes "%PDF mijn cv" as UTF-8 to a cache file and returns its file URI. The name is given
     * without an extension, so the tests can check which extension the app adds.
     */
    private static Uri cvFile(SollicitatieActivity apply, String name) throws Exception {
        File file = new File(apply.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF mijn cv".getBytes("UTF-8"));
        }
        return Uri.fromFile(file);
    }

    private static void pickCv(SollicitatieActivity apply, Uri cv, String type) throws Exception {
        apply.findViewById(R.id.btnFileSelect).performClick();
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        assertTrue(Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).containsAll(Arrays.asList("application/pdf", "application/msword")));
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().setDataAndType(cv, type));
    }

    /** A document provider, as PDF and Word files come from: its files have a display name and no title. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns a single row with only a DISPLAY_NAME of "cv.pdf", whatever URI or
         * projection is passed.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"cv.pdf"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last path segment is used as a cache file name: ".../document/7" opens the
            // cache file "7", which is why the test writes its CV under that name.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static void tapDialog() {
        // Uses the most recently shown dialog; a test must wait for it to appear before calling
        // this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rlDialogMain).performClick();
    }

    @Test
    public void applyByFormWithACvFromTheDetailsScreen() throws Exception {
        // The name and email are saved before launch, so the form opens with them filled in.
        Prefs.saveString(Prefs.PREFS_USER_NAME, "Eva", RuntimeEnvironment.getApplication());
        Prefs.saveString(Prefs.PREFS_USER_EMAIL, "eva@voorbeeld.example", RuntimeEnvironment.getApplication());
        LorsazaActivity main = launch();
        VacatureDetailsActivity details = openNewest(main);
        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity apply = follow(details, SollicitatieActivity.class);

        assertEquals("Eva", ((TextView) apply.findViewById(R.id.txtFirstName)).getText().toString());
        type(apply, R.id.txtLastName, "Voorbeeld");
        type(apply, R.id.txtPhone, "0612345678");
        type(apply, R.id.txtComments, "Graag!");
        assertEquals("typing saves the field", "Voorbeeld", Prefs.loadString(Prefs.PREFS_USER_SURNAME, null, apply));
        // The "text/x-pdf" type makes the shown name "mijn-cv.pdf", with ".pdf" added to the bare
        // file name.
        pickCv(apply, cvFile(apply, "mijn-cv"), "text/x-pdf");
        assertEquals("mijn-cv.pdf", ((TextView) apply.findViewById(R.id.cv_filename)).getText().toString());

        apply.findViewById(R.id.btnSolliciteren).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("[Gelukt, Je sollicitatie is verstuurd. Tik om verder te gaan.]", texts(ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain)).toString());
        // The newest recorded application must carry the form fields, the CV's bytes as text, and
        // "cv.pdf" as the CV's file name.
        Map<String, String> sent = FeedStub.APPLICATIONS.get(FeedStub.APPLICATIONS.size() - 1);
        assertEquals("1001", sent.get("item"));
        assertEquals("Eva Voorbeeld 0612345678 eva@voorbeeld.example Graag!", sent.get("first_name") + " " + sent.get("last_name") + " "
                + sent.get("phone") + " " + sent.get("email") + " " + sent.get("comment"));
        assertEquals("%PDF mijn cv", sent.get("cv"));
        assertEquals("cv.pdf", sent.get("cv.filename"));

        tapDialog();
        returnFrom(apply);
        assertEquals("gesolliciteerd", ((Button) details.findViewById(R.id.btnSolliciteren)).getText().toString());
        // Besides the button label change, vacancy 1001 must now be stored as applied for.
        assertTrue(DatabaseHelper.getDaoSession(details).getVacatureDao().load(1001L).getAppliedForJob());
    }

    @Test
    public void eachValidationRuleStopsAtTheFirstFieldWithItsMessage() throws Exception {
        SollicitatieActivity apply = openForUnknownVacancy();
        // Each row gives the first name, last name, phone and email, then the resource name of the
        // field that must fail and its message. Only the first failing field in form order is
        // reported: the first row also has the bad email "geen-adres", but only the empty first
        // name is flagged. A phone number of "123" is too short, while "1234" passes.
        String[][] cases = {
                {"", "Voorbeeld", "0612345678", "geen-adres", "txtFirstName", "Vul je voornaam in"},
                {"Eva", "", "0612345678", "eva@x.nl", "txtLastName", "Vul je achternaam in"},
                {"Eva", "Voorbeeld", "", "eva@x.nl", "txtPhone", "Vul je telefoonnummer in"},
                {"Eva", "Voorbeeld", "123", "eva@x.nl", "txtPhone", "Dit telefoonnummer is te kort"},
                {"Eva", "Voorbeeld", "1234", "", "txtEmail", "Vul je e-mailadres in"},
                {"Eva", "Voorbeeld", "1234", "eva.x.nl", "txtEmail", "Een e-mailadres bevat een @"},
                {"Eva", "Voorbeeld", "1234", "eva@x", "txtEmail", "Een e-mailadres bevat een punt"},
                {"Eva", "Voorbeeld", "1234", "eva@.x", "txtEmail", "Dit e-mailadres is ongeldig"}};
        int[] fields = {R.id.txtFirstName, R.id.txtLastName, R.id.txtPhone, R.id.txtEmail};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(apply, fields[i], c[i]);
            }
            assertFalse(apply.validateForms());
            for (int i = 0; i < fields.length; i++) {
                TextView field = (TextView) apply.findViewById(fields[i]);
                boolean failing = apply.getResources().getResourceEntryName(fields[i]).equals(c[4]);
                // Every field is checked in every case: the failing field must show the case's
                // message and all other fields no error. The expected field name doubles as the
                // assertion message, so it identifies the case on failure.
                assertEquals(c[4], failing ? c[5] : null, field.getError() == null ? null : field.getError().toString());
            }
        }
        // Fixing the email left over from the last case makes the form pass and clears that
        // field's error.
        type(apply, R.id.txtEmail, "eva@x.nl");
        assertTrue(apply.validateForms());
        assertNull(((TextView) apply.findViewById(R.id.txtEmail)).getError());
    }

    @Test
    public void anUnknownCvTypeIsRefusedAndAFailedSendShowsTheError() throws Exception {
        SollicitatieActivity apply = openForUnknownVacancy();
        pickCv(apply, cvFile(apply, "foto"), "application/x-onbekend");
        // An unsupported MIME type gives this toast and leaves no CV file stored.
        assertEquals("Dit bestandstype wordt niet ondersteund", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getCVFile(apply).exists());

        type(apply, R.id.txtFirstName, "Eva");
        type(apply, R.id.txtLastName, "Voorbeeld");
        type(apply, R.id.txtPhone, "0612345678");
        type(apply, R.id.txtEmail, "eva@x.nl");
        apply.findViewById(R.id.btnSolliciteren).performClick();
        // Sending for vacancy 9999 fails, so the error dialog shows. Tapping it must leave the
        // form open rather than finishing it.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("[Mislukt, Je sollicitatie kon niet worden verstuurd. Probeer het later opnieuw.]", texts(ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain)).toString());
        tapDialog();
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aCvFromAProviderWithoutTitlesIsCopiedUnderItsAddress() throws Exception {
        SollicitatieActivity apply = openForUnknownVacancy();
        // Registers Documents under the authority "documents.example", so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(Documents.class, "documents.example");
        cvFile(apply, "7");
        Uri cv = Uri.parse("content://documents.example/document/7");
        pickCv(apply, cv, "application/pdf");
        assertEquals("%PDF mijn cv", new String(Files.readAllBytes(Prefs.getCVFile(apply).toPath()), "UTF-8"));
        // The file's contents are copied into Prefs.getCVFile. Because the provider gives no
        // title, the shown name is the URI string with ".pdf" appended.
        assertEquals("content://documents.example/document/7.pdf", ((TextView) apply.findViewById(R.id.cv_filename)).getText().toString());
    }

    /** A vacancy that the feed does not know, stored as if it had been fetched. */
    private static SollicitatieActivity openForUnknownVacancy() throws Exception {
        mainScreenOpenedAfterFetchAt(new Date());
        // Vacancy 9999 is stored with its manual apply URL. SollicitatieActivity is then started
        // directly with that id as an extra, without going through the main and details screens.
        DatabaseHelper.getDaoSession(RuntimeEnvironment.getApplication()).getVacatureDao().insert(new Vacature(9999L, "V9999", null,
                "http://content.vacancy-feed.example/api/apply/lorsaza/vacatures/9999/manual/", null, null, null, null, null, null,
                "Onbekend", null, new Date(), new Date(), new Date(), null, null, false, false, false, true, null, null, null));
        return start(SollicitatieActivity.class, new Intent(RuntimeEnvironment.getApplication(), SollicitatieActivity.class)
                .putExtra(SollicitatieActivity.EXTRA_VACATURE_ID, 9999L));
    }
}
