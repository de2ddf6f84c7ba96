/*
 * Shared preference key strings and a request code used for Play Services resolution.
 */
package com.evlalin.utility;

public class Constants {
    public static String PREFS_REG_ID = "com.evlalin.prefs.PushRegId";
    public final static String PREFS_APP_VERSION = "com.evlalin.prefs.AppVersion";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
