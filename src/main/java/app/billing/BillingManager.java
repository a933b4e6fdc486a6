/*
 * Keeps the app's purchase state as a process-wide Observable: a credit balance, the track ids
 * that credits were spent on, and any no-ads purchase. The constructor loads the balance and spent
 * ids from shared preferences, builds the billing client and hands it a ConnectionListener. When
 * that listener's b callback sees billingResult.a of 0, checkPurchases reloads owned purchases,
 * and details are then requested for five SKUs, which BillingCallback turns into CreditPack
 * entries. Owned credit packs go through consumePurchase, and ConsumeCallback adds their quantity
 * to totalCredits. State changes end in notifyChanged so that observers can refresh.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

import billingapi.BillingResponseCode;
import billingutil.BillingLog;

import p2.j1_2;

import obbenex.stravaanalytics.R;

import v0.q_2;

/**
 * Billing client wrapper to handle in-app purchases and credits
 */
public class BillingManager extends Observable {

    /**
     * Set by getInstance before construction; the constructor, getCreditsLabel,
     * CreditPack.getPriceText and ConsumeCallback all read it.
     */
    public static Context appContext;
    public static BillingManager instance;

    /**
     * Stores the application context before construction because the constructor reads appContext;
     * later calls return the same instance and ignore their context argument.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Each spent track id uses one credit, and the result is clamped at zero: 10 total with 3
     * spent gives 7, while 5 total with 7 spent gives 0.
     */
    public int getAvailableCredits() {
        return Math.max(0, totalCredits - spentTrackIds.size());
    }

    /**
     * hasNoAds and hasSubscription both need a stored purchase and differ only in which SKU
     * activeSku names.
     */
    public boolean hasNoAds() {
        return noAdsPurchase != null && TextUtils.equals(activeSku, "noads_upgrade");
    }

    public boolean hasSubscription() {
        return noAdsPurchase != null && TextUtils.equals(activeSku, "creditpack_subscription");
    }

    /**
     * Any stored no-ads purchase opens every track; otherwise the id is boxed to Long, which
     * matches the Long values produced by the constructor's Gson type token.
     */
    public boolean hasAccessToTrack(long trackId_) {
        return noAdsPurchase != null || spentTrackIds.contains(trackId_);
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing while the
     * changed flag is clear.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
        Log.d("InAppPurchases", String.format("notifyChanged hasSubscription: %b, totalCredits: %d, availableCredits: %d", noAdsPurchase != null, totalCredits, getAvailableCredits()));
    }

    public com.android.billingclient.api.a_2 billingClient;
    public boolean billingReady;

