/*
 * Wraps one private SharedPreferences file, named after the app-name string plus "lorsazaPrefs",
 * that holds a setup flag, screen size, the last search, user details, the last vacancy fetch
 * time, a new-vacancy counter and the extension of a cached CV file. Every write commits
 * synchronously through its own editor. Readers return a fixed default when nothing is stored:
 * -100 for the screen size, 0 for the counter, and null for strings unless the caller passes
 * another default.
 */
package com.lorsaza.lorsaza;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Prefs {

    public static final String PREFS_BASE_NAME = "lorsazaPrefs";

    // Dimensions
    public static final String DISPLAY_WIDTH = "lorsaza.displayWidth";
    public static final String DISPLAY_HEIGHT = "lorsaza.displayHeight";

    public static final String PREFS_GOT_CONFIG = "lorsaza.gotConfig";

    //Vacancy fetch
    public static final String PREFS_LAST_VACA_FETCH = "lorsaza.lastTodayFetch";

    public static final String PREFS_NEW_VACANCY_COUNT = "lorsaza.newVacanyCount";

    //User's information
    public static final String PREFS_USER_NAME = "lorsaza.userName";
    public static final String PREFS_USER_SURNAME = "lorsaza.userSurname";
    public static final String PREFS_USER_PHONE = "lorsaza.userPhone";
    public static final String PREFS_USER_EMAIL = "lorsaza.userEmail";

    //Search information
    public static final String PREFS_LAST_LOCATION = "lorsaza.lastLocation";
    public static final String PREFS_LAST_SECTOR = "lorsaza.lastSector";
    public static final String PREFS_LAST_SEARCH = "lorsaza.lastSearch";

    //cv
    public static final String PREFS_LAST_EXTENSION = "";

    public static SharedPreferences getAppPrefs(Context context) {
        // The file is looked up from the context on each call. Its name depends on the app-name
        // resource, so builds with another app name keep separate settings.
        return context.getSharedPreferences(context.getResources().getString(R.string.lorsaza_app_name) + PREFS_BASE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean appAlreadyHasConfig(Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        return prefs.getBoolean(PREFS_GOT_CONFIG, false);
    }

    public static void setAppHasConfig(Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFS_GOT_CONFIG, true);

        editor.commit();
    }

    public static boolean hasSavedWidthAndHeight(Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        // -100 marks an unset size and both must be stored, so a saved width with no height still
        // returns false.
        int width = prefs.getInt(DISPLAY_WIDTH, -100);
        int height = prefs.getInt(DISPLAY_HEIGHT, -100);

        return width != -100 && height != -100;
    }

    public static int getWidth(Context context){
        SharedPreferences prefs = getAppPrefs(context);
        // Returns -100 when nothing is saved, so callers check hasSavedWidthAndHeight first.
        return prefs.getInt(DISPLAY_WIDTH, -100);
    }

    public static int getHeight(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getInt(DISPLAY_HEIGHT, -100);
    }

    public static void saveWidthAndHeight(int width, int height, Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DISPLAY_HEIGHT, height);
        editor.putInt(DISPLAY_WIDTH, width);

        editor.commit();
    }

    public static void saveString(String key, String value, Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String loadString(String key, String defaultValue, Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * The first call stores the current moment and returns it, so the first fetch counts as
     * happening now. Later calls parse the stored text and throw ParseException when it cannot be
     * parsed.
     */
    public static Date getLastVacaturesFetchDate(Context context) throws ParseException {

        SharedPreferences prefs = getAppPrefs(context);
        String lastDateString = prefs.getString(PREFS_LAST_VACA_FETCH, null);

        Date date;

        if (lastDateString == null) {
            saveLastVacaturesFetchDate(context, new Date());
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            date = sdf.parse(lastDateString);

            if (date == null){
                date = new Date();
            }
        }

        return date;
    }

    public static void saveLastVacaturesFetchDate(Context context, Date date) {

        // The pattern holds date, time and zone offset, and getLastVacaturesFetchDate reads the
        // value back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ ");
        String dateString = sdf.format(date);

        saveString(PREFS_LAST_VACA_FETCH, dateString, context);
    }

    public static Long getNewVacanciesCount(Context context){
        SharedPreferences prefs = getAppPrefs(context);
        // Stored as a long and returned boxed; 0 when no count has been saved.
        return prefs.getLong(PREFS_NEW_VACANCY_COUNT, 0);
    }

    public static void setNewVacanciesCount(Context context, Long newCount){
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREFS_NEW_VACANCY_COUNT,newCount);
        editor.commit();
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs = getAppPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //Cv file

    public static File getCVFile(Context context){
        File dir = context.getFilesDir();
        // The CV is cached under one fixed name in the app's private files directory, so each new
        // CV replaces the last; its file type is kept separately through saveExtension.
        return new File(dir, "cv-lorsaza-cache.bin");
    }

    public static void saveExtension (String extension, Context context){
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_LAST_EXTENSION,extension);
        editor.commit();
    }

    public static String getExtension (Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        // null when no extension has been saved.
        return prefs.getString(PREFS_LAST_EXTENSION, null);
    }
}
