/*
 * Shows one swipeable beach page per URL in VariablesGlobales, starting at the passed-in position.
 * It keeps the title, the "n/total" counter, the shared list position and the current
 * latitude/longitude in sync with the visible page. Each time the view is created, the shared
 * coordinate list is reset to one empty pair per beach. A position button opens Google Maps at the
 * current coordinates, but only when both coordinates are non-empty. A popup menu forwards to
 * MainActivity navigation, styling its entries with an asset font. The exit and selfie buttons
 * behave as on the tide screen: the capture is saved through MediaStore and then shared or
 * confirmed with a toast.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.PlayasPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.LatitudLongitud;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class PlayasFragment extends Fragment {

    private TextView nameWebCam;
    private TextView playasPage;
    VariablesGlobales vg;
    private String nombreWebcam;
    /**
     * Number of beach URLs. It sets the pager's page count, the counter total, and how many
     * placeholder coordinate pairs are created.
     */
    private int mSize;
    /**
     * Kept as a field because clickMenuPrincipal anchors the popup to it.
     */
    private ImageButton menuPrincipal;
    /**
     * Set by a dialog button right before saveImageExtPath reads it: 2 means save then share, 4
     * means save then show the "saved" toast.
     */
    private Integer tipoDownloadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playas, container, false);
        //Incializo variables globales
        vg = (VariablesGlobales) requireActivity().getApplication();
        //Cambiar el valor del fragment actual
        vg.setFragmentActual("playas");
        //Dejar tocar el boton
        vg.setNoTocar(false);
        menuPrincipal = rootView.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap, so its items and fonts are set up fresh each
                // time.
                clickMenuPrincipal();
            }
        });

        nameWebCam = rootView.findViewById(R.id.tvTitulo);
        playasPage = rootView.findViewById(R.id.playasPage);
        ImageButton btnPosition = rootView.findViewById(R.id.btnPosition);
        btnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Respects the shared noTocar lock like the other buttons.
                if (!vg.isNoTocar()) {
                    // Both coordinates must be non-empty strings. Otherwise an error toast is
                    // shown and a log entry is written instead.
                    if (!vg.getLatitudG().equals("") && !vg.getLongitudG().equals("")) {
                        //Crear intent para ir a la posición en google Maps
                        Uri gmmIntentUri = Uri.parse("geo:" + vg.getLatitudG() + "," + vg.getLongitudG() + "?q=" + vg.getLatitudG() + "," + vg.getLongitudG() + "(" + nombreWebcam + ")");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Restricting the intent to the Maps package, and checking
                        // resolveActivity, means nothing happens when that app is not installed.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    } else {
                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorAEMET), Toast.LENGTH_SHORT, true).show();
                        Log.e("ERROR_LOG", "ERROR 001: PlayasFragment - No hay datos sobre la latitud ni la longitud");
                    }
                }
            }
        });
        // Clearing first and then refilling means the coordinate list always has exactly mSize
        // entries after onCreateView, so onPageSelected can index it by page.
        mSize = vg.getArrayUrlPlayas().size();
        vg.getLl().clear();
        // Clearing the current coordinates makes the position button report an error until a
        // selected page supplies real values.
        vg.setLongitudG("");
        vg.setLatitudG("");

        //rellenamos el array de latitud y longitud
        for (int i = 0; i < mSize; i++) {
            // Empty-string placeholders count as "no coordinates". Any page whose entry is still
            // empty hides the position button.
            vg.getLl().add(new LatitudLongitud("", ""));
        }

        // With an empty NOMBREWEBCAM nothing is shown in the title or counter. Otherwise the
        // position is saved in vg so the pager opens on it.
        if (!Objects.equals(getArguments().getString("NOMBREWEBCAM"), "")) {
            nombreWebcam = getArguments().getString("NOMBREWEBCAM");
            vg.setPositionLista(getArguments().getInt("POSITION"));
            // The button is shown here even though the coordinates were just cleared, so tapping
            // it before a page change leads to the error toast.
            btnPosition.setVisibility(View.VISIBLE);
            nameWebCam.setText(nombreWebcam);
            // Integer addition happens before concatenation, so position 0 with 20 beaches gives
            // "1/20".
            String nuevoPlayasText = vg.getPositionLista() + 1 + "/" + mSize;
            playasPage.setText(nuevoPlayasText);
        }

        ImageButton btnSalir = rootView.findViewById(R.id.btnSalirPlayas);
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
                    // commit() is scheduled, not run immediately, so the arguments set afterwards
                    // are still in place when PrincipalFragment is created.
                    transaction.replace(R.id.contenedor, fragment).commit();
                    Bundle arguments = new Bundle();
                    arguments.putString("BACK", "back");
                    fragment.setArguments(arguments);
                }
            }
        });

        ImageButton btnSelfie = rootView.findViewById(R.id.btnSelfie);
        // The selfie button is hidden, but keeps its layout space, when the stored write
        // permission flag is false.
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
                    // Reads the title at tap time, since onPageSelected may have replaced it.
                    nombreWebcam = nameWebCam.getText().toString();

                    Bitmap captura = HiddenShot.getInstance().buildShot(requireActivity());

                    int altoDeseable = vg.getAltoPantalla();

                    // Crops to the screen size stored in vg. A capture smaller than that makes
                    // createBitmap throw.
                    Bitmap bitmap = Bitmap.createBitmap(captura, 0, 0, vg.getAnchoPantalla(), altoDeseable);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    // Yes and No both save the capture. Only tipoDownloadImage differs, which
                    // selects sharing or the confirmation toast.
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            String dateFormat = "yyyyMMdd_HHmmss";
                            // The timestamp prefix, e.g. yyyyMMdd_HHmmss followed by _Playa.jpg,
                            // keeps names apart for shots taken at different seconds.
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

        ViewPager viewPager = rootView.findViewById(R.id.vpPlayas);
        // The page count passed here must match mSize, since the listener indexes both vg's beach
        // list and the coordinate list by page.
        PlayasPagerAdapter adapter = new PlayasPagerAdapter(getChildFragmentManager(), mSize);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(vg.getPositionLista());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The beach name comes from vg's name list, not from the URL list used for mSize,
                // so both lists must cover every page index.
                nombreWebcam = vg.getArrayPlayas().get(position);
                nameWebCam.setText(nombreWebcam);
                vg.setPositionLista(position);
                String nuevoPlayasText = (position + 1) + "/" + mSize;
                playasPage.setText(nuevoPlayasText);
                // Copies the page's stored pair into the current coordinates that the position
                // button click handler reads.
                vg.setLatitudG(vg.getLl().get(position).getLatitud());
                vg.setLongitudG(vg.getLl().get(position).getLongitud());
                // Either coordinate being empty is enough to hide the position button.
                if (vg.getLatitudG().equals("") || vg.getLongitudG().equals("")) {
                    btnPosition.setVisibility(View.INVISIBLE);
                } else {
                    btnPosition.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Is Called When The Scroll State Changes.
            }
        });
        return rootView;
    }

    private void clickMenuPrincipal() {
        // The theme wrapper applies graph_menu_style to the popup, which uses the application
        // context rather than the activity.
        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(wrapper, menuPrincipal);
        popup.inflate(R.menu.menu_principal);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case casts the host to MainActivity, so this fragment must be hosted by
                // MainActivity for menu taps to work.
                switch (item.getItemId()) {
                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                }
                // Returning false reports the click as not consumed, even though a navigation call
                // was made.
                return false;
            }

        });
        Menu menu = popup.getMenu();
        // now apply fonts
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            applyFontToMenuItem(menuItem);
        }
        popup.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The font file is loaded from assets again for every item, on each menu opening.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, setting both the typeface and the
        // title color.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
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
        // API 29 and above target the primary external volume. Older versions use the legacy
        // external images URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uriImage=MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else{
            uriImage=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Creates the MediaStore row the JPEG is written into. A null result makes requireNonNull
        // throw inside the try, which ends in the error toast.
        Uri uri = contentResolver.insert(uriImage, values);

        OutputStream fos = null;
        try {
            fos = contentResolver.openOutputStream(Objects.requireNonNull(uri));
            // Quality 100 is the maximum JPEG quality. Closing the stream before sharing ensures
            // the image is fully written when the URI is handed to another app.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();
            if(this.tipoDownloadImage==2) {
                // The chooser receives the content URI in EXTRA_STREAM and the beach name as text.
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
            // Every exception from opening, writing or sharing is shown to the user, with its text
            // appended to the message.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }
}
