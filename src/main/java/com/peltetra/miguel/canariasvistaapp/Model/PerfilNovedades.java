/*
 * Read-only news entry holding a name, image, date, description and URL as strings, set once in
 * the constructor.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class PerfilNovedades {

    private String nombreNovedades;
    private String imagenNovedades;
    private String fechaNovedades;
    private String descripcionNovedades;
    private String urlNovedades;

    /**
     * Values are stored as given: the date stays a string, so nothing here parses or validates it,
     * and null arguments are kept as null.
     */
    public PerfilNovedades(String nombreNovedades, String imagenNovedades, String fechaNovedades, String descripcionNovedades, String urlNovedades) {
        this.nombreNovedades = nombreNovedades;
        this.imagenNovedades = imagenNovedades;
        this.fechaNovedades = fechaNovedades;
        this.descripcionNovedades = descripcionNovedades;
        this.urlNovedades = urlNovedades;
    }


    public String getNombreNovedades() {
        return nombreNovedades;
    }

    public String getImagenNovedades() {
        return imagenNovedades;
    }

    public String getFechaNovedades() {
        return fechaNovedades;
    }

    public String getDescripcionNovedades() {
        return descripcionNovedades;
    }

    public String getUrlNovedades() {
        return urlNovedades;
    }

}
