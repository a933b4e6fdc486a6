// Stand-in for the map renderer's line style, made from its builder.
package drawables;

public class LineStyle {
    public final int color;
    public final float strokeWidth;

    /** extra: further settings, none here (callers pass null) */
    public LineStyle(Builder builder, Object extra) {
        color = builder.color;
        strokeWidth = builder.strokeWidth;
    }

    public static class Builder {
        public int color;
        public float strokeWidth;
        public int fadeColor;
        public int outlineWidth;
    }
}
