/*
 * Runnable that either rebuilds the whole profile screen from the activity's auth, loading and
 * track state (code 0), or logs a track update and calls updateUi (code 1 or any other code). Code
 * 0 chooses which of the loading view, the logged-out section and the logged-in section show. It
 * starts the profile image download at most once per loader and fills in the athlete's name,
 * activity count, last activity date and distance totals.
 */
package app.billing;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import app.cache.ImageDownloadTask;
import app.cache.UnitFormatter;
import app.strava.api.MonthlyTotals;
import app.strava.api.YearlyTotals;
import obbenex.strava.Athlete;
import obbenex.strava.SummaryActivity;
import obbenex.ui.UserProfileActivity;

public final class ProfileUpdateTask implements java.lang.Runnable {
	public final int action;
	public final UserProfileActivity profileActivity;

	public ProfileUpdateTask(UserProfileActivity profileActivity, int action) {
		this.action = action;
		this.profileActivity = profileActivity;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				this.profileActivity.errorView.setText(this.profileActivity.authError);
				// The error view is visible only while authError is non-null.
				this.profileActivity.errorView.setVisibility(this.profileActivity.authError == null ? View.GONE : View.VISIBLE);
				boolean authorized = this.profileActivity.stravaApi.authorizeResponse != null;
				this.profileActivity.helpView.setVisibility(authorized ? View.GONE : View.VISIBLE);

				// Worked cases: initializing true shows the spinner and hides both sections;
				// authorized with tracks not yet loaded shows the spinner and the logged-in
				// section; not authorized and not initializing shows only the logged-out section.
				boolean isLoading = this.profileActivity.initializing || (authorized && !this.profileActivity.tracks.isLoaded());
				Log.d("UserProfileActivity", String.format("updateUI (loggingIn: %b, authorized: %b, loading: %b)", this.profileActivity.initializing, authorized, isLoading));
				this.profileActivity.loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
				this.profileActivity.loggedOutSection.setVisibility(!this.profileActivity.initializing && !authorized ? View.VISIBLE : View.GONE);
				this.profileActivity.loggedInSection.setVisibility(!this.profileActivity.initializing && authorized ? View.VISIBLE : View.GONE);

				if (authorized) {
					Athlete athlete = this.profileActivity.stravaApi.athlete;
					String profileUrl = athlete.profile;
					String profileFile = String.format("profile_%d.jpg", athlete.id);
					// An existing profileImageLoader blocks a second download, so repeated
					// refreshes don't restart it. The transparent image blanks the view until
					// ProfileImageCallback sets the bitmap. For example, an athlete id of 42
					// caches as profile_42.jpg.
					if (profileUrl != null && this.profileActivity.profileImageLoader == null) {
						this.profileActivity.athleteProfileView.setImageResource(android.R.color.transparent);
						this.profileActivity.profileImageLoader = new ImageDownloadTask(this.profileActivity, false, new ProfileImageCallback(this.profileActivity));
						this.profileActivity.profileImageLoader.execute(profileFile, profileUrl);
					}

					this.profileActivity.nameView.setText(athlete.getFriendlyName());

					int totalActivities = this.profileActivity.tracks.activities.size();
					// The first entry of the list is shown as the last activity; an empty list
					// shows n.a. and a count of 0.
					SummaryActivity lastActivity = totalActivities == 0 ? null : this.profileActivity.tracks.activities.get(0);

					YearlyTotals yearlyTotals = new YearlyTotals(this.profileActivity.tracks.activities);
					MonthlyTotals monthlyTotals = new MonthlyTotals();
					monthlyTotals.update(this.profileActivity.tracks.activities);

					this.profileActivity.activitiesView.setText(UnitFormatter.formatNumber(totalActivities));
					// The date uses the medium style of the device's default locale.
					this.profileActivity.lastActivityView.setText(lastActivity == null ? "n.a." : DateFormat.getDateInstance(DateFormat.MEDIUM).format(lastActivity.start_date_local));
					this.profileActivity.distanceTotalView.setText(UnitFormatter.formatDistance(yearlyTotals.distance));
					this.profileActivity.distanceLastMonthView.setText(UnitFormatter.formatDistance(monthlyTotals.lastMonthTotalDistance));
					this.profileActivity.distanceThisMonthView.setText(UnitFormatter.formatDistance(monthlyTotals.thisMonthTotalDistance));
				}
				return;

			case 1:
			default:
				Log.d("UserProfileActivity", "tracks updated");
				this.profileActivity.updateUi();
				break;
		}
	}
}
