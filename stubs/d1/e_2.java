// Stands in for the chart library: the entries of one series, their range and their colours.
package d1;

import android.graphics.Color;

import c1.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e_2 implements h1.d_2 {
    public final List<? extends g_2> entries;
    /** Colours, taken by the entries in turn. */
    public List<Integer> a = new ArrayList<>(Collections.singletonList(Color.DKGRAY));
    /** Label shown in the legend. */
    public String c_4;
    /** The y axis the series is scaled by. */
    public i_2.a_2 d = i_2.a_2.LEFT;
    /** Whether its values can be highlighted. */
    public boolean e = true;
    /** Whether the values are written at the entries; this stand-in writes none. */
    public boolean I = true;
    /** Range of the finite entries. */
    public float xMin, xMax, yMin, yMax;

    public e_2(List<? extends g_2> entries, String label) {
        this.entries = entries;
        c_4 = label;
        z();
    }

    @Override
    public void z() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (g_2 entry : entries) {
            if (!Float.isFinite(entry.x) || !Float.isFinite(entry.y))
                continue;
            xMin = Math.min(xMin, entry.x);
            xMax = Math.max(xMax, entry.x);
            yMin = Math.min(yMin, entry.y);
            yMax = Math.max(yMax, entry.y);
        }
    }

    @Override
    public float H() {
        return yMin;
    }

    @Override
    public float k() {
        return yMax;
    }

    /** Draws every entry in one colour. */
    public void o0(int color) {
        a = new ArrayList<>(Collections.singletonList(color));
    }

    /** The colour of entry i. */
    public int color(int i) {
        return a == null || a.isEmpty() ? Color.DKGRAY : a.get(i % a.size());
    }
}
