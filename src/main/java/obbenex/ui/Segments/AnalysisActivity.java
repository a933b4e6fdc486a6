/*
 * Shows the analysis of one track from the shared Tracks list, found by the trackId in the intent
 * or the saved state, and closes itself when no such track is found. onCreate builds a
 * SegmentsFilter and a FollowerList in a view model and sets up the tabbed pages. It registers
 * observers on the filter, the followers and the track, and each observer posts a UI updater to
 * the main thread. It then starts detail loading and a first filter pass. Segment detail loading
 * stops in onPause and restarts in onResume, and onDestroy removes the observers.
 */
package obbenex.ui.Segments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import text.StringUtils;

import com.google.android.material.tabs.TabLayout;

import app.analysis.AnalysisPagerAdapter;
import app.analysis.FriendsViewModel;
import app.analysis.ProgressUpdater;
import app.analysis.SegmentsTabUpdater;

import app.strava.api.FollowerList;

import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;

import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;

public class AnalysisActivity extends AppCompatActivity {

    public final static int NO_FLAGS = 0;

    public long trackId;
    public SummaryActivity track;
    public TextView analyzingView;
    public TabLayout tabLayout;
    public FriendsViewModel viewModel;
    public Observer filterObserver, followersObserver, trackObserver;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AnalysisActivity", "onCreate");
        setContentView(R.layout.activity_analysis);

        // 0 stands for no id. The intent extra wins, and the saved state is read only when the
        // intent carries none.
        trackId = getIntent().getLongExtra("trackId", 0);
        if ((0 == trackId) && (null != savedInstanceState)) {
            trackId = savedInstanceState.getLong("trackId", 0);
        }
        Log.d("AnalysisActivity", StringUtils.builder("trackId: ").append(trackId).toString());
        if (0 == trackId) {
            finish();
            return;
        }

        Tracks tracks = Tracks.getInstance(this);
        track = null;

        // Linear search by id. If the shared list does not hold this id, for example because it is
        // still empty, the screen finishes.
        for (SummaryActivity activity : tracks.activities) {
            if (activity.id == trackId) {
                track = activity;
                break;
            }
        }
        if (null == track) {
            Log.e("AnalysisActivity", "cannot load track");
            finish();
            return;
        }
        
		// The view model object survives configuration changes, but its filter and followers are
		// rebuilt for the current track on every onCreate.
		viewModel = ViewModelProviders.of(this).get(FriendsViewModel.class);
		viewModel.segments = new SegmentsFilter(this, track);
		// FollowerList gets the list the filter holds at this point, which is the track's own
		// segment_efforts list. Later filtering replaces the filter's field, not this reference.
		viewModel.followers = new FollowerList(track, viewModel.segments.efforts);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        AnalysisPagerAdapter pagerAdapter = new AnalysisPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        TextView activityNameView = (TextView) findViewById(R.id.activityName);
        activityNameView.setText(track.name);
        activityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent webIntent = new Intent(Intent.ACTION_VIEW, track.getViewOnStravaUri());
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(webIntent);
            }
        });
        analyzingView = (TextView) findViewById(R.id.analyzing);
        
        // java.util.Observable calls observers on whatever thread made the change, so each
        // observer here only posts its UI work through runOnUiThread.
        viewModel.segments.changeNotifier.addObserver(filterObserver = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                runOnUiThread(new SegmentsTabUpdater(AnalysisActivity.this));
            }
        });

        viewModel.followers.addObserver(followersObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                runOnUiThread(new SegmentsTabUpdater(AnalysisActivity.this));
            }
        });

        track.addObserver(trackObserver = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                // On every track change for which hasInitialSegmentDetails reports true, segment
                // detail loading is requested again before progress is redrawn.
                if (track.hasInitialSegmentDetails()) {
                    track.loadSegmentDetailsAsync(true, AnalysisActivity.this);
                }
                runOnUiThread(new ProgressUpdater(AnalysisActivity.this));
            }
        });
        track.loadDetailsAsync(this);
        // lastFilter is still empty here, and every name contains the empty string, so this first
        // pass keeps every effort.
        viewModel.segments.filter(viewModel.segments.lastFilter);

		SharedPreferences preferences = getApplicationContext().getSharedPreferences("AnalysisActivity", Context.MODE_PRIVATE);
		// The saved tab is selected before the listener is attached, so restoring it does not
		// write the preference back.
		int tabIndex = preferences.getInt("analysisTab", 0);
		tabLayout.getTabAt(tabIndex).select();
        // Adding the same listener twice is skipped.
        tabLayout.addOnTabSelectedListener(mTabChangeListener);

        runOnUiThread(new ProgressUpdater(this));
    }

    /**
     * Stores the selected tab position under analysisTab. apply writes it in the background, and
     * onCreate reads it to reopen the same tab.
     */
    TabLayout.OnTabSelectedListener mTabChangeListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
		    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("AnalysisActivity", Context.MODE_PRIVATE).edit();
		    editor.putInt("analysisTab", tab.getPosition());
		    editor.apply();
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}
        
    };
    
    @Override
    public void onPause() {
        super.onPause();
        // Stopped here and restarted in onResume, so leaving the screen halts the segment detail
        // requests this screen started.
        track.stopLoadingSegmentDetailsAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        track.loadSegmentDetailsAsync(true, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The track outlives this screen, and the filter and followers stay attached to it, so
        // this screen's observers go with it; a screen that finished at once has none.
        if (null != track) {
            viewModel.segments.changeNotifier.deleteObserver(filterObserver);
            viewModel.followers.deleteObserver(followersObserver);
            track.deleteObserver(trackObserver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("AnalysisActivity", "onSaveInstanceState");
        // Keeps the id for the fallback read in onCreate when the screen is recreated.
        outState.putLong("trackId", trackId);
    }
}
