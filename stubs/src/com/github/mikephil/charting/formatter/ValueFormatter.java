// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label text. */
public abstract class ValueFormatter {

    /**
     * Abstract here; the library's version returns the plain number.
     */
    public abstract String getFormattedValue(float value);
}
