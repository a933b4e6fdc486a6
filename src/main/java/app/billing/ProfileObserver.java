/*
 * Reacts to Observable notifications according to a type code: 0 posts a ProfileUpdateTask refresh
 * onto the profile's UI thread, 1 updates the subscription views, and any other code may hide
 * TracksActivity's ads.
 */
package app.billing;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

import obbenex.ui.Tracks.TracksActivity;
import obbenex.ui.UserProfileActivity;

public final class ProfileObserver implements Observer {
    public final int type;
    public final Object target;

    @Override
    public final void update(Observable observable, Object obj) {
        // The target is cast according to type, so types 0 and 1 need a UserProfileActivity and
        // any other type needs a TracksActivity; a mismatch throws ClassCastException.
        switch (type) {
            case 0:
                UserProfileActivity profileActivity = (UserProfileActivity) this.target;
                profileActivity.runOnUiThread(new ProfileUpdateTask(profileActivity, 1));
                return;

            case 1:
                UserProfileActivity activity = (UserProfileActivity) this.target;
                activity.updateSubscriptionViews();
                return;

            default:
                TracksActivity tracksActivity = (TracksActivity) this.target;
                BillingManager billing = tracksActivity.viewModel.analysisStore;
                // ads go away once ad removal was bought or more than 5 credits are owned
                boolean showAds = (billing.noAdsPurchase == null && 5 >= billing.totalCredits);
                if (!showAds) {
                    tracksActivity.adView.setVisibility(View.GONE);
                    tracksActivity.fullPageAd = null;
                }
        }
    }

    public ProfileObserver(TracksActivity tracksActivity) {
        this.type = 2;
        this.target = tracksActivity;
    }

    public ProfileObserver(UserProfileActivity profileActivity, int type) {
        this.type = type;
        this.target = profileActivity;
    }
}
