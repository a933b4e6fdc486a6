package app.strava.api;

import com.google.gson.reflect.TypeToken;

import obbenex.strava.SummaryActivity;

/**
 * Gson's type of a SummaryActivity, as StravaApi reads one activity.
 */
public class SummaryActivityToken extends TypeToken<SummaryActivity> {
    /**
     * Subclassing fixes the type argument that Gson reads through reflection.
     */
    public SummaryActivityToken(StravaApi api) {
    }
}
