/*
 * Holds a latitude and longitude as BigDecimal values, built from either text or doubles, with
 * setLocation replacing both together.
 */
package com.peltetra.miguel.canariasvistaapp.utils;

import java.math.BigDecimal;

public class LocationSun {

    private BigDecimal latitude;
    private BigDecimal longitude;

    public LocationSun(String Latitud, String Longitud) {

        // new BigDecimal(String) throws NumberFormatException for text that is not a decimal
        // number.
        this.latitude = new BigDecimal(Latitud);
        this.longitude = new BigDecimal(Longitud);

    }

    LocationSun(double Latitud, double Longitud) {

        // new BigDecimal(double) keeps the double's exact binary value, so 28.1 becomes a long
        // expansion, unlike the String form.
        this.latitude = new BigDecimal(Latitud);
        this.longitude = new BigDecimal(Longitud);

    }

    BigDecimal getLatitude(){

        return this.latitude;
    }

    BigDecimal getLongitude(){

        return this.longitude;
    }


    public void setLocation(String latitud, String longitud){

        this.latitude = new BigDecimal(latitud);
        this.longitude = new BigDecimal(longitud);
    }


    public void setLocation(double latitud, double longitud){

        this.latitude = new BigDecimal(latitud);
        this.longitude = new BigDecimal(longitud);
    }
}
