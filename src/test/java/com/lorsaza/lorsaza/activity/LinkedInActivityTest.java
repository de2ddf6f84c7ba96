package com.lorsaza.lorsaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsaza.lorsaza.AppTest;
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
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith("hdlinked://linkedin/oauth?") && callback.contains("oauth_verifier="));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
    }

    private static Map<String, String> awaitApplication(int count) {
        waitFor("the application", () -> FeedStub.APPLICATIONS.size() == count && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return FeedStub.APPLICATIONS.get(count - 1);
    }

    @Test
    public void applyWithLinkedInSignsInOnceThenUsesTheStoredTokens() throws Exception {
        int before = FeedStub.APPLICATIONS.size();
        LorsazaActivity main = launch();
        VacatureDetailsActivity details = openNewest(main);
        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity apply = follow(details, SollicitatieActivity.class);
        apply.findViewById(R.id.btnUseLinkedIn).performClick();
        LinkedInActivity linkedIn = follow(apply, LinkedInActivity.class);
        signIn(linkedIn);

        Map<String, String> sent = awaitApplication(before + 1);
        assertEquals("linkedin 1001", sent.get("kind") + " " + sent.get("item"));
        assertTrue(sent.get("data"), sent.get("data").contains("\"first_name\":\"Eva\"") && sent.get("data").contains("\"job_title\":\"Software engineer\""));
        assertTrue(ShadowLog.getLogsForTag("analytics_event").stream()
                .anyMatch(log -> log.msg.equals("Solliciteren>LinkedIn>Java ontwikkelaar Amsterdam,1001>0")));
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDialogMain).performClick();
        returnFrom(linkedIn);
        returnFrom(apply);
        assertEquals("gesolliciteerd", ((TextView) details.findViewById(R.id.btnSolliciteren)).getText().toString());

        details.findViewById(R.id.btnSolliciteren).performClick();
        SollicitatieActivity again = follow(details, SollicitatieActivity.class);
        TextView label = (TextView) again.findViewById(R.id.btnLinkedInText);
        assertEquals("Solliciteren met LinkedIn", label.getText().toString());
        again.findViewById(R.id.btnUseLinkedIn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("1001", awaitApplication(before + 2).get("item"));
        assertTrue(!progress.isShowing());

        again.findViewById(R.id.btnUseLinkedIn).performLongClick();
        assertEquals("Solliciteer met je LinkedIn-profiel", label.getText().toString());
        again.findViewById(R.id.btnUseLinkedIn).performClick();
        assertEquals("without tokens the sign-in opens", LinkedInActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
