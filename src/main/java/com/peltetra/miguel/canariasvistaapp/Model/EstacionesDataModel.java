/*
 * Wraps a list of EstacionesObjectModel items behind a getter and setter, storing the list
 * reference it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class EstacionesDataModel {

    ArrayList<EstacionesObjectModel> data = new ArrayList<>();

    public EstacionesDataModel(ArrayList<EstacionesObjectModel> data) {
        this.data = data;
    }

    public ArrayList<EstacionesObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<EstacionesObjectModel> data) {
        this.data = data;
    }
}
