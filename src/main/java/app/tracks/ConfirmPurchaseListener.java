/*
 * On confirmation, a credit is spent on the track when the billing manager holds a no-ads purchase
 * or has credits left. The full list of spent track ids is persisted as JSON in the
 * "InAppPurchases" preferences and change listeners are notified. The track's analysis is then
 * opened whether or not a credit was spent.
 */
package app.tracks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.billing.BillingManager;
import obbenex.strava.SummaryActivity;

public final class ConfirmPurchaseListener implements DialogInterface.OnClickListener {
	public final TrackAdapter catalog;
	public final SummaryActivity track;

	public ConfirmPurchaseListener(TrackAdapter catalog, SummaryActivity track) {
		this.catalog = catalog;
		this.track = track;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		final TrackAdapter catalog = this.catalog;
		final SummaryActivity track = this.track;
		final BillingManager billing = catalog.analysisStore;
		final long id = track.id;
		boolean canSpendCredit = billing.noAdsPurchase != null || billing.getAvailableCredits() > 0;
		if (canSpendCredit) {
			SharedPreferences.Editor editor = BillingManager.appContext.getSharedPreferences("InAppPurchases", 0).edit();
			// The id is added in memory before serializing, so the saved JSON includes it.
			billing.spentTrackIds.add(id);
			editor.putString("mCreditsSpentOnTrackIds", new com.google.gson.Gson().toJson(billing.spentTrackIds));
			editor.apply();
			billing.notifyChanged();
		}
		catalog.showAnalysis(track);
	}
}
