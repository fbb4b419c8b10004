/*
 * Lists "especiales" entries in a RecyclerView backed by vg.getDatosEspeciales(), a list held in
 * the application-wide VariablesGlobales object that outlives this fragment. If vg marks the list
 * as loaded, the fragment only scrolls to a chosen row. Otherwise DownloadJSONEspeciales fetches
 * JSON from a URL built from a string resource plus especialesId, and Gson parses it into
 * EspecialesDataModel. The task then refills the shared list in place and notifies the adapter.
 * During the download, vg's noTocar flag is set so taps show a wait toast; comprobarDownload
 * clears it afterwards. Tapping an entry with a URL opens EspecialGridFragment, and the back
 * button and popup menu lead elsewhere.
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
import com.peltetra.miguel.canariasvistaapp.Adapter.EspecialAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.EspecialesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.EspecialesObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilNovedades;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Objects;

public class EspecialFragment extends Fragment {

    private ImageButton menuPrincipal, btnDownloadEspeciales;
    private ProgressBar pBar;

    private VariablesGlobales vg;

    /**
     * False while a download runs; onPostExecute sets it back to true just before
     * comprobarDownload, which clears noTocar only in that state.
     */
    private boolean resultEspeciales = true;
    private String jsonUrlEspeciales;
    /**
     * Appended to the ult_script_sheet string resource to form the URL that DownloadJSONEspeciales
     * fetches.
     */
    private static final String especialesId ="YOUR_SPREADSHEET_ID";

    private RecyclerView recycler_especiales;
    private EspecialAdapter adapter;
    /**
     * The row to scroll to, once the view is built or once a download finishes.
     */
    private Integer positionRV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_especial, container, false);

        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        vg.setModoLista("especiales");
        vg.setFragmentActual("especiales");
        vg.setNoTocar(false);

        jsonUrlEspeciales = getResources().getString(R.string.ult_script_sheet) + especialesId;

        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        tvTitulo.setText(getResources().getString(R.string.especial));

        ImageButton btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volver();
            }
        });

        pBar = view.findViewById(R.id.simpleProgressBar);

        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        btnDownloadEspeciales = view.findViewById(R.id.btnDownloadEspeciales);
        // Hidden until a download fails. Pressing it clears the loaded flag, shows the list and
        // progress bar again, and starts a new download.
        btnDownloadEspeciales.setVisibility(View.GONE);
        btnDownloadEspeciales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vg.setLoadEspeciales(false);
                btnDownloadEspeciales.setVisibility(View.GONE);
                recycler_especiales.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.VISIBLE);
                new DownloadJSONEspeciales().execute(jsonUrlEspeciales);
            }
        });

        recycler_especiales = view.findViewById(R.id.recycler_especiales);
        LinearLayoutManager llm = new LinearLayoutManager(requireContext().getApplicationContext(), RecyclerView.VERTICAL, false);
        recycler_especiales.setLayoutManager(llm);
        recycler_especiales.setHasFixedSize(true);
        // The adapter is built from vg.getDatosEspeciales(). onPostExecute refills that same list
        // with clear and add rather than replacing it, then calls notifyDataSetChanged.
        adapter = new EspecialAdapter(vg.getDatosEspeciales(), requireActivity().getApplicationContext());
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    int posicion = recycler_especiales.getChildAdapterPosition(v);
                    // Entries with an empty URL ignore taps. The tapped position is stored in vg,
                    // so a later return with another BACK value can scroll back to it.
                    if (vg.getDatosEspeciales().get(posicion).getUrlNovedades().length() > 0) {
                        vg.setPositionEspeciales(posicion);
                        String url = vg.getDatosEspeciales().get(posicion).getUrlNovedades();
                        String nombre = vg.getDatosEspeciales().get(posicion).getNombreNovedades();
                        goGridFragment(nombre, url);
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recycler_especiales.setAdapter(adapter);

        // An empty BACK starts at row 0, "especial" also starts at 0, and any other value uses
        // vg's saved position. If POSITION is absent or stored as an int, getString returns null,
        // which differs from "". positionRV then comes from getInt, which gives 0 for a missing
        // key.
        if (!Objects.equals(getArguments().getString("BACK"), "")) {
            if (Objects.equals(getArguments().getString("BACK"), "especial")) {
                positionRV = 0;
            } else {
                positionRV = vg.getPositionEspeciales();
            }
            if (!Objects.equals(getArguments().getString("POSITION"), "")) {
                positionRV = getArguments().getInt("POSITION");
            }
        } else {
            positionRV = 0;
        }
        // When the list is already loaded, there is no download and the progress bar stays hidden.
        if (vg.isLoadEspeciales()) {
            pBar.setVisibility(View.GONE);
            recycler_especiales.scrollToPosition(positionRV);
        } else {
            pBar.setVisibility(View.VISIBLE);
            new DownloadJSONEspeciales().execute(jsonUrlEspeciales);
        }

        return view;
    }

    private void clickMenuPrincipal() {
        // Initializing the popup menu and giving the reference as current context
        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popupMenu = new PopupMenu(wrapper, menuPrincipal);
        popupMenu.inflate(R.menu.menu_principal);
        // Registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_inicio:
                        ((MainActivity)requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity)requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_about:
                        ((MainActivity)requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity)requireActivity()).irAEnd();
                        break;
                }
                // Returning false leaves the event unconsumed. Each case has already called the
                // matching MainActivity navigation method.
                return false;
            }
        });
        Menu menu = popupMenu.getMenu();
        // Each menu title is restyled before the popup is shown.
        for (int i = 0; i < menu.size(); i++) {
            applyFontToMenuItem(menu.getItem(i));
        }
        popupMenu.show();
    }

    private void applyFontToMenuItem(MenuItem item) {
        // Loads the font from assets again on each call, once per menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        // The span covers the whole title, from 0 to its length, and applies the font with the
        // title color.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Goes to NovedadesFragment with BACK empty, using right-side animations, the reverse of
     * goGridFragment's left-side ones. It does nothing but show the wait toast while noTocar is
     * set.
     */
    private void volver() {
        if (!vg.isNoTocar()) {
            Fragment fragment1 = new NovedadesFragment();
            FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                fragmentTransaction1.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
            fragmentTransaction1.replace(R.id.contenedor, fragment1).commit();
            Bundle bundle = new Bundle();
            bundle.putString("BACK", "");
            fragment1.setArguments(bundle);
        } else {
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens EspecialGridFragment with the entry's URL and name. BACK is set to "especial"; when
     * this fragment is created with that same value, it starts at row 0.
     */
    public void goGridFragment(String nombre, String url) {
        Fragment fragment1 = new EspecialGridFragment();
        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
        if (vg.isAnimaciones()) {
            fragmentTransaction1.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        }
        fragmentTransaction1.replace(R.id.contenedor, fragment1).commit();
        Bundle bundle = new Bundle();
        bundle.putString("BACK", "especial");
        bundle.putString("URL", url);
        bundle.putString("NOMBRE", nombre);
        fragment1.setArguments(bundle);
    }

    /**
     * Clears noTocar only when no download is marked as running.
     */
    private void comprobarDownload() {
        if (resultEspeciales) {
            vg.setNoTocar(false);
        }
    }

    /**
     * doInBackground runs off the main thread and sets the shared flags before fetching.
     * onPostExecute runs on the main thread and updates the views and the shared list.
     */
    private class DownloadJSONEspeciales extends AsyncTask<String, Void, String> {
        Exception e;
        @Override
        protected String doInBackground(String... urls) {
            try {
                resultEspeciales = false;
                vg.setNoTocar(true);
                // Reads the URL as UTF-8 text. An IOException is kept in e and turned into the
                // "ERROR" sentinel that onPostExecute checks.
                return vg.downloadUrl( urls[0] , "UTF-8");
            } catch (IOException e) {
                this.e = e;
                return "ERROR";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pBar.setVisibility(View.GONE);
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    vg.setEspeciales(gson.fromJson(result, EspecialesDataModel.class));
                    // Clears the shared list before refilling it, so repeated downloads do not
                    // leave duplicate rows.
                    vg.getDatosEspeciales().clear();
                    for (int i = 0; i < vg.getEspeciales().getData().size(); i++) {
                        // Each parsed entry is copied into a PerfilNovedades in the order nombre,
                        // imagen, fecha, descripcion, url.
                        vg.getDatosEspeciales().add(new PerfilNovedades(vg.getEspeciales().getData().get(i).getNombre(), vg.getEspeciales().getData().get(i).getImagen(),
                                vg.getEspeciales().getData().get(i).getFecha(), vg.getEspeciales().getData().get(i).getDescripcion(), vg.getEspeciales().getData().get(i).getUrl()));
                    }
                    adapter.notifyDataSetChanged();
                    recycler_especiales.scrollToPosition(positionRV);
                    // Marks the list as loaded, so a later onCreateView skips the download.
                    vg.setLoadEspeciales(true);
                } catch (IllegalStateException | JsonSyntaxException | NullPointerException exception) {
                    if (isAdded()) {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileEspeciales), Toast.LENGTH_SHORT).show();
                        btnDownloadEspeciales.setVisibility(View.VISIBLE);
                        recycler_especiales.setVisibility(View.GONE);
                        volver();
                    }
                }
            } else if (isAdded()) {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFileEspeciales), Toast.LENGTH_SHORT).show();
                btnDownloadEspeciales.setVisibility(View.VISIBLE);
                recycler_especiales.setVisibility(View.GONE);
                volver();
            }
            // Runs on the success path and on both failure paths, so noTocar is cleared after
            // every finished task, attached or not.
            resultEspeciales = true;
            comprobarDownload();
        }
    }

}
