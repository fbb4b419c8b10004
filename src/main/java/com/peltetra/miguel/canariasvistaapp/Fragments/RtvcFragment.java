/*
 * Downloads an RSS news feed, splits it into items with plain string searches and lists them in a
 * RecyclerView, where tapping an item opens its link. onCreateView picks the feed URL from the
 * mode in the arguments and the shared application state, then starts DownloadRTVC. Its
 * onPostExecute parses the text and fills the list, or on failure shows an error and navigates
 * back. The shared noTocar flag is set while a download runs and is cleared through
 * comprobarDownload, and the back and screenshot buttons refuse to act while it is set. A
 * screenshot button captures the screen and either shares it or saves it to the image collection.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Adapter.RtvcAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilRTVC;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * RtvcFragment: presentación de informacion RSS desde RTVC
 * <br>
 * Librerias:
 * <br>
 * - HiddenShot: https://github.com/Veer-Vala/HiddenShot, para hacer el SelfieCam<br>
 * <br>
 * <a href="https://github.com/Veer-Vala/HiddenShot">https://github.com/Veer-Vala/HiddenShot</a>
 */

public class RtvcFragment extends Fragment {

    //Menu Principal, Navegación
    private ImageButton menuPrincipal;
    /**
     * Shows the screen title; its text is also used in the screenshot's file name and as the share
     * text.
     */
    private TextView nameWebCam;
    private ProgressBar pBar;
    private ImageButton btnVolver;
    private RecyclerView recycler_rtvc;
    /**
     * Row the list scrolls to once it is filled; onCreateView sets it to 0 before each download.
     */
    private Integer positionRV;

    /**
     * Application object holding state read and written here: current screen, the busy flag
     * noTocar, mode, island, news source, sound and animation settings.
     */
    VariablesGlobales vg;

    ImageButton btnSelfie;

    /**
     * 2 means save and then share, 4 means save and show a confirmation toast; saveImageExtPath
     * checks these values.
     */
    Integer tipoDownloadImage;
    /**
     * Feed URLs for the chosen source, indexed in the same order as the sorted island names.
     */
    private String[] arrayUrlNoticias;

    RecyclerView.LayoutManager lrtvc;

