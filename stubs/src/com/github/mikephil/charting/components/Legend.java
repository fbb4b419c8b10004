// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's legend: a colour box and the label of each data set, drawn under the chart when enabled. */
public class Legend extends ComponentBase {
}
