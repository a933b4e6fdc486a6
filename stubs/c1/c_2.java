// Stands in for the chart library: the description written in a chart's lower right corner.
package c1;

public class c_2 extends b_2 {
    /** The text; an empty one is not drawn. */
    public String f = "";
}
