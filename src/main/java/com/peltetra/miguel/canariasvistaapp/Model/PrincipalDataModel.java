/*
 * Holds a list of PrincipalObjectModel entries by reference; the constructor replaces the default
 * empty list, so passing null leaves data null.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class PrincipalDataModel {

    ArrayList<PrincipalObjectModel> data = new ArrayList<>();


    public PrincipalDataModel(ArrayList<PrincipalObjectModel> datos){

        this.data=datos;
    }


    public ArrayList<PrincipalObjectModel> getData() {

        return data;
    }


    public void setData(ArrayList<PrincipalObjectModel> data) {

        this.data = data;
    }
}
