package app.analysis;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import j0.j_2;

import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.SegmentsListFragment;

/**
 * Three tabs: charts, segments, followers.
 */
public class AnalysisPagerAdapter extends j_2 {
    public Context context;

    public AnalysisPagerAdapter(androidx.fragment.app.d_2 fm, int behavior, Context context) {
        super(fm,behavior);
        this.context = context;
    }

    @Override
    public int c() {
        return 3;
    }

    @Override
    public CharSequence d(int position) {
        if(0 == position)
            return context.getResources().getString(R.string.charts);
        if( 1 == position)
            return context.getResources().getString(R.string.segments);
        // Any position other than 0 or 1 gets the followers title.
        return context.getResources().getString(R.string.followers);
    }

    @Override
    public Fragment k(int position) {
        Log.d("AnalysisPagerAdapter", String.format("getItem %d", position));
        if(0 == position)
            return new AnalysisChartsFragment();
        if( 1 == position)
            return new SegmentsListFragment();
        if( 2 == position)
            return new FriendsFragment();
        // Positions outside 0-2 return null; c() limits the pager to three.
        return null;
    }
}
