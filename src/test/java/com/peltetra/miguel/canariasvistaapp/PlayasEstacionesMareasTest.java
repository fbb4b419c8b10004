/*
 * Opens the Playas, Estaciones and Mareas tiles of Tenerife's grid through open(), picks a row of
 * the list and checks the pager of detail pages it leads to: texts filled from the served
 * forecast, station and sheet data, the page counter, the map intent and the tide images loaded
 * through Picasso. page() finds a pager page as the child fragment whose section_number is its
 * position plus one. The screenshot tests answer the dialog behind btnSelfie and check the share
 * intent, or the error toast when the image write fails, and return with backTo(), which waits for
 * the target fragment and a clear noTocar. The last test holds downloads with a latch and leaves
 * the screen before releasing them, so late results arrive after their screen is gone.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Fragments.EstacionFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.MareasFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PlayasFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** Beaches, weather stations and tides of an island: Tenerife's tiles, with the stand-in's AEMET and sheet data. */
@RunWith(RobolectricTestRunner.class)
public class PlayasEstacionesMareasTest {

    @Test
    public void beachPagesShowTwoDaysOfForecastAndTidesAndFollowTheSwipe() {
        // StandIn.island opens Tenerife's grid from the news home; every test here starts from
        // that grid.
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        ListView list = open(main, "Playas");
        assertEquals("Playas", text(main, R.id.tvTitulo));
        assertEquals(2, list.getCount());
        assertEquals("Las Teresitas", list.getItemAtPosition(0));
        // Row 0 opens the beach pager at that row; page() waits for the PlayasFragment and picks
        // the child page with section_number 1.
        shadowOf(list).performItemClick(0);
        View page = page(main, PlayasFragment.class, 0);
        // The page's texts are read only once its layout is VISIBLE.
        StandIn.settle(() -> page.findViewById(R.id.LyPlayas).getVisibility() == View.VISIBLE);
        assertEquals("Las Teresitas", text(main, R.id.tvTitulo));
        assertEquals("1/2", text(main, R.id.playasPage));
        // Each forecast day is labelled Hoy or Mañana followed by the date, so only the prefix is
        // checked.
        assertTrue(text(page, R.id.txtFechaP1).startsWith("Hoy "));
        assertTrue(text(page, R.id.txtFechaP2).startsWith("Mañana "));
        assertEquals("nuboso", text(page, R.id.tvEstadoCielo11));
        assertEquals("despejado", text(page, R.id.tvEstadoCielo12));
        // The values keep a leading space, e.g. " moderado" and " 24ºC", and the assertions pin
        // that exact form.
        assertEquals(" moderado", text(page, R.id.txtVientoP11));
        assertEquals(" fuerte", text(page, R.id.txtOleajeP12));
        assertEquals(" 24ºC", text(page, R.id.txtTemMaxP1));
        assertEquals(" suave", text(page, R.id.txtSTermicaP1));
        assertEquals(" 20ºC", text(page, R.id.txtTempAguaP1));
        assertEquals(" 8", text(page, R.id.txtIndiceUVmaxP1));
        assertEquals(" 25ºC", text(page, R.id.txtTemMaxP2));
        assertEquals(" 9", text(page, R.id.txtIndiceUVmaxP2));
        // Tide times end in " h"; txtPleamar11 keeps a leading space while txtBajamar22 has none.
        assertEquals(" 05:12 h", text(page, R.id.txtPleamar11));
        assertEquals("00:30 h", text(page, R.id.txtBajamar22));

        ((ViewPager) main.findViewById(R.id.vpPlayas)).setCurrentItem(1);
        View next = page(main, PlayasFragment.class, 1);
        StandIn.settle(() -> next.findViewById(R.id.LyPlayas).getVisibility() == View.VISIBLE);
        assertEquals("Playa del Duque", text(main, R.id.tvTitulo));
        assertEquals("2/2", text(main, R.id.playasPage));
        // Registers an activity with a geo view filter, so a maps app appears installed to the
        // position button.
        mapsInstalled(main);
        main.findViewById(R.id.btnPosition).performClick();
        assertEquals("geo:28.0933,-16.7389?q=28.0933,-16.7389(PlayadelDuque)",
                shadowOf(main).getNextStartedActivity().getData().toString().replace(" ", ""));
    }

