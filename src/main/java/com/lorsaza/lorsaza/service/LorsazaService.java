/*
 * Runs the app's calls to the vacancy feed server and reports their outcome. startIntent picks a
 * path by intent action. A view request fetches one page of vacancies, hands the items to Parser
 * and broadcasts a finish intent inside the app. A config request fetches the app config, syncs
 * its match criteria into the local database and broadcasts the raw reply. Every request, job
 * application and push registration first passes through signedParameters, which adds device
 * fields, the api key, a timestamp and a SHA-256 hash.
 */
package com.lorsaza.lorsaza.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.data.MatchCriteria;
import com.lorsaza.lorsaza.data.MatchCriteriaDao;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.lorsaza.lorsaza.dto.ConfigDTO;
import com.lorsaza.lorsaza.dto.MatchCriteriaDTO;
import com.evlalin.utility.Api;
import com.evlalin.utility.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorsazaService {

	/**
	 * Action of the local broadcast sent when a request finishes; receivers read EXTRA_ACTION to
	 * tell view results from config results.
	 */
	public final static String SERVICE_FINISHED_INTENT = "com.lorsaza.lorsaza.intent.ServiceFinished";
	/**
	 * Set true when a view reply has no "items" array or an empty one, so the caller can stop
	 * asking for more pages.
	 */
	public final static String EXTRA_LAST_PAGE = "com.lorsaza.lorsaza.intent.extraLastPage";
	////// Intents 
    public static final String EXTRA_ACTION = "com.lorsaza.lorsaza.service.ExtraAction";
    public static final String EXTRA_DATA = "com.lorsaza.lorsaza.service.ExtraData";
    public static final String EXTRA_RESULTMESSAGE = "com.lorsaza.lorsaza.service.ExtraResultMessage";
    public static final String EXTRA_RESULT = "com.lorsaza.lorsaza.service.ExtraResult";

    /**
     * These filter keys are read from the incoming intent, and getVacaView copies the same values
     * back into the finish broadcast.
     */
    public static final String EXTRA_VIEW_IDENTIFIER = "com.lorsaza.lorsaza.service.ExtraViewName";
    public static final String EXTRA_PAGE = "com.lorsaza.lorsaza.service.ExtraPage";
    public static final String EXTRA_LOCATION = "com.lorsaza.lorsaza.service.ExtraLocation";
    public static final String EXTRA_SECTOR = "com.lorsaza.lorsaza.service.ExtraSector";
    public static final String EXTRA_SEARCH = "com.lorsaza.lorsaza.service.ExtraSearch";

    // Results
    public static final int RESULT_OK = 200;
    /**
     * Only view broadcasts carry EXTRA_RESULT; config broadcasts carry the raw reply in EXTRA_DATA
     * instead.
     */
    public static final int RESULT_ERROR = 400;

    // Actions
    public final static String ACTION_GET_VIEW = "com.lorsaza.lorsaza.service.ActionGetView";
    public final static String ACTION_GET_CONFIG = "com.lorsaza.lorsaza.service.ActionGetConfig";

    // Default app configuration
    public static final String CONFIG = "{\"app\": {\"match_criteria\": [{\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 2, \"value\": \"Accountancy en Fiscaliteit\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 4, \"value\": \"Juridisch en Advocatuur\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 8, \"value\": \"Sales en Marketing\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 11, \"value\": \"Bank en Verzekeringen\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 14, \"value\": \"ICT\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 19, \"value\": \"Techniek\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 29, \"value\": \"Finance en Control\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 32, \"value\": \"Logistiek\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 38, \"value\": \"Non-Profit\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 50, \"value\": \"P&O\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 76, \"value\": \"Inkoop\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 132, \"value\": \"Office Management\", \"name\": \"Sector\"}, {\"identifier\": null, \"type\": \"customcritdata2\", \"id\": 191, \"value\": \"Agri en Food\", \"name\": \"Sector\"}], \"total_new\": 0, \"views\": {\"vacatures\": {\"tint_color\": null, \"subtitle\": null, \"name\": \"Vacatures\", \"view_is_active\": true, \"url\": \"http://content.vacancy-feed.example/api/get/lorsaza/vacatures/\", \"title_color\": null}}}}";


    // Api stuff
    public static final String A_K = "5GAFMAbwA3AEwAZABJAHcARABQAFQAQgBRADQAWABpAHIARQB3ADkAaABTAC8ANgAyAD8AdAA4AHoAYwA5ACMAKwBkADYAbwAmADcAawBpACUAZQA=";
    /**
     * Text that getApiKey strips from the decoded key.
     */
    public static final String S_K = "/62?t8zc9#+d6o&7ki%e";
    public static final String A_S = "43AFMAMQBSAEQAbgBEAFEAbgBuAEEAVgBtAHYARwBOAEwAWAA5AFcAVwA4AFgAMQBBAE0ASwAzAEEAbQAzAHoAbAB6AHQARwBaAHoAaAA5ADAAcQB0AE4AdgA2AEQAMwA4ADsANgA4ACQANwBCAHcALABBAC8AXgBOACsA";
    public static final String S_S = "tNv6D38;68$7Bw,A/^N+";

    /**
     * Base64-decodes A_K with "//" put in front, reads the bytes as UTF-16 and removes every
     * occurrence of S_K; on any exception it logs and returns an empty string.
     */
    private static String getApiKey() {

        String text = "";
        String textkey = S_K;

        try {
            byte[] data = Base64.decode("//" + A_K, Base64.DEFAULT);
            text = new String(data, "UTF-16");
            text = text.replace(textkey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Works like getApiKey, using A_S and S_S.
     */
    private static String getApiSecret() {
        String text = "";
        String textSecret = S_S;

        try {
            byte[] data = Base64.decode("//" + A_S, Base64.DEFAULT);
            text = new String(data, "UTF-16");
            text = text.replace(textSecret, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private static void createEncodedKeys() {
        try {
            String key1 = Base64.encodeToString((A_K + S_K).getBytes("UTF-16"), Base64.DEFAULT);
            String key2 = Base64.encodeToString((A_S + S_S).getBytes("UTF-16"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Runs on the caller's thread and blocks until the network call ends. The intent must have an
	 * action, and view requests need extras; any other action does nothing.
	 */
	public static void startIntent(Intent intent, Context context) {
		if(intent.getAction().equals(LorsazaService.ACTION_GET_VIEW )) {
            String viewName = intent.getExtras().getString(LorsazaService.EXTRA_VIEW_IDENTIFIER);
            int page = intent.getExtras().getInt(LorsazaService.EXTRA_PAGE);
            String location = intent.getExtras().getString(LorsazaService.EXTRA_LOCATION);
            String sector = intent.getExtras().getString(LorsazaService.EXTRA_SECTOR);
            String search = intent.getExtras().getString(LorsazaService.EXTRA_SEARCH);

            // The first entry of region_array is the "all regions" choice, so it is sent as no
            // location filter; the match ignores case.
            if(location != null &&
                location.equalsIgnoreCase(context.getResources().getStringArray(R.array.region_array)[0])
            ) {
                    location = null; // All regions
            }

            // The spinner's prompt text means no sector was picked, so no sector filter is sent.
            if(sector != null &&
                sector.equalsIgnoreCase(context.getResources().getString(R.string.spinner_sector_prompt))
            ) {
                sector = null; // All sectors
            }

            // Prefs are saved only after the fetch returns, and an "all" choice is stored as null.
            LorsazaService.getVacaView(viewName, context, page, location, sector, search);
            Prefs.saveString(Prefs.PREFS_LAST_LOCATION, location, context);
            Prefs.saveString(Prefs.PREFS_LAST_SECTOR, sector, context);
            Prefs.saveString(Prefs.PREFS_LAST_SEARCH, search, context);

        }
        else if(intent.getAction().equals(ACTION_GET_CONFIG)) {
            // The reply string is broadcast even when its JSON could not be parsed.
            String config = LorsazaService.getConfig(context);

            Bundle extras = new Bundle();
            extras.putString(LorsazaService.EXTRA_ACTION, LorsazaService.ACTION_GET_CONFIG);
            extras.putString(LorsazaService.EXTRA_DATA, config);
            sendFinishIntent(extras, context);
        }
	}


	
	// View
	private static void getVacaView(String viewIdentifier, Context context, int page, String location, String sector, String search) {		
	    Log.d("lorsaza", String.format("Fetching achievements for %s %d %s %s %s", viewIdentifier, page, location, search, search));

	    // The request values are echoed so the receiver can match the broadcast to the page and
	    // filters it asked for.
	    Bundle extras = new Bundle();
		extras.putString(EXTRA_ACTION, ACTION_GET_VIEW);
	    extras.putString(EXTRA_VIEW_IDENTIFIER, viewIdentifier);	    
	    extras.putInt(EXTRA_PAGE, page);
	    extras.putString(EXTRA_LOCATION, location);
        extras.putString(EXTRA_SECTOR, sector);
        extras.putString(EXTRA_SEARCH, search);

		String url = "http://content.vacancy-feed.example/api/get/lorsaza/vacatures/";

		String result = getViewResult(url, viewIdentifier, context, page, location, sector, search);

        JSONObject json;

        try {
            // A "status" key marks a server error and its "info" text is forwarded. An empty or
            // missing "items" array only sets EXTRA_LAST_PAGE, with no EXTRA_RESULT. A non-empty
            // array is stored, with page 0 passed to Parser as true.
            json = new JSONObject(result);

            // Error
            if (json.has("status")) {
                String info = json.getString("info");
                extras.putInt(EXTRA_RESULT, RESULT_ERROR);
                extras.putString(EXTRA_RESULTMESSAGE, info);

                Log.i("Error", info);
            }
            // Not error
            else {
                if (json.has("items")) {
                    JSONArray items = json.getJSONArray("items");
                    if(items.length() == 0) {
                        extras.putBoolean(EXTRA_LAST_PAGE, true);
                    }
                    else {
                        extras.putInt(EXTRA_RESULT, RESULT_OK);

                        Parser.parseVacatures(json.getJSONArray("items"), viewIdentifier, context, page == 0);
                        extras.putBoolean(EXTRA_LAST_PAGE, false);
                    }
                }
                else {
                    extras.putBoolean(EXTRA_LAST_PAGE, true);
                }
            }
        } catch (Exception e) {
            // Also a failed request, which gives no result
            e.printStackTrace();
            // A null or malformed reply ends here with RESULT_ERROR and no EXTRA_LAST_PAGE.
            extras.putInt(EXTRA_RESULT, RESULT_ERROR);
        }

        // Sent on every path, so a listener always gets an answer.
        sendFinishIntent(extras, context);

	}
	
	private static String getViewResult(String url, String viewIdentifier, Context context, int page) {	
		return getViewResult(url, viewIdentifier, context, page, null, null, null);
	}
	
	private static String getViewResult(String url, String viewIdentifier, Context context, int page, String location, String sector, String search ) {
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.put("view", viewIdentifier);
		// Only "view" and the device fields are signed. page, location, sector and search are
		// added after the hash, so they are sent but not covered by it.
		parameters = (HashMap<String,String>) signedParameters(parameters, "/api/get/lorsaza/"+viewIdentifier +"/", context);
		parameters.put("page", String.valueOf(page));
		
		if(location != null) {
			parameters.put("location", location);
		}
		
		if(sector != null) {
			parameters.put("sector", sector);
		}

        if(search != null) {
            parameters.put("search", search);
        }


		return Api.httpRequestWithJsonResult(url, parameters, false, false, false);
	}
	
    private static String getConfig(Context context) {
        HashMap<String,String> parameters = new HashMap<String,String>();
        parameters = (HashMap<String,String>) signedParameters(parameters, "/api/app/lorsaza/", context);

        // Falls back to the current time when the stored last-fetch date cannot be parsed.
        Long dateMillis = new Date().getTime();
        try {
            dateMillis = Prefs.getLastVacaturesFetchDate(context).getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // If the zone comes out as "+hhmm", the string has 19 + 5 = 24 characters, so a colon is
        // put before the last two: "...:ss+0100" becomes "...:ss+01:00". A zone already written as
        // "+hh:mm" gives 25 characters and is left as it is.
        String lastUpdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(dateMillis);
        // Turn a "+hhmm" zone suffix into "+hh:mm"
        if(lastUpdate.length() == 24) {
            lastUpdate = lastUpdate.substring(0, (lastUpdate.length()-2)) + ":" + lastUpdate.substring((lastUpdate.length()-2));
        }
        parameters.put("last_update", lastUpdate);

        String url = "http://content.vacancy-feed.example/api/app/lorsaza/";
        String result = Api.httpRequestWithJsonResult(url, parameters, false, false, false);

        try {
            Gson gson = new GsonBuilder().create();
            ConfigDTO configDTO = gson.fromJson(result, ConfigDTO.class);
            // Sync step: every stored criterion first gets appFilter false, then each criterion in
            // the config is inserted or overwritten with appFilter true. Afterwards only criteria
            // in the latest config are flagged, and older rows stay in the table.
            if (configDTO != null && configDTO.app != null) {

                // Store new vacancies count in prefs
                Prefs.setNewVacanciesCount(context, configDTO.app.totalNew);

                MatchCriteriaDao matchCriteriaDao = DatabaseHelper.getDaoSession(context).getMatchCriteriaDao();

                // Clear the app filter flag on all stored criteria
                List<MatchCriteria> matchCriteria = matchCriteriaDao.loadAll();
                for(MatchCriteria crit : matchCriteria) {
                    crit.setAppFilter(false);
                    matchCriteriaDao.update(crit);
                }

                for(MatchCriteriaDTO dto : configDTO.app.matchCriteria) {
                   MatchCriteria c = new MatchCriteria(dto.getId(), dto.getIdentifier(), dto.getName(), dto.getValue(), dto.getType(), true);

                    // The id decides the case: load returns null for an id not stored yet.
                    if(matchCriteriaDao.load(dto.getId()) == null) {
                        matchCriteriaDao.insert(c);
                    }
                    else {
                        matchCriteriaDao.update(c);
                    }
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The raw reply is returned whatever the parse outcome, and startIntent broadcasts it.
        return result;
    }

	/**
	 * Returns false at once, with no request, when itemId is not in the local vacancy table.
	 */
	public static boolean applyJobManual(String viewIdentifier, Long itemId, String url, String firstName, String lastName, String phone, String email, String comment, Context context) {
        boolean success = false;

        Vacature vacature = DatabaseHelper.getDaoSession(context).getVacatureDao().load(itemId);
        if(vacature == null) {
            return false;
        }

        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("view", viewIdentifier);
        parameters.put("item", String.valueOf(itemId));
        parameters.put("first_name", firstName);
        parameters.put("last_name", lastName);
        parameters.put("email", email);
        parameters.put("phone", phone);
        parameters.put("comment", comment);

        // The hashed path is the url with the server prefix removed.
        Map<String,String> signedParameters = signedParameters(parameters, url.replace("http://content.vacancy-feed.example", ""), context);

        try {
            InputStream stream = null;
            File f = Prefs.getCVFile(context);
            String extension = null;
            // The CV file is optional. Without it, stream and extension stay null when passed on.
            // A stored extension of null becomes ".bin", and "pdf" becomes ".pdf".
            if(f.exists()) {
                stream = new FileInputStream(f);
                extension = Prefs.getExtension(context);

                Log.i("PS_EXTENSION",String.valueOf(extension));

                if(extension == null) {
                    extension = ".bin";
                }

                if(!extension.startsWith("."))
                    extension = "." + extension;
            }

            InputStream is = Api.postWithFile(url, signedParameters, stream, "cv", extension, context);

            Reader reader = new InputStreamReader(is);
            BufferedReader in = new BufferedReader(reader);

            String inputLine;
            StringBuilder rslt = new StringBuilder();

            while ((inputLine = in.readLine()) != null)
                rslt.append(inputLine);
            in.close();

            String result = rslt.toString();

            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getBoolean("success");
            // The vacancy is marked as applied locally only when the server reports success.
            if (success) {
                vacature.setAppliedForJob(true);
                VacatureDao vacatureDao = DatabaseHelper.getDaoSession(context).getVacatureDao();
                vacatureDao.update(vacature);
            }

            // The CV file is deleted once a reply has been parsed, whether it succeeded or not;
            // after an exception it is kept.
            f.delete();

            return success;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
	}

    /**
     * Writes personJson to a temp file in the cache dir and uploads it as the "data" part. Unlike
     * applyJobManual, it does not check for the vacancy or update it locally.
     */
    public static boolean applyJobLinkedIn(String viewIdentifier, Long itemId, String url, String personJson, Context context) {
        Map<String,String> parameters = new HashMap<String,String>();
        parameters.put("view", viewIdentifier);
        parameters.put("item", String.valueOf(itemId));

        Map<String,String> signedParameters = signedParameters(parameters, url.replace("http://content.vacancy-feed.example", ""), context);

        try {
            File outputDir = context.getCacheDir();

            File outputFile = File.createTempFile("person", ".json", outputDir);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(outputFile));
            outputStreamWriter.write(personJson);
            outputStreamWriter.close();

            InputStream stream = new FileInputStream(outputFile);
            InputStream is = Api.postWithFile(url, signedParameters, stream, "data", ".json", context);

            Reader reader = new InputStreamReader(is);
            BufferedReader in = new BufferedReader(reader);

            String inputLine;
            StringBuilder rslt = new StringBuilder();

            while ((inputLine = in.readLine()) != null)
                rslt.append(inputLine);
            in.close();
            // The temp file is removed only after the reply has been read; an earlier exception
            // leaves it in the cache dir.
            outputFile.delete();

            String result = rslt.toString();

            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.getBoolean("success");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * LocalBroadcastManager delivers only to receivers inside this app's process.
	 */
	private static void sendFinishIntent(Bundle extras, Context context) {
		Intent intent = new Intent(SERVICE_FINISHED_INTENT);
		intent.putExtras(extras);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	// Sign parameters
	private static Map<String, String> signedParameters(Map<String,String> postParameters, String url, Context context) {
		Long time = System.currentTimeMillis()/1000L;
		
		Map<String,String> parameters = new HashMap<String,String>();
		String dpi = "mdpi";
		int density = context.getResources().getDisplayMetrics().densityDpi; 
		switch (density)
		{
		    case DisplayMetrics.DENSITY_LOW:
		        dpi = "ldpi";
		        break; 
		    case DisplayMetrics.DENSITY_MEDIUM:
		        dpi = "mdpi";
		        break;        
		    case DisplayMetrics.DENSITY_HIGH:
		        dpi = "hdpi";
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
		        dpi = "xhdpi";
		        break;
		    default:	
		}
		
		postParameters.put("dpi", dpi);
		postParameters.put("os", "android");
		
		String device = "phone";
		if(Device.isTablet(context)) {
			device = "tablet";
		}
		postParameters.put("device", device);
		postParameters.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
		postParameters.put("screen_width", String.valueOf(Prefs.getWidth(context)));
		postParameters.put("screen_height", String.valueOf(Prefs.getHeight(context)));
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        postParameters.put("uid", android_id);

		parameters.put("api_key", LorsazaService.getApiKey());
		parameters.put("timestamp", String.valueOf(time));
		parameters.putAll(postParameters);
		
		// Hash input is the server prefix plus the path, then "_api_secret:<secret>", then
		// "_key:value" for each parameter. For example, keys view, api_key and timestamp are
		// appended as _api_key:…_timestamp:…_view:….
		String hashString = "http://content.vacancy-feed.example"+url;
		
		hashString += "_api_secret:" + LorsazaService.getApiSecret();
		
		// TreeSet sorts keys in case-sensitive string order, so map order has no effect. A null
		// value, such as a missing uid, is concatenated as "null".
		SortedSet<String> keys = new TreeSet<String>(parameters.keySet());
		for(String key : keys) {
			hashString += "_" + key + ":" + parameters.get(key);
		}
		
		String hashedValue =  sha256(hashString);
		parameters.put("hash", hashedValue);
		
		return parameters;
	}
	
	// SHA-256 hash
	public static String sha256(String base) {
	    // Gives 64 lowercase hex characters; a byte below 0x10 is padded, so 0x0a becomes "0a",
	    // not "a".
	    try{
	        MessageDigest digest = MessageDigest.getInstance("SHA-256");
	        byte[] hash = digest.digest(base.getBytes("UTF-8"));
	        StringBuffer hexString = new StringBuffer();

	        for (int i = 0; i < hash.length; i++) {
	            String hex = Integer.toHexString(0xff & hash[i]);
	            if(hex.length() == 1) hexString.append('0');
	            hexString.append(hex);
	        }

	        return hexString.toString();
	    } catch(Exception ex){
	       // A missing algorithm or charset surfaces as an unchecked exception, not a null result.
	       throw new RuntimeException(ex);
	    }
	}

    /**
     * Writes a PNG to app-private storage, replacing any file of that name; returns false if
     * anything throws.
     */
    public static boolean saveBitmap(Context context, Bitmap imageExternal, String fileName) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            imageExternal.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when the file is missing or cannot be decoded as an image.
     */
    public static Bitmap getBitmap(Context context, String fileName) {
        Bitmap pic = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            if(fis!=null){
                pic = BitmapFactory.decodeStream(fis);
                fis.close();
                if(pic!=null){
                    return pic;
                }
            }
        } catch (Exception e) {
            Log.d("Steden app", "No saved city image found");
        }
        return null;
    }

    /**
     * context.deleteFile returns false when no file of that name existed.
     */
    public static boolean deleteBitmap(Context context, String fileName) throws Exception {
        return context.deleteFile(fileName);
    }

    /**
     * Returns the server's "registered_push" flag; a reply without that key, or one that cannot be
     * parsed, gives false.
     */
    public static boolean sendPushId(String pushId, Context context) {
        String url = "http://content.vacancy-feed.example/api/push/lorsaza/";
        Map<String,String> params = new HashMap<String,String>();
        params.put("push_id", pushId);

        params = signedParameters(params, url.replace("http://content.vacancy-feed.example", ""), context);
        String result = Api.httpRequestWithJsonResult(url, params, false, false, false);

        try {
            JSONObject object = new JSONObject(result);
            if(object.has("registered_push")) {
                return object.getBoolean("registered_push");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
