/*
 * Small colour utilities: one darkens a colour in HSV space, and one tints the status bar on API
 * levels that support it.
 */
package com.evlalin.utility;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class ColorHelper {
    public static int darken(int resolvedColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(resolvedColor, hsv);

        // Hue and saturation stay unchanged; for example, a value of 1.0 becomes 0.8.
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    @SuppressLint("NewApi")
    public static void setStatusBarColor(Window window, int color) {
        // On earlier versions the call does nothing; the flag is needed for the window to draw the
        // status bar background in the given colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
