/*
 * Wraps a list of PlayasObjectModel entries; the constructor keeps the caller's list itself, so
 * changes through either reference are shared.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class PlayasDataModel {

    ArrayList<PlayasObjectModel> data = new ArrayList<>();


    public PlayasDataModel(ArrayList<PlayasObjectModel> datos){

        this.data=datos;
    }


    public ArrayList<PlayasObjectModel> getData() {

        return data;
    }


    public void setData(ArrayList<PlayasObjectModel> data) {

        this.data = data;
    }
}
