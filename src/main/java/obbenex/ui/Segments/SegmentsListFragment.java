/*
 * Shows the segment efforts held by the activity-wide FriendsViewModel's filter as a searchable
 * list above a bar chart that has one bar per effort. It also has buttons for the target basis,
 * the sort order and the sort direction. onActivityCreated looks up the views, attaches the
 * adapter and registers an observer on the filter's change notifier. Each notification then
 * refreshes the button faces, the help text, the chart and the list, and onDestroyView removes
 * that observer and the adapter's. The buttons change filter state, save it to the
 * "SegmentsFilter" preferences and re-run the filter with its last query, while scrolling the list
 * highlights the chart bar of the last visible row.
 */
package obbenex.ui.Segments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.analysis.FriendsViewModel;
import app.analysis.SegmentAdapter;
import app.cache.UnitFormatter;
import app.strava.api.PersonalRecordTarget;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.stravaanalytics.R;

public class SegmentsListFragment extends Fragment {

    private final static String TAG="SegmentsListFragment";

    public FriendsViewModel viewModel;
    public SegmentAdapter adapter;
    public SearchView searchView;
    public MaterialButton targetBasisButton;
    public MaterialButton sortButton;
    public MaterialButton orderButton;
    public TextView infoText;
    public ListView listView;
    public BarChart chart;
    /**
     * Kept in a field so onDestroyView can deregister the very instance that was added to the
     * change notifier.
     */
    public Observer filterObserver;

    /**
     * Bar colours, read from resources once in onActivityCreated. okColor is the default, nokColor
     * marks an unreached target, errorColor marks an effort whose hasError() is true, and
     * backgroundColor marks a bar that has no data to show.
     */
    public int okColor;
    public int nokColor;
    public int errorColor;
    public int backgroundColor;

