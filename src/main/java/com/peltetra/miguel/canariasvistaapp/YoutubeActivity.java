package com.peltetra.miguel.canariasvistaapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Plays one YouTube video on its embed page in a WebView. The extras name it: ID when MODOLW is 17
 * (live), otherwise the entry at POSITION of the full video list (15), the filtered list (16) or
 * the webcam list's codes (any other mode). Back returns to MainActivity with BACK "youtube",
 * the same MODOLW and POSITION, and CODE_YOUTUBE.
 */
public class YoutubeActivity extends AppCompatActivity {

    VariablesGlobales vg;
    private int modoLw;
    private int position;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        vg = (VariablesGlobales) getApplicationContext();

        Bundle b = getIntent().getExtras();
        // getInt gives 0 for a missing extra, so a missing MODOLW falls into the webcam branch and
        // a missing POSITION means index 0.
        modoLw = b.getInt("MODOLW");
        position = b.getInt("POSITION");

        // 15 and 16 index vg's video lists and any other mode indexes getCodeYouTube; POSITION
        // must be within the chosen list.
        if (modoLw == 17) {
            videoId = b.getString("ID");
        } else if (modoLw == 15) {
            videoId = vg.getListaVideos().get(position).getUrlVideos();
        } else if (modoLw == 16) {
            videoId = vg.getListaVideosFiltrados().get(position).getUrlVideos();
        } else {
            videoId = vg.getCodeYouTube().get(position);
        }

        WebView webView = findViewById(R.id.webViewYoutube);
        // The embedded player needs JavaScript and DOM storage; the plain WebViewClient keeps
        // navigation inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);

        ImageButton btnVolver = findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volver();
            }
        });
    }

    @Override
    public void onBackPressed() {
        volver();
    }

    private void volver() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("BACK", "youtube");
        intent.putExtra("MODOLW", modoLw);
        intent.putExtra("POSITION", position);
        // Only the webcam modes reopen a screen that reads CODE_YOUTUBE.
        if (modoLw != 15 && modoLw != 16 && modoLw != 17) {
            intent.putExtra("CODE_YOUTUBE", videoId);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
