/*
 * Holds one entry of the main listing as nineteen values, all supplied at construction: fifteen
 * strings and four integers (width_full, width, height and sdk). Every getter returns its stored
 * field unchanged, and every setter overwrites it without checks. Null strings and zero or
 * negative integers pass through exactly as given. PrincipalDataModel keeps lists of these
 * objects.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class PrincipalObjectModel {

    private String zona;
    private String nombre;
    private String url;
    private int width_full;
    private int width;
    private int height;
    private String fuente;
    private String skyline;
    private String app;
    private String web;
    /**
     * sdk is an int here, but FavManager.insertarFav takes sdk as a String and stores it in a text
     * column, so it has to be turned into text when saved there.
     */
    private int sdk;
    private String youtube;
    private String channel;
    private String deckchair;
    private String live;
    /**
     * The four tag fields are stored exactly as given; nothing in this class checks them or
     * relates them to each other.
     */
    private String tag_inicial;
    private String tag_final;
    private String tag_pre;
    private String tag_pos;


    /**
     * Arguments are positional and fifteen of them are Strings, so swapping two String arguments,
     * for example tag_pre and tag_pos, still compiles and only shows up as wrong data; keep call
     * sites in the declared field order.
     */
    public PrincipalObjectModel(String zona, String nombre, String url, int width_full, int width, int height, String fuente, String skyline, String app, String web, int sdk, String youtube, String channel, String deckchair, String live, String tag_inicial, String tag_final, String tag_pre, String tag_pos) {

        this.zona = zona;
        this.nombre = nombre;
        this.url = url;
        this.width_full = width_full;
        this.width = width;
        this.height = height;
        this.fuente = fuente;
        this.skyline = skyline;
        this.app = app;
        this.web = web;
        this.sdk = sdk;
        this.youtube = youtube;
        this.channel = channel;
        this.deckchair = deckchair;
        this.live = live;
        this.tag_inicial = tag_inicial;
        this.tag_final = tag_final;
        this.tag_pre = tag_pre;
        this.tag_pos = tag_pos;
    }


    public String getZona() {

        return zona;
    }

    /**
     * Instances are mutable, so a change made through any setter is seen by every list that holds
     * this same instance.
     */
    public void setZona(String zona) {

        this.zona = zona;
    }

    public String getNombre() {

        return nombre;
    }

    public void setNombre(String nombre) {

        this.nombre = nombre;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public int getWidth_full() {

        return width_full;
    }

    public void setWidth_full(int width_full) {

        this.width_full = width_full;
    }

    public int getWidth() {

        return width;
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public int getHeight() {

        return height;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    public String getFuente() {

        return fuente;
    }

    public void setFuente(String fuente) {

        this.fuente = fuente;
    }

    public String getSkyline() {

        return skyline;
    }

    public void setSkyline(String skyline) {

        this.skyline = skyline;
    }

    public String getApp() {

        return app;
    }

    public void setApp(String app) {

        this.app = app;
    }

    public String getWeb() {

        return web;
    }

    public void setWeb(String web) {

        this.web = web;
    }

    public int getSdk() {

        return sdk;
    }

    public void setSdk(int sdk) {

        this.sdk = sdk;
    }

    public String getYoutube() {

        return youtube;
    }

    public void setYoutube(String youtube) {

        this.youtube = youtube;
    }

    public String getChannel() {

        return channel;
    }

    public void setChannel(String channel) {

        this.channel = channel;
    }

    public String getDeckchair() {

        return deckchair;
    }

    public void setDeckchair(String deckchair) {

        this.deckchair = deckchair;
    }

    public String getLive() {

        return live;
    }

    public void setLive(String live) {

        this.live = live;
    }

    public String getTag_inicial() {

        return tag_inicial;
    }

    public void setTag_inicial(String tag_inicial) {

        this.tag_inicial = tag_inicial;
    }

    public String getTag_final() {

        return tag_final;
    }

    public void setTag_final(String tag_final) {

        this.tag_final = tag_final;
    }

    public String getTag_pre() {

        return tag_pre;
    }

    public void setTag_pre(String tag_pre) {

        this.tag_pre = tag_pre;
    }

    public String getTag_pos() {

        return tag_pos;
    }

    public void setTag_pos(String tag_pos) {

        this.tag_pos = tag_pos;
    }
}
