// Stand-in for Play Billing's purchases query: returns the purchases the stand-in store holds.
package com.android.billingclient.api;

import billingapi.BillingResponseCode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class c_2 implements Callable<Purchase.a_2> {
    public c_2(b_2 client, String skuType) {
    }

    public Purchase.a_2 call() {
        return new Purchase.a_2(BillingResponseCode.OK, new ArrayList<>(b_2.owned));
    }
}
