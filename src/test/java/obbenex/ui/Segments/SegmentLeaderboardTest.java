/*
 * Tests SegmentLeaderboard: the rank a time would take, the entry that stands for a rank, and
 * isOk's check of a board's order. board builds boards from "time:rank" strings and is shared with
 * EffortAnalysisTest.
 */
package obbenex.ui.Segments;

import org.junit.Test;

import java.util.ArrayList;

import obbenex.strava.SegmentLeaderboard;
import obbenex.strava.SegmentLeaderboardEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SegmentLeaderboardTest {
    /** A board from "time:rank" pairs. */
    static SegmentLeaderboard board(String entries) {
        SegmentLeaderboard board = new SegmentLeaderboard();
        board.entries = new ArrayList<>();
        for (String pair : entries.isEmpty() ? new String[0] : entries.split(" ")) {
            SegmentLeaderboardEntry entry = new SegmentLeaderboardEntry();
            entry.elapsed_time = Integer.parseInt(pair.split(":")[0]);
            entry.rank = Integer.parseInt(pair.split(":")[1]);
            // Each name is "A" plus the entry's index, so "A2" is the third entry.
            entry.athlete_name = "A" + board.entries.size();
            board.entries.add(entry);
        }
        return board;
    }

    @Test
    public void ranksByTime() {
        SegmentLeaderboard board = board("100:1 110:2 110:2 130:4");
        // 90 s beats everyone, and 105 s slots in before the first 110 s, taking its rank 2. A
        // time equal to one on the board shares its rank, while 131 s, slower than the last entry,
        // gets none.
        assertEquals(1, (int) board.getRankByTime(90));
        assertEquals(2, (int) board.getRankByTime(105)); // ahead of the first 110
        assertEquals(2, (int) board.getRankByTime(110)); // a tie shares the rank
        assertEquals(4, (int) board.getRankByTime(130));
        assertNull(board.getRankByTime(131));
    }

    @Test
    public void findsTheEntryWithARank() {
        SegmentLeaderboard board = board("100:2 110:3 110:3 130:5");
        // Rank 4 is absent, so the last entry before rank 5 stands for it. A rank above the first
        // entry gives the first, a rank past the end gives the last, and an empty board gives
        // null.
        assertEquals(110, board.getEntryWithRank(3).elapsed_time);
        assertEquals("A2", board.getEntryWithRank(4).athlete_name); // the last one before rank 5
        assertEquals(100, board.getEntryWithRank(1).elapsed_time);
        assertEquals(130, board.getEntryWithRank(10).elapsed_time);
        assertNull(board("").getEntryWithRank(10));
    }

    @Test
    public void checksTheBoard() {
        // Ties share a rank and the next rank skips past them. An empty board passes, while rank 0
        // fails.
        assertTrue(board("100:1 100:1 110:3 120:4").isOk());
        assertTrue(board("").isOk());
        assertFalse(board("100:0").isOk());
        assertFalse(board("100:1 90:2").isOk()); // times go down
        assertFalse(board("100:1 110:1").isOk()); // slower, same rank
        assertFalse(board("100:1 100:1 110:2").isOk()); // third after a tie for the first
        // Past the top 10 the ranks may jump ahead, but a slower time still cannot repeat rank 10.
        assertTrue(board("1:1 2:2 3:3 4:4 5:5 6:6 7:7 8:8 9:9 10:10 50:57 51:58").isOk()); // my context after the top 10
        assertFalse(board("1:1 2:2 3:3 4:4 5:5 6:6 7:7 8:8 9:9 10:10 50:10").isOk());
    }
}
