// Stand-in for Play Billing's BillingResult: a response code (0 is OK) and its debug message.
package v0;

public final class d_2 {
    public int a;
    public String b;
}
