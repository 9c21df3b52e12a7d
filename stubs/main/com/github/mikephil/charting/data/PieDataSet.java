package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Part of the small replacement of the chart library: the slices of a PieChart.
 */
public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
