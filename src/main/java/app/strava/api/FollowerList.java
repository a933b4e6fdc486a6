package app.strava.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import obbenex.strava.Athlete;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.Friend;
import obbenex.strava.SegmentLeaderboardEntry;
import obbenex.strava.SummaryActivity;

/**
 * The athletes met on the following leaderboards of the activity's segments, one Friend each,
 * ranked by speed. Recomputed as the efforts finish loading; the list changes on the UI thread.
 */
public class FollowerList extends Observable implements Observer {
    public final List<Friend> friends = new ArrayList<>();
    /**
     * Read once at construction, so StravaApi's instance must already exist here or this line
     * throws.
     */
    public final Athlete athlete = StravaApi.getInstance().athlete;
    public final SummaryActivity track;
    public List<DetailedSegmentEffort> efforts;

    public FollowerList(SummaryActivity track, List<DetailedSegmentEffort> efforts) {
        this.track = track;
        this.efforts = efforts;
        // Observes the track first so a later details load recomputes the list; the direct call
        // builds it from what is known now.
        track.addObserver(this);
        update(track, null);
    }

    @Override
    public synchronized void update(Observable observable, Object arg) {
        // Loading the track's details replaces its efforts.
        if (track.segment_efforts != null) {
            efforts = track.segment_efforts;
        }
        if (efforts == null) {
            return;
        }
        Map<String, Friend> byName = new LinkedHashMap<>();
        for (DetailedSegmentEffort effort : efforts) {
            effort.addObserver(this); // once: Observable skips observers it has
            // An effort still loading adds nothing yet; its own notification recomputes the whole
            // list once it is loaded.
            if (!effort.isLoaded()) {
                continue;
            }
            List<SegmentLeaderboardEntry> entries = effort.leaderboardFollowing.entries;
            for (SegmentLeaderboardEntry entry : entries) {
                Friend friend = byName.get(entry.athlete_name);
                if (friend == null) {
                    // Friends are keyed by name, so two athletes with the same name merge into one
                    // row.
                    byName.put(entry.athlete_name, friend = new Friend(entry.athlete_name));
                }
                friend.distance += effort.segment.distance;
                // My own row holds the best time on the board, so it tells how far the top is.
                friend.elapsed_time += friend.is(athlete) ? entries.get(0).getTime() : entry.getTime();
                // My PR and current times are summed over the same segments as this friend's time,
                // so the three compare like for like.
                friend.elapsed_time_me_PR += effort.prEffort.getTime();
                friend.elapsed_time_me_now += effort.getTime();
                friend.segmentsCount++;
            }
        }
        final List<Friend> ranked = new ArrayList<>(byName.values());
        // Others by their speed, me by my PR speed.
        Collections.sort(ranked, (a, b) -> Float.compare(speed(b), speed(a)));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).rank = i + 1;
        }
        // The list is built off to the side and swapped in on the main thread, so observers there
        // only ever see it complete.
        new Handler(Looper.getMainLooper()).post(() -> {
            friends.clear();
            friends.addAll(ranked);
            setChanged();
            notifyObservers();
        });
    }

    /**
     * The ranking's speed: my PR pace for my own row, the board entry's pace for everyone else.
     */
    public float speed(Friend friend) {
        return friend.is(athlete) ? friend.getSpeedMePR() : friend.getSpeed();
    }
}
