/*
 * Holds one segment effort and, on request, loads the segment details, the athlete's efforts on it
 * and two leaderboards, then derives ranks, a personal-best summary and the target fields.
 * loadDetailsAsync starts loadDetails on a new thread. loadDetails steps through the loading
 * states, fetches through the shared StravaApi and calls analyze. Every state or error change goes
 * through notifyChanged, so Observers are notified on whichever thread is running, including the
 * background one.
 */
package obbenex.strava;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.cache.CacheFolder;

import app.errors.ErrorMessages;

import app.strava.api.PersonalRecordTarget;
import app.strava.api.StravaApi;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import obbenex.stravaanalytics.R;

@Keep
public class DetailedSegmentEffort extends Observable {
    private static final String TAG = "DetailedSegmentEffort";
    public MetaActivity activity;
    public MetaAthlete athlete;
    public float average_cadence;
    public float average_heartrate;
    public float average_watts;
    public DetailedSegment details;
    public boolean device_watts;
    public float distance;
    public List<DetailedSegmentEffort> efforts;
    public int elapsed_time;
    public int end_index;
    public String error;
    public boolean hasPR;
    public boolean hidden;
    public long id;
    public boolean is_kom;
    /**
     * Rank that this effort's time would take on the overall leaderboard, set by analyze.
     */
    public Integer komRankCorrected;
    public Integer kom_rank;
    public SegmentLeaderboard leaderboardFollowing;
    public SegmentLeaderboard leaderboardOverall;
    public float max_heartrate;
    public int moving_time;
    public String name;
    public String prDetails;
    /**
     * Set by analyze to the first element of efforts, which is treated as the personal best.
     */
    public DetailedSegmentEffort prEffort;
    public float prPercentileOverall;
    public Integer prRankFollowing;
    public Integer prRankNow;
    public Integer prRankOverall;
    public Integer pr_rank;
    public int rank;
    public SummarySegment segment;
    public Date start_date;
    public Date start_date_local;
    public int start_index;
    /**
     * Fields ending in Now are judged from this effort and those ending in PR from prEffort;
     * analyze always leaves targetPRPR null.
     */
    public PersonalRecordTarget targetFollowingNow;
    public PersonalRecordTarget targetFollowingPR;
    public PersonalRecordTarget targetKOMNow;
    public PersonalRecordTarget targetKOMPR;
    public PersonalRecordTarget targetPRNow;
    public PersonalRecordTarget targetPRPR;
    public PersonalRecordTarget targetTop10Now;
    public PersonalRecordTarget targetTop10PR;
    /**
     * Moves from initial to loading to loaded and is never reset to initial. This is what keeps
     * overlapping loads out.
     */
    private LoadingState loadingState = LoadingState.initial;

    @Keep
    public enum LoadingState {
        initial,
        loading,
        loaded
    }

    /**
     * With useCache false, a new thread always starts, forcing a fresh fetch. With useCache true,
     * a thread starts only while the state is still initial.
     */
    public void loadDetailsAsync(boolean useCache, Context context) {
        if (!useCache || LoadingState.initial == this.loadingState) {
            new Thread(() -> loadDetails(useCache, context)).start();
        }
    }

