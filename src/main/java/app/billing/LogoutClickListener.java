/*
 * Handles the Yes button of the disconnect dialog: it wipes the profile activity's loaded tracks,
 * loading state and error, then runs StravaApiTask with code 2 on a new thread, which keeps that
 * call off the UI thread.
 */
package app.billing;

import android.content.DialogInterface;
import android.util.Log;

import app.strava.api.StravaApi;
import app.strava.api.StravaApiTask;
import obbenex.strava.Tracks;
import obbenex.ui.UserProfileActivity;

public class LogoutClickListener implements android.content.DialogInterface.OnClickListener {

    public final UserProfileActivity profileActivity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reset comes before the background call starts, so any later refresh finds no stale
        // activities.
        this.profileActivity.tracks.activities.clear();
        this.profileActivity.tracks.loadingState = Tracks.LoadingState.initial;
        this.profileActivity.tracks.setError(null);

        StravaApi api = this.profileActivity.stravaApi;
        Log.d("StravaAPI", "unauthorize");
        new Thread(new StravaApiTask(api, 2)).start();
    }

    public LogoutClickListener(UserProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }
}
