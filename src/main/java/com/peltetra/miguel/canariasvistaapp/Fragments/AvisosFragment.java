/*
 * Shows weather warnings as pages in a ViewPager fed by AvisosPagerAdapter, with a page counter, a
 * back button and a button that saves or shares a screenshot. On creation it writes its state into
 * the application-wide VariablesGlobales object: the current fragment name, a cleared noTocar
 * flag, and the warning mode and island taken from the arguments. The click handlers and volver
 * read that state back later. While vg.isNoTocar() is true, each button shows a wait toast instead
 * of acting. For a screenshot, the fragment captures and crops the screen, then asks whether to
 * share it. The answer sets tipoDownloadImage before saveImageExtPath writes the JPEG through
 * MediaStore.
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

import com.peltetra.miguel.canariasvistaapp.Adapter.AvisosPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class AvisosFragment extends Fragment {

    private AvisosPagerAdapter avisosPagerAdapter;
    private TextView avisosPage;

    private VariablesGlobales vg;

    /**
     * Holds the translated warnings title; it becomes part of the file name and the share text.
     */
    private String nombreWebcam;

    /**
     * The dialog's yes button sets this to 2 and its no button sets it to 4. After the image is
     * written, saveImageExtPath reads it to choose between a share chooser (2) and a success toast
     * (4).
     */
    private Integer tipoDownloadImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_avisos, container, false);

        vg = (VariablesGlobales) requireActivity().getApplicationContext();
        vg.setFragmentActual("avisosAEMET");
        vg.setNoTocar(false);

        avisosPage = view.findViewById(R.id.avisosPage);

        // Arguments carry MODO_AVISOS and ISLA_ELEGIDA. Without arguments, mode 1 and an empty
        // island are stored, so volver later leads to NovedadesFragment.
        if (getArguments() != null) {
            vg.setAvisosModoAvisos(getArguments().getInt("MODO_AVISOS"));
            vg.setAvisosIslaElegida(getArguments().getString("ISLA_ELEGIDA"));
        } else {
            vg.setAvisosModoAvisos(1);
            vg.setAvisosIslaElegida("");
        }

        ViewPager viewPager = view.findViewById(R.id.vpAvisos);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        avisosPagerAdapter = new AvisosPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(avisosPagerAdapter);

        ImageButton btnVolver = view.findViewById(R.id.btnSalirAvisos);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    volver();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Mode 2 is the same value that makes volver return to PrincipalFragment, so the icon
        // matches where the button leads.
        if (vg.getAvisosModoAvisos() == 2) {
            btnVolver.setImageResource(R.drawable.ic_home);
        } else {
            btnVolver.setImageResource(R.drawable.ic_house);
        }

        ImageButton btnSelfie = view.findViewById(R.id.btnSelfie);
        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    if (vg.isSonido())
                        vg.playCamera();
                    nombreWebcam = getResources().getString(R.string.avisos_meteorológicos);
                    // Captures the whole activity window as a bitmap.
                    Bitmap bitmapOriginal = HiddenShot.getInstance().buildShot(requireActivity());
                    // Crops from the top-left corner to the screen width and height stored in vg.
                    // Bitmap.createBitmap throws IllegalArgumentException if these exceed the
                    // captured bitmap.
                    final Bitmap bitmap = Bitmap.createBitmap(bitmapOriginal, 0, 0,  vg.getAnchoPantalla(), vg.getAltoPantalla());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            // The pattern gives a stamp of date, underscore and time, so the name
                            // is stamp + "_" + title + ".jpg". Both buttons build the name the
                            // same way and differ only in tipoDownloadImage.
                            CharSequence reviewDate = DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            String nombrefichero = reviewDate.toString() + "_" + nombreWebcam + ".jpg";
                            saveImageExtPath(bitmap, nombrefichero, nombreWebcam);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            CharSequence reviewDate = DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            String nombrefichero = reviewDate.toString() + "_" + nombreWebcam + ".jpg";
                            saveImageExtPath(bitmap, nombrefichero, nombreWebcam);
                        }
                    });
                    builder.create().show();
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so the first of three pages reads "1/3".
                String page = String.valueOf(position + 1) + "/" + String.valueOf(avisosPagerAdapter.getCount());
                avisosPage.setText(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * In mode 2, replaces the container with PrincipalFragment and passes BACK="back". In any
     * other mode it opens NovedadesFragment with BACK empty. Both use the right-side slide
     * animations only when animations are enabled in vg.
     */
    private void volver() {
        if (!vg.isNoTocar()) {
            if (vg.getAvisosModoAvisos() == 2) {
                Fragment fragment1 = new PrincipalFragment();
                FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    fragmentTransaction1.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                fragmentTransaction1.replace(R.id.contenedor, fragment1).commit();
                Bundle bundle = new Bundle();
                bundle.putString("BACK", "back");
                fragment1.setArguments(bundle);
            } else {
                Fragment fragment1 = new NovedadesFragment();
                FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones()) {
                    fragmentTransaction1.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                }
                fragmentTransaction1.replace(R.id.contenedor, fragment1).commit();
                Bundle bundle = new Bundle();
                bundle.putString("BACK", "");
                fragment1.setArguments(bundle);
            }
        } else {
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a new row with a display name and JPEG MIME type into the external image collection,
     * then writes the bitmap at quality 100 through the stream the resolver opens for that row.
     */
    private void saveImageExtPath(Bitmap image, String nombrefichero, String nombre) {
        OutputStream fos;
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri imageCollection;
        // From Android Q, the collection URI for the primary external volume is used; older
        // versions use EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, nombrefichero);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri imageUri = resolver.insert(imageCollection, contentValues);
        try {
            // If insert returned null, requireNonNull throws NullPointerException. The catch below
            // turns it into the error toast with the exception text.
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();
            if (tipoDownloadImage == 2) {
                // Shares the content URI just written as EXTRA_STREAM, with the title as text and
                // a fixed subject, through a system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, nombre);
                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirImagen)));
            }
            if (tipoDownloadImage == 4) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }
        } catch (Exception e) {
            // Any failure while writing or sharing ends here and is reported with the exception
            // appended on a new line.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }

}
