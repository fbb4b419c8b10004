/*
 * Wraps a list of MareasObjectModel items behind a getter and setter, storing the list reference
 * it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class MareasDataModel {
    private ArrayList<MareasObjectModel> data;

    public MareasDataModel(ArrayList<MareasObjectModel> data) {
        this.data = data;
    }

    public ArrayList<MareasObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<MareasObjectModel> data) {
        this.data = data;
    }

}
