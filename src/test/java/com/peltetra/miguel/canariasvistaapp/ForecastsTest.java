/*
 * Robolectric tests for the weather screens reached from an island: the island's text forecast,
 * the municipality forecast pager, the seven-day table, screenshots saved to the gallery and
 * shared, dashes shown for values AEMET leaves out, and forecasts that arrive after their screen
 * has gone. Most tests go through laLaguna, which opens Tenerife's El Tiempo tile and the second
 * municipality. Screens are driven by their views or by fragments committed with hand-made
 * argument Bundles. Pages of the ViewPagers are found through FragmentPagerAdapter tags by the
 * page helpers, and every check waits through StandIn.settle until the expected text appears.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrediccionTxtFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoFullFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoLocalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoNovedadesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

/** Island text forecasts, municipality forecasts and the seven-day table (PrincipalFragment's El Tiempo tile). */
@RunWith(RobolectricTestRunner.class)
public class ForecastsTest {

    /**
     * Registered, with geoFilter, on the package manager so that btnPosition's geo: view intent
     * resolves to an activity.
     */
    private static final ComponentName MAPS = new ComponentName("com.google.android.apps.maps", "Maps");

    /** Today's periods in stubs/data/aemet/localidad.xml: rain, sky text, sky icon, wind direction, speed. */
    private static final Map<String, String[]> PERIODOS = Map.of(
            "00-06 h", new String[] {"0", "Despejado", "11n", "Noreste", "10"},
            "06-12 h", new String[] {"10", "Poco nuboso", "12", "Este", "15"},
            "12-18 h", new String[] {"20", "Nuboso", "14", "Norte", "25"},
            "18-24 h", new String[] {"5", "Intervalos nubosos", "13n", "Noroeste", "20"});

    @Test
    public void islandTextForecastAndBack() {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        main.findViewById(R.id.btnPrediccionTxt).performClick();
        // showing requires the fragment's view as well, since texts are read from it right after.
        StandIn.settle(() -> showing(main, PrediccionTxtFragment.class));
        assertEquals("Tenerife", text(main, R.id.nameIsla));
        assertTrue(text(main, R.id.namePrediccionIsla).startsWith("Nuboso en el norte con algún chubasco débil"));
        // The validity date is today's date in the default locale's FULL format.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(main, R.id.validezTxt));

        main.onBackPressed();
        StandIn.settle(() -> showing(main, PrincipalFragment.class));
        assertEquals("Tenerife", text(main, R.id.tvTitulo));
    }

