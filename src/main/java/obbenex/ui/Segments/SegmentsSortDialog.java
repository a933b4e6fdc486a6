/*
 * Shows every SortOrder as a radio button, with the filter's current order checked. Picking one
 * stores that order in the activity-wide filter, saves its ordinal under "mOrderBy" in the
 * "SegmentsFilter" preferences, re-runs the filter with its last query and closes the dialog. The
 * fragment's observer then redraws its labels and chart from the shared filter.
 */
package obbenex.ui.Segments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import app.analysis.FriendsViewModel;
import obbenex.stravaanalytics.R;

public class SegmentsSortDialog extends DialogFragment {

    /**
     * Obtained per activity, so it is the same instance SegmentsListFragment reads.
     */
    public FriendsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);
        View view = getActivity().getLayoutInflater().inflate(R.layout.segments_sort, null);
        RadioButton radioButton;
        RadioGroup group = view.findViewById(R.id.sort_group);
        // One button per enum value, in declaration order, each labelled by its ordinal with the
        // detailed wording.
        for (SegmentsFilter.SortOrder order: SegmentsFilter.SortOrder.values()) {
            radioButton=new RadioButton(getContext());
            Context context = getContext();
            Resources resources = context.getResources();
            // Indexed by ordinal, so it must list labels in the enum's declaration order, just
            // like the compact array in SegmentsListFragment.
            final String[] sortLabels = new String[] {
                    resources.getString(R.string.target_break_pr_detailed),
                    resources.getString(R.string.target_outperform_followers_detailed),
                    resources.getString(R.string.target_get_in_top10_detailed),
                    resources.getString(R.string.target_win_crown_detailed),
                    resources.getString(R.string.date).toLowerCase(), //date,
                    resources.getString(R.string.distance).toLowerCase(), // distance,
                    resources.getString(R.string.grade).toLowerCase(),    // grade,
                    resources.getString(R.string.time).toLowerCase(),     // duration,
                    resources.getString(R.string.speed).toLowerCase(),    // speed,
                    resources.getString(R.string.power).toLowerCase(),    // power,
                    resources.getString(R.string.pr_rank),
                    resources.getString(R.string.pr_percentile),
            };
            radioButton.setText(sortLabels[order.ordinal()]);
            // The enum value itself is kept on the button, so the listener recovers it without
            // mapping view ids.
            radioButton.setTag(R.string.tag_orderby,order);
            group.addView(radioButton);
            radioButton.setChecked(viewModel.segments.orderBy==order);
        }
        // The listener is attached only after the loop, so checking the current order above
        // neither saves nor dismisses.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radio = view.findViewById(selectedId);
                Log.d("SegmentsSortDialog", "onCheckedChanged: " + radio.getText());
                SegmentsFilter.SortOrder order=(SegmentsFilter.SortOrder)radio.getTag(R.string.tag_orderby);
                SegmentsFilter filter = viewModel.segments;
                filter.orderBy = order;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("SegmentsFilter", Context.MODE_PRIVATE).edit();
                // Saved as an ordinal, so reordering the enum would change what a stored value
                // means.
                editor.putInt("mOrderBy", order.ordinal());
                editor.apply();
                filter.filter(filter.lastFilter);
                dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.sort));
        // The OK button has no listener, so it only closes the dialog; a choice already takes
        // effect on selection.
        builder.setPositiveButton(android.R.string.ok,null);
        builder.setView(view);
        return builder.create();
    }
}