    public BillingManager() {
        Log.d("InAppPurchases", "constructor");
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("InAppPurchases", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("mCreditsSpentOnTrackIds", null);
        // A missing key becomes an empty list, so a first run starts with no spent tracks.
        if (json == null) {
            json = "[]";
        }
        Gson parser = new Gson();
        Type type = new TypeToken<List<Long>>() {}.getType();
        //noinspection unchecked
        spentTrackIds = (List<Long>)parser.fromJson(json, type);
        // ConsumeCallback later writes the raised total to this same key in the same preferences
        // file.
        totalCredits = sharedPreferences.getInt("mTotalCredits", 5); // new users trial package

        // Stays false until checkPurchases gets a purchase list back.
        billingReady = false;
        Log.d("InAppPurchases", "Billing: init");
        Context context = BillingManager.appContext;
        PurchaseUpdateListener purchaseUpdateListener = PurchaseUpdateListener.instance;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.b_2(null, true, context, purchaseUpdateListener);

        // Start up our listener to the Billing Lib client
        billingClient.b(new ConnectionListener());
    }

    /**
     * Reconnects after a disconnect and loads purchases and credit packs once setup has finished.
     */
    final class ConnectionListener implements v0.b_2 {
        // lets the callbacks reach the manager
        final BillingManager manager = BillingManager.this;

        /**
         * The one-second sleep blocks the calling thread, then this same listener is passed back
         * to billingClient.b; an exception, such as an interrupt during the sleep, is only logged,
         * and no further retry is made from here.
         */
        public void a() {
            // Disconnected, so try to reconnect
            Log.w("InAppPurchases", "Billing: onBillingServiceDisconnected");
            try {
                Thread.sleep(1000L);
                BillingManager.this.billingClient.b(this);
            } catch (Exception e) {
                Log.e("InAppPurchases", "Billing: exception " + e.getMessage());
            }
        }

        public void b(v0.d_2 billingResult) {
            String str = billingResult.b;
            int num = billingResult.a;
            Log.d("InAppPurchases", String.format("Billing: onBillingSetupFinished: %s (%d)", str, num));
            // packs is replaced with an empty list on every call, before the check below, so a
            // failed setup leaves it empty and a later success rebuilds it rather than appending
            // duplicates.
            BillingManager.this.packs = new ArrayList<>();
            // The Billing Lib client finished setup, so items can be queried
            int responseCode = billingResult.a;
            if (responseCode == 0) {
                Log.d("InAppPurchases", "Billing: onBillingSetupFinished ok");
                // checkPurchases runs to completion, waiting up to five seconds for the
                // owned-purchase query, before the detail query below starts.
                BillingManager.this.checkPurchases();
                List<String> list = new ArrayList<>();
                list.add("creditpack_5");
                list.add("creditpack_10");
                list.add("creditpack_50");
                list.add("creditpack_100");
                list.add("noads_upgrade");
                List<String> skuList = new ArrayList<>(list);
                BillingCallback callback = new BillingCallback(this);
                com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) BillingManager.this.billingClient;
                v0.d_2 result;
                if (!clientImpl.a()) {
                    result = BillingResponseCode.SERVICE_DISCONNECTED;
                } else if (TextUtils.isEmpty("inapp")) {
                    BillingLog.logWarning("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    result = BillingResponseCode.DEVELOPER_ERROR;
                } else {
                    ArrayList<v0.k_2> skuParams = new ArrayList<>();
                    // Each SKU is rejected with IllegalArgumentException if empty, then wrapped as
                    // a v0.k_2 parameter; the fixed list above never triggers the throw.
                    for (String sku : skuList) {
                        j1_2 skuBuilder = new j1_2(5, null);
                        skuBuilder.c_4 = sku;
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        skuParams.add(new v0.k_2((String) skuBuilder.c_4));
                    }
                    // When f returns non-null, the method returns without calling the callback
                    // here; otherwise the result from e() is sent to the callback with a null
                    // list, which adds no packs.
                    if (clientImpl.f(new v0.o_2(clientImpl, "inapp", skuParams, callback), 30000L, new v0.g_2(callback, null), clientImpl.c()) != null) {
                        return;
                    }
                    result = clientImpl.e();
                }
                callback.onSkuDetailsResponse(result, null);
            }
        }
    }

    /**
     * Clears the no-ads state and the readiness flag and notifies observers first, so they see no
     * ads purchase while the synchronous query below runs.
     */
    void checkPurchases() {
        Log.d("InAppPurchases", "Billing: checkPurchases");
        boolean inappready, clientReady;
        inappready = false;
        clientReady = false;
        billingReady = false;
        noAdsPurchase = null;
        activeSku = null;
        notifyChanged();
        // When a() is false nothing is queried, clientReady stays false and billingReady ends
        // false.
        if (billingClient.a()) {
            // query INAPP
            Log.d("InAppPurchases", "Billing: checkPurchases INAPP");
            com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) billingClient;
            Purchase.a_2 result;
            if (!clientImpl.a()) {
                result = new Purchase.a_2(BillingResponseCode.SERVICE_DISCONNECTED, null);
            } else if (TextUtils.isEmpty("inapp")) {
                BillingLog.logWarning("BillingClient", "Please provide a valid SKU type.");
                result = new Purchase.a_2(BillingResponseCode.DEVELOPER_ERROR, null);
            } else {
                Future future = clientImpl.f(new com.android.billingclient.api.c_2(clientImpl, "inapp"), 5000L, null, clientImpl.c);
                try {
                    // Blocks the caller for up to 5000 ms. A timeout or cancellation becomes
                    // SERVICE_TIMEOUT and any other failure becomes ERROR, both with a null list,
                    // so the loop is skipped and billingReady ends false.
                    result = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    result = new Purchase.a_2(BillingResponseCode.SERVICE_TIMEOUT, null);
                } catch (Exception e) {
                    result = new Purchase.a_2(BillingResponseCode.ERROR, null);
                }
            }
            if (result != null) {
                List<Purchase> purchasesList2 = result.a;
                if (purchasesList2 != null) {
                    for (Purchase purchase : purchasesList2) {
                        // A purchase whose getSku is null matches no branch below and is skipped.
                        String str = getSku(purchase);
                        Log.d("InAppPurchases", String.format("Billing: purchased INAPP '%s'", str));
                        if (TextUtils.equals(str, "noads_upgrade")) {
                            noAdsPurchase = purchase;
                            activeSku = str;
                            String sku = getSku(purchase);
                            // Only an explicit false value leads to the acknowledgement below; the
                            // purchase stays recorded as no-ads either way.
                            boolean isAcknowledged = purchase.c.optBoolean("acknowledged", true); // default true so do nothing
                            if (isAcknowledged) {
                                Log.d("InAppPurchases", String.format("Billing: purchase SUBS '%s' was acknowledged before", sku));
                                continue;
                            }
                            Log.d("InAppPurchases", String.format("Billing: purchase SUBS '%s' acknowledge requested", sku));
                            String purchaseToken = purchase.a();
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            v0.a_2 acknowledgePurchaseParams = new v0.a_2();
                            acknowledgePurchaseParams.a = purchaseToken;
                            BillingCallback callback = new BillingCallback(sku);
                            v0.d_2 ackResult;
                            // Each failure branch hands its result straight to onAcknowledged,
                            // which only logs it; a non-null return from f moves on to the next
                            // purchase without calling it here.
                            if (!clientImpl.a()) {
                                ackResult = BillingResponseCode.SERVICE_DISCONNECTED;
                            } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                                BillingLog.logWarning("BillingClient", "Please provide a valid purchase token.");
                                ackResult = BillingResponseCode.DEVELOPER_ERROR;
                            } else if (!clientImpl.k) {
                                ackResult = BillingResponseCode.FEATURE_NOT_SUPPORTED;
                            } else {
                                if (clientImpl.f(new v0.n_2(clientImpl, acknowledgePurchaseParams, callback), 30000L, new v0.g_2(callback), clientImpl.c()) != null) {
                                    continue;
                                }
                                ackResult = clientImpl.e();
                            }
                            callback.onAcknowledged(ackResult);
                            continue;
                        }
                        // Maps the pack SKU to the credits it grants, so "creditpack_50" gives 50;
                        // any other SKU is ignored.
                        int multiplier;
                        if (TextUtils.equals(str, "creditpack_5")) {
                            multiplier = 5;
                        } else if (TextUtils.equals(str, "creditpack_10")) {
                            multiplier = 10;
                        } else if (TextUtils.equals(str, "creditpack_50")) {
                            multiplier = 50;
                        } else if (TextUtils.equals(str, "creditpack_100")) {
                            multiplier = 100;
                        } else {
                            continue;
                        }
                        consumePurchase(purchase, multiplier);
                    }
                    // Set only when a purchase list was returned, even an empty one.
                    inappready = true;
                }
            }
            notifyChanged();
            clientReady = true;
        } else {
            Log.w("InAppPurchases", "Billing: client not ready yet");
        }
        // True only when a purchase list came back and a() was true at the start.
        billingReady = inappready && clientReady;
        notifyChanged();
    }

    /**
     * Takes the first entry of the "productIds" array in purchase.c, else the single "productId"
     * value, else null; for example, ["creditpack_10","creditpack_5"] gives "creditpack_10".
     */
    public final String getSku(Purchase purchase) {
        ArrayList<String> skus = new ArrayList<>();
        if (purchase.c.has("productIds")) {
            JSONArray productIds = purchase.c.optJSONArray("productIds");
            if (productIds != null) {
                for (int i = 0; i < productIds.length(); i++) {
                    skus.add(productIds.optString(i));
                }
            }
        } else if (purchase.c.has("productId")) {
            skus.add(purchase.c.optString("productId"));
        }
        String picked = null;
        if (skus.size() > 0) {
            picked = skus.get(0);
        }
        String str = String.format("Billing: getSku picked %s out of %d results", picked, skus.size());
        Log.d("InAppPurchases", str);
        return picked;
    }

    public String getCreditsLabel() {
        int availableCredits = getAvailableCredits();
        // Uses the singular resource only for exactly 1: 1 is paired with R.string.credit, while 0
        // and 7 use R.string.credits.
        return String.format("%d %s", availableCredits, appContext.getString(availableCredits == 1 ? R.string.credit : R.string.credits));
    }

    /**
     * Refuses the no-ads SKU (compared case-insensitively) and a zero quantity with only a log, so
     * those purchases are not consumed.
     */
    public final void consumePurchase(Purchase purchase, int quantity) {
        String sku = getSku(purchase);
        // Consume the purchase asynchronously
        if (sku.equalsIgnoreCase("noads_upgrade")) {
            Log.e("InAppPurchases", "Billing: should NOT consume SKU_NOADS purchase");
        } else if (quantity == 0) {
            Log.e("InAppPurchases", "Billing: should NOT consume zero quantity purchase");
        } else {
            String str = String.format("Billing: purchase INAPP '%s' consume requested", sku);
            Log.d("InAppPurchases", str);
            String purchaseToken = purchase.a();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            v0.e_2 consumeParams = new v0.e_2();
            consumeParams.a = purchaseToken;
            // ConsumeCallback carries the sku and quantity, so the credit increase happens in
            // onConsumed, not here.
            ConsumeCallback callback = new ConsumeCallback(this, sku, quantity);
            com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) billingClient;
            v0.d_2 result;
            // As with acknowledgement, a failure result reaches onConsumed directly, and a
            // non-null return from f returns without calling it here.
            if (!clientImpl.a()) {
                result = BillingResponseCode.SERVICE_DISCONNECTED;
            } else {
                if (clientImpl.f(new v0.n_2(clientImpl, consumeParams, callback), 30000L, new q_2(callback, consumeParams), clientImpl.c()) != null) {
                    return;
                }
                result = clientImpl.e();
            }
            callback.onConsumed(result, consumeParams.a);
        }
    }

    /**
     * One purchasable entry, pairing a credit quantity with the matching SkuDetails, if any, for
     * its price.
     */
    public class CreditPack {
        final BillingManager manager = BillingManager.this;
        public final int quantity;
        public final String label;
        public final boolean subscription;
        public final SkuDetails details;

        public CreditPack(int quantity, String sku, List<SkuDetails> skuDetails, boolean subscription) {
            this.quantity = quantity;
            // Quantity 0, used for the no-ads item, shows the infinity sign instead of a number.
            label = (quantity == 0 ? "\u221e" : Integer.toString(quantity));
            this.subscription = subscription;
            SkuDetails detail = null;
            // skuDetails must not be null; BillingCallback only builds packs after checking this.
            // The first SkuDetails with an equal SKU is taken, and with no match details stays
            // null, so the price shows as "?".
            for (SkuDetails details : skuDetails) {
                if (TextUtils.equals(sku, details.getSku())) {
                    detail = details;
                    break;
                }
            }
            details = detail;
            Log.d("InAppPurchases", String.format("new Article: '%s' for %s (quantity: %d)", label, getPriceText(), quantity));
        }

        public String getPriceText() {
            // A "price" of "2,99 €" with subscription true gives "2,99 € / " followed by
            // R.string.month; every pack BillingCallback builds passes false.
            String price = details == null ? "?" : details.b.optString("price");
            if (subscription) {
                price = price + " / " + appContext.getString(R.string.month);
            }
            return price;
        }
    }

    /**
     * Null until the first setup callback, then rebuilt on each one.
     */
    public List<CreditPack> packs;

    /**
     * Set to "noads_upgrade" by checkPurchases when that purchase is owned; hasNoAds and
     * hasSubscription compare against it.
     */
    public String activeSku;

    /**
     * Any non-null value grants every track in hasAccessToTrack.
     */
    public Purchase noAdsPurchase;

    /**
     * Loaded from the JSON stored under "mCreditsSpentOnTrackIds"; each entry costs one credit in
     * getAvailableCredits.
     */
    public List<Long> spentTrackIds;

    /**
     * Persisted under "mTotalCredits"; it is raised by ConsumeCallback and not lowered here, since
     * spending is counted through spentTrackIds instead.
     */
    public int totalCredits;
}
