/*
 * Mutable record of one saved webcam favorite: a name, webcam and source URLs, and eleven further
 * settings, each with a getter and setter. All fourteen values are strings, including anchoImagen
 * and live, so any number or flag they carry is stored as text and not checked here.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class FavoritosModel {

    private String nombreWebCam;
    private String urlWebCam;
    private String urlFuente;
    private String anchoImagen;
    private String skyline;
    private String sdk;
    private String youtube;
    private String channel;
    private String deckchair;
    private String live;
    /**
     * The four tag fields are plain strings, stored and returned unchanged; this class neither
     * combines nor uses them.
     */
    private String tagInicial;
    private String tagFinal;
    private String tagPre;
    private String tagPos;

    /**
     * Takes all fourteen values positionally in field order; since every parameter is a String,
     * swapping two arguments compiles and silently stores them in the wrong fields.
     */
    public FavoritosModel(String nombreWebCam, String urlWebCam, String urlFuente, String anchoImagen, String skyline, String sdk, String youtube, String channel, String deckchair, String live, String tagInicial, String tagFinal, String tagPre, String tagPos) {
        this.nombreWebCam = nombreWebCam;
        this.urlWebCam = urlWebCam;
        this.urlFuente = urlFuente;
        this.anchoImagen = anchoImagen;
        this.skyline = skyline;
        this.sdk = sdk;
        this.youtube = youtube;
        this.channel = channel;
        this.deckchair = deckchair;
        this.live = live;
        this.tagInicial = tagInicial;
        this.tagFinal = tagFinal;
        this.tagPre = tagPre;
        this.tagPos = tagPos;
    }

    /**
     * Each setter replaces a single field and accepts null; nothing here validates or normalizes
     * the values.
     */
    public String getNombreWebCam() {
        return nombreWebCam;
    }

    public void setNombreWebCam(String nombreWebCam) {
        this.nombreWebCam = nombreWebCam;
    }

    public String getUrlWebCam() {
        return urlWebCam;
    }

    public void setUrlWebCam(String urlWebCam) {
        this.urlWebCam = urlWebCam;
    }

    public String getUrlFuente() {
        return urlFuente;
    }

    public void setUrlFuente(String urlFuente) {
        this.urlFuente = urlFuente;
    }

    public String getAnchoImagen() {
        return anchoImagen;
    }

    public void setAnchoImagen(String anchoImagen) {
        this.anchoImagen = anchoImagen;
    }

    public String getSkyline() {
        return skyline;
    }

    public void setSkyline(String skyline) {
        this.skyline = skyline;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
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

    public String getTagInicial() {
        return tagInicial;
    }

    public void setTagInicial(String tagInicial) {
        this.tagInicial = tagInicial;
    }

    public String getTagFinal() {
        return tagFinal;
    }

    public void setTagFinal(String tagFinal) {
        this.tagFinal = tagFinal;
    }

    public String getTagPre() {
        return tagPre;
    }

    public void setTagPre(String tagPre) {
        this.tagPre = tagPre;
    }

    public String getTagPos() {
        return tagPos;
    }

    public void setTagPos(String tagPos) {
        this.tagPos = tagPos;
    }

}
