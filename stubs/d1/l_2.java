// Stands in for the chart library: a series drawn as a line, optionally filled towards a level.
package d1;

import android.graphics.Color;

import java.util.List;

public class l_2 extends e_2 implements h1.e_2 {
    /** Line width in dp. */
    public float lineWidth = 1f;
    /** Fill between the line and the fill level, in colour x. */
    public boolean A;
    public int x = Color.DKGRAY;
    /** Drawing mode as the callers number it (1 or 3); this stand-in draws every mode as straight segments. */
    public int B = 1;
    /** Draw a circle at each value. */
    public boolean j = true;
    /** Gives the fill level; null fills to the bottom of the axis. */
    public e1.d_2 H;

    public l_2(List<? extends g_2> entries, String label) {
        super(entries, label);
    }

    public void t0(float width) {
        lineWidth = width;
    }
}
