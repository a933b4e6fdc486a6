/*
 * Shows a dialog that edits the TracksFilter held by the activity's TracksHolder. It has fixed
 * check boxes for privacy, photos, overall and personal achievements, kudos and comments, plus one
 * box for each activity year and each activity type found in Tracks.instance. Every change writes
 * the setting into the filter, saves it to the "TracksFilter" shared preferences and re-runs the
 * filter. The all and none buttons only toggle the generated boxes, so those boxes' own listeners
 * do the saving and filtering. While the dialog lives, a FilterTitleObserver on the filter's
 * change notifier keeps the title's counts current, and onDestroy removes it.
 */
package obbenex.ui.Tracks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import comparators.ActivityTypeComparator;

import app.tracks.TracksHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import androidx.lifecycle.ViewModelProviders;

import app.cache.UnitFormatter;

import obbenex.strava.SummaryActivity;
import obbenex.strava.Tracks;
import obbenex.stravaanalytics.R;

public class TracksFilterDialog extends DialogFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * Stays null until onCreateDialog runs, which is why onDestroy checks it before unregistering.
     */
    public TracksHolder viewModel;
    /**
     * Filled only in onCreateDialog; the static all/none helpers iterate it, so they need the
     * dialog built first.
     */
    public ViewGroup yearContainer;
    public ViewGroup typeContainer;
    /**
     * Kept so onDestroy can remove the same instance it added to the filter's change notifier.
     */
    public FilterTitleObserver titleObserver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter outlives this dialog, so the title observer goes with it.
        if (null != viewModel) {
            viewModel.tracks.loader.changeNotifier.deleteObserver(titleObserver);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Scoping to the activity returns the same TracksHolder that TracksListFragment and
        // TracksSortDialog get, so edits here change the filter the list shows.
        viewModel = ViewModelProviders.of(getActivity()).get(TracksHolder.class);
        // Captured once for the six fixed boxes; the year and type listeners read
        // viewModel.tracks.loader again each time they fire.
        TracksFilter filter = viewModel.tracks.loader;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.tracks_filter, null);

        CheckBox isPrivate = (CheckBox) view.findViewById(R.id.is_private);
        // The saved state is set before the listener is attached, so showing the current value
        // does not save it again or re-run the filter.
        isPrivate.setChecked(filter.shouldBePrivate);
        isPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldBePrivate = isChecked;
                // Each box saves under its own key in the same "TracksFilter" file; apply()
                // updates the in-memory preferences at once and writes to disk in the background.
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldBePrivate", isChecked);
                editor.apply();
                // Re-runs the last search text over all activities rather than the current result,
                // so unchecking a box can bring back activities an earlier setting had hidden.
                filter.filter(filter.lastConstraint);
            }
        });
        // The remaining four fixed boxes repeat the same steps: set the field, save the key,
        // refilter.
        CheckBox hasPhotos = (CheckBox) view.findViewById(R.id.has_photos);
        hasPhotos.setChecked(filter.shouldHavePhotos);
        hasPhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldHavePhotos = isChecked;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldHavePhotos", isChecked);
                editor.apply();
                filter.filter(filter.lastConstraint);
            }
        });
        CheckBox overallAchievements = (CheckBox) view.findViewById(R.id.has_overallachievements);
        overallAchievements.setChecked(filter.shouldHaveOverallAchievements);
        overallAchievements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldHaveOverallAchievements = isChecked;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldHaveOverallAchievements", isChecked);
                editor.apply();
                filter.filter(filter.lastConstraint);
            }
        });
        CheckBox personalAchievements = (CheckBox) view.findViewById(R.id.has_personalachievements);
        personalAchievements.setChecked(filter.shouldHavePersonalAchievements);
        personalAchievements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldHavePersonalAchievements = isChecked;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldHavePersonalAchievements", isChecked);
                editor.apply();
                filter.filter(filter.lastConstraint);
            }
        });
        CheckBox kudos = (CheckBox) view.findViewById(R.id.has_kudos);
        kudos.setChecked(filter.shouldHaveKudos);
        kudos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldHaveKudos = isChecked;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldHaveKudos", isChecked);
                editor.apply();
                filter.filter(filter.lastConstraint);
            }
        });
        CheckBox comments = (CheckBox) view.findViewById(R.id.has_comments);
        comments.setChecked(filter.shouldHaveComments);
        comments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filter.shouldHaveComments = isChecked;
                SharedPreferences.Editor editor = filter.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                editor.putBoolean("mShouldHaveComments", isChecked);
                editor.apply();
                filter.filter(filter.lastConstraint);
            }
        });

        // Each box whose state really changes fires its own listener. With five years of which two
        // are unchecked, this saves the preference and refilters twice.
        view.findViewById(R.id.allYears).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TracksFilterDialog.setYearsChecked(TracksFilterDialog.this, true);
            }
        });
        view.findViewById(R.id.noYears).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TracksFilterDialog.setYearsChecked(TracksFilterDialog.this, false);
            }
        });
        yearContainer = (ViewGroup) view.findViewById(R.id.activity_years);
        // Distinct years in first-seen order; the contains check drops repeats. For example,
        // activities from 2019, 2021, 2019 and 2020 give [2019, 2021, 2020].
        ArrayList<Integer> activityYears = new ArrayList<>();
        // Years come from every activity in Tracks.instance rather than from the filter's result.
        for (SummaryActivity activity : Tracks.instance.activities) {
            int year = activity.getCalendar().get(Calendar.YEAR);
            if (!activityYears.contains(year)) {
                activityYears.add(year);
            }
        }
        // Sorts the years newest first, so [2019, 2021, 2020] becomes 2021, 2020, 2019, and the
        // boxes are added in that order.
        Collections.sort(activityYears, Collections.reverseOrder());
        for (final Integer year : activityYears) {
            CheckBox yearCB = new CheckBox(getContext());
            yearCB.setText(Integer.toString(year));
            // A checked box means the year is included. Only unchecked years are stored, so any
            // year missing from the list, including a new one, starts checked.
            yearCB.setChecked(!viewModel.tracks.loader.excludedActivityYears.contains(year));
            yearCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TracksFilter loader = viewModel.tracks.loader;
                    // The contains guards keep the excluded list free of repeats, so one remove is
                    // enough to bring a year back. Here year is an Integer, so remove takes it as
                    // an object, not as an index.
                    if (!isChecked) {
                        if (!loader.excludedActivityYears.contains(year)) {
                            loader.excludedActivityYears.add(year);
                        }
                    } else if (loader.excludedActivityYears.contains(year)) {
                        loader.excludedActivityYears.remove(year);
                    }
                    SharedPreferences.Editor editor = loader.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                    // The whole excluded list is saved as one Gson JSON string on every toggle;
                    // for example, excluding 2020 and 2018 stores [2020,2018].
                    editor.putString("mExcludedActivityYears", new com.google.gson.Gson().toJson(loader.excludedActivityYears));
                    editor.apply();
                    loader.filter(loader.lastConstraint);
                }
            });
            yearContainer.addView(yearCB);
        }

        view.findViewById(R.id.allTypes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TracksFilterDialog.setTypesChecked(TracksFilterDialog.this, true);
            }
        });
        view.findViewById(R.id.noTypes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TracksFilterDialog.setTypesChecked(TracksFilterDialog.this, false);
            }
        });
        // Types follow the year pattern: distinct names from Tracks.instance, one box each,
        // checked unless the name is in excludedActivityTypes.
        typeContainer = (ViewGroup) view.findViewById(R.id.activity_types);
        Tracks tracks = viewModel.tracks;
        ArrayList<String> activityTypes = new ArrayList<>();
        for (SummaryActivity activity : Tracks.instance.activities) {
            String type = activity.getType();
            if (!activityTypes.contains(type)) {
                activityTypes.add(type);
            }
        }
        // The display order is whatever ActivityTypeComparator, built with these tracks, defines.
        Collections.sort(activityTypes, new ActivityTypeComparator(tracks));
        for (final String typeName : activityTypes) {
            CheckBox typeCB = new CheckBox(getContext());
            typeCB.setText(typeName);
            typeCB.setChecked(!viewModel.tracks.loader.excludedActivityTypes.contains(typeName));
            typeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TracksFilter loader = viewModel.tracks.loader;
                    if (!isChecked) {
                        if (!loader.excludedActivityTypes.contains(typeName)) {
                            loader.excludedActivityTypes.add(typeName);
                        }
                    } else if (loader.excludedActivityTypes.contains(typeName)) {
                        loader.excludedActivityTypes.remove(typeName);
                    }
                    SharedPreferences.Editor editor = loader.context.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
                    // Saved as a JSON array of type names under its own key, replacing the
                    // previous value.
                    editor.putString("mExcludedActivityTypes", new com.google.gson.Gson().toJson(loader.excludedActivityTypes));
                    editor.apply();
                    loader.filter(loader.lastConstraint);
                }
            });
            typeContainer.addView(typeCB);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Sets the first title now; later titles come from FilterTitleObserver.
        builder.setTitle(buildTitle());
        // With a null listener, OK only closes the dialog; every change has already been applied
        // as the boxes were toggled.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Keep the title's counts current while the filter changes
        viewModel.tracks.loader.changeNotifier.addObserver(titleObserver = new FilterTitleObserver(this, dialog));

        // The observer is registered after create() because it retitles this dialog object.
        return dialog;
    }

    /**
     * Puts the filtered count (loader.activities) first and the total (tracks.activities) second,
     * each formatted by UnitFormatter, into the filter_count string, then wraps it as "<filter
     * label> (<counts>)". It reads getResources(), so the fragment must be attached.
     */
    public final String buildTitle() {
        String filterCounts = String.format(getResources().getString(R.string.filter_count), UnitFormatter.formatNumber(viewModel.tracks.loader.activities.size()), UnitFormatter.formatNumber(viewModel.tracks.activities.size()));
        return String.format("%s (%s)", getResources().getString(R.string.filter), filterCounts);
    }

    /**
     * Static helpers taking the dialog explicitly; callers must have built the containers in
     * onCreateDialog first or this throws on null.
     */
    public static void setYearsChecked(TracksFilterDialog dialog, boolean isChecked) {
        // CompoundButton.setChecked calls the listener only when the state really changes, so
        // boxes already in the requested state cost nothing.
        for (int i = 0; i < dialog.yearContainer.getChildCount(); ++i) {
            ((CheckBox) dialog.yearContainer.getChildAt(i)).setChecked(isChecked);
        }
    }

    public static void setTypesChecked(TracksFilterDialog dialog, boolean isChecked) {
        for (int i = 0; i < dialog.typeContainer.getChildCount(); ++i) {
            ((CheckBox) dialog.typeContainer.getChildAt(i)).setChecked(isChecked);
        }
    }

}
