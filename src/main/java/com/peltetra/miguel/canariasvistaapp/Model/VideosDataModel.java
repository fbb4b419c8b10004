/*
 * Wraps a list of VideosObjectModel entries; the constructor stores the given list reference,
 * replacing the default empty list.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class VideosDataModel {

    ArrayList<VideosObjectModel> data = new ArrayList<>();


    public VideosDataModel(ArrayList<VideosObjectModel> datos){

        this.data=datos;
    }


    public ArrayList<VideosObjectModel> getData() {

        return data;
    }


    public void setData(ArrayList<VideosObjectModel> data) {

        this.data = data;
    }
}
