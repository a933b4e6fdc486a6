/*
 * Per-period totals: count, distance, elevation gain, elapsed time and moving time.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class ActivityTotal {
    public long count;
    public float distance;
    public long elapsed_time;
    public float elevation_gain;
    public long moving_time;
}
