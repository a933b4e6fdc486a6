package obbenex.ui.Tracks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A swipe does not start a reload here; it only sets the spinner to the current load state, so it
 * stops at once if loading is done.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TracksListFragment fragment;

    public RefreshListener(TracksListFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.setRefreshing(!fragment.viewModel.tracks.isLoaded());
    }

}
