/*
 * Represents one activity deserialized from JSON and, as an Observable, notifies observers when
 * details load, an error is set or segment progress changes. After deserialization, init derives
 * the visibility enum, effort ranks, podium counts and a map bounding box from the encoded
 * polyline; getVisibility needs it to have run. loadDetails fetches the detailed activity through
 * StravaApi, copies photos, splits, efforts and description onto this object, reruns init and
 * fetches photos. Segment effort details load on a background thread tracked by a second state
 * field. The static activityTypes map, filled by init(Context), localizes type names.
 */
package obbenex.strava;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.strava.api.StravaApi;
import app.strava.api.SummaryActivityToken;

import com.google.maps.android.PolyUtil;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.errors.ErrorMessages;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.common.internal.Preconditions;

import obbenex.stravaanalytics.R;

@Keep
public class SummaryActivity extends Observable
{
	private static final String TAG = "SummaryActivity";

	@Keep
	public enum LoadingState
	{
		initial,
		loading,
		loaded,
	}

	/**
	 * Guards loadDetails, which only works from initial and always ends in loaded, even after a
	 * failure, so this object never fetches its details a second time.
	 */
	private LoadingState loadingState = LoadingState.initial;

	/**
	 * Tracks segment effort loading separately: loadSegmentDetailsAsync sets loading and
	 * loadSegmentDetailsNow sets loaded. Unlike loadingState, a call that does not use the cache
	 * can restart it from loaded.
	 */
	private LoadingState loadingStateSegmentDetails = LoadingState.initial;

	@Keep
	public enum VisibilityType
	{
		everyone,
		only_me,
		followers_only,
		other
	}

	/**
	 * Kept only so stopLoadingSegmentDetailsAsync can test whether the segment thread is still
	 * alive.
	 */
	private Thread mLoadSegmentDetailsThread;
	/**
	 * Derived from visibility by init and null until then.
	 */
	private VisibilityType visibilityType;

	public long id;
	public boolean from_accepted_tag;
	public long upload_id;
	public String external_id;

	/**
	 * Mapped to the JSON key "private", which is a Java keyword and cannot be a field name.
	 */
	@SerializedName("private")
	public boolean isprivate;
	public String name;
	public String type;
	public String timezone;
	public float kilojoules;
	public int athlete_count;
	public int comment_count;
	public int pr_count;
	public int achievement_count;
	public float weighted_average_watts;
	public boolean device_watts;
	public boolean flagged;

	public int total_photo_count;

	public boolean commute;
	public String description;
	public float distance;
	public long elapsed_time;
	public long moving_time;
	public Date start_date;
	public Date start_date_local;
	public boolean manual;
	public float utc_offset;
	public float elev_high;
	public float elev_low;
	public float total_elevation_gain;
	public float start_longitude;
	public float start_latitude;
	public float[] start_latlng;
	public float[] end_latlng;
	public float average_speed;
	public float max_speed;
	public float average_cadence;
	public boolean trainer;
	public PhotosSummary photos;

	public boolean has_heartrate;
	public float average_heartrate;
	public float max_heartrate;
	public boolean has_kudoed;
	public String visibility;
	public Split[] splits_metric;
	public Split[] splits_standard;
	public ActivityMap map;
	public String gear_id;
	public List<DetailedSegmentEffort> segment_efforts;

	/**
	 * These counters are recomputed by init from segment_efforts whenever that list is present,
	 * overwriting any deserialized values.
	 */
	public int global_kom_count;
	public int global_kom2_count;
	public int global_kom3_count;
	public int global_top10_count;
	public int global_top10_count_total;
	public int kudos_count;
	public int athelete_top3_count_total;
	public int athlete_pr_count;
	public int athlete_pr2_count;
	public int athlete_pr3_count;

	public int photo_count;
	public List<PhotoDetails> photo_details;

	public int resource_state;
	public String location_city;
	public String location_state;
	public String location_country;
	public float suffer_score;

	public float max_watts;
	public float average_watts;

	/**
	 * Set by init from the decoded summary polyline; init leaves it unchanged when there is no
	 * polyline.
	 */
	public LatLngBounds boundingBox;
	public Athlete athlete;

	public int workout_type;

	public String error;

	/**
	 * Maps API type names to localized labels. It is null until init(Context) runs, and until then
	 * getType returns the raw type.
	 */
	public static HashMap<String, String> activityTypes;


