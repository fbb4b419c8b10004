package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One AEMET town row of the sheet, filled by Gson: each field name is the JSON key.
 */
public class ElTiempoObjectModel {

    private String codigo;
    private String municipio;
    private String isla;
    /**
     * Latitude and longitude stay the sheet's text, not parsed; a missing key leaves null.
     */
    private String latitud;
    private String longitud;

    public String getCodigo() {
        return codigo;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getIsla() {
        return isla;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
