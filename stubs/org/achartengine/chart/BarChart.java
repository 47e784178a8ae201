package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for AChartEngine, which no package registry serves: a view that draws the dataset's
 * series as side-by-side bars, one group per x value, scaled to the largest y, with the values
 * above the bars where the series renderer asks for them.
 */
public class BarChart extends View {
    public enum Type { DEFAULT, STACKED }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0] + 2 * renderer.getChartTitleTextSize(), right = getWidth() - m[3], bottom = getHeight() - m[2];
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getChartTitleTextSize());
        canvas.drawText(renderer.getChartTitle(), left, m[0], paint);
        int groups = 0;
        double max = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            groups = Math.max(groups, series.getItemCount());
            for (int i = 0; i < series.getItemCount(); i++) max = Math.max(max, series.getY(i));
        }
        if (groups == 0 || max <= 0) return;
        int seriesCount = dataset.getSeriesCount();
        float groupWidth = (right - left) / groups;
        float barWidth = groupWidth / (seriesCount + 1);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + i * groupWidth + s * barWidth;
                float y = bottom - (float) (series.getY(i) / max * (bottom - top));
                paint.setColor(r.getColor());
                canvas.drawRect(x, y, x + barWidth, bottom, paint);
                if (r.isDisplayChartValues() && series.getY(i) > 0) {
                    paint.setTextSize(r.getChartValuesTextSize());
                    canvas.drawText(String.valueOf(series.getY(i)), x, y - 4, paint);
                }
            }
        }
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        for (int i = 0; i < groups; i++) {
            String label = renderer.getXTextLabel((double) i);
            if (label != null) canvas.drawText(label, left + i * groupWidth, bottom + renderer.getLabelsTextSize(), paint);
        }
    }
}
