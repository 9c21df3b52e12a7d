package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small replacement of the chart library: the entries of one series, its label and
 * how its values are written.
 */
public class DataSet<E> {
    private final List<E> entries;
    private final String label;
    private float valueTextSize = 10f;
    private int valueTextColor;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<E> getEntries() {
        return entries;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Unused here; MPAndroidChart draws values in this colour.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
