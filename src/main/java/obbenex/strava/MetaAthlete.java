/*
 * Keep-annotated reference to an athlete by id and resource state.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class MetaAthlete {
    public long id;
    public int resource_state;
}
