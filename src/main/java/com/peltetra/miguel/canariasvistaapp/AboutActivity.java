/*
 * Reads versionName for this app's own package from the PackageManager and formats it into the
 * version label through the act_about_version string. If the package lookup fails, only the stack
 * trace is logged and the label keeps its layout text. Both the key and the button go through
 * volver. The base context is wrapped by ViewPump, so inflation passes through its interceptors.
 */
package com.peltetra.miguel.canariasvistaapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the app name and its version; back (key or button) starts MainActivity again.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvVersion = findViewById(R.id.tvVersion);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(getResources().getString(R.string.act_about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageButton btnVolver = findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volver();
            }
        });
    }

    @Override
    public void onBackPressed() {
        volver();
    }

    /**
     * Starts a new MainActivity and then finishes, so back from MainActivity does not land on this
     * screen again.
     */
    private void volver() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
