// Stand-in for the map renderer's vector drawable: a geometry as longitude, latitude pairs.
package drawables;

public interface Drawable {
    double[] getGeometry();
}
