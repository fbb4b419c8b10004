package com.peltetra.miguel.canariasvistaapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher. It loads the saved settings (preferences "config") into vg, records the location
 * and storage permissions in vg (asking for those not yet granted) and opens MainActivity on the
 * news screen. Started with BACK="principal" (back from the news screen) it shows a start menu
 * instead: news, videos or specials; back there leaves the app.
 */
public class Splash extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult; results arriving with any other code are ignored.
     */
    private static final int REQUEST_PERMISOS = 1;

    VariablesGlobales vg;
    private boolean modoMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        vg = (VariablesGlobales) getApplicationContext();

        // Only the exact extra "principal" shows the menu; in that mode settings are not reloaded
        // and permissions are not asked, so vg keeps what it already holds.
        modoMenu = "principal".equals(getIntent().getStringExtra("BACK"));
        if (modoMenu) {
            LinearLayout lyMenu = findViewById(R.id.lyMenuSplash);
            lyMenu.setVisibility(View.VISIBLE);

            Button btnNovedades = findViewById(R.id.btnSplashNovedades);
            btnNovedades.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // null opens the news screen, the same target as the normal launch.
                    irAMain(null);
                }
            });
            Button btnVideos = findViewById(R.id.btnSplashVideos);
            btnVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irAMain("videos");
                }
            });
            Button btnEspeciales = findViewById(R.id.btnSplashEspeciales);
            btnEspeciales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irAMain("especial");
                }
            });
        } else {
            // Settings load before permissions because pedirPermisos may open MainActivity at
            // once, which must then find them in vg.
            cargarConfig();
            pedirPermisos();
        }
    }

    /**
     * Copies the saved settings into vg; each key missing from "config" gets its default.
     */
    private void cargarConfig() {
        // Defaults must match what ConfigActivity shows and saves for missing values: 3 seconds,
        // mode 1, canarias7, the rest false.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        vg.setAnimaciones(preferences.getBoolean("animaciones", false));
        vg.setNotificaciones(preferences.getBoolean("notificaciones", false));
        vg.setSonido(preferences.getBoolean("sonido", false));
        vg.setScreenShotTimer(preferences.getBoolean("screenShotTimer", false));
        vg.setTimerS(preferences.getInt("timerS", 3));
        vg.setGeneralAspect(preferences.getInt("generalAspect", 1));
        vg.setSkylineMode(preferences.getInt("skylineMode", 1));
        vg.setNewsDefault(preferences.getString("newsDefault", "canarias7"));
        vg.setAxes(preferences.getBoolean("axes", false));
        vg.setGrid(preferences.getBoolean("grid", false));
    }

    /**
     * Records the permissions already granted and asks for the others. Storage is only asked for
     * below API 29; from API 29 on, saving images needs no permission.
     */
    private void pedirPermisos() {
        ArrayList<String> pedir = new ArrayList<>();

        boolean locate = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        vg.setPermissionLocate(locate);
        if (!locate) {
            pedir.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Below API 29 (Q) storage must be granted; from Q on it is recorded as granted without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            vg.setPermissionLoadWrite(write);
            if (!write) {
                pedir.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            vg.setPermissionLoadWrite(true);
        }

        // With nothing to ask, MainActivity opens at once; otherwise it opens from
        // onRequestPermissionsResult.
        if (pedir.isEmpty()) {
            irAMain(null);
        } else {
            ActivityCompat.requestPermissions(this, pedir.toArray(new String[0]), REQUEST_PERMISOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISOS) {
            // Bounded by both arrays: a cancelled request can return empty results, and vg then
            // keeps the values set in pedirPermisos.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                boolean concedido = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    vg.setPermissionLocate(concedido);
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    vg.setPermissionLoadWrite(concedido);
                }
            }
            // MainActivity opens whether or not anything was granted; a refusal only shows up as
            // false in vg.
            irAMain(null);
        }
    }

    /**
     * Opens MainActivity with the given BACK extra (null: the news screen) and closes this one.
     */
    private void irAMain(String back) {
        Intent intent = new Intent(this, MainActivity.class);
        if (back != null) {
            intent.putExtra("BACK", back);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the start menu, back leaves the app.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
