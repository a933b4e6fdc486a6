package app.tracks;

import app.billing.BillingManager;

import androidx.lifecycle.ViewModel;

import obbenex.strava.Tracks;

/**
 * Holds the tracks list and the billing state for TrackAdapter.
 */
public class TracksHolder extends ViewModel
{
    // the tracks of the list
    public Tracks tracks;

    // purchase status and available analysis credits
    public BillingManager analysisStore;



}
