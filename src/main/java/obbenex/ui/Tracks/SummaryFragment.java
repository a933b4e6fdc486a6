/*
 * Shows distance summaries for the loaded activities in two line charts and their text fields. The
 * first chart has one cumulative month-by-month distance line per calendar year. The second chart
 * has day-by-day cumulative distance for this month and last month. onActivityCreated looks up the
 * views and reads the colors, then registers an observer on the loader's change notifier that
 * calls updateCharts, and then draws once itself. onDestroyView removes that observer again.
 * updateCharts aggregates the loader's activity list itself for the yearly chart and relies on
 * MonthlyTotals.update for the two monthly sections.
 */
package obbenex.ui.Tracks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.strava.api.ActivityTotals;
import app.strava.api.MonthlyTotals;

import app.tracks.ButtonClickListener;
import app.tracks.TracksHolder;

import app.cache.UnitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;

import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;

public class SummaryFragment extends Fragment {

  /**
   * Starting day index for the day-by-day loop in updateCharts, so the monthly lines begin at x =
   * 0 with zero distance.
   */
  public static final int DEFAULT_INDEX = 0;
  /**
   * Created in onActivityCreated; updateCharts refreshes it from the loaded activities on every
   * redraw and then reads its per-day maps and totals.
   */
  public MonthlyTotals summaryStats;
  public TracksHolder viewModel;
  /**
   * Colors resolved once from resources; the yearly lines blend from oldestColor to latestColor,
   * and the monthly sections use the other two.
   */
  public int latestColor;
  public int oldestColor;
  public int lastMonthColor;
  public int thisMonthColor;
  public ViewGroup monthsSection;
  public TextView monthsDistance;
  public TextView monthsDuration;
  public TextView monthsElevation;
  public LineChart monthsChart;
  public ViewGroup daysSection;
  public TextView thisMonthButton;
  public TextView lastMonthButton;
  public ViewGroup lastMonthSection;
  public TextView lastMonthDistanceLabel;
  public TextView lastMonthDistance;
  public TextView lastMonthDurationLabel;
  public TextView lastMonthDuration;
  public TextView lastMonthElevationLabel;
  public TextView lastMonthElevation;
  public ViewGroup thisMonthSection;
  public TextView thisMonthDistanceLabel;
  public TextView thisMonthDistance;
  public TextView thisMonthDurationLabel;
  public TextView thisMonthDuration;
  public TextView thisMonthElevationLabel;
  public TextView thisMonthElevation;
  public LineChart daysChart;
  /**
   * Kept so onDestroyView can remove the same observer instance it registered.
   */
  public Observer filterObserver;

