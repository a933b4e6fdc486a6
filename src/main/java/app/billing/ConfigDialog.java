/*
 * Builds the settings dialog from R.layout.config, with a units switch whose checked state means
 * imperial, a version label and an OK button; separate listeners handle showing, switching and
 * clicking.
 */
package app.billing;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import app.cache.UnitFormatter;
import app.tracks.ButtonClickListener;

import obbenex.stravaanalytics.R;

/**
 * Settings dialog with the metric/imperial switch, the app version and an OK button
 */
public class ConfigDialog extends Dialog {
    public static final int defaultValue = 0;
    public Switch metricSwitch;

    public ConfigDialog(Context context) {
        super(context);
        // The content view must be set first, because the findViewById calls below search it.
        setContentView(R.layout.config);
        setOnShowListener(new ConfigDialogShowListener(this));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        metricSwitch = findViewById(R.id.metricOrImperial);
        // Checked means imperial, the inverse of UnitFormatter.metric; MetricSwitchListener
        // inverts it back when saving.
        metricSwitch.setChecked(!UnitFormatter.metric);
        metricSwitch.setOnCheckedChangeListener(new MetricSwitchListener(this));
        TextView textViewAppVersion = findViewById(R.id.app_version);
        textViewAppVersion.setText(String.format("%s %s", context.getResources().getString(R.string.app_name), "2.0.6"));

        Button okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(new ButtonClickListener(this));
    }
}
