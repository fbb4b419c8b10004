/*
 * Shows the news screen: the first five news items sit in a clickable pager and the rest in a
 * vertical list, and tapping one opens the special, videos or webcams screen or a store page,
 * chosen by the item's url field. When the news are not loaded yet, it downloads them as JSON into
 * the shared application object VariablesGlobales. When location search is on and no coordinates
 * are saved, it listens for location fixes and reverse-geocodes them. For an ES address it chains
 * AEMET downloads: the geolocation page gives a town code, which leads to the town forecast XML
 * and the island's province forecast. It also fetches the AEMET warnings page unless that was
 * already done. Four completion flags track these downloads, and comprobarDownload lifts the
 * global noTocar lock only when all four are done.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.flashbar.Flashbar;
import com.andrognito.flashbar.anim.FlashAnim;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.miguel.canariasvistaapp.Adapter.NovedadesAdapter;
import com.peltetra.miguel.canariasvistaapp.Adapter.NovedadesPageAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.ElTiempoDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.NovedadesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilNovedades;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.ClickableViewPager;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.peltetra.miguel.canariasvistaapp.utils.LocationSun;
import com.peltetra.miguel.canariasvistaapp.utils.SunriseSunsetCalculator;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The AsyncTask and listener classes below are inner classes: their onPostExecute methods write
 * straight into this fragment's view fields and flags, so they rely on the views that onCreateView
 * assigned.
 */
public class NovedadesFragment extends Fragment {
    private ClickableViewPager vpNovedades;
    private ImageButton btnDownloadNews, menuAvisos, btnMenuTiempo, menuPrincipal;
    private ProgressBar pBar;
    private NovedadesAdapter adapter;
    private RecyclerView recycler_novedades;
    private String jsonUrlNovedades;
    private NovedadesPageAdapter novedadesPagerAdapter;
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * Appended to the ult_script_sheet string resource in onCreateView to build the news JSON URL
     * that DownloadJSONNovedades fetches.
     */
    private static final String newsId = "YOUR_NEWS_SHEET_ID";
    VariablesGlobales vg;
    /**
     * Decides what DownloadPredicciones does with a page it downloaded. Value 1 means the page is
     * the AEMET geolocation page, which buscaCiudad parses. Value 2 means it is the town forecast
     * XML, which is stored with vg.setDebug. obtienePrediccion sets 1 and buscaCiudad sets 2 just
     * before starting the next download.
     */
    private int descargaTipo;
    /**
     * Each flag is false while its download runs. doInBackground sets it false and onPostExecute
     * sets it back to true. They start true so that a download that never starts does not hold the
     * noTocar lock in comprobarDownload.
     */
    private boolean resultNovedades = true, resultAvisosAEMET = true, resultPredicciones = true, resultIslaPrediccion = true;

    //Indica si ya se ha localizado la ciudad por geolocalizacion
    boolean localizado = false;

    /**
     * Holds the news items from index 5 onward for the vertical list. It is final and refilled in
     * place, with clear and add followed by adapter.notifyDataSetChanged, and never replaced by a
     * new list.
     */
    private final ArrayList<PerfilNovedades> datosNews5 = new ArrayList<>();

    /**
     * Downloaded as UTF-8 by DownloadAvisosAemet, whose onPostExecute looks for the first span
     * inside the BODY to decide whether the warnings button is shown.
     */
    private static final String urlAvisosAEMET = "http://infotweet.aemet.es/tu65.html";

    /**
     * Set only in onCreateView when a location search starts, so both stay null when coordinates
     * were already saved. onDestroy checks the manager for null before removing updates.
     */
    LocationListener locationListener;
    LocationManager locationManager;

    //ID de la zona horaria
    String TimeZoneId;

