// Stand-in for the map renderer's axis-aligned box (also the box of a geometry and of an index entry).
package geom;

public class Bounds {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public Bounds(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
