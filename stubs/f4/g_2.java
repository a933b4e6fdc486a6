// Stand-in for the map renderer's point (a = x, b = y), here a point on the screen.
package f4;

public class g_2 {
    public double a;
    public double b;

    public g_2() {
    }

    public g_2(double a, double b) {
        this.a = a;
        this.b = b;
    }
}
