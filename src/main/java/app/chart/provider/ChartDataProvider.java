/*
 * Gives read access to chart data, its y extent, highlight distance and visible-count limit.
 */
package app.chart.provider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartDataProvider {

    ChartData getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMax();

    float getYChartMin();
}
