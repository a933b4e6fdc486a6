// Stands in for the chart library: a data set drawn as bars.
package h1;

public interface a_2 extends d_2 {
}
