/*
 * Covers applying with LinkedIn from SollicitatieActivity in three cases. Rejected stored tokens
 * are cleared and the sign-in starts. Without network the sign-in shows an error and closes. A
 * full sign-in is followed by a second application that uses the stored tokens. signIn plays the
 * browser's part, awaitApplication waits for the recorded application list to grow and a result
 * dialog to show, and openApply reaches the apply screen from the newest vacancy's details.
 */
package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalin.utility.secure.ObscuredSharedPreferences;
import com.lorsaza.lorsaza.AppTest;
import com.lorsaza.lorsaza.LinkedInHelper;
import com.lorsaza.lorsaza.R;
import com.lorsaza.stubs.FeedStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LinkedInActivityTest extends AppTest {

    /** Plays the browser's part: fetches the authorize page and hands its redirect to the app's WebViewClient. */
    private static void signIn(LinkedInActivity linkedIn) throws Exception {
        WebView webView = (WebView) linkedIn.findViewById(R.id.webView);
        waitFor("the authorize page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // Redirects are not followed, so the 302 response's Location header, which holds the
        // callback URL with its oauth_verifier, can be read directly.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith("hdlinked://linkedin/oauth?") && callback.contains("oauth_verifier="));
        // Calls the client as the WebView would when navigating to the callback. Returning true
        // means the app handled the hdlinked URL itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
    }

    private static Map<String, String> awaitApplication(int count) {
        // Waits until exactly count applications are recorded and the latest dialog is showing and
        // is not a ProgressDialog, which means a result dialog has replaced the progress one. The
        // count-th entry, at index count - 1, is returned; for example, with 3 entries recorded
        // before the test, awaitApplication(4) returns index 3.
        waitFor("the application", () -> FeedStub.APPLICATIONS.size() == count && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return FeedStub.APPLICATIONS.get(count - 1);
    }

    private static SollicitatieActivity openApply() throws Exception {
        VacatureDetailsActivity details = openNewest(launch());
        details.findViewById(R.id.btnSolliciteren).performClick();
        return follow(details, SollicitatieActivity.class);
    }

    @Test
    public void rejectedStoredTokensAreClearedAndTheSignInOpens() throws Exception {
        SollicitatieActivity apply = openApply();
        // The tokens are read from ObscuredSharedPreferences named after the app-name string. The
        // test later checks that this same store has been emptied.
        ObscuredSharedPreferences tokens = ObscuredSharedPreferences.getPrefs(apply, apply.getString(R.string.lorsaza_app_name), Context.MODE_PRIVATE);
        // Both the token and the secret are set, so the click takes the stored-token path. The
        // test expects these values to be rejected and removed.
        tokens.edit().putString(LinkedInHelper.PREFS_LINKEDIN_TOKEN, "verlopen").putString(LinkedInHelper.PREFS_LINKEDIN_TOKEN_SECRET, "verlopen").commit();
        apply.findViewById(R.id.btnUseLinkedIn).performClick();
        // The dialog shown right after the click is captured, so the wait can also require that it
        // has been dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        waitFor("the sign-in", () -> shadowOf(apply).peekNextStartedActivity() != null && !progress.isShowing());
        assertEquals(LinkedInActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        assertNull(tokens.getString(LinkedInHelper.PREFS_LINKEDIN_TOKEN, null));
    }

    @Test
    public void withoutNetworkTheSignInShowsTheErrorAndCloses() throws Exception {
        SollicitatieActivity apply = openApply();
        // The click, the follow to LinkedInActivity and the wait for the error dialog all run
        // inside withoutNetwork. The started activity is returned out of it for the checks that
        // follow.
        LinkedInActivity linkedIn = withoutNetwork(() -> {
            apply.findViewById(R.id.btnUseLinkedIn).performClick();
            LinkedInActivity started = follow(apply, LinkedInActivity.class);
            waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            return started;
        });
        assertEquals("[Mislukt, Je sollicitatie kon niet worden verstuurd. Probeer het later opnieuw.]",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain)).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain).performClick();
        // Tapping the error dialog's main layout must finish LinkedInActivity.
        assertTrue(linkedIn.isFinishing());
    }

    @Test
    public void applyWithLinkedInSignsInOnceThenUsesTheStoredTokens() throws Exception {
        // APPLICATIONS is static, so counts are taken relative to its size at the start: the first
        // send must make it before + 1 and the second before + 2.
        int before = FeedStub.APPLICATIONS.size();
        LorsazaActivity main = launch();
        VacatureDetailsActivity details = openNewest(main);
        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity apply = follow(details, SollicitatieActivity.class);
        apply.findViewById(R.id.btnUseLinkedIn).performClick();
        LinkedInActivity linkedIn = follow(apply, LinkedInActivity.class);
        signIn(linkedIn);

        Map<String, String> sent = awaitApplication(before + 1);
        // The first application is of kind "linkedin" for vacancy 1001. Its JSON data carries
        // profile fields from the sign-in, such as first name and job title.
        assertEquals("linkedin 1001", sent.get("kind") + " " + sent.get("item"));
        assertTrue(sent.get("data"), sent.get("data").contains("\"first_name\":\"Eva\"") && sent.get("data").contains("\"job_title\":\"Software engineer\""));
        // An event with exactly this message must have been logged under the tag
        // "analytics_event".
        assertTrue(ShadowLog.getLogsForTag("analytics_event").stream()
                .anyMatch(log -> log.msg.equals("Solliciteren>LinkedIn>Java ontwikkelaar Amsterdam,1001>0")));
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain).performClick();
        returnFrom(linkedIn);
        returnFrom(apply);
        // After the result dialog is tapped and both screens are returned from, the details
        // screen's apply button reads "gesolliciteerd".
        assertEquals("gesolliciteerd", ((TextView) details.findViewById(R.id.btnSolliciteren)).getText().toString());

        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity again = follow(details, SollicitatieActivity.class);
        TextView label = (TextView) again.findViewById(R.id.btnLinkedInText);
        // With tokens stored, the label offers applying with LinkedIn directly. A click then shows
        // only a ProgressDialog and sends without opening the sign-in.
        assertEquals("Solliciteren met LinkedIn", label.getText().toString());
        again.findViewById(R.id.btnUseLinkedIn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("1001", awaitApplication(before + 2).get("item"));
        // The progress dialog must be dismissed once the second application is recorded.
        assertTrue(!progress.isShowing());

        // A long click drops the stored tokens, so the label returns to the sign-in wording and
        // the next click opens LinkedInActivity again.
        again.findViewById(R.id.btnUseLinkedIn).performLongClick();
        assertEquals("Solliciteer met je LinkedIn-profiel", label.getText().toString());
        again.findViewById(R.id.btnUseLinkedIn).performClick();
        assertEquals("without tokens the sign-in opens", LinkedInActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
