/*
 * Holds one tide entry's island, place, source, URL and map strings; having no setters, it is only
 * filled through the constructor.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class MareasObjectModel {

    private String isla;
    private String lugar;
    private String fuente;
    private String url;
    private String mapa;

    /**
     * The five values are stored as given; the URL and map strings are not checked or parsed here.
     */
    public MareasObjectModel(String isla, String lugar, String fuente, String url, String mapa) {
        this.isla = isla;
        this.lugar = lugar;
        this.fuente = fuente;
        this.url = url;
        this.mapa = mapa;
    }

    public String getIsla() {
        return isla;
    }

    public String getLugar() {
        return lugar;
    }

    public String getFuente() {
        return fuente;
    }

    public String getUrl() {
        return url;
    }

    public String getMapa() {
        return mapa;
    }

}
