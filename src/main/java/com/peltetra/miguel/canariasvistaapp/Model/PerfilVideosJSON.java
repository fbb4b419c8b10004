/*
 * Builds a video entry from a JSON object, reading seven string keys into read-only fields,
 * without the wikiloc and info values that PerfilVideos holds.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilVideosJSON {

    private String canalVideos;
    private String fechaVideos;
    private String tituloVideos;
    private String urlVideos;
    private String descripcionVideos;
    private String islaVideos;
    private String categoriaVideos;

    /**
     * Any missing key makes getString throw JSONException, so the object is either fully filled or
     * not created.
     */
    public PerfilVideosJSON(JSONObject jsonObject) throws JSONException {

        this.canalVideos = jsonObject.getString("canal");
        this.fechaVideos = jsonObject.getString("fecha");
        this.tituloVideos = jsonObject.getString("titulo");
        // The URL comes from the key url_video, not url as in the news entries.
        this.urlVideos = jsonObject.getString("url_video");
        this.descripcionVideos = jsonObject.getString("descripcion");
        this.islaVideos = jsonObject.getString("isla");
        this.categoriaVideos = jsonObject.getString("categoria");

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

    public String getIslaVideos() {
        return islaVideos;
    }

    public String getCategoriaVideos() {
        return categoriaVideos;
    }

}
