/*
 * Keeps the app's process-wide state in one Application subclass and offers a few shared helpers.
 * onCreate installs a ViewPump interceptor so inflated views get the default asset font. Most of
 * the class is plain fields with getters and setters that screens read and write through this
 * single instance. These include lists of zones, videos, news, earthquakes and channels, flags
 * that record whether a data set has been loaded, and choices such as the current list mode or
 * position. The helpers fetch a URL as text, cut a value out of HTML between two markers, reformat
 * dates, map wind codes and UV indices to display values, and play short asset sounds whose
 * players stay in a shared set until they finish.
 */
package com.peltetra.miguel.canariasvistaapp;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.peltetra.miguel.canariasvistaapp.Model.AvisosMapaDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.CanalDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.CanalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.ElTiempoDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.EspecialesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.EstacionesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.LatitudLongitud;
import com.peltetra.miguel.canariasvistaapp.Model.MareasDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.MareasObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.NovedadesDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilNovedades;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilVideos;
import com.peltetra.miguel.canariasvistaapp.Model.PlayasDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.PrincipalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.TerremotoNewObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.TerremotoObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.VideosDataModel;
import com.peltetra.miguel.canariasvistaapp.Model.Zona;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * All state here lives only in memory and nothing is persisted, so every flag, list and selection
 * goes back to its initializer value whenever the app process starts again.
 */
public class VariablesGlobales extends Application {

    /**
     * Path is relative to the assets folder; it is used as the default font for the Calligraphy
     * interceptor and is also exposed through the static getFuentePath.
     */
    private static final String fuentePath = "fonts/chococooky.ttf";


