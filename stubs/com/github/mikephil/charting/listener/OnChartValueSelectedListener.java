// Stands in for the chart library: told when a tap on a chart selects a value or clears the selection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Both methods do nothing by default here; the library declares them abstract.
 */
public interface OnChartValueSelectedListener {
    /** A tap selected this entry. */
    default void onValueSelected(BaseEntry entry, Highlight highlight) {
    }

    /** A tap cleared the selection. */
    default void onNothingSelected() {
    }
}
