/*
 * Inflates a WebView that loads the AEMET video page, and records this screen as "videosAemet" in
 * the shared VariablesGlobales. It also sets noTocar to false. The title-bar button passes to the
 * activity's onBackPressed only while noTocar stays false; otherwise it shows a short info toast
 * asking the user to wait.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;

import es.dmoral.toasty.Toasty;

/**
 * Shows AEMET's forecast video page (R.string.url_video_aemet) in a WebView. It registers
 * "videosAemet", so back, from the key or the title bar, returns to the weather screen.
 */
public class VideosAemetFragment extends Fragment {

    VariablesGlobales vg;

    public VideosAemetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_aemet, container, false);
        vg = (VariablesGlobales) requireActivity().getApplication();
        // These two settings are made before the button exists, so a tap right after inflation
        // already finds noTocar false.
        vg.setFragmentActual("videosAemet");
        vg.setNoTocar(false);

        WebView webView = rootView.findViewById(R.id.webViewAemet);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of opening an
        // external browser; JavaScript is enabled for the page's player.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getResources().getString(R.string.url_video_aemet));

        ImageButton btnVolver = rootView.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    requireActivity().onBackPressed();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }
}
