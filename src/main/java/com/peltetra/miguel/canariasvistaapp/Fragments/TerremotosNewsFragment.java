/*
 * Shows the earthquake news items as swipeable pages, with a "n/total" page label, a back button
 * and a popup main menu. onViewCreated reads the item count and the starting position from the
 * shared VariablesGlobales object and from the fragment arguments, builds the pager, and keeps
 * that object's list position in step with scrolling. volver() reads the same position back when
 * it replaces this screen with TerremotosListaFragment, so the list can reopen where the user left
 * off.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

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
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.TerremotosNewsPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

public class TerremotosNewsFragment extends Fragment {

    /**
     * Number of news pages, read once from the shared news list; it sizes the adapter and is the
     * total in the page label.
     */
    private int mSize;
    private String nombre;

    private Integer tipoDownloadImage;

    //Objetos de la clase
    private ViewPager vpTerremotosNews;
    private TerremotosNewsPagerAdapter terremotosNewsPagerAdapter;

    private TextView Page;

    /**
     * Application object shared across screens; it holds the current-screen tag, the touch lock
     * and the earthquake list position used here.
     */
    VariablesGlobales vg;

    private ImageButton menuPrincipal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_terremotos_news, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the app's Application class to be VariablesGlobales; the next calls
        // mark this screen as current and release the touch lock so the buttons respond.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("terremotosNews");
        vg.setNoTocar(false);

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

                // While the shared touch lock is set, back is refused and a short "one moment"
                // toast is shown instead.
                if(!vg.isNoTocar())
                    volver();
                else
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease),
                            Toast.LENGTH_SHORT).show();
            }
        });

        Page = view.findViewById(R.id.Page);
        mSize = vg.getTerremotosNews().size();

        // requireNonNull throws if the fragment was created without arguments; the label is set
        // here unless the POSITION value, read as a string, equals the empty string.
        if(!Objects.equals(Objects.requireNonNull(getArguments()).getString("POSITION"), "")) {

            // The position is read again as an int, defaulting to 0; for position 2 of 5 items the
            // label reads "3/5".
            int posicion = requireArguments().getInt("POSITION",0);
            vg.setPositionListaTerremotos(posicion);
            String sPage = (posicion + 1) + "/" + mSize;
            Page.setText(sPage);
        }

        //Solo el nombre por ahora.
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        nombre = getResources().getString(R.string.nombre_volcan);
        tvTitulo.setText(nombre);
        vpTerremotosNews = view.findViewById(R.id.vpTerremotosNews);
        // One page per news item; the pager then opens at the stored list position.
        terremotosNewsPagerAdapter = new TerremotosNewsPagerAdapter(getChildFragmentManager(), mSize);
        vpTerremotosNews.setAdapter(terremotosNewsPagerAdapter);
        vpTerremotosNews.setCurrentItem(vg.getPositionListaTerremotos());

        vpTerremotosNews.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { /* en esta ocasion no sera necesario */ }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Called repeatedly while a page moves, with the index of the leftmost visible
                // page, so the label and stored position follow the drag and not only settled
                // selections.
                vg.setPositionListaTerremotos(position);
                String sPage = (position + 1) + "/" + mSize;
                Page.setText(sPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) { /* en esta ocasion no sera necesario */ }
        });

    }

    /**
     * Replaces this screen with the earthquake list and passes the current position and list type
     * so the list can restore its state.
     */
    private void volver() {

        TerremotosListaFragment terremotosLista = new TerremotosListaFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(vg.isAnimaciones())
            transaction.setCustomAnimations(R.anim.right_enter,R.anim.right_exit);
        // commit() only schedules the transaction, so the arguments attached below are in place
        // before the list fragment runs.
        transaction.replace(R.id.contenedor, terremotosLista).commit();

        //Estado actual
        Bundle miBundle = new Bundle();
        miBundle.putInt("POSITION", vg.getPositionListaTerremotos());
        miBundle.putInt("LISTATIPO", vg.getListaTerremotoTipo());
        terremotosLista.setArguments(miBundle);
    }

    /**
     * Builds the themed main popup menu; each of the four item ids calls the matching navigation
     * method on the host, which must be MainActivity. Returning false leaves the click unconsumed.
     */
    private void clickMenuPrincipal() {

        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popupMenu = new PopupMenu( wrapper , menuPrincipal);
        popupMenu.inflate(R.menu.menu_principal);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {

                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;

                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;

                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;

                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;

                }
                return false;
            }
        });

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFontToMenuItem(item);
        }
        popupMenu.show();
    }

    /**
     * Loads the font from assets on each call and spans it, with the title color, over the whole
     * item title.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
