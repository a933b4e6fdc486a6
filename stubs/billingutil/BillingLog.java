// Stand-in for Play Billing's logging and response-bundle helper.
package billingutil;

import android.os.Bundle;
import android.util.Log;

/**
 * A null bundle makes responseCodeOf throw here, while the library's helper logs it and returns
 * ERROR (6).
 */
public final class BillingLog {
    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static int responseCodeOf(Bundle response, String tag) {
        return response.getInt("RESPONSE_CODE");
    }

    public static String debugMessageOf(Bundle response, String tag) {
        return response.getString("DEBUG_MESSAGE");
    }
}
