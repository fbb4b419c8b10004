/*
 * Holds one warning as eight strings, set only by the constructor, in the order level, phenomenon,
 * value, link, zone, start, end, comment. No setters exist, and each getter returns its field
 * unchanged, with no parsing or null checks.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One AEMET warning row, every value kept as the text read from the warnings page.
 */
public class PerfilAvisosAEMET {

    private String nivel;
    private String fenomeno;
    private String valor;
    private String link;
    private String zona;
    private String inicio;
    private String fin;
    private String comentario;

    /**
     * Every parameter is a String, so swapping two of them, such as inicio and fin, still compiles
     * and silently stores wrong values.
     */
    public PerfilAvisosAEMET(String nivel, String fenomeno, String valor, String link, String zona, String inicio, String fin, String comentario) {
        this.nivel = nivel;
        this.fenomeno = fenomeno;
        this.valor = valor;
        this.link = link;
        this.zona = zona;
        this.inicio = inicio;
        this.fin = fin;
        this.comentario = comentario;
    }

    public String getNivel() {
        return nivel;
    }

    public String getFenomeno() {
        return fenomeno;
    }

    public String getValor() {
        return valor;
    }

    public String getLink() {
        return link;
    }

    public String getZona() {
        return zona;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFin() {
        return fin;
    }

    public String getComentario() {
        return comentario;
    }
}
