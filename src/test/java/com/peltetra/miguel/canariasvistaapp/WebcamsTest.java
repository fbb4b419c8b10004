/*
 * Robolectric tests that drive the real MainActivity through the webcam screens by clicking views,
 * grid tiles and list rows, then check titles, loaded URLs, toasts, started intents and gallery
 * writes. Each test enters through webcams(), directly or via open() or favourites(), which ends
 * on the island grid. From there island(), tile() and row() go one level deeper, and back() or
 * exitTo() come back out. The fields main and vg hold the activity and its application object for
 * the running test. Because the screens fill in after a click returns, every wait goes through
 * StandIn.settle with a condition that must hold before the test goes on.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.WebViewFragment;
import com.peltetra.miguel.canariasvistaapp.utils.FavManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Webcams: the island grid, an island's zones, the webcam lists, the viewer and its actions, and back. */
@RunWith(RobolectricTestRunner.class)
public class WebcamsTest {

    /**
     * The image address the La Laguna page is expected to yield; the viewer and scraping tests
     * compare a page's loaded URL with it.
     */
    private static final String LAGUNA = "https://webcams.example/capturas/laguna_20240305_1000.jpg";
    /**
     * The image address the Puerto de La Luz page is expected to yield when its markers cut the
     * image out correctly.
     */
    private static final String PUERTO = "https://webcams.example/capturas/puerto_20240305_1000.jpg";

    /**
     * Reassigned when the YouTube test rebuilds the activity from a started intent, and every view
     * helper reads this field, so later lookups go to the new instance.
     */
    private MainActivity main;
    /**
     * Holds state kept outside the views: list type, AEMET forecast, YouTube codes, and the
     * noTocar flag that most waits require to be clear before the next click.
     */
    private VariablesGlobales vg;
    /**
     * Filled only by the request handler that imagesServed() installs. JUnit 4 creates a new
     * instance per test method, so each test starts with an empty list.
     */
    private final List<String> images = new ArrayList<>();

    @Test
    public void theWebcamButtonShowsOneTilePerIslandAndTheChosenAspect() {
        // Aspect 3 gives the map layout, with LyMapa visible and Ly7Islas gone; the meteorology
        // test saves 2 and sees Ly7Islas instead.
        setting("generalAspect", 3);
        webcams();
        assertEquals(Arrays.asList("El Hierro", "La Palma", "La Gomera", "Tenerife", "Gran Canaria", "Fuerteventura",
                "Lanzarote", "Satélites", "Meteorología", "M3C"), tiles());
        assertEquals("Islas Canarias", text(R.id.tvTitulo));
        assertEquals(View.VISIBLE, view(R.id.LyMapa).getVisibility());
        assertEquals(View.GONE, view(R.id.Ly7Islas).getVisibility());

        // Picking La Palma by its map image gives six tiles, one fewer than Tenerife's seven, and
        // there the warnings button is INVISIBLE rather than GONE.
        island(R.id.imgLaPalma, "La Palma");
        assertEquals(Arrays.asList("Valle de Aridane", "Caldera", "Estaciones", "El Tiempo", "Playas", "Mareas"), tiles());
        assertEquals(View.INVISIBLE, view(R.id.btnAvisos).getVisibility());
    }

