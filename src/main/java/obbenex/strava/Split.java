/*
 * Holds one split of an activity; the speed getters divide distance by elapsed or moving time in
 * float, giving infinity or NaN when that time is zero.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class Split
{
	public float distance;
	public int elapsed_time;
	public int moving_time;
	public float elevation_difference;

	public float average_speed;

	public int split;
	public int pace_zone;

	public float getSpeedInclStops()
	{
		return distance / elapsed_time;
	}

	public float getSpeedExclStops()
	{
		return distance / moving_time;
	}
}
