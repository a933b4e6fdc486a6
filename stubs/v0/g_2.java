// Stand-in for Play Billing's timeout handler of a SKU-details or acknowledge request (stand-in requests never time out).
package v0;

public final class g_2 implements Runnable {
    public g_2(app.billing.BillingCallback callback, Object unused) {
    }

    public g_2(app.billing.BillingCallback callback) {
    }

    public void run() {
    }
}