    @Test
    public void stationShowsItsNewestReadingAndFindsItOnTheMap() {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        ListView list = open(main, "Estaciones");
        assertEquals("Estaciones", text(main, R.id.tvTitulo));
        assertEquals(2, list.getCount());
        // A list row joins station name and area with a comma; on the page they show apart in
        // nameEstacion and nameEstacion2.
        assertEquals("San Cristóbal de La Laguna, Aeropuerto Tenerife Norte", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        View page = page(main, EstacionFragment.class, 1);
        // The page counts as filled once the temperature text is non-empty.
        StandIn.settle(() -> text(page, R.id.txtTemp).length() > 0);
        assertEquals("2/2", text(main, R.id.estacionesPage));
        assertEquals("San Cristóbal de La Laguna", text(page, R.id.nameEstacion));
        assertEquals("Aeropuerto Tenerife Norte", text(page, R.id.nameEstacion2));
        assertEquals("Tenerife", text(page, R.id.nameIsla));
        assertEquals(" 17.8 ºC", text(page, R.id.txtTemp));
        assertEquals(" 22 km/h", text(page, R.id.txtVelViento));
        assertEquals(" Noroeste", text(page, R.id.txtDirecViento));
        assertEquals(" 35 km/h", text(page, R.id.txtVelRachaViento));
        assertEquals(" Norte", text(page, R.id.txtDirecRachaViento));
        assertEquals(" 0.2 mm", text(page, R.id.txtPrecip));
        assertEquals(" 81 %", text(page, R.id.txtHum));
        // The date must read like today in Spanish, weekday name then day of month.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE dd", new Locale("es", "ES"))),
                text(page, R.id.txtFecha));
        TextView hora = page.findViewById(R.id.txtHora);
        // The hour follows the date as ", HH:00", and its colour differs from the app's error
        // colour.
        assertTrue(hora.getText().toString().matches(", \\d\\d:00"));
        assertNotEquals(main.getColor(R.color.colorToastyError), hora.getCurrentTextColor());

        mapsInstalled(main);
        main.findViewById(R.id.btnPosition).performClick();
        Intent[] map = new Intent[1];
        // The map intent is awaited, and the one-element array keeps it because
        // getNextStartedActivity removes the intent it returns.
        StandIn.settle(() -> (map[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("geo:28.4775,-16.3294?q=28.4775,-16.3294(San Cristóbal de La Laguna, Aeropuerto Tenerife Norte)",
                map[0].getData().toString());
        // Back returns to the list with position 1, the row that was shown, in its POSITION
        // argument.
        backTo(main, ListaFragment.class);
        assertEquals(1, StandIn.shown(main).getArguments().getInt("POSITION"));
    }

    @Test
    public void tidePlaceShowsItsGraphAndMap() {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        ListView list = open(main, "Mareas");
        assertEquals("Mareas", text(main, R.id.tvTitulo));
        assertEquals(2, list.getCount());
        assertEquals("Santa Cruz de Tenerife", list.getItemAtPosition(0));
        // Logging is turned on so picassoLoaded() can find each image URL among Picasso's log
        // lines; it is turned off at the end.
        Picasso.get().setLoggingEnabled(true);
        shadowOf(list).performItemClick(0);
        View page = page(main, MareasFragment.class, 0);
        assertEquals("Santa Cruz de Tenerife", text(main, R.id.tvTitulo));
        assertEquals("1/2", text(main, R.id.mareasPage));
        // Both images must have a drawable set and both URLs must appear in Picasso's log.
        assertNotNull(((ImageView) page.findViewById(R.id.imgGrafico)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.imgMapa)).getDrawable());
        assertTrue(picassoLoaded("https://media.example/mareas/santa_cruz.png"));
        assertTrue(picassoLoaded("https://media.example/mareas/mapa_santa_cruz.png"));

        ((ViewPager) main.findViewById(R.id.vpMareas)).setCurrentItem(1);
        assertEquals("Los Cristianos", text(main, R.id.tvTitulo));
        assertEquals("2/2", text(main, R.id.mareasPage));
        assertTrue(picassoLoaded("https://media.example/mareas/los_cristianos.png"));
        assertTrue(picassoLoaded("https://media.example/mareas/mapa_los_cristianos.png"));
        Picasso.get().setLoggingEnabled(false);
    }

    @Test
    public void screenshotsAreSharedAndBackReturnsToTheSwipedRow() {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        // Each tile is opened at row 0 and swiped to row 1, so the shared name and the row the
        // list returns to are those of the second entry.
        shareAndBack(main, "Playas", R.id.vpPlayas, "Playa del Duque");
        shareAndBack(main, "Estaciones", R.id.vpEstacion, "San Cristóbal de La Laguna, Aeropuerto Tenerife Norte");
        shareAndBack(main, "Mareas", R.id.vpMareas, "Los Cristianos");
    }

    @Test
    public void aScreenshotThatCannotBeWrittenIsReportedAsAnError() {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        for (int id = 1; id <= 3; id++) {
            // An output stream that throws on close is registered for each of the first three ids
            // of the external images collection, so those writes fail only when the image is being
            // finished.
            shadowOf(main.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id), new ByteArrayOutputStream() {
                @Override
                public void close() throws IOException {
                    throw new IOException("disco lleno");
                }
            });
        }
        for (String tile : new String[]{"Playas", "Estaciones", "Mareas"}) {
            shadowOf(open(main, tile)).performItemClick(0);
            StandIn.settle(() -> main.findViewById(R.id.btnSelfie) != null);
            // The dialog's negative answer leads here to the write that fails, and the toast that
            // follows is read.
            screenshot(main, DialogInterface.BUTTON_NEGATIVE);
            Toast toast = ShadowToast.getLatestToast();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo guardar la imagen"));
            // The error toast is told apart by its background, which must carry the app's error
            // colour.
            assertEquals(main.getColor(R.color.colorToastyError),
                    ((GradientDrawable) toast.getView().getBackground()).getColor().getDefaultColor());
            // Two backs are needed: from the pager to the list, then from the list to the grid,
            // before the next tile is opened.
            backTo(main, ListaFragment.class);
            backTo(main, PrincipalFragment.class);
        }
    }

    @Test
    public void whatArrivesAfterTheScreenWasLeftIsDropped() throws IOException {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        // a beach page and its forecast, a beach page that fails, and a station whose last reading is old
        Path old = Files.createTempDirectory("lectura-antigua");
        // Only the beach sheet and the station list are copied; the last readings file is written
        // below with an old row.
        for (String file : new String[]{"sheets/1alOVyqyLMSBaSVcBodyjquEhobAqQTKjwULF3b3Rm9w.csv", "aemet/estaciones.csv"}) {
            Files.createDirectories(old.resolve(file).getParent());
            Files.copy(Paths.get("stubs/data", file), old.resolve(file));
        }
        // The template's {FILAS} placeholder gets one fixed old reading in front of it, and the
        // placeholder is kept after that row.
        Files.write(old.resolve("aemet/ultimosdatos.csv"), Files.readString(Paths.get("stubs/data/aemet/ultimosdatos.csv"))
                .replace("{FILAS}", "\"01/05/2023 13:00\",\"19.5\",\"12\",\"Norte\",\"20\",\"Norte\",\"0.0\",\"1018.0\",\"0.0\",\"70\"\n{FILAS}")
                .getBytes(StandardCharsets.UTF_8));
        // The runs pair each tile with its data: Playas with the default data (null), Playas with
        // an empty directory so the download fails, and Estaciones with the old reading.
        String[] tiles = {"Playas", "Playas", "Estaciones"};
        Path[] data = {null, Files.createTempDirectory("sin-datos"), old};
        for (int i = 0; i < tiles.length; i++) {
            ListView list = open(main, tiles[i]);
            StandIn.serveFrom(data[i]);
            // The downloads stay held until this latch is counted down, which happens only after
            // back has left the page.
            CountDownLatch held = StandIn.holdDownloads();
            try {
                shadowOf(list).performItemClick(0);
                // One second of looper time lets the page start its download before back leaves
                // it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                main.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                // countDown in finally releases the held downloads even if a step fails, and they
                // finish with the screen gone.
                held.countDown();
            }
            // Settling on the list checks that the late result did not move the app away from it.
            StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
            StandIn.serveFrom(null);
            backTo(main, PrincipalFragment.class);
        }

        // the station's place on the map, asked for just before the phone is turned
        shadowOf(open(main, "Estaciones")).performItemClick(0);
        StandIn.settle(() -> main.findViewById(R.id.btnPosition) != null);
        // The position request is made and the activity recreated while the download is held, so
        // its answer arrives after the activity was replaced.
        CountDownLatch held = StandIn.holdDownloads();
        main.findViewById(R.id.btnPosition).performClick();
        main.recreate();
        held.countDown();
        // The test passes once noTocar clears after that late answer.
        StandIn.settle(() -> !vg.isNoTocar());
    }

    /** Opens the first row of the tile's list, swipes to the second, shares a screenshot and goes back to the list. */
    private static void shareAndBack(MainActivity main, String tile, int pager, String name) {
        shadowOf(open(main, tile)).performItemClick(0);
        // btnSelfie exists only once the detail pager is shown.
        StandIn.settle(() -> main.findViewById(R.id.btnSelfie) != null);
        ((ViewPager) main.findViewById(pager)).setCurrentItem(1);
        screenshot(main, DialogInterface.BUTTON_POSITIVE);
        // The started intent is a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the name of the page swiped to, the second row.
        assertEquals(name, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        backTo(main, ListaFragment.class);
        assertEquals(tile, text(main, R.id.tvTitulo));
        // The list comes back at row 1, the row swiped to, not row 0 that was tapped.
        assertEquals(1, StandIn.shown(main).getArguments().getInt("POSITION"));
        backTo(main, PrincipalFragment.class);
    }

    private static void screenshot(MainActivity main, int answer) {
        main.findViewById(R.id.btnSelfie).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(answer).performClick();
        // Idling runs the work posted by the dialog's answer, so the started intent or toast can
        // be read right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void backTo(MainActivity main, Class<? extends Fragment> screen) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        main.onBackPressed();
        // The noTocar check keeps the next step from being ignored while a download is still
        // running.
        StandIn.settle(() -> screen.isInstance(StandIn.shown(main)) && !vg.isNoTocar());
    }

    private static boolean picassoLoaded(String url) {
        // Searches every line Robolectric captured under the Picasso tag for the URL.
        return ShadowLog.getLogsForTag("Picasso").stream().anyMatch(log -> log.msg.contains(url));
    }

    /** The view of the pager's page at position, once the screen shows it. */
    private static View page(MainActivity main, Class<? extends Fragment> screen, int position) {
        StandIn.settle(() -> screen.isInstance(StandIn.shown(main)));
        Fragment page = StandIn.shown(main).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("section_number") == position + 1).findFirst().get();
        return page.requireView();
    }

    private static String text(Object in, int id) {
        // Anything that is not a View is cast to MainActivity, so other objects throw
        // ClassCastException.
        View view = in instanceof View ? ((View) in).findViewById(id) : ((MainActivity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void mapsInstalled(MainActivity main) {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
    }

    /** Taps the island's tile named name and returns the list it opens. */
    private static ListView open(MainActivity main, String name) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // The grid's items are matched by index against the app's zone list, and every tile
            // with that name is clicked.
            if (vg.getArrayZonasGrid().get(i).getName().equals(name)) {
                shadowOf(grid).performItemClick(i);
            }
        }
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        // The list is looked up only after the ListaFragment shows.
        return main.findViewById(R.id.ListViewGeneral);
    }
}
