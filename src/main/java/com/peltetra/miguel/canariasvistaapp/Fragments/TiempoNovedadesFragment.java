/*
 * Shows a fixed three-page forecast pager with a page counter, plus buttons to go back, open
 * videos, take a screenshot and open the stored position in a maps app. onCreateView records the
 * screen in the shared application object, wires each button and keeps the n/3 label in step with
 * the pager. Each of the four button handlers first checks the shared noTocar flag. While the flag
 * is set, the handler does nothing, except the video button, which shows a notice. The screenshot
 * dialog stores the chosen action in tipoDownloadImage just before calling saveImageExtPath, which
 * reads it.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.peltetra.miguel.canariasvistaapp.Adapter.TiempoNovedadesPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class TiempoNovedadesFragment extends Fragment {
    private TextView novedadesPage;
    private VariablesGlobales vg;
    /**
     * Set by the screenshot dialog right before saveImageExtPath runs: 2 means save then share, 4
     * means save then confirm.
     */
    private int tipoDownloadImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tiempo_novedades, container, false);

        vg = (VariablesGlobales) requireActivity().getApplication();
        // Registers the same fragment name as the local forecast screen and clears the touch lock
        // on entry.
        vg.setFragmentActual("tiempoLocal");
        vg.setNoTocar(false);
        // getArguments() must be non-null here or this line throws; a missing key falls back to
        // mode 1.
        vg.setModoTiempoLocal(getArguments().getInt("MODO_TIEMPO_LOCAL", 1));

        novedadesPage = view.findViewById(R.id.novedadesPage);

        final ImageButton btnVolver = view.findViewById(R.id.btnVolver);
        final ImageButton btnCamara = view.findViewById(R.id.btnSelfie);
        final ImageButton btnPosicion = view.findViewById(R.id.btnPosition);
        final ImageButton btnVideo = view.findViewById(R.id.btnVideoAemet);

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the touch lock is set, the video screen is not opened and an info toast
                // appears instead.
                if(!vg.isNoTocar()) {
                    VideosAemetFragment fragment = new VideosAemetFragment();
                    //Cargar la transacción
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
                    }
                    transaction.replace(R.id.contenedor, fragment).commit();
                }else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first page is selected at start, so the label begins at 1/3. The count 3 is fixed
        // here and in onPageSelected rather than read from the adapter.
        String pos = 1 + "/3";
        novedadesPage.setText(pos);

        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to NovedadesFragment with an empty BACK argument, set after commit()
                // has only scheduled the transaction. A click while locked is ignored silently.
                if(!vg.isNoTocar()) {
                    //NovedadesFragment
                    NovedadesFragment fragment = new NovedadesFragment();
                    //Cargar la transacción
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    if (vg.isAnimaciones()) {
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    transaction.replace(R.id.contenedor, fragment).commit();

                    Bundle args = new Bundle();
                    args.putString("BACK", "");
                    fragment.setArguments(args);
                }
            }
        });

        // The screenshot button appears only with the app-wide write permission flag; INVISIBLE
        // keeps its layout space.
        if(vg.isPermissionLoadWrite()){
            btnCamara.setVisibility(View.VISIBLE);
        }else{
            btnCamara.setVisibility(View.INVISIBLE);
        }

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {
                    if (vg.isSonido()) {
                        vg.playCamera();
                    }
                    Bitmap fullBitmap = HiddenShot.getInstance().buildShot(requireActivity());
                    int realDeviceHeight = vg.getAltoPantalla();
                    // Crops the capture from the top-left corner to the stored screen size, which
                    // must fit inside the captured bitmap or createBitmap throws.
                    final Bitmap resizedImage = Bitmap.createBitmap(fullBitmap, 0, 0, vg.getAnchoPantalla(), realDeviceHeight);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Yes means save and share. The file is named from a yyyyMMdd_HHmmss
                            // timestamp plus _prediccion.jpg, and the share text is prediccion.
                            tipoDownloadImage = 2;
                            String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            saveImageExtPath(resizedImage, timeStamp + "_prediccion.jpg", "prediccion");
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // No saves the same way and shows only a confirmation toast.
                            tipoDownloadImage = 4;
                            String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            saveImageExtPath(resizedImage, timeStamp + "_prediccion.jpg", "prediccion");
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // The position button hides only when both shared coordinates are empty; with just one
        // empty it still shows.
        if(vg.getLatitud().equals("") && vg.getLongitud().equals("")){
            btnPosicion.setVisibility(View.INVISIBLE);
        }else{
            btnPosicion.setVisibility(View.VISIBLE);
        }

        btnPosicion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {
                    // Builds a geo URI from the shared coordinates labelled Predicción: 28.1 and
                    // -15.4 give geo:28.1,-15.4?q=28.1,-15.4(Predicción). The intent goes to one
                    // maps package, and nothing happens if no activity resolves it.
                    String geoUri = "geo:" + vg.getLatitud() + "," + vg.getLongitud() + "?" + "q=" + vg.getLatitud() + "," + vg.getLongitud() + "(Predicción)";
                    Uri gmmIntentUri = Uri.parse(geoUri);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            }
        });

        final ViewPager vp = view.findViewById(R.id.vpTiempoNovedades);
        vp.setAdapter(new TiempoNovedadesPagerAdapter(getChildFragmentManager()));
        vp.setCurrentItem(0);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Addition runs left to right, so i + 1 is computed as a number before the text is
                // appended: page index 2 gives 3/3.
                String pos = i + 1 + "/3";
                novedadesPage.setText(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        return view;
    }

    /*
Guardar imagen en la galeria publica y compartirla o avisar segun el tipo
 */
    private void saveImageExtPath(Bitmap finalBitmap, String image_name, String texto){
        // Inserts a JPEG row into the shared image collection and writes the bitmap into it at
        // full quality. On Android 10 and later the primary external volume is used; before that,
        // the fixed external URI is used.
        Uri imageCollection;
        final ContentResolver resolver = requireActivity().getContentResolver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final ContentValues newImage = new ContentValues();
        newImage.put(MediaStore.Images.Media.DISPLAY_NAME, image_name);
        newImage.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // A null insert result makes the requireNonNull in the try throw, so it ends in the error
        // toast.
        final Uri contentUriFile = resolver.insert(imageCollection, newImage);

        try {
            OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(contentUriFile));
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // This null check runs only after compress has already used fos, which is then closed
            // before it is shared.
            Objects.requireNonNull(fos).close();

            // Type 2 sends the saved item's content URI through a share chooser and type 4
            // confirms with a toast; any other value only saves.
            if(tipoDownloadImage == 2){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, texto);
                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                intent.putExtra(Intent.EXTRA_STREAM, contentUriFile);

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirImagen)));
            }
            if(tipoDownloadImage == 4){
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // The failure message is shown in the error toast style, followed by the exception
            // text.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }
}
