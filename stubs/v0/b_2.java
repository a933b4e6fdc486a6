// Stand-in for Play Billing's BillingClientStateListener.
package v0;

public interface b_2 {
    /** The connection to the store was lost. */
    void a();

    /** The connection setup finished with this result. */
    void b(d_2 result);
}
