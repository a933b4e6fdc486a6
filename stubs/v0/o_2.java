// Stand-in for Play Billing's SKU-details query: one detail per requested SKU, with its id and type and no price.
package v0;

import app.billing.BillingCallback;
import billingapi.BillingResponseCode;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Answers OK with an id-and-type detail per requested SKU, unlike Play Billing, which returns only
 * known SKUs, with prices.
 */
public final class o_2 implements Callable<Void> {
    final String skuType;
    final List<k_2> skus;
    final BillingCallback callback;

    public o_2(com.android.billingclient.api.b_2 client, String skuType, List<k_2> skus, BillingCallback callback) {
        this.skuType = skuType;
        this.skus = skus;
        this.callback = callback;
    }

    public Void call() throws Exception {
        List<SkuDetails> details = new ArrayList<>();
        for (k_2 sku : skus) {
            details.add(new SkuDetails(new JSONObject().put("productId", sku.sku).put("type", skuType).toString()));
        }
        callback.onSkuDetailsResponse(BillingResponseCode.OK, details);
        return null;
    }
}
