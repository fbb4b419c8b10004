/*
 * Checks the launcher path: with fine location granted, Splash's first started intent must name
 * MainActivity. MainActivity built from that intent must show NovedadesFragment in its container
 * and record "novedades" as its current fragment.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theLauncherOpensTheNewsScreen() {
        // Starts the servers and Picasso's provider before Splash runs.
        StandIn.up();
        // Grants only fine location, unlike StandIn.launch, which also grants coarse location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        VariablesGlobales vg = (VariablesGlobales) main.getApplicationContext();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof NovedadesFragment);
        assertEquals("novedades", vg.getFragmentActual());
    }
}
