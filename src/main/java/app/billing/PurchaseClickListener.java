/*
 * Starts a purchase when a shop row is clicked. It wraps the row's SkuDetails in a one-item list,
 * checks the list and fills BuyParams. It then casts the manager's billingClient to b_2 and runs a
 * chain of capability checks. Each check either yields an error result or builds a Bundle and
 * waits up to 5000 ms for a buy-intent task. A zero response code launches ProxyBillingActivity
 * with the returned BUY_INTENT; every other outcome ends as a v0.d_2 result whose nonzero code is
 * logged and shown in a toast. The shop dialog is dismissed in every case.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import billingutil.BillingLog;
import billingapi.BillingResponseCode;
import billingapi.BuyIntentTask;
import billingapi.BuyParams;
import billingapi.SingleItemBuyTask;

public final class PurchaseClickListener implements android.view.View.OnClickListener {
    public final BillingManager.CreditPack item;
    public final ShopDialog shopDialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShopDialog shopDialog = this.shopDialog;
        BillingManager.CreditPack creditPack = item;
        Activity activity = shopDialog.activity;
        SkuDetails skuDetails = creditPack.details;
        // A pack without SkuDetails skips the whole purchase, and the click then only dismisses
        // the shop with no message.
        if (skuDetails != null) {
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);

            // These checks hold for any list: it must be non-empty and contain no nulls. The list
            // built here has one non-null entry, so both checks pass.
            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int size = skuDetailsList.size();
            for (int i = 0; i < size; i++) {
                if (((SkuDetails) skuDetailsList.get(i)) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }

            // With more than one SKU, all entries must share one type and one c() value unless
            // either side is play_pass_subs. For the single SKU used here, this block is not
            // entered.
            if (skuDetailsList.size() > 1) {
                SkuDetails firstSku = (SkuDetails) skuDetailsList.get(0);
                String skuType = firstSku.getType();
                int typeCount = skuDetailsList.size();
                for (int i = 0; i < typeCount; i++) {
                    SkuDetails sku = (SkuDetails) skuDetailsList.get(i);
                    if (!skuType.equals("play_pass_subs") && !sku.getType().equals("play_pass_subs") && !skuType.equals(sku.getType())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String packageName = firstSku.c();
                int packageCount = skuDetailsList.size();
                for (int i = 0; i < packageCount; i++) {
                    SkuDetails sku = (SkuDetails) skuDetailsList.get(i);
                    if (!skuType.equals("play_pass_subs") && !sku.getType().equals("play_pass_subs") && !packageName.equals(sku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            // Every optional field is left empty or zero, so only hasSkuPackageName can make the
            // request count as having extra parameters below. For example, a SKU whose c() is
            // non-empty sets it to true.
            BuyParams buyParams = new BuyParams();
            buyParams.hasSkuPackageName = !((SkuDetails) skuDetailsList.get(0)).c().isEmpty();
            buyParams.accountId = null;
            buyParams.obfuscatedProfileId = null;
            buyParams.oldSkuPurchaseToken = null;
            buyParams.prorationMode = 0;
            buyParams.skuDetailsList = skuDetailsList;
            buyParams.vrPurchaseFlow = false;

            // The cast assumes the manager's client is the b_2 implementation; any other
            // implementation fails here with ClassCastException.
            b_2 client = (b_2) creditPack.manager.billingClient;
            // Java's definite-assignment rule makes every path through the labeled blocks set this
            // before it is reported or logged.
            v0.d_2 billingResult;

            // success and already reported results leave "launch"; failures leave "failure" and get reported below
            launch: {
                failure: {
                    // Each failing check sets a BillingResponseCode constant and drops out to the
                    // shared client.d call after the failure block. The checks run in this order,
                    // so a disconnected result takes precedence over any unsupported-feature
                    // result.
                    if (!client.a()) {
                        billingResult = BillingResponseCode.SERVICE_DISCONNECTED;
                    } else {
                        // Works on a new list holding the same SkuDetails, so the request reads a
                        // snapshot of buyParams.skuDetailsList.
                        ArrayList skus = new ArrayList();
                        skus.addAll(buyParams.skuDetailsList);
                        SkuDetails firstSkuDetails = (SkuDetails) skus.get(0);
                        String itemType = firstSkuDetails.getType();
                        // A subs item needs client.h to be true; other item types skip this check.
                        if (itemType.equals("subs") && !client.h) {
                            BillingLog.logWarning("BillingClient", "Current client doesn't support subscriptions.");
                            billingResult = BillingResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED;
                        } else {
                            boolean vrPurchaseFlow = buyParams.vrPurchaseFlow;
                            // Example: the fixed BuyParams with a non-empty c() give
                            // hasExtraParams true, so the request goes ahead only if client.j is
                            // true. An empty c() gives false and drops the client.j requirement.
                            boolean hasExtraParams = vrPurchaseFlow || buyParams.accountId != null || buyParams.obfuscatedProfileId != null || buyParams.prorationMode != 0 || buyParams.hasSkuPackageName;
                            if (!hasExtraParams || client.j) {
                                // Multi-item buys need client.o; the one-SKU list never trips this
                                // check.
                                if (skus.size() > 1 && !client.o) {
                                    BillingLog.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
                                    billingResult = BillingResponseCode.MULTI_ITEM_NOT_SUPPORTED;
                                } else {
                                    // Joins the SKUs' string forms with ", " for log lines only;
                                    // the same text is reused in the timeout and exception
                                    // warnings.
                                    StringBuilder skuList = new StringBuilder();
                                    for (int i = 0; i < skus.size(); i++) {
                                        skuList.append(String.valueOf(skus.get(i)));
                                        if (i < skus.size() - 1) {
                                            skuList.append(", ");
                                        }
                                    }
                                    String skuListText = String.valueOf(skuList);
                                    // The capacity of 41 is the combined length of the two fixed
                                    // literals (28 plus 13) and serves only as a sizing hint.
                                    BillingLog.logInfo("BillingClient", new StringBuilder(skuListText.length() + 41 + itemType.length()).append("Constructing buy intent for ").append(skuListText).append(", item type: ").append(itemType).toString());
                                    Future future;
                                    // client.j picks the Bundle-based BuyIntentTask with all the
                                    // optional keys. Otherwise a SingleItemBuyTask is sent with
                                    // just the first SKU and the item type, and no Bundle is
                                    // built.
                                    if (client.j) {
                                        boolean supportsPendingPurchases = client.k;
                                        boolean pendingPurchasesEnabled = client.p;

                                        String libraryVersion = client.b;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                                        int prorationMode = buyParams.prorationMode;
                                        if (prorationMode != 0) {
                                            bundle.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(buyParams.accountId)) {
                                            bundle.putString("accountId", buyParams.accountId);
                                        }
                                        if (!TextUtils.isEmpty(buyParams.obfuscatedProfileId)) {
                                            bundle.putString("obfuscatedProfileId", buyParams.obfuscatedProfileId);
                                        }
                                        if (buyParams.vrPurchaseFlow) {
                                            bundle.putBoolean("vr", true);
                                        }
                                        if (!TextUtils.isEmpty((CharSequence) null)) {
                                            bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(buyParams.oldSkuPurchaseToken)) {
                                            bundle.putString("oldSkuPurchaseToken", buyParams.oldSkuPurchaseToken);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Pending purchases are flagged only when client.k and
                                        // client.p are both true.
                                        if (supportsPendingPurchases && pendingPurchasesEnabled) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        // Except for skuDetailsTokens, these lists get one entry
                                        // per SKU in the same order, empty strings and 0 included,
                                        // so their indexes line up. skuDetailsTokens keeps only
                                        // non-empty tokens.
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                        int count = skus.size();
                                        // The has-flags record whether any SKU had a non-empty
                                        // value. hasOfferType is an int that is OR-ed with 1 for
                                        // each non-zero offer_type.
                                        boolean hasOfferId = false;
                                        boolean hasOfferIdToken = false;
                                        int hasOfferType = 0;
                                        boolean hasSerializedDocId = false;
                                        for (int i = 0; i < count; i++) {
                                            SkuDetails sku = (SkuDetails) skus.get(i);
                                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                                skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                            }
                                            String originalJson = sku.a;
                                            String offerIdToken = "";
                                            // sku.a is parsed as JSON to read offer_id_token. A
                                            // parse failure keeps the empty string, so that SKU
                                            // adds "" and does not set hasOfferIdToken.
                                            try {
                                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                            } catch (JSONException ignored) {
                                            }
                                            String offerId = sku.b.optString("offer_id");
                                            int optInt = sku.b.optInt("offer_type");
                                            String serializedDocId = sku.b.optString("serializedDocid");
                                            offerIdTokens.add(offerIdToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(optInt));
                                            hasOfferType |= optInt != 0 ? 1 : 0;
                                            hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                            serializedDocIds.add(serializedDocId);
                                        }

                                        if (!skuDetailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        // An offer id token on any SKU while client.m is false
                                        // stops the request before any task is sent: break failure
                                        // reports OFFER_ID_TOKEN_NOT_SUPPORTED.
                                        if (hasOfferIdToken) {
                                            if (!client.m) {
                                                billingResult = BillingResponseCode.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                                break failure;
                                            } else {
                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            }
                                        }
                                        // Each list is attached only when at least one SKU had a
                                        // non-empty or non-zero value; otherwise its key is
                                        // absent.
                                        if (hasOfferId) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType != 0) {
                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        if (hasSerializedDocId) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                        }
                                        // The package key comes from the first SKU's c(); whether
                                        // it is present also decides the 15 path below.
                                        boolean hasSkuPackageName = !TextUtils.isEmpty(firstSkuDetails.c());
                                        if (hasSkuPackageName) {
                                            bundle.putString("skuPackageName", firstSkuDetails.c());
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // The first SKU travels to the task as firstSkuDetails,
                                        // and only the rest go into additionalSkus and
                                        // additionalSkuTypes, index-aligned. For example, three
                                        // SKUs give two entries in each list.
                                        if (skus.size() > 1) {
                                            ArrayList additionalSkus = new ArrayList(skus.size() - 1);
                                            ArrayList additionalSkuTypes = new ArrayList(skus.size() - 1);
                                            for (int i = 1; i < skus.size(); i++) {
                                                additionalSkus.add(((SkuDetails) skus.get(i)).getSku());
                                                additionalSkuTypes.add(((SkuDetails) skus.get(i)).getType());
                                            }
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                        int apiVersion = 9;
                                        // A PROXY_PACKAGE extra on the launching activity's intent
                                        // is copied into the bundle along with that package's
                                        // versionName, looked up through client.e. A package that
                                        // cannot be found records "package not found" instead of
                                        // failing.
                                        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                            String stringExtra = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", stringExtra);
                                            try {
                                                bundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }

                                        // The number passed to BuyIntentTask starts at 9. client.n
                                        // together with a package name raises it to 15; otherwise
                                        // client.k false lowers it to 6, or to 7 for a VR flow.
                                        // Example: client.n false, client.k false and
                                        // vrPurchaseFlow false give 6; client.n false with
                                        // client.k true keeps 9.
                                        if (client.n && hasSkuPackageName) {
                                            apiVersion = 15;
                                        } else if (!client.k) {
                                            apiVersion = buyParams.vrPurchaseFlow ? 7 : 6;
                                        }

                                        future = client.f(new BuyIntentTask(client, apiVersion, firstSkuDetails, itemType, buyParams, bundle), 5000L, null, client.c);
                                    } else {
                                        future = client.f(new SingleItemBuyTask(client, firstSkuDetails, itemType), 5000L, null, client.c);
                                    }

                                    try {
                                        // Waits at most 5000 ms on the thread that delivered the
                                        // click. A timeout or cancellation maps to SERVICE_TIMEOUT
                                        // and any other exception to SERVICE_DISCONNECTED; both
                                        // are then reported through the shared client.d call.
                                        Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = BillingLog.responseCodeOf(result, "BillingClient");
                                        String debugMessage = BillingLog.debugMessageOf(result, "BillingClient");
                                        // A nonzero response is wrapped in a new v0.d_2 with the
                                        // code in a and the message in b. It is reported here and
                                        // then jumps past the shared report, so client.d sees it
                                        // only once.
                                        if (responseCode != 0) {
                                            // The capacity of 52 covers the 41-character literal
                                            // plus up to 11 characters for an int such as
                                            // -2147483648.
                                            BillingLog.logWarning("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                                            billingResult = new v0.d_2();
                                            billingResult.a = responseCode;
                                            billingResult.b = debugMessage;
                                            client.d(billingResult);
                                            break launch;
                                        } else {
                                            // On a zero response, the BUY_INTENT PendingIntent
                                            // from the result Bundle is passed to
                                            // ProxyBillingActivity, which is started from the
                                            // shop's activity. Unlike every other outcome, the OK
                                            // result is not passed to client.d.
                                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                            intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                                            activity.startActivity(intent);
                                            billingResult = BillingResponseCode.OK;
                                            break launch;
                                        }
                                    } catch (TimeoutException | CancellationException e) {
                                        String skuText = String.valueOf(skuList);
                                        // The capacity of 68 is the combined length of the two
                                        // literals (50 plus 18); the 69 below fits the longer
                                        // exception text (51 plus 18).
                                        StringBuilder message = new StringBuilder(skuText.length() + 68);
                                        message.append("Time out while launching billing flow: ; for sku: ");
                                        message.append(skuText);
                                        message.append("; try to reconnect");
                                        BillingLog.logWarning("BillingClient", message.toString());
                                        billingResult = BillingResponseCode.SERVICE_TIMEOUT;
                                    } catch (Exception e) {
                                        String skuText = String.valueOf(skuList);
                                        StringBuilder message = new StringBuilder(skuText.length() + 69);
                                        message.append("Exception while launching billing flow: ; for sku: ");
                                        message.append(skuText);
                                        message.append("; try to reconnect");
                                        BillingLog.logWarning("BillingClient", message.toString());
                                        billingResult = BillingResponseCode.SERVICE_DISCONNECTED;
                                    }
                                }
                            } else {
                                BillingLog.logWarning("BillingClient", "Current client doesn't support extra params for buy intent.");
                                billingResult = BillingResponseCode.EXTRA_PARAMS_NOT_SUPPORTED;
                            }
                        }
                    }
                }
                // Reached by every failure: the capability checks, the break from the offer-token
                // check and both catch blocks. Each non-OK result therefore reaches client.d
                // exactly once, either here or in the error-response branch.
                client.d(billingResult);
            }

            // Logged for every outcome, OK included, showing b and a of the result.
            android.util.Log.d("InAppPurchases", String.format("Billing: launchBillingFlow result %s (%d)", billingResult.b, Integer.valueOf(billingResult.a)));

            // Only a nonzero a shows a long toast, which reads "error: " followed by b.
            if (billingResult.a != 0) {
                android.widget.Toast.makeText(activity, String.format("error: %s", billingResult.b), android.widget.Toast.LENGTH_LONG).show();
            }
        }
        // Runs on every click, whether or not a purchase was attempted or launched.
        shopDialog.dismiss();
    }

    public PurchaseClickListener(ShopDialog shopDialog, BillingManager.CreditPack item) {
        this.shopDialog = shopDialog;
        this.item = item;
    }
}
