/*
 * Inflates the goodbye layout, then after 1500 ms calls finishAffinity, which closes this activity
 * and those below it in the task that share its affinity.
 */
package com.peltetra.miguel.canariasvistaapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The exit screen: shows a short goodbye and then closes the app.
 */
public class EndActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);

        // Posting to the main looper runs finishAffinity on the UI thread; the delay is in
        // milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 1500);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
