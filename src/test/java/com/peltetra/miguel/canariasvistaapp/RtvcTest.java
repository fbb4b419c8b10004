/*
 * Runs the app under Robolectric against the StandIn servers and checks three RSS news lists: the
 * default feed opened from the news screen's bottom bar, an island's feed reached through the
 * webcams grid, and a feed whose download gets 404 answers. Each test starts from StandIn.home or
 * StandIn.launch and then waits with StandIn.settle. The helper feed waits until RtvcFragment is
 * shown and its RecyclerView has bound at least one row, because getChildAt only returns rows that
 * have been laid out. The helper text reads a TextView inside a given parent view.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.RtvcFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;

/** RSS news: the feed of the news screen and the feed of an island. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h1000dp")
public class RtvcTest {

    @Test
    public void newsFeedShowsTheDefaultFeedAndOpensAnItem() {
        MainActivity main = StandIn.home();
        StandIn.tap(main, R.string.lay_cd_rtvc);
        // Returns only once rows exist, so the getChildAt calls below do not return null.
        RecyclerView list = feed(main);

        assertEquals("Última hora", text(StandIn.shown(main).requireView(), R.id.tvTitulo));
        // The child index matches the adapter position only while the list is unscrolled; the tall
        // +h1000dp screen on the class lets all four rows be laid out, so getChildAt(3) exists.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Aviso naranja por viento en las cumbres de Tenerife", text(row, R.id.titleRTVC));
        assertEquals("Se esperan rachas de hasta 80 km/h desde las diez de la mañana.", text(row, R.id.descriptionRTVC));
        // The date is expected in Spanish as weekday, day and month, with no year.
        assertEquals("martes, 05 marzo", text(row, R.id.pubDateRTVC));
        assertEquals("El precio del 'gofio' se mantiene estable", text(list.getChildAt(2), R.id.titleRTVC));
        // An item without a date and without an image text shows neither, not the previous item's.
        View last = list.getChildAt(3);
        assertEquals("Abre el plazo de las becas de transporte", text(last, R.id.titleRTVC));
        assertEquals("", text(last, R.id.pubDateRTVC));
        assertEquals("", text(last, R.id.descriptionRTVC));

        // A row tap must start an ACTION_VIEW intent for the item's link; the shadow records it
        // instead of opening a browser.
        row.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.canarias7.es/canarias/aviso-naranja-viento/", link.getDataString());
    }

    @Test
    public void islandNewsShowTheIslandsFeedOfTheChosenSource() {
        // commit writes the preference synchronously, so the app already reads "RTVC" as
        // newsDefault when it starts just below.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("newsDefault", "RTVC").commit();
        MainActivity main = StandIn.home();
        StandIn.island(main, StandIn.LA_GOMERA);
        // btnRSS belongs to the island screen that StandIn.island has just settled on.
        main.findViewById(R.id.btnRSS).performClick();
        RecyclerView list = feed(main);

        // The feed screen's title is the island's name rather than the default feed's title.
        assertEquals("La Gomera", text(StandIn.shown(main).requireView(), R.id.tvTitulo));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("La Gomera: el Cabildo aprueba el plan de carreteras", text(list.getChildAt(0), R.id.titleRTVC));
        assertEquals("Las obras empezarán antes del verano en La Gomera.", text(list.getChildAt(0), R.id.descriptionRTVC));
    }

    @Test
    public void aFeedThatCannotBeReadShowsTheErrorAndGoesBack() throws IOException {
        MainActivity main = StandIn.home();
        // With no data behind them the servers answer 404, so the feed comes without items.
        StandIn.serveFrom(Files.createTempDirectory("sin-datos"));
        try {
            StandIn.tap(main, R.string.lay_cd_rtvc);
            // The test passes only when the app returns on its own to NovedadesFragment after the
            // empty feed.
            StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment);
        } finally {
            // The servers are shared by the whole JVM, so the data directory is reset even when
            // the wait throws, or later tests would also get 404 answers.
            StandIn.serveFrom(null);
        }
        assertEquals("Error al cargar las noticias", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView feed(MainActivity main) {
        StandIn.settle(() -> StandIn.shown(main) instanceof RtvcFragment
                && ((RecyclerView) main.findViewById(R.id.rwRTVC)).getChildCount() > 0);
        return main.findViewById(R.id.rwRTVC);
    }

    /**
     * Throws a NullPointerException if id is not under parent, and a ClassCastException if it is
     * not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
