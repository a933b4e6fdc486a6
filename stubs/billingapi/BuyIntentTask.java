// Stand-in for Play Billing's buy-intent request with extra parameters: answered like SingleItemBuyTask.
package billingapi;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

public final class BuyIntentTask extends SingleItemBuyTask {
    public BuyIntentTask(b_2 client, int apiVersion, SkuDetails sku, String skuType, BuyParams params, Bundle extras) {
        super(client, sku, skuType);
    }
}
