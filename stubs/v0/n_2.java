// Stand-in for Play Billing's acknowledge and consume requests on a purchase the stand-in store holds.
package v0;

import app.billing.BillingCallback;
import app.billing.ConsumeCallback;
import billingapi.BillingResponseCode;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

/**
 * Acknowledges or consumes by token against the in-memory owned list of b_2, not the Play Store
 * service; an unknown token gives ITEM_NOT_OWNED.
 */
public final class n_2 implements Callable<Void> {
    final String token;
    final BillingCallback acknowledgeCallback;
    final ConsumeCallback consumeCallback;

    public n_2(b_2 client, a_2 params, BillingCallback callback) {
        token = params.a;
        acknowledgeCallback = callback;
        consumeCallback = null;
    }

    public n_2(b_2 client, e_2 params, ConsumeCallback callback) {
        token = params.a;
        acknowledgeCallback = null;
        consumeCallback = callback;
    }

    /** Marks the purchase acknowledged, or removes it from the store once consumed. */
    public Void call() throws Exception {
        d_2 result = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : b_2.owned) {
            if (purchase.a().equals(token)) {
                if (consumeCallback != null) {
                    b_2.owned.remove(purchase);
                } else {
                    purchase.c.put("acknowledged", true);
                }
                result = BillingResponseCode.OK;
                break;
            }
        }
        if (consumeCallback != null) {
            consumeCallback.onConsumed(result, token);
        } else {
            acknowledgeCallback.onAcknowledged(result);
        }
        return null;
    }
}
