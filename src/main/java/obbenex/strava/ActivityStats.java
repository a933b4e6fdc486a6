/*
 * Keep-annotated stats holder that groups ActivityTotal values by ride, run and swim under the
 * recent, ytd and all prefixes. It also holds a single biggest ride distance and a single biggest
 * climb elevation gain.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class ActivityStats {
    public ActivityTotal all_ride_totals;
    public ActivityTotal all_run_totals;
    public ActivityTotal all_swim_totals;
    public float biggest_climb_elevation_gain;
    public float biggest_ride_distance;
    public ActivityTotal recent_ride_totals;
    public ActivityTotal recent_run_totals;
    public ActivityTotal recent_swim_totals;
    public ActivityTotal ytd_ride_totals;
    public ActivityTotal ytd_run_totals;
    public ActivityTotal ytd_swim_totals;
}
