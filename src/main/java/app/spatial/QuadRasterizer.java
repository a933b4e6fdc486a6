/*
 * Scales a quadrilateral into cell coordinates for a zoom level and reports the cells it covers
 * row by row through drawSpan. rasterizeQuad orders each triangle's edges by height, and fillSpans
 * fills rows between the tallest edge and each shorter one. The Edge objects and the minY, maxY
 * and level fields are rewritten on every computeCorners call.
 */
package app.spatial;

import core.TileConfig;

/**
 * Rasterizes a quadrilateral, given by four corner points, as two triangles
 * and reports each covered row as a span through {@link #drawSpan(int, int, int)}.
 */
public abstract class QuadRasterizer {

  public final float[] corners;
  public Edge leftEdge;
  public Edge bottomEdge;
  public Edge rightEdge;

  public int minY;
  public int maxY;

  public int level;

  public QuadRasterizer() {
    corners = new float[8];
    leftEdge = new Edge();
    rightEdge = new Edge();
    bottomEdge = new Edge();
  }

  /**
   * Each corner becomes (corner + position * s) / (s / 2^z), with s = factor * TileConfig.size. For s
   * 256, z 2, x 1 and corner x 32: (32 + 256) / 64 = 4.5. Triangles 0-1-2 and 0-2-3 are then
   * rasterized.
   */
  public void computeCorners(double x, double y,
                             double factor, int z, float[] corners) {

    level = z;

    factor *= TileConfig.size;

    double xr = x * factor;
    double yr = y * factor;

    factor /= 1 << level;

    for (int i = 0; i < 8; i += 2) {
      this.corners[i + 0] = (float) ((corners[i + 0] + xr) / factor);
      this.corners[i + 1] = (float) ((corners[i + 1] + yr) / factor);
    }

    float ymax = -Float.MAX_VALUE;
    float ymin = Float.MAX_VALUE;
    // Scans the even indexes, the x values; the rounded bounds land in minY and maxY, which
    // fillSpans uses to clamp span x.
    for (int i = 0; i < 8; i += 2) {
      if (this.corners[i] > ymax)
        ymax = this.corners[i];

      if (this.corners[i] < ymin)
        ymin = this.corners[i];
    }

    ymax = (float) Math.ceil(ymax);
    ymin = (float) Math.floor(ymin);

    // If both round to the same integer, for example 4.0 and 4.0, the range becomes 4 to 5 so it
    // is never empty.
    if (ymin == ymax) {
      ymax += 1.0;
    }

    minY = (int) ymin;
    maxY = (int) ymax;

    this.leftEdge.setEdge(this.corners[0], this.corners[1],
        this.corners[2], this.corners[3]);
    this.rightEdge.setEdge(this.corners[2], this.corners[3],
        this.corners[4], this.corners[5]);
    this.bottomEdge.setEdge(this.corners[4], this.corners[5],
        this.corners[0], this.corners[1]);
    rasterizeQuad();
    this.leftEdge.setEdge(this.corners[0], this.corners[1],
        this.corners[4], this.corners[5]);
    this.rightEdge.setEdge(this.corners[4], this.corners[5],
        this.corners[6], this.corners[7]);
    this.bottomEdge.setEdge(this.corners[6], this.corners[7],
        this.corners[0], this.corners[1]);
    rasterizeQuad();
  }

  public final void fillSpans(Edge edgeA, Edge edgeB) {
    // Rows come from edgeB's y range as passed in, before any swap below; rasterizeQuad passes the
    // shorter edge there.
    int firstY = (int) Math.max(0, Math.floor(edgeB.y0));

    int lastY = (int) Math.min((1 << level), Math.ceil(edgeB.y1));

    // With a shared top vertex, the tall edge's x at the short edge's far y decides the swap,
    // leaving edgeA as the span's end side and edgeB as its start.
    if ((edgeA.x0 == edgeB.x0) && (edgeA.y0 == edgeB.y0)) {
      float x1 = (edgeA.x0
          + edgeB.dy / edgeA.dy * edgeA.dx);
      if (x1 < edgeB.x1) {
        Edge edge = edgeA;
        edgeA = edgeB;
        edgeB = edge;
      }
    } else {
      float x1 = (edgeA.x1
          - edgeB.dy / edgeA.dy * edgeA.dx);

      if (x1 < edgeB.x0) {
        Edge edge = edgeA;
        edgeA = edgeB;
        edgeB = edge;
      }
    }

    float leftDx = edgeA.dx / edgeA.dy;
    float rightDx = edgeB.dx / edgeB.dy;
    // Each edge is sampled at whichever row boundary lies farther out (y + 1 for a right-leaning
    // end edge or a left-leaning start edge), dy2 is capped at the edge's length, and floor and
    // ceil widen spans to partly covered cells.
    int leftOffset = edgeA.dx > 0.0 ? 1 : 0;
    int rightOffset = edgeB.dx < 0 ? 1 : 0;

    for (int y = firstY; y < lastY; y++) {
      float dy2 = y + leftOffset - edgeA.y0;
      float dy1 = edgeA.dy;
      if (dy2 > dy1) {
        dy2 = dy1;
      }
      int x1 = (int) Math.ceil(dy2 * leftDx + edgeA.x0);

      dy1 = edgeB.dy;
      dy2 = y + rightOffset - edgeB.y0;
      if (dy2 > dy1) {
        dy2 = dy1;
      }

      int x0 = (int) Math.floor(dy2 * rightDx + edgeB.x0);

      if (x0 < minY) {
        x0 = minY;
      }

      if (x1 > maxY) {
        x1 = maxY;
      }

      if (x0 < x1) {
        drawSpan(y, x0, x1);
      }
    }
  }

  public final void rasterizeQuad() {

    // Three compare-swaps sort the edges by dy, leaving bottomEdge the tallest; the field
    // references themselves are swapped, so the names no longer say where an edge lies.
    if (leftEdge.dy > rightEdge.dy) {
      Edge e = leftEdge;
      leftEdge = rightEdge;
      rightEdge = e;
    }

    if (leftEdge.dy > bottomEdge.dy) {
      Edge e = leftEdge;
      leftEdge = bottomEdge;
      bottomEdge = e;
    }

    if (rightEdge.dy > bottomEdge.dy) {
      Edge e = rightEdge;
      rightEdge = bottomEdge;
      bottomEdge = e;
    }

    // The tallest edge has height 0 only when all three vertices share a y, so nothing is drawn.
    if (bottomEdge.dy == 0) {
      return;
    }
    if (leftEdge.dy > 0) {
      fillSpans(bottomEdge, leftEdge);
    }
    if (rightEdge.dy > 0) {
      fillSpans(bottomEdge, rightEdge);
    }
  }

  public abstract void drawSpan(int y, int minX, int maxX);

  public static class Edge {
    public float x0;
    public float x1;
    public float y0;
    public float y1;
    public float dx;
    public float dy;

    public void setEdge(float x0, float y0, float x1, float y1) {
      // Orders endpoints so y0 <= y1 and dy >= 0; (5, 9) to (1, 3) becomes (1, 3) to (5, 9) with
      // dx 4, dy 6.
      if (y0 <= y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
      } else {
        this.x0 = x1;
        this.y0 = y1;
        this.x1 = x0;
        this.y1 = y0;
      }

      dx = this.x1 - this.x0;
      dy = this.y1 - this.y0;
    }
  }
}
