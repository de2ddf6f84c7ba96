/*
 * Runs a LinkedIn OAuth sign-in inside a WebView, reads the signed-in member's profile, turns it
 * into a JSON PersonDTO and submits it as a job application for the current Vacature. start()
 * fetches a request token and loads the authorization page; the WebView client catches the
 * redirect to the hdlinked callback and hands its verifier to GetProfileTask, which stores the
 * access token and calls setCurrentProfile. startWithToken() skips the web step by reusing the
 * stored token pair. Both paths end in ApplyTask, which needs setVacature and setItemId called
 * beforehand and reports through the optional callback.
 */
package com.lorsaza.lorsaza;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Address;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.ContactInfo;
import com.google.code.linkedinapi.schema.Country;
import com.google.code.linkedinapi.schema.EndDate;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.StartDate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorsaza.lorsaza.activity.BaseActivity;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.service.LocationDTO;
import com.lorsaza.lorsaza.service.PersonDTO;
import com.lorsaza.lorsaza.service.LorsazaService;
import com.lorsaza.lorsaza.service.PositionDTO;
import com.evlalin.utility.secure.ObscuredSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkedInHelper {
    //region Variables
    public static final String PREFS_LINKEDIN_TOKEN = "prefs.linkedInToken";
    public static final String PREFS_LINKEDIN_TOKEN_SECRET = "prefs.linkedInTokenSecret";

    /**
     * Created by StartLinkedInTask and read later by GetProfileTask together with requestToken, so
     * the verifier exchange only works after start() has run on the same instance.
     */
    private LinkedInOAuthService oauthService;
    private LinkedInRequestToken requestToken;
    private WebView webView;
    private BaseActivity activity;
    private LinkedInHelperCallback callback;
    private ObscuredSharedPreferences prefs;

    /**
     * Filled by setCurrentProfile on a worker thread and read right after by
     * convertCurrentPersonToJSON.
     */
    private Person currentPerson;
    /**
     * Sent as the vacancy id in the apply request; it is not taken from vacature.
     */
    private long itemId;
    private Vacature vacature;
    //endregion

    //region Constructor
    public LinkedInHelper(BaseActivity activity, WebView webView, LinkedInHelperCallback callback,
                          ObscuredSharedPreferences prefs) {
        this.webView = webView;
        this.activity = activity;
        this.callback = callback;
        this.prefs = prefs;

        // A null WebView is accepted for the startWithToken path, which never loads a page.
        if(webView != null) {
            webView.setWebViewClient(new LinkedinGetOauthClient());
        }
    }
    //endregion

    //region Methods
    public void removeTokens(){
        // Each key is removed and committed on its own, so both are gone before hasTokens or
        // GetProfileFromToken runs again.
        prefs.edit().remove(PREFS_LINKEDIN_TOKEN).commit();
        prefs.edit().remove(PREFS_LINKEDIN_TOKEN_SECRET).commit();
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public Vacature getVacature() {
        return vacature;
    }

    public void setVacature(Vacature vacature) {
        this.vacature = vacature;
    }

    public void start() {
        new StartLinkedInTask().execute("");
    }

    public void startWithToken() {
        new GetProfileFromToken().execute("");
    }

    /**
     * Copies the profile into PersonDTO and its LocationDTO: the address becomes "street1, city",
     * contact info keeps only the first phone, and country keeps only its code. Position lists are
     * filled only when LinkedIn returned them; otherwise they keep the DTO's defaults.
     */
    private String convertCurrentPersonToJSON() {
        PersonDTO person = new PersonDTO();
        person.firstName = currentPerson.getFirstName();
        person.headline = currentPerson.getHeadline();
        person.industry = currentPerson.getIndustry();
        person.lastName = currentPerson.getLastName();
        person.linkedInId = currentPerson.getId();
        person.pictureUrl = currentPerson.getPictureUrl();
        person.publicProfileUrl = currentPerson.getPublicProfileUrl();

        LocationDTO location = new LocationDTO();

        Address address = currentPerson.getLocation().getAddress();

        if(address != null) {
            location.address = address.getStreet1() + ", " + address.getCity();
        }

        ContactInfo contactInfo = currentPerson.getLocation().getContactInfo();
        if(contactInfo != null) {
            location.contactInfo = contactInfo.getPhone1();
        }

        Country country = currentPerson.getLocation().getCountry();

        if(country != null) {
            location.country = country.getCode();
        }

        location.description = currentPerson.getLocation().getDescription();
        location.name = currentPerson.getLocation().getName();
        location.postalCode = currentPerson.getLocation().getPostalCode();

        person.location = location;

        if(currentPerson.getThreeCurrentPositions() != null) {
            person.threeCurrentPositions = getPositionDTOList(currentPerson.getThreeCurrentPositions().getPositionList());
        }

        if(currentPerson.getThreePastPositions() != null) {
            person.threePastPositions = getPositionDTOList(currentPerson.getThreePastPositions().getPositionList());
        }

        // Date fields in the position DTOs are written as day-month-year, so the first of March
        // becomes "01-03-" followed by the four-digit year.
        GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy");
        Gson gson = gsonBuilder.create();

        return gson.toJson(person);
    }

    /**
     * Builds one PositionDTO per LinkedIn position, in the same order; company details stay unset
     * when a position has no company.
     */
    private ArrayList<PositionDTO> getPositionDTOList(List<Position> positions) {
        ArrayList<PositionDTO> currentPositions = new ArrayList<>();

        for(Position position : positions) {
            PositionDTO currentPositionDTO = new PositionDTO();

            Company currentCompany = position.getCompany();
            if(currentCompany != null) {
                currentPositionDTO.companyIndustry = currentCompany.getIndustry();
                currentPositionDTO.companyLinkedinId = currentCompany.getId();
                currentPositionDTO.companyName = currentCompany.getName();
            }

            currentPositionDTO.isCurrentPosition = position.isIsCurrent();
            currentPositionDTO.jobTitle = position.getTitle();
            currentPositionDTO.summary = position.getSummary();

            StartDate startDate = position.getStartDate();
            if(startDate != null) {
                Long day = startDate.getDay();
                // LinkedIn may give only month and year, or only a year. A missing day or month
                // falls back to 1, so a year-only date becomes the first of January of that year.
                if(day == null) {
                    day = 1l;
                }
                Long month = startDate.getMonth();
                if(month == null) {
                    month = 1l;
                }

                Long year = startDate.getYear();
                // Without a year no date is set, even if day and month exist. The calendar starts
                // at the current moment and only day, month and year are overwritten, so the time
                // of day is that of the conversion.
                if(year != null) {
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.set(Calendar.DAY_OF_MONTH,day.intValue());
                    gc.set(Calendar.MONTH,month.intValue() - 1); // January == 0!!!
                    gc.set(Calendar.YEAR,year.intValue());

                    currentPositionDTO.startDate = gc.getTime();
                }
            }

            EndDate endDate = position.getEndDate();
            // Same defaults and year rule as the start date above.
            if(endDate != null) {
                Long day = endDate.getDay();
                if(day == null) {
                    day = 1l;
                }
                Long month = endDate.getMonth();
                if(month == null) {
                    month = 1l;
                }

                Long year = endDate.getYear();
                if(year != null) {
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.set(Calendar.DAY_OF_MONTH,day.intValue());
                    gc.set(Calendar.MONTH,month.intValue() - 1); // January == 0!!!
                    gc.set(Calendar.YEAR,year.intValue());

                    currentPositionDTO.endDate = gc.getTime();
                }
            }

            currentPositions.add(currentPositionDTO);
        }

        return currentPositions;
    }

    /**
     * Runs inside a background task. Only the listed fields are requested and any other field
     * comes back empty, so a new value read in convertCurrentPersonToJSON must also be added here.
     */
    private void setCurrentProfile(LinkedInApiClient client) {
        Set<ProfileField> fields = new HashSet<ProfileField>();

        //Note to developer: when adding new properties, put them in 1 row and add 1 or more lines below
        // that will be used for conversion from LinkedIn object to our DTO object
        fields.add(ProfileField.ID);
        fields.add(ProfileField.FIRST_NAME);
        fields.add(ProfileField.LAST_NAME);
        fields.add(ProfileField.HEADLINE);

        fields.add(ProfileField.INDUSTRY);
        fields.add(ProfileField.LOCATION_NAME);
        fields.add(ProfileField.PICTURE_URL);
        fields.add(ProfileField.PHONE_NUMBERS);
        fields.add(ProfileField.MAIN_ADDRESS);
        fields.add(ProfileField.EDUCATIONS);

        fields.add(ProfileField.THREE_CURRENT_POSITIONS);
        fields.add(ProfileField.THREE_PAST_POSITIONS);

        fields.add(ProfileField.NUM_RECOMMENDERS);
        fields.add(ProfileField.PUBLIC_PROFILE_URL);

        currentPerson = client.getProfileForCurrentUser(fields);
        Log.i("Login succesfull", "Logged in user: " + currentPerson.getFirstName());

        String personJSON = convertCurrentPersonToJSON();

        Log.i("Login succesfull", personJSON);

        // vacature must already be set, since its apply URL is the first task argument and the
        // JSON the second.
        new ApplyTask().execute(vacature.getApplyLinkedInUrl(), personJSON);
    }

    public boolean hasTokens() {
        String linkedInToken = prefs.getString(PREFS_LINKEDIN_TOKEN,null);
        String linkedInTokenSecret = prefs.getString(PREFS_LINKEDIN_TOKEN_SECRET,null);

        // Both halves must be stored; one without the other counts as no token.
        return linkedInToken != null && linkedInTokenSecret != null;
    }
    //endregion

    //region Tasks
    private class GetProfileFromToken extends AsyncTask<String, Void, Boolean> {

        /**
         * Rebuilds a client from the stored pair, writes the pair back and loads the profile. When
         * the pair is missing or any step throws, the tokens are removed and onTokenFail is
         * called, but only if a callback exists, and this happens on the background thread. The
         * result is always true.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            String linkedInToken = prefs.getString(PREFS_LINKEDIN_TOKEN,null);
            String linkedInTokenSecret = prefs.getString(PREFS_LINKEDIN_TOKEN_SECRET,null);

            if(linkedInToken != null && linkedInTokenSecret != null) {
                try {
                    LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_CONSUMER_KEY", "YOUR_LINKEDIN_CONSUMER_SECRET");
                    LinkedInApiClient client = factory.createLinkedInApiClient(new LinkedInAccessToken(linkedInToken,linkedInTokenSecret));

                    prefs.edit().putString(PREFS_LINKEDIN_TOKEN,client.getAccessToken().getToken()).commit();
                    prefs.edit().putString(PREFS_LINKEDIN_TOKEN_SECRET,client.getAccessToken().getTokenSecret()).commit();

                    setCurrentProfile(client);
                } catch (Exception ex) {
                    // An expired or revoked token, or no network, fails the profile call
                    ex.printStackTrace();
                    if(callback != null) {
                        removeTokens();
                        callback.onTokenFail();
                    }
                }
            } else {
                if(callback != null) {
                    removeTokens();
                    callback.onTokenFail();
                }
            }

            return true;
        }
    }

    private class GetProfileTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // The verifier caught by LinkedinGetOauthClient; exchanging it needs the oauthService
            // and requestToken left by StartLinkedInTask.
            String oauthVerifier = strings[0];

            LinkedInAccessToken accessToken = oauthService.getOAuthAccessToken(requestToken, oauthVerifier);
            LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_CONSUMER_KEY", "YOUR_LINKEDIN_CONSUMER_SECRET");

            LinkedInApiClient client = factory.createLinkedInApiClient(accessToken);

            // Storing the pair here lets later sessions use startWithToken without the web
            // sign-in.
            prefs.edit().putString(PREFS_LINKEDIN_TOKEN,client.getAccessToken().getToken()).commit();
            prefs.edit().putString(PREFS_LINKEDIN_TOKEN_SECRET,client.getAccessToken().getTokenSecret()).commit();

            setCurrentProfile(client);

            return true;
        }
    }

    private class StartLinkedInTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            String authUrl = null;
            try {
                oauthService = LinkedInOAuthServiceFactory.getInstance()
                        .createLinkedInOAuthService("YOUR_LINKEDIN_CONSUMER_KEY", "YOUR_LINKEDIN_CONSUMER_SECRET");

                // The callback URL uses the hdlinked scheme that shouldOverrideUrlLoading watches
                // for.
                requestToken = oauthService.getOAuthRequestToken("hdlinked://linkedin/oauth");
                authUrl = requestToken.getAuthorizationUrl();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Stays null when any step throws, which onPostExecute reports as onApplyFail.
            return authUrl;
        }

        protected void onPostExecute(String authUrl) {
            if(authUrl == null) {
                if(callback != null) {
                    callback.onApplyFail();
                }
            } else {
                webView.loadUrl(authUrl);
            }
        }
    }
    //endregion

    //region WebView Client
    private class LinkedinGetOauthClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String authUrl) {

            // Only URLs starting with hdlinked and containing oauth_verifier are intercepted;
            // returning true keeps the WebView from loading the custom scheme. Such a URL with no
            // readable verifier parameter is still intercepted but starts no task. Every other URL
            // loads normally.
            boolean overriden = false;
            if (authUrl.startsWith("hdlinked")) {
                if (authUrl.contains("oauth_verifier")) {
                    Uri uri = Uri.parse(authUrl);

                    if (uri.getQueryParameter("oauth_verifier") != null) {
                        String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                        Log.d("Linkedin Verified", "Verified");
                        GetProfileTask task = new GetProfileTask();
                        task.execute(oauthVerifier);
                    }
                    overriden = true;
                }
            }

            return overriden;
        }

        public void onPageStarted(WebView view, String authUrl, Bitmap favicon) {
            // A cancelled sign-in ends the flow through onFinish; a refusal only shows the
            // progress indicator and logs, with no callback.
            if (authUrl.contains("oath/cancel")) {
                if(callback != null) {
                    callback.onFinish();
                }
            } else if (authUrl.contains("user_refused")) {
                activity.setProgressBarIndeterminateVisibility(Boolean.TRUE);
                Log.e("LinkedIn", "user refused");
            }
        }

        public void onPageFinished(WebView view, String url) {
            // Hides the indicator that the refusal branch turns on.
            activity.setProgressBarIndeterminateVisibility(Boolean.FALSE);
        }
    }
    //endregion

    //region Apply for Vacature task
    private class ApplyTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {

            // Posts to the "vacatures" endpoint with itemId, the apply URL and the profile JSON;
            // the boolean result decides which callback runs.
            return LorsazaService.applyJobLinkedIn("vacatures", itemId, strings[0], strings[1], activity);
        }

        @Override
        protected void onPostExecute(final Boolean succes) {
            super.onPostExecute(succes);

            // On success the vacancy is marked applied and saved, so the flag persists, and an
            // event is tracked with the label "title,id" and value 0.
            if(succes) {
                vacature.setAppliedForJob(true);
                DatabaseHelper.getDaoSession(activity).getVacatureDao().update(vacature);
                TrackerHelper.sendEvent(activity,"Solliciteren","LinkedIn",
                        String.format("%1$s,%2$s",vacature.getTitle(),vacature.getId()),0L);

                if(callback != null) {
                    callback.onApplySuccess();
                }
            } else {
                if(callback != null) {
                    callback.onApplyFail();
                }
            }

            // The sign-in WebView is hidden after every apply attempt, successful or not.
            if(webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    public interface LinkedInHelperCallback {
        /**
         * Called when the cancel page starts loading.
         */
        public void onFinish();

        /**
         * Reports a missing or unusable stored token pair and may be called off the main thread.
         */
        public void onTokenFail();
        public void onApplySuccess();
        /**
         * Covers both a failed apply request and an authorization URL that could not be fetched.
         */
        public void onApplyFail();
    }
}
