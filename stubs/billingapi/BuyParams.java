// Stand-in for Play Billing's BillingFlowParams: what a purchase launch is asked for.
package billingapi;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class BuyParams {
    public boolean hasSkuPackageName;
    public String accountId;
    public String obfuscatedProfileId;
    public String oldSkuPurchaseToken;
    public int prorationMode;
    public ArrayList<SkuDetails> skuDetailsList;
    public boolean vrPurchaseFlow;
}