    @Test
    public void anIslandShowsItsZonesItsListsAndItsForecastButtons() {
        webcams();
        island(-1, "Tenerife");
        assertEquals(Arrays.asList("Santa Cruz", "Sur", "Teide", "Estaciones", "El Tiempo", "Playas", "Mareas"), tiles());
        // The forecast text is checked on the application object rather than on a view, since it
        // is stored there once the island's forecast is read.
        assertTrue(vg.getPrediccionAEMET().startsWith("Nuboso en el norte con algún chubasco"));
        for (int id : new int[]{R.id.btnPrediccionTxt, R.id.btnRSS, R.id.btnAvisos, R.id.btnIslas}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void aZoneListsItsWebcamsByAppSdkAndSkylineMode() {
        // With skylineMode 3, Santa Cruz lists two webcams and Sur lists one. The favourite-button
        // test saves no such setting and sees Sur list two.
        setting("skylineMode", 3);
        webcams();
        island(-1, "Tenerife");
        tile("Santa Cruz");
        assertEquals("Santa Cruz", text(R.id.tvTitulo));
        assertEquals(Arrays.asList("Plaza de España", "La Laguna"), rows());
        back(PrincipalFragment.class);
        tile("Sur");
        assertEquals(Arrays.asList("Los Cristianos"), rows());

        // Two backs are needed here: the first goes from the zone list to the island's zones, the
        // second from those zones to the island grid.
        back(PrincipalFragment.class);
        back(PrincipalFragment.class);
        island(-1, "Lanzarote");
        // Lanzarote's Norte zone has no webcams, so the app shows a toast and stays on
        // PrincipalFragment instead of opening a list.
        tile("Norte");
        assertEquals(main.getString(R.string.no_webcams_zona), ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.shown(main) instanceof PrincipalFragment);
    }

    @Test
    public void theIslandsMeteorologyAndSatelliteButtonsOpenTheirLists() {
        setting("generalAspect", 2);
        webcams();
        assertEquals(View.VISIBLE, view(R.id.Ly7Islas).getVisibility());
        island(R.id.BtnMeteo_1, "Meteorología");
        tile("Meteorología");
        // The tests tie list type 4 to meteorology, 5 to satellites and 1 to the islands list
        // opened by btnIslas.
        assertEquals(4, vg.getTipoLista());
        assertEquals("Meteorología", text(R.id.tvTitulo));
        assertEquals(Arrays.asList("Radar de Canarias", "Mapa de superficie"), rows());

        back(PrincipalFragment.class);
        island(R.id.BtnSatelites_1, "Satélites");
        tile("Satélites");
        assertEquals(5, vg.getTipoLista());
        assertEquals(Arrays.asList("Meteosat visible", "Meteosat infrarrojo"), rows());

        back(PrincipalFragment.class);
        // btnIslas shows the islands as a ten-row list; choosing a row from it leads to that
        // island's zone grid, as a tile would.
        view(R.id.btnIslas).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        assertEquals(1, vg.getTipoLista());
        assertEquals(10, rows().size());
        row("Gran Canaria");
        // This is the same condition island() waits for, written out because the choice here is a
        // list row, not a tile or button.
        StandIn.settle(() -> "Gran Canaria".equals(text(R.id.tvTitulo)) && grid().getAdapter() != null && !vg.isNoTocar());
        assertEquals(Arrays.asList("Las Palmas", "Sur", "Cumbre", "Estaciones", "El Tiempo", "Playas", "Mareas"), tiles());
    }

    @Test
    public void theViewerLoadsWhatEachWebcamKindComputes() {
        open("Santa Cruz", "Plaza de España");
        StandIn.settle(() -> LAGUNA.equals(loaded(1)));
        // Page 0 holds a direct image, which is wrapped in an img tag and passed through loadData.
        // Page 1 is a scraped page, whose image address is given as a URL instead.
        assertTrue(shadowOf(page(0)).getLastLoadData().data.contains("<img src='https://media.example/webcams/tenerife/plaza_espana.jpg'/>"));
        assertEquals("1/2", text(R.id.webPage));

        ((ViewPager) view(R.id.vpWeb)).setCurrentItem(1);
        StandIn.settle(() -> "La Laguna".equals(text(R.id.tvTitulo)));
        assertEquals("2/2", text(R.id.webPage));
        view(R.id.btnFuentesWv).performClick();
        assertEquals("https://webcams.example/la-laguna.html", shadowOf(main).getNextStartedActivity().getDataString());
        // Reload must build a new WebView for the page. The wait therefore compares against the
        // instance taken before the click and expects the same image again.
        WebView before = page(1);
        view(R.id.btnReloadWebWv).performClick();
        StandIn.settle(() -> page(1) != before && LAGUNA.equals(loaded(1)));

        ((ViewPager) view(R.id.vpWeb)).setCurrentItem(0);
        StandIn.settle(() -> "Plaza de España".equals(text(R.id.tvTitulo)));
        // The live button swaps the current page to the live video address and appends (live) to
        // the title.
        view(R.id.btnLiveWebcam).performClick();
        StandIn.settle(() -> "https://media.example/webcams/tenerife/plaza_espana_live.mp4".equals(loaded(0)));
        assertEquals("Plaza de España (live)", text(R.id.tvTitulo));

        // Los Cristianos is a deckchair camera: its page loads a viewer address built from the
        // camera's image id, with a width of 1280 and a height of 720.
        exitTo("Sur", "Los Cristianos");
        StandIn.settle(() -> loaded(0).startsWith("https://api.deckchair.com/v1/viewer"));
        assertEquals("https://api.deckchair.com/v1/viewer/image/65e6f0a1b2c3d4e5f6a7b8c9?width=1280&height=720", loaded(0));

        // Teide en directo is a YouTube live webcam: the page shows a fixed thumbnail, and the
        // YouTube button appears once the live video code has been fetched.
        exitTo("Teide", "Teide en directo");
        StandIn.settle(() -> "TeideLive01".equals(vg.getCodeYouTube().get(0)));
        assertEquals("https://media.example/canariasvista/app/img/youtube_live.jpg", loaded(0));
        assertEquals(View.VISIBLE, view(R.id.btnYouTube).getVisibility());
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void theViewerSavesSetsAsWallpaperAndSharesTheImage() throws Exception {
        open("Santa Cruz", "Plaza de España");
        // Registered before any save. The first gallery insertion then writes into kept[0] and the
        // second, made by sharing, into kept[1].
        Kept[] kept = mediaStore();
        // Must run before the click, since saving asks Picasso for the image and this replaces
        // Picasso's singleton.
        imagesServed();
        view(R.id.btnGuardarImgWv).performClick();
        StandIn.settle(() -> main.getString(R.string.mensajeImagenGuardada).equals(ShadowToast.getTextOfLatestToast()));
        String name = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // Only the ending is checked: an underscore, the webcam's title and .jpg; whatever
        // precedes it is left free.
        assertTrue(name, name.endsWith("_Plaza de España.jpg"));
        // closed is set only by Kept.close, so this proves the save both wrote bytes and closed
        // its stream.
        assertTrue(kept[0].closed && kept[0].size() > 0);

        view(R.id.btnWallpaperWv).performClick();
        StandIn.settle(() -> main.getString(R.string.wallpaperOK).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Wallpaper.bitmap);

        view(R.id.btnCompartir).performClick();
        // Sharing an image writes a second gallery file and offers its URI as a JPEG stream
        // through the chooser.
        Intent send = shared();
        assertEquals("image/jpeg", send.getType());
        assertEquals(kept[1].uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(kept[1].closed);
        assertEquals(Arrays.asList("https://media.example/webcams/tenerife/plaza_espana.jpg"), images);
    }

    @Test
    public void theViewerSharesALinkOrAYouTubeThumbnail() throws Exception {
        open("Santa Cruz", "La Laguna");
        // La Laguna is shared as text, title then page address, rather than as an image file.
        view(R.id.btnCompartir).performClick();
        assertEquals("La Laguna: https://webcams.example/la-laguna.html", shared().getStringExtra(Intent.EXTRA_TEXT));

        exitTo("Teide", "Cañadas del Teide");
        Kept[] kept = mediaStore();
        imagesServed();
        // Cañadas del Teide is a YouTube webcam, so sharing fetches the video's thumbnail from its
        // code and shares it as a gallery file.
        view(R.id.btnCompartir).performClick();
        assertEquals(kept[0].uri, shared().getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Arrays.asList("https://img.youtube.com/vi/CanadasTeid/0.jpg"), images);
    }

    @Test
    public void theScreenshotButtonCountsDownThenSaves() {
        // With the timer setting on, the screenshot button first shows LyCountDown. When the
        // countdown ends, a dialog replaces it, and its negative button saves the image.
        setting("screenShotTimer", true);
        open("Santa Cruz", "Plaza de España");
        Kept[] kept = mediaStore();
        view(R.id.btnSelfie).performClick();
        assertEquals(View.VISIBLE, view(R.id.LyCountDown).getVisibility());
        StandIn.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, view(R.id.LyCountDown).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.settle(() -> kept[0].closed);
        assertEquals(main.getString(R.string.mensajeImagenGuardada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouriteIsAddedListedAndRemoved() {
        open("Santa Cruz", "Plaza de España");
        // The favourite button toggles. On a webcam not yet saved it adds it; on an opened
        // favourite it removes it and returns to PrincipalFragment.
        view(R.id.btnFavoritoWv).performClick();
        assertEquals(main.getString(R.string.addFavoritos), ShadowToast.getTextOfLatestToast());
        view(R.id.salirWebView).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment);
        view(R.id.btnFavOn).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        assertEquals("Favoritos", text(R.id.tvTitulo));
        assertEquals(Arrays.asList("Plaza de España"), rows());

        row("Plaza de España");
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment);
        view(R.id.btnFavoritoWv).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment);
        assertEquals(main.getString(R.string.deleteFavoritos), ShadowToast.getTextOfLatestToast());
        // Reads the favourites table directly, so the removal is proven in the store and not just
        // on screen.
        assertEquals(0, new FavManager(main).cargarCursorFav().getCount());
    }

    @Test
    public void theYouTubeAndZoneButtonsLeaveTheViewer() {
        open("Teide", "Teide en directo");
        StandIn.settle(() -> "TeideLive01".equals(vg.getCodeYouTube().get(0)));
        view(R.id.btnYouTube).performClick();
        // Robolectric records started activities without launching them, so the YouTube activity
        // is built from the recorded intent.
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://www.youtube.com/embed/TeideLive01", shadowOf((WebView) youtube.findViewById(R.id.webViewYoutube)).getLastLoadedUrl());
        youtube.onBackPressed();
        // Back from YouTube starts MainActivity again. main is moved to that new instance so the
        // helpers look up its views, while vg is still the same application.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(youtube).getNextStartedActivity()).setup().get();
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment);
        assertEquals("Teide en directo", text(R.id.tvTitulo));

        // btnZonaWebView leaves the viewer for a list of the island's zones, not for the tile
        // grid.
        view(R.id.btnZonaWebView).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        assertEquals(Arrays.asList("Santa Cruz", "Sur", "Teide"), rows());
        row("Sur");
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment && "Sur".equals(text(R.id.tvTitulo)));
        assertEquals(Arrays.asList("Los Cristianos", "Playa de las Américas"), rows());
    }

    @Test
    public void backFromEachWebcamScreenGoesWhereTheCodeRoutesIt() {
        open("Santa Cruz", "La Laguna");
        // The back order from a viewer: the webcam list, then the island's seven zone tiles, then
        // the ten island tiles, then the news screen.
        back(ListaFragment.class);
        assertEquals(Arrays.asList("Plaza de España", "La Laguna"), rows());
        back(PrincipalFragment.class);
        assertEquals("Tenerife", text(R.id.tvTitulo));
        assertEquals(7, tiles().size());
        back(PrincipalFragment.class);
        assertEquals(10, tiles().size());
        back(NovedadesFragment.class);
    }

    // ---------------------------------------------------------------- rules the jobs rest on (mended gaps)

    @Test
    public void aScrapedImageIsCutAfterTheStartMarker() {
        // A scraped favourite: its page is cut after the start marker src=" and before the end
        // marker ". Only the name, page, 1280, 16 and these two markers are given.
        new FavManager(RuntimeEnvironment.getApplication()).insertarFav("Puerto de La Luz", "https://webcams.example/puerto-de-la-luz.html",
                "", "1280", "", "16", "", "", "", "", "src=\"", "\"", "", "");
        favourites("Puerto de La Luz");
        StandIn.settle(() -> loaded(0).contains("capturas"));
        assertEquals(PUERTO, loaded(0));
    }

    @Test
    public void aScrapedPageWithTheEndMarkerOnlyBeforeTheStartShowsTheImageNotFound() {
        // The end marker .jpg appears in the page only before the start marker <p>, so no image
        // can be cut out and the page falls back to an image-not-found picture.
        new FavManager(RuntimeEnvironment.getApplication()).insertarFav("La Laguna", "https://webcams.example/la-laguna.html",
                "", "1280", "", "16", "", "", "", "", "<p>", ".jpg", "", "");
        favourites("La Laguna");
        StandIn.settle(() -> loaded(0).contains("image_not_found"));
    }

    @Test
    public void removingAFavouriteKeepsEachPageItsOwnImage() {
        FavManager store = new FavManager(RuntimeEnvironment.getApplication());
        // Three favourites, whose viewer pages follow this order: a direct image, a page with
        // markers plus an address prefix and suffix, and a page cut around an img id.
        store.insertarFav("Plaza de España", "https://media.example/webcams/tenerife/plaza_espana.jpg", "", "1280", "", "16", "", "", "", "", "", "", "", "");
        store.insertarFav("La Laguna", "https://webcams.example/la-laguna.html", "", "1280", "", "16", "", "", "", "",
                "/capturas/laguna_", ".jpg", "https://webcams.example/capturas/laguna_", ".jpg");
        store.insertarFav("Puerto de La Luz", "https://webcams.example/puerto-de-la-luz.html", "", "1280", "", "16", "", "", "", "",
                "<img id=\"cam-puerto\" src=\"", "\" alt=", "", "");
        favourites("Plaza de España");
        StandIn.settle(() -> LAGUNA.equals(loaded(1)));
        // Removing the first favourite leaves two pages. The new page 1 must then load Puerto de
        // La Luz's own image, not keep La Laguna's.
        view(R.id.btnFavoritoWv).performClick();
        StandIn.settle(() -> loaded(1).contains("capturas"));
        assertEquals("1/2", text(R.id.webPage));
        assertEquals(PUERTO, loaded(1));
    }

    @Test
    public void aFailedSaveIsReportedAsAnError() throws Exception {
        open("Santa Cruz", "Plaza de España");
        Uri file = mediaStore()[0].uri;
        // Opening the first gallery file throws, so the save fails. The toast must start with the
        // not-saved message and use the error background colour.
        shadowOf(main.getContentResolver()).registerOutputStreamSupplier(file, () -> {
            throw new IllegalStateException("the gallery is full");
        });
        imagesServed();
        view(R.id.btnGuardarImgWv).performClick();
        StandIn.settle(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.mensajeImagenNoGuardada)));
        GradientDrawable toast = (GradientDrawable) ShadowToast.getLatestToast().getView().getBackground();
        assertEquals(ContextCompat.getColor(main, R.color.colorToastyError), toast.getColor().getDefaultColor());
    }

