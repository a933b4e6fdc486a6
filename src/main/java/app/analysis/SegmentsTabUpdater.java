package app.analysis;

import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.AnalysisActivity;

/**
 * Refreshes the segments and followers tab titles with item counts.
 */
public class SegmentsTabUpdater implements Runnable
{
    public final AnalysisActivity activity;

    @Override
    public void run() {
        String s = "";
        activity.tabLayout.getTabAt(1).setText(String.format("%s (%d)", new Object[] {activity.getResources().getString(R.string.segments), Integer.valueOf(activity.viewModel.segments.efforts.size())}));
        // The followers count appears only after all segment details have loaded, because the list
        // is incomplete before that.
        if(activity.viewModel.segments.activity.hasLoadedSegmentDetails())
            s = String.format(" (%d)", Integer.valueOf(activity.viewModel.followers.friends.size()));
        activity.tabLayout.getTabAt(2).setText(String.format("%s%s", new Object[] {
                activity.getResources().getString(R.string.followers), s
        }));
    }

    public SegmentsTabUpdater(AnalysisActivity activity){
        this.activity = activity;
    }
}
