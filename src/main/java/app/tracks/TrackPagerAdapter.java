/*
 * Supplies three pages to a view pager: position 0 is a SummaryFragment titled with the charts
 * string, 1 a MapFragment titled map, and any other position a TracksListFragment titled
 * activities. Titles are looked up through the stored context on each call, and getItem builds a
 * new fragment each time it runs.
 */
package app.tracks;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import obbenex.stravaanalytics.R;
import obbenex.ui.Tracks.MapFragment;
import obbenex.ui.Tracks.SummaryFragment;
import obbenex.ui.Tracks.TracksListFragment;

public class TrackPagerAdapter extends FragmentPagerAdapter
{
    public Context context;

    public TrackPagerAdapter(FragmentManager fm, int behavior, Context context)
    {
        super(fm, behavior);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        Resources resources = context.getResources();
        return position == 0 ? resources.getString(R.string.charts) :
               1 == position ? resources.getString(R.string.map) :
               resources.getString(R.string.activities);
    }

    @Override
    public Fragment getItem(int position)
    {
        return position == 0 ? new SummaryFragment() :
               1 == position ? new MapFragment() :
               new TracksListFragment();
    }
}
