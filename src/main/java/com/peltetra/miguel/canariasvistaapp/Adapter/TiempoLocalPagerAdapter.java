/*
 * Builds a pager of weather pages, one per municipality in the shared application object, each
 * page downloading and showing the forecast for the current six-hour period. getItem creates a
 * PlaceholderFragment with position + 1 as its section number. onCreateView turns that back into a
 * zero-based position, matches the municipality name to a numeric code, fills sunrise and sunset
 * from that code's coordinates and starts DownloadWebpageTaskTL. The task stores the downloaded
 * XML text in a shared list and, while the fragment is still attached, calls buscarDatos, which
 * resets every field to a placeholder and then fills those whose tags are found. Pages share state
 * only through VariablesGlobales lists written at their own position.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.ahmadnemati.wind.WindView;
import com.github.ahmadnemati.wind.enums.TrendType;
import com.peltetra.miguel.canariasvistaapp.Model.LatitudLongitud;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.LocationSun;
import com.peltetra.miguel.canariasvistaapp.utils.SunriseSunsetCalculator;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class TiempoLocalPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages, fixed when the adapter is built and returned unchanged by getCount.
     */
    private int mSize;

    public TiempoLocalPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {
        // Section numbers are one-based: page 0 gets 1, and onCreateView subtracts 1 again to
        // index the shared lists.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }


    /**
     * One forecast page. Its widgets are looked up in onCreateView and filled later by
     * buscarDatos, once the download has finished.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Application object holding the municipality names, the parsed station data and the
         * per-page result lists used by every page.
         */
        private VariablesGlobales vg;

        private TextView txtFecha, txtFranjaHoraria, txtPrecip, txtCielo, txtVelocidadViento, txtDireccionViento, txtTempMax, txtTempMin, txtHumMax, txtHumMin, txtRadUltrav, txtAmanece, txtAnochece;
        private LinearLayout LyTiempo, lysunset, lySunrise;
        private ImageView imgCielo;
        private WindView windView;
        /**
         * Downloaded XML of this page as raw text; set by the task before buscarDatos reads it,
         * and possibly cut down there so it starts at today's entry.
         */
        private String debug;
        /**
         * id is the municipality code matched in onCreateView and stays 0 when no name matches;
         * position is the zero-based page index.
         */
        private int id, position;

        public PlaceholderFragment() {
            //Constructor vacio
        }


        /**
         * Keeps the section number in the arguments bundle, so a fragment recreated by the system
         * through the empty constructor still knows its page.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tiempo_local_view, container, false);

            // The hosting activity's Application is cast to the shared global class;
            // requireNonNull fails at once if the fragment has no activity.
            vg = (VariablesGlobales) Objects.requireNonNull(getActivity()).getApplication();

            // The wind gauge starts at speed 0 with a fixed pressure reading; buscarDatos later
            // changes only the speed.
            windView = rootView.findViewById(R.id.windView);
            windView.setPressure(20);
            windView.setPressureUnit("in Hg");
            windView.setWindSpeed(0);
            windView.setWindSpeedUnit(" km/h");
            windView.setTrendType(TrendType.UP);
            windView.start();

            TextView txtNombreWebCam =  rootView.findViewById(R.id.nameWebCam);
            TextView txtSubWebCam = rootView.findViewById(R.id.nameSubWebCam);
            lySunrise = rootView.findViewById(R.id.lySunrise);
            lysunset = rootView.findViewById(R.id.lySunset);
            txtAmanece = rootView.findViewById(R.id.txtAmanece);
            txtAnochece = rootView.findViewById(R.id.txtAnochece);
            txtFecha = rootView.findViewById(R.id.txtFecha);
            txtFranjaHoraria = rootView.findViewById(R.id.txtFranjaHoraria);
            txtPrecip = rootView.findViewById(R.id.txtPrecip);
            txtCielo = rootView.findViewById(R.id.txtCielo);
            imgCielo = rootView.findViewById(R.id.imgCielo);
            txtVelocidadViento = rootView.findViewById(R.id.txtVelocidadViento);
            txtDireccionViento = rootView.findViewById(R.id.txtDireccionViento);
            txtTempMax = rootView.findViewById(R.id.txtTempMax);
            txtTempMin = rootView.findViewById(R.id.txtTempMin);
            txtHumMax = rootView.findViewById(R.id.txtHumMax);
            txtHumMin = rootView.findViewById(R.id.txtHumMin);
            txtRadUltrav = rootView.findViewById(R.id.txtRadUltrav);
            LyTiempo = rootView.findViewById(R.id.LyTiempo);

            txtSubWebCam.setText(vg.getIslaAEMET());

            // Example: the third page has section number 3, so position is 2.
            position = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            String ciudad = vg.getArrayElTiempo().get(position).trim();

            vg.setIdTiempo(0);

            // Linear scan over every station entry; if several share the municipality name, the
            // last match's code wins. The code string must parse as an integer or parseInt throws.
            for (int i=0; i<vg.getElTiempo().getData().size(); i++) {
                if (ciudad.equals(vg.getElTiempo().getData().get(i).getMunicipio())) {
                    id = Integer.parseInt(vg.getElTiempo().getData().get(i).getCodigo());
                }
            }

            // When no name matched, nothing is downloaded and the page keeps its layout defaults.
            if(id > 0) {
                vg.getIdTiempoLocal().set(position, id);

                txtNombreWebCam.setText(vg.getArrayElTiempo().get(position));

                String sId = String.valueOf(id);
                // The numeric code selects the per-municipality forecast file on the AEMET site.
                String UrlAEMET = "https://www.aemet.es/xml/municipios/localidad_" + sId + ".xml";

                // Sunrise and sunset are computed locally from coordinates before the request
                // starts, so they show even if the download fails.
                obtieneLalitudLongitud(sId);

                // Task de lectura datos
                DownloadWebpageTaskTL dtl = new DownloadWebpageTaskTL();
                // The task runs its download on a background thread and reports back on the main
                // thread through onPostExecute.
                dtl.execute(UrlAEMET);
            }

            return rootView;
        }


        /**
         * Finds the station entry with this code, records its coordinates in the shared list at
         * this page's position, and shows or hides the sun rows. Decimal commas become points, so
         * "28,1" turns into "28.1".
         */
        private void obtieneLalitudLongitud(String id) {

            for (int i=0; i<vg.getElTiempo().getData().size(); i++) {
                if (vg.getElTiempo().getData().get(i).getCodigo().equals(id)) {

                    String latitud = vg.getElTiempo().getData().get(i).getLatitud().replace(",", ".");
                    String longitud = vg.getElTiempo().getData().get(i).getLongitud().replace(",", ".");

                    LatitudLongitud mLatitudLongitud = new LatitudLongitud(latitud, longitud);
                    vg.getLl().set(position, mLatitudLongitud);

                    // Both coordinates empty means there is no location, so the sun rows are
                    // hidden instead of computed.
                    if (latitud.equals("") && longitud.equals("")) {
                        lySunrise.setVisibility(View.GONE);
                        lysunset.setVisibility(View.GONE);
                    } else {
                        lySunrise.setVisibility(View.VISIBLE);
                        lysunset.setVisibility(View.VISIBLE);

                        // Obtengo zona horaria local.
                        String timeZone = TimeZone.getDefault().getID();

                        LocationSun location = new LocationSun(latitud, longitud);
                        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, timeZone);

                        // Each call takes a fresh Calendar, so both times are for the current
                        // date.
                        String amanece = calculator.getOfficialSunriseForDate(Calendar.getInstance());
                        String anochece = calculator.getOfficialSunsetForDate(Calendar.getInstance());

                        amanece = " " + amanece;
                        anochece = " " + anochece;

                        txtAmanece.setText(amanece);
                        txtAnochece.setText(anochece);
                    }
                }
            }
        }


        /**
         * Fills the page from the raw XML in debug by plain substring search, not an XML parser.
         * Every field is first reset to a placeholder and only tags that are found overwrite it.
         * Each search takes the first match in the text, so the values shown come from the first
         * day still present in debug.
         */
        public void buscarDatos () {
            String periodo, hora;

            txtFecha.setText("");
            txtFranjaHoraria.setText("");

            txtPrecip.setText("- %");
            txtCielo.setText("");
            imgCielo.setImageResource(android.R.color.transparent);

            txtDireccionViento.setText("-");
            txtVelocidadViento.setText("- km/h");

            txtTempMax.setText("- ºC");
            txtTempMin.setText("- ºC");

            txtHumMax.setText("- %");
            txtHumMin.setText("- %");

            txtRadUltrav.setText("");
            txtRadUltrav.setTextColor(0xFF757575); // Gray

            // The date is only read when the text looks like a forecast file with a name, a
            // province and at least one day element.
            if (debug.contains("<nombre>") && debug.contains("<provincia>") && debug.contains("<dia fecha=\"")) {

                final String dTiempo = "<dia fecha=\"";

                // obtenerDato returns the text between a start marker and an end marker; here that
                // is the first day's date attribute in yyyy-MM-dd form.
                String sFecha = vg.obtenerDato(debug, dTiempo, "\">");

                Date fechaActual = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                try {
                    Date fechaDato = format.parse(sFecha);
                    // When the first day in the file is already past, the text is cut so it starts
                    // at today's day element. If today is not in the file, nothing is kept, so the
                    // placeholders show.
                    if (fechaActual.compareTo(fechaDato) > 0) {
                        sFecha = DateFormat.format("yyyy-MM-dd",new Date()).toString();
                        int hoy = debug.indexOf(dTiempo + sFecha);
                        debug = hoy >= 0 ? debug.substring(hoy) : "";
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // fechaChula1 reformats the date for display; if parsing failed, the unparsed text
                // is passed on as it is.
                sFecha = vg.fechaChula1(sFecha);

                txtFecha.setText(sFecha);
            }

            // Sabemos a que hora hacer el debug
            SimpleDateFormat formateador = new SimpleDateFormat("HH", Locale.getDefault());
            Date horaActual = Calendar.getInstance().getTime();

            hora = formateador.format(horaActual);

            if(Integer.parseInt(hora) < 6) {
                periodo = "00-06";
            } else if(Integer.parseInt(hora) < 12) {
                periodo = "06-12";
            } else if(Integer.parseInt(hora) < 18) {
                periodo = "12-18";
            } else {
                periodo = "18-24";
            }

            // The " h" suffix is only for display and is removed again before the period is used
            // in tag searches.
            periodo = periodo + " h";
            txtFranjaHoraria.setText(periodo);

            periodo = periodo.replace(" h", "");

            // Mostramos Probabilidad Lluvia
            final String lluvia = "<prob_precipitacion periodo=\"" + periodo + "\">";

            if(debug.contains(lluvia)) {
                // hora is reused as a scratch string; a value of 40 between the tags is shown as "
                // 40%".
                hora = vg.obtenerDato(debug, lluvia, "</prob_precipitacion>");
                hora = " " + hora + "%";
                txtPrecip.setText(hora);
            }

            // Mostramos tiempo cielo
            final String sCielo = "<estado_cielo periodo=\"" + periodo + "\"";
            String codigoCielo;

            if(debug.contains(sCielo)) {
                // A trailing "-" is appended so the next call has an end marker for the sky code.
                // Example: a remainder of ` d="Cloudy">14` becomes ` d="Cloudy">14-`, giving code
                // 14 and label Cloudy.
                hora = vg.obtenerDato(debug, sCielo, "</estado_cielo>") + "-";

                codigoCielo = vg.obtenerDato(hora, "\">", "-");
                hora = vg.obtenerDato(hora, "=\"", "\">");

                txtCielo.setText(hora);

                String namePackage = Objects.requireNonNull(getActivity()).getApplicationContext().getPackageName();
                // The sky code picks a drawable named "i" plus the code, such as i14;
                // getIdentifier returns 0 when no drawable has that name.
                imgCielo.setImageResource(getResources().getIdentifier("i" + codigoCielo, "drawable", namePackage));
            }

            // Mostramos los datos del viento
            final String sViento ="<viento periodo=\"" + periodo + "\">";
            String Viento;

            if(debug.contains(sViento)) {
                // The wind element is cut out first so that direction and speed come from the same
                // period rather than from the first such tags anywhere in the text.
                Viento = vg.obtenerDato(debug, sViento, "</viento>");

                hora = vg.obtenerDato(Viento, "<direccion>", "</direccion>");
                // direccionViento turns the direction code into the text shown.
                hora = " " + vg.direccionViento(hora) + " ";
                txtDireccionViento.setText(hora);

                String velocidad = vg.obtenerDato(Viento, "<velocidad>", "</velocidad>");
                hora = " " + velocidad + " km/h";
                txtVelocidadViento.setText(hora);

                // The gauge takes only an integer, so a non-numeric speed falls back to 0.
                if (VariablesGlobales.isNumeric(velocidad)) {
                    windView.setWindSpeed(Integer.parseInt(velocidad));
                } else {
                    windView.setWindSpeed(0);
                }
            }

            // Mostramos las temperaturas
            if(debug.contains("<temperatura>")) {
                String sTemp = "<temperatura>";
                String sTemperatura, max, min;
                sTemperatura = vg.obtenerDato(debug, sTemp, "</temperatura>");

                max = vg.obtenerDato(sTemperatura, "<maxima>", "</maxima>");
                max = " " + max + "ºC";
                txtTempMax.setText(max);

                min = vg.obtenerDato(sTemperatura, "<minima>", "</minima>");
                min = min + "ºC";
                txtTempMin.setText(min);
            }

            // Mostramos las humedades
            if(debug.contains("<humedad_relativa>")) {
                String sHumedad = "<humedad_relativa>";
                String sHumedades, max, min;

                sHumedades = vg.obtenerDato(debug, sHumedad, "</humedad_relativa>");

                max = vg.obtenerDato(sHumedades, "<maxima>", "</maxima>");
                max = " " + max + "%";
                txtHumMax.setText(max);

                min = vg.obtenerDato(sHumedades, "<minima>", "</minima>");
                min = min + "%";
                txtHumMin.setText(min);
            }

            // Mostramos radiación ultravioleta
            if(debug.contains("<uv_max>")) {
                // The UV value also sets the text colour through colorUltravioleta; without the
                // tag the gray reset colour stays.
                String uvMax = vg.obtenerDato(debug, "<uv_max>", "</uv_max>");
                txtRadUltrav.setText(" " + uvMax);
                txtRadUltrav.setTextColor(vg.colorUltravioleta(uvMax));
            }

            // The forecast block is shown only after all fields have been filled or left at their
            // placeholders.
            LyTiempo.setVisibility(View.VISIBLE);
            LyTiempo.setGravity(Gravity.CENTER);
        }


        // AsyncTask para descargar
        @SuppressLint("StaticFieldLeak")
        public class DownloadWebpageTaskTL extends AsyncTask<String, Void, String> {
            /**
             * Holds the IOException of a failed download; onPostExecute tests only the returned
             * "ERROR" string.
             */
            Exception error;

            @Override
            protected String doInBackground(String... url) {
                try {
                    // The downloaded text is decoded with the ISO-8859-1 charset.
                    return vg.downloadUrl(url[0], "ISO-8859-1");
                } catch (IOException e) {
                    error = e;
                    return "ERROR";
                }
            }

            @Override
            protected void onPostExecute(String s) {
                // The string ERROR marks a failed download; any other result is treated as the
                // file text.
                if (!s.equals("ERROR")) {
                    debug = s;
                    // The XML is also saved in the shared list at this page's position, so it is
                    // kept even when the fragment is no longer shown.
                    vg.getXml().set(position, s);
                    // A result that arrives after the user has left the screen is only stored.
                    if (!isAdded()) {
                        return;
                    }
                    buscarDatos();
                } else if (isAdded()) {
                    // The error toast needs an activity and resources, so it is only shown while
                    // the fragment is attached.
                    Toasty.error(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                }
            }
        }
    }
}
