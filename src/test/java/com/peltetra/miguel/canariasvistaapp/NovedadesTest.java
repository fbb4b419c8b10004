/*
 * Checks the news home that StandIn.home() opens: the pager holds five items and the list below it
 * the rest, and tapping an item opens what its url names, whether the store page, the specials,
 * the videos at a given row or the island grid. Other tests cover the warnings button, the retry
 * button after the news sheet cannot be downloaded, and a location fix arriving after the news
 * were left. Each navigation step is confirmed by settling on the fragment the main activity shows
 * and on the application's noTocar flag.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Fragments.AvisosFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosFragment;
import com.peltetra.miguel.canariasvistaapp.utils.ClickableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The news home: its pager and list, what their items open, the retry button and the warnings button. */
@RunWith(RobolectricTestRunner.class)
public class NovedadesTest {

    @Test
    public void theNewsShowFiveInThePagerAndTheRestBelowAndOpenWhatTheirUrlNames() {
        MainActivity main = StandIn.home();
        View screen = StandIn.shown(main).requireView();
        ClickableViewPager pager = screen.findViewById(R.id.vpNovedades);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Carnaval de Santa Cruz", ((TextView) pager.findViewById(R.id.txtNombre)).getText().toString());
        // The list holds the two items left after the pager's five; its first row is checked by
        // title.
        assertEquals(2, rows(screen).getAdapter().getItemCount());
        assertEquals("Timelapse de La Palma", rowTitle(screen, 0));

        // "app": the store page
        pager.setCurrentItem(3);
        // Item 3's url names an app entry, which opens the market page of this app's own package.
        tap(pager);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        // "especial": the specials
        pager.setCurrentItem(0);
        // Item 0 opens the specials, and back must bring the news again before the next item is
        // tried, as every later lookup reads the news screen.
        tap(pager);
        StandIn.settle(() -> StandIn.shown(main) instanceof EspecialFragment && !vg(main).isNoTocar());
        main.onBackPressed();
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment);

        // "videos" (the second such item): the videos, at their second row
        rows(StandIn.shown(main).requireView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosFragment && !vg(main).isNoTocar());
        // The first list row is the second videos item, so the videos open with posicion 1, their
        // second row.
        assertEquals(1, StandIn.shown(main).requireArguments().getInt("posicion"));
        main.onBackPressed();
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment);

        // "webcams": the island grid
        pager = StandIn.shown(main).requireView().findViewById(R.id.vpNovedades);
        // The pager is fetched again from the fragment shown after coming back, and item 2 opens
        // the island grid.
        pager.setCurrentItem(2);
        tap(pager);
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment);
    }

    @Test
    public void theWarningsButtonOpensTheWarnings() {
        MainActivity main = StandIn.home();
        View menuAvisos = StandIn.shown(main).requireView().findViewById(R.id.menuAvisos);
        // With the default data the warnings button is visible, unlike after the failed download
        // in the next test.
        assertEquals(View.VISIBLE, menuAvisos.getVisibility());
        menuAvisos.performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof AvisosFragment);
    }

    @Test
    public void afterAFailedDownloadTheRetryButtonReloadsAndNoWarningsKeepTheButtonHidden() throws IOException {
        // A day when the news sheet can't be had (404) and the warnings page says there are none.
        Path day = Files.createTempDirectory("sin-avisos");
        Files.createDirectories(day.resolve("infotweet"));
        Files.write(day.resolve("infotweet/tu65.html"), "<HTML><BODY><span>NO hay avisos</span></BODY></HTML>".getBytes());
        // Downloads come from this directory until serveFrom(null) in the finally puts the default
        // data back, even if launch throws.
        StandIn.serveFrom(day);
        MainActivity main;
        try {
            main = StandIn.launch();
            // Only noTocar is awaited, because in this run the news download fails and the news
            // flag is not the sign of readiness.
            StandIn.settle(() -> !vg(main).isNoTocar());
        } finally {
            StandIn.serveFrom(null);
        }
        View screen = StandIn.shown(main).requireView();
        // With no warnings the button is INVISIBLE, not GONE, and the retry button shows instead.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.menuAvisos).getVisibility());
        View retry = screen.findViewById(R.id.btnDownloadNews);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The retry runs after the default data was put back, so the pager and list fill the same
        // way as in the first test.
        retry.performClick();
        StandIn.settle(() -> vg(main).isLoadNovedades() && !vg(main).isNoTocar());
        assertEquals(5, ((ClickableViewPager) screen.findViewById(R.id.vpNovedades)).getAdapter().getCount());
        assertEquals("Timelapse de La Palma", rowTitle(screen, 0));
    }

    @Test
    public void leavingTheNewsBeforeAFixStopsTheSearchForTheTown() {
        // As a fix whose town was not found leaves them: the coordinates kept, the town still sought.
        VariablesGlobales vg = (VariablesGlobales) RuntimeEnvironment.getApplication();
        vg.setLatitud("28.4636");
        vg.setLongitud("-16.2518");
        vg.setErrorCiudad(true);
        MainActivity main = StandIn.home();
        // The news are left for the webcams grid, with all four of its loads awaited, before any
        // fix arrives.
        StandIn.tap(main, R.string.lay_cd_webcams);
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment && !vg.isNoTocar()
                && vg.isEstacionesLoaded() && vg.isPlayasLoaded() && vg.isElTiempoLoaded() && vg.isMareasLoaded());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.8);
        fix.setLongitude(-17.9);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to the shadow LocationManager and the main looper is idled, so anything
        // still listening would run; the latitude must stay at the value set above.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28.4636", vg.getLatitud());
    }

    private static VariablesGlobales vg(MainActivity main) {
        return (VariablesGlobales) main.getApplication();
    }

    private static RecyclerView rows(View screen) {
        return screen.findViewById(R.id.recycler_novedades);
    }

    private static String rowTitle(View screen, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row
        // must be on screen.
        View item = rows(screen).findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(R.id.txtNombre)).getText().toString();
    }

    /** A finger tap in the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Halving the size gives the centre, e.g. x = 40 for a width of 80.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A zero width would put both touches at the corner of a view never laid out, so the tap
        // is only trusted with a positive width.
        assertTrue(view.getWidth() > 0);
    }
}
