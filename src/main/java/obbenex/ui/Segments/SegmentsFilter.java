/*
 * Filters a track's segment efforts by a case-insensitive substring of the segment name. It sorts
 * the matches by the chosen SortOrder and direction, stores them in efforts and tells observers
 * through changeNotifier. Android's Filter runs performFiltering on a worker thread and then
 * publishResults on the thread that created the filter. Sort order, direction and targetBasedOnNow
 * start from saved preferences. Observers on the activity and on each effort rerun the filter with
 * lastFilter, so the list follows data changes without the caller filtering again.
 */
package obbenex.ui.Segments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Filter;

import app.strava.api.PersonalRecordTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import obbenex.strava.DetailedSegmentEffort;
import obbenex.strava.SummaryActivity;

public class SegmentsFilter extends Filter{
	
	public final static int NO_FLAGS = 0;

	public FilterChangeNotifier changeNotifier;
	/**
	 * Starts as the activity's own list and is replaced by a new sorted list on each
	 * publishResults.
	 */
	public List<DetailedSegmentEffort> efforts;
	public SummaryActivity activity;
	/**
	 * Text of the most recent filter run. It is empty at start, which matches every name.
	 */
	public CharSequence lastFilter;
    public Context context;
	public boolean targetBasedOnNow; // vs target based on PR

	public enum SortOrder{
		potentialPR,
		potentialFollowing,
		potentialTop10,
		potentialKOM,
		date,
		distance,
		grade,
		duration,
		speed,
		power,
		PRrank,
		PRpercentile
	}
	
	public SortOrder orderBy;
	public boolean increasing; // vs decreasing
    
    public SegmentsFilter(Context context, SummaryActivity activity){
    	Log.d("SegmentsFilter", "SegmentsFilter");
    	// Only the application context is kept, so the filter holds no reference to the screen
    	// that builds it.
    	this.context = context.getApplicationContext();
    	changeNotifier = new FilterChangeNotifier();
    	this.activity = activity;
    	efforts = activity.segment_efforts;
    	SharedPreferences preferences = this.context.getSharedPreferences("SegmentsFilter", Context.MODE_PRIVATE);
    	targetBasedOnNow = preferences.getBoolean("mTargetBasedOnNow", false);
        lastFilter = "";
        // Stored as an ordinal, so the saved number depends on the enum order. The default 9 is
        // power, and reordering or removing constants changes what stored values mean.
        orderBy = SortOrder.values()[preferences.getInt("mOrderBy", 9)];
        increasing = preferences.getBoolean("mOrderIncreasing", false);
        
    	// When the activity changes, efforts may have been replaced, so observers are attached to
    	// the activity's current efforts. Efforts already observed get another observer on each change.
    	activity.addObserver(new Observer(){
			@Override
			public void update(Observable observable, Object data) {
				filter(lastFilter);
				final List<DetailedSegmentEffort> segmentEfforts = activity.segment_efforts;
				if (null != segmentEfforts){
					for (DetailedSegmentEffort effort : segmentEfforts) {
						effort.addObserver(new Observer(){
							@Override
							public void update(Observable observable, Object data) {
								filter(lastFilter);
							}});
					}
				}
			}});
    	// Efforts present at construction are observed here; later ones are picked up by the
    	// activity observer above.
    	final List<DetailedSegmentEffort> segmentEfforts = efforts;
		if (null != segmentEfforts){
			for (DetailedSegmentEffort effort : segmentEfforts) {
				effort.addObserver(new Observer(){
					@Override
					public void update(Observable observable, Object data) {
						filter(lastFilter);
					}});
			}
		}
    }

	@Override
	public FilterResults performFiltering(CharSequence filter) {
    	FilterResults filterResults = new FilterResults();
	    ArrayList<DetailedSegmentEffort> filtered = new ArrayList<>();
    	// Without efforts the result is an empty list with count 0, and lastFilter keeps its old
    	// value.
    	if (null != activity.segment_efforts) {
    		Log.d("SegmentsFilter", "performFiltering: '" + filter + "', source: " + activity.segment_efforts.size());
    		// The text is kept before lowercasing, so observers rerun the same query.
    		lastFilter = filter;
    		filter = filter.toString().toLowerCase();
    		// get a cloned list
    		ArrayList<DetailedSegmentEffort> efforts = new ArrayList<>(activity.segment_efforts);

    		for (DetailedSegmentEffort effort : efforts) {
                // Efforts whose segment has no name always pass. Example: the query "Hill" becomes
                // "hill" and matches "Old Hill Climb".
                if ((null == effort.segment.name) || (effort.segment.name.toLowerCase().contains(filter))) {
                    filtered.add(effort);
                }
            }
    	}
    	filterResults.values = filtered;
    	filterResults.count = filtered.size();
    	return filterResults;
	}

