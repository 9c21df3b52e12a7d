package com.github.mikephil.charting.components;

/**
 * Part of the small replacement of the chart library: the style of a bar chart's x-axis labels.
 */
public class XAxis {
    private float textSize = 10f;
    private int textColor;

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Stored but never drawn, unlike MPAndroidChart.
     */
    public void setTextColor(int color) {
        textColor = color;
    }
}