	/**
	 * Reads a cached detailed copy named after the id (e.g. id 42 reads getActivityById_42.json)
	 * and copies its photos, splits, efforts and description onto this object. A missing file or
	 * any read or parse failure leaves the fields as they were. This object's counters, bounding
	 * box and loadingState are not updated here; only the copied efforts carry ranks, from the
	 * copy's own init.
	 */
	public void getCachedDetails()
	{
		SummaryActivity detailed = null;
		final StravaApi api = StravaApi.getInstance();
		final String filename = String.format("getActivityById_%d.json", id);
		final boolean fileExists = api.cache.exists(filename);

		Log.d("StravaAPI",
				String.format("getActivityByIdFromCache(file '%s'), file exists: %b", filename, fileExists));

		if (fileExists)
		{
			try
			{
				Log.d("StravaAPI", "read from file cache");
				final String text = api.cache.readFile(filename);
				SummaryActivityToken token = new SummaryActivityToken(api);
				detailed = StravaApi.gson.fromJson(text, token.getType());
				// A null parse result throws here and ends in the catch, which leaves this object
				// unchanged.
				detailed.init();
			}
			catch (Exception ex)
			{
				Log.e("StravaAPI", "getActivityByIdFromCache error: " + ex.getMessage());
				detailed = null;
			}
		}

		if (detailed != null)
		{
			this.photos = detailed.photos;
			this.splits_metric = detailed.splits_metric;
			this.splits_standard = detailed.splits_standard;
			this.segment_efforts = detailed.segment_efforts;
			this.description = detailed.description;

		}
	}


