package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One IGN news post: its cleaned HTML (table), its date and its title.
 */
public class TerremotoNewObjectModel {

    private String table;
    private String fecha;
    private String titulo;

    /**
     * Order is table, fecha, titulo; all are Strings, so swapping two still compiles. Values are
     * stored unchanged.
     */
    public TerremotoNewObjectModel(String table, String fecha, String titulo) {
        this.table = table;
        this.fecha = fecha;
        this.titulo = titulo;
    }

    public String getTable() {
        return table;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTitulo() {
        return titulo;
    }
}
