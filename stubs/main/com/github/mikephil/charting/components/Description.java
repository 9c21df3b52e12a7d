package com.github.mikephil.charting.components;

/**
 * Part of the small replacement of the chart library: the text a chart writes in its corner.
 */
public class Description {
    /**
     * Empty here; MPAndroidChart defaults to "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