    /**
     * Mode from the fragment arguments. 2 is the per-island feed and goes back to
     * PrincipalFragment; any other value goes back to NovedadesFragment.
     */
    int volver;
    /**
     * False while a download is in flight; comprobarDownload clears the busy flag only when this
     * is true.
     */
    private boolean resultRTVC = true;
    /**
     * Scratch fields for the parser, overwritten for each feed item in onPostExecute.
     */
    private String fechaNew;
    private String tituloNew;
    private String descripcionNew;
    private String urlNew;
    String item;
    /**
     * Cursor positions for the string-search parser: posIni and posFin bound an item, and posA and
     * posB bound a tag's content.
     */
    int posIni;
    int posFin;
    int posA;
    int posB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rtvc, container, false);

        // The cast throws unless the application object is a VariablesGlobales. Clearing noTocar
        // here lets the buttons act until the download below sets it again.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("rtvcNoticias");
        vg.setNoTocar(false);

        //Menu Principal
        menuPrincipal = v.findViewById(R.id.menuPrincipal);
        // The popup menu opens whether or not the busy flag is set.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenuPrincipal();
            }
        });

        nameWebCam = v.findViewById(R.id.tvTitulo);
        pBar = v.findViewById(R.id.simpleProgressBar);

        btnVolver = v.findViewById(R.id.btnVolver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While noTocar is set a download is running, so only a wait message is shown.
                if (!vg.isNoTocar()) volver();
                else
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
            }
        });

        btnSelfie = v.findViewById(R.id.btnSelfie);
        // The screenshot button is shown only when write permission is recorded as granted;
        // INVISIBLE keeps its space in the layout.
        if (vg.isPermissionLoadWrite()) {
            btnSelfie.setVisibility(View.VISIBLE);
        } else {
            btnSelfie.setVisibility(View.INVISIBLE);
        }
        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vg.isNoTocar()) {
                    //sonido de shutter
                    if (vg.isSonido()) vg.playCamera();

                    //toma el nombre de la webcam de la pantalla
                    String nombreWebCam = nameWebCam.getText().toString();

                    //SelfieCam a pantalla completa
                    Bitmap bitmap = HiddenShot.getInstance().buildShot(requireActivity());
                    // Screen size comes from shared state; createBitmap below throws if it is
                    // larger than the captured bitmap.
                    int anchoPantalla = vg.getAnchoPantalla();
                    int altoPantalla = vg.getAltoPantalla();

                    // Crops from the top-left corner to exactly the screen size.
                    Bitmap resizeShot = Bitmap.createBitmap(bitmap, 0, 0, anchoPantalla, altoPantalla);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
                    builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));
                    // Yes saves and then shares, No saves and only confirms. Both answers build
                    // the name from a yyyyMMdd_HHmmss stamp, an underscore, the title and .jpg.
                    builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 2;
                            CharSequence tiempo = android.text.format.DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            saveImageExtPath(resizeShot, tiempo + "_" + nombreWebCam + ".jpg", nombreWebCam, tipoDownloadImage);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            tipoDownloadImage = 4;
                            CharSequence tiempo = android.text.format.DateFormat.format("yyyyMMdd_HHmmss", new Date());
                            saveImageExtPath(resizeShot, tiempo + "_" + nombreWebCam + ".jpg", nombreWebCam, tipoDownloadImage);
                        }
                    });

                    // The dialog only decides whether to share; with either answer the cropped
                    // shot is saved.
                    builder.create().show();
                } else
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
            }
        });

        recycler_rtvc = v.findViewById(R.id.rwRTVC);

        //Descarga RTVC
        String url;
        positionRV = 0;

        //modo recibido en los argumentos del fragment
        if (!Objects.equals(getArguments().getString("MODO_RTVC"), "")) {
            // The mode is kept both here and in shared state; volver() later reads this local
            // copy.
            volver = getArguments().getInt("MODO_RTVC");
            vg.setModoRTVC(volver);
        }
        if (volver == 2) {
            String[] arrayIslas = getResources().getStringArray(R.array.arrayElegidaIsla);
            String nombreWebCam = vg.getIslaAEMET();
            nameWebCam.setText(nombreWebCam);
            Arrays.sort(arrayIslas);
            // binarySearch needs the sorted array, so the URL arrays must list islands in that
            // sorted order for posIsla to pick the right feed. A name that is not in the list
            // gives a negative result.
            int posIsla = Arrays.binarySearch(arrayIslas, nombreWebCam);

            // The news source setting only picks which resource array is indexed; any value other
            // than RTVC uses the second one.
            if (vg.getNewsDefault().equals("RTVC"))
                arrayUrlNoticias = getResources().getStringArray(R.array.arrayRTVC);
            else
                arrayUrlNoticias = getResources().getStringArray(R.array.arrayCanarias7);

            url = arrayUrlNoticias[posIsla];
            btnVolver.setImageResource(R.drawable.ic_home);
        } else {
            // Outside mode 2 a fixed general feed of the chosen source is loaded, with its own
            // title and home icon.
            if (vg.getNewsDefault().equals("RTVC")) {
                nameWebCam.setText(getResources().getString(R.string.rtvc_config));
                url = "https://rtvc.es/feed/";
            } else {
                nameWebCam.setText(getResources().getString(R.string.ultima_hora));
                url = "https://www.canarias7.es/rss/2.0/?section=ultima-hora";
            }
            btnVolver.setImageResource(R.drawable.ic_house);
        }

        // The progress bar stays visible until onPostExecute hides it.
        pBar.setVisibility(ProgressBar.VISIBLE);
        new DownloadRTVC().execute(url);

        return v;
    }

    /**
     * menu Principal, popMenu
     */
    private void clickMenuPrincipal() {
        // Wraps the context in the menu style so the popup takes that theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(wrapper, menuPrincipal);
        popup.inflate(R.menu.menu_principal);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each entry hands navigation to the host, so the host must be a MainActivity.
                // Returning false reports the click as not consumed.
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
        //-Fuente en Menu
        Menu menu = popup.getMenu();
        // Every menu title gets the custom font before the popup is shown.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }
        popup.show();
    }
    private void applyFontToMenuItem(MenuItem mi) {
        // The font is loaded from assets on every call, which is once per menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and applies the title colour.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    /**
     * Vuelve al fragment Inicio
     */
    private void volver() {
        if (!vg.isNoTocar()) {
            // Mode 2 returns to PrincipalFragment with BACK set to "back"; other modes return to
            // NovedadesFragment with an empty BACK.
            if (volver == 2) {
                PrincipalFragment principalFragment = new PrincipalFragment();
                FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones())
                    fragTrans.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                fragTrans.replace(R.id.contenedor, principalFragment).commit();
                Bundle args = new Bundle();
                args.putString("BACK", "back");
                principalFragment.setArguments(args);
            } else {
                NovedadesFragment novedadesFragment = new NovedadesFragment();
                FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
                if (vg.isAnimaciones())
                    fragTrans.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                fragTrans.replace(R.id.contenedor, novedadesFragment).commit();
                Bundle args = new Bundle();
                args.putString("BACK", "");
                novedadesFragment.setArguments(args);
            }
        } else {
            Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the busy flag only once resultRTVC marks the download as finished; otherwise the flag
     * stays set.
     */
    private void comprobarDownload() {
        if (resultRTVC) vg.setNoTocar(false);
    }

    /**
     * Only the numeric apostrophe entity is decoded, so Canarias&#039;s becomes Canarias's; other
     * entities stay as they are.
     */
    private String limpia(String dato) {
        if (dato.contains("&#039;")) dato = dato.replaceAll("&#039;", "'");

        return dato;
    }

    /**
     * guarda la imagen en la galería (MediaStore) o la comparte si se le indica
     */
    private void saveImageExtPath(Bitmap finalBitmap, String image_name, String folder, int tipo) {

        // From Android Q the primary external volume collection is used, and before that the
        // legacy external content URI. Both get a new row named image_name with a JPEG type.
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri imageCollection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, image_name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert can return null. requireNonNull then throws NullPointerException, which the catch
        // below turns into the error toast.
        Uri imageUri = resolver.insert(imageCollection, contentValues);
        try {
            OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            // Quality 100 writes the JPEG at maximum quality. The stream is closed before sharing
            // so the written image is complete.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Objects.requireNonNull(outputStream).close();

            // tipo 2 shares the new content URI with the title as text; tipo 4 only confirms; any
            // other value saves without a message.
            if (tipo == 2) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_TEXT, folder);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.CompartirImagen)));
            }
            if (tipo == 4)
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toast.LENGTH_SHORT, true).show();

        } catch (Exception e) {
            // Failures show the error toast with the "not saved" text, and the exception is
            // appended.
            Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenNoGuardada) + "\n" + e, Toast.LENGTH_SHORT, true).show();

            e.printStackTrace();
        }
    }

    /**
     * guarda la imagen en el directorio publico o la comparte si se le indica
     */
    public void saveImageExtPathOld(Bitmap finalBitmap, String image_name, String folder, String camara, int tipo) {

        // folder is appended to the storage path without a separator, so it must begin with one;
        // for example "/Fotos" gives <storage>/Fotos.
        String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

        OutputStream outStream = null;
        File dir = new File(extStorageDirectory + folder);
        boolean isDirectoryCreated = dir.exists();
        if (!isDirectoryCreated) isDirectoryCreated = dir.mkdirs();

        // If the directory can neither be found nor created, nothing is saved and no message is
        // shown.
        if (isDirectoryCreated) {
            File file = new File(dir, image_name);
            try {
                outStream = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                // Scanning the written file makes it visible to media apps. Sharing here uses a
                // file URI rather than a content URI.
                MediaScannerConnection.scanFile(requireActivity().getApplicationContext(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                if (tipo == 2) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, camara);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.CompartirImagen)));
                }
                if (tipo == 4)
                    Toasty.success(getActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada) + ": " + folder + "/" + image_name, Toast.LENGTH_SHORT, true).show();
            } catch (IOException e) {
                // On a write failure the stream is closed if it was opened, any close error is
                // ignored, and no toast is shown.
                e.printStackTrace();
                try {
                    if (outStream != null) outStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    //Descarga el feed RSS de noticias y lo muestra en la lista
    private class DownloadRTVC extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread. resultRTVC is set false and noTocar true before
            // downloading, so the buttons wait until onPostExecute.
            try {
                resultRTVC = false;
                vg.setNoTocar(true);
                return vg.downloadUrl(urls[0], "UTF-8");
            } catch (IOException e) {
                // An IOException becomes a message text. It has no <item> tag, so onPostExecute
                // treats it as an empty feed and goes back.
                return "No se puede recuperar la p\u00e1gina web. URL puede no ser v\u00e1lida.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pBar.setVisibility(View.GONE);
            // Three failure paths (the text ERROR, no <item> at all, or items that yield no
            // entries) each show the same error. Each clears the busy flag before calling
            // volver(), because volver() only shows a wait message while the flag is set.
            if (!result.equals("ERROR")) {
                Log.d("C7_LOG", result);
                if (result.contains("<item>")) {
                    ArrayList<PerfilRTVC> datos = new ArrayList<>();
                    // Parsing starts at the first <item>, which skips the channel header.
                    posIni = result.indexOf("<item>");
                    String noticia = result.substring(posIni);
                    while (noticia.contains("<item>")) {
                        // Starting at index 1 skips the leading < of the current <item>, so item
                        // holds text like item><title>...; its tags are then found with indexOf
                        // inside it.
                        posIni = 1;
                        tituloNew = fechaNew = descripcionNew = urlNew = "";
                        if (noticia.contains("</item>")) {
                            posFin = noticia.indexOf("</item>");
                            item = noticia.substring(posIni, posFin);
                            if (item.contains("<title>")) {
                                // The added offsets are tag lengths: 7 for <title>, 9 for
                                // <pubDate>, 13 for <description> and 6 for <link>. In
                                // item><title>Hi</title>, <title> is at 5, so posA is 12 and the
                                // title is Hi.
                                posA = (item.indexOf("<title>")) + 7;
                                posB = (item.indexOf("</title>"));
                                tituloNew = limpia(item.substring(posA, posB));
                            }
                            if (item.contains("<pubDate>")) {
                                posA = (item.indexOf("<pubDate>")) + 9;
                                posB = (item.indexOf("</pubDate>"));
                                fechaNew = item.substring(posA, posB);
                            }
                            if (item.contains("<description>")) {
                                posA = (item.indexOf("<description>")) + 13;
                                posB = (item.indexOf("</description>"));
                                String preDescripcion = item.substring(posA, posB);
                                if (preDescripcion.contains("&quot;/&gt;")) {
                                    // The offset 11 is the length of "&quot;/&gt;". Only the text
                                    // after that marker becomes the description. A description
                                    // without the marker leaves descripcionNew empty.
                                    String post = preDescripcion.substring(preDescripcion.indexOf("&quot;/&gt;") + 11);
                                    descripcionNew = limpia(post.trim());
                                }
                            }
                            if (item.contains("<link>")) {
                                posA = (item.indexOf("<link>")) + 6;
                                posB = (item.indexOf("</link>"));
                                urlNew = item.substring(posA, posB);
                            }
                            // The title, date, description and link are reset for each item, so
                            // an item that lacks one of the tags shows it empty.
                            datos.add(new PerfilRTVC(tituloNew, descripcionNew, urlNew, fechaNew));
                            // Skips past this item's </item> (7 characters) so the loop continues
                            // with the rest; a remainder without <item> ends the loop.
                            noticia = noticia.substring(posFin + 7);
                        } else {
                            // item sin cierre (feed truncado): no hay más noticias completas
                            break;
                        }
                    }
                    // The list is set up only when at least one item had a closing tag.
                    if (datos.size() > 0) {
                        lrtvc = new LinearLayoutManager(requireActivity().getApplicationContext(), RecyclerView.VERTICAL, false);
                        recycler_rtvc.setLayoutManager(lrtvc);
                        // The scroll target is positionRV, which is 0 here, so a new list starts
                        // at the top.
                        recycler_rtvc.scrollToPosition(positionRV);
                        RtvcAdapter adapter = new RtvcAdapter(datos);
                        adapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped row's position selects the entry. An empty link does
                                // nothing; any other link is opened with ACTION_VIEW.
                                int posicion = recycler_rtvc.getChildLayoutPosition(v);
                                if (datos.get(posicion).getLink().length() > 0) {
                                    String uri = datos.get(posicion).getLink();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(uri));
                                    startActivity(intent);

                                }
                            }
                        });

                        recycler_rtvc.setAdapter(adapter);
                    } else {

                        Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorRTVC), Toast.LENGTH_SHORT, true).show();
                        resultRTVC = true;
                        comprobarDownload();
                        volver();
                    }
                } else {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorRTVC), Toast.LENGTH_SHORT, true).show();
                    resultRTVC = true;
                    comprobarDownload();
                    volver();
                }
            } else {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorRTVC), Toast.LENGTH_SHORT, true).show();
                resultRTVC = true;
                comprobarDownload();
                volver();
            }
            // After success the download is marked finished and the busy flag is cleared here. On
            // the failure paths this repeats what was done before volver().
            resultRTVC = true;
            comprobarDownload();
        }
    }


}
