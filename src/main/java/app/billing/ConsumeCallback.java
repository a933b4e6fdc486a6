/*
 * Receives the result of consuming a credit-pack purchase; when billingResult.a is 0, it adds the
 * pack's quantity to the manager's total, stores the total and notifies observers.
 */
package app.billing;

import android.content.SharedPreferences;
import android.util.Log;

public final class ConsumeCallback {
    public final BillingManager manager;
    public final String sku;
    public final int quantity;

    public ConsumeCallback(BillingManager manager, String sku, int quantity) {
        this.manager = manager;
        this.sku = sku;
        this.quantity = quantity;
    }
    public final void onConsumed(v0.d_2 billingResult, String _purchaseToken) {
        Log.d("InAppPurchases", String.format("Billing: purchase INAPP '%s' consumed", sku));
        // For any non-zero value the credits stay unchanged. On 0, a total of 5 with quantity 10
        // becomes 15, written to the same "mTotalCredits" key the manager reads at startup (mode 0
        // is MODE_PRIVATE).
        if (billingResult.a == 0) {
            try {
                Log.d("InAppPurchases", String.format("Billing: adding %d credits to total of %d", quantity, manager.totalCredits));
                SharedPreferences sharedPreferences = BillingManager.appContext.getSharedPreferences("InAppPurchases", 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                manager.totalCredits += quantity;
                edit.putInt("mTotalCredits", manager.totalCredits);
                edit.apply();
                manager.notifyChanged();
            } catch (Exception ignored) {
                Log.e("InAppPurchases", "Billing: exception adding credits: " + quantity);
            }
        }
    }
}
