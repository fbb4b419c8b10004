/*
 * Saves a setting in ConfigActivity and follows its effects across restarts. The settings button's
 * started intent is used to build ConfigActivity. Choosing aspect 3, toggling notifications and
 * saving must finish it and store generalAspect 3 in the "config" preferences. The MainActivity it
 * starts must run without FLAG_FULLSCREEN, and a later launch, with the in-memory aspect reset to
 * 1, must show the map layout on the webcams screen.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aSavedSettingReturnsToTheAppAndShowsOnTheWebcamHomeAfterTheNextStart() {
        MainActivity main = StandIn.launch();
        VariablesGlobales vg = (VariablesGlobales) main.getApplicationContext();
        StandIn.settle(() -> vg.isLoadNovedades() && !vg.isNoTocar());
        StandIn.tap(main, R.string.lay_cd_ajustes);

        // Robolectric records started activities without running them, so ConfigActivity is built
        // from the recorded intent.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.rbAspect3).performClick();
        config.findViewById(R.id.cbNotificaciones).performClick();
        config.findViewById(R.id.btnGuardar).performClick();
        assertTrue(config.isFinishing());
        // The default 0 means a missing key fails the assertion instead of matching.
        assertEquals(3, config.getSharedPreferences("config", 0).getInt("generalAspect", 0));

        // Back in the app, the status bar shows (no full screen) now that notifications are on.
        Intent back = shadowOf(config).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The bitwise and is 0 only when the full-screen flag is clear.
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A new start begins with the defaults in memory; Splash loads the saved look.
        vg.setGeneralAspect(1);
        MainActivity next = StandIn.launch();
        StandIn.settle(() -> vg.isLoadNovedades() && !vg.isNoTocar());
        StandIn.tap(next, R.string.lay_cd_webcams);
        // The webcams fragment's view is created after the tap, so it is awaited before
        // requireView.
        StandIn.settle(() -> StandIn.shown(next).getView() != null);
        View home = StandIn.shown(next).requireView();
        // Aspect 3 shows the map layout and hides the seven-island grid.
        assertEquals(View.VISIBLE, home.findViewById(R.id.LyMapa).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Ly7Islas).getVisibility());
    }
}
