package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AChartEngine: how the whole chart is drawn, with one renderer per series in the
 * dataset's order.
 */
public class XYMultipleSeriesRenderer {
    final List<XYSeriesRenderer> renderers = new ArrayList<>();
    final Map<Double, String> xTextLabels = new TreeMap<>();
    String chartTitle = "", xTitle = "", yTitle = "";
    float chartTitleTextSize = 15f, labelsTextSize = 10f, axisTitleTextSize = 12f;
    int labelsColor = 0xFF888888;
    int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setXLabels(int count) {
    }

    public void setXLabelsAngle(float angle) {
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }

    public int[] getMargins() {
        return margins;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public int getLabelsColor() {
        return labelsColor;
    }
}
