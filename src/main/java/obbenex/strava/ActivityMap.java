/*
 * Keep-annotated holder for a map id, resource state and two polyline strings.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class ActivityMap {
    public String id;
    public String polyline;
    public int resource_state;
    public String summary_polyline;
}
