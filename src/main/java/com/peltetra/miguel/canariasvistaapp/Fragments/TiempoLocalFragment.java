/*
 * Shows a swipeable set of local weather pages, one per entry in the app-wide name list, and keeps
 * a header of page number, map, forecast and screenshot buttons in step with the visible page.
 * onCreateView resets three shared per-page lists in the application object, looks up the
 * coordinates for the municipality id passed in the arguments and, when that id is positive,
 * downloads its forecast XML in a DownloadTiempoLocal task. The fields latitud, longitud, xml, id
 * and posicionActual describe the current page. The task, page changes and setup all update them,
 * and comun() runs after each change to refresh the buttons and label. The task locks touches
 * through the shared noTocar flag until it finishes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.TiempoLocalPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.Model.LatitudLongitud;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class TiempoLocalFragment extends Fragment {
    private ImageButton btnWeatherFull, btnPosition;
    /**
     * posicionActual is the zero-based page shown and mSize is the page count, taken from the
     * shared name list. tipoDownloadImage tells saveImageExtPath whether to save then share (2) or
     * save then confirm (4) a screenshot.
     */
    private int id, posicionActual, mSize, tipoDownloadImage;
    /**
     * Coordinates of the current page as strings with a dot as decimal separator; empty strings
     * mean unknown and hide the position button.
     */
    private String nameWebCam, latitud, longitud;
    private TextView tiempoLocalPage;

    VariablesGlobales vg;

    /**
     * Forecast XML for the current page; empty means none is held, which hides the full forecast
     * button and makes its click do nothing.
     */
    private String xml;
    /**
     * False only while a DownloadTiempoLocal task is running; comprobarDownlod releases the shared
     * touch lock once it is true again.
     */
    private boolean resultTiempo = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tiempo_local, container, false);

        //Variables globales aplicacion.
        vg = (VariablesGlobales) requireActivity().getApplication();
        //Fragmento actual.
        vg.setFragmentActual("tiempoLocal");
        //Control para no tocar mientras se descargan datos.
        vg.setNoTocar(false);
        //Variable que indica de que fragmento viene.
        vg.setModoTiempoLocal(2);

        tiempoLocalPage = view.findViewById(R.id.tiempoLocalPage);
        //boton para volver atras.
        final ImageButton salir = view.findViewById(R.id.salirTiempoFull);
        //boton Posicion webcam.
        btnPosition = view.findViewById(R.id.btnPosition);
        //Boton para capturar pantalla.
        final ImageButton btnSelfie = view.findViewById(R.id.btnSelfie);
        //Boton para ver informacion del tiempo.
        btnWeatherFull = view.findViewById(R.id.btnWeatherFull);

        // Resumes at the page stored as the shared list position, which comun() writes back each
        // time it runs.
        posicionActual = vg.getPositionLista();
        mSize = vg.getArrayElTiempo().size();

        vg.setModoTiempoLocal(2);

        // The three shared lists are cleared and refilled with one placeholder per page.
        // onPageSelected reads them with get(i) for any page index, so each needs exactly mSize
        // entries or that call throws. Within this file only these placeholders are written to the
        // lists.
        vg.getLl().clear();
        vg.getXml().clear();
        vg.getIdTiempoLocal().clear();

        for(int i=0; i<mSize; i++){
            vg.getLl().add(new LatitudLongitud("", ""));
            vg.getXml().add("");
            vg.getIdTiempoLocal().add(0);
        }

        id = 0;
        // If there are no arguments (the back key from the island text forecast) or no such key,
        // id stays 0 and no download is started below.
        if (getArguments() != null) {
            id = getArguments().getInt("MODO_TIEMPO_LOCAL_ID");
        }

        latitud="";
        longitud="";

        // Finds the coordinates for the municipality id by comparing each data entry's code with
        // the id as text. If several match, the last one wins; if none match, both stay empty.
        // Commas become dots, so a latitude written as 28,12 becomes 28.12, the form the geo URI
        // needs.
        for(int i=0; i<vg.getElTiempo().getData().size(); i++){
            if(vg.getElTiempo().getData().get(i).getCodigo().equals(String.valueOf(id))){
                latitud = vg.getElTiempo().getData().get(i).getLatitud().replace(",", ".");
                longitud = vg.getElTiempo().getData().get(i).getLongitud().replace(",", ".");
            }
        }

        xml ="";

        // Only a positive id starts a download; the full forecast button stays hidden until the
        // task stores a result.
        if(id>0){
            String url_tiempo_local = "https://www.aemet.es/xml/municipios/localidad_" + id + ".xml";
            new DownloadTiempoLocal().execute(url_tiempo_local);
        }

        // Runs once for the starting page so the label, page name and buttons are set before any
        // page change or download result.
        comun();

        btnWeatherFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!xml.equals("")){
                    //Llamada al fragment TiempoFullFragment.
                    TiempoFullFragment fragment = new TiempoFullFragment();
                    //Cargar la transacción
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    if(vg.isAnimaciones()){
                        transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
                    }
                    transaction.replace(R.id.contenedor, fragment).commit();

                    // The arguments are attached after commit(), which only schedules the
                    // transaction, so they are in place before the new fragment is created. It
                    // receives the raw XML, the id as text and the current page name as title.
                    Bundle args = new Bundle();
                    args.putString("FORECAST", xml);
                    args.putString("ID_MUNICIPIO", String.valueOf(id));
                    args.putString("TITULO", nameWebCam);
                    fragment.setArguments(args);
                }
            }
        });

        // The screenshot button shows only when the app-wide write permission flag is set;
        // INVISIBLE keeps its space in the layout.
        if(vg.isPermissionLoadWrite()){
            btnSelfie.setVisibility(View.VISIBLE);
        }else{
            btnSelfie.setVisibility(View.INVISIBLE);
        }

        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vg.isSonido()){
                    vg.playCamera();
                }
                Bitmap fullBitmap = HiddenShot.getInstance().buildShot(requireActivity());
                int realDeviceHeight = vg.getAltoPantalla();
                // Crops the capture from the top-left corner to the stored screen width and
                // height. These must not exceed the captured bitmap's size, or createBitmap
                // throws.
                final Bitmap resizedImage = Bitmap.createBitmap(fullBitmap, 0, 0, vg.getAnchoPantalla(), realDeviceHeight);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Yes saves and then opens a share chooser (type 2), and no saves and
                        // shows a confirmation (type 4). Both name the file with a yyyyMMdd_HHmmss
                        // timestamp, an underscore, the current page name and .jpg.
                        tipoDownloadImage = 2;
                        String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                        saveImageExtPath(resizedImage, timeStamp + "_" + nameWebCam + ".jpg", nameWebCam, tipoDownloadImage);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        tipoDownloadImage = 4;
                        String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                        saveImageExtPath(resizedImage, timeStamp + "_" + nameWebCam + ".jpg", nameWebCam, tipoDownloadImage);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        btnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI that both centres on and labels the point: latitude 28.1,
                // longitude -15.4 and name X give geo:28.1,-15.4?q=28.1,-15.4(X).
                String geoUri = "geo:" + latitud + "," + longitud + "?" + "q=" + latitud + "," + longitud + "(" + nameWebCam + ")";
                Uri gmmIntentUri = Uri.parse(geoUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // The intent is tied to one maps app package. resolveActivity returns null when no
                // installed activity can handle it, and then the click does nothing.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Volver a Inicio
                PrincipalFragment fragment = new PrincipalFragment();
                //Cargar la transacción
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                if(vg.isAnimaciones()){
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, fragment).commit();

                Bundle args = new Bundle();
                args.putString("BACK", "back");
                fragment.setArguments(args);
            }
        });

        final ViewPager vp = view.findViewById(R.id.vpTiempoLocal);

        // One page per name in the shared list, starting at the saved position. setCurrentItem
        // runs before the listener is added, so this initial placement does not trigger
        // onPageSelected.
        vp.setAdapter(new TiempoLocalPagerAdapter(getChildFragmentManager(), mSize));
        vp.setCurrentItem(posicionActual);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // A page change swaps in that page's stored coordinates, XML and id from the
                // shared lists instead of starting a download. A task still running for the
                // previous page then leaves xml untouched, because its page no longer matches.
                posicionActual = i;
                latitud="";
                longitud="";
                latitud = vg.getLl().get(i).getLatitud();
                longitud = vg.getLl().get(i).getLongitud();
                xml = vg.getXml().get(i);
                id = vg.getIdTiempoLocal().get(i);

                comun();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        return view;
    }

    /**
     * Downloads one forecast XML off the main thread and applies it only if the same page is still
     * shown when it arrives.
     */
    public class DownloadTiempoLocal extends AsyncTask<String, Void,String>  {
        Exception error;
        // The page this forecast is for; the user may turn to another before it arrives.
        private final int pagina = posicionActual;
        /**
         * Runs on a background thread. It marks a download as running and sets the touch lock,
         * then returns the text decoded as ISO-8859-1, or the marker ERROR on an IOException,
         * which is kept in error.
         */
        protected String doInBackground(String... urls) {
            try {
                resultTiempo = false;
                vg.setNoTocar(true);

                return vg.downloadUrl(urls[0], "ISO-8859-1");
            } catch (IOException e) {
                error = e;
                return "ERROR";
            }
        }

        /**
         * Runs on the main thread. If the page is unchanged, any result other than ERROR becomes
         * the held XML and shows the button, while ERROR clears it and hides the button. On
         * another page neither changes. In every case the running flag is reset and the lock check
         * runs.
         */
        protected void onPostExecute(String result) {
            if(posicionActual == pagina && !result.equals("ERROR")){
                xml = result;
                btnWeatherFull.setVisibility(View.VISIBLE);
            }else if(posicionActual == pagina){
                xml = "";
                btnWeatherFull.setVisibility(View.INVISIBLE);
            }

            resultTiempo = true;

            comprobarDownlod();
        }
    }

    /**
     * Refreshes the header from the current-page fields. The label is one-based, so page index 0
     * of 5 reads 1/5. It takes the page name from the shared list, which must have an entry at
     * posicionActual, and stores the position back in the application object.
     */
    private void comun(){
        if(!latitud.equals("") && !longitud.equals("")){
            btnPosition.setVisibility(View.VISIBLE);
        }else{
            btnPosition.setVisibility(View.INVISIBLE);
        }

        int mPos = posicionActual + 1;
        String pos = mPos + "/" + mSize;
        tiempoLocalPage.setText(pos);

        nameWebCam = vg.getArrayElTiempo().get(posicionActual);

        if(xml.equals("")){
            btnWeatherFull.setVisibility(View.INVISIBLE);
        }else{
            btnWeatherFull.setVisibility(View.VISIBLE);
        }

        //indicamos la posicion de la lista que tenemos.
        vg.setPositionLista(posicionActual);
    }

    /*
    Guardar imagen en la galeria publica y compartirla o avisar segun el tipo
     */
    private void saveImageExtPath(Bitmap finalBitmap, String image_name, String texto, int tipo){
        // Saves the bitmap as a JPEG row in the shared image collection, then acts on tipo. A
        // value of 2 opens a share chooser with the saved item's content URI and texto as text, 4
        // shows a success toast, and any other value only saves.
        Uri imageCollection;
        final ContentResolver resolver = requireActivity().getContentResolver();

        // Android 10 (Q) and later address the primary external volume by name; earlier versions
        // use the fixed external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final ContentValues newImage = new ContentValues();
        newImage.put(MediaStore.Images.Media.DISPLAY_NAME, image_name);
        newImage.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // insert may return null. The requireNonNull inside the try then throws, and the catch
        // shows the failure toast.
        final Uri contentUriFile = resolver.insert(imageCollection, newImage);

        try {
            OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(contentUriFile));
            // Quality 100 is the highest JPEG quality.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();

            if (tipo == 2) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, texto);
                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                intent.putExtra(Intent.EXTRA_STREAM, contentUriFile);

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirImagen)));
            }
            if (tipo == 4) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // Any failure in writing or sharing shows an error toast with the exception text
            // appended.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }

    /*
    Permitir tocar de nuevo cuando termina la descarga del tiempo
     */
    private void comprobarDownlod(){
        // Touches are unlocked only when no download is marked as running.
        if(resultTiempo ){
            vg.setNoTocar(false);
        }
    }
}
