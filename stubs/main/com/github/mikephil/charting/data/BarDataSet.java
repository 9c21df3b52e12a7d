package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Part of the small replacement of the chart library: the bars of a BarChart.
 */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
