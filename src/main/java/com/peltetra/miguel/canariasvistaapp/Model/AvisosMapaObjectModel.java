package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One warnings-map image of the sheet, filled by Gson: the field name is the JSON key.
 */
public class AvisosMapaObjectModel {

    /**
     * Null when the JSON object has no url key.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