  /**
   * Renders the drawable at its intrinsic size into an ARGB bitmap, then redraws that bitmap
   * through a SRC_IN color filter. Every non-transparent pixel takes the given color and keeps its
   * own alpha, so the icon's shape stays and only its color changes. The drawable needs a positive
   * intrinsic width and height, because Bitmap.createBitmap rejects zero or negative sizes. The
   * result marks the latest point of a line.
   */
  public static Bitmap createTintedBitmap(Context context, int resId, int color) {
    Drawable drawable = context.getDrawable(resId);

    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    Paint paint = new Paint();
    ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    paint.setColorFilter(filter);
    Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas firstCanvas = new Canvas(resultBitmap);
    firstCanvas.drawBitmap(bitmap, 0, 0, paint);
    return resultBitmap;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Scoped to the activity, so the fragment shares one TracksHolder with the rest of the screen
    // and reads the same loader.
    viewModel = ViewModelProviders.of(getActivity()).get(TracksHolder.class);

    monthsSection = getView().findViewById(R.id.monthsSection);

    monthsDistance = monthsSection.findViewById(R.id.distance);
    monthsDuration = monthsSection.findViewById(R.id.duration);
    monthsElevation = monthsSection.findViewById(R.id.elevation);
    monthsChart = monthsSection.findViewById(R.id.chart);

    daysSection = getView().findViewById(R.id.daysSection);
    thisMonthButton = getView().findViewById(R.id.thisMonth);
    lastMonthButton = getView().findViewById(R.id.lastMonth);

    lastMonthSection = daysSection.findViewById(R.id.sectionLastMonth);
    lastMonthDistanceLabel = lastMonthSection.findViewById(R.id.distanceLabel);
    lastMonthDistance = lastMonthSection.findViewById(R.id.distance);
    lastMonthDurationLabel = lastMonthSection.findViewById(R.id.durationLabel);
    lastMonthDuration = lastMonthSection.findViewById(R.id.duration);
    lastMonthElevationLabel = lastMonthSection.findViewById(R.id.elevationLabel);
    lastMonthElevation = lastMonthSection.findViewById(R.id.elevation);

    thisMonthSection = daysSection.findViewById(R.id.sectionThisMonth);
    thisMonthDistanceLabel = thisMonthSection.findViewById(R.id.distanceLabel);
    thisMonthDistance = thisMonthSection.findViewById(R.id.distance);
    thisMonthDurationLabel = thisMonthSection.findViewById(R.id.durationLabel);
    thisMonthDuration = thisMonthSection.findViewById(R.id.duration);
    thisMonthElevationLabel = thisMonthSection.findViewById(R.id.elevationLabel);
    thisMonthElevation = thisMonthSection.findViewById(R.id.elevation);

    daysChart = daysSection.findViewById(R.id.chart);

    // The second argument tells the listener which month button fired: 0 for this month, 1 for
    // last month.
    thisMonthButton.setOnClickListener(new ButtonClickListener(this, 0));
    lastMonthButton.setOnClickListener(new ButtonClickListener(this, 1));

    summaryStats = new MonthlyTotals();

    Resources resources = getResources();
    latestColor = resources.getColor(R.color.months_latest);
    oldestColor = resources.getColor(R.color.months_oldest);
    lastMonthColor = resources.getColor(R.color.distanceLastMonth);
    thisMonthColor = resources.getColor(R.color.distanceThisMonth);

    viewModel.tracks.loader.changeNotifier.addObserver(
        filterObserver = new Observer() {
          @Override
          public void update(Observable o, Object arg) {
            // The loader may notify from a background thread and after this fragment has been
            // detached, so the redraw is posted to the UI thread and skipped when it is not added.
            if (isAdded()) {
              getActivity()
                  .runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          updateCharts();
                        }
                      });
            }
          }
        });

    // Draws immediately with whatever the loader already holds, rather than waiting for the first
    // change notification.
    updateCharts();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The filter outlives this view, so the observer added with it goes with it.
    viewModel.tracks.loader.changeNotifier.deleteObserver(filterObserver);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated here but searched only in onActivityCreated, where getView() is
    // available.
    return inflater.inflate(R.layout.tracks_summary, container, false);
  }

  /**
   * Runs on the UI thread, either directly or through the posted Runnable. When the loader has no
   * activity list, it closes the host activity instead of drawing empty charts.
   */
  public final void updateCharts() {
    YAxis.AxisDependency chartAxis = YAxis.AxisDependency.LEFT;
    List<SummaryActivity> loadedActivities = viewModel.tracks.loader.activities;
    if (loadedActivities != null) {
      Log.d("SummaryFragment", "updateCharts");
      Map<Integer, Map<Integer, ActivityTotals>> yearsMonthsMap = new HashMap<>();

      float totalDistance = 0f;
      long totalTimeSeconds = 0L;
      float totalElevationGain = 0f;

      // Calendar.MONTH counts from 0, so one is added to get months 1 to 12; the per-activity
      // months below use the same convention, so the two can be compared.
      Calendar today = Calendar.getInstance();
      int todayYear = today.get(Calendar.YEAR);
      int todayMonth = today.get(Calendar.MONTH) + 1;

      // Iterates over a snapshot, so a change to the loader's list while the loop runs does not
      // disturb this pass.
      ArrayList<SummaryActivity> sources = new ArrayList<>(loadedActivities);
      for (SummaryActivity summaryActivity : sources) {
        totalDistance += summaryActivity.distance;
        totalTimeSeconds += summaryActivity.getTime();
        totalElevationGain += summaryActivity.total_elevation_gain;

        Calendar calendar = summaryActivity.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // Builds year -> month -> totals lazily; a month with no activities never gets an entry,
        // and the chart loop treats that gap as adding zero.
        Map<Integer, ActivityTotals> monthsMap = yearsMonthsMap.get(year);
        if (monthsMap == null) {
          monthsMap = new HashMap<>();
          yearsMonthsMap.put(year, monthsMap);
        }
        ActivityTotals activityTotals = monthsMap.get(month);
        if (activityTotals == null) {
          activityTotals = new ActivityTotals();
          monthsMap.put(month, activityTotals);
        }
        activityTotals.distance += summaryActivity.distance;
        activityTotals.time += summaryActivity.getTime();
        activityTotals.elevationGain += summaryActivity.total_elevation_gain;
      }

      monthsDistance.setText(UnitFormatter.formatDistance(totalDistance));
      monthsDuration.setText(UnitFormatter.formatDuration(totalTimeSeconds));
      monthsElevation.setText(UnitFormatter.formatShortDistance(totalElevationGain));

      // One dataset per year with activities, added in ascending year order, so later years are
      // drawn on top and receive the later colors.
      ChartData<ILineDataSet> lineDataSets = new LineData();
      ArrayList<Integer> years = new ArrayList<>(yearsMonthsMap.keySet());
      Collections.sort(years);
      int currentYearIndex = 0;
      for (int year : years) {
        Map<Integer, ActivityTotals> monthsMap = yearsMonthsMap.get(year);
        ArrayList<BaseEntry> lineDatas = new ArrayList<>();
        float total = 0f;
        // Index 0 has no month entry and only adds a zero starting point; indices 1 to 12 carry a
        // running total. A past year produces 13 points. The current year stops at todayMonth, so
        // it draws no future months, and its last point gets the tinted icon.
        for (int i = 0; i <= 12; ++i) {
          if (year != todayYear
              || (i <= todayMonth)) {
            ActivityTotals monthValues = monthsMap.get(i);
            if (monthValues != null) {
              total += monthValues.distance;
            }
            BaseEntry entry = new Entry(i, total);
            if ((year == todayYear) && (i == todayMonth)) {
              Bitmap bitmap = createTintedBitmap(getContext(), R.drawable.ic_blur_circular_black_24dp, latestColor);
              entry.icon = new BitmapDrawable(getResources(), bitmap);
            }
            lineDatas.add(entry);
          }
        }

        // Spreads the years evenly from 0 to 1 by their position. With three years the fractions
        // are 0, 0.5 and 1. A single year gets 1, so it is drawn purely in latestColor.
        float fraction;
        if (1 < years.size()) {
          fraction = currentYearIndex / ((float) (years.size() - 1));
        } else {
          fraction = 1.0f;
        }
        // Incremented before the label is chosen, so currentYearIndex == years.size() is true
        // exactly for the newest year.
        ++currentYearIndex;
        // blend each channel from the oldest color towards the latest color
        float inverseFraction = 1.0f - fraction;
        int color = Color.argb(
            (int) (Color.alpha(latestColor) * fraction + Color.alpha(oldestColor) * inverseFraction),
            (int) (Color.red(latestColor) * fraction + Color.red(oldestColor) * inverseFraction),
            (int) (Color.green(latestColor) * fraction + Color.green(oldestColor) * inverseFraction),
            (int) (Color.blue(latestColor) * fraction + Color.blue(oldestColor) * inverseFraction));

        LineDataSet lineDataSet = new LineDataSet(lineDatas, null);
        lineDataSet.drawValues = false;
        lineDataSet.axisDependency = chartAxis;
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(2f);
        // The newest year is labelled with its full number. Older years get an apostrophe plus the
        // last two digits, from year % 100 zero-padded to two places.
        lineDataSet.label = currentYearIndex == years.size() ? Integer.toString(year) : String.format("'%02d", year % 100);
        lineDataSet.highlightEnabled = false;
        lineDataSet.mode = 1;
        lineDataSets.addDataSet(lineDataSet);
      }
      lineDataSets.setDrawValues(false);

      monthsChart.setData(lineDataSets);

      XAxis xAxis = monthsChart.getXAxis();
      xAxis.setAxisMinimum(0);
      // Twelve months across, with position 0 as the empty start; DayAxisFormatter blanks the 0
      // label.
      xAxis.setAxisMaximum(12);
      xAxis.axisMinLabels = 4;
      xAxis.labelCount = 12;
      xAxis.valueFormatter = new DayAxisFormatter();

      YAxis leftAxis = monthsChart.getAxisLeft();
      leftAxis.valueFormatter = new DistanceAxisFormatter();
      leftAxis.drawGridLines = true;
      leftAxis.setAxisMinimum(0);
      leftAxis.drawZeroLine = true;

      YAxis rightAxis = monthsChart.getAxisRight();
      rightAxis.enabled = false;

      monthsChart.getDescription().enabled = false;

      monthsChart.setDrawGridBackground(false);
      monthsChart.setScaleEnabled(false);

      monthsChart.invalidate();

      thisMonthButton.setText(String.format("%d-%d", summaryStats.thisYear, summaryStats.thisMonth + 1));
      thisMonthButton.setTextColor(thisMonthColor);
      lastMonthButton.setText(String.format("%d-%d", summaryStats.lastYear, summaryStats.lastMonth + 1));
      lastMonthButton.setTextColor(lastMonthColor);

      // Recomputes the per-month and per-day totals that the day chart and the two text sections
      // read below.
      summaryStats.update(loadedActivities);

      // 32 lies past any day of a month, so the whole month gets drawn
      int maxDateLastMonth = 32;
      int maxDateThisMonth = 32;
      // When a section's month key equals currentMonthKey, its line is cut at currentDay and ends
      // in an icon. Otherwise the limit stays at 32. Every index from 0 to 31 is then drawn, and
      // no point gets an icon because i never reaches 32.
      if (summaryStats.currentMonthKey == summaryStats.lastMonthKey) {
        maxDateLastMonth = summaryStats.currentDay;
      }
      if (summaryStats.currentMonthKey == summaryStats.thisMonthKey) {
        maxDateThisMonth = summaryStats.currentDay;
      }

      lastMonthDistanceLabel.setTextColor(lastMonthColor);
      lastMonthDistance.setTextColor(lastMonthColor);
      lastMonthDistance.setText(UnitFormatter.formatDistance(summaryStats.lastMonthTotalDistance));
      lastMonthDurationLabel.setTextColor(lastMonthColor);
      lastMonthDuration.setTextColor(lastMonthColor);
      lastMonthDuration.setText(UnitFormatter.formatDuration(summaryStats.lastMonthTotalTime));
      lastMonthElevationLabel.setTextColor(lastMonthColor);
      lastMonthElevation.setTextColor(lastMonthColor);
      lastMonthElevation.setText(UnitFormatter.formatShortDistance(summaryStats.lastMonthTotalElevation));

      thisMonthDistanceLabel.setTextColor(thisMonthColor);
      thisMonthDistance.setTextColor(thisMonthColor);
      thisMonthDistance.setText(UnitFormatter.formatDistance(summaryStats.thisMonthTotalDistance));
      thisMonthDurationLabel.setTextColor(thisMonthColor);
      thisMonthDuration.setTextColor(thisMonthColor);
      thisMonthDuration.setText(UnitFormatter.formatDuration(summaryStats.thisMonthTotalTime));
      thisMonthElevationLabel.setTextColor(thisMonthColor);
      thisMonthElevation.setTextColor(thisMonthColor);
      thisMonthElevation.setText(UnitFormatter.formatShortDistance(summaryStats.thisMonthTotalElevation));

      ArrayList<BaseEntry> lastMonthEntries = new ArrayList<>();
      ArrayList<BaseEntry> thisMonthEntries = new ArrayList<>();
      float distanceInLastMonth = 0f;
      float distanceInThisMonth = 0f;
      {
        // Runs over days 0 to 31 for both months in a single pass. Each running total keeps
        // accumulating even past its cut-off day, and that full sum is what enables the left axis
        // below.
        for (int i = DEFAULT_INDEX; i <= 31; ++i) {
          // Days without activities have no map entry; the line then stays flat through them.
          ActivityTotals lastMonthTotals = this.summaryStats.lastMonthByDay.get(i);
          if (lastMonthTotals != null) {
            distanceInLastMonth += lastMonthTotals.distance;
          }

          if (i <= maxDateLastMonth) {
            BaseEntry entry = new Entry(i, distanceInLastMonth);
            if (i == maxDateLastMonth) {
              Bitmap bitmap = createTintedBitmap(getContext(), R.drawable.ic_blur_circular_black_24dp, lastMonthColor);
              entry.icon = new BitmapDrawable(getResources(), bitmap);
            }
            lastMonthEntries.add(entry);
          }

          ActivityTotals thisMonthTotals = this.summaryStats.thisMonthByDay.get(i);
          if (thisMonthTotals != null) {
            distanceInThisMonth += thisMonthTotals.distance;
          }

          if (i <= maxDateThisMonth) {
            BaseEntry entry = new Entry(i, distanceInThisMonth);
            if (i == maxDateThisMonth) {
              Bitmap bitmap = createTintedBitmap(getContext(), R.drawable.ic_blur_circular_black_24dp, thisMonthColor);
              entry.icon = new BitmapDrawable(getResources(), bitmap);
            }
            thisMonthEntries.add(entry);
          }
        }
      }
      // A null label is passed here and the label is set afterwards; the legend of this chart is
      // disabled anyway.
      LineDataSet lastMonthDataSet = new LineDataSet(
          lastMonthEntries,
          null);

      lastMonthDataSet.drawValues = false;
      lastMonthDataSet.axisDependency = chartAxis;
      lastMonthDataSet.setColor(lastMonthColor);
      lastMonthDataSet.setLineWidth(2f);
      lastMonthDataSet.label = "last month";
      lastMonthDataSet.highlightEnabled = false;
      lastMonthDataSet.mode = 1;

      LineDataSet thisMonthDataSet = new LineDataSet(
          thisMonthEntries,
          null);

      thisMonthDataSet.drawValues = false;
      thisMonthDataSet.axisDependency = chartAxis;
      thisMonthDataSet.setColor(thisMonthColor);
      thisMonthDataSet.setLineWidth(2f);
      thisMonthDataSet.label = "this month";
      thisMonthDataSet.highlightEnabled = false;
      thisMonthDataSet.mode = 1;

      ChartData<ILineDataSet> lineDataSets2 = new LineData(lastMonthDataSet, thisMonthDataSet);
      lineDataSets2.setDrawValues(false);

      daysChart.setData(lineDataSets2);

      XAxis xAxis2 = daysChart.getXAxis();
      xAxis2.setAxisMinimum(0);
      // Spans 0 to 31 so that every month, including shorter ones, uses the same day scale.
      xAxis2.setAxisMaximum(31f);
      xAxis2.axisMinLabels = 4;
      xAxis2.labelCount = 15;
      xAxis2.valueFormatter = new SummaryFragment.DayAxisFormatter();

      YAxis leftAxis2 = daysChart.getAxisLeft();
      leftAxis2.valueFormatter = new DistanceAxisFormatter();
      leftAxis2.drawGridLines = true;
      leftAxis2.setAxisMinimum(0);
      leftAxis2.drawZeroLine = true;
      // The distance axis is hidden when both months have zero total distance, which avoids a
      // scale with nothing on it.
      leftAxis2.enabled = (0 < distanceInLastMonth) || 0 < distanceInThisMonth;

      YAxis rightAxis2 = daysChart.getAxisRight();
      rightAxis2.enabled = false;

      daysChart.getDescription().enabled = false;

      daysChart.setDrawGridBackground(false);

      daysChart.getLegend().enabled = false;

      daysChart.setScaleEnabled(false);

      daysChart.invalidate();
    } else {
      Log.w("SummaryFragment", "updateCharts, but no tracks");
      // Reached when the loader has no activity list yet; the host activity is closed rather than
      // showing empty fields.
      getActivity().finish();
    }
  }

  /**
   * Used for both x axes. Position 0 is the synthetic starting point, so it gets an empty label,
   * and other positions print as integers. For example, 3.0 becomes "3".
   */
  public class DayAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
      return 0f == value ? "" : Integer.toString((int) value);
    }
  }

  /**
   * Lets the y axis labels use the same distance formatting as the text fields.
   */
  public class DistanceAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
      return UnitFormatter.formatDistance(value);
    }
  }
}
