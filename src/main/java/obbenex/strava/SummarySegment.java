/*
 * Holds one segment deserialized from JSON, with the private flag mapped from a reserved word.
 * getSpeed divides distance by a caller-given time, giving infinity or NaN for zero.
 */
package obbenex.strava;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SummarySegment
{
	public long id;
	public String name;
	public float distance;
	public float elevation_high;
	public float elevation_low;
	public String activity_type;
	public float average_grade;
	public int climb_category;
	public float maximum_grade;
	public float[] start_latlng;
	public float[] end_latlng;
	public String city;
	public String state;
	public String country;
	@SerializedName("private")
	public boolean isprivate;

	public float getSpeed(int time)
	{
		return distance / time;
	}
}
