/*
 * Runs the app's main screen. It first shows a grid of island tiles. After an island is chosen, it
 * shows that island's zones plus fixed tiles for stations, weather, beaches and tides, and it
 * hands each tap to a list, detail or web view fragment. Most state that must outlast a screen
 * change lives in the application object vg: modoPrincipal tells the grid click handler how to
 * read a position, the zone and webcam lists feed the next fragment, and noTocar blocks taps while
 * downloads run. The code of the next list screen is kept in modoLw and passed on as MODOLW. On
 * return, a new instance gets BACK, LISTAG, MODOLW and POSITION and replays the same selection in
 * onCreateView. AsyncTasks download the JSON datasets and the AEMET forecast, store the parsed
 * models in vg, and each clears its own pending flag before comprobarDownload decides whether to
 * lift the lock.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.miguel.canariasvistaapp.Adapter.ZonaAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.ElTiempoDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.ElTiempoObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.EstacionesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.MareasDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.EstacionesObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.MareasObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.PlayasDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PlayasObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.Zona;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.peltetra.miguel.canariasvistaapp.utils.FavManager;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Must be created with an arguments Bundle, because onCreateView reads getArguments() without a
 * null check. A missing BACK key reads as null, which is not equal to the empty string, so it
 * takes the same return path as any non-empty value.
 */