    /**
     * Once loading is set, every path ends in the finally block, which marks the state loaded and
     * notifies observers. This includes the private-segment return and any exception.
     */
    public void loadDetails(boolean useCache, Context context) {
        Log.d(TAG, String.format("loadDetails for segment %d (%b)", this.segment == null ? 0 : this.segment.id, useCache));
        if (LoadingState.loading == this.loadingState) {
            Log.d(TAG, "loadDetails already loading...");
            return;
        }
        this.loadingState = LoadingState.loading;
        try {
            // A null segment here, or a null athlete below, throws. The catch turns that into an
            // error message instead of ending the thread with an exception.
            long segmentId = this.segment.id;
            Log.d(TAG, String.format("loadDetails for segment %d (%s)", segmentId, this.name));
            this.loadingState = LoadingState.loading;
            notifyChanged();
            setError(null);
            // Private segments skip all fetching. They still end up loaded, but isLoaded stays
            // false because the error is set.
            if (this.segment.isprivate) {
                Log.d(TAG, String.format("segment %d (%s) is private", segmentId, this.name));
                setError(context.getResources().getString(R.string.is_private));
                return;
            }
            StravaApi stravaApi = StravaApi.getInstance();
            this.details = stravaApi.getSegmentById(segmentId, useCache);
            this.efforts = stravaApi.getSegmentEfforts(segmentId, useCache);
            // The boolean selects the following board (true) or the overall board (false), both
            // fetched for this effort's athlete.
            this.leaderboardFollowing = stravaApi.getSegmentLeaderboard(segmentId, this.athlete.id, true, useCache);
            this.leaderboardOverall = stravaApi.getSegmentLeaderboard(segmentId, this.athlete.id, false, useCache);
            // A corrupt overall board sets an error but does not stop analyze.
            if (!this.leaderboardOverall.isOk()) {
                Log.e(TAG, String.format("loadDetails for segment %d (%s): leaderboardOverall is corrupt", segmentId, this.name));
                setError(context.getResources().getString(R.string.corrupt_data));
            }
            analyze(context);
        } catch (Exception e) {
            setError(ErrorMessages.getMessage(e, context));
        } finally {
            this.loadingState = LoadingState.loaded;
            notifyChanged();
        }
    }

    /**
     * Needs both a finished load and no error, so a load that ended in an error is not reported as
     * loaded.
     */
    public boolean isLoaded() {
        return this.error == null && this.loadingState == LoadingState.loaded;
    }

    public void setError(String error) {
        this.error = error;
        notifyChanged();
    }

    public int getTime() {
        return this.elapsed_time;
    }

    public int getTimeMoving() {
        return this.moving_time;
    }

    private void analyze(Context context) {
        Log.d("DetailedSegmentEffort", "analyze");
        // Without any efforts there is no personal best to compare against, so analysis stops with
        // an error.
        if (this.efforts == null || this.efforts.size() == 0) {
            setError(context.getResources().getString(R.string.no_efforts));
            notifyChanged();
            return;
        }
        this.prEffort = this.efforts.get(0);
        // An effort faster than the first listed effort is rejected. For example, elapsed_time 300
        // against a best of 310 sets the rejected error and nothing is derived.
        if (getTime() < this.prEffort.getTime()) {
            setError(context.getResources().getString(R.string.effort_rejected));
            notifyChanged();
            return;
        }
        int timeNow = getTime();
        this.komRankCorrected = this.leaderboardOverall.getRankByTime(timeNow);
        this.prRankNow = getPersonalRank(timeNow);
        // Equal times make this effort the personal best. Otherwise prDetails names the best
        // effort's local start date in long date format.
        this.hasPR = this.prEffort.getTime() == timeNow;
        if (this.hasPR) {
            this.prDetails = context.getResources().getString(R.string.target_break_pr_done);
        } else {
            this.prDetails = String.format(context.getResources().getString(R.string.target_break_pr_donedate), DateFormat.getDateInstance(DateFormat.LONG).format(this.prEffort.start_date_local));
        }
        this.prRankOverall = this.leaderboardOverall.getRankByTime(this.prEffort.getTime());
        // A second line is added only when both ranks are known. A best that held rank 1 gets the
        // crown-done text if it still ranks 1, otherwise the crown-lost text with its current
        // rank. For any other old rank, a changed rank adds the top-10 text with old and new
        // ranks, for example 4 and 6.
        if (this.prRankOverall != null && this.prEffort.kom_rank != null) {
            StringBuilder sb;
            if (1 == this.prEffort.kom_rank.intValue()) {
                if (this.prRankOverall.equals(this.prEffort.kom_rank)) {
                    sb = new StringBuilder();
                    sb.append(this.prDetails);
                    sb.append("\n");
                    sb.append(context.getResources().getString(R.string.target_win_crown_done));
                    this.prDetails = sb.toString();
                } else {
                    sb = new StringBuilder();
                    sb.append(this.prDetails);
                    sb.append("\n");
                    sb.append(String.format(context.getResources().getString(R.string.target_win_crown_lost), this.prRankOverall));
                    this.prDetails = sb.toString();
                }
            } else if (!this.prRankOverall.equals(this.prEffort.kom_rank)) {
                sb = new StringBuilder();
                sb.append(this.prDetails);
                sb.append("\n");
                sb.append(String.format(context.getResources().getString(R.string.target_get_in_top10_lost), this.prEffort.kom_rank, this.prRankOverall));
                this.prDetails = sb.toString();
            }
        }
        // Uses float division: rank 11 among 200 athletes gives 10 / 200 = 0.05. A zero athlete
        // count gives infinity or NaN rather than throwing.
        this.prPercentileOverall = this.prRankOverall == null ? 1.0f : (float) (this.prRankOverall - 1) / this.details.getAthleteCount();
        // A following board with exactly one entry gives no following rank.
        if (1 == this.leaderboardFollowing.entries.size()) {
            this.prRankFollowing = null;
        } else {
            this.prRankFollowing = this.leaderboardFollowing.getRankByTime(this.prEffort.getTime());
        }
        boolean isPersonalRecord = getTime() == this.prEffort.getTime();
        int time;
        String label;
        if (isPersonalRecord) {
            label = context.getResources().getString(R.string.target_break_pr_done);
            time = getTime();
        } else {
            label = context.getResources().getString(R.string.target_break_pr_detailed);
            // The target is one below the best time, so a best of 310 gives 309.
            time = this.prEffort.getTime() - 1;
        }
        this.targetPRNow = new PersonalRecordTarget(R.drawable.medal_target_pr, label, isPersonalRecord, isPersonalRecord, this, time);
        this.targetFollowingNow = PersonalRecordTarget.followingTarget(this, this.prEffort, this.leaderboardFollowing, context);
        this.targetTop10Now = PersonalRecordTarget.top10Target(this, this.leaderboardOverall, context);
        this.targetKOMNow = PersonalRecordTarget.komTarget(this, this.prEffort, this.leaderboardOverall, context);
        this.targetPRPR = null;
        this.targetFollowingPR = PersonalRecordTarget.followingTarget(this.prEffort, this.prEffort, this.leaderboardFollowing, context);
        this.targetTop10PR = PersonalRecordTarget.top10Target(this.prEffort, this.leaderboardOverall, context);
        this.targetKOMPR = PersonalRecordTarget.komTarget(this.prEffort, this.prEffort, this.leaderboardOverall, context);
        notifyChanged();
    }

