/*
 * Builds a news entry straight from a JSON object, reading the keys nombre, imagen, fecha,
 * descripcion and url into read-only string fields.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfilNovedadesJSON {

    private String nombreNovedades;
    private String imagenNovedades;
    private String fechaNovedades;
    private String descripcionNovedades;
    private String urlNovedades;

    /**
     * Each getString throws JSONException when its key is absent, so construction fails and no
     * partly filled object is returned to the caller.
     */
    public PerfilNovedadesJSON(JSONObject jsonObject) throws JSONException {

        this.nombreNovedades = jsonObject.getString("nombre");
        this.imagenNovedades = jsonObject.getString("imagen");
        this.fechaNovedades = jsonObject.getString("fecha");
        this.descripcionNovedades = jsonObject.getString("descripcion");
        this.urlNovedades = jsonObject.getString("url");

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
