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

import java.util.Observable;
import java.util.Observer;

import m0.m_2;

import obbenex.stravaanalytics.R;

/**
 * List of filtered tracks with pull-to-refresh; the spinner mirrors whether the tracks are still
 * loading.
 */
public class TracksListFragment extends Fragment {
    public TracksHolder viewModel;
    public long lastUpdate;
    public ListView listView;
    public TrackAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void C(Bundle savedInstanceState) {
        // D = true is set before the rest of the setup in this method.
        D = true;
        viewModel = m_2.a(f()).a(TracksHolder.class);
        // Filter changes only need the adapter to redraw; observers skip work once the fragment is
        // no longer added.
        viewModel.tracks.loader.changeNotifier.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (!z())
                    return;
                // Called on the notifier's thread directly, unlike the load observer below, which
                // posts to the UI thread.
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.tracks.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (!z())
                    return;
                f().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Spinner runs while tracks are not loaded and stops once they are.
                        swipeRefresh.setRefreshing(!viewModel.tracks.isLoaded());
                    }
                });
            }
        });
        adapter = new TrackAdapter((TracksActivity) f(), viewModel);
        // Views are looked up through F, so this setup needs the view from onCreateView to exist
        // already.
        listView = (ListView) F.findViewById(R.id.list);
        listView.setEmptyView(F.findViewById(R.id.empty));
        listView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) F.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        swipeRefresh.setRefreshing(!viewModel.tracks.isLoaded());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tracks_list, container, false);
    }

}
