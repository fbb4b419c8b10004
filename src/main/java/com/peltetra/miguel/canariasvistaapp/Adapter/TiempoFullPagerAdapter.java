/*
 * Shows a pager of weather pages, each a fragment that renders a forecast of up to seven days
 * parsed from XML by plain string search. The adapter creates each page with a one-based section
 * number, which the fragment turns back into a zero-based index into lists held by the
 * VariablesGlobales application object vg. onCreateView binds the views, stores this place's code
 * and coordinates in vg at that index, then either renders XML already held in vg or downloads it
 * with DownloadWebpage, whose onPostExecute calls prediccion. prediccion cuts the XML one day at a
 * time, fills fixed rows of views and hides what is absent.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltetra.miguel.canariasvistaapp.Model.LatitudLongitud;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Objects;

/**
 * Supplies a fixed number of pages, each a new PlaceholderFragment. As a FragmentPagerAdapter it
 * keeps created fragments in the FragmentManager and calls getItem only for positions that have no
 * fragment yet. A page's onCreateView can therefore run again later on the same fragment, and that
 * second run goes through the same id, coordinate and render steps.
 */
public class TiempoFullPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page count, set once in the constructor. Every page index below it is also used as an index
     * into vg's URL, name, id and coordinate lists, so those lists need at least this many
     * entries, or get and set at that position throw IndexOutOfBoundsException.
     */
    private int mSize;

    /**
     * The size is stored unchecked; with 0 the pager has no pages and no fragment is ever created.
     */
    public TiempoFullPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    /**
     * Adds one so the fragment gets a one-based section number; onCreateView subtracts it again,
     * so pager position 2 reads index 2 of each vg list.
     */
    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    /**
     * One forecast page. Being a static nested class, it holds no reference to the adapter; its
     * state is the bound views, the page index and id, and whatever it reads from and writes to
     * vg.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Bundle key for the section number. Passing the number as an argument rather than through
         * a constructor keeps it when the system recreates the fragment, because arguments are
         * saved with the fragment's state.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * position is the zero-based page index read from the arguments; id is the integer form of
         * the code found for this page's name, and stays 0 on a fresh fragment until
         * obtieneIdTiempo finds a match.
         */
        private int id, position;
        /**
         * Package name passed to getIdentifier so sky drawables are looked up in this app's own
         * resources.
         */
        private String PACKAGE_NAME;
        /**
         * Shared application object: source of the URL, names, place data and string helpers, and
         * target for this page's id and coordinates.
         */
        private VariablesGlobales vg;

        // parte visual de forecast
        private ScrollView svTiempo;
        /**
         * Day containers LyDia1 to LyDia7 and their period rows: days 1 and 2 have rows x1 to x4,
         * days 3 and 4 rows x1 and x2, days 5 to 7 only x1. Every per-row view below uses the same
         * two-digit day and row numbering, 15 rows in all.
         */
        private LinearLayout LyDia1, LyDia11, LyDia12, LyDia13, LyDia14, LyDia2, LyDia21, LyDia22, LyDia23, LyDia24,
                LyDia3, LyDia31, LyDia32, LyDia4, LyDia41, LyDia42, LyDia5, LyDia51, LyDia6, LyDia61, LyDia7, LyDia71;
        /**
         * Daily header views: the date plus maximum and minimum temperature and humidity for each
         * of the seven days.
         */
        private TextView txtFecha1, txtFecha2, txtFecha3, txtFecha4, txtFecha5, txtFecha6, txtFecha7,
                txtD1TempMax, txtD1TempMin, txtD2TempMax, txtD2TempMin, txtD3TempMax, txtD3TempMin,
                txtD4TempMax, txtD4TempMin, txtD5TempMax, txtD5TempMin, txtD6TempMax, txtD6TempMin,
                txtD7TempMax, txtD7TempMin, txtD1HumMax, txtD1HumMin, txtD2HumMax, txtD2HumMin,
                txtD3HumMax, txtD3HumMin, txtD4HumMax, txtD4HumMin, txtD5HumMax, txtD5HumMin,
                txtD6HumMax, txtD6HumMin, txtD7HumMax, txtD7HumMin;
        /**
         * Sky icon for each of the 15 period rows.
         */
        private ImageView imgCielo11, imgCielo12, imgCielo13, imgCielo14, imgCielo21, imgCielo22, imgCielo23, imgCielo24,
                imgCielo31, imgCielo32, imgCielo41, imgCielo42, imgCielo51, imgCielo61, imgCielo71;
        /**
         * Per-row texts: sky description, precipitation, wind direction and wind speed exist for
         * all 15 rows; hourly humidity and temperature exist only for the eight rows of days 1 and
         * 2, the only days read per hour.
         */
        private TextView txtCielo11, txtCielo12, txtCielo13, txtCielo14, txtCielo21, txtCielo22, txtCielo23, txtCielo24,
                txtCielo31, txtCielo32, txtCielo41, txtCielo42, txtCielo51, txtCielo61, txtCielo71,
                txtPrecip11, txtPrecip12, txtPrecip13, txtPrecip14, txtPrecip21, txtPrecip22, txtPrecip23, txtPrecip24, txtPrecip31,
                txtPrecip32, txtPrecip41, txtPrecip42, txtPrecip51, txtPrecip61, txtPrecip71,
                txtDireccionViento11, txtDireccionViento12, txtDireccionViento13, txtDireccionViento14,
                txtDireccionViento21, txtDireccionViento22, txtDireccionViento23, txtDireccionViento24,
                txtDireccionViento31, txtDireccionViento32, txtDireccionViento41, txtDireccionViento42,
                txtDireccionViento51, txtDireccionViento61, txtDireccionViento71,
                txtVelocidadViento11, txtVelocidadViento12, txtVelocidadViento13, txtVelocidadViento14,
                txtVelocidadViento21, txtVelocidadViento22, txtVelocidadViento23, txtVelocidadViento24,
                txtVelocidadViento31, txtVelocidadViento32, txtVelocidadViento41, txtVelocidadViento42,
                txtVelocidadViento51, txtVelocidadViento61, txtVelocidadViento71,
                txtHumRel11, txtHumRel12, txtHumRel13, txtHumRel14, txtHumRel21, txtHumRel22, txtHumRel23, txtHumRel24,
                txtTemp11, txtTemp12, txtTemp13, txtTemp14, txtTemp21, txtTemp22, txtTemp23, txtTemp24;

        /**
         * Stores the section number in the arguments bundle; the adapter passes position + 1, so
         * newInstance(3) becomes page index 2 in onCreateView.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Order inside: inflate, bind all views, read the page index, resolve id and coordinates
         * into vg, then render. Binding must finish before prediccion runs, because it writes to
         * these fields either right away or when the download completes; rendering later still
         * works because the fields keep referring to these views after this method returns.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view to the container
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_tiempo_full_view, container, false);
            // requireNonNull throws NullPointerException when no activity is attached; the cast
            // throws ClassCastException unless the app's Application class is VariablesGlobales.
            vg = (VariablesGlobales) Objects.requireNonNull(getActivity()).getApplication();

            // Kept so prediccion can scroll to the top after filling the page.
            svTiempo = rootView.findViewById(R.id.svTiempo);

            // Day containers; prediccion hides all seven and then shows each one whose day is
            // found in the XML.
            LyDia1 = rootView.findViewById(R.id.LyDia1);
            LyDia11 = rootView.findViewById(R.id.LyDia11);
            LyDia12 = rootView.findViewById(R.id.LyDia12);
            LyDia13 = rootView.findViewById(R.id.LyDia13);
            LyDia14 = rootView.findViewById(R.id.LyDia14);
            LyDia2 = rootView.findViewById(R.id.LyDia2);
            LyDia21 = rootView.findViewById(R.id.LyDia21);
            LyDia22 = rootView.findViewById(R.id.LyDia22);
            LyDia23 = rootView.findViewById(R.id.LyDia23);
            LyDia24 = rootView.findViewById(R.id.LyDia24);
            LyDia3 = rootView.findViewById(R.id.LyDia3);
            LyDia31 = rootView.findViewById(R.id.LyDia31);
            LyDia32 = rootView.findViewById(R.id.LyDia32);
            LyDia4 = rootView.findViewById(R.id.LyDia4);
            LyDia41 = rootView.findViewById(R.id.LyDia41);
            LyDia42 = rootView.findViewById(R.id.LyDia42);
            LyDia5 = rootView.findViewById(R.id.LyDia5);
            LyDia51 = rootView.findViewById(R.id.LyDia51);
            LyDia6 = rootView.findViewById(R.id.LyDia6);
            LyDia61 = rootView.findViewById(R.id.LyDia61);
            LyDia7 = rootView.findViewById(R.id.LyDia7);
            LyDia71 = rootView.findViewById(R.id.LyDia71);

            // Daily header views for days 1 to 7.
            txtFecha1 = rootView.findViewById(R.id.txtFecha1);
            txtFecha2 = rootView.findViewById(R.id.txtFecha2);
            txtFecha3 = rootView.findViewById(R.id.txtFecha3);
            txtFecha4 = rootView.findViewById(R.id.txtFecha4);
            txtFecha5 = rootView.findViewById(R.id.txtFecha5);
            txtFecha6 = rootView.findViewById(R.id.txtFecha6);
            txtFecha7 = rootView.findViewById(R.id.txtFecha7);
            txtD1TempMax = rootView.findViewById(R.id.txtD1TempMax);
            txtD1TempMin = rootView.findViewById(R.id.txtD1TempMin);
            txtD2TempMax = rootView.findViewById(R.id.txtD2TempMax);
            txtD2TempMin = rootView.findViewById(R.id.txtD2TempMin);
            txtD3TempMax = rootView.findViewById(R.id.txtD3TempMax);
            txtD3TempMin = rootView.findViewById(R.id.txtD3TempMin);
            txtD4TempMax = rootView.findViewById(R.id.txtD4TempMax);
            txtD4TempMin = rootView.findViewById(R.id.txtD4TempMin);
            txtD5TempMax = rootView.findViewById(R.id.txtD5TempMax);
            txtD5TempMin = rootView.findViewById(R.id.txtD5TempMin);
            txtD6TempMax = rootView.findViewById(R.id.txtD6TempMax);
            txtD6TempMin = rootView.findViewById(R.id.txtD6TempMin);
            txtD7TempMax = rootView.findViewById(R.id.txtD7TempMax);
            txtD7TempMin = rootView.findViewById(R.id.txtD7TempMin);
            txtD1HumMax = rootView.findViewById(R.id.txtD1HumMax);
            txtD1HumMin = rootView.findViewById(R.id.txtD1HumMin);
            txtD2HumMax = rootView.findViewById(R.id.txtD2HumMax);
            txtD2HumMin = rootView.findViewById(R.id.txtD2HumMin);
            txtD3HumMax = rootView.findViewById(R.id.txtD3HumMax);
            txtD3HumMin = rootView.findViewById(R.id.txtD3HumMin);
            txtD4HumMax = rootView.findViewById(R.id.txtD4HumMax);
            txtD4HumMin = rootView.findViewById(R.id.txtD4HumMin);
            txtD5HumMax = rootView.findViewById(R.id.txtD5HumMax);
            txtD5HumMin = rootView.findViewById(R.id.txtD5HumMin);
            txtD6HumMax = rootView.findViewById(R.id.txtD6HumMax);
            txtD6HumMin = rootView.findViewById(R.id.txtD6HumMin);
            txtD7HumMax = rootView.findViewById(R.id.txtD7HumMax);
            txtD7HumMin = rootView.findViewById(R.id.txtD7HumMin);
            // Sky icons: four per day for days 1 and 2, two for days 3 and 4, one each for days 5
            // to 7.
            imgCielo11 = rootView.findViewById(R.id.imgCielo11);
            imgCielo12 = rootView.findViewById(R.id.imgCielo12);
            imgCielo13 = rootView.findViewById(R.id.imgCielo13);
            imgCielo14 = rootView.findViewById(R.id.imgCielo14);
            imgCielo21 = rootView.findViewById(R.id.imgCielo21);
            imgCielo22 = rootView.findViewById(R.id.imgCielo22);
            imgCielo23 = rootView.findViewById(R.id.imgCielo23);
            imgCielo24 = rootView.findViewById(R.id.imgCielo24);
            imgCielo31 = rootView.findViewById(R.id.imgCielo31);
            imgCielo32 = rootView.findViewById(R.id.imgCielo32);
            imgCielo41 = rootView.findViewById(R.id.imgCielo41);
            imgCielo42 = rootView.findViewById(R.id.imgCielo42);
            imgCielo51 = rootView.findViewById(R.id.imgCielo51);
            imgCielo61 = rootView.findViewById(R.id.imgCielo61);
            imgCielo71 = rootView.findViewById(R.id.imgCielo71);
            txtCielo11 = rootView.findViewById(R.id.txtCielo11);
            txtCielo12 = rootView.findViewById(R.id.txtCielo12);
            txtCielo13 = rootView.findViewById(R.id.txtCielo13);
            txtCielo14 = rootView.findViewById(R.id.txtCielo14);
            txtCielo21 = rootView.findViewById(R.id.txtCielo21);
            txtCielo22 = rootView.findViewById(R.id.txtCielo22);
            txtCielo23 = rootView.findViewById(R.id.txtCielo23);
            txtCielo24 = rootView.findViewById(R.id.txtCielo24);
            txtCielo31 = rootView.findViewById(R.id.txtCielo31);
            txtCielo32 = rootView.findViewById(R.id.txtCielo32);
            txtCielo41 = rootView.findViewById(R.id.txtCielo41);
            txtCielo42 = rootView.findViewById(R.id.txtCielo42);
            txtCielo51 = rootView.findViewById(R.id.txtCielo51);
            txtCielo61 = rootView.findViewById(R.id.txtCielo61);
            txtCielo71 = rootView.findViewById(R.id.txtCielo71);
            // Precipitation texts, one for each period row.
            txtPrecip11 = rootView.findViewById(R.id.txtPrecip11);
            txtPrecip12 = rootView.findViewById(R.id.txtPrecip12);
            txtPrecip13 = rootView.findViewById(R.id.txtPrecip13);
            txtPrecip14 = rootView.findViewById(R.id.txtPrecip14);
            txtPrecip21 = rootView.findViewById(R.id.txtPrecip21);
            txtPrecip22 = rootView.findViewById(R.id.txtPrecip22);
            txtPrecip23 = rootView.findViewById(R.id.txtPrecip23);
            txtPrecip24 = rootView.findViewById(R.id.txtPrecip24);
            txtPrecip31 = rootView.findViewById(R.id.txtPrecip31);
            txtPrecip32 = rootView.findViewById(R.id.txtPrecip32);
            txtPrecip41 = rootView.findViewById(R.id.txtPrecip41);
            txtPrecip42 = rootView.findViewById(R.id.txtPrecip42);
            txtPrecip51 = rootView.findViewById(R.id.txtPrecip51);
            txtPrecip61 = rootView.findViewById(R.id.txtPrecip61);
            txtPrecip71 = rootView.findViewById(R.id.txtPrecip71);
            // Wind direction texts; prediccion empties each before filling, so a missing direccion
            // leaves it blank.
            txtDireccionViento11 = rootView.findViewById(R.id.txtDireccionViento11);
            txtDireccionViento12 = rootView.findViewById(R.id.txtDireccionViento12);
            txtDireccionViento13 = rootView.findViewById(R.id.txtDireccionViento13);
            txtDireccionViento14 = rootView.findViewById(R.id.txtDireccionViento14);
            txtDireccionViento21 = rootView.findViewById(R.id.txtDireccionViento21);
            txtDireccionViento22 = rootView.findViewById(R.id.txtDireccionViento22);
            txtDireccionViento23 = rootView.findViewById(R.id.txtDireccionViento23);
            txtDireccionViento24 = rootView.findViewById(R.id.txtDireccionViento24);
            txtDireccionViento31 = rootView.findViewById(R.id.txtDireccionViento31);
            txtDireccionViento32 = rootView.findViewById(R.id.txtDireccionViento32);
            txtDireccionViento41 = rootView.findViewById(R.id.txtDireccionViento41);
            txtDireccionViento42 = rootView.findViewById(R.id.txtDireccionViento42);
            txtDireccionViento51 = rootView.findViewById(R.id.txtDireccionViento51);
            txtDireccionViento61 = rootView.findViewById(R.id.txtDireccionViento61);
            txtDireccionViento71 = rootView.findViewById(R.id.txtDireccionViento71);
            // Wind speed texts; prediccion first sets each to R.string.kmh, which stays when no
            // velocidad is found.
            txtVelocidadViento11 = rootView.findViewById(R.id.txtVelocidadViento11);
            txtVelocidadViento12 = rootView.findViewById(R.id.txtVelocidadViento12);
            txtVelocidadViento13 = rootView.findViewById(R.id.txtVelocidadViento13);
            txtVelocidadViento14 = rootView.findViewById(R.id.txtVelocidadViento14);
            txtVelocidadViento21 = rootView.findViewById(R.id.txtVelocidadViento21);
            txtVelocidadViento22 = rootView.findViewById(R.id.txtVelocidadViento22);
            txtVelocidadViento23 = rootView.findViewById(R.id.txtVelocidadViento23);
            txtVelocidadViento24 = rootView.findViewById(R.id.txtVelocidadViento24);
            txtVelocidadViento31 = rootView.findViewById(R.id.txtVelocidadViento31);
            txtVelocidadViento32 = rootView.findViewById(R.id.txtVelocidadViento32);
            txtVelocidadViento41 = rootView.findViewById(R.id.txtVelocidadViento41);
            txtVelocidadViento42 = rootView.findViewById(R.id.txtVelocidadViento42);
            txtVelocidadViento51 = rootView.findViewById(R.id.txtVelocidadViento51);
            txtVelocidadViento61 = rootView.findViewById(R.id.txtVelocidadViento61);
            txtVelocidadViento71 = rootView.findViewById(R.id.txtVelocidadViento71);
            // Hourly humidity and temperature views exist only for days 1 and 2, whose rows are
            // read at hours 06, 12, 18 and 24.
            txtHumRel11 = rootView.findViewById(R.id.txtHumRel11);
            txtHumRel12 = rootView.findViewById(R.id.txtHumRel12);
            txtHumRel13 = rootView.findViewById(R.id.txtHumRel13);
            txtHumRel14 = rootView.findViewById(R.id.txtHumRel14);
            txtHumRel21 = rootView.findViewById(R.id.txtHumRel21);
            txtHumRel22 = rootView.findViewById(R.id.txtHumRel22);
            txtHumRel23 = rootView.findViewById(R.id.txtHumRel23);
            txtHumRel24 = rootView.findViewById(R.id.txtHumRel24);
            txtTemp11 = rootView.findViewById(R.id.txtTemp11);
            txtTemp12 = rootView.findViewById(R.id.txtTemp12);
            txtTemp13 = rootView.findViewById(R.id.txtTemp13);
            txtTemp14 = rootView.findViewById(R.id.txtTemp14);
            txtTemp21 = rootView.findViewById(R.id.txtTemp21);
            txtTemp22 = rootView.findViewById(R.id.txtTemp22);
            txtTemp23 = rootView.findViewById(R.id.txtTemp23);
            txtTemp24 = rootView.findViewById(R.id.txtTemp24);

            // Undoes the + 1 from getItem. getArguments returns null for a fragment not made
            // through newInstance, and this line then throws NullPointerException.
            position = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            // Read once per view creation and used by every getIdentifier call in prediccion.
            PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();

            // url de la prediccion para la posicion de esta pagina
            String url_TiempoTenerife = vg.getArrayUrlElTiempo().get(position);

            // Must run before the next call: it sets id, and the coordinate lookup searches by id
            // turned back into a string.
            obtieneIdTiempo();
            // String.valueOf gives the plain decimal text of id, so id 123 searches for the code
            // "123", compared by exact string equality with each entry's getCodigo.
            obtieneLalitudLongitud(String.valueOf(id));

            // Non-empty XML already stored in vg is rendered at once; otherwise this page fetches
            // the URL at its own index on a background thread and renders when the result arrives
            // in onPostExecute.
            if (vg.getXmlFull().equals("")) {
                // AsyncTask utiliza para descarga el URL los datos del xml de la prediccion
                new DownloadWebpage().execute(url_TiempoTenerife);
            } else {
                // Rendering inside onCreateView, before the view is returned, works because every
                // field prediccion writes was bound above.
                prediccion(vg.getXmlFull());
                // Clearing the stored XML means this content is rendered by one view creation
                // only; a later page, or this page when its view is created again, finds it empty
                // unless vg is filled again, and then downloads.
                vg.setXmlFull("");
            }
            return rootView;
        }

        // obtenemos valores id tiempo
        private void obtieneIdTiempo(){
            // Name at this page's index; the scan below looks for entries with the same municipio.
            String municipio = vg.getArrayElTiempo().get(position);
            // Scans every entry without stopping at a match, so if several entries share the name,
            // id ends as the last one's code.
            for(int i = 0; i < vg.getElTiempo().getData().size(); i++){
                if(municipio.equals(vg.getElTiempo().getData().get(i).getMunicipio())){
                    // parseInt throws NumberFormatException when the code is not a plain decimal
                    // integer.
                    id = Integer.parseInt(vg.getElTiempo().getData().get(i).getCodigo());
                }
                // Written on each pass, so after the loop the slot holds the last matching code,
                // or the id held before the loop (0 on a fresh fragment) if nothing matched; with
                // no entries at all the slot is not written.
                vg.getIdTiempoLocal().set(position, id);
            }
        }

        /**
         * Stores the coordinates of the entry whose code equals codigo at this page's index in
         * vg.getLl(); with several matches the last one wins, and with none the slot keeps its
         * previous value.
         */
        private void obtieneLalitudLongitud(String codigo){
            for(int i = 0; i < vg.getElTiempo().getData().size(); i++){
                if(vg.getElTiempo().getData().get(i).getCodigo().equals(codigo)){
                    // A decimal comma becomes a dot, so "28,4" is stored as "28.4"; values already
                    // using dots pass through unchanged.
                    String latitud = vg.getElTiempo().getData().get(i).getLatitud().replace(",",".");
                    String longitud = vg.getElTiempo().getData().get(i).getLongitud().replace(",",".");
                    // set replaces an existing element, so getLl must already hold an element at
                    // position; a shorter list throws IndexOutOfBoundsException.
                    vg.getLl().set(position,new LatitudLongitud(latitud, longitud));
                }
            }
        }

        // AsyncTask utiliza para descargar el tiempo del xml
        private class DownloadWebpage extends AsyncTask<String, Void, String> {
            Exception error;

            /**
             * Runs off the main thread. Only urls[0] is used, so execute must be given at least
             * one URL. A failed download is turned into the string "ERROR" for onPostExecute to
             * test, since this method cannot touch the views.
             */
            @Override
            protected String doInBackground(String... urls) {
                try {
                    // The response is decoded as ISO-8859-1 so accented text in the descriptions
                    // is kept.
                    return vg.downloadUrl(urls[0], "ISO-8859-1");
                } catch (IOException e) {
                    error = e;
                    // Sentinel tested by equals in onPostExecute; a response whose whole body is
                    // exactly this text takes the same error path.
                    return "ERROR";
                }
            }
            // comprobamos el resultado y llamamos al metodo a obtener prediccion con el xml
            @Override
            protected void onPostExecute(String resultado) {
                // A result that arrives after the user has left the screen is dropped.
                if (!isAdded()) {
                    // Returning here keeps the code below from running on a fragment that is not
                    // added; once it is detached, getActivity returns null and getResources throws
                    // IllegalStateException.
                    return;
                }
                // Three outcomes: the sentinel and a body without the text "prediccion" both show
                // the same error toast; only a body containing that text is rendered.
                if (!resultado.equals("ERROR")) {
                    // A substring test only; prediccion then extracts the text between
                    // <prediccion> and </prediccion> and works on that.
                    if (resultado.contains("prediccion")) {
                        prediccion(resultado);
                    } else {
                        // The toast uses the application context, so it does not depend on this
                        // fragment's activity staying alive.
                        Toasty.error(Objects.requireNonNull(getActivity()).getApplicationContext(),
                                getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(Objects.requireNonNull(getActivity()).getApplicationContext(),
                            getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // obtenemos los valores del xml con la prediccion y monstramos en la parte visual
        public void prediccion(String xml) {
            // Scratch strings reused by every day block. Temp and Hum carry one day's temperature
            // and humidity elements from the daily header code into that same day's period rows.
            String Fecha, DirViento, Temp, tempMax, tempMin, Hum, humMax, humMin,
                    States, datosDia, sValueCielo, SVientoDir, SVientoVel, TempHora, HumHora, Precip, Viento;

            // contenido is the working text: each day block reads the first remaining <dia> and
            // then cuts it off, so seven sequential blocks read days 1 to 7 in order.
            String contenido = vg.obtenerDato(xml, "<prediccion>", "</prediccion>");

            // All days start hidden so only days found below are shown; with three <dia> elements,
            // LyDia4 to LyDia7 stay hidden.
            LyDia1.setVisibility(View.GONE);
            LyDia2.setVisibility(View.GONE);
            LyDia3.setVisibility(View.GONE);
            LyDia4.setVisibility(View.GONE);
            LyDia5.setVisibility(View.GONE);
            LyDia6.setVisibility(View.GONE);
            LyDia7.setVisibility(View.GONE);

            // Scrolls back so the page opens at day 1 after the containers change.
            svTiempo.fullScroll(ScrollView.FOCUS_UP);

            // Hour key for the hourly temperature and humidity of days 1 and 2; each six-hour row
            // uses the hour that closes its period.
            String Hora;

            // Recorremos los diferentes días
            // Dia 1
            if (contenido.contains("<dia fecha=\"")) {
                //obtenemos dia
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");

                // This starts at "<dia fecha=" without the quote, so datosDia keeps the fecha
                // attribute text and every child element of the current day up to its "</dia>".
                // All period lookups below search only inside this one day.
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                // Fecha is the text between the opening fecha quote and the next closing quote and
                // bracket; it is passed through vg.fechaChula1 before display.
                txtFecha1.setText(vg.fechaChula1(Fecha));

                // Obtener Temperatura del día
                if (datosDia.contains("<temperatura>")) {
                    // Temp keeps day 1's whole temperatura element, hourly dato entries included,
                    // so the rows below can read hours 06, 12, 18 and 24 from it without searching
                    // the rest of the XML.
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    // Máxima
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>");
                    // An empty maxima shows "- ºC"; a value 21 shows "21ºC". Only day 1 checks for
                    // empty values this way.
                    if (tempMax.equals("")) {
                        txtD1TempMax.setText("- ºC");
                    } else {
                        txtD1TempMax.setText(tempMax + "ºC");
                    }
                    // Mínima
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>");
                    if (tempMin.equals("")) {
                        txtD1TempMin.setText("- ºC");
                    } else {
                        txtD1TempMin.setText(tempMin + "ºC");
                    }
                } else {
                    // No temperatura element: both labels show a dash and Temp is emptied, so no
                    // hourly temperature below can match and each row keeps "- ºC".
                    txtD1TempMax.setText("- ºC");
                    txtD1TempMin.setText("- ºC");
                    Temp = "";
                }

                // Obtenemos humedad del día
                if (datosDia.contains("<humedad_relativa>")) {
                    // Hum does for humidity what Temp does for temperature: it holds day 1's
                    // humedad_relativa element, read again by each row for its hour.
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    // Máxima
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>");
                    // Empty maxima shows "- %"; a value 80 shows "80%".
                    if (humMax.equals("")) {
                        txtD1HumMax.setText("- %");
                    } else {
                        txtD1HumMax.setText(humMax + "%");
                    }
                    // MInima
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>");
                    if (humMin.equals("")) {
                        txtD1HumMin.setText("- %");
                    } else {
                        txtD1HumMin.setText(humMin + "%");
                    }
                } else {
                    // No humidity element: dashes for both, and Hum is emptied below so every
                    // hourly humidity row keeps "- %".
                    txtD1HumMax.setText("- %");
                    txtD1HumMin.setText("- %");
                    Hum = "";
                }

                // Periodo de 00-06
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\"/>")) {
                    // The row is hidden only when the 00-06 prob_precipitacion element is
                    // self-closed; otherwise it is shown, even when that element is missing. Every
                    // field first gets a placeholder, so any element not found below leaves a dash
                    // or the bare unit on screen.
                    LyDia11.setVisibility(View.VISIBLE);
                    txtCielo11.setText("-");
                    imgCielo11.setImageResource(android.R.color.transparent);
                    txtTemp11.setText("- ºC");
                    txtPrecip11.setText("- %");
                    txtDireccionViento11.setText("");
                    txtVelocidadViento11.setText(getString(R.string.kmh));
                    txtHumRel11.setText("- %");
                    // obtenemos estado del cielo del dia
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-06" + "\"")) {
                        // The start marker stops after the periodo attribute because the tag
                        // carries more attributes. A trailing "-" is added as an end marker: text
                        // ' descripcion="D">12' becomes ' descripcion="D">12-', from which the
                        // next line takes code "12" between the closing bracket and "-", and the
                        // line after takes description "D".
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-06" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo11.setText(vg.obtenerDato(States, "=\"", "\">"));
                        // The drawable name is "i" plus the code, so code 12 looks up "i12";
                        // getIdentifier returns 0 when the app has no drawable of that name.
                        imgCielo11.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // obtenemos temperaturas cada 6 horas
                    Hora = "06";
                    // The 00-06 row shows the temperature at hour 06, the end of its period; the
                    // next rows use 12, 18 and 24 the same way.
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp11.setText(TempHora);
                    }
                    // obtenemos posibilidad de precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\">")) {
                        // The marker ends in a quote and bracket, so only a non-empty element for
                        // this period matches; a value 30 is shown as " 30%".
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-06" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip11.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "00-06" + "\">")) {
                        // Viento is limited to this period's wind element, so the direccion and
                        // velocidad lookups cannot pick up another period's values.
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-06" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            // The raw direccion text goes through vg.direccionViento and is padded
                            // with a space on each side.
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento11.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            // A velocidad of 15 shows as " 15 km/h"; without a velocidad the
                            // R.string.kmh placeholder stays.
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento11.setText(SVientoVel);
                        }
                    }
                    // Humidity is read at the same hour as temperature, 06 for this row; an
                    // emptied Hum never matches, so "- %" remains.
                    if (Hum.contains("<dato hora=\"" + "06" + "\">")) {
                        Hora = "06";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel11.setText(HumHora);
                    }
                } else {
                    // Only visibility changes here; the hidden row's texts are not reset.
                    LyDia11.setVisibility(View.GONE);
                }

                // 06-12 row: same steps as 00-06, with hour key 12 and the row 12 views.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\"/>")) {
                    LyDia12.setVisibility(View.VISIBLE);
                    txtCielo12.setText("-");
                    imgCielo12.setImageResource(android.R.color.transparent);
                    txtTemp12.setText("- ºC");
                    txtPrecip12.setText("- %");
                    txtDireccionViento12.setText("");
                    txtVelocidadViento12.setText(getString(R.string.kmh));
                    txtHumRel12.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "06-12" + "\"")) {
                        // The search runs inside datosDia from the 06-12 marker, so among several
                        // estado_cielo elements of the day this row gets the 06-12 one.
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "06-12" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo12.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo12.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // Hour 12 closes the 06-12 period; a dato with hora 12 holding 19 shows as "
                    // 19ºC".
                    Hora = "12";
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp12.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "06-12" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip12.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "06-12" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "06-12" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento12.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento12.setText(SVientoVel);
                        }
                    }
                    // Humidity at hour 12 fills txtHumRel12; with no such entry "- %" remains.
                    if (Hum.contains("<dato hora=\"" + "12" + "\">")) {
                        Hora = "12";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel12.setText(HumHora);
                    }
                } else {
                    LyDia12.setVisibility(View.GONE);
                }

                // 12-18 row, read with hour key 18. Each row's visibility is decided on its own,
                // so a day can show any subset of its four rows.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\"/>")) {
                    LyDia13.setVisibility(View.VISIBLE);
                    txtCielo13.setText("-");
                    imgCielo13.setImageResource(android.R.color.transparent);
                    txtTemp13.setText("- ºC");
                    txtPrecip13.setText("- %");
                    txtDireccionViento13.setText("");
                    txtVelocidadViento13.setText(getString(R.string.kmh));
                    txtHumRel13.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-18" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-18" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo13.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo13.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // Hour 18 ends the 12-18 period.
                    Hora = "18";
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp13.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-18" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip13.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "12-18" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-18" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento13.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento13.setText(SVientoVel);
                        }
                    }
                    if (Hum.contains("<dato hora=\"" + "18" + "\">")) {
                        Hora = "18";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel13.setText(HumHora);
                    }
                } else {
                    LyDia13.setVisibility(View.GONE);
                }

                // 18-24 row; its hourly values use key "24", so they fill only when the XML labels
                // the day's last reading as hour 24.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\"/>")) {
                    LyDia14.setVisibility(View.VISIBLE);
                    txtCielo14.setText("-");
                    imgCielo14.setImageResource(android.R.color.transparent);
                    txtTemp14.setText("- ºC");
                    txtPrecip14.setText("- %");
                    txtDireccionViento14.setText("");
                    txtVelocidadViento14.setText(getString(R.string.kmh));
                    txtHumRel14.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "18-24" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "18-24" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo14.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo14.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    Hora = "24";
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp14.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "18-24" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip14.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "18-24" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "18-24" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento14.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento14.setText(SVientoVel);
                        }
                    }
                    if (Hum.contains("<dato hora=\"" + "24" + "\">")) {
                        Hora = "24";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel14.setText(HumHora);
                    }
                } else {
                    LyDia14.setVisibility(View.GONE);
                }
                // Day 1 is shown whenever a first <dia> exists, even if all four of its rows were
                // hidden.
                LyDia1.setVisibility(View.VISIBLE);
                // Drops everything up to and including the first "</dia>", whose length is 6. From
                // '<dia fecha="A">…</dia><dia fecha="B">…' the next block starts at day B.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            } else {
                // With no first day, contenido is unchanged and still lacks an opening day tag, so
                // all later blocks are skipped and every day stays hidden.
                Hum = "";
                Temp = "";
            }

            // Recorremos los diferentes días
            // Dia 2
            if (contenido.contains("<dia fecha=\"")) {
                // Same day lookup as day 1, now on the shortened text, so it finds the second
                // <dia>.
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");
                txtFecha2.setText(vg.fechaChula1(Fecha));
                // temperatura
                if (datosDia.contains("<temperatura>")) {
                    // Temp and Hum are replaced with this day's elements, or emptied when it has
                    // none, so the hourly lookups below never search the previous day's values.
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    // From day 2 on the unit is appended without an empty check, so a missing
                    // maxima shows just "ºC" instead of "- ºC".
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD2TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD2TempMin.setText(tempMin);
                } else {
                    txtD2TempMax.setText("- ºC");
                    txtD2TempMin.setText("- ºC");
                    Temp = "";
                }
                // humedad
                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    // Likewise an empty humidity value shows just "%".
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD2HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD2HumMin.setText(humMin);
                } else {
                    txtD2HumMax.setText("- %");
                    txtD2HumMin.setText("- %");
                    Hum = "";
                }
                // presicpitación
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\"/>")) {
                    // Rows 21 to 24 mirror day 1's four periods and hour keys (06, 12, 18, 24),
                    // reading day 2's datosDia, Temp and Hum.
                    LyDia21.setVisibility(View.VISIBLE);
                    txtCielo21.setText("-");
                    imgCielo21.setImageResource(android.R.color.transparent);
                    txtTemp21.setText("- ºC");
                    txtPrecip21.setText("- %");
                    txtDireccionViento21.setText("");
                    txtVelocidadViento21.setText(getString(R.string.kmh));
                    txtHumRel21.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-06" + "\"")) {
                        // Sky code and description for day 2's 00-06 period, extracted through the
                        // same "-" end marker as day 1.
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-06" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo21.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo21.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // temperatura
                    Hora = "06";
                    // Temp holds day 2's temperature element here, so hour 06 is day 2's reading,
                    // not day 1's.
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp21.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-06" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip21.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "00-06" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-06" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento21.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento21.setText(SVientoVel);
                        }
                    }
                    // humedad
                    if (Hum.contains("<dato hora=\"" + "06" + "\">")) {
                        Hora = "06";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel21.setText(HumHora);
                    }
                } else {
                    LyDia21.setVisibility(View.GONE);
                }

                // 06-12 row of day 2 (LyDia22), hour key 12; hidden when its prob_precipitacion is
                // self-closed.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\"/>")) {
                    LyDia22.setVisibility(View.VISIBLE);
                    txtCielo22.setText("-");
                    imgCielo22.setImageResource(android.R.color.transparent);
                    txtTemp22.setText("- ºC");
                    txtPrecip22.setText("- %");
                    txtDireccionViento22.setText("");
                    txtVelocidadViento22.setText(getString(R.string.kmh));
                    txtHumRel22.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "06-12" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "06-12" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo22.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo22.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // temperatura
                    Hora = "12";
                    // Hour 12 reading of day 2 for the 06-12 row.
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp22.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "06-12" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip22.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "06-12" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "06-12" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento22.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento22.setText(SVientoVel);
                        }
                    }
                    // humedad
                    if (Hum.contains("<dato hora=\"" + "12" + "\">")) {
                        Hora = "12";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel22.setText(HumHora);
                    }
                } else {
                    LyDia22.setVisibility(View.GONE);
                }

                // 12-18 row of day 2 (LyDia23), hour key 18.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\"/>")) {
                    LyDia23.setVisibility(View.VISIBLE);
                    txtCielo23.setText("-");
                    imgCielo23.setImageResource(android.R.color.transparent);
                    txtTemp23.setText("- ºC");
                    txtPrecip23.setText("- %");
                    txtDireccionViento23.setText("");
                    txtVelocidadViento23.setText(getString(R.string.kmh));
                    txtHumRel23.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-18" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-18" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo23.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo23.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // temperatura
                    Hora = "18";
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp23.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-18" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip23.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "12-18" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-18" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento23.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento23.setText(SVientoVel);
                        }
                    }
                    // Humedad
                    if (Hum.contains("<dato hora=\"" + "18" + "\">")) {
                        Hora = "18";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel23.setText(HumHora);
                    }
                } else {
                    LyDia23.setVisibility(View.GONE);
                }

                // 18-24 row of day 2 (LyDia24), hour key 24; like day 1, it needs a dato labelled
                // hour 24 to fill.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\"/>")) {
                    LyDia24.setVisibility(View.VISIBLE);
                    txtCielo24.setText("-");
                    imgCielo24.setImageResource(android.R.color.transparent);
                    txtTemp24.setText("- ºC");
                    txtPrecip24.setText("- %");
                    txtDireccionViento24.setText("");
                    txtVelocidadViento24.setText(getString(R.string.kmh));
                    txtHumRel24.setText("- %");
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "18-24" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "18-24" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo24.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo24.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // temperatura
                    Hora = "24";
                    if (Temp.contains("<dato hora=\"" + Hora + "\">")) {
                        TempHora = " " + vg.obtenerDato(Temp, "<dato hora=\"" + Hora + "\">", "</dato>") + "ºC";
                        txtTemp24.setText(TempHora);
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "18-24" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip24.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "18-24" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "18-24" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento24.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento24.setText(SVientoVel);
                        }
                    }
                    // humedad
                    if (Hum.contains("<dato hora=\"" + "24" + "\">")) {
                        Hora = "24";
                        HumHora = " " + vg.obtenerDato(Hum, "<dato hora=\"" + Hora + "\">", "</dato>") + "%";
                        txtHumRel24.setText(HumHora);
                    }
                } else {
                    LyDia24.setVisibility(View.GONE);
                }
                // Shown whenever a second <dia> exists, regardless of which rows are visible.
                LyDia2.setVisibility(View.VISIBLE);
                // Cut past day 2's closing tag so the day 3 block reads the third <dia>.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            }

            // Recorremos los diferentes días
            // Dia 3
            if (contenido.contains("<dia fecha=\"")) {
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                // From day 3 on, rows carry no hourly values, so Temp and Hum serve only the daily
                // maximum and minimum.
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                txtFecha3.setText(vg.fechaChula1(Fecha));

                if (datosDia.contains("<temperatura>")) {
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    // Empty values show as the bare unit, as for day 2.
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD3TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD3TempMin.setText(tempMin);
                } else {
                    // Temp keeps its previous content on this path; nothing after this point reads
                    // Temp for hourly values, so the display is not affected.
                    txtD3TempMax.setText("- ºC");
                    txtD3TempMin.setText("- ºC");
                }

                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD3HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD3HumMin.setText(humMin);
                } else {
                    txtD3HumMax.setText("- %");
                    txtD3HumMin.setText("- %");
                }

                // Day 3 is split into two twelve-hour periods, 00-12 and 12-24; a self-closed
                // prob_precipitacion for a period hides its row as before.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\"/>")) {
                    // No temperature or humidity placeholders are set here because rows 31 and 32
                    // have no such views.
                    LyDia31.setVisibility(View.VISIBLE);
                    txtCielo31.setText("-");
                    imgCielo31.setImageResource(android.R.color.transparent);
                    txtPrecip31.setText("- %");
                    txtDireccionViento31.setText("");
                    txtVelocidadViento31.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-12" + "\"")) {
                        // Sky code and description for the 00-12 half, extracted through the same
                        // "-" end marker as the six-hour rows.
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-12" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo31.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo31.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\">")) {
                        // Matches only a non-empty 00-12 precipitation element.
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-12" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip31.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "00-12" + "\">")) {
                        // Wind for 00-12, limited to that period's element.
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-12" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento31.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento31.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia31.setVisibility(View.GONE);
                }

                // Second half, 12-24, filling LyDia32.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\"/>")) {
                    LyDia32.setVisibility(View.VISIBLE);
                    txtCielo32.setText("-");
                    imgCielo32.setImageResource(android.R.color.transparent);
                    txtPrecip32.setText("- %");
                    txtDireccionViento32.setText("");
                    txtVelocidadViento32.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-24" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-24" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo32.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo32.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }

                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-24" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip32.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "12-24" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-24" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento32.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento32.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia32.setVisibility(View.GONE);
                }
                // Day 3 is shown whenever a third <dia> exists.
                LyDia3.setVisibility(View.VISIBLE);
                // Cut so the day 4 block reads the fourth <dia>.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            }

            // Recorremos los diferentes días
            // Dia 4
            if (contenido.contains("<dia fecha=\"")) {
                // Day 4 repeats day 3's layout: daily header plus two half-day rows, 41 and 42.
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                txtFecha4.setText(vg.fechaChula1(Fecha));

                if (datosDia.contains("<temperatura>")) {
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD4TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD4TempMin.setText(tempMin);
                } else {
                    txtD4TempMax.setText("- ºC");
                    txtD4TempMin.setText("- ºC");
                }

                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD4HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD4HumMin.setText(humMin);
                } else {
                    txtD4HumMax.setText("- %");
                    txtD4HumMin.setText("- %");
                }

                // 00-12 row of day 4; hidden when its prob_precipitacion is self-closed.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\"/>")) {
                    LyDia41.setVisibility(View.VISIBLE);
                    txtCielo41.setText("-");
                    imgCielo41.setImageResource(android.R.color.transparent);
                    txtPrecip41.setText("- %");
                    txtDireccionViento41.setText("");
                    txtVelocidadViento41.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-12" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-12" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo41.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo41.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-12" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip41.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "00-12" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-12" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento41.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento41.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia41.setVisibility(View.GONE);
                }

                // 12-24 row of day 4, filling LyDia42.
                if (!datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\"/>")) {
                    LyDia42.setVisibility(View.VISIBLE);
                    txtCielo42.setText("-");
                    imgCielo42.setImageResource(android.R.color.transparent);
                    txtPrecip42.setText("- %");
                    txtDireccionViento42.setText("");
                    txtVelocidadViento42.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-24" + "\"")) {
                        States = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-24" + "\"", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo42.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo42.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }

                    // precipitación
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\">")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-24" + "\">", "</prob_precipitacion>") + "%";
                        txtPrecip42.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento periodo=\"" + "12-24" + "\">")) {
                        Viento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-24" + "\">", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento42.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento42.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia42.setVisibility(View.GONE);
                }
                LyDia4.setVisibility(View.VISIBLE);
                // Cut so the day 5 block reads the fifth <dia>.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            }
            // Recorremos los diferentes días
            // Dia 5
            if (contenido.contains("<dia fecha=\"")) {
                // Days 5 to 7 share one layout: daily header plus a single row covering the whole
                // day.
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                txtFecha5.setText(vg.fechaChula1(Fecha));

                if (datosDia.contains("<temperatura>")) {
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD5TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD5TempMin.setText(tempMin);
                } else {
                    txtD5TempMax.setText("- ºC");
                    txtD5TempMin.setText("- ºC");
                }

                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD5HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD5HumMin.setText(humMin);
                } else {
                    txtD5HumMax.setText("- %");
                    txtD5HumMin.setText("- %");
                }

                // One period per day here: the check looks for a self-closed prob_precipitacion
                // with no periodo attribute, and the day's data fills row 51.
                if (!datosDia.contains("<prob_precipitacion/>")) {
                    LyDia51.setVisibility(View.VISIBLE);
                    txtCielo51.setText("-");
                    imgCielo51.setImageResource(android.R.color.transparent);
                    txtPrecip51.setText("- %");
                    txtDireccionViento51.setText("");
                    txtVelocidadViento51.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {
                        // The marker stops before "=", so States starts as '="D">C-' with the
                        // added "-"; the lookup from the opening quote to the closing bracket
                        // gives description D, and the one from the bracket to "-" gives code C.
                        States = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo51.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo51.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion>")) {
                        // Matches a prob_precipitacion with no attributes; a value 10 shows as "
                        // 10%".
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";
                        txtPrecip51.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento>")) {
                        // Wind element without a periodo attribute; its direccion and velocidad
                        // fill row 51.
                        Viento = vg.obtenerDato(datosDia, "<viento>", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento51.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento51.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia51.setVisibility(View.GONE);
                }
                // Day 5 is shown whenever a fifth <dia> exists.
                LyDia5.setVisibility(View.VISIBLE);
                // Cut so the day 6 block reads the sixth <dia>.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            }
            // Recorremos los diferentes días
            // Dia 6
            if (contenido.contains("<dia fecha=\"")) {
                // Day 6, same single-row layout as day 5.
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                txtFecha6.setText(vg.fechaChula1(Fecha));

                if (datosDia.contains("<temperatura>")) {
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD6TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD6TempMin.setText(tempMin);
                } else {
                    txtD6TempMax.setText("- ºC");
                    txtD6TempMin.setText("- ºC");
                }

                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD6HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD6HumMin.setText(humMin);
                } else {
                    txtD6HumMax.setText("- %");
                    txtD6HumMin.setText("- %");
                }

                // A self-closed precipitation element without periodo hides row 61.
                if (!datosDia.contains("<prob_precipitacion/>")) {
                    LyDia61.setVisibility(View.VISIBLE);
                    txtCielo61.setText("-");
                    imgCielo61.setImageResource(android.R.color.transparent);
                    txtPrecip61.setText("- %");
                    txtDireccionViento61.setText("");
                    txtVelocidadViento61.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {
                        // Same description-first extraction as day 5, for row 61.
                        States = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo61.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo61.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion>")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";
                        txtPrecip61.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento>")) {
                        Viento = vg.obtenerDato(datosDia, "<viento>", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento61.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento61.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia61.setVisibility(View.GONE);
                }
                LyDia6.setVisibility(View.VISIBLE);
                // Cut so the day 7 block reads the seventh <dia>.
                contenido = contenido.substring(contenido.indexOf("</dia>") + 6);
            }
            // Recorremos los diferentes días
            // Dia 7
            if (contenido.contains("<dia fecha=\"")) {
                // Day 7, single row 71.
                Fecha = vg.obtenerDato(contenido, "<dia fecha=\"", "\">");
                datosDia = vg.obtenerDato(contenido, "<dia fecha=", "</dia>");

                txtFecha7.setText(vg.fechaChula1(Fecha));

                if (datosDia.contains("<temperatura>")) {
                    Temp = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    tempMax = vg.obtenerDato(Temp, "<maxima>", "</maxima>") + "ºC";
                    txtD7TempMax.setText(tempMax);
                    tempMin = vg.obtenerDato(Temp, "<minima>", "</minima>") + "ºC";
                    txtD7TempMin.setText(tempMin);
                } else {
                    txtD7TempMax.setText("- ºC");
                    txtD7TempMin.setText("- ºC");
                }

                if (datosDia.contains("<humedad_relativa>")) {
                    Hum = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");
                    humMax = vg.obtenerDato(Hum, "<maxima>", "</maxima>") + "%";
                    txtD7HumMax.setText(humMax);
                    humMin = vg.obtenerDato(Hum, "<minima>", "</minima>") + "%";
                    txtD7HumMin.setText(humMin);
                } else {
                    txtD7HumMax.setText("- %");
                    txtD7HumMin.setText("- %");
                }

                if (!datosDia.contains("<prob_precipitacion/>")) {
                    LyDia71.setVisibility(View.VISIBLE);
                    txtCielo71.setText("-");
                    imgCielo71.setImageResource(android.R.color.transparent);
                    txtPrecip71.setText("- %");
                    txtDireccionViento71.setText("");
                    txtVelocidadViento71.setText(getString(R.string.kmh));
                    // cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {
                        // Same extraction as days 5 and 6, for row 71.
                        States = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        sValueCielo = vg.obtenerDato(States, "\">", "-");
                        txtCielo71.setText(vg.obtenerDato(States, "=\"", "\">"));
                        imgCielo71.setImageResource(getResources().getIdentifier("i" + sValueCielo, "drawable", PACKAGE_NAME));
                    }
                    // precipitación
                    if (datosDia.contains("<prob_precipitacion>")) {
                        Precip = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";
                        txtPrecip71.setText(Precip);
                    }
                    // viento
                    if (datosDia.contains("<viento>")) {
                        Viento = vg.obtenerDato(datosDia, "<viento>", "</viento>");
                        if (Viento.contains("<direccion>")) {
                            SVientoDir = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                            DirViento = " " + vg.direccionViento(SVientoDir) + " ";
                            txtDireccionViento71.setText(DirViento);
                        }
                        if (Viento.contains("<velocidad>")) {
                            SVientoVel = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                            SVientoVel = " " + SVientoVel + " km/h";
                            txtVelocidadViento71.setText(SVientoVel);
                        }
                    }
                } else {
                    LyDia71.setVisibility(View.GONE);
                }
                // Last block: contenido is not cut afterwards because nothing reads it; an eighth
                // <dia> in the XML is never shown.
                LyDia7.setVisibility(View.VISIBLE);
            }
        }
    }
}
