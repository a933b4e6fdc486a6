/*
 * Unit checks on the data rules behind the activities list: TracksFilter's flags, exclusions and
 * orders, the map bounds it derives, MonthlyTotals' sums by day, and ActivityTypeComparator's
 * order. track() builds activities with chosen dates and distances, and tracks() gathers them in a
 * Tracks object whose loader is the TracksFilter under test. ids() runs filtering and publishing
 * on the calling thread and returns the kept ids in order, so results are checked as strings such
 * as 231.
 */
package obbenex.ui.Tracks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.strava.api.MonthlyTotals;
import comparators.ActivityTypeComparator;
import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the activities screen rests on: filtering, sorting, bounds, month totals, type order. */
@RunWith(RobolectricTestRunner.class)
public class TracksRulesTest {
    /**
     * Builds an activity at noon on the given day. Calendar months start at 0, so (2021, 2, 1) is
     * 1 March 2021. Elapsed time is 600 s, and elevation gain is a hundredth of the distance, e.g.
     * 10 for 1000.
     */
    static SummaryActivity track(long id, String name, String type, int year, int month, int day, float distance) {
        SummaryActivity track = new SummaryActivity();
        track.id = id;
        track.name = name;
        track.type = type;
        Calendar date = Calendar.getInstance();
        date.set(year, month, day, 12, 0);
        track.start_date_local = date.getTime();
        track.distance = distance;
        track.elapsed_time = 600;
        track.total_elevation_gain = distance / 100;
        return track;
    }

    static Tracks tracks(SummaryActivity... activities) {
        Tracks tracks = new Tracks(RuntimeEnvironment.getApplication());
        // The activities keep the given order, so activities.get(1) is the second argument.
        tracks.activities.addAll(Arrays.asList(activities));
        return tracks;
    }

    static String ids(TracksFilter filter, String constraint) {
        // Runs both halves of the filter on this thread, skipping Filter's background work, so the
        // result can be read at once.
        filter.publishResults(constraint, filter.performFiltering(constraint));
        StringBuilder ids = new StringBuilder();
        for (SummaryActivity track : filter.activities) {
            ids.append(track.id);
        }
        return ids.toString();
    }

    /** Three activities, numbered by date, newest first; each order ranks them differently. */
    static TracksFilter three() {
        // The dates fall in 2021, 2020 and 2019, and each field set below gives the three
        // activities a different rank.
        SummaryActivity one = track(1, "b", "Ride", 2021, 2, 1, 10), two = track(2, "C", "Run", 2020, 4, 1, 30),
                three = track(3, "a", "Ride", 2019, 6, 1, 20);
        one.total_elevation_gain = 200;
        two.total_elevation_gain = 100;
        three.total_elevation_gain = 300;
        one.elapsed_time = 300;
        two.elapsed_time = 100;
        three.elapsed_time = 200;
        one.moving_time = 5;
        two.moving_time = 10;
        three.moving_time = 20;
        one.max_speed = 1;
        two.max_speed = 5;
        three.max_speed = 9;
        one.achievement_count = 1;
        three.achievement_count = 2;
        // The flags are spread so that each filter below keeps a different subset.
        one.isprivate = three.isprivate = true;
        two.total_photo_count = three.total_photo_count = 1;
        two.global_top10_count_total = 1;
        two.kudos_count = three.kudos_count = 3;
        one.comment_count = three.comment_count = 2;
        // The Tracks object's loader is the TracksFilter under test.
        return tracks(one, two, three).loader;
    }

    @Test
    public void filtersByNameFlagsYearsAndTypes() {
        TracksFilter filter = three();
        // The name search ignores case: c matches only C.
        assertEquals("2", ids(filter, "c"));
        filter.shouldBePrivate = true;
        // Each flag is cleared before the next is set, so only one rule acts at a time.
        assertEquals("13", ids(filter, ""));
        filter.shouldBePrivate = false;
        filter.shouldHavePhotos = true;
        assertEquals("23", ids(filter, ""));
        filter.shouldHavePhotos = false;
        filter.shouldHaveOverallAchievements = true;
        // Only activity 2 has a top-10 count; achievement_count, held by activities 1 and 3, is
        // the personal one.
        assertEquals("2", ids(filter, ""));
        filter.shouldHaveOverallAchievements = false;
        filter.shouldHavePersonalAchievements = true;
        assertEquals("13", ids(filter, ""));
        filter.shouldHavePersonalAchievements = false;
        filter.shouldHaveKudos = true;
        assertEquals("23", ids(filter, ""));
        filter.shouldHaveKudos = false;
        filter.shouldHaveComments = true;
        assertEquals("13", ids(filter, ""));
        filter.shouldHaveComments = false;
        // Excluding the year 2020 drops activity 2; excluding Ride later drops activities 1 and 3.
        filter.excludedActivityYears.add(2020);
        assertEquals("13", ids(filter, ""));
        filter.excludedActivityYears.clear();
        filter.excludedActivityTypes.add("Ride");
        assertEquals("2", ids(filter, ""));
    }

