/*
 * Builds a pager with one page per news item, where the page count is fixed at construction and
 * each page reads its item from the application object by position. Each page renders the item's
 * HTML body in a WebView with a small style sheet that uses a font from the app's assets, with
 * JavaScript off and zoom controls hidden. Links tapped in the body are handed to the system as
 * view intents instead of loading in the WebView.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;

public class TerremotosNewsPagerAdapter extends FragmentPagerAdapter {

    private int mSize;

    /**
     * size must not exceed the number of news items the application object holds when pages are
     * built, since each page indexes that list by its position.
     */
    public TerremotosNewsPagerAdapter(@NonNull FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {

        // Section numbers are one-based; the fragment subtracts one again to index the news list.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private int position;
        private WebView webViewNews;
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
            View rootView = inflater.inflate(R.layout.fragment_terremotos_news_view, container, false);

            // For page 0 the stored argument is 1 and position becomes 0; the arguments are set by
            // newInstance and restored on recreation.
            position = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            // The cast only succeeds when the app's Application class is VariablesGlobales, which
            // holds the news list read below.
            vg = ((VariablesGlobales) requireActivity().getApplication());

            webViewNews = rootView.findViewById(R.id.webViewNews);

            webViewNews.getSettings().setJavaScriptEnabled(false);
            webViewNews.getSettings().setBuiltInZoomControls(false);
            webViewNews.getSettings().setDisplayZoomControls(false);

            webViewNews.setWebViewClient(new WebViewClient());

            webViewNews.setWebViewClient(new WebPagerAdapter.Browser());

            // Links in the news body open in an external app
            webViewNews.setWebViewClient(new WebViewClient() {
                // Returning true tells the WebView the load is handled, so the current page stays
                // in place; the intent is started through the view's context.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    return true;
                }
            });

            // The font is declared with @font-face pointing at the asset file, and the item's HTML
            // is inserted as is between the body tags.
            String text = "<!DOCTYPE html><html><head>" +
                    "<style type=\"text/css\">" +
                    "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/chococooky.ttf\")}" +
                    "body {font-family: MyFont;font-size: medium;color: #828282}" +
                    "a {color: #1f7ea3;}</style></head><body>" +
                    vg.getTerremotosNews().get(position).getTable() +
                    "</body></html>";

            // The page is loaded as data with the assets folder as its base URL, so the WebView
            // lets it reach the font through its file URL there.
            webViewNews.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", "");

            return rootView;
        }
    }
}
