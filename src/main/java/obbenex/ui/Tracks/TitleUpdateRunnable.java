/*
 * Sets the filter dialog's title from buildTitle(); FilterTitleObserver posts it to the UI thread
 * whenever the filter changes.
 */
package obbenex.ui.Tracks;

public class TitleUpdateRunnable implements Runnable {
    public final FilterTitleObserver observer;
public TitleUpdateRunnable (FilterTitleObserver observer) {
    this.observer = observer;
}

    @Override
    public void run() {
        observer.dialog.setTitle(observer.fragment.buildTitle());
    }

}
