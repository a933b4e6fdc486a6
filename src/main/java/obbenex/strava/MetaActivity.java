/*
 * Keep-annotated reference to an activity by id and resource state.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class MetaActivity {
    public long id;
    public int resource_state;
}
