package app.strava.api;

import android.content.Context;

import app.cache.UnitFormatter;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.SegmentLeaderboard;
import obbenex.strava.SegmentLeaderboardEntry;
import obbenex.stravaanalytics.R;

/**
 * A time to reach on a segment, measured from one effort: the PR, the best of the followed
 * athletes, the top 10 or the crown.
 */
public class PersonalRecordTarget {
    public int icon;
    public String label;
    public boolean reached;
    public boolean hideDetails;
    /** Speed at the target time. */
    public float speed;
    /** Speed gain needed, 0.1 being 10% faster; zero or less once reached. */
    public float speedUp;
    /** Seconds to gain. */
    public long timeUp;
    /** Sort key: the gain still needed. */
    public float value;
    /** Share of the target speed the effort reaches, at most 1. */
    public float progress;

    /**
     * targetTime is in seconds and must be positive: zero makes speed and speedUp infinite.
     */
    public PersonalRecordTarget(int icon, String label, boolean reached, boolean hideDetails, DetailedSegmentEffort effort, int targetTime) {
        this.icon = icon;
        this.label = label;
        this.reached = reached;
        this.hideDetails = hideDetails;
        speed = effort.segment.getSpeed(targetTime);
        // Same distance, so speeds scale with the inverse times: 110 s against a target of 100 s is 10% faster.
        speedUp = value = (float) effort.getTime() / targetTime - 1;
        // Positive while the effort is slower than the target, e.g. 110 - 100 = 10 s still to
        // gain.
        timeUp = effort.getTime() - targetTime;
        // 100 / 110 is about 0.91; at or below the target time it is capped at 1.
        progress = Math.min(1f, (float) targetTime / effort.getTime());
    }

    /**
     * Outperform the fastest followed athlete; null when no one else is on the board.
     */
    public static PersonalRecordTarget followingTarget(DetailedSegmentEffort effort, DetailedSegmentEffort pr, SegmentLeaderboard leaderboardFollowing, Context context) {
        SegmentLeaderboardEntry best = bestOther(leaderboardFollowing, pr);
        if (best == null) {
            return null;
        }
        boolean reached = effort.getTime() < best.getTime();
        // One second under the best time, since outperforming means strictly faster; the details
        // are hidden once reached.
        PersonalRecordTarget target = new PersonalRecordTarget(R.drawable.medal_pr1, null, reached, reached, effort, best.getTime() - 1);
        target.label = reached ? context.getString(R.string.you_are_fastest)
                : String.format(context.getString(R.string.target_outperform_follower), UnitFormatter.formatScale(target.speedUp), best.athlete_name);
        return target;
    }

    /**
     * Match the tenth place (ties share the rank); null for an empty board.
     */
    public static PersonalRecordTarget top10Target(DetailedSegmentEffort effort, SegmentLeaderboard leaderboardOverall, Context context) {
        SegmentLeaderboardEntry tenth = leaderboardOverall.getEntryWithRank(10);
        if (tenth == null) {
            return null;
        }
        // At or under the tenth time counts, since ties share the rank.
        boolean reached = effort.getTime() <= tenth.getTime();
        return new PersonalRecordTarget(R.drawable.medal_all10, context.getString(R.string.target_get_in_top10_detailed), reached, reached, effort, tenth.getTime());
    }

    /**
     * Match the fastest other athlete (ties share the crown); null when no one else is on the board.
     */
    public static PersonalRecordTarget komTarget(DetailedSegmentEffort effort, DetailedSegmentEffort pr, SegmentLeaderboard leaderboardOverall, Context context) {
        SegmentLeaderboardEntry best = bestOther(leaderboardOverall, pr);
        if (best == null) {
            return null;
        }
        // Matching the best time is enough for the crown, unlike the follower target, which needs
        // one second less.
        boolean reached = effort.getTime() <= best.getTime();
        return new PersonalRecordTarget(R.drawable.medal_all1, context.getString(reached ? R.string.target_win_crown_done : R.string.target_win_crown_detailed), reached, reached, effort, best.getTime());
    }

    /**
     * The fastest entry that is not mine; mine is the first one with my PR's time.
     */
    public static SegmentLeaderboardEntry bestOther(SegmentLeaderboard leaderboard, DetailedSegmentEffort pr) {
        // Only the first entry with my PR's time is skipped; a later one with the same time is
        // another athlete's.
        boolean mineSkipped = false;
        for (SegmentLeaderboardEntry entry : leaderboard.entries) {
            // Entries come fastest first, so the first one not skipped is the best other; this
            // returns at once when the top entry isn't mine.
            if (mineSkipped || entry.getTime() != pr.getTime()) {
                return entry;
            }
            mineSkipped = true;
        }
        return null;
    }
}
