/*
 * Exercises SpatialIndex's quadtree paths: findOrCreate walks from the root down a given number of
 * levels, creating missing nodes and counting in refCount how often each node is passed, and
 * remove detaches nodes once nothing holds them, keeping them for later findOrCreate calls to
 * reuse.
 */
package app.index;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class TreeIndexTest {
    @Test
    public void findOrCreateCountsPathsAndRemoveRecyclesFreedNodes() {
        SpatialIndex<SpatialIndex.Box<String>, String> index = new SpatialIndex<>(8, 3);
        SpatialIndex.QuadNode<SpatialIndex.Box<String>> a = index.findOrCreate(5, 2, 3);
        // The same coordinates and level give back the node already made.
        assertSame(a, index.findOrCreate(5, 2, 3));
        SpatialIndex.QuadNode<SpatialIndex.Box<String>> b = index.findOrCreate(4, 2, 3);
        // x=5, y=2 takes quadrants 1, 2, 1; x=4 differs only on the last level
        SpatialIndex.QuadNode<SpatialIndex.Box<String>> p = a.parent, pp = p.parent;
        assertEquals(1, a.quadrant);
        assertSame(b, p.child0);
        assertSame(p, pp.child2);
        assertSame(pp, index.root.child1);
        // Three calls passed the root, one of them repeating a path, so refCount counts calls
        // rather than distinct nodes.
        assertEquals(3, index.root.refCount);

        a.value = new SpatialIndex.Box<>();
        p.value = new SpatialIndex.Box<>();
        // While a still holds a value, the first remove leaves it attached to its parent.
        index.remove(a);
        assertSame(a, p.child1);
        // The second remove detaches a from its parent.
        index.remove(a);
        assertNull(p.child1);
        index.remove(b);
        assertNull(index.root.child1);
        // After three removes, one per findOrCreate call, the root's count is back to 0.
        assertEquals(0, index.root.refCount);

        // a new path takes its three nodes from the free list
        List<Object> freed = Arrays.asList(a, b, p, pp);
        SpatialIndex.QuadNode<SpatialIndex.Box<String>> c = index.findOrCreate(1, 6, 3);
        assertTrue(freed.contains(c) && freed.contains(c.parent) && freed.contains(c.parent.parent));
        // x=1, y=6 descends through root quadrant 2.
        assertSame(c.parent.parent, index.root.child2);
        assertEquals(1, c.refCount);
        // reused nodes start empty
        assertNull(c.value);
        assertNull(c.parent.value);
        assertEquals(1, c.quadrant);
        // With three levels only coordinates 0 to 7 exist, so x=8 is rejected.
        assertThrows(IllegalArgumentException.class, () -> index.findOrCreate(8, 0, 3));
    }
}
