/*
 * Shows one swipeable page per tide entry of the selected island, starting at the position passed
 * in the fragment arguments, and keeps the title, the "n/total" counter and the shared list
 * position in VariablesGlobales in step with the visible page. All state crosses screens through
 * the VariablesGlobales application object: this fragment records itself as current, clears the
 * touch lock, and reads the list, sound, animation and screen-size settings from it. An exit
 * button swaps in PrincipalFragment. A selfie button captures the screen, asks whether to share,
 * and then always saves the capture as a JPEG through MediaStore, either opening a share chooser
 * or showing a saved toast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.MareasPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class MareasFragment extends Fragment {

    private TextView nameWebCam;
    private TextView mareasPage;
    VariablesGlobales vg;
    private String nombreWebcam;
    /**
     * Size of the selected island's tide list. It sets the pager's page count and is the total
     * shown in the counter label.
     */
    private int mSize;
    /**
     * Written by a dialog button just before saveImageExtPath runs and read only there: 2 opens
     * the share chooser after saving, 4 shows the "saved" toast.
     */
    private Integer tipoDownloadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mareas, container, false);
        //Incializo variables globales
        vg = (VariablesGlobales) requireActivity().getApplication();
        //Cambiar el valor del fragment actual
        vg.setFragmentActual("mareas");
        //Dejar tocar el boton
        vg.setNoTocar(false);
        nameWebCam = rootView.findViewById(R.id.tvTitulo);
        mareasPage = rootView.findViewById(R.id.mareasPage);
        mSize = vg.getArrayMareasIslaSeleccionada().size();
        // An empty NOMBREWEBCAM leaves the title and counter unset. Otherwise the position is
        // stored in vg, which is what makes the pager below open on that page.
        if(!Objects.equals(getArguments().getString("NOMBREWEBCAM"), "")){
            nombreWebcam = getArguments().getString("NOMBREWEBCAM");
            vg.setPositionLista(getArguments().getInt("POSITION"));
            nameWebCam.setText(nombreWebcam);
            // The two ints are added before the string concatenation, so a stored position of 2 in
            // a list of 12 gives "3/12".
            String nuevoMareasText=vg.getPositionLista()+1 + "/" + mSize;
            mareasPage.setText(nuevoMareasText);
        }

        ImageButton btnSalir = rootView.findViewById(R.id.btnSalirMareas);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //No permitir tocar el boton salir mientras esté bloqueado
                if(!vg.isNoTocar()) {
                    Fragment fragment = new PrincipalFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    //Animación para ir al inicio
                    if(vg.isAnimaciones()){
                        transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }
                    // commit() only schedules the transaction, so the arguments attached on the
                    // next lines still reach PrincipalFragment before it is created.
                    transaction.replace(R.id.contenedor, fragment).commit();
                    Bundle arguments = new Bundle();
                    arguments.putString("BACK", "back");
                    fragment.setArguments(arguments);
                }
            }
        });

        ImageButton btnSelfie = rootView.findViewById(R.id.btnSelfie);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the
        // write-permission flag is off.
        if(vg.isPermissionLoadWrite()){
            btnSelfie.setVisibility(View.VISIBLE);
        }else{
            btnSelfie.setVisibility(View.INVISIBLE);
        }
        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {

                    //Reproducir sonido de la camara
                    if (vg.isSonido()) {
                        vg.playCamera();
                    }
                    // The title is read at tap time, because swiping pages changes it after
                    // onCreateView.
                    nombreWebcam = nameWebCam.getText().toString();

                    Bitmap captura = HiddenShot.getInstance().buildShot(requireActivity());

                    int altoDeseable = vg.getAltoPantalla();

                    // Crops the capture to the screen width and height stored in vg. The capture
                    // must be at least that large, otherwise createBitmap throws.
                    Bitmap bitmap = Bitmap.createBitmap(captura, 0, 0, vg.getAnchoPantalla(), altoDeseable);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    // Both buttons save the same bitmap under the same kind of name. They differ
                    // only in the tipoDownloadImage value, which decides what saveImageExtPath
                    // does after writing.
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            String dateFormat = "yyyyMMdd_HHmmss";
                            // The yyyyMMdd_HHmmss prefix keeps repeated shots of the same place
                            // from getting the same display name unless they are taken within the
                            // same second.
                            String date = android.text.format.DateFormat.format(dateFormat, new Date()).toString();
                            saveImageExtPath(bitmap, date + "_" + nombreWebcam + ".jpg", nombreWebcam);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            String dateFormat = "yyyyMMdd_HHmmss";
                            String date = android.text.format.DateFormat.format(dateFormat, new Date()).toString();
                            saveImageExtPath(bitmap, date + "_" + nombreWebcam + ".jpg", nombreWebcam);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        ViewPager viewPager = rootView.findViewById(R.id.vpMareas);
        // The adapter gets mSize so the page count matches the list that onPageSelected indexes.
        // setCurrentItem must come after setAdapter to take effect.
        MareasPagerAdapter adapter= new MareasPagerAdapter(getChildFragmentManager(), mSize);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(vg.getPositionLista());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page position indexes vg's tide list directly, so the list must not shrink while
                // this pager is shown.
                nameWebCam.setText(vg.getArrayMareasIslaSeleccionada().get(position).getLugar());
                String nuevoMareasText = (position + 1) + "/" + mSize;
                mareasPage.setText(nuevoMareasText);
                // Saving the position in vg lets the next screen reopen this fragment on the same
                // page.
                vg.setPositionLista(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Is Called When The Scroll State Changes.
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
        return rootView;
    }


    /**
     * Guarda la imagen y la comparte o muestra un aviso
     *
     * @param bitmap   Bitmap
     * @param fileName Nombre del fichero
     * @param nombreWebcam body of message
     */
    private void saveImageExtPath(Bitmap bitmap, String fileName, String nombreWebcam) {
        Intent share = null;
        ContentResolver contentResolver = requireActivity().getContentResolver();
        Uri uriImage = null;
        // From API 29 the insert targets the primary external volume explicitly. Older versions
        // use the legacy external images URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uriImage=MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else{
            uriImage=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Inserting creates the MediaStore entry that the bitmap is then written into. If insert
        // returns null, requireNonNull below throws inside the try, and the user sees the error
        // toast.
        Uri uri = contentResolver.insert(uriImage, values);

        OutputStream fos = null;
        try {
            fos = contentResolver.openOutputStream(Objects.requireNonNull(uri));
            // Quality 100 is the highest JPEG setting. The stream is closed before sharing so the
            // content is complete when another app reads the URI.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();
            if(this.tipoDownloadImage==2) {
                // The content URI goes in EXTRA_STREAM and the place name in EXTRA_TEXT, so
                // receiving apps get both the image and a caption.
                share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, nombreWebcam);
                share.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.CompartirImagen)));
            }

            if(this.tipoDownloadImage==4) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // Any failure while opening, writing or sharing ends here. The exception text is
            // appended to the toast message.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }
}
