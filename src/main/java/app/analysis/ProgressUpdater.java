package app.analysis;

import android.widget.TextView;

import java.text.NumberFormat;

import app.cache.UnitFormatter;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;

/**
 * Shows segment-detail loading progress as a whole-number percentage.
 */
public class ProgressUpdater implements Runnable
{

    public final AnalysisActivity activity;

    public void run()
    {
        SummaryActivity summary = activity.viewModel.segments.activity;
        final float progress = summary.getProgressLoadedSegmentDetails();
        TextView textview = activity.analyzingView;
        Object aobj[] = new Object[2];
        aobj[0] = activity.getResources().getString(R.string.analyzing);
        NumberFormat numberFormat = UnitFormatter.numberFormat;
        // Progress is a fraction; 0.425 becomes "42%" with no decimals.
        aobj[1] = String.format("%.0f%%", Float.valueOf(progress * 100F));
        textview.setText(String.format("%s (%s)", aobj));
        // 8 is GONE and 0 is VISIBLE, so the text hides once loading finishes.
        activity.analyzingView.setVisibility(summary.hasLoadedSegmentDetails()? 8 : 0);
    }

    public ProgressUpdater(AnalysisActivity analysisactivity)
    {
        activity = analysisactivity;
    }
}
