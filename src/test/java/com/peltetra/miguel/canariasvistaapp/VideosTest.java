/*
 * Robolectric tests for the videos screens: the list, the YouTube player and back, the filter, the
 * row buttons and failed downloads. Every test starts with news(), which launches MainActivity,
 * keeps the application's VariablesGlobales in vg and waits for the news data. videos() then taps
 * the videos entry and waits for the loaded list. StandIn.serveFrom points the data at a folder:
 * an empty temporary folder makes the downloads end in an error, and restoreSheets sets it back to
 * null after each test. Started activities are read from Robolectric's shadow queue. playAndGoBack
 * builds the player from MainActivity's next intent and then a new MainActivity from the player's
 * intent, and tests go on with that returned activity.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosResetFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.WebViewFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Videos: the list, the YouTube player and back, the filter, the row buttons, retry. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * This is the videos sheet's path relative to a data root. The channels test copies only this
     * file, so the channels sheet is missing.
     */
    private static final String VIDEOS = "sheets/1JVUJtxiEOeiSsTcdVWoG63kKLM7OTohsGOpWX_ldhFQ.csv";

    /**
     * Each test gets fresh empty folders, which are deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * news() sets this, and every test calls news() before reading it.
     */
    private VariablesGlobales vg;

    @Test
    public void theVideosNewsItemOpensTheVideosSheet() {
        MainActivity main = news();
        ViewPager pager = main.findViewById(R.id.vpNovedades);
        // This moves to page 1, then sends a down and an up at (20, 20) 50 ms apart straight to
        // the pager, as a finger tap on the page would.
        pager.setCurrentItem(1); // "Nuevos vídeos de senderismo", url "videos"
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Three conditions must hold before the list is read: the videos fragment is shown, the
        // list is loaded and no lock is held.
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosFragment && vg.isListaCargada() && !vg.isNoTocar());

        RecyclerView list = main.findViewById(R.id.recycler_videos);
        // The served sheet yields seven videos; the reset in the filter test expects this same
        // count.
        assertEquals(7, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Roque Nublo desde La Goleta", text(row, R.id.txtNombreVideos));
        assertEquals("21 de enero de 2024", text(row, R.id.txtFechaVideos));
        assertEquals("Subida corta al Roque Nublo, con vistas al Teide.", text(row, R.id.txtDescripcionVideos));
        assertEquals("Canarias a Pie", text(row, R.id.txtCanal));
        assertNotNull(((ImageView) row.findViewById(R.id.imageVideos)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.profile_image)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_wikiloc).getVisibility());
    }

    @Test
    public void aRowPlaysItsVideoAndBackReturnsToThatRow() {
        MainActivity main = videos(news());
        RecyclerView list = main.findViewById(R.id.recycler_videos);
        // Off-screen rows have no bound holder, so the test scrolls to row 3 and waits until its
        // holder exists before clicking it.
        list.scrollToPosition(3);
        StandIn.settle(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        MainActivity back = playAndGoBack(main, "TeideNubes1");
        StandIn.settle(() -> StandIn.shown(back) instanceof VideosFragment);
        RecyclerView again = back.findViewById(R.id.recycler_videos);
        // After back, the played row is the first visible child, so the list returned to that row
        // rather than to the top.
        assertEquals("Mar de nubes en el Teide", text(again.getChildAt(0), R.id.txtNombreVideos));
    }

    @Test
    public void aWebcamVideoPlaysAndBackReturnsToTheWebcam() {
        MainActivity main = news();
        StandIn.tap(main, R.string.lay_cd_webcams);
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment && !vg.isNoTocar());
        main.findViewById(R.id.BtnTenerife).performClick();
        // The zones grid fills only after the island tap has finished loading.
        StandIn.settle(() -> vg.getArrayZonasGrid().size() > 0 && !vg.isNoTocar());
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 2, 2); // Teide
        StandIn.settle(() -> StandIn.shown(main) instanceof ListaFragment);
        ((ListView) main.findViewById(R.id.ListViewGeneral)).performItemClick(null, 1, 1); // Observatorio del Teide
        StandIn.settle(() -> StandIn.shown(main) instanceof WebViewFragment && !vg.isNoTocar());
        main.findViewById(R.id.btnYouTube).performClick();

        // The webcam's YouTube button must lead to the same player, and back must restore the same
        // webcam page.
        MainActivity back = playAndGoBack(main, "Xo3tEideObs");
        StandIn.settle(() -> StandIn.shown(back) instanceof WebViewFragment && !vg.isNoTocar());
        assertEquals("Observatorio del Teide", ((TextView) back.findViewById(R.id.tvTitulo)).getText().toString());
    }

    @Test
    public void theFilterGroupsSearchesAndResets() {
        MainActivity main = videos(news());
        main.findViewById(R.id.btnFilter).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosResetFragment);
        ExpandableListView groups = main.findViewById(R.id.lvExpCanal);
        ExpandableListAdapter a = groups.getExpandableListAdapter();
        // The three groups are in this order: channel, island, category, with 3 channels and 4
        // categories.
        assertEquals(List.of("Canal", "Isla", "Categoría"), List.of(a.getGroup(0), a.getGroup(1), a.getGroup(2)));
        assertEquals(3, children(a, 0).size());
        // The last video is the only one from El Hierro and of its category.
        assertTrue(children(a, 1).containsAll(List.of("Gran Canaria", "La Palma", "Tenerife", "El Hierro")));
        assertEquals(4, children(a, 2).size());

        groups.expandGroup(2);
        // The child is found by name, then packed as group 2 plus that index and turned into a
        // flat list row. Only a child of an expanded group has such a row, so the group was
        // expanded first.
        groups.performItemClick(null, groups.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(2, children(a, 2).indexOf("Timelapse"))), 0);
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosFragment);
        RecyclerView list = main.findViewById(R.id.recycler_videos);
        // Two videos are in the Timelapse category, and the subtitle names the chosen category.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Timelapse", text(main.findViewById(android.R.id.content), R.id.tvSubtituloVideos));

        // Played from the filtered list, back returns to it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first Timelapse row plays this id, and back must keep both the filter and its
        // subtitle.
        MainActivity back = playAndGoBack(main, "RoqueMuchLP");
        StandIn.settle(() -> StandIn.shown(back) instanceof VideosFragment);
        RecyclerView again = back.findViewById(R.id.recycler_videos);
        assertEquals(2, again.getAdapter().getItemCount());
        assertEquals("Timelapse", text(back.findViewById(android.R.id.content), R.id.tvSubtituloVideos));

        back.findViewById(R.id.btnFilter).performClick();
        StandIn.settle(() -> StandIn.shown(back) instanceof VideosResetFragment);
        ((TextView) back.findViewById(R.id.etFilterSearch)).setText("roque");
        ((CheckBox) back.findViewById(R.id.cb_wikiloc)).setChecked(true);
        back.findViewById(R.id.btnFilterSearch).performClick();
        StandIn.settle(() -> StandIn.shown(back) instanceof VideosFragment);
        RecyclerView found = back.findViewById(R.id.recycler_videos);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Roque Nublo desde La Goleta", text(found.getChildAt(0), R.id.txtNombreVideos));
        assertEquals("roque", text(back.findViewById(android.R.id.content), R.id.tvSubtituloVideos));

        back.findViewById(R.id.btnResetFilter).performClick();
        // The reset reuses the same RecyclerView, so the test waits on the held view until the
        // full seven rows return, with an empty subtitle.
        StandIn.settle(() -> found.getAdapter().getItemCount() == 7);
        assertEquals("", text(back.findViewById(android.R.id.content), R.id.tvSubtituloVideos));
    }

    @Test
    public void theRowButtonsShareAndOpenTheirLinks() {
        MainActivity main = videos(news());
        View row = ((RecyclerView) main.findViewById(R.id.recycler_videos)).getChildAt(0);
        row.findViewById(R.id.btn_compartir).performClick();
        // Sharing starts an intent that wraps the send intent in EXTRA_INTENT, as a chooser does.
        // The text is the title, a colon and the youtu.be link.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Roque Nublo desde La Goleta: https://youtu.be/Rq7NubloGC1", send.getStringExtra(Intent.EXTRA_TEXT));
        // Each link button starts one intent with the link as its data. next() takes intents off
        // the queue in order, so each one is read right after its own click.
        row.findViewById(R.id.btn_wikiloc).performClick();
        assertEquals("https://www.wikiloc.com/rutas-senderismo/roque-nublo-desde-la-goleta-123456", next().getDataString());
        row.findViewById(R.id.btn_info).performClick();
        assertEquals("https://media.example/videos/info/roque_nublo.html", next().getDataString());
        row.findViewById(R.id.profile_image).performClick();
        assertEquals("https://www.youtube.com/channel/UCcanariasApie0000000001", next().getDataString());
    }

    @Test
    public void aFailedDownloadIsRetried() throws Exception {
        MainActivity main = news();
        // An empty folder has no sheets, so the download fails, the retry button appears and the
        // error toast shows.
        StandIn.serveFrom(tmp.newFolder().toPath());
        StandIn.tap(main, R.string.lay_cd_videos);
        StandIn.settle(() -> vg.isErrorListaVideos() && !vg.isNoTocar());
        View retry = main.findViewById(R.id.btnDownloadVideos);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Error al cargar los vídeos", ShadowToast.getTextOfLatestToast());

        // With the default data back, the retry must fill the list with the same seven videos.
        StandIn.serveFrom(null);
        retry.performClick();
        StandIn.settle(() -> vg.isListaCargada() && !vg.isNoTocar());
        RecyclerView list = main.findViewById(R.id.recycler_videos);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Roque Nublo desde La Goleta", text(list.getChildAt(0), R.id.txtNombreVideos));
    }

    @Test
    public void whenOnlyTheChannelsLoadTheFilterOpens() throws Exception {
        MainActivity main = news();
        // First visit without the channels sheet.
        Path dir = tmp.newFolder().toPath();
        Files.createDirectories(dir.resolve("sheets"));
        // The source is the stubs/data tree under the working directory, copied to the same
        // relative path.
        Files.copy(Paths.get("stubs/data").resolve(VIDEOS), dir.resolve(VIDEOS));
        StandIn.serveFrom(dir);
        // videos() only needs the list to be loaded, so it settles even though the channels fail.
        videos(main);
        StandIn.serveFrom(null);
        main.findViewById(R.id.btnVolver).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment && !vg.isNoTocar());

        // Second visit: the videos are in memory and only the channels load.
        StandIn.tap(main, R.string.lay_cd_videos);
        // On the return visit the videos are already held, so the test waits for the channels flag
        // before opening the filter.
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosFragment && vg.isCanalesRead());
        main.findViewById(R.id.btnFilter).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosResetFragment);
    }

    @Test
    public void downloadsThatFailAfterTheUserLeftReleaseTheLockAndShowNothing() throws Exception {
        MainActivity main = news();
        StandIn.serveFrom(tmp.newFolder().toPath());
        StandIn.tap(main, R.string.lay_cd_videos);
        // The videos screen starts both downloads, and the user leaves it at once.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, new Fragment()).commitNow();
        // The failures must still set the error flag and release the lock, yet no error toast may
        // appear once the screen is gone.
        StandIn.settle(() -> vg.isErrorListaVideos() && !vg.isNoTocar());
        assertFalse(ShadowToast.showedToast("Error al cargar los vídeos"));
    }

    @After
    public void restoreSheets() {
        // Resetting here means a test that fails midway cannot leave later tests on an empty
        // folder.
        StandIn.serveFrom(null);
    }

    private MainActivity news() {
        MainActivity main = StandIn.launch();
        vg = (VariablesGlobales) main.getApplicationContext();
        // The wait needs both loaded news items and no lock held, so later taps are not ignored.
        StandIn.settle(() -> vg.getDatosNovedades().size() > 0 && !vg.isNoTocar());
        return main;
    }

    private MainActivity videos(MainActivity main) {
        StandIn.tap(main, R.string.lay_cd_videos);
        // These are the same conditions as the news-item test: shown, loaded and unlocked.
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosFragment && vg.isListaCargada() && !vg.isNoTocar());
        return main;
    }

    /** YoutubeActivity as the app starts it: it loads the video's embed page; then back. */
    private static MainActivity playAndGoBack(MainActivity from, String id) {
        // The player is built from the intent MainActivity started. Its WebView must load the
        // embed URL for the given id.
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("https://www.youtube.com/embed/" + id,
                shadowOf((WebView) player.findViewById(R.id.webViewYoutube)).getLastLoadedUrl());
        player.onBackPressed();
        // Back from the player starts MainActivity again, so a new activity is built from that
        // intent and returned. Callers must query it, not the old one.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
    }

    private static Intent next() {
        // This pops the oldest intent the application started and not yet read, or null if there
        // is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Object> children(ExpandableListAdapter a, int group) {
        // Children are read in adapter order; a group with none gives an empty list.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            list.add(a.getChild(group, i));
        }
        return list;
    }
}
