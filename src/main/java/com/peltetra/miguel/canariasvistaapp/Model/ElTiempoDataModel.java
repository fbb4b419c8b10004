/*
 * Wraps a list of ElTiempoObjectModel items behind a getter and setter, storing the list reference
 * it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class ElTiempoDataModel {
    ArrayList<ElTiempoObjectModel> data = new ArrayList<>();

    public ElTiempoDataModel(ArrayList<ElTiempoObjectModel> data) {
        this.data = data;
    }

    public ArrayList<ElTiempoObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<ElTiempoObjectModel> data) {
        this.data = data;
    }
}
