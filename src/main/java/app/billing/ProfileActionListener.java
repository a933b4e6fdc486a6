/*
 * Turns clicks on profile-screen controls into actions, using an action code fixed at
 * construction: 0 and 1 start authorization, 2 and 3 open TracksActivity, 4 opens the athlete's
 * URI in a viewer, 5 asks before disconnecting, 6 opens ConfigDialog, and 7 or any other code
 * opens ShopDialog.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import obbenex.stravaanalytics.R;
import obbenex.ui.Tracks.TracksActivity;
import obbenex.ui.UserProfileActivity;

public final class ProfileActionListener implements android.view.View.OnClickListener {
	public final int action;
	public final UserProfileActivity profileActivity;

	public ProfileActionListener(UserProfileActivity profileActivity, int action) {
		this.action = action;
		this.profileActivity = profileActivity;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				// authorize
				this.profileActivity.initializing = true;
				this.profileActivity.authError = null;
				// The flags are set before updateUi, so the refresh already sees initializing true
				// and no old error while authorize runs.
				this.profileActivity.updateUi();
				this.profileActivity.stravaApi.authorize(view.getContext());
				return;

			case 1:
				// authorize
				this.profileActivity.initializing = true;
				this.profileActivity.authError = null;
				this.profileActivity.updateUi();
				this.profileActivity.stravaApi.authorize(view.getContext());
				return;

			case 2:
			case 3:
				// show activities
				Intent tracksIntent = new Intent(this.profileActivity, TracksActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the current task first, so the profile
				// screen is not left on the back stack behind the tracks list.
				tracksIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				this.profileActivity.startActivity(tracksIntent);
				return;

			case 4:
				// view on strava
				Uri stravaAthleteUri = this.profileActivity.stravaApi.athlete.getViewOnStravaUri();
				Intent stravaWebIntent = new Intent(Intent.ACTION_VIEW, stravaAthleteUri);
				// NEW_TASK lets the start succeed from view.getContext() even when that context is
				// not an Activity.
				stravaWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(stravaWebIntent);
				return;

			case 5:
				// disconnect from strava
				AlertDialog.Builder builder = new AlertDialog.Builder(this.profileActivity);
				builder.setTitle(this.profileActivity.getResources().getString(R.string.disconnect));
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(this.profileActivity.getResources().getString(R.string.disconnect_warning));
				builder.setPositiveButton(this.profileActivity.getResources().getString(android.R.string.yes), new LogoutClickListener(this.profileActivity));
				// A null listener means No only closes the dialog and nothing is reset.
				builder.setNegativeButton(this.profileActivity.getResources().getString(android.R.string.no), null);
				builder.create().show();
				return;

			case 6:
				// configure
				Dialog dialog = new ConfigDialog(this.profileActivity);
				// When the config dialog closes, ProfileDismissListener refreshes the profile
				// views.
				dialog.setOnDismissListener(new ProfileDismissListener(this.profileActivity));
				dialog.show();
				return;
			case 7:
			default:
				// shop
				final ShopDialog dialog2 = new ShopDialog(this.profileActivity);
				dialog2.show();
				return;
		}
	}
}
