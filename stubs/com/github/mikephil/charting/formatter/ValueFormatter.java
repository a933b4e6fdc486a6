// Stands in for the chart library: turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    /** The label of a value; plainly the number with at most two decimals. */
    public String getFormattedValue(float value) {
        return new DecimalFormat("#.##").format(value);
    }
}
