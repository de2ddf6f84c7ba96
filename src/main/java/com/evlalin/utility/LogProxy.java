package com.evlalin.utility;

import android.util.Log;

/**
 * One place for the library's log lines.
 */
public class LogProxy {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
