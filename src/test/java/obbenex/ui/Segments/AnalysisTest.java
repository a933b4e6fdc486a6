/*
 * Robolectric tests of the analysis screen for activity 3006, reached the way a user would reach
 * it: sign in, open the activity list, tap analyze and confirm. analysisIntent walks that path and
 * returns the Intent the list starts. open builds AnalysisActivity from that Intent, selects a tab
 * and polls until the followers tab title carries its count. The tests then read views through
 * small helpers (fragment, title, text, shown, dialog, bars). Because loading finishes later, they
 * wait on TestApp.waitFor conditions instead of asserting at once, and shared app state is reset
 * before every test.
 */
package obbenex.ui.Segments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.analysis.AnalysisChartsFragment;
import app.analysis.FriendsFragment;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.DataSet;
import obbenex.strava.DetailedSegment;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;
import obbenex.ui.Tracks.TracksActivity;
import obbenex.ui.Tracks.TracksListFragment;
import obbenex.ui.UserProfileActivity;
import testsupport.RealFilter;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On "Lake tour" (3006): River climb (the PR), Forest sprint, Garden path (private). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = RealFilter.class)
public class AnalysisTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from TestApp's reset state instead of
        // whatever an earlier test signed in, loaded or left open.
        TestApp.reset();
    }

    /** Signs in, opens the activity list, taps the card's analyze button and confirms spending a credit. */
    static Intent analysisIntent(long id) throws Exception {
        UserProfileActivity profile = TestApp.signIn().get();
        profile.findViewById(R.id.viewTracks).performClick();
        // Clicking viewTracks only records the Intent on the profile's shadow, so the tracks
        // screen is built from that Intent and fully set up here.
        TracksActivity tracks = Robolectric.buildActivity(TracksActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Tab 2 hosts the TracksListFragment, and fragment() returns null until that fragment has
        // a view, hence the wait.
        tracks.tabs.getTabAt(2).select();
        TestApp.waitFor(() -> fragment(tracks, TracksListFragment.class) != null);
        ListView list = fragment(tracks, TracksListFragment.class).listView;
        // Linear search by activity id. The id must be in the list, since the loop has no other
        // way to stop.
        int position = 0;
        while (((SummaryActivity) list.getItemAtPosition(position)).id != id) {
            position++;
        }
        // Scrolling makes the row a child of the ListView. Children are indexed from the first
        // visible position, so the child for adapter position p is p minus
        // getFirstVisiblePosition().
        list.setSelection(position);
        // A copy of position is needed because lambdas capture only effectively final locals, and
        // position changes in the loop.
        int at = position;
        // Waits until the row is laid out and its analyze button is enabled before clicking it.
        TestApp.waitFor(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null
                && list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.analyze).isEnabled());
        list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.analyze).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the Intent queued for the next line, which takes it off the shadow.
        TestApp.waitFor(() -> shadowOf(tracks).peekNextStartedActivity() != null);
        return shadowOf(tracks).getNextStartedActivity();
    }

    /** The analysis of 3006 on the given tab, once its segments and followers are loaded. */
    static AnalysisActivity open(int tab) throws Exception {
        // Always analyses 3006, the activity every test here asserts on.
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class, analysisIntent(3006)).setup().get();
        activity.tabLayout.getTabAt(tab).select();
        // The followers title gains its count of five only once loading is done, so it serves as
        // the ready signal whichever tab was chosen.
        TestApp.waitFor(() -> title(activity, 2).equals("Followers (5)"));
        return activity;
    }

    /**
     * Returns the first added fragment of the type whose view exists, or null, so callers can poll
     * it with waitFor. Fragments with no view, whether not yet created or already gone, are
     * skipped.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String title(AnalysisActivity activity, int tab) {
        return activity.tabLayout.getTabAt(tab).getText().toString();
    }

    /** The texts of the views, joined by spaces. */
    static String text(View parent, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The space is added only when the builder is non-empty. For texts "a" and "b" the
            // result is "a b", but an empty first text lets the next one follow with no space.
            // Every id must name a TextView under parent.
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) parent.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** 0 if hidden, else the image's resource, or 1. */
    static int shown(View parent, int id) {
        View view = parent.findViewById(id);
        // Invisible and gone both count as hidden. A visible image gives the resource its drawable
        // was created from, so callers compare against R.drawable ids; any other visible view
        // gives 1.
        return view.getVisibility() != View.VISIBLE ? 0 : view instanceof ImageView
                ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 1;
    }

    static Dialog dialog(Dialog before) throws Exception {
        // Pass null to get the first dialog, or the previous one to wait for a new one. The latest
        // dialog must also be showing, so a dismissed one is never returned.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensTheActivityById() throws Exception {
        Intent intent = analysisIntent(3006);
        // Built but not yet set up, so the test can take the lock below before creation starts
        // loading.
        ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class, intent);
        AnalysisActivity activity = controller.get();
        SummaryActivity track = Tracks.instance.activities.stream().filter(a -> a.id == 3006).findFirst().get();
        // Baseline count of observers on the shared track, compared after both screens are
        // destroyed.
        int observers = track.countObservers();
        // holds back the loading of the first segment's details: its notifications wait for this lock
        synchronized (track.segment_efforts.get(0)) {
            controller.setup();
            // While the first segment is held back, the screen shows 0% progress and already
            // counts the three segments, but the followers tab has no count yet.
            assertEquals("Analyzing (0%)", activity.analyzingView.getText().toString());
            assertEquals(View.VISIBLE, activity.analyzingView.getVisibility());
            TestApp.waitFor(() -> title(activity, 1).equals("Segments (3)"));
            assertEquals("Followers", title(activity, 2));
        }
        // Leaving the synchronized block lets loading finish: the progress view goes away and the
        // followers count appears.
        TestApp.waitFor(() -> activity.analyzingView.getVisibility() == View.GONE && title(activity, 2).equals("Followers (5)"));
        assertEquals("Lake tour", text(activity.getWindow().getDecorView(), R.id.activityName));
        // Tapping the name opens the activity's web page by its id.
        activity.findViewById(R.id.activityName).performClick();
        assertEquals("https://www.strava.com/activities/3006", shadowOf(activity).getNextStartedActivity().getDataString());
        // Chosen before saving, so the saved state carries tab 2.
        activity.tabLayout.getTabAt(2).select();

        // recreated without the intent's id, on the tab chosen last
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        ActivityController<AnalysisActivity> again = Robolectric.buildActivity(AnalysisActivity.class, new Intent()).setup(saved);
        AnalysisActivity recreated = again.get();
        // The id and tab both come from the saved bundle, since the new Intent is empty.
        assertEquals(3006, recreated.track.id);
        assertEquals(2, recreated.tabLayout.getSelectedTabPosition());

        // closed, each screen leaves on the track only its filter's and followers list's own observer
        controller.pause().stop().destroy();
        again.pause().stop().destroy();
        // Two screens, each leaving its filter's observer and its followers list's observer, add 2
        // × 2 = 4 to the baseline.
        assertEquals(observers + 4, track.countObservers());
        assertEquals(0, activity.viewModel.segments.changeNotifier.countObservers() + activity.viewModel.followers.countObservers());

        // An id that no loaded activity has makes the screen finish already in onCreate.
        Intent unknown = new Intent(intent).putExtra("trackId", 9999L);
        assertTrue(Robolectric.buildActivity(AnalysisActivity.class, unknown).create().get().isFinishing());
    }

    @Test
    public void chartsTabShowsTheSplits() throws Exception {
        // 45,100 m over 6120 s is about 7.37 m/s (16.5 mph), and over 5630 s about 8.01 m/s (17.9
        // mph). 520 m is about 1,706 ft, and 510 m + 520 m = 1030 m is about 3,379 ft.
        AnalysisChartsFragment charts = fragment(open(0), AnalysisChartsFragment.class);
        // 45.1 km in 5630 s moving, 6120 s elapsed, 520 m up from 510 m; in imperial units, as in en-US
        assertEquals("17.9 mph 16.5 mph 28.7 mph 1,706 ft 3,379 ft 3.6%", text(charts.getView(), R.id.avgSpeedExclStops,
                R.id.avgSpeedInclStops, R.id.maxSpeed, R.id.elevation, R.id.maxElevation, R.id.maxGrade));
        // per mile with stops and without, then their running averages
        List<?> speed = charts.speedChart.getData().sets;
        assertEquals(4, speed.size());
        float[] first = new float[4], last = new float[4];
        for (int i = 0; i < 4; i++) {
            List<? extends BaseEntry> points = ((DataSet) speed.get(i)).entries;
            // Every set has the same 29 points, the last of them at the full 45,100 m.
            assertEquals(29, points.size());
            assertEquals(45100, points.get(28).x, 0.1);
            first[i] = points.get(0).y;
            last[i] = points.get(28).y;
        }
        // Set 0 counts stops and set 1 does not, so the first split is slower in set 0. Set 3, the
        // running average of set 1, starts at set 1's first value.
        assertTrue(first[0] < first[1]);
        assertEquals(first[1], first[3], 0);
        // At the end, the running averages equal the whole ride's: set 2 ends at the average with
        // stops, and set 3 at the moving average.
        assertEquals(45100f / 6120, last[2], 0.01);
        assertEquals(45100f / 5630, last[3], 0.01);
        List<?> elevation = charts.elevationChart.getData().sets;
        // The elevation set tops out at the starting 510 m plus the 520 m climbed, which is 1030
        // m.
        assertEquals(1030, ((DataSet) elevation.get(0)).yMax, 0.5);
        assertEquals(3.6, ((DataSet) elevation.get(1)).yMax, 0.05); // the grade, on the right axis
        assertEquals(YAxis.AxisDependency.RIGHT, ((DataSet) elevation.get(1)).axisDependency);
    }

    @Test
    public void segmentsTabListsTheEfforts() throws Exception {
        AnalysisActivity activity = open(1);
        SegmentsListFragment segments = fragment(activity, SegmentsListFragment.class);
        ListView list = segments.listView;
        // Rows appear only after loading and layout, so the wait comes before reading child 0.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0); // by power, decreasing
        assertEquals("River climb 1.5 mi 4.3% 4 6m 38s 13.5 mph 294 W", text(row, R.id.segmentName, R.id.distance,
                R.id.grade, R.id.climb, R.id.duration, R.id.speed, R.id.power));
        assertEquals(R.drawable.medal_all3, shown(row, R.id.achievementOverallIcon));
        assertEquals(R.drawable.medal_pr1, shown(row, R.id.achievementPersonalIcon));
        assertEquals("3 7 1 5 This is your personal record 3 7 28.6% 2 5", text(row, R.id.achievementOverallRank,
                R.id.achievementOverallTotal, R.id.achievementPersonalRank, R.id.achievementPersonalTotal, R.id.detailsPR,
                R.id.overallRankingRank, R.id.overallRankingTotal, R.id.percentile, R.id.followingRankingRank, R.id.followingRankingTotal));
        assertEquals(0, shown(row, R.id.attribsPR));
        // targets from the PR: a second under Sam W.'s 395 s, the top 10 reached, the crown at Tom H.'s 385 s
        assertEquals(0, shown(row, R.id.targetPR));
        assertEquals("Speed up by 1% to outperform Sam W. 1% 4s", text(row.findViewById(R.id.targetFollowing), R.id.label, R.id.speedUp, R.id.timeUp));
        // The top-10 target is already reached: its reached icon shows and its details stay
        // hidden.
        assertEquals(R.drawable.target_reached, shown(row.findViewById(R.id.targetTop10), R.id.targetReached));
        assertEquals(0, shown(row.findViewById(R.id.targetTop10), R.id.targetDetails));
        assertEquals("3% 13s", text(row.findViewById(R.id.targetKOM), R.id.speedUp, R.id.timeUp));
        // Opens the segment's leaderboard page for this athlete.
        row.findViewById(R.id.viewOnStrava).performClick();
        assertEquals("https://www.strava.com/segments/2001/leaderboard?activity_athlete_id=1001",
                shadowOf(activity).getNextStartedActivity().getDataString());

        segments.targetBasisButton.performClick(); // targets from this effort, the PR
        // Toggling the basis redraws the rows, so the wait polls the first row until its PR target
        // shows.
        TestApp.waitFor(() -> shown(list.getChildAt(0), R.id.targetPR) == 1);
        assertEquals("This is your personal record", text(list.getChildAt(0).findViewById(R.id.targetPR), R.id.label));

        list.setSelection(2);
        TestApp.waitFor(() -> list.getLastVisiblePosition() == 2);
        // Scrolling to row 2 moves the chart's highlight to the bar of the last visible row, index
        // 2.
        assertEquals(2, segments.chart.indicesToHighlight[0].x, 0); // the last visible row's bar
        row = list.getChildAt(list.getChildCount() - 1);
        // The private segment's row shows its error in place of ranks and achievements.
        assertEquals("Garden path This segment is private", text(row, R.id.segmentName, R.id.error));
        assertEquals(0, shown(row, R.id.achievements));
        row = list.getChildAt(list.getChildCount() - 2);
        assertEquals("Forest sprint 4 1m 55s", text(row, R.id.segmentName, R.id.achievementOverallRank, R.id.timePR));
        assertEquals(R.drawable.medal_pr2, shown(row, R.id.achievementPersonalIcon));
        // detailsPR holds several lines here, and only its last line is checked.
        assertTrue(text(row, R.id.detailsPR).endsWith("\nYou hold the crown"));

        segments.sortButton.performClick();
        // The sort choices are radio buttons in a group of 12, and the ninth of them is speed.
        RadioGroup orders = dialog(null).findViewById(R.id.sort_group);
        assertEquals(12, orders.getChildCount());
        orders.getChildAt(8).performClick(); // speed
        // The bars follow the chosen order, and the order button then reverses it.
        TestApp.waitFor(() -> bars(segments).equals("[Forest sprint, Garden path, River climb]"));
        assertEquals("speed", segments.sortButton.getText().toString());
        segments.orderButton.performClick();
        TestApp.waitFor(() -> bars(segments).equals("[River climb, Garden path, Forest sprint]"));

        // The query matches regardless of case and filters both the chart's bars and the list's
        // rows.
        segments.searchView.setQuery("FOREST", false);
        TestApp.waitFor(() -> bars(segments).equals("[Forest sprint]") && list.getCount() == 1);

        segments.searchView.setQuery("", false);
        // Clearing the query brings back all three rows.
        TestApp.waitFor(() -> list.getCount() == 3);
        list.setSelection(0);
        TestApp.waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null);
        DetailedSegmentEffort river = (DetailedSegmentEffort) list.getItemAtPosition(0);
        // The details of positions 0 and 2 are kept so the test can tell afterwards which one was
        // replaced.
        DetailedSegment riverDetails = river.details, forestDetails = ((DetailedSegmentEffort) list.getItemAtPosition(2)).details;
        list.getChildAt(0).findViewById(R.id.refresh).performClick(); // reloads this effort only
        // A reload swaps in a new details object, while the other effort keeps the very same
        // instance.
        TestApp.waitFor(() -> river.details != riverDetails && river.isLoaded());
        assertSame(forestDetails, ((DetailedSegmentEffort) list.getItemAtPosition(2)).details);

        // a row asked for past the end of the list, as after the list shrank, stays blank: new or reused
        View reused = list.getChildAt(0);
        // Position 3 is one past the three rows.
        segments.adapter.getView(3, null, list);
        segments.adapter.getView(3, reused, list);
        // The reused view was River climb's row, and filling it for a missing position leaves that
        // effort's error unset.
        assertNull(river.error);
    }

    /** The efforts of the bar chart's bars. */
    static String bars(SegmentsListFragment segments) {
        // Reads the efforts in bar order from the chart's first data set; each bar carries its
        // effort as data.
        List<String> names = new ArrayList<>();
        for (BaseEntry bar : ((DataSet) segments.chart.getData().sets.get(0)).entries) {
            names.add(((DetailedSegmentEffort) bar.data).name);
        }
        return names.toString();
    }

    @Test
    public void followersTabRanksTheFollowedAthletes() throws Exception {
        ListView list = fragment(open(2), FriendsFragment.class).listView;
        // All five rows must be laid out before children 0 to 4 are read.
        TestApp.waitFor(() -> list.getChildCount() == 5);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            // The percentage is appended only when the speed-up section is visible, and the first
            // row has none.
            rows.append(text(row, R.id.rank, R.id.name)).append(shown(row, R.id.speedUpSection) == 1 ? " " + text(row, R.id.speedUp) : "").append(", ");
        }
        // by speed on the segments shared; mine is that of my PRs
        assertEquals("#1 Robin K., #2 Sam W. 1%, #3 Lea B. 3%, #4 Jonas M. 14%, #5 Nina G. 18%, ", rows.toString());

        list.getChildAt(1).findViewById(R.id.viewDetails).performClick();
        Dialog dialog = dialog(null);
        // The dialog title repeats the row's rank and name.
        assertEquals("#2 Sam W.", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("You outperformed Sam W. by 1% 2 2.0 mi 14.3 mph 14.2 mph 14.3 mph", text(dialog.getWindow().getDecorView(), R.id.details,
                R.id.overlappingSegments, R.id.overlappingDistance, R.id.thisSpeed, R.id.yourSpeedNow, R.id.yourSpeedPR));
        // Dismissed first; dialog(dialog) below then waits for a dialog other than this one.
        dialog.dismiss();
        // Row 0 is my own, and its section opens the same dialog with the wording for the fastest.
        list.getChildAt(0).findViewById(R.id.section).performClick();
        // the best times on the boards (Sam W.'s 395 s, my 115 s) beat my PRs (398 s, 115 s)
        assertEquals("Speed up by 1% to be the fastest", text(dialog(dialog).getWindow().getDecorView(), R.id.details));
    }
}
