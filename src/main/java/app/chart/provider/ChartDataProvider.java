package app.chart.provider;

import d1.h_2;

/**
 * Minimal data and y-range access a chart renderer needs.
 */
public interface ChartDataProvider {

    h_2 getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMax();

    float getYChartMin();
}
