package obbenex.ui.Tracks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tracks.RefreshRunnable;

/**
 * A swipe sets the spinner to the current load state and starts a reload on a background thread
 * (RefreshRunnable); the spinner then follows the load.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TracksListFragment fragment;

    public RefreshListener(TracksListFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.setRefreshing(!fragment.viewModel.tracks.isLoaded());
        new Thread(new RefreshRunnable(this)).start();
    }

}
