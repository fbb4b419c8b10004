/*
 * Shows an earthquake list, a panel for the event with the largest magnitude, and a second list of
 * news posts. The earthquake list is either today's events, fetched page by page from a catalogue
 * search, or the last ten days, fetched in one request. onCreateView binds the views and buttons,
 * then cargaTerremotos downloads only when the shared list in vg is empty, and otherwise the rows
 * already in memory are shown again. Each AsyncTask fetches HTML in the background, cuts rows or
 * posts out of it with substring searches on the main thread, and appends them to lists kept in
 * vg. It then hands off to AsignarAdapter or AsignarAdapterNews, and to goValorMaximo. The noTocar
 * flag in vg is a tap lock: it is set before a download and cleared when an adapter is attached,
 * and while it is set the buttons only show a wait toast.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Adapter.TerremotoAdapter;
import com.peltetra.miguel.canariasvistaapp.Adapter.TerremotoNewsAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.TerremotoNewObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.TerremotoObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Every view reference is bound again in onCreateView. The earthquake rows, the news items, the
 * days value, the list type and the paging flags live in the application object vg, so they
 * outlast one instance of this fragment.
 */
public class TerremotosListaFragment extends Fragment {

    private ImageButton menuPrincipal;

    /**
     * Formats the event counts with grouping and at most two decimals, using the default locale's
     * symbols. For example, 1234 shows as 1,234 in an English locale.
     */
    private DecimalFormat numFormat = new DecimalFormat("#,###.##");
    /**
     * Paging cursor for today's search. goSiguiente adds 50 before building the request, so the
     * value 50 marks the first page and 100 the second. DownloadTerremotos also reads it, to tell
     * a first page from a later one.
     */
    private int indice;
    private TextView txtMagnitud, txtProfundidad, txtFecha, txtHora, txt_valormaximo, numEventos;
    private ImageButton btnChart, btnInfo, btnDias, btnTerremotosNews;
    private RelativeLayout ly_maximo;
    private RecyclerView recycler_terremotos, recycler_terremotos_news;
    RecyclerView.LayoutManager lterremotos, lterremotosNews;
    private TextView nameWebCam;
    /**
     * The shared application state. The lists and flags read and written here persist across
     * fragment instances.
     */
    VariablesGlobales vg;
    /**
     * Index in vg's earthquake list of the row with the largest magnitude, set by goValorMaximo.
     * It stays 0 until that method finds a magnitude above zero.
     */
    private int numMaximo = 0;
    private ProgressBar pBar;
    /**
     * Row the lists scroll to when an adapter is attached. It comes from the POSITION argument
     * when one is given, and is reset to 0 whenever the list is switched.
     */
    private Integer positionRV;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_terremotos_lista, container, false);

        Log.e("DUPLICADOS_LOG", "onCreateView ---------------------------------------------");

        // The cast only holds if the manifest's application class is VariablesGlobales. Every
        // later read of lists and flags goes through this object.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("lista_terremotos");
        // The lock is cleared on entry. cargaTerremotos, a resumed paging run and the buttons set
        // it again when they start a download.
        vg.setNoTocar(false);

        txtMagnitud = view.findViewById(R.id.txtMagnitud);
        txtProfundidad = view.findViewById(R.id.txtProfundidad);
        txtFecha = view.findViewById(R.id.txtFecha);
        txtHora = view.findViewById(R.id.txtHora);
        ly_maximo = view.findViewById(R.id.ly_maximo);
        // INVISIBLE rather than GONE keeps the panel's space in the layout until goValorMaximo
        // fills and shows it.
        ly_maximo.setVisibility(View.INVISIBLE);
        txt_valormaximo = view.findViewById(R.id.txt_valormaximo);
        btnChart = view.findViewById(R.id.btnChart);

        nameWebCam = view.findViewById(R.id.tvTitulo);
        nameWebCam.setText(getResources().getString(R.string.terremotos));
        numEventos = view.findViewById(R.id.numEventos);

        recycler_terremotos = view.findViewById(R.id.recycler_terremotos);
        // Starts at the top. The arguments check further down may replace it with the row the user
        // had opened.
        positionRV = 0;

        recycler_terremotos_news = view.findViewById(R.id.recycler_terremotos_news);

        pBar = view.findViewById(R.id.simpleProgressBar);

        btnDias = view.findViewById(R.id.btnDias);
        btnTerremotosNews = view.findViewById(R.id.btnTerremotosNews);

        menuPrincipal = view.findViewById(R.id.menuPrincipal);

        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        ImageButton btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving is refused while a download holds the lock, so a task never finishes
                // into a screen the user has already left through this button.
                if (!vg.isNoTocar()) {
                    volver();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnInfo = view.findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info screen replaces this fragment in contenedor. No back-stack entry is
                // added, so the screens here move between one another by replace alone.
                TerremotosInfoFragment llamada = new TerremotosInfoFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                if (vg.isAnimaciones()) {
                    ft.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                }

                ft.replace(R.id.contenedor, llamada).commit();
            }
        });

        numEventos.setText("");

        // A days value of 0 means today's paged list, and any other value means the ten-day list.
        if (vg.getDiasTerremotos() == 0) {
            txt_valormaximo.setText(getResources().getString(R.string.valor_maximo_today));
            // indice is set to 50 here, the value of the first page, which the first load reads.
            // goSiguiente always adds 50 first, so resuming unfinished paging sets it from the rows
            // already loaded, and the day button resets it to 0.
            indice = 50;
            btnDias.setImageResource(R.drawable.today_diez);

            // When paging of today's list was left unfinished, the spinner stays up while the
            // resume step below fetches the remaining pages. Otherwise the list can show at once.
            if (vg.isHayMasTerremotos()) {
                pBar.setVisibility(View.VISIBLE);
            } else {
                pBar.setVisibility(View.GONE);
                recycler_terremotos.setVisibility(View.VISIBLE);
            }
        } else {
            txt_valormaximo.setText(getResources().getString(R.string.valor_maximo_ten));
            // The ten-day list comes in a single request, and DownloadTerremotos10 never reads
            // indice.
            indice = 0;
            btnDias.setImageResource(R.drawable.today);
            pBar.setVisibility(View.GONE);
            recycler_terremotos.setVisibility(View.VISIBLE);
        }

        btnDias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles between the two periods. The days value it reads names the
                // period being shown, and the icon it sets shows the period a further tap will
                // load.
                if (!vg.isNoTocar()) {

                    nameWebCam.setText(getResources().getString(R.string.terremotos));
                    recycler_terremotos.setVisibility(View.VISIBLE);
                    recycler_terremotos_news.setVisibility(View.GONE);
                    btnChart.setVisibility(View.VISIBLE);

                    // Both download tasks append to this list, so it is emptied first. Otherwise
                    // the rows of the new period would follow the rows of the old one.
                    vg.getTerremotos().clear();
                    ly_maximo.setVisibility(View.INVISIBLE);

                    vg.setNoTocar(true);

                    numEventos.setText("");
                    positionRV = 0;

                    // Today is being shown, so this branch switches to the ten-day list. The list
                    // type is set to 2 and the days value to 10.
                    if (vg.getDiasTerremotos() == 0) {

                        Log.d("TERREMOTOS_LOG", "vg.getDiasTerremotos() == 0");

                        // When today has no earthquakes there is nothing to switch back to, so the
                        // button is hidden while the ten-day list is shown.
                        if (vg.isEliminarIconoHoy()) {
                            btnDias.setVisibility(View.INVISIBLE);
                        }

                        vg.setListaTerremotoTipo(2);

                        btnDias.setImageResource(R.drawable.today);
                        txt_valormaximo.setText(getResources().getString(R.string.valor_maximo_ten));
                        vg.setDiasTerremotos(10);
                        pBar.setVisibility(View.VISIBLE);
                        new DownloadTerremotos10().execute("https://www.ign.es/web/ign/portal/vlc-ultimo-terremoto/-/terremotos-canarias/get10dias");
                    } else {
                        Log.d("TERREMOTOS_LOG", "vg.getDiasTerremotos() != 0");
                        btnDias.setImageResource(R.drawable.today_diez);
                        txt_valormaximo.setText(getResources().getString(R.string.valor_maximo_today));
                        vg.setListaTerremotoTipo(1);
                        vg.setDiasTerremotos(0);
                        pBar.setVisibility(View.VISIBLE);
                        // goSiguiente raises indice from 0 to 50 and so requests the first page
                        // without an indice parameter. The page then chains onward while it
                        // reports more.
                        indice = 0;
                        goSiguiente();
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnTerremotosNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the news list, of type 3, and hides the earthquake list, the maximum
                // panel and the chart button.
                if (!vg.isNoTocar()) {
                    nameWebCam.setText(getResources().getString(R.string.nombre_volcan));

                    ly_maximo.setVisibility(View.GONE);
                    recycler_terremotos.setVisibility(View.GONE);
                    recycler_terremotos_news.setVisibility(View.VISIBLE);
                    btnChart.setVisibility(View.INVISIBLE);

                    vg.setListaTerremotoTipo(3);

                    vg.setNoTocar(true);

                    numEventos.setText("");
                    positionRV = 0;

                    // The days value is set so that the next tap on the day button reloads the
                    // period shown before the news. For example, with today shown (0) it becomes
                    // 10, and the button's else branch then loads today again. When today has no
                    // earthquakes it is set to 0, so the next tap loads ten days.
                    if (vg.getDiasTerremotos() == 0) {
                        Log.d("TERREMOTOS_LOG", "Por aquí vg.getDiasTerremotos() == 0");

                        if (vg.isEliminarIconoHoy()) {

                            btnDias.setVisibility(View.VISIBLE);

                            btnDias.setImageResource(R.drawable.today_diez);
                            vg.setDiasTerremotos(0);
                        } else {
                            btnDias.setImageResource(R.drawable.today);
                            vg.setDiasTerremotos(10);
                        }
                    } else {
                        Log.d("TERREMOTOS_LOG", "Por aquí vg.getDiasTerremotos() != 0");

                        if (vg.isEliminarIconoHoy()) {

                            btnDias.setVisibility(View.VISIBLE);

                            btnDias.setImageResource(R.drawable.today_diez);
                            vg.setDiasTerremotos(0);
                        } else {
                            btnDias.setImageResource(R.drawable.today_diez);
                            vg.setDiasTerremotos(0);
                        }
                    }

                    // News is downloaded once and then reused from vg while
                    // isTerremotosNewsLoaded() holds.
                    if (!vg.isTerremotosNewsLoaded()) {
                        pBar.setVisibility(View.VISIBLE);
                        new DownloadTerremotosNews().execute("https://www.ign.es/web/resources/volcanologia/html/CA_noticias.html");
                    } else {
                        AsignarAdapterNews();
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen replaces this one. It is only opened when no download holds the
                // lock.
                if (!vg.isNoTocar()) {
                    TerremotosChartFragment llamada = new TerremotosChartFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    if (vg.isAnimaciones()) {
                        ft.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }

                    ft.replace(R.id.contenedor, llamada).commit();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the detail screen at the row goValorMaximo picked as the largest
                // magnitude. Before any maximum has been found this is row 0.
                goTerremotosFragment(numMaximo);
            }
        });

        // Bundle.getString returns null when POSITION is missing or was stored as an int, so the
        // branch runs then. It is skipped only when POSITION was put as a string equal to "".
        // Inside, LISTATIPO falls back to 1 (today) when absent.
        if (!Objects.equals(getArguments().getString("POSITION"), "")) {
            positionRV = getArguments().getInt("POSITION", 0);
            int listaTerremotos = getArguments().getInt("LISTATIPO", 1);

            vg.setListaTerremotoTipo(listaTerremotos);
        }

        // Runs whatever the list type. A download therefore starts here whenever vg's earthquake
        // list is empty, even when the news list is the one on screen.
        cargaTerremotos();

        // Type 3 restores the news view from the news items already kept in vg, without
        // downloading again.
        if (vg.getListaTerremotoTipo() == 3) {

            ly_maximo.setVisibility(View.GONE);
            recycler_terremotos.setVisibility(View.GONE);
            recycler_terremotos_news.setVisibility(View.VISIBLE);
            btnChart.setVisibility(View.INVISIBLE);

            if (vg.isEliminarIconoHoy()) {
                btnDias.setImageResource(R.drawable.today_diez);
            }

            AsignarAdapterNews();
        } else if (vg.getTerremotos().size() > 0) {

            // Rows already in vg are shown at once, scrolled to positionRV. That call also clears
            // the lock, which the resume branch below sets again.
            AsignarAdapter();

            if (vg.isHayMasTerremotos()) {
                // Paging of today's list was left unfinished, so the page after the rows already
                // loaded (50 a page) is fetched with taps blocked. Otherwise the maximum is computed
                // at once from the list already in memory.
                vg.setNoTocar(true);
                indice = vg.getTerremotos().size();
                goSiguiente();
            } else {
                goValorMaximo();
            }
        }

        // Applies after every path above. When today has no earthquakes, the day button is hidden
        // for both earthquake lists and stays visible only for news.
        if (vg.isEliminarIconoHoy() && vg.getListaTerremotoTipo() != 3) {
            btnDias.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private void cargaTerremotos() {

        Log.e("DUPLICADOS_LOG", "cargaTerremotos() ----------------------------------------");

        // Data is downloaded only when the shared list is empty, with taps blocked until the task
        // shows it. A list kept in vg from an earlier visit is shown again without a new request.
        if (vg.getTerremotos().size() <= 0) {
            vg.setNoTocar(true);
            // The days value picks the source: 0 for today's paged search, anything else for the
            // ten-day request.
            if (vg.getDiasTerremotos() == 0) {
                cargaUltimoDia();
            } else {
                cargaUltimosDiezDias();
            }
        }
    }

    /**
     * Starts the first page of today's search. hayTerremotos is reset here and set true again by
     * DownloadTerremotos once a table has been read.
     */
    private void cargaUltimoDia() {
        vg.setHayTerremotos(false);

        // The same date is used as both start and end, so the search covers only the current day
        // in the device's clock. The query also fixes latitude 27 to 30 and longitude -19 to -13.
        String date = DateFormat.format("dd/MM/yyyy", new Date()).toString();
        String url_web = "https://www.ign.es/web/ign/portal/sis-catalogo-terremotos/-/catalogo-terremotos/searchTerremoto?latMin=27&latMax=30&longMin=-19&longMax=-13&startDate=" + date + "&endDate=" + date + "&selIntensidad=N&selMagnitud=N&intMin=&intMax=&magMin=&magMax=&selProf=N&profMin=&profMax=&fases=no&cond=";

        pBar.setVisibility(View.VISIBLE);
        new DownloadTerremotos().execute(url_web);
    }

    private void cargaUltimosDiezDias() {
        pBar.setVisibility(View.VISIBLE);
        new DownloadTerremotos10().execute("https://www.ign.es/web/ign/portal/vlc-ultimo-terremoto/-/terremotos-canarias/get10dias");
    }

    /**
     * Walks vg's earthquake list once, shows the count, and fills the maximum panel from the row
     * with the largest parsed magnitude. For example, magnitudes "2.5", "3.1", "x", "3.1" give a
     * count of 4 and pick index 1. The "x" is skipped, and the second "3.1" is not greater, so it
     * does not replace the first.
     */
    private void goValorMaximo() {

        int numeventos = vg.getTerremotos().size();

        double maximo = 0;
        String magnitud;

        // The count includes rows whose magnitude does not parse, so it is the number of rows, not
        // the number of ranked rows.
        numEventos.setText(numFormat.format(numeventos));

        for (int i = 0; i < numeventos; i++) {

            magnitud = vg.getTerremotos().get(i).getMagnitud().trim();

            // Magnitude is compared as a decimal number, so "3" ranks above "2.5". A row whose
            // magnitude is missing or not a number is left out.
            double dato;
            try {
                dato = Double.parseDouble(magnitud);
            } catch (NumberFormatException e) {
                continue;
            }

            // The running maximum starts at 0 and the comparison is strict. If no magnitude is
            // above zero, the four text fields and numMaximo keep whatever they held before.
            if (dato > maximo) {
                maximo = dato;
                txtMagnitud.setText(vg.getTerremotos().get(i).getMagnitud());
                txtFecha.setText(vg.getTerremotos().get(i).getFecha());
                txtHora.setText(vg.getTerremotos().get(i).getHora());

                // Depth is shown with " km" appended to the raw cell text. For example, "10.0"
                // becomes "10.0 km".
                String profundidad = vg.getTerremotos().get(i).getProfundidad() + " km";
                txtProfundidad.setText(profundidad);

                numMaximo = i;
            }
        }
        // The panel is shown even when the list is empty. borrarValorMaximo is what blanks its
        // fields on the error paths.
        ly_maximo.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a new layout manager and adapter over vg's earthquake list. As its last step it
     * clears the tap lock, which is why every download ending calls it, including failures.
     */
    private void AsignarAdapter() {
        lterremotos = new LinearLayoutManager(requireActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_terremotos.setLayoutManager(lterremotos);
        // Called before the adapter is set. LinearLayoutManager keeps this as a pending position
        // and applies it at the next layout, so the restored row is scrolled into view once rows
        // exist.
        recycler_terremotos.scrollToPosition(positionRV);

        // The adapter is built over the list object held in vg, not over a separate list of rows.
        TerremotoAdapter terremotoAdapter = new TerremotoAdapter(vg.getTerremotos());
        terremotoAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The layout position of the tapped child is its index in vg's list, which is the
                // index passed on to the detail screen.
                final int position = recycler_terremotos.getChildLayoutPosition(v);

                if (!vg.isNoTocar()) {
                    goTerremotosFragment(position);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }

            }
        });
        recycler_terremotos.setAdapter(terremotoAdapter);

        vg.setNoTocar(false);
    }

    /**
     * Shows the news count and attaches an adapter over vg's news list, then clears the tap lock.
     * An empty list still gets an adapter, so a failed news download also releases the taps.
     */
    private void AsignarAdapterNews() {
        int numeventos = vg.getTerremotosNews().size();
        numEventos.setText(numFormat.format(numeventos));

        lterremotosNews = new LinearLayoutManager(requireActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_terremotos_news.setLayoutManager(lterremotosNews);
        recycler_terremotos_news.scrollToPosition(positionRV);

        TerremotoNewsAdapter terremotoNewsAdapter = new TerremotoNewsAdapter(vg.getTerremotosNews());
        terremotoNewsAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int position = recycler_terremotos_news.getChildLayoutPosition(v);

                if (!vg.isNoTocar()) {
                    goTerremotosNewsFragment(position);
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }

            }
        });
        recycler_terremotos_news.setAdapter(terremotoNewsAdapter);

        vg.setNoTocar(false);
    }

    /**
     * Opens the news detail screen in contenedor and passes the tapped index under POSITION.
     */
    private void goTerremotosNewsFragment(int Position) {
        TerremotosNewsFragment llamada = new TerremotosNewsFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (vg.isAnimaciones()) {
            ft.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        }

        ft.replace(R.id.contenedor, llamada).commit();

        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", Position);
        llamada.setArguments(bundle);
    }

    /**
     * Opens the earthquake detail screen in contenedor and passes the row index under POSITION.
     * The row is either one the user tapped or the numMaximo row from the next button.
     */
    private void goTerremotosFragment(int Position) {
        TerremotosFragment llamada = new TerremotosFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (vg.isAnimaciones()) {
            ft.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        }

        ft.replace(R.id.contenedor, llamada).commit();

        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", Position);
        llamada.setArguments(bundle);
    }

    /**
     * Builds the URL of the next page of today's search and starts a DownloadTerremotos for it.
     * The step of 50 is added first: from 0 the request is the first page (50), and from 50 it is
     * the page with indice=100. On resume with 73 rows loaded, the request carries indice=123.
     */
    private void goSiguiente() {

        indice = indice + 50;

        vg.setHayTerremotos(false);

        String date = DateFormat.format("dd/MM/yyyy", new Date()).toString();

        String siguiente;
        // The first page is requested without an indice parameter, in the same form cargaUltimoDia
        // uses.
        if (indice == 50) {
            siguiente = "https://www.ign.es/web/ign/portal/sis-catalogo-terremotos/-/catalogo-terremotos/searchTerremoto?latMin=27&latMax=30&longMin=-19&longMax=-13&startDate=" + date + "&endDate=" + date + "&selIntensidad=N&selMagnitud=N&intMin=&intMax=&magMin=&magMax=&selProf=N&profMin=&profMax=&fases=no&cond=";
        } else {
            siguiente = "https://www.ign.es/web/ign/portal/sis-catalogo-terremotos/-/catalogo-terremotos/searchTerremoto?latMin=27&latMax=30&longMin=-19&longMax=-13&startDate=" + date + "&endDate=" + date + "&selIntensidad=N&selMagnitud=N&intMin=&intMax=&magMin=&magMax=&selProf=N&profMin=&profMax=&fases=no&cond=&indice=" + indice;
        }

        new DownloadTerremotos().execute(siguiente);
    }

    /**
     * Downloads the ten-day table in one request and appends one TerremotoObjectModel per row to
     * vg's earthquake list. This list is never paged.
     */
    private class DownloadTerremotos10 extends AsyncTask<String, Void, String> {

        Exception error;
        /**
         * Set to true by the first parsed row, and read at the end to choose between showing the
         * rows with their maximum and showing the error state.
         */
        boolean okTerremotos = false;

        /**
         * An IOException is turned into the text ERROR, which onPostExecute checks for. The
         * exception itself is kept in error.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d("TERREMOTOS_LOG", "DownloadTerremotos10 - URL doInBackground: " + params[0]);
                return vg.downloadUrl(params[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // A result that lands after the user left is dropped: the list screen loads the list
            // again when it is shown and the list is empty, and a screen shown meanwhile has
            // released the taps.
            if (!isAdded()) {
                return;
            }

            // On a failed download the loaded flag is cleared and the maximum panel blanked.
            // Parsing is skipped, so okTerremotos stays false and the ending below shows the error
            // toast and attaches the adapter.
            if (result.equals("ERROR")) {
                vg.setTerremotosLoaded(false);
                pBar.setVisibility(View.GONE);
                Log.d("TERREMOTOS_LOG", "DownloadTerremotos10 - ERROR onPostExecute");
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_load_terremoto), Toast.LENGTH_SHORT).show();
                borrarValorMaximo();
            } else {

                vg.setTerremotosLoaded(true);

                Log.d("TERREMOTOS_LOG", "DownloadTerremotos10 - onPostExecute");

                // A ten-day result never leaves paging unfinished, so a later visit does not try
                // to resume a page chain.
                vg.setHayMasTerremotos(false);

                // The table is cut from the first "<table>" to the first "</table>" after it. The
                // header row, up to its "</tr>" (5 characters), is then dropped, so only data rows
                // remain.
                if (result.contains("<table>")) {

                    String part1 = result.substring(result.indexOf("<table>"));

                    if (part1.contains("</table>")) {

                        part1 = part1.substring(0, part1.indexOf("</table>"));

                        if (part1.contains("<tr>") && part1.contains("</tr>")) {
                            //Eliminamos cabecera de la tabla
                            part1 = part1.substring(part1.indexOf("</tr>") + 5);

                            // A table with a header row but no data rows adds nothing.
                            // okTerremotos stays false in that case.
                            if (part1.contains("<tr>")) {

                                vg.setHayTerremotos(true);

                                do {
                                    // Each pass reads the text from the first "<tr>" to the first
                                    // "</tr>" as one row. The cells below are read from it left to
                                    // right, each read removing the text up to its "</td>".
                                    String part2 = part1.substring(part1.indexOf("<tr>"), part1.indexOf("</tr>"));

                                    String evento = "";
                                    String fecha = "";
                                    String hora = "";
                                    String latitud = "";
                                    String longitud = "";
                                    String profundidad = "";
                                    String magnitud = "";

                                    String localizacion = "";

                                    //1 - EVENTO - Número
                                    if (part2.contains("<td>")) {
                                        // A plain cell's value starts 4 characters after "<td>"
                                        // and ends at the first "</td>". For example,
                                        // "<td>7</td><td>..." gives "7" and leaves "<td>..." for
                                        // the next field. A missing cell leaves the field as "".
                                        evento = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //2 - FECHA
                                    if (part2.contains("<td>")) {
                                        fecha = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //3 - HORA
                                    if (part2.contains("<td>")) {
                                        hora = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //4 - LATITUD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        // The "tar" cells open with a 16-character tag, so the
                                        // value starts 16 characters after it. The same offset is
                                        // used for longitude, depth and, in this table, magnitude.
                                        latitud = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //5 - LONGITUD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        longitud = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //6 - PROFUNDIDAD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        profundidad = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //Columna que no se usa
                                    if (part2.contains("</td>")) {
                                        // Drops one cell without reading it. This moves past a
                                        // column of this table that sits between depth and
                                        // magnitude.
                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //7 - MAGNITUD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        magnitud = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //Columna que no se usa
                                    if (part2.contains("<td class=\"tac\">")) {
                                        // Only drops text when a "tac" cell follows, and cuts at
                                        // the first "</td>", so the location read next starts
                                        // after it.
                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //8 - LOCALIZACION
                                    if (part2.contains("<td class=\"tal\">")) {
                                        // The location cell opens with a 16-character "tal" tag.
                                        localizacion = part2.substring(part2.indexOf("<td class=\"tal\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    // Fields whose cell was not found stay "", so a row is always
                                    // added once it has been reached.
                                    TerremotoObjectModel terremoto = new TerremotoObjectModel(evento, fecha, hora, latitud, longitud, profundidad, magnitud, localizacion);
                                    vg.getTerremotos().add(terremoto);

                                    okTerremotos = true;

                                    // Moves past the row just read. The loop goes on while any
                                    // "</tr>" remains in the cut table.
                                    part1 = part1.substring(part1.indexOf("</tr>") + 5);
                                } while (part1.contains("</tr>"));

                            }

                        } else {
                            Log.d("TERREMOTOS_LOG", "ERROR eventos");
                        }

                    } else {
                        Log.d("TERREMOTOS_LOG", "ERROR /table");
                    }

                } else {
                    Log.d("TERREMOTOS_LOG", "ERROR table");
                }
            }

            // Parsing has finished, on either branch, so the spinner goes before the list is
            // shown.
            pBar.setVisibility(View.GONE);

            // okTerremotos is true only when at least one row was added. With no rows the maximum
            // panel is cleared, an error toast is shown, and the emptied list is shown, which
            // releases the taps.
            if (okTerremotos) {
                AsignarAdapter();
                goValorMaximo();
            } else {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_load_terremoto), Toast.LENGTH_SHORT).show();
                borrarValorMaximo();
                AsignarAdapter();
            }
        }
    }

    /**
     * Blanks the four maximum fields without hiding the panel or touching numMaximo.
     */
    private void borrarValorMaximo() {
        txtMagnitud.setText("");
        txtProfundidad.setText("");
        txtFecha.setText("");
        txtHora.setText("");
    }

    /**
     * Downloads one page of today's search and appends its rows to vg's earthquake list. While a
     * page reports more, it calls goSiguiente for the next one, and the adapter and maximum are
     * only set up once the chain ends.
     */
    private class DownloadTerremotos extends AsyncTask<String, Void, String> {

        Exception error;
        /**
         * True only when this page added at least one row, and read at the end to choose between
         * continuing, finishing, or the empty-page handling.
         */
        boolean okTerremotos = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d("TERREMOTOS_LOG", "DownloadTerremotos - URL doInBackground: " + params[0]);
                return vg.downloadUrl(params[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A page that lands after the user left is dropped: the list screen, when shown again,
            // loads the list if it is empty or fetches this page again while paging is unfinished,
            // and a screen shown meanwhile has released the taps.
            if (!isAdded()) {
                return;
            }
            // Each page hides the spinner when it arrives. The next page of a chain does not show
            // it again.
            pBar.setVisibility(View.GONE);

            // A failed page ends paging, hides the day button and blanks the maximum. The rows
            // gathered from earlier pages are then shown, which also releases the lock.
            if (result.equals("ERROR")) {
                Log.d("TERREMOTOS_LOG", "DownloadTerremotos - onPostExecute - ERROR");
                vg.setHayMasTerremotos(false);
                pBar.setVisibility(View.GONE);
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_load_terremoto), Toast.LENGTH_SHORT).show();
                borrarValorMaximo();
                btnDias.setVisibility(View.INVISIBLE);
                AsignarAdapter();
            } else {

                Log.d("TERREMOTOS_LOG", "DownloadTerremotos - onPostExecute - OK");

                // A fetch that completes counts as loaded even when the page holds no rows.
                vg.setTerremotosLoaded(true);

                if (result.contains("<table>")) {

                    String part1 = result.substring(result.indexOf("<table>"));

                    if (part1.contains("</table>")) {

                        part1 = part1.substring(0, part1.indexOf("</table>"));

                        if (part1.contains("<tr>") && part1.contains("</tr>")) {
                            //Eliminamos cabecera de la tabla
                            part1 = part1.substring(part1.indexOf("</tr>") + 5);

                            if (part1.contains("<tr>")) {

                                vg.setHayTerremotos(true);

                                do {
                                    String part2 = part1.substring(part1.indexOf("<tr>"), part1.indexOf("</tr>"));

                                    String evento = "";
                                    String fecha = "";
                                    String hora = "";
                                    String latitud = "";
                                    String longitud = "";
                                    String profundidad = "";
                                    String magnitud = "";

                                    String localizacion = "";

                                    //1 - EVENTO - Número
                                    if (part2.contains("<td>")) {
                                        evento = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //2 - FECHA
                                    if (part2.contains("<td>")) {
                                        fecha = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //Columna que no se usa
                                    if (part2.contains("</td>")) {
                                        // Today's table has an extra column between date and time,
                                        // which is dropped here unread. This is why its cell order
                                        // differs from the ten-day table.
                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //3 - HORA
                                    if (part2.contains("<td>")) {
                                        hora = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //4 - LATITUD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        latitud = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //5 - LONGITUD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        longitud = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //6 - PROFUNDIDAD
                                    if (part2.contains("<td class=\"tar\">")) {
                                        profundidad = part2.substring(part2.indexOf("<td class=\"tar\">") + 16, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //7 - MAGNITUD
                                    if (part2.contains("<td class=\"tar\" >")) {
                                        magnitud = part2.substring(part2.indexOf("<td class=\"tar\" >") + 17, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //Columnas que no se usan
                                    if (part2.contains("</td>")) {
                                        // Two cells between magnitude and location are dropped,
                                        // one by each of these two cuts.
                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    if (part2.contains("</td>")) {
                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    //8 - LOCALIZACION
                                    if (part2.contains("<td>")) {
                                        // In this table the location is a plain "<td>" cell, read
                                        // with the 4-character offset.
                                        localizacion = part2.substring(part2.indexOf("<td>") + 4, part2.indexOf("</td>"));

                                        part2 = part2.substring(part2.indexOf("</td>") + 5);
                                    }

                                    TerremotoObjectModel terremoto = new TerremotoObjectModel(evento, fecha, hora, latitud, longitud, profundidad, magnitud, localizacion);
                                    vg.getTerremotos().add(terremoto);

                                    okTerremotos = true;

                                    part1 = part1.substring(part1.indexOf("</tr>") + 5);
                                } while (part1.contains("</tr>"));
                            } else {
                                // A table with no data rows on the first page (indice 50) means
                                // the day has no earthquakes. A toast says so, and
                                // eliminarIconoHoy is set, which hides the day button on the
                                // earthquake lists.
                                if (indice == 50) {
                                    Toasty.info(requireActivity().getApplicationContext(), getString(R.string.no_terremotos_today), Toast.LENGTH_SHORT).show();
                                    vg.setEliminarIconoHoy(true);
                                }

                                // Set even with no rows, so hayTerremotos tells that the table was
                                // read, not that it held events.
                                vg.setHayTerremotos(true);
                            }
                        } else {
                            Log.d("TERREMOTOS_LOG", "ERROR eventos");
                        }

                    } else {
                        Log.d("TERREMOTOS_LOG", "ERROR /table");
                    }

                } else {
                    Log.d("TERREMOTOS_LOG", "ERROR table");
                }

                if (okTerremotos) {

                    // A page containing the word Siguiente is taken to have a further page. The
                    // flag is kept in vg, so a later onCreateView can resume the chain if this
                    // fragment is left before it ends.
                    if (result.contains("Siguiente")) {
                        vg.setHayMasTerremotos(true);
                        Log.d("TERREMOTOS_LOG", "SI hay más Terremotos");
                        // Chains the next page while the lock stays set. AsignarAdapter is
                        // deferred until the final page, so the taps stay blocked for the whole
                        // chain.
                        goSiguiente();
                    } else {
                        vg.setHayMasTerremotos(false);
                        Log.d("TERREMOTOS_LOG", "NO hay más Terremotos");

                        pBar.setVisibility(View.GONE);
                        recycler_terremotos.setVisibility(View.VISIBLE);

                        // Only the last page of a chain attaches the adapter and computes the
                        // maximum over all the pages gathered.
                        AsignarAdapter();
                        goValorMaximo();
                    }
                } else {
                    Log.d("TERREMOTOS_LOG", "DownloadTerremotos - onPostExecute - okTerremotos = FALSE");
                    // On later pages an empty result shows an error and the rows of the earlier pages.
                    // On the first page no error is shown, because an empty day was already reported
                    // above. Either way paging ends and the adapter releases the taps.
                    if (indice != 50) {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_load_terremoto), Toast.LENGTH_SHORT).show();
                    }
                    borrarValorMaximo();
                    pBar.setVisibility(View.GONE);
                    vg.setHayMasTerremotos(false);
                    AsignarAdapter();
                    if (indice != 50) {
                        goValorMaximo();
                    }
                }
            }
        }
    }

    /**
     * Downloads the news page and turns each marked post that contains a table into a
     * TerremotoNewObjectModel appended to vg's news list. It then shows the list.
     */
    private class DownloadTerremotosNews extends AsyncTask<String, Void, String> {

        Exception error;

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d("TERREMOTOS_NEWS", "DownloadTerremotosNews - URL doInBackground: " + params[0]);

                return vg.downloadUrl(params[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // On failure the news list is emptied and the loaded flag is left unset, so the next
            // tap on the news button downloads again.
            if (result.equals("ERROR")) {
                vg.getTerremotosNews().clear();
                pBar.setVisibility(View.GONE);
                Log.d("TERREMOTOS_NEWS", "DownloadTerremotosNews - onPostExecute - ERROR");
            } else {

                Log.d("TERREMOTOS_NEWS", "DownloadTerremotosNews - onPostExecute - OK");

                // Posts are delimited by begin and end comment markers. The loop reads the first
                // complete post, then cuts the result past its end marker, so each pass handles
                // the next post.
                if (result.contains("<!-- begin post -->") && result.contains("<!-- end post -->")) {

                    do {

                        String fragment = result.substring(result.indexOf("<!-- begin post -->"));

                        String fecha = "";
                        String titulo = "";

                        fragment = fragment.substring(0, fragment.indexOf("<!-- end post -->"));

                        // Posts without a table are skipped entirely and add no item.
                        if (fragment.contains("<table>")) {

                            if (fragment.contains("<p align=\"justify\">&nbsp;</p>")) {
                                fragment = fragment.replaceAll("<p align=\"justify\">&nbsp;</p>", "");
                            }

                            if (fragment.contains("</br>")) {
                                fragment = fragment.replaceAll("</br>", "");
                            }

                            // The date and title are read before the align attributes are stripped
                            // further down, since both searches look for the tags with their align
                            // attribute. The value starts 20 characters after the opening tag, and
                            // UTC is removed from the date.
                            if (fragment.contains("<h3 align=\"justify\">") && fragment.contains("</h3>")) {
                                fecha = fragment.substring(fragment.indexOf("<h3 align=\"justify\">") + 20, fragment.indexOf("</h3>"));

                                if (fecha.contains("UTC")) {
                                    fecha = fecha.replaceAll("UTC", "");
                                }
                                Log.d("TERREMOTOS_NEWS", "fecha: " + fecha);
                            } else {
                                fecha = "";
                                Log.d("TERREMOTOS_NEWS", "ERROR fecha");
                            }

                            if (fragment.contains("<h2 align=\"justify\">") && fragment.contains("</a></h2>")) {
                                titulo = fragment.substring(fragment.indexOf("<h2 align=\"justify\">") + 20, fragment.indexOf("</a></h2>"));

                                // The title text still starts with the link's opening tag, so
                                // everything up to the first ">" is dropped. For example, "<a
                                // href=x>Title" becomes "Title".
                                if (titulo.contains(">")) {
                                    titulo = titulo.substring(titulo.indexOf(">") + 1);
                                }
                                Log.d("TERREMOTOS_NEWS", "titulo: " + titulo);
                            } else {
                                titulo = "";
                            }

                            if (fragment.contains("UTC")) {
                                fragment = fragment.replaceAll("UTC", "");
                            }

                            // Stripping the align attribute first turns the remaining "<h3 ...>"
                            // and "<h2 ...>" into the plain tags matched by the replacements
                            // below.
                            if (fragment.contains(" align=\"justify\"")) {
                                fragment = fragment.replaceAll(" align=\"justify\"", "");
                            }

                            // Each h3 becomes h4 and its closing tag a line break. The h2 opening
                            // tag is removed and its closing tag becomes </h4>.
                            if (fragment.contains("<h3>")) {
                                fragment = fragment.replaceAll("<h3>", "<h4>");
                            }

                            if (fragment.contains("</h3>")) {
                                fragment = fragment.replaceAll("</h3>", "<br>");
                            }

                            if (fragment.contains("<h2>")) {
                                fragment = fragment.replaceAll("<h2>", "");
                            }

                            if (fragment.contains("</h2>")) {
                                fragment = fragment.replaceAll("</h2>", "</h4>");
                            }

                            // The body is cut at the first "Más información", so the text from
                            // there to the end of the post is dropped.
                            if (fragment.contains("Más información")) {
                                fragment = fragment.substring(0, fragment.indexOf("Más información"));
                            }

                            // The cleaned body, date and title are stored together as one news
                            // item.
                            TerremotoNewObjectModel terremotoNew = new TerremotoNewObjectModel(fragment, fecha, titulo);
                            vg.getTerremotosNews().add(terremotoNew);
                        }

                        // "<!-- end post -->" is 17 characters long, so the search goes on just
                        // after the post that was read.
                        result = result.substring(result.indexOf("<!-- end post -->") + 17);

                    } while (result.contains("<!-- begin post -->") && result.contains("<!-- end post -->"));

                    // Marked loaded once the markers were found, even if no post had a table. The
                    // news button then reuses this list instead of downloading again.
                    vg.setTerremotosNewsLoaded(true);
                } else {
                    Log.d("TERREMOTOS_NEWS", "ERROR table");
                }
            }

            // After the user left, the news is kept in vg for the list screen, and a screen shown
            // meanwhile has released the taps.
            if (!isAdded()) {
                return;
            }

            pBar.setVisibility(View.GONE);

            // Shows the news list and clears the lock. This also happens after a failed download,
            // which leaves an empty list.
            AsignarAdapterNews();
        }
    }

    /**
     * Builds the main popup menu anchored on menuPrincipal, using a themed context. Each item
     * hands off to the MainActivity method named in its case.
     */
    private void clickMenuPrincipal() {

        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        final PopupMenu popupMenu = new PopupMenu(wrapper, menuPrincipal);

        popupMenu.inflate(R.menu.menu_principal);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                }

                // The listener returns false for every item, so no item is reported as consumed.
                return false;
            }
        });

        // Each item's title is rewritten with the custom font before the menu is shown.
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }

        popupMenu.show();
    }

    /**
     * Loads the typeface from the app's assets on each call, then replaces the title with a span
     * over its full length carrying that font and the title colour.
     */
    private void applyFontToMenuItem(MenuItem item) {
        Typeface fontType = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", fontType, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Goes back by replacing this fragment with NovedadesFragment, using the right-side
     * animations, the reverse of the left-side ones used for going forward.
     */
    private void volver() {

        NovedadesFragment llamada = new NovedadesFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (vg.isAnimaciones()) {
            ft.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
        }

        ft.replace(R.id.contenedor, llamada).commit();

        Bundle bundle = new Bundle();
        // An empty BACK string is passed as the argument to the fragment being opened.
        bundle.putString("BACK", "");
        llamada.setArguments(bundle);
    }
}
