// Stand-in for the map renderer's point (a = x, b = y), here a point on the screen.
package org.oscim.core;

public class Point {
    public double a;
    public double b;

    public Point() {
    }

    public Point(double a, double b) {
        this.a = a;
        this.b = b;
    }
}
