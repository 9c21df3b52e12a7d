package com.github.mikephil.charting.data;

/**
 * Part of the small replacement of the chart library: what a PieChart shows.
 */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
