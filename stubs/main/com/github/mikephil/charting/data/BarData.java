package com.github.mikephil.charting.data;

/**
 * Part of the small replacement of the chart library: what a BarChart shows.
 */
public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
