package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One news row of the sheet, filled by Gson: each field name is the JSON key.
 */
public class NovedadesObjectModel {

    private String nombre;
    private String imagen;
    /**
     * The date stays the sheet's text, unparsed. A field whose key is missing from a row is left
     * null.
     */
    private String fecha;
    private String descripcion;
    private String url;

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getFecha() {
        return fecha;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUrl() {
        return url;
    }
}
