// Stands in for the chart library: a data set's value range.
package h1;

public interface d_2 {
    /** Computes the minimum and maximum of the entries. */
    void z();

    /** The smallest y. */
    float H();

    /** The largest y. */
    float k();
}
