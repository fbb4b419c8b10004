/*
 * Shows earthquake information in a pager whose counter always reads out of 3, with the same back
 * button and popup menu as the earthquake detail screen. onViewCreated marks this screen in the
 * shared application state, clears the touch lock, sets the title from a string resource and opens
 * the pager at its first page. The back button returns to the earthquake list with the stored
 * position and list type, unless the touch lock is set.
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
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.TerremotosInfoPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

public class  TerremotosInfoFragment extends Fragment {
    private TerremotosInfoPagerAdapter terremotosInfoPagerAdapter;
    private VariablesGlobales vg;
    private ImageButton menuPrincipal;
    private TextView page;
    /**
     * Holds the localized title text; it is set once in onViewCreated.
     */
    private String nombre;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terremotos_info, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shared application object, reached here through the application context.
        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        vg.setFragmentActual("terremotosInfo");
        vg.setNoTocar(false);

        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });

        ImageButton btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation is refused with a wait message while the global touch lock is set.
                if(vg.isNoTocar() == false){

                    volver();

                }else{
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView nameWebCam = view.findViewById(R.id.tvTitulo);
        nombre = getResources().getString(R.string.informacion);
        nameWebCam.setText(nombre);

        page = view.findViewById(R.id.page);

        ViewPager vpTerremotosInfo = view.findViewById(R.id.vpTerremotosInfo);
        // The adapter takes no page count, while the counter below assumes three pages, so the two
        // must stay in step if pages change.
        terremotosInfoPagerAdapter = new TerremotosInfoPagerAdapter(getChildFragmentManager());
        vpTerremotosInfo.setAdapter(terremotosInfoPagerAdapter);
        vpTerremotosInfo.setCurrentItem(0);
        vpTerremotosInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the counter one-based as pages scroll; e.g. position 1 shows 2/3.
                String pagina = Integer.toString(position + 1) + "/3";
                page.setText(pagina);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Replaces this screen with the earthquake list and passes the position and list type stored
     * in the application object as POSITION and LISTATIPO.
     */
    private void volver(){
        Fragment nextFragment = new TerremotosListaFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Slide animations are used only when the animations setting is on.
        if (vg.isAnimaciones()) {
            fragmentTransaction.setCustomAnimations(R.anim.right_enter,R.anim.right_exit);
        }

        fragmentTransaction.replace(R.id.contenedor,nextFragment).commit();

        Bundle data = new Bundle();
        data.putInt("POSITION",vg.getPositionListaTerremotos());
        data.putInt("LISTATIPO",vg.getListaTerremotoTipo());

        nextFragment.setArguments(data);
    }

    /**
     * Builds the themed main menu; every item calls a MainActivity navigation method, so the host
     * must be a MainActivity.
     */
    private void clickMenuPrincipal(){
        // menu add event listener

        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);

        PopupMenu popupMenu = new PopupMenu(wrapper,menuPrincipal);

        popupMenu.inflate(R.menu.menu_principal);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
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
                return false;
            }
        });

        // Every item is restyled before the menu is shown, so it opens with the custom font.
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++){
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }

        popupMenu.show();
    }

    /**
     * Applies the asset font and the title colour over the whole item title; the typeface is
     * loaded from assets on each call.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

}
