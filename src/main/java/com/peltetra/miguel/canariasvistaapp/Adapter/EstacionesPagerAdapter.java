/*
 * Pages weather-station readings. The pager creates one fragment per station, and each fragment
 * looks up its station's name and data URL in VariablesGlobales, downloads that station's CSV on a
 * background task, and then fills its labels and WindView from the first row that has a
 * temperature. The page number travels through the fragment arguments as position + 1 and is
 * turned back into a list index in onCreateView. A failed download, an HTML response or a file
 * with no usable row all end in errorEstacion, which blanks the readings and shows an error image.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.ahmadnemati.wind.WindView;
import com.github.ahmadnemati.wind.enums.TrendType;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;

import java.io.IOException;
import java.util.Date;

/**
 * Adapter for Estaciones ViewPager.
 */
public class EstacionesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages. It bounds the positions passed to getItem, so both station lists in
     * VariablesGlobales need at least this many entries.
     */
    private final int mSize;


    public EstacionesPagerAdapter(final FragmentManager fragmentManager, final int size) {
        super(fragmentManager);
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {
        // Stored one-based; onCreateView subtracts one to get the list index back.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    /**
     * Each page fragment. It must be built through newInstance so that its arguments hold the
     * section number that onCreateView reads.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Views are kept as fields because DownloadCSVEstacion fills them after onCreateView has
         * returned.
         */
        private TextView txtFecha;
        private TextView txtHora;
        private TextView txtPrecip;
        private TextView txtTemp;
        private TextView txtTempLong;
        private TextView txtCelsius;
        private TextView txtHum;
        private TextView txtDirecViento;
        private TextView txtVelViento;
        private TextView txtDirecRachaViento;
        private TextView txtVelRachaViento;
        private ImageView imgError;
        private WindView windView;
        private VariablesGlobales vg;


        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_estacion_view, container, false);

            // The application object holds the station lists, the current island title, and the
            // download and date helpers used below.
            vg = (VariablesGlobales) requireActivity().getApplication();

            TextView txtNombreEstacion = rootView.findViewById(R.id.nameEstacion);
            TextView txtNombreEstacion2 = rootView.findViewById(R.id.nameEstacion2);
            TextView txtNombreIsla = rootView.findViewById(R.id.nameIsla);
            txtFecha = rootView.findViewById(R.id.txtFecha);
            txtHora = rootView.findViewById(R.id.txtHora);
            txtPrecip = rootView.findViewById(R.id.txtPrecip);
            txtTemp = rootView.findViewById(R.id.txtTemp);
            txtHum = rootView.findViewById(R.id.txtHum);
            txtDirecViento = rootView.findViewById(R.id.txtDirecViento);
            txtVelViento = rootView.findViewById(R.id.txtVelViento);
            txtDirecRachaViento = rootView.findViewById(R.id.txtDirecRachaViento);
            txtVelRachaViento = rootView.findViewById(R.id.txtVelRachaViento);
            txtTempLong = rootView.findViewById(R.id.txtTempLong);
            txtCelsius = rootView.findViewById(R.id.txtCelsius);
            imgError = rootView.findViewById(R.id.imgError);

            // WindView
            windView = rootView.findViewById(R.id.windView);
            // Starting values shown until the download finishes. Only the wind speed is changed
            // afterwards.
            windView.setPressure(20);
            windView.setPressureUnit("in Hg");
            windView.setWindSpeed(0);
            windView.setWindSpeedUnit(" km/h");
            windView.setTrendType(TrendType.UP);
            windView.start();

            // Back to a zero-based index: the first page was stored as 1 and reads as 0 here.
            int posicion = getArguments().getInt(ARG_SECTION_NUMBER) - 1;

            // The same index reads both parallel lists, so the URL and the name at one position
            // must belong to the same station.
            String elemURL = vg.getArrayUrlEstaciones().get(posicion);
            String elemNombre = vg.getArrayEstaciones().get(posicion);

            // A name with a comma is split over two lines. For "Norte, Puerto" the first label
            // shows "Norte" and the second shows "Puerto", because substring(inicio + 2) skips the
            // comma and the space after it. A name without a comma goes to the second label only,
            // and the first label is hidden but keeps its space in the layout.
            if (elemNombre.contains(",")){
                int inicio = elemNombre.indexOf(",");
                txtNombreEstacion.setText(elemNombre.substring(0, inicio));
                txtNombreEstacion.setVisibility(View.VISIBLE);
                txtNombreEstacion2.setText(elemNombre.substring(inicio + 2));
            } else {
                txtNombreEstacion2.setText(elemNombre);
                txtNombreEstacion.setText("");
                txtNombreEstacion.setVisibility(View.INVISIBLE);
            }
            txtNombreIsla.setText(vg.getTituloActual());

            // The task starts only after every view field has been found, because onPostExecute
            // writes into those fields.
            new DownloadCSVEstacion().execute(elemURL);

            return rootView;
        }

        /**
         * Error calling station.
         */
        private void errorEstacion(){

            // Swaps the large temperature and its unit for the error image, and clears every
            // reading label. The date label still goes through fechaChula2 with an empty string.
            txtTempLong.setText("");
            txtTempLong.setVisibility(View.GONE);
            txtCelsius.setText("");
            txtCelsius.setVisibility(View.GONE);
            imgError.setVisibility(View.VISIBLE);

            txtFecha.setText(vg.fechaChula2(""));
            txtHora.setText("");
            txtPrecip.setText("");
            txtHum.setText("");
            txtVelViento.setText("");
            txtDirecViento.setText("");
            txtVelRachaViento.setText("");
            txtDirecRachaViento.setText("");
            // The wind display goes back to zero speed when no reading is available.
            windView.setWindSpeed(0);
        }

        // Download a CSV file and parse information
        public class DownloadCSVEstacion extends AsyncTask<String, Void, String> {

            /**
             * Set only when the download throws. The failure itself reaches onPostExecute through
             * the "ERROR" result.
             */
            Exception error;

            @Override
            protected String doInBackground(String... strings) {

                try {
                    // Runs off the main thread, and the response is decoded as ISO-8859-1.
                    return vg.downloadUrl(strings[0], "ISO-8859-1");
                } catch (IOException e) {
                    error = e;
                    // Sentinel string that onPostExecute checks before parsing.
                    return "ERROR";
                }

            }

            @Override
            protected void onPostExecute(String result) {
                // A page that was left before its reading arrived has no screen to show it on.
                if (!isAdded()) {
                    return;
                }

                // A response that contains the XHTML namespace is an HTML page rather than the
                // CSV, so it is handled like a failed download.
                if (result.equals("ERROR") || result.contains("http://www.w3.org/1999/xhtml")) {
                    errorEstacion();
                }
                else {

                    String[] rows;
                    String rowSplitToken = "\n";

                    // Skips the header. Reading starts five characters after the start of the
                    // "(%)" label, which is past the label and two more characters. If the label
                    // is missing, indexOf gives -1 and only the first four characters are dropped.
                    result = result.substring(result.indexOf("(%)")+5);

                    int countRows = 0;

                    // Walks the data lines until one is shown: countRows becomes 1 after the first
                    // rendered row, which ends the loop. The loop also stops when no newline is
                    // left after position 0, so a final line without a trailing newline is never
                    // read.
                    while (result.indexOf(rowSplitToken) > 0 && countRows == 0) {
                        int foundIndex = result.indexOf(rowSplitToken);
                        String row = result.substring(0,foundIndex+1).replaceAll("\n","");
                        // Columns are read by position: 0 date and time, 1 temperature, 2 wind
                        // speed, 3 wind direction, 4 gust speed, 5 gust direction, 6
                        // precipitation, 9 humidity.
                        rows = row.split(",");

                        // A temperature field made only of two quote marks means this line has no
                        // reading. The line is cut from result and the next one is tried.
                        if (rows[1].equals("\"\"")) {
                            result = result.substring(foundIndex+1);
                        } else {

                            // Temperatura (ºC)
                            String elemTemp = " " + rows[1].replaceAll("\"","") + " ºC";
                            txtTemp.setText(elemTemp);

                            // Temperatura (ºC) TempLong
                            elemTemp = " " + rows[1].replaceAll("\"","");
                            // The same value without its unit feeds the large display, which also
                            // replaces the error image shown by errorEstacion.
                            txtTempLong.setText(elemTemp);
                            txtTempLong.setVisibility(View.VISIBLE);
                            txtCelsius.setText("℃");
                            txtCelsius.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.GONE);

                            // Velocidad Viento
                            String elemVelViento = " " + rows[2].replaceAll("\"","") + " km/h";
                            String elemWindView = rows[2].replaceAll("\"","");
                            // WindView takes only an int, so a speed that isNumeric rejects leaves
                            // the arrow at 0 while the text label still shows the raw value.
                            int windStrength = 0;
                            if (VariablesGlobales.isNumeric(elemWindView)){
                                windStrength = Integer.parseInt(elemWindView);
                            }
                            windView.setWindSpeed(windStrength);
                            txtVelViento.setText(elemVelViento);

                            // Dirección (ºN) Viento
                            String elemDirecViento = " " + rows[3].replaceAll("\"","");
                            txtDirecViento.setText(elemDirecViento);

                            // Máx. Racha Viento
                            String elemVelRacha = " " + rows[4].replaceAll("\"","") + " km/h";
                            txtVelRachaViento.setText(elemVelRacha);

                            // Direc. Máx. Racha (ºN)
                            String elemDirecRacha = " " + rows[5].replaceAll("\"","");
                            txtDirecRachaViento.setText(elemDirecRacha);

                            // Precipitación
                            String elemPresip = " " + rows[6].replaceAll("\"","") + " mm";
                            txtPrecip.setText(elemPresip);

                            // Humedad
                            String elemHum = " " + rows[9].replaceAll("\"","") + " %";
                            txtHum.setText(elemHum);

                            // Fecha y Hora
                            int divisorFechaHora = result.indexOf(" ");
                            String elemFecha = rows[0].replaceAll("\"","").substring(0,divisorFechaHora);
                            txtFecha.setText(vg.fechaChula2(elemFecha));

                            String elemHora = rows[0].replaceAll("\"","");

                            // Hora actual, si no coincide lo pinta de rojo
                            String elemHorafiltrada = ", " + elemHora.substring(divisorFechaHora);

                            String elemHoraString = elemHora.substring(divisorFechaHora);

                            // Today's date in dd/MM/yyyy form, compared as text with the station's
                            // date.
                            String fecha = (String) DateFormat.format("dd/MM/yyyy",  new Date());

                            txtHora.setText(elemHorafiltrada);
                            // A reading from a different day marks both the date and the time in
                            // the error colour.
                            if (!fecha.trim().equals(elemFecha.trim())) {
                                txtHora.setTextColor(getResources().getColor(R.color.colorToastyError));
                                txtFecha.setTextColor(getResources().getColor(R.color.colorToastyError));
                            } else {

                                // On the same day, both times become minutes since midnight. For
                                // example, now 14:30 gives 870 and a station time of 12:15 gives
                                // 735, a difference of 135 > 120, so the labels turn red. A
                                // station time of 13:00 gives 780, a difference of 90, and keeps
                                // the normal colour.
                                String timeString = (String) DateFormat.format("HH:mm", new Date());
                                String timeHoraActual = timeString.substring(0, timeString.indexOf(":")).trim();
                                String timeMinutoActual = timeString.substring(timeString.indexOf(":")+1).trim();

                                String timeHoraEstacion = elemHoraString.substring(0, elemHoraString.indexOf(":")).trim();
                                String timeMinutoEstacion = elemHoraString.substring(elemHoraString.indexOf(":")+1).trim();


                                try {
                                    int minutosTotalesActual = Integer.parseInt(timeHoraActual) * 60 + Integer.parseInt(timeMinutoActual);
                                    int minutosTotalesEstacion = Integer.parseInt(timeHoraEstacion) * 60 + Integer.parseInt(timeMinutoEstacion);
                                    int diferenciaHora = minutosTotalesActual - minutosTotalesEstacion;

                                    if (diferenciaHora > 120) {
                                        txtHora.setTextColor(getResources().getColor(R.color.colorToastyError));
                                        txtFecha.setTextColor(getResources().getColor(R.color.colorToastyError));
                                    }
                                } catch (NumberFormatException e) {
                                    // An hour or minute that fails to parse leaves the colours
                                    // unchanged and is only logged.
                                    Log.e("ERROR_LOG", "ERROR: DownloadCSVEstacion");
                                }

                            }

                            countRows++;
                        }
                    }

                    // No line had a temperature, so the page shows the error state instead of
                    // blank labels.
                    if (countRows == 0) {
                        errorEstacion();
                    }

                }
            }
        }

    }


}
