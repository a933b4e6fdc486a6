// Stand-in for Play Billing's AcknowledgePurchaseParams: the token of the purchase to acknowledge.
package v0;

public final class a_2 {
    public String a;
}
