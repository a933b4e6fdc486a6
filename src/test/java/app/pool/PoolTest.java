/*
 * Tests intrusive singly linked nodes and two pools built on them. NodeIterator walks a chain from
 * head through next, and its remove unlinks the node it last returned; NodePool.push links
 * accepted nodes at the head, and ObjectPool.acquire takes from the head, counting size down, and
 * calls create once the chain is used up.
 */
package app.pool;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class PoolTest {
    static List<String> values(IntrusiveNode.NodeIterator<ValueNode<String>> it) {
        List<String> out = new ArrayList<>();
        for (ValueNode<String> n : it) out.add(n.value);
        return out;
    }

    @Test
    public void iteratorWalksAndUnlinksHeadMiddleAndTail() {
        IntrusiveNode.NodeIterator<ValueNode<String>> it = new IntrusiveNode.NodeIterator<>();
        // Each node is put at the head, so pushing e to a leaves the chain ordered a to e.
        for (String s : new String[]{"e", "d", "c", "b", "a"}) {
            ValueNode<String> n = new ValueNode<>(s);
            n.next = it.head;
            it.head = n;
        }
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), values(it));
        for (ValueNode<String> n : it) {
            // Removing a, c and e unlinks at the head, in the middle and at the tail in one pass.
            if (!n.value.equals("b") && !n.value.equals("d")) it.remove();
        }
        assertEquals(Arrays.asList("b", "d"), values(it));
        // Once the pass is over, next throws IllegalStateException instead of returning a node.
        assertThrows(IllegalStateException.class, it::next);
    }

    @Test
    public void poolsHandOutWhatWasPushedAndCreateWhenEmpty() {
        NodePool<ValueNode<String>> pool = new NodePool<ValueNode<String>>() {
            @Override
            public boolean accept(ValueNode<String> node) {
                return node.value != null;
            }

            @Override
            public ValueNode<String> create() {
                return new ValueNode<>("new");
            }
        };
        ValueNode<String> a = new ValueNode<>("a"), b = new ValueNode<>("b");
        // push returns null for each node here, accepted or not.
        assertNull(pool.push(a));
        assertNull(pool.push(b));
        // accept refuses a node with a null value, so this one is not linked.
        assertNull(pool.push(new ValueNode<>(null)));
        // The node pushed last is the head, so the pool hands nodes out last in, first out.
        assertSame(b, pool.head);
        assertSame(a, b.next);

        ObjectPool<ValueNode<String>> objects = new ObjectPool<ValueNode<String>>(4) {
            @Override
            public ValueNode<String> create() {
                return new ValueNode<>("new");
            }
        };
        // The ObjectPool is seeded by hand with the NodePool's chain and a matching size of 2.
        objects.head = pool.head;
        objects.size = 2;
        assertSame(b, objects.acquire());
        // acquire clears the next link of the node it hands out.
        assertNull(b.next);
        assertSame(a, objects.acquire());
        assertEquals(0, objects.size);
        // With size 0 and an empty chain, acquire falls back to create.
        assertEquals("new", objects.acquire().value);
        assertNull(objects.head);
    }
}
