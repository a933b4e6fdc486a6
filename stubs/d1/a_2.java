// Stands in for the chart library: the bar series of a bar chart and the bars' width.
package d1;

import java.util.List;

public class a_2 extends d_2<h1.a_2> {
    /** Bar width in x units. */
    public float j = 0.8f;

    public a_2(List<h1.a_2> sets) {
        for (h1.a_2 set : sets)
            a(set);
    }
}
