package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One grid cell: the address of its image and the name shown under it.
 */
public class Zona {

    /**
     * Plain holder; each field is null until its setter is called.
     */
    private String image;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
