/*
 * Robolectric tests that walk the specials screens: the EspecialFragment list, a special's
 * EspecialGridFragment of zones, a zone's ListaFragment of webcams, and the WebViewFragment
 * viewer, then back through each. Other tests cover the retry button after a failed list download,
 * a grid left empty when the only webcam's app column is "no", and downloads that end after the
 * user has left. Data comes from StandIn, and serveFrom switches it to another directory and back
 * with null. The helpers wait both for the screen and for VariablesGlobales.isNoTocar() to be
 * false, so no step runs while a download holds that flag.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialGridFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Specials: the list, a special's zones, a zone's webcams and the viewer, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class EspecialTest {

    @Test
    public void aSpecialOpensItsZonesTheirWebcamsAndTheViewerAndBackWalksTheSameWay() {
        MainActivity main = StandIn.home();
        // Opens the specials list through the control tied to R.string.lay_cd_especiales.
        StandIn.tap(main, R.string.lay_cd_especiales);
        RecyclerView list = especiales(main);
        View row = list.getChildAt(0);
        assertEquals("Carnaval de Santa Cruz", text(row, R.id.txtNombreEspecial));
        assertEquals("9 de febrero de 2024", text(row, R.id.txtFechaEspecial));
        assertEquals("Cámaras del Carnaval en la Plaza de España y la Avenida de Anaga.", text(row, R.id.txtDescripcionEspecial));
        // The image is checked only for having a drawable, not for which one.
        assertNotNull(((ImageView) row.findViewById(R.id.imageEspecial)).getDrawable());

        row.performClick();
        GridView grid = grid(main);
        assertEquals("Carnaval de Santa Cruz", title(main));
        assertEquals(2, grid.getCount());
        assertEquals("Avenida de Anaga", text(grid.getChildAt(1), R.id.zona_text));

        // The first zone is clicked at position 0 with id 0; the grid's listener opens that zone's
        // webcams.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListView webcams = lista(main);
        assertEquals("Plaza de España", title(main));
        assertEquals(2, webcams.getCount());
        // The webcam list's items are plain strings, so the item itself is the webcam's name.
        assertEquals("Escenario principal", webcams.getItemAtPosition(0));

        webcams.performItemClick(webcams.getChildAt(0), 0, 0);
        shown(main, WebViewFragment.class);
        assertEquals("Escenario principal", title(main));
        // The island screen that handed the webcam on to the viewer ends its downloads first.
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        // The viewer is left only once every island download has ended and the lock is free, so
        // the back presses below meet no running work.
        StandIn.settle(() -> vg.isEstacionesLoaded() && vg.isPlayasLoaded() && vg.isElTiempoLoaded()
                && vg.isMareasLoaded() && !vg.isNoTocar());

        // Each back press goes one screen up: viewer, webcams, zones, specials, and finally the
        // news screen.
        main.onBackPressed();
        lista(main);
        assertEquals("Plaza de España", title(main));
        main.onBackPressed();
        assertEquals(2, grid(main).getCount());
        main.onBackPressed();
        especiales(main);
        main.onBackPressed();
        shown(main, NovedadesFragment.class);
    }

    @Test
    public void afterAFailedDownloadTheRetryButtonLoadsTheSpecials() throws IOException {
        MainActivity main = StandIn.home();
        // With no data behind them the servers answer 404, so the download fails.
        StandIn.serveFrom(Files.createTempDirectory("sin-datos"));
        try {
            StandIn.tap(main, R.string.lay_cd_especiales);
            // The retry button appears only once the failed download has ended.
            StandIn.settle(() -> main.findViewById(R.id.btnDownloadEspeciales).isShown());
        } finally {
            StandIn.serveFrom(null);
        }
        assertTrue(ShadowToast.showedToast("Error al cargar los especiales"));

        // The retry runs with the default data again, after serveFrom(null), so it loads both
        // specials and hides the button.
        main.findViewById(R.id.btnDownloadEspeciales).performClick();
        assertEquals(2, especiales(main).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.btnDownloadEspeciales).getVisibility());
    }

    @Test
    public void aSpecialWithNoWebcamForTheAppShowsAnEmptyGrid() throws IOException {
        MainActivity main = StandIn.home();
        Path dir = Files.createTempDirectory("especial");
        Files.createDirectories(dir.resolve("sheets"));
        // The sheet listing the specials is copied unchanged, so the list still shows Carnaval.
        Files.copy(Paths.get("stubs/data/sheets/YOUR_SPREADSHEET_ID.csv"), dir.resolve("sheets/YOUR_SPREADSHEET_ID.csv"));
        // Only the header and "Cámara antigua", whose app column is "no".
        List<String> carnaval = Files.readAllLines(Paths.get("stubs/data/sheets/especial_carnaval.csv"));
        // subList(0, 2) keeps the header and the first data row only.
        Files.write(dir.resolve("sheets/especial_carnaval.csv"), carnaval.subList(0, 2));
        StandIn.serveFrom(dir);
        try {
            StandIn.tap(main, R.string.lay_cd_especiales);
            especiales(main).getChildAt(0).performClick();
            shown(main, EspecialGridFragment.class);
        } finally {
            StandIn.serveFrom(null);
        }
        assertEquals("Carnaval de Santa Cruz", title(main));
        // The grid stays empty because its only webcam is not for the app, while the title is
        // still set.
        assertEquals(0, ((GridView) main.findViewById(R.id.gridViewEspecial)).getCount());
    }

    @Test
    public void downloadsThatEndAfterTheUserLeftReleaseTheLockAndShowNothing() throws IOException {
        MainActivity main = StandIn.home();
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        Path none = Files.createTempDirectory("sin-datos");
        try {
            // The list fails after the user has left it.
            StandIn.serveFrom(none);
            StandIn.tap(main, R.string.lay_cd_especiales);
            // Each round opens a screen, lets its download start, and leaves at once; waiting for
            // isNoTocar() false shows that the flag was released.
            leaveOnceLoading(main);
            StandIn.settle(() -> !vg.isNoTocar());

            // A special's zones fail, then load, after the user has left them.
            StandIn.serveFrom(null);
            // onClickEspecial(null) reopens the list with working data, so the row can be taken
            // before the zones' download is made to fail.
            main.onClickEspecial(null);
            View row = especiales(main).getChildAt(0);
            // The data is switched only after the list has loaded, so only the zones' download
            // fails.
            StandIn.serveFrom(none);
            row.performClick();
            leaveOnceLoading(main);
            StandIn.settle(() -> !vg.isNoTocar());
            StandIn.serveFrom(null);
            main.onClickEspecial(null);
            especiales(main).getChildAt(0).performClick();
            leaveOnceLoading(main);
            // Third round: the zones load, and isLoadEspecialesGrid() shows they finished after
            // the user left.
            StandIn.settle(() -> vg.isLoadEspecialesGrid() && !vg.isNoTocar());
        } finally {
            StandIn.serveFrom(null);
        }
        // Neither error toast may appear, because the screens that started the downloads are gone.
        assertFalse(ShadowToast.showedToast("Error al cargar los especiales"));
        assertFalse(ShadowToast.showedToast("Error al cargar los datos"));
        // The grid data is still stored even though nothing showed it.
        assertEquals(2, vg.getArrayEspecialGrid().size());
    }

    private static RecyclerView especiales(MainActivity main) {
        shown(main, EspecialFragment.class);
        RecyclerView list = main.findViewById(R.id.recycler_especiales);
        // Waits for more than one row, because the data has two specials.
        StandIn.settle(() -> list.getChildCount() > 1);
        return list;
    }

    private static GridView grid(MainActivity main) {
        shown(main, EspecialGridFragment.class);
        GridView grid = main.findViewById(R.id.gridViewEspecial);
        // Waits for more than one cell, because the zones fill the grid after their download.
        StandIn.settle(() -> grid.getChildCount() > 1);
        return grid;
    }

    private static ListView lista(MainActivity main) {
        shown(main, ListaFragment.class);
        return main.findViewById(R.id.ListViewGeneral);
    }

    /** Runs the screen that a tap opened, so that its download starts, and leaves it at once, as a user may. */
    private static void leaveOnceLoading(MainActivity main) {
        // Runs the transaction committed by the tap, so the new screen is created and its download
        // starts before it is replaced by an empty Fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, new Fragment()).commitNow();
    }

    /** Waits for this screen, with no download running. */
    private static void shown(MainActivity main, Class<? extends Fragment> screen) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        // Both conditions are needed, because a screen can be shown while its download still holds
        // the lock.
        StandIn.settle(() -> screen.isInstance(StandIn.shown(main)) && !vg.isNoTocar());
    }

    private static String title(MainActivity main) {
        return text(StandIn.shown(main).requireView(), R.id.tvTitulo);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
