/*
 * Shows one list screen whose rows and title depend on the integer mode passed under MODOLW,
 * picking string lists from the shared VariablesGlobales application object. onCreateView marks
 * this screen as current, clears the noTocar flag, loads the font, wires the top-right popup menu
 * and the item click, then fills the ListView for the given mode and scrolls to the POSITION
 * argument. Tapping a row replaces the container with a PrincipalFragment carrying the same mode
 * and the tapped index, unless noTocar is set, in which case only a short info toast appears. The
 * popup menu sends its entries to MainActivity navigation methods, with each title restyled in a
 * custom font.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class ListaFragment extends Fragment {
    /**
     * Application-wide state shared with other screens; this fragment reads the lists to display
     * from it and writes the current fragment name, the list type and, in some modes, the main
     * mode and chosen zone.
     */
    VariablesGlobales vg;
    ListView ListViewGeneral;
    private ImageButton menuPrincipal;                                // Boton del menu superior derecha
    /**
     * Font loaded in onCreateView from the asset path given by VariablesGlobales.getFuentePath();
     * every row adapter below applies it in getView.
     */
    Typeface TF;
    TextView nameWebCam;               // TextView para el titulo de la lista
    ArrayList<String> arrayIslasCanarias;   // Array de islas canarias
    /**
     * Mode read from the MODOLW argument; it picks which list is built and is passed on to
     * PrincipalFragment on a row tap, together with the tapped index.
     */
    private Integer modoLw;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_lista, container, false);
        // Inicializamos variables
        vg = (VariablesGlobales) requireActivity().getApplication();
        // Stores lista as the current fragment name in the shared application object.
        vg.setFragmentActual("lista");
        // Clears the noTocar flag each time the view is created, so row taps navigate until
        // something sets it again; while it is true the click handler only shows a wait toast.
        vg.setNoTocar(false);
        // Typeface.createFromAsset reads the font file on each view creation; the result is kept
        // in TF for all the row adapters.
        TF = Typeface.createFromAsset(getActivity().getAssets(), VariablesGlobales.getFuentePath());

        // Estableciendo el array con todos los items que habra en el ListView
        arrayIslasCanarias = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.arrayIslasCanarias)));

        // Hacemos referencia al boton menu principal
        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        // The button opens the popup menu built in clickMenuPrincipal, which builds a fresh menu
        // on every tap.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });

        nameWebCam = view.findViewById(R.id.tvTitulo);      // Asignamos
        ListViewGeneral = view.findViewById(R.id.ListViewGeneral);   // Hacemos refrencia al ListView
        // Cuando se haga click sobre un item en ListView
        ListViewGeneral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation happens only when noTocar is false; otherwise no transaction is
                // started and the tap just shows the toast.
                if(!vg.isNoTocar()) {
                    PrincipalFragment principalFragment = new PrincipalFragment();
                    // getFragmentManager returns the manager hosting this fragment, so replace
                    // swaps this list out of the R.id.contenedor container.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Slide animations are used only when the shared animation setting is on; they
                    // are set before replace because custom animations apply to the operations
                    // added after them.
                    if(vg.isAnimaciones()){
                        transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    // commit schedules the transaction rather than running it at once, so the
                    // arguments attached just below are already on PrincipalFragment when it is
                    // attached.
                    transaction.replace(R.id.contenedor, principalFragment).commit();

                    Bundle bundle = new Bundle();
                    // BACK and LISTAG are marker strings sent along with the mode and the tapped
                    // row index; for example tapping the third row in mode 3 sends MODOLW 3 and
                    // POSITION 2.
                    bundle.putString("BACK","back");
                    bundle.putString("LISTAG","listag");
                    bundle.putInt("MODOLW", modoLw);
                    bundle.putInt("POSITION", position);
                    principalFragment.setArguments(bundle);
                } else {
                    // Toasty.info shows a short info-styled toast with the onMomentPlease text,
                    // using the application context.
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

            // The list is built only when BACK is not the empty string; Objects.equals accepts
            // null on either side, so a missing BACK key also counts as different and the list is
            // built.
            if (!Objects.equals(getArguments().getString("BACK"), "")) {
                // Scratch list of display names, filled only by the modes that take names from
                // getArrayZonaSeleccionada.
                ArrayList<String> arrayListItems = new ArrayList<>();
                // Bundle.getInt returns 0 when MODOLW is absent; 0, or any value with no case
                // below, leaves the ListView without an adapter, so it shows no rows.
                modoLw = getArguments().getInt("MODOLW");
                // Every case sets the list type in shared state, sets the title, picks the source
                // strings and installs an ArrayAdapter with the same row styling.
                switch (modoLw) {
                    case 1: // ISLAS CANARIAS  lista de  las ISLAS DE CANARIAS sin mas
                        vg.setTipoLista(1);
                        // Only the island list also resets the main mode, to 1.
                        vg.setModoPrincipal(1);
                        nameWebCam.setText(getResources().getString(R.string.textoIslasCanarias)); // Escribe islas canarias
                        // Adapter over the island names read from the string-array resource;
                        // getView lets the base ArrayAdapter inflate simple_list_item_1 and set
                        // the text, then restyles its text1 TextView.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayIslasCanarias) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                // The size is in dip units, so it scales with screen density; on a
                                // screen with density 2 the 18 becomes 36 pixels.
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                // Color and font are applied on every call, both to newly inflated
                                // rows and to recycled convertView rows handed back by
                                // super.getView.
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        // Installing the adapter replaces whatever the ListView showed before and
                        // makes it draw these rows.
                        ListViewGeneral.setAdapter(adapter);
                        break;
                    case 2:  //  Zonas   Zonas correspondientes  dentro de la isla elegida
                        // Zones of the chosen island come as ready-made strings from
                        // getArrayZonas.
                        vg.setTipoLista(2);
                        nameWebCam.setText(getResources().getString(R.string.botonZonas));
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayZonas()) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter2);
                        break;
                    case 3:  // Lista de items que corresponde a la zona de la isla correspondiente
                        vg.setTipoLista(3);
                        // The title is the chosen zone name from shared state rather than a string
                        // resource.
                        nameWebCam.setText(vg.getZonaElegida());
                        // Names are copied with getNombre in list order, keeping row i aligned
                        // with element i of getArrayZonaSeleccionada, the index sent as POSITION
                        // on a tap.
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };

                        ListViewGeneral.setAdapter(adapter3);
                        break;
                    // Lista correspondiente  a meteorologia
                    case 4:  // Lista de items que corresponde a la zona de la isla correspondiente
                        vg.setTipoLista(4);
                        // setText with a resource id resolves the string itself, the same result
                        // as the getString calls in the other cases.
                        nameWebCam.setText(R.string.BotonMeteorologia);
                        // Same name extraction as mode 3; only the list type and title differ.
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };

                        ListViewGeneral.setAdapter(adapter4);
                        break;
                    // Lista correspondiente a satelites
                    case 5:  // Lista de items que corresponde a la zona de la isla correspondiente
                        vg.setTipoLista(5);
                        nameWebCam.setText(R.string.BotonSatelites);
                        // Same name extraction as mode 3, with the satellites title.
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter5);
                        break;
                    case 6:  //  ELtiempo   Zonas correspondientes  dentro de la isla elegida
                        vg.setTipoLista(6);
                        nameWebCam.setText(getResources().getString(R.string.BotonElTiempo));
                        // Weather entries come as strings from getArrayElTiempo.
                        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayElTiempo()) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter6);
                        break;
                    case 7:  //  Favoritos  Webcams favoritas segun usuario
                        vg.setTipoLista(7);
                        nameWebCam.setText(getResources().getString(R.string.BotonFavoritos));
                        // Favorites collect into their own list instead of arrayListItems, in the
                        // same getNombre order.
                        ArrayList<String> arrayFavoritos = new ArrayList<>();
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayFavoritos.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayFavoritos) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter7);
                        break;
                    case 9:  //  Playas
                        vg.setTipoLista(8);
                        nameWebCam.setText(getResources().getString(R.string.playas));
                        // Beach names come as strings from getArrayPlayas.
                        ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayPlayas()) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter8);
                        break;
                    case 10: // Macrocategorias   Webcams en base a la macrocategora requerida
                        vg.setTipoLista(10);
                        nameWebCam.setText(getResources().getString(R.string.elige));
                        // Macro-category names come as strings from getArrayM3C.
                        ArrayAdapter<String> adapter10 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayM3C()) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter10);
                        break;
                    case 11: //        Modelo M3C Modelos de Macrocategorias distintos
                        vg.setTipoLista(11);
                        // The title is the chosen model from getModeloElegido; the rows are built
                        // the same way as in mode 3.
                        nameWebCam.setText(vg.getModeloElegido());
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter11 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter11);
                        break;
                    case 12: // Elige uno del array Especiales
                        vg.setTipoLista(12);
                        nameWebCam.setText(getResources().getString(R.string.especial));
                        // Entries for the special list come as strings from getArrayEspecial.
                        ArrayAdapter<String> adapter12 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayEspecial()) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter12);
                        break;
                    case 13:  //        Items de Modo Especial
                        vg.setTipoLista(13);
                        // The title is the chosen special entry from getEspecialElegido.
                        nameWebCam.setText(vg.getEspecialElegido());
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter13);
                        break;
                    case 14:  //        Items de Modo favoritos
                        vg.setTipoLista(14);
                        // Copies the chosen special name into the chosen zone field before the
                        // list is built, so any later reader of getZonaElegida sees this name.
                        vg.setZonaElegida(vg.getEspecialElegido());
                        nameWebCam.setText(vg.getEspecialElegido());
                        for (int i = 0; i < vg.getArrayZonaSeleccionada().size(); i++) {
                            arrayListItems.add(vg.getArrayZonaSeleccionada().get(i).getNombre());  // Nombres para el array
                        }
                        ArrayAdapter<String> adapter14 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, arrayListItems) {

                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter14);
                        break;
                    case 18: //---------------------------------- Estaciones meteo
                        vg.setTipoLista(18);
                        nameWebCam.setText(getResources().getString(R.string.estaciones));
                        // Station names come as strings from getArrayEstaciones.
                        ArrayAdapter<String> adapter18 = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1, vg.getArrayEstaciones()) {
                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter18);
                        break;
                    case 19: //---------------------------------- MAREAS
                        vg.setTipoLista(19);
                        nameWebCam.setText(getResources().getString(R.string.mareas));
                        ArrayList<String> arrayListaMareas = new ArrayList<>();
                        // Tide rows use getLugar of each entry in getArrayMareasIslaSeleccionada,
                        // a separate shared list from the other modes, kept in the same order.
                        for (int i = 0; i < vg.getArrayMareasIslaSeleccionada().size(); i++) {
                            arrayListaMareas.add(vg.getArrayMareasIslaSeleccionada().get(i).getLugar());
                        }
                        ArrayAdapter<String> adapter19 = new ArrayAdapter<String>(
                                getActivity().getApplicationContext(),
                                android.R.layout.simple_list_item_1,
                                arrayListaMareas) {
                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = view.findViewById(android.R.id.text1);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv.setTextColor(getResources().getColor(R.color.colorLista));
                                tv.setTypeface(TF);
                                return view;
                            }
                        };
                        ListViewGeneral.setAdapter(adapter19);
                        break;
                }
                // getString returns null when POSITION is absent or was stored with putInt, and
                // Objects.equals(null, "") is false, so this branch runs whenever the list was
                // built.
                if(!Objects.equals(getArguments().getString("POSITION"), "")) {
                    // getInt gives 0 when POSITION is missing, which positions the list at its
                    // first row; for example POSITION 5 brings row 5 into view.
                    int mPosition = getArguments().getInt("POSITION");
                    ListViewGeneral.setSelection(mPosition);
                }
            }
        // The view is returned whether or not a list was built.
        return view;
    }

    // Método que activa el menú superior derecha
    private void clickMenuPrincipal() {
        // Acceso al estilo del menu de popup para cambiar el tipo de letra de las opciones del menu
        Context wrapper = new ContextThemeWrapper(Objects.requireNonNull(getActivity()).getApplicationContext(),
                R.style.graph_menu_style);
        // The wrapper context carries the graph_menu_style theme, which the popup uses; the popup
        // is anchored to the menu button.
        PopupMenu popup = new PopupMenu(wrapper, menuPrincipal);  // popup menu principal
        // The menu is inflated fresh on each call, so no state carries over from an earlier
        // opening.
        popup.inflate(R.menu.menu_principal);   // Inflancion del menu principal
        // Seleccion activity en cada item del menu.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each known item calls a MainActivity navigation method, so this fragment must be
                // hosted by MainActivity or the cast throws ClassCastException; unknown ids do
                // nothing.
                switch (item.getItemId()) {
                    case R.id.menu_action_about:
                        ((MainActivity) Objects.requireNonNull(getActivity())).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity) Objects.requireNonNull(getActivity())).irAEnd();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity) Objects.requireNonNull(getActivity())).irAConfig();
                        break;
                    case R.id.menu_action_inicio:
                        ((MainActivity) Objects.requireNonNull(getActivity())).irAInicio();
                        break;
                }
                // Returning false reports the click as not consumed; the navigation call has
                // already run by then.
                return false;
            }
        });

        // Aplicando estilo a cada item del menu, para que se vea la fuente de letra cargada previa-
        // mente apunta al metodo applyFontToMenuItem
        Menu menu = popup.getMenu();
        // Titles are restyled on every opening, since each call inflates a new menu with plain
        // titles.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }
        // Showing comes last so the listener and the restyled titles are in place before the menu
        // appears.
        popup.show();
    }

    // Aplica la fuente de letra a un item del menu
    @SuppressWarnings("ResourceAsColor")
    private void applyFontToMenuItem(MenuItem mi) {
        // The chococooky font is loaded from assets on each call, once per menu item, separately
        // from the TF font used by the list rows.
        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getApplicationContext().getAssets(),
                "fonts/chococooky.ttf");
        // Wraps the current title in a SpannableString so a span can be attached over its text.
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span runs from 0 to the title's length, covering the whole title, and hands the font
        // and the colorTextoTitle color to CustomTypeFaceSpan; SPAN_INCLUSIVE_INCLUSIVE also
        // extends it to text inserted at either end.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Putting the spanned string back as the title is what makes the styled text appear in the
        // menu.
        mi.setTitle(mNewTitle);
    }
}
