/*
 * Shows a swipeable pager with one page per webcam in the selected list held by the shared
 * application object vg, and a toolbar whose buttons act on the current page. onCreateView reads
 * its arguments to set the list position and mode, resets vg's per-page lists to one blank entry
 * per webcam, and calls codigoComun; the pager's page listener calls codigoComun again on each
 * swipe to refresh the title, counter and button visibility. The save, wallpaper and share actions
 * set tipoDownloadImage and load a bitmap into the Picasso target targetWv, whose callbacks branch
 * on that value and pass bitmaps to saveImageExtPath. The busy flag noTocar in vg gates most
 * buttons: while it is set, they only show a "one moment" toast.
 */
package com.peltetra.miguel.canariasvistaapp.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.miguel.canariasvistaapp.Adapter.WebPagerAdapter;
import com.peltetra.miguel.canariasvistaapp.MainActivity;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.peltetra.miguel.canariasvistaapp.utils.CustomTypeFaceSpan;
import com.peltetra.miguel.canariasvistaapp.utils.FavManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.veer.hiddenshot.HiddenShot;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

public class WebViewFragment extends Fragment {

    /**
     * Pager with one page per webcam, backed by WebPagerAdapter; it is created near the end of
     * onCreateView and rebuilt whenever the page set or the live flags change.
     */
    private ViewPager vpWeb;
    private WebPagerAdapter webPagerAdapter;
    private TextView webPage;
    /**
     * Page count, taken from the size of vg's selected list; it sizes the adapter and is the
     * divisor in the "n/m" counter.
     */
    private int mSize;
    public ImageButton btnGuardarImgWv;
    private ImageButton btnYouTube, salirWebView, btnFuentesWv, btnFavoritoWv, btnWallpaperWv, btnLiveWebcam;
    private TextView nameWebCam;
    /**
     * url and urlWebCam both hold the current webcam's address, set by codigoComun; anchoImagen is
     * its full width as text, stored with a favourite; urlFuente and urlLive gate the source and
     * live buttons.
     */
    private String url, nombreWebcam, urlWebCam, anchoImagen, urlFuente, codeYouTube, urlLive;
    /**
     * tipoDownloadImage picks what targetWv and saveImageExtPath do: 2 shares, 3 sets the
     * wallpaper, 4 saves with a timestamp, 5 saves after the share prompt is declined.
     * posicionActual indexes every per-page list in vg. modoLw comes from the arguments.
     */
    private int numFavoritosWv, posicionActual, tipoDownloadImage, modoLw;
    private LinearLayout LyCountDown;
    private ImageButton btnZonaWebView, menuPrincipal;
    private TextView txtCountDown;
    private VariablesGlobales vg;
    /**
     * Cursor over favourites; compruebaListaFavoritos closes it and replaces it with a lookup for
     * the current name each time it queries.
     */
    private Cursor cursorFavWv;
    private FavManager managerWv;
    /**
     * true means the favourite button will insert the current webcam, false means it will delete
     * it; compruebaListaFavoritos sets it and the button flips it.
     */
    private boolean addFavWv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        // The Application object doubles as shared state for position, mode, per-page URL lists
        // and flags across fragments.
        vg = (VariablesGlobales) requireActivity().getApplication();
        vg.setFragmentActual("webView");
        vg.setNoTocar(false);
        // 0 matches none of the branches in targetWv or saveImageExtPath until an action sets a
        // real type.
        tipoDownloadImage = 0;

