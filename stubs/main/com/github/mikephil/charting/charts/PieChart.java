package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Part of the small replacement of the chart library: one slice per entry, its angle its share
 * of the sum, in the data set's colours, labelled with the entry's label. A pie whose values sum
 * to nothing counts as no data.
 */
public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 10f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    private float sum() {
        float sum = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            sum += entry.getValue();
        }
        return sum;
    }

    @Override
    protected boolean hasData() {
        return data != null && sum() > 0;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = sum(), start = -90;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(entryLabelTextSize * getResources().getDisplayMetrics().density);
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry entry = set.getEntries().get(i);
            float sweep = entry.getValue() / sum * 360;
            if (sweep == 0) {
                continue;
            }
            paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
            // Slices are full wedges, and only entry labels are written; MPAndroidChart's PieChart
            // by default cuts a hole in the centre and also writes each slice's value.
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(entryLabelColor);
            canvas.drawText(entry.getLabel(), cx + (float) Math.cos(middle) * radius * 0.7f,
                    cy + (float) Math.sin(middle) * radius * 0.7f, paint);
            start += sweep;
        }
    }
}
