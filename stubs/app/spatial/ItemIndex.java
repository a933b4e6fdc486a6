// Stand-in for the map renderer's spatial index interface, which app.spatial.BoundsIndex implements.
package app.spatial;

import geom.Bounds;

import java.util.List;

public interface ItemIndex<T> {
    void insert(Bounds box, T item);

    /** Removes the item stored under this box, found by reference; false when absent. */
    boolean removeItem(Bounds box, T item);

    /** Adds to results every item whose box overlaps the given box and returns results. */
    List<T> queryItems(Bounds box, List<T> results);
}
