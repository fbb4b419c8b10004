/*
 * Wraps a list of EspecialesObjectModel items behind a getter and setter, storing the list
 * reference it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class EspecialesDataModel {
    ArrayList<EspecialesObjectModel> data = new ArrayList<>();

    public EspecialesDataModel(ArrayList<EspecialesObjectModel> data) {
        this.data = data;
    }

    public ArrayList<EspecialesObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<EspecialesObjectModel> data) {
        this.data = data;
    }
}
