package org.achartengine.renderer;

/**
 * Stand-in for AChartEngine: how one series is drawn.
 */
public class XYSeriesRenderer {
    int color = 0xFF0000FF;
    float chartValuesTextSize = 10f;
    boolean displayChartValues;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float width) {
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