    @Override
    public void onCreate() {
        // The framework requires the superclass call before any setup of its own.
        super.onCreate();
        // ViewPump.init sets up a global interceptor chain, so it has to run before views are
        // inflated. Views whose XML sets the fontPath attribute use that font instead of the
        // default.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(fuentePath)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    // Pueden obtener el código HTML de la página (son simples String)
    // Url para descargar el HTML.
    public String downloadUrl(String myurl, String encoding) throws IOException {
        // Stays null until the status check passes, so on the error path the finally block has
        // nothing to close.
        InputStream is = null;
        // Un máximo de 20 segundos para leer desde la Url, y 45 de conexión inicial.
        int readtime = 20000;
        // Both values are milliseconds: 45000 means up to 45 s to connect, and 20000 up to 20 s of
        // waiting on each read.
        int conntime = 45000;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(readtime);
            conn.setConnectTimeout(conntime);
            // Plain GET that reads the body; no request headers or body are sent.
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Connection failures and timeouts throw IOException; there is no catch, so they reach
            // the caller after the finally block runs.
            conn.connect();

            // Si se obtiene el código 200, todóo ha ido bien.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 returns the sentinel "ERROR". A successful read either
                // returns "" for an empty body or a string ending in a newline, so a successful
                // read can never equal the sentinel.
                conn.disconnect();
                return "ERROR";
            }

            // Convertimos la InputStream en un String.
            is = conn.getInputStream();


            //Usar la codificación ISO-8859-1
            BufferedReader reader = null;
            // Only the exact, case-sensitive string "ISO-8859-1" selects Latin-1; every other
            // value, including "iso-8859-1", decodes as UTF-8. A null encoding throws
            // NullPointerException here.
            if (encoding.equals("ISO-8859-1")) {
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
            } else {
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            }

            //Añadir cada linea leida al StringBuilder
            String linea = null;
            StringBuilder result = new StringBuilder();
            // readLine strips \n, \r\n or \r, and each line gets a single "\n" back, so a body
            // "a\r\nb" comes out as "a\nb\n".
            while ((linea = reader.readLine()) != null) {
                result.append(linea);
                result.append("\n");
            }

            // The return value is computed first, then the finally block closes the input stream.
            return result.toString();


        } finally {
            // Close Stream.
            if (is != null) {
                is.close();
            }
        }
    }


    // Método para limpiar el texto de carácteres especiales (vocales con acento y ñ).
    public String clearText(String text) {
        text = text.replaceAll("Á", "A");
        text = text.replaceAll("É", "E");
        text = text.replaceAll("Í", "I");
        text = text.replaceAll("Ó", "O");
        text = text.replaceAll("Ú", "U");
        text = text.replaceAll("á", "a");
        text = text.replaceAll("é", "e");
        text = text.replaceAll("í", "i");
        text = text.replaceAll("ó", "o");
        text = text.replaceAll("ú", "u");
        // Spaces become underscores, so the result has no spaces.
        text = text.replaceAll(" ", "_");
        text = text.replaceAll("ñ", "n");
        text = text.replaceAll("ä", "a");
        text = text.replaceAll("ã", "a");
        text = text.replaceAll("š", "s");
        text = text.replaceAll("ž", "z");
        // Uppercase Š maps to lowercase s, unlike the other capitals above, which keep their case.
        text = text.replaceAll("Š", "s");

        return text;
    }

    // Los arrays y las variables globales de la aplicación.
    // Arrays globales generales.
    private ArrayList<String> arrayM3C = new ArrayList<>();
    /**
     * The String list and the Zona list are separate fields with separate setters; nothing here
     * keeps them in step.
     */
    private ArrayList<Zona> arrayM3CGrid = new ArrayList<>();

    public ArrayList<String> getArrayM3C() {
        return arrayM3C;
    }

    public void setArrayM3C(ArrayList<String> arrayM3C) {
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // show up here too.
        this.arrayM3C = arrayM3C;
    }

    public ArrayList<Zona> getArrayM3CGrid() {
        return arrayM3CGrid;
    }

    public void setArrayM3CGrid(ArrayList<Zona> arrayM3CGrid) {
        this.arrayM3CGrid = arrayM3CGrid;
    }

    /**
     * Package-private with no initializer, so it reads 0 until setModoPrincipal is called.
     */
    int modoPrincipal;

    public int getModoPrincipal() {
        return modoPrincipal;
    }

    public void setModoPrincipal(int modoPrincipal) {
        this.modoPrincipal = modoPrincipal;
    }

    private ArrayList<String> arrayZonas = new ArrayList<>();
    private ArrayList<Zona> arrayZonasGrid = new ArrayList<>();

    public ArrayList<String> getArrayZonas() {
        return arrayZonas;
    }

    public void setArrayZonas(ArrayList<String> arrayZonas) {
        this.arrayZonas = arrayZonas;
    }

    public ArrayList<Zona> getArrayZonasGrid() {
        return arrayZonasGrid;
    }

    public void setArrayZonasGrid(ArrayList<Zona> arrayZonasGrid) {
        this.arrayZonasGrid = arrayZonasGrid;
    }

    ArrayList<String> arrayEspecial = new ArrayList<>();
    ArrayList<Zona> arrayEspecialGrid = new ArrayList<>();

    public ArrayList<String> getArrayEspecial() {
        return arrayEspecial;
    }

    public void setArrayEspecial(ArrayList<String> arrayEspecial) {
        this.arrayEspecial = arrayEspecial;
    }

    public ArrayList<Zona> getArrayEspecialGrid() {
        return arrayEspecialGrid;
    }

    public void setArrayEspecialGrid(ArrayList<Zona> arrayEspecialGrid) {
        this.arrayEspecialGrid = arrayEspecialGrid;
    }

    /**
     * Default title shown until a screen replaces it.
     */
    String tituloActual = "CanariasVista";

    public String getTituloActual() {
        return tituloActual;
    }

    public void setTituloActual(String tituloActual) {
        this.tituloActual = tituloActual;
    }

    private int menuItemSelected;

    public int getMenuItemSelected() {
        return menuItemSelected;
    }

    public void setMenuItemSelected(int menuItemSelected) {
        this.menuItemSelected = menuItemSelected;
    }

    private String modoLista; //     "TERREMOTOS" o "MAPA TERR." o "WEBCAM_LIVE" o "WEBCAM_PUBLICAS" o "WEBCAM_HD" o "CANAL_LIVE" o "MAPA" o "MAPA AEMET" o "NOVEDADES Y ESPECIALES"
    /**
     * Starts at 0, and positionEspeciales also starts at 0, until a screen sets them.
     */
    private int tipoLista = 0;
    private int positionEspeciales = 0;

    public int getPositionEspeciales() {
        return positionEspeciales;
    }

    public void setPositionEspeciales(int positionEspeciales) {
        this.positionEspeciales = positionEspeciales;
    }

    private ArrayList<PerfilNovedades> datosEspeciales = new ArrayList<>();

    public ArrayList<PerfilNovedades> getDatosEspeciales() {
        return datosEspeciales;
    }

    public void setDatosEspeciales(ArrayList<PerfilNovedades> datosEspeciales) {
        this.datosEspeciales = datosEspeciales;
    }

    /**
     * Both flags start false and only change through their setters; they do not look at whether
     * datosEspeciales holds data.
     */
    private boolean loadEspeciales = false;
    private boolean loadEspecialesGrid = false;

    public boolean isLoadEspeciales() {
        return loadEspeciales;
    }

    public void setLoadEspeciales(boolean loadEspeciales) {
        this.loadEspeciales = loadEspeciales;
    }

    public boolean isLoadEspecialesGrid() {
        return loadEspecialesGrid;
    }

    public void setLoadEspecialesGrid(boolean loadEspecialesGrid) {
        this.loadEspecialesGrid = loadEspecialesGrid;
    }

    private String especialName;

    public String getEspecialName() {
        return especialName;
    }

    public void setEspecialName(String especialName) {
        this.especialName = especialName;
    }

    public String getFragmentActual() {
        return fragmentActual;
    }

    public void setFragmentActual(String fragmentActual) {
        this.fragmentActual = fragmentActual;
    }

    private String fragmentActual;

    public String getModoLista() {
        return modoLista;
    }

    public void setModoLista(String modoLista) {
        this.modoLista = modoLista;
    }

    public int getTipoLista() {
        return tipoLista;
    }

    public void setTipoLista(int tipoLista) {
        this.tipoLista = tipoLista;
    }

    // fragmentNovedadesEspecialesFull
    private ArrayList<PerfilNovedades> datosNovedades = new ArrayList<>();

    /**
     * There is no setter, so this list is never replaced and can only be changed in place through
     * the returned reference.
     */
    public ArrayList<PerfilNovedades> getDatosNovedades() {
        return datosNovedades;
    }

    private boolean loadNovedades = false;

    public boolean isLoadNovedades() {
        return loadNovedades;
    }

    public void setLoadNovedades(boolean loadNovedades) {
        this.loadNovedades = loadNovedades;
    }

    /**
     * Starts at page 0 until a screen stores another position.
     */
    private int posViewPager = 0;

    public int getPosViewPager() {
        return posViewPager;
    }

    public void setPosViewPager(int posViewPager) {
        this.posViewPager = posViewPager;
    }

    // NovedadesActivityFragment (NAvideoFragment)
    private String videoS = "";

    public String getVideoS() {
        return videoS;
    }

    public void setVideoS(String videoS) {
        this.videoS = videoS;
    }

    private int positionVideos = 0; // posición del spinner. Se asigna posteriormente

    public int getPositionVideos() {
        return positionVideos;
    }

    public void setPositionVideos(int positionVideos) {
        this.positionVideos = positionVideos;
    }

    private ArrayList<PerfilVideos> listaVideos = new ArrayList<>();

    public ArrayList<PerfilVideos> getListaVideos() {
        return listaVideos;
    }

    public void setListaVideos(ArrayList<PerfilVideos> listaVideos) {
        this.listaVideos = listaVideos;
    }

    /**
     * Package-private and starts as a separate empty list; the filtered list is not derived from
     * listaVideos anywhere in this class.
     */
    ArrayList<PerfilVideos> listaVideosFiltrados = new ArrayList<>();

    public ArrayList<PerfilVideos> getListaVideosFiltrados() {
        return listaVideosFiltrados;
    }

    public void setListaVideosFiltrados(ArrayList<PerfilVideos> listaVideosFiltrados) {
        this.listaVideosFiltrados = listaVideosFiltrados;
    }

    /**
     * Both video flags start false; only their setters change them.
     */
    private boolean listaCargada = false;

    public boolean isListaCargada() {
        return listaCargada;
    }

    public void setListaCargada(boolean listaCargada) {
        this.listaCargada = listaCargada;
    }

    private boolean errorListaVideos = false;

    public boolean isErrorListaVideos() {
        return errorListaVideos;
    }

    public void setErrorListaVideos(boolean errorListaVideos) {
        this.errorListaVideos = errorListaVideos;
    }


    // dadoVista
    private int versionSDK = 0;

    public int getVersionSDK() {
        return versionSDK;
    }

    public void setVersionSDK(int versionSDK) {
        this.versionSDK = versionSDK;
    }

    // dadoUltimaIsla (Debug)
    private String debug = "";

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    /**
     * These permission flags only hold what callers set; nothing here checks the system's
     * permission state.
     */
    private boolean permissionLocate = false;

    public boolean isPermissionLocate() {
        return permissionLocate;
    }

    public void setPermissionLocate(boolean permissionLocate) {
        this.permissionLocate = permissionLocate;
    }

    private boolean permissionLoadWrite = false;

    public boolean isPermissionLoadWrite() {
        return permissionLoadWrite;
    }

    public void setPermissionLoadWrite(boolean permissionLoadWrite) {
        this.permissionLoadWrite = permissionLoadWrite;
    }

    // APIAEMEN:
    private String ciudadAEMET;

    public String getCiudadAEMET() {
        return ciudadAEMET;
    }

    public void setCiudadAEMET(String ciudadAEMET) {
        this.ciudadAEMET = ciudadAEMET;
    }

    private String islaAEMET;

    public String getIslaAEMET() {
        return islaAEMET;
    }

    public void setIslaAEMET(String islaAEMET) {
        this.islaAEMET = islaAEMET;
    }

    private String islaAEMETLocal;

    public String getIslaAEMETLocal() {
        return islaAEMETLocal;
    }

    public void setIslaAEMETLocal(String islaAEMETLocal) {
        this.islaAEMETLocal = islaAEMETLocal;
    }

    private String prediccionAEMET;

    public String getPrediccionAEMET() {
        return prediccionAEMET;
    }

    public void setPrediccionAEMET(String prediccionAEMET) {
        this.prediccionAEMET = prediccionAEMET;
    }

    private String prediccionAEMETLocal;

    public String getPrediccionAEMETLocal() {
        return prediccionAEMETLocal;
    }

    public void setPrediccionAEMETLocal(String prediccionAEMETLocal) {
        this.prediccionAEMETLocal = prediccionAEMETLocal;
    }

    /**
     * Public fields can also be read and written directly, without the setter; both paths hit the
     * same field.
     */
    public boolean prediccionTrue = false;

    public boolean isPrediccionTrue() {
        return prediccionTrue;
    }

    public void setPrediccionTrue(boolean prediccionTrue) {
        this.prediccionTrue = prediccionTrue;
    }

    public boolean prediccionTrueLocal = false;

    public boolean isPrediccionTrueLocal() {
        return prediccionTrueLocal;
    }

    public void setPrediccionTrueLocal(boolean prediccionTrueLocal) {
        this.prediccionTrueLocal = prediccionTrueLocal;
    }

    public boolean modoIslasCanarias = false; //   Si es true, se muestra todas las islas, si es falso, la que se haya elegido.

    public boolean isModoIslasCanarias() {
        return modoIslasCanarias;
    }

    public void setModoIslasCanarias(boolean modoIslasCanarias) {
        this.modoIslasCanarias = modoIslasCanarias;
    }

    public String getValidezPrediccion() {
        return validezPrediccion;
    }

    public void setValidezPrediccion(String validezPrediccion) {
        this.validezPrediccion = validezPrediccion;
    }

    /**
     * The field is declared after its accessors; declaration order does not matter in Java.
     */
    public String validezPrediccion;

    public String getValidezPrediccionLocal() {
        return validezPrediccionLocal;
    }

    public void setValidezPrediccionLocal(String validezPrediccionLocal) {
        this.validezPrediccionLocal = validezPrediccionLocal;
    }

    public String validezPrediccionLocal;


    private int positionLista = 0;

    public int getPositionLista() {
        return positionLista;
    }

    public void setPositionLista(int positionLista) {
        this.positionLista = positionLista;
    }

    // Canal Vista.
    private String liveId = "";

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    private String liveTitle = "";

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    private String liveDescription = "";

    public String getLiveDescription() {
        return liveDescription;
    }

    public void setLiveDescription(String liveDescription) {
        this.liveDescription = liveDescription;
    }

    /**
     * Starts true, unlike most flags in this class, which start false.
     */
    private boolean liveShow = true;

    public boolean isLiveShow() {
        return liveShow;
    }

    public void setLiveShow(boolean liveShow) {
        this.liveShow = liveShow;
    }

    /**
     * Starts false and changes only through the setter.
     */
    private boolean animacionFinalizada = false;

    public boolean isAnimacionFinalizada() {
        return animacionFinalizada;
    }

    public void setAnimacionFinalizada(boolean animacionFinalizada) {
        this.animacionFinalizada = animacionFinalizada;
    }

    /**
     * The input is parsed with Locale.UK, so it is read with fixed ASCII digits. The output uses
     * the device's default locale, so the weekday name follows the device language. For example,
     * "2016-05-21" gives "Saturday 21" on an English device.
     */
    public String fechaChula1(String fecha) {

        // fecha entrada formato = "2016-05-21"
        // fecha salida formato = "Sábado 21"

        final String INICIO = "yyyy-MM-dd";
        final String FIN = "EEEE dd";

        SimpleDateFormat sal = new SimpleDateFormat(INICIO, Locale.UK);
        SimpleDateFormat formateador = new SimpleDateFormat(FIN, Locale.getDefault());
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as
            // "2016-13-01" rolls over into January 2017 instead of failing.
            return (formateador.format(sal.parse(fecha)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A string that fails to parse is returned unchanged. A null input is not caught, because
        // parse throws NullPointerException rather than ParseException.
        return fecha;
    }

    /**
     * Same steps as fechaChula1, but the input is day first. For example, "21/05/2016" is read as
     * 21 May 2016, then shown as the weekday plus the two-digit day.
     */
    public String fechaChula2(String fecha) {

        // fecha entrada formato = "21/05/2016"
        // fecha salida formato = "Sábado 21"

        final String INICIO = "dd/MM/yyyy";
        final String FIN = "EEEE dd";

        SimpleDateFormat sal = new SimpleDateFormat(INICIO, Locale.UK);
        SimpleDateFormat formateador = new SimpleDateFormat(FIN, Locale.getDefault());
        try {
            return (formateador.format(sal.parse(fecha)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    public String fechaChula3(String fecha) {

        // fecha entrada formato = "2016-05-21"
        // fecha salida formato = "21 de Mayo de 2016"

        final String INICIO = "yyyy-MM-dd";
        // In the pattern, "d" writes the day without a leading zero and the quoted 'de' is written
        // literally, so "2016-05-01" gives "1 de" followed by the month name in the device
        // language, "de 2016".
        final String FIN = "d 'de' MMMM 'de' yyyy";

        SimpleDateFormat sal = new SimpleDateFormat(INICIO, Locale.UK);
        SimpleDateFormat formateador = new SimpleDateFormat(FIN, Locale.getDefault());
        try {
            return (formateador.format(sal.parse(fecha)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Adds one day to the parsed timestamp before formatting. Example: "2016-05-21T20:00:00.000Z"
     * is parsed as 21 May 20:00, plus one day gives 22 May, and the result is "22 de" followed by
     * the month name and "de 2016".
     */
    public String fechaGoogleSheet(String fecha) {

        // fecha entrada formato = "2016-05-21T20:00:00.000Z"
        // fecha salida formato = "22 de Mayo de 2016"

        final String INICIO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        final String FIN = "d 'de' MMMM 'de' yyyy";

        // The quoted 'Z' is matched as a literal letter and not as a zone, so the timestamp is
        // read in the device's default time zone.
        SimpleDateFormat sal = new SimpleDateFormat(INICIO, Locale.UK);
        SimpleDateFormat formateador = new SimpleDateFormat(FIN, Locale.getDefault());
        try {
            Date fechaEntrada = sal.parse(fecha);
            Date fechaSalida = new Date();
            // Only the date is written out, so the one-day shift always moves the result to the
            // next calendar day, whatever the time of day.
            fechaSalida = sumarDiasFecha(fechaEntrada, 1);
            return (formateador.format(fechaSalida));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Uses a Calendar in the default time zone. Adding to DAY_OF_YEAR rolls into the next year, so
     * 31 December 2016 plus 1 gives 1 January 2017. A negative dias moves backwards. The passed
     * Date is not changed.
     */
    public Date sumarDiasFecha(Date fechaFinal, int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fechaFinal);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }

    /**
     * Maps a one- or two-letter code to a localized name from string resources, using "O" for
     * west. Any other code, such as "NNE" or "", gives "-". Matching is exact and case-sensitive,
     * and a null code throws NullPointerException at the switch.
     */
    public String direccionViento(String viento) {
        String direccion = "-";
        switch (viento) {
            case "N":
                direccion = getResources().getString(R.string.norte);
                break;
            case "S":
                direccion = getResources().getString(R.string.sur);
                break;
            case "E":
                direccion = getResources().getString(R.string.este);
                break;
            case "O":
                direccion = getResources().getString(R.string.oeste);
                break;
            case "NO":
                direccion = getResources().getString(R.string.noroeste);
                break;
            case "NE":
                direccion = getResources().getString(R.string.noreste);
                break;
            case "SO":
                direccion = getResources().getString(R.string.suroeste);
                break;
            case "SE":
                direccion = getResources().getString(R.string.sureste);
                break;
        }
        return direccion;
    }

    /**
     * Compares the index as text, so only the exact strings "0" to "13" get a band color. Anything
     * else, such as "03", "14", "5.5" or "", stays Color.BLACK. Each constant is a fully opaque
     * ARGB int.
     */
    public int colorUltravioleta(String indiceUV) {
        int color = Color.BLACK;
        switch (indiceUV) {
            case "0":// Bajo
            case "1":
            case "2":
                color = 0xFF669900;
                break;
            case "3":// Moderado
            case "4":
            case "5":
                color = 0xFFFFBB33;
                break;
            case "6":// Alto
            case "7":
                color = 0xFFFF8800;
                break;
            case "8":// Muy Alto
            case "9":
            case "10":
                color = 0xFFCC0000;
                break;
            case "11":// Extremo
            case "12":
            case "13":
                color = 0xFFAA66CC;
                break;
        }
        return color;
    }

    // DadoTiempoLocal
    private int modoTiempoLocal = 1; // 1 = APP, 2  = APIOBS, 3 = RTVC

    public int getModoTiempoLocal() {
        return modoTiempoLocal;
    }

    public void setModoTiempoLocal(int modoTiempoLocal) {
        this.modoTiempoLocal = modoTiempoLocal;
    }

    /**
     * Starts at 0 until a screen sets it.
     */
    private int idTiempo = 0; // Para ver el XML

    public int getIdTiempo() {
        return idTiempo;
    }

    public void setIdTiempo(int idTiempo) {
        this.idTiempo = idTiempo;
    }

    // APIOBS
    private ArrayList<LatitudLongitud> ll = new ArrayList<>();

    public ArrayList<LatitudLongitud> getLl() {
        return ll;
    }

    public void setLl(ArrayList<LatitudLongitud> ll) {
        this.ll = ll;
    }

    private ArrayList<String> xml = new ArrayList<>();

    public ArrayList<String> getXml() {
        return xml;
    }

    public void setXml(ArrayList<String> xml) {
        this.xml = xml;
    }

    /**
     * Holds boxed Integers, so reading an element that is null into an int would throw
     * NullPointerException.
     */
    private ArrayList<Integer> idTiempoLocal = new ArrayList<>();

    public ArrayList<Integer> getIdTiempoLocal() {
        return idTiempoLocal;
    }

    public void setIdTiempoLocal(ArrayList<Integer> idTiempoLocal) {
        this.idTiempoLocal = idTiempoLocal;
    }

    /**
     * Empty string rather than null until set.
     */
    private String xmlFull = "";

    public String getXmlFull() {
        return xmlFull;
    }

    public void setXmlFull(String xmlFull) {
        this.xmlFull = xmlFull;
    }

    // RTVC
    public String amanece;
    public String anochece;

    public String getAmanece() {
        return amanece;
    }

    public void setAmanece(String amanece) {
        this.amanece = amanece;
    }

    public String getAnochece() {
        return anochece;
    }

    public void setAnochece(String anochece) {
        this.anochece = anochece;
    }

    private int modoRTVC = 1; // 1 = APP, 2 = CANARIAS_VISTA

    public int getModoRTVC() {
        return modoRTVC;
    }

    public void setModoRTVC(int modoRTVC) {
        this.modoRTVC = modoRTVC;
    }

    /**
     * There is no setter for this list or the three similar ones below, so they are never replaced
     * and can only be changed in place by callers.
     */
    ArrayList<String> arrayElTiempo = new ArrayList<>();

    public ArrayList<String> getArrayElTiempo() {
        return arrayElTiempo;
    }

    ArrayList<String> arrayUrlElTiempo = new ArrayList<>();

    public ArrayList<String> getArrayUrlElTiempo() {
        return arrayUrlElTiempo;
    }

    /**
     * Returns the text between the first textoInicialP and the first textoFinalP after it.
     * Example: htmlP "<b>25</b>", start "<b>", end "</b>" gives "25". If the start marker is
     * absent, the result is "". An empty start marker matches at position 0, so the cut begins at
     * the start of htmlP.
     */
    public String obtenerDato(String htmlP, String textoInicialP, String textoFinalP) {
        String htmlLocal = "";
        int longitudInicial = textoInicialP.length();
        if (htmlP.contains(textoInicialP)) {
            // Removes everything up to and including the start marker; adding longitudInicial
            // skips the marker itself.
            htmlLocal = htmlP.substring(htmlP.indexOf(textoInicialP) + longitudInicial);// Borrar todo hasta el texto inicial.
            // If the end marker does not follow, indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException, so callers need both markers in order.
            htmlLocal = htmlLocal.substring(0, htmlLocal.indexOf(textoFinalP));// Borrar desde el texto final.
        }
        return htmlLocal;
    }

    ArrayList<String> arrayPlayas = new ArrayList<>();

    public ArrayList<String> getArrayPlayas() {
        return arrayPlayas;
    }

    ArrayList<String> arrayUrlPlayas = new ArrayList<>();

    public ArrayList<String> getArrayUrlPlayas() {
        return arrayUrlPlayas;
    }

    ArrayList<String> arrayEstaciones = new ArrayList<>();

    public ArrayList<String> getArrayEstaciones() {
        return arrayEstaciones;
    }

    private ArrayList<String> arrayUrlEstaciones = new ArrayList<>();

    public ArrayList<String> getArrayUrlEstaciones() {
        return arrayUrlEstaciones;
    }

    private ArrayList<MareasObjectModel> arrayMareasIslaSeleccionada = new ArrayList<>();

    public ArrayList<MareasObjectModel> getArrayMareasIslaSeleccionada() {
        return arrayMareasIslaSeleccionada;
    }

    /**
     * Boolean elements are boxed and can be null; the list is only reachable through this getter.
     */
    private ArrayList<Boolean> arrayLive = new ArrayList<>();

    public ArrayList<Boolean> getArrayLive() {
        return arrayLive;
    }

    // Para PrincipalFragment.

    private String zonaElegida = "";

    public String getZonaElegida() {
        return zonaElegida;
    }

    public void setZonaElegida(String zonaElegida) {
        this.zonaElegida = zonaElegida;
    }

    private String modeloElegido = "";

    public String getModeloElegido() {
        return modeloElegido;
    }

    public void setModeloElegido(String modeloElegido) {
        this.modeloElegido = modeloElegido;
    }

    // Especial para EspecialWebView
    // No confundir con "especialName"
    private String especialElegido = "";

    public String getEspecialElegido() {
        return especialElegido;
    }

    public void setEspecialElegido(String especialElegido) {
        this.especialElegido = especialElegido;
    }

    /**
     * Boxed Integer, null until set; unboxing it to int before then throws NullPointerException.
     * The same holds for altoPantalla.
     */
    private Integer anchoPantalla;

    public Integer getAnchoPantalla() {
        return anchoPantalla;
    }

    public void setAnchoPantalla(Integer anchoPantalla) {
        this.anchoPantalla = anchoPantalla;
    }

    private Integer altoPantalla;

    public Integer getAltoPantalla() {
        return altoPantalla;
    }

    public void setAltoPantalla(Integer altoPantalla) {
        this.altoPantalla = altoPantalla;
    }

    /**
     * Starts false and changes only through the setter.
     */
    private boolean loadWebPagePrincipal = false;

    public boolean isLoadWebPagePrincipal() {
        return loadWebPagePrincipal;
    }

    public void setLoadWebPagePrincipal(boolean loadWebPagePrincipal) {
        this.loadWebPagePrincipal = loadWebPagePrincipal;
    }

    /**
     * No initializer, so it reads 0 until set; avisosIslaElegida below reads null until set.
     */
    private int avisosModoAvisos;

    public int getAvisosModoAvisos() {
        return avisosModoAvisos;
    }

    public void setAvisosModoAvisos(int avisosModoAvisos) {
        this.avisosModoAvisos = avisosModoAvisos;
    }

    private String avisosIslaElegida;

    public String getAvisosIslaElegida() {
        return avisosIslaElegida;
    }

    public void setAvisosIslaElegida(String avisosIslaElegida) {
        this.avisosIslaElegida = avisosIslaElegida;
    }

    // Players still sounding, kept here so that none is collected mid-sound; each is released
    // when it ends.
    private final Set<MediaPlayer> sonando = new HashSet<>();
    /**
     * Serves both as the completion callback and as cleanup in the catch blocks. Removing a player
     * that was never added is a no-op. After release the player cannot be used again.
     */
    private final MediaPlayer.OnCompletionListener liberar = mp -> {
        sonando.remove(mp);
        mp.release();
    };

    /**
     * A new player is created on every call, so isPlaying() is always false and the branch inside
     * never runs. Each beep gets its own player, released when it ends or fails. Any failure, such
     * as a missing asset, is only printed and otherwise ignored.
     */
    public void playBeep() {
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }
            // openFd works only for assets stored uncompressed in the package; if it throws, the
            // catch below releases the player.
            AssetFileDescriptor descriptor = getAssets().openFd("beep.mp3");
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // setDataSource has already read the descriptor, and the caller owns the descriptor
            // and has to close it, so it is closed right after.
            descriptor.close();

            // prepare runs synchronously, so the calling thread waits until the player is ready.
            mPlayer.prepare();
            mPlayer.setVolume(10f, 10f);
            // The listener is set and the player added to the set before start, so completion
            // always finds it tracked and releases it.
            mPlayer.setOnCompletionListener(liberar);
            sonando.add(mPlayer);
            mPlayer.start();

        } catch (Exception e) {
            // Releases the failed player so it does not hold native resources; it may not be in
            // the set yet, which is harmless.
            liberar.onCompletion(mPlayer);
            e.printStackTrace();
        }

    }

    /**
     * Works like playBeep, with a different asset and volume. The player is new, so the isPlaying
     * branch is never taken. The catch below releases the player on any failure, and the listener
     * releases it when the sound ends.
     */
    public void playCamera() {
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }
            AssetFileDescriptor descriptor = getAssets().openFd("camera-shutter-click.mp3");
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mPlayer.prepare();
            // setVolume takes separate left and right values; both are set the same here.
            mPlayer.setVolume(3f, 3f);
            mPlayer.setOnCompletionListener(liberar);
            sonando.add(mPlayer);
            mPlayer.start();

        } catch (Exception e) {
            liberar.onCompletion(mPlayer);
            e.printStackTrace();
        }
    }

    /**
     * Lower-cases the whole text, then upper-cases only the first character, so "LAS PALMAS"
     * becomes "Las palmas". Both case changes use the default locale. An empty string throws
     * StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public String primeraMayuscula(String textoCorto) {
        // Poner la primera en mayuscula.
        String nombreMin = textoCorto.toLowerCase();
        String nombreBien = nombreMin.substring(0, 1).toUpperCase() + nombreMin.substring(1);
        return nombreBien;
    }

    // Para DadoTiempoLocal
    private boolean screenShotTimer, sonido, animaciones, notificaciones;

    public boolean isScreenShotTimer() {
        return screenShotTimer;
    }

    public void setScreenShotTimer(boolean screenShotTimer) {
        this.screenShotTimer = screenShotTimer;
    }

    /**
     * Boxed Integer, null until set.
     */
    private Integer TimerS;

    public Integer getTimerS() {
        return TimerS;
    }

    public void setTimerS(Integer timerS) {
        TimerS = timerS;
    }

    public boolean isSonido() {
        return sonido;
    }

    public void setSonido(boolean sonido) {
        this.sonido = sonido;
    }

    public boolean isAnimaciones() {
        return animaciones;
    }

    public void setAnimaciones(boolean animaciones) {
        this.animaciones = animaciones;
    }

    public boolean isNotificaciones() {
        return notificaciones;
    }

    public void setNotificaciones(boolean notificaciones) {
        this.notificaciones = notificaciones;
    }

    public Integer generalAspect; // SKYLINE = 1, DECKCHAIR = 2
    /**
     * skylineMode has no initializer and is null until set, like generalAspect above.
     */
    public Integer skylineMode;

    public Integer getGeneralAspect() {
        return generalAspect;
    }

    public void setGeneralAspect(Integer generalAspect) {
        this.generalAspect = generalAspect;
    }

    public Integer getSkylineMode() {
        return skylineMode;
    }

    public void setSkylineMode(Integer skylineMode) {
        this.skylineMode = skylineMode;
    }

    /**
     * Boxed Boolean, null until set; testing it in an if before then throws NullPointerException
     * on unboxing.
     */
    public Boolean showPublicity;

    public Boolean getShowPublicity() {
        return showPublicity;
    }

    public void setShowPublicity(Boolean showPublicity) {
        this.showPublicity = showPublicity;
    }

    /**
     * Public and initialized to "", unlike LatitudG and LongitudG below, which start null; the two
     * pairs are separate fields.
     */
    public String latitud = "";
    public String longitud = "";

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * Only a getter exists, so the list is changed in place, never replaced.
     */
    private ArrayList<String> codeYouTube = new ArrayList<>();

    public ArrayList<String> getCodeYouTube() {
        return codeYouTube;
    }

    // Media y descanso. Esto es para YT.
    private int ytModoLW, ytPosition = 0;

    public int getYtModoLW() {
        return ytModoLW;
    }

    public void setYtModoLW(int ytModoLW) {
        this.ytModoLW = ytModoLW;
    }

    public int getYtPosition() {
        return ytPosition;
    }

    public void setYtPosition(int ytPosition) {
        this.ytPosition = ytPosition;
    }

    private String nameEspeciales, urlEspeciales; //Nombre y url del especial elegido.

    public String getNameEspeciales() {
        return nameEspeciales;
    }

    public void setNameEspeciales(String nameEspeciales) {
        this.nameEspeciales = nameEspeciales;
    }

    public String getUrlEspeciales() {
        return urlEspeciales;
    }

    public void setUrlEspeciales(String urlEspeciales) {
        this.urlEspeciales = urlEspeciales;
    }

    private String LatitudG;

    public String getLatitudG() {
        return LatitudG;
    }

    public void setLatitudG(String latitudG) {
        LatitudG = latitudG;
    }

    private String LongitudG;

    public String getLongitudG() {
        return LongitudG;
    }

    public void setLongitudG(String longitudG) {
        LongitudG = longitudG;
    }

    /**
     * Separate from avisosModoAvisos above; each has its own getter and setter, and nothing links
     * them.
     */
    private int modoAvisos;

    public int getModoAvisos() {
        return modoAvisos;
    }

    public void setModoAvisos(int modoAvisos) {
        this.modoAvisos = modoAvisos;
    }

    /**
     * Empty string rather than null until set.
     */
    private String AvisosResult = "";

    public String getAvisosResult() {
        return AvisosResult;
    }

    public void setAvisosResult(String avisosResult) {
        AvisosResult = avisosResult;
    }

    private String modoAvisosIsla;

    public String getModoAvisosIsla() {
        return modoAvisosIsla;
    }

    public void setModoAvisosIsla(String modoAvisosIsla) {
        this.modoAvisosIsla = modoAvisosIsla;
    }

    /**
     * Starts false until a search result is recorded through the setter.
     */
    private boolean avisosBuscados = false;

    public boolean isAvisosBuscados() {
        return avisosBuscados;
    }

    public void setAvisosBuscados(boolean avisosBuscados) {
        this.avisosBuscados = avisosBuscados;
    }

    private int modoLw;

    public int getModoLw() {
        return modoLw;
    }

    public void setModoLw(int modoLw) {
        this.modoLw = modoLw;
    }

    /**
     * Both URL lists are replaceable through setters, and getters return the live reference.
     */
    private ArrayList<String> urlSkyline = new ArrayList<>();

    public ArrayList<String> getUrlSkyline() {
        return urlSkyline;
    }

    public void setUrlSkyline(ArrayList<String> urlSkyline) {
        this.urlSkyline = urlSkyline;
    }

    private ArrayList<String> urlDeckchair = new ArrayList<>();

    public ArrayList<String> getUrlDeckchair() {
        return urlDeckchair;
    }

    public void setUrlDeckchair(ArrayList<String> urlDeckchair) {
        this.urlDeckchair = urlDeckchair;
    }

    /**
     * Getter only, so this list and urlSourceFinal below are changed in place by callers.
     */
    private ArrayList<PrincipalObjectModel> arrayZonaSeleccionada = new ArrayList<>();

    public ArrayList<PrincipalObjectModel> getArrayZonaSeleccionada() {
        return arrayZonaSeleccionada;
    }

    private ArrayList<String> urlSourceFinal = new ArrayList<>();

    public ArrayList<String> getUrlSourceFinal() {
        return urlSourceFinal;
    }

    /**
     * errorCiudad and buscarCiudad both start true, unlike most flags here.
     */
    private boolean errorCiudad = true;

    public boolean isErrorCiudad() {
        return errorCiudad;
    }

    public void setErrorCiudad(boolean errorCiudad) {
        this.errorCiudad = errorCiudad;
    }

    private boolean buscarCiudad = true;

    public boolean isBuscarCiudad() {
        return buscarCiudad;
    }

    public void setBuscarCiudad(boolean buscarCiudad) {
        this.buscarCiudad = buscarCiudad;
    }

    /**
     * True only if the whole string parses as a signed decimal int in the int range. "42", "-7"
     * and "+3" give true. "4.5", " 42", "", "2147483648" and null give false, since parseInt
     * throws NumberFormatException for each.
     */
    public static boolean isNumeric(String str) {
        try {
            // The parsed value is discarded; only whether parsing succeeds matters.
            int d = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Starts false and changes only through the setter.
     */
    private boolean noTocar = false;

    public boolean isNoTocar() {
        return noTocar;
    }

    public void setNoTocar(boolean noTocar) {
        this.noTocar = noTocar;
    }

    /**
     * The data-model fields from here on start null, while their loaded flags start false. A
     * reader should check the flag or test for null before using the model.
     */
    private EstacionesDataModel estaciones;

    public EstacionesDataModel getEstaciones() {
        return estaciones;
    }

    public void setEstaciones(EstacionesDataModel estaciones) {
        this.estaciones = estaciones;
    }

    private boolean estacionesLoaded = false;

    public boolean isEstacionesLoaded() {
        return estacionesLoaded;
    }

    public void setEstacionesLoaded(boolean estacionesLoaded) {
        this.estacionesLoaded = estacionesLoaded;
    }

    private PlayasDataModel playas;

    public PlayasDataModel getPlayas() {
        return playas;
    }

    public void setPlayas(PlayasDataModel playas) {
        this.playas = playas;
    }

    private boolean playasLoaded = false;

    public boolean isPlayasLoaded() {
        return playasLoaded;
    }

    public void setPlayasLoaded(boolean playasLoaded) {
        this.playasLoaded = playasLoaded;
    }

    private ElTiempoDataModel elTiempo;

    public ElTiempoDataModel getElTiempo() {
        return elTiempo;
    }

    public void setElTiempo(ElTiempoDataModel elTiempo) {
        this.elTiempo = elTiempo;
    }

    private boolean elTiempoLoaded = false;

    public boolean isElTiempoLoaded() {
        return elTiempoLoaded;
    }

    public void setElTiempoLoaded(boolean elTiempoLoaded) {
        this.elTiempoLoaded = elTiempoLoaded;
    }

    private MareasDataModel mareas;

    public MareasDataModel getMareas() {
        return mareas;
    }

    public void setMareas(MareasDataModel mareas) {
        this.mareas = mareas;
    }

    /**
     * Same pattern as the other loaded flags: false until a loader sets it.
     */
    private boolean MareasLoaded = false;

    public boolean isMareasLoaded() {
        return MareasLoaded;
    }

    public void setMareasLoaded(boolean mareasLoaded) {
        MareasLoaded = mareasLoaded;
    }

    /**
     * novedades, especiales, videos and principal have no loaded flag of their own here, so a null
     * check is the only guard against reading them before they are set.
     */
    private NovedadesDataModel novedades;

    public NovedadesDataModel getNovedades() {
        return novedades;
    }

    public void setNovedades(NovedadesDataModel novedades) {
        this.novedades = novedades;
    }

    private EspecialesDataModel especiales;

    public EspecialesDataModel getEspeciales() {
        return especiales;
    }

    public void setEspeciales(EspecialesDataModel especiales) {
        this.especiales = especiales;
    }

    private VideosDataModel videos;

    public VideosDataModel getVideos() {
        return videos;
    }

    public void setVideos(VideosDataModel videos) {
        this.videos = videos;
    }

    private PrincipalDataModel principal;

    public PrincipalDataModel getPrincipal() {
        return principal;
    }

    public void setPrincipal(PrincipalDataModel principal) {
        this.principal = principal;
    }

    /**
     * Starts as an empty list, not null, so it can be iterated before any load; TerremotosLoaded
     * tells apart "not loaded" and "loaded but empty".
     */
    private ArrayList<TerremotoObjectModel> terremotos = new ArrayList<>();

    public ArrayList<TerremotoObjectModel> getTerremotos() {
        return terremotos;
    }

    public void setTerremotos(ArrayList<TerremotoObjectModel> terremotos) {
        this.terremotos = terremotos;
    }

    private boolean TerremotosLoaded = false;

    public boolean isTerremotosLoaded() {
        return TerremotosLoaded;
    }

    public void setTerremotosLoaded(boolean terremotosLoaded) {
        TerremotosLoaded = terremotosLoaded;
    }

    /**
     * hayTerremotos and hayMasTerremotos are stored separately from the list and are not computed
     * from its size.
     */
    private boolean hayTerremotos = false;

    public boolean isHayTerremotos() {
        return hayTerremotos;
    }

    public void setHayTerremotos(boolean hayTerremotos) {
        this.hayTerremotos = hayTerremotos;
    }

    private boolean hayMasTerremotos = false;

    public boolean isHayMasTerremotos() {
        return hayMasTerremotos;
    }

    public void setHayMasTerremotos(boolean hayMasTerremotos) {
        this.hayMasTerremotos = hayMasTerremotos;
    }


    /**
     * List position, starting at the top (0) until a screen stores another.
     */
    private int PositionListaTerremotos = 0;

    public int getPositionListaTerremotos() {
        return PositionListaTerremotos;
    }

    public void setPositionListaTerremotos(int position) {
        PositionListaTerremotos = position;
    }

    private int diasTerremotos = 0; // Obtener los días que hay entre la fecha de los datos del terremot y el día actual.

    public int getDiasTerremotos() {
        return diasTerremotos;
    }

    public void setDiasTerremotos(int diasTerremotos) {
        this.diasTerremotos = diasTerremotos;
    }

    /**
     * Separate from diasTerremotos; both start at 0 and only setters change them.
     */
    private int diasTerremotosConfig = 0;

    public int getDiasTerremotosConfig() {
        return diasTerremotosConfig;
    }

    public void setDiasTerremotosConfig(int diasTerremotosConfig) {
        this.diasTerremotosConfig = diasTerremotosConfig;
    }

    /**
     * Separate from the terremotos list, with its own loaded flag below.
     */
    private ArrayList<TerremotoNewObjectModel> terremotosNews = new ArrayList<>();

    public ArrayList<TerremotoNewObjectModel> getTerremotosNews() {
        return terremotosNews;
    }

    public void setTerremotosNews(ArrayList<TerremotoNewObjectModel> terremotosNews) {
        this.terremotosNews = terremotosNews;
    }

    private boolean terremotosNewsLoaded = false;

    public boolean isTerremotosNewsLoaded() {
        return terremotosNewsLoaded;
    }

    public void setTerremotosNewsLoaded(boolean terremotosNewsLoaded) {
        this.terremotosNewsLoaded = terremotosNewsLoaded;
    }

    private int listaTerremotoTipo = 1; // 1 = INGV, "MAPA TERR."

    public int getListaTerremotoTipo() {
        return listaTerremotoTipo;
    }

    public void setListaTerremotoTipo(int listaTerremotoTipo) {
        this.listaTerremotoTipo = listaTerremotoTipo;
    }

    /**
     * canales starts null while ListaCanales starts empty; canalesRead records whether channels
     * have been read.
     */
    private CanalDataModel canales;

    public CanalDataModel getCanales() {
        return canales;
    }

    public void setCanales(CanalDataModel canales) {
        this.canales = canales;
    }

    private ArrayList<CanalObjectModel> ListaCanales = new ArrayList<>();

    public ArrayList<CanalObjectModel> getListaCanales() {
        return ListaCanales;
    }

    public void setListaCanales(ArrayList<CanalObjectModel> listaCanales) {
        ListaCanales = listaCanales;
    }

    private boolean canalesRead = false;

    public boolean isCanalesRead() {
        return canalesRead;
    }

    public void setCanalesRead(boolean canalesRead) {
        this.canalesRead = canalesRead;
    }

    private String newsDefault = "canarias7";  // canarias7, eldia, laprovincia y lavanguardia

    public String getNewsDefault() {
        return newsDefault;
    }

    public void setNewsDefault(String newsDefault) {
        this.newsDefault = newsDefault;
    }

    /**
     * Both chart flags start false.
     */
    private boolean axes, grid;

    public boolean isAxes() {
        return axes;
    }

    public void setAxes(boolean axes) {
        this.axes = axes;
    }

    public boolean isGrid() {
        return grid;
    }

    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    /**
     * The flag and avisosMapa are set independently; avisosMapa stays null until its setter runs.
     */
    private boolean avisosMapaAemetLoaded = false;

    public boolean isAvisosMapaAemetLoaded() {
        return avisosMapaAemetLoaded;
    }

    public void setAvisosMapaAemetLoaded(boolean avisosMapaAemetLoaded) {
        this.avisosMapaAemetLoaded = avisosMapaAemetLoaded;
    }

    private AvisosMapaDataModel avisosMapa;

    public AvisosMapaDataModel getAvisosMapa() {
        return avisosMapa;
    }

    public void setAvisosMapa(AvisosMapaDataModel avisosMapa) {
        this.avisosMapa = avisosMapa;
    }

    /**
     * Starts false until a screen sets it.
     */
    private boolean eliminarIconoHoy = false;

    public boolean isEliminarIconoHoy() {
        return eliminarIconoHoy;
    }

    public void setEliminarIconoHoy(boolean eliminarIconoHoy) {
        this.eliminarIconoHoy = eliminarIconoHoy;
    }

    /**
     * Static, so the font path can be read without an instance of this class.
     */
    public static String getFuentePath() {
        return fuentePath;
    }
}
