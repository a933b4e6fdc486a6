// Stands in for the chart library: a series drawn as bars, coloured per entry.
package d1;

import java.util.List;

public class b_2 extends e_2 implements h1.a_2 {
    /** Bar shadow flag and bar border width, which the callers switch off; this stand-in draws neither. */
    public boolean k;
    public float w;

    public b_2(List<? extends g_2> entries, String label) {
        super(entries, label);
    }
}
