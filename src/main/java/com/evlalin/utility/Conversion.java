/*
 * Helpers for converting units and text: dp to pixels using the context's display metrics, and
 * Dutch month names to two-digit numbers.
 */
package com.evlalin.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Conversion {
    static public int convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales dp by the screen density and truncates toward zero; for example, 10dp at density
        // 1.5 gives 15.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * The input is lowercased first, so capitalised names match, and the whole result comes back
     * lowercase. Forms with a space on both sides are replaced before the leading forms, so a
     * month in the middle gets a dash on each side. For example, "3 Maart 2015" becomes
     * "3-03-2015", and "maart 2015" becomes "03-2015".
     */
    static public String replaceDutchMonthByNumber(String input) {
        return input.toLowerCase()
                .replace(" januari ", "-01-")
                .replace(" februari ", "-02-")
                .replace(" maart ", "-03-")
                .replace(" april ", "-04-")
                .replace(" mei ", "-05-")
                .replace(" juni ", "-06-")
                .replace(" juli ", "-07-")
                .replace(" augustus ", "-08-")
                .replace(" september ", "-09-")
                .replace(" oktober ", "-10-")
                .replace(" november ", "-11-")
                .replace(" december ", "-12-")
                .replace("januari ", "01-")
                .replace("februari ", "02-")
                .replace("maart ", "03-")
                .replace("april ", "04-")
                .replace("mei ", "05-")
                .replace("juni ", "06-")
                .replace("juli ", "07-")
                .replace("augustus ", "08-")
                .replace("september ", "09-")
                .replace("oktober ", "10-")
                .replace("november ", "11-")
                .replace("december ", "12-");
    }
}
