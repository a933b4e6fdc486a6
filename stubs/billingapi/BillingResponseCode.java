// Stand-in for Play Billing's response codes, as the BillingResults the client hands out.
package billingapi;

import v0.d_2;

/**
 * Builds each shared result once, writing its response code and debug message straight into a
 * d_2's fields.
 */
public final class BillingResponseCode {
    public static final d_2 OK = of(0, "");
    public static final d_2 SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final d_2 SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final d_2 FEATURE_NOT_SUPPORTED = of(-2, "Client does not support this feature.");
    public static final d_2 SUBSCRIPTIONS_NOT_SUPPORTED = of(-2, "Client does not support subscriptions.");
    public static final d_2 EXTRA_PARAMS_NOT_SUPPORTED = of(-2, "Client does not support extra params.");
    public static final d_2 MULTI_ITEM_NOT_SUPPORTED = of(-2, "Client does not support multi-item purchases.");
    public static final d_2 OFFER_ID_TOKEN_NOT_SUPPORTED = of(-2, "Client does not support offer id token.");
    public static final d_2 DEVELOPER_ERROR = of(5, "Invalid request parameters.");
    public static final d_2 ERROR = of(6, "An internal error occurred.");
    public static final d_2 ITEM_NOT_OWNED = of(8, "Item is not owned by the user.");

    static d_2 of(int code, String message) {
        d_2 result = new d_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
