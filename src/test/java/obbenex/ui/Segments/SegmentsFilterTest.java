/*
 * Checks how SegmentsFilter orders and searches the segment efforts of an activity. filter()
 * builds three efforts whose every sort field ranks them Gamma, beta Hill, Alpha hill in
 * increasing order, then overwrites the field of the order under test so that it alone ranks them
 * the other way. names() runs the filter and reads back the resulting order, so an order mapped to
 * the wrong field shows up as a reversed list. The last test uses RealFilter, so filtering runs on
 * another thread and its result has to be awaited.
 */
package obbenex.ui.Segments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.strava.api.PersonalRecordTarget;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.SummaryActivity;
import obbenex.strava.SummarySegment;
import testsupport.RealFilter;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SegmentsFilterTest {
    /**
     * Writes one sort field of an effort. KEYS is indexed by SortOrder ordinal, so its entries
     * must follow the enum's order and count: a shorter array throws in filter(), and a shifted
     * one sets the wrong field. The speed entry scales the segment distance by elapsed_time, which
     * the entry just before it has set, so that distance over time gives back the value.
     */
    interface Key {
        void set(DetailedSegmentEffort effort, float value);
    }

    /** What each order sorts by, in SortOrder order; a target order's PR-based target gets the value, the other one its opposite. */
    static final Key[] KEYS = {
        (e, v) -> { e.targetPRPR = target(e, v); e.targetPRNow = target(e, -v); },
        (e, v) -> { e.targetFollowingPR = target(e, v); e.targetFollowingNow = target(e, -v); },
        (e, v) -> { e.targetTop10PR = target(e, v); e.targetTop10Now = target(e, -v); },
        (e, v) -> { e.targetKOMPR = target(e, v); e.targetKOMNow = target(e, -v); },
        (e, v) -> e.rank = (int) v,
        (e, v) -> e.distance = v,
        (e, v) -> e.segment.average_grade = v,
        (e, v) -> e.elapsed_time = (int) v,
        (e, v) -> e.segment.distance = v * e.elapsed_time, // speed
        (e, v) -> e.average_watts = v,
        (e, v) -> e.prRankOverall = (int) v,
        (e, v) -> e.prPercentileOverall = v,
    };

    /**
     * Only the value is set by the test; the constructor arguments are the same for every target.
     */
    static PersonalRecordTarget target(DetailedSegmentEffort effort, float value) {
        PersonalRecordTarget target = new PersonalRecordTarget(0, null, false, false, effort, 1);
        target.value = value;
        return target;
    }

    /** A, B and C, sorting C, B, A by every order but the given one, which sorts them A, B, C. */
    static SegmentsFilter filter(SegmentsFilter.SortOrder order) {
        SummaryActivity activity = new SummaryActivity();
        activity.segment_efforts = new ArrayList<>();
        for (String name : new String[] {"Alpha hill", "beta Hill", "Gamma"}) {
            DetailedSegmentEffort effort = new DetailedSegmentEffort();
            effort.name = name;
            effort.segment = new SummarySegment();
            effort.segment.name = name;
            // The effort's index: 0 for Alpha hill, 1 for beta Hill, 2 for Gamma.
            int i = activity.segment_efforts.size();
            for (Key key : KEYS) {
                // Every field gets 3 - i (Alpha 3, beta 2, Gamma 1), which sorts increasing as
                // Gamma, beta Hill, Alpha hill.
                key.set(effort, 3 - i);
            }
            // The tested order's field is overwritten with i + 1 (Alpha 1, beta 2, Gamma 3). For
            // speed, beta Hill keeps elapsed_time 2, so its segment distance becomes 2 * 2 = 4,
            // and 4 / 2 gives 2.
            KEYS[order.ordinal()].set(effort, i + 1);
            activity.segment_efforts.add(effort);
        }
        SegmentsFilter filter = new SegmentsFilter(RuntimeEnvironment.getApplication(), activity);
        filter.orderBy = order;
        // Increasing, so the expected order is Alpha hill, beta Hill, Gamma.
        filter.increasing = true;
        return filter;
    }

    static String names(SegmentsFilter filter, String search) {
        filter.filter(search); // Robolectric filters at once
        List<String> names = new ArrayList<>();
        for (DetailedSegmentEffort effort : filter.efforts) {
            names.add(effort.name);
        }
        return String.join(", ", names);
    }

    @Test
    public void sortsByEachOrder() {
        for (SegmentsFilter.SortOrder order : SegmentsFilter.SortOrder.values()) {
            SegmentsFilter filter = filter(order);
            assertEquals(order.name(), "Alpha hill, beta Hill, Gamma", names(filter, ""));
            // The first four orders are the target orders. Their Now targets hold the negated
            // values -1, -2, -3 for Alpha, beta and Gamma, so switching to them reverses the list.
            if (order.ordinal() < 4) {
                filter.targetBasedOnNow = true;
                assertEquals(order.name(), "Gamma, beta Hill, Alpha hill", names(filter, ""));
            }
        }
        SegmentsFilter filter = filter(SegmentsFilter.SortOrder.potentialPR);
        filter.activity.segment_efforts.get(0).targetPRPR = null; // no target: last when increasing
        assertEquals("beta Hill, Gamma, Alpha hill", names(filter, ""));
        filter.increasing = false;
        // Decreasing reverses the whole list, so the effort without a target moves to the front.
        assertEquals("Alpha hill, Gamma, beta Hill", names(filter, ""));
    }

    @Test
    public void searchesTheNames() {
        SegmentsFilter filter = filter(SegmentsFilter.SortOrder.distance);
        // The search ignores case: HILL matches hill and Hill but not Gamma, and the distance
        // order keeps Alpha hill first.
        assertEquals("Alpha hill, beta Hill", names(filter, "HILL"));
        assertEquals("HILL", filter.lastFilter);
        // A search with no match leaves an empty list, which joins to an empty string.
        assertEquals("", names(filter, "x"));
    }

    /** Efforts the activity gets later are watched too: a change of one runs the filter again, on its own thread as on a device. */
    @Test
    @Config(shadows = RealFilter.class)
    public void watchesTheEffortsTheActivityGets() throws Exception {
        SummaryActivity activity = new SummaryActivity();
        // The activity has no efforts yet when the filter is built, so the filter must pick up the
        // list set afterwards from the change notification.
        SegmentsFilter filter = new SegmentsFilter(RuntimeEnvironment.getApplication(), activity);
        activity.segment_efforts = filter(SegmentsFilter.SortOrder.date).activity.segment_efforts;
        activity.notifyChanged();
        TestApp.waitFor(() -> filter.efforts != null && filter.efforts.size() == 3);
        List<DetailedSegmentEffort> shown = filter.efforts;
        // Changing one effort must make the filter publish a new list; the wait compares by
        // identity with the list shown before.
        activity.segment_efforts.get(0).setError("x");
        TestApp.waitFor(() -> filter.efforts != shown);
    }
}
