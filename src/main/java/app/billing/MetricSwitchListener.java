/*
 * Saves the units switch: a checked switch means imperial, so "isMetric" is stored as its inverse
 * in the default preferences, and UnitFormatter.metric is updated to match at once.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import app.cache.UnitFormatter;

public final class MetricSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ConfigDialog dialog;

    public MetricSwitchListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Context context = dialog.getContext();
        boolean metric = !isChecked;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isMetric", metric);
        // Unlike apply, commit writes synchronously on this thread, so the preference is stored
        // before the static flag changes.
        editor.commit();
        UnitFormatter.metric = metric;
    }
}
