/*
 * Passes one target object into billing callbacks: a SKU string for acknowledgement results or a
 * ConnectionListener for product-detail results, and each method casts target to its own type.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class BillingCallback {
    /**
     * Holds a String or a ConnectionListener, depending on the constructor used; calling the
     * method meant for the other kind throws ClassCastException at the cast.
     */
    public final Object target;

    public BillingCallback(String target) {
        this.target = target;
    }
    public BillingCallback(BillingManager.ConnectionListener target) {
        this.target = target;
    }
    public void onAcknowledged(v0.d_2 br) {
        String sku = (String) target;
        Log.d("InAppPurchases", String.format("Billing: purchase SUBS '%s' acknowledged", sku));
    }
    public void onSkuDetailsResponse(v0.d_2 br, List<SkuDetails> skuDetails) {
        BillingManager.ConnectionListener _this = (BillingManager.ConnectionListener) target;
        v0.d_2 billingResult = br;
        List<SkuDetails> _list = skuDetails;
        Log.d("InAppPurchases", String.format("Billing: onSkuDetailsResponse INAPP: %s (%s)", billingResult.b, billingResult.a));
        // A null list, as passed when the detail query returns no result directly, adds no packs
        // and sends no notification; otherwise five packs are appended in a fixed order, with the
        // no-ads one at quantity 0.
        if (skuDetails != null) {
            _this.manager.packs.add(_this.manager.new CreditPack(5, "creditpack_5", _list, false));
            _this.manager.packs.add(_this.manager.new CreditPack(10, "creditpack_10", _list, false));
            _this.manager.packs.add(_this.manager.new CreditPack(50, "creditpack_50", _list, false));
            _this.manager.packs.add(_this.manager.new CreditPack(100, "creditpack_100", _list, false));
            _this.manager.packs.add(_this.manager.new CreditPack(0, "noads_upgrade", _list, false));
            _this.manager.notifyChanged();
        }
    }
}
