/*
 * Moves the user settings both ways between the shared VariablesGlobales application object and
 * the form. onCreate copies each value from vg into six checkboxes, the timer field and three
 * radio groups. guardar reads them back, writes all ten to the private preferences file, copies
 * them into vg and restarts MainActivity. Save, the title-bar button and the back key all call
 * guardar, so each of these exits saves. Boxed values that are still null show the same defaults
 * Splash loads: 3 seconds, aspect 1, skyline 1 and canarias7.
 */
package com.peltetra.miguel.canariasvistaapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Edits the settings that vg reads: shows their current values, and on save (or back) writes them
 * to the preferences "config" (the keys Splash reads), sets them in vg and starts MainActivity
 * again.
 */
public class ConfigActivity extends AppCompatActivity {

    VariablesGlobales vg;
    private CheckBox cbAnimaciones, cbNotificaciones, cbSonido, cbScreenShotTimer, cbAxes, cbGrid;
    private EditText etTimerS;
    private RadioGroup rgGeneralAspect, rgSkylineMode, rgNewsDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // The cast throws ClassCastException unless the application class is VariablesGlobales.
        vg = (VariablesGlobales) getApplicationContext();

        cbAnimaciones = findViewById(R.id.cbAnimaciones);
        cbNotificaciones = findViewById(R.id.cbNotificaciones);
        cbSonido = findViewById(R.id.cbSonido);
        cbScreenShotTimer = findViewById(R.id.cbScreenShotTimer);
        cbAxes = findViewById(R.id.cbAxes);
        cbGrid = findViewById(R.id.cbGrid);
        etTimerS = findViewById(R.id.etTimerS);
        rgGeneralAspect = findViewById(R.id.rgGeneralAspect);
        rgSkylineMode = findViewById(R.id.rgSkylineMode);
        rgNewsDefault = findViewById(R.id.rgNewsDefault);

        cbAnimaciones.setChecked(vg.isAnimaciones());
        cbNotificaciones.setChecked(vg.isNotificaciones());
        cbSonido.setChecked(vg.isSonido());
        cbScreenShotTimer.setChecked(vg.isScreenShotTimer());
        cbAxes.setChecked(vg.isAxes());
        cbGrid.setChecked(vg.isGrid());

        // The boxed settings are null until Splash has loaded them; their defaults are shown then.
        Integer timerS = vg.getTimerS();
        etTimerS.setText(String.valueOf(timerS == null ? 3 : timerS));

        Integer aspect = vg.getGeneralAspect();
        // The null check comes first because comparing a null Integer with 2 would unbox it and
        // throw NullPointerException. Any value other than 2 or 3, including null, selects option
        // 1.
        if (aspect != null && aspect == 2) {
            ((RadioButton) findViewById(R.id.rbAspect2)).setChecked(true);
        } else if (aspect != null && aspect == 3) {
            ((RadioButton) findViewById(R.id.rbAspect3)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rbAspect1)).setChecked(true);
        }

        Integer skyline = vg.getSkylineMode();
        // Uses the same null-guarded mapping: 2 and 3 pick their own buttons, and anything else
        // picks option 1.
        if (skyline != null && skyline == 2) {
            ((RadioButton) findViewById(R.id.rbSkyline2)).setChecked(true);
        } else if (skyline != null && skyline == 3) {
            ((RadioButton) findViewById(R.id.rbSkyline3)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rbSkyline1)).setChecked(true);
        }

        // Putting the constant first lets a null newsDefault through; only the exact string "RTVC"
        // selects that feed, and everything else selects Canarias7.
        if ("RTVC".equals(vg.getNewsDefault())) {
            ((RadioButton) findViewById(R.id.rbRTVC)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rbCanarias7)).setChecked(true);
        }

        Button btnGuardar = findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });

        ImageButton btnVolver = findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        guardar();
    }

    /**
     * Saves the screen's values into "config" and vg, then returns to MainActivity.
     */
    private void guardar() {
        String segundos = etTimerS.getText().toString();
        // An empty field becomes 3 and "10" becomes 10. Text that is not an int, such as "abc" or
        // a number past Integer.MAX_VALUE, makes parseInt throw NumberFormatException.
        int timerS = segundos.isEmpty() ? 3 : Integer.parseInt(segundos);

        // Starting at 1 makes both rbAspect1 and the no-selection id (-1) map to 1; with rbAspect3
        // checked, aspect becomes 3.
        int aspect = 1;
        if (rgGeneralAspect.getCheckedRadioButtonId() == R.id.rbAspect2) {
            aspect = 2;
        } else if (rgGeneralAspect.getCheckedRadioButtonId() == R.id.rbAspect3) {
            aspect = 3;
        }

        int skyline = 1;
        if (rgSkylineMode.getCheckedRadioButtonId() == R.id.rbSkyline2) {
            skyline = 2;
        } else if (rgSkylineMode.getCheckedRadioButtonId() == R.id.rbSkyline3) {
            skyline = 3;
        }

        // "canarias7" is also the default Splash loads; only rbRTVC changes it.
        String news = "canarias7";
        if (rgNewsDefault.getCheckedRadioButtonId() == R.id.rbRTVC) {
            news = "RTVC";
        }

        // These key names must match the ones cargarConfig in Splash reads, or the saved values
        // would be lost on the next launch.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("animaciones", cbAnimaciones.isChecked());
        editor.putBoolean("notificaciones", cbNotificaciones.isChecked());
        editor.putBoolean("sonido", cbSonido.isChecked());
        editor.putBoolean("screenShotTimer", cbScreenShotTimer.isChecked());
        editor.putInt("timerS", timerS);
        editor.putInt("generalAspect", aspect);
        editor.putInt("skylineMode", skyline);
        editor.putString("newsDefault", news);
        editor.putBoolean("axes", cbAxes.isChecked());
        editor.putBoolean("grid", cbGrid.isChecked());
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the switch to MainActivity does not wait on I/O.
        editor.apply();

        // vg is updated as well because Splash reads "config" only at launch, so screens opened
        // from here see the new values only through vg.
        vg.setAnimaciones(cbAnimaciones.isChecked());
        vg.setNotificaciones(cbNotificaciones.isChecked());
        vg.setSonido(cbSonido.isChecked());
        vg.setScreenShotTimer(cbScreenShotTimer.isChecked());
        vg.setTimerS(timerS);
        vg.setGeneralAspect(aspect);
        vg.setSkylineMode(skyline);
        vg.setNewsDefault(news);
        vg.setAxes(cbAxes.isChecked());
        vg.setGrid(cbGrid.isChecked());

        // Finishing after the start keeps this screen out of the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
