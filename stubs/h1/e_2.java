// Stands in for the chart library: a data set drawn as a line.
package h1;

public interface e_2 extends d_2 {
}