    @Test
    public void sortsByEachOrderBothWays() {
        TracksFilter filter = three();
        // Expected ids in decreasing order, indexed by OrderBy ordinal, and each follows from
        // three(). Distances 10, 30, 20 give 231; elevation gains 200, 100, 300 give 312; max
        // speeds 1, 5, 9 give 321; names b, C, a compared without case give 213. Increasing is
        // checked as the exact reverse, so no order may have ties.
        String[] expected = {"123", "231", "312", "132", "213", "321", "213", "312"};
        for (TracksFilter.OrderBy order : TracksFilter.OrderBy.values()) {
            filter.orderBy = order;
            filter.orderIncreasing = false;
            assertEquals(order.name(), expected[order.ordinal()], ids(filter, ""));
            filter.orderIncreasing = true;
            assertEquals(order.name(), new StringBuilder(expected[order.ordinal()]).reverse().toString(), ids(filter, ""));
        }
        // an activity without a name comes first by name
        filter.tracks.activities.get(1).name = null;
        // orderIncreasing is still true from the loop's last pass. With activity 2 nameless,
        // increasing by name gives null, a, b, that is 231.
        filter.orderBy = TracksFilter.OrderBy.name;
        assertEquals("231", ids(filter, ""));
    }

    @Test
    public void boundsCoverTheFilteredBoxesOrFallBack() {
        TracksFilter filter = three();
        // No activity has a bounding box yet, so the filter falls back to fixed bounds.
        ids(filter, "");
        assertEquals(new LatLngBounds(new LatLng(-40, 0), new LatLng(70, 0)), filter.bounds);
        LatLngBounds box = new LatLngBounds(new LatLng(46.9, 7.4), new LatLng(47, 7.5));
        // get(1) is activity 2 and get(2) is activity 3. The search c keeps only activity 2, so
        // activity 3's box must not widen the bounds.
        filter.tracks.activities.get(1).boundingBox = box;
        filter.tracks.activities.get(2).boundingBox = new LatLngBounds(new LatLng(40, 0), new LatLng(41, 1));
        ids(filter, "c");
        assertEquals(box, filter.bounds);
    }

    @Test
    public void monthlyTotalsSumTheChosenMonthsByDay() {
        MonthlyTotals totals = new MonthlyTotals();
        totals.thisYear = 2020;
        // Month 0 is January 2020; last month, 11, is December 2019.
        totals.thisMonth = 0;
        totals.lastYear = 2019;
        totals.lastMonth = 11;
        // Track 5 is from January 2019, in neither chosen month, so its 100000 m count nowhere.
        totals.update(new ArrayList<>(Arrays.asList(track(1, "", "Ride", 2020, 0, 5, 10000),
                track(2, "", "Run", 2020, 0, 5, 5000), track(3, "", "Ride", 2020, 0, 20, 1000),
                track(4, "", "Ride", 2019, 11, 31, 7000), track(5, "", "Ride", 2019, 0, 5, 100000))));
        // Day 5 sums the Ride and the Run: 10000 + 5000 m and 600 + 600 s.
        assertEquals(15000, totals.thisMonthByDay.get(5).distance, 0);
        assertEquals(1200, totals.thisMonthByDay.get(5).time);
        assertEquals(1000, totals.thisMonthByDay.get(20).distance, 0);
        assertEquals(2, totals.thisMonthByDay.size());
        assertEquals(16000, totals.thisMonthTotalDistance, 0);
        // Elevation is a hundredth of each distance: 100 + 50 + 10.
        assertEquals(160, totals.thisMonthTotalElevation, 0);
        assertEquals(1800, totals.thisMonthTotalTime);
        assertEquals(7000, totals.lastMonthByDay.get(31).distance, 0);
        assertEquals(7000, totals.lastMonthTotalDistance, 0);
        // Day 5 of last month is empty, since track 5 is from another month.
        assertNull(totals.lastMonthByDay.get(5));
        Calendar now = Calendar.getInstance();
        // The current month key comes from the clock, not from the months set above: year * 12 +
        // zero-based month.
        assertEquals(now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH), totals.currentMonthKey);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), totals.currentDay);
    }

    @Test
    public void typesAreOrderedByCountThenName() {
        List<String> types = new ArrayList<>(Arrays.asList("Ride", "Hike", "Run"));
        // The counts come from the tracks: Run 2, Ride 1, Hike 1. At equal count, Hike comes
        // before Ride by name.
        types.sort(new ActivityTypeComparator(tracks(track(1, "", "Run", 2020, 0, 1, 1), track(2, "", "Run", 2020, 0, 1, 1),
                track(3, "", "Ride", 2020, 0, 1, 1), track(4, "", "Hike", 2020, 0, 1, 1))));
        assertEquals(Arrays.asList("Run", "Hike", "Ride"), types);
    }
}
