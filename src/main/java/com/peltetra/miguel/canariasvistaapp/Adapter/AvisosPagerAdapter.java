/*
 * Supplies a two-page pager for weather warnings. Page 0 parses warning text that is already
 * stored in the application-wide VariablesGlobales object, keeps only the rows for the chosen
 * island, and lists them. Page 1 shows up to three map images. Their URLs come from a JSON
 * document that is downloaded once and cached in the same global object, behind a loaded flag. The
 * flag controls the order of work: the map page downloads only while the flag is false, and on
 * success it stores the model, sets the flag and then loads the images. After a failure the flag
 * stays false, so the next time the page is created it tries again.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.miguel.canariasvistaapp.Model.AvisosMapaDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilAvisosAEMET;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AvisosPagerAdapter extends FragmentPagerAdapter {
    public AvisosPagerAdapter(FragmentManager fm) { super(fm); }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 falls to default and also gets a map page. Each fragment
        // stores position + 1 as its section number argument.
        Fragment fragment=null;
        switch(position){
            case 0: fragment = PlaceFragmentAvisos.newInstance(position + 1); break;
            case 1: fragment = PlaceFragmentMapa.newInstance(position + 1); break;

            default: fragment = PlaceFragmentMapa.newInstance(position + 1);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the two explicit cases in getItem.
        return 2;
    }

    /**
     * Text page of the pager. It reads everything it needs from vg and does no networking of its
     * own.
     */
    public static class PlaceFragmentAvisos extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";
        private VariablesGlobales vg;
        TextView nameWebCam;
        private Integer positionRV;
        RecyclerView.LayoutManager lavisos;
        private RecyclerView recycler_avisosAemet;
        TextView actualizadoAviso;
        String texto;
        /**
         * posIni, posFin, posA and posB are scratch indices shared by the steps of analizar. Each
         * step overwrites them before use.
         */
        int posIni;
        int posFin;
        int posA;
        int posB;

        public static PlaceFragmentAvisos newInstance(int sectionNumber) {
            PlaceFragmentAvisos fragment = new PlaceFragmentAvisos();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceFragmentAvisos(){
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_avisos_txt, container, false);
            // The cast requires the app's Application class to be VariablesGlobales; otherwise it
            // throws ClassCastException.
            vg = (VariablesGlobales) requireActivity().getApplicationContext();
            nameWebCam = rootView.findViewById(R.id.tvTitulo);
            // Reset on every view creation, so the list is scrolled to its first row.
            positionRV = 0;
            recycler_avisosAemet = rootView.findViewById(R.id.recycler_avisosAemet);
            actualizadoAviso = rootView.findViewById(R.id.actualizadoAviso);

            vg.setModoAvisos(vg.getAvisosModoAvisos());

            // In mode 2 the title is the chosen island's name; every other mode shows the generic
            // islands string.
            if(vg.getAvisosModoAvisos() == 2) {
                String titulo = vg.getAvisosIslaElegida();
                nameWebCam.setText(titulo);
            } else {
                nameWebCam.setText(getResources().getString(R.string.textoIslasCanarias));
            }

            // Parsing runs synchronously on the main thread, using text a previous screen has
            // stored in vg.
            String result = vg.getAvisosResult();

            // Formamos los avisos :
            analizar(result);

            return rootView;
        }

        /**
         * Scans the text with indexOf/substring rather than an HTML parser. It reads the update
         * label between the first ">(" and ")<", then the block between "<TABLE>" and "</TABLE>".
         * Each "<tr" … "</tr>" row in that block is read as up to seven "<TD>" cells in this fixed
         * order: level, phenomenon, value, zone, start, end, comment. Tag matching is
         * case-sensitive and exact, so "<td>" or "<TD class=…>" is not recognised as a cell.
         */
        private void analizar(String result) {
            if(result.contains(">(")) {
                // Primero comprobamos la fecha de actualización
                posIni = result.indexOf(">(") + 2;
                posFin = result.indexOf(")<");
                texto = result.substring(posIni, posFin);

                // Convertimos la primera en mayúscula:
                texto = vg.primeraMayuscula(texto);
                actualizadoAviso.setText(texto);

                // Without a table only the update label is set, and the RecyclerView gets no
                // adapter.
                if (result.contains("<TABLE>")) {
                    posIni = result.indexOf("<TABLE>");
                    posFin = result.indexOf("</TABLE>");
                    // The slice keeps the opening "<TABLE>" and stops before "</TABLE>".
                    texto = result.substring(posIni, posFin);

                    String nivel;
                    String fenomeno;
                    String valor;
                    String link;
                    String zona;
                    String inicio;
                    String fin;
                    String comentario;

                    ArrayList<PerfilAvisosAEMET> avisosDatos = new ArrayList<>();

                    // Each pass removes one row from the front of texto. The loop ends when either
                    // row marker is no longer present.
                    while (texto.contains("<tr") && texto.contains("</tr>")) {
                        posIni = texto.indexOf("<tr");
                        posFin = texto.indexOf("</tr>");
                        // texto1 ends before "</tr>", so the cell searches below cannot run into
                        // the next row.
                        String texto1 = texto.substring(posIni, posFin);

                        // Nivel de aviso :
                        if (texto1.contains("<TD>")) {
                            // Each cell step takes the text from after the first "<TD>" (+4, its
                            // length) to the first "</TD>", then cuts texto1 past "</TD>" (+5) so
                            // the next search finds the following cell. For "<tr><TD>rojo</TD>…",
                            // "<TD>" is at 4, the text runs from 8 to 12 giving "rojo", and texto1
                            // resumes at 17. When the row runs out of cells, that field and every
                            // later one are set to "".
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            nivel = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            nivel = "";
                        }
                        // Fenómeno que origina el aviso :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            fenomeno = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            fenomeno = "";
                        }
                        // Intensidad del fenómeno :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            valor = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            valor = "";
                        }
                        // Zona geográfica (enlace y texto del enlace) :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");

                            // A zone in plain text, without a link, is the zone itself with
                            // an empty link.
                            if (texto1.substring(posIni, posFin).contains("<a href=\"")) {
                                posA = texto1.indexOf("<a href=\"") + 9;
                                posB = texto1.indexOf("\">");
                                link = texto1.substring(posA, posB);

                                posA = texto1.indexOf("\">") + 2;
                                posB = texto1.indexOf("</a>");
                                zona = texto1.substring(posA, posB);
                            } else {
                                link = "";
                                zona = texto1.substring(posIni, posFin);
                            }

                            // posFin still marks the end of the zone cell, because the anchor used
                            // posA and posB. The cut therefore lands on the next cell as in the
                            // other steps.
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            link = "";
                            zona = "";
                        }
                        // Fecha de inicio del aviso :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            inicio = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            inicio = "";
                        }
                        // Fecha de finalización del aviso :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            fin = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            fin = "";
                        }
                        // Comentario que aparece en muchos avisos :
                        if (texto1.contains("<TD>")) {
                            posIni = texto1.indexOf("<TD>") + 4;
                            posFin = texto1.indexOf("</TD>");
                            comentario = texto1.substring(posIni, posFin);
                            texto1 = texto1.substring(posFin + 5);
                        } else {
                            comentario = "";
                        }

                        // Ultimo check para meterlo en la colección :
                        if (zona.contains(vg.getAvisosIslaElegida())){
                            avisosDatos.add(new PerfilAvisosAEMET(nivel,fenomeno,valor,link,zona,inicio,fin,comentario));
                        }

                        // The assignment inside the call also stores the new index in posFin. The
                        // substring drops everything up to and including "</tr>" (+5).
                        texto = texto.substring(posFin = texto.indexOf("</tr>") + 5);
                    }

                    // When no row matches, neither a layout manager nor an adapter is set, so the
                    // list stays empty.
                    if (avisosDatos.size() > 0){
                        lavisos = new LinearLayoutManager(requireActivity().getApplicationContext(), RecyclerView.VERTICAL, false);
                        recycler_avisosAemet.setLayoutManager(lavisos);
                        recycler_avisosAemet.scrollToPosition(positionRV);

                        // Adaptador del RecyclerView :
                        AvisosAemetAdapter adapter = new AvisosAemetAdapter(avisosDatos);
                        adapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked row view is turned into its layout position, which
                                // indexes the same avisosDatos list the adapter displays.
                                int posicion = recycler_avisosAemet.getChildLayoutPosition(v);        // numero de la fila clickada
                                // Rows whose zone had no anchor carry an empty link and do nothing
                                // when clicked. Other rows open their link with ACTION_VIEW.
                                if(avisosDatos.get(posicion).getLink().length() > 0) {
                                    String url = avisosDatos.get(posicion).getLink();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        });
                        recycler_avisosAemet.setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * Map page of the pager. It shows up to three images on cards that stay hidden until their
     * image has loaded.
     */
    public static class PlaceFragmentMapa extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        VariablesGlobales vg;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView tvTitulo;
        ProgressBar pBar1;
        ProgressBar pBar2;
        ProgressBar pBar3;
        CardView card1;
        CardView card2;
        CardView card3;
        TextView fechaAvisos;
        /**
         * Appended to the base URL from R.string.ult_script_sheet to build the address of the map
         * JSON.
         */
        private static final String avisosMapaId = "1EPFvpnKysjGbV9orOXRsU-tKZ2wDJABQcf8obIX_IMU";

        public static PlaceFragmentMapa newInstance(int sectionNumber) {
            PlaceFragmentMapa fragment = new PlaceFragmentMapa();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceFragmentMapa(){

        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_avisos_map, container, false);

            vg = (VariablesGlobales) requireActivity().getApplication();

            card1 = rootView.findViewById(R.id.card1);
            // The cards start invisible. Only a successful image load makes its card visible, so a
            // failed or absent image leaves its card hidden.
            card1.setVisibility(View.INVISIBLE);
            pBar1 = rootView.findViewById(R.id.pBar1);
            card2 = rootView.findViewById(R.id.card2);
            card2.setVisibility(View.INVISIBLE);
            pBar2 = rootView.findViewById(R.id.pBar2);
            card3 = rootView.findViewById(R.id.card3);
            card3.setVisibility(View.INVISIBLE);
            pBar3 = rootView.findViewById(R.id.pBar3);

            // Poner tu título :
            tvTitulo = rootView.findViewById(R.id.tvTitulo);
            tvTitulo.setText(getResources().getString(R.string.avisos_meteorológicos));

            image1 = rootView.findViewById(R.id.image1);
            image2 = rootView.findViewById(R.id.image2);
            image3 = rootView.findViewById(R.id.image3);

            // The download happens only while the global flag is false. Once it is set, later
            // creations of this page reuse the cached model without going to the network.
            if(!vg.isAvisosMapaAemetLoaded()){
                String urlSheet = getResources().getString(R.string.ult_script_sheet) + avisosMapaId;
                // The AsyncTask runs downloadUrl off the main thread, and its result comes back on
                // the main thread in onPostExecute.
                new DownloadJSONAvisos().execute(urlSheet);
            } else {
                cargarMapas();
            }

            // Escribir la fecha
            fechaAvisos = rootView.findViewById(R.id.fechaAvisos);
            // Builds labels for today and the next two days. Each date is formatted as yyyy-MM-dd
            // in the English locale and passed to vg.fechaChula1. cal.add rolls across the end of
            // a month or year, so the last day of a month is followed by the first day of the
            // next.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String fechaChula1 = vg.fechaChula1(sdf.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String fechaChula2 = vg.fechaChula1(sdf.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String fechaChula3 = vg.fechaChula1(sdf.format(cal.getTime()));
            // Joined as "first, second <y> third", where <y> is the localised word from
            // R.string.y.
            String fecha = fechaChula1 + ", " + fechaChula2 + " " + getResources().getString(R.string.y) + " " + fechaChula3;
            fechaAvisos.setText(fecha);

            // Poner el modo de avisos en la isla elegida
            vg.setModoAvisosIsla(vg.getAvisosIslaElegida());

            return rootView;
        }

        /**
         * Loads one image per model entry for indexes 0 to 2; with fewer entries, the remaining
         * cards stay hidden. Both NO_CACHE policies skip Picasso's cached copies, so each call
         * fetches the images again.
         */
        private void cargarMapas(){
            //////////////// avisos meteo :
            if(vg.getAvisosMapa().getData().size() > 0) {
                Picasso.get()
                        .load(vg.getAvisosMapa().getData().get(0).getUrl())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.img_error)
                        .into(targetImage1);
            }
            if(vg.getAvisosMapa().getData().size() > 1) {
                Picasso.get()
                        .load(vg.getAvisosMapa().getData().get(1).getUrl())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.img_error)
                        .into(targetImage2);
            }
            if(vg.getAvisosMapa().getData().size() > 2) {
                Picasso.get()
                        .load(vg.getAvisosMapa().getData().get(2).getUrl())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.img_error)
                        .into(targetImage3);
            }
        }

        /**
         * The Targets are kept in final fields because Picasso holds a Target only weakly. A field
         * keeps each one reachable until its callback runs.
         */
        private final Target targetImage1 = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image1.setImageBitmap(bitmap);
                card1.setVisibility(View.VISIBLE);
                pBar1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // The error drawable passed to .error() is not displayed here. Only the progress
                // bar is hidden, and the card stays invisible.
                pBar1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Called as the request starts, before either outcome, so the bar is visible
                // during the load.
                pBar1.setVisibility(View.VISIBLE);
            }
        };

        private final Target targetImage2 = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image2.setImageBitmap(bitmap);
                card2.setVisibility(View.VISIBLE);
                pBar2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pBar2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                pBar2.setVisibility(View.VISIBLE);
            }
        };

        private final Target targetImage3 = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image3.setImageBitmap(bitmap);
                card3.setVisibility(View.VISIBLE);
                pBar3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pBar3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                pBar3.setVisibility(View.VISIBLE);
            }
        };

        /**
         * Fetches the map JSON in the background and reports failure through the "ERROR" string
         * instead of throwing. The exception is only kept in the error field.
         */
        private class DownloadJSONAvisos extends AsyncTask<String, Void, String> {
            Exception error;

            @Override
            protected String doInBackground(String... urls) {
                try {
                    return vg.downloadUrl(urls[0], "UTF-8");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String result) {

                // Any response that is exactly "ERROR" counts as a failure. The flag stays false,
                // so the next onCreateView downloads again.
                if(result.equals("ERROR")){
                    vg.setAvisosMapaAemetLoaded(false);
                } else {

                    Gson gson = new GsonBuilder().create();
                    try {
                        // The flag is set and the images are loaded only after fromJson returns.
                        // If parsing throws, both steps are skipped and the flag is set back to
                        // false.
                        vg.setAvisosMapa(gson.fromJson(result, AvisosMapaDataModel.class));
                        vg.setAvisosMapaAemetLoaded(true);
                        cargarMapas();
                    } catch (IllegalStateException | JsonSyntaxException e){
                        vg.setAvisosMapaAemetLoaded(false);
                    }
                }
            }
        }
    }
}
