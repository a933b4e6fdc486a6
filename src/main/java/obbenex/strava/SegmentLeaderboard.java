/*
 * Holds a leaderboard's entries and answers lookups on them: the entry nearest a rank, the rank
 * matching a time, and a check that ranks agree with times. The lookups rely on the list being
 * sorted by rank and time.
 */
package obbenex.strava;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SegmentLeaderboard
{
	private static final String TAG = "SegmentLeaderboard";

	public String kom_type;
	public int entry_count;
	public int effort_count;
	public List<SegmentLeaderboardEntry> entries;

	/**
	 * Returns an exact rank match, or the entry before the first higher rank (the first entry if
	 * none comes before it), or the last entry; e.g. ranks 1, 2, 5 asked for 3 give the rank-2
	 * entry. The result is null only for an empty list.
	 */
	public SegmentLeaderboardEntry getEntryWithRank(int rank)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			final SegmentLeaderboardEntry entry = entries.get(i);
			if (rank == entry.rank)
			{
				return entry;
			}
			else if (rank < entry.rank)
			{
				return entries.get(Math.max(0, i - 1));
			}
		}
		return entries.size() == 0 ? null : entries.get(entries.size() - 1);
	}

	/**
	 * Returns the rank of the first entry at least as slow as the given time, so a tie takes that
	 * entry's rank; null when the time is slower than every entry.
	 */
	public Integer getRankByTime(int time)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			final SegmentLeaderboardEntry entry = entries.get(i);
			if (time <= entry.getTime())
			{
				return entry.rank;
			}
		}
		return null;
	}

	/**
	 * Fails if the first rank is below 1, if a time decreases, if a tie drops below the last
	 * recorded rank, or if after a slower time the rank is below its 1-based position.
	 */
	public boolean isOk()
	{
		SegmentLeaderboardEntry lastEntry = null;
		int lastRank = 1;
		for (int i = 0; i < entries.size(); i++)
		{
			final SegmentLeaderboardEntry entry = entries.get(i);
			if (lastEntry == null)
			{
				if (entry.rank < lastRank)
				{
					return false;
				}
			}
			else if (entry.getTime() < lastEntry.getTime())
			{
				return false;
			}
			else if (entry.getTime() == lastEntry.getTime())
			{
				if (entry.rank < lastRank)
				{
					return false;
				}
			}
			else if (i < 10)
			{
				if (entry.rank < i + 1)
				{
					return false;
				}
				lastRank = i + 1;
			}
			else
			{
				if (i + 1 > entry.rank)
				{
					return false;
				}
				lastRank = entry.rank;
			}
			lastEntry = entry;
		}
		return true;
	}
}
