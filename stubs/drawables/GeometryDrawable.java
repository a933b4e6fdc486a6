// Stand-in for the map renderer's drawable of a geometry with a style.
package drawables;

public class GeometryDrawable implements Drawable {
    public final double[] geometry;

    public GeometryDrawable(double[] geometry, LineStyle style) {
        this.geometry = geometry;
    }

    @Override
    public double[] getGeometry() {
        return geometry;
    }
}
