/*
 * Exercises the earthquake screens reached from the news screen's earthquake button against the
 * IGN data of the StandIn servers. The tests cover today's list and its strongest event, the
 * ten-day list, empty and failed downloads, leaving while a load runs, magnitude comparison,
 * volcano news, the detail and information pagers, the chart modes and back navigation. openList
 * launches the app, waits, taps the button and waits on TerremotosListaFragment. settleOn waits
 * until a fragment of the given class is shown with its view and isNoTocar is false. Tests that
 * change the served data with serveFrom reset it in finally, because the servers are shared by the
 * JVM.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosChartFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosInfoFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosNewsFragment;
import com.peltetra.miguel.canariasvistaapp.Model.TerremotoObjectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;

/** The earthquake screens, from the news screen's earthquake button, with the stand-in's IGN data. */
@RunWith(RobolectricTestRunner.class)
public class TerremotosTest {

    // The stand-in serves 55 earthquakes today (two catalogue pages), 63 in the last ten days and two
    // volcano news posts with a table; the strongest today is the latest 3.1, at 21:31:34, 31 km deep.

    @Test
    public void todaysListIsFetchedPageByPageWithItsCountAndStrongestEvent() {
        MainActivity main = openList();
        assertEquals("55", text(main, R.id.numEventos));
        // The count covers both catalogue pages, so a list that stopped after the first page would
        // fail.
        assertEquals(55, list(main).getAdapter().getItemCount());
        assertEquals("Máximo de hoy", text(main, R.id.txt_valormaximo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_maximo).getVisibility());
        assertEquals("3.1", text(main, R.id.txtMagnitud));
        assertEquals("31 km", text(main, R.id.txtProfundidad));
        assertEquals("21:31:34", text(main, R.id.txtHora));
        View row = list(main).getChildAt(0);
        // The first row shows the first earthquake held in VariablesGlobales, so the list and the
        // global list keep the same order.
        assertEquals(vg(main).getTerremotos().get(0).getLocalizacion(), ((TextView) row.findViewById(R.id.localizacion)).getText().toString());
    }

    /** The device's clock a year back: a day the catalogue search has no rows for. */
    @Implements(DateFormat.class)
    public static class AYearAgo {
        /**
         * Replaces DateFormat.format(CharSequence, Date) for the test that declares it; only the
         * "dd/MM/yyyy" pattern is moved back one year, and every other pattern is formatted
         * unchanged.
         */
        @Implementation
        protected static CharSequence format(CharSequence inFormat, Date inDate) {
            Calendar c = Calendar.getInstance();
            c.setTime(inDate);
            if (inFormat.toString().equals("dd/MM/yyyy")) {
                c.add(Calendar.YEAR, -1);
            }
            // Calls the Calendar overload, which this shadow does not replace, so the call does
            // not recurse.
            return DateFormat.format(inFormat, c);
        }
    }

