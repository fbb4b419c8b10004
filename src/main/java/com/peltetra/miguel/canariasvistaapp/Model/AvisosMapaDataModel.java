/*
 * Wraps a list of AvisosMapaObjectModel items behind a getter and setter, keeping the very list
 * reference it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class AvisosMapaDataModel {
    private ArrayList<AvisosMapaObjectModel> data;

    public AvisosMapaDataModel(ArrayList<AvisosMapaObjectModel> data) {
        this.data = data;
    }

    public ArrayList<AvisosMapaObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<AvisosMapaObjectModel> data) {
        this.data = data;
    }
}
