/*
 * Robolectric tests for the weather screen opened from the news home. The shadow Geocoder answers
 * every reverse lookup with one Spanish address in Santa Cruz de Tenerife. The weather helper
 * simulates a GPS fix, waits until the weather button is enabled and no lock is held, taps the
 * button and returns the shown fragment's view. The tests then read that view's text fields, page
 * its ViewPager, or open the AEMET video and go back. The last test skips the fix and instead
 * writes a forecast, town and coordinates straight into the application's VariablesGlobales before
 * opening the screen.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoNovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosAemetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The weather at the user's position, from the news home's weather button, and AEMET's video from there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TiempoNovedadesTest.GeocoderInSpain.class)
public class TiempoNovedadesTest {

    /** The device's geocoder: every position is in Santa Cruz de Tenerife, Spain. */
    @Implements(Geocoder.class)
    public static class GeocoderInSpain {
        /**
         * The arguments are ignored, so any coordinates give the same single address. The returned
         * list is immutable.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("es", "ES"));
            address.setLocality("Santa Cruz de Tenerife");
            address.setCountryCode("ES");
            return List.of(address);
        }
    }

    @Test
    public void aFixInSpainFindsTheTownAndTheWeatherButtonOpensItsThreePages() {
        MainActivity main = StandIn.home();
        // as a municipality forecast opened before leaves it: the island text is kept all the same
        vg(main).setModoTiempoLocal(2);
        main.findViewById(R.id.btnMenuTiempo).performClick();
        // The first tap comes before any fix, so the screen does not open and the GPS prompt toast
        // is shown instead.
        assertEquals(main.getString(R.string.conectaGPS), ShadowToast.getTextOfLatestToast());

        // The town name below comes from the shadow geocoder, not from the coordinates.
        View screen = weather(main);
        assertEquals("Santa Cruz de Tenerife", text(screen, R.id.nameWebCam));
        assertEquals("Tenerife", text(screen, R.id.nameSubWebCam));
        // The expected times use the same library, the same coordinates as the fix and the default
        // time zone. The screen must therefore compute them for today in that zone, and it
        // prefixes each with one space.
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(
                new com.luckycatlabs.sunrisesunset.dto.Location("28.4636", "-16.2518"), TimeZone.getDefault().getID());
        assertEquals(" " + sun.getOfficialSunriseForDate(Calendar.getInstance()), text(screen, R.id.txtAmanece));
        assertEquals(" " + sun.getOfficialSunsetForDate(Calendar.getInstance()), text(screen, R.id.txtAnochece));

        // seven days
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LyDia7).getVisibility());
        // This checks the seventh-day row, which is visible and filled, for the maximum
        // temperature.
        assertEquals("24ºC", text(screen, R.id.txtD7TempMax));

        // the island's text
        ((ViewPager) screen.findViewById(R.id.vpTiempoNovedades)).setCurrentItem(2);
        // Page 2 is zero-based, so it is the third of three pages, which the indicator shows as
        // "3/3". Its views exist only once the pager has built that page.
        StandIn.settle(() -> screen.findViewById(R.id.namePrediccionIsla) != null);
        assertEquals("3/3", text(screen, R.id.novedadesPage));
        assertEquals("Tenerife", text(screen, R.id.nameIsla));
        assertTrue(text(screen, R.id.namePrediccionIsla).startsWith("Nuboso en el norte con algún chubasco"));
    }

    @Test
    public void theVideoButtonShowsAemetsVideoAndBackGoesToTheWeatherAndThenHome() {
        MainActivity main = StandIn.home();
        // as a municipality forecast leaves it
        vg(main).setModoTiempoLocal(2);
        View screen = weather(main);

        // The video page's WebView must load the URL held in the url_video_aemet string resource.
        screen.findViewById(R.id.btnVideoAemet).performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof VideosAemetFragment);
        WebView web = StandIn.shown(main).requireView().findViewById(R.id.webViewAemet);
        assertEquals(main.getString(R.string.url_video_aemet), shadowOf(web).getLastLoadedUrl());

        // Each back step pops one screen: first video to weather, then weather to news.
        main.onBackPressed();
        StandIn.settle(() -> StandIn.shown(main) instanceof TiempoNovedadesFragment);
        main.onBackPressed();
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment);
    }

    /** A town forecast with no wind speed in today's periods: the summary shows the direction and no speed. */
    @Test
    public void anEmptyWindSpeedShowsNoSpeed() {
        MainActivity main = StandIn.home();
        StringBuilder viento = new StringBuilder();
        // Each of the four periods has a direction N and an empty velocidad element.
        for (String periodo : new String[] {"00-06", "06-12", "12-18", "18-24"}) {
            viento.append("<viento periodo=\"").append(periodo).append("\"><direccion>N</direccion><velocidad></velocidad></viento>");
        }
        // Today's date in ISO form, such as 2024-01-21, makes the periods count as today's.
        vg(main).setDebug("<root><nombre>x</nombre><provincia>x</provincia><prediccion><dia fecha=\""
                + LocalDate.now() + "\">" + viento + "</dia></prediccion></root>");
        vg(main).setCiudadAEMET("Santa Cruz de Tenerife");
        vg(main).setLatitud("28.4636");
        vg(main).setLongitud("-16.2518");
        // Opening the screen directly, with no view argument, relies on the town and coordinates
        // set just above.
        main.onClickTiempo(null);
        // Being the shown fragment is not enough: its view and the wind field must also exist
        // before text can be read.
        StandIn.settle(() -> StandIn.shown(main) instanceof TiempoNovedadesFragment && StandIn.shown(main).getView() != null
                && StandIn.shown(main).requireView().findViewById(R.id.txtDireccionViento) != null);
        View screen = StandIn.shown(main).requireView();
        assertEquals(" Norte ", text(screen, R.id.txtDireccionViento));
        // An empty speed leaves only the spaces around the missing number before the unit.
        assertEquals("  km/h", text(screen, R.id.txtVelocidadViento));
    }

    /** A GPS fix in Santa Cruz de Tenerife; once the weather button is enabled, a tap on it. */
    private static View weather(MainActivity main) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.4636);
        fix.setLongitude(-16.2518);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with the current time; Robolectric delivers it to the activity's
        // listeners.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        View button = main.findViewById(R.id.btnMenuTiempo);
        // Tapping before both conditions hold gives the GPS toast rather than the screen, as the
        // first test shows.
        StandIn.settle(() -> button.isEnabled() && !vg(main).isNoTocar());

        button.performClick();
        StandIn.settle(() -> StandIn.shown(main) instanceof TiempoNovedadesFragment);
        return StandIn.shown(main).requireView();
    }

    private static VariablesGlobales vg(MainActivity main) {
        // This only works while the manifest's application class is VariablesGlobales; otherwise
        // the cast fails.
        return (VariablesGlobales) main.getApplication();
    }

    private static String text(View screen, int id) {
        // The id must name a TextView in this view; a missing id or another widget type throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
