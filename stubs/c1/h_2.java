// Stands in for the chart library: the x axis, labelled below a chart.
package c1;

public class h_2 extends a_2 {
}
