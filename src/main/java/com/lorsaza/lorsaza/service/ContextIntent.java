package com.lorsaza.lorsaza.service;

import android.content.Context;
import android.content.Intent;

/**
 * An intent with the context it runs in, handed to StartServiceTask.
 */
public class ContextIntent {
    private final Intent intent;
    private final Context context;

    public ContextIntent(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    public Intent getIntent() {
        return intent;
    }

    public Context getContext() {
        return context;
    }
}
