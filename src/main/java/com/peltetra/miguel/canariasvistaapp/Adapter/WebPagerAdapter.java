/*
 * Shows each camera of the selected zone as one pager page, where every page is a fragment holding
 * a WebView. Each fragment reads its 0-based index from its arguments and picks the live or normal
 * url from the per-position lists of the application-wide VariablesGlobales. It then either loads
 * a url cached earlier, starts a background download to work out the final image url, wraps an
 * oversized image in a small HTML page, or loads the url directly. Finished downloads write their
 * result back into the same lists, so revisiting a page skips the network step. A WebChromeClient
 * subclass drives the progress bar, turns JavaScript alerts into dialogs and moves fullscreen
 * video into the activity's decor view.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.Model.PrincipalObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

public class WebPagerAdapter extends FragmentPagerAdapter {
    private int mSize;

    /**
     * Every index from 0 to size-1 is later used with get() on the VariablesGlobales lists, so
     * size must not exceed their length.
     */
    public WebPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        this.mSize = size;
    }

    /**
     * Page 0 is stored as section 1 and onCreateView subtracts 1 again, so page 0 reads list index
     * 0.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        // Return a PlaceholderFragment (defined as a static inner class below).
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Show the number of total pages.
        return mSize;
    }

    /**
     * Loads every clicked link itself and returns true, which tells WebView the navigation is
     * already handled, so links stay inside this view.
     */
    static class Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public static class PlaceholderFragment extends Fragment {
        /**
         * These fields are set in onCreateView and read later by the async task callbacks, which
         * run on the main thread once their download finishes.
         */
        private WebView webView;
        private ProgressBar progressBar;
        private VariablesGlobales vg;
        /**
         * 0-based index shared by all the VariablesGlobales lists for this page.
         */
        private int position;
        private String url;

        private String codeYouTube;

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            // The application object must be a VariablesGlobales, or this cast throws.
            vg = (VariablesGlobales) requireActivity().getApplication();

            webView = rootView.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebViewClient(new Browser());

            progressBar = rootView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // The anonymous subclass adds progress and alert handling and keeps MyWebClient's
            // fullscreen video handling.
            webView.setWebChromeClient(new MyWebClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);

                    super.onProgressChanged(view, progress);

                    // The bar stays visible until the page reports full progress.
                    if (progress == 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.d("WEBVIEW_LOG", message);
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message).setCancelable(true).show();
                    // Confirming at once lets the page script carry on without waiting for the
                    // dialog, and returning true stops WebView from showing its own alert.
                    result.confirm();
                    return true;
                }
            });

            // An empty page is shown first so the view has content while an async task works out
            // the real url.
            webView.loadUrl("about:blank");

            position = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            codeYouTube = "";

            // For example, a camera flagged live at this index uses getLive(), otherwise getUrl().
            if (vg.getArrayLive().get(position)) {//Configuración de la url dependiendo de si tiene LIVE o no
                url = vg.getArrayZonaSeleccionada().get(position).getLive();
            } else {
                url = vg.getArrayZonaSeleccionada().get(position).getUrl();
            }

            int width_full = vg.getArrayZonaSeleccionada().get(position).getWidth_full();

            String youtube_id = vg.getArrayZonaSeleccionada().get(position).getYoutube();

            String channel_id = vg.getArrayZonaSeleccionada().get(position).getChannel();

            // A channel or a fixed video id turns off the wide viewport, and only plain pages load
            // in overview mode to fit the screen width.
            if (!channel_id.equals("")) {//Configuración del zoom del viewport dependiendo de si tiene Youtube o no
                webView.getSettings().setLoadWithOverviewMode(false);
                webView.getSettings().setUseWideViewPort(false);

                // An empty entry marks that the live video id for this position has not been
                // fetched yet, so the API is called at most once until it is filled.
                if (vg.getCodeYouTube().get(position).equals("")) {//si no se ha descargado previamente el código se descarga desde la API
                    //IMPORTANTE: INTRODUCIR KEY DE YOUTUBE EN LA URL
                    String urlYouTube = "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=" + channel_id + "&eventType=live&type=video&key=YOUR_YOUTUBE_API_KEY";
                    new DownloadYouTubeLiveAPI().execute(urlYouTube);
                }
            } else if (!youtube_id.equals("")) {
                webView.getSettings().setLoadWithOverviewMode(false);
                webView.getSettings().setUseWideViewPort(false);

                // A fixed video id needs no lookup and goes straight into the per-position cache.
                vg.getCodeYouTube().set(position,youtube_id);
            } else {
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
            }

            //si la web incrustada usa Deckchair
            if (url.contains("api.deckchair.com")) {
                //primero se determina si el url ya se ha procesado anteriormente
                if (vg.getUrlDeckchair().get(position).equals("")) {//si es la primera vez que se usa se descarga el contenido de la api
                    // The resolved url is loaded in onPostExecute, so nothing beyond the blank
                    // page shows until the download ends.
                    DownloadDeckchairTask mDeckchairTask = new DownloadDeckchairTask();
                    mDeckchairTask.execute(url);
                } else {//si ya se había procesado previamente el url (para lectura rápida)
                    url = vg.getUrlDeckchair().get(position);
                    webView.loadUrl(url);
                }
            } else if (!vg.getArrayZonaSeleccionada().get(position).getTag_inicial().equals("")) {//si la web incrustada tiene que buscar la imagen dentro del código
                //primero se determina si el url ya se ha procesado anteriormente
                String url_source = vg.getUrlSourceFinal().get(position);
                if (url_source.equals("")) {//si nunca se ha procesado se descarga el source y se extrae la url de la imagen final
                    // The index travels as a String because the task's parameters are all Strings,
                    // and the task parses it back.
                    String mPos = String.valueOf(position);
                    Log.d("TAG_LOG", "url: " + url);
                    DownloadSourceTask mSourceTask = new DownloadSourceTask();
                    mSourceTask.execute(url,mPos);
                } else {//si ya se había procesado previamente carga la url para agilizar la visualización
                    webView.loadUrl(url_source);
                }
            //si la url es una imagen (jpg,png,gif)
            } else if (url.contains(".jpg") || url.contains(".png") || url.contains(".gif")) {
                //se compara el ancho real del dispositivo con el ancho de la imagen para saber si cabe sin tener que cargar el html
                if (vg.getAnchoPantalla() < width_full) {
                    // The percent sign is written as %25 because loadData reads the markup as
                    // url-encoded, so the CSS receives a width of 100%.
                    String imagenFit = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style></head><body><img src='" + url + "'/></body></html>";
                    String mimeType = "text/html";
                    String encoding = "utf-8";
                    webView.loadData(imagenFit,mimeType,encoding);
                } else {
                    webView.loadUrl(url);
                }
            } else {//si la web incrustada es diferente de  deckchair o de source
                webView.loadUrl(url);
            }

            return rootView;
        }

        /**
         * Downloads the API response and builds a viewer image url from its first "_id" value.
         */
        private class DownloadDeckchairTask extends AsyncTask<String, Void, String> {
            Exception error;

            @Override
            protected String doInBackground(String... urls) {
                try {
                    // Any IOException is turned into the "ERROR" string, which onPostExecute
                    // checks instead of an exception.
                    return vg.downloadUrl(urls[0],"UTF-8");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                String newUrl;
                if (!result.equals("ERROR")) {
                    if (result.contains("_id")) {
                        // The start skips the 8 characters of the "_id": " prefix and the end is
                        // the first quote-comma, so {"_id": "abc", ...} gives abc.
                        String token = result.substring(result.indexOf("\"_id\": \"")+8, result.indexOf("\","));
                        newUrl = "https://api.deckchair.com/v1/viewer/image/"+token+"?width=1280&height=720";
                    } else {
                        if (isAdded()) {
                            Toasty.error(requireActivity().getApplicationContext(), "Error en la descarga de la página web", Toast.LENGTH_SHORT).show();
                        }
                        // A blank page is also cached below, so later visits to this position load
                        // it without trying the download again.
                        newUrl = "about:blank";
                    }
                    webView.loadUrl(newUrl);
                    // Later visits to this position load this url straight away instead of
                    // downloading again.
                    vg.getUrlDeckchair().set(position, newUrl);//se usará si se accede de nuevo a la camara para agilizar la visualización
                } else {
                    webView.loadUrl("https://images.example/app/img/image_not_found.jpg");
                    Log.e("ERROR_LOG", "ERROR onPostExecute DownloadDeckchairTask WebPagerAdapter");
                }
            }
        }

        private class DownloadSourceTask extends AsyncTask<String, Void, String> {
            Exception error;
            /**
             * Own copy of the index, parsed from the second parameter on the background thread and
             * read again in onPostExecute.
             */
            int position;

            @Override
            protected String doInBackground(String... params) {
                try {
                    position = Integer.parseInt(params[1]);
                    return vg.downloadUrl(params[0],"UTF-8");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (!result.equals("ERROR")) {
                    String tag_inicial = vg.getArrayZonaSeleccionada().get(position).getTag_inicial();
                    String tag_final = vg.getArrayZonaSeleccionada().get(position).getTag_final();
                    String tag_pre = vg.getArrayZonaSeleccionada().get(position).getTag_pre();
                    String tag_pos = vg.getArrayZonaSeleccionada().get(position).getTag_pos();

                    // Both tags are needed, with the closing tag found after the end of the
                    // opening one, or the substring calls below would fail.
                    if (result.contains(tag_inicial) && result.indexOf(tag_final, result.indexOf(tag_inicial) + tag_inicial.length()) != -1) {
                        String subcontenido = result.substring(result.indexOf(tag_inicial));
                        // For example, with tag_inicial src=" and tag_final ", a source holding
                        // src="cam/1.jpg" yields cam/1.jpg, which tag_pre and tag_pos then wrap.
                        String imageInicial = subcontenido.substring(tag_inicial.length(),subcontenido.indexOf(tag_final, tag_inicial.length()));

                        String finalUrl = tag_pre+imageInicial+tag_pos;

                        webView.loadUrl(finalUrl);
                        // Later visits to this position load this url straight away instead of
                        // downloading the source again.
                        vg.getUrlSourceFinal().set(position, finalUrl);//se usará si se accede de nuevo a la camara para agilizar la visualización
                    } else {
                        webView.loadUrl("https://images.example/app/img/image_not_found.jpg");
                        Log.e("ERROR_LOG", "ERROR TAG: " + tag_inicial +" - " + tag_final);
                    }
                } else {
                    webView.loadUrl("https://images.example/app/img/image_not_found.jpg");
                    Log.e("ERROR_LOG", "ERROR onPostExecute DownloadSourceTask WebPagerAdapter");
                }
            }
        }

        private class DownloadYouTubeLiveAPI extends AsyncTask<String, Void, String> {
            Exception error;

            @Override
            protected String doInBackground(String... urls) {
                try {
                    // The YouTube search response is read as ISO-8859-1, unlike the UTF-8 used by
                    // the other two tasks.
                    return vg.downloadUrl(urls[0],"ISO-8859-1");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (!result.equals("ERROR")) {

                    if(result.contains("videoId")) {
                        // The id is taken with the "videoId": " prefix and the closing quote as
                        // markers, then cached per position so a later view skips the API call.
                        codeYouTube = vg.obtenerDato(result,"\"videoId\": \"","\"");
                        vg.getCodeYouTube().set(position,codeYouTube);
                    } else {
                        //no hay directos en el canal
                        webView.loadUrl("https://images.example/app/img/youtube_offline.jpg");
                    }

                } else if (isAdded()) {
                    // The fragment may be detached by the time the download ends, and
                    // requireActivity would throw then, so the toast is shown only while it is
                    // added.
                    Toasty.error(requireActivity().getApplicationContext(), "Error en la descarga de la página web", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Keeps the fullscreen video view plus the activity's UI flags and orientation from before
         * fullscreen, so hiding can restore them.
         */
        public class MyWebClient extends WebChromeClient {

            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;
            private int mOriginalOrientation;
            private int mOriginalSystemUiVisibility;

            /**
             * The private constructor limits creation to this fragment, which uses it only through
             * the anonymous subclass in onCreateView.
             */
            private MyWebClient() {}

            @Override
            public Bitmap getDefaultVideoPoster() {
                // A detached fragment has no resources to decode the poster from, so WebView gets
                // null.
                if (getActivity() == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.video_poster);
            }

            /**
             * Must run only after onShowCustomView has stored a view and callback, because both
             * are used here; the callback is notified last, after the UI is restored.
             */
            @Override
            public void onHideCustomView() {
                ((FrameLayout) requireActivity().getWindow().getDecorView()).removeView(this.mCustomView);
                this.mCustomView = null;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
                getActivity().setRequestedOrientation(this.mOriginalOrientation);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomViewCallback = null;
            }

            @Override
            public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
                // A second show request while a view is already shown closes the current one and
                // drops the new view.
                if (this.mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                this.mCustomView = paramView;
                // Saved before the fullscreen flags are applied so onHideCustomView can put them
                // back.
                this.mOriginalSystemUiVisibility = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = getActivity().getRequestedOrientation();
                this.mCustomViewCallback = paramCustomViewCallback;
                ((FrameLayout) getActivity().getWindow().getDecorView())
                        .addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Adds the video view full size and applies the combined system UI flags for
                // fullscreen.
                getActivity().getWindow().getDecorView()
                        .setSystemUiVisibility(3846);
            }

        }

        //cadenas html para reducir al máximo una imagen
        private final String htmlText_1 = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style></head><body><img src='";
        private final String htmlText_2 = "'/></body></html>";
        private final String mimeType = "text/html";
        private final String encoding = "utf-8";


    }
}
