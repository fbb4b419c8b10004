/*
 * Shows a grid of zones for one special category and lets the user open a zone's list.
 * onCreateView reads the BACK, NOMBRE and URL arguments, then either reuses the grid cached in the
 * shared VariablesGlobales application object or starts DownloadWebpageEspecial. onPostExecute
 * parses the JSON into the shared principal model, and obtenerListaZonasNew builds the
 * deduplicated zone names and the grid items from it. Tapping a zone runs obtenerListaWebNew,
 * which filters matching entries and hands over to ListaFragment. The shared noTocar flag blocks
 * taps and back navigation while a download runs, and comprobarDownload clears it.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.miguel.canariasvistaapp.Adapter.ZonaAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.Zona;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Objects;

public class EspecialGridFragment extends Fragment {

    /**
     * Application-wide state shared with other fragments; the lists this fragment reads and
     * refills live here, not in the fragment.
     */
    VariablesGlobales vg;
    private ProgressBar pBar;
    String nombreEspecial, urlEspecial;
    private ImageButton menuPrincipal;
    /**
     * Together with vg.isLoadEspecialesGrid(), decides whether onCreateView reuses the cached grid
     * instead of downloading again.
     */
    boolean loadWeb;
    ZonaAdapter adapter;
    GridView gridViewEspecial;
    /**
     * False from the start of doInBackground until onPostExecute finishes, so comprobarDownload
     * only re-enables taps after a download completes.
     */
    private boolean resultEspecial = true;

    public EspecialGridFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_especial_grid, container, false);

        // Assumes the application class is VariablesGlobales. noTocar is reset so the screen
        // starts out accepting taps.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        vg.setFragmentActual("especialesGrid");
        vg.setNoTocar(false);

        pBar = view.findViewById(R.id.simpleProgressBar);

        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { clickMenuPrincipal(); }
        });

        ImageButton btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download is running, back navigation is refused and a please-wait toast
                // is shown instead.
                if (!vg.isNoTocar()) {
                    volver();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An empty BACK leaves nombreEspecial and urlEspecial null and loadWeb false, so the code
        // below downloads with whatever urlEspecial holds.
        String BACK = getArguments().getString("BACK");
        if (!Objects.equals(BACK, "")) {
            nombreEspecial = getArguments().getString("NOMBRE");
            vg.setEspecialName(nombreEspecial);
            // On these two return paths the URL argument is used as the full address and the
            // cached grid may be reused; otherwise URL is an id appended to the script query, and
            // the cache is reused only when BACK is "acerca".
            if (BACK.equals("webView") || BACK.equals("onBackPressed")) {
                urlEspecial = getArguments().getString("URL");
                loadWeb = true;
            } else {
                urlEspecial = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?id=" + getArguments().getString("URL");
                loadWeb = Objects.equals(getArguments().getString("BACK"), "acerca");
            }
        }

        final TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        tvTitulo.setText(nombreEspecial);

        gridViewEspecial= view.findViewById(R.id.gridViewEspecial);
        gridViewEspecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes vg.getArrayEspecial(), which obtenerListaZonasNew fills in the
                // same order as the grid items, so the tapped cell maps to its zone name.
                if (!vg.isNoTocar()) {
                    vg.setTituloActual(tvTitulo.getText().toString());
                    vg.setEspecialElegido(vg.getArrayEspecial().get(position));
                    obtenerListaWebNew(vg.getEspecialElegido());
                }
            }
        });

        // The cache is used only if this path allows it and an earlier parse completed and set the
        // loaded flag.
        if (loadWeb && vg.isLoadEspecialesGrid()) {
            pBar.setVisibility(View.GONE);
            adapter = new ZonaAdapter(requireActivity().getApplicationContext(), vg.getArrayEspecialGrid());
            gridViewEspecial.setAdapter(adapter);
        } else {
            pBar.setVisibility(View.VISIBLE);
            new DownloadWebpageEspecial().execute(urlEspecial);
        }

        return view;
    }

    private void clickMenuPrincipal() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(wrapper, menuPrincipal);
        popup.inflate(R.menu.menu_principal);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;

                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;

                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;

                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                }
                // Each handled id only calls a MainActivity navigation method; unknown ids do
                // nothing, and false is returned in every case.
                return false;
            }
        });
        Menu menu = popup.getMenu();
        // Every item is retitled with the custom font before the popup is shown.
        for(int i = 0; i < menu.size(); i++){
            applyFontToMenuItem(menu.getItem(i));
        }
        popup.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The font is loaded from assets again on each call, which means once per menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length.
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Goes back to EspecialFragment, passing BACK "especial_grid" and the stored position so that
     * screen can restore its place.
     */
    private void volver() {
        if (!vg.isNoTocar()) {
            EspecialFragment nextFrag= new EspecialFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (vg.isAnimaciones()) {
                transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
            transaction.replace(R.id.contenedor, nextFrag).commit();

            Bundle bundle = new Bundle();
            bundle.putString("BACK", "especial_grid");
            bundle.putInt("POSITION", vg.getPositionEspeciales());
            // commit() only schedules the transaction, so these arguments are attached before the
            // new fragment runs onCreateView.
            nextFrag.setArguments(bundle);
        } else {
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the category JSON off the main thread; an IOException is turned into the "ERROR"
     * result, so onPostExecute handles success and failure in one place.
     */
    private class DownloadWebpageEspecial extends AsyncTask<String, Void, String> {
        Exception error;

        protected String doInBackground(String... params) {
            resultEspecial = false;
            // Taps and back navigation are blocked until onPostExecute calls comprobarDownload.
            vg.setNoTocar(true);
            try {
                return vg.downloadUrl(params[0],"UTF-8");
            } catch (IOException ex) {
                error = ex;
                // The "ERROR" sentinel is checked by onPostExecute; a body that is literally
                // "ERROR" would also count as a failure.
                return "ERROR";
            }
        }

        protected void onPostExecute(String result) {
            // The progress bar is hidden in every outcome.
            pBar.setVisibility(View.GONE);
            if (!result.equals("ERROR")) {
                Gson gson = new GsonBuilder().create();
                try {
                    // The loaded flag is set only once the grid lists are built, so a JSON
                    // failure does not mark a grid as loaded.
                    vg.setPrincipal(gson.fromJson(result, PrincipalDataModel.class));
                    obtenerListaZonasNew();
                    vg.setLoadEspecialesGrid(true);
                } catch (IllegalStateException | JsonSyntaxException | NullPointerException ex) {
                    if (isAdded()) {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFile), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (isAdded()) {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.onErrorLoadFile), Toast.LENGTH_SHORT).show();
            }
            // This runs on every path, including failures, so noTocar is always cleared once the
            // download ends.
            resultEspecial = true;
            comprobarDownload();
        }
    }

    /**
     * Rebuilds the zone names and grid items from vg.getPrincipal(): entries whose app is "no" are
     * skipped, duplicate zone names are dropped and first-seen order is kept. The urlDeckchair
     * list is cleared here but not refilled.
     */
    public void obtenerListaZonasNew() {
        vg.getArrayEspecial().clear();
        vg.getArrayEspecialGrid().clear();
        vg.getUrlDeckchair().clear();
        boolean elemento;
        // The do-while starts j at -1 and stops at the first entry whose app is not "no". For apps
        // ["no","si","no"], j ends at 1; if every app is "no", j equals the size and nothing is
        // seeded.
        int j = -1;
        do {
            j += 1;
        } while (j < vg.getPrincipal().getData().size() && vg.getPrincipal().getData().get(j).getApp().equals("no"));
        // The first usable zone, if there is one, is seeded before the loop, so the loop below
        // finds it already present and skips it. This keeps it at index 0.
        if (j < vg.getPrincipal().getData().size()) {
            vg.getArrayEspecial().add(vg.getPrincipal().getData().get(j).getZona());
        }
        for (int i = 0; i < vg.getPrincipal().getData().size(); i++) {
            if (!vg.getPrincipal().getData().get(i).getApp().equals("no")) {
                String nombreCadena = vg.getPrincipal().getData().get(i).getZona();
                elemento = false;
                // Linear scan with no break; it only records whether the name is already present.
                for (int p = 0; p < vg.getArrayEspecial().size(); p++) {
                    String especial = vg.getArrayEspecial().get(p);
                    if (especial.equals(nombreCadena)) {
                        elemento = true;
                    }
                }
                if (!elemento) {
                    vg.getArrayEspecial().add(vg.getPrincipal().getData().get(i).getZona());
                }
            }
        }
        for (int p = 0; p < vg.getArrayEspecial().size(); p++) {
            String nombreZona = vg.getArrayEspecial().get(p);
            // Image address is the url_zona string plus the cleaned, lower-cased category name,
            // "_", the cleaned, lower-cased zone name and ".jpg"; for example, if clearText left
            // "Playas" and "Norte" unchanged, it would end in "playas_norte.jpg".
            String urlImagen = vg.getResources().getString(R.string.url_zona) + vg.clearText(nombreEspecial).toLowerCase() + "_" + vg.clearText(nombreZona).toLowerCase() + ".jpg";
            Zona zona = new Zona();
            zona.setImage(urlImagen);
            zona.setName(nombreZona);
            vg.getArrayEspecialGrid().add(zona);
        }
        // The adapter is only set when at least one zone was collected and the screen is still
        // shown, so an empty result leaves the grid as it was.
        if (vg.getArrayEspecial().size() > 0 && isAdded()) {
            adapter = new ZonaAdapter(requireActivity().getApplicationContext(), vg.getArrayEspecialGrid());
            gridViewEspecial.setAdapter(adapter);
        }
    }

    /**
     * Collects the entries for the chosen zone into the shared selected-zone list. An entry must
     * match the zone name, must not have app "no" and must have sdk no higher than the device's
     * version. Skyline entries are added only when skylineMode is not 3.
     */
    public void obtenerListaWebNew(String nombreEspecial) {
        vg.getArrayZonaSeleccionada().clear();
        for (int i = 0; i < vg.getPrincipal().getData().size(); i++) {
            if (vg.getPrincipal().getData().get(i).getZona().equals(nombreEspecial)) {
                if (!vg.getPrincipal().getData().get(i).getApp().equals("no")) {
                    if (vg.getPrincipal().getData().get(i).getSdk() <= vg.getVersionSDK()) {
                        // Lower-casing makes "Si" and "SI" count as skyline too.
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
        }
        // With no matching entry the user stays on the grid and gets an error toast.
        if (!vg.getArrayZonaSeleccionada().isEmpty()) {
            muestraListViewGeneral();
        } else {
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.no_webcams_zona), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name, URL and title are stored in vg before switching, so ListaFragment and the later return
     * to this screen can read them; the MODOLW value 14 is passed as its argument.
     */
    public void muestraListViewGeneral() {
        vg.setNameEspeciales(nombreEspecial);
        vg.setUrlEspeciales(urlEspecial);
        vg.setTituloActual(nombreEspecial);
        ListaFragment nextFrag= new ListaFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (vg.isAnimaciones()) {
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        }
        transaction.replace(R.id.contenedor, nextFrag).commit();

        Bundle bundle = new Bundle();
        bundle.putInt("MODOLW", 14);
        nextFrag.setArguments(bundle);
    }

    /**
     * Clears noTocar only once resultEspecial shows the download has finished.
     */
    private void comprobarDownload() {
        if (resultEspecial) {
            vg.setNoTocar(false);
        }
    }
}
