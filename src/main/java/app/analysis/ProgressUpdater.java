/*
 * Refreshes the analysis activity's progress text from the summary's segment-detail loading
 * progress, showing it while loading and hiding it once done. It changes views, so it must run on
 * the UI thread.
 */
package app.analysis;

import android.view.View;
import android.widget.TextView;

import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;

public class ProgressUpdater implements Runnable
{

    public final AnalysisActivity activity;

    public void run()
    {
        SummaryActivity summary = activity.viewModel.segments.activity;
        final float progress = summary.getProgressLoadedSegmentDetails();
        TextView textview = activity.analyzingView;
        String analyzing = activity.getResources().getString(R.string.analyzing);
        // Progress is a fraction: 0.456 becomes 45.6 and prints as "46%".
        String percent = String.format("%.0f%%", progress * 100F);
        textview.setText(String.format("%s (%s)", analyzing, percent));
        // The text hides once loading finishes.
        activity.analyzingView.setVisibility(summary.hasLoadedSegmentDetails()? View.GONE : View.VISIBLE);
    }

    public ProgressUpdater(AnalysisActivity activity)
    {
        this.activity = activity;
    }
}
