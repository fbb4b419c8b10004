/*
 * Opens the favourites SQLite database for FavManager, creating its table from
 * FavManager.CREATE_TABLE when the database file is first made.
 */
package com.peltetra.miguel.canariasvistaapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "favoritos.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DB_SCHEME_VERSION = 2;


    FavHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(FavManager.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops the table and recreates it empty, so all saved favourites are lost.
        db.execSQL(FavManager.DELETE_TABLE);
        onCreate(db);
    }
}
