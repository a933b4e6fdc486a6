package app.chart.provider;

/**
 * Supplies bar data and bar drawing flags to a chart renderer.
 */
public interface BarDataProvider extends ViewportDataProvider {

    boolean isDrawBarShadow();

    boolean isHighlightFullBar();

    d1.a_2 getBarData();
}
