// Stands in for the chart library: a point of a line.
package d1;

public class j_2 extends g_2 {
    public j_2(float x, float y) {
        super(x, y);
    }
}
