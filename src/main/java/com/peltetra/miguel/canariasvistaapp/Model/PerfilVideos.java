/*
 * Read-only video entry of nine strings: channel, date, title, URL, description, island, category,
 * wikiloc and info, set once in the constructor.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class PerfilVideos {

    private String canalVideos;
    private String fechaVideos;
    private String tituloVideos;
    private String urlVideos;
    private String descripcionVideos;
    private String islaVideos;
    private String categoriaVideos;
    private String wikilocVideos;
    private String infoVideos;

    /**
     * All nine parameters are Strings taken positionally, so swapping two compiles and stores them
     * in the wrong fields; values, nulls included, are kept exactly as given.
     */
    public PerfilVideos(String canalVideos, String fechaVideos, String tituloVideos, String urlVideos, String descripcionVideos, String islaVideos, String categoriaVideos, String wikilocVideos, String infoVideos) {
        this.canalVideos = canalVideos;
        this.fechaVideos = fechaVideos;
        this.tituloVideos = tituloVideos;
        this.urlVideos = urlVideos;
        this.descripcionVideos = descripcionVideos;
        this.islaVideos = islaVideos;
        this.categoriaVideos = categoriaVideos;
        this.wikilocVideos = wikilocVideos;
        this.infoVideos = infoVideos;
    }

    public String getCanalVideos() {
        return canalVideos;
    }

    public String getFechaVideos() {
        return fechaVideos;
    }

    public String getTituloVideos() {
        return tituloVideos;
    }

    public String getUrlVideos() {
        return urlVideos;
    }

    public String getDescripcionVideos() {
        return descripcionVideos;
    }

    /**
     * The island and category getters, together with getCanalVideos, are the values a video list
     * can be grouped and filtered on.
     */
    public String getIslaVideos() {
        return islaVideos;
    }

    public String getCategoriaVideos() {
        return categoriaVideos;
    }

    public String getWikilocVideos() {
        return wikilocVideos;
    }

    public String getInfoVideos() {
        return infoVideos;
    }

}
