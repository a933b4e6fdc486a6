/*
 * Filters and sorts a Tracks source's activity list and remembers the geographic bounds of the
 * result. The constructor loads the filter and sort settings from the "TracksFilter" preferences
 * and observes the source. Every source change reruns the filter with the last text constraint. As
 * an android.widget.Filter, performFiltering builds the sorted result list and the bounds, and
 * publishResults stores the list in activities and fires changeNotifier so that observers can
 * redraw.
 */
package obbenex.ui.Tracks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Filter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;

public class TracksFilter extends Filter {

  public Context context;

  public OrderBy orderBy;
  public boolean orderIncreasing;
  public boolean shouldBePrivate;
  public boolean shouldHavePhotos;
  public boolean shouldHaveOverallAchievements;
  public boolean shouldHavePersonalAchievements;
  public boolean shouldHaveComments;
  public boolean shouldHaveKudos;

  /**
   * Restored from JSON lists stored in preferences; an activity whose year or type is listed is
   * dropped from the results.
   */
  public List<Integer> excludedActivityYears;
  public List<String> excludedActivityTypes;

  public Tracks tracks;
  /**
   * Starts as the source's own list and is replaced in publishResults by each new filtered, sorted
   * list.
   */
  public List<SummaryActivity> activities;

  public ChangeNotifier changeNotifier;
  /**
   * Set by performFiltering to cover every filtered activity that has a bounding box.
   */
  public LatLngBounds bounds;
  /**
   * Starts empty, so the refilter triggered by a source change matches every name until a real
   * constraint has been applied.
   */
  public CharSequence lastConstraint;

  public TracksFilter(Context context, Tracks tracks) {
    Log.d("TracksFilter", "TracksFilter");
    this.context = context.getApplicationContext();
    this.changeNotifier = new TracksFilter.ChangeNotifier();

    this.tracks = tracks;
    this.activities = tracks.activities;

    SharedPreferences sharedPreferences =
        this.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE);
    lastConstraint = "";

    // The stored int is an OrderBy ordinal, so reordering the enum changes what saved settings
    // mean. A value outside the eight constants throws.
    this.orderBy = OrderBy.values()[sharedPreferences.getInt("mOrderBy", 0)];
    this.orderIncreasing = sharedPreferences.getBoolean("mOrderIncreasing", false);
    this.shouldBePrivate = sharedPreferences.getBoolean("mShouldBePrivate", false);
    this.shouldHavePhotos = sharedPreferences.getBoolean("mShouldHavePhotos", false);
    this.shouldHaveOverallAchievements =
        sharedPreferences.getBoolean("mShouldHaveOverallAchievements", false);
    this.shouldHavePersonalAchievements =
        sharedPreferences.getBoolean("mShouldHavePersonalAchievements", false);
    this.shouldHaveKudos = sharedPreferences.getBoolean("mShouldHaveKudos", false);
    this.shouldHaveComments = sharedPreferences.getBoolean("mShouldHaveComments", false);
    this.excludedActivityYears =
        new Gson().fromJson(
            sharedPreferences.getString("mExcludedActivityYears", "[]"),
            new TypeToken<List<Integer>>() {}.getType());
    this.excludedActivityTypes =
        new Gson().fromJson(
            sharedPreferences.getString("mExcludedActivityTypes", "[]"),
            new TypeToken<List<String>>() {}.getType());

