/*
 * Hosts the app's fragment container R.id.contenedor and moves the user between screens by
 * replacing its fragment or by starting another activity and finishing this one. onCreate picks
 * the first fragment from the launching intent's BACK extra. onBackPressed, the onClick* handlers
 * and the irA* methods handle every later move. They share state through vg, the application
 * context cast to VariablesGlobales: onBackPressed picks its target from vg's current-screen name
 * and restores saved list positions from it, and the noTocar flag, cleared in onCreate, blocks
 * most navigation while it is true. Fragment swaps animate with left_* transitions going forward
 * and right_* transitions on Back, but only when vg.isAnimaciones() is true.
 */
package com.peltetra.miguel.canariasvistaapp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltetra.miguel.canariasvistaapp.Fragments.AvisosFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.EspecialGridFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.ListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.PrincipalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.RtvcFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TerremotosListaFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoLocalFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.TiempoNovedadesFragment;
import com.peltetra.miguel.canariasvistaapp.Fragments.VideosFragment;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Requires the application object to be a VariablesGlobales, because onCreate casts
 * getApplicationContext() to that type; any other Application class would fail with a
 * ClassCastException at startup.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared state object, assigned in onCreate. Every other method here dereferences it, so each
     * one relies on onCreate having run first.
     */
    VariablesGlobales vg;
    /**
     * Holds the live video id copied from vg in irAYouTube just before it goes into the
     * YoutubeActivity intent; nothing else in this class reads it.
     */
    String videoId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any fragment transaction below, because each transaction
        // targets R.id.contenedor, which comes from this layout.
        setContentView(R.layout.activity_main);

        // The cast ties this activity to the application-wide object, so values written here
        // (screen size, SDK level) are visible to the fragments that read vg.
        vg = (VariablesGlobales) getApplicationContext();

        // Resets the busy flag on every creation, so a new instance starts with navigation
        // unlocked even if the shared object still held true.
        vg.setNoTocar(false);

        // Ocultar la barra de estado hasta API 22, o si las notificaciones están desactivadas =>
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and below the status bar is always hidden, whatever the notification
            // setting.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // On API 23 and above the window goes fullscreen only when vg reports notifications
            // turned off; with notifications on, the status bar stays visible.
            if (!vg.isNotificaciones()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // Installs a VM policy built with no detections or penalties, which replaces whatever VM
        // policy the process had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        int sdkVersion = Build.VERSION.SDK_INT; // API level of your Android phone
        // Stored so that code holding vg can branch on the API level without querying Build
        // itself.
        vg.setVersionSDK(sdkVersion);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills displayMetrics with the default display's size in pixels; width and
        // height are then copied into vg.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        vg.setAnchoPantalla(displayMetrics.widthPixels);
        vg.setAltoPantalla(displayMetrics.heightPixels);

        Intent intento = getIntent();
        // Only an intent whose BACK extra is a non-null string takes the restore path. A plain
        // launch, or one without BACK, falls to the else branch and opens NovedadesFragment.
        if (intento != null && intento.getStringExtra("BACK") != null) {
            Bundle b = intento.getExtras();
            if (b != null) {
                String bString = b.getString("BACK");

                // Return from the YouTube screen: MODOLW and POSITION in the extras decide which
                // fragment comes back. Missing ints read as 0 from the Bundle, which lands in the
                // final else branch.
                if (bString.equals("youtube")) {
                    int modoLw = b.getInt("MODOLW");
                    int position = b.getInt("POSITION");

                    // Example: MODOLW 15 opens VideosFragment with BACK "youtube" and MODOLW 16
                    // opens it with "youtubeFiltro". In both cases the position is saved into vg
                    // first, so that value is in vg when the fragment reads it.
                    if (modoLw == 15 || modoLw == 16) {
                        vg.setPositionVideos(position);

                        VideosFragment videosFragment = new VideosFragment();
                        FragmentManager manager = getSupportFragmentManager();
                        manager.beginTransaction().replace(R.id.contenedor, videosFragment).commit();

                        Bundle bu = new Bundle();
                        if (modoLw == 15)
                            bu.putString("BACK", "youtube");
                        else
                            bu.putString("BACK", "youtubeFiltro");
                        videosFragment.setArguments(bu);
                    } else if (modoLw == 17) {
                        NovedadesFragment novedadesFragment = new NovedadesFragment();
                        FragmentManager manager = getSupportFragmentManager();
                        manager.beginTransaction().replace(R.id.contenedor, novedadesFragment).commit();

                        Bundle bu = new Bundle();
                        bu.putString("BACK", "");
                        novedadesFragment.setArguments(bu);
                    } else {
                        // A missing CODE_YOUTUBE becomes an empty string, so PrincipalFragment
                        // always receives a non-null value under that key.
                        String s_youtube;
                        if (b.getString("CODE_YOUTUBE") != null)
                            s_youtube = b.getString("CODE_YOUTUBE");
                        else
                            s_youtube = "";


                        PrincipalFragment principalFragment = new PrincipalFragment();
                        FragmentManager manager = getSupportFragmentManager();
                        manager.beginTransaction().replace(R.id.contenedor, principalFragment).commit();

                        // Passes the incoming MODOLW and POSITION through unchanged, together with
                        // fixed BACK, LISTAG and MODO_ISLA values and the YouTube code resolved
                        // above.
                        Bundle bu = new Bundle();
                        bu.putString("BACK", "back");
                        bu.putString("LISTAG", "listag");
                        bu.putInt("MODOLW", modoLw);
                        bu.putInt("POSITION", position);

                        bu.putBoolean("MODO_ISLA", true);
                        bu.putString("CODE_YOUTUBE", s_youtube);
                        principalFragment.setArguments(bu);
                    }
                }

                // The three BACK checks are separate if statements, not else-if. Their values
                // differ, so at most one runs. A BACK value other than youtube, especial or videos
                // leaves the container without any fragment.
                if (bString.equals("especial")) {
                    EspecialFragment principalFragment = new EspecialFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.contenedor, principalFragment).commit();

                    Bundle bu = new Bundle();
                    bu.putString("BACK", "");
                    principalFragment.setArguments(bu);
                }

                if (bString.equals("videos")) {
                    // Arrival straight from the launch sequence: VideosFragment is told BACK
                    // "splash" instead of an empty string.
                    VideosFragment videosFragment = new VideosFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.contenedor, videosFragment).commit();

                    Bundle bu = new Bundle();
                    bu.putString("BACK", "splash");
                    videosFragment.setArguments(bu);
                }

            }

        } else {
            // Default start screen when the intent has no BACK extra.
            NovedadesFragment novedadesFragment = new NovedadesFragment();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.contenedor, novedadesFragment).commit();

            Bundle b = new Bundle();
            b.putString("BACK", "");
            novedadesFragment.setArguments(b);
        }
    }

    /**
     * Never calls super.onBackPressed(), so Back never finishes this activity through the default
     * path. Each branch instead swaps in the screen placed before the one named by
     * vg.getFragmentActual(), or, for novedades, restarts Splash. While noTocar is true only a
     * toast appears. The first matching name wins, and any unlisted name ends on
     * NovedadesFragment.
     */
    @Override
    public void onBackPressed() {

        if (!vg.isNoTocar()) {

            if (vg.getFragmentActual().equals("videos")) {

                // Clears the video value kept in vg before leaving the videos screen; the
                // videosReset branch below leaves it untouched.
                vg.setVideoS("");

                NovedadesFragment novedadesFragment = new NovedadesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, novedadesFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "");
                novedadesFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("videosReset")) {

                // videosReset goes back to a fresh VideosFragment with an empty BACK, rather than
                // leaving the videos section.
                VideosFragment videosFragment = new VideosFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, videosFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "");
                videosFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("lista")) {

                // The list screen has two possible parents, chosen by vg.getModoLista(). For
                // "especiales" the grid is rebuilt from the URL and name saved in vg, with BACK
                // "onBackPressed".
                if (vg.getModoLista().equals("especiales")) {
                    EspecialGridFragment especialGridFragment = new EspecialGridFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, especialGridFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "onBackPressed");
                    b.putString("URL", vg.getUrlEspeciales());
                    b.putString("NOMBRE", vg.getNameEspeciales());
                    especialGridFragment.setArguments(b);

                } else {
                    // Any other list mode returns to PrincipalFragment in island mode.
                    PrincipalFragment principalFragment = new PrincipalFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, principalFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "back");
                    b.putBoolean("MODO_ISLA", true);
                    principalFragment.setArguments(b);
                }

            } else if (vg.getFragmentActual().equals("terremotos") ||
                    vg.getFragmentActual().equals("terremotosNews") ||
                    vg.getFragmentActual().equals("terremotosChart") ||
                    vg.getFragmentActual().equals("terremotosInfo")) {

                // All four earthquake screens share one parent. The list is rebuilt at the scroll
                // position and list type saved in vg, so the user returns to the same place.
                TerremotosListaFragment terremotosListaFragment = new TerremotosListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, terremotosListaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("POSITION", vg.getPositionListaTerremotos());
                b.putInt("LISTATIPO", vg.getListaTerremotoTipo());
                terremotosListaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("videosAemet")) {

                // The weather-video screen returns to TiempoNovedadesFragment with an empty BACK.
                TiempoNovedadesFragment tiempoNovedadesFragment = new TiempoNovedadesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, tiempoNovedadesFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "");
                tiempoNovedadesFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("webView")) {

                // The web view returns to ListaFragment with the list type and position taken from
                // vg, plus BACK "back". The playas, mareas and estaciones branches below do not
                // pass a BACK value.
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "back");
                b.putInt("MODOLW", vg.getTipoLista());
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);


            } else if (vg.getFragmentActual().equals("playas")) {
                // playas, mareas and estaciones each rebuild ListaFragment with a hard-coded
                // MODOLW (9, 19 and 18) and the list position saved in vg.
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODOLW", 9);
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("mareas")) {
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODOLW", 19);
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("estaciones")) {
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODOLW", 18);
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("prediccionLocal")) {
                // Local forecast returns to TiempoLocalFragment with no arguments at all.
                TiempoLocalFragment tiempoLocalFragment = new TiempoLocalFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, tiempoLocalFragment).commit();

            } else if (vg.getFragmentActual().equals("prediccionIsla")) {
                // Island forecast returns to PrincipalFragment in island mode, the same arguments
                // as the non-especiales list branch.
                PrincipalFragment principalFragment = new PrincipalFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, principalFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "back");
                b.putBoolean("MODO_ISLA", true);
                principalFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("rtvcNoticias")) {
                // The parent of the RTVC news screen depends on vg.getModoRTVC(): mode 2 returns
                // to PrincipalFragment, and any other value returns to NovedadesFragment.
                // onClickRTVC opens the screen with MODO_RTVC 1 in its arguments.
                if (vg.getModoRTVC() == 2) {
                    PrincipalFragment principalFragment = new PrincipalFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, principalFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "back");
                    principalFragment.setArguments(b);
                } else {
                    NovedadesFragment novedadesFragment = new NovedadesFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, novedadesFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "");
                    novedadesFragment.setArguments(b);
                }

            } else if (vg.getFragmentActual().equals("avisosAEMET")) {

                // The AEMET warnings screen uses the same two-way rule with vg.getModoAvisos(): 2
                // goes to PrincipalFragment, and anything else goes to NovedadesFragment.
                if (vg.getModoAvisos() == 2) {
                    PrincipalFragment principalFragment = new PrincipalFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, principalFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "back");
                    principalFragment.setArguments(b);
                } else {
                    NovedadesFragment novedadesFragment = new NovedadesFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, novedadesFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "");
                    novedadesFragment.setArguments(b);
                }

            } else if (vg.getFragmentActual().equals("tiempoFull")) {

                // Full weather view returns to ListaFragment with MODOLW 6 and the saved position.
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODOLW", 6);
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("tiempoLocal") && vg.getModoTiempoLocal() == 2) {

                // tiempoLocal only has this parent when modoTiempoLocal is 2. With any other mode
                // the name matches no branch and Back ends on NovedadesFragment in the final else.
                ListaFragment listaFragment = new ListaFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, listaFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODOLW", 6);
                b.putInt("POSITION", vg.getPositionLista());
                listaFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("especialesGrid")) {

                // From the specials grid, EspecialFragment comes back with BACK "especial_grid"
                // and the specials position saved in vg.
                EspecialFragment especialFragment = new EspecialFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, especialFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "especial_grid");
                b.putInt("POSITION", vg.getPositionEspeciales());
                especialFragment.setArguments(b);

            } else if (vg.getFragmentActual().equals("novedades")) {

                // Back from the news screen leaves this activity: it starts Splash with BACK
                // "principal" and finishes. The activity transition is always animated here,
                // regardless of isAnimaciones.
                Intent intento = new Intent(this, Splash.class);
                intento.putExtra("BACK", "principal");
                startActivity(intento);
                overridePendingTransition(R.anim.right_enter, R.anim.right_exit);
                finish();

            } else if (vg.getFragmentActual().equals("especiales")) {

                // The specials screen returns to NovedadesFragment.
                NovedadesFragment novedadesFragment = new NovedadesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, novedadesFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "");
                novedadesFragment.setArguments(b);


            } else if (vg.getFragmentActual().equals("principal")) {

                // Each Back from principal clears the current title and empties vg's zone grid
                // list before either target is shown.
                vg.setTituloActual("");
                vg.getArrayZonasGrid().clear();

                // The island-mode flag toggles on each Back from principal. Example: with the flag
                // true, Back clears it and shows NovedadesFragment. With it false, Back sets it to
                // true and shows PrincipalFragment with BACK "novedades".
                if (vg.isModoIslasCanarias()) {
                    vg.setModoIslasCanarias(false);
                    NovedadesFragment novedadesFragment = new NovedadesFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, novedadesFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "");
                    novedadesFragment.setArguments(b);
                } else {
                    PrincipalFragment principalFragment = new PrincipalFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, principalFragment).commit();

                    Bundle b = new Bundle();
                    b.putString("BACK", "novedades");
                    vg.setModoIslasCanarias(true);
                    principalFragment.setArguments(b);
                }

            } else {

                // Fallback for any current-screen name not listed above.
                NovedadesFragment novedadesFragment = new NovedadesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, novedadesFragment).commit();

                Bundle b = new Bundle();
                b.putString("BACK", "");
                novedadesFragment.setArguments(b);

            }

        } else {
            // While noTocar is set, Back changes nothing and only shows the please-wait toast.
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reopens the YouTube activity with the mode and position stored in vg rather than fixed
     * values. There is no noTocar check, and this activity finishes, so any return must come
     * through onCreate with a new intent.
     */
    public void irAYoutube() {

        int y_modoLw;
        int y_position;

        y_modoLw = vg.getYtModoLW();
        y_position = vg.getYtPosition();

        Intent intento = new Intent(this, YoutubeActivity.class);
        intento.putExtra("BACK", "back");
        intento.putExtra("MODOLW", y_modoLw);
        intento.putExtra("POSITION", y_position);
        startActivity(intento);
        overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
        finish();
    }

    /**
     * Starts EndActivity and finishes this one with no busy check; onClickSalir is the caller that
     * applies the noTocar gate.
     */
    public void irAEnd() {
        Intent intent = new Intent(this, EndActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
        finish();
    }


    /**
     * Checks location before the busy flag: empty latitude or longitude strings always give the
     * GPS error. With a location but noTocar set, it shows the city-not-found error instead of the
     * usual please-wait toast. Otherwise it opens TiempoNovedadesFragment with MODO_TIEMPO_LOCAL
     * 1.
     */
    public void onClickTiempo(View view) {

        if (!vg.getLatitud().equals("") && !vg.getLongitud().equals("")) {

            if (!vg.isNoTocar()) {
                // ir a tiempo local =>
                TiempoNovedadesFragment tiempoNovedadesFragment = new TiempoNovedadesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                transaction.replace(R.id.contenedor, tiempoNovedadesFragment).commit();

                Bundle b = new Bundle();
                b.putInt("MODO_TIEMPO_LOCAL", 1);
                tiempoNovedadesFragment.setArguments(b);
            } else {
                Toasty.error(MainActivity.this, getString(R.string.noEncuentraCiudad), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.error(MainActivity.this, getResources().getString(R.string.conectaGPS), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the earthquake list with only LISTATIPO from vg; unlike the Back path it passes no
     * POSITION. It also sets island mode, which the principal branch of onBackPressed later
     * toggles.
     */
    public void irATerremotos() {

        if (!vg.isNoTocar()) {
            // ir a terremotos =>
            TerremotosListaFragment terremotosListaFragment = new TerremotosListaFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, terremotosListaFragment).commit();

            Bundle b = new Bundle();
            b.putInt("LISTATIPO", vg.getListaTerremotoTipo());
            vg.setModoIslasCanarias(true);
            terremotosListaFragment.setArguments(b);

        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the warnings screen with MODO_AVISOS 1 and an empty ISLA_ELEGIDA. The Back route out
     * of it reads vg.getModoAvisos(), not these arguments.
     */
    public void irAAvisos() {
        if (!vg.isNoTocar()) {
            // ir a Avisos AEMET =>
            AvisosFragment avisosFragment = new AvisosFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, avisosFragment).commit();

            Bundle b = new Bundle();
            b.putInt("MODO_AVISOS", 1);
            b.putString("ISLA_ELEGIDA", "");
            avisosFragment.setArguments(b);
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens RTVC news with MODO_RTVC 1 and sets island mode in vg. The View parameter gives it the
     * signature a layout onClick handler needs.
     */
    public void onClickRTVC(View view) {

        if (!vg.isNoTocar()) {
            // ir a RTVC noticias =>
            RtvcFragment rtvcFragment = new RtvcFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, rtvcFragment).commit();

            Bundle b = new Bundle();
            b.putInt("MODO_RTVC", 1);
            vg.setModoIslasCanarias(true);
            rtvcFragment.setArguments(b);
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens PrincipalFragment with BACK "novedades" and island mode on, the same result as Back
     * from principal when the flag was false.
     */
    public void onClickWebcam(View view) {

        if (!vg.isNoTocar()) {
            // ir a Webcam =>
            PrincipalFragment principalFragment = new PrincipalFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, principalFragment).commit();

            Bundle b = new Bundle();
            b.putString("BACK", "novedades");
            vg.setModoIslasCanarias(true);
            principalFragment.setArguments(b);
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to onBackPressed, so "home" follows the same current-screen routing and busy gate
     * as the Back button.
     */
    public void irAInicio() {
        onBackPressed();
    }

    /**
     * Replaces this activity with ConfigActivity, so coming back needs a fresh start of
     * MainActivity.
     */
    public void irAConfig() {

        if (!vg.isNoTocar()) {
            // ir a config =>
            Intent intent = new Intent(this, ConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
            finish();
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens EspecialFragment with an empty BACK, the forward counterpart of the "especial" case in
     * onCreate.
     */
    public void onClickEspecial(View view) {

        if (!vg.isNoTocar()) {
            // ir a especial fragment =>
            EspecialFragment especialFragment = new EspecialFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, especialFragment).commit();

            Bundle b = new Bundle();
            b.putString("BACK", "");
            especialFragment.setArguments(b);
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens VideosFragment with an empty BACK; onCreate's "videos" case uses "splash" instead.
     */
    public void onClickVideos(View view) {

        if (!vg.isNoTocar()) {
            // ir a videos fragment =>
            VideosFragment videosFragment = new VideosFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            transaction.replace(R.id.contenedor, videosFragment).commit();

            Bundle b = new Bundle();
            b.putString("BACK", "");
            videosFragment.setArguments(b);
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces this activity with AboutActivity when not busy, with the same finish-on-leave
     * pattern as irAConfig.
     */
    public void irAInfo() {

        if (!vg.isNoTocar()) {
            // ir a info =>
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
            finish();
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click wrapper around irAYouTube; like it, this wrapper does no noTocar check.
     */
    public void irYouTubeLive(View v) {
        irAYouTube();
    }

    /**
     * Launches the live video with MODOLW 17 and POSITION 0, plus the live id from vg under ID.
     * MODOLW 17 is the value onCreate maps back to NovedadesFragment.
     */
    public void irAYouTube() {

        videoId = vg.getLiveId();
        Intent intento = new Intent(MainActivity.this, YoutubeActivity.class);
        intento.putExtra("BACK", "back");
        intento.putExtra("MODOLW", 17);
        intento.putExtra("POSITION", 0);
        intento.putExtra("ID", videoId);
        startActivity(intento);
        overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
        finish();
    }

    /**
     * Applies the busy gate before leaving for EndActivity.
     */
    public void onClickSalir(View view) {
        if (!vg.isNoTocar()) {
            irAEnd();
        } else {
            Toasty.info(MainActivity.this, getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These three click handlers only delegate; the noTocar check happens inside each target
     * method.
     */
    public void onClickInfo(View view) {
        irAInfo();
    }

    public void onClickConfig(View view) {
        irAConfig();
    }

    public void onClickAvisos(View view) {
        irAAvisos();
    }


    /**
     * Wraps the base context with ViewPump, so that layout inflation in this activity passes
     * through ViewPump and any interceptors registered with it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
