/*
 * Shows the island forecast text stored in the shared application object, along with a formatted
 * validity date, a back button and a screenshot button. onCreateView reads the island name,
 * forecast and validity string from VariablesGlobales, records which screen is current, and wires
 * both buttons. Each button, and volver itself, only shows a wait toast while the shared noTocar
 * flag is set. The screenshot button captures the activity, crops it to the stored screen size and
 * asks whether to share it. It then hands the bitmap to saveImageExtPath, which writes it to
 * MediaStore and either shares it or confirms the save, depending on tipoDownloadImage.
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
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class PrediccionTxtFragment extends Fragment {

    private VariablesGlobales vg;
    /**
     * Return target read from the "BACK" argument: "PRINCIPAL" makes volver open
     * PrincipalFragment, and anything else uses the activity's back handling.
     */
    private String volver;
    /**
     * Island name captured when a screenshot is taken; it becomes part of the file name and the
     * text sent with a share.
     */
    private String nombreWebcam;
    /**
     * Set by the dialog buttons just before saveImageExtPath runs: 2 means share after saving, 4
     * means only show a saved toast, and any other value saves with neither.
     */
    private Integer tipoDownloadImage;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_prediccion_txt, container, false);

        // The Application object is cast to VariablesGlobales; it carries state shared between
        // fragments, such as the noTocar lock, sound and animation settings and screen size.
        this.vg = (VariablesGlobales) requireActivity().getApplication();
        this.vg.setFragmentActual("prediccionLocal");
        // Clearing the lock here lets the buttons respond as soon as this view is built.
        this.vg.setNoTocar(false);

        TextView islaTxt = v.findViewById(R.id.nameIsla);
        islaTxt.setText(vg.getIslaAEMET());

        TextView prediccionTxt = v.findViewById(R.id.namePrediccionIsla);
        // The scrolling movement method lets the forecast text scroll inside its own TextView when
        // it is longer than the view.
        prediccionTxt.setMovementMethod(new ScrollingMovementMethod());
        prediccionTxt.setText(vg.getPrediccionAEMET());

        TextView validezTxt = v.findViewById(R.id.validezTxt);
        // An empty validity string hides the date row instead of attempting a parse.
        if (!vg.getValidezPrediccion().equals("")){
            // The input is parsed with an English locale so the fixed digit pattern reads the same
            // on any device; the output uses the device's default locale in FULL style, which
            // includes the weekday name.
            SimpleDateFormat formatoValidez = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date dateValidez = formatoValidez.parse(vg.getValidezPrediccion());
                String mostrarValidez = DateFormat.getDateInstance(DateFormat.FULL).format(dateValidez);
                validezTxt.setText(mostrarValidez);
                validezTxt.setVisibility(View.VISIBLE);
            } catch(ParseException ex) {
                ex.printStackTrace();
                validezTxt.setVisibility(View.GONE);
            }
        }else {
            validezTxt.setVisibility(View.GONE);
        }

        ImageButton btnVolver = v.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vg.isNoTocar()){
                    volver();
                }else{
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Captura de pantalla
        ImageButton btnSelfiePrediccion = v.findViewById(R.id.btnSelfiePrediccion);
        btnSelfiePrediccion.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                if (!vg.isNoTocar()){
                    if (vg.isSonido()){
                        vg.playCamera();
                    }
                    nombreWebcam = vg.getIslaAEMET();
                    // HiddenShot builds a bitmap of the activity's current view hierarchy.
                    Bitmap screenshot = HiddenShot.getInstance().buildShot(requireActivity());
                    int altoPantalla = vg.getAltoPantalla();
                    // Crops from the top-left corner to the width and height stored in
                    // VariablesGlobales; Bitmap.createBitmap throws if those exceed the
                    // screenshot's own size.
                    final Bitmap resizeShot = Bitmap.createBitmap(screenshot, 0, 0, vg.getAnchoPantalla(), altoPantalla);

                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    alert.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    alert.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Both answers save the image; the only difference is the
                            // tipoDownloadImage value set before saveImageExtPath reads it.
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            String dateFormatPrincipal = "yyyyMMdd_HHmmss";
                            // The display name is a yyyyMMdd_HHmmss timestamp, then an underscore
                            // and the island name, so two shots of the same island in the same
                            // second get the same name.
                            String fileDatePrincipal = android.text.format.DateFormat.format(dateFormatPrincipal, new java.util.Date()).toString();
                            saveImageExtPath(resizeShot, fileDatePrincipal + "_" + nombreWebcam + ".jpg", nombreWebcam);
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            String dateFormatPrincipal = "yyyyMMdd_HHmmss";
                            String fileDatePrincipal = android.text.format.DateFormat.format(dateFormatPrincipal, new java.util.Date()).toString();
                            saveImageExtPath(resizeShot, fileDatePrincipal + "_" + nombreWebcam + ".jpg", nombreWebcam);
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }else{
                    Toasty.info(requireActivity().getApplicationContext(),
                            getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Besides choosing the return path, "BACK" decides which screen name is recorded as
        // current: TIEMPO_LOCAL keeps "prediccionLocal", while PRINCIPAL switches it to
        // "prediccionIsla".
        if (!Objects.equals(getArguments().getString("BACK"), "")) {
            this.volver = getArguments().getString("BACK");
            if (volver.equals("TIEMPO_LOCAL")){
                vg.setFragmentActual("prediccionLocal");
            }
            if (volver.equals("PRINCIPAL")){
                vg.setFragmentActual("prediccionIsla");
            }

        }

        return v;
    }

    /**
     * Called by the back button; it rechecks the lock, so it does nothing but toast while noTocar
     * is set.
     */
    public void volver(){
        if (!vg.isNoTocar()){
            // "PRINCIPAL" returns to the island screen; any other value, or none, goes where the
            // back key goes.
            if ("PRINCIPAL".equals(volver)){
                Fragment principal = new PrincipalFragment();
                // Custom animations must be set before replace for the transaction to use them.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()){
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                transaction.replace(R.id.contenedor, principal).commit();
                // PrincipalFragment receives "BACK" set to "back"; its arguments are attached to
                // the same instance that was passed to the transaction.
                Bundle datosAEnviar = new Bundle();
                datosAEnviar.putString("BACK", "back");
                principal.setArguments(datosAEnviar);
            }else{
                ((MainActivity) requireActivity()).onBackPressed();
            }
        }else{
            Toasty.info(requireActivity().getApplicationContext(),
                    getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    //métodos para guardar imagenes q funcionan en Android 10 y versiones menores
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveImageExtPath(Bitmap bmp, String imageFileName, String contenido) {
        // Inserts a new image row with a display name and JPEG MIME type, then streams the bitmap
        // into it, so the file is created through the content resolver rather than by path.
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri imageCollection;
        // From Android 10 the primary external volume is addressed explicitly; older releases use
        // the legacy external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert may return null; requireNonNull then throws inside the try, so that case ends in
        // the error toast.
        Uri uriSavedImage = resolver.insert(imageCollection, values);

        try {
            OutputStream os = resolver.openOutputStream(Objects.requireNonNull(uriSavedImage));
            // Quality 100 is the highest JPEG quality, so the saved file favours fidelity over
            // size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            Objects.requireNonNull(os).close();
            if (tipoDownloadImage == 2){
                Intent shareImage=new Intent(Intent.ACTION_SEND); //imagenes
                shareImage.setType("image/jpeg");
                shareImage.putExtra(Intent.EXTRA_TEXT,contenido);
                shareImage.putExtra(Intent.EXTRA_SUBJECT,"CanariasVista App");
                // The content URI of the new row is what gets shared, so the receiving app reads
                // the image through MediaStore.
                shareImage.putExtra(Intent.EXTRA_STREAM,uriSavedImage);
                startActivity(Intent.createChooser(shareImage, getResources().getString(R.string.CompartirImagen)));
            }
            if (tipoDownloadImage == 4){
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada),
                        Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // Any failure while opening, writing or sharing shows the exception text after the
            // error message.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e,
                    Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }

    }

}
