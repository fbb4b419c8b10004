/*
 * Supplies the three pages of a weather pager and fills each one from forecast text held by the
 * application object VariablesGlobales. getItem maps page 0 to a current-conditions view, page 1
 * to a table of up to seven days and page 2 to a plain-text island forecast, and gives each page
 * its position plus one as a section number. The first two fragments read the raw text from
 * vg.getDebug(). They walk it by checking for tag markers with contains and pulling pieces out
 * with vg.obtenerDato, not with an XML parser. Each value found is written into its view, and a
 * view keeps its dash placeholder when its tag is absent. The third fragment copies strings
 * prepared in vg and formats one validity date.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.ahmadnemati.wind.WindView;
import com.github.ahmadnemati.wind.enums.TrendType;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.LocationSun;
import com.peltetra.miguel.canariasvistaapp.utils.SunriseSunsetCalculator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Pager adapter over three fixed fragment types. The page count in getCount and the switch in
 * getItem have to change together, because the pager asks getItem for every position below
 * getCount.
 */
public class TiempoNovedadesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Bundle key under which each newInstance factory in this adapter stores its page number,
     * which runs from 1 to 3.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Hands the fragment manager to FragmentPagerAdapter, which uses it to add, detach and
     * reattach the page fragments as the user swipes.
     */
    public TiempoNovedadesPagerAdapter(@NonNull final FragmentManager fm) {

        super(fm);

    }

    /**
     * The pager calls this once per position, and only when it has no fragment for that position
     * yet. Positions 0 and 1 have their own cases. Every other position goes to the text fragment,
     * which in practice is position 2 because getCount returns 3. Each factory receives position +
     * 1, so the section numbers are 1, 2 and 3.
     */
    @Override
    public Fragment getItem(final int position) {

        // getItem is called to instantiate the fragment for the given page.

        switch (position){
            case 0:{
                return PlaceFragmentLocal.newInstance(position + 1);
            }

            case 1:{
                return PlaceFragmentFull.newInstance(position + 1);
            }

            // The default branch, not a case 2, catches every position past 1. Raising getCount
            // without adding cases here would therefore add more copies of the text page.
            default:{
                return PlaceFragmentTexto.newInstance(position + 1);
            }

        }

    }

    /**
     * The pager requests positions 0 to 2 from getItem because of this value.
     */
    @Override
    public int getCount() {

        // Show 3 total pages.
        return 3;
    }



    /**
     * Current-conditions page. It shows a wind gauge, sunrise and sunset for vg's coordinates, and
     * the forecast values of the six-hour period that holds the current hour. Views are looked up
     * once in onCreateView and kept in fields because buscarDatos writes to them afterwards.
     */
    public static class PlaceFragmentLocal extends Fragment{
        // Vista del viento
        private WindView windView;

        //Otros
        private TextView nameWebCam, txtFecha, txtFranjaHoraria, txtPrecip, txtCielo, txtVelocidadViento, txtDireccionViento,
                txtTempMax, txtTempMin, txtHumMax, txtHumMin, txtRadUltrav;
        /**
         * Container of the forecast block. buscarDatos makes it visible and centred only after
         * every field has been written.
         */
        private LinearLayout LyTiempo;
        private ImageView imgCielo;

        /**
         * Application object, cast from getActivity().getApplication() at the start of
         * onCreateView. It has to be set before buscarDatos reads the forecast text, the city name
         * and the island name from it.
         */
        private VariablesGlobales vg;

        /**
         * Fragment factory. The section number goes into the arguments Bundle so that it survives
         * the framework recreating the fragment through its no-argument constructor.
         */
        public static PlaceFragmentLocal newInstance(final int sectionNumber){

            final PlaceFragmentLocal fragment = new PlaceFragmentLocal();
            final Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        /**
         * Inflates the layout with attach set to false, because the pager adds the returned view
         * itself. It then looks up the views, sets up the wind gauge, computes the sun times and
         * fills the forecast fields through buscarDatos.
         */
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

            //Realizando referencia al layout del fragmento
            final View rootView = inflater.inflate(R.layout.fragment_tiempo_local_view, container, false);

            // requireNonNull throws a NullPointerException if the fragment has no activity at this
            // point, so the cast and every later use of vg can assume a value.
            vg = (VariablesGlobales) Objects.requireNonNull(getActivity()).getApplication();

            //Referenciando la vista del viento

            windView = rootView.findViewById(R.id.windView);

            //PresureView
            windView.setPressure(20);
            // Pressure is fixed at 20 with the unit in Hg. Nothing in this class changes it
            // afterwards.
            windView.setPressureUnit("in Hg");

            // WindView
            windView.setWindSpeed(0);
            // The speed starts at 0. buscarDatos replaces it only when the data hold a wind block
            // for the current period.
            windView.setWindSpeedUnit(" km/h");
            // The trend arrow is always UP here, because no code in this class sets another
            // TrendType.
            windView.setTrendType(TrendType.UP);
            // start() runs after the initial values are set. buscarDatos later changes the speed
            // on the gauge that is already started.
            windView.start();


            //Todos los TextView aqui abajo
            nameWebCam = rootView.findViewById(R.id.nameWebCam);
            // The subtitle and the sunrise and sunset labels are locals, not fields, because they
            // are written only inside this method.
            final TextView nameSubWebCam = rootView.findViewById(R.id.nameSubWebCam);
            final TextView txtAmanece = rootView.findViewById(R.id.txtAmanece);
            final TextView txtAnochece = rootView.findViewById(R.id.txtAnochece);

            txtFecha = rootView.findViewById(R.id.txtFecha);
            txtFranjaHoraria = rootView.findViewById(R.id.txtFranjaHoraria);
            txtPrecip = rootView.findViewById(R.id.txtPrecip);
            txtCielo = rootView.findViewById(R.id.txtCielo);
            imgCielo = rootView.findViewById(R.id.imgCielo);
            txtVelocidadViento = rootView.findViewById(R.id.txtVelocidadViento);
            txtDireccionViento = rootView.findViewById(R.id.txtDireccionViento);
            txtTempMax= rootView.findViewById(R.id.txtTempMax);
            txtTempMin= rootView.findViewById(R.id.txtTempMin);
            txtHumMax = rootView.findViewById(R.id.txtHumMax);
            txtHumMin = rootView.findViewById(R.id.txtHumMin);
            txtRadUltrav = rootView.findViewById(R.id.txtRadUltrav);
            LyTiempo = rootView.findViewById(R.id.LyTiempo);


            //Para obtener el Amanecer y Anochecer
            final String timeZone = TimeZone.getDefault().getID();
            // Latitude and longitude come from vg. The calculator is given the device's default
            // time-zone ID, and the returned times are shown as they are.
            final LocationSun location = new LocationSun(vg.getLatitud(), vg.getLongitud());
            final SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, timeZone);

            //Amanecer y anochecer del dia actual
            final String officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
            // Each call receives its own Calendar.getInstance(), which is the current moment on
            // the device clock.
            final String officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());
            final String amanece = " " + officialSunrise;
            final String anochece = " " + officialSunset;
            // The sun times are set first. buscarDatos is called next, and it needs every field
            // view above to be assigned already, because it writes to each of them without null
            // checks.
            txtAmanece.setText(amanece);
            txtAnochece.setText(anochece);

            //Ejecutando el metodo
            buscarDatos(vg.getDebug());

            // The island subtitle is set after buscarDatos and is not touched by it.
            nameSubWebCam.setText(vg.getIslaAEMETLocal());




            return rootView;

        }

        /**
         * First resets every field to a placeholder, so that values from an earlier call never
         * linger. When the first listed day is already past, it narrows the text to today's block.
         * It then picks the six-hour period that holds the current hour. For sky, precipitation
         * and wind, and for the day's temperature, humidity and UV, it writes a value only when
         * the opening tag is present. The parameter is reassigned only locally, so the caller's
         * string reference is unchanged.
         */
        public void buscarDatos(String debugDatos){

            txtFecha.setText(""); // fecha
            txtFranjaHoraria.setText(""); //Hora
            txtPrecip.setText("- %"); //Probabilidad de precipitacion
            txtCielo.setText("");
            // A transparent colour resource replaces any sky icon left over from an earlier call.
            imgCielo.setImageResource(android.R.color.transparent);
            txtDireccionViento.setText("-");
            txtVelocidadViento.setText("- km/h");
            txtTempMax.setText("- ºC");
            txtTempMin.setText("- ºC");
            txtHumMax.setText("- %");
            txtHumMin.setText("- %");
            txtRadUltrav.setText("");
            // Neutral grey for the UV label, until a uv_max value supplies its own colour through
            // colorUltravioleta.
            txtRadUltrav.setTextColor(Color.parseColor("#757575"));

            // For the city name, vg.getCiudadAEMET() wins when it is not empty; otherwise the
            // nombre element of the data is used. nameWebCam is not reset above, so if the data
            // have no <nombre> tag at all, it keeps whatever text it already had.
            if (debugDatos.contains("<nombre>")){
                if (!vg.getCiudadAEMET().equals("")){
                    nameWebCam.setText(vg.getCiudadAEMET());
                }else{
                    nameWebCam.setText(vg.obtenerDato(debugDatos, "<nombre>", "</nombre>"));
                }

            }

            // Date handling runs only when both <provincia> and a <dia fecha=" marker are present.
            // Otherwise txtFecha stays empty and the whole text is searched unchanged.
            if (debugDatos.contains("<provincia>") ){


                if (debugDatos.contains("<dia fecha=\"")){



                    // dia holds the date attribute of the first day element, because the search
                    // takes the first <dia fecha=" occurrence. The parse below expects it as
                    // yyyy-MM-dd.
                    String dia = vg.obtenerDato(debugDatos, "<dia fecha=\"", "\">");


                    //Obtendriamos las fechas en los formatos indicados.
                    Date hoy = new Date();
                    // Locale.ENGLISH keeps this numeric pattern's parsing independent of the
                    // device language.
                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        // SimpleDateFormat resolves a date without a time to midnight of that day
                        // in the default time zone, so the comparison below is made against the
                        // start of the first listed day.
                        Date dateInicial = formato.parse(dia);
                        // compareTo is positive whenever now is later than that midnight. For
                        // example, if the first day is today and the time is 10:00, now is ten
                        // hours past midnight. diferencia is then positive, the branch runs, dia
                        // is rebuilt from today's date, and the search lands on that same first
                        // block. If the first day is tomorrow, diferencia is negative and the text
                        // is kept whole.
                        int diferencia = hoy.compareTo(dateInicial);

                        if (diferencia>0){

                            //Si el primer dia ya ha pasado, se toman los datos desde hoy
                            dia = android.text.format.DateFormat.format("yyyy-MM-dd", new Date()).toString();
                            // The key has no closing quote: it is the tag start followed by
                            // today's yyyy-MM-dd, so it matches the opening of today's day
                            // element.
                            String filtrarDatos = "<dia fecha=\"" + dia;
                            // Cutting the text at today's block drops the earlier days. Every
                            // later contains and obtenerDato call therefore meets today's elements
                            // first.
                            int index = debugDatos.indexOf(filtrarDatos);
                            // If today's date is not in the data, nothing is kept, so the
                            // placeholders show.
                            debugDatos = index >= 0 ? debugDatos.substring(index) : "";

                        }


                    } catch (ParseException e) {
                        // A malformed date is only logged. dia keeps the extracted text, and the
                        // data stay unfiltered.
                        e.printStackTrace();
                    }

                    // Runs whether parsing succeeded or not. It shows either today's date or the
                    // first day's date, formatted through fechaChula1.
                    txtFecha.setText(vg.fechaChula1(dia));
                }
            }


            //Sacando ID de la Hora para obtener al final la probabilidad de precipitacion
            Date hora = Calendar.getInstance().getTime();
            // The hour of day in 24-hour form, two digits, which decides which six-hour period is
            // read from the data.
            String formatoHora = "HH";
            SimpleDateFormat fHora = new SimpleDateFormat(formatoHora, Locale.getDefault());



            // Integer.parseInt of this string gives 0 to 23 for the bucketing below.
            String horaActual = fHora.format(hora);
            String horaFins = "";
            // The buckets use the data's period labels, and each upper bound is exclusive. Hour 5
            // gives 00-06. Hour 14 fails the checks against 6 and 12 but passes the one against
            // 18, giving 12-18. Hour 23 falls through to 18-24. Exactly 12 goes to 12-18.
            if (Integer.parseInt(horaActual)<6){
                horaFins = "00-06";
            }else if (Integer.parseInt(horaActual)<12){
                horaFins = "06-12";
            }else if(Integer.parseInt(horaActual)<18){
                horaFins = "12-18";
            }else{
                horaFins = "18-24";
            }

            // The chosen period label is shown next to the values, so they can be read against it.
            txtFranjaHoraria.setText(horaFins + " h");





            //Obteniendo la Probabilidad de precipitacion dependiendo de la horaActual
            if(debugDatos.contains("<prob_precipitacion periodo=\"" + horaFins + "\">")){

                // Reached only when the period's element has content, because the key ends with
                // ">". A self-closing prob_precipitacion element for the period does not match, so
                // the "- %" placeholder stays.
                String precipitacionHoy = vg.obtenerDato(debugDatos, "<prob_precipitacion periodo=\"" + horaFins + "\">", "</prob_precipitacion>");
                txtPrecip.setText(" " + precipitacionHoy + "%");
            }



            //Obteniendo el estado el cielo
            if(debugDatos.contains("<estado_cielo periodo=\"" + horaFins + "\"")){

                // The period key stops at the closing quote, so other attributes may follow it. A
                // "-" is appended to the extracted text to give the icon lookup an end marker. For
                // example, if the extracted text were descripcion="Cubierto">16, estadoCielo ends
                // in 16-. The text between =" and "> becomes the label, and the text between ">
                // and the "-" becomes the icon code.
                String estadoCielo = vg.obtenerDato(debugDatos, "<estado_cielo periodo=\"" + horaFins + "\"", "</estado_cielo>") + "-";


                String numIcono = vg.obtenerDato(estadoCielo, "\">", "-");
                txtCielo.setText(vg.obtenerDato(estadoCielo, "=\"", "\">"));

                // The package name comes from the application context and is needed by
                // getIdentifier. requireNonNull throws if the fragment has already been detached.
                String PACKAGE_NAME = Objects.requireNonNull(getActivity()).getApplicationContext().getPackageName();
                // Looks up a drawable named i followed by the icon code, for example i16, in this
                // app's package. getIdentifier returns 0 when no drawable of that name exists.
                imgCielo.setImageResource(getResources().getIdentifier("i" + numIcono, "drawable", PACKAGE_NAME));
            }



            //Obteniendo viento
            if(debugDatos.contains("<viento periodo=\"" + horaFins + "\">")){
                // The wind block of the current period holds direccion and velocidad. Both are
                // read from this extracted piece, not from the whole text.
                String prediccionViento = vg.obtenerDato(debugDatos, "<viento periodo=\"" + horaFins + "\">", "</viento>");

                String direccionViento = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                // The raw direccion value goes through vg.direccionViento before display, padded
                // with a space on each side.
                String dirViento = " " + vg.direccionViento(direccionViento) + " ";
                txtDireccionViento.setText(dirViento);
                String velViento = vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>");
                txtVelocidadViento.setText(" " + velViento + " km/h");

                // A speed that is empty or not an integer shows 0 in the wind view.
                windView.setWindSpeed(VariablesGlobales.isNumeric(velViento) ? Integer.parseInt(velViento) : 0);

            }



            //Obteniendo temperaturas
            if(debugDatos.contains("<temperatura>")){
                // Only the first <temperatura> in the remaining text is used. After the date
                // filter that is today's block; without the filter it is the first listed day's
                // block.
                String temperaturaHoy = vg.obtenerDato(debugDatos, "<temperatura>", "</temperatura>");

                // Only maxima and minima are read on this page; the hourly entries inside
                // temperatura are not shown here.
                String tempMax = vg.obtenerDato(temperaturaHoy, "<maxima>", "</maxima>") + "ºC";
                txtTempMax.setText(" " + tempMax);
                String tempMin = vg.obtenerDato(temperaturaHoy, "<minima>", "</minima>") + "ºC";
                txtTempMin.setText(tempMin);

            }



            //Obteniendo Humedad
            if(debugDatos.contains("<humedad_relativa>")){
                // Relative humidity follows the same pattern: the first block is used, and only
                // its maxima and minima.
                String humedadHoy = vg.obtenerDato(debugDatos, "<humedad_relativa>", "</humedad_relativa>");

                String humMax = vg.obtenerDato(humedadHoy, "<maxima>", "</maxima>") + "%";
                txtHumMax.setText(" " + humMax);
                String humMin = vg.obtenerDato(humedadHoy, "<minima>", "</minima>") + "%";
                txtHumMin.setText(humMin);

            }

            //Obteniendo Max UV
            if(debugDatos.contains("<uv_max>")){
                // The uv_max text goes both to the label and to colorUltravioleta. The colour that
                // call supplies replaces the grey set at the start.
                String uvMax = vg.obtenerDato(debugDatos, "<uv_max>", "</uv_max>");

                txtRadUltrav.setText(" " + uvMax);
                txtRadUltrav.setTextColor(vg.colorUltravioleta(uvMax));
            }




            // The block is shown and centred at the end of every call, whether any tag was found
            // or not, so missing data appear as placeholders and the block is never left hidden.
            LyTiempo.setVisibility(View.VISIBLE);
            LyTiempo.setGravity(Gravity.CENTER);
        }


    }

    /**
     * Up-to-seven-day table page. Days 1 and 2 each have four six-hour rows, days 3 and 4 have two
     * twelve-hour rows, and days 5 to 7 have one row for the whole day. prediccion fills them day
     * by day from the prediccion section of the forecast text.
     */
    public static class PlaceFragmentFull extends Fragment {
        /**
         * Scroll container, which prediccion returns to the top each time it runs.
         */
        private ScrollView svTiempo;
        /**
         * LyDiaN is the container for day N, and LyDiaNM is the row for period M of that day.
         * prediccion hides every day container first and shows one again only when that day's
         * element is found.
         */
        private LinearLayout LyDia1, LyDia11, LyDia12, LyDia13, LyDia14,
                LyDia2, LyDia21, LyDia22, LyDia23, LyDia24,
                LyDia3, LyDia31, LyDia32,
                LyDia4, LyDia41, LyDia42,
                LyDia5, LyDia51,
                LyDia6, LyDia61,
                LyDia7, LyDia71;
        /**
         * Per-day labels for the date and for the highest and lowest temperature and humidity,
         * plus per-period labels for sky, precipitation and wind. Only days 1 and 2 also have
         * per-period temperature and humidity labels.
         */
        private TextView txtFecha1, txtD1TempMax, txtD1TempMin, txtD1HumMax, txtD1HumMin,
                txtCielo11, txtTemp11, txtPrecip11, txtDireccionViento11, txtVelocidadViento11, txtHumRel11,
                txtCielo12, txtTemp12, txtPrecip12, txtDireccionViento12, txtVelocidadViento12, txtHumRel12,
                txtCielo13, txtTemp13, txtPrecip13, txtDireccionViento13, txtVelocidadViento13, txtHumRel13,
                txtCielo14, txtTemp14, txtPrecip14, txtDireccionViento14, txtVelocidadViento14, txtHumRel14,

                txtFecha2, txtD2TempMax, txtD2TempMin, txtD2HumMax, txtD2HumMin,
                txtCielo21, txtTemp21, txtPrecip21, txtDireccionViento21, txtVelocidadViento21, txtHumRel21,
                txtCielo22, txtTemp22, txtPrecip22, txtDireccionViento22, txtVelocidadViento22, txtHumRel22,
                txtCielo23, txtTemp23, txtPrecip23, txtDireccionViento23, txtVelocidadViento23, txtHumRel23,
                txtCielo24, txtTemp24, txtPrecip24, txtDireccionViento24, txtVelocidadViento24, txtHumRel24,

                txtFecha3, txtD3TempMax, txtD3TempMin, txtD3HumMax, txtD3HumMin,
                txtCielo31, txtPrecip31, txtDireccionViento31, txtVelocidadViento31,
                txtCielo32, txtPrecip32, txtDireccionViento32, txtVelocidadViento32,

                txtFecha4, txtD4TempMax, txtD4TempMin, txtD4HumMax, txtD4HumMin,
                txtCielo41, txtPrecip41, txtDireccionViento41, txtVelocidadViento41,
                txtCielo42, txtPrecip42, txtDireccionViento42, txtVelocidadViento42,

                txtFecha5, txtD5TempMax, txtD5TempMin, txtD5HumMax, txtD5HumMin,
                txtCielo51, txtPrecip51, txtDireccionViento51, txtVelocidadViento51,

                txtFecha6, txtD6TempMax, txtD6TempMin, txtD6HumMax, txtD6HumMin,
                txtCielo61, txtPrecip61, txtDireccionViento61, txtVelocidadViento61,

                txtFecha7, txtD7TempMax, txtD7TempMin, txtD7HumMax, txtD7HumMin,
                txtCielo71, txtPrecip71, txtDireccionViento71, txtVelocidadViento71;
        /**
         * One sky icon per period row, numbered like the rows.
         */
        private ImageView imgCielo11, imgCielo12, imgCielo13, imgCielo14,

                imgCielo21, imgCielo22, imgCielo23, imgCielo24,

                imgCielo31, imgCielo32,

                imgCielo41, imgCielo42,

                imgCielo51,

                imgCielo61,

                imgCielo71;


        /**
         * Package name for getIdentifier. It must be set in onCreateView before prediccion runs,
         * because every icon lookup uses it.
         */
        private String PACKAGE_NAME;

        /**
         * Application object that supplies the forecast text and the helper calls used by
         * prediccion.
         */
        private VariablesGlobales vg;

        /**
         * Fragment factory that stores the section number in the arguments Bundle, the same way as
         * the other two pages.
         */
        public static PlaceFragmentFull newInstance(final int sectionNumber){

            final PlaceFragmentFull fragment = new PlaceFragmentFull();
            final Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        /**
         * Inflates the layout, looks up every view into a field, stores the package name, then
         * calls prediccion with vg.getDebug(). The order matters: prediccion dereferences every
         * field and uses PACKAGE_NAME, so it can only run after all of the lookups.
         */
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            //Realizando referencia al layout del fragmento
            final View rootView = inflater.inflate(R.layout.fragment_tiempo_full_view, container, false);

            vg = (VariablesGlobales) Objects.requireNonNull(getActivity()).getApplication();

            //Referencias a las vistas
            svTiempo = rootView.findViewById(R.id.svTiempo);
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

            // One date label per day, which prediccion fills through fechaChula1.
            txtFecha1 = rootView.findViewById(R.id.txtFecha1);
            txtFecha2 = rootView.findViewById(R.id.txtFecha2);
            txtFecha3 = rootView.findViewById(R.id.txtFecha3);
            txtFecha4 = rootView.findViewById(R.id.txtFecha4);
            txtFecha5 = rootView.findViewById(R.id.txtFecha5);
            txtFecha6 = rootView.findViewById(R.id.txtFecha6);
            txtFecha7 = rootView.findViewById(R.id.txtFecha7);


            // Labels for each day's highest and lowest temperature; an absent temperatura element
            // leaves "- ºC" in both.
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

            // Sky icons for days 1 and 2 come first, four each, because those days have four
            // periods.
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


            // Read once here and reused by every icon lookup in prediccion.
            PACKAGE_NAME = Objects.requireNonNull(getActivity()).getApplicationContext().getPackageName();

            //Ejecutando el Metodo
            prediccion(vg.getDebug());

            return rootView;



        }


        /**
         * Walks the prediccion section one day at a time. Each day region checks for a <dia
         * fecha=" marker, reads that day's element into datosDia, fills the day's labels and rows,
         * and shows the day's container. It then cuts prediccionFull just past that day's </dia>,
         * so the next region finds the following day first. At most seven days are shown and any
         * further days are ignored; when fewer days are present, the remaining containers stay
         * hidden.
         */
        public void prediccion(String debugData){
            String datosDia;
            // Los bloques de temperatura y humedad se comparten entre el dia 1 y el dia 2
            String temperatura = "";
            String humedadRelativa = "";

            // Only the prediccion element is searched from here on, and prediccionFull is
            // shortened after each day that is handled.
            String prediccionFull = vg.obtenerDato(debugData, "<prediccion>", "</prediccion>");
            // All seven day containers are hidden first, so a later call with fewer days leaves no
            // stale day on screen. Each day region shows its own container again.
            LyDia1.setVisibility(View.GONE);
            LyDia2.setVisibility(View.GONE);
            LyDia3.setVisibility(View.GONE);
            LyDia4.setVisibility(View.GONE);
            LyDia5.setVisibility(View.GONE);
            LyDia6.setVisibility(View.GONE);
            LyDia7.setVisibility(View.GONE);
            // Scrolls back to the top, so a refill starts at day 1.
            svTiempo.fullScroll(ScrollView.FOCUS_UP);


            //region DIA 1
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Date attribute of the first remaining day. It is formatted by fechaChula1 for
                // the day header.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                // datosDia, read just above from <dia fecha= up to </dia>, holds only this day's
                // element. Every period tag below is therefore searched within this day.
                txtFecha1.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    // temperatura keeps the whole element, not just the highest and lowest values,
                    // because the period rows below read its hourly dato entries.
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD1TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD1TempMin.setText(T2);
                }else{
                    // Emptied when the day has no temperatura element, so that each hourly
                    // contains check below fails and the rows keep "- ºC".
                    temperatura = "";

                    txtD1TempMax.setText("- ºC");

                    txtD1TempMin.setText("- ºC");

                }


                if(datosDia.contains("<humedad_relativa>")){
                    // humedadRelativa keeps the whole element, because the period rows read its
                    // hourly dato entries for the row humidity.
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD1HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD1HumMin.setText(T2);
                }else{
                    // Emptied when the element is absent, so no period row of this day reads
                    // humidity values.
                    humedadRelativa = "";

                    txtD1HumMax.setText("- %");

                    txtD1HumMin.setText("- %");
                }


                //region 00:00-06:00

                if (!datosDia.contains("<prob_precipitacion periodo=\"00-06\"/>")){
                    // The row is hidden when the day holds a self-closing, empty precipitation
                    // element for 00-06. Otherwise it is shown and reset to placeholders before
                    // any value is written. The reset matters because the same views are reused on
                    // every call.
                    LyDia11.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo11.setText("-");
                    // A transparent colour resource leaves no visible icon until the sky element
                    // supplies one.
                    imgCielo11.setImageResource(android.R.color.transparent);
                    txtTemp11.setText("- ºC");
                    txtPrecip11.setText("- %");
                    txtDireccionViento11.setText("");
                    // R.string.kmh is the placeholder speed text. A velocidad value, when present,
                    // replaces it with a leading space, the number and " km/h".
                    txtVelocidadViento11.setText(getString(R.string.kmh));
                    txtHumRel11.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-06" + "\"")){

                        // The same split as on the current-conditions page. The appended "-" ends
                        // the icon code, and the text between =" and "> becomes the label.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-06" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo11.setText(estado);
                        // Looks up the drawable named i followed by the code. getIdentifier gives
                        // 0 when no drawable of that name exists.
                        imgCielo11.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // The 00-06 row shows the hourly temperature dato at hora 06, which is the end
                    // of the period. The next rows use 12, 18 and 24 in the same way.
                    if (temperatura.contains("<dato hora=\"06\">")){
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"06\">", "</dato>") + "ºC";

                        txtTemp11.setText(temp1);
                    }


                    // The key ends in ">", so only an element with content matches; the
                    // self-closing form was already excluded by the row check.
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\">")){

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-06" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip11.setText(prob);
                    }



                    // The wind block is read for this period only. Direction and speed are each
                    // optional inside it, and a missing one keeps the empty direction or the km/h
                    // placeholder.
                    if (datosDia.contains("<viento periodo=\"" + "00-06" + "\">")){
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-06" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")){
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento11.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")){
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento11.setText(velocidadViento1);
                        }



                    }


                    // The row humidity is the hourly dato at hora 06 of this day's
                    // humedad_relativa element; without it the row keeps "- %".
                    if (humedadRelativa.contains("<dato hora=\"06\">")){
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"06\">", "</dato>") + "%";

                        txtHumRel11.setText(hum);
                    }

                }else{
                    // Hidden rather than left with placeholders when the period has an empty
                    // precipitation element.
                    LyDia11.setVisibility(View.GONE);
                }
                //endregion

                //region 06:00-12:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"06-12\"/>")){
                    // The same steps as the 00-06 row, for period 06-12, with hourly data taken at
                    // hora 12.
                    LyDia12.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo12.setText("-");
                    imgCielo12.setImageResource(android.R.color.transparent);
                    txtTemp12.setText("- ºC");
                    txtPrecip12.setText("- %");
                    txtDireccionViento12.setText("");
                    txtVelocidadViento12.setText(getString(R.string.kmh));
                    txtHumRel12.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "06-12" + "\"")){

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "06-12" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo12.setText(estado);
                        imgCielo12.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // The hourly temperature at hora 12, the end of period 06-12.
                    if (temperatura.contains("<dato hora=\"12\">")){
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"12\">", "</dato>") + "ºC";

                        txtTemp12.setText(temp1);
                    }


                    // Precipitation for 06-12; the key's closing ">" again excludes the
                    // self-closing form.
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\">")){

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "06-12" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip12.setText(prob);
                    }



                    // Wind for 06-12. The direction goes through vg.direccionViento, and the speed
                    // gets " km/h" appended.
                    if (datosDia.contains("<viento periodo=\"" + "06-12" + "\">")){
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "06-12" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")){
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento12.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")){
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento12.setText(velocidadViento1);
                        }



                    }


                    // Humidity for 06-12 from the hora 12 entry.
                    if (humedadRelativa.contains("<dato hora=\"12\">")){
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"12\">", "</dato>") + "%";

                        txtHumRel12.setText(hum);
                    }

                }else{
                    // Hidden when 06-12 has a self-closing precipitation element.
                    LyDia12.setVisibility(View.GONE);
                }
                //endregion

                //region 12:00-18:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"12-18\"/>")){
                    // Period 12-18, read with hourly data at hora 18.
                    LyDia13.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo13.setText("-");
                    imgCielo13.setImageResource(android.R.color.transparent);
                    txtTemp13.setText("- ºC");
                    txtPrecip13.setText("- %");
                    txtDireccionViento13.setText("");
                    txtVelocidadViento13.setText(getString(R.string.kmh));
                    txtHumRel13.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-18" + "\"")){

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-18" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo13.setText(estado);
                        imgCielo13.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // The hourly temperature at hora 18 for the 12-18 row.
                    if (temperatura.contains("<dato hora=\"18\">")){
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"18\">", "</dato>") + "ºC";

                        txtTemp13.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\">")){

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-18" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip13.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "12-18" + "\">")){
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-18" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")){
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento13.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")){
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento13.setText(velocidadViento1);
                        }



                    }


                    // Humidity for 12-18 from the hora 18 entry.
                    if (humedadRelativa.contains("<dato hora=\"18\">")){
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"18\">", "</dato>") + "%";

                        txtHumRel13.setText(hum);
                    }

                }else{
                    // Hidden when 12-18 has a self-closing precipitation element.
                    LyDia13.setVisibility(View.GONE);
                }
                //endregion

                //region 18:00-00:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"18-24\"/>")){
                    // Period 18-24. The hourly data for this row come from hora 24.
                    LyDia14.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo14.setText("-");
                    imgCielo14.setImageResource(android.R.color.transparent);
                    txtTemp14.setText("- ºC");
                    txtPrecip14.setText("- %");
                    txtDireccionViento14.setText("");
                    txtVelocidadViento14.setText(getString(R.string.kmh));
                    txtHumRel14.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "18-24" + "\"")){

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "18-24" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo14.setText(estado);
                        imgCielo14.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Hora 24 is matched as a literal string. A day whose temperatura has no such
                    // entry keeps "- ºC" in this row.
                    if (temperatura.contains("<dato hora=\"24\">")){
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"24\">", "</dato>") + "ºC";

                        txtTemp14.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\">")){

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "18-24" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip14.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "18-24" + "\">")){
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "18-24" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")){
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento14.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")){
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento14.setText(velocidadViento1);
                        }



                    }


                    // Humidity for 18-24 from the hora 24 entry.
                    if (humedadRelativa.contains("<dato hora=\"24\">")){
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"24\">", "</dato>") + "%";

                        txtHumRel14.setText(hum);
                    }

                }else{
                    LyDia14.setVisibility(View.GONE);
                }
                //endregion

                LyDia1.setVisibility(View.VISIBLE);

                // 6 is the length of "</dia>", so the cut starts right after day 1's closing tag
                // and the DIA 2 region finds the second day's marker first. Day 1's container was
                // shown just before this, even when all four of its rows are hidden.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);

            }
            //endregion

            //region DIA 2
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Day 2 repeats day 1's steps on the shortened prediccionFull and writes to the
                // views numbered 2 and 21 to 24.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha2.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    // Reassigned for day 2, or emptied in the else branch, so day 2's rows never
                    // read day 1's hourly temperatures.
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD2TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD2TempMin.setText(T2);
                }else{
                    // Emptying here keeps the hourly checks of day 2 from matching day 1's
                    // temperatura, which is still held in this variable.
                    temperatura = "";

                    txtD2TempMax.setText("- ºC");

                    txtD2TempMin.setText("- ºC");
                }

                // Humidity for day 2, handled like day 1's.
                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD2HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD2HumMin.setText(T2);
                }else{
                    // Emptied so day 2's rows do not pick up day 1's hourly humidity.
                    humedadRelativa = "";

                    txtD2HumMax.setText("- %");

                    txtD2HumMin.setText("- %");
                }


                //region 00:00-06:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"00-06\"/>")) {
                    // The same 00-06 row logic as day 1, writing to the views numbered 21.
                    LyDia21.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo21.setText("-");
                    imgCielo21.setImageResource(android.R.color.transparent);
                    txtTemp21.setText("- ºC");
                    txtPrecip21.setText("- %");
                    txtDireccionViento21.setText("");
                    txtVelocidadViento21.setText(getString(R.string.kmh));
                    txtHumRel21.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-06" + "\"")) {

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-06" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo21.setText(estado);
                        imgCielo21.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // The hourly dato at hora 06 from day 2's temperatura.
                    if (temperatura.contains("<dato hora=\"06\">")) {
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"06\">", "</dato>") + "ºC";

                        txtTemp21.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-06" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-06" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip21.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "00-06" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-06" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento21.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento21.setText(velocidadViento1);
                        }



                    }


                    // Humidity for day 2's 00-06 row from the hora 06 entry.
                    if (humedadRelativa.contains("<dato hora=\"06\">")) {
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"06\">", "</dato>") + "%";

                        txtHumRel21.setText(hum);
                    }


                } else {
                    // Hidden when day 2 has a self-closing precipitation element for 00-06.
                    LyDia21.setVisibility(View.GONE);
                }
                //endregion

                //region 06:00-12:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"06-12\"/>")) {
                    // Day 2's 06-12 row, with hourly data at hora 12.
                    LyDia22.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo22.setText("-");
                    imgCielo22.setImageResource(android.R.color.transparent);
                    txtTemp22.setText("- ºC");
                    txtPrecip22.setText("- %");
                    txtDireccionViento22.setText("");
                    txtVelocidadViento22.setText(getString(R.string.kmh));
                    txtHumRel22.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "06-12" + "\"")) {

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "06-12" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo22.setText(estado);
                        imgCielo22.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Temperature at hora 12 for day 2.
                    if (temperatura.contains("<dato hora=\"12\">")) {
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"12\">", "</dato>") + "ºC";

                        txtTemp22.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "06-12" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "06-12" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip22.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "06-12" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "06-12" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento22.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento22.setText(velocidadViento1);
                        }



                    }


                    // Humidity at hora 12 for day 2.
                    if (humedadRelativa.contains("<dato hora=\"12\">")) {
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"12\">", "</dato>") + "%";

                        txtHumRel22.setText(hum);
                    }

                } else {
                    LyDia22.setVisibility(View.GONE);
                }
                //endregion

                //region 12:00-18:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"12-18\"/>")) {
                    // Day 2's 12-18 row, with hourly data at hora 18.
                    LyDia23.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo23.setText("-");
                    imgCielo23.setImageResource(android.R.color.transparent);
                    txtTemp23.setText("- ºC");
                    txtPrecip23.setText("- %");
                    txtDireccionViento23.setText("");
                    txtVelocidadViento23.setText(getString(R.string.kmh));
                    txtHumRel23.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-18" + "\"")) {

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-18" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo23.setText(estado);
                        imgCielo23.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Temperature at hora 18 for day 2.
                    if (temperatura.contains("<dato hora=\"18\">")) {
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"18\">", "</dato>") + "ºC";

                        txtTemp23.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-18" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-18" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip23.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "12-18" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-18" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento23.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento23.setText(velocidadViento1);
                        }



                    }


                    // Humidity at hora 18 for day 2.
                    if (humedadRelativa.contains("<dato hora=\"18\">")) {
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"18\">", "</dato>") + "%";

                        txtHumRel23.setText(hum);
                    }

                } else {
                    LyDia23.setVisibility(View.GONE);
                }
                //endregion

                //region 18:00-00:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"18-24\"/>")) {
                    // Day 2's 18-24 row, with hourly data at hora 24.
                    LyDia24.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo24.setText("-");
                    imgCielo24.setImageResource(android.R.color.transparent);
                    txtTemp24.setText("- ºC");
                    txtPrecip24.setText("- %");
                    txtDireccionViento24.setText("");
                    txtVelocidadViento24.setText(getString(R.string.kmh));
                    txtHumRel24.setText("- %");

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "18-24" + "\"")) {

                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "18-24" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo24.setText(estado);
                        imgCielo24.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Temperature at hora 24 for day 2; without that entry the row keeps its
                    // placeholder.
                    if (temperatura.contains("<dato hora=\"24\">")) {
                        String temp1 = " " + vg.obtenerDato(temperatura, "<dato hora=\"24\">", "</dato>") + "ºC";

                        txtTemp24.setText(temp1);
                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "18-24" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "18-24" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip24.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "18-24" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "18-24" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento24.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento24.setText(velocidadViento1);
                        }



                    }


                    // Humidity at hora 24 for day 2.
                    if (humedadRelativa.contains("<dato hora=\"24\">")) {
                        String hum = " " + vg.obtenerDato(humedadRelativa, "<dato hora=\"24\">", "</dato>") + "%";

                        txtHumRel24.setText(hum);
                    }

                } else {
                    LyDia24.setVisibility(View.GONE);
                }
                //endregion

                LyDia2.setVisibility(View.VISIBLE);

                // Cuts past day 2's </dia>, so the DIA 3 region finds the third day.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);
            }
            //endregion

            //region DIA 3
            if (prediccionFull.contains("<dia fecha=\"")) {
                // From day 3 on, the data are read in two twelve-hour periods, 00-12 and 12-24.
                // These rows have no per-period temperature or humidity labels.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha3.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    // For day 3, only the highest and lowest temperatures are shown; no row below
                    // reads hourly temperature entries.
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD3TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD3TempMin.setText(T2);
                }else{
                    txtD3TempMax.setText("- ºC");

                    txtD3TempMin.setText("- ºC");
                }

                // For day 3, only the highest and lowest humidity are shown; the rows have no
                // humidity label.
                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD3HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD3HumMin.setText(T2);
                }else{
                    txtD3HumMax.setText("- %");

                    txtD3HumMin.setText("- %");
                }



                //region 00:00-12:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"00-12\"/>")) {
                    // 00-12 row. It is hidden if the day has a self-closing precipitation element
                    // for 00-12. Otherwise it is reset and filled from the sky, precipitation and
                    // wind elements of that period.
                    LyDia31.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo31.setText("-");
                    imgCielo31.setImageResource(android.R.color.transparent);
                    txtPrecip31.setText("- %");
                    txtDireccionViento31.setText("");
                    txtVelocidadViento31.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-12" + "\"")) {

                        // Sky element for 00-12. The label and icon are split the same way as in
                        // the six-hour rows.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-12" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo31.setText(estado);
                        imgCielo31.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Precipitation percentage for 00-12, read only from an element with content.
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-12" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip31.setText(prob);
                    }



                    // Wind for 00-12. The direction goes through vg.direccionViento, and the speed
                    // gets " km/h" appended.
                    if (datosDia.contains("<viento periodo=\"" + "00-12" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-12" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento31.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento31.setText(velocidadViento1);
                        }



                    }


                } else {
                    // Hidden when 00-12 has an empty precipitation element.
                    LyDia31.setVisibility(View.GONE);
                }
                //endregion

                //region 12:00-00:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"12-24\"/>")) {
                    // Day 3's 12-24 row, with the same steps for period 12-24.
                    LyDia32.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo32.setText("-");
                    imgCielo32.setImageResource(android.R.color.transparent);
                    txtPrecip32.setText("- %");
                    txtDireccionViento32.setText("");
                    txtVelocidadViento32.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-24" + "\"")) {

                        // Sky element for 12-24. The appended "-" again ends the icon code.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-24" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");
                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo32.setText(estado);
                        imgCielo32.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }



                    // Precipitation for 12-24 from an element with content.
                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-24" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip32.setText(prob);
                    }



                    // Wind for 12-24, whose direction and speed are each optional.
                    if (datosDia.contains("<viento periodo=\"" + "12-24" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-24" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento32.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento32.setText(velocidadViento1);
                        }



                    }


                } else {
                    LyDia32.setVisibility(View.GONE);
                }
                //endregion

                LyDia3.setVisibility(View.VISIBLE);

                // Cuts past day 3's </dia>, so the DIA 4 region finds the fourth day.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);
            }
            //endregion

            //region DIA 4
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Day 4 has the same two twelve-hour periods as day 3 and writes to the views
                // numbered 4, 41 and 42.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha4.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    // For day 4, only the highest and lowest values are shown.
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD4TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD4TempMin.setText(T2);
                }else{
                    txtD4TempMax.setText("- ºC");
                    txtD4TempMin.setText("- ºC");
                }

                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD4HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD4HumMin.setText(T2);
                }else{
                    txtD4HumMax.setText("- %");
                    txtD4HumMin.setText("- %");
                }



                //region 00:00-12:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"00-12\"/>")) {
                    // Day 4's 00-12 row, handled like day 3's.
                    LyDia41.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo41.setText("-");
                    imgCielo41.setImageResource(android.R.color.transparent);
                    txtPrecip41.setText("- %");
                    txtDireccionViento41.setText("");
                    txtVelocidadViento41.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "00-12" + "\"")) {

                        // Sky label and icon for day 4's 00-12 period.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "00-12" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo41.setText(estado);
                        imgCielo41.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "00-12" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "00-12" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip41.setText(prob);
                    }



                    // Wind for day 4's 00-12 period.
                    if (datosDia.contains("<viento periodo=\"" + "00-12" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "00-12" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento41.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento41.setText(velocidadViento1);
                        }



                    }


                } else {
                    LyDia41.setVisibility(View.GONE);
                }
                //endregion

                //region 12:00-00:00
                if (!datosDia.contains("<prob_precipitacion periodo=\"12-24\"/>")) {
                    // Day 4's 12-24 row.
                    LyDia42.setVisibility(View.VISIBLE);
                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo42.setText("-");
                    imgCielo42.setImageResource(android.R.color.transparent);
                    txtPrecip42.setText("- %");
                    txtDireccionViento42.setText("");
                    txtVelocidadViento42.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo periodo=\"" + "12-24" + "\"")) {

                        // Sky label and icon for day 4's 12-24 period.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo periodo=\"" + "12-24" + "\"", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");
                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo42.setText(estado);
                        imgCielo42.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }



                    if (datosDia.contains("<prob_precipitacion periodo=\"" + "12-24" + "\">")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion periodo=\"" + "12-24" + "\">", "</prob_precipitacion>") + "%";

                        txtPrecip42.setText(prob);
                    }



                    if (datosDia.contains("<viento periodo=\"" + "12-24" + "\">")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento periodo=\"" + "12-24" + "\">", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento42.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento42.setText(velocidadViento1);
                        }



                    }


                } else {
                    LyDia42.setVisibility(View.GONE);
                }
                //endregion

                LyDia4.setVisibility(View.VISIBLE);

                // Cuts past day 4's </dia>, so the DIA 5 region finds the fifth day.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);
            }
            //endregion

            //region DIA 5
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Days 5 to 7 carry a single set of elements without a periodo attribute. Their
                // tags are therefore matched in bare form: <prob_precipitacion/>, <estado_cielo
                // descripcion=, <prob_precipitacion> and <viento>.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha5.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    // For day 5, only the highest and lowest temperatures are shown.
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD5TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD5TempMin.setText(T2);
                }else{
                    txtD5TempMax.setText("- ºC");
                    txtD5TempMin.setText("- ºC");
                }

                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD5HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD5HumMin.setText(T2);
                }else{
                    txtD5HumMax.setText("- %");
                    txtD5HumMin.setText("- %");
                }



                //region 00:00-24:00
                if (!datosDia.contains("<prob_precipitacion/>")) {
                    // The single row is hidden when the day has a bare, self-closing
                    // prob_precipitacion element.
                    LyDia51.setVisibility(View.VISIBLE);

                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo51.setText("-");
                    imgCielo51.setImageResource(android.R.color.transparent);
                    txtPrecip51.setText("- %");
                    txtDireccionViento51.setText("");
                    txtVelocidadViento51.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {

                        // The start marker stops before the "=" after descripcion, so the
                        // extracted text begins with =". The label lookup between =" and "> then
                        // starts right at the description, and the appended "-" ends the icon
                        // code.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo51.setText(estado);
                        imgCielo51.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // A bare <prob_precipitacion> element with content; the self-closing form was
                    // excluded by the row check.
                    if (datosDia.contains("<prob_precipitacion>")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";

                        txtPrecip51.setText(prob);
                    }



                    // The first <viento> element of day 5. Having no periodo attribute, it is the
                    // day's one wind entry.
                    if (datosDia.contains("<viento>")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento>", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento51.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento51.setText(velocidadViento1);
                        }



                    }


                } else {
                    // Hidden when day 5's precipitation element is self-closing.
                    LyDia51.setVisibility(View.GONE);
                }
                //endregion



                LyDia5.setVisibility(View.VISIBLE);

                // Cuts past day 5's </dia>, so the DIA 6 region finds the sixth day.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);
            }
            //endregion

            //region DIA 6
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Day 6 has the same single whole-day row as day 5 and writes to the views
                // numbered 6 and 61.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha6.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD6TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD6TempMin.setText(T2);
                }else{
                    txtD6TempMax.setText("- ºC");
                    txtD6TempMin.setText("- ºC");
                }

                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD6HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD6HumMin.setText(T2);
                }else{
                    txtD6HumMax.setText("- %");
                    txtD6HumMin.setText("- %");
                }



                //region 00:00-24:00
                if (!datosDia.contains("<prob_precipitacion/>")) {
                    // Day 6's single row, hidden for a self-closing precipitation element.
                    LyDia61.setVisibility(View.VISIBLE);

                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo61.setText("-");
                    imgCielo61.setImageResource(android.R.color.transparent);
                    txtPrecip61.setText("- %");
                    txtDireccionViento61.setText("");
                    txtVelocidadViento61.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {

                        // The same description and icon split as day 5, using the bare
                        // estado_cielo marker.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo61.setText(estado);
                        imgCielo61.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Precipitation for day 6 from the bare element with content.
                    if (datosDia.contains("<prob_precipitacion>")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";

                        txtPrecip61.setText(prob);
                    }



                    // Wind for day 6 from its bare viento element.
                    if (datosDia.contains("<viento>")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento>", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento61.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento61.setText(velocidadViento1);
                        }



                    }


                } else {
                    LyDia61.setVisibility(View.GONE);
                }
                //endregion



                LyDia6.setVisibility(View.VISIBLE);

                // Cuts past day 6's </dia>, so the DIA 7 region finds the seventh day.
                prediccionFull = prediccionFull.substring(prediccionFull.indexOf("</dia>") + 6);
            }
            //endregion

            //region DIA 7
            if (prediccionFull.contains("<dia fecha=\"")) {
                // Day 7 is the last region handled. Nothing is cut after it, and later days in the
                // text are ignored.
                String fecha = vg.obtenerDato(prediccionFull, "<dia fecha=\"", "\">");

                //Filtrar desde "<dia" hasta "</dia>"
                datosDia = vg.obtenerDato(prediccionFull, "<dia fecha=", "</dia>");

                txtFecha7.setText(vg.fechaChula1(fecha));

                //Temperatura Local
                if(datosDia.contains("<temperatura>")){
                    temperatura = vg.obtenerDato(datosDia, "<temperatura>", "</temperatura>");
                    String T1 = vg.obtenerDato(temperatura, "<maxima>", "</maxima>") + "ºC";
                    txtD7TempMax.setText(T1);
                    String T2 = vg.obtenerDato(temperatura, "<minima>", "</minima>") + "ºC";
                    txtD7TempMin.setText(T2);
                }else{
                    txtD7TempMax.setText("- ºC");
                    txtD7TempMin.setText("- ºC");
                }

                if(datosDia.contains("<humedad_relativa>")){
                    humedadRelativa = vg.obtenerDato(datosDia, "<humedad_relativa>", "</humedad_relativa>");

                    String T1 = vg.obtenerDato(humedadRelativa, "<maxima>", "</maxima>") + "%";
                    txtD7HumMax.setText(T1);
                    String T2 = vg.obtenerDato(humedadRelativa, "<minima>", "</minima>") + "%";
                    txtD7HumMin.setText(T2);
                }else{
                    txtD7HumMax.setText("- %");
                    txtD7HumMin.setText("- %");
                }



                //region 00:00-24:00
                if (!datosDia.contains("<prob_precipitacion/>")) {
                    // Day 7's single row, hidden for a self-closing precipitation element.
                    LyDia71.setVisibility(View.VISIBLE);

                    //Inicializamos a algo vacio y luego cada uno se va cargando
                    txtCielo71.setText("-");
                    imgCielo71.setImageResource(android.R.color.transparent);
                    txtPrecip71.setText("- %");
                    txtDireccionViento71.setText("");
                    txtVelocidadViento71.setText(getString(R.string.kmh));

                    //Proceso de estado del cielo
                    if (datosDia.contains("<estado_cielo descripcion=")) {

                        // Sky description and icon for day 7, split as for days 5 and 6.
                        String linea = vg.obtenerDato(datosDia, "<estado_cielo descripcion", "</estado_cielo>") + "-";
                        String icono = vg.obtenerDato(linea, "\">", "-");

                        String estado = vg.obtenerDato(linea, "=\"", "\">");

                        txtCielo71.setText(estado);
                        imgCielo71.setImageResource(getResources().getIdentifier("i" + icono, "drawable", PACKAGE_NAME));

                    }


                    // Precipitation for day 7 from the bare element with content.
                    if (datosDia.contains("<prob_precipitacion>")) {

                        String prob = " " + vg.obtenerDato(datosDia, "<prob_precipitacion>", "</prob_precipitacion>") + "%";

                        txtPrecip71.setText(prob);
                    }



                    // Wind for day 7, whose direction and speed are each optional.
                    if (datosDia.contains("<viento>")) {
                        String prediccionViento = vg.obtenerDato(datosDia, "<viento>", "</viento>");

                        if (prediccionViento.contains("<direccion>")) {
                            String direccion = vg.obtenerDato(prediccionViento, "<direccion>", "</direccion>");
                            String direcion1Viento = " " + vg.direccionViento(direccion) + " ";

                            txtDireccionViento71.setText(direcion1Viento);
                        }


                        if (prediccionViento.contains("<velocidad>")) {
                            String velocidadViento1 = " " + vg.obtenerDato(prediccionViento, "<velocidad>", "</velocidad>") + " km/h";
                            txtVelocidadViento71.setText(velocidadViento1);
                        }



                    }


                } else {
                    // Hidden when day 7's precipitation element is self-closing.
                    LyDia71.setVisibility(View.GONE);
                }
                //endregion



                LyDia7.setVisibility(View.VISIBLE);
            }
            //endregion

        }


    }

    /**
     * Plain-text island forecast page. It shows the island name, the forecast text and a validity
     * date from vg, and the date is the only value it parses.
     */
    public static class PlaceFragmentTexto extends Fragment{

        /**
         * Fragment factory that stores the section number like the other pages.
         */
        public static PlaceFragmentTexto newInstance(final int sectionNumber){

            final PlaceFragmentTexto fragment = new PlaceFragmentTexto();
            final Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        /**
         * Inflates the text layout and fills it in one pass. vg is a local here because nothing
         * else in this fragment uses it.
         */
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

            //Realizando referencia al layout del fragmento
            final View rootView = inflater.inflate(R.layout.fragment_prediccion_txt_view, container, false);

            // requireNonNull throws if the fragment is not attached to an activity when its view
            // is created.
            VariablesGlobales vg = (VariablesGlobales) Objects.requireNonNull(getActivity()).getApplication();

            //Todos los TextView aqui abajo
            final TextView nameIsla = rootView.findViewById(R.id.nameIsla);
            final TextView namePrediccionIsla = rootView.findViewById(R.id.namePrediccionIsla);
            // ScrollingMovementMethod lets this TextView scroll long forecast text inside its own
            // bounds.
            namePrediccionIsla.setMovementMethod(new ScrollingMovementMethod());
            final TextView validezTxt = rootView.findViewById(R.id.validezTxt);

            // The island name and forecast text are shown exactly as vg provides them.
            nameIsla.setText(vg.getIslaAEMETLocal());
            namePrediccionIsla.setText(vg.getPrediccionAEMETLocal());

            // The validity line is shown only for a string that is non-null, non-empty and
            // parsable as yyyy-MM-dd. Each failing case hides validezTxt.
            if (vg.getValidezPrediccionLocal()!=null){
                if (!vg.getValidezPrediccionLocal().equals("")){
                    String fechaString = vg.getValidezPrediccionLocal();
                    // Locale.ENGLISH keeps the numeric pattern's parsing independent of the device
                    // language.
                    SimpleDateFormat englishDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        final Date dateInicial=englishDateFormat.parse(fechaString);
                        // DateFormat.FULL in the default locale writes the parsed day in the
                        // device's own language, with its weekday and month names.
                        final String fecha = DateFormat.getDateInstance(DateFormat.FULL).format(dateInicial);
                        validezTxt.setText(fecha);
                        validezTxt.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        // A parse failure is logged and the line hidden, so a raw date string is
                        // never shown.
                        e.printStackTrace();
                        validezTxt.setVisibility(View.GONE);
                    }
                }else{
                    // An empty validity string hides the line instead of showing a blank row.
                    validezTxt.setVisibility(View.GONE);
                }
            }else{
                // A null validity value is checked first, which keeps equals from being called on
                // null.
                validezTxt.setVisibility(View.GONE);
            }



            return rootView;

        }


    }



}
