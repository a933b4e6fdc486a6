/*
 * Covers three pieces. BoundsIndex is compared with a brute-force overlap scan over random boxes
 * through inserts, removals by reference and further inserts; QuadRasterizer's spans are collected
 * as cells and checked against a rectangle and a diamond; and a LoopThread subclass is woken three
 * times and must run doWork once per wake.
 */
package app.spatial;

import geom.Bounds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpatialTest {
    static boolean overlap(Bounds a, Bounds b) {
        // Intervals are closed, so boxes that only touch on an edge or corner count as
        // overlapping.
        return a.minX <= b.maxX && b.minX <= a.maxX && a.minY <= b.maxY && b.minY <= a.maxY;
    }

    static Bounds box(Random r) {
        int x = r.nextInt(500) - 250, y = r.nextInt(500) - 250;
        // Coordinates run from -250 up to 255; half the boxes are under 4 wide and the rest up to
        // 119, heights up to 59.
        return new Bounds(x, y, Math.min(255, x + r.nextInt(r.nextBoolean() ? 4 : 120)), Math.min(255, y + r.nextInt(60)));
    }

    void assertQueriesMatch(BoundsIndex<Bounds> index, List<Bounds> items, Random r) {
        for (int q = 0; q < 100; q++) {
            Bounds query = box(r);
            Set<Bounds> expected = new HashSet<>();
            for (Bounds b : items) {
                if (overlap(b, query)) expected.add(b);
            }
            List<Bounds> found = index.queryItems(query, new ArrayList<>());
            // Sizes are compared first, because the set comparison alone would hide an item
            // returned twice.
            assertEquals(expected.size(), found.size());
            assertEquals(expected, new HashSet<>(found));
        }
    }

    @Test
    public void boundsIndexFindsOverlappingBoxesAndRemovesByReference() {
        // A fixed seed keeps the random boxes, and any failure, repeatable.
        Random r = new Random(7);
        BoundsIndex<Bounds> index = new BoundsIndex<>(256, 8);
        List<Bounds> items = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            Bounds b = box(r);
            items.add(b);
            index.insert(b, b);
        }
        assertQueriesMatch(index, items, r);
        for (int i = 0; i < 150; i++) {
            Bounds b = items.remove(r.nextInt(items.size()));
            // an equal box under another reference is not the item
            assertFalse(index.removeItem(b, new Bounds(b.minX, b.minY, b.maxX, b.maxY)));
            assertTrue(index.removeItem(b, b));
            // Once removed, the same item cannot be removed again.
            assertFalse(index.removeItem(b, b));
        }
        assertQueriesMatch(index, items, r);
        // freed tree nodes serve the next inserts
        for (int i = 0; i < 100; i++) {
            Bounds b = box(r);
            items.add(b);
            index.insert(b, b);
        }
        assertQueriesMatch(index, items, r);
    }

    @Test
    public void quadRasterizerCoversTheQuadRowByRow() {
        Set<String> cells = new HashSet<>();
        QuadRasterizer raster = new QuadRasterizer() {
            @Override
            public void drawSpan(int y, int minX, int maxX) {
                // maxX is exclusive in each span.
                for (int x = minX; x < maxX; x++) cells.add(x + "," + y);
            }
        };
        // level 3: a cell is 256 / 8 = 32 units; the box spans cells 0.5..2.5 by -0.5..2.5, rows clip at 0
        raster.computeCorners(0, 0, 1, 3, new float[]{16, -16, 80, -16, 80, 80, 16, 80});
        Set<String> expected = new HashSet<>();
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) expected.add(x + "," + y);
        assertEquals(expected, cells);

        // a diamond around (4, 4) with radius 3 covers just the cells it overlaps: those whose
        // centre lies nearer than 4 (taxicab)
        cells.clear();
        // In cells of 32 units the corners (128,32), (224,128), (128,224) and (32,128) are (4,1),
        // (7,4), (4,7) and (1,4).
        raster.computeCorners(0, 0, 1, 3, new float[]{128, 32, 224, 128, 128, 224, 32, 128});
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Cell (1,4) has its centre at 1.5, 4.5, giving 2.5 + 0.5 = 3, so it is covered;
                // cell (0,4) gives 3.5 + 0.5 = 4 and is not.
                double d = Math.abs(x + 0.5 - 4) + Math.abs(y + 0.5 - 4);
                assertEquals(x + "," + y, d < 4, cells.contains(x + "," + y));
            }
        }
    }

    /**
     * wake sets ready and doWork clears it, both under the worker's monitor; each pass releases
     * one permit so the test can count passes.
     */
    static class Worker extends LoopThread {
        boolean ready;
        final Semaphore done = new Semaphore(0);

        @Override
        public void doWork() {
            synchronized (this) {
                ready = false;
            }
            done.release();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public String threadName() {
            return "worker";
        }

        synchronized void wake() {
            ready = true;
            // Threads waiting on this worker's monitor are woken to check isReady again.
            notifyAll();
        }
    }

    @Test
    public void loopThreadRunsOnePassPerWake() throws InterruptedException {
        Worker worker = new Worker();
        // A daemon thread left running does not keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 3; i++) {
            worker.wake();
            // Each wake has to produce a pass within ten seconds.
            assertTrue(worker.done.tryAcquire(10, TimeUnit.SECONDS));
        }
        assertFalse(worker.running);
        // No spare permits means no pass ran without a wake.
        assertEquals(0, worker.done.availablePermits());
    }
}
