/*
 * Drives the activities screen through the UI as a user does: sign in, open it from the profile,
 * then use its list, map and summary tabs, pull to refresh, search, filter, sort and analyze. The
 * static screen controller is shared by the helpers so that view() can destroy an open screen
 * before starting the next; setUp clears it together with TestApp's state. RealFilter makes
 * filtering run on its own thread, so the tests poll with TestApp.waitFor instead of asserting
 * right after an action. Where a dialog must appear, they run the main looper with idle().
 */
package obbenex.ui.Tracks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;

import apiserver.ApiServer;
import app.billing.BillingManager;
import app.billing.ShopDialog;
import app.cache.CacheFolder;
import app.cache.UnitFormatter;
import app.strava.api.StravaApi;
import app.tracks.TrackAdapter;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.DataSet;
import obbenex.strava.Athlete;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;
import obbenex.ui.UserProfileActivity;
import overlay.TrackOverlay;
import testsupport.RealFilter;
import testsupport.TestApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activities screen as the user reaches it: signed in, "view tracks" on the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealFilter.class)
public class TracksScreenTest {

    /**
     * Controller of the screen opened last, or null. It is static so the helper methods can reach
     * it, and kept so that view() can close it before opening another.
     */
    static ActivityController<TracksActivity> screen;

    @Before
    public void setUp() throws Exception {
        // The static field outlives a test, so it is cleared here; otherwise view() would destroy
        // a screen left from the previous test.
        TestApp.reset();
        screen = null;
    }

    static TracksActivity open() throws Exception {
        return view(TestApp.signIn().get());
    }

    /** The next start of the app: signed in from the stored authorization. */
    static TracksActivity restart() throws Exception {
        TestApp.reset();
        // A fresh profile activity, as after a restart of the app, which must read its sign-in
        // from what the earlier run stored.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Waits for both the restored authorization and the loaded tracks, so the click in view()
        // opens a screen with data.
        TestApp.waitFor(() -> profile.stravaApi.authorization != null && profile.tracks.isLoaded());
        return view(profile);
    }