    /**
     * The shadow applies to this test only, so the catalogue search asks for a date with no rows.
     */
    @Test
    @Config(shadows = AYearAgo.class)
    public void aDayWithoutEarthquakesSaysSoAndLetsTheUserGoBack() {
        MainActivity main = openList();
        assertEquals("Hoy no hay terremotos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getAdapter().getItemCount());
        // The strongest-event panel is hidden with INVISIBLE, not GONE, so it still takes its
        // space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ly_maximo).getVisibility());

        tap(main, R.id.btnVolver);
        // menuTerremotos exists only on the news screen, so its presence shows the return is
        // complete.
        StandIn.settle(() -> main.findViewById(R.id.menuTerremotos) != null);
        assertEquals("novedades", vg(main).getFragmentActual());
    }

    @Test
    public void theLastTenDaysAndBackToToday() {
        MainActivity main = openList();
        // btnDias switches between today and the last ten days; the second tap below switches
        // back.
        tap(main, R.id.btnDias);
        settleOn(main, TerremotosListaFragment.class);
        assertEquals("63", text(main, R.id.numEventos));
        assertEquals("Máximo de diez días", text(main, R.id.txt_valormaximo));
        assertEquals("3.1", text(main, R.id.txtMagnitud));

        tap(main, R.id.btnDias);
        settleOn(main, TerremotosListaFragment.class);
        assertEquals("55", text(main, R.id.numEventos));
        assertEquals("Máximo de hoy", text(main, R.id.txt_valormaximo));
    }

    @Test
    public void aFailedLoadShowsTheEmptiedListSoNoEarlierRowCanBeTapped() throws IOException {
        MainActivity main = openList();
        // With no data behind them the servers answer 404, so the download fails.
        Path none = Files.createTempDirectory("sin-datos");
        try {
            StandIn.serveFrom(none);
            // Today's list is loaded when the ten-day download fails with 404 answers.
            tap(main, R.id.btnDias);
            settleOn(main, TerremotosListaFragment.class);
            assertEquals("Error al cargar los terremotos", ShadowToast.getTextOfLatestToast());
            // No rows remain: the list is emptied rather than left showing today's 55 rows.
            assertEquals(0, list(main).getChildCount());

            // today, then the ten days, load; then today fails
            StandIn.serveFrom(null);
            tap(main, R.id.btnDias);
            settleOn(main, TerremotosListaFragment.class);
            tap(main, R.id.btnDias);
            settleOn(main, TerremotosListaFragment.class);
            assertEquals("63", text(main, R.id.numEventos));
            // Removing the data again before the next switch makes today's load fail after a
            // successful ten-day list, so the emptying is checked with rows on screen.
            StandIn.serveFrom(none);
            tap(main, R.id.btnDias);
            settleOn(main, TerremotosListaFragment.class);
            assertEquals(0, list(main).getChildCount());
        } finally {
            StandIn.serveFrom(null);
        }
    }

    @Test
    public void leavingWhileAListLoadsAndComingBackShowsItOnce() {
        MainActivity main = StandIn.launch();
        StandIn.settle(() -> !vg(main).isNoTocar());
        // Each load is left through the info button, which does not wait for it, before its result lands.
        tap(main, R.id.menuTerremotos);
        leaveForInfoAndBack(main);
        // 55 rather than 110 shows that a result arriving while the list was left is not added
        // twice.
        assertEquals("55", text(main, R.id.numEventos));
        assertEquals(55, list(main).getAdapter().getItemCount());

        tap(main, R.id.btnDias);
        leaveForInfoAndBack(main);
        assertEquals("63", text(main, R.id.numEventos));
        assertEquals(63, list(main).getAdapter().getItemCount());

        tap(main, R.id.btnTerremotosNews);
        leaveForInfoAndBack(main);
        assertEquals("2", text(main, R.id.numEventos));
        // The news mode shows its two posts in its own RecyclerView and counts them in numEventos.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_terremotos_news)).getAdapter().getItemCount());
    }

    @Test
    public void magnitudesAreComparedAsNumbersAndAMissingOneIsLeftOut() throws IOException {
        MainActivity main = StandIn.launch();
        StandIn.settle(() -> !vg(main).isNoTocar());
        try {
            // Each row follows the header written by ign; for example
            // "0,11:00:00,28.2,-15.5,12,3,,B,bbbbb" is day 0, 11:00:00, latitude 28.2, longitude
            // -15.5, depth 12, magnitude 3, no intensity, location B, event bbbbb. The third row
            // has no magnitude.
            StandIn.serveFrom(ign("0,10:00:00,28.1,-15.4,10,2.5,,A,aaaaa", "0,11:00:00,28.2,-15.5,12,3,,B,bbbbb",
                    "0,12:00:00,28.3,-15.6,14,,,C,ccccc"));
            tap(main, R.id.menuTerremotos);
            settleOn(main, TerremotosListaFragment.class);
            // The strongest is the 11:00:00 row, 12 km deep, with magnitude 3; the row without a
            // magnitude is not chosen.
            assertEquals("3", text(main, R.id.txtMagnitud));
            assertEquals("11:00:00", text(main, R.id.txtHora));
            assertEquals("12 km", text(main, R.id.txtProfundidad));

            tap(main, R.id.btnChart);
            settleOn(main, TerremotosChartFragment.class);
            // The highest is 3 and the lowest is 2.5, so the row without a magnitude does not
            // become the lowest.
            assertEquals("3 2.5", text(main, R.id.txtMagnitud) + " " + text(main, R.id.txtMed));
            LineChart chart = main.findViewById(R.id.chart);
            // Magnitude 3 is counted at 3.0 on the axis.
            assertEquals(1, chart.getData().getDataSets().get(0).getEntries().get(30).getY(), 0);
        } finally {
            StandIn.serveFrom(null);
        }
    }

    @Test
    public void volcanoNewsRowsOpenTheNewsPagerOnThatPost() {
        MainActivity main = openList();
        tap(main, R.id.btnTerremotosNews);
        settleOn(main, TerremotosListaFragment.class);
        // A second tap shows the news already loaded instead of adding its rows again.
        tap(main, R.id.btnTerremotosNews);
        settleOn(main, TerremotosListaFragment.class);
        RecyclerView news = main.findViewById(R.id.recycler_terremotos_news);
        // The news mode changes the screen title as well as the list.
        assertEquals("Volcán", text(main, R.id.tvTitulo));
        assertEquals("2", text(main, R.id.numEventos));
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("Enjambre sísmico entre Tenerife y Gran Canaria", text(news.getChildAt(1), R.id.titleNew));

        // The second post opens the news pager on that post, so the page label reads 2/2.
        news.getChildAt(1).performClick();
        settleOn(main, TerremotosNewsFragment.class);
        assertEquals("2/2", text(main, R.id.Page));
        WebView page = page(main, R.id.vpTerremotosNews, 1).findViewById(R.id.webViewNews);
        // The page's HTML is passed to loadDataWithBaseURL, and the shadow keeps the last call's
        // data.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Terremotos localizados</td><td>23"));
    }

    @Test
    public void theDetailPagerShowsAnEarthquakeSwipesOpensTheMapAndSharesAScreenshot() {
        MainActivity main = openList();
        // The second row opens the detail pager at position 1, so the label reads 2/55.
        list(main).getChildAt(1).performClick();
        settleOn(main, TerremotosFragment.class);
        TerremotoObjectModel second = vg(main).getTerremotos().get(1);
        assertEquals("2/55", text(main, R.id.Page));
        assertEquals(second.getLocalizacion(), text(main, R.id.tvTitulo));
        View shown = page(main, R.id.vpTerremotos, 1);
        // The page must have a map image drawable once loaded.
        assertNotNull(((ImageView) shown.findViewById(R.id.img_mapa)).getDrawable());
        assertEquals(second.getMagnitud(), text(shown, R.id.txtMagnitud));
        assertEquals(second.getProfundidad() + " km", text(shown, R.id.txtProfundidad));
        assertEquals(second.getFecha(), text(shown, R.id.txtFecha));
        assertEquals(second.getHora(), text(shown, R.id.txtHora));

        ((ViewPager) main.findViewById(R.id.vpTerremotos)).setCurrentItem(2, false);
        StandIn.settle(() -> text(main, R.id.Page).equals("3/55"));
        TerremotoObjectModel third = vg(main).getTerremotos().get(2);
        assertEquals(third.getLocalizacion(), text(main, R.id.tvTitulo));

        // Registers an activity that handles geo: ACTION_VIEW intents in the shadow package
        // manager, so the position button's intent has a target under Robolectric.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
        tap(main, R.id.btnPosition);
        // The expected form is geo:lat,lon?q=lat,lon(location), built from the third earthquake's
        // own fields.
        assertEquals("geo:" + third.getLatitud() + "," + third.getLongitud() + "?q=" + third.getLatitud() + ","
                + third.getLongitud() + "(" + third.getLocalizacion() + ")",
                shadowOf(main).getNextStartedActivity().getData().toString());

        // The media store's first new image (Robolectric has no media provider).
        boolean[] closed = {false};
        // Only records close, so the test can check that the JPEG was finished.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The URI of the first image inserted into the external primary volume, where the capture
        // is expected to be written.
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/1"), jpeg);
        tap(main, R.id.btnSelfie);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's answer posted to the main looper, so the write and the share
        // start before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(jpeg.size() > 0 && closed[0]);
        // The share intent is wrapped in a chooser, like the one in ScreenshotTest.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(third.getLocalizacion(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theInformationPagerHasThreePages() {
        MainActivity main = openList();
        tap(main, R.id.btnInfo);
        settleOn(main, TerremotosInfoFragment.class);
        ViewPager pager = main.findViewById(R.id.vpTerremotosInfo);
        assertEquals("Información", text(main, R.id.tvTitulo));
        assertEquals(3, pager.getAdapter().getCount());
        // The information pager names its label page, lowercase, unlike the Page label of the
        // other pagers.
        assertEquals("1/3", text(main, R.id.page));
        pager.setCurrentItem(2, false);
        StandIn.settle(() -> text(main, R.id.page).equals("3/3"));
        // The third page must have its information image loaded.
        assertNotNull(((ImageView) page(main, R.id.vpTerremotosInfo, 2).findViewById(R.id.imgViewInfo)).getDrawable());
    }

    @Test
    public void theChartShowsEachModeWithItsHighestAndLowestAndTheTappedValue() {
        MainActivity main = openList();
        tap(main, R.id.btnDias);
        settleOn(main, TerremotosListaFragment.class);
        tap(main, R.id.btnChart);
        settleOn(main, TerremotosChartFragment.class);
        assertEquals("Últimos diez días", text(main, R.id.txtType));
        assertEquals("63", text(main, R.id.txtNTerremotos));
        // Ten-day mode: the highest magnitude is 3.1 and the lowest is 0.8 over 63 earthquakes.
        assertEquals("3.1 0.8", text(main, R.id.txtMagnitud) + " " + text(main, R.id.txtMed));

        tap(main, R.id.rb_profundidad);
        assertEquals("Profundidad", text(main, R.id.txt_modo));
        assertEquals("31.5 km 1 km", text(main, R.id.txtMagnitud) + " " + text(main, R.id.txtMed));
        tap(main, R.id.rb_hora);
        // Hour mode shows each extreme as a time slot with its count in parentheses: 6 at 08:00
        // and 0 at 20:00.
        assertEquals("08:00 (6) 20:00 (0)", text(main, R.id.txtMagnitud) + " " + text(main, R.id.txtMed));
        tap(main, R.id.rb_fecha);
        // Date mode: today has the most, 55, and the day seven days back has the fewest, 0.
        assertEquals(dayMonth(0) + " (55) " + dayMonth(-7) + " (0)", text(main, R.id.txtMagnitud) + " " + text(main, R.id.txtMed));

        // A tap left of the plot picks its first day, nine days ago, with one earthquake.
        LineChart chart = main.findViewById(R.id.chart);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point make a tap at x 0, left of the plotted area.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 10, 0));
        Calendar nineDaysAgo = Calendar.getInstance();
        nineDaysAgo.add(Calendar.DAY_OF_YEAR, -9);
        // The tapped day is shown in dd/MM/yyyy form and its count in txtTer.
        assertEquals(DateFormat.format("dd/MM/yyyy", nineDaysAgo).toString(), text(main, R.id.txtMag));
        assertEquals("1", text(main, R.id.txtTer));

