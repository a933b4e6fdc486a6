/*
 * Writes the picked year and month into the summary fragment's totals and then redraws the charts.
 * Kind 0 updates the this-month fields.
 */
package app.tracks;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import obbenex.ui.Tracks.SummaryFragment;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	public final int kind;
	public final SummaryFragment fragment;

	public DateSetListener(SummaryFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// the picker's month is one-based, the stored month zero-based
		switch (kind) {
			case 0: {
				Log.d("SummaryFragment", String.format("for this month, selected year %d, month %d", year, month));
				fragment.summaryStats.thisYear = year;
				fragment.summaryStats.thisMonth = month - 1;
				fragment.updateCharts();
				break;
			}
			// Every kind other than 0, including 1, updates the last-month fields.
			default: {
				Log.d("SummaryFragment", String.format("for last month, selected year %d, month %d", year, month));
				fragment.summaryStats.lastYear = year;
				fragment.summaryStats.lastMonth = month - 1;
				fragment.updateCharts();
				break;
			}
		}
	}
}
