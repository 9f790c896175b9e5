package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (the library is not served; v2 API, as the app uses
 * it): a stacked bar at an x index, whose value is the sum of its stack.
 */
public class BarEntry extends Entry {

    private float[] vals;

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    /** The stack's values, or null for a plain bar. */
    public float[] getVals() {
        return vals;
    }

    public void setVals(float[] vals) {
        this.vals = vals;
        setVal(sum(vals));
    }

    public boolean isStacked() {
        return vals != null;
    }
}
