/*
 * Supplies a fixed three-page pager of informational images. Positions 0, 1 and 2 map to three
 * fragment classes that differ only in the image URL they load; each inflates the same layout and
 * has Picasso fetch its image into one ImageView, with a placeholder drawable while loading and
 * another drawable if the load fails. Each page is built through its newInstance factory, which
 * stores a one-based section number in the fragment's arguments.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.R;
import com.squareup.picasso.Picasso;

public class TerremotosInfoPagerAdapter extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter keeps each visited page fragment in this manager and detaches it rather
     * than destroying it when it leaves the screen, so its view may be rebuilt while the instance
     * remains.
     */
    public TerremotosInfoPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 gives section 1 and so on; any position from 2 upward falls to the third
        // page, while getCount keeps the pager to positions 0 to 2.
        if (position == 0) {
            return PlaceFragmentUno.newInstance(position + 1);
        } else if (position == 1) {
            return PlaceFragmentDos.newInstance(position + 1);
        } else {
            return PlaceFragmentTres.newInstance(position + 1);
        }

    }

    @Override
    public int getCount() {
        // Must agree with the branches of getItem; raising it alone would only repeat the third
        // page.
        return 3;
    }

    public static class PlaceFragmentUno extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The empty public constructor lets the framework recreate the fragment after a
         * configuration change or process restart; arguments are restored with it, which is why
         * values go through setArguments.
         */
        public PlaceFragmentUno() {
        }

        /**
         * The section number is stored in the arguments Bundle so it survives recreation along
         * with the fragment.
         */
        public static PlaceFragmentUno newInstance(int sectionNumber) {
            PlaceFragmentUno fragment = new PlaceFragmentUno();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_terremotos_info_view, container, false);

            ImageView img_info = rootView.findViewById(R.id.imgViewInfo);

            String url = "https://media.example/canariasvista/app/img/01qhacer.png";
            // Picasso loads asynchronously and sets the image once it arrives, so the view is
            // returned first showing the placeholder.
            Picasso.get().load(url).placeholder(R.drawable.place).error(R.drawable.youtube_profile).into(img_info);

            return rootView;
        }
    }

    public static class PlaceFragmentDos extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceFragmentDos() {
        }

        public static PlaceFragmentDos newInstance(int sectionNumber) {
            PlaceFragmentDos fragment = new PlaceFragmentDos();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_terremotos_info_view, container, false);

            ImageView img_info = rootView.findViewById(R.id.imgViewInfo);

            // Only the image URL differs from the first page.
            String url = "https://media.example/canariasvista/app/img/02qhacer.png";
            Picasso.get().load(url).placeholder(R.drawable.place).error(R.drawable.youtube_profile).into(img_info);

            return rootView;
        }
    }

    public static class PlaceFragmentTres extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceFragmentTres() {
        }

        public static PlaceFragmentTres newInstance(int sectionNumber) {
            PlaceFragmentTres fragment = new PlaceFragmentTres();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_terremotos_info_view, container, false);

            ImageView img_info = rootView.findViewById(R.id.imgViewInfo);

            // Only the image URL differs from the other two pages.
            String url = "https://media.example/canariasvista/app/img/03qhacer.png";
            Picasso.get().load(url).placeholder(R.drawable.place).error(R.drawable.youtube_profile).into(img_info);

            return rootView;
        }
    }

}
