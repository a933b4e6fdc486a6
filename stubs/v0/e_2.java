// Stand-in for Play Billing's ConsumeParams: the token of the purchase to consume.
package v0;

public final class e_2 {
    public String a;
}
