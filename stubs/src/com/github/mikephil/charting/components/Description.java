// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description; the app only switches it off, and it has no text, so nothing is drawn. */
public class Description extends ComponentBase {
}
