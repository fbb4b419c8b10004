/*
 * Stores and reads webcam favourites in one SQLite table, one row per favourite, through a
 * writable database opened in the constructor. The column names and the create and drop statements
 * defined here are also used by FavHelper when the database is created or upgraded. Inserts pass
 * fourteen strings through generarValores into ContentValues. Deletion and lookup both match on
 * the webcam name, and both read methods return a Cursor over all fifteen columns, including _id,
 * which the caller is left to close.
 */
package com.peltetra.miguel.canariasvistaapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavManager {

    private static final String TABLE_NAME = "favoritos";
    private static final String CN_ID = "_id";

    public static final String CN_NombreWebCam = "nombreWebCam";
    public static final String CN_UrlWebCam = "utlWebCam";
    public static final String CN_UrlFuente = "urlFuente";
    public static final String CN_AnchoImagen = "anchoImagen";
    public static final String CN_Skyline = "skyline";
    public static final String CN_SDK = "sdk";
    public static final String CN_YouTube = "youtube";
    public static final String CN_Channel = "channel";
    public static final String CN_Deckchair = "deckchair";
    public static final String CN_Live = "live";
    public static final String CN_TagInicial = "tagInicial";
    public static final String CN_TagFinal = "tagFinal";
    public static final String CN_TagPre = "tagPre";
    public static final String CN_TagPos = "tagPos";

    /**
     * Five columns are not null: name, webcam URL, anchoImagen, sdk and live. An insert with null
     * in any of them fails, and db.insert then returns -1 and logs the error instead of throwing.
     * The name column has no unique constraint, so inserting the same name twice makes two rows.
     */
    static final String CREATE_TABLE = "create table " + TABLE_NAME +
            " (" +
            CN_ID + " integer primary key autoincrement," +
            CN_NombreWebCam + " text not null," +
            CN_UrlWebCam + " text not null," +
            CN_UrlFuente + " text," +
            CN_AnchoImagen + " text not null," +
            CN_Skyline + " text," +
            CN_SDK + " text not null," +
            CN_YouTube + " text," +
            CN_Channel + " text," +
            CN_Deckchair + " text," +
            CN_Live + " text not null," +
            CN_TagInicial + " text," +
            CN_TagFinal + " text," +
            CN_TagPre + " text," +
            CN_TagPos + " text" +
            ");";
    static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Shared by all methods for the lifetime of this object.
     */
    private SQLiteDatabase db;

    public FavManager(Context context) {

        FavHelper dbHelper = new FavHelper(context);
        // getWritableDatabase runs FavHelper.onCreate or onUpgrade when needed, so the table
        // exists before any other method runs; it may block on disk I/O.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Builds a row keyed by the CN_ constants; _id is left out so SQLite assigns it through
     * autoincrement, and null arguments are stored as SQL NULL.
     */
    private ContentValues generarValores(String nombreWebCam, String utlWebCam, String urlFuente, String anchoImagen, String skyline, String sdk, String youtube, String channel, String deckchair, String live, String tag_inicial, String tag_final, String tag_pre, String tag_pos) {

        ContentValues valores = new ContentValues();
        valores.put(CN_NombreWebCam, nombreWebCam);
        valores.put(CN_UrlWebCam, utlWebCam);
        valores.put(CN_UrlFuente, urlFuente);
        valores.put(CN_AnchoImagen, anchoImagen);
        valores.put(CN_Skyline, skyline);
        valores.put(CN_SDK, sdk);
        valores.put(CN_YouTube, youtube);
        valores.put(CN_Channel, channel);
        valores.put(CN_Deckchair, deckchair);
        valores.put(CN_Live, live);
        valores.put(CN_TagInicial, tag_inicial);
        valores.put(CN_TagFinal, tag_final);
        valores.put(CN_TagPre, tag_pre);
        valores.put(CN_TagPos, tag_pos);
        return valores;
    }

    public void insertarFav(String nombreWebCam, String utlWebCam, String urlFuente, String anchoImagen, String skyline, String sdk, String youtube, String channel, String deckchair, String live, String tag_inicial, String tag_final, String tag_pre, String tag_pos) {

        db.insert(TABLE_NAME, null, generarValores(nombreWebCam, utlWebCam, urlFuente, anchoImagen, skyline, sdk, youtube, channel, deckchair, live, tag_inicial, tag_final, tag_pre, tag_pos));
    }

    public void eliminarFav(String nombreWebCam) {

        // The name is bound as a ? argument rather than concatenated into the SQL, so quotes in it
        // need no escaping. Every row with exactly that name is removed; for example, two rows
        // inserted with the same name both go.
        String whereClause = CN_NombreWebCam + "=?";
        String[] whereArgs = {nombreWebCam};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public Cursor cargarCursorFav() {

        String[] columnas = {CN_ID, CN_NombreWebCam, CN_UrlWebCam, CN_UrlFuente, CN_AnchoImagen, CN_Skyline, CN_SDK, CN_YouTube, CN_Channel, CN_Deckchair, CN_Live, CN_TagInicial, CN_TagFinal, CN_TagPre, CN_TagPos};
        // With no selection, grouping or order, every row comes back in the order SQLite returns
        // them; an empty table gives an empty Cursor, not null.
        return this.db.query(TABLE_NAME, columnas, null, null, null, null, null);
    }

    public Cursor buscarFavorito(String nombreWebCam) {

        String[] columnas = {CN_ID, CN_NombreWebCam, CN_UrlWebCam, CN_UrlFuente, CN_AnchoImagen, CN_Skyline, CN_SDK, CN_YouTube, CN_Channel, CN_Deckchair, CN_Live, CN_TagInicial, CN_TagFinal, CN_TagPre, CN_TagPos};
        // The = match is exact and case-sensitive under SQLite's default text collation. getCount
        // on the result is 0 when no row has that name, and 2 if the name was inserted twice.
        String whereClause = CN_NombreWebCam + "=?";
        String[] whereArgs = {nombreWebCam};
        return db.query(TABLE_NAME, columnas, whereClause, whereArgs, null, null, null);
    }
}
