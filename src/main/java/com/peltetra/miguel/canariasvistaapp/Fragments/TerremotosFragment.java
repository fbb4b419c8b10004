/*
 * Shows one earthquake at a time in a swipeable pager and keeps the shared application state in
 * step with the page on screen. onViewCreated wires the buttons, reads the start position from the
 * arguments and hands the list size to the pager adapter. The page listener then updates the
 * title, the page counter and the coordinates that the map button uses. The screenshot button
 * captures the activity, crops it to the screen size and asks whether to share it. Both answers go
 * through saveImageExtPath, whose behaviour is picked by tipoDownloadImage set just before the
 * call.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.annotation.SuppressLint;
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
import android.text.format.DateFormat;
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

import com.peltetra.miguel.canariasvistaapp.Adapter.TerremotosPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class TerremotosFragment extends Fragment {
    private ViewPager vpTerremotos;
    private TerremotosPagerAdapter terremotosPagerAdapter;
    private TextView Page, nameWebCam;
    private String latitud, longitud, nombre;
    /**
     * Application object shared with the other screens; it holds the earthquake list, the selected
     * position and the user settings read here.
     */
    VariablesGlobales vg;
    private ImageButton menuPrincipal, btnSelfie;
    private ImageButton btnVolver, btnPosition;
    /**
     * Number of earthquakes, read once in onViewCreated; it is the adapter's page count and the
     * denominator of the page counter.
     */
    private int mSize;

    /**
     * Set by the share dialog just before saveImageExtPath runs: 2 saves and then opens a share
     * chooser, 4 saves and shows a success toast. It stays null until a dialog button is pressed.
     */
    private Integer tipoDownloadImage;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terremotos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vg = (VariablesGlobales) requireActivity().getApplication();
        // Records which screen is active and clears the touch lock, so the back and screenshot
        // buttons respond.
        vg.setFragmentActual("terremotos");
        vg.setNoTocar(false);

        Page = view.findViewById(R.id.Page);
        btnPosition = view.findViewById(R.id.btnPosition);

        // Coordinates and name start empty and are filled from the visible earthquake by the page
        // listener; the map button and the screenshot file name use whatever values they hold at
        // click time.
        latitud = "";
        longitud = "";
        nombre = "";

        btnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a geo URI with a labelled pin; e.g. latitude 28.1, longitude -15.4 and
                // name Tenerife give geo:28.1,-15.4?q=28.1,-15.4(Tenerife).
                Uri gmmIntentUri = Uri.parse("geo:" + latitud + "," + longitud + "?q=" + latitud + "," + longitud + "(" + nombre +")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limits the intent to Google Maps; if no app can handle it, resolveActivity
                // returns null and the click does nothing.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });

        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });

        btnVolver = view.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the global touch lock is set, navigation is refused and a wait message is
                // shown instead.
                if(vg.isNoTocar() == false){

                    volver();

                }else{
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSize = vg.getTerremotos().size();

        // When the arguments carry a position, it becomes the global selection and the counter
        // shows it one-based; e.g. position 4 of 12 earthquakes shows 5/12.
        if(!Objects.equals(getArguments().getString("POSITION"), "")){
            int posicion = getArguments().getInt("POSITION", 0);
            vg.setPositionListaTerremotos(posicion);

            @SuppressLint("DefaultLocale")
            String pagina = Integer.toString(posicion + 1) + "/" + mSize;
            Page.setText(pagina);
        }

        nameWebCam = view.findViewById(R.id.tvTitulo);
        // The title shows the location of the selected earthquake; the list must be non-empty and
        // the position within range, or get throws.
        nameWebCam.setText(vg.getTerremotos().get(vg.getPositionListaTerremotos()).getLocalizacion());

        btnSelfie = view.findViewById(R.id.btnSelfie);

        // The screenshot button is shown only when write permission is held; INVISIBLE keeps its
        // space in the layout.
        if(vg.isPermissionLoadWrite()){
            btnSelfie.setVisibility(View.VISIBLE);
        }else{
            btnSelfie.setVisibility(View.INVISIBLE);
        }

        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(vg.isNoTocar() == false){

                    //Sonido de la camara de fotos
                    if (vg.isSonido()){
                        vg.playCamera();
                    }

                    // Captures the whole activity window, then crops from the top-left corner to
                    // the stored screen width and height; createBitmap throws if those exceed the
                    // captured bitmap.
                    Bitmap cropBitmap= HiddenShot.getInstance().buildShot(requireActivity());
                    int offset = 0;
                    int width = vg.getAnchoPantalla();
                    int height =  vg.getAltoPantalla();

                    final Bitmap resizedBitmap = Bitmap.createBitmap(cropBitmap, offset, offset, width, height);

                    //Compartir el screenshot en redes sociales
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Both dialog answers save the image; they differ only in the
                    // tipoDownloadImage value that saveImageExtPath reads afterwards.
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            tipoDownloadImage = 2;
                            // The timestamp gives each file its own name.
                            String date = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            // The current location name goes into the file name and is also passed
                            // on as the share text.
                            saveImageExtPath(resizedBitmap, date + "_" + nombre + ".jpg", nombre);

                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            // 4 means save only, so no share chooser opens.
                            tipoDownloadImage = 4;
                            String date = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                            saveImageExtPath(resizedBitmap, date + "_" + nombre + ".jpg", nombre);
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();

                }else{
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
                }
            }
        });

        vpTerremotos = view.findViewById(R.id.vpTerremotos);
        // The adapter gets the page count; setCurrentItem then opens the pager at the globally
        // selected earthquake.
        terremotosPagerAdapter = new TerremotosPagerAdapter(getChildFragmentManager(), mSize);
        vpTerremotos.setAdapter(terremotosPagerAdapter);
        vpTerremotos.setCurrentItem(vg.getPositionListaTerremotos());
        vpTerremotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs repeatedly while a page is dragged and as it settles, so the global
                // position, title, coordinates and counter follow the pager; position is the index
                // of the leftmost page in view.
                vg.setPositionListaTerremotos(position);
                nameWebCam.setText(vg.getTerremotos().get(position).getLocalizacion());

                latitud = vg.getTerremotos().get(position).getLatitud();
                longitud = vg.getTerremotos().get(position).getLongitud();
                nombre = vg.getTerremotos().get(position).getLocalizacion();

                @SuppressLint("DefaultLocale")
                String pagina = Integer.toString(position + 1) + "/" + mSize;
                Page.setText(pagina);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Returns to the earthquake list and passes the current position and list type as the POSITION
     * and LISTATIPO arguments.
     */
    private void volver(){
        Fragment nextFragment = new TerremotosListaFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Slide animations are used only when the animations setting is on.
        if (vg.isAnimaciones()) {
            fragmentTransaction.setCustomAnimations(R.anim.right_enter,R.anim.right_exit);
        }

        fragmentTransaction.replace(R.id.contenedor,nextFragment).commit();

        Bundle data = new Bundle();
        data.putInt("POSITION",vg.getPositionListaTerremotos());
        data.putInt("LISTATIPO",vg.getListaTerremotoTipo());

        nextFragment.setArguments(data);
    }

    /**
     * Opens the main popup menu themed by graph_menu_style; each item hands off to a MainActivity
     * navigation method, so the host activity must be a MainActivity.
     */
    private void clickMenuPrincipal(){
        // menu add event listener

        Context wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);

        PopupMenu popupMenu = new PopupMenu(wrapper,menuPrincipal);

        popupMenu.inflate(R.menu.menu_principal);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;
                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;
                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;
                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;
                }
                return false;
            }
        });

        // Every item title is restyled with the custom font before the menu is shown.
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++){
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }

        popupMenu.show();
    }

    /**
     * Wraps the item title in a span that covers its full length with the asset font and the title
     * colour; the font is loaded from assets on each call.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    //Save Image on external path
    private void saveImageExtPath(Bitmap imageBitMap, String displayName, String texto) {
        // Writes the bitmap as a JPEG into the shared image collection, then either shares it or
        // just confirms the save, depending on tipoDownloadImage.
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri imageCollection = null;
        // Android 10 (Q) and later name the primary external volume explicitly; older versions use
        // the legacy external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert can return null; requireNonNull then throws, and the catch block reports the
        // failure in a toast.
        Uri imageUri = resolver.insert(imageCollection, contentValues);
        try {
            OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            // Writes JPEG at quality 100 and closes the stream, so the file is complete before it
            // is shared.
            imageBitMap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Objects.requireNonNull(outputStream).close();

            //Share
            if(tipoDownloadImage == 2){
                // Shares the MediaStore content URI rather than a file path, with the location
                // name as the text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, texto);
                share.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.CompartirImagen)));

            }

            //Only Save Image
            if(tipoDownloadImage == 4){
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
            }

        } catch (Exception e) {
            // Any failure while writing or sharing shows an error toast with the exception text on
            // a new line.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }

    }
}
