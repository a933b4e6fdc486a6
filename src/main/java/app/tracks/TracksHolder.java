package app.tracks;

import app.billing.BillingManager;

import m0.k_2;

import obbenex.strava.Tracks;

/**
 * Holds the tracks list and the billing state for TrackAdapter.
 */
public class TracksHolder extends k_2
{
    // the tracks of the list
    public Tracks tracks;

    // purchase status and available analysis credits
    public BillingManager analysisStore;



}
