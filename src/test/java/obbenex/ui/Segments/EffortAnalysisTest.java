/*
 * Tests how DetailedSegmentEffort.loadDetails ranks an effort and sets its targets. Every answer
 * it needs is written beforehand into StravaApi's cache: segment 1's details, my efforts on it,
 * and the overall and following leaderboards for athlete 7. analyze turns compact strings into
 * those files, parses an effort of the given time and loads it, and figures flattens a target to
 * four numbers. The tests cover ranks and PR text, targets measured from now and from the PR, and
 * the errors that end the analysis.
 */
package obbenex.ui.Segments;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.strava.api.PersonalRecordTarget;
import app.strava.api.StravaApi;
import obbenex.strava.DetailedSegmentEffort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DetailedSegmentEffort.loadDetails on segment 1 (1000 m, 20 athletes), its answers in the API cache. */
@RunWith(RobolectricTestRunner.class)
public class EffortAnalysisTest {
    /**
     * My effort of the given time; efforts: mine, fastest first, as "time" or "time:kom_rank";
     * the boards as "time:rank" pairs.
     */
    static DetailedSegmentEffort analyze(int time, String efforts, String overall, String following) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each call installs a new StravaApi as the shared instance, replacing whatever an earlier
        // call set.
        StravaApi api = StravaApi.instance = new StravaApi(context);
        StringBuilder mine = new StringBuilder();
        // An empty string means no efforts, because "".split(" ") gives one empty element, which
        // would become a bogus effort.
        for (String effort : efforts.isEmpty() ? new String[0] : efforts.split(" ")) {
            String[] f = effort.split(":");
            // For "100:2 110" this builds a two-element array: elapsed_time 100 with kom_rank 2,
            // then elapsed_time 110. Each effort sits on segment 1 of 1000 m with the same start
            // date.
            mine.append(mine.length() == 0 ? "[" : ",").append("{\"elapsed_time\":").append(f[0])
                    .append(f.length > 1 ? ",\"kom_rank\":" + f[1] : "").append(",\"start_date_local\":\"2025-05-04T10:00:00Z\",\"segment\":{\"id\":1,\"distance\":1000}}");
        }
        api.cache.writeFile("{\"id\":1,\"athlete_count\":20}", "getSegmentById_1.json");
        api.cache.writeFile(mine.length() == 0 ? "[]" : mine + "]", "getEffortsBySegmentId_1.json");
        // The boards are stored under the file names the API uses for segment 1 and athlete 7:
        // false for the overall board, true for the following one.
        api.cache.writeFile(StravaApi.gson.toJson(SegmentLeaderboardTest.board(overall)), api.leaderboardFileName(1, 7, false));
        api.cache.writeFile(StravaApi.gson.toJson(SegmentLeaderboardTest.board(following)), api.leaderboardFileName(1, 7, true));
        // Athlete 7 matches the boards' file names, and the 1000 m distance is what speeds and
        // targets are reckoned on.
        DetailedSegmentEffort effort = StravaApi.gson.fromJson("{\"elapsed_time\":" + time
                + ",\"segment\":{\"id\":1,\"distance\":1000},\"athlete\":{\"id\":7}}", DetailedSegmentEffort.class);
        effort.loadDetails(true, context);
        return effort;
    }

    static String figures(PersonalRecordTarget target) {
        // Example: a 110 s effort aiming at 99 s on 1000 m gives timeUp 110 − 99 = 11, speedUp 110
        // / 99 − 1 ≈ 0.111 → 111, and speed 1000 / 99 ≈ 10.10 m/s → 1010.
        return target.reached + " " + target.timeUp + " " + Math.round(target.speedUp * 1000) + " " + Math.round(target.speed * 100);
    }

    @Test
    public void measuresAnEffortAgainstThePRAndTheBoards() throws Exception {
        // The current effort takes 110 s, and my efforts are 100 s (kom_rank 2), 110 s and 120 s.
        // The PR is the 100 s effort, so hasPR is false for this one.
        DetailedSegmentEffort effort = analyze(110, "100:2 110 120", "90:1 95:2 100:3 105:4 112:5", "95:1 100:2 130:3");
        assertTrue(effort.isLoaded());
        assertFalse(effort.hasPR);
        // now before the 112 s, second of mine; the PR third overall (2 of 20 athletes ahead), second followed
        assertEquals("5 2 3 0.1 2", effort.komRankCorrected + " " + effort.prRankNow + " " + effort.prRankOverall + " "
                + effort.prPercentileOverall + " " + effort.prRankFollowing);
        assertEquals("Your personal record is from May 4, 2025\nRanked 2 then, now 3", effort.prDetails);

        // reached, seconds to gain, speed-up in 1/1000, speed at the target in cm/s
        assertEquals("false 11 111 1010", figures(effort.targetPRNow)); // 99 s: a second under the PR
        assertEquals("false 16 170 1064", figures(effort.targetFollowingNow)); // 94 s: a second under A0's 95 s
        assertEquals("Speed up by 17% to outperform A0", effort.targetFollowingNow.label);
        // 110 s is already under the 112 s entry: timeUp is −2, speedUp is 110 / 112 − 1 ≈ −0.018
        // → −18, and speed is 1000 / 112 ≈ 8.93 → 893.
        assertEquals("true -2 -18 893", figures(effort.targetTop10Now)); // fewer than 10: the last one's 112 s
        assertEquals("false 20 222 1111", figures(effort.targetKOMNow)); // 90 s
        // The targets measured from the PR start at 100 s. Reaching 94 s takes 6 s at 100 / 94 − 1
        // ≈ 0.064, and reaching 90 s takes 10 s at ≈ 0.111.
        assertNull(effort.targetPRPR);
        assertEquals("false 6 64 1064", figures(effort.targetFollowingPR));
        assertEquals("false 10 111 1111", figures(effort.targetKOMPR));
        assertEquals(0.9f, effort.targetKOMPR.progress, 1e-6);
    }

    @Test
    public void thePRAloneOnItsBoards() throws Exception {
        // The 100 s PR stands alone at rank 1 on both boards. There is no followed athlete to beat
        // and no crown to take, so those targets are null, and no athlete is ahead, giving
        // percentile 0.
        DetailedSegmentEffort effort = analyze(100, "100:1 120", "100:1", "100:1");
        assertTrue(effort.hasPR);
        assertEquals("This is your personal record\nYou hold the crown", effort.prDetails);
        assertNull(effort.prRankFollowing);
        assertTrue(effort.targetPRNow.reached);
        assertNull(effort.targetFollowingNow);
        assertNull(effort.targetKOMNow);
        assertTrue(effort.targetTop10Now.reached);
        assertEquals(0f, effort.prPercentileOverall, 0);

        // Someone at 99 s now holds rank 1. From 100 s, reaching 98 s takes 2 s at 100 / 98 − 1 ≈
        // 0.020 → 20.
        effort = analyze(100, "100:1", "99:1 100:2", "99:1 100:2");
        assertEquals("This is your personal record\nCrown lost, now ranked 2", effort.prDetails);
        assertEquals("false 2 20 1020", figures(effort.targetFollowingNow)); // 98 s
        assertEquals("false 1 10 1010", figures(effort.targetKOMNow)); // a tie takes the crown: 99 s
    }

    @Test
    public void reportsWhatStopsTheAnalysis() throws Exception {
        // Having no efforts at all stops the analysis before the effort counts as loaded.
        DetailedSegmentEffort effort = analyze(100, "", "100:1", "100:1");
        assertEquals("No efforts found on this segment", effort.error);
        assertFalse(effort.isLoaded());
        // A 90 s effort against a best of 100 s is faster than the PR itself.
        assertEquals("Effort rejected: faster than the personal record", analyze(90, "100", "100:1", "100:1").error);

        // 90 s at rank 2 after 100 s at rank 1 fails the board check, yet the ranks are still
        // worked out.
        effort = analyze(100, "100", "100:1 90:2", "100:1");
        assertEquals("The leaderboard data is corrupt", effort.error);
        assertEquals(1, (int) effort.prRankOverall); // analysed all the same

        StravaApi.instance = null; // a private segment asks nothing
        effort = StravaApi.gson.fromJson("{\"segment\":{\"id\":1,\"private\":true}}", DetailedSegmentEffort.class);
        effort.loadDetails(true, RuntimeEnvironment.getApplication());
        assertEquals("This segment is private", effort.error);
    }
}