    // The source notifies here, and this handler reruns the filter with the last constraint.
    // Results then arrive through publishResults and changeNotifier.
    tracks.addObserver(
        new Observer() {
          @Override
          public void update(Observable o, Object arg) {
            filter(lastConstraint);
          }
        });
  }

  @Override
  public FilterResults performFiltering(CharSequence constraint) {
    Log.d(
        "TracksFilter",
        "performFiltering: '"
            + constraint
            + "', source: "
            + tracks.activities.size());
    lastConstraint = constraint;
    constraint = constraint.toString().toLowerCase();

    ArrayList<SummaryActivity> filteredItems = new ArrayList<>();
    {
      // Iterates over a copy of the source list, so changes to the source while this loop runs do
      // not affect it.
      ArrayList<SummaryActivity> sources = new ArrayList<>(tracks.activities);
      for (SummaryActivity summaryActivity : sources) {
        if ((summaryActivity.name != null)
            && (!summaryActivity.name.toLowerCase().contains(constraint))) continue;

        // Each enabled flag keeps only activities that have the feature, meaning a count of at
        // least 1, or that are private. Disabled flags filter nothing.
        if (shouldBePrivate && !summaryActivity.isprivate) continue;

        if (shouldHavePhotos && (summaryActivity.total_photo_count <= 0)) continue;

        if (shouldHaveOverallAchievements && (summaryActivity.global_top10_count_total <= 0))
          continue;

        if (shouldHavePersonalAchievements && (summaryActivity.achievement_count <= 0)) continue;

        if (shouldHaveKudos && (summaryActivity.kudos_count <= 0)) continue;

        if (shouldHaveComments && (summaryActivity.comment_count <= 0)) continue;

        if (excludedActivityYears.contains(summaryActivity.getYear())) continue;

        if (excludedActivityTypes.contains(summaryActivity.getType())) continue;

        filteredItems.add(summaryActivity);
      }
    }

    Collections.sort(
        filteredItems,
        new Comparator<SummaryActivity>() {

          @Override
          public int compare(SummaryActivity s1, SummaryActivity s2) {
            // Swapping the operands reverses the order. With orderIncreasing false, larger values
            // come first, so the newest date or the longest distance leads.
            SummaryActivity act0 = orderIncreasing ? s1 : s2;
            SummaryActivity act1 = orderIncreasing ? s2 : s1;

            if (OrderBy.date == orderBy) {
              return Long.compare(
                  act0.start_date_local.getTime(), act1.start_date_local.getTime());
            } else if (OrderBy.distance == orderBy) {
              return Float.compare(act0.distance, act1.distance);
            } else if (OrderBy.elevation_gain == orderBy) {
              return Float.compare(act0.total_elevation_gain, act1.total_elevation_gain);
            } else if (OrderBy.duration == orderBy) {
              return Long.compare(act0.elapsed_time, act1.elapsed_time);
            } else if (OrderBy.speed_avg == orderBy) {
              return Float.compare(act0.getSpeedExclStops(), act1.getSpeedExclStops());
            } else if (OrderBy.speed_max == orderBy) {
              return Float.compare(act0.max_speed, act1.max_speed);
            } else if (OrderBy.name == orderBy) {
              // An activity without a name sorts before any named one.
              return Comparator.nullsFirst(Comparator.comparing((String name) -> name.toUpperCase()))
                  .compare(act0.name, act1.name);
            } else if (OrderBy.achievements == orderBy) {
              // The detailed counts are compared only when both activities are loaded. They go in
              // order: top-10 total, first, second and third place counts, then top-10 count, and
              // the first difference decides. If either activity is not loaded, achievement_count
              // decides.
              if (act0.isLoaded() && act1.isLoaded()) {
                int c = 0;
                if ((0 == c) && (act0.global_top10_count_total != act1.global_top10_count_total))
                  c = Long.compare(
                      act0.global_top10_count_total, act1.global_top10_count_total);
                if ((0 == c) && (act0.global_kom_count != act1.global_kom_count))
                  c = Long.compare(act0.global_kom_count, act1.global_kom_count);
                if ((0 == c) && (act0.global_kom2_count != act1.global_kom2_count))
                  c = Long.compare(act0.global_kom2_count, act1.global_kom2_count);
                if ((0 == c) && (act0.global_kom3_count != act1.global_kom3_count))
                  c = Long.compare(act0.global_kom3_count, act1.global_kom3_count);
                if ((0 == c) && (act0.global_top10_count != act1.global_top10_count))
                  c = Long.compare(act0.global_top10_count, act1.global_top10_count);
                return c;
              } else {
                return Integer.compare(act0.achievement_count, act1.achievement_count);
              }
            } else {
              Log.e("TracksFilter", "unknown OrderBy type: " + orderBy);
              return 0;
            }
          }
        });

    // Spans both corners of every filtered bounding box. Activities without one add nothing.
    LatLngBounds.Builder ba = new LatLngBounds.Builder();
    int count = 0;
    {
      ArrayList<SummaryActivity> sources = new ArrayList<>(filteredItems);
      for (SummaryActivity summaryActivity : sources) {
        if (summaryActivity.boundingBox != null) {
          ba.include(summaryActivity.boundingBox.northeast);
          ba.include(summaryActivity.boundingBox.southwest);
          count++;
        }
      }
    }
    // With no boxes at all, two points at latitudes 70 and -40 on longitude 0 are added, so build
    // still has points and gives a default span.
    if (count == 0) {
      ba.include(new LatLng(70, 0));
      ba.include(new LatLng(-40, 0));
    }
    bounds = ba.build();

    FilterResults results = new FilterResults();
    results.values = filteredItems;
    results.count = filteredItems.size();
    return results;
  }

  /**
   * Returns display names in the same order as the OrderBy constants, so a chosen index maps
   * directly to OrderBy.values() and to the stored "mOrderBy" ordinal.
   */
  public static String[] getOrderByNames(Context context) {
    Resources resources = context.getResources();
    return new String[] {
      resources.getString(R.string.date).toLowerCase(),
      resources.getString(R.string.distance).toLowerCase(),
      resources.getString(R.string.elevation).toLowerCase(),
      resources.getString(R.string.time).toLowerCase(),
      resources.getString(R.string.speed).toLowerCase(),
      resources.getString(R.string.max_speed).toLowerCase(),
      resources.getString(R.string.name).toLowerCase(),
      resources.getString(R.string.achievements).toLowerCase()
    };
  }

  @Override
  public void publishResults(CharSequence constraint, FilterResults result) {
    Log.d("TracksFilter", "publishResults: '" + constraint + "', results: " + result.count);
    activities = (ArrayList<SummaryActivity>) result.values;
    changeNotifier.notifyChanged();
  }

  public enum OrderBy {
    date,
    distance,
    elevation_gain,
    duration,
    speed_avg,
    speed_max,
    name,
    achievements
  }

  /**
   * Sets the changed flag before notifying, because Observable.notifyObservers does nothing unless
   * that flag is set.
   */
  public class ChangeNotifier extends Observable {
    public void notifyChanged() {
      setChanged();
      notifyObservers();
    }
  }
}