	public void init()
	{
		try
		{
			// valueOf throws on a null or unknown string, and both cases become other, so the enum
			// constant names must match the JSON values exactly.
			visibilityType = VisibilityType.valueOf(visibility);
		}
		catch (Exception ex)
		{
			visibilityType = VisibilityType.other;
		}

		if (segment_efforts != null)
		{
			// Ranks are 1-based positions in list order, e.g. the third effort gets rank 3.
			int rank = 1;
			for (DetailedSegmentEffort detailedSegmentEffort : segment_efforts)
			{
				detailedSegmentEffort.rank = rank++;
			}

			// Counters are reset first so that a repeated init, as loadDetails does, does not
			// double count.
			global_top10_count_total = 0;
			global_kom_count = 0;
			global_kom2_count = 0;
			global_kom3_count = 0;
			global_top10_count = 0;
			athelete_top3_count_total = 0;
			athlete_pr_count = 0;
			athlete_pr2_count = 0;
			athlete_pr3_count = 0;
			for (DetailedSegmentEffort detailedSegmentEffort : segment_efforts)
			{
				// A kom_rank up to 1 counts as first, 2 as second, 3 as third and anything higher
				// as top 10, and every non-null rank also adds to the total; e.g. kom_ranks 1, 4
				// and null give total 2, first 1 and top 10 1.
				if (detailedSegmentEffort.kom_rank != null)
				{
					global_top10_count_total++;

					if (detailedSegmentEffort.kom_rank <= 1)
					{
						global_kom_count++;
					}
					else if (detailedSegmentEffort.kom_rank <= 2)
					{
						global_kom2_count++;
					}
					else if (detailedSegmentEffort.kom_rank <= 3)
					{
						global_kom3_count++;
					}
					else
					{
						global_top10_count++;
					}
				}

				// A pr_rank up to 1, a pr_rank of 2, and anything above 2 fill the three PR
				// counters; every non-null pr_rank also adds to the top-3 total.
				if (detailedSegmentEffort.pr_rank != null)
				{
					athelete_top3_count_total++;

					if (detailedSegmentEffort.pr_rank <= 1)
					{
						athlete_pr_count++;
					}
					else if (detailedSegmentEffort.pr_rank <= 2)
					{
						athlete_pr2_count++;
					}
					else
					{
						athlete_pr3_count++;
					}
				}
			}
		}

		if (map != null && map.summary_polyline != null)
		{
			// Latitude bounds start at the infinities so the first point sets both. Longitude
			// starts as NaN to mark that no point has been seen yet, because a plain min and max
			// would be wrong across the antimeridian.
			double minLat = Double.POSITIVE_INFINITY;
			double maxLat = Double.NEGATIVE_INFINITY;
			double minLng = Double.NaN;
			double maxLng = Double.NaN;

			final List<LatLng> points = PolyUtil.decode(map.summary_polyline);
			for (LatLng point : points)
			{
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);

				// the longitude range may wrap around the antimeridian
				final double lng = point.longitude;
				if (Double.isNaN(minLng))
				{
					minLng = maxLng = lng;
				}
				else if (minLng <= maxLng)
				{
					if (!(minLng <= lng && lng <= maxLng))
					{
						final double b1 = minLng - lng;
						final double b2 = lng - maxLng;
						double d1 = (b1 + 360.0) % 360.0;
						double d2 = (b2 + 360.0) % 360.0;
						if (d1 < d2)
						{
							minLng = lng;
						}
						else
						{
							maxLng = lng;
						}
					}
				}
				else
				{
					if (!(minLng <= lng) && !(lng <= maxLng))
					{
						final double b1 = minLng - lng;
						final double b2 = lng - maxLng;
						double d1 = (b1 + 360.0) % 360.0;
						double d2 = (b2 + 360.0) % 360.0;
						if (d1 < d2)
						{
							minLng = lng;
						}
						else
						{
							maxLng = lng;
						}
					}
				}
			}

			// Throws when the polyline decodes to no points, so an empty polyline never yields a
			// box.
			Preconditions.checkState(!Double.isNaN(minLng), "no included points");

			LatLng sw = new LatLng(minLat, minLng);
			LatLng ne = new LatLng(maxLat, maxLng);

			// LatLngBounds treats a southwest longitude greater than the northeast one as a box
			// that crosses the antimeridian, which matches the wrapped range above.
			boundingBox = new LatLngBounds(sw, ne);
		}
	}

	public int getComments()
	{
		return comment_count;
	}

	@Override
	public String toString()
	{
		GsonBuilder b = new GsonBuilder();
		b.setPrettyPrinting();
		return b.create().toJson(this);
	}

	/**
	 * Loads each effort's details in list order on the calling thread and notifies after each one,
	 * so observers can track getProgressLoadedSegmentDetails. The first failure stops the loop and
	 * stores its message as the error. The list must be non-null; loadSegmentDetailsAsync checks
	 * this before starting the thread.
	 */
	public static void loadSegmentDetailsNow(SummaryActivity activity, boolean useCache, Context context)
	{
		try
		{
			for (DetailedSegmentEffort segment_effort : activity.segment_efforts)
			{
				segment_effort.loadDetails(useCache, context);
				activity.notifyChanged();
			}
		}
		catch (Exception e)
		{
			activity.setError(e.getMessage());
		}
		finally
		{
			// State becomes loaded even after an error, so a later request without the cache is not
			// blocked by loading.
			activity.loadingStateSegmentDetails = LoadingState.loaded;
			activity.notifyChanged();
		}
	}

	/**
	 * Replaces the whole map from the given context's resources and must run before getType can
	 * return localized names.
	 */
	public static void init(Context context)
	{
		final Resources r = context.getResources();
		activityTypes = new HashMap<String, String>();
		activityTypes.put("AlpineSki", r.getString(R.string.AlpineSki));
		activityTypes.put("BackcountrySki", r.getString(R.string.BackcountrySki));
		activityTypes.put("Canoeing", r.getString(R.string.Canoeing));
		activityTypes.put("Crossfit", r.getString(R.string.Crossfit));
		activityTypes.put("EBikeRide", r.getString(R.string.EBikeRide));
		activityTypes.put("Elliptical", r.getString(R.string.Elliptical));
		activityTypes.put("Golf", r.getString(R.string.Golf));
		activityTypes.put("Handcycle", r.getString(R.string.Handcycle));
		activityTypes.put("Hike", r.getString(R.string.Hike));
		activityTypes.put("IceSkate", r.getString(R.string.IceSkate));
		activityTypes.put("InlineSkate", r.getString(R.string.InlineSkate));
		activityTypes.put("Kayaking", r.getString(R.string.Kayaking));
		activityTypes.put("Kitesurf", r.getString(R.string.Kitesurf));
		activityTypes.put("NordicSki", r.getString(R.string.NordicSki));

		activityTypes.put("Ride", r.getString(R.string.Ride));
		activityTypes.put("RockClimbing", r.getString(R.string.RockClimbing));
		activityTypes.put("RollerSki", r.getString(R.string.RollerSki));
		activityTypes.put("Rowing", r.getString(R.string.Rowing));
		activityTypes.put("Run", r.getString(R.string.Run));
		activityTypes.put("Sail", r.getString(R.string.Sail));
		activityTypes.put("Skateboard", r.getString(R.string.Skateboard));
		activityTypes.put("Snowboard", r.getString(R.string.Snowboard));
		activityTypes.put("Snowshoe", r.getString(R.string.Snowshoe));
		activityTypes.put("Soccer", r.getString(R.string.Soccer));

		activityTypes.put("StairStepper", r.getString(R.string.StairStepper));
		activityTypes.put("StandUpPaddling", r.getString(R.string.StandUpPaddling));
		activityTypes.put("Surfing", r.getString(R.string.Surfing));
		activityTypes.put("Swim", r.getString(R.string.Swim));
		activityTypes.put("Velomobile", r.getString(R.string.Velomobile));
		activityTypes.put("VirtualRide", r.getString(R.string.VirtualRide));
		activityTypes.put("VirtualRun", r.getString(R.string.VirtualRun));
		activityTypes.put("Walk", r.getString(R.string.Walk));
		activityTypes.put("WeightTraining", r.getString(R.string.WeightTraining));
		activityTypes.put("Wheelchair", r.getString(R.string.Wheelchair));
		activityTypes.put("Windsurf", r.getString(R.string.Windsurf));
		activityTypes.put("Workout", r.getString(R.string.Workout));
		activityTypes.put("Yoga", r.getString(R.string.Yoga));
	}

	/**
	 * Puts the delimiter only between items, e.g. a, b, c joined with ", " gives "a, b, c". A null
	 * or empty list gives the empty string.
	 */
	public static String toString(List<String> strings, String delimiter)
	{
		if (strings == null || strings.size() == 0)
		{
			return "";
		}
		else
		{
			StringBuilder builder = null;
			for (String str : strings)
			{
				if (builder == null)
				{
					builder = new StringBuilder();
				}
				else
				{
					builder.append(delimiter);
				}
				builder.append(str);
			}
			return builder.toString();
		}
	}

	/**
	 * Uses the default time zone and requires start_date_local to be non-null.
	 */
	public Calendar getCalendar()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start_date_local);
		return calendar;
	}

	public Date getEndDateLocal()
	{
		// Elapsed seconds become milliseconds, e.g. 3600 gives one hour after the start;
		// elapsed_time is long, so the product is computed in long.
		final long time = start_date_local.getTime() + (elapsed_time * 1000);
		return new Date(time);
	}

	/**
	 * Returns the localized label when the map has the type, and otherwise the raw type string,
	 * which also covers an unset map.
	 */
	public String getType()
	{
		try
		{
			if (activityTypes != null && activityTypes.containsKey(type))
			{
				return activityTypes.get(type);
			}
			return type;
		}
		catch (Exception ex)
		{
			Log.e(TAG, "exception in getType: " + ex.getMessage());
		}
		return null;
	}

	public Uri getViewOnStravaUri()
	{
		return Uri.parse(String.format("https://www.strava.com/activities/%d", id));
	}

	public int getYear()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start_date_local);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Uses float division, so zero elapsed or moving time gives infinity or NaN instead of
	 * throwing.
	 */
	public float getSpeedInclStops()
	{
		return distance / elapsed_time;
	}

	public float getSpeedExclStops()
	{
		return distance / moving_time;
	}

	/**
	 * Codes 1 and 11 share a label, as do 3 and 12; any other code gives null.
	 */
	public String getSubtype()
	{
		switch (workout_type)
		{
			case 1:
			case 11:
				return "race";

			case 2:
				return "long run";

			case 3:
			case 12:
				return "workout";
		}
		return null;
	}

	public String getPrimaryPhotoUrl()
	{
		return photos == null ? null : photos.getUrl();
	}

	public String getPrimaryPhotoFilename()
	{
		return photos == null ? null : photos.getFilename();
	}

	/**
	 * Requires init to have set visibilityType. Known values map to localized strings, and other
	 * returns the raw visibility string, which may be null.
	 */
	public String getVisibility(Resources r)
	{
		Log.d(TAG, "getVisibility: " + visibility);

		// This local id shadows the activity id field.
		int id = 0;
		switch (visibilityType)
		{
			case everyone:
				id = R.string.visible_all;
				break;

			case only_me:
				id = R.string.visible_me;
				break;

			case followers_only:
				id = R.string.visible_followers;
				break;

			default:
				return visibility;
		}
		return r.getString(id);
	}

	/**
	 * Returns null without a polyline. Otherwise it builds a 300x300 static map URL at scale 2
	 * that draws the encoded polyline as a path. appendQueryParameter percent-encodes the polyline
	 * and the pipe separators.
	 */
	public String getStaticMapUrl()
	{
		if (map == null || TextUtils.isEmpty(map.summary_polyline))
		{
			return null;
		}
		else
		{
			String url = Uri.parse(StravaApi.getInstance().mapsBaseUrl() + "/maps/api/staticmap").buildUpon()
					.appendQueryParameter("size", "300x300")
					.appendQueryParameter("scale", "2")
					.appendQueryParameter("path", "color:0xc21300ff|weight:2|enc:" + map.summary_polyline)
					.appendQueryParameter("key", "YOUR_GOOGLE_MAPS_API_KEY").build().toString();
			return url;
		}
	}

	public boolean hasError()
	{
		// A null or empty error string both count as no error.
		return !TextUtils.isEmpty(error);
	}

	public Split[] getSplits(boolean metric)
	{
		return metric ? splits_metric : splits_standard;

	}

	/**
	 * Blocks the calling thread. From initial it fetches the detailed activity, then its photos;
	 * in any other state it only logs. It ends in loaded and notifies observers even when a fetch
	 * fails.
	 */
	public void loadDetails(Context context)
	{
		if (LoadingState.initial == loadingState)
		{
			try
			{
				Log.d(TAG, String.format("loadDetails for track %d", id));

				// Set before the fetch so that loadDetailsAsync, which checks for initial, does
				// not start another load once this one is running.
				loadingState = LoadingState.loading;

				final StravaApi api = StravaApi.getInstance();

				final SummaryActivity detailedActivity = api.getActivityById(id, true);
				this.photos = detailedActivity.photos;
				this.splits_metric = detailedActivity.splits_metric;
				this.splits_standard = detailedActivity.splits_standard;
				this.segment_efforts = detailedActivity.segment_efforts;
				this.description = detailedActivity.description;

				// init reruns so the newly copied efforts are numbered, the podium counters are
				// recounted and the bounding box is recomputed.
				init();

				// Photos are fetched last, so a failure here keeps the copied fields and only
				// records the error.
				this.photo_details = api.getActivityPhotos(id, true);
			}
			catch (Exception e)
			{
				// The error is set before the finally block, so observers are notified of the
				// error first and of the loaded state second.
				setError(ErrorMessages.getMessage(e, context));
			}
			finally
			{
				loadingState = LoadingState.loaded;
				notifyChanged();

			}
		}
		else
		{
			Log.d(TAG, String.format("loadDetails for track %d skipped because state is %s", id, loadingState));
		}
	}

	public void setError(String _error)
	{
		this.error = _error;
		notifyChanged();
	}

	public void loadDetailsAsync(final Context context)
	{
		if (LoadingState.initial == loadingState)
		{
			// The state only changes inside loadDetails on the new thread; from any other state
			// this method just notifies, so observers redraw with the current data.
			new Thread(() -> loadDetails(context)).start();
		}
		else
		{
			notifyChanged();
		}
	}

	public void loadSegmentDetailsAsync(boolean useCache, Context context)
	{
		// Without efforts the method does nothing and sends no notification.
		if (segment_efforts != null)
		{
			// Skips when a load is running, or when the cache may serve after any earlier load; a
			// call without the cache after loaded reloads.
			if (LoadingState.initial != loadingStateSegmentDetails
					&& (useCache || LoadingState.loading == loadingStateSegmentDetails))
			{
				Log.d(TAG, String.format("loadSegmentDetails for track %d skipped because state is %s", id,
						this.loadingStateSegmentDetails));
			}
			else
			{
				Log.d(TAG, String.format("loadDetails for track %d (%s)", id, name));

				// Set before the thread starts so that a second call sees loading and skips.
				this.loadingStateSegmentDetails = LoadingState.loading;
				mLoadSegmentDetailsThread = new Thread(() -> loadSegmentDetailsNow(this, useCache, context));
				mLoadSegmentDetailsThread.start();
			}
		}
	}

	public void stopLoadingSegmentDetailsAsync()
	{
		if (mLoadSegmentDetailsThread != null && mLoadSegmentDetailsThread.isAlive())
		{
			Log.d(TAG, String.format("loadDetails for track %d (%s) interrupted", id, name));

		}
	}

	public boolean isLoaded()
	{
		return LoadingState.loaded == loadingState;
	}

	public float getProgressLoadedSegmentDetails()
	{
		float p = 0;
		// Gives the fraction of efforts whose details are loaded, e.g. 3 of 4 gives 0.75, and 0
		// when there are no efforts.
		if (segment_efforts != null && segment_efforts.size() > 0)
		{
			int iLoadedCount = 0;
			for (DetailedSegmentEffort segment_effort : segment_efforts)
			{
				if (segment_effort.isLoaded())
				{
					iLoadedCount++;
				}
			}
			p = (float)iLoadedCount / segment_efforts.size();
		}
		return p;
	}

	public long getTime()
	{
		return elapsed_time;
	}

	public boolean hasInitialSegmentDetails()
	{
		return LoadingState.initial == loadingStateSegmentDetails;
	}

	public boolean hasLoadedSegmentDetails()
	{
		return LoadingState.loaded == loadingStateSegmentDetails;
	}

	public void notifyChanged()
	{
		// notifyObservers does nothing unless setChanged has marked a change first; observers
		// receive no argument.
		setChanged();
		notifyObservers();
	}


}
