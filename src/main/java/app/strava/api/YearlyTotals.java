package app.strava.api;

import java.util.ArrayList;
import java.util.List;

import obbenex.strava.SummaryActivity;

/**
 * Totals over all the given activities, whatever their year.
 */
public class YearlyTotals {
    /**
     * Sum in meters over every activity in the list; there is no filter by year here.
     */
    public float distance;

    public YearlyTotals(List<SummaryActivity> activities) {
        // A copy, since the loader may add to the list meanwhile.
        for (SummaryActivity activity : new ArrayList<>(activities)) {
            distance += activity.distance;
        }
    }
}
