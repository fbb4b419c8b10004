package com.peltetra.miguel.canariasvistaapp.utils;

import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;

/**
 * Official sunrise and sunset as "HH:mm" for a LocationSun. The work is handed on to the
 * com.luckycatlabs SunriseSunsetCalculator library; this class lives in utils because LocationSun's
 * BigDecimal getters are package-private.
 */
public class SunriseSunsetCalculator {

    /**
     * Every call is delegated to this library instance; this class only turns LocationSun's
     * BigDecimal coordinates into what the library accepts.
     */
    private final com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator calculator;

    public SunriseSunsetCalculator(LocationSun location, String timeZoneId) {
        // The library's Location takes strings. toPlainString never uses exponent notation, so a
        // tiny coordinate is written 0.0000001, not 1E-7.
        Location l = new Location(location.getLatitude().toPlainString(), location.getLongitude().toPlainString());
        this.calculator = new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(l, timeZoneId);
    }

    public String getOfficialSunriseForDate(Calendar date) {
        return calculator.getOfficialSunriseForDate(date);
    }

    public String getOfficialSunsetForDate(Calendar date) {
        return calculator.getOfficialSunsetForDate(date);
    }
}
