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

import app.analysis.FriendsViewModel;
import obbenex.stravaanalytics.R;

public class SegmentsSortDialog extends j0.a_2 {

    public FriendsViewModel viewModel;

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
    }

    @Override
    public Dialog b0(Bundle savedInstanceState) {
        viewModel = m0.m_2.a(f()).a(FriendsViewModel.class);
        View view = f().getLayoutInflater().inflate(R.layout.segments_sort, null);
        RadioButton radioButton;
        RadioGroup group = view.findViewById(R.id.sort_group);
        // One radio button per SortOrder, created in enum order; the order is stored as a tag so
        // the checked-change handler recovers it without relying on view ids.
        for (SegmentsFilter.SortOrder order: SegmentsFilter.SortOrder.values()) {
            radioButton=new RadioButton(k());
            Context context = k();
            int flags = SegmentsFilter.NO_FLAGS;
            Resources resources = context.getResources();
            // Must match the SortOrder declaration order, as it is indexed by ordinal.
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
            radioButton.setTag(R.string.tag_orderby,order);
            group.addView(radioButton);
            // Checked after adding to the group so the group tracks the checked state; this runs
            // before the listener is set, so preselecting does not fire a sort.
            radioButton.setChecked(viewModel.segments.mOrderBy==order);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radio = view.findViewById(selectedId);
                Log.d("SegmentsSortDialog", "onCheckedChanged: " + radio.getText());
                SegmentsFilter.SortOrder order=(SegmentsFilter.SortOrder)radio.getTag(R.string.tag_orderby);
                SegmentsFilter filter = viewModel.segments;
                filter.mOrderBy = order;
                SharedPreferences.Editor editor = filter.mContext.getSharedPreferences("SegmentsFilter", 0).edit();
                // The ordinal is persisted, so reordering or inserting SortOrder values changes
                // what stored preferences map to.
                editor.putInt("mOrderBy", order.ordinal());
                editor.apply();
                filter.filter(filter.mFilterText);
                // Closes the dialog right after a choice; the OK button only dismisses.
                a0(false,false);
            }
        });
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(f());
        builder.a.e = s().getString(R.string.sort);
        builder.b(android.R.string.ok,null);
        builder.a.o = view;
        return builder.a();
    }
}
