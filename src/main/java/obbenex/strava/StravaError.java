/*
 * Carries a single deserialized message string that describes an error.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class StravaError
{
	public String message;
}
