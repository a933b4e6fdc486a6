// Stands in for the chart library: a bar.
package d1;

public class c_2 extends j_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