    /**
     * Left-axis label formatters; updateChart installs the one that matches the current sort order
     * each time it runs.
     */
    public class DistanceAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return UnitFormatter.formatDistance(value);
        }
    }

    public class DurationAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // The cast drops any fractional part of the axis value before it is formatted.
            return UnitFormatter.formatDuration((long)value);
        }
    }

    public class SpeedAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return UnitFormatter.formatSpeed(value);
        }
    }

    public class PowerAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return UnitFormatter.formatPower(value);
        }
    }

    public class GradeAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return UnitFormatter.formatPercent(value);
        }
    }

    public class RankAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // Rank bars hold 100 minus the rank, clamped to at least 10, so any value at or below
            // 10 gets the "worse" label. Other values turn back into a rank: for 95, 100 - min(99,
            // 95) = 5, and for 100, min caps it at 99, giving 1.
            return value <= 10
                ? SegmentsListFragment.this.getString(R.string.worse)
                : String.format("%d", (int)(100 - Math.min(99, value)));
        }
    }

    public class PercentileAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // Used for the four target orders, whose bars hold 1 - progress. A value of 0.25
            // prints 100 * (1 - 0.25) = "75%".
            return value < 0.1 // bars are clamped to at least 0.1
                ? SegmentsListFragment.this.getString(R.string.more)
                : String.format("%.0f%%", 100*(1-value));
        }
    }

    public class InvertedPercentFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // Percentile bars hold 1 - percentile, so undoing the inversion shows the percentile
            // itself: a value of 0.3 is formatted as 0.7.
            return UnitFormatter.formatFraction(1-value);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so SegmentsSortDialog gets this same instance and edits the same
        // filter.
        viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);
        Resources resources= getResources();
        okColor = resources.getColor(R.color.ok_bg);
        nokColor = resources.getColor(R.color.nok_bg);
        errorColor = resources.getColor(R.color.error_bg);
        backgroundColor = resources.getColor(R.color.bg);

        // The notifier can fire while the fragment is detached or off the UI thread; isAdded() guards
        // the view updates, and the adapter refresh is posted to the UI thread.
        viewModel.segments.changeNotifier.addObserver(filterObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                Log.d(TAG, "update");
                if( isAdded() ) {
                    updateTargetViews();
                    updateChart();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
        }});

        searchView = (SearchView) getView().findViewById(R.id.search);
        // Without this, a SearchView caps its own width; MAX_VALUE lets the field take the full
        // row.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submit to the default handling. Filtering is already done on
            // every text change below, so submit adds nothing.
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                viewModel.segments.filter(newText);
                return false;
            }
        });

        targetBasisButton = (MaterialButton)getView().findViewById(R.id.targetBasis);
        targetBasisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SegmentsFilter filter = viewModel.segments;
                // The compound XOR flips the flag inside the filter and yields the new value in
                // one step. It is then saved under "mTargetBasedOnNow", and the filter is re-run
                // with lastFilter so the current search text is kept.
                boolean targetBasedOnNow = filter.targetBasedOnNow ^= true;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("SegmentsFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mTargetBasedOnNow", targetBasedOnNow);
                // apply() writes the preference in the background; the in-memory flag has already
                // changed, so the re-filter does not wait for the write.
                editor.apply();
                filter.filter(filter.lastFilter);
            }
        });
        sortButton = (MaterialButton)getView().findViewById(R.id.sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog sets orderBy on the shared filter itself, so nothing is passed back
                // to this fragment.
                SegmentsSortDialog dialog = new SegmentsSortDialog();
                dialog.show( getActivity().getSupportFragmentManager(),  null);
            }
        });
        orderButton = (MaterialButton)getView().findViewById(R.id.orderIncreasing);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SegmentsFilter filter = viewModel.segments;
                // Same flip-save-refilter sequence as the target basis button, under the key
                // "mOrderIncreasing".
                boolean orderIncreasing = filter.increasing ^= true;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("SegmentsFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mOrderIncreasing", orderIncreasing);
                editor.apply();
                filter.filter(filter.lastFilter);
            }
        });

        infoText = (TextView)getView().findViewById(R.id.infoText);
        chart = (BarChart)getView().findViewById(R.id.chart);

        adapter = new SegmentAdapter( getActivity(), viewModel.segments);
        listView = (ListView)getView().findViewById(R.id.list );
        // The empty view is shown in place of the list while the adapter has no rows.
        listView.setEmptyView(getView().findViewById(R.id.empty));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem + visibleItemCount is one past the last visible row, so one is
                // taken off, and the result is floored at 0 when nothing is visible. For example,
                // first 3 and count 5 give 8, so bar 7 is highlighted.
                int lastVisibleItem = firstVisibleItem+visibleItemCount;
                int adjLastItem = Math.max(0, lastVisibleItem-1);
                Log.d(TAG, String.format("onScroll %d %d %d %d", firstVisibleItem, visibleItemCount, totalItemCount, lastVisibleItem));
                // There is no data while filter.efforts is null, because updateChart then clears
                // the chart.
                if( chart.getData() != null) {
                    // highlight the bar of the last visible row
                    chart.highlightValue(new Highlight(adjLastItem, 0, 0), false);
                }
            }
        });
        // The first fill happens here, before any change notification arrives.
        updateTargetViews();
        updateChart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The filter and the activity outlive this view, so the observers added with it go with
        // it, the adapter's on each effort too.
        viewModel.segments.changeNotifier.deleteObserver(filterObserver);
        viewModel.segments.activity.deleteObserver(adapter);
        if (viewModel.segments.activity.segment_efforts != null) {
            for (DetailedSegmentEffort effort : viewModel.segments.activity.segment_efforts) {
                effort.deleteObserver(adapter);
            }
        }
    }

    /**
     * Sets the three button faces and the help text from the filter's current state; it runs at
     * setup and on every filter change.
     */
    public final void updateTargetViews() {
        SegmentsFilter filter=viewModel.segments;
        targetBasisButton.setText(getResources().getString(filter.targetBasedOnNow
            ? R.string.targetBasedOnNow
            : R.string.targetBasedOnPR));
        Resources resources = getContext().getResources();
        // Indexed by SortOrder.ordinal(), so the order of these labels must follow the enum's
        // declaration order. An enum value added without a label here would throw
        // ArrayIndexOutOfBoundsException. SegmentsSortDialog keeps a parallel array of longer
        // labels.
        final String[] sortLabels = new String[] {
                resources.getString(R.string.target_break_pr_compact),
                resources.getString(R.string.target_outperform_followers_compact),
                resources.getString(R.string.target_get_in_top10_compact),
                resources.getString(R.string.target_win_crown_compact),
                resources.getString(R.string.date).toLowerCase(), //date,
                resources.getString(R.string.distance).toLowerCase(), //distance,
                resources.getString(R.string.grade).toLowerCase(),   // grade,
                resources.getString(R.string.time).toLowerCase(),    //duration,
                resources.getString(R.string.speed).toLowerCase(),  // speed,
                resources.getString(R.string.power).toLowerCase(), // power,
                resources.getString(R.string.pr_rank),
                resources.getString(R.string.pr_percentile),
        };
        sortButton.setText(sortLabels[filter.orderBy.ordinal()]);
        // An up arrow shows increasing order and a down arrow shows decreasing order.
        orderButton.setIcon( getResources().getDrawable(filter.increasing
                ? R.drawable.ic_arrow_drop_up_black_24dp
                : R.drawable.ic_arrow_drop_down_black_24dp)
        );

        // help text for the current sort order, followed by the help for the target basis
        StringBuilder infoBuilder = new StringBuilder();
        String sfilter = "";
        int messageId;
        // Only the four target orders have help text; every other order leaves sfilter empty.
        if( SegmentsFilter.SortOrder.potentialKOM==filter.orderBy ) {
            messageId = R.string.target_win_crown_help;
            sfilter = getString(messageId);
        } else if( SegmentsFilter.SortOrder.potentialTop10==filter.orderBy) {
            messageId = R.string.target_get_in_top10_help;
            sfilter = getString(messageId);
        } else if( SegmentsFilter.SortOrder.potentialFollowing==filter.orderBy) {
            messageId = R.string.target_outperform_followers_help;
            sfilter = getString(messageId);
        } else if( SegmentsFilter.SortOrder.potentialPR==filter.orderBy) {
            messageId = R.string.target_break_pr_help;
            sfilter = getString(messageId);
        }
        // The newline is added only when there is sort help, so the basis help never starts with a
        // blank line.
        if( sfilter.length()>0 ) {
            sfilter += "\n";
        }
        infoBuilder.append(sfilter);
        infoBuilder.append( filter.targetBasedOnNow
        ? getString(R.string.targetBasedOnNow_help)
        : getString(R.string.targetBasedOnPR_help) );
        infoText.setText(infoBuilder.toString());
    }

    /**
     * Rebuilds the whole bar chart from filter.efforts. Each effort's bar height and colour are
     * chosen by the current sort order, and then the left axis range and formatter are set to
     * match that order.
     */
    public final void updateChart() {
        final SegmentsFilter.SortOrder dateOrder = SegmentsFilter.SortOrder.date;
        final SegmentsFilter.SortOrder distanceOrder = SegmentsFilter.SortOrder.distance;
        final SegmentsFilter.SortOrder gradeOrder = SegmentsFilter.SortOrder.grade;
        final SegmentsFilter.SortOrder durationOrder = SegmentsFilter.SortOrder.duration;
        final SegmentsFilter.SortOrder speedOrder = SegmentsFilter.SortOrder.speed;
        final SegmentsFilter.SortOrder powerOrder = SegmentsFilter.SortOrder.power;
        final SegmentsFilter.SortOrder rankOrder = SegmentsFilter.SortOrder.PRrank;
        final SegmentsFilter.SortOrder percentileOrder = SegmentsFilter.SortOrder.PRpercentile;

        SegmentsFilter filter=viewModel.segments;
        List<DetailedSegmentEffort> efforts = filter.efforts;
        // The chart fields are reset directly so that stale bars, the pending highlight and the
        // last touch highlight all vanish before redrawing.
        if( efforts==null ) {
            Log.e(TAG,"no efforts");
            // clear the chart
            chart.data=null;
            chart.offsetsCalculated = false;
            chart.indicesToHighlight = null;
            chart.chartTouchListener.lastHighlighted= null;
            chart.invalidate();
            return;
        }
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so maximum
        // never ends below that tiny value. The grade order does not use it, since it gets a fixed
        // axis range.
        float maximum=Float.MIN_VALUE;

        SegmentsFilter.SortOrder order=filter.orderBy;
        DetailedSegmentEffort effort;
        Integer color;
        float value;
        ArrayList<BaseEntry> values = new ArrayList();
        ArrayList<Integer> colors = new ArrayList();
        PersonalRecordTarget target=null;

        for( int i=0; i<efforts.size();++i) {
            effort = efforts.get(i);
            // Null entries are skipped, but i still advances, so each bar's x stays equal to its
            // effort's index and the highlight from onScroll still lines up.
            if( effort ==null) {
                continue;
            }
            color = okColor;
            if( dateOrder==order ) {
                value = effort.rank;
            } else if( distanceOrder==order ) {
                value = effort.distance;
            } else if( gradeOrder==order ) {
                value = effort.segment.average_grade;
            } else if( durationOrder==order ) {
                value = effort.getTime();
            } else if( speedOrder==order ) {
                value = effort.getSpeed();
            } else if (powerOrder == order) {
                value = effort.average_watts;
            } else if (rankOrder == order) {
                // With no overall PR rank, the bar is drawn at full height in the background
                // colour.
                if( effort.prRankOverall ==null ) {
                    value = 100;
                    color = backgroundColor;
                } else {
                    // Inverting the rank makes better ranks taller: rank 3 gives 97, while rank 95
                    // gives 5, which is clamped to 10 and shows as "worse" on the axis.
                    value = 100f-effort.prRankOverall;
                    value = Math.max(10f, value);
                }
            } else if (percentileOrder == order) {
                // Inverted and clamped the same way: a percentile of 0.95 gives 0.05, which is
                // raised to 0.1 so the bar stays visible.
                value = 1-effort.prPercentileOverall;
                value = Math.max(0.1f, value);
            } else {
                // The remaining orders are the four targets; each one picks the "Now" or the "PR"
                // variant of its target according to the basis flag.
                boolean targetBasedOnNow= viewModel.segments.targetBasedOnNow;
                target=null;
                if( SegmentsFilter.SortOrder.potentialKOM==order ) {
                    target= targetBasedOnNow ? effort.targetKOMNow :  effort.targetKOMPR;
                } else if( SegmentsFilter.SortOrder.potentialTop10==order) {
                    target= targetBasedOnNow ? effort.targetTop10Now :  effort.targetTop10PR;
                } else if( SegmentsFilter.SortOrder.potentialFollowing==order) {
                    target= targetBasedOnNow ? effort.targetFollowingNow :  effort.targetFollowingPR;
                } else if( SegmentsFilter.SortOrder.potentialPR==order) {
                    target= targetBasedOnNow ? effort.targetPRNow :  effort.targetPRPR;
                }

                // Errors are checked first, so a failing effort always shows a full bar in the
                // error colour, whatever its target holds.
                if( effort.hasError() ) {
                    value = 1f;
                    color = errorColor;
                } else if( target!=null && effort.isLoaded() ) {
                    // A reached target gets a full bar in the default ok colour.
                    if( target.reached ) {
                        value = 1f;
                    } else {
                        // An unreached target shows the remaining gap: progress 0.4 gives 0.6, and
                        // progress 0.95 gives 0.05, which is clamped to 0.1.
                        value = 1f-target.progress;
                        value = Math.max(0.1f, (value));
                        color=nokColor;
                    }
                } else {
                    // When there is no target or the effort is not loaded yet, a full bar in the
                    // background colour acts as a placeholder.
                    value = 1f;
                    color=backgroundColor;
                }
            }
            maximum = Math.max(value,maximum);
            // The effort is attached to its entry as data, linking each bar to its effort.
            BaseEntry entry= new BarEntry(i,value);
            entry.data=effort;
            values.add(entry);
            colors.add(color);
        }
        // The left axis takes its range from the loop's maximum for the unbounded measures and
        // uses fixed ranges for grade, rank, percentile and the targets.
        YAxis leftAxis=chart.getAxisLeft();
        leftAxis.drawGridLines=true;
        if (dateOrder == order) {
            leftAxis.setValueFormatter(null);
            leftAxis.setAxisMinimum(0.0f);
            leftAxis.setAxisMaximum(maximum);
            leftAxis.setGranularity(10);
        } else if (distanceOrder == order) {
            leftAxis.valueFormatter = new DistanceAxisFormatter();
            leftAxis.setAxisMinimum(0.0f);
            leftAxis.setAxisMaximum(maximum);
            leftAxis.setGranularity(100);
        } else if( gradeOrder==order) {
            leftAxis.valueFormatter = new GradeAxisFormatter();
            // The grade range is fixed at -15 to 15, with a zero line, whatever the data holds.
            leftAxis.setAxisMinimum(-15);
            leftAxis.setAxisMaximum(15);
            leftAxis.drawZeroLine =true;
        } else if( durationOrder==order ) {
            leftAxis.valueFormatter = new DurationAxisFormatter();
            leftAxis.setAxisMinimum(0.0f);
            leftAxis.setAxisMaximum(maximum);
        } else if( speedOrder==order) {
            leftAxis.valueFormatter = new SpeedAxisFormatter();
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(maximum);
            leftAxis.setGranularity(1.388889f);
        } else if (powerOrder == order) {
            leftAxis.valueFormatter = new PowerAxisFormatter();
            leftAxis.setAxisMinimum(0.0f);
            leftAxis.setAxisMaximum(maximum);
        } else if (rankOrder == order) {
            leftAxis.valueFormatter = new RankAxisFormatter();
            leftAxis.setAxisMinimum(0);
            // Fixed at 0 to 100 to match the 100 - rank bar values.
            leftAxis.setAxisMaximum(100);
            leftAxis.drawZeroLine=true;
        } else {
            if( percentileOrder == order ) {
                leftAxis.valueFormatter= new InvertedPercentFormatter();
                // Percentile bars are at most 1, because 1 minus a percentile is at most 1 and
                // they are clamped to at least 0.1.
                leftAxis.setAxisMinimum(0);
                leftAxis.setAxisMaximum(1);
            } else {
                leftAxis.valueFormatter= new PercentileAxisFormatter(); // value is inverted
                leftAxis.setAxisMinimum(0);
                // The target bars top out at 1, so this range ends just above a full bar.
                leftAxis.setAxisMaximum(1.01f);
            }
            leftAxis.setGranularity(0.25f);
        }
        {
            AxisBase rightAxis = chart.getAxisRight();
            // Only the left axis is shown: the right axis and the x axis draw neither labels nor
            // grid lines.
            rightAxis.drawGridLines = false;
            rightAxis.drawLabels=false;
            AxisBase xAxis = chart.getXAxis();
            xAxis.drawLabels=false;
            xAxis.drawGridLines = false;
        }
        // An empty description text stops the chart from drawing a description label.
        Description description= new Description();
        description.text = "";
        chart.setDescription(description);
        chart.getLegend().enabled =false;
        chart.setScaleEnabled(false);

        chart.setOnChartValueSelectedListener( new OnChartValueSelectedListener() {
        });
        BarDataSet dataSet = new BarDataSet( values, "");
        dataSet.drawBarShadow =false;
        dataSet.barBorderWidth=0;
        // One colour per entry, added in the same loop, so colours[k] belongs to values[k].
        dataSet.colors = colors;

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        // Bars sit one x unit apart, so a width of 0.9 leaves a gap of 0.1 between neighbours.
        data.barWidth = 0.9f;
        data.setDrawValues(false);
        // Replacing the data and then invalidating redraws the chart with the new bars.
        chart.setData(data);
        chart.invalidate();
    }
    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.segments_list, container, false);
    }
}
