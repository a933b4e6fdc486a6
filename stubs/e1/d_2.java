// Stands in for the chart library: gives the y level a line data set's fill reaches to.
package e1;

public interface d_2 {
    float a(h1.e_2 set, g1.d_2 chart);
}
