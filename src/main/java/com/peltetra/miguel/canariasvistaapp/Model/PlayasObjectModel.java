package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One beach row of the sheet, filled by Gson: each field name is the JSON key.
 */
public class PlayasObjectModel {

    private String isla;
    private String nombre;
    /**
     * codigo is kept as the sheet's text; a missing key leaves it null.
     */
    private String codigo;

    public String getIsla() {
        return isla;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCodigo() {
        return codigo;
    }
}
