package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for AChartEngine, which no package registry serves: makes the chart views.
 */
public class ChartFactory {

    public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                       XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new BarChart(context, dataset, renderer, type);
    }
}
