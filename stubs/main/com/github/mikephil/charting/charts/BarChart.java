package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Part of the small replacement of the chart library: one bar per entry, its height scaled to
 * the largest value, with the value written above it.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected boolean hasData() {
        return data != null && !data.getDataSet().getEntries().isEmpty();
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarEntry> entries = data.getDataSet().getEntries();
        float max = 0;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getY());
        }
        float slot = getWidth() / (float) entries.size();
        float top = data.getDataSet().getValueTextSize() * 2;
        // The x-axis text size only reserves room under the bars; unlike MPAndroidChart, which by
        // default also draws x-axis labels, y-axes with grid lines and a legend, this stub draws
        // none of them.
        float height = getHeight() - top - xAxis.getTextSize() - 8;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getDataSet().getValueTextSize());
        for (BarEntry entry : entries) {
            float left = entry.getX() * slot + slot * 0.15f;
            float barTop = top + height - (max > 0 ? entry.getY() / max * height : 0);
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawRect(left, barTop, left + slot * 0.7f, top + height, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(entry.getY()), left + slot * 0.35f, barTop - 4, paint);
        }
    }
}
