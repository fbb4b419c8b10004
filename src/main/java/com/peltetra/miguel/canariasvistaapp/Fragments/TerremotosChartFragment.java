/*
 * Builds histograms from the shared earthquake list held by the application object and shows them
 * as a stepped line chart in one of four modes: magnitude, depth, hour of day, or day over the
 * last ten days. Picking a mode in the radio group, or pressing reload, clears the chart and runs
 * the matching createChart method. Each of these fills the shared entries list with one count per
 * bucket, writes the busiest and quietest bucket into two summary labels, and records the largest
 * count in valormaximo. It then calls its axis styler, which reads valormaximo, and createLines,
 * which turns entries into chart data. Tapping a point shows its bucket and count. Other buttons
 * go back to the earthquake list, open the main menu, or take a screenshot that is saved to the
 * media store and optionally shared.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class TerremotosChartFragment extends Fragment
{
    /**
     * Application-wide state: the earthquake list, screen size, user settings and the busy flag
     * that blocks navigation and screenshots.
     */
    VariablesGlobales vg;
    private ImageButton btnVolver;
    private ImageButton btnReload;
    private ImageButton menuPrincipal;
    private ImageButton btnSelfie;
    private ImageButton btnPatras;
    private LineChart mChart;
    /**
     * Scratch list reused by every chart mode; each createChart method clears it and refills it
     * before createLines wraps it in a data set.
     */
    private ArrayList<Entry> entries;
    private RadioGroup rg_modo;
    /**
     * Index of the checked mode button: 0 magnitude, 1 depth, 2 hour, anything else date. The
     * selection listener reads it to format the tapped point, and reload reads it to rebuild the
     * same chart.
     */
    private int rg_selected;
    private TextView txt_modo;

    /**
     * Size of the earthquake list, set only in createChart; the magnitude and depth summary loops
     * use it as their bound.
     */
    private int numTerremotos;
    /**
     * Largest bucket count of the chart just built, read by the styleGraph methods to choose how
     * many left-axis labels to show.
     */
    private int valormaximo;
    /**
     * Formats a tapped magnitude bucket with one decimal, e.g. 3.1 becomes "3.1" (or "3,1" in a
     * locale that uses a decimal comma).
     */
    private final DecimalFormat magnitudFormat = new DecimalFormat("#,##0.0");
    private final DecimalFormat timeFormat = new DecimalFormat("#,##0");
    /**
     * Formats the total earthquake count with grouping, e.g. 1234 becomes "1,234" in an English
     * locale.
     */
    private final DecimalFormat numFormat = new DecimalFormat("#,###.##");
    private String nombre;
    private TextView txtType;
    private Calendar calendar;
    /**
     * hoy stays fixed at the moment the view was created and anchors the ten-day window; fecha is
     * scratch space that the date chart, the date axis formatter and the selection listener all
     * overwrite.
     */
    private Date hoy, fecha;
    private TextView txtEjeX;
    private TextView txtMagTime;
    private TextView txtNTerremotos;
    /**
     * txtMagnitud shows the busiest bucket (largest value in magnitude and depth modes) and txtMed
     * the quietest; both are rewritten by every createChart method.
     */
    private TextView txtMagnitud;
    private TextView txtMed;
    /**
     * txtMag and txtTer show the bucket and count of the tapped point, and are blanked whenever
     * the chart is rebuilt.
     */
    private TextView txtMag;
    private TextView txtTer;
    private TextView nameWebCam;

    /**
     * Inflates the chart layout without attaching it, since the fragment manager adds the view to
     * the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState
                            )
    {
        return inflater
                .inflate(
                    R.layout.fragment_terremotos_chart
                        , container
                        , false);
    }

    /**
     * Wires up all views and listeners, then styles the chart once and draws the magnitude chart
     * as the starting mode.
     */
    @Override
    public void onViewCreated(
            @NonNull
            View view
            , Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Marks this screen as current and clears the busy flag, so back and screenshot work right
        // away.
        vg = ((VariablesGlobales) requireActivity().getApplication());
        vg.setFragmentActual("terremotosChart");
        vg.setNoTocar(false);

        //fecha actual e inicial
        calendar = Calendar.getInstance();
        // Both dates start at the same instant; hoy is the last day of the date chart's window.
        hoy = calendar.getTime();
        fecha = calendar.getTime();

        //tipo tiempo
        txtType = view.findViewById(R.id.txtType);
        RadioButton rb_fecha = view.findViewById(R.id.rb_fecha);
        // The date mode is offered only when more than one day of earthquakes is loaded; with a
        // single day the header reads "today" instead of the ten-day text.
        if (vg.getDiasTerremotos() > 1)
        {
            rb_fecha.setVisibility(View.VISIBLE);
            txtType.setText(getResources().getString(R.string.ultimos_diez_dias));
        }
        else
        {
            rb_fecha.setVisibility(View.GONE);
            txtType.setText(getResources().getString(R.string.hoy));
        }

        nombre = "chart";
        nameWebCam = view.findViewById(R.id.tvTitulo);
        nameWebCam.setText(getResources().getString(R.string.terremotos));

        rg_modo = view.findViewById(R.id.rg_modo);
        txt_modo = view.findViewById(R.id.txt_modo);
        // The listener runs only after the user changes the selection, so it may refer to txtEjeX,
        // mChart and the other views that are looked up further down.
        rg_modo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Highlights the checked button in white and turns every other button black.
                rbCambiaTextColor(rg_modo);

                // The mode comes from the checked button's position among the group's children,
                // not from its id.
                rg_selected = radioButtonIndexChecked(group);

                RadioButton radio = (RadioButton) group.getChildAt(rg_selected);
                txt_modo.setText(radio.getText().toString());

                // Clears the old data and the tapped-point labels before the new chart is built,
                // so no stale selection stays visible.
                mChart.clear();
                txtMag.setText("");
                txtTer.setText("");

                // The default branch handles index 0 and any index outside 1 to 3.
                switch (rg_selected)
                {
                    default :
                        txtEjeX.setText(getResources().getString(R.string.magnitude));
                        txtMagTime.setText(getResources().getString(R.string.magnitude));
                        createChartMagnitude();
                        break;
                    case 1 :
                        txtEjeX.setText(getResources().getString(R.string.profundidad));
                        txtMagTime.setText(getResources().getString(R.string.profundidad));
                        createChartProf();
                        break;
                    case 2 :
                        txtEjeX.setText(getResources().getString(R.string.time_sindospuntos));
                        txtMagTime.setText(getResources().getString(R.string.time_sindospuntos));
                        createChartTime();
                        break;
                    case 3 :
                        txtEjeX.setText(getResources().getString(R.string.fechaT));
                        txtMagTime.setText(getResources().getString(R.string.fechaT));
                        createChartDate();
                        break;
                }
            }
        });

        // Must exist before createChart runs at the end of this method, which fills it.
        entries = new ArrayList<Entry>();

        txtEjeX = view.findViewById(R.id.txtEjeX);
        txtMagTime = view.findViewById(R.id.txtMagTime);

        //menu superior
        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickMenuPrincipal();
            }
        });

        //boton para volver a la lista
        btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the busy flag is set, the user is asked to wait instead of navigating
                // away.
                if (!vg.isNoTocar())
                {
                    volver();
                }
                else
                {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSelfie = view.findViewById(R.id.btnSelfie);
        // The screenshot button is shown only when write permission is recorded, but it stays in
        // the layout (INVISIBLE) so the header keeps its spacing.
        if(vg.isPermissionLoadWrite())
            btnSelfie.setVisibility(View.VISIBLE);
        else
            btnSelfie.setVisibility(View.INVISIBLE);

        btnSelfie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!vg.isNoTocar())
                {
                    //sonido
                    if(vg.isSonido())
                        vg.playCamera();

                    // Captures the whole activity window as a bitmap.
                    Bitmap myBitmap = HiddenShot.getInstance()
                            .buildShot(requireActivity());

                    int altoPantalla = vg.getAltoPantalla() ;
                    int anchoPantalla = vg.getAnchoPantalla();

                    // Crops the capture from the top-left corner to the screen size stored in the
                    // application object.
                    myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, anchoPantalla, altoPantalla);

                    final Bitmap finalMyBitmap = myBitmap;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    // Both answers save the image; tipoDownloadImage tells saveImageExtPath what
                    // to do next: 2 opens a share chooser, 4 only shows a saved message.
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            // File name is the current time as yyyyMMdd_HHmmss, an underscore,
                            // then "chart.jpg", so each capture gets its own name down to the
                            // second.
                            String timeDownloadImage = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            String nombreFicheroSalida = timeDownloadImage + "_" + nombre + ".jpg";
                            saveImageExtPath(finalMyBitmap, nombreFicheroSalida, nombre);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            String timeDownloadImage = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            String nombreFicheroSalida = timeDownloadImage + "_" + nombre + ".jpg";
                            saveImageExtPath(finalMyBitmap, nombreFicheroSalida, nombre);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPatras = view.findViewById(R.id.btnPatras);
        btnPatras.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes back to the earthquake list in the same way as volver(), but without
                // checking the busy flag.
                Fragment newFragment = new TerremotosListaFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones())
                {
                    transaction.setCustomAnimations(
                                R.anim.right_enter
                                        , R.anim.right_exit
                                                   );
                }
                transaction.replace(R.id.contenedor, newFragment).commit();
                // Passes the stored list position and list type to the list fragment.
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", vg.getPositionListaTerremotos());
                bundle.putInt("LISTATIPO", vg.getListaTerremotoTipo());
                newFragment.setArguments(bundle);
            }
        });

        //boton reload
        btnReload = view.findViewById(R.id.btnReload);
        btnReload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rebuilds the current mode from the earthquake list; numTerremotos and the total
                // label keep the values set by createChart.
                mChart.clear();
                txtMag.setText("");
                txtTer.setText("");
                if(rg_selected == 0)
                    createChartMagnitude();
                else if(rg_selected == 1)
                    createChartProf();
                else if(rg_selected == 2)
                    createChartTime();
                else
                    createChartDate();
            }
        });

        mChart = view.findViewById(R.id.chart);
        txtNTerremotos = view.findViewById(R.id.txtNTerremotos);
        txtMagnitud = view.findViewById(R.id.txtMagnitud);
        txtMed = view.findViewById(R.id.txtMed);

        txtMag = view.findViewById(R.id.txtMag);
        txtMag.setText("");
        txtTer = view.findViewById(R.id.txtTer);
        txtTer.setText("");

        // Starts in magnitude mode, matching the chart that createChart draws below.
        rg_selected = 0;

        // styleGraph holds the settings shared by every mode and must run before the first
        // createLines; the per-mode stylers only adjust axis labels afterwards.
        styleGraph();
        createChart();
    }

    /**
     * Adds dias days to fecha, so a negative count moves back in time; e.g. -9 gives the date nine
     * days earlier, and Calendar handles month and year rollovers.
     */
    public Date restarDiasFecha(Date fecha, int dias)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }

    /**
     * Produces dd/MM/yyyy, the same form the date chart compares against each earthquake's date
     * string.
     */
    private String formatFechaS(Date fecha)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        return dateFormat.format(fecha);
    }

    /**
     * Accepts only whole integers, so "2.5", " 3" and "" all return false; callers use it to skip
     * values that cannot be bucketed.
     */
    public static boolean isNumeric(String cadena)
    {
        try
        {
            Integer.parseInt(cadena);
            return true;
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
    }

    /**
     * Pads single-digit hours with a zero, e.g. 7 becomes "07:00" and 15 becomes "15:00".
     */
    private String formatHH(int num)
    {
        String dato;
        if(num < 10)
            dato = "0" + num + ":00";
        else
            dato = num + ":00";
        return dato;
    }

    /**
     * Counts earthquakes on each of the last ten days ending with hoy, using ten buckets at x = 0
     * to 9.
     */
    private void createChartDate()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
        valormaximo = 0;
        entries.clear();
        int min = 10000000;

        // Bucket i is the day hoy + (i - 9): i = 0 is nine days ago and i = 9 is today.
        for(int i = 0; i < 10; i++)
        {
            fecha = restarDiasFecha(hoy, (i - 9));
            String dato = formatFechaS(fecha);
            int x = 0;
            for(int j = 0; j < vg.getTerremotos().size(); j++)
            {
                // Exact text match, so an earthquake counts only if its trimmed date reads exactly
                // dd/MM/yyyy.
                if(vg.getTerremotos().get(j).getFecha().trim().equals(dato))
                    x ++;
            }
            entries.add(new Entry(
                    i
                    , x));
            // Strict comparisons keep the first day that reaches the maximum or minimum; e.g.
            // counts 0, 4, 4 label the second day as busiest and the first day as quietest.
            if(x > valormaximo)
            {
                fecha = restarDiasFecha(hoy, (i - 9));
                String ter = dateFormat.format(fecha);
                ter =  ter + " " + "(" + x + ")";
                txtMagnitud.setText(ter);
                valormaximo = x;
            }
            if(x < min)
            {
                fecha = restarDiasFecha(hoy, (i - 9));
                String ter = dateFormat.format(fecha);
                ter =  ter + " " + "(" + x + ")";
                txtMed.setText(ter);
                min = x;
            }
        }

        // A zero point at x = 10 gives the last day its own step width, so the stepped line and
        // its fill drop back to zero after it.
        entries.add(new Entry(
                10
                , 0));
        styleGraphDate();
        createLines();
    }

    /**
     * Counts earthquakes by hour of day in 24 buckets, x = 0 to 23.
     */
    private void createChartTime()
    {
        valormaximo = 0;
        entries.clear();
        int min = 10000000;

        for(int i = 0; i < 24; i++)
        {
            int x = 0;

            for(int j = 0; j < vg.getTerremotos().size(); j++)
            {
                // Takes the text before the first colon as the hour, e.g. "07:45:12" gives "07"
                // and bucket 7; times with no colon or a non-integer hour are left out.
                String dato = vg.getTerremotos().get(j).getHora().trim();
                if(dato.contains(":"))
                {
                    dato = dato.substring(0, dato.indexOf(":"));

                    if(isNumeric(dato))
                    {
                        if (Integer.parseInt(dato) == i)
                            x++;
                    }
                }
            }
            entries.add(new Entry(
                    i
                    , x));
            if(x > valormaximo)
            {
                String ter = formatHH(i);
                ter =  ter + " " + "(" + x + ")";
                txtMagnitud.setText(ter);
                valormaximo = x;
            }
            if(x < min)
            {
                String ter = formatHH(i);
                ter =  ter + " " + "(" + x + ")";
                txtMed.setText(ter);
                min = x;
            }
        }

        // The extra zero point at x = 24 closes the last hour's step, as in the date chart.
        entries.add(new Entry(
                24
                , 0));
        styleGraphTime();
        createLines();
    }

    /**
     * Finds the deepest and shallowest earthquakes for the summary labels, then counts earthquakes
     * per whole kilometre from 0 to 70.
     */
    private void createChartProf()
    {
        valormaximo = 0;
        int min = 10000;
        int max = 0;

        for (int i = 0; i< numTerremotos; i++)
        {
            String profundidad = vg.getTerremotos().get(i).getProfundidad().trim();
            String dato;
            // Compares depths in tenths of a kilometre: "12.3" becomes 123 and "7" becomes 70; the
            // labels then show the original text plus " km". Only comparisons are made, and only
            // when the depth has at most one decimal.
            if(profundidad.contains("."))
                dato = profundidad.replace(".", "");
            else
                dato = profundidad + "0";

            if(isNumeric(dato))
            {
                int valor = Integer.parseInt(dato);

                if (valor > max)
                {
                    String ter = vg.getTerremotos().get(i).getProfundidad() + " km";
                    txtMagnitud.setText(ter);
                    max = valor;
                }

                if (valor < min)
                {
                    String ter = vg.getTerremotos().get(i).getProfundidad() + " km";
                    txtMed.setText(ter);
                    min = valor;
                }
            }
        }

        // The summary loop above never touches entries, so it is cleared only here, before the
        // buckets are filled.
        entries.clear();

        // Buckets are whole kilometres 0 to 70; depths whose integer part falls outside that range
        // are not counted.
        for( int i = 0; i < 71 ; i++)
        {
            int x = 0;
            for(int j = 0; j < vg.getTerremotos().size(); j++)
            {
                String profundidad = vg.getTerremotos().get(j).getProfundidad().trim();

                if(profundidad.contains("."))
                {
                    // Keeps only the integer part, so "12.9" goes into bucket 12.
                    profundidad = profundidad.substring(0, profundidad.indexOf("."));
                }

                if(isNumeric(profundidad))
                {
                    int p = Integer.parseInt(profundidad);
                    if (p == i)
                        x++;
                }
            }
            entries.add(new Entry(
                    i
                    , x));
            if(x > valormaximo)
                valormaximo = x;
        }

        styleGraphProf();
        createLines();
    }

    /**
     * Finds the largest and smallest magnitudes for the summary labels, then counts earthquakes in
     * 0.1-wide buckets from 0.0 to 10.0.
     */
    @SuppressLint("SetTextI18n")
    private void createChartMagnitude()
    {
        // Starting values hold only while magnitudes, in tenths, stay within 0 to 50 for the
        // minimum and above 0 for the maximum.
        int min = 50;
        int max = 0;

        for (int i = 0; i< numTerremotos; i++)
        {
            int valor;
            String magnitud = vg.getTerremotos().get(i).getMagnitud().trim();
            // Magnitude in tenths, so 2.5 becomes 25 and 3 becomes 30; a magnitude that is missing
            // or not a number is left out.
            try
            {
                valor = (int) Math.round(Double.parseDouble(magnitud) * 10);
            }
            catch (NumberFormatException nfe)
            {
                continue;
            }

            // The labels show the magnitude text as stored, not the rounded tenths.
            if (valor > max)
            {
                String ter = vg.getTerremotos().get(i).getMagnitud();
                txtMagnitud.setText(ter);
                max = valor;
            }

            if (valor < min)
            {
                String ter = vg.getTerremotos().get(i).getMagnitud();
                txtMed.setText(ter);
                min = valor;
            }
        }

        // valormaximo is reset here, after the summary loop, because only the bucket counts below
        // feed the axis styling.
        entries.clear();
        valormaximo = 0;

        // 101 buckets in tenths; e.g. a magnitude of 3.14 rounds to 31 and is counted at bucket
        // 31.
        for( int i = 0; i < 101 ; i++)
        {
            int x = 0;

            for (int j = 0; j < vg.getTerremotos().size(); j++)
            {
                String magnitud = vg.getTerremotos().get(j).getMagnitud().trim();
                int m;
                try
                {
                    m = (int) Math.round(Double.parseDouble(magnitud) * 10);
                }
                catch (NumberFormatException nfe)
                {
                    continue;
                }

                if (m == i)
                    x++;
            }

            // The x value is divided back into magnitude units, so bucket 31 is drawn at 3.1.
            entries.add(new Entry(
                    (float) i / 10
                    , x));
            if(x > valormaximo)
                valormaximo = x;
        }
        styleGraphMagnitude();
        createLines();
    }

    /**
     * Refreshes the total count from the earthquake list and draws the starting magnitude chart;
     * the total is read only here, so it must run before the magnitude or depth chart.
     */
    private void createChart()
    {
        numTerremotos = vg.getTerremotos().size();
        txtNTerremotos.setText(numFormat.format(numTerremotos));
        createChartMagnitude();
    }

    /**
     * Replaces whatever data the chart held with one stepped, filled series built from entries,
     * then redraws.
     */
    private void createLines()
    {
        LineDataSet set1;
        set1 = new LineDataSet(entries, "Magnitud");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(getResources().getColor(R.color.colorAccent));
        // Hides the number on each point; counts show only through the tapped-point label.
        set1.setValueTextColor(Color.TRANSPARENT);
        set1.setLineWidth(2f);
        set1.setDrawFilled(true); //área bajo la línea
        set1.setFillAlpha(200);
        set1.setDrawCircles(false);
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(getResources().getColor(R.color.highLightColor));
        // Stepped mode draws each bucket as a flat level, so the line reads like a histogram.
        set1.setMode(LineDataSet.Mode.STEPPED);

        LineData data = new LineData(set1);
        mChart.setData(data);
        mChart.getData().setHighlightEnabled(true);

        mChart.getAxisRight().setEnabled(false);
        mChart.invalidate();
    }

    /**
     * Applies settings shared by all modes and registers the tap listener, which reads rg_selected
     * at tap time to decide how to describe the point.
     */
    private void styleGraph()
    {
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setNoDataText("");
        mChart.setDrawGridBackground(false);
        if(vg.isAxes())
        {
            mChart.setDrawBorders(true);
            mChart.setBorderColor(getResources().getColor(R.color.gray_700));
            mChart.setBorderWidth(2f);
        }
        else
        {
            mChart.setDrawBorders(false);
        }
        mChart.setMaxVisibleValueCount(100);
        mChart.setAutoScaleMinMaxEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                // Y is the bucket count; the cast drops the fraction, which is always zero for
                // counts.
                int y = (int) h.getY();

                txtTer.setText(String.valueOf(y));
                if(rg_selected == 0)
                {
                    // A locale with a decimal comma turns 3.1 into "3,1"; the comma is changed
                    // back to a dot. X never exceeds 10, so no grouping comma appears.
                    String dato = magnitudFormat.format(h.getX());
                    if(dato.contains(","))
                    {
                        dato = dato.replaceAll(",", ".");
                    }
                    txtMag.setText(dato);
                }
                else if(rg_selected == 1)
                    txtMag.setText((int) h.getX() + " km");
                else if(rg_selected == 2)
                {
                    String tramo = timeFormat.format(h.getX());
                    txtMag.setText(formatTramoHorario(tramo));
                }
                else
                {
                    // Reverses the date-bucket mapping: x = 9 gives hoy and x = 0 gives nine days
                    // earlier.
                    int x = (int)h.getX() - 9 ;
                    fecha = restarDiasFecha(hoy, x);
                    txtMag.setText(formatFechaS(fecha));
                }
            }

            @Override
            public void onNothingSelected()
            {

            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        YAxis leftAxis = mChart.getAxisLeft();
        rightAxis.setEnabled(false); //Right Axis

        //Left Axis
        leftAxis.setTextColor(getResources().getColor(R.color.gray_700));
        leftAxis.setSpaceTop(10f);
        leftAxis.setSpaceBottom(10f);
        leftAxis.setDrawAxisLine(false);
        // Five left-axis labels without forcing exact spacing; the axis starts at zero because
        // counts are never negative.
        leftAxis.setLabelCount(5, false); //número de números
        leftAxis.setAxisMinimum(0); //valor mínimo

        //Eje X
        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        bottomAxis.setTextColor(getResources().getColor(R.color.gray_700));
        bottomAxis.setDrawAxisLine(false);
        bottomAxis.setLabelCount(11, true); //número de números

        //Líneas de cuadrícula
        if(vg.isGrid())
        {
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(getResources().getColor(R.color.gray_700));
            leftAxis.setZeroLineColor(getResources().getColor(R.color.gray_700));
            leftAxis.enableGridDashedLine(5f, 5f, 5f);
            bottomAxis.setDrawGridLines(true);
            bottomAxis.setGridColor(getResources().getColor(R.color.gray_700));
            bottomAxis.enableGridDashedLine(5f, 5f, 5f);
        }
        else
        {
            leftAxis.setDrawGridLines(false);
            bottomAxis.setDrawGridLines(false);
        }

        //sin legend ni description
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        // Animates the chart along the X axis for 2000 ms with exponential ease-in-out.
        mChart.animateX(2000, Easing.EaseInOutExpo);
    }

    /**
     * Sets left-axis labels from valormaximo and shows the X axis as eleven whole-number magnitude
     * labels.
     */
    private void styleGraphMagnitude()
    {
        mChart.setMaxVisibleValueCount(100);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        // Same rule as in every styler: below 2 the left axis is hidden, from 2 to 4 there is one
        // label per count value (e.g. 3 labels for a maximum of 3), and from 5 up there are five
        // labels.
        if(valormaximo < 5)
        {
            if(valormaximo < 2)
            {
                leftAxis.setEnabled(false);
            }
            else
            {
                leftAxis.setLabelCount(valormaximo); //número de números
            }
        }
        else
        {
            leftAxis.setLabelCount(5, false); //número de números
        }
        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setLabelCount(11, true); //número de números
        // Labels drop the fraction and add ".0", so a label at 2.7 would read "2.0".
        bottomAxis.setValueFormatter(
                new ValueFormatter()
                {
                    @Override
                    public String getFormattedValue(float value)
                    {
                        return (int) value + ".0";
                    }
                }
                                    );
    }

    /**
     * Styles the depth chart with eight forced X labels showing whole kilometres, e.g. 10 reads
     * "10km".
     */
    private void styleGraphProf()
    {
        mChart.setMaxVisibleValueCount(70);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        if(valormaximo < 5)
        {
            if(valormaximo < 2)
            {
                leftAxis.setEnabled(false);
            }
            else
            {
                leftAxis.setLabelCount(valormaximo); //número de números
            }
        }
        else
        {
            leftAxis.setLabelCount(5, false); //número de números
        }
        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setLabelCount(8, true); //número de números
        //Para poner km
        bottomAxis.setValueFormatter(
                new ValueFormatter()
                {
                    @Override
                    public String getFormattedValue(float value)
                    {
                        return String.valueOf((int) value) + "km";
                    }
                }
                                    );
    }

    /**
     * Styles the date chart with six forced X labels, each turned back into a dd/MM date.
     */
    private void styleGraphDate()
    {
        mChart.setMaxVisibleValueCount(10);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        if(valormaximo < 5)
        {
            if(valormaximo < 2)
            {
                leftAxis.setEnabled(false);
            }
            else
            {
                leftAxis.setLabelCount(valormaximo); //número de números
            }
        }
        else
        {
            leftAxis.setLabelCount(5, false); //número de números
        }
        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setLabelCount(6, true); //número de números
        //Para poner la fecha
        bottomAxis.setValueFormatter(
            new ValueFormatter()
            {
                @Override
                public String getFormattedValue(float value)
                {
                    // Same x - 9 offset from hoy as the date buckets; it also overwrites the
                    // shared fecha field on every label drawn.
                    int x = (int)value - 9 ;
                    fecha = restarDiasFecha(hoy, x);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
                    return dateFormat.format(fecha);
                }
            }
                                    );
    }

    /**
     * Styles the hour chart with seven forced X labels written as zero-padded hours, e.g. 6 reads
     * "06:00".
     */
    private void styleGraphTime()
    {
        mChart.setMaxVisibleValueCount(25);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        if(valormaximo < 5)
        {
            if(valormaximo < 2)
            {
                leftAxis.setEnabled(false);
            }
            else
            {
                leftAxis.setLabelCount(valormaximo); //número de números
            }
        }
        else
        {
            leftAxis.setLabelCount(5, false); //número de números
        }
        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setLabelCount(7, true); //número de números
        //Para poner la hora
        bottomAxis.setValueFormatter(
                new ValueFormatter()
                {
                    @Override
                    public String getFormattedValue(float value)
                    {
                        int num = (int) value;
                        String dato;
                        if(num < 10)
                            dato = "0" + num + ":00";
                        else
                            dato = num + ":00";
                        return dato;
                    }
                }
                                    );
    }

    /**
     * Replaces this fragment with the earthquake list, animating from the right when animations
     * are enabled, and hands over the stored position and list type.
     */
    private void volver()
    {
        Fragment newFragment = new TerremotosListaFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (vg.isAnimaciones())
        {
            transaction.setCustomAnimations(
                    R.anim.right_enter
                    , R.anim.right_exit
                                           );
        }
        transaction.replace(R.id.contenedor, newFragment).commit();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", vg.getPositionListaTerremotos());
        bundle.putInt("LISTATIPO", vg.getListaTerremotoTipo());
        newFragment.setArguments(bundle);
    }

    /**
     * Shows the main popup menu anchored to its button, sending each known item to the matching
     * MainActivity navigation method.
     */
    @SuppressLint("NonConstantResourceId")
    private void clickMenuPrincipal()
    {
        ContextThemeWrapper ctw = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(ctw, menuPrincipal);
        popup.inflate(R.menu.menu_principal);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    default:
                        break;
                }
                // Returns false in every case, so the click is not reported as consumed.
                return false;
            }
        });

        Menu menu = popup.getMenu();
        for(int i = 0; i < menu.size(); i++)
        {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }

        popup.show();
    }

    /**
     * Loads the font from assets on every call and spans it over the whole title together with the
     * title colour.
     */
    private void applyFontToMenuItem(MenuItem mi)
    {
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(
                new CustomTypeFaceSpan("", font
        , getResources().getColor(R.color.colorTextoTitle))
                , 0
                , mNewTitle.length()
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Set by the screenshot dialog just before saveImageExtPath runs: 2 means share after saving,
     * 4 means only confirm the save.
     */
    private Integer tipoDownloadImage;

    /**
     * Inserts a new JPEG entry in the shared images collection, writes the bitmap to it at quality
     * 100, then shares it or confirms it depending on tipoDownloadImage.
     */
    private void saveImageExtPath(Bitmap mBitmapImage, String fileName, String nombre)
    {
        Uri images ;
        ContentResolver contentResolver = requireActivity().getContentResolver();
        // From Android 10 (API 29) the primary external volume is named explicitly; older versions
        // use the legacy external images URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        else
        {
            images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert may return null; requireNonNull then throws inside the try, so the failure
        // ends in the error toast.
        Uri uri = contentResolver.insert(images, contentValues);

        try
        {
            // The same content URI is the target of the write and the stream passed to the share
            // intent.
            OutputStream out = contentResolver.openOutputStream(Objects.requireNonNull(uri));
            mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Objects.requireNonNull(out).close();

            // The chooser lets the user pick a target app; the image travels as EXTRA_STREAM, with
            // nombre as the text and a fixed subject.
            if(tipoDownloadImage== 2)
            {
                //share mediaImage
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Define el tipo de archivo
                shareIntent.setType("image/jpeg");

                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        nombre
                                    );
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "CanariasVista App"
                                    );
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.CompartirImagen)));
            }

            // Only the answer "no" reports the save, since the share path gives its own feedback
            // through the chooser.
            if(tipoDownloadImage== 4)
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
        }
        catch(Exception e)
        {
            // Any failure in writing or sharing is shown to the user along with the exception
            // text.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }

    /**
     * Turns an hour bucket into an hour range, e.g. "7" becomes "07:00 - 07:59" and "15" becomes
     * "15:00 - 15:59".
     */
    private String formatTramoHorario(String tramo)
    {
        if (tramo.length() == 1)
        {
            tramo = "0" + tramo;
        }

        int num = Integer.parseInt(tramo);

        return tramo + ":00 - " + tramo + ":59";
    }

    /**
     * Expects every child of the group to be a RadioButton, because each child is cast.
     */
    private void rbCambiaTextColor(RadioGroup rg)
    {
        int indexChecked = this.radioButtonIndexChecked(rg);
        int count = rg.getChildCount();
        for (int i = 0; i < count; i++)
        {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            if (i == indexChecked)
            {
                rb.setTextColor(Color.WHITE);
            }
            else
            {
                rb.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Returns the checked button's position among the group's children, which the mode switch and
     * reload use as the mode number.
     */
    private int radioButtonIndexChecked(RadioGroup rb)
    {
        RadioButton radioButton = rb.findViewById(rb.getCheckedRadioButtonId());
        return rb.indexOfChild(radioButton);
    }
}
