// Stands in for the chart library: a line chart, as a fill formatter is handed it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