    /** The island text opened from a municipality's forecast (BACK "TIEMPO_LOCAL" or none): its back button returns there. */
    @Test
    public void islandTextBackButtonReturnsToTheMunicipalities() {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        // Both a BACK of "TIEMPO_LOCAL" and the other value lead back to the municipality screen,
        // each checked on a fresh text screen.
        for (String back : new String[] {"TIEMPO_LOCAL", ""}) {
            Bundle args = new Bundle();
            args.putString("BACK", back);
            Fragment text = new PrediccionTxtFragment();
            text.setArguments(args);
            main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, text).commitNow();
            main.findViewById(R.id.btnVolver).performClick();
            // The pager's page must show the forecast again; " 24ºC" appears only once the data
            // has loaded.
            StandIn.settle(() -> showing(main, TiempoLocalFragment.class)
                    && shows(page(main, R.id.vpTiempoLocal), R.id.txtTempMax, " 24ºC"));
            // "2/3" shows that returning keeps La Laguna, the second of three municipalities,
            // selected.
            assertEquals("2/3", text(main, R.id.tiempoLocalPage));
            assertEquals("San Cristóbal de La Laguna", text(page(main, R.id.vpTiempoLocal), R.id.nameWebCam));
        }
    }

    @Test
    public void municipalityForecastPagesAndMap() {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        assertEquals("2/3", text(main, R.id.tiempoLocalPage));
        View page = page(main, R.id.vpTiempoLocal);
        assertEquals("San Cristóbal de La Laguna", text(page, R.id.nameWebCam));
        assertEquals("Tenerife", text(page, R.id.nameSubWebCam));
        // The current period of today (the stand-in's town XML): rain, sky text and icon, wind direction and speed.
        String periodo = text(page, R.id.txtFranjaHoraria);
        String[] p = PERIODOS.get(periodo);
        assertEquals(" " + p[0] + "%", text(page, R.id.txtPrecip));
        assertEquals(p[1], text(page, R.id.txtCielo));
        // The sky icon's drawable name is "i" plus the icon code, for example "i11n" for the night
        // code "11n".
        assertEquals(main.getResources().getIdentifier("i" + p[2], "drawable", main.getPackageName()),
                shadowOf(((ImageView) page.findViewById(R.id.imgCielo)).getDrawable()).getCreatedFromResId());
        assertEquals(" " + p[3] + " ", text(page, R.id.txtDireccionViento));
        assertEquals(" " + p[4] + " km/h", text(page, R.id.txtVelocidadViento));
        // The gauge's speed is read from its private windSpeed field by reflection and must match
        // the text.
        float gauge = ReflectionHelpers.getField(page.findViewById(R.id.windView), "windSpeed");
        assertEquals(Float.parseFloat(p[4]), gauge, 0);
        assertEquals(" 24ºC", text(page, R.id.txtTempMax));
        assertEquals("17ºC", text(page, R.id.txtTempMin));
        assertEquals(" 85%", text(page, R.id.txtHumMax));
        assertEquals("55%", text(page, R.id.txtHumMin));
        assertEquals(" 7", text(page, R.id.txtRadUltrav));
        // The UV value 7 is drawn in colour 0xFFFF8800.
        assertEquals(0xFFFF8800, ((TextView) page.findViewById(R.id.txtRadUltrav)).getCurrentTextColor());
        // Sunrise and sunset change with the date, so only the " HH:mm" form is checked.
        assertTrue(text(page, R.id.txtAmanece).matches(" \\d\\d:\\d\\d"));
        assertTrue(text(page, R.id.txtAnochece).matches(" \\d\\d:\\d\\d"));

        ViewPager vp = main.findViewById(R.id.vpTiempoLocal);
        // Page index 2 is the third municipality, Adeje, and the counter follows the pager.
        vp.setCurrentItem(2);
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoLocal), R.id.txtTempMax, " 24ºC"));
        assertEquals("3/3", text(main, R.id.tiempoLocalPage));
        assertEquals("Adeje", text(page(main, R.id.vpTiempoLocal), R.id.nameWebCam));

        shadowOf(main.getPackageManager()).addActivityIfNotPresent(MAPS);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(MAPS, geoFilter());
        main.findViewById(R.id.btnPosition).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        // The map link puts Adeje's coordinates in the geo: URI and again in the query, with the
        // name as its label.
        assertEquals("geo:28.1227,-16.7260?q=28.1227,-16.7260(Adeje)", map.getData().toString());
    }

    @Test
    public void sevenDayForecastPagesAndReload() {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        main.findViewById(R.id.btnWeatherFull).performClick();
        // The table has loaded once day 1's maximum shows "24ºC".
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoFull), R.id.txtD1TempMax, "24ºC"));
        assertEquals("San Cristóbal de La Laguna", text(main, R.id.tvTitulo));
        assertEquals("2/3", text(main, R.id.tiempoFullPage));
        View page = page(main, R.id.vpTiempoFull);
        // Rows: four periods on days 1-2, two on 3-4, one on 5-7; AEMET gives none for day 2 00-06 and day 7.
        int[] rows = {R.id.LyDia11, R.id.LyDia12, R.id.LyDia13, R.id.LyDia14, R.id.LyDia21, R.id.LyDia22,
                R.id.LyDia23, R.id.LyDia24, R.id.LyDia31, R.id.LyDia32, R.id.LyDia41, R.id.LyDia42, R.id.LyDia51,
                R.id.LyDia61, R.id.LyDia71};
        // Each row adds '1' if visible and '0' if not; in "111101111111110" only day 2's first
        // period and day 7's single row are hidden.
        StringBuilder shown = new StringBuilder();
        for (int row : rows) {
            shown.append(page.findViewById(row).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        assertEquals("111101111111110", shown.toString());
        // Day 7's block stays shown even though its only period row is hidden.
        assertTrue(page.findViewById(R.id.LyDia7).isShown());
        // fechaChula1 turns an ISO date into the header text; days 1 and 7 are today and today
        // plus six.
        assertEquals(vg.fechaChula1(LocalDate.now().toString()), text(page, R.id.txtFecha1));
        assertEquals(vg.fechaChula1(LocalDate.now().plusDays(6).toString()), text(page, R.id.txtFecha7));
        assertEquals("24ºC", text(page, R.id.txtD1TempMax));
        assertEquals("55%", text(page, R.id.txtD1HumMin));
        assertEquals(" 17ºC", text(page, R.id.txtTemp11));
        assertEquals(" 85%", text(page, R.id.txtHumRel11));
        assertEquals("Intervalos nubosos", text(page, R.id.txtCielo14));
        assertEquals(" 60%", text(page, R.id.txtHumRel22));
        // A period without a wind direction shows " - ".
        assertEquals(" - ", text(page, R.id.txtDireccionViento24));
        assertEquals("Intervalos nubosos con lluvia escasa", text(page, R.id.txtCielo32));
        assertEquals(" 40%", text(page, R.id.txtPrecip32));
        assertEquals(" Oeste ", text(page, R.id.txtDireccionViento32));
        assertEquals(" 35 km/h", text(page, R.id.txtVelocidadViento32));
        assertEquals("Nubes altas", text(page, R.id.txtCielo61));
        assertEquals("24ºC", text(page, R.id.txtD7TempMax));

        ((ViewPager) main.findViewById(R.id.vpTiempoFull)).setCurrentItem(2);
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoFull), R.id.txtD1TempMax, "24ºC"));
        assertEquals("Adeje", text(main, R.id.tvTitulo));
        assertEquals(" Noreste ", text(page(main, R.id.vpTiempoFull), R.id.txtDireccionViento11));

        // Reload returns to the municipality screen on the same page, 3/3 Adeje.
        main.findViewById(R.id.btnReloadWeb).performClick();
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoLocal), R.id.txtTempMax, " 24ºC"));
        assertEquals("3/3", text(main, R.id.tiempoLocalPage));
        assertEquals("Adeje", text(page(main, R.id.vpTiempoLocal), R.id.nameWebCam));
    }

    @Test
    public void screenshotsAreSharedOrSaved() throws IOException {
        MainActivity main = StandIn.island(StandIn.home(), StandIn.TENERIFE);
        main.findViewById(R.id.btnPrediccionTxt).performClick();
        StandIn.settle(() -> showing(main, PrediccionTxtFragment.class));
        // Each screen's camera button is tested with both answers; the municipality button is
        // checked on the municipality screen and then on the seven-day table.
        shotAndShare(main, R.id.btnSelfiePrediccion, "Tenerife");
        main.onBackPressed();
        StandIn.settle(() -> showing(main, PrincipalFragment.class));

        laLaguna(main);
        shotAndShare(main, R.id.btnSelfie, "San Cristóbal de La Laguna");
        main.findViewById(R.id.btnWeatherFull).performClick();
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoFull), R.id.txtD1TempMax, "24ºC"));
        shotAndShare(main, R.id.btnSelfie, "San Cristóbal de La Laguna");
        // "No" with the gallery as it is: the image is kept there.
        answer(main, R.id.btnSelfie, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.mensajeImagenGuardada), ShadowToast.getTextOfLatestToast());
        // The newest image's number is the count of inserts so far, which is how image() numbers
        // the gallery's images.
        Uri saved = image(shadowOf(main.getContentResolver()).getInsertStatements().size());
        try (InputStream jpeg = main.getContentResolver().openInputStream(saved)) {
            // A JPEG starts with the 0xFF byte of its start-of-image marker, so the file holds
            // real image data.
            assertEquals(0xFF, jpeg.read());
        }
    }

    /** An empty day-1 maximum shows "- ºC"/"- %"; a day 2 without temperature or humidity shows no day-1 values. */
    @Test
    public void sevenDayTablesShowDashesWhereAemetGivesNothing() {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        LocalDate hoy = LocalDate.now();
        // Day 1 has empty maxima and a single hourly value for hour 12; day 2 has only a UV value.
        String xml = "<root><nombre>x</nombre><provincia>x</provincia><prediccion><dia fecha=\"" + hoy + "\">"
                + "<temperatura><maxima></maxima><minima>17</minima><dato hora=\"12\">22</dato></temperatura>"
                + "<humedad_relativa><maxima></maxima><minima>55</minima><dato hora=\"12\">60</dato></humedad_relativa>"
                + "</dia><dia fecha=\"" + hoy.plusDays(1) + "\"><uv_max>6</uv_max></dia></prediccion></root>";
        // What btnWeatherFull hands on, with this forecast.
        Bundle args = new Bundle();
        // FORECAST holds the XML itself, so the table parses it without downloading.
        args.putString("FORECAST", xml);
        args.putString("ID_MUNICIPIO", "38023");
        args.putString("TITULO", "San Cristóbal de La Laguna");
        Fragment full = new TiempoFullFragment();
        full.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, full).commitNow();
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoFull), R.id.txtD1TempMin, "17ºC"));
        View page = page(main, R.id.vpTiempoFull);
        // An empty maximum shows a dash with its unit instead of a number.
        assertEquals("- ºC", text(page, R.id.txtD1TempMax));
        assertEquals("17ºC", text(page, R.id.txtD1TempMin));
        assertEquals("- %", text(page, R.id.txtD1HumMax));
        // The hour-12 value fills day 1's second period row.
        assertEquals(" 22ºC", text(page, R.id.txtTemp12));
        // Day 2 has no temperature or humidity, so its rows show dashes instead of day 1's values.
        assertEquals("- ºC", text(page, R.id.txtTemp22));
        assertEquals("- %", text(page, R.id.txtHumRel22));

        // The GPS weather screen (onClickTiempo) with the same forecast as its town.
        gpsWeather(main, xml);
        StandIn.settle(() -> showing(main, TiempoNovedadesFragment.class)
                && page(main, R.id.vpTiempoNovedades, 1) != null);
        View full2 = page(main, R.id.vpTiempoNovedades, 1);
        assertEquals(" 22ºC", text(full2, R.id.txtTemp12));
        assertEquals("- ºC", text(full2, R.id.txtTemp22));
        assertEquals("- %", text(full2, R.id.txtHumRel22));
        // The share text of the GPS screen is "prediccion", not a town name.
        shotAndShare(main, R.id.btnSelfie, "prediccion");
    }

    /** A town forecast whose days are all past shows today's date with no values, on both summary screens. */
    @Test
    public void aForecastWithoutTodayShowsNoValues() throws IOException {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        String hoy = vg.fechaChula1(LocalDate.now().toString());
        // The only day lies ten days back, so no day matches today.
        String xml = "<root><nombre>x</nombre><provincia>x</provincia><prediccion><dia fecha=\""
                + LocalDate.now().minusDays(10) + "\"><temperatura><maxima>24</maxima><minima>17</minima></temperatura>"
                + "</dia></prediccion></root>";
        Path dir = Files.createTempDirectory("pasado");
        String municipios = "sheets/1p3Rc4QfqXnVA3TkkFSXzejTlc3KwuLQmpAqRfaQ2u94.csv";
        Files.createDirectories(dir.resolve("sheets"));
        // The municipality sheet comes from the stubs.data system property, or from stubs/data
        // when it is unset.
        Files.copy(Paths.get(System.getProperty("stubs.data", "stubs/data"), municipios), dir.resolve(municipios));
        Files.createDirectories(dir.resolve("aemet"));
        Files.writeString(dir.resolve("aemet/localidad.xml"), xml);
        StandIn.serveFrom(dir);
        try {
            Fragment screen = new TiempoLocalFragment();
            screen.setArguments(laLagunaScreen());
            main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, screen).commitNow();
            // Waits until the page shows today's date, which means the past-only forecast has been
            // read.
            StandIn.settle(() -> shows(page(main, R.id.vpTiempoLocal), R.id.txtFecha, hoy));
        } finally {
            StandIn.serveFrom(null);
        }
        assertEquals("- ºC", text(page(main, R.id.vpTiempoLocal), R.id.txtTempMax));

        // The GPS weather screen (onClickTiempo) with the same forecast as its town.
        gpsWeather(main, xml);
        StandIn.settle(() -> showing(main, TiempoNovedadesFragment.class)
                && shows(page(main, R.id.vpTiempoNovedades, 0), R.id.txtFecha, hoy));
        assertEquals("- ºC", text(page(main, R.id.vpTiempoNovedades, 0), R.id.txtTempMax));
    }

    /** Forecasts that arrive after the user has left the seven-day or municipality screen are dropped quietly. */
    @Test
    public void forecastsArrivingAfterTheUserLeftAreDropped() throws IOException {
        MainActivity main = laLaguna(StandIn.island(StandIn.home(), StandIn.TENERIFE));
        Bundle full = new Bundle();
        // With an empty FORECAST the table has no inline forecast.
        full.putString("FORECAST", "");
        full.putString("ID_MUNICIPIO", "38023");
        full.putString("TITULO", "San Cristóbal de La Laguna");
        // Each screen is opened and left before its downloads end; the test passes if their late
        // results change nothing and raise nothing.
        openAndLeave(main, new TiempoFullFragment(), full, R.id.vpTiempoFull);
        openAndLeave(main, new TiempoLocalFragment(), laLagunaScreen(), R.id.vpTiempoLocal);
        // The third round leaves while failing downloads are still running.
        StandIn.serveFrom(Files.createTempDirectory("sin-datos"));
        try {
            openAndLeave(main, new TiempoLocalFragment(), laLagunaScreen(), R.id.vpTiempoLocal);
        } finally {
            StandIn.serveFrom(null);
        }
    }

    /** Opens the GPS weather screen (onClickTiempo) with xml as the forecast of the town found at La Laguna's position. */
    private static void gpsWeather(MainActivity main, String xml) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        // La Laguna's position, so the GPS screen finds that town; the XML passed to setDebug
        // serves as its forecast.
        vg.setLatitud("28.4853");
        vg.setLongitud("-16.3201");
        vg.setDebug(xml);
        vg.setCiudadAEMET("San Cristóbal de La Laguna");
        main.onClickTiempo(null);
    }

    /** The municipality screen's arguments for La Laguna's forecast (mode 2, municipality 38023). */
    private static Bundle laLagunaScreen() {
        Bundle args = new Bundle();
        // Mode 2 with id 38023 opens La Laguna's own forecast without going through the list.
        args.putInt("MODO_TIEMPO_LOCAL", 2);
        args.putInt("MODO_TIEMPO_LOCAL_ID", 38023);
        return args;
    }

    /** Shows the screen, lays out its pager so that its pages start their downloads, and leaves it at once. */
    private static void openAndLeave(MainActivity main, Fragment screen, Bundle args, int pager) {
        screen.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, screen).commitNow();
        // A ViewPager makes its pages during measure, so an exact 1000-pixel measure is what
        // starts the pages' downloads.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        main.findViewById(pager).measure(size, size);
        Fragment left = new Fragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, left).commitNow();
        // Waits until the empty fragment is the one shown, so the old screen has been taken down.
        StandIn.settle(() -> StandIn.shown(main) == left);
    }

    /**
     * The screen's camera button: "Sí" saves the screenshot to the gallery, closes it and shares it; "No", with the
     * gallery failing to open the next file, tells in an error toast that it was not saved.
     */
    private static void shotAndShare(MainActivity main, int button, String name) {
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // The next image's number is the insert count plus one; the one after it is registered to
        // throw.
        int next = resolver.getInsertStatements().size() + 1;
        boolean[] closed = {false};
        // close() is overridden only to record that the app closed the stream.
        ByteArrayOutputStream file = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        resolver.registerOutputStream(image(next), file);
        // The image after next fails on open, so the later "No" answer hits a gallery error.
        resolver.registerOutputStreamSupplier(image(next + 1), () -> {
            throw new IllegalStateException("gallery full");
        });
        answer(main, button, DialogInterface.BUTTON_POSITIVE);
        // The started activity is a chooser; the ACTION_SEND intent is inside it as EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(name, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image(next), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screenshot was written and the stream was closed before sharing.
        assertTrue(file.size() > 0 && closed[0]);

        answer(main, button, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.mensajeImagenNoGuardada)));
        // The error toast has a custom view whose background colour must be colorToastyError.
        GradientDrawable toast = (GradientDrawable) ShadowToast.getLatestToast().getView().getBackground();
        assertEquals(main.getColor(R.color.colorToastyError), toast.getColor().getDefaultColor());
    }

    /** The gallery's (Robolectric's media provider) n-th image. */
    private static Uri image(int n) {
        // Robolectric's media provider numbers gallery images in order, and the tests use those
        // numbers as ids.
        return ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), n);
    }

    private static void answer(MainActivity main, int button, int answer) {
        main.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        // Idling the main looper runs the work posted by the dialog's button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From Tenerife, the El Tiempo tile, then the second municipality of the list, with its forecast loaded. */
    private static MainActivity laLaguna(MainActivity main) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        GridView grid = main.findViewById(R.id.gridView);
        // Scans the island's tiles from the last one back to the "El Tiempo" tile instead of using
        // a fixed position.
        int tile = vg.getArrayZonasGrid().size() - 1;
        while (!vg.getArrayZonasGrid().get(tile).getName().equals("El Tiempo")) {
            tile--;
        }
        // A null view is enough, because the grid's listener uses only the position.
        grid.performItemClick(null, tile, tile);
        StandIn.settle(() -> showing(main, ListaFragment.class));
        assertEquals("El tiempo", text(main, R.id.tvTitulo));
        ListView list = main.findViewById(R.id.ListViewGeneral);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Santa Cruz de Tenerife", list.getAdapter().getItem(0));
        assertEquals("San Cristóbal de La Laguna", list.getAdapter().getItem(1));
        assertEquals("Adeje", list.getAdapter().getItem(2));
        // Position 1 is La Laguna, the second of the three municipalities.
        list.performItemClick(null, 1, 1);
        // The screen is ready once the forecast shows, the seven-day button is visible and no
        // download holds the lock.
        StandIn.settle(() -> shows(page(main, R.id.vpTiempoLocal), R.id.txtTempMax, " 24ºC")
                && main.findViewById(R.id.btnWeatherFull).isShown() && !vg.isNoTocar());
        return main;
    }

    /** The view of the current page of the screen's pager, or null before it is made. */
    private static View page(MainActivity main, int pager) {
        ViewPager vp = main.findViewById(pager);
        // Returns null while the pager is not yet in the layout.
        return vp == null ? null : page(main, pager, vp.getCurrentItem());
    }

    /** The view of a page of the screen's pager (tagged as FragmentPagerAdapter does), or null before it is made. */
    private static View page(MainActivity main, int pager, int position) {
        // FragmentPagerAdapter tags each page with the pager's view id and the item id, which by
        // default is the position.
        String tag = "android:switcher:" + pager + ":" + position;
        // Pages are children of the shown screen, so they are looked up in its child fragment
        // manager.
        Fragment page = StandIn.shown(main).getChildFragmentManager().findFragmentByTag(tag);
        return page == null ? null : page.getView();
    }

    private static boolean showing(MainActivity main, Class<? extends Fragment> screen) {
        return screen.isInstance(StandIn.shown(main)) && StandIn.shown(main).getView() != null;
    }

    private static boolean shows(View root, int id, String text) {
        // A null root counts as not showing, so callers can wait before the page exists.
        return root != null && text(root, id).equals(text);
    }

    private static IntentFilter geoFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter needs it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        return filter;
    }

    private static String text(MainActivity main, int id) {
        // Searches the whole window, so ids outside the current fragment, such as the page
        // counters, are found too.
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
