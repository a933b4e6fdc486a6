package comparators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;

/**
 * Orders activity type names, as SummaryActivity.getType gives them, by how many of the tracks'
 * activities have that type, most first, then by name.
 */
public class ActivityTypeComparator implements Comparator<String> {
    public final Map<String, Integer> counts = new HashMap<>();

    public ActivityTypeComparator(Tracks tracks) {
        // Counted once from a copy, so activities added later do not change the order.
        for (SummaryActivity activity : new ArrayList<>(tracks.activities)) {
            Integer count = counts.get(activity.getType());
            counts.put(activity.getType(), count == null ? 1 : count + 1);
        }
    }

    @Override
    public int compare(String type1, String type2) {
        Integer count1 = counts.get(type1), count2 = counts.get(type2);
        // Unknown types count as zero and sort last, ties by name; e.g. Ride 5 and Run 3 give
        // Ride, then Run.
        int c = Integer.compare(count2 == null ? 0 : count2, count1 == null ? 0 : count1);
        return c != 0 ? c : type1.compareTo(type2);
    }
}