    /** Opens the screen from the profile; an open one is closed first, as the intent's flags ask. */
    static TracksActivity view(UserProfileActivity profile) {
        // The click only records the intent on the profile's shadow; getNextStartedActivity below
        // takes that intent, and the screen is started by hand.
        profile.findViewById(R.id.viewTracks).performClick();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // setup() takes the new screen through create, start and resume.
        screen = Robolectric.buildActivity(TracksActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        return screen.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T fragment(TracksActivity a, Class<T> type) {
        // Returns the first fragment of the type; a screen without one fails the test with the
        // class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** The list tab with the card at the position in view, once its details have loaded. */
    static View card(TracksActivity a, int position) throws Exception {
        // Tab 2 holds the list, so it is selected before the list view is looked up.
        a.tabs.getTabAt(2).select();
        ListView list = a.findViewById(R.id.list);
        TestApp.waitFor(() -> list.getChildCount() > 0);
        // setSelection scrolls the position to the top, so once the wait below passes, child 0 is
        // the card at that position.
        list.setSelection(position);
        // A visible analyze button serves as the sign that the card's details have loaded.
        TestApp.waitFor(() -> list.getFirstVisiblePosition() == position
                && list.getChildAt(0).findViewById(R.id.analyze).getVisibility() == View.VISIBLE);
        return list.getChildAt(0);
    }

    /** What the layout does once the user has pulled its spinner down. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing does not call the refresh listener, so the private listener field is read
        // by reflection and called directly. If the library renames that field, this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Shows the spinner first, so the refresh starts from the state a real pull leaves.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** With more activities than a page holds (200), so that a second page loads. */
    @Test
    public void listShowsEveryPageAndEachCard() throws Exception {
        // The server data is copied to a temporary folder, so the shared files stay unchanged.
        File dir = Files.createTempDirectory("data").toFile();
        File data = new File("stubs/apiserver/data");
        JsonObject activities = JsonParser.parseReader(new FileReader(new File(data, "activities.json"))).getAsJsonObject();
        JsonArray list = activities.getAsJsonArray("activities");
        // Pads the list to 201 entries with deep copies of entry 7. Each copy gets the id 4000 +
        // i, so the ids stay distinct, and no efforts; e.g. a file with 8 entries yields copies
        // with ids 4008 to 4200.
        for (int i = list.size(); i < 201; i++) {
            JsonObject copy = list.get(7).getAsJsonObject().deepCopy();
            copy.addProperty("id", 4000 + i);
            copy.add("efforts", new JsonArray());
            list.add(copy);
        }
        Files.write(new File(dir, "activities.json").toPath(), activities.toString().getBytes());
        Files.copy(new File(data, "athletes.json").toPath(), new File(dir, "athletes.json").toPath());
        Files.copy(new File(data, "segments.json").toPath(), new File(dir, "segments.json").toPath());
        // The property is set just for the server start and cleared right after, so it does not
        // carry into other tests.
        System.setProperty("apiserver.data", dir.getPath());
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // for the base URL below.
        HttpServer server = ApiServer.start(0);
        System.clearProperty("apiserver.data");
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(StravaApi.PREF_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // The finally block stops the server even when an assertion fails.
        try {
            UserProfileActivity profile = TestApp.signIn().get();
            TracksActivity a = view(profile);
            View card = card(a, 0);
            // 201 in the tab title shows that the activities past the first page of 200 were
            // loaded too.
            assertEquals("Activities (201)", a.tabs.getTabAt(2).getText().toString());
            // The wait ends once both the athlete's picture and the thumbnail are set as bitmaps.
            TestApp.waitFor(() -> ((ImageView) card.findViewById(R.id.athleteProfile)).getDrawable() instanceof BitmapDrawable
                    && ((ImageView) card.findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
            assertEquals("Robin K.", text(card, R.id.athleteName));
            assertTrue(text(card, R.id.activityTypeAndDate).startsWith("Ride on "));
            assertEquals("Everyone", text(card, R.id.activityVisibility));
            assertEquals("Evening ride", text(card, R.id.activityName));
            assertEquals("Up the river and back through the forest.", text(card, R.id.activityDescription));
            assertEquals("20.1 mi", text(card, R.id.distance));
            assertEquals("1,361 ft", text(card, R.id.elevation));
            assertEquals("1h 15m", text(card, R.id.duration));
            // both efforts are the athlete's second best: two silver PRs, no place on the boards
            assertEquals(View.VISIBLE, card.findViewById(R.id.achievementsOverallNone).getVisibility());
            assertEquals(View.VISIBLE, card.findViewById(R.id.achievementsPersonal2Section).getVisibility());
            assertEquals("x2", text(card, R.id.achievementsPersonal2Count));
            assertEquals(View.GONE, card.findViewById(R.id.achievementsPersonal1Section).getVisibility());
            assertEquals("5 kudos", text(card, R.id.kudos));
            assertEquals("2 comments", text(card, R.id.comments));
            assertEquals(View.GONE, card.findViewById(R.id.nothumb).getVisibility());
            // The loading view must be gone once the card is complete.
            assertEquals(View.GONE, a.loadingView.getVisibility());

            // Opening the screen again from the profile closes this one, and the new screen must
            // keep the list tab selected.
            assertEquals(2, view(profile).tabs.getSelectedTabPosition());
        } finally {
            server.stop(0);
        }
    }

    /** A pull reloads; one within 3 s of the last clears the caches first; errors show. */
    @Test
    public void pullRefreshesAndShowsErrors() throws Exception {
        TracksActivity a = open();
        card(a, 0);
        TracksListFragment list = fragment(a, TracksListFragment.class);
        CacheFolder cache = StravaApi.getInstance().cache;
        // A marker file in the API cache shows whether a pull cleared the cache.
        cache.writeFile("{}", "marker.json");
        SummaryActivity first = a.viewModel.tracks.activities.get(0);
        // Moves the clock 4 s on, so this pull comes more than 3 s after the last update and must
        // not clear the cache.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        pull(list.swipeRefresh);
        TestApp.waitFor(() -> list.lastUpdate != 0 && !list.swipeRefresh.isRefreshing());
        // A reload replaces the activity objects, so the first entry is a different object.
        assertNotSame(first, a.viewModel.tracks.activities.get(0));
        assertTrue(cache.exists("marker.json"));

        long last = list.lastUpdate;
        // Only 1 s later, so this pull falls within 3 s of the last one and clears the cache
        // first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pull(list.swipeRefresh);
        TestApp.waitFor(() -> list.lastUpdate > last);
        assertNull(a.viewModel.tracks.error);
        assertFalse(cache.exists("marker.json"));
        // The reload after clearing still brings all 8 activities.
        assertEquals(8, a.viewModel.tracks.activities.size());

        // An authorization the server rejects, so the next pull fails and its error must show.
        StravaApi.getInstance().authorization = "revoked";
        pull(list.swipeRefresh);
        TestApp.waitFor(() -> a.errorView.getVisibility() == View.VISIBLE && !list.swipeRefresh.isRefreshing());
        assertEquals("Not authorized by the service: please sign in again.", a.errorView.getText().toString());
        // A failed pull must not leave the loading view up.
        assertEquals(View.GONE, a.loadingView.getVisibility());
    }

    /** A card reused for another athlete's activity loads that athlete's picture. */
    @Test
    public void aReusedCardLoadsItsAthletesPicture() throws Exception {
        TracksActivity a = open();
        View card = card(a, 0);
        // The card's tag is its view holder, whose downloader records the file name it loads.
        TrackAdapter.ViewHolder holder = (TrackAdapter.ViewHolder) card.getTag();
        // The picture file is named after the athlete id, profile_1001 for the first card.
        TestApp.waitFor(() -> "profile_1001.jpg".equals(holder.profileDownloader.fileName));
        // Gives the second activity another athlete, with a picture URL on the test server.
        SummaryActivity other = a.viewModel.tracks.loader.activities.get(1);
        other.athlete = new Athlete();
        other.athlete.id = 1002;
        other.athlete.firstname = "Sam";
        other.athlete.lastname = "Wu";
        other.athlete.profile = TestApp.base + "/img/athlete-1002.png";
        ListView list = a.findViewById(R.id.list);
        // Passing the existing card as the view to reuse makes the adapter rebind that card to
        // position 1 instead of inflating a new one.
        list.getAdapter().getView(1, card, list);
        // The same holder must now load the picture of athlete 1002.
        TestApp.waitFor(() -> "profile_1002.jpg".equals(holder.profileDownloader.fileName));
    }

    /** A closed screen leaves no observer on the shared tracks, filter, billing or activities. */
    @Test
    public void aClosedScreenLeavesNoObserverBehind() throws Exception {
        UserProfileActivity profile = TestApp.signIn().get();
        // Observables that outlive the screen: the tracks, the filter's change notifier, billing
        // and the first activity.
        Observable[] shared = {profile.tracks, profile.tracks.loader.changeNotifier, profile.billing, profile.tracks.activities.get(0)};
        // Observer counts taken before the screen opens, to compare with the counts after it is
        // destroyed.
        int[] before = Arrays.stream(shared).mapToInt(Observable::countObservers).toArray();
        TracksActivity a = view(profile);
        // Visiting the list, the first tab and the filter dialog lets each of them register its
        // observers before the screen closes.
        card(a, 0);
        a.tabs.getTabAt(0).select();
        a.filterButton.performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The screen is destroyed here, so the field is cleared and nothing is left for a later
        // close.
        screen.pause().stop().destroy();
        screen = null;
        assertArrayEquals(before, Arrays.stream(shared).mapToInt(Observable::countObservers).toArray());
    }

    /** Search, filter dialog, sort dialog and order button; saved for the next start. */
    @Test
    public void searchFilterSortAndOrderAreSaved() throws Exception {
        TracksActivity a = open();
        card(a, 0);
        TracksFilter filter = a.viewModel.tracks.loader;
        a.searchView.setQuery("RIDE", false);
        // The search RIDE keeps 3 of the 8 activities, and the list tab title shows that count.
        TestApp.waitFor(() -> filter.activities.size() == 3);
        assertEquals("Activities (3)", a.tabs.getTabAt(2).getText().toString());
        a.searchView.setQuery("", false);
        // Clearing the query brings all 8 back.
        TestApp.waitFor(() -> filter.activities.size() == 8);

        a.filterButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // The dialog's title counts the activities that the current settings keep; the private
        // flag alone keeps 3.
        dialog.findViewById(R.id.is_private).performClick();
        TestApp.waitFor(() -> title.getText().toString().equals("Filter (3 of 8)"));
        // Excluding every year keeps none. allYears then takes the years back in while the private
        // flag stays on.
        dialog.findViewById(R.id.noYears).performClick();
        TestApp.waitFor(() -> title.getText().toString().equals("Filter (0 of 8)"));
        dialog.findViewById(R.id.allYears).performClick();
        ViewGroup types = dialog.findViewById(R.id.activity_types);
        // The types are listed with Run as the second child.
        assertEquals("Run", ((TextView) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();
        TestApp.waitFor(() -> title.getText().toString().equals("Filter (2 of 8)"));
        dialog.dismiss();

        a.sortButton.performClick();
        idle();
        ViewGroup orders = ShadowDialog.getLatestDialog().findViewById(R.id.sort_group);
        // The sort dialog offers 8 orders. The second is distance, and the sort button shows it
        // after the choice.
        assertEquals(8, orders.getChildCount());
        orders.getChildAt(1).performClick();
        TestApp.waitFor(() -> "Sunday loop".equals(filter.activities.get(0).name));
        assertEquals("distance", a.sortButton.getText().toString());
        // The order button reverses the sort, which puts a different activity first.
        a.orderButton.performClick();
        TestApp.waitFor(() -> "First ride".equals(filter.activities.get(0).name));

        // The next start must restore the search, filter, sort and order: the list still has the 2
        // activities the dialog's settings keep, in reversed distance order.
        TracksActivity next = restart();
        card(next, 0);
        assertEquals("Activities (2)", next.tabs.getTabAt(2).getText().toString());
        assertEquals("First ride", next.viewModel.tracks.loader.activities.get(0).name);
        assertEquals("distance", next.sortButton.getText().toString());
    }

    /** A cumulative line per year by month; this and last month by day, months picked. */
    @Test
    public void chartsShowYearsByMonthAndTwoMonthsByDay() throws Exception {
        TracksActivity a = open();
        SummaryFragment charts = fragment(a, SummaryFragment.class);
        // Sums each year's distance from the loaded activities. The TreeMap keeps the years
        // ascending, the order in which the chart's lines are compared.
        TreeMap<Integer, Float> years = new TreeMap<>();
        for (SummaryActivity track : a.viewModel.tracks.activities) {
            years.merge(track.getYear(), track.distance, Float::sum);
        }
        List<?> lines = charts.monthsChart.getData().sets;
        assertEquals(years.size(), lines.size());
        int i = 0;
        for (float total : years.values()) {
            // Each line is cumulative, so its last point is the year's total, within 1.
            assertEquals(total, last(lines.get(i++)), 1);
        }
        Calendar now = Calendar.getInstance();
        // The newest year is the current one, drawn in the months_latest colour.
        DataSet newest = (DataSet) lines.get(i - 1);
        assertEquals(Integer.toString(now.get(Calendar.YEAR)), newest.label);
        assertEquals(a.getResources().getColor(R.color.months_latest), newest.color(0));
        // The current year's line has Calendar.MONTH + 2 points; in March, where MONTH is 2, that
        // is 4.
        assertEquals(now.get(Calendar.MONTH) + 2, newest.entries.size());

        // The days chart holds last month first and this month second.
        List<?> days = charts.daysChart.getData().sets;
        assertEquals(45100, last(days.get(0)), 1);
        // Last month's line has 32 points; this month's line has one point more than today's day
        // of the month.
        assertEquals(32, ((DataSet) days.get(0)).entries.size());
        assertEquals(42600, last(days.get(1)), 1);
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + 1, ((DataSet) days.get(1)).entries.size());
        assertEquals(UnitFormatter.formatDistance(42600), charts.thisMonthDistance.getText().toString());

        // The last-month button opens a picker for year and month.
        charts.lastMonthButton.performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the month 13 months back. The picker's month is 1-based, so Calendar.MONTH is
        // raised by one.
        now.add(Calendar.MONTH, -13);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(now.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(now.get(Calendar.MONTH) + 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The button then reads year-month with the 1-based month, and the first days line and the
        // distance label show that month's total.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), charts.lastMonthButton.getText().toString());
        assertEquals(52300, last(charts.daysChart.getData().sets.get(0)), 1);
        assertEquals(UnitFormatter.formatDistance(52300), charts.lastMonthDistance.getText().toString());
    }

    static float last(Object line) {
        // Reads the last point's y, which is a line's total on these cumulative charts.
        List<? extends BaseEntry> entries = ((DataSet) line).entries;
        return entries.get(entries.size() - 1).y;
    }

    /** A line per activity; the filter hides lines and fits the view; a tap opens one. */
    @Test
    public void mapFollowsTheFilterAndOpensATappedLine() throws Exception {
        TracksActivity a = open();
        // Tab 1 holds the map, which keeps one path layer per activity, keyed by activity id.
        a.tabs.getTabAt(1).select();
        MapFragment map = fragment(a, MapFragment.class);
        TestApp.waitFor(() -> map.pathLayers.size() == 8);
        // The search hides lines; 3007 is one that the query does not match.
        a.searchView.setQuery("ride", false);
        TestApp.waitFor(() -> !map.pathLayers.get(3007).enabled);
        // Runs the main looper, so the camera move that fits the remaining lines is done before
        // positions are read.
        idle();
        Set<Integer> shown = new HashSet<>();
        // The screen bounding box of every point on the lines still enabled.
        double minX = 1e9, maxX = -1e9, minY = 1e9, maxY = -1e9;
        Point p = new Point();
        for (Map.Entry<Integer, TrackOverlay> line : map.pathLayers.entrySet()) {
            if (line.getValue().enabled) {
                shown.add(line.getKey());
                for (geo.GeoPoint point : line.getValue().points) {
                    map.map.viewport.toScreenPoint(point, false, p);
                    minX = Math.min(minX, p.x);
                    maxX = Math.max(maxX, p.x);
                    minY = Math.min(minY, p.y);
                    maxY = Math.max(maxY, p.y);
                }
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(3008, 3003, 3001)), shown);
        int w = map.mapView.getWidth(), h = map.mapView.getHeight();
        // minX + maxX equal to the width means the box is centred horizontally, within 2 pixels;
        // the next line checks the same vertically.
        assertEquals(w, minX + maxX, 2);
        assertEquals(h, minY + maxY, 2);
        // The fit makes at least one side of the box span 80% of the view, e.g. 864 of 1080
        // pixels.
        assertTrue(Math.abs(maxX - minX - 0.8 * w) < 2 || Math.abs(maxY - minY - 0.8 * h) < 2);

        map.map.viewport.toScreenPoint(map.pathLayers.get(3003).points.get(1), false, p);
        assertTrue(map.mapView.tap((float) p.x, (float) p.y));
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(3003L, analysis.getLongExtra("trackId", 0));

        a.searchView.setQuery("", false);
        TestApp.waitFor(() -> map.pathLayers.get(3007).enabled);
    }

    /** A credit is spent on confirmation, then the analysis opens directly; none left: the shop. */
    @Test
    public void analyzeSpendsACreditOrOpensTheShop() throws Exception {
        // One credit is stored in the purchase preferences before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("InAppPurchases", 0).edit().putInt("mTotalCredits", 1).commit();
        TracksActivity a = open();
        View card = card(a, 0);
        assertEquals("Analyze", text(card, R.id.analyze));
        card.findViewById(R.id.analyze).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming spends the credit and opens the analysis of the first card, activity 3008.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(3008L, analysis.getLongExtra("trackId", 0));
        assertEquals(0, BillingManager.instance.getAvailableCredits());
        // Spent credits are stored as a list of track ids.
        assertEquals("[3008]", RuntimeEnvironment.getApplication().getSharedPreferences("InAppPurchases", 0)
                .getString("mCreditsSpentOnTrackIds", null));

        ListView list = a.findViewById(R.id.list);
        // Once the credit is spent, the card's button changes its text and opens the analysis
        // directly.
        TestApp.waitFor(() -> "Show analysis".equals(text(list.getChildAt(0), R.id.analyze)));
        list.getChildAt(0).findViewById(R.id.analyze).performClick();
        idle();
        assertEquals(3008L, shadowOf(a).getNextStartedActivity().getLongExtra("trackId", 0));
        // No new dialog appeared: the latest is still the confirmation from before.
        assertSame(confirm, ShadowDialog.getLatestDialog());

        // The second card has no spent credit and none is left, so the shop opens and no analysis
        // starts.
        card(a, 1).findViewById(R.id.analyze).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
