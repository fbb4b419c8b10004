/*
 * Mutable pair of a channel name and its youtube string, each with a getter and setter.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class CanalObjectModel {

    private String canal;
    private String youtube;

    /**
     * Both parameters are Strings, so swapping them compiles without error.
     */
    public CanalObjectModel(String canal, String youtube) {
        this.canal = canal;
        this.youtube = youtube;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
