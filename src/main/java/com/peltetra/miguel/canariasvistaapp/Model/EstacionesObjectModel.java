/*
 * Mutable holder for one station entry: an island, a station name and a code, all kept as strings
 * with a getter and setter each.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

public class EstacionesObjectModel {

    private String isla;
    private String estación;
    private String codigo;

    /**
     * The parameters are positional Strings, so passing them in the wrong order compiles and
     * stores them in the wrong fields.
     */
    public EstacionesObjectModel(String isla, String estación, String codigo) {
        this.isla = isla;
        this.estación = estación;
        this.codigo = codigo;
    }

    public String getIsla() {
        return isla;
    }

    public void setIsla(String isla) {
        this.isla = isla;
    }

    public String getEstación() {
        return estación;
    }

    public void setEstación(String estación) {
        this.estación = estación;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
