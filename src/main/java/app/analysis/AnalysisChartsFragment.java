/*
 * Shows the analysis charts for the activity held in the shared view model: a speed-over-distance
 * chart and an elevation-and-grade chart, each with summary labels. onCreateView inflates the
 * layout, then onActivityCreated binds widgets and colors, registers an observer on the activity
 * summary and draws once. Each later change notification posts updateCharts to the UI thread until
 * onDestroyView removes the observer. updateCharts rebuilds all chart data from the metric splits
 * on every call, calling addSpeedSeries four times and computing the elevation and grade series
 * inline, while the inner formatter classes turn raw axis values into labels through
 * UnitFormatter.
 */
package app.analysis;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import app.cache.UnitFormatter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;

import obbenex.strava.Split;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;

public class AnalysisChartsFragment extends Fragment {

    /**
     * Shared with the host activity; its segments.activity summary is both observed for changes
     * and read by updateCharts.
     */
    public FriendsViewModel viewModel;
    public static final int DEFAULT_INDEX = 0;

    public TextView avgSpeedExclStopsView;
    public TextView avgSpeedInclStopsView;
    public TextView maxSpeedView;
    /**
     * These four colors are read once from resources in onActivityCreated; addSpeedSeries picks
     * one by its average and inclStops flags.
     */
    public int nowSpeedExclStopsColor;
    public int nowSpeedInclStopsColor;
    public int avgSpeedExclStopsColor;
    public int avgSpeedInclStopsColor;

    public TextView elevationView;
    public TextView maxElevationView;
    public TextView maxGradeView;
    public int elevationColor;
    public int gradeColor;
    public int zeroLineColor;

    public LineChart speedChart;
    public LineChart elevationChart;
    /**
     * Held so that onDestroyView removes exactly the instance registered in onActivityCreated.
     */
    public Observer activityObserver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the host activity, so every fragment of that activity asking for
        // FriendsViewModel gets the same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);

        /*
         * Bind widget references to variables.
         */
        // charts
        speedChart      = getView().findViewById(R.id.speedChart);
        // getView() returns the layout inflated in onCreateView, which runs before this callback,
        // so these lookups find the analysis_charts widgets.
        elevationChart  = getView().findViewById(R.id.elevationChart);

        // speed summary labels
        avgSpeedExclStopsView   = getView().findViewById(R.id.avgSpeedExclStops);
        avgSpeedInclStopsView   = getView().findViewById(R.id.avgSpeedInclStops);
        maxSpeedView            = getView().findViewById(R.id.maxSpeed);

        // Every widget and color must be set before the first updateCharts call below, which reads
        // all of them.
        final Resources res = getResources();
        nowSpeedExclStopsColor   = res.getColor(R.color.nowspeed_exclstops);
        nowSpeedInclStopsColor   = res.getColor(R.color.nowspeed_inclstops);
        avgSpeedExclStopsColor   = res.getColor(R.color.avgspeed_exclstops);
        avgSpeedInclStopsColor   = res.getColor(R.color.avgspeed_inclstops);

        // elevation summary labels
        elevationView           = getView().findViewById(R.id.elevation);
        maxElevationView        = getView().findViewById(R.id.maxElevation);
        maxGradeView            = getView().findViewById(R.id.maxGrade);

        elevationColor          = res.getColor(R.color.elevation);
        gradeColor              = res.getColor(R.color.grade);

        zeroLineColor           = res.getColor(R.color.zeroline);

