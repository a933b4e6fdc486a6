/*
 * Shows a single-choice sort dialog over the activity-scoped TracksFilter. It builds one radio
 * button per OrderBy constant, labelled from getOrderByNames and tagged with its constant. Picking
 * a button stores the order on the filter, saves its ordinal to the "TracksFilter" preferences,
 * re-runs the filter and closes the dialog.
 */
package obbenex.ui.Tracks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.tracks.TracksHolder;

import androidx.lifecycle.ViewModelProviders;

import obbenex.stravaanalytics.R;

public class TracksSortDialog extends DialogFragment {
    public TracksHolder viewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(getActivity()).get(TracksHolder.class);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.tracks_sort, null);
        RadioGroup sortGroup = (RadioGroup) view.findViewById(R.id.sort_group);
        for (TracksFilter.OrderBy orderBy : TracksFilter.OrderBy.values()) {
            RadioButton rb = new RadioButton(getContext());
            // The names are looked up by ordinal, so the array must list them in the enum's
            // declaration order and have at least one entry per constant.
            String[] orderByNames = TracksFilter.getOrderByNames(getContext());
            String text = orderByNames[orderBy.ordinal()];
            rb.setText(text);
            rb.setTag(R.string.tag_orderby, orderBy);
            sortGroup.addView(rb);
            // Set before the group listener is attached, so marking the current order does not
            // save, refilter or dismiss.
            rb.setChecked(viewModel.tracks.loader.orderBy == orderBy);
        }
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup gives children without an id a generated one, which lets findViewById
                // find these code-built buttons.
                int selectedID = group.getCheckedRadioButtonId();
                RadioButton selectedRB = (RadioButton) view.findViewById(selectedID);
                Log.d("TracksSortDialog", "onCheckedChanged: " + selectedRB.getText());
                // The tag set when each button was built maps the button back to its OrderBy
                // constant.
                TracksFilter.OrderBy selectedOrderBy = (TracksFilter.OrderBy) selectedRB.getTag(R.string.tag_orderby);
                TracksFilter loader = viewModel.tracks.loader;
                loader.orderBy = selectedOrderBy;
                SharedPreferences.Editor editor = loader.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                // The order is stored as an ordinal, so reordering the enum's constants would
                // change what a saved value restores to.
                editor.putInt("mOrderBy", selectedOrderBy.ordinal());
                editor.apply();
                loader.filter(loader.lastConstraint);
                // Closes the dialog after a single pick; the OK button only dismisses it without
                // changing anything.
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.sort));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setView(view);
        return builder.create();
    }

}
