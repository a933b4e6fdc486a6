// Stands in for the chart library: a highlighted value, by its x and data set index.
package f1;

public class c_2 {
    public final float x;
    public final int dataSet;

    public c_2(float x, int dataSet, int stack) {
        this.x = x;
        this.dataSet = dataSet;
    }
}
