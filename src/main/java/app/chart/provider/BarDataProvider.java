/*
 * Extends the viewport provider with bar data and two bar drawing flags.
 */
package app.chart.provider;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider extends ViewportDataProvider {

    boolean isDrawBarShadow();

    boolean isHighlightFullBar();

    BarData getBarData();
}
