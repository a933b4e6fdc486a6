// Stand-in for Play Billing's BillingClient: readiness and the start of the connection.
package com.android.billingclient.api;

public abstract class a_2 {
    public abstract boolean a();

    public abstract void b(v0.b_2 listener);
}
