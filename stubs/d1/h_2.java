// Stands in for the chart library: the data sets of a chart with their combined range.
package d1;

import java.util.ArrayList;
import java.util.List;

public class h_2<T extends h1.d_2> {
    public final List<T> sets = new ArrayList<>();
    /** Combined range of the sets (c is the largest x). */
    public float xMin = Float.MAX_VALUE, c = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    /** Adds a data set and widens the combined range by it. */
    public void a(T set) {
        e_2 s = (e_2) set;
        s.z();
        sets.add(set);
        xMin = Math.min(xMin, s.xMin);
        c = Math.max(c, s.xMax);
        yMin = Math.min(yMin, s.yMin);
        yMax = Math.max(yMax, s.yMax);
    }

    /** The data set at the index, or null. */
    public T d(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /** Switches the writing of values on or off for every set. */
    public void j(boolean draw) {
        for (T set : sets)
            ((e_2) set).I = draw;
    }
}