        //Menu
        menuPrincipal = view.findViewById(R.id.menuPrincipal);
        // This is the only toolbar control here that does not check the noTocar flag.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMenuPrincipal();
            }
        });

        nameWebCam = view.findViewById(R.id.tvTitulo);
        vg.setNoTocar(false);

        btnZonaWebView = view.findViewById(R.id.btnZonaWebView);
        salirWebView = view.findViewById(R.id.salirWebView);

        ImageButton btnCompartir = view.findViewById(R.id.btnCompartir);
        btnYouTube = view.findViewById(R.id.btnYouTube);
        btnFavoritoWv = view.findViewById(R.id.btnFavoritoWv);
        btnWallpaperWv = view.findViewById(R.id.btnWallpaperWv);
        btnGuardarImgWv = view.findViewById(R.id.btnGuardarImgWv);

        ImageButton btnSelfie = view.findViewById(R.id.btnSelfie);
        LyCountDown = view.findViewById(R.id.LyCountDown);
        txtCountDown = view.findViewById(R.id.txtCountDown);

        btnLiveWebcam = view.findViewById(R.id.btnLiveWebcam);
        btnFuentesWv = view.findViewById(R.id.btnFuentesWv);
        ImageButton btnReloadWebWv = view.findViewById(R.id.btnReloadWebWv);

        webPage = view.findViewById(R.id.webPage);

        // The initial count decides in compruebaListaFavoritos whether a per-name lookup is needed
        // at all; with 0 favourites every page shows the add icon.
        managerWv = new FavManager(requireActivity().getApplicationContext());
        cursorFavWv = managerWv.cargarCursorFav();
        numFavoritosWv = cursorFavWv.getCount();
        addFavWv = false;

        // getArguments() must be non-null. Any BACK value other than "", including a missing key
        // (null), takes this branch and reads position and mode. With BACK equal to "", modoLw
        // keeps its default of 0 and the position already stored in vg is reused.
        if (!Objects.equals(getArguments().getString("BACK"), "")) {
            // A missing POSITION falls back to page 0; a missing MODOLW gives 0 as well.
            vg.setPositionLista(getArguments().getInt("POSITION", 0));
            modoLw = getArguments().getInt("MODOLW");
            vg.setModoLw(modoLw);
        }

        posicionActual = vg.getPositionLista();

        codeYouTube = "";
        urlFuente = "";
        urlLive = "";
        // The video code wins over the channel. For example, youtube "" with channel "abc" gives
        // codeYouTube "abc", and both empty hide the button. After a swipe, onPageSelected reads
        // the code from vg.getCodeYouTube() instead of from the model.
        String ytCodigo = vg.getArrayZonaSeleccionada().get(posicionActual).getYoutube();
        String ytChannel = vg.getArrayZonaSeleccionada().get(posicionActual).getChannel();

        if (!ytCodigo.equals("")) {
            codeYouTube = ytCodigo;

        } else if (!ytChannel.equals("")) {
            codeYouTube = ytChannel;

        } else {
            codeYouTube = "";
        }

        if (codeYouTube.equals("")) {
            btnYouTube.setVisibility(View.INVISIBLE);

        } else {
            btnYouTube.setVisibility(View.VISIBLE);
        }

        // Each per-page list is refilled with mSize blanks, so get(posicionActual) is valid for
        // every page index. The image actions read resolved addresses for the current page from
        // these lists.
        mSize = vg.getArrayZonaSeleccionada().size();

        vg.getUrlSkyline().clear();
        vg.getUrlDeckchair().clear();
        vg.getUrlSourceFinal().clear();
        vg.getCodeYouTube().clear();
        vg.getArrayLive().clear();
        for (int i = 0; i < mSize; i++) {
            vg.getUrlSkyline().add("");
            vg.getUrlDeckchair().add("");
            vg.getUrlSourceFinal().add("");
            vg.getCodeYouTube().add("");
            vg.getArrayLive().add(false);
        }

        // This must come after the reset above, because codigoComun reads getUrlSourceFinal and
        // getArrayLive at posicionActual. It does not touch vpWeb, which is still null here.
        codigoComun();

        btnReloadWebWv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // A fresh adapter makes every page rebuild and reload. setCurrentItem then
                    // returns to the same webcam instead of page 0.
                    webPagerAdapter = new WebPagerAdapter(getChildFragmentManager(), mSize);
                    vpWeb.setAdapter(webPagerAdapter);
                    vpWeb.setCurrentItem(posicionActual);

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnFuentesWv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // The button is only visible when urlFuente contains "http" (see codigoComun),
                    // so the parsed Uri is normally a web address.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(urlFuente));
                    startActivity(intent1);

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnLiveWebcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Toggles the live flag for this page only. The title gains or loses the "
                    // (live)" suffix by hand because codigoComun is not called here.
                    if (vg.getArrayLive().get(posicionActual)) {
                        vg.getArrayLive().set(posicionActual,false);
                        btnLiveWebcam.setImageResource(R.drawable.ic_live_webcam);
                        nameWebCam.setText(nombreWebcam);
                    } else {
                        String nombreLive = nameWebCam.getText() + " (live)";
                        nameWebCam.setText(nombreLive);
                        vg.getArrayLive().set(posicionActual,true);
                        btnLiveWebcam.setImageResource(R.drawable.ic_pause_webcam);
                    }
                    // The adapter is recreated so pages rebuild with the new live flag. The title
                    // is set above, as setCurrentItem fires no page change on page 0, and the
                    // favourite state is then refreshed for the same position.
                    webPagerAdapter = new WebPagerAdapter(getChildFragmentManager(), mSize);
                    vpWeb.setAdapter(webPagerAdapter);
                    vpWeb.setCurrentItem(posicionActual);
                    compruebaListaFavoritos();

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnGuardarImgWv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Type 4 makes onBitmapLoaded save the image under a timestamped name.
                    tipoDownloadImage = 4;
                    // The image source is chosen the same way in the save, wallpaper and share
                    // handlers. Skyline and deckchair webcams use the address stored per page in
                    // vg, a webcam with a non-empty tag_inicial uses its resolved source address,
                    // and any other uses its raw url.
                    if (url.contains("skylinewebcams.com")) {
                        Picasso.get().load(vg.getUrlSkyline().get(posicionActual)).into(targetWv);

                    } else if (url.contains("api.deckchair.com")) {
                        Picasso.get().load(vg.getUrlDeckchair().get(posicionActual)).into(targetWv);

                    } else {
                        if (!vg.getArrayZonaSeleccionada().get(posicionActual).getTag_inicial().equals("")) {
                            Picasso.get().load(vg.getUrlSourceFinal().get(posicionActual)).into(targetWv);

                        } else {
                            Picasso.get().load(urlWebCam).into(targetWv);
                        }
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        // Without write permission the selfie button is hidden. With it, the icon shows whether a
        // press starts a countdown or shoots at once.
        if (vg.isPermissionLoadWrite()) {
            if (vg.isScreenShotTimer()) {
                btnSelfie.setImageResource(R.drawable.ic_action_phone);

            } else {
                btnSelfie.setImageResource(R.drawable.ic_screenshot);
            }
            btnSelfie.setVisibility(View.VISIBLE);

        } else {
            btnSelfie.setVisibility(View.INVISIBLE);
        }

        btnSelfie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    if (vg.isScreenShotTimer()) {
                        // Sets the busy flag so every other button only shows the "one moment"
                        // toast during the countdown. screenShot() clears it again, or onFinish
                        // when the screen has been left, so every path out of the timer clears it.
                        vg.setNoTocar(true);
                        LyCountDown.setVisibility(View.VISIBLE);

                        // One extra second is added so the countdown displays the full value. For
                        // example, getTimerS() of 5 gives 6000 ms with ticks every 1000 ms.
                        int mili = 1000 * (vg.getTimerS() + 1);
                        CountDownTimer waitTimer = new CountDownTimer(mili, 1000) {

                            public void onTick(long millisUntilFinished) {
                                // cuando se produce un tic (cada segundo)
                                int segundos = Math.round(millisUntilFinished / 1000);
                                txtCountDown.setText(String.valueOf(segundos));
                                if (vg.isSonido()) {
                                    vg.playBeep();
                                }
                            }

                            public void onFinish() {
                                // cuando finaliza la cuenta atrás
                                LyCountDown.setVisibility(View.GONE);
                                // The fragment may have been replaced during the countdown.
                                // screenShot needs requireActivity(), so it is skipped and only
                                // the busy flag is cleared.
                                if (!isAdded()) {
                                    vg.setNoTocar(false);
                                    return;
                                }
                                screenShot();
                            }
                        };
                        waitTimer.start();

                    } else {
                        // With the timer off, the capture happens immediately on the click.
                        screenShot();
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnWallpaperWv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Type 3 makes onBitmapLoaded pass the bitmap to WallpaperManager instead of
                    // saving it.
                    tipoDownloadImage = 3;
                    if (url.contains("skylinewebcams.com")) {
                        Picasso.get().load(vg.getUrlSkyline().get(posicionActual)).into(targetWv);

                    } else if (url.contains("api.deckchair.com")) {
                        Picasso.get().load(vg.getUrlDeckchair().get(posicionActual)).into(targetWv);

                    } else {
                        if (!vg.getArrayZonaSeleccionada().get(posicionActual).getTag_inicial().equals("")) {
                            Picasso.get().load(vg.getUrlSourceFinal().get(posicionActual)).into(targetWv);

                        } else {
                            Picasso.get().load(urlWebCam).into(targetWv);
                        }
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnFavoritoWv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Every descriptive field of the current model is copied, so the favourites
                    // store can rebuild the entry later without the original list.
                    String titulo = nombreWebcam;
                    String skyline = vg.getArrayZonaSeleccionada().get(posicionActual).getSkyline();
                    String sdk = String.valueOf(vg.getArrayZonaSeleccionada().get(posicionActual).getSdk());
                    String youtube = vg.getArrayZonaSeleccionada().get(posicionActual).getYoutube();
                    String channel = vg.getArrayZonaSeleccionada().get(posicionActual).getChannel();
                    String deckchair = vg.getArrayZonaSeleccionada().get(posicionActual).getDeckchair();
                    String live = vg.getArrayZonaSeleccionada().get(posicionActual).getLive();
                    String tag_inicial = vg.getArrayZonaSeleccionada().get(posicionActual).getTag_inicial();
                    String tag_final = vg.getArrayZonaSeleccionada().get(posicionActual).getTag_final();
                    String tag_pre = vg.getArrayZonaSeleccionada().get(posicionActual).getTag_pre();
                    String tag_pos = vg.getArrayZonaSeleccionada().get(posicionActual).getTag_pos();

                    if (addFavWv) {
                        // The icon switches to "minus" and the local count goes up, so
                        // compruebaListaFavoritos keeps querying once the count is above zero.
                        managerWv.insertarFav(titulo, urlWebCam, urlFuente, anchoImagen, skyline, sdk, youtube, channel, deckchair, live, tag_inicial, tag_final, tag_pre, tag_pos);
                        btnFavoritoWv.setImageResource(R.drawable.ic_menos);
                        numFavoritosWv++;
                        addFavWv = false;
                        Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.addFavoritos), Toasty.LENGTH_SHORT).show();

                    } else {
                        // Deletion is by title, so any stored favourite with the same name is
                        // affected by whatever eliminarFav matches.
                        managerWv.eliminarFav(titulo);
                        btnFavoritoWv.setImageResource(R.drawable.ic_mas);
                        numFavoritosWv--;
                        addFavWv = true;

                        // In mode 7 the current page is dropped from the selected list and from
                        // every per-page list.
                        if (modoLw == 7) {
                            vg.getArrayZonaSeleccionada().remove(posicionActual);
                            // Removes the same index from every per-page list so they stay
                            // index-aligned with getArrayZonaSeleccionada(). Later lookups by
                            // posicionActual rely on that alignment.
                            vg.getCodeYouTube().remove(posicionActual);
                            vg.getUrlSkyline().remove(posicionActual);
                            vg.getUrlDeckchair().remove(posicionActual);
                            vg.getUrlSourceFinal().remove(posicionActual);
                            vg.getArrayLive().remove(posicionActual);

                            if (vg.getArrayZonaSeleccionada().size() == 0) {
                                // The list is now empty, so the fragment leaves through the exit
                                // button's handler. noTocar is false here, so that handler runs
                                // its navigation.
                                salirWebView.callOnClick();

                            } else {
                                // This steps back when the last page was removed. For example,
                                // size 3 at index 2 becomes size 2, which equals 2, so
                                // posicionActual becomes 1.
                                if (vg.getArrayZonaSeleccionada().size() == posicionActual) {
                                    posicionActual--;
                                }

                                // The adapter is rebuilt with numFavoritosWv pages, the favourites
                                // count after the decrement above.
                                webPagerAdapter = new WebPagerAdapter(getChildFragmentManager(), numFavoritosWv);
                                vpWeb.setAdapter(webPagerAdapter);
                                vpWeb.setCurrentItem(posicionActual);

                                // Title, favourite state, YouTube button and counter are refreshed
                                // by hand here instead of through codigoComun. The new current
                                // page is shown as a favourite with the minus icon.
                                nameWebCam.setText(vg.getArrayZonaSeleccionada().get(posicionActual).getNombre());
                                nombreWebcam = vg.getArrayZonaSeleccionada().get(posicionActual).getNombre();
                                addFavWv = false;
                                btnFavoritoWv.setImageResource(R.drawable.ic_menos);
                                codeYouTube = vg.getCodeYouTube().get(posicionActual);
                                if (codeYouTube.equals("")) {
                                    btnYouTube.setVisibility(View.INVISIBLE);

                                } else {
                                    btnYouTube.setVisibility(View.VISIBLE);
                                }
                                mSize = vg.getArrayZonaSeleccionada().size();
                                webPage.setText(((posicionActual + 1) + "/" + mSize));
                            }
                        }
                        Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.deleteFavoritos), Toasty.LENGTH_SHORT).show();
                    }

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Mode and position are stored in vg before MainActivity navigates, because
                    // this fragment is replaced by the navigation.
                    vg.setYtModoLW(modoLw);
                    vg.setYtPosition(posicionActual);
                    ((MainActivity) requireActivity()).irAYoutube();

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        salirWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    // Vuelta a la pantalla principal

                    if (modoLw == 14 || modoLw == 13) {
                        EspecialGridFragment fragment = new EspecialGridFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();

                        if (vg.isAnimaciones()) {
                            ft.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                        }

                        // setArguments after commit still reaches the new fragment, because commit
                        // only schedules the transaction for later.
                        ft.replace(R.id.contenedor, fragment).commit();

                        Bundle bundle = new Bundle();
                        bundle.putString("BACK", "webView");
                        bundle.putString("URL", vg.getUrlEspeciales());
                        bundle.putString("NOMBRE", vg.getNameEspeciales());

                        fragment.setArguments(bundle);

                    } else {
                        PrincipalFragment fragment = new PrincipalFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();

                        if (vg.isAnimaciones()) {
                            ft.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                        }

                        ft.replace(R.id.contenedor, fragment).commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("BACK", "back");

                        fragment.setArguments(bundle);
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnZonaWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    ListaFragment fragment = new ListaFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    if (vg.isAnimaciones()) {
                        ft.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
                    }

                    ft.replace(R.id.contenedor, fragment).commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("BACK", "back");
                    bundle.putString("ZONAS", "zonas");

                    // Maps the viewer mode back to a list mode: 3 to 2, 11 to 10, and 13 or 14 to
                    // 12. Any other mode sends no MODOLW, so the list falls back to its own
                    // default.
                    if (modoLw == 3) {
                        bundle.putInt("MODOLW", 2);
                    }

                    if (modoLw == 11) {
                        bundle.putInt("MODOLW", 10);
                    }

                    if (modoLw == 13 || modoLw == 14) {
                        bundle.putInt("MODOLW", 12);
                    }

                    fragment.setArguments(bundle);

                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        btnCompartir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!vg.isNoTocar()) {
                    if (vg.isPermissionLoadWrite()) {
                        // With write permission, a JPG webcam or a deckchair webcam is shared as
                        // an image file. Otherwise a YouTube webcam shares its thumbnail image,
                        // and any other webcam shares a text link.
                        if (urlWebCam.toUpperCase().contains(".JPG") || url.contains("deckchair.com")) {
                            tipoDownloadImage = 2;
                            if (url.contains("skylinewebcams.com")) {
                                Picasso.get().load(vg.getUrlSkyline().get(posicionActual)).into(targetWv);

                            } else if (url.contains("api.deckchair.com")) {
                                Picasso.get().load(vg.getUrlDeckchair().get(posicionActual)).into(targetWv);

                            } else {
                                if (!vg.getArrayZonaSeleccionada().get(posicionActual).getTag_inicial().equals("")) {
                                    Picasso.get().load(vg.getUrlSourceFinal().get(posicionActual)).into(targetWv);

                                } else {
                                    Picasso.get().load(urlWebCam).into(targetWv);
                                }
                            }
                        } else {

                            if (codeYouTube.equals("")) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, nombreWebcam + ": " + urlWebCam);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirEnlace)));

                            } else {
                                tipoDownloadImage = 2;
                                // Builds YouTube's still-image address from the video code. The
                                // first thumbnail is loaded and then shared as a JPEG like any
                                // other type-2 download.
                                String cadena = "https://img.youtube.com/vi/" + codeYouTube + "/0.jpg";
                                Picasso.get().load(cadena).into(targetWv);
                            }
                        }
                    } else {
                        // Without write permission nothing can be saved for sharing, so only the
                        // name and link are sent as plain text.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, nombreWebcam + ": " + urlWebCam);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirEnlace)));
                    }
                } else {
                    Toasty.info(requireActivity().getApplicationContext(), getResources().getString(R.string.onMomentPlease), Toasty.LENGTH_SHORT).show();
                }
            }
        });

        //----------------  ViewPager  --------------------
        vpWeb = view.findViewById(R.id.vpWeb);
        // The pager is created last so that the lists and views the pages use are already
        // prepared; setCurrentItem opens the webcam chosen in the list.
        webPagerAdapter = new WebPagerAdapter(getChildFragmentManager(), mSize);
        vpWeb.setAdapter(webPagerAdapter);
        vpWeb.setCurrentItem(posicionActual);

        vpWeb.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the index and the YouTube code change here; all other per-page state is
                // recomputed by codigoComun.
                posicionActual = position;
                codeYouTube = vg.getCodeYouTube().get(posicionActual);

                if (codeYouTube.equals("")) {
                    btnYouTube.setVisibility(View.INVISIBLE);

                } else {
                    btnYouTube.setVisibility(View.VISIBLE);
                }
                codigoComun();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        //----------------    V i e w    P a g e r    Fin   ------------
        return view;
    }

    //--------------------   M e n u    ----------------------

    private void clickMenuPrincipal() {
        // The theme wrapper styles the popup independently of the activity's theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(requireActivity().getApplicationContext(), R.style.graph_menu_style);
        PopupMenu popup = new PopupMenu(ctw, menuPrincipal);

        popup.inflate(R.menu.menu_principal);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_inicio:
                        ((MainActivity) requireActivity()).irAInicio();
                        // Each branch hands navigation to MainActivity and returns false.
                        return false;

                    case R.id.menu_action_settings:
                        ((MainActivity) requireActivity()).irAConfig();
                        return false;

                    case R.id.menu_action_about:
                        ((MainActivity) requireActivity()).irAInfo();
                        return false;

                    case R.id.menu_action_exit:
                        ((MainActivity) requireActivity()).irAEnd();
                        return false;

                }
                return false;
            }
        });

        Menu m = popup.getMenu();
        // Each item's title is re-set with the custom font before the popup is shown.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
        popup.show();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The font file is read from assets again for each menu item.
        Typeface font = Typeface.createFromAsset(requireActivity().getApplicationContext().getAssets(), "fonts/chococooky.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and also sets the title colour.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, getResources().getColor(R.color.colorTextoTitle)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    // --------------------      M e n u   Fin    ----------------------

    //---------------  Función común del pageView ---------------------

    private void codigoComun() {
        // Shows a 1-based counter; for example, index 0 of 12 pages reads "1/12".
        webPage.setText(((posicionActual + 1) + "/" + mSize));
        nombreWebcam = vg.getArrayZonaSeleccionada().get(posicionActual).getNombre();
        btnZonaWebView.setVisibility(View.VISIBLE);
        url = vg.getArrayZonaSeleccionada().get(posicionActual).getUrl();
        anchoImagen = String.valueOf(vg.getArrayZonaSeleccionada().get(posicionActual).getWidth_full());
        boolean esSkyline = !vg.getArrayZonaSeleccionada().get(posicionActual).getSkyline().equals("");
        boolean esDeckchair = !vg.getArrayZonaSeleccionada().get(posicionActual).getDeckchair().equals("");
        urlFuente = vg.getArrayZonaSeleccionada().get(posicionActual).getFuente();
        urlLive = vg.getArrayZonaSeleccionada().get(posicionActual).getLive();

        urlWebCam = url;
        nameWebCam.setText(nombreWebcam);

        // A resolved source address wins when present: save and wallpaper are visible only when it
        // contains ".JPG" in any case, with no permission check in this branch.
        if (!vg.getUrlSourceFinal().get(posicionActual).equals("")) {
            if (vg.getUrlSourceFinal().get(posicionActual).toUpperCase().contains(".JPG")) {
                btnGuardarImgWv.setVisibility(View.VISIBLE);
                btnWallpaperWv.setVisibility(View.VISIBLE);

            } else {
                btnGuardarImgWv.setVisibility(View.INVISIBLE);
                btnWallpaperWv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a resolved address, a JPG url, a deckchair webcam or a skyline webcam in
            // skyline mode 2 counts as a savable image, but only when write permission was
            // granted.
            if (urlWebCam.toUpperCase().contains(".JPG") || esDeckchair || (esSkyline && vg.getSkylineMode() == 2)) {
                if (vg.isPermissionLoadWrite()) {
                    btnGuardarImgWv.setVisibility(View.VISIBLE);
                    btnWallpaperWv.setVisibility(View.VISIBLE);

                } else {
                    btnGuardarImgWv.setVisibility(View.INVISIBLE);
                    btnWallpaperWv.setVisibility(View.INVISIBLE);
                }
            } else {
                btnGuardarImgWv.setVisibility(View.INVISIBLE);
                btnWallpaperWv.setVisibility(View.INVISIBLE);
            }
        }
        // The live button needs an address containing "http". A page already flagged live gets the
        // title suffix and the pause icon, so swiping back keeps the live state.
        if (!urlLive.equals("") && urlLive.contains("http")) {
            btnLiveWebcam.setVisibility(View.VISIBLE);
            if (vg.getArrayLive().get(posicionActual)) {
                String nombreLive = nameWebCam.getText() + " (live)";
                nameWebCam.setText(nombreLive);
                btnLiveWebcam.setImageResource(R.drawable.ic_pause_webcam);

            } else {
                btnLiveWebcam.setImageResource(R.drawable.ic_live_webcam);
            }

        } else {
            btnLiveWebcam.setVisibility(View.INVISIBLE);
        }

        // The source button is shown only for a source value that contains "http", which matches
        // what its click handler passes to ACTION_VIEW.
        if (!urlFuente.equals("") && urlFuente.contains("http")) {
            btnFuentesWv.setVisibility(View.VISIBLE);

        } else {
            btnFuentesWv.setVisibility(View.INVISIBLE);
        }

        // The favourite state is re-derived for each page because it depends on the current name.
        compruebaListaFavoritos();
    }

    //---------------   Descargar imagenes imagenes con PICASSO  --------------------------

    private Target targetWv = new Target() {
        // One dialog field is shared by all loads; onPrepareLoad replaces it for each new request.
        ProgressDialog pDialog;

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            pDialog = new ProgressDialog(getActivity());
            // Share and wallpaper show the loading text, and save shows the saving text; any other
            // type leaves the message unset.
            if (tipoDownloadImage == 2) pDialog.setMessage(getResources().getString(R.string.cargandoImagen));
            if (tipoDownloadImage == 3) pDialog.setMessage(getResources().getString(R.string.cargandoImagen));
            if (tipoDownloadImage == 4) pDialog.setMessage(getResources().getString(R.string.guardandoImagen));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // Once the fragment is detached, the bitmap is dropped, because every branch below
            // uses requireActivity().
            if (!isAdded()) {
                return;
            }

            if (tipoDownloadImage == 2) {
                // A shared image is saved under the plain webcam name, and saveImageExtPath then
                // opens the share chooser for it.
                saveImageExtPath(b, nombreWebcam + ".jpg", nombreWebcam);
            }

            if (tipoDownloadImage == 3) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(requireActivity().getBaseContext());
                // ESTO CONFIGURA TU WALLPAPER CON LA IMAGEN DESCARGADA
                try {
                    // setBitmap can throw IOException, which is reported with the generic
                    // load-error toast.
                    myWallpaperManager.setBitmap(b);
                    Toasty.success(getActivity().getApplicationContext(), getResources().getString(R.string.wallpaperOK), Toasty.LENGTH_SHORT).show();

                } catch (IOException e) {
                    Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorLoad), Toasty.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            if (tipoDownloadImage == 4) {
                // The yyyyMMdd_HHmmss prefix separates repeated saves of the same webcam, giving
                // names like timestamp_name.jpg.
                String date = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
                saveImageExtPath(b, date + "_" + nombreWebcam + ".jpg", nombreWebcam);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Failures are logged with the current type before any UI work, so they are still
            // recorded when the fragment is detached.
            Log.e("ERROR_SHARE", "targetWv - onBitmapFailed");
            Log.e("ERROR_SHARE", "tipoDownloadImage: " + tipoDownloadImage);

            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }

            // The share and wallpaper types get the load-error text, and the save type gets the
            // save-error text.
            if (tipoDownloadImage == 2) {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorLoad), Toasty.LENGTH_SHORT).show();
            }

            if (tipoDownloadImage == 3) {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorLoad), Toasty.LENGTH_SHORT).show();
            }

            if (tipoDownloadImage == 4) {
                Toasty.error(requireActivity().getApplicationContext(), getResources().getString(R.string.errorSavePicture), Toasty.LENGTH_SHORT).show();
            }
        }
    };

    // ------------  Guardar imagen en la galería (MediaStore)  --------

    private void saveImageExtPath(Bitmap finalBitmap, String image_name, String nombre) {
        // Writes the bitmap as a new JPEG entry in the shared image collection through MediaStore,
        // then reacts by type: 2 shares the new content Uri, and 4 and 5 show a saved toast.
        ContentResolver resolver = requireActivity().getContentResolver();
        Uri imageCollection;

        // From Android Q on, the primary external volume is named explicitly; older versions use
        // the classic external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues newImage = new ContentValues();
        newImage.put(MediaStore.Images.Media.DISPLAY_NAME, image_name);
        newImage.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // insert returns null if the row cannot be created. requireNonNull then throws, and the
        // catch block below turns that into the "not saved" toast.
        Uri newImageUri = resolver.insert(imageCollection, newImage);

        OutputStream outStream;
        try {
            outStream = resolver.openOutputStream(Objects.requireNonNull(newImageUri));
            // Quality 100 keeps the most detail at the cost of a larger file; the stream is closed
            // before the Uri is shared.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            Objects.requireNonNull(outStream).close();

            // Type 2 shares the saved entry through its content Uri, with the webcam name as text.
            if (tipoDownloadImage == 2) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, nombre);
                intent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                intent.putExtra(Intent.EXTRA_STREAM, newImageUri);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.CompartirImagen)));

            }

            if (tipoDownloadImage == 4) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toasty.LENGTH_SHORT, true).show();
            }

            if (tipoDownloadImage == 5) {
                Toasty.success(requireActivity().getApplicationContext(), getResources().getString(R.string.mensajeImagenGuardada), Toasty.LENGTH_SHORT, true).show();
            }

        } catch (Exception e) {
            // The exception text is added after a line break in the toast, so the message shows
            // the cause.
            Toasty.error(requireActivity().getApplicationContext(), (getResources().getString(R.string.mensajeImagenNoGuardada)) + "\n" + e, Toasty.LENGTH_SHORT, true).show();
            e.printStackTrace();
        }
    }

    /**
     * Only modes 3 and 7 show the favourite button. There, the icon and addFavWv say whether the
     * current name is already stored, and every other mode hides the button.
     */
    private void compruebaListaFavoritos() {
        if (modoLw == 3 || modoLw == 7) {
            if (numFavoritosWv > 0) {
                // The previous cursor is closed before being replaced, so only one favourites
                // cursor stays open at a time.
                cursorFavWv.close();
                cursorFavWv = managerWv.buscarFavorito(vg.getArrayZonaSeleccionada().get(posicionActual).getNombre());
                if (cursorFavWv.getCount() > 0) {
                    btnFavoritoWv.setVisibility(View.VISIBLE);
                    btnFavoritoWv.setImageResource(R.drawable.ic_menos);
                    addFavWv = false;

                } else {
                    btnFavoritoWv.setVisibility(View.VISIBLE);
                    btnFavoritoWv.setImageResource(R.drawable.ic_mas);
                    addFavWv = true;
                }
            } else {
                // With no favourites at all, no lookup is needed: the current page can only be
                // added.
                btnFavoritoWv.setVisibility(View.VISIBLE);
                btnFavoritoWv.setImageResource(R.drawable.ic_mas);
                addFavWv = true;
            }
        } else {
            btnFavoritoWv.setVisibility(View.INVISIBLE);
        }
    }

    private void screenShot() {
        if (vg.isSonido()) {
            vg.playCamera();
        }
        // HiddenShot's buildShot gives a bitmap of the activity, which is cropped from the
        // top-left corner to the screen width and height stored in vg.
        Bitmap mFullScreen = HiddenShot.getInstance().buildShot(requireActivity());
        int heightScreen = vg.getAltoPantalla();
        final Bitmap resizeFullScreen = Bitmap.createBitmap(mFullScreen, 0, 0, vg.getAnchoPantalla(), heightScreen);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.preguntaCompartirScreenshot));
        builder.setTitle(getResources().getString(R.string.tituloCompartirScreenshot));

        builder.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both answers save the capture: yes uses type 2, which also opens the share
                // chooser, and no uses type 5, which only confirms the save.
                dialog.cancel();

                tipoDownloadImage = 2;
                saveImageExtPath(resizeFullScreen, nombreWebcam + ".jpg", nombreWebcam);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                tipoDownloadImage = 5;
                saveImageExtPath(resizeFullScreen, nombreWebcam + ".jpg", nombreWebcam);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Rehabilita botones
        vg.setNoTocar(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a path under the external storage root and deletes the file only if it exists. Each
     * outcome is logged, and any exception is caught and logged instead of being thrown.
     */
    private void deleteFile(String filename) {
        Log.d("LOG_SAVE", "Borrando File:" + filename);
        try {
            File baseDir = Environment.getExternalStorageDirectory();
            File f = new File(baseDir.getAbsolutePath(), filename);
            if (f.exists()) {
                if (f.delete()) {
                    Log.d("LOG_SAVE", "OK al borrar el fichero");
                } else {
                    Log.d("LOG_SAVE", "deleted ERROR al borrar el fichero");
                }
            } else {
                Log.d("LOG_SAVE", "El fichero " + baseDir + ":" + filename + " no existe.");
            }
        } catch (Exception e) {
            Log.d("LOG_SAVE", "try ERROR al borrar el fichero");
        }
    }

    /**
     * The remaining lifecycle callbacks only log under LOG_SAVE after calling the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("LOG_SAVE", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("LOG_SAVE", "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("LOG_SAVE", "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LOG_SAVE", "onDestroy()");
    }
}
