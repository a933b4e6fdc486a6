// Stand-in for Play Billing's Purchase: one owned item's JSON (the unpaid stand-in store owns none).
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONObject;

public final class Purchase {
    public JSONObject c;

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** Result of a purchases query; the list is null when the query failed. */
    public static final class a_2 {
        public final List<Purchase> a;

        public a_2(v0.d_2 result, List<Purchase> purchases) {
            a = purchases;
        }
    }
}