    /**
     * Builds the screen in a fixed order: reset shared state, fill the list from already loaded
     * news, wire the pager and buttons, maybe start the location search, then load or show the
     * news, the live banner and the warnings. The early return in the permission branch hands back
     * the view before any of the later steps run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_novedades, container, false);

        // The application context is the shared VariablesGlobales object. Its flags persist
        // between screens, which is why each of them is reset here on entry.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        //Indicamos el fragment donde estamos
        vg.setFragmentActual("novedades");
        vg.setNoTocar(false);
        vg.setModoLista("");
        vg.setPosViewPager(0);

        // newsId is appended to the ult_script_sheet resource string to form the news URL that is
        // reused by the retry button and the first load.
        jsonUrlNovedades = getResources().getString(R.string.ult_script_sheet) + newsId;

        ImageButton menuOnLive = view.findViewById(R.id.menuOnLive);

        //Las cinco primeras novedades van en el ViewPager, el resto en la lista
        for (int x = 5; x < vg.getDatosNovedades().size(); x++) {
            // Index 5 onward only, so with 8 stored items, indices 5, 6 and 7 go into the list,
            // and with 5 or fewer the list stays empty.
            datosNews5.add(vg.getDatosNovedades().get(x));
        }

        btnMenuTiempo = view.findViewById(R.id.btnMenuTiempo);
        btnMenuTiempo.setImageResource(R.drawable.menu_ic_tiempo_cloud_disable_mini);
        // Stays disabled until a town forecast has arrived (DownloadPredicciones, mode 2) or
        // coordinates were already saved (the else branch further down).
        btnMenuTiempo.setEnabled(false);

        pBar = view.findViewById(R.id.simpleProgressBar);
        recycler_novedades = view.findViewById(R.id.recycler_novedades);

        LinearLayoutManager lln = new LinearLayoutManager(requireContext().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_novedades.setLayoutManager(lln);
        recycler_novedades.setHasFixedSize(true);
        // The adapter receives datosNews5, the same list instance that DownloadJSONNovedades later
        // clears and refills.
        adapter = new NovedadesAdapter(datosNews5, requireActivity().getApplicationContext());
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored, with a wait message, until isLoadNovedades is true, because
                // the list position is mapped into vg.getDatosNovedades() and that list may still
                // be empty or being rebuilt.
                if (vg.isLoadNovedades()) {
                    int pos = recycler_novedades.getChildAdapterPosition(view);
                    // Mode 1 tells seleccionadoItem that this position counts from the list, so it
                    // adds 5 to reach the full news list.
                    seleccionadoItem(pos, 1);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recycler_novedades.setAdapter(adapter);

        vpNovedades = view.findViewById(R.id.vpNovedades);
        viewPagerIndicator = view.findViewById(R.id.view_pager_indicator);

        // Listener del ViewPager
        vpNovedades.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the current page in VariablesGlobales. The item click handler below reads it
            // back instead of using its own position argument.
            @Override
            public void onPageSelected(int position) {
                // Guardamos la posicion del ViewPager
                vg.setPosViewPager(position);
            }
        });
        vpNovedades.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Mode 0: the pager position is already an index into the full news list, because
                // the pager shows items 0 to 4.
                seleccionadoItem(vg.getPosViewPager(), 0);
            }
        });

        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        btnDownloadNews = view.findViewById(R.id.btnDownloadNews);
        // Hidden at start and shown only when a news download or its JSON parsing fails, so the
        // user can retry.
        btnDownloadNews.setVisibility(View.GONE);
        btnDownloadNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoadNovedades is set false first so list clicks are refused until the new
                // download has been parsed.
                vg.setLoadNovedades(false);
                btnDownloadNews.setVisibility(View.INVISIBLE);
                pBar.setVisibility(View.VISIBLE);
                recycler_novedades.setVisibility(View.VISIBLE);
                //Descargamos las Novedades y las guardamos en el objeto si es correcto
                new DownloadJSONNovedades().execute(jsonUrlNovedades);
            }
        });

        // Sets the colours for every Toasty message shown by this fragment, so it runs before any
        // download can report an error.
        Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(requireActivity().getApplicationContext(), R.color.colorToastyError))
                .setInfoColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorToastyInfo))
                .setSuccessColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorToastySuccess))
                .setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorToastyText))
                .tintIcon(true)
                .apply();

        //Recuperamos nuestra ID de TimeZone
        TimeZoneId = TimeZone.getDefault().getID();

        // The location search runs only when the permission flag and the city search flag are both
        // set. A non-Spanish fix clears isBuscarCiudad in onLocationChanged, so later visits skip
        // the search.
        if (vg.isPermissionLocate() && vg.isBuscarCiudad()) {
            // A new search starts when either coordinate is empty or the last town lookup failed
            // (isErrorCiudad); otherwise the saved coordinates are used as they are.
            if (vg.getLatitud().equals("") || vg.getLongitud().equals("") || vg.isErrorCiudad()) {
                localizado = false;
                //Buscamos la ciudad

                //Obtenemos una referencia al Servicio de Localizacion
                //LocationManager
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                locationListener = new myLocationListener();

                // The check fails only when both fine and coarse permissions are missing. In that
                // case the view is returned before the news, live banner and warning steps below
                // are set up.
                if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return view;
                } else {
                    // Minimum time and distance of 0 ask for every update from both GPS and
                    // network. Each one reaches onLocationChanged until removeUpdates is called.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }

            } else {
                // With saved coordinates, localizado is true, so a later fix would not trigger a
                // new forecast download.
                localizado = true;

                //Ya tiene datos de la ciudad se activa la opcion de menu
                btnMenuTiempo.setEnabled(true);
                btnMenuTiempo.setImageResource(R.drawable.menu_ic_tiempo_cloud_mini);
            }
            vg.setModoPrincipal(5);
        }

        // Loaded news are shown from VariablesGlobales without a network call. Otherwise
        // DownloadJSONNovedades fetches them and builds the pager when it finishes.
        if (vg.isLoadNovedades()) {
            //Las novedades ya estan cargadas
            pBar.setVisibility(View.GONE);
            novedadesPagerAdapter = new NovedadesPageAdapter(getChildFragmentManager());
            vpNovedades.setAdapter(novedadesPagerAdapter);
            viewPagerIndicator.setupWithViewPager(vpNovedades);
            // Restores the page saved in VariablesGlobales, which onCreateView set to 0 a few
            // lines earlier.
            vpNovedades.setCurrentItem(vg.getPosViewPager());
        } else {
            //Descargamos las Novedades y las guardamos en el objeto si es correcto
            new DownloadJSONNovedades().execute(jsonUrlNovedades);
        }

        //Recogemos el valor de Live si se ha leido.
        if (vg.getLiveId().equals("")) {
            // An empty live ID hides the live button and clears isLiveShow, so no banner is
            // pending for a later visit.
            menuOnLive.setVisibility(View.INVISIBLE);
            vg.setLiveShow(false);
        } else {
            menuOnLive.setVisibility(View.VISIBLE);
            //Si esta activado el live lo mostramos en modo flash una sola vez.
            if (vg.isLiveShow()) {
                //Ya se ha mostrado por eso se anula
                vg.setLiveShow(false);
                //Disparamos un timer de 500 ms antes de mostrar el flash
                new CountDownTimer(500, 1000) {
                    // The interval is longer than the 500 ms total, so this works only as a
                    // one-shot delay and onTick does nothing.
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Uses requireActivity when the timer fires, 500 ms later, so the fragment
                        // must still be attached at that point.
                        final Flashbar flashbar = new Flashbar.Builder(requireActivity())
                                .gravity(Flashbar.Gravity.BOTTOM)
                                .title(vg.getLiveTitle())
                                .message(vg.getLiveDescription())
                                .backgroundColorRes(R.color.color_live)
                                .enterAnimation(FlashAnim.with(getActivity().getApplicationContext())
                                        .animateBar()
                                        .duration(750)
                                        .alpha()
                                        .overshoot())
                                .exitAnimation(FlashAnim.with(getActivity().getApplicationContext())
                                        .animateBar()
                                        .duration(400)
                                        .accelerateDecelerate())
                                .build();
                        flashbar.show();

                        //Disparamos un timer de 8 segundos para ocultar el flash
                        new CountDownTimer(8000, 1000) {
                            // Second one-shot timer: the banner built above is dismissed 8000 ms
                            // after it is shown.
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                flashbar.dismiss();
                            }
                        }.start();
                    }
                }.start();
            }
        }

        menuAvisos = view.findViewById(R.id.menuAvisos);
        // Shown only when a warnings result is known to be non-empty, here or in
        // DownloadAvisosAemet.onPostExecute.
        menuAvisos.setVisibility(View.INVISIBLE);
        menuAvisos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).irAAvisos();
            }
        });

        ImageButton menuTerremotos = view.findViewById(R.id.menuTerremotos);
        menuTerremotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).irATerremotos();
            }
        });

        // The warnings page is fetched only once while isAvisosBuscados stays true. Later visits
        // reuse the stored result to decide whether the button is shown.
        if (!vg.isAvisosBuscados()) {
            // The result is cleared before the download, so an empty result until
            // DownloadAvisosAemet stores one keeps the button hidden on later visits.
            vg.setAvisosResult("");
            vg.setAvisosBuscados(true);
            new DownloadAvisosAemet().execute(urlAvisosAEMET);
        } else {
            // A non-empty stored result means warnings were found on an earlier download.
            if (vg.getAvisosResult().length() > 0) {
                menuAvisos.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the search when leaving while no coordinates are saved yet. Once coordinates are
        // stored, this branch does not run, and removal is left to onLocationChanged or onDestroy.
        if (vg.isPermissionLocate() && vg.isBuscarCiudad()) {
            if (vg.getLatitud().equals("") || vg.getLongitud().equals("")) {
                //Eliminamos la busqueda de ciudad si nos vamos a otro fragment
                locationManager.removeUpdates(locationListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed whenever this screen started the search, also when coordinates
        // were kept from a fix whose town was not found.
        if (vg.isPermissionLocate() && vg.isBuscarCiudad()) {
            if (locationManager != null) {
                //Eliminamos la busqueda de ciudad si nos vamos a otro fragment
                locationManager.removeUpdates(locationListener);
            }
        }
    }

    /**
     * Builds the main popup menu each time it is opened, applying the custom font to every item
     * before show.
     */
    private void clickMenuPrincipal() {
        // Contexto con el estilo del menu
        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        // ContextThemeWrapper applies graph_menu_style to the popup, which is anchored to the menu
        // button.
        PopupMenu popup = new PopupMenu(wrapper, menuPrincipal);

        popup.inflate(R.menu.menu_principal);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_inicio:
                        //Regresa al inicio
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_jwebcam:
                        //Abre Jwebcam
                        jwebcamGo();
                        break;
                    case R.id.menu_action_settings:
                        //Ir a settings
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_about:
                        //Ir a Info
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        //Salir de la App
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                }