	@Override
	public void publishResults(CharSequence filter, FilterResults filterResults) {
		Log.d("SegmentsFilter", "publishResults: '" + filter + "', results: " + filterResults.count);
			ArrayList<DetailedSegmentEffort> filtered = (ArrayList<DetailedSegmentEffort>) filterResults.values;
			// sort
			if (null == filtered) {
				// A null value becomes an empty list, so sorting and the change notice still
				// happen.
				filtered = new ArrayList<>();
			}
			Collections.sort(filtered, new Comparator<DetailedSegmentEffort>() {
				@Override
				public int compare(DetailedSegmentEffort lhs, DetailedSegmentEffort rhs) {
					DetailedSegmentEffort entry1;
					DetailedSegmentEffort entry2;
					// Decreasing order comes from swapping the arguments. Example: with distances
					// 1.2 and 3.4 and increasing false, 3.4 is compared against 1.2, so 3.4 sorts
					// first.
					if (increasing){
						entry1 = lhs;
						entry2 = rhs;
					} else {
						entry1 = rhs;
						entry2 = lhs;
					}
					if (SortOrder.date == orderBy) {
						return Integer.compare(entry1.rank, entry2.rank);
					}
					if (SortOrder.potentialPR == orderBy) {
						final PersonalRecordTarget entry1Target;
						final PersonalRecordTarget entry2Target;
						if (targetBasedOnNow){
							entry1Target = entry1.targetPRNow;
							entry2Target = entry2.targetPRNow;
						} else {
							entry1Target = entry1.targetPRPR;
							entry2Target = entry2.targetPRPR;
						}
						// A missing target counts as Float.MAX_VALUE, so such efforts go last when
						// increasing and first when decreasing. The same holds for the three
						// target orders below.
						float entry1Effort = (null == entry1Target)? Float.MAX_VALUE : entry1Target.value;
						float entry2Effort = (null == entry2Target)? Float.MAX_VALUE : entry2Target.value;
				    	return Float.compare(entry1Effort, entry2Effort);
					}
					if (SortOrder.potentialFollowing == orderBy) {
						final PersonalRecordTarget entry1Target;
						final PersonalRecordTarget entry2Target;
						if (targetBasedOnNow){
							entry1Target = entry1.targetFollowingNow;
							entry2Target = entry2.targetFollowingNow;
						} else {
							entry1Target = entry1.targetFollowingPR;
							entry2Target = entry2.targetFollowingPR;
						}
						float entry1Effort = (null == entry1Target)? Float.MAX_VALUE : entry1Target.value;
						float entry2Effort = (null == entry2Target)? Float.MAX_VALUE : entry2Target.value;
				    	return Float.compare(entry1Effort, entry2Effort);
					}
					if (SortOrder.potentialTop10 == orderBy) {
						final PersonalRecordTarget entry1Target;
						final PersonalRecordTarget entry2Target;
						if (targetBasedOnNow){
							entry1Target = entry1.targetTop10Now;
							entry2Target = entry2.targetTop10Now;
						} else {
							entry1Target = entry1.targetTop10PR;
							entry2Target = entry2.targetTop10PR;
						}
						float entry1Effort = (null == entry1Target)? Float.MAX_VALUE : entry1Target.value;
						float entry2Effort = (null == entry2Target)? Float.MAX_VALUE : entry2Target.value;
				    	return Float.compare(entry1Effort, entry2Effort);
					}
					if (SortOrder.potentialKOM == orderBy) {
						final PersonalRecordTarget entry1Target;
						final PersonalRecordTarget entry2Target;
						if (targetBasedOnNow){
							entry1Target = entry1.targetKOMNow;
							entry2Target = entry2.targetKOMNow;
						} else {
							entry1Target = entry1.targetKOMPR;
							entry2Target = entry2.targetKOMPR;
						}
						float entry1Effort = (null == entry1Target)? Float.MAX_VALUE : entry1Target.value;
						float entry2Effort = (null == entry2Target)? Float.MAX_VALUE : entry2Target.value;
				    	return Float.compare(entry1Effort, entry2Effort);
					}
					if (SortOrder.distance == orderBy) {
						return Float.compare(entry1.distance, entry2.distance);
					}
					if (SortOrder.grade == orderBy) {
						return Float.compare(entry1.segment.average_grade, entry2.segment.average_grade);
					}
					if (SortOrder.duration == orderBy) {
						return Integer.compare(entry1.getTime(), entry2.getTime());
					}
					if (SortOrder.speed == orderBy) {
						return Float.compare(entry1.getSpeed(), entry2.getSpeed());
					}
					if (SortOrder.power == orderBy) {
						return Float.compare(entry1.average_watts, entry2.average_watts);
					}
					if (SortOrder.PRrank == orderBy) {
						// A null overall PR rank counts as Integer.MAX_VALUE and is placed like a
						// missing target.
						final int entry1Rank = (null == entry1.prRankOverall)?Integer.MAX_VALUE:entry1.prRankOverall;
						final int entry2Rank = (null == entry2.prRankOverall)?Integer.MAX_VALUE:entry2.prRankOverall;
						return Integer.compare(entry1Rank, entry2Rank);
					}
					if (SortOrder.PRpercentile == orderBy) {
						return Float.compare(entry1.prPercentileOverall, entry2.prPercentileOverall);
					}
					// All twelve SortOrder values return above, so only a null orderBy reaches
					// here. Collections.sort is stable, so returning 0 leaves the list in its
					// incoming order.
					Log.e("SegmentsFilter", "unknown OrderBy type: " + orderBy);
					return 0;
				}

			});
		    // Observers read efforts after the notice below, so the assignment must come first.
		    // Anything holding the earlier reference keeps the earlier list.
		    efforts = filtered;
		    changeNotifier.notifyChanges();
	}

	/**
	 * Observable.setChanged is protected, so this subclass exposes notifyChanges to mark a change
	 * and notify in one call.
	 */
	public class FilterChangeNotifier extends Observable {
	    
		public void notifyChanges() {
			setChanged();
			notifyObservers();
	    }
	}

}
