// Stand-in for Play Billing's buy-intent request: the stand-in store answers unpaid, billing unavailable.
package billingapi;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public class SingleItemBuyTask implements Callable<Bundle> {
    public SingleItemBuyTask(b_2 client, SkuDetails sku, String skuType) {
    }

    public Bundle call() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 3);
        result.putString("DEBUG_MESSAGE", "Billing is unavailable.");
        return result;
    }
}
