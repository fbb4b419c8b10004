/*
 * Shows a swipeable pager of weather stations with a page counter and three buttons: save or share
 * a screenshot, go back to the main screen, or open the current station in a maps app. State is
 * shared through the application object vg, which holds the station lists, the current position
 * and a noTocar lock that makes the buttons ignore clicks. Changing page updates positionEstacion
 * and re-splits the station name with obtieneNames. The screenshot and map code both read that
 * name. The position button sets the lock and starts DownloadWebPageEstacion, which extracts
 * coordinates from the AEMET page and then releases the lock through comprobarDownload.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.EstacionesPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class EstacionFragment extends Fragment {
    VariablesGlobales vg;

    private TextView estacionesPage;
    /**
     * Index into both vg station lists, kept equal to vg's positionLista so other code sees the
     * same page.
     */
    private int positionEstacion;
    private int mSize;
    /**
     * Part of the station name before its first comma, or "" when the name has no comma;
     * nameEstacion2 holds the rest or the whole name.
     */
    private String nameEstacion = "";
    private String nameEstacion2 = "";
    /**
     * False while the coordinate download is pending; comprobarDownload only clears the lock when
     * this is true.
     */
    private boolean resultEstacion = true;
    /**
     * Rebuilt on each screenshot click and read later by the dialog buttons for both the file name
     * and the share text.
     */
    private String nombreEstacion;
    /**
     * Set by the dialog button just before saveImageExtPath: 2 means open the share chooser after
     * saving, 4 means only confirm with a toast.
     */
    private Integer tipoDownloadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estacion,container,false);

        // Clearing the lock on creation means a lock left set by an earlier screen does not block
        // these buttons.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("estaciones");
        vg.setNoTocar(false);
        // The URL list size is both the pager's page count and the counter's denominator.
        mSize = vg.getArrayUrlEstaciones().size();
        positionEstacion = 0;

        estacionesPage = view.findViewById(R.id.estacionesPage);
        ViewPager vpEstacion = view.findViewById(R.id.vpEstacion);
        // Without arguments the position stays 0 and the counter keeps its layout text; with
        // POSITION 4 and 12 stations it reads "5/12".
        if(getArguments() != null){
            positionEstacion = getArguments().getInt("POSITION");
            vg.setPositionLista(positionEstacion);
            String pageImagenes = (positionEstacion + 1) + "/" + mSize;
            estacionesPage.setText(pageImagenes);
        }
        // Fills the name fields for the first page; the listener below only fires on later page
        // changes.
        obtieneNames();
        EstacionesPagerAdapter mAdapter = new EstacionesPagerAdapter(getChildFragmentManager(),mSize);
        vpEstacion.setAdapter(mAdapter);
        // The listener is added after setCurrentItem, so the initial page is handled by the code
        // above rather than by onPageSelected.
        vpEstacion.setCurrentItem(positionEstacion);
        vpEstacion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based and the counter is 1-based, so page 0 of 12 shows "1/12".
                String pageImagenes = (position + 1) + "/" + mSize;
                estacionesPage.setText(pageImagenes);
                positionEstacion = position;
                vg.setPositionLista(position);
                obtieneNames();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        final ImageButton btnSelfie = view.findViewById(R.id.btnSelfie);
        // Screenshots are only offered with write permission; INVISIBLE keeps the button's space
        // in the layout.
        if (vg.isPermissionLoadWrite())
            btnSelfie.setVisibility(View.VISIBLE);
        else
            btnSelfie.setVisibility(View.INVISIBLE);
        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    if (vg.isSonido())
                        vg.playCamera();
                    // For "A, B", obtieneNames gave "A" and "B", so this rebuilds "A, B"; a name
                    // without a comma is used whole.
                    if (nameEstacion.equals(""))
                        nombreEstacion = nameEstacion2;
                    else
                        nombreEstacion = nameEstacion + ", " + nameEstacion2;
                    // The activity screenshot is cropped from the top-left corner to vg's screen
                    // size; createBitmap throws if that size exceeds the captured bitmap.
                    Bitmap bitmap = HiddenShot.getInstance().buildShot(requireActivity());
                    int alto = vg.getAltoPantalla();
                    final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, vg.getAnchoPantalla(), alto);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            // The file name is a yyyyMMdd_HHmmss timestamp, an underscore, the
                            // station name as it is (commas and spaces included) and ".jpg".
                            CharSequence fecha = DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            String fileNombre = fecha + "_" + nombreEstacion + ".jpg";
                            saveImageExtPath(resizedBitmap, fileNombre, nombreEstacion);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            CharSequence fecha = DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            String fileNombre = fecha + "_" + nombreEstacion + ".jpg";
                            saveImageExtPath(resizedBitmap, fileNombre, nombreEstacion);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
            }
        });
        final ImageButton btnSalir = view.findViewById(R.id.salirTiempoFull);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // The BACK argument is set after commit(), which only schedules the
                    // transaction, so the bundle is attached before the new fragment is created.
                    Fragment fragment = new PrincipalFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (vg.isAnimaciones())
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    transaction.replace(R.id.contenedor, fragment).commit();
                    Bundle arguments = new Bundle();
                    arguments.putString("BACK", "back");
                    fragment.setArguments(arguments);
                }
            }
        });
        final ImageButton btnPosition = view.findViewById(R.id.btnPosition);
        btnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    String estacion = vg.getArrayUrlEstaciones().get(positionEstacion);
                    // Takes the station code between "datos_" and "_datos-horarios.csv" in the CSV
                    // URL, so ".../datos_X_datos-horarios.csv" gives "X".
                    String estacionNum = estacion.substring(estacion.indexOf("datos_") + 6, estacion.indexOf("_datos-horarios.csv"));
                    DownloadWebPageEstacion task = new DownloadWebPageEstacion();
                    // The lock and the pending flag are set before execute so further clicks are
                    // ignored until onPostExecute clears them.
                    resultEstacion = false;
                    vg.setNoTocar(true);
                    String stringUrl = "https://www.aemet.es/es/eltiempo/observacion/ultimosdatos?k=coo&" + "l=" + estacionNum + "&w=0&datos=det&f=temperatura";
                    task.execute(stringUrl);
                }
            }
        });
        return view;
    }

    /**
     * Splits at the first comma and skips the comma and the one character after it, so "A, B"
     * gives "A" and "B".
     */
    public void obtieneNames(){
        String estacion = vg.getArrayEstaciones().get(positionEstacion);
        if(estacion.contains(",")) {
            int coma = estacion.indexOf(",");
            nameEstacion = estacion.substring(0, coma);
            nameEstacion2 = estacion.substring(coma + 2);
        }
        else{
            nameEstacion2 = estacion;
            nameEstacion = "";
        }
    }

    /**
     * Inner, non-static task: doInBackground runs off the UI thread, and onPostExecute runs on it
     * and reads the fragment's name fields and lock.
     */
    public class DownloadWebPageEstacion extends AsyncTask<String, Void, String> {
        Exception error;
        @Override
        protected String doInBackground(String... urls) {
            try {
                // The page is decoded as ISO-8859-1; an IOException becomes the "ERROR" result and
                // the exception is kept in error.
                return vg.downloadUrl(urls[0], "ISO-8859-1");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            String latitud, longitud;
            // A screen that was left shows nothing more; the screen that took its place has
            // reset the lock.
            if (!isAdded()) {
                return;
            }
            // Extrae latitud y longitud de la página de AEMET y abre la estación en Google Maps
            if(!result.equals("ERROR")){
                // 16 is the length of the marker latitude" title=. Each value is read from index
                // 1, which skips its opening quote, up to the next "> pair, so "28.1"> gives 28.1.
                // The tests use > 0, so a match at index 0 counts as missing.
                if(result.indexOf("latitude\" title=") > 0) {
                    result = result.substring(result.indexOf("latitude\" title=") + 16);
                    if(result.indexOf("\">") > 0) {
                        latitud = result.substring(1, result.indexOf("\">"));
                        if(result.indexOf("longitude\" title=") > 0) {
                            // 17 is the length of the marker longitude" title=; the search only
                            // covers the text after the latitude marker.
                            result = result.substring(result.indexOf("longitude\" title=") + 17);
                            if(result.indexOf("\">") > 0) {
                                longitud = result.substring(1, result.indexOf("\">"));
                                String nombreEstacionNow;
                                if (nameEstacion.equals(""))
                                    nombreEstacionNow = nameEstacion2;
                                else
                                    nombreEstacionNow = nameEstacion + ", " + nameEstacion2;
                                // A geo URI whose q part puts a labelled marker at the
                                // coordinates, as geo:lat,lon?q=lat,lon(name).
                                String uri = "geo:" + latitud + "," + longitud + "?q=" + latitud + "," + longitud + "(" + nombreEstacionNow + ")";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                // Only the Google Maps package may handle the intent; if it is not
                                // installed, resolveActivity returns null and nothing opens.
                                intent.setPackage("com.google.android.apps.maps");
                                if (intent.resolveActivity(requireActivity().getPackageManager()) != null)
                                    startActivity(intent);
                            }
                            else
                                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                        }
                        else
                            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                    }
                    else
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                }
                else
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
            }
            else
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
            // Every path past the isAdded check reaches here, so each finished download releases
            // the lock.
            resultEstacion = true;
            comprobarDownload();
        }
    }

    /**
     * Inserts a row for a JPEG named name into the external images collection, writes the bitmap
     * to it at quality 100, then shares it or confirms the save, depending on tipoDownloadImage.
     * share becomes the text sent with the image.
     */
    private void saveImageExtPath(Bitmap bitmap,String name,String share) {
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri outputFileUri;
        // From Android Q the primary external volume is addressed by name; older releases use the
        // fixed external content URI.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            outputFileUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            outputFileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri imageUri = resolver.insert(outputFileUri,values);
        OutputStream stream;
        try{
            // If insert returned null, requireNonNull throws here; the catch turns that into the
            // error toast.
            stream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Objects.requireNonNull(stream).close();
            if(tipoDownloadImage==2){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, share);
                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                // The image is passed as the content URI from insert, and the station name travels
                // as the message text.
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirImagen)));
            }
            if(tipoDownloadImage==4) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }
        }catch (Exception e){
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) +"\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }

    /**
     * Releases the lock only after the download reset resultEstacion.
     */
    private void comprobarDownload(){
        if(resultEstacion)
            vg.setNoTocar(false);
    }
}