public class PrincipalFragment extends Fragment {
    /**
     * Each sheet ID is appended to the ult_script_sheet string resource to form the address of one
     * JSON dataset. The matching carga method starts the download, and its task parses the reply
     * with Gson into a model stored in vg.
     */
    private static final String estacionesId = "1alOVyqyLMSBaSVcBodyjquEhobAqQTKjwULF3b3Rm9w";
    private static final String playasId = "1yhptg4351y2dF_G_uAPla5g95_mhnFHTUsje_hJmTZI";
    static final String eltiempoId = "1p3Rc4QfqXnVA3TkkFSXzejTlc3KwuLQmpAqRfaQ2u94";
    private static final String mareasId = "YOUR_TIDES_SHEET_ID";
    /**
     * The application object, cast from the application context in onCreateView. It holds the
     * lists, titles, modes, loaded datasets and touch lock that must survive when this fragment is
     * replaced and re-created.
     */
    VariablesGlobales vg;
    LinearLayout LyGrid, Ly7Islas, LyMapa;
    RelativeLayout LyCentral;
    private GridView gridView;
    private ZonaAdapter adapter;
    /**
     * Parallel to arrayUrlIslasCanarias: a grid position or button index picks the display name
     * here and the sheet ID at the same index there. The clickBtn methods use fixed indices 0 to
     * 9, so the order of both resource arrays matters.
     */
    private ArrayList<String> arrayIslasCanarias;
    private String[] arrayUrlIslasCanarias;
    /**
     * Name of the current island or entry. It is used for the title, the forecast file choice and
     * the island prefix of zone tile images; Inicializamos sets it to CanariasVista before any
     * selection.
     */
    private String islaElegida = "";
    String urlIslaElegida;
    /**
     * True only when the chosen name matched one of the seven cases in islaSeleccionada.
     * obtenerListaZonas_new adds the Estaciones, El Tiempo, Playas and Mareas tiles only while it
     * is true.
     */
    private boolean islaseleccionadaSi;
    String htmlWeb, xmlWeb;
    private FavManager manager;
    private Cursor cursorFav;
    /**
     * Counted once in onCreateView. muestraPantallaPrincipal shows btnFavOn only when it is above
     * zero, so a change in the favourites table shows only after the fragment is re-created.
     */
    private int numFavoritos;
    boolean addFav;
    private TextView tvTitulo;
    private ImageButton btnIslas, btnPrediccionTxt, btnRSS, btnAvisos, btnAEMET, btnFavOn, menuPrincipal;
    private ProgressBar pBar;
    String nombreWebcam;
    int modoApp;
    /**
     * Code of the list screen the next tap opens. This class sets 1 for islands, 3 zone webcams, 4
     * Meteorología, 5 Satélites, 6 El Tiempo, 7 favourites, 9 Playas, 11 M3C, 13 especial, 18
     * Estaciones and 19 Mareas. It is sent as MODOLW, and the switch in onCreateView maps it back
     * to the matching handler.
     */
    private int modoLw;
    private String code_youtube;
    /**
     * One flag per download kind; false means that download is in flight. They start true so
     * comprobarDownload can lift the lock even when some kinds were never started in this
     * instance.
     */
    private boolean resultElTiempo = true, resultPlayas = true, resultEstaciones = true, resultPrincipal = true,
            resultIslaTiempo = true, resultMareas = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_principal, container, false);
        // Throws ClassCastException unless the app's Application class is VariablesGlobales.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        vg.setFragmentActual("principal");
        // Clears the touch lock on entry so a lock left by the previous screen does not block this
        // one. The download tasks started later in this method set it again.
        vg.setNoTocar(false);
        pBar = rootView.findViewById(R.id.simpleProgressBar);
        menuPrincipal = rootView.findViewById(R.id.menuPrincipal);
        // Unlike the other buttons, the menu opens even while the touch lock is on.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });
        ImageButton btnVolver = rootView.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap handler in this method checks noTocar first and shows the same
                // please-wait toast while a download is running.
                if (!vg.isNoTocar()) {
                    volver();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnIslas = rootView.findViewById(R.id.btnIslas);
        // Its visibility at creation is set last near the end of onCreateView from
        // modoIslasCanarias, after Inicializamos has set it from generalAspect.
        btnIslas.setVisibility(View.INVISIBLE);
        btnIslas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Switches the grid to island mode and opens the general list with code 1.
                    vg.setModoPrincipal(1);
                    modoLw = 1;
                    muestraListViewGeneral();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPrediccionTxt = rootView.findViewById(R.id.btnPrediccionTxt);
        btnPrediccionTxt.setVisibility(View.INVISIBLE);
        btnPrediccionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    Fragment fragment = new PrediccionTxtFragment();
                    // replace removes this fragment from contenedor, so anything the next screen
                    // or a returning instance needs must already be in vg or in the bundle.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    if (vg.isAnimaciones()) {
                        fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                    // Arguments are attached after commit. commit only schedules the transaction,
                    // so the bundle is in place before the new fragment is created.
                    Bundle bundle = new Bundle();
                    bundle.putString("BACK", "PRINCIPAL");
                    fragment.setArguments(bundle);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnRSS = rootView.findViewById(R.id.btnRSS);
        btnRSS.setVisibility(View.INVISIBLE);
        btnRSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    Fragment fragment = new RtvcFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    if (vg.isAnimaciones()) {
                        fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MODO_RTVC", 2);
                    fragment.setArguments(bundle);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnAvisos = rootView.findViewById(R.id.btnAvisos);
        btnAvisos.setVisibility(View.INVISIBLE);
        btnAvisos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    Fragment fragment = new AvisosFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    if (vg.isAnimaciones()) {
                        fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MODO_AVISOS", 2);
                    // The warnings screen receives the current title as the chosen island.
                    bundle.putString("ISLA_ELEGIDA", vg.getTituloActual());
                    fragment.setArguments(bundle);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Reads a tap according to vg.getModoPrincipal(): 1 is an island's zone grid, 2 the M3C
        // list, 3 the especial list and 5 the island grid. Mode 4, whose title is novedades, has
        // no branch, so a tap there does nothing.
        gridView = rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!vg.isNoTocar()) {
                    // Saves the visible title into vg before any branch navigates away, so the
                    // returning instance can restore it.
                    guardarVariables();
                    if (vg.getModoPrincipal() == 1) {
                        // The position indexes the grid list, which obtenerListaZonas_new fills
                        // with the zones first and the fixed tiles after. A position that reaches
                        // the default branch is therefore also a valid index into getArrayZonas().
                        String nombreItem = vg.getArrayZonasGrid().get(position).getName();
                        // Cleared before the choice; in this class only DownloadIslaTiempo sets it
                        // back to true.
                        vg.setPrediccionTrue(false);
                        // The cases match the displayed tile name exactly, including accents and
                        // spelling. In this class only "Estaciones", "El Tiempo", "Playas" and
                        // "Mareas" are produced by addFijos; any other name falls through to the zone lookup.
                        switch (nombreItem) {
                            case "Satélites":
                                Satelites();
                                break;
                            case "Meteorología":
                                Meteo();
                                break;
                            case "Playas":
                                Playas();
                                break;
                            case "Estaciones":
                                Estaciones();
                                break;
                            case "El Tiempo":
                                Tiempo();
                                break;
                            case "Mareas":
                                Mareas();
                                break;
                            default:
                                zonaSeleccionada(position);
                                break;
                        }
                    } else if (vg.getModoPrincipal() == 2) {
                        m3cSeleccionado(position);
                    } else if (vg.getModoPrincipal() == 3) {
                        especialSeleccionado(position);
                    } else if (vg.getModoPrincipal() == 5) {
                        // Island grid: instead of loading in place, a fresh PrincipalFragment is
                        // shown with LISTAG and MODOLW 1, and its onCreateView calls
                        // islaSeleccionada(position). Tapping the fourth tile therefore reaches
                        // islaSeleccionada(3) in the new instance.
                        modoLw = 1;
                        vg.setZonaElegida("");
                        Fragment fragment = new PrincipalFragment();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        if (vg.isAnimaciones()) {
                            fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                        }
                        fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("BACK", "back");
                        bundle.putString("LISTAG", "listag");
                        bundle.putInt("MODOLW", modoLw);
                        bundle.putInt("POSITION", position);
                        fragment.setArguments(bundle);
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each island has a text button and an image button. Both call the same clickBtn method,
        // which fixes the index into arrayIslasCanarias.
        Button btnTenerife = rootView.findViewById(R.id.BtnTenerife);
        btnTenerife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnTenerife();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgTenerife = rootView.findViewById(R.id.imgTenerife);
        BtnImgTenerife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnTenerife();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnLaGomera = rootView.findViewById(R.id.BtnLaGomera);
        btnLaGomera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLaGomera();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgLaGomera = rootView.findViewById(R.id.imgLaGomera);
        BtnImgLaGomera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLaGomera();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnLaPalma = rootView.findViewById(R.id.BtnLaPalma);
        btnLaPalma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLaPalma();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgLaPalma = rootView.findViewById(R.id.imgLaPalma);
        BtnImgLaPalma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLaPalma();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnElHierro = rootView.findViewById(R.id.BtnElHierro);
        btnElHierro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnElHierro();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgElHierro = rootView.findViewById(R.id.imgElHierro);
        BtnImgElHierro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnElHierro();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnGranCanaria = rootView.findViewById(R.id.BtnGranCanaria);
        btnGranCanaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnGranCanaria();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgGranCanaria = rootView.findViewById(R.id.imgGranCanaria);
        BtnImgGranCanaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnGranCanaria();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnFuerteventura = rootView.findViewById(R.id.BtnFuerteventura);
        btnFuerteventura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnFuerteventura();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgFuerteventura = rootView.findViewById(R.id.imgFuerteventura);
        BtnImgFuerteventura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnFuerteventura();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnLanzarote = rootView.findViewById(R.id.BtnLanzarote);
        btnLanzarote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLanzarote();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton BtnImgLanzarote = rootView.findViewById(R.id.imgLanzarote);
        BtnImgLanzarote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnLanzarote();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Satélites, Meteorología and M3C each have two buttons, with ids ending in _1 and _2. The
        // locals are reused for the second set, and both buttons of a pair call the same handler.
        Button btnSatelites = rootView.findViewById(R.id.BtnSatelites_1);
        btnSatelites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnSatelites();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnMeteo = rootView.findViewById(R.id.BtnMeteo_1);
        btnMeteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnMeteo();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnM3C = rootView.findViewById(R.id.BtnM3C_1);
        btnM3C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnM3C();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnSatelites = rootView.findViewById(R.id.BtnSatelites_2);
        btnSatelites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnSatelites();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnMeteo = rootView.findViewById(R.id.BtnMeteo_2);
        btnMeteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnMeteo();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnM3C = rootView.findViewById(R.id.BtnM3C_2);
        btnM3C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    clickBtnM3C();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Favourites: rebuilds getArrayZonaSeleccionada() from every row of the favourites cursor
        // and opens the list with code 7. An empty table gives an empty list, and the list is
        // still opened.
        btnFavOn = rootView.findViewById(R.id.btnFavOn);
        btnFavOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    modoLw = 7;
                    cursorFav = manager.cargarCursorFav();
                    vg.getArrayZonaSeleccionada().clear();
                    if (cursorFav.moveToFirst()) {
                        do {
                            // getColumnIndex returns -1 for an unknown name, so these names must
                            // match the table columns exactly, spelling utlWebCam included.
                            String nombreWebCam = cursorFav.getString(cursorFav.getColumnIndex("nombreWebCam"));
                            String urlWebCam = cursorFav.getString(cursorFav.getColumnIndex("utlWebCam"));
                            String urlFuente = cursorFav.getString(cursorFav.getColumnIndex("urlFuente"));
                            String anchoImagen = cursorFav.getString(cursorFav.getColumnIndex("anchoImagen"));
                            String skyline = cursorFav.getString(cursorFav.getColumnIndex("skyline"));
                            String sdk = cursorFav.getString(cursorFav.getColumnIndex("sdk"));
                            String youtube = cursorFav.getString(cursorFav.getColumnIndex("youtube"));
                            String channel = cursorFav.getString(cursorFav.getColumnIndex("channel"));
                            String deckchair = cursorFav.getString(cursorFav.getColumnIndex("deckchair"));
                            String live = cursorFav.getString(cursorFav.getColumnIndex("live"));
                            String tagIniHtml = cursorFav.getString(cursorFav.getColumnIndex("tagInicial"));
                            String tagFinHtml = cursorFav.getString(cursorFav.getColumnIndex("tagFinal"));
                            String tagPre = cursorFav.getString(cursorFav.getColumnIndex("tagPre"));
                            String tagPos = cursorFav.getString(cursorFav.getColumnIndex("tagPos"));
                            // anchoImagen and sdk are stored as text and parsed to int, so a
                            // non-numeric value throws NumberFormatException. Fields the
                            // favourites table does not keep are filled with empty strings or
                            // zeros.
                            vg.getArrayZonaSeleccionada().add(new PrincipalObjectModel("", nombreWebCam, urlWebCam,
                                    Integer.parseInt(anchoImagen), 0, 0, urlFuente,
                                    skyline, "", "", Integer.parseInt(sdk), youtube, channel, deckchair, live, tagIniHtml, tagFinHtml, tagPre, tagPos));
                        } while (cursorFav.moveToNext());
                    }
                    // Closed before navigating; the rows it fed now live in vg.
                    cursorFav.close();
                    muestraListViewGeneral();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnAEMET = rootView.findViewById(R.id.btnAEMET);
        tvTitulo = rootView.findViewById(R.id.tvTitulo);
        LyCentral = rootView.findViewById(R.id.LyCentral);
        LyGrid = rootView.findViewById(R.id.LyGrid);
        Ly7Islas = rootView.findViewById(R.id.Ly7Islas);
        LyMapa = rootView.findViewById(R.id.LyMapa);
        // Opens the favourites cursor only to count its rows, then closes it at once; the count
        // drives btnFavOn.
        manager = new FavManager(requireActivity().getApplicationContext());
        cursorFav = manager.cargarCursorFav();
        numFavoritos = cursorFav.getCount();
        cursorFav.close();
        arrayIslasCanarias = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.arrayIslasCanarias)));
        arrayUrlIslasCanarias = getResources().getStringArray(R.array.arrayUrlIslasCanarias);
        // Must run after every view above is found and after numFavoritos is set, because
        // muestraPantallaPrincipal reads both.
        Inicializamos();
        // Toasty.Config is a process-wide singleton, so these colours apply to every Toasty call
        // in the app from here on.
        Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.colorToastyError))
                .setInfoColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.colorToastyInfo))
                .setSuccessColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.colorToastySuccess))
                .setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.colorToastyText))
                .tintIcon(true)
                .apply();
        code_youtube = "";
        // An empty BACK marks a fresh entry, as sent by volver. Any other value, or a missing key,
        // means a return or a replay, which this branch handles.
        if (!Objects.equals(getArguments().getString("BACK"), "")) {
            pBar.setVisibility(View.GONE);
            tvTitulo.setText(vg.getTituloActual());
            // Only the seven island names show the forecast and news buttons. The warnings button
            // also needs the name to appear in getAvisosResult().
            if (elegidaIsla(vg.getTituloActual())) {
                btnPrediccionTxt.setVisibility(View.VISIBLE);
                btnRSS.setVisibility(View.VISIBLE);
                if (vg.getAvisosResult().contains(vg.getTituloActual())) {
                    btnAvisos.setVisibility(View.VISIBLE);
                } else {
                    btnAvisos.setVisibility(View.INVISIBLE);
                }
            }
            gridView.setAdapter(null);
            // A non-empty zone list means an island was loaded earlier, so its stored grid is
            // shown again without a download. Otherwise the island grid is rebuilt, except for
            // novedades, which the branch further down rebuilds.
            if (vg.getArrayZonas().size() > 0) {
                adapter = new ZonaAdapter(getActivity().getApplicationContext(), vg.getArrayZonasGrid());
                gridView.setAdapter(adapter);
            } else if (!Objects.equals(getArguments().getString("BACK"), "novedades")) {
                cargaCanariasGrid();
            }
            // Mode 1 shows the zone grid again; mode 4 keeps it hidden.
            if (vg.getModoPrincipal() == 1) {
                LyGrid.setVisibility(View.VISIBLE);
            }
            if (vg.getModoPrincipal() == 4) {
                LyGrid.setVisibility(View.GONE);
            }
            // A YouTube code handed back by the caller is kept and later forwarded to
            // WebViewFragment by webcamSeleccionada; when it is absent, the code is empty.
            if (getArguments().getString("CODE_YOUTUBE") != null) {
                code_youtube = getArguments().getString("CODE_YOUTUBE");
            } else {
                code_youtube = "";
            }
            // LISTAG asks this instance to replay a selection: MODOLW says which handler to run
            // and POSITION which item. For code 1 the main screen is laid out first.
            if (getArguments().getString("LISTAG") != null) {
                modoLw = getArguments().getInt("MODOLW", 1);
                int position = getArguments().getInt("POSITION", 0);
                if (modoLw == 1) {
                    muestraPantallaPrincipal();
                }
                // Example: returning with MODOLW 9 and POSITION 2 calls webcamSeleccionada(2,
                // vg.getArrayPlayas()), which opens PlayasFragment for the third stored beach. The
                // shared case for codes 3 to 14 rebuilds the name list from
                // getArrayZonaSeleccionada(). A code with no case does nothing.
                switch (modoLw) {
                    case 1:
                        btnIslas.setEnabled(true);
                        islaSeleccionada(position);
                        vg.setZonaElegida("");
                        break;
                    case 2:
                        zonaSeleccionada(position);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 11:
                    case 13:
                    case 14:
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayList.add(vg.getArrayZonaSeleccionada().get(i).getNombre());
                        }
                        webcamSeleccionada(position, arrayList);
                        break;
                    case 6:
                        webcamSeleccionada(position, vg.getArrayElTiempo());
                        break;
                    case 9:
                        webcamSeleccionada(position, vg.getArrayPlayas());
                        break;
                    case 12:
                        especialSeleccionado(position);
                        break;
                    case 18:
                        estacionSeleccionada(position);
                        break;
                    case 19:
                        ArrayList<String> arrayList1 = new ArrayList<>();
                        for (int i = 0; i < vg.getArrayMareasIslaSeleccionada().size(); i++) {
                            arrayList1.add(vg.getArrayMareasIslaSeleccionada().get(i).getLugar());
                        }
                        webcamSeleccionada(position, arrayList1);
                        break;
                }
            } else if (Objects.equals(getArguments().getString("BACK"), "novedades")) {
                gridView.setAdapter(null);
                modoLw = 1;
                cargaCanariasGrid();
            }
        } else {
            // Fresh entry. Mode 4 is set and the grid hidden, but cargaCanariasGrid then sets mode
            // 5 and shows the grid, so the screen ends on the island grid.
            vg.setModoPrincipal(4);
            LyGrid.setVisibility(View.GONE);
            guardarVariables();
            btnIslas.setEnabled(true);
            gridView.setAdapter(null);
            modoLw = 1;
            cargaCanariasGrid();
        }
        modoApp = 0;
        // islaSeleccionada clears modoIslasCanarias, so once an island has been picked the islands
        // button is shown here.
        if (vg.isModoIslasCanarias()) {
            btnIslas.setVisibility(View.INVISIBLE);
        } else {
            btnIslas.setVisibility(View.VISIBLE);
        }
        // The four datasets are fetched once and kept in vg. A failed load leaves its flag false,
        // so the download is tried again the next time this fragment is created.
        if (!vg.isEstacionesLoaded()) {
            cargaEstaciones();
        }
        if (!vg.isPlayasLoaded()) {
            cargaPlayas();
        }
        if (!vg.isElTiempoLoaded()) {
            cargaElTiempo();
        }
        if (!vg.isMareasLoaded()) {
            cargaMareas();
        }
        return rootView;
    }

    /**
     * Builds a themed popup from menu_principal, restyles every item title and hands each action
     * to the host activity. The casts require the host to be MainActivity.
     */
    private void clickMenuPrincipal() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(requireActivity().getApplicationContext(),
                R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(ctw, menuPrincipal);
        popup.inflate(R.menu.menu_principal);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                }
                return false;
            }
        });

        // Fonts are applied after inflating and before show, so every item is drawn with the
        // custom typeface.
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            applyFontToMenuItem(menu.getItem(i));
        }

        popup.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets on each call, so once per menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(),
                "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span runs from 0 to the title's length, so the whole title gets the asset font and
        // the colorTextoTitle colour.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Builds the dataset URL and starts the El Tiempo download. The flag is cleared before execute
     * so that another task finishing in the meantime cannot lift the touch lock while this one
     * runs.
     */
    private void cargaElTiempo() {
        String ult_script = getResources().getString(R.string.ult_script_sheet);
        String stringUrl = ult_script + eltiempoId;
        DownloadJSONElTiempo downloadJSONElTiempo = new DownloadJSONElTiempo();
        resultElTiempo = false;
        downloadJSONElTiempo.execute(stringUrl);
    }

    /**
     * The touch lock is lifted only when all six download flags are true again. Each download task
     * has its own flag set to false when it is executed and back to true in its onPostExecute,
     * whether it succeeded or failed. So the lock stays up while any download is still pending,
     * and one failed download never leaves it stuck. A new download task must follow the same
     * pattern, or the lock will clear too early or never clear.
     */
    private void comprobarDownload() {
        if ((resultElTiempo && resultEstaciones && resultIslaTiempo && resultPlayas && resultPrincipal && resultMareas)) {
            vg.setNoTocar(false);
        }
    }

    /**
     * Same pattern as cargaElTiempo, for the beaches dataset.
     */
    private void cargaPlayas() {
        String ult_script = getResources().getString(R.string.ult_script_sheet);
        String stringUrl = ult_script + playasId;
        DownloadJSONPlayas downloadJSONPlayas = new DownloadJSONPlayas();
        resultPlayas = false;
        downloadJSONPlayas.execute(stringUrl);
    }

    /**
     * Same pattern as cargaElTiempo, for the tides dataset.
     */
    private void cargaMareas() {
        String ult_script = getResources().getString(R.string.ult_script_sheet);
        String stringUrl = ult_script + mareasId;
        DownloadJSONMareas downloadJSONMareas = new DownloadJSONMareas();
        resultMareas = false;
        downloadJSONMareas.execute(stringUrl);
    }

    /**
     * Same pattern as cargaElTiempo, for the stations dataset.
     */
    private void cargaEstaciones() {
        String ult_script = getResources().getString(R.string.ult_script_sheet);
        String stringUrl = ult_script + estacionesId;
        DownloadJSONEstaciones downloadJSONEstaciones = new DownloadJSONEstaciones();
        resultEstaciones = false;
        downloadJSONEstaciones.execute(stringUrl);
    }

    /**
     * Goes to the novedades screen. The title and both zone lists are cleared first, so a later
     * PrincipalFragment finds getArrayZonas() empty and does not show the old island's zones.
     */
    private void volver() {
        if (!vg.isNoTocar()) {
            vg.setTituloActual("");
            vg.getArrayZonasGrid().clear();
            vg.getArrayZonas().clear();
            Fragment fragment = new NovedadesFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                // Right-side animations, the reverse of the left ones used when going deeper.
                fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
            fragmentTransaction.replace(R.id.contenedor, fragment).commit();
            Bundle bundle = new Bundle();
            bundle.putString("BACK", "");
            fragment.setArguments(bundle);
        } else {
            Toasty.info(requireActivity().getApplicationContext(),
                    getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a tile for every entry of arrayIslasCanarias. Each tile's image is the url_zona
     * prefix, then clearText of the name in lower case, then .jpg. The tiles go into a local list,
     * not getArrayZonasGrid(), which stays empty along with getArrayZonas(); that emptiness is
     * what makes a returning instance rebuild this grid. Mode 5 then tells the click handler to
     * read positions as islands.
     */
    private void cargaCanariasGrid() {
        ArrayList<Zona> zonaList = new ArrayList<>();
        tvTitulo.setText(getResources().getString(R.string.main));
        btnPrediccionTxt.setVisibility(View.INVISIBLE);
        btnRSS.setVisibility(View.INVISIBLE);
        btnAvisos.setVisibility(View.INVISIBLE);
        vg.getArrayZonas().clear();
        gridView.setAdapter(null);
        vg.getArrayZonasGrid().clear();
        for (int i = 0; i < arrayIslasCanarias.size(); i++) {
            String isla = arrayIslasCanarias.get(i);
            String url = getResources().getString(R.string.url_zona) + vg.clearText(isla).toLowerCase() + ".jpg";
            Log.d("ZONA_IMG_LOG", url);
            Zona item = new Zona();
            item.setImage(url);
            item.setName(isla);
            zonaList.add(item);
        }
        adapter = new ZonaAdapter(requireActivity().getApplicationContext(), zonaList);
        gridView.setAdapter(adapter);
        vg.setModoPrincipal(5);
        LyGrid.setVisibility(View.VISIBLE);
        pBar.setVisibility(View.GONE);
    }

    /**
     * Removes every key in the private config preferences. apply writes in the background, so the
     * call returns before the change is on disk.
     */
    public void resetConfig() {
        SharedPreferences preferences = requireActivity().getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Resets per-instance state and lays out the main screen. btnFavOn is hidden here and shown
     * again by muestraPantallaPrincipal when favourites exist.
     */
    public void Inicializamos() {
        btnFavOn.setVisibility(View.INVISIBLE);
        islaElegida = "CanariasVista";
        muestraPantallaPrincipal();
        addFav = false;
        htmlWeb = "";
        xmlWeb = "";
    }

    /**
     * Hides the grid, the seven-island panel and the map panel so that only the layout chosen next
     * is shown.
     */
    public void desaparecenLayout() {
        LyGrid.setVisibility(View.GONE);
        Ly7Islas.setVisibility(View.GONE);
        LyMapa.setVisibility(View.GONE);
    }

    //================================ PANTALLA PRINCIPAL ==========================================
    public void muestraPantallaPrincipal() {
        desaparecenLayout();
        LyGrid.setVisibility(View.VISIBLE);
        if (vg.getGeneralAspect() == 1) {
            btnIslas.setVisibility(View.VISIBLE);
        } else {
            btnIslas.setVisibility(View.INVISIBLE);
        }
        if (vg.getGeneralAspect() == 2) {
            Ly7Islas.setVisibility(View.VISIBLE);
        } else {
            Ly7Islas.setVisibility(View.GONE);
        }
        if (vg.getGeneralAspect() == 3) {
            LyMapa.setVisibility(View.VISIBLE);
        } else {
            LyMapa.setVisibility(View.GONE);
        }
        if (numFavoritos > 0) {
            btnFavOn.setVisibility(View.VISIBLE);
        } else {
            btnFavOn.setVisibility(View.INVISIBLE);
        }
        if (vg.getModoPrincipal() == 2) {
            tvTitulo.setText(getString(R.string.m3c));
            btnPrediccionTxt.setVisibility(View.INVISIBLE);
            btnRSS.setVisibility(View.INVISIBLE);
        } else if (vg.getModoPrincipal() == 1) {
            tvTitulo.setText(islaElegida);
            if (elegidaIsla(islaElegida)) {
                btnPrediccionTxt.setVisibility(View.VISIBLE);
                btnRSS.setVisibility(View.VISIBLE);
                if (vg.getAvisosResult().contains(islaElegida)) {
                    btnAvisos.setVisibility(View.VISIBLE);
                } else {
                    btnAvisos.setVisibility(View.INVISIBLE);
                }
            } else {
                btnPrediccionTxt.setVisibility(View.INVISIBLE);
                btnRSS.setVisibility(View.INVISIBLE);
                btnAvisos.setVisibility(View.INVISIBLE);
            }
        } else if (vg.getModoPrincipal() == 3) {
            tvTitulo.setText(vg.getEspecialName());
            btnPrediccionTxt.setVisibility(View.INVISIBLE);
            btnRSS.setVisibility(View.INVISIBLE);
        } else if (vg.getModoPrincipal() == 4) {
            tvTitulo.setText(getResources().getString(R.string.novedades));
            btnPrediccionTxt.setVisibility(View.INVISIBLE);
            btnRSS.setVisibility(View.INVISIBLE);
        }
        modoApp = 0;
    }

    //================================ LISTA DE LA PRINCIPAL ==========================================
    public void muestraListViewGeneral() {
        Fragment fragment = new ListaFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (modoLw == 1) {
            if (vg.isAnimaciones()) {
                fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
        } else {
            if (vg.isAnimaciones()) {
                fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
        }
        fragmentTransaction.replace(R.id.contenedor, fragment).commit();
        Bundle bundle = new Bundle();
        bundle.putInt("MODOLW", modoLw);
        fragment.setArguments(bundle);
    }

    //================================ ISLA SELECCIONADA EN LA PRINCIPAL ==========================================
    public void islaSeleccionada(int position) {
        String stringUrl = "";
        vg.setModoIslasCanarias(false);
        vg.setModoPrincipal(1);
        gridView.setAdapter(null);
        islaElegida = arrayIslasCanarias.get(position);
        // The day's date as eight digits, from the device clock and local time zone, forms part of
        // the forecast file name.
        String date = DateFormat.format("yyyyMMdd", new Date()).toString();
        vg.setIslaAEMET(islaElegida);
        islaseleccionadaSi = false;
        // Each island maps to its own fixed province file number. Any other name matches no case,
        // so stringUrl stays empty, no forecast is fetched and islaseleccionadaSi stays false.
        switch (islaElegida) {
            case "Tenerife":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6596.xml";
                islaseleccionadaSi = true;
                break;
            case "Gran Canaria":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6590.xml";
                islaseleccionadaSi = true;
                break;
            case "Fuerteventura":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6592.xml";
                islaseleccionadaSi = true;
                break;
            case "Lanzarote":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6591.xml";
                islaseleccionadaSi = true;
                break;
            case "El Hierro":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6595.xml";
                islaseleccionadaSi = true;
                break;
            case "La Palma":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6593.xml";
                islaseleccionadaSi = true;
                break;
            case "La Gomera":
                stringUrl = "https://www.aemet.es/xml/provincias/" + date + "_Provincias_6594.xml";
                islaseleccionadaSi = true;
                break;
        }
        // resultIslaTiempo is cleared only when a forecast download really starts, so for other
        // names it keeps its previous value.
        if (!stringUrl.equals("")) {
            DownloadIslaTiempo downloadIslaTiempo = new DownloadIslaTiempo();
            resultIslaTiempo = false;
            downloadIslaTiempo.execute(stringUrl);
        }
        tvTitulo.setText(islaElegida);
        if (elegidaIsla(islaElegida)) {
            btnPrediccionTxt.setVisibility(View.VISIBLE);
            btnRSS.setVisibility(View.VISIBLE);
            if (vg.getAvisosResult().contains(islaElegida)) {
                btnAvisos.setVisibility(View.VISIBLE);
            } else {
                btnAvisos.setVisibility(View.INVISIBLE);
            }
        } else {
            btnPrediccionTxt.setVisibility(View.INVISIBLE);
            btnRSS.setVisibility(View.INVISIBLE);
            btnAvisos.setVisibility(View.INVISIBLE);
        }
        // Stored so that returning instances and the Tiempo, Playas, Mareas and Estaciones filters
        // use this name.
        vg.setTituloActual(islaElegida);
        String ult_script = vg.getResources().getString(R.string.ult_script_sheet);
        String stringUrl2 = ult_script + arrayUrlIslasCanarias[position];
        urlIslaElegida = stringUrl2;
        // DownloadWebpagePrincipal parses the zone sheet and then calls obtenerListaZonas_new,
        // which reads the islaElegida and islaseleccionadaSi set above.
        DownloadWebpagePrincipal downloadWebpagePrincipal = new DownloadWebpagePrincipal();
        resultPrincipal = false;
        downloadWebpagePrincipal.execute(stringUrl2);
    }

    //================================ WEBCAM M3C SELECCIONADA ==========================================
    public void m3cSeleccionado(int position) {
        vg.setModeloElegido(vg.getArrayM3C().get(position));
        tvTitulo.setText(getString(R.string.m3c));
        btnPrediccionTxt.setVisibility(View.INVISIBLE);
        btnRSS.setVisibility(View.INVISIBLE);
        modoLw = 11;
        String nombreZona = "m3C";
        obtenerListaWebNew(nombreZona);
    }

    //================================ WEBCAM ESPECIAL SELECCIONADA ==========================================
    public void especialSeleccionado(int position) {
        vg.setEspecialElegido(vg.getArrayEspecial().get(position));
        tvTitulo.setText(vg.getEspecialName());
        btnPrediccionTxt.setVisibility(View.INVISIBLE);
        btnRSS.setVisibility(View.INVISIBLE);
        modoLw = 13;
        String nombreZona = vg.getEspecialElegido();
        obtenerListaWebNew(nombreZona);
    }

    //================================ ESTACIONES METEOROLÓGICAS  ==========================================
    public void estacionSeleccionada(int position) {
        guardarVariables();
        Fragment fragment = new EstacionFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (vg.isAnimaciones()) {
            fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        }
        fragmentTransaction.replace(R.id.contenedor, fragment).commit();
        Bundle bundle = new Bundle();
        bundle.putInt("MODOLW", modoLw);
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
    }

    //================================ WEBCAM SELECCIONADA ==========================================
    public void webcamSeleccionada(int position, ArrayList<String> array) {
        if ((modoLw == 6) || (modoLw == 9) || (modoLw == 19)) {
            if (modoLw == 6) {
                guardarVariables();
                // The name is trimmed before it is compared with the dataset's municipality names.
                String selectedFromList = vg.getArrayElTiempo().get(position).trim();
                vg.setIdTiempo(0);
                // Linear search with no break, so if several rows share the name the last row's
                // code wins. Example: a matching row with code text 123 sets idTiempo to 123. No
                // match leaves 0, which shows the error toast, and a non-numeric code makes
                // parseInt throw.
                for (int i = 0; i < vg.getElTiempo().getData().size(); i++) {
                    if (selectedFromList.equals(vg.getElTiempo().getData().get(i).getMunicipio())) {
                        vg.setIdTiempo(Integer.parseInt(vg.getElTiempo().getData().get(i).getCodigo()));
                    }
                }
                if (vg.getIdTiempo() > 0) {
                    Fragment fragment = new TiempoLocalFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    if (vg.isAnimaciones()) {
                        fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MODO_TIEMPO_LOCAL", 2);
                    bundle.putInt("MODO_TIEMPO_LOCAL_ID", vg.getIdTiempo());
                    vg.setPositionLista(position);
                    fragment.setArguments(bundle);
                } else {
                    Toasty.error(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onErrorIdTiempo), Toast.LENGTH_SHORT).show();
                }
            } else if (modoLw == 9) {
                guardarVariables();
                // The beach name comes from the array argument, which in this class is
                // vg.getArrayPlayas() on the only call that passes code 9.
                nombreWebcam = array.get(position);
                Fragment fragment = new PlayasFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                Bundle bundle = new Bundle();
                bundle.putString("NOMBREWEBCAM", nombreWebcam);
                bundle.putInt("POSITION", position);
                fragment.setArguments(bundle);
            } else {
                guardarVariables();
                // For tides the name is read straight from getArrayMareasIslaSeleccionada(), not
                // from the array argument.
                nombreWebcam = vg.getArrayMareasIslaSeleccionada().get(position).getLugar();
                Fragment fragment = new MareasFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                fragmentTransaction.replace(R.id.contenedor, fragment).commit();
                Bundle bundle = new Bundle();
                bundle.putString("NOMBREWEBCAM", nombreWebcam);
                bundle.putInt("POSITION", position);
                fragment.setArguments(bundle);
            }
        } else {
            guardarVariables();
            Fragment fragment = new WebViewFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }
            fragmentTransaction.replace(R.id.contenedor, fragment).commit();
            Bundle bundle = new Bundle();
            bundle.putInt("MODOLW", modoLw);
            bundle.putInt("POSITION", position);
            bundle.putString("CODE_YOUTUBE", code_youtube);
            fragment.setArguments(bundle);
        }
    }

    //================================ GUARDAR VARIABLES ==========================================
    public void guardarVariables() {
        if ((modoLw != 14) && (modoLw != 12))
            vg.setTituloActual(tvTitulo.getText().toString());
    }

    //================================ ISLAS CANARIAS EN LA PRINCIPAL ==========================================
    public void clickBtnElHierro() {
        // The click handlers pass fixed indices into arrayIslasCanarias, from 0 for El Hierro to 9
        // for M3C, so the resource array must keep this order. muestraPantallaPrincipal runs first
        // with the old mode, and islaSeleccionada then switches the mode to 1.
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(0);
    }

    public void clickBtnLaPalma() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(1);
    }

    public void clickBtnLaGomera() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(2);
    }

    public void clickBtnTenerife() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(3);
    }

    public void clickBtnGranCanaria() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(4);
    }

    public void clickBtnFuerteventura() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(5);
    }

    public void clickBtnLanzarote() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(6);
    }

    /**
     * Index 7 is handled like any other entry: if its name is not one of the seven islands, no
     * forecast is fetched, but its zone sheet is still downloaded.
     */
    public void clickBtnSatelites() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(7);
    }

    public void clickBtnMeteo() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(8);
    }

    public void clickBtnM3C() {
        modoLw = 1;
        muestraPantallaPrincipal();
        islaSeleccionada(9);
    }

    /**
     * Lists the rows of the loaded principal data whose zone is exactly Meteorología, with code 4.
     * The accents must match the zone text in the sheet.
     */
    public void Meteo() {
        modoLw = 4;
        String nombreZona = "Meteorología";
        obtenerListaWebNew(nombreZona);
    }

    /**
     * Same as Meteo for the zone Satélites, with code 5.
     */
    public void Satelites() {
        modoLw = 5;
        String nombreZona = "Satélites";
        obtenerListaWebNew(nombreZona);
    }

    /**
     * Rebuilds two parallel lists, municipality names and AEMET locality XML URLs, from the El
     * Tiempo rows whose island equals the current title, so one list position indexes both. The
     * tile that leads here is added only once that dataset has loaded.
     */
    public void Tiempo() {
        modoLw = 6;
        vg.getArrayElTiempo().clear();
        vg.getArrayUrlElTiempo().clear();
        for (int i = 0; i < vg.getElTiempo().getData().size(); i++) {
            if (vg.getElTiempo().getData().get(i).getIsla().equals(vg.getTituloActual())) {
                vg.getArrayElTiempo().add(vg.getElTiempo().getData().get(i).getMunicipio());
                // Example: a row with code 123 gives a URL ending in municipios/localidad_123.xml.
                String url = "https://www.aemet.es/xml/municipios/localidad_" + vg.getElTiempo().getData().get(i).getCodigo() + ".xml";
                vg.getArrayUrlElTiempo().add(url);
            }
        }
        muestraListViewGeneral();
    }

    /**
     * Same filter for beaches: names and beach forecast page URLs in parallel lists, with code 9.
     */
    private void Playas() {
        modoLw = 9;
        vg.getArrayPlayas().clear();
        vg.getArrayUrlPlayas().clear();
        for (int i = 0; i < vg.getPlayas().getData().size(); i++) {
            if (vg.getPlayas().getData().get(i).getIsla().equals(vg.getTituloActual())) {
                vg.getArrayPlayas().add(vg.getPlayas().getData().get(i).getNombre());
                String url = "https://www.aemet.es/es/eltiempo/prediccion/playas/" + vg.getPlayas().getData().get(i).getCodigo();
                vg.getArrayUrlPlayas().add(url);
            }
        }
        muestraListViewGeneral();
    }

    /**
     * Tides keep whole MareasObjectModel rows for the current island rather than parallel string
     * lists; list code 19.
     */
    private void Mareas() {
        modoLw = 19;
        vg.getArrayMareasIslaSeleccionada().clear();
        for (int i = 0; i < vg.getMareas().getData().size(); i++) {
            if (vg.getMareas().getData().get(i).getIsla().equals(vg.getTituloActual())) {
                String lugar = vg.getMareas().getData().get(i).getLugar();
                String lugar_alt = vg.getMareas().getData().get(i).getLugar();
                String fuente = vg.getMareas().getData().get(i).getFuente();
                String url = vg.getMareas().getData().get(i).getUrl();
                String mapa = vg.getMareas().getData().get(i).getMapa();
                vg.getArrayMareasIslaSeleccionada().add(new MareasObjectModel(lugar, lugar_alt, fuente, url, mapa));
            }
        }
        muestraListViewGeneral();
    }

    /**
     * Stations: names and hourly CSV URLs in parallel lists, with code 18. The station code
     * appears twice in each URL.
     */
    private void Estaciones() {
        modoLw = 18;
        vg.getArrayEstaciones().clear();
        vg.getArrayUrlEstaciones().clear();
        for (int i = 0; i < vg.getEstaciones().getData().size(); i++) {
            if (vg.getEstaciones().getData().get(i).getIsla().equals(vg.getTituloActual())) {
                vg.getArrayEstaciones().add(vg.getEstaciones().getData().get(i).getEstación());
                String cod = vg.getEstaciones().getData().get(i).getCodigo();
                String url = "https://www.aemet.es/es/eltiempo/observacion/ultimosdatos_" + cod + "_datos-horarios.csv?k=coo&l=" + cod + "&datos=det&w=0&f=temperatura&x=";
                Log.d("TIEMPO_LOG", "url: " + url);
                vg.getArrayUrlEstaciones().add(url);
            }
        }
        muestraListViewGeneral();
    }

    //================================ DAMOS DE ALTA LAS ZONAS ==========================================
    public boolean elegidaIsla(String isla) {
        return isla.equals("Tenerife") || isla.equals("Gran Canaria") || isla.equals("Fuerteventura") || isla.equals("Lanzarote")
                || isla.equals("El Hierro") || isla.equals("La Palma") || isla.equals("La Gomera");
    }

    /**
     * Fixed tiles take their image from the tile name alone, without the island prefix that zone
     * tiles carry.
     */
    private void addFijos(String zona) {
        Zona item = new Zona();
        item.setImage(vg.getResources().getString(R.string.url_zona) + vg.clearText(zona).toLowerCase() + ".jpg");
        item.setName(zona);
        vg.getArrayZonasGrid().add(item);
    }

    /**
     * Builds the distinct zone names of the loaded sheet in first-seen order, then one grid tile
     * per zone, then the fixed tiles. Row 0's zone is always taken without the app check that
     * later rows get, so the data must have at least one row. Example: rows with zones A, A, B and
     * C, where C has app no, give zones A and B. Their tiles are followed by Estaciones, El
     * Tiempo, Playas and Mareas, each added only when the island matched and that dataset has
     * loaded.
     */
    public void obtenerListaZonas_new() {
        vg.getArrayZonas().clear();
        vg.getArrayZonasGrid().clear();
        vg.getArrayZonas().add(vg.getPrincipal().getData().get(0).getZona());
        for (int i = 1; i < vg.getPrincipal().getData().size(); i++) {
            if ((!vg.getPrincipal().getData().get(i).getApp().equals("no"))) {
                String zona = vg.getPrincipal().getData().get(i).getZona();
                boolean existe = false;
                // Linear duplicate check: each row scans the whole zone list built so far.
                for (int j = 0; j < vg.getArrayZonas().size(); j++) {
                    if (vg.getArrayZonas().get(j).equals(zona)) {
                        existe = true;
                    }
                }
                if (!existe) {
                    vg.getArrayZonas().add(vg.getPrincipal().getData().get(i).getZona());
                }
            }
        }
        for (int i = 0; i < vg.getArrayZonas().size(); i++) {
            String zona = vg.getArrayZonas().get(i);
            Zona item = new Zona();
            // Zone tile image: the url_zona prefix, the cleared island name, an underscore and the
            // cleared zone name, all lower case, then .jpg.
            item.setImage(vg.getResources().getString(R.string.url_zona) + vg.clearText(islaElegida).toLowerCase() + "_" + vg.clearText(zona).toLowerCase() + ".jpg");
            item.setName(zona);
            vg.getArrayZonasGrid().add(item);
        }
        if (islaseleccionadaSi) {
            if (vg.isEstacionesLoaded()) {
                addFijos("Estaciones");
            }
            if (vg.isElTiempoLoaded()) {
                addFijos("El Tiempo");
            }
            if (vg.isPlayasLoaded()) {
                addFijos("Playas");
            }
            if (vg.isMareasLoaded()) {
                addFijos("Mareas");
            }
        }
        if (vg.getArrayZonas().size() > 0) {
            adapter = new ZonaAdapter(requireActivity().getApplicationContext(), vg.getArrayZonasGrid());
            gridView.setAdapter(adapter);
        }
    }

    //================================ ZONA SELECCIONADA EN LA PRINCIPAL ==========================================
    public void zonaSeleccionada(int position) {
        // The position indexes getArrayZonas(), which has the same order as the first tiles of the
        // grid. The zone name becomes the filter, with list code 3.
        vg.setZonaElegida(vg.getArrayZonas().get(position));
        modoLw = 3;
        String nombreZona = vg.getZonaElegida();
        obtenerListaWebNew(nombreZona);
    }

    //================================ OBTENEMOS LISTA DE WEBCAMS ==========================================
    public void obtenerListaWebNew(String zona) {
        vg.getArrayZonaSeleccionada().clear();
        for (int i = 0; i < vg.getPrincipal().getData().size(); i++) {
            if (vg.getPrincipal().getData().get(i).getZona().equals(zona)) {
                if ((!vg.getPrincipal().getData().get(i).getApp().equals("no")))
                    if (vg.getPrincipal().getData().get(i).getSdk() <= vg.getVersionSDK()) {
                        if (vg.getPrincipal().getData().get(i).getSkyline().toLowerCase().equals("si")) {
                            if (vg.getSkylineMode() != 3) {
                                vg.getArrayZonaSeleccionada().add(vg.getPrincipal().getData().get(i));
                            }
                        } else {
                            vg.getArrayZonaSeleccionada().add(vg.getPrincipal().getData().get(i));
                        }
                    }
            }
        }
        if (!vg.getArrayZonaSeleccionada().isEmpty()) {
            muestraListViewGeneral();
        } else {
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_webcams_zona), Toast.LENGTH_SHORT).show();
        }
    }



    //================================ DOWNLOAD URL PÁGINA WEB PREDICCIÓN AEMET ==========================================
    public class DownloadIslaTiempo extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The lock is raised inside doInBackground; the flag was cleared at execute.
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "ISO-8859-1");
            } catch (IOException e) {
                // The exception is kept in error, and the ERROR string tells onPostExecute that
                // the download failed.
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("ERROR")) {
                if (result.contains("<p>")) {
                    // Takes the text between the first <p> and the first </p>; the +3 skips the
                    // three characters of <p> itself.
                    vg.setPrediccionAEMET(result.substring(result.indexOf("<p>") + 3, result.indexOf("</p>")));
                    vg.setPrediccionTrue(true);
                    btnPrediccionTxt.setVisibility(View.VISIBLE);
                    btnRSS.setVisibility(View.VISIBLE);
                    if (vg.getAvisosResult().contains(islaElegida)) {
                        btnAvisos.setVisibility(View.VISIBLE);
                    } else {
                        btnAvisos.setVisibility(View.INVISIBLE);
                    }
                } else {
                    vg.setPrediccionTrue(false);
                    btnPrediccionTxt.setVisibility(View.INVISIBLE);
                    btnRSS.setVisibility(View.INVISIBLE);
                }
                String fecha, fecha_final = "";
                if (result.contains("<validez_ini>") && result.contains("</validez_ini>")) {
                    // The +13 skips the thirteen characters of <validez_ini>. Only the part before
                    // the first T is kept, so a date-time value keeps just its date; with no T, an
                    // empty string is stored.
                    fecha = result.substring(result.indexOf("<validez_ini>") + 13, result.indexOf("</validez_ini>"));
                    if (fecha.contains("T")) {
                        fecha_final = fecha.substring(0, fecha.indexOf("T"));
                    }
                    vg.setValidezPrediccion(fecha_final);
                } else {
                    vg.setValidezPrediccion("");
                }
            } else {
                vg.setPrediccionTrue(false);
                btnPrediccionTxt.setVisibility(View.INVISIBLE);
                btnRSS.setVisibility(View.INVISIBLE);
                Toasty.error(requireActivity().getApplicationContext(), "Error en la descarga de la página web", Toast.LENGTH_SHORT).show();
                Log.e("ERROR_LOG", "ERROR 005: Principal - No se han podido cargar el tiempo de la isla seleccionada");
            }
            // Set on every path, success or failure, before comprobarDownload checks all the
            // flags.
            resultIslaTiempo = true;
            comprobarDownload();
        }
    }

    //================================ DOWNLOAD URL PÁGINA WEB PRINCIPAL  ==========================================
    private class DownloadWebpagePrincipal extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected void onPreExecute() {
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                // Marked not loaded from the background thread; only a successful parse sets it
                // back to true.
                vg.setLoadWebPagePrincipal(false);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pBar.setVisibility(View.GONE);
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    // On a parse error setPrincipal is not called, so vg keeps its previous data,
                    // and the grid stays empty because islaSeleccionada removed the adapter.
                    vg.setPrincipal(gson.fromJson(result, PrincipalDataModel.class));
                    vg.setLoadWebPagePrincipal(true);
                    // Must follow setPrincipal, because it reads vg.getPrincipal().
                    obtenerListaZonas_new();
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFile)
                            , Toast.LENGTH_SHORT).show();
                }

            } else {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFile)
                        , Toast.LENGTH_SHORT).show();
                Log.e("ERROR_LOG", "ERROR 004: Principal - No se han podido cargar las isla seleccionada");
            }
            resultPrincipal = true;
            comprobarDownload();
        }
    }

    //================================ DOWNLOAD JSON CON LISTAS DE ESTACIONES ==========================================
    private class DownloadJSONEstaciones extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    vg.setEstaciones(gson.fromJson(result, EstacionesDataModel.class));
                    vg.setEstacionesLoaded(true);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    // A parse error counts as not loaded, the same as a failed download.
                    vg.setEstacionesLoaded(false);
                }

            } else {
                vg.setEstacionesLoaded(false);
                Log.e("ERROR_LOG", "ERROR 003: Principal - No se han podido cargar las estaciones meteorológicas");
            }
            resultEstaciones = true;
            comprobarDownload();
        }
    }

    //================================ DOWNLOAD JSON CON LISTAS DE PLAYAS ==========================================
    private class DownloadJSONPlayas extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    vg.setPlayas(gson.fromJson(result, PlayasDataModel.class));
                    vg.setPlayasLoaded(true);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    vg.setPlayasLoaded(false);
                }

            } else {
                vg.setPlayasLoaded(false);
                Log.e("ERROR_LOG", "ERROR 002: Principal - No se han podido cargar las playas");
            }
            resultPlayas = true;
            comprobarDownload();
        }
    }

    //================================ DOWNLOAD JSON CON LISTAS DE EL TIEMPO ==========================================
    private class DownloadJSONElTiempo extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    vg.setElTiempo(gson.fromJson(result, ElTiempoDataModel.class));
                    vg.setElTiempoLoaded(true);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    vg.setElTiempoLoaded(false);
                }

            } else {
                vg.setElTiempoLoaded(false);
                Log.e("ERROR_LOG", "ERROR 001: Principal - No se han podido cargar el tiempo");
            }
            resultElTiempo = true;
            comprobarDownload();
        }
    }

    //================================ DOWNLOAD JSON CON LISTAS DE MAREAS ==========================================
    private class DownloadJSONMareas extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    vg.setMareas(gson.fromJson(result, MareasDataModel.class));
                    vg.setMareasLoaded(true);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    vg.setMareasLoaded(false);
                }

            } else {
                vg.setMareasLoaded(false);
                Log.e("ERROR_LOG", "ERROR 004: Principal - No se han podido cargar las mareas");
            }
            resultMareas = true;
            comprobarDownload();
        }
    }
}
