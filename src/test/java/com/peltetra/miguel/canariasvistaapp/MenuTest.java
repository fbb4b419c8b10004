/*
 * Drives the app's own navigation screens under Robolectric: the about screen, the exit screen,
 * the start menu reached by back, and the popup menu of each content screen. Each test starts from
 * loaded(), which waits until the news are loaded and the noTocar flag of the shared
 * VariablesGlobales application is clear. A move to another activity is followed by taking the
 * next started intent from the current activity's shadow and building the target activity from it.
 * The popup is reached through open() and choose(), which click the shown fragment's menu button
 * and call the popup's click listener.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.RtvcFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app's own screens around the content: about, exit, the start menu and the popup menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void aboutShowsNameAndVersionAndGoesBackToTheNews() {
        MainActivity main = loaded();
        StandIn.tap(main, R.string.lay_cd_info);
        // The intent started by the tap builds a fresh AboutActivity, so the asserted texts come
        // from that launch.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Canarias Vista", ((TextView) about.findViewById(R.id.tvNombreApp)).getText().toString());
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        about.findViewById(R.id.btnVolver).performClick();
        // The back button starts a new MainActivity, and building it from that intent checks that
        // the intent leads to the news screen.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.shown(back) instanceof NovedadesFragment);
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = loaded();
        StandIn.tap(main, R.string.lay_cd_salir);
        // The main activity must already be finishing before the goodbye screen is built from its
        // last started intent.
        assertTrue(main.isFinishing());
        EndActivity end = Robolectric.buildActivity(EndActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("¡Hasta pronto!", ((TextView) end.findViewById(R.id.tvAdios)).getText().toString());
        // The goodbye screen must finish itself within two seconds of looper time, as the next
        // assertion checks.
        shadowOf(end.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(end.isFinishing());
    }

    @Test
    public void backFromTheNewsOpensTheStartMenuWhichOffersNewsVideosAndSpecials() {
        MainActivity main = loaded();
        main.onBackPressed();
        Intent menu = shadowOf(main).getNextStartedActivity();
        // This intent is reused below for every start menu, so each button is tried from the same
        // launch that back produced.
        assertEquals("principal", menu.getStringExtra("BACK"));

        int[] buttons = {R.id.btnSplashNovedades, R.id.btnSplashVideos, R.id.btnSplashEspeciales};
        Class<?>[] screens = {NovedadesFragment.class, VideosFragment.class, EspecialFragment.class};
        // A fresh Splash is built for each button, and buttons[i] must lead to screens[i], so the
        // two arrays stay in step.
        for (int i = 0; i < buttons.length; i++) {
            Splash splash = Robolectric.buildActivity(Splash.class, menu).setup().get();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.lyMenuSplash).getVisibility());
            splash.findViewById(buttons[i]).performClick();
            MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertTrue(screens[i].isInstance(StandIn.shown(next)));
        }

        Splash splash = Robolectric.buildActivity(Splash.class, menu).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Back on the start menu finishes it and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void thePopupMenuOfEachScreenLeadsHomeToSettingsAboutExitAndOnTheNewsToTheStore() {
        MainActivity main = loaded();
        VariablesGlobales vg = (VariablesGlobales) main.getApplicationContext();
        Menu menu = open(main).getMenu();
        // titles() joins the titles in menu order, so this checks both the items and their order.
        assertEquals("Inicio|Más webcams|Ajustes|Acerca de|Salir", titles(menu));
        choose(main, R.id.menu_action_jwebcam);
        assertEquals("https://play.google.com/store/apps/details?id=com.peltetra.jwcam",
                shadowOf(main).getNextStartedActivity().getDataString());

        StandIn.tap(main, R.string.lay_cd_especiales);
        // Each screen switch is followed by a settle on that screen's load flag and a clear
        // noTocar, since menu actions taken while noTocar is set only show a wait toast.
        StandIn.settle(() -> vg.isLoadEspeciales() && !vg.isNoTocar());
        choose(main, R.id.menu_action_inicio);
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment);

        StandIn.tap(main, R.string.lay_cd_videos);
        StandIn.settle(() -> vg.isListaCargada() && !vg.isNoTocar());
        choose(main, R.id.menu_action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new MainActivity has the same application object, so vg reports this activity's webcam
        // loads as well.
        MainActivity webcams = Robolectric.buildActivity(MainActivity.class).setup().get();
        webcams.onClickWebcam(null);
        StandIn.settle(() -> vg.isEstacionesLoaded() && vg.isPlayasLoaded() && vg.isElTiempoLoaded() && vg.isMareasLoaded() && !vg.isNoTocar());
        choose(webcams, R.id.menu_action_settings);
        assertEquals(ConfigActivity.class.getName(), shadowOf(webcams).getNextStartedActivity().getComponent().getClassName());

        MainActivity rtvc = Robolectric.buildActivity(MainActivity.class).setup().get();
        rtvc.onClickRTVC(null);
        // The Rtvc screen is judged ready by its progress bar being GONE instead of by a load
        // flag.
        StandIn.settle(() -> StandIn.shown(rtvc) instanceof RtvcFragment && StandIn.shown(rtvc).requireView().findViewById(R.id.simpleProgressBar).getVisibility() == View.GONE && !vg.isNoTocar());
        choose(rtvc, R.id.menu_action_exit);
        assertEquals(EndActivity.class.getName(), shadowOf(rtvc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whileAScreenLoadsMenuActionsAndBackOnlySayOneMoment() {
        MainActivity main = loaded();
        VariablesGlobales vg = (VariablesGlobales) main.getApplicationContext();
        vg.setNoTocar(true); // as each download holds it until its result is shown
        String wait = main.getString(R.string.onMomentPlease);
        for (int item : new int[]{R.id.menu_action_inicio, R.id.menu_action_settings, R.id.menu_action_about}) {
            // Resetting before each item keeps a toast left by the previous item from passing the
            // assertion.
            ShadowToast.reset();
            choose(main, item);
            assertEquals(wait, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(wait, ShadowToast.getTextOfLatestToast());
        // Back while loading neither starts the start menu nor finishes the activity, and the news
        // stay shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(StandIn.shown(main) instanceof NovedadesFragment);
    }

    /** The app started as a user does, its news screen loaded. */
    private static MainActivity loaded() {
        MainActivity main = StandIn.launch();
        VariablesGlobales vg = (VariablesGlobales) main.getApplicationContext();
        StandIn.settle(() -> vg.isLoadNovedades() && !vg.isNoTocar());
        return main;
    }

    private static PopupMenu open(MainActivity main) {
        StandIn.shown(main).requireView().findViewById(R.id.menuPrincipal).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(MainActivity main, int item) {
        PopupMenu popup = open(main);
        // The item click goes straight to the listener set on the popup, so the result is what the
        // app's handler does for that id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static String titles(Menu menu) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // A bar goes before every title but the first, giving a|b|c; an empty menu gives an
            // empty string.
            s.append(i == 0 ? "" : "|").append(menu.getItem(i).getTitle());
        }
        return s.toString();
    }
}