        // Reload clears the tapped value but keeps the chart's data.
        tap(main, R.id.btnReload);
        assertEquals("", text(main, R.id.txtTer));
        assertNotNull(chart.getData());
    }

    @Test
    public void backFromEachScreenReturnsToTheListWithItsTypeAndPosition() {
        MainActivity main = openList();
        // The strongest event's detail, swiped on, then the back key.
        tap(main, R.id.btn_next);
        settleOn(main, TerremotosFragment.class);
        int strongest = vg(main).getPositionListaTerremotos();
        assertEquals("3.1", vg(main).getTerremotos().get(strongest).getMagnitud());
        ((ViewPager) main.findViewById(R.id.vpTerremotos)).setCurrentItem(strongest + 1, false);
        // The swipe updates the stored position, which back uses to scroll the list.
        StandIn.settle(() -> vg(main).getPositionListaTerremotos() == strongest + 1);
        main.onBackPressed();
        settleOn(main, TerremotosListaFragment.class);
        // The list returns scrolled so that the swiped-to earthquake is the first visible row.
        assertEquals(strongest + 1, ((LinearLayoutManager) list(main).getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("55", text(main, R.id.numEventos));

        // The chart and information screens both return through btnVolver and keep the same scroll
        // position.
        for (int screen : new int[]{R.id.btnChart, R.id.btnInfo}) {
            tap(main, screen);
            StandIn.settle(() -> !(StandIn.shown(main) instanceof TerremotosListaFragment));
            tap(main, R.id.btnVolver);
            settleOn(main, TerremotosListaFragment.class);
            assertEquals(strongest + 1, ((LinearLayoutManager) list(main).getLayoutManager()).findFirstVisibleItemPosition());
        }

        tap(main, R.id.btnTerremotosNews);
        settleOn(main, TerremotosListaFragment.class);
        ((RecyclerView) main.findViewById(R.id.recycler_terremotos_news)).getChildAt(1).performClick();
        settleOn(main, TerremotosNewsFragment.class);
        tap(main, R.id.btnVolver);
        settleOn(main, TerremotosListaFragment.class);
        // Back from a news post returns to the news mode of the list, with the earthquake list
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycler_terremotos_news).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());
        assertEquals("2", text(main, R.id.numEventos));
    }

    // ---------------------------------------------------------------- helpers

    /** The news screen's earthquake button, once the news screen has loaded; then today's list, loaded. */
    private static MainActivity openList() {
        MainActivity main = StandIn.launch();
        StandIn.settle(() -> !vg(main).isNoTocar());
        tap(main, R.id.menuTerremotos);
        settleOn(main, TerremotosListaFragment.class);
        return main;
    }

    /**
     * Runs the pending move to the list, which starts its download, then the info button's move away and back, with
     * no result landing before the list is left.
     */
    private static void leaveForInfoAndBack(MainActivity main) {
        // Commits the move to the list now, so its download has started before the list is left.
        main.getSupportFragmentManager().executePendingTransactions();
        tap(main, R.id.btnInfo);
        // Runs the move to the info screen before the main looper idles, so no result posted there
        // reaches the list first.
        main.getSupportFragmentManager().executePendingTransactions();
        settleOn(main, TerremotosInfoFragment.class);
        tap(main, R.id.btnVolver);
        settleOn(main, TerremotosListaFragment.class);
    }

    /** The stand-in's IGN files with these rows (terremotos.csv lines) as its earthquakes. */
    private static Path ign(String... rows) throws IOException {
        Path dir = Files.createTempDirectory("ign");
        // The source files come from the stubs.data property, or from stubs/data when it is unset.
        Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"), "ign");
        Files.createDirectories(dir.resolve("ign"));
        // The other three IGN files are copied unchanged, so only the earthquake rows differ from
        // the usual data.
        for (String file : new String[]{"catalogo.html", "get10dias.html", "CA_noticias.html"}) {
            Files.copy(data.resolve(file), dir.resolve("ign").resolve(file));
        }
        String head = "dias,hora,latitud,longitud,profundidad,magnitud,intensidad,localizacion,evento\n";
        // Rows are joined with newlines and a final newline is added, so the last row is a
        // complete line.
        Files.write(dir.resolve("ign/terremotos.csv"), (head + String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static void settleOn(MainActivity main, Class<? extends Fragment> screen) {
        // isNoTocar must be false as well as the screen shown, so a tap right after this does not
        // land while the app is still busy.
        StandIn.settle(() -> screen.isInstance(StandIn.shown(main)) && StandIn.shown(main).getView() != null
                && !vg(main).isNoTocar());
    }

    private static VariablesGlobales vg(MainActivity main) {
        return (VariablesGlobales) main.getApplication();
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_terremotos);
    }

    /** The view of a pager's page (FragmentPagerAdapter tags its pages by pager id and position). */
    private static View page(MainActivity main, int pager, int position) {
        // Returns null if the page's fragment has not been created yet.
        return StandIn.shown(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    /**
     * Adds days to the current date and formats it as dd/MM; for example -7 gives the date seven
     * days back.
     */
    private static String dayMonth(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return DateFormat.format("dd/MM", c).toString();
    }
}
