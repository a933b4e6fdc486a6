// Stand-in for the map renderer's gesture kinds; d_2 is a tap.
package g4;

public class b_2 {
    public static class d_2 extends b_2 {
    }
}
