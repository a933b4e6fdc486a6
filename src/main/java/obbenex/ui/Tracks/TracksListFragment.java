/*
 * Shows the filtered tracks in a ListView with swipe-to-refresh, using the activity-scoped
 * TracksHolder. onCreateView inflates the layout, and onActivityCreated registers two observers
 * and then wires the adapter, list and spinner. A filter change refreshes the adapter; a tracks
 * change posts a spinner update to the UI thread. onDestroyView unregisters those observers and
 * the adapter from the shared tracks, analysis store and each track.
 */
package obbenex.ui.Tracks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tracks.TrackAdapter;
import app.tracks.TracksHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;

import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;

public class TracksListFragment extends Fragment {
    public TracksHolder viewModel;
    /**
     * Not read or written anywhere in this class.
     */
    public long lastUpdate;
    public ListView listView;
    public TrackAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public Observer filterObserver;
    public Observer tracksObserver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(TracksHolder.class);
        viewModel.tracks.loader.changeNotifier.addObserver(filterObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (!isAdded())
                    return;
                adapter.notifyDataSetChanged();
            }
        });
        // Posts to the UI thread because the spinner is a view, and the tracks may notify from the
        // reload thread that RefreshListener starts.
        viewModel.tracks.addObserver(tracksObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (!isAdded())
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(!viewModel.tracks.isLoaded());
                    }
                });
            }
        });
        // The cast means this fragment must be hosted in a TracksActivity, or it throws
        // ClassCastException here.
        adapter = new TrackAdapter((TracksActivity) getActivity(), viewModel);
        // Views are looked up through getView(), so this setup needs the view from onCreateView to
        // exist already.
        listView = (ListView) getView().findViewById(R.id.list);
        listView.setEmptyView(getView().findViewById(R.id.empty));
        listView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        // The spinner shows at first whenever the tracks are still loading.
        swipeRefresh.setRefreshing(!viewModel.tracks.isLoaded());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tracks and billing outlive this view, so the observers added with it go with it,
        // the adapter's on each track too.
        viewModel.tracks.loader.changeNotifier.deleteObserver(filterObserver);
        viewModel.tracks.deleteObserver(tracksObserver);
        viewModel.tracks.deleteObserver(adapter);
        viewModel.analysisStore.deleteObserver(adapter);
        // Iterates over a copy, so a change to the activities list during the loop cannot disturb
        // the iteration.
        for (SummaryActivity track : new ArrayList<>(viewModel.tracks.activities)) {
            track.deleteObserver(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tracks_list, container, false);
    }

}
