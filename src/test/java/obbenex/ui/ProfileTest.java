/*
 * Drives UserProfileActivity through Robolectric against the server that TestApp provides:
 * signed-out start, sign-in, refused redirects, restoring and refreshing a stored token, activity
 * totals, units, sign-out and the shop. setUp resets TestApp before each test, waitFor lets
 * background work finish before views are read, and get asks the server directly whether a token
 * is still accepted.
 */
package obbenex.ui;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;

import app.billing.BillingManager;
import app.cache.UnitFormatter;
import app.strava.api.StravaApi;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        // Resetting before every test keeps each test independent of the others and of their
        // order.
        TestApp.reset();
    }

    private static String text(UserProfileActivity activity, int id) {
        // Reads a view's text as a String; the id must belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserProfileActivity startSignedOut() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Views are read only after initializing clears, so the test sees the settled screen.
        TestApp.waitFor(() -> !activity.initializing);
        return activity;
    }

    @Test
    public void startsSignedOut() throws Exception {
        UserProfileActivity activity = startSignedOut();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.athleteLoggedOutSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.athleteLoggedInSection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void signsInThroughTheAuthorizePage() throws Exception {
        UserProfileActivity activity = startSignedOut();
        activity.findViewById(R.id.athleteLoggedOutSection).performClick();
        // The sign-in click starts an activity with the authorize page as its data; the shadow
        // records that intent instead of launching it.
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        // The page is compared without its query, and redirect_uri is then checked on its own.
        assertEquals(TestApp.base + "/oauth/authorize", page.buildUpon().clearQuery().build().toString());
        assertEquals(StravaApi.redirectUri, page.getQueryParameter("redirect_uri"));

        ActivityController<UserProfileActivity> controller = TestApp.signIn();
        activity = controller.get();
        UserProfileActivity signedIn = activity;
        assertEquals("Robin K.", text(activity, R.id.athleteName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.athleteLoggedInSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // The avatar arrives in the background, so the test waits until a BitmapDrawable is set.
        TestApp.waitFor(() -> ((android.widget.ImageView) signedIn.findViewById(R.id.athleteProfile)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);

        // turned, the new screen shows the athlete; the shared tracks and billing keep no observer of the old one
        int tracksObservers = activity.tracks.countObservers(), billingObservers = activity.billing.countObservers();
        // recreate destroys and rebuilds the activity as a configuration change does.
        UserProfileActivity turned = controller.recreate().get();
        assertEquals("Robin K.", text(turned, R.id.athleteName));
        // Equal counts mean the old screen removed its observers as the new one added its own.
        assertEquals(tracksObservers, turned.tracks.countObservers());
        assertEquals(billingObservers, turned.billing.countObservers());
    }

    @Test
    public void refusedRedirectsShowTheirError() throws Exception {
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity activity = controller.get();
        TestApp.waitFor(() -> !activity.initializing);
        // A redirect granting only the read scope is refused with the "no rights" message.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StravaApi.redirectUri + "?code=abc&scope=read")));
        TestApp.waitFor(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("no rights", text(activity, R.id.error));

        // This redirect carries activity:read_all but an empty code.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StravaApi.redirectUri + "?code=&scope=read,activity:read_all")));
        // The error view is already visible, so the wait is for its text to change.
        TestApp.waitFor(() -> !"no rights".equals(text(activity, R.id.error)));
        // After this refusal the signed-out section is shown again.
        assertEquals("Not authorized by the service: please sign in again.", text(activity, R.id.error));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.athleteLoggedOutSection).getVisibility());
    }

    @Test
    public void nextStartRestoresAndRefreshesTheAuthorization() throws Exception {
        // A negative lifetime makes the token issued at sign-in already expired when the next
        // start restores it.
        System.setProperty("apiserver.tokenLifetime", "-60");
        String expired;
        try {
            TestApp.signIn();
            expired = StravaApi.instance.authorization;
        } finally {
            // The property is cleared even if sign-in throws, so later sign-ins get tokens with
            // the normal lifetime.
            System.clearProperty("apiserver.tokenLifetime");
        }
        TestApp.reset();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The wait needs both a token and loaded tracks before the screen is checked.
        TestApp.waitFor(() -> activity.stravaApi.authorization != null && activity.tracks.isLoaded());
        // A different token shows the expired one was refreshed rather than reused.
        assertNotEquals(expired, activity.stravaApi.authorization);
        assertEquals("Robin K.", text(activity, R.id.athleteName));
        // The server's data holds 8 activities.
        assertEquals("8", text(activity, R.id.activities));
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void showsTheTotalsOfTheActivities() throws Exception {
        UserProfileActivity activity = TestApp.signIn().get();
        Calendar now = Calendar.getInstance();
        // Months are counted as year * 12 + month, so one less than January of year Y is (Y - 1) *
        // 12 + 11, December of the year before.
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        float total = 0, inThisMonth = 0, inLastMonth = 0;
        for (SummaryActivity track : activity.tracks.activities) {
            Calendar date = track.getCalendar();
            int month = date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH);
            total += track.distance;
            inThisMonth += month == thisMonth ? track.distance : 0;
            inLastMonth += month == thisMonth - 1 ? track.distance : 0;
        }
        // Requiring different non-zero sums keeps a swap of the two month fields from passing.
        assertTrue(inThisMonth > 0 && inLastMonth > 0 && inThisMonth != inLastMonth);
        assertEquals("8", text(activity, R.id.activities));
        // The first activity in the list is the one shown as the last activity, in medium date
        // format.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(activity.tracks.activities.get(0).start_date_local),
                text(activity, R.id.lastActivity));
        assertEquals(UnitFormatter.formatDistance(total), text(activity, R.id.distanceTotal));
        assertEquals(UnitFormatter.formatDistance(inThisMonth), text(activity, R.id.distanceThisMonth));
        assertEquals(UnitFormatter.formatDistance(inLastMonth), text(activity, R.id.distanceLastMonth));
    }

    @Test
    public void settingsSwitchToImperialUnits() throws Exception {
        UserProfileActivity activity = TestApp.signIn().get();
        // The starting unit follows whatever the setting currently holds, so the test checks that
        // suffix and then the opposite one.
        boolean metric = UnitFormatter.metric;
        assertTrue(text(activity, R.id.distanceTotal).endsWith(metric ? " km" : " mi"));
        activity.findViewById(R.id.configButton).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("Activity Analysis 2.0.6", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
        ((Switch) settings.findViewById(R.id.metricOrImperial)).toggle();
        settings.findViewById(R.id.okButton).performClick();
        // The dialog closes after OK, so the wait ends once it is no longer showing.
        TestApp.waitFor(() -> !settings.isShowing());

        // The choice is saved as isMetric in the default shared preferences.
        assertEquals(!metric, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isMetric", metric));
        assertTrue(text(activity, R.id.distanceTotal).endsWith(metric ? " mi" : " km"));
    }

    @Test
    public void signOutAsksFirstThenRevokes() throws Exception {
        UserProfileActivity activity = TestApp.signIn().get();
        String token = activity.stravaApi.authorization;
        activity.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining leaves the 8 activities in place and the token still accepted with 200.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.waitFor(() -> !confirm.isShowing());
        assertEquals(8, activity.tracks.activities.size());
        assertEquals(200, get(token));

        activity.findViewById(R.id.logout).performClick();
        AlertDialog yes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears the activities, shows the signed-out section, and makes the server
        // answer the old token with 401.
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> activity.findViewById(R.id.athleteLoggedOutSection).getVisibility() == View.VISIBLE);
        assertEquals(0, activity.tracks.activities.size());
        assertEquals(View.GONE, activity.findViewById(R.id.athleteLoggedInSection).getVisibility());
        assertEquals(401, get(token));
    }

    private static int get(String token) throws IOException {
        // The token goes in the query, so the response code alone tells whether the server still
        // accepts it.
        return ((HttpURLConnection) new URL(TestApp.base + "/api/v3/athlete/activities?access_token=" + token)
                .openConnection()).getResponseCode();
    }

    @Test
    public void shopRefusesUnpaidPurchases() throws Exception {
        UserProfileActivity activity = startSignedOut();
        // A signed-out start shows 5 credits and an enabled buy button.
        assertEquals("5 credits", text(activity, R.id.credits));
        assertTrue(activity.findViewById(R.id.buyButton).isEnabled());
        activity.findViewById(R.id.buyButton).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        ViewGroup articles = shop.findViewById(R.id.articles);
        int last = -1;
        for (int i = 0; i < articles.getChildCount(); i++) {
            String name = ((TextView) articles.getChildAt(i).findViewById(R.id.name)).getText().toString();
            // The infinity article counts as 0, and since quantities must not fall, it can pass
            // only at the start of the list.
            int quantity = "\u221e".equals(name) ? 0 : Integer.parseInt(name);
            assertTrue(quantity >= last);
            last = quantity;
        }
        assertTrue(articles.getChildCount() > 1);
        // Buying the first article ends in an error toast, and credits stay at 5 both in
        // BillingManager and on the screen.
        articles.getChildAt(0).findViewById(R.id.article_line).performClick();
        TestApp.waitFor(() -> !shop.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error: "));
        assertEquals(5, BillingManager.getInstance(activity).getAvailableCredits());
        assertEquals("5 credits", text(activity, R.id.credits));
    }
}
