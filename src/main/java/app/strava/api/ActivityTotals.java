package app.strava.api;

/**
 * Sums over some activities: distance and elevation gain in meters, time in seconds.
 */
public class ActivityTotals {
    /**
     * Each field is added to per activity and starts at zero, so a fresh instance is an empty
     * total.
     */
    public float distance;
    public long time;
    public float elevationGain;
}
