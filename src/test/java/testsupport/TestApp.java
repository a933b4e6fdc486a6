package testsupport;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.billing.BillingManager;
import app.cache.UnitFormatter;
import app.strava.api.StravaApi;
import com.android.billingclient.api.b_2;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;
import obbenex.ui.UserProfileActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the API stand-in, started in-process on a free port. */
public final class TestApp {
    public static String base;

    /** Call first in each test: a fresh app with no singletons left from an earlier test. */
    public static void reset() throws Exception {
        // The server starts once per JVM and later resets reuse it, so issued tokens and refresh
        // tokens stay valid across tests.
        if (base == null) {
            base = "http://127.0.0.1:" + ApiServer.start(0).getAddress().getPort();
        }
        StravaApi.instance = null;
        Tracks.instance = null;
        BillingManager.instance = null;
        b_2.owned.clear();
        UnitFormatter.metric = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(StravaApi.PREF_BASE_URL, base).putString(StravaApi.PREF_MAPS_URL, base).commit();
    }

    /** Runs what is posted to the main thread until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop gives up after 500 passes of 20 ms, which is 10 s. idle() runs what background
        // threads have posted to the main looper, and the sleep lets those threads progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition met during the final sleep still passes, and a
        // miss fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The browser's answer to the app's authorize page: the redirect back into the app. */
    public static Intent redirectFor(Intent browser) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Not following the redirect keeps the 302 and its Location header, which is the app's
        // redirect URI carrying the code.
        connection.setInstanceFollowRedirects(false);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
    }

    /** Starts the launcher, signs in through the stand-in and waits for the activities. */
    public static ActivityController<UserProfileActivity> signIn() throws Exception {
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity activity = controller.get();
        waitFor(() -> !activity.initializing);
        activity.findViewById(R.id.signin).performClick();
        // The redirect is delivered to the existing activity, as a browser opening the redirect
        // URI would.
        controller.newIntent(redirectFor(shadowOf(activity).getNextStartedActivity()));
        waitFor(() -> activity.stravaApi.authorization != null && activity.tracks.isLoaded());
        return controller;
    }
}
