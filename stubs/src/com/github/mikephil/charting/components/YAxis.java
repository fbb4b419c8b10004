// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or right of the chart. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency side;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean customMinimum = false;
    private float axisMinimum = 0f;
    private int zeroLineColor = 0xFF808080;

    /**
     * The library also has a no-argument constructor, which gives a left axis.
     */
    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /** Space below the lowest value, in percent of the range; unused when a minimum is set. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public boolean isAxisMinimumCustom() {
        return customMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Colour of the line drawn at y = 0 together with the grid lines. */
    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }
}
