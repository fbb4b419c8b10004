/*
 * Pages the news items held in getDatosNovedades on VariablesGlobales, one fragment per item,
 * showing the item's image, name and date. The page count is fixed at five, whatever the size of
 * the list. Each fragment finds its item from the one-based section number stored in its
 * arguments.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

/**
 * Adapter for Novedades ViewPager.
 */
public class NovedadesPageAdapter extends FragmentPagerAdapter {

    public NovedadesPageAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Fixed page count: getDatosNovedades needs at least five entries, or the later pages fail
        // when they index the list.
        return 5;
    }


    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_novedades_view, container, false);

            VariablesGlobales vg = (VariablesGlobales) requireActivity().getApplication();

            ImageView imageNovedad;
            TextView txtNombre;
            TextView txtFecha;

            imageNovedad = rootView.findViewById(R.id.imageNovedadesView);
            txtNombre = rootView.findViewById(R.id.txtNombre);
            txtFecha = rootView.findViewById(R.id.txtFecha);

            // Stored as position + 1 by getItem, so page 0 reads item 0.
            int posicion = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            String novedadURL = vg.getDatosNovedades().get(posicion).getImagenNovedades();
            // Picasso shows the place drawable while loading and img_error on failure.
            Picasso.get().load(novedadURL).placeholder(R.drawable.place).error(R.drawable.img_error).into(imageNovedad);

            txtNombre.setText(vg.getDatosNovedades().get(posicion).getNombreNovedades());

            // The raw date goes through the same fechaGoogleSheet conversion that NovedadesAdapter
            // uses for its rows.
            String fechaString = vg.fechaGoogleSheet(vg.getDatosNovedades().get(posicion).getFechaNovedades());
            txtFecha.setText(fechaString);

            return rootView;
        }


    }


}
