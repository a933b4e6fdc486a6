// Stands in for the chart library: a line chart, as a fill formatter is handed it.
package g1;

public interface d_2 {
}