    @Test
    public void theCountdownEndingAfterTheUserLeftTakesNoScreenshotAndReleasesTheLock() {
        setting("screenShotTimer", true);
        open("Santa Cruz", "Plaza de España");
        view(R.id.btnSelfie).performClick();
        // Leaves while the countdown still runs. When it ends, it must clear noTocar and open no
        // dialog.
        leave();
        StandIn.settle(() -> !vg.isNoTocar());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anImageArrivingAfterTheUserLeftIsNotSaved() throws Exception {
        open("Santa Cruz", "Plaza de España");
        Fragment viewer = StandIn.shown(main);
        imagesServed();
        view(R.id.btnGuardarImgWv).performClick();
        // Taken right after the click, while the image request is still pending, so the wait can
        // watch this same dialog close.
        Dialog loading = ShadowDialog.getLatestDialog();
        leave();
        StandIn.settle(() -> !loading.isShowing());
        assertFalse(viewer.isAdded());
        // The viewer is detached and no row was inserted, so the late image reached no gallery
        // file.
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Leaves the viewer at once, as a user may while something of it is still under way. */
    private void leave() {
        // commitNow swaps the fragment in contenedor at once, so the caller's next line already
        // runs with the viewer gone.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, new Fragment()).commitNow();
    }

    /** A saved setting, as the settings screen leaves it for the launcher to read. */
    private static void setting(String key, Object value) {
        // Writes to the config preferences file before the activity starts. Integer values go
        // through putInt and everything else is cast to Boolean, so any other type throws
        // ClassCastException.
        SharedPreferences.Editor config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        (value instanceof Integer ? config.putInt(key, (Integer) value) : config.putBoolean(key, (Boolean) value)).commit();
    }

    /** Starts the app and taps the news screen's webcam button once the news screen has its data. */
    private void webcams() {
        main = StandIn.launch();
        vg = (VariablesGlobales) main.getApplication();
        // Waits until noTocar is clear and the warnings text has arrived, the condition for the
        // news screen to take the click.
        StandIn.settle(() -> !vg.isNoTocar() && vg.getAvisosResult().length() > 0);
        ArrayList<View> found = new ArrayList<>();
        // The webcam button is found by its content description rather than by an id.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.lay_cd_webcams),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Also waits for stations, beaches, weather and tides to be loaded, the four extras whose
        // tiles appear in the island grids.
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment && vg.isEstacionesLoaded() && vg.isPlayasLoaded()
                && vg.isElTiempoLoaded() && vg.isMareasLoaded() && !vg.isNoTocar());
    }

    /** Chooses an island by its button, or by its tile (button -1), and waits for its zones. */
    private void island(int button, String name) {
        // -1 stands for no button, so the island is picked through its tile name instead.
        if (button == -1) {
            tile(name);
        } else {
            view(button).performClick();
        }
        // A matching title is not enough: the grid's adapter must be set and noTocar released
        // before the next tile can be clicked.
        StandIn.settle(() -> name.equals(text(R.id.tvTitulo)) && grid().getAdapter() != null && !vg.isNoTocar());
    }

    /** Opens the viewer on a Tenerife webcam. */
    private void open(String zone, String webcam) {
        webcams();
        island(-1, "Tenerife");
        tile(zone);
        row(webcam);
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment);
    }

