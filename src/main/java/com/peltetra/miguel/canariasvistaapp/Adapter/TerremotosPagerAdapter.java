/*
 * Builds a pager with one page per earthquake, each showing a map image and the magnitude, depth,
 * date and time of the record at its position in the list held by the application object. The page
 * count comes from the constructor, and each page fragment finds its record from the one-based
 * section number in its arguments. The map is fetched by Picasso from a URL built from the
 * record's event value, with a sample drawable shown if the fetch fails.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

public class TerremotosPagerAdapter extends FragmentPagerAdapter {

    private int mSize;

    /**
     * size must not exceed the number of earthquakes the application object holds, since each page
     * indexes that list by position.
     */
    public TerremotosPagerAdapter(@NonNull FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {

        // Page 0 becomes section 1, which onCreateView turns back into index 0.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private int position;
        private ImageView img_mapa;
        private TextView txtMagnitud, txtProfundidad, txtFecha, txtHora;
        private VariablesGlobales vg;

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_terremotos_view, container, false);

            // For page 2 the stored argument is 3 and the list index is 2.
            position = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            // The cast only succeeds when the Application class is VariablesGlobales; its
            // earthquake list supplies every field shown on the page.
            vg = ((VariablesGlobales) requireActivity().getApplication());

            img_mapa = rootView.findViewById(R.id.img_mapa);

            // For an event value E the image requested ends in "/detalle/E.gif"; if it cannot be
            // loaded the error drawable is shown instead.
            String urlImg = "https://www.ign.es/web/resources/sismologia/www/dir_images_terremotos/detalle/" +
                    vg.getTerremotos().get(position).getEvento() + ".gif";
            Picasso.get().load(urlImg).placeholder(R.drawable.place).error(R.drawable.ejemplo_terremoto).into(img_mapa);

            txtMagnitud = rootView.findViewById(R.id.txtMagnitud);
            txtMagnitud.setText(vg.getTerremotos().get(position).getMagnitud());

            txtProfundidad = rootView.findViewById(R.id.txtProfundidad);

            // A depth of 12 is shown as "12 km", while the magnitude above is shown without a
            // unit.
            String txtProfAux = vg.getTerremotos().get(position).getProfundidad() +  " km";
            txtProfundidad.setText(txtProfAux);

            txtFecha = rootView.findViewById(R.id.txtFecha);
            txtFecha.setText(vg.getTerremotos().get(position).getFecha());

            txtHora = rootView.findViewById(R.id.txtHora);
            txtHora.setText(vg.getTerremotos().get(position).getHora());

            return rootView;
        }
    }
}
