// Stand-in for Play Billing's internal SKU builder: holds the SKU being set.
package p2;

public final class j1_2 {
    public Object c_4;

    public j1_2(int kind, Object unused) {
    }
}
