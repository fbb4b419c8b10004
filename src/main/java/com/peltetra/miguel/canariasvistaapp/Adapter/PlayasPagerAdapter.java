/*
 * Builds a pager of beach forecast pages, one fragment per entry, and each page loads its data in
 * two downloads. A page inflates its view, then fetches the URL at its pager position in
 * vg.getArrayUrlPlayas() as HTML. buscaHTML reads coordinates and the tide table from that page,
 * finds the address of an XML forecast, switches descargaTipo to 2 and starts the second download.
 * buscaXML then fills sky, wind, waves, temperatures and UV for two days, and only then shows the
 * table. Both downloads run through the same DownloadWebpage task, and the field descargaTipo
 * decides which parser gets each result, so it must be set before every execute.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Apadator de PlayasPagerAdapter
 * */
public class PlayasPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages, fixed when the adapter is built and returned unchanged by getCount.
     */
    private final int mSize;

    public PlayasPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    /**
     * Pages are numbered from 1 in the fragment arguments, and onCreateView subtracts 1 again, so
     * pager position 0 gives section 1 and then list entry 0.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem se llama para instanciar la página de fragmento para
        // la posición dada.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }



    /**
     * Un fragmento marcador que contiene una vista de página simple.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * El argumento del fragmento representando el número de sección para un fragmento.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        // FRAGMENT_VIEW
        VariablesGlobales vg;
        /**
         * Picks the parser for the next download result: 1 sends it to buscaHTML and 2 to
         * buscaXML. It is one field shared by both DownloadWebpage runs of this page, and
         * buscaHTML sets it to 2 just before starting the second run.
         */
        private Integer descargaTipo;
        // Layout PLAYAS
        private ScrollView svPlayas;
        /**
         * Container of the whole forecast table. buscaHTML hides it, and only the end of buscaXML
         * makes it visible again, once the XML has a prediccion block.
         */
        private LinearLayout LyPlayas;

        private TextView txtFechaP1, txtFechaP2;

        private TextView txtTemMaxP1, txtTemMaxP2;
        private TextView txtSTermicaP1, txtSTermicaP2;
        private TextView txtTempAguaP1, txtTempAguaP2;
        private TextView txtIndiceUVmaxP1, txtIndiceUVmaxP2;
        /**
         * In the four-field groups the first digit is the forecast day: buscaXML fills the 1x
         * fields from the first dia element and the 2x fields from the second. The second digit
         * follows descripcion1 or descripcion2 of that element.
         */
        private TextView txtVientoP11, txtVientoP12, txtVientoP21, txtVientoP22;
        private TextView txtOleajeP11, txtOleajeP12, txtOleajeP21, txtOleajeP22;
        private ImageView imgCieloP11, imgCieloP12, imgCieloP21, imgCieloP22;

        private TextView txtPleamar11, txtPleamar12, txtPleamar21, txtPleamar22;
        private TextView txtBajamar11, txtBajamar12, txtBajamar21, txtBajamar22;

        private TextView tvEstadoCielo11, tvEstadoCielo12, tvEstadoCielo21, tvEstadoCielo22;
        private ImageView imgVientoP11, imgVientoP12, imgVientoP21, imgVientoP22;
        private ImageView imgOleajeP11, imgOleajeP12, imgOleajeP21, imgOleajeP22;

        /**
         * Package name that getIdentifier needs to look up drawables by name. It is set in
         * onCreateView before any download starts, so mostrarCielo and mostrarWanning always have
         * it.
         */
        private String PACKAGE_NAME;

        public PlaceholderFragment() {
        }

        /**
         * Devuelve una nueva instancia de este fragmento para la sección dada número.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Keeps the 1-based page number in the arguments bundle rather than in a field, so the
            // number is still there when the framework recreates the fragment through the empty
            // constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            // FRAGMENT_VIEW
            View rootView = inflater.inflate(R.layout.fragment_playas_view, container, false);
            // Shared application object that supplies the URL list, the download and text helpers,
            // and the coordinate store used by buscaHTML.
            vg = ((VariablesGlobales) requireActivity().getApplication());

            // Layout PLAYAS
            svPlayas = rootView.findViewById(R.id.svPlayas);
            LyPlayas = rootView.findViewById(R.id.LyPlayas);
            txtFechaP1 = rootView.findViewById(R.id.txtFechaP1);
            txtFechaP2 = rootView.findViewById(R.id.txtFechaP2);
            txtTemMaxP1 = rootView.findViewById(R.id.txtTemMaxP1);
            txtTemMaxP2 = rootView.findViewById(R.id.txtTemMaxP2);
            txtSTermicaP1 = rootView.findViewById(R.id.txtSTermicaP1);
            txtSTermicaP2 = rootView.findViewById(R.id.txtSTermicaP2);
            txtTempAguaP1 = rootView.findViewById(R.id.txtTempAguaP1);
            txtTempAguaP2 = rootView.findViewById(R.id.txtTempAguaP2);
            txtIndiceUVmaxP1 = rootView.findViewById(R.id.txtIndiceUVmaxP1);
            txtIndiceUVmaxP2 = rootView.findViewById(R.id.txtIndiceUVmaxP2);
            txtVientoP11 = rootView.findViewById(R.id.txtVientoP11);
            txtVientoP12 = rootView.findViewById(R.id.txtVientoP12);
            txtVientoP21 = rootView.findViewById(R.id.txtVientoP21);
            txtVientoP22 = rootView.findViewById(R.id.txtVientoP22);
            txtOleajeP11 = rootView.findViewById(R.id.txtOleajeP11);
            txtOleajeP12 = rootView.findViewById(R.id.txtOleajeP12);
            txtOleajeP21 = rootView.findViewById(R.id.txtOleajeP21);
            txtOleajeP22 = rootView.findViewById(R.id.txtOleajeP22);
            imgCieloP11 = rootView.findViewById(R.id.imgCieloP11);
            imgCieloP12= rootView.findViewById(R.id.imgCieloP12);
            imgCieloP21 = rootView.findViewById(R.id.imgCieloP21);
            imgCieloP22 = rootView.findViewById(R.id.imgCieloP22);
            txtPleamar11 = rootView.findViewById(R.id.txtPleamar11);
            txtPleamar12 = rootView.findViewById(R.id.txtPleamar12);
            txtPleamar21 = rootView.findViewById(R.id.txtPleamar21);
            txtPleamar22 = rootView.findViewById(R.id.txtPleamar22);
            txtBajamar11 = rootView.findViewById(R.id.txtBajamar11);
            txtBajamar12 = rootView.findViewById(R.id.txtBajamar12);
            txtBajamar21 = rootView.findViewById(R.id.txtBajamar21);
            txtBajamar22 = rootView.findViewById(R.id.txtBajamar22);
            tvEstadoCielo11 = rootView.findViewById(R.id.tvEstadoCielo11);
            tvEstadoCielo12 = rootView.findViewById(R.id.tvEstadoCielo12);
            tvEstadoCielo21 = rootView.findViewById(R.id.tvEstadoCielo21);
            tvEstadoCielo22 = rootView.findViewById(R.id.tvEstadoCielo22);
            imgVientoP11 = rootView.findViewById(R.id.imgVientoP11);
            imgVientoP12 = rootView.findViewById(R.id.imgVientoP12);
            imgVientoP21 = rootView.findViewById(R.id.imgVientoP21);
            imgVientoP22 = rootView.findViewById(R.id.imgVientoP22);
            imgOleajeP11 = rootView.findViewById(R.id.imgOleajeP11);
            imgOleajeP12 = rootView.findViewById(R.id.imgOleajeP12);
            imgOleajeP21 = rootView.findViewById(R.id.imgOleajeP21);
            imgOleajeP22 = rootView.findViewById(R.id.imgOleajeP22);

            PACKAGE_NAME = requireActivity().getApplicationContext().getPackageName();

            // CARGA DE URL
            int id = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
            // id is the pager position again (section number minus 1). It picks the URL and is
            // also passed to the task as text, which tells buscaHTML which coordinate slot to
            // update.
            String url = vg.getArrayUrlPlayas().get(id);

            // Must be set before execute, because the first result is the HTML page and has to
            // reach buscaHTML.
            descargaTipo = 1;
            new DownloadWebpage().execute(url, String.valueOf(id));

            return rootView;
        }

        private class DownloadWebpage extends AsyncTask<String, Void, String> {

            /**
             * Keeps the IOException of a failed download. The failure itself reaches onPostExecute
             * as the string ERROR.
             */
            Exception error;
            /**
             * Position parsed from the second argument in the background and read later in
             * onPostExecute. The XML run passes 0, which buscaXML does not use.
             */
            int posicion;

            @Override
            protected String doInBackground(String... urls) {

                // Runs off the main thread and hands the charset name ISO-8859-1 to
                // vg.downloadUrl. Any IOException becomes the text ERROR, which onPostExecute, on
                // the main thread, treats as failure.
                try {
                    posicion = Integer.parseInt(urls[1]);
                    return vg.downloadUrl(urls[0], "ISO-8859-1");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // A page that was left before its download ended has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                // Real content goes to the parser that descargaTipo names when the result arrives.
                // The ERROR text instead shows an error toast and logs the failure, without
                // parsing anything.
                if (!result.equals("ERROR")) {
                    if (descargaTipo == 1) {
                        buscaHTML(result, posicion);
                    }
                    if (descargaTipo == 2) {
                        buscaXML(result);
                    }
                } else {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                    Log.e("ERROR_LOG", "ERROR 001: PlayasPagerAdapter - No se han podido cargar la página Web");
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private void buscaHTML(String contenido, int posicion) {

            // Hidden until buscaXML finishes, so the table is not shown half filled. Every field
            // buscaHTML can fill is emptied first, so values missing from the page stay blank.
            LyPlayas.setVisibility(View.GONE);
            // INICIALIZACIÓN VARIABLES
            txtFechaP1.setText("");
            txtFechaP2.setText("");
            txtTemMaxP1.setText("");
            txtTemMaxP2.setText("");
            txtSTermicaP1.setText("");
            txtSTermicaP2.setText("");
            txtTempAguaP1.setText("");
            txtTempAguaP2.setText("");
            txtIndiceUVmaxP1.setText("");
            txtIndiceUVmaxP2.setText("");
            txtVientoP11.setText("");
            txtVientoP12.setText("");
            txtVientoP21.setText("");
            txtVientoP22.setText("");
            txtOleajeP11.setText("");
            txtOleajeP12.setText("");
            txtOleajeP21.setText("");
            txtOleajeP22.setText("");
            // Sky icons start transparent, and mostrarCielo leaves them that way when a
            // description matches none of its cases.
            imgCieloP11.setImageResource(android.R.color.transparent);
            imgCieloP12.setImageResource(android.R.color.transparent);
            imgCieloP21.setImageResource(android.R.color.transparent);
            imgCieloP22.setImageResource(android.R.color.transparent);
            txtPleamar11.setText("");
            txtPleamar12.setText("");
            txtPleamar21.setText("");
            txtPleamar22.setText("");
            txtBajamar11.setText("");
            txtBajamar12.setText("");
            txtBajamar21.setText("");
            txtBajamar22.setText("");

            // Puts the scroll back at the top before new values are written.
            svPlayas.fullScroll(ScrollView.FOCUS_UP);

            //LATITUD Y LONGITUD
            if(contenido.contains("<div class=\"enlace_xml inline_block\">")){
                if(contenido.contains("Latitud") && contenido.contains("Longitud")) {
                    // Each coordinate is the title attribute found in the text running from its
                    // label to the next </abbr>. obtenerValor adds a leading space, so the stored
                    // values begin with one.
                    String latitud = obtenerValor(obtenerLineaXML(contenido, "Latitud", "</abbr>"), "title");
                    String longitud = obtenerValor(obtenerLineaXML(contenido, "Longitud", "</abbr>"), "title");
                    LatitudLongitud ll = new LatitudLongitud(latitud, longitud);
                    // Replaces the entry at this page's position, so vg.getLl() must already hold
                    // at least posicion + 1 entries, or List.set throws. The global coordinates
                    // change only on the page whose position equals vg.getPositionLista().
                    vg.getLl().set(posicion, ll);
                    if(posicion == vg.getPositionLista()){
                        vg.setLatitudG(latitud);
                        vg.setLongitudG(longitud);
                    }
                }

                // Parsing continues from the marker onward, so later searches cannot match earlier
                // parts of the page. The XML address is the first href after the marker, turned
                // into an absolute address by adding the site prefix.
                String contenido1 = contenido.substring(contenido.indexOf("<div class=\"enlace_xml inline_block\">"));

                // URL XML
                String urlXMLP = "https://www.aemet.es" + vg.obtenerDato(contenido1, "<a target=\"_blank\" href=\"", "\">");

                // TABLA MAREAS
                if(contenido1.contains("Mareas")) {
                    // Each section below moves taMareas past the text it has read. So Pleamar is
                    // searched after the date header, and Bajamar after the Pleamar cells.
                    String taMareas = contenido1.substring(contenido1.indexOf("Mareas"));

                    // FECHAS MAREAS
                    if(taMareas.contains("<tr class=\"cabecera_niv2\">")) {
                        String contenido2 = taMareas.substring(taMareas.indexOf("<tr class=\"cabecera_niv2\">"));
                        txtFechaP1.setText(vg.obtenerDato(contenido2, "colspan=\"2\" >", "</th>"));
                        // 5 is the length of </th>, so the cursor moves past the first header cell
                        // and the next search returns the second date.
                        contenido2 = contenido2.substring(contenido2.indexOf("</th>") + 5);
                        txtFechaP2.setText(vg.obtenerDato(contenido2, "colspan=\"2\" >", "</th>"));

                        taMareas = contenido2;
                    }

                    // PLEAMAR
                    if(taMareas.contains("Pleamar")){
                        String contenido3 = taMareas.substring(taMareas.indexOf("Pleamar"));
                        // Four cells are read in page order, each time skipping past the </td>
                        // just read. Only the first cell of each pair gets a leading space, and
                        // every value gets an h suffix.
                        String p11 =  " " + vg.obtenerDato(contenido3, "<td>&nbsp;", "</td>") + " h";
                        txtPleamar11.setText(p11);
                        contenido3 = contenido3.substring(contenido3.indexOf("</td>") + 5);
                        String p12 = vg.obtenerDato(contenido3, "<td>&nbsp;", "</td>") + " h";
                        txtPleamar12.setText(p12);
                        contenido3 = contenido3.substring(contenido3.indexOf("</td>") + 5);
                        String p21 = " " + vg.obtenerDato(contenido3, "<td>&nbsp;", "</td>") + " h";
                        txtPleamar21.setText(p21);
                        contenido3 = contenido3.substring(contenido3.indexOf("</td>") + 5);
                        String p22 = vg.obtenerDato(contenido3, "<td>&nbsp;", "</td>") + " h";
                        txtPleamar22.setText(p22);

                        // Moves past the fourth cell, so the Bajamar search starts after the
                        // Pleamar row.
                        taMareas = contenido3.substring(contenido3.indexOf("</td>") + 5);
                    }

                    // BAJAMAR
                    if(taMareas.contains("Bajamar")){
                        // Same four-cell walk as for Pleamar, with the same spacing and suffix.
                        String contenido4 = taMareas.substring(taMareas.indexOf("Bajamar"));
                        String b11 = " " + vg.obtenerDato(contenido4, "<td>&nbsp;", "</td>") + " h";
                        txtBajamar11.setText(b11);
                        contenido4 = contenido4.substring(contenido4.indexOf("</td>") + 5);
                        String b12 = vg.obtenerDato(contenido4, "<td>&nbsp;", "</td>") + " h";
                        txtBajamar12.setText(b12);
                        contenido4 = contenido4.substring(contenido4.indexOf("</td>") + 5);
                        String b21 = " " + vg.obtenerDato(contenido4, "<td>&nbsp;", "</td>") + " h";
                        txtBajamar21.setText(b21);
                        contenido4 = contenido4.substring(contenido4.indexOf("</td>") + 5);
                        String b22 = vg.obtenerDato(contenido4, "<td>&nbsp;", "</td>") + " h";
                        txtBajamar22.setText(b22);
                    }
                }

                // Switches the parser before starting the second run; without this step its result
                // would go to buscaHTML again. The run starts whether or not the tide table was
                // found.
                descargaTipo = 2;
                new DownloadWebpage().execute(urlXMLP, "0");
            }

        }

        /**
         * Day 1 is the text from the first <dia fecha= up to the first </dia>. Day 2 is everything
         * after that </dia> (6 is its length), so the first match of each tag there belongs to the
         * second day. Each element is optional, and a missing tag leaves its fields as they were.
         */
        private void buscaXML(String contenido){

            if(contenido.contains("<prediccion>")) {

                String contenido1 = contenido.substring(contenido.indexOf("<prediccion>"), contenido.indexOf("</prediccion>"));

                // DIA 1
                String taDia1 = contenido1.substring(contenido1.indexOf("<dia fecha="), contenido1.indexOf("</dia>"));

                // ESTADO DEL CIELO 1
                if(taDia1.contains("<estado_cielo")){
                    String tEstadoCielo = obtenerLineaXML(taDia1,  "<estado_cielo", "/>");
                    String descripcion1 = obtenerValor(tEstadoCielo, "descripcion1");
                    // The text views get the trimmed text, but mostrarCielo needs the untrimmed
                    // value, because its cases include the leading space that obtenerValor adds.
                    tvEstadoCielo11.setText(descripcion1.trim());
                    mostrarCielo(descripcion1, imgCieloP11);
                    String descripcion2 = obtenerValor(tEstadoCielo, "descripcion2");
                    tvEstadoCielo12.setText(descripcion2.trim());
                    mostrarCielo(descripcion2, imgCieloP12);
                }

                // VIENTO 1
                if(taDia1.contains("<viento")){
                    String tViento = obtenerLineaXML(taDia1,  "<viento", "/>");
                    // descripcion1 and descripcion2 of the same element fill the first and second
                    // field of the day.
                    mostrarWanning(imgVientoP11, txtVientoP11, tViento, "descripcion1");
                    mostrarWanning(imgVientoP12, txtVientoP12, tViento, "descripcion2");
                }

                // OLEAJE 1
                if(taDia1.contains("<oleaje")){
                    String tOleaje = obtenerLineaXML(taDia1,  "<oleaje", "/>");
                    mostrarWanning(imgOleajeP11, txtOleajeP11, tOleaje, "descripcion1");
                    mostrarWanning(imgOleajeP12, txtOleajeP12, tOleaje, "descripcion2");
                }

                // TEMPERATURA MAXIMA 1
                if(taDia1.contains("<t_maxima")){
                    String tMaxima1 = obtenerLineaXML(taDia1,  "<t_maxima", "/>");
                    // The leading space from obtenerValor is kept, so valor1="24" shows as "
                    // 24ºC".
                    String valor1 =  obtenerValor(tMaxima1, "valor1") + "ºC";
                    txtTemMaxP1.setText(valor1);
                }

                // SENSACIÓN TERMICA 1
                if(taDia1.contains("<s_termica")){
                    String tSensacion = obtenerLineaXML(taDia1,  "<s_termica", "/>");
                    String tSensacion1 = obtenerValor(tSensacion, "descripcion1");
                    txtSTermicaP1.setText(tSensacion1);
                }

                // TEMPERATURA AGUA 1
                if(taDia1.contains("<t_agua")){
                    String tAgua1 = obtenerLineaXML(taDia1,  "<t_agua", "/>");
                    String valor1 =  obtenerValor(tAgua1, "valor1") + "ºC";
                    txtTempAguaP1.setText(valor1);
                }

                // ULTRAVIOLETA MAXIMO 1
                if(taDia1.contains("<uv_max")){
                    String tUV1 = obtenerLineaXML(taDia1,  "<uv_max", "/>");
                    String valor1 =  obtenerValor(tUV1, "valor1");
                    txtIndiceUVmaxP1.setText(valor1);
                    // Trimmed before the colour lookup, since the value carries a leading space.
                    txtIndiceUVmaxP1.setTextColor(vg.colorUltravioleta(valor1.trim()));
                }

                // DIA 2
                String taDia2 = contenido1.substring(contenido1.indexOf("</dia>") + 6);

                // ESTADO DEL CIELO 2
                if(taDia2.contains("<estado_cielo")){
                    String tEstadoCielo = obtenerLineaXML(taDia2,  "<estado_cielo", "/>");
                    String descripcion1 = obtenerValor(tEstadoCielo, "descripcion1");
                    tvEstadoCielo21.setText(descripcion1.trim());
                    mostrarCielo(descripcion1, imgCieloP21);
                    String descripcion2 = obtenerValor(tEstadoCielo, "descripcion2");
                    tvEstadoCielo22.setText(descripcion2.trim());
                    mostrarCielo(descripcion2, imgCieloP22);
                }

                // VIENTO 2
                if(taDia2.contains("<viento")){
                    String tViento = obtenerLineaXML(taDia2,  "<viento", "/>");
                    mostrarWanning(imgVientoP21, txtVientoP21, tViento, "descripcion1");
                    mostrarWanning(imgVientoP22, txtVientoP22, tViento, "descripcion2");
                }

                // OLEAJE 2
                if(taDia2.contains("<oleaje")){
                    String tOleaje = obtenerLineaXML(taDia2,  "<oleaje", "/>");
                    mostrarWanning(imgOleajeP21, txtOleajeP21, tOleaje, "descripcion1");
                    mostrarWanning(imgOleajeP22, txtOleajeP22, tOleaje, "descripcion2");
                }

                // TEMPERATURA MAXIMA 2
                if(taDia2.contains("<t_maxima")){
                    String tMaxima1 = obtenerLineaXML(taDia2,  "<t_maxima", "/>");
                    String valor1 =  obtenerValor(tMaxima1, "valor1") + "ºC";
                    txtTemMaxP2.setText(valor1);
                }

                // SENSACIÓN TERMICA 2
                if(taDia2.contains("<s_termica")){
                    String tSensacion = obtenerLineaXML(taDia2,  "<s_termica", "/>");
                    String tSensacion1 = obtenerValor(tSensacion, "descripcion1");
                    txtSTermicaP2.setText(tSensacion1);
                }

                // TEMPERATURA AGUA 2
                if(taDia2.contains("<t_agua")){
                    String tAgua1 = obtenerLineaXML(taDia2,  "<t_agua", "/>");
                    String valor1 =  obtenerValor(tAgua1, "valor1") + "ºC";
                    txtTempAguaP2.setText(valor1);
                }

                // ULTRAVIOLETA MAXIMA 2
                if(taDia2.contains("<uv_max")){
                    String tUV1 = obtenerLineaXML(taDia2,  "<uv_max", "/>");
                    String valor1 =  obtenerValor(tUV1, "valor1");
                    txtIndiceUVmaxP2.setText(valor1);
                    txtIndiceUVmaxP2.setTextColor(vg.colorUltravioleta(valor1.trim()));
                }

                // HAGO VISIBLE LA TABLA PLAYAS
                LyPlayas.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the text from the first occurrence of variable up to, but not including, the
         * first separador after it. For <viento descripcion1="a" descripcion2="b"/> with /> it
         * returns everything before the />, which obtenerValor then searches for attributes.
         */
        public String obtenerLineaXML(String contenido, String variable, String separador){
            int id1 =  contenido.indexOf(variable);
            int id2 = contenido.indexOf(separador, id1);
            return contenido.substring(id1, id2);
        }

        /**
         * Reads a quoted attribute. It skips the name plus 2 characters for =" and takes the text
         * up to the next quote, returned with a leading space: descripcion1="nuboso" gives "
         * nuboso". Only the first occurrence of the name is used.
         */
        public String obtenerValor(String contenido, String valor){
            int id1 =  contenido.indexOf(valor) + valor.length() + 2;
            int id2 = contenido.indexOf("\"", id1);
            return " " + contenido.substring(id1, id2);
        }

        /**
         * Maps a description, leading space included, to an option number, then to a drawable
         * looked up by name at run time. " muy nuboso" gives option 2 and drawable i15, while text
         * that matches no case gives -1 and leaves the image unchanged.
         */
        public void mostrarCielo(String nombre, ImageView imagen){

            int opcion = -1;
            switch (nombre){
                case " despejado" : opcion = 0;
                    break;
                case " nuboso" : opcion = 1;
                    break;
                case " muy nuboso" : opcion = 2;
                    break;
                case " chubascos" : opcion = 3;
                    break;
                case " muy nuboso con lluvia" : opcion = 4;
                    break;
                default: opcion = -1;
            }

            switch (opcion) {
                case 0:
                    imagen.setImageResource(getResources().getIdentifier("i11", "drawable",PACKAGE_NAME));
                    break;
                case 1:
                    imagen.setImageResource(getResources().getIdentifier("i14", "drawable",PACKAGE_NAME));
                    break;
                case 2:
                    imagen.setImageResource(getResources().getIdentifier("i15", "drawable",PACKAGE_NAME));
                    break;
                case 3:
                    imagen.setImageResource(getResources().getIdentifier("i43", "drawable",PACKAGE_NAME));
                    break;
                case 4:
                    imagen.setImageResource(getResources().getIdentifier("i25", "drawable",PACKAGE_NAME));
                    break;
            }
        }

        /**
         * Always shows the attribute text. The icon is picked by substring, with moderado checked
         * before fuerte, and the icon is hidden when neither word appears.
         */
        public void mostrarWanning(ImageView imagen, TextView texto, String contenido, String descripcion){
            String valor = obtenerValor(contenido, descripcion);
            texto.setText(valor);

            if(valor.contains("moderado")) {
                imagen.setImageResource(getResources().getIdentifier("ic_warning_2", "drawable", PACKAGE_NAME));
            }else if(valor.contains("fuerte")){
                imagen.setImageResource(getResources().getIdentifier("ic_warning_3", "drawable", PACKAGE_NAME));
            }else{
                imagen.setVisibility(View.GONE);
            }
        }
    }
}