        /*
         * Whenever the activity summary changes, redraw the charts.
         */
        viewModel.segments.activity.addObserver(activityObserver =
                new Observer() {
                    // Observable calls update on whatever thread notified, so the redraw, which
                    // touches views, is moved onto the UI thread.
                    public void update(Observable arg0, Object arg1) {
                        // Skips redraws while the fragment is not added to an activity, because
                        // getActivity() would have no activity to post to.
                        if(isAdded())
                            getActivity().runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        updateCharts();
                                    }
                                });
                    }
                });

        // chart update
        updateCharts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity outlives this view, so its observer goes with the view.
        viewModel.segments.activity.deleteObserver(activityObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.analysis_charts, container, false);
        return view;
    }

    /**
     * Builds one speed series over distance and adds it to data. The x value is the cumulative
     * distance at the end of each split; y is either that split's own speed or the running
     * average, cumulative distance divided by cumulative time. The two flags select one of four
     * colors, so four calls with all flag pairs give four distinct lines.
     */
    public final void addSpeedSeries(LineData data, Split[] splits, boolean average, boolean inclStops) {
        // Without splits no series is added, and the chart simply shows fewer lines.
        if(splits == null) {
            Log.w("AnalysisChartsFragment", "no splits data");
            return;
        }

        float progress = 0;
        int elapsedTime = 0;
        ArrayList<Entry> values = new ArrayList<Entry>();

        for(int i=0; i<splits.length; i++) {
            Split split = splits[i];
            progress += split.distance;
            float y;
            if(average) {
                // Example with two 1000 m splits of moving time 200 and 250: the excluding-stops
                // average is 1000/200 = 5.0, then 2000/450 ≈ 4.44. The division is done in float,
                // so a zero total does not throw.
                elapsedTime += (inclStops) ? split.elapsed_time : split.moving_time;
                y = progress / elapsedTime;
            }
            else {
                y = (inclStops) ? split.getSpeedInclStops() : split.getSpeedExclStops();
            }
            values.add(new Entry(progress, y));
        }

        /*
         * Set up the speed series, set its color and thickness
         */
        LineDataSet series = new LineDataSet(values, null); // no label
        series.drawValues = false;

        final int color;
        if(average) {
            color = inclStops ? avgSpeedInclStopsColor : avgSpeedExclStopsColor;
        }
        else {
            color = inclStops ? nowSpeedInclStopsColor : nowSpeedExclStopsColor;
        }
        if(series.colors == null)
            series.colors = new ArrayList<Integer>();
        // Clearing removes any color already in the list, leaving a single color for the whole
        // line.
        series.colors.clear();
        series.colors.add(color);

        // Averages are drawn twice as thick; only the current speed excluding stops is filled, and
        // in its own line color.
        float width = (average) ? 2f : 1f;
        series.setLineWidth(width);
        series.drawFilled = !average && !inclStops;
        series.fillColor = nowSpeedExclStopsColor;
        series.mode = average || !inclStops ? 3 : 1;
        series.drawCircles = false;
        // Every speed series uses the left axis, which updateCharts formats as speed while hiding
        // the right axis labels.
        series.axisDependency = YAxis.AxisDependency.LEFT;

        // Data sets keep the order of the calls, so the caller's call order fixes each series'
        // index.
        data.addDataSet(series);
    }

    /**
     * Update the charts in tab 0 of the analysis UI.
     */
    public final void updateCharts() {
        final SummaryActivity summary = viewModel.segments.activity;
        if(summary==null) {
            Log.e("AnalysisChartsFragment", "no track");
            return;
        }

        // While splits are missing the method returns before touching the charts, so whatever was
        // drawn before stays on screen.
        if(summary.getSplits(UnitFormatter.metric)==null) {
            Log.w("AnalysisChartsFragment", "splits not loaded");
            return;
        }

        // Past this point splits exist, and the labels and both charts are rebuilt from scratch on
        // every call.
        Log.d("AnalysisChartsFragment", "splits loaded");

        /*
         * Summary statistics labels
         */
        avgSpeedExclStopsView.setText(UnitFormatter.formatSpeed(summary.getSpeedExclStops()));
        avgSpeedInclStopsView.setText(UnitFormatter.formatSpeed(summary.getSpeedInclStops()));
        maxSpeedView.setText(UnitFormatter.formatSpeed(summary.max_speed));

        /*
         * Speed chart
         */

        // legend
        speedChart.getDescription().enabled = false; // no description
        speedChart.setDrawGridBackground(false);
        speedChart.getLegend().enabled = false; // no legend for the series

        // series
        LineData data = new LineData();
        Split[] splits = summary.getSplits(UnitFormatter.metric);
        // Order: current speed including stops, current excluding stops, average including stops,
        // average excluding stops, giving data set indices 0 to 3.
        addSpeedSeries(data, splits, false, true);
        addSpeedSeries(data, splits, false, false);
        addSpeedSeries(data, splits, true, true);
        addSpeedSeries(data, splits, true, false);

        // x-axis = distance
        XAxis xAxis = speedChart.getXAxis();
        xAxis.axisMinLabels = 5; // at least 5 labels on the x-axis
        xAxis.setGranularity(1f); // at most one digit (only whole numbers) on the x-axis
        xAxis.granularityEnabled = true;
        // Entry x values are cumulative meters, which the formatter turns into whole kilometers or
        // miles.
        xAxis.valueFormatter = new DistanceAxisFormatter();

        // left axis = speed
        AxisBase leftAxis = speedChart.getAxisLeft();
        leftAxis.drawGridLines = true;
        float minSpeed = 0f;
        // The speed axis always starts at 0 m/s, even when the slowest split is much faster.
        leftAxis.setAxisMinimum(minSpeed);
        leftAxis.granularityEnabled = true;
        leftAxis.setGranularity(1.388889f); // at most one digit: 1.4 m/s = 5 km/h
        leftAxis.valueFormatter = new SpeedAxisFormatter();

        AxisBase rightAxis = speedChart.getAxisRight();
        rightAxis.drawLabels = false;
        rightAxis.drawGridLines = false;

        speedChart.setScaleEnabled(false);
        speedChart.setData(data);
        speedChart.invalidate(); // refresh this time

        /*
         * Elevation & grade chart
         */

        // breadcrumb summary statistics labels
        elevationView.setText(UnitFormatter.formatShortDistance(summary.total_elevation_gain));

        // legend
        elevationChart.getDescription().enabled = false; // no description
        elevationChart.setDrawGridBackground(false);
        elevationChart.getLegend().enabled = false; // no legend for the series

        // series
        ChartData dataSet = new LineData();
        {
            Split[] elSplits = summary.getSplits(UnitFormatter.metric);
            // elev_low anchors the profile: the start offset computed below makes the lowest
            // plotted point equal to it.
            float minElevation = summary.elev_low;

            if(elSplits==null) {
                Log.w("AnalysisChartsFragment", "no splits data");
            }
            else {
                // Finds the lowest cumulative sum of elevation differences. Example: differences
                // +10, -30, +5 give sums 10, -20, -15, so the reference is -20; with elev_low 100
                // the start becomes 120 and the plotted points 130, 100, 105, whose minimum is
                // 100.
                float elevationReference = Float.MAX_VALUE;
                float elevation = 0f;
                for (int i = 0; i < elSplits.length; i++) {
                    elevation += elSplits[i].elevation_difference;
                    elevationReference = Math.min(elevationReference, elevation);
                }

                elevation = minElevation - elevationReference;

                // the series
                ArrayList<Entry> elevations = new ArrayList<Entry>();
                ArrayList<Entry> grades = new ArrayList<Entry>();

                float cumDistance = 0;
                // Both maxima start below any split's value, so an all-descending route shows its
                // least negative grade; without splits they show 0.
                float maxElevation = elSplits.length > 0 ? -Float.MAX_VALUE : 0;
                float maxGrade = elSplits.length > 0 ? -Float.MAX_VALUE : 0;
                for (int i = 0; i < elSplits.length; i++) {
                    Split split = elSplits[i];

                    cumDistance += split.distance;
                    elevation += split.elevation_difference;
                    // Grade in percent: a 15 m rise over a 500 m split gives 3.
                    float grade = split.elevation_difference * 100f / split.distance;

                    maxElevation = Math.max(maxElevation, elevation);
                    maxGrade = Math.max(maxGrade, grade);

                    elevations.add(new Entry(cumDistance, elevation));
                    grades.add(new Entry(cumDistance, grade));
                }

                // These two labels change only when splits exist; otherwise they keep their
                // previous text.
                maxElevationView.setText(UnitFormatter.formatShortDistance(maxElevation));
                maxGradeView.setText(UnitFormatter.formatPercent(maxGrade));

                LineDataSet elevationData = new LineDataSet(elevations, null); // no label
                elevationData.setColor(elevationColor);
                elevationData.axisDependency = YAxis.AxisDependency.LEFT;
                elevationData.setLineWidth(0f);
                elevationData.drawCircles = false; // no circles to indicate measurement points
                elevationData.drawValues = false; // no values to be shown for individual points
                elevationData.mode = 3; // none | linear | step chart
                elevationData.drawFilled = true; // draw a shadow/cloud effect between data and y-axis

                // The fill reaches from the line down to the fixed level returned by
                // MinValueFormatter, so it always extends below the lowest elevation.
                MinValueFormatter quickFix = new MinValueFormatter();
                elevationData.fillFormatter = quickFix;
                elevationData.fillColor = elevationColor;



                // The elevation series is index 0 and the grade series index 1; the axis setup
                // below reads them back by these indices.
                dataSet.addDataSet(elevationData);

                LineDataSet gradeData = new LineDataSet(grades, null); // no label
                gradeData.setColor(gradeColor);
                // Grade uses the right axis, which gets the grade formatter and grade color below.
                gradeData.axisDependency = YAxis.AxisDependency.RIGHT;
                gradeData.setLineWidth(2f);
                gradeData.drawCircles = false; // no circles to indicate measurement points
                gradeData.drawValues = false; // no values to be shown for individual points
                gradeData.mode = 3; // none | linear | step chart


                dataSet.addDataSet(gradeData);

            }
        }

        // x-axis = distance
        XAxis xAxis2 = elevationChart.getXAxis();
        xAxis2.axisMinLabels = 5; // at least 5 labels on the x-axis
        xAxis2.setGranularity(1f); // at most one digit (only whole numbers) on the x-axis
        xAxis2.granularityEnabled = true;
        xAxis2.setAxisMaximum(dataSet.xMax + 0.5f);
        xAxis2.valueFormatter = new DistanceAxisFormatter();

        // left axis = elevation
        AxisBase leftAxis2 = elevationChart.getAxisLeft();
        leftAxis2.drawGridLines = false;
        leftAxis2.setGranularity(1.388889f);
        leftAxis2.granularityEnabled = true;
        leftAxis2.valueFormatter = new ElevationAxisFormatter();

        // When no series was added there is nothing at index 0, and the range setup is skipped.
        IDataSet elevationSet = dataSet.getDataSetByIndex(0);
        if(elevationSet != null) {
            // Recomputes the y extremes from the entries before they are read.
            elevationSet.calcMinMax();
            // A 50 m margin goes above and below the profile: elevations from 200 to 230 give an
            // axis from 150 to 280.
            float minimum = elevationSet.getYMin() - 50;
            float maximum = elevationSet.getYMax() + 50;
            if (100 >= (maximum - minimum))
                maximum = minimum + 100;
            leftAxis2.setAxisMinimum(minimum);
            leftAxis2.setAxisMaximum(maximum); // fixed height
        }

        // right axis = grade
        YAxis rightAxis2 = elevationChart.getAxisRight();
        rightAxis2.drawGridLines = true;
        rightAxis2.valueFormatter = new GradeAxisFormatter();
        rightAxis2.textColor = gradeColor; // color of the axis labels

        // line at 0% grade, like the one at 0 m/s in the speed chart
        rightAxis2.drawZeroLine = true;
        rightAxis2.zeroLineColor = zeroLineColor;
        // The width is given in dp and converted to pixels for the current screen density.
        rightAxis2.zeroLineWidth = Utils.convertDpToPixel(2f);

        IDataSet gradeSet = dataSet.getDataSetByIndex(1);
        if(gradeSet != null) {
            gradeSet.calcMinMax();
            // Example: grades from -3 to 8 give a right axis from -8 to 13.
            float minimum = gradeSet.getYMin() - 5;    // extra margin
            float maximum = gradeSet.getYMax() + 5;    // extra margin
            if (10 >= (maximum - minimum))
                maximum = minimum + 10;
            rightAxis2.setAxisMinimum(minimum);
            rightAxis2.setAxisMaximum(maximum);
        }

        elevationChart.setScaleEnabled(false);

        elevationChart.setData(dataSet);
        elevationChart.invalidate(); // refresh this time
    }

    /*
     * Axis formatters
     */

    public class ElevationAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float meters) {
            return UnitFormatter.formatShortDistance(meters);
        }
    }

    public class DistanceAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float meters) {
            // The value is truncated, not rounded: 2500 m shows as 2 km, and 5000 m as 3 mi since
            // 5000 / 1609.3 ≈ 3.11.
            if (UnitFormatter.metric)
                return String.format("%s km", UnitFormatter.numberFormat.format((long) (meters / 1000f)));
            else
                return String.format("%s mi", UnitFormatter.numberFormat.format((long) (meters / 1609.3f)));
        }
    }

    /**
     * Axis formatters for speed and grade.
     */
    public class SpeedAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float mps) {
            // Axis values are speeds in meters per second, the unit of the plotted split speeds.
            return UnitFormatter.formatSpeed(mps);
        }
    }

    public class GradeAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float decimal) {
            // Receives right-axis values, which share the scale of the grade series, in percent.
            return UnitFormatter.formatPercent(decimal);
        }
    }

    /**
     * Fill formatter with a fixed fill level far below any elevation.
     */
    public class MinValueFormatter implements IFillFormatter {
        @Override
        public float getFillLinePosition(ILineDataSet data_set, LineDataProvider dataProvider) {
            // Both arguments are ignored, so every series using this formatter fills to the same
            // level.
            return -10000;
        }
    }
}
