package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One video row of the sheet, filled by Gson: each field name is the JSON key, so the url is url_video.
 */
public class VideosObjectModel {

    private String canal;
    private String fecha;
    private String titulo;
    /**
     * The underscore is needed: Gson matches the JSON key url_video by field name, so renaming
     * this field would leave it null.
     */
    private String url_video;
    private String descripcion;
    private String isla;
    private String categoria;
    private String wikiloc;
    private String info;

    public String getCanal() {
        return canal;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getUrl_video() {
        return url_video;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getIsla() {
        return isla;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getWikiloc() {
        return wikiloc;
    }

    public String getInfo() {
        return info;
    }
}
