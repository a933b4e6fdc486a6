/*
 * Wraps one of two refresh callers in a Runnable whose run method branches on kind. Kind 0 reloads
 * the tracks list of a fragment; any other kind reloads the profile's tracks with true. The target
 * is stored as Object and cast back in run, so kind and target type must agree, which the two
 * constructors keep by setting both together.
 */
package app.tracks;

import android.os.SystemClock;
import android.util.Log;

import java.util.Objects;

import app.strava.api.StravaApi;
import obbenex.ui.Tracks.RefreshListener;
import obbenex.ui.UserProfileActivity.ProfileAuthCallback;

public final class RefreshRunnable implements Runnable {
   // kind 0 refreshes the tracks list fragment, kind 1 reloads the tracks of the user profile
   public final int kind;
   public final Object target;
   public RefreshRunnable(RefreshListener refreshPage) { this.kind = 0; this.target = refreshPage; }
   public RefreshRunnable(ProfileAuthCallback refreshPage) { this.kind = 1; this.target = refreshPage; }

   public final void run() {
      switch (kind) {
         case 0: {
            RefreshListener refreshPage = (RefreshListener) target;
            Objects.requireNonNull(refreshPage);
            long now = SystemClock.elapsedRealtime();
            // A second refresh within 3000 ms of the last reload counts as recent, and the API
            // caches are cleared first. For example, lastUpdate 10000 and now 12500 give 2500, so
            // the caches are cleared.
            boolean recentlyRefreshed = now - refreshPage.fragment.lastUpdate < 3000;
            Log.d("TracksListFragment", String.format("onRefresh, recentlyRefreshed: %b", recentlyRefreshed));

            if (recentlyRefreshed) {
               StravaApi.getInstance().clearCaches();
            }

            refreshPage.fragment.viewModel.tracks.loadTracks(false);
            // The timestamp is taken after loadTracks returns, so the 3000 ms window starts from
            // the end of this call.
            refreshPage.fragment.lastUpdate = SystemClock.elapsedRealtime();
            break;
         }
         default: {
            ProfileAuthCallback refreshPage = (ProfileAuthCallback) target;
            refreshPage.activity.tracks.loadTracks(true);
         }
      }
   }
}
