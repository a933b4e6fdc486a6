package app.chart.provider;

import c1.i_2;

import l1.f_2;

/**
 * Adds visible x-range and highlight lookup to the basic data provider.
 */
public interface ViewportDataProvider extends ChartDataProvider {

    boolean supportsHighlight(i_2.a_2 type);

    f_2 getHighlightAt(i_2.a_2 type);

    d1.d_2 getData();

    float getHighestVisibleX();

    float getLowestVisibleX();
}
