package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (the library is not served; v2 API): which value of
 * which data set is highlighted.
 */
public class Highlight {

    private final int xIndex;
    private final float value;
    private final int dataIndex;
    private final int dataSetIndex;
    private final int stackIndex;

    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex, int stackIndex) {
        this.xIndex = xIndex;
        this.value = value;
        this.dataIndex = dataIndex;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public Highlight(int xIndex, int dataSetIndex) {
        this(xIndex, Float.NaN, 0, dataSetIndex, -1);
    }

    public int getXIndex() {
        return xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }
}
