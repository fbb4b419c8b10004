package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * A latitude and longitude kept as the text they were given (possibly empty).
 */
public class LatitudLongitud {

    private String latitud;
    private String longitud;

    /**
     * Both values are stored as given, without parsing or checking; null and empty pass through.
     */
    public LatitudLongitud(String latitud, String longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
