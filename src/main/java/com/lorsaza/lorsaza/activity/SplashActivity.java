package com.lorsaza.lorsaza.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorsaza.lorsaza.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows the splash layout, then opens LorsazaActivity after two seconds and finishes itself, so
 * Back does not return here.
 */
public class SplashActivity extends BaseActivity {
    private ScheduledExecutorService worker;

    public SplashActivity() {
        this.useAnimations = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        worker = Executors.newSingleThreadScheduledExecutor();
        Runnable task = new Runnable() {
            public void run() {
                openApp();
            }
        };
        // openApp runs on the worker thread, not the main thread.
        worker.schedule(task, 2, TimeUnit.SECONDS);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or a rotation during the splash cancels the pending open, and the thread ends
        worker.shutdownNow();
    }

    public void openApp() {
        Intent intent = new Intent(SplashActivity.this, LorsazaActivity.class);
        startActivity(intent);
        finish();
    }
}
