/*
 * Shows the full weather forecast for one municipality inside a pager of all municipalities, with
 * buttons to share or save a screenshot, open the location in Google Maps, return to the main
 * screen or reload through TiempoLocalFragment. onCreateView takes the forecast text, title and
 * municipality id from the arguments, looks up the coordinates in the shared VariablesGlobales
 * data, and wires the buttons. Paging updates the title, id and coordinates from parallel lists in
 * that shared object, and comun() keeps the "n/total" label and the stored list position in step.
 * The selfie, map, exit and reload buttons do nothing while the shared touch lock is set.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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

import com.peltetra.miguel.canariasvistaapp.Adapter.TiempoFullPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.OutputStream;
import java.util.Objects;

public class TiempoFullFragment extends Fragment {

    private VariablesGlobales vg;

    /**
     * Coordinates as text for the geo URI; they stay empty when the starting municipality id has
     * no match in the forecast data.
     */
    private String latitud;
    private String longitud;
    /**
     * Municipality id of the page shown; it is passed to TiempoLocalFragment on reload.
     */
    private int id;

    private int posicionActual;
    /**
     * Set by the screenshot dialog before saving: 2 opens the share chooser after saving, 4 only
     * confirms the save with a toast.
     */
    private int tipoDownloadImage;
    private int mSize;

    private TextView nameWebCam;
    private TextView tiempoFullPage;

    private ImageButton menuPrincipal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_tiempo_full, container, false);

        // The cast requires the app's Application class to be VariablesGlobales; the next calls
        // mark this screen as current, release the touch lock and set local weather mode 2, the
        // same mode passed on reload.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("tiempoFull");
        vg.setNoTocar(false);
        vg.setModoTiempoLocal(2);

        menuPrincipal = rootView.findViewById(R.id.menuPrincipal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        nameWebCam = rootView.findViewById(R.id.tvTitulo);
        tiempoFullPage = rootView.findViewById(R.id.tiempoFullPage);

        ImageButton reload = rootView.findViewById(R.id.btnReloadWeb);
        ImageButton salir = rootView.findViewById(R.id.salirTiempoFull);
        ImageButton ubicacion = rootView.findViewById(R.id.btnPosition);
        ImageButton selfie = rootView.findViewById(R.id.btnSelfie);

        posicionActual = vg.getPositionLista();
        mSize = vg.getArrayElTiempo().size();

        // The forecast text is cleared first and then replaced with the FORECAST argument;
        // requireNonNull throws if there are no arguments.
        vg.setXmlFull("");
        vg.setXmlFull(Objects.requireNonNull(getArguments()).getString("FORECAST"));

        nameWebCam.setText(getArguments().getString("TITULO"));
        // parseInt throws if ID_MUNICIPIO is missing or is not a whole number.
        id = Integer.parseInt(requireArguments().getString("ID_MUNICIPIO"));
        latitud = "";
        longitud = "";
        // Scans every data row without stopping, so the last row whose code matches the id wins;
        // commas become dots, so "28,12" becomes "28.12" and fits a geo URI.
        for (int i = 0; i < vg.getElTiempo().getData().size(); i++) {
            if (vg.getElTiempo().getData().get(i).getCodigo().equals(String.valueOf(id))) {
                latitud = vg.getElTiempo().getData().get(i).getLatitud().replace(",", ".");
                longitud = vg.getElTiempo().getData().get(i).getLongitud().replace(",", ".");
            }
        }

        comun();

        //Hacemos visible el boton de selfie si hay permiso
        if (vg.isPermissionLoadWrite())
            selfie.setVisibility(View.VISIBLE);
        else
            selfie.setVisibility(View.INVISIBLE);


        selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {

                    if (vg.isSonido())
                        vg.playCamera();

                    // Captures the current activity screen as a bitmap.
                    Bitmap bitmap = HiddenShot.getInstance().buildShot(requireActivity());

                    int alto = vg.getAltoPantalla();
                    // Crops from the top-left corner to the stored screen width and height;
                    // createBitmap throws if these exceed the captured bitmap's size.
                    Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, vg.getAnchoPantalla(), alto);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Yes saves the image and then offers to share it.
                            tipoDownloadImage = 2;

                            // A timestamp like "20240101_083015" keeps file names distinct.
                            String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new java.util.Date()).toString();
                            saveImageExtPath(resized, timeStamp + "_" + nameWebCam.getText() + ".jpg", nameWebCam.getText().toString());
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // No still saves the image, but only confirms with a toast.
                            tipoDownloadImage = 4;
                            String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", new java.util.Date()).toString();
                            saveImageExtPath(resized, timeStamp + "_" + nameWebCam.getText() + ".jpg", nameWebCam.getText().toString());
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        ubicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {
                    String label = (String) nameWebCam.getText();
                    // For latitude "28.1", longitude "-15.4" and title "Town" the URI becomes
                    // "geo:28.1,-15.4?q=28.1,-15.4(Town)", which asks the map for a labelled pin.
                    String uriBegin = "geo:" + latitud + "," + longitud;
                    String query = latitud + "," + longitud + "(" + label + ")";
                    String uriString = uriBegin + "?q=" + query;
                    Uri uri = Uri.parse(uriString);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Limited to the Google Maps app; if no activity resolves the intent, the tap
                    // does nothing.
                    intent.setPackage("com.google.android.apps.maps");
                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {
                    // Goes back to the main screen with a BACK argument; as with the other
                    // buttons, the arguments are set after commit, which only schedules the
                    // transaction.
                    PrincipalFragment principal = new PrincipalFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if(vg.isAnimaciones())
                        transaction.setCustomAnimations(R.anim.right_enter,R.anim.right_exit);
                    transaction.replace(R.id.contenedor, principal).commit();
                    Bundle miBundle = new Bundle();
                    miBundle.putString("BACK", "back");
                    principal.setArguments(miBundle);
                }

            }
        });

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vg.isNoTocar()) {

                    // Replaces this screen with the local weather screen, asking it to load mode 2
                    // for the current municipality id.
                    TiempoLocalFragment tiempoLocal = new TiempoLocalFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if(vg.isAnimaciones())
                        transaction.setCustomAnimations(R.anim.top_enter,R.anim.top_exit);
                    transaction.replace(R.id.contenedor, tiempoLocal).commit();
                    Bundle miBundle = new Bundle();
                    miBundle.putInt("MODO_TIEMPO_LOCAL", 2);
                    miBundle.putInt("MODO_TIEMPO_LOCAL_ID", id);
                    tiempoLocal.setArguments(miBundle);
                }
            }
        });

        ViewPager viewPager = rootView.findViewById(R.id.vpTiempoFull);
        // One page per entry in the weather name list, opening at the stored list position.
        viewPager.setAdapter(new TiempoFullPagerAdapter(getChildFragmentManager(), mSize));
        viewPager.setCurrentItem(posicionActual);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The title, id and coordinates come from vg lists indexed by the page position,
                // so those lists must line up with the pager's entries.
                posicionActual = position;
                nameWebCam.setText(vg.getArrayElTiempo().get(position));
                id = vg.getIdTiempoLocal().get(position);
                latitud = "";
                longitud = "";
                latitud = vg.getLl().get(position).getLatitud();
                longitud = vg.getLl().get(position).getLongitud();

                comun();
            }

            @Override
            public void onPageScrollStateChanged(int state) { /* nada por ahora */ }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) { /* nada por ahora */ }

        });
        return rootView;
    }

    private void clickMenuPrincipal() {

        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popupMenu = new PopupMenu( wrapper , menuPrincipal);
        popupMenu.inflate(R.menu.menu_principal);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {

                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        break;

                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        break;

                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        break;

                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        break;

                }
                return false;
            }
        });

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFontToMenuItem(item);
        }
        popupMenu.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Writes the page label and saves the position back to vg so it survives leaving the screen;
     * at position 0 of 12 the label is "1/12".
     */
    private void comun() {

        String sPage = (posicionActual + 1) + "/" + mSize;
        tiempoFullPage.setText(sPage);
        vg.setPositionLista(posicionActual);
    }

    /**
     * Saves the bitmap as a JPEG through MediaStore under the given display name, then shares it
     * or confirms the save, depending on tipoDownloadImage.
     */
    private void saveImageExtPath(Bitmap bitmap, String name, String text) {

        ContentResolver resolver = requireActivity().getContentResolver();
        // Desde Android 10 (API 29) se usa el volumen externo principal
        Uri coleccion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // insert creates the media row and returns its content URI; a null result makes
        // requireNonNull throw below, and the catch turns that into the error toast.
        Uri imagenUri = resolver.insert(coleccion, contentValues);

        try {
            OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imagenUri));
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // This null check runs after compress has already used the stream, which is then
            // closed before it is shared.
            Objects.requireNonNull(fos).close();

            if(tipoDownloadImage == 2) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/jpeg");
                i.putExtra(Intent.EXTRA_TEXT, text);
                i.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                // The saved image's content URI is sent as the stream, with the page title as the
                // text.
                i.putExtra(Intent.EXTRA_STREAM, imagenUri);
                startActivity(Intent.createChooser(i, getResources().getString(R.string.CompartirImagen)));
            }

            if(tipoDownloadImage == 4)
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();
        } catch (Exception e) {
            // On failure the not-saved message is shown with the exception text added.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }
}