    private void exitTo(String zone, String webcam) {
        // salirWebView returns to the zone grid of the same island, so the next webcam is chosen
        // from there without going through webcams() again.
        view(R.id.salirWebView).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment);
        tile(zone);
        row(webcam);
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment && webcam.equals(text(R.id.tvTitulo)));
    }

    /** Opens the viewer on a favourite from the favourites list. */
    private void favourites(String webcam) {
        webcams();
        view(R.id.btnFavOn).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        row(webcam);
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment);
    }

    private void back(Class<? extends Fragment> to) {
        Fragment from = StandIn.shown(main);
        main.onBackPressed();
        // Requires a different fragment than before, because the expected class may already be on
        // screen, as when zone tiles go back to island tiles.
        StandIn.settle(() -> StandIn.shown(main) != from && to.isInstance(StandIn.shown(main)) && !vg.isNoTocar());
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private GridView grid() {
        return main.findViewById(R.id.gridView);
    }

    private List<String> tiles() {
        return texts(grid(), R.id.zona_text);
    }

    private void tile(String name) {
        int i = tiles().indexOf(name);
        // The position and id passed are both the tile's index in the adapter.
        grid().performItemClick(null, i, i);
        // Runs what the click posted to the main looper before the caller's own wait starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows() {
        return texts(view(R.id.ListViewGeneral), android.R.id.text1);
    }

    private void row(String name) {
        int i = rows().indexOf(name);
        ((ListView) view(R.id.ListViewGeneral)).performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds each row's view from the adapter rather than reading on-screen children, so rows
     * outside the visible area are counted too.
     */
    private static List<String> texts(View list, int textId) {
        AdapterView<?> adapterView = (AdapterView<?>) list;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapterView.getCount(); i++) {
            texts.add(((TextView) adapterView.getAdapter().getView(i, null, adapterView).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The WebView of the viewer's page i. */
    private WebView page(int i) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, which is
        // how page i is found in the viewer's child fragments.
        Fragment page = StandIn.shown(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpWeb + ":" + i);
        return page.requireView().findViewById(R.id.webView);
    }

    private String loaded(int i) {
        // This is the last URL given to loadUrl; content passed through loadData is read with
        // getLastLoadData instead, as page 0 is for a direct image.
        return shadowOf(page(i)).getLastLoadedUrl();
    }

    /** The intent the share chooser offers. */
    private Intent shared() {
        // Waits until an activity has been started, then takes the chooser and returns the intent
        // wrapped inside it.
        StandIn.settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** An image file of the device's gallery, whose stream tells whether it was closed. */
    private static class Kept extends ByteArrayOutputStream {
        Uri uri;
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    /** The gallery's next image files, where the ContentResolver's insertions land. */
    private Kept[] mediaStore() {
        Kept[] kept = new Kept[3];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = new Kept();
            // These URIs end in 1, 2 and 3, matching the URIs the resolver's first three
            // insertions return, so each insertion writes into its own Kept.
            kept[i].uri = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/" + (i + 1));
            shadowOf(main.getContentResolver()).registerOutputStream(kept[i].uri, kept[i]);
        }
        return kept;
    }

    /** The image hosts are placeholders nothing serves: Picasso gets a small bitmap for each web address, which is noted. */
    private void imagesServed() throws ReflectiveOperationException {
        // Setting Picasso's singleton field by reflection makes the app's Picasso calls use this
        // instance; forgetServedImages puts null back after every test.
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only http and https requests reach this handler; any other scheme goes to
                // Picasso's built-in handlers.
                return data.uri.getScheme().startsWith("http");
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                images.add(request.uri.toString());
                return new Result(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
        picassoSingleton().set(null, picasso);
    }

    /** The device's wallpaper: Robolectric 4.18's own shadow of it names an SDK 36 class, so it can't load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so it outlives the shadow instance that received the call, and it is not reset
         * between tests.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap image) {
            bitmap = image;
        }
    }

    @After
    public void forgetServedImages() throws ReflectiveOperationException {
        // Without this, the next test would reuse this test's Picasso and its recording handler.
        picassoSingleton().set(null, null);
    }

    private static Field picassoSingleton() throws NoSuchFieldException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        return singleton;
    }
}
