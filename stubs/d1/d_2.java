// Stands in for the chart library: data of a chart with an x axis and y axes.
package d1;

public class d_2<T extends h1.d_2> extends h_2<T> {
}
