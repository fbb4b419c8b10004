/*
 * Builds a filter screen for the video list with three parts: a free-text search box, a checkbox,
 * and an expandable list whose three groups hold the distinct channel, island and category values
 * found in the shared video list. A text search or a tap on a list entry replaces the content
 * container with a new VideosFragment carrying the arguments BACK, TIPO, PALABRA and WIKI. The
 * back button instead opens a VideosFragment whose only argument is an empty BACK. State is shared
 * through the VariablesGlobales application object: this screen records itself as the current
 * fragment, clears the noTocar flag on creation, and resets the stored video position to 0 before
 * each query. The back, cancel and search buttons do nothing while noTocar is set, and the menu
 * button opens a popup whose choices go to MainActivity.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltetra.miguel.canariasvistaapp.Adapter.ExpListAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class VideosResetFragment extends Fragment {

    private TextView tvTitulo;
    private ImageButton menuPrincipal;
    private EditText etSearch;
    private ImageButton btnCancel;
    private ImageButton btnSearch;
    /**
     * Group titles in display order: index 0 is channel, 1 is island and 2 is category, and that
     * index is sent as TIPO when a child is tapped.
     */
    private List<String> listDataHeader;
    /**
     * Maps each group title to its distinct values; prepareListDataCanal fills it before the
     * adapter is built.
     */
    private HashMap<String, List<String>> listDataChild;
    /**
     * Its checked state is read at the moment of each query and passed as WIKI.
     */
    private CheckBox cb_wikiloc;

    private Typeface TF;

    VariablesGlobales vg;



    public VideosResetFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView= inflater.inflate(R.layout.fragment_videos_reset, container, false);

        cb_wikiloc = rootView.findViewById(R.id.cb_wikiloc);

        // The application context is cast to VariablesGlobales, so it must be an instance of that
        // class or the cast throws ClassCastException.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        // Marks this screen as the current one and releases the noTocar lock so the buttons below
        // respond.
        vg.setFragmentActual("videosReset");
        vg.setNoTocar(false);

        //Fuente
        TF = Typeface.createFromAsset(requireActivity().getAssets(), VariablesGlobales.getFuentePath());

        //TextView
        tvTitulo=rootView.findViewById(R.id.tvTitulo);
        tvTitulo.setText( getResources().getString(R.string.filtro) );

        //Boton volver
        ImageButton btnVolver=rootView.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!vg.isNoTocar()){
                    volver();
                }
            }
        });

        //Boton Menú principal
        menuPrincipal=rootView.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });

        etSearch = rootView.findViewById(R.id.etFilterSearch);

        //Boton cancelar (limpiar searchView)
        btnCancel=rootView.findViewById(R.id.btnFilterCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!vg.isNoTocar()){
                    etSearch.setText("");
                    // Hides the soft keyboard after clearing the box; requireNonNull throws if the
                    // fragment has no activity when tapped.
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }

            }
        });

        //Boton de búsqueda
        btnSearch=rootView.findViewById(R.id.btnFilterSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box does nothing, but text is not trimmed, so whitespace alone still
                // runs a query.
                if(!vg.isNoTocar()&&!etSearch.getText().toString().equals("")){
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                    // Resets the shared video position to 0 before each new query.
                    vg.setPositionVideos(0);

                    //Hacemos la consulta
                    VideosFragment videosFragment = new VideosFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transacction = fragmentManager.beginTransaction();
                    if (vg.isAnimaciones()){
                        transacction.setCustomAnimations(R.anim.right_enter,
                                R.anim.right_exit);
                    }
                    transacction.replace(R.id.contenedor,videosFragment).commit();


                    boolean wiki = cb_wikiloc.isChecked();
                    // The arguments are built after commit(); commit only schedules the
                    // transaction, so the fragment is not yet added when setArguments runs.
                    Bundle bundle = new Bundle();
                    bundle.putString("BACK","filtro");
                    // TIPO 9 marks a free-text search, set apart from the group indices 0 to 2
                    // that list taps send.
                    bundle.putInt("TIPO",9);
                    bundle.putString("PALABRA",etSearch.getText().toString());
                    bundle.putBoolean("WIKI", wiki);
                    videosFragment.setArguments(bundle);

                }
            }
        });

        //Lista por canal
        final ExpandableListView expListView = rootView.findViewById(R.id.lvExpCanal);

        // preparing list data
        prepareListDataCanal();

        // The list data must be prepared first because the adapter receives the header list and
        // child map built there.
        ExpListAdapter listAdapter = new ExpListAdapter(getActivity().getApplicationContext(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                vg.setPositionVideos(0);

                // Finds the tapped value through the group title: for example groupPosition 1 and
                // childPosition 2 give the third entry of the island list; requireNonNull throws
                // if the title has no entry in the map.
                String palabra = Objects.requireNonNull(listDataChild.get(listDataHeader.get(groupPosition))).get(childPosition);

                //Hacemos la consulta
                VideosFragment videosFragment = new VideosFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transacction = fragmentManager.beginTransaction();
                if (vg.isAnimaciones()){
                    transacction.setCustomAnimations(R.anim.right_enter,
                            R.anim.right_exit);
                }
                transacction.replace(R.id.contenedor,videosFragment).commit();

                boolean wiki = cb_wikiloc.isChecked();
                Bundle bundle = new Bundle();
                bundle.putString("BACK","filtro");
                // TIPO carries the group index (0 channel, 1 island, 2 category) and PALABRA
                // carries the tapped value.
                bundle.putInt("TIPO",groupPosition);
                bundle.putString("PALABRA",palabra);
                bundle.putBoolean("WIKI", wiki);
                videosFragment.setArguments(bundle);

                // Returning false reports the click to the list view as not handled.
                return false;
            }
        });

        return rootView;

    }

    /**
     * Shows the main popup menu anchored to the menu button, styled through a ContextThemeWrapper,
     * and sends each chosen item to the matching MainActivity navigation method.
     */
    private void clickMenuPrincipal(){
        //Llamamos al menú con Contexto definido para que se apliquen los estilos (temas) y con fuente deseada (si se deja por defecto no se aplican temas)
        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(wrapper,menuPrincipal);
        popup.inflate(R.menu.menu_principal);

        //registrar
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Ids other than these four take no action, and the listener returns false for
                // every item.
                switch (id){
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
                return false;
            }
        });


        //aplicar la fuente a cada elemento del menú
        Menu menu = popup.getMenu();
        // Each title is replaced with a styled copy before show(), so the font is in place when
        // the popup first draws.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            applyFontToMenuItem(menuItem);
        }
        popup.show(); //showing popup menu
    }

    /**
     * Rebuilds the item title as a SpannableString with one CustomTypeFaceSpan over its whole
     * length, carrying the font and the title color.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        // The font asset is loaded again on each call, so once per menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , font, getResources().getColor(R.color.colorTextoTitle)), 0 , mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Returns to an unfiltered video list by opening a VideosFragment whose BACK is empty; the
     * noTocar check repeats the back button's guard, so direct calls are guarded too.
     */
    private void volver(){
        if(!vg.isNoTocar()){
            //Hacemos la consulta
            VideosFragment videosFragment = new VideosFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transacction = fragmentManager.beginTransaction();
            if (vg.isAnimaciones()){
                transacction.setCustomAnimations(R.anim.right_enter,
                        R.anim.right_exit);
            }
            transacction.replace(R.id.contenedor,videosFragment).commit();


            Bundle bundle = new Bundle();
            bundle.putString("BACK","");
            videosFragment.setArguments(bundle);
        }
    }

    /**
     * Rebuilds the header list and the child map from scratch on each call from the channel,
     * island and category of every video in the shared list.
     */
    private void prepareListDataCanal(){
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding header data
        listDataHeader.add(getResources().getString(R.string.filtroGrupoCanal));
        listDataHeader.add(getResources().getString(R.string.filtroGrupoIsla));
        listDataHeader.add(getResources().getString(R.string.filtroGrupoCategoria));

        //Eliminar duplicados en listas. 'set' no puede tener valores duplicados
        Set<String> canal = new HashSet<>();
        Set<String> isla = new HashSet<>();
        Set<String> categoria = new HashSet<>();
        // An empty video list leaves all three groups with no children, and null field values
        // collapse into a single null child.
        for (int i = 0; i< vg.getListaVideos().size(); i++){
            canal.add(vg.getListaVideos().get(i).getCanalVideos());
            isla.add(vg.getListaVideos().get(i).getIslaVideos());
            categoria.add(vg.getListaVideos().get(i).getCategoriaVideos());
        }
        // Get the list Back
        List<String> canales = new ArrayList<>(canal);
        List<String> islas = new ArrayList<>(isla);
        List<String> categorias = new ArrayList<>(categoria);

        // The keys are the header strings, so child lookups in onChildClick depend on these exact
        // titles.
        listDataChild.put(listDataHeader.get(0), canales);
        listDataChild.put(listDataHeader.get(1), islas);
        listDataChild.put(listDataHeader.get(2), categorias);

    }
}
