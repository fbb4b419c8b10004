/*
 * Robolectric tests that open the warnings screen from MainActivity and check what it shows. The
 * screen is opened for all islands from the bottom menu, or for one island from that island's
 * screen. The tests check the rows and their fields, the level drawable, the link opened by a row,
 * the three-day map dates kept in VariablesGlobales, an extra warning row whose zone has no link,
 * and the life of the shutter sound. Each test starts from StandIn.home(). The shown helper waits
 * until the AvisosFragment list has rows; the two text helpers read TextViews.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Fragments.AvisosFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/** AEMET warnings: all islands from the news screen, one island from its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h1000dp")
public class AvisosTest {

    @Test
    public void warningsOfAllIslandsListEveryWarningAndTheMaps() {
        // The +h1000dp qualifier on the class makes the screen tall, so the RecyclerView lays out
        // enough rows for getChildAt(2) to exist.
        MainActivity main = StandIn.home();
        main.findViewById(R.id.menuAvisos).performClick();
        RecyclerView list = shown(main);

        assertEquals("Islas Canarias", text(main, R.id.tvTitulo));
        assertEquals("Actualizado el 05/03/2024 a las 10:00 hora oficial", text(main, R.id.actualizadoAviso));
        // Three warnings for all islands; the next test shows that two of them belong to Tenerife.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Viento", text(row, R.id.fenomenoAviso));
        assertEquals("Rachas máximas de 80 km/h", text(row, R.id.valorAviso));
        assertEquals("Cumbres de Tenerife", text(row, R.id.zonaAviso));
        assertEquals("Martes 05 10:00", text(row, R.id.inicioAviso));
        assertEquals("martes 05 23:59", text(row, R.id.finAviso));
        assertEquals("Rachas muy fuertes en las cumbres.", text(row, R.id.comentarioAviso));
        ImageView level = row.findViewById(R.id.imagen_avisos);
        // getCreatedFromResId tells which drawable resource the level image was built from.
        assertEquals(R.drawable.ic_warning_orange_2, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals("Norte de Gran Canaria", text(list.getChildAt(2), R.id.zonaAviso));
        // The third warning has no comment, so its comment view is hidden rather than left empty.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.comentarioAviso).getVisibility());

        // A row whose zone has a link opens it with an ACTION_VIEW intent; the link carries the
        // zone's number.
        row.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.aemet.es/es/eltiempo/prediccion/avisos?l=659601", link.getDataString());

        // The maps page loads the sheet of maps (the stand-in serves no images) and shows the three dates.
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        // The dates are read only after the maps flag is set, because the maps are loaded in the
        // background.
        StandIn.settle(vg::isAvisosMapaAemetLoaded);
        assertEquals("https://media.example/avisos/mapa_pasado.png", vg.getAvisosMapa().getData().get(2).getUrl());
        // The day names use the Spanish locale, as "EEEE dd" does for the app, joined as "a, b y
        // c" for today and the next two days.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("EEEE dd", new Locale("es", "ES"));
        LocalDate today = LocalDate.now();
        assertEquals(today.format(day) + ", " + today.plusDays(1).format(day) + " y " + today.plusDays(2).format(day),
                text(main, R.id.fechaAvisos));
    }

    @Test
    public void warningsOfOneIslandListOnlyItsOwnAndGoBackToIt() {
        MainActivity main = StandIn.home();
        // Selecting Tenerife first makes btnAvisos open that island's warnings instead of all of
        // them.
        StandIn.island(main, StandIn.TENERIFE);
        main.findViewById(R.id.btnAvisos).performClick();
        RecyclerView list = shown(main);

        assertEquals("Tenerife", text(main, R.id.tvTitulo));
        // Only the two Tenerife zones remain of the three warnings.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cumbres de Tenerife", text(list.getChildAt(0), R.id.zonaAviso));
        assertEquals("Costa norte de Tenerife", text(list.getChildAt(1), R.id.zonaAviso));

        // Back leaves the warnings and must return to the island screen with its title and
        // warnings button.
        main.onBackPressed();
        StandIn.settle(() -> StandIn.shown(main) instanceof PrincipalFragment);
        assertEquals("Tenerife", text(main, R.id.tvTitulo));
        assertTrue(main.findViewById(R.id.btnAvisos).isShown());
    }

    @Test
    public void aZoneWithoutALinkIsListedAndItsRowOpensNothing() throws IOException {
        // A day with a fourth warning whose zone is plain text.
        Path day = Files.createTempDirectory("aviso-sin-enlace");
        // Files.walk lists each directory before its contents, so Files.copy makes each directory
        // before copying the files into it; the root maps to day itself.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, day.resolve(Paths.get("stubs/data").relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path page = day.resolve("infotweet/tu65.html");
        // The new row goes just before the closing tag; its last cell is empty and its zone cell
        // is plain text with no anchor.
        Files.writeString(page, Files.readString(page).replace("</TABLE>", "<tr><TD>amarillo</TD><TD>Nieblas</TD>"
                + "<TD>Visibilidad de 200 m</TD><TD>Cumbres de La Gomera</TD><TD>MARTES 05 06:00</TD>"
                + "<TD>MARTES 05 12:00</TD><TD></TD></tr>\n</TABLE>"));
        StandIn.serveFrom(day);
        MainActivity main;
        // The finally block hands null back to serveFrom even if home() throws, so the copied day
        // is used only for this start.
        try {
            main = StandIn.home();
        } finally {
            StandIn.serveFrom(null);
        }
        main.findViewById(R.id.menuAvisos).performClick();
        RecyclerView list = shown(main);

        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(3);
        assertEquals("Nieblas", text(row, R.id.fenomenoAviso));
        assertEquals("Cumbres de La Gomera", text(row, R.id.zonaAviso));
        row.performClick();
        // A null next-started activity means the row click launched nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theShutterSoundIsReleasedOnceItHasSounded() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(300, 0) gives every sound a 300 ms duration and no preparation delay, so
        // playback can finish on the Robolectric clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = StandIn.home();
        // as the settings leave it with the sound on
        ((VariablesGlobales) main.getApplication()).setSonido(true);
        main.findViewById(R.id.menuAvisos).performClick();
        shown(main);

        main.findViewById(R.id.btnSelfie).performClick();
        // One press of the camera button creates exactly one player, and it is playing at once.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Waiting for END shows that the player was released after it completed.
        StandIn.settle(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);
    }

    private static RecyclerView shown(MainActivity main) {
        // The list is filled after its download, so the helper waits for the fragment, the
        // recycler and at least one laid-out row.
        StandIn.settle(() -> StandIn.shown(main) instanceof AvisosFragment
                && main.findViewById(R.id.recycler_avisosAemet) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_avisosAemet)).getChildCount() > 0);
        return main.findViewById(R.id.recycler_avisosAemet);
    }

    private static String text(MainActivity main, int id) {
        // Reads from the shown fragment's view, so ids are looked up only on the current screen.
        return text(StandIn.shown(main).requireView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
