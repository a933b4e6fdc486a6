/*
 * Adds per-axis highlight support, the transformer for each y-axis side and the visible x range.
 */
package app.chart.provider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface ViewportDataProvider extends ChartDataProvider {

    boolean supportsHighlight(YAxis.AxisDependency type);

    Transformer getHighlightAt(YAxis.AxisDependency type);

    /**
     * Narrows the inherited getData() return type to the bar-line family of chart data.
     */
    BarLineScatterCandleBubbleData getData();

    float getHighestVisibleX();

    float getLowestVisibleX();
}
