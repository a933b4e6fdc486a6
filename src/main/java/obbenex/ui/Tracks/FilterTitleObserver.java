package obbenex.ui.Tracks;

import android.app.Dialog;

import java.util.Observable;
import java.util.Observer;

/**
 * Refreshes the filter dialog's title whenever the filter's change notifier fires.
 */
public class FilterTitleObserver implements Observer {
    public final TracksFilterDialog fragment;
    public final Dialog dialog;

    public FilterTitleObserver(TracksFilterDialog fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Skips updates when the fragment is not added, since getActivity() would have no activity
        // to post to.
        if (!fragment.isAdded())
            return;
        fragment.getActivity().runOnUiThread(new TitleUpdateRunnable(this));
    }

}
