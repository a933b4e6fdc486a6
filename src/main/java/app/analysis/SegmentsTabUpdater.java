/*
 * Rewrites the titles of tabs 1 and 2 with counts: segment efforts always, followers only once
 * segment details have loaded; the tab layout must have at least three tabs.
 */
package app.analysis;

import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;

public class SegmentsTabUpdater implements Runnable
{
    public final AnalysisActivity activity;

    @Override
    public void run() {
        // Stays empty until details have loaded, so the followers tab shows its bare title.
        String count = "";
        activity.tabLayout.getTabAt(1).setText(String.format("%s (%d)", activity.getResources().getString(R.string.segments), activity.viewModel.segments.efforts.size()));
        if(activity.viewModel.segments.activity.hasLoadedSegmentDetails())
            count = String.format(" (%d)", activity.viewModel.followers.friends.size());
        activity.tabLayout.getTabAt(2).setText(String.format("%s%s",
                activity.getResources().getString(R.string.followers), count));
    }

    public SegmentsTabUpdater(AnalysisActivity activity){
        this.activity = activity;
    }
}
