// Stands in for the chart library: the line series of a line chart.
package d1;

public class k_2 extends d_2<h1.e_2> {
    public k_2(h1.e_2... sets) {
        for (h1.e_2 set : sets)
            a(set);
    }
}
