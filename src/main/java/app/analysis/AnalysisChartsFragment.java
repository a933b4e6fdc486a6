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

import c1.a_2;
import c1.i_2;

import d1.j_2;
import d1.k_2;
import d1.l_2;

import app.cache.UnitFormatter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;

import obbenex.strava.Split;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;

/**
 * First analysis tab: speed chart and elevation/grade chart built from the activity's splits.
 */
public class AnalysisChartsFragment extends Fragment {

    public FriendsViewModel viewModel;
    public static final int DEFAULT_INDEX = 0;

    public TextView avgSpeedExclStopsView;
    public TextView avgSpeedInclStopsView;
    public TextView maxSpeedView;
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
    public Observer activityObserver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);

        /*
         * Bind widget references to variables.
         */
        // charts
        speedChart      = getView().findViewById(R.id.speedChart);
        elevationChart  = getView().findViewById(R.id.elevationChart);

        // speed summary labels
        avgSpeedExclStopsView   = getView().findViewById(R.id.avgSpeedExclStops);
        avgSpeedInclStopsView   = getView().findViewById(R.id.avgSpeedInclStops);
        maxSpeedView            = getView().findViewById(R.id.maxSpeed);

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
        View view = inflater.inflate(R.layout.analysis_charts, container, false);
        return view;
    }

    /**
     * Appends one speed line, either per-split speed or running average, including or excluding
     * stops.
     */
    public final void addSpeedSeries(k_2 data, Split[] splits, boolean average, boolean inclStops) {
        if(splits == null) {
            Log.w("AnalysisChartsFragment", "no splits data");
            return;
        }

        float progress = 0;
        int elapsedTime = 0;
        ArrayList<j_2> values = new ArrayList<j_2>();

        for(int i=0; i<splits.length; i++) {
            Split split = splits[i];
            // X is cumulative distance, so points run left to right along the route.
            progress += split.distance;
            float y;
            if(average) {
                elapsedTime += (inclStops) ? split.elapsed_time : split.moving_time;
                // Running average is total distance over total time, so splits of 1000 m/200 s and
                // 1000 m/300 s give 4 then 4 m/s. A first split with zero time gives infinity or
                // NaN.
                y = progress / elapsedTime;
            }
            else {
                y = (inclStops) ? split.getSpeedInclStops() : split.getSpeedExclStops();
            }
            values.add(new j_2(progress, y));
        }

        /*
         * Set up the speed series, set its color and thickness
         */
        l_2 series = new l_2(values, null); // no label
        series.I = false;

        final int color;
        if(average) {
            color = inclStops ? avgSpeedInclStopsColor : avgSpeedExclStopsColor;
        }
        else {
            color = inclStops ? nowSpeedInclStopsColor : nowSpeedExclStopsColor;
        }
        // Replaces the color list so the line is drawn in exactly one color.
        if(series.a == null)
            series.a = new ArrayList<Integer>();
        series.a.clear();
        series.a.add(color);

        float width = (average) ? 2f : 1f;
        series.t0(width);
        // Only the instantaneous moving-speed line gets fill; the four series otherwise differ
        // just by color and width.
        series.A = !average && !inclStops;
        series.x = nowSpeedExclStopsColor;
        // Mode 3 for averages and moving speed, mode 1 for instantaneous speed including stops;
        // same convention as the step-chart note below.
        series.B = average || !inclStops ? 3 : 1;
        series.j = false;
        series.d = i_2.a_2.LEFT;

        data.a(series);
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

        if(summary.getSplits(UnitFormatter.metric)==null) {
            Log.w("AnalysisChartsFragment", "splits not loaded");
            return;
        }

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
        speedChart.getDescription().a = false; // no description
        speedChart.setDrawGridBackground(false);
        speedChart.getLegend().a = false; // no legend for the series

        // series
        k_2 data = new k_2();
        Split[] splits = summary.getSplits(UnitFormatter.metric);
        // Order fixes drawing order: instantaneous lines first, averages on top.
        addSpeedSeries(data, splits, false, true);
        addSpeedSeries(data, splits, false, false);
        addSpeedSeries(data, splits, true, true);
        addSpeedSeries(data, splits, true, false);

        // x-axis = distance
        c1.h_2 xAxis = speedChart.getXAxis();
        xAxis.D = 5; // at least 5 labels on the x-axis
        xAxis.g(1f); // at most one digit (only whole numbers) on the x-axis
        xAxis.p = true;
        xAxis.f = new DistanceAxisFormatter();

        // left axis = speed
        a_2 leftAxis = speedChart.getAxisLeft();
        leftAxis.q = true;
        float minSpeed = 0f;
        // Speed axis always starts at 0 m/s.
        leftAxis.f(minSpeed);
        leftAxis.p = true;
        leftAxis.g(1.388889f); // at most one digit: 1.4 m/s = 5 km/h
        leftAxis.f = new SpeedAxisFormatter();

        a_2 rightAxis = speedChart.getAxisRight();
        // Right axis is unused on the speed chart.
        rightAxis.s = false;
        rightAxis.q = false;

        speedChart.setScaleEnabled(false);
        speedChart.setData(data);
        speedChart.invalidate(); // refresh this time

        /*
         * Elevation & grade chart
         */

        // breadcrumb summary statistics labels
        elevationView.setText(UnitFormatter.formatShortDistance(summary.total_elevation_gain));

        // legend
        elevationChart.getDescription().a = false; // no description
        elevationChart.setDrawGridBackground(false);
        elevationChart.getLegend().a = false; // no legend for the series

        // series
        d1.h_2 dataSet = new k_2();
        {
            Split[] elSplits = summary.getSplits(UnitFormatter.metric);
            float minElevation = summary.elev_low;

            if(elSplits==null) {
                Log.w("AnalysisChartsFragment", "no splits data");
            }
            else {
                // First pass finds the lowest point of the cumulative elevation profile, relative
                // to the start.
                float elevationReference = Float.MAX_VALUE;
                float elevation = 0f;
                for (int i = 0; i < elSplits.length; i++) {
                    elevation += elSplits[i].elevation_difference;
                    elevationReference = Math.min(elevationReference, elevation);
                }

                // Offsets the start so the lowest point of the profile equals elev_low; lowest
                // cumulative -30 m with elev_low 100 starts at 130.
                elevation = minElevation - elevationReference;

                // the series
                ArrayList<j_2> elevations = new ArrayList<j_2>();
                ArrayList<j_2> grades = new ArrayList<j_2>();

                float cumDistance = 0;
                // Both maxima start below any split's value, so an all-descending route shows its
                // least negative grade; without splits they show 0.
                float maxElevation = elSplits.length > 0 ? -Float.MAX_VALUE : 0;
                float maxGrade = elSplits.length > 0 ? -Float.MAX_VALUE : 0;
                for (int i = 0; i < elSplits.length; i++) {
                    Split split = elSplits[i];

                    cumDistance += split.distance;
                    elevation += split.elevation_difference;
                    // Grade in percent; 10 m over 200 m gives 5. A zero-distance split gives
                    // infinity or NaN.
                    float grade = split.elevation_difference * 100f / split.distance;

                    maxElevation = Math.max(maxElevation, elevation);
                    maxGrade = Math.max(maxGrade, grade);

                    elevations.add(new j_2(cumDistance, elevation));
                    grades.add(new j_2(cumDistance, grade));
                }

                maxElevationView.setText(UnitFormatter.formatShortDistance(maxElevation));
                maxGradeView.setText(UnitFormatter.formatPercent(maxGrade));

                l_2 elevationData = new l_2(elevations, null); // no label
                elevationData.o0(elevationColor);
                elevationData.d = i_2.a_2.LEFT;
                elevationData.t0(0f);
                elevationData.j = false; // no circles to indicate measurement points
                elevationData.I = false; // no values to be shown for individual points
                elevationData.B = 3; // none | linear | step chart
                elevationData.A = true; // draw a shadow/cloud effect between data and y-axis

                MinValueFormatter quickFix = new MinValueFormatter();
                // Fill goes down to a fixed low level, so the shaded area reaches the bottom of
                // the axis whatever the elevations are.
                elevationData.H = quickFix;
                elevationData.x = elevationColor;



                dataSet.a(elevationData);

                l_2 gradeData = new l_2(grades, null); // no label
                gradeData.o0(gradeColor);
                gradeData.d = i_2.a_2.RIGHT;
                gradeData.t0(2f);
                gradeData.j = false; // no circles to indicate measurement points
                gradeData.I = false; // no values to be shown for individual points
                gradeData.B = 3; // none | linear | step chart


                dataSet.a(gradeData);

            }
        }

        // x-axis = distance
        c1.h_2 xAxis2 = elevationChart.getXAxis();
        xAxis2.D = 5; // at least 5 labels on the x-axis
        xAxis2.g(1f); // at most one digit (only whole numbers) on the x-axis
        xAxis2.p = true;
        // Pads the x range half a unit past the data's largest x.
        xAxis2.e(dataSet.c + 0.5f);
        xAxis2.f = new DistanceAxisFormatter();

        // left axis = elevation
        a_2 leftAxis2 = elevationChart.getAxisLeft();
        leftAxis2.q = false;
        leftAxis2.g(1.388889f);
        leftAxis2.p = true;
        leftAxis2.f = new ElevationAxisFormatter();

        // Index 0 is the elevation series; it exists only if splits were present.
        h1.d_2 elevationSet = (h1.e_2) dataSet.d(0);
        if(elevationSet != null) {
            elevationSet.z();
            // Adds 50 m on each side and enforces at least 100 m of span, so flat routes are not
            // stretched.
            float minimum = elevationSet.H() - 50;
            float maximum = elevationSet.k() + 50;
            if (100 >= (maximum - minimum))
                maximum = minimum + 100;
            leftAxis2.f(minimum);
            leftAxis2.e(maximum); // fixed height
        }

        // right axis = grade
        i_2 rightAxis2 = elevationChart.getAxisRight();
        rightAxis2.q = true;
        rightAxis2.f = new GradeAxisFormatter();
        rightAxis2.e = gradeColor; // color of the axis labels

        // line at 0% grade, like the one at 0 m/s in the speed chart
        rightAxis2.E = true;
        rightAxis2.F = zeroLineColor;
        // Zero-line width converted from 2 dp to pixels.
        rightAxis2.G = l1.g_2.d(2f);

        // Index 1 is the grade series, added second.
        h1.d_2 elevationSet2 = (h1.e_2) dataSet.d(1);
        if(elevationSet2 != null) {
            elevationSet2.z();
            float minimum = elevationSet2.H() - 5;    // extra margin
            float maximum = elevationSet2.k() + 5;    // extra margin
            // Keeps the grade axis at least 10 percentage points tall.
            if (10 >= (maximum - minimum))
                maximum = minimum + 10;
            rightAxis2.f(minimum);
            rightAxis2.e(maximum);
        }

        elevationChart.setScaleEnabled(false);

        elevationChart.setData(dataSet);
        elevationChart.invalidate(); // refresh this time
    }

    /*
     * Axis formatters
     */

    public class ElevationAxisFormatter extends e1.e_2 {
        @Override
        public String b(float meters) {
            return UnitFormatter.formatShortDistance(meters);
        }
    }

    public class DistanceAxisFormatter extends e1.e_2 {
        @Override
        public String b(float meters) {
            // Labels are truncated to whole kilometres or miles; 1609.3 m per mile.
            if (UnitFormatter.metric)
                return String.format("%s km", UnitFormatter.numberFormat.format((long) (meters / 1000f)));
            else
                return String.format("%s mi", UnitFormatter.numberFormat.format((long) (meters / 1609.3f)));
        }
    }

    /**
     * Axis formatters for speed and grade.
     */
    public class SpeedAxisFormatter extends e1.e_2 {
        @Override
        public String b(float mps) {
            return UnitFormatter.formatSpeed(mps);
        }
    }

    public class GradeAxisFormatter extends e1.e_2 {
        @Override
        public String b(float decimal) {
            return UnitFormatter.formatPercent(decimal);
        }
    }

    /**
     * Fill formatter with a fixed fill level far below any elevation.
     */
    public class MinValueFormatter implements e1.d_2 {
        @Override
        public float a(h1.e_2 data_set, g1.d_2 highlight) {
            // Far below any realistic elevation so the fill always reaches the axis floor.
            return -10000;
        }
    }
}
