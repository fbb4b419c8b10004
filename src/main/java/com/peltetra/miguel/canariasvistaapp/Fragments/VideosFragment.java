/*
 * Shows the video list screen, choosing from the "BACK" argument whether to reuse the video list
 * held in the application-wide VariablesGlobales object, rebuild a filtered copy, show the stored
 * filtered copy, or download the sheet JSON and parse it with Gson. The full and filtered lists,
 * the tapped position and the filter keyword all live in that shared object, so they survive
 * replacing this fragment and are restored on return. Two AsyncTasks fetch channels and videos;
 * while they run the shared noTocar flag blocks opening the filter screen, and comprobarDownload
 * lifts it once no video download is pending. Tapping an item with a URL stores its position and
 * asks MainActivity to open YouTube.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.miguel.canariasvistaapp.Adapter.VideosAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.CanalDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.CanalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilVideos;
import com.peltetra.miguel.canariasvistaapp.Model.VideosDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.VideosObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Objects;

public class VideosFragment extends Fragment {

    /**
     * Application object cast to VariablesGlobales; it holds the lists, flags and positions that
     * this fragment shares with MainActivity and the other screens.
     */
    private VariablesGlobales vg;
    /**
     * Set to false when the videos download starts and back to true when it finishes.
     * comprobarDownload lifts the "do not touch" lock only while this is true.
     */
    private boolean resultVideos = true;

    /**
     * Replaced each time a list is shown; the videos download task calls notifyDataSetChanged on
     * whichever adapter is current when it finishes.
     */
    VideosAdapter adapter;

    private RecyclerView recycler_videos;

    /**
     * Both URLs are built in onViewCreated by appending the matching id below to the script base
     * URL string resource.
     */
    private String jsonUrlCanales;
    private String jsonUrlVideos;

    /**
     * Appended as-is to the base URL; the videos id selects the request whose JSON is parsed into
     * VideosDataModel, the channels id the one parsed into CanalDataModel.
     */
    private final static String videosId = "1JVUJtxiEOeiSsTcdVWoG63kKLM7OTohsGOpWX_ldhFQ";
    private final static String canalesId = "1IrDAVEqkXwHnYqm4rkivFdVhauQ_tRKgVTngh_nWs4o";

    ProgressBar pBar;

    TextView subtitulo;
    ImageButton btnFilter;

    ImageButton btnResetFilter;

    private ImageButton menuPrincipal;
    TextView tvTitulo;
    private ImageButton btnDownloadVideos;

    /**
     * Adapter position scrolled to after a list is attached: 0 on a fresh start or after reset,
     * vg.getPositionVideos() when returning from YouTube, about or filter, or the "posicion"
     * argument when coming from novedades.
     */
    private Integer positionRV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the application class to be VariablesGlobales; otherwise it throws
        // ClassCastException.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        // ************ Se indica en qué fragment estamos

        vg.setFragmentActual("videos");

        // Clears the lock left by any earlier screen; a download started further down sets it
        // again from its background thread.
        vg.setNoTocar(false);

        // ******** recuperamos las variables del script
        jsonUrlVideos = getResources().getString(R.string.ult_script_sheet) + videosId;
        jsonUrlCanales = getResources().getString(R.string.ult_script_sheet) + canalesId;
        // **********************************************************************************************
        // * INICIALIZAR VISTAS
        // **********************************************************************************************
        menuPrincipal= view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        tvTitulo = view.findViewById(R.id.tvTitulo);
        tvTitulo.setText(getResources().getString(R.string.video));

        ImageButton btnVolver = view.findViewById(R.id.btnVolver);

        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volver();
            }
        });

        btnDownloadVideos = view.findViewById(R.id.btnDownloadVideos);
        // Hidden until a videos download fails; the failure paths in DownloadJSONVideos make it
        // visible.
        btnDownloadVideos.setVisibility(View.GONE);
        btnDownloadVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are reset so that, during the retry, the item-click guard and volver
                // treat the list as not ready.
                vg.setListaCargada(false);
                vg.setErrorListaVideos(false);

                btnDownloadVideos.setVisibility(View.GONE);
                recycler_videos.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.VISIBLE);

                new DownloadJSONVideos().execute(jsonUrlVideos);
            }
        });

        // *************************** DOWNLOAD JSONCANALES **********************************
        if (!vg.isCanalesRead()){
            new DownloadJSONCanales().execute(jsonUrlCanales);
        }

        // ********** RECYCLER VIEW

        recycler_videos = view.findViewById(R.id.recycler_videos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recycler_videos.setLayoutManager(layoutManager);
        recycler_videos.setHasFixedSize(true);

        // This adapter wraps the shared full list; when cargaLista finds it empty and downloads,
        // the list is refilled in place and this same adapter is notified.
        adapter = new VideosAdapter(vg.getListaVideos(), getActivity().getApplicationContext());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needed only here, because this adapter can be on screen while the list is still
                // downloading or after it failed; the adapters built later exist only once a list
                // is available.
                if (vg.isListaCargada() && !vg.isErrorListaVideos()) {
                    int pos = recycler_videos.getChildAdapterPosition(v);
                    if (vg.getListaVideos().get(pos).getUrlVideos().length() > 0) {

                        vg.setPositionVideos(pos);
                        // 15 marks a tap in the full list, the filtered-list listeners use 16;
                        // ytPosition is an index into whichever list was tapped.
                        vg.setYtModoLW(15);
                        vg.setYtPosition(pos);

                        ((MainActivity) requireActivity()).irAYoutube();
                    }
                }
            }
        });
        recycler_videos.setAdapter(adapter);

        subtitulo = view.findViewById(R.id.tvSubtituloVideos);

        btnResetFilter = view.findViewById(R.id.btnResetFilter);
        // Stays hidden until a filtered list is shown.
        btnResetFilter.setVisibility(View.INVISIBLE);

        btnResetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vg.setPositionVideos(0);

                // Position and filtered list are reset before muestraLista, which also clears the
                // filtered list and scrolls to positionRV, here 0.
                vg.getListaVideosFiltrados().clear();
                positionRV = 0;

                muestraLista();

                btnResetFilter.setVisibility(View.INVISIBLE);
                // muestraLista has just copied vg.getVideoS(), still the old keyword, into the
                // subtitle, so both the label and the stored keyword are cleared afterwards.
                subtitulo.setText("");
                vg.setVideoS("");
            }
        });

        btnFilter = view.findViewById(R.id.btnFilter);
        btnFilter.setVisibility(View.INVISIBLE);

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irFiltro();
            }
        });

        pBar = view.findViewById(R.id.simpleProgressBar);

        // A missing argument gives null, and Objects.equals(null, "") is false, so null falls
        // through every named case below and ends in cargaLista at the last else; an empty string
        // is a fresh entry handled at the bottom.
        if (!Objects.equals(getArguments().getString("BACK"), "")){

            // From the splash screen the list may already be downloaded: reuse it at the top, or
            // fetch it when empty.
            if (Objects.equals(getArguments().getString("BACK"), "splash")){
                positionRV = 0;

                if (vg.getListaVideos().size() > 0){
                    muestraLista();
                } else{
                    // NO HAY LISTA, HAY QUE CARGARLA

                    cargaLista();
                }

            } else {
                // Returning from YouTube or the about screen with no filter: restore the saved
                // position in the cached full list without reloading.
                if (Objects.equals(getArguments().getString("BACK"), "youtube") ||
                        Objects.equals(getArguments().getString("BACK"), "acercade")){
                    positionRV = vg.getPositionVideos();
                    muestraLista();
                } else{
                    // Same return but a filter was active: the filtered list is still in vg, so it
                    // is shown as stored rather than rebuilt.
                    if (Objects.equals(getArguments().getString("BACK"), "youtubeFiltro") ||
                            Objects.equals(getArguments().getString("BACK"), "acercadeFiltro")){
                        positionRV = vg.getPositionVideos();

                        muestraListaF();

                    } else{
                        // The filter screen passes TIPO, PALABRA and WIKI; the filtered list is
                        // rebuilt from the full list with them.
                        if (Objects.equals(getArguments().getString("BACK"), "filtro")){
                            positionRV = vg.getPositionVideos();

                            int tipo = getArguments().getInt("TIPO");
                            boolean wikiloc = getArguments().getBoolean("WIKI");
                            muestraListaFiltro(tipo, getArguments().getString("PALABRA"), wikiloc);

                        } else {
                            if (Objects.equals(getArguments().getString("BACK"), "novedades")){

                                // Scroll target defaults to 0 when "posicion" is absent;
                                // cargaLista then reuses or downloads the full list.
                                positionRV  = getArguments().getInt("posicion", 0);

                                subtitulo.setText("");
                                cargaLista();
                            } else{
                                cargaLista();
                            }
                        }
                    }
                }
            }
        } else{
            // Fresh entry: top of the list, no keyword shown, list reused or downloaded.
            positionRV = 0;

            subtitulo.setText("");

            cargaLista();
        }
    }

    private void irFiltro() {

        // noTocar is true while a download is running; opening the filter screen then only shows a
        // wait message.
        if (!vg.isNoTocar()) {

            VideosResetFragment fragment = new VideosResetFragment();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            }

            fragmentTransaction.replace(R.id.contenedor, fragment).commit();

        } else{
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    private void clickMenuPrincipal() {

        ContextThemeWrapper context =
                new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);

        // pum representa el widget PopupMenu.
        PopupMenu pum = new PopupMenu(context, menuPrincipal);

        // Inflamos el XML .
        pum.inflate(R.menu.menu_principal);

        // Creamos OnMenuItemClickListener .
        PopupMenu.OnMenuItemClickListener omicl =
                new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // Each of the four menu entries hands navigation to MainActivity; other
                        // ids do nothing.
                        switch (menuItem.getItemId()){
                            case R.id.menu_action_inicio:
                                ((MainActivity) requireActivity()).irAInicio();

                                break;
                            case R.id.menu_action_about:
                                ((MainActivity) requireActivity()).irAInfo();
                                break;

                            case R.id.menu_action_settings:

                                ((MainActivity) requireActivity()).irAConfig();

                                break;

                            case R.id.menu_action_exit:

                                ((MainActivity) requireActivity()).irAEnd();
                                break;

                        }

                        // Returns false for every item, handled or not.
                        return false;
                    }
                };

        // Asignamos el listener al PopupMenu
        pum.setOnMenuItemClickListener(omicl);
        Menu menu = pum.getMenu();
        // You can set font for each item
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }
        //muestra el menú en la pantalla.
        pum.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {

        // The typeface is loaded from assets on every call, so once per menu item each time the
        // menu opens.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf" );
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, 0 to length, with the font and title color;
        // INCLUSIVE_INCLUSIVE also extends it to text inserted at either edge.
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , font, getResources().getColor(R.color.colorTextoTitle)), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    private void volver() {

        // Leaving is allowed once a load has finished, successfully or not; while a download or
        // retry is pending both flags are false and only the wait toast appears.
        if (vg.isListaCargada() || vg.isErrorListaVideos()){
            vg.setVideoS("");

            NovedadesFragment fragment = new NovedadesFragment();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
            fragmentTransaction.replace(R.id.contenedor, fragment);
            fragmentTransaction.commit();

            // An empty BACK tells the next screen it was opened by a plain back navigation.
            Bundle args = new Bundle();
            args.putString("BACK", "");
            fragment.setArguments(args);
        } else{
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows vg's filtered list exactly as stored, without re-filtering, and restores both filter
     * buttons and the stored keyword as subtitle.
     */
    private void muestraListaF() {

        pBar.setVisibility(View.GONE);

        btnFilter.setVisibility(View.VISIBLE);
        btnResetFilter.setVisibility(View.VISIBLE);

        adapter = new VideosAdapter(vg.getListaVideosFiltrados(), requireActivity().getApplicationContext());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = recycler_videos.getChildAdapterPosition(v);

                // pos indexes the filtered list, not the full one, so setPositionVideos stores a
                // filtered index here.
                if (vg.getListaVideosFiltrados().get(pos).getUrlVideos().length() > 0) {

                    vg.setPositionVideos(pos);
                    vg.setYtModoLW(16);
                    vg.setYtPosition(pos);

                    ((MainActivity) requireActivity()).irAYoutube();
                }
            }
        });
        recycler_videos.setAdapter(adapter);
        recycler_videos.scrollToPosition(positionRV);

        subtitulo.setText(vg.getVideoS());

    }
    /**
     * Rebuilds vg's filtered list from the full list with a case-insensitive substring match
     * chosen by tipo: 9 checks title or description, 0 the channel, 1 the island, 2 the category;
     * any other tipo adds nothing. When wikiloc is true, entries whose wikiloc field is empty are
     * dropped.
     */
    private void muestraListaFiltro(int tipo, String palabra, boolean wikiloc) {

        pBar.setVisibility(View.GONE);

        btnFilter.setVisibility(View.VISIBLE);

        vg.getListaVideosFiltrados().clear();

        // Example: tipo 9, palabra "Mar" and a title "Marea alta" give "marea
        // alta".contains("mar"), so the video is kept. An empty palabra matches every entry, since
        // contains("") is always true.
        for (int i = 0; i < vg.getListaVideos().size(); i++) {

            if (tipo == 9) {
                if (vg.getListaVideos().get(i).getTituloVideos().toLowerCase().contains(palabra.toLowerCase()) ||
                        vg.getListaVideos().get(i).getDescripcionVideos().toLowerCase().contains(palabra.toLowerCase())) {
                    // The wikiloc check runs only after the text match, so it narrows the result
                    // and never adds entries.
                    if (wikiloc){
                        if (!vg.getListaVideos().get(i).getWikilocVideos().equals("")) {
                            vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                        }
                    } else{
                        vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                    }
                }
            } else {
                if (tipo == 0) {
                    if (vg.getListaVideos().get(i).getCanalVideos().toLowerCase().contains(palabra.toLowerCase())) {
                        if (wikiloc){
                            if (!vg.getListaVideos().get(i).getWikilocVideos().equals("")) {
                                vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                            }
                        } else{
                            vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                        }
                    }
                } else{
                    if (tipo == 1){
                        if (vg.getListaVideos().get(i).getIslaVideos().toLowerCase().contains(palabra.toLowerCase())) {
                            if (wikiloc){
                                if (!vg.getListaVideos().get(i).getWikilocVideos().equals("")) {
                                    vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                                }
                            } else{
                                vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                            }
                        }
                    } else {
                        if (tipo == 2) {
                            if (vg.getListaVideos().get(i).getCategoriaVideos().toLowerCase().contains(palabra.toLowerCase())) {
                                if (wikiloc){
                                    if (!vg.getListaVideos().get(i).getWikilocVideos().equals("")) {
                                        vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                                    }
                                } else{
                                    vg.getListaVideosFiltrados().add(vg.getListaVideos().get(i));
                                }
                            }
                        }
                    }
                }
            }
        }

        adapter = new VideosAdapter(vg.getListaVideosFiltrados(), requireActivity().getApplicationContext());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = recycler_videos.getChildAdapterPosition(v);

                if (vg.getListaVideosFiltrados().get(pos).getUrlVideos().length() > 0) {

                    vg.setPositionVideos(pos);
                    vg.setYtModoLW(16);
                    vg.setYtPosition(pos);

                    ((MainActivity) requireActivity()).irAYoutube();
                }
            }
        });
        recycler_videos.setAdapter(adapter);
        recycler_videos.scrollToPosition(positionRV);

        // The reset button and stored keyword are set even when nothing matched, so returning
        // through the "Filtro" paths reuses the same keyword.
        btnResetFilter.setVisibility(View.VISIBLE);
        vg.setVideoS(palabra);

        // With no matches the list is empty, an error toast appears and the subtitle is cleared
        // instead of showing the keyword.
        if (vg.getListaVideosFiltrados().size() == 0){
            Toasty.error(requireActivity().getApplicationContext(), getString(R.string.no_video_filter), Toast.LENGTH_SHORT).show();
            subtitulo.setText("");
        } else{
            subtitulo.setText(palabra);
        }
    }

    /**
     * Shows the cached full list and empties the filtered list, so later returns take the
     * unfiltered path; the subtitle is taken from the stored keyword.
     */
    public void muestraLista() {

        pBar.setVisibility(View.GONE);

        btnFilter.setVisibility(View.VISIBLE);

        vg.getListaVideosFiltrados().clear();

        adapter = new VideosAdapter(vg.getListaVideos(), requireActivity().getApplicationContext());

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = recycler_videos.getChildAdapterPosition(v);
                if (vg.getListaVideos().get(pos).getUrlVideos().length() > 0) {

                    vg.setPositionVideos(pos);
                    vg.setYtModoLW(15);
                    vg.setYtPosition(pos);

                    ((MainActivity) requireActivity()).irAYoutube();
                }
            }
        });

        recycler_videos.setAdapter(adapter);
        recycler_videos.scrollToPosition(positionRV);

        subtitulo.setText(vg.getVideoS());

    }
    /**
     * Uses the cached list when it already has entries, marking it loaded with no error; otherwise
     * it keeps the existing adapter and starts the download, which fills the same list.
     */
    private void cargaLista() {
        if (vg.getListaVideos().size() > 0){
            vg.setListaCargada(true);
            vg.setErrorListaVideos(false);
            vg.getListaVideosFiltrados().clear();
            pBar.setVisibility(View.GONE);

            btnFilter.setVisibility(View.VISIBLE);

            adapter = new VideosAdapter(vg.getListaVideos(), requireActivity().getApplicationContext());

            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = recycler_videos.getChildAdapterPosition(v);
                    if (vg.getListaVideos().get(pos).getUrlVideos().length() > 0) {

                        vg.setPositionVideos(pos);
                        vg.setYtModoLW(15);
                        vg.setYtPosition(pos);

                        ((MainActivity) requireActivity()).irAYoutube();
                    }
                }
            });
            recycler_videos.setAdapter(adapter);
            recycler_videos.scrollToPosition(positionRV);

        } else{
            // Both flags false marks the list as loading, so item taps and volver are held back
            // until the task ends.
            vg.setListaCargada(false);
            vg.setErrorListaVideos(false);

            new DownloadJSONVideos().execute(jsonUrlVideos);
        }
    }

    /**
     * Called after each download; the lock is lifted only when no videos download is pending, so a
     * channels task that finishes first leaves it in place for the videos task.
     */
    private void comprobarDownload() {
        if (resultVideos){
            vg.setNoTocar(false);
        }

    }
    /**
     * Downloads the channel sheet and rebuilds vg's channel list as pairs of channel name and
     * YouTube value.
     */
    private class DownloadJSONCanales extends AsyncTask<String, Void, String> {

        Exception error;

        @Override
        protected String doInBackground(String... strings) {

            try{
                // This runs on the background thread, so the flag is set before the request goes
                // out.
                vg.setNoTocar(true);

                // Runs off the UI thread; any IOException is turned into the "ERROR" result for
                // onPostExecute.
                return vg.downloadUrl(strings[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";

            }
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the UI thread, so views and vg lists can be updated here.
            if (!result.equals("ERROR")) {

                Gson gson = new GsonBuilder().create();
                try {
                    vg.setCanales(gson.fromJson(result, CanalDataModel.class));
                    // setCanales and the clear come after fromJson, so a JSON syntax error leaves
                    // the previous channel list untouched.
                    vg.getListaCanales().clear();

                    for (int i=0; i < vg.getCanales().getData().size(); i++){

                        vg.getListaCanales().add(new CanalObjectModel(vg.getCanales().getData().get(i).getCanal(),
                                vg.getCanales().getData().get(i).getYoutube()));
                    }
                    // Marked read only when every row was copied, which stops onViewCreated from
                    // fetching channels again.
                    vg.setCanalesRead(true);

                } catch (IllegalStateException | JsonSyntaxException | NullPointerException exception) {
                    // The task can end after the fragment is detached; requireActivity would then
                    // throw, so the toast is shown only while attached.
                    if (isAdded()) {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileVideos), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A channel download failure also sets the videos error flag, which lets volver
                // leave this screen.
                vg.setErrorListaVideos(true);

                if (isAdded()) {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileVideos), Toast.LENGTH_SHORT).show();
                }
            }

            comprobarDownload();
        }
    }

    /**
     * Downloads the video sheet, replaces vg's full list with one PerfilVideos per JSON row, and
     * shows a retry button on any download or parse failure.
     */
    private class DownloadJSONVideos extends AsyncTask<String, Void, String> {

        Exception error;

        @Override
        protected String doInBackground(String... strings) {

            try{
                // Marks a videos download as pending so comprobarDownload keeps the lock until
                // onPostExecute sets this back to true.
                resultVideos = false;
                vg.setNoTocar(true);

                return vg.downloadUrl(strings[0], "UTF-8");
            } catch (IOException e) {
                error = e;
                return "ERROR";

            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The progress bar is hidden on every outcome.
            pBar.setVisibility(View.GONE);
            if (!result.equals("ERROR")) {
                btnFilter.setVisibility(View.VISIBLE);

                Gson gson = new GsonBuilder().create();
                try {
                    vg.setVideos(gson.fromJson(result, VideosDataModel.class));
                    // Both lists are cleared and refilled in place rather than replaced, so the
                    // adapter already attached keeps pointing at the new data.
                    vg.getListaVideos().clear();
                    vg.getListaVideosFiltrados().clear();
                    for (int i=0; i < vg.getVideos().getData().size(); i++){

                        vg.getListaVideos().add(new PerfilVideos(vg.getVideos().getData().get(i).getCanal(),
                                vg.getVideos().getData().get(i).getFecha(),
                                vg.getVideos().getData().get(i).getTitulo(),
                                vg.getVideos().getData().get(i).getUrl_video(),
                                vg.getVideos().getData().get(i).getDescripcion(),
                                vg.getVideos().getData().get(i).getIsla(),
                                vg.getVideos().getData().get(i).getCategoria(),
                                vg.getVideos().getData().get(i).getWikiloc(),
                                vg.getVideos().getData().get(i).getInfo()));
                    }
                    // After notifying the current adapter, the view scrolls to the position chosen
                    // in onViewCreated.
                    adapter.notifyDataSetChanged();
                    recycler_videos.scrollToPosition(positionRV);

                    vg.setListaCargada(true);

                } catch (IllegalStateException | JsonSyntaxException | NullPointerException exception) {
                    // On a parse failure the list is hidden and the retry button shown, the same
                    // as a failed download.
                    vg.setErrorListaVideos(true);
                    btnDownloadVideos.setVisibility(View.VISIBLE);
                    recycler_videos.setVisibility(View.GONE);
                    if (isAdded()) {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileVideos), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                vg.setErrorListaVideos(true);
                btnDownloadVideos.setVisibility(View.VISIBLE);
                recycler_videos.setVisibility(View.GONE);

                if (isAdded()) {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileVideos), Toast.LENGTH_SHORT).show();
                }
            }
            // Set on success and failure alike, so comprobarDownload always lifts the lock when
            // this task ends.
            resultVideos = true;

            comprobarDownload();
        }
    }
}
