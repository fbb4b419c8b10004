/*
 * Wraps a list of CanalObjectModel items behind a getter and setter.
 */
package com.peltetra.miguel.canariasvistaapp.Model;

import java.util.ArrayList;

public class CanalDataModel {
    ArrayList<CanalObjectModel> data = new ArrayList<>();

    /**
     * Replaces the initial empty list with the argument, so passing null leaves data null.
     */
    public CanalDataModel(ArrayList<CanalObjectModel> data) {
        this.data = data;
    }

    public ArrayList<CanalObjectModel> getData() {
        return data;
    }

    public void setData(ArrayList<CanalObjectModel> data) {
        this.data = data;
    }
}
