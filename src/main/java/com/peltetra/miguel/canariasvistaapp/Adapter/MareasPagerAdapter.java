/*
 * Pages tide information: each fragment shows a chart image and a map image, and both URLs come
 * from the entry at its position in getArrayMareasIslaSeleccionada on VariablesGlobales. Picasso
 * loads the images, so the fragment runs no download task of its own. The page number is passed as
 * position + 1 in the fragment arguments and turned back into an index in onCreateView.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

/**
 * Adapter for Mareas ViewPager.
 */
public class MareasPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count given by the caller. The tide list must have at least this many entries, or
     * onCreateView fails on a missing index.
     */
    private final int mSize;


    public MareasPagerAdapter(final FragmentManager fragmentManager, final int size) {
        super(fragmentManager);
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        VariablesGlobales vg;

        ImageView imgGrafico;
        ImageView imgMapa;



        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_mareas_view, container, false);

            vg = (VariablesGlobales) requireActivity().getApplication();


            imgGrafico = rootView.findViewById(R.id.imgGrafico);
            imgMapa = rootView.findViewById(R.id.imgMapa);

            // Zero-based index again: the second page is stored as 2 and reads entry 1.
            int posicion = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            // Cargamos gráfico
            String urlGrafico = vg.getArrayMareasIslaSeleccionada().get(posicion).getUrl();
            // Picasso shows the place drawable while loading and img_error if the URL cannot be
            // loaded.
            Picasso.get().load(urlGrafico).placeholder(R.drawable.place).error(R.drawable.img_error).into(imgGrafico);

            // Cargamos mapa
            String urlMapa = (vg.getArrayMareasIslaSeleccionada().get(posicion).getMapa());
            Picasso.get().load(urlMapa).placeholder(R.drawable.place).error(R.drawable.img_error).into(imgMapa);


            return rootView;
        }



    }


}
