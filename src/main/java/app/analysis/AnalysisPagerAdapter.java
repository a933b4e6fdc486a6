/*
 * Supplies the three pages of the analysis pager, the charts, the segment list and the followers
 * list, in that order, with titles read from string resources through the stored context. Each
 * getItem call creates a new fragment, and getCount keeps positions within 0 to 2.
 */
package app.analysis;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.SegmentsListFragment;

public class AnalysisPagerAdapter extends FragmentPagerAdapter {
    public Context context;

    public AnalysisPagerAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm,behavior);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(0 == position)
            return context.getResources().getString(R.string.charts);
        if( 1 == position)
            return context.getResources().getString(R.string.segments);
        // Any position other than 0 or 1 gets the followers title.
        return context.getResources().getString(R.string.followers);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("AnalysisPagerAdapter", String.format("getItem %d", position));
        if(0 == position)
            return new AnalysisChartsFragment();
        if( 1 == position)
            return new SegmentsListFragment();
        if( 2 == position)
            return new FriendsFragment();
        // Positions outside 0-2 return null; getCount() limits the pager to three.
        return null;
    }
}
