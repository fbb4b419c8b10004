/*
 * Wraps a list of NovedadesObjectModel items behind a getter and setter, storing the list
 * reference it is given.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class NovedadesDataModel {

    ArrayList<NovedadesObjectModel> data = new ArrayList<>();

    public NovedadesDataModel(ArrayList<NovedadesObjectModel> data) {
        this.data = data;
    }

    public ArrayList<NovedadesObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<NovedadesObjectModel> data) {
        this.data = data;
    }
}