    public float getSpeed() {
        return this.segment.getSpeed(this.elapsed_time);
    }

    public boolean hasError() {
        return !TextUtils.isEmpty(this.error);
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Observable notifies only while its changed flag is set, and notifyObservers clears that
     * flag, so setChanged must come first on every call.
     */
    private void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    public Uri getViewOnStravaUri() {
        return Uri.parse(String.format("https://www.strava.com/segments/%d/leaderboard?activity_athlete_id=%d", this.segment.id, this.athlete.id));
    }

    /**
     * Returns the one-based position of the first effort whose elapsed_time is at least the given
     * time, or null if there is none. With efforts 300, 320 and 350, a time of 320 gives 2 and 400
     * gives null. These ranks assume efforts is ordered fastest first.
     */
    public Integer getPersonalRank(int timeMs) {
        for (int i = 0; i < this.efforts.size(); i++) {
            if (timeMs <= this.efforts.get(i).elapsed_time) {
                return i + 1;
            }
        }
        return null;
    }

    /**
     * True only when all four cached responses exist. For segment 42, that means
     * getSegmentById_42.json, getEffortsBySegmentId_42.json and both leaderboard files for this
     * athlete.
     */
    public boolean hasCachedDetails() {
        StravaApi stravaApi = StravaApi.getInstance();
        CacheFolder cache = stravaApi.cache;
        long segmentId = this.segment.id;
        return cache.exists(String.format("getSegmentById_%d.json", segmentId)) && cache.exists(String.format("getEffortsBySegmentId_%d.json", segmentId)) && cache.exists(stravaApi.leaderboardFileName(segmentId, this.athlete.id, true)) && cache.exists(stravaApi.leaderboardFileName(segmentId, this.athlete.id, false));
    }
}