                // Returning false reports the click as not consumed, after the chosen navigation
                // has already been started.
                return false;
            }
        });

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFontToMenuItem(item);
        }

        popup.show();
    }

    private void jwebcamGo() {
        //Abrimos la ficha de Jwebcam en la Play Store
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store page of a separate app with ACTION_VIEW, with no fallback if nothing can
        // handle the intent.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.peltetra.jwcam");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Replaces the item title with a span that covers the whole text, using the chococooky font
     * from assets and the colorTextoTitle colour.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets again for each menu item that is passed in.
        final Typeface typeface = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", typeface, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Maps a tapped item to a destination. pos is an index into the full news list in mode 0, or a
     * list position in mode 1, which is shifted by 5: list row 2 becomes news item 7.
     */
    private void seleccionadoItem(int pos, int modo) {
        if (modo == 1) {
            pos = pos + 5;
        }

        // Throws if pos is outside the news list, which is why list clicks are gated on
        // isLoadNovedades.
        PerfilNovedades clickdedItem = vg.getDatosNovedades().get(pos);
        // Stays -1 for any url value other than the four keys, and then the second switch does
        // nothing.
        int tipo = -1;

        switch (clickdedItem.getUrlNovedades()) {
            case ("especial"):
                tipo = 0;
                break;
            case ("videos"):
                tipo = 1;
                break;
            case ("webcams"):
                tipo = 2;
                break;
            case ("app"):
                tipo = 3;
                break;
        }

        // Cases 0 to 2 replace the contenedor view with a new fragment, with the left slide
        // animations only when isAnimaciones is set. Case 3 opens the store instead.
        switch (tipo) {
            case 0:
                //Vamos al Fragment de la especial
                EspecialFragment espf = new EspecialFragment();
                FragmentTransaction transactionEspecial = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    transactionEspecial.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                transactionEspecial.replace(R.id.contenedor, espf).commit();

                Bundle arg0 = new Bundle();
                arg0.putString("BACK", "");
                espf.setArguments(arg0);
                break;
            case 1:
                //Vamos al Fragment de Videos
                VideosFragment vidf = new VideosFragment();
                FragmentTransaction transactionVideos = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    transactionVideos.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                transactionVideos.replace(R.id.contenedor, vidf).commit();

                //Indicamos con BACK que viene de Novedades
                Bundle argVideos = new Bundle();
                argVideos.putString("BACK", "novedades");
                // The videos screen receives the item's rank among videos items rather than its
                // index in the full news list; averiguaPosicion computes it.
                argVideos.putInt("posicion", averiguaPosicion(pos, "videos"));
                vidf.setArguments(argVideos);
                break;
            case 2:
                //Vamos al Fragment Principal
                PrincipalFragment princf = new PrincipalFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }
                transaction.replace(R.id.contenedor, princf).commit();

                Bundle arg = new Bundle();
                arg.putString("BACK", "");
                princf.setArguments(arg);
                break;
            case 3:
                //Vamos a la Play Store
                final String appPackageName = requireActivity().getPackageName(); // package name de la app
                // Tries the market scheme first. If no app handles it, ActivityNotFoundException
                // falls back to the web store page for the same package name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
        }
    }

    /**
     * Counts the items whose url equals the given one, up to and including the item at pos, and
     * compares them by reference. For urls [videos, especial, videos] and pos 2, posFor goes -1,
     * 0, then 1, and 1 is returned. If no match is found, it returns 0.
     */
    private int averiguaPosicion(int pos, String url) {
        PerfilNovedades clickdedItem = vg.getDatosNovedades().get(pos);
        int posFor = -1;

        for (int i = 0; i < vg.getDatosNovedades().size(); i++) {
            PerfilNovedades vgNovedades = vg.getDatosNovedades().get(i);

            if (vgNovedades.getUrlNovedades().equals(url)) {
                posFor += 1;

                if (clickdedItem == vgNovedades) {
                    return posFor;
                }
            }
        }
        return 0;
    }


    /**
     * Fetches the news JSON, then rebuilds the global news list and the list copy on the UI
     * thread.
     */
    private class DownloadJSONNovedades extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Clearing the flag and setting noTocar inside doInBackground means both happen on
                // the worker thread when the task actually starts.
                resultNovedades = false;
                //Marcamos que hay una descarga en curso
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                // ERROR marks a failed download for onPostExecute, which compares the result with
                // that exact string.
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //Ocultamos pBar
            pBar.setVisibility(View.GONE);

            //Cargamos Novedades
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    // Parsing errors are caught below as IllegalStateException or
                    // JsonSyntaxException and show the retry button instead of the list.
                    vg.setNovedades(gson.fromJson(result, NovedadesDataModel.class));

                    //Limpiamos el ArrayList y lo rellenamos
                    vg.getDatosNovedades().clear();
                    // Both lists are cleared before refilling, so a repeated download leaves no
                    // duplicates.
                    datosNews5.clear();
                    for (int i = 0; i < vg.getNovedades().getData().size(); i++) {
                        vg.getDatosNovedades().add(new PerfilNovedades(vg.getNovedades().getData().get(i).getNombre(), vg.getNovedades().getData().get(i).getImagen(), vg.getNovedades().getData().get(i).getFecha(), vg.getNovedades().getData().get(i).getDescripcion(), vg.getNovedades().getData().get(i).getUrl()));
                        // The same split as in onCreateView: items from index 5 onward also go
                        // into the vertical list.
                        if (i >= 5) {
                            datosNews5.add(vg.getDatosNovedades().get(i));
                        }
                    }
                    //Refrescamos el Array Mini
                    adapter.notifyDataSetChanged();

                    //Cargamos el viewPager
                    novedadesPagerAdapter = new NovedadesPageAdapter(getChildFragmentManager());
                    vpNovedades.setAdapter(novedadesPagerAdapter);
                    viewPagerIndicator.setupWithViewPager(vpNovedades);
                    // Set only after both lists and the pager are rebuilt, so clicks are allowed
                    // only on complete data.
                    vg.setLoadNovedades(true);
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    // On a parse or download failure the list is hidden, the retry button is shown
                    // and isLoadNovedades stays false.
                    btnDownloadNews.setVisibility(View.VISIBLE);
                    recycler_novedades.setVisibility(View.GONE);
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileNews), Toast.LENGTH_SHORT).show();
                }
            } else {
                btnDownloadNews.setVisibility(View.VISIBLE);
                recycler_novedades.setVisibility(View.GONE);
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileNews), Toast.LENGTH_SHORT).show();
            }

            // Runs on success and on failure, so a failed news download still releases its share
            // of the noTocar lock.
            resultNovedades = true;
            //Comprobamos si han finalizado las descargas
            comprobarDownload();
        }
    }

    //Si entramos en Fragments de Novedades habilitamos este Listener
    class myLocationListener implements LocationListener {
        /**
         * Receives fixes from both providers. Only a fix whose geocoded text contains ES saves
         * coordinates; any other result stops the search and clears isBuscarCiudad.
         */
        @Override
        public void onLocationChanged(Location location) {
            double lonPoint;
            double latPoint;
            String resultado = "";

            lonPoint = location.getLongitude();
            latPoint = location.getLatitude();

            // getAddress returns the locality and the country code on two lines, or an empty
            // string when no address is found or the geocoder fails, and an empty string takes the
            // else branch.
            resultado = getAddress(latPoint, lonPoint);
            // contains checks the whole text, so the locality line is included along with the
            // country code.
            if (resultado.contains("ES")) {
                //Guardamos las nuevas coordenadas para la Prevision AEMET
                vg.setLatitud(Double.toString(latPoint));
                vg.setLongitud(Double.toString(lonPoint));

                // Only the first accepted fix starts the forecast chain and removes the listener.
                // Fixes that were already queued just update coordinates and sun times.
                if (localizado == false) {
                    //Obtenemos la Prevision AEMET del tiempo cercano
                    obtienePrediccion();
                    //Eliminamos el GPS de buscar ciudad para no consumir bateria, solo cuando nos ubicamos.
                    locationManager.removeUpdates(locationListener);
                }
                localizado = true;

                /////////////////////////// Para saber a que hora amanece y anochece ///////////
                LocationSun locationSun = new LocationSun(vg.getLatitud(), vg.getLongitud());
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(locationSun, TimeZoneId);
                String officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
                String officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());
                vg.setAmanece(" " + officialSunrise);
                vg.setAnochece(" " + officialSunset);
            } else {
                // Clearing isBuscarCiudad stops onCreateView and onPause from searching again on
                // later visits.
                vg.setBuscarCiudad(false);

                //Eliminamos el GPS de buscar ciudad para no consumir bateria, cuando no estamos en España
                locationManager.removeUpdates(locationListener);

                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorSpain), Toast.LENGTH_SHORT, true).show();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Asks Geocoder for at most one address. The locality and country code are joined by a
     * newline, and StringBuilder writes null as text when either is missing.
     */
    private String getAddress(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(requireActivity().getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty list leaves the builder empty, so the caller gets an empty string.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                result.append(address.getLocality()).append("\n");
                result.append(address.getCountryCode());
            }
        } catch (IOException e) {
            // An IOException is logged and the empty or partial builder is returned.
            Log.e("ERROR_LOG", e.getMessage());
        }

        return result.toString();
    }

    /**
     * Starts the forecast chain from the saved coordinates: the AEMET geolocation page comes
     * first, with mode 1, and buscaCiudad then finds the town code in it.
     */
    private void obtienePrediccion() {
        String longitud = vg.getLongitud();
        String latitud = vg.getLatitud();

        String urlAEMET;

        // Must be set before the task starts, because DownloadPredicciones.onPostExecute reads it
        // to decide how to use the page.
        descargaTipo = 1;
        // The weather at the user's position is the AEMET forecast mode, whatever municipality
        // screen set mode 2 before, so DownloadPrediccionIsla keeps the island text.
        vg.setModoTiempoLocal(1);

        // Latitude goes in the y parameter and longitude in x.
        urlAEMET = "https://www.aemet.es/es/eltiempo/prediccion/municipios/geolocalizacion?y=" + latitud + "&x=" + longitud;
        Log.d("AEMET_LOG", "obtienePrediccion: Ciudad más cercana - URL: " + urlAEMET);
        // The second URL is the municipality list. It is downloaded only if isElTiempoLoaded is
        // false, and obtieneMunicipioIsla needs it later.
        new DownloadPredicciones().execute(urlAEMET, getResources().getString(R.string.ult_script_sheet) + PrincipalFragment.eltiempoId);
    }

    /**
     * Serves both steps of the forecast chain: with two URLs it may load the municipality list
     * first, and the page in the first URL is read as ISO-8859-1.
     */
    public class DownloadPredicciones extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            Log.e("ERROR_AEMET", "DownloadPredicciones: doInBackground");
            // Together with noTocar, this keeps comprobarDownload from unlocking while the
            // forecast request runs.
            resultPredicciones = false;
            vg.setNoTocar(true);

            try {
                // The town is looked up in the municipality list, loaded here if the island screen
                // has not loaded it yet.
                if (urls.length > 1 && !vg.isElTiempoLoaded()) {
                    // A list that fails to download or parse ends in ERROR, and then the forecast
                    // page itself is not fetched.
                    vg.setElTiempo(new GsonBuilder().create().fromJson(vg.downloadUrl(urls[1], "UTF-8"), ElTiempoDataModel.class));
                    vg.setElTiempoLoaded(true);
                }
                // The AEMET pages are decoded as ISO-8859-1, while the news and warnings use
                // UTF-8.
                return vg.downloadUrl(urls[0], "ISO-8859-1");
            } catch (IOException | JsonSyntaxException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // ERROR shows the AEMET error message whatever the current mode is.
            if (!result.equals("ERROR")) {
                if (descargaTipo == 1) {
                    Log.d("AEMET_LOG", "DownloadPredicciones - onPostExecute - descargaTipo = 1: Busca la ciudad mas cercana");
                    // Mode 1: the result is the geolocation page, and buscaCiudad sets mode 2 and
                    // starts the second download.
                    buscaCiudad(result);
                } else if (descargaTipo == 2) {
                    Log.d("AEMET_LOG", "DownloadPredicciones - onPostExecute - descargaTipo = 2: Predicción del tiempo de la ciudad");
                    // Mode 2: the raw town forecast XML is stored, the local weather button is
                    // enabled and the city error is cleared.
                    vg.setDebug(result);
                    //Desbloqueamos el boton de tiempo local
                    btnMenuTiempo.setEnabled(true);
                    btnMenuTiempo.setImageResource(R.drawable.menu_ic_tiempo_cloud_mini);
                    //Reseteamos el error de ciudad en caso necesario
                    vg.setErrorCiudad(false);
                }
            } else {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                Log.e("AEMET_LOG", "DownloadPredicciones - onPostExecute - ERROR");
            }

            resultPredicciones = true;
            //Comprobamos si han finalizado las descargas
            comprobarDownload();
        }
    }

    /**
     * Takes the first href in the geolocation page, skips to just after the next "-id", and reads
     * up to the next single quote: "...href='/a-id12345'..." yields 12345. The code then starts
     * the island lookup and the town forecast download.
     */
    public void buscaCiudad(String result) {
        String urlAEMET;
        String resAux;
        String codigoCiudad;
        // A page without href, or a rejection page, marks the city as failed. onCreateView then
        // restarts the search on the next visit because isErrorCiudad is set.
        if (result.contains("href") && !result.contains("The requested URL was rejected")) {
            resAux = result.substring(result.indexOf("href"));
            resAux = resAux.substring(resAux.indexOf("-id") + 3);
            // If no single quote follows, indexOf returns -1 and substring throws, so the page
            // must keep this layout.
            codigoCiudad = resAux.substring(0, resAux.indexOf("'"));

            urlAEMET = "https://www.aemet.es/xml/municipios/localidad_" + codigoCiudad + ".xml";
            // Runs before the mode changes, and needs the municipality list that the first
            // DownloadPredicciones loaded.
            obtieneMunicipioIsla(codigoCiudad);

            // Changed before execute, so the new task's onPostExecute treats its result as the
            // town forecast.
            descargaTipo = 2;
            Log.d("AEMET_LOG", "buscaCiudad: Predicción del tiempo - URL: " + urlAEMET);
            new NovedadesFragment.DownloadPredicciones().execute(urlAEMET);
        } else {
            Log.e("ERROR_AEMET", "buscaCiudad: ERROR");
            vg.setErrorCiudad(true);
        }
    }

    /**
     * Finds the entry with this code in the municipality list, saves its town and island, and for
     * a known island downloads today's province forecast. Town and island are cleared first, so no
     * match leaves them empty.
     */
    private void obtieneMunicipioIsla(String codigoCiudad) {
        String rutaPrediccion = "";

        Log.d("AEMET_LOG", "obtieneMunicipioIsla: " + codigoCiudad);

        vg.setCiudadAEMET("");
        vg.setIslaAEMETLocal("");

        // The loop goes through the whole list, so each entry with the same code starts its own
        // download.
        for (int x = 0; x < vg.getElTiempo().getData().size(); x++) {
            if (vg.getElTiempo().getData().get(x).getCodigo().equals(codigoCiudad)) {
                vg.setCiudadAEMET(vg.getElTiempo().getData().get(x).getMunicipio());
                vg.setIslaAEMETLocal(vg.getElTiempo().getData().get(x).getIsla());

                // The yyyyMMdd stamp of the current day is part of the file name, so the file
                // requested changes every day.
                String fecha = DateFormat.format("yyyyMMdd", new Date()).toString();

                String caracterFinal;
                // Each of the seven island names maps to its own numeric suffix in the province
                // file name. Any other value leaves the path empty and no download starts.
                switch (vg.getIslaAEMETLocal()) {
                    case "Gran Canaria":
                        caracterFinal = "6590";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "Lanzarote":
                        caracterFinal = "6591";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "Fuerteventura":
                        caracterFinal = "6592";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "La Palma":
                        caracterFinal = "6593";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "La Gomera":
                        caracterFinal = "6594";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "El Hierro":
                        caracterFinal = "6595";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    case "Tenerife":
                        caracterFinal = "6596";
                        rutaPrediccion = "https://www.aemet.es/xml/provincias/" + fecha + "_Provincias_" + caracterFinal + ".xml";
                        break;
                    default:
                        rutaPrediccion = "";
                        break;
                }

                if (!rutaPrediccion.equals("")) {
                    //Hacemos la descarga AEMET
                    Log.d("AEMET_LOG", "urlDownloadPrediccionIsla: " + rutaPrediccion);
                    new DownloadPrediccionIsla().execute(rutaPrediccion);
                }
            }
        }
    }

    /**
     * Downloads the province forecast and keeps the text of its first paragraph and the date part
     * of its validez_ini element.
     */
    public class DownloadPrediccionIsla extends AsyncTask<String, Void, String> {
        Exception error;

        @Override
        protected String doInBackground(String... urls) {
            Log.e("ERROR_AEMET", "DownloadPrediccionIsla: doInBackground");
            try {
                // The flag is cleared on the worker thread, so comprobarDownload waits for this
                // download too.
                resultIslaPrediccion = false;
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "ISO-8859-1");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            String resAux;
            String auxFechaValidez;

            if (!result.equals("ERROR")) {
                if (result.contains("<p>")) {
                    //Recogemos la Prediccion Local si esta en modo aEMET Prediccion
                    if (vg.getModoTiempoLocal() == 1) {
                        // The text between the first p and /p tags. The offset 3 skips the three
                        // characters of the opening tag.
                        resAux = result.substring(result.indexOf("<p>") + 3, result.indexOf("</p>"));
                        //Guardamos la prediccion de la isla
                        vg.setPrediccionAEMETLocal(resAux);
                        //Indicamos que tenemos prediccion.
                        vg.setPrediccionTrueLocal(true);
                    } else {
                        // The paragraph is ignored unless the local weather mode is 1, the mode
                        // obtienePrediccion sets.
                        vg.setPrediccionTrueLocal(false);
                    }
                } else {
                    vg.setPrediccionTrueLocal(false);
                }

                //Recogemos la fecha de la prediccion
                if (result.contains("<validez_ini>") && result.contains("</validez_ini>")) {
                    // Offset 13 skips the 13 characters of the opening validez_ini tag.
                    auxFechaValidez = result.substring(result.indexOf("<validez_ini>") + 13, result.indexOf("</validez_ini>"));
                    String fechaValidez = "";
                    // Keeps the part before T, so a value shaped AAAA-MM-DDThh:mm stores
                    // AAAA-MM-DD. A value without T stores an empty string.
                    if (auxFechaValidez.contains("T")) {
                        fechaValidez = auxFechaValidez.substring(0, auxFechaValidez.indexOf("T"));
                    }
                    vg.setValidezPrediccionLocal(fechaValidez);
                } else {
                    vg.setValidezPrediccionLocal("");
                }
            } else {
                // On failure both the forecast flag and the validity date are reset, so no earlier
                // forecast text is reported as current.
                vg.setPrediccionTrueLocal(false);
                vg.setValidezPrediccionLocal("");
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                Log.e("AEMET_LOG", "DownloadPrediccionIsla: DownloadPrediccionIsla: ERROR");
            }

            resultIslaPrediccion = true;
            //Comprobamos si las descargas han finalizado para desbloquear los botones
            comprobarDownload();
        }
    }

    /**
     * Fetches the AEMET warnings page and shows the warnings button when the first span after BODY
     * does not contain NO.
     */
    private class DownloadAvisosAemet extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                vg.setNoTocar(true);
                resultAvisosAEMET = false;
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                // A failed download returns this message instead of ERROR, so onPostExecute
                // handles it in the no BODY branch.
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //Comprobamos si hay Avisos.
            String resAux;
            // Any page is checked for BODY and then span, and each missing piece shows the AEMET
            // error.
            if (!result.equals("ERROR")) {
                if (result.contains("<BODY>")) {
                    resAux = result.substring(result.indexOf("<BODY>"));
                    if (resAux.contains("<span>")) {
                        // From the opening span up to the first closing span in the rest of the
                        // page. Any NO in that text counts as no warnings.
                        resAux = resAux.substring(resAux.indexOf("<span>"), resAux.indexOf("</span>"));
                        if (!resAux.contains("NO")) {
                            // Everything from BODY onward is stored as the warnings text, and its
                            // being non-empty is what onCreateView checks on later visits.
                            vg.setAvisosResult(result.substring(result.indexOf("<BODY>")));
                            menuAvisos.setVisibility(View.VISIBLE);
                        } else {
                            menuAvisos.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                        Log.e("ERROR_AEMET", "DownloadAvisosAemet: result.contains(\"<span>\")");
                    }
                } else {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                    Log.e("ERROR_AEMET", "DownloadAvisosAemet: result.contains(\"<BODY>\")");
                }
            } else {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                Log.e("ERROR_AEMET", "DownloadAvisosAemet: !result.equals(\"ERROR\")");
            }

            // Set on every path, so a failed warnings download still releases its share of the
            // lock.
            resultAvisosAEMET = true;
            comprobarDownload();
        }
    }

    /**
     * Each onPostExecute calls this as its last step. It unlocks noTocar only when all four flags
     * are true, meaning no tracked download is still running.
     */
    public void comprobarDownload() {
        if (resultAvisosAEMET && resultNovedades && resultPredicciones && resultIslaPrediccion) {
            vg.setNoTocar(false);
        }
    }
}
