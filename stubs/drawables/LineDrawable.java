// Stand-in for the map renderer's line drawable: longitude, latitude pairs and a style.
package drawables;

public class LineDrawable extends GeometryDrawable {
    public LineDrawable(double[] points, LineStyle style) {
        super(points, style);
    }
}
