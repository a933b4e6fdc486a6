// Stands in for the chart library: told when a tap on a chart selects a value or clears the selection.
package i1;

public interface d_2 {
    /** A tap selected this entry. */
    default void a(d1.g_2 entry, f1.c_2 highlight) {
    }

    /** A tap cleared the selection. */
    default void b() {
    }
}
