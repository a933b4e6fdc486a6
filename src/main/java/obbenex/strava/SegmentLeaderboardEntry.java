/*
 * Holds one deserialized leaderboard row; getTime gives elapsed time as the value leaderboard
 * comparisons use.
 */
package obbenex.strava;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class SegmentLeaderboardEntry
{
	public String athlete_name;
	public int elapsed_time;
	public int moving_time;
	public Date start_date;
	public Date start_date_local;
	public int rank;


	public int getTime()
	{
		return elapsed_time;
	}
}
