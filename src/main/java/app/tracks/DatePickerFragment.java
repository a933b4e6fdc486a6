/*
 * Dialog fragment with two NumberPickers, one for month 1 to 12 and one for the year, from thirty
 * years back up to the current year. Callers set selectedMonth (zero-based), selectedYear and
 * dateSetListener before calling show. OK reports the picked year and one-based month to that
 * listener with a null view and day 0. Cancel only cancels the dialog.
 */
package app.tracks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import obbenex.stravaanalytics.R;

public class DatePickerFragment extends DialogFragment {
	public int selectedMonth;
	public int selectedYear;
	public DatePickerDialog.OnDateSetListener dateSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final Calendar now = Calendar.getInstance();
		final View view = inflater.inflate(R.layout.date_picker_dialog, null);
		final NumberPicker monthPicker = (NumberPicker)view.findViewById(R.id.picker_month);
		final NumberPicker yearPicker = (NumberPicker)view.findViewById(R.id.picker_year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		/* selectedMonth is zero-based, but NumberPicker min value starts at 1 */
		monthPicker.setValue(selectedMonth + 1);
		int currentYear = now.get(Calendar.YEAR);
		yearPicker.setMinValue(currentYear - 30);
		yearPicker.setMaxValue(currentYear);
		// The year range covers 31 values ending at the current year, so selectedYear is expected
		// to fall inside it.
		yearPicker.setValue(selectedYear);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The month goes out one-based, and the receiver subtracts 1. Day is fixed at
					// 0 because only month and year are picked.
					dateSetListener.onDateSet(null, yearPicker.getValue(),
						monthPicker.getValue(), 0);
				}
			});
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePickerFragment.this.getDialog().cancel();
			}
		};
		builder.setNegativeButton(android.R.string.cancel, onClickListener);
		return builder.create();
	}
}
