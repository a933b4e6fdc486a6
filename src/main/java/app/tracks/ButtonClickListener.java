/*
 * Handles button clicks in one of three modes chosen by kind. Kinds 0 and 1 open a month and year
 * picker seeded from the fragment's current or previous month totals, and pass the same kind to a
 * DateSetListener so the picked date returns to the matching fields. Kind 2 dismisses a
 * ConfigDialog.
 */
package app.tracks;

import android.app.Dialog;

import app.billing.ConfigDialog;
import app.strava.api.MonthlyTotals;
import obbenex.ui.Tracks.SummaryFragment;

public final class ButtonClickListener implements android.view.View.OnClickListener {
	public final int kind;
	public final Object target;

	public ButtonClickListener(SummaryFragment target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public ButtonClickListener(ConfigDialog dialog) {
		kind = 2;
		target = dialog;
	}

	@Override
	public final void onClick(android.view.View view) {
		if (kind == 0) {
			SummaryFragment fragment = (SummaryFragment)target;
			DatePickerFragment picker = new DatePickerFragment();
			MonthlyTotals totals = fragment.summaryStats;
			picker.selectedMonth = totals.thisMonth;
			picker.selectedYear = totals.thisYear;
			picker.dateSetListener = new DateSetListener(fragment, 0);
			picker.show(fragment.getFragmentManager(), null);
		} else if (kind == 1) {
			SummaryFragment fragment = (SummaryFragment)target;
			DatePickerFragment picker = new DatePickerFragment();
			MonthlyTotals totals = fragment.summaryStats;
			picker.selectedMonth = totals.lastMonth;
			picker.selectedYear = totals.lastYear;
			picker.dateSetListener = new DateSetListener(fragment, 1);
			picker.show(fragment.getFragmentManager(), null);
		} else {
			// Any kind other than 0 or 1 reaches this branch, which expects target to be a
			// ConfigDialog.
			Dialog dialog = (ConfigDialog)target;
			dialog.dismiss();
		}
	}
}
