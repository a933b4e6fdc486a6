/*
 * Shows the follower list for the activity-scoped FriendsViewModel, with a status text when the
 * list is empty. onActivityCreated registers an observer on followers that refreshes the adapter
 * and the empty text. It then wires a FriendAdapter and the empty view into the list, and
 * onDestroyView removes both observers. followers and segments must already be set on the view
 * model.
 */
package app.analysis;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

import androidx.lifecycle.ViewModelProviders;
import obbenex.stravaanalytics.R;

/**
 * Fragment handling all stuff with followers.
 */
public class FriendsFragment extends Fragment {
  public ListView listView;
  public FriendAdapter adapter;
  public FriendsViewModel viewModel;
  public TextView emptyText;
  public Observer followersObserver;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d(FriendsFragment.class.getSimpleName(), "onActivityCreated");

    viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);

    viewModel.followers.addObserver(followersObserver = new Observer() {
      @Override
      public void update(Observable o, Object arg) {
        // A notification after the fragment has left its activity would find getActivity() null,
        // so it is dropped.
        if (!FriendsFragment.this.isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            adapter.notifyDataSetChanged();
            updateEmptyText();
          }
        });
      }
    });

    adapter = new FriendAdapter(getActivity(), viewModel);

    listView = (ListView) getView().findViewById(R.id.list);

    listView.setEmptyView(getView().findViewById(R.id.empty));
    listView.setAdapter(adapter);

    emptyText = (TextView) getView().findViewById(R.id.empty);
    updateEmptyText();
  }

  public final void updateEmptyText() {
    // Until segment details are loaded, an empty list means the analysis is still running, not
    // that there are no followers.
    emptyText.setText(viewModel.segments.activity.hasLoadedSegmentDetails() ? "no followers" : "analyzing");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The view model outlives this view, so the observers added with it go with it.
    viewModel.followers.deleteObserver(followersObserver);
    viewModel.followers.deleteObserver(adapter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout must hold the list and empty ids that onActivityCreated looks up after this view
    // exists.
    return inflater.inflate(R.layout.friends_list, container, false);
  }
}
