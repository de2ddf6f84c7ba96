/*
 * Implements TextWatcher so that, once attached to a text field, each finished edit writes the
 * field's whole current text to Prefs under a fixed key.
 */
package com.lorsaza.lorsaza;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves a field's text under key in the app's preferences after every change.
 */
public class TextChangeSaver implements TextWatcher {
    private final String key;
    private final Context context;

    public TextChangeSaver(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this callback acts; it stores the full text rather than the changed span, so the
        // last write always holds the field's latest content.
        Prefs.saveString(key, s.toString(), context);
    }
}
