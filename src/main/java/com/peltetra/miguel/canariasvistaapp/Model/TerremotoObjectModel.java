/*
 * Holds one catalogue entry as eight strings, fixed by the constructor in the order event, date,
 * time, latitude, longitude, depth, magnitude, location. The getters hand them back untouched,
 * without parsing or null checks.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One earthquake of the IGN catalogue, every value kept as the text read from the page.
 */
public class TerremotoObjectModel {

    private String evento;
    private String fecha;
    private String hora;
    private String latitud;
    private String longitud;
    private String profundidad;
    /**
     * Magnitude stays as text, so a caller that compares or sorts must parse it first: as strings,
     * "10" sorts before "9".
     */
    private String magnitud;
    private String localizacion;

    /**
     * Only argument order matches values to fields; passing longitude before latitude compiles and
     * yields swapped coordinates.
     */
    public TerremotoObjectModel(String evento, String fecha, String hora, String latitud, String longitud, String profundidad, String magnitud, String localizacion) {
        this.evento = evento;
        this.fecha = fecha;
        this.hora = hora;
        this.latitud = latitud;
        this.longitud = longitud;
        this.profundidad = profundidad;
        this.magnitud = magnitud;
        this.localizacion = localizacion;
    }

    public String getEvento() {
        return evento;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getProfundidad() {
        return profundidad;
    }

    public String getMagnitud() {
        return magnitud;
    }

    public String getLocalizacion() {
        return localizacion;
    }
}
