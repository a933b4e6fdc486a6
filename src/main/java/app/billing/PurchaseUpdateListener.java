package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener to the updated state of purchases.
 */
public final class PurchaseUpdateListener {
    /**
     * One shared listener, passed to the billing client when it is created.
     */
    public static final PurchaseUpdateListener instance = new PurchaseUpdateListener();
    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    public final void onPurchasesUpdated(v0.d_2 billingResult, List<Purchase> _purchases) {
        // Only logs; purchases are picked up by checkPurchases once setup finishes.
        Log.d("InAppPurchases", "Billing: onPurchasesUpdated: " + billingResult.b);
    }
}
